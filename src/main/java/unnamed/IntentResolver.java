package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Checks whether an installed app can handle an intent.
 */
public class IntentResolver {

    public static boolean canResolve(Context context, Intent intent) {
        try {
            return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
