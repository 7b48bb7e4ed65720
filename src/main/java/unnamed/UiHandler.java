/*
 * Handler bound to the looper of the thread that creates it. It forwards every message to the
 * activity's abstract handleMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class UiHandler extends Handler {
    final BaseActivity activity;

    UiHandler(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
