/*
 * Plain holder for a notification's title, icon resource and click intent.
 */
package unnamed;

import android.app.PendingIntent;

public class NotificationData {
    /**
     * 通知标题。
     */
    public CharSequence title;

    /**
     * 通知图标。
     */
    public int iconRes;

    /**
     * 点击后触发的意图。
     */
    public PendingIntent contentIntent;
}
