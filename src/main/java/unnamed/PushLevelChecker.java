package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Whether a notification-bar level may bring the other along: level 8 is the expanded (big)
 * notification, which the platform shows from SDK 16 on (as NotificationHelper sets it); level 4,
 * the plain one, can always be shown.
 */
public class PushLevelChecker {
    private static PushLevelChecker instance;

    public static synchronized PushLevelChecker getInstance(Context context) {
        if (instance == null) {
            instance = new PushLevelChecker();
        }
        return instance;
    }

    public boolean canExtendToLevel8() {
        // The check happens at run time, so older platforms get only the plain notification.
        return Build.VERSION.SDK_INT >= 16;
    }

    public boolean canExtendToLevel4() {
        return true;
    }
}
