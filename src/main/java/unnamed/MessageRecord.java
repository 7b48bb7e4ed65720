/*
 * Plain holder for a message record with an int state, title, icon URL, summary, URL and detail.
 * Summary and url have setters but no getters here.
 */
package unnamed;

public class MessageRecord {
    private int state;
    private String title;
    private String iconUrl;
    private String summary;
    private String url;
    private String detail;

    public void setSummary(String mContact) {
        this.summary = mContact;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    /**
     * True only when state equals 1; every other value, including the default 0, gives false.
     */
    public boolean isActive() {
        return state == 1;
    }

    public int getState() {
        return state;
    }

    public void setState(int mIdx) {
        this.state = mIdx;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String mCaption) {
        this.iconUrl = mCaption;
    }


    public String getDetail() {
        return detail;
    }

    public void setDetail(String mText) {
        this.detail = mText;
    }
}
