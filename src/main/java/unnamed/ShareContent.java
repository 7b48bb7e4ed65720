/*
 * Plain holder for share data. The descriptive fields (title, description, icon, url, author,
 * date, source) have setters only; shareUrl and shareText can be both set and read.
 */
package unnamed;

/**
 * 分享内容封装类
 */
public class ShareContent {
    private String title;
    private String description;
    private String iconUrl;
    private String url;
    private String author;
    private String date;
    private String source;

    /**
     * These two are kept apart from url and the other fields and are the only values this class
     * hands back out.
     */
    private String shareUrl;
    private String shareText;

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    public void setDescription(String mDescription) {
        this.description = mDescription;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public void setAuthor(String mAuthor) {
        this.author = mAuthor;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSource(String mSource) {
        this.source = mSource;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String mShareUrl) {
        this.shareUrl = mShareUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String mShareText) {
        this.shareText = mShareText;
    }
}
