package unnamed;

import android.content.Intent;

import com.aldevio.ui.PostDetailsActivity;
import com.aldevio.ui.ReplyPostActivity;
import com.aldevio.ui.UCLoginActivty;

/**
 * Opens the reply screen quoting the post the user chose in the page; a user who is not logged in
 * logs in first (request 7), and the reply screen opens afterwards.
 */
public class PostInfoRunnable implements Runnable {
    final PostDetailsActivity activity;

    public PostInfoRunnable(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The extras are read from the activity when this runs, so they describe the post chosen
        // at that moment.
        Intent intent = new Intent(activity, ReplyPostActivity.class);
        intent.setAction("REPLYSOMEONE");
        intent.putExtra("PID", PostDetailsActivity.getCommentId(activity));
        intent.putExtra("USER_NAME", PostDetailsActivity.getUserName(activity));
        intent.putExtra("FID", PostDetailsActivity.getForumId(activity));
        intent.putExtra("TID", PostDetailsActivity.getThreadId(activity));
        intent.putExtra("ALLOWIMG", PostDetailsActivity.getAllowPostImage(activity));
        intent.putExtra("POST_TITLE", PostDetailsActivity.getPostInfo(activity).getTitle());
        if (AppPreferences.getInstance(activity).getLoginState() == 1) {
            activity.startActivity(intent);
        } else {
            // The reply intent is built before the login check, so it carries the same extras
            // either way. It is parked until login request 7 returns.
            PostDetailsActivity.setPendingIntent(activity, intent);
            activity.startActivityForResult(new Intent(activity, UCLoginActivty.class), 7);
        }
    }
}
