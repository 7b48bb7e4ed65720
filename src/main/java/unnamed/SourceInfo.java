package unnamed;

/**
 * Where an entry came from: the post's id, its page URL and the comment it points at.
 */
public class SourceInfo {
    private long id;
    private String url;
    /**
     * 0 when never set, as for any long field.
     */
    private long commentId;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getCommentId() {
        return commentId;
    }
}
