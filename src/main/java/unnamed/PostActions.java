package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.aldevio.ui.MainActivity;
import com.aldevio.ui.UCLoginActivty;

import java.util.ArrayList;
import java.util.List;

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
        if (target == null && !StringUtils.isEmpty(otherUri)) {
            // Only this app's own screens may be opened from the link.
            target = new Intent(Intent.ACTION_VIEW, Uri.parse(otherUri));
            target.setPackage(activity.getPackageName());
            if (target.resolveActivity(activity.getPackageManager()) == null) {
                Logger.warn("launch: no screen for " + otherUri);
                target = null;
            }
        }
        List intents = new ArrayList();
        Intent main = new Intent(activity, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.putExtra("TAB_INDEX", tabIndex);
        intents.add(main);
        if (target != null) {
            intents.add(target);
        }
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

    public static void log(String format, Object... args) {
        Logger.debug(String.format(format, args));
    }

    public static void trace(String format, Object... args) {
        Logger.info(String.format(format, args));
    }
}
