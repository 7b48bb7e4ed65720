package unnamed;

/**
 * One reminder: a reply to the user's post or comment, or a notice, with the post it leads to.
 */
public class RemindInfo {
    /**
     * These fields are filled by position from the server rows in RemindListTask, and absent cells
     * leave 0 or an empty string.
     */
    private long postId;
    private String postUrl;
    /**
     * Under notices, 1 marks a plain notice that leads to no post.
     */
    private int type;
    /**
     * 1 while unread, 0 once read.
     */
    private int read;
    private String userName;
    private String userIconUrl;
    private String title;
    private String content;
    /**
     * The date stays as server text and is shown unchanged.
     */
    private String date;

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only 0 counts as read. Any other flag value shows as unread.
     */
    public boolean isRead() {
        return read == 0;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
