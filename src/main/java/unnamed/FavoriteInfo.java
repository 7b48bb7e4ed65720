/*
 * Describes one favorited item with two sets of fields. The general set holds id, title, subtitle,
 * url, author, date, content, extra, extraUrl and more; the thread set holds the favorite's thread
 * data. toPostInfo builds a CommonInfo from the thread set plus the title, and toCommonInfo builds
 * one from the general set, so the setters a caller fills decide which converter gives useful
 * data. Both converters are static, take the info as an argument and return null for null.
 */
package unnamed;

import com.aldevio.model.CommonInfo;

public class FavoriteInfo {

    private long id;
    private String title;
    private String subtitle;
    private String url;
    private String author;
    private String date;
    
    private boolean enabled;
    private long timestamp;
    
    private String content;
    private String extra;
    private String extraUrl;

    // A favorited thread as FAV_LIST describes it.
    private long favoriteId;
    /**
     * Kept as a string; toPostInfo parses it to a long when it builds the CommonInfo.
     */
    private String threadId;
    private String authorName;
    private String forumName;
    private String description;
    private String postUrl;
    /**
     * Both counts are strings, and replyCount goes to CommonInfo unchanged as its comment count.
     */
    private String replyCount;
    private String viewCount;
    /**
     * Milliseconds since the epoch.
     */
    private long favoriteTime;
    /**
     * Whether the row is ticked for deletion.
     */
    private boolean checked;
    
    public long getId() {
        return id;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getSubtitle() {
        return subtitle;
    }
    
    public String getUrl() {
        return url;
    }
    
    public String getAuthor() {
        return author;
    }
    
    public String getDate() {
        return date;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public String getContent() {
        return content;
    }
    
    public String getExtra() {
        return extra;
    }
    
    public String getExtraUrl() {
        return extraUrl;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public void setAuthor(String author) {
        this.author = author;
    }
    
    public void setDate(String date) {
        this.date = date;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public void setExtra(String extra) {
        this.extra = extra;
    }
    
    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(long favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The favorited thread as the post details screen takes it: thread id, title, author, reply
     * count and page URL. A thread id that is not a number gives id 0.
     */
    public static final CommonInfo toPostInfo(FavoriteInfo info) {
        if (null == info) {
            return null;
        }
        CommonInfo commonInfo = new CommonInfo();
        // For example, "4521" gives id 4521. "abc", an empty string or a null threadId all make
        // parseLong throw NumberFormatException, which lands here as id 0.
        try {
            commonInfo.setId(Long.parseLong(info.threadId));
        } catch (NumberFormatException e) {
            commonInfo.setId(0);
        }
        // The title comes from the general field set, because the thread set has no title of its
        // own.
        commonInfo.setTitle(info.getTitle());
        commonInfo.setAuthor(info.authorName);
        commonInfo.setCommentCount(info.replyCount);
        commonInfo.setPostUrl(info.postUrl);
        return commonInfo;
    }
    
    /**
     * Maps the general field set onto a new CommonInfo: id, title and seven other values, each
     * getter feeding one fixed setter. The thread fields are not read, and null in gives null out.
     */
    public static final CommonInfo toCommonInfo(FavoriteInfo info) {
        if (null == info) {
            return null;
        }
        
        CommonInfo commonInfo = new CommonInfo();
        // The general id is copied as is; favoriteId is a separate field and is not used here.
        commonInfo.setId(info.getId());
        commonInfo.setAuthor(info.getUrl());
        commonInfo.setContent(info.getSubtitle());
        commonInfo.setTitle(info.getTitle());
        commonInfo.setDate(info.getAuthor());
        commonInfo.setComment(info.getDate());
        commonInfo.setPostUrl(info.getContent());
        commonInfo.setIdentifyIcon(info.getExtra());
        commonInfo.setImageUrl(info.getExtraUrl());
        
        return commonInfo;
    }
    
}
