package unnamed;

import android.os.Message;

/**
 * Handler messages of the ad views.
 */
public class AdMessageFactory {

    public static Message create(int what, Object obj) {
        // Taken from Android's message pool, so it must not be touched again once sent.
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }
}
