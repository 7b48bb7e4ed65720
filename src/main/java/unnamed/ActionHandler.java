package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.aldevio.model.CommonInfo;
import com.aldevio.ui.ForumDetailsActivity;
import com.aldevio.ui.PostDetailsActivity;
import com.aldevio.ui.WebPageActivity;

import org.json.JSONObject;

/**
 * Runs the actions the server hands out as JSON: TYPE 1 opens a forum (ID, TITLE), 2 a post (ID,
 * URL, TITLE), 3 a web page (URL, TITLE).
 */
public class ActionHandler {
    /**
     * Values of the action's TYPE field; any other value is logged and nothing is opened.
     */
    public static final int TYPE_FORUM = 1;
    public static final int TYPE_POST = 2;
    public static final int TYPE_WEB_PAGE = 3;

    /**
     * Runs one action when clicked; the title, when given, replaces the action's own TITLE.
     */
    public static class ActionClickListener implements View.OnClickListener {
        private final JSONObject action;
        private final String title;

        public ActionClickListener(JSONObject action, String title) {
            this.action = action;
            this.title = title;
        }

        @Override
        public void onClick(View view) {
            // A click with no view or no action does nothing, so a listener built from missing
            // JSON is harmless.
            if (view == null || action == null) {
                return;
            }
            Context context = view.getContext();
            // A non-null title wins even when empty; with neither title nor TITLE the screen gets
            // a null title extra.
            String actionTitle = title != null ? title : action.optString("TITLE", null);
            Intent intent;
            // optInt gives 0 for a missing or non-numeric TYPE, which falls to the default branch.
            switch (action.optInt("TYPE")) {
                case TYPE_FORUM:
                    intent = new Intent(context, ForumDetailsActivity.class);
                    intent.putExtra("FORUM_ID", action.optString("ID"));
                    intent.putExtra("FORUM_TITLE", actionTitle);
                    break;
                case TYPE_POST:
                    CommonInfo post = new CommonInfo();
                    // optLong gives 0 when ID is missing or not a number, while the forum branch
                    // passes ID on as text.
                    post.setId(action.optLong("ID"));
                    post.setPostUrl(action.optString("URL"));
                    post.setTitle(actionTitle);
                    intent = new Intent(context, PostDetailsActivity.class);
                    intent.putExtra("POST_INFO", post);
                    break;
                case TYPE_WEB_PAGE:
                    intent = new Intent(context, WebPageActivity.class);
                    intent.putExtra(WebPageActivity.EXTRA_PAGE_URL, action.optString("URL"));
                    intent.putExtra(WebPageActivity.EXTRA_PAGE_TITLE, actionTitle);
                    break;
                default:
                    // Returns before startActivity, so an unknown type starts no screen.
                    Logger.warn("unknown action " + action);
                    return;
            }
            context.startActivity(intent);
        }
    }
}
