package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.aldevio.R;

import org.json.JSONObject;

/**
 * Lays out a pushed message for the notification bar: DISPLAY_TYPE 8 shows its TEXT above the big
 * picture, any other type shows the small icon beside the TEXT.
 */
public class PushRemoteViewsBuilder {

    private static PushRemoteViewsBuilder instance;

    private PushRemoteViewsBuilder() {
    }

    public static synchronized PushRemoteViewsBuilder getInstance() {
        if (instance == null) {
            instance = new PushRemoteViewsBuilder();
        }
        return instance;
    }

    public RemoteViews build(Context context, Bitmap bitmap, JSONObject message) {
        RemoteViews views;
        // A missing or unreadable DISPLAY_TYPE reads as -1 and gets the small layout. The text "8"
        // counts the same as the number.
        if (message.optInt("DISPLAY_TYPE", -1) == 8) {
            views = new RemoteViews(context.getPackageName(), R.layout.notify_push_big);
            // The one bitmap fills whichever image slot the chosen layout has.
            views.setImageViewBitmap(R.id.push_image, bitmap);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.notify_push);
            views.setImageViewBitmap(R.id.push_icon, bitmap);
        }
        // A missing TEXT leaves the text empty.
        views.setTextViewText(R.id.push_text, message.optString("TEXT"));
        return views;
    }
}
