package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.model.CommonInfo;
import com.aldevio.ui.MainActivity;
import com.aldevio.ui.PostDetailsActivity;
import com.aldevio.ui.PostImagePreviewActivity;
import com.aldevio.ui.UCLoginActivty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the screens that open posts and act on them.
 */
public class PostActions {

    /**
     * Opens the main screen on a tab with a screen over it, as a link from outside asks.
     *
     * @param target   The screen to show over the main screen, or null.
     * @param otherUri A link to one of this app's screens, opened when there is no target.
     * @param tabIndex The tab of the main screen.
     * @param needLogin True to put the login screen on top while nobody is logged in.
     */
    public static void launch(Activity activity, Intent target, String otherUri, int tabIndex, boolean needLogin) {
        // An explicit target wins, and the link is ignored then.
        if (target == null && !StringUtils.isEmpty(otherUri)) {
            // Only this app's own screens may be opened from the link.
            target = new Intent(Intent.ACTION_VIEW, Uri.parse(otherUri));
            target.setPackage(activity.getPackageName());
            // An unmatched link is dropped rather than passed on, because startActivities throws
            // when one of its intents has no screen; only the main screen opens then.
            if (target.resolveActivity(activity.getPackageManager()) == null) {
                Logger.warn("launch: no screen for " + otherUri);
                target = null;
            }
        }
        // Order matters: startActivities stacks the screens so the last is on top, giving main,
        // then target, then login.
        List intents = new ArrayList();
        Intent main = new Intent(activity, MainActivity.class);
        // CLEAR_TOP brings back a main screen already running instead of stacking a second one.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.putExtra("TAB_INDEX", tabIndex);
        intents.add(main);
        if (target != null) {
            intents.add(target);
        }
        // Login state 1 means logged in, as in runAfterLogin and PostInfoRunnable.
        if (needLogin && AppPreferences.getInstance(activity).getLoginState() != 1) {
            intents.add(new Intent(activity, UCLoginActivty.class));
        }
        activity.startActivities((Intent[]) intents.toArray(new Intent[intents.size()]));
    }

    /**
     * Runs the action when the user may post (access key other than 0), else says no.
     */
    public static void checkAndRun(Activity activity, Runnable action) {
        if (AppPreferences.getInstance(activity).getAccessKey() == 0) {
            Toast.makeText(activity, "\u60a8\u6ca1\u6709\u6743\u9650\u8fd9\u4e48\u505a", Toast.LENGTH_SHORT).show();
        } else {
            action.run();
        }
    }

    /**
     * A pattern that does not fit its arguments throws in String.format before anything is logged.
     */
    public static void log(String format, Object... args) {
        Logger.debug(String.format(format, args));
    }

    public static void trace(String format, Object... args) {
        Logger.info(String.format(format, args));
    }

    /**
     * Runs the action while someone is logged in, else opens the login screen.
     */
    public static void runAfterLogin(Activity activity, Runnable action) {
        if (AppPreferences.getInstance(activity).getLoginState() == 1) {
            action.run();
        } else {
            activity.startActivity(new Intent(activity, UCLoginActivty.class));
        }
    }

    /**
     * Opens the post page at the address for a result; the action (such as
     * "action_view_reply_only") tells the page what to show. The page type is -1 for a plain post.
     */
    public static void openPost(Activity activity, String postUrl, String action, int requestCode, int pageType) {
        // Only the address is set on the post; the details page has to load everything else from
        // it.
        CommonInfo post = new CommonInfo();
        post.setPostUrl(postUrl);
        Intent intent = new Intent(activity, PostDetailsActivity.class);
        intent.setAction(action);
        intent.putExtra("POST_INFO", post);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds the thread to the favourites and tells the user how it went; hides the loading dialog
     * (12) when done. Call off the UI thread.
     *
     * @return the favourite id, or -1 when the thread was not added
     */
    public static long addFavorite(BaseActivity2 activity, long tid, String path) {
        AddFavProtocol request = new AddFavProtocol(activity);
        request.setPath(path);
        Map<String, String> data = new HashMap<String, String>(2);
        int code = request.setInput(tid).setOutput(data).execute();
        String msg = data.get("MSG");
        long favId = -1;
        // 2002: the thread was a favourite already; its id comes back too.
        if ((code == 200 || code == 2002) && !StringUtils.isEmpty(data.get("FAV_ID"))) {
            // A FAV_ID that is not a number throws NumberFormatException here.
            favId = Long.parseLong(data.get("FAV_ID"));
        }
        // Only 200 counts as success for the message. A 2002 answer returns its id but shows the
        // server's text or the failure string.
        if (code == 200) {
            activity.showToast(R.string.detail_post_add_ok, Toast.LENGTH_LONG);
        } else {
            activity.showToast(StringUtils.isEmpty(msg) ? activity.getLocalizedString(R.string.detail_post_add_failed) : msg,
                    Toast.LENGTH_LONG);
        }
        // Runs on every outcome, after the message.
        activity.dismissDialogSafely(12);
        return favId;
    }

    /**
     * Removes the favourite and tells the user how it went. Call off the UI thread.
     */
    public static boolean removeFavorite(BaseActivity2 activity, long favId, String path) {
        DeleteFavProtocol request = new DeleteFavProtocol(activity);
        request.setPath(path);
        // Any code other than 200, including a server refusal, counts as not removed.
        boolean removed = request.setInput(favId).execute() == 200;
        activity.showToast(removed ? R.string.detail_post_remove_ok : R.string.detail_post_remove_failed, Toast.LENGTH_LONG);
        return removed;
    }

    /**
     * Likes the thread; a refusal shows the server's message. Call off the UI thread.
     */
    public static boolean likePost(BaseActivity2 activity, long tid, String path) {
        LikePostRequest request = new LikePostRequest(activity);
        request.setPath(path);
        Map<String, String> data = new HashMap<String, String>(1);
        boolean liked = request.setInput(tid).setOutput(data).execute() == 200;
        if (liked) {
            activity.showToast(R.string.zan_success, Toast.LENGTH_SHORT);
        } else if (!StringUtils.isEmpty(data.get("MSG"))) {
            activity.showToast(data.get("MSG"), Toast.LENGTH_SHORT);
        }
        return liked;
    }

    /**
     * Saves the picture at the url into the aldevio folder of the external storage (or of the
     * app's download path when none is mounted), where the gallery finds it; a picture saved
     * before is not fetched again. Call off the UI thread.
     */
    public static void saveImage(BaseActivity2 activity, String url) {
        // A null url returns with no message.
        if (url == null) {
            return;
        }
        String storePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storePath = Environment.getExternalStorageDirectory().getPath() + "/aldevio/";
        } else {
            storePath = StoragePaths.getDownloadPath(activity) + "aldevio/";
        }
        // Saved files are named by the url's hash, so the filter finds an earlier copy. listFiles
        // gives null while the folder does not exist yet.
        File[] saved = new File(storePath).listFiles(new HashFileFilter(null, url));
        if (saved != null && saved.length > 0) {
            activity.showToast(R.string.img_saved_success, Toast.LENGTH_SHORT);
            return;
        }
        AppHttpClient client;
        try {
            // If no client can be made, the error is logged and the user gets no message.
            client = AppHttpClient.createClient(activity);
        } catch (ApiException e) {
            Logger.error(e);
            return;
        }
        // The stream, its length and the file suffix.
        Object[] objs = ForumHttpClient.getInstance(activity).downloadWithInfo(client, url, 1);
        InputStream in = (InputStream) objs[0];
        String suffix = objs[2] instanceof String ? (String) objs[2] : "";
        // Nothing is written without a suffix, because the file name needs one.
        if (in != null && !"".equals(suffix)) {
            // For example, a hash of -12345 and the suffix "jpg" give "-12345.jpg"; the hash can
            // be negative.
            String file = storePath + url.hashCode() + "." + suffix;
            if (!FileUtils.exists2(storePath)) {
                FileUtils.mkdir(storePath);
            }
            if (FileUtils.writeStream(in, file, true)) {
                activity.showToast(R.string.img_saved_success, Toast.LENGTH_SHORT);
                // The scan lets the gallery list the new file.
                PostImagePreviewActivity.scanMediaFile(activity, file);
            }
            try {
                in.close();
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        // Reached on every path after the client was made, including when nothing was written.
        client.getConnectionManager().shutdown();
    }
}
