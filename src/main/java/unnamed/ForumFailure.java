package unnamed;

/**
 * A forum whose collect change the server refused.
 */
public class ForumFailure {
    /**
     * A numeric id, unlike the string ids sent in ADD_IDS and DEL_IDS.
     */
    private final int forumId;

    public ForumFailure(int forumId) {
        this.forumId = forumId;
    }

    public int getForumId() {
        return forumId;
    }
}
