package com.priravan.sdk.ad.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The base of the ad SDK's screens, with a main-thread handler whose messages go to
 * onHandlerMessage.
 */
public class BaseActivity extends Activity {

    /**
     * Bound to the main looper, so messages are handled on the main thread whoever sends them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandlerMessage(msg);
        }
    };

    /**
     * Ignores messages by default; subclasses override it.
     */
    public void onHandlerMessage(Message msg) {
    }

    public void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void sendMessage(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * The task runs on the main thread.
     */
    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
