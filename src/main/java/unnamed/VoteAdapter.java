package unnamed;

import android.view.View;

/**
 * A list adapter whose items can be voted on. VoteRefreshActivity hands it the vote picked on
 * another screen (request 3841).
 */
public interface VoteAdapter {

    /**
     * Votes for a choice of a thread's vote and shows the result.
     *
     * @param tid      the thread holding the vote
     * @param choiceId the choice voted for
     * @param voteView the item view of the vote, or null when the vote comes from another screen
     */
    void vote(long tid, int choiceId, View voteView);
}
