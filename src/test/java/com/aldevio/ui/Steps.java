package com.aldevio.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.ForumServer;

/** What the tests do as a user would, against the stand-in server: wait for the app, find, type and tap. */
final class Steps {

    private Steps() {
    }

    static void server() {
        int port = ForumServer.start(0);
        System.setProperty("server_base_url", "http://127.0.0.1:" + port);
        System.setProperty("ucenter_url", "http://127.0.0.1:" + port + "/web/api/sdk/1/");
    }

    /** Lets the app's workers and main thread run until done holds (at most 10 s). */
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            settle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static void settle(long ms) throws Exception {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first view under v that shows text. */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
