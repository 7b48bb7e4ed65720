package com.aldevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stubs.server.ForumServer;
import unnamed.DeviceUtils;

/** What the tests do as a user would, against the stand-in server: wait for the app, find, type and tap. */
final class Steps {

    private Steps() {
    }

    /** Starts the stand-in server and points the app at it; returns its address. */
    static String server() {
        // Port 0 lets the server pick a free port, which start returns.
        String base = "http://127.0.0.1:" + ForumServer.start(0);
        // Read by the app to build its addresses, so these must be set before any app code reads
        // them, as each class's @BeforeClass does.
        System.setProperty("server_base_url", base);
        System.setProperty("ucenter_url", base + "/web/api/sdk/1/");
        return base;
    }

    static void login(String name, String password) {
        // Login succeeds only when the first element of the result is the string "200".
        assertEquals("200", DeviceUtils.login(RuntimeEnvironment.getApplication(), name, password)[0]);
    }

    /** Lets the app's workers and main thread run until done holds (at most 10 s). */
    static void until(Callable<Boolean> done) throws Exception {
        // 200 × 50 ms = 10 s. Real sleeping lets worker threads run, and idling runs what they
        // post to the main looper.
        for (int i = 0; i < 200 && !done.call(); i++) {
            settle(50);
        }
        // Checked once more, so a timeout fails the test instead of returning quietly.
        assertTrue(done.call());
    }

    static void settle(long ms) throws Exception {
        Thread.sleep(ms);
        // The main looper's clock advances by the same time that was slept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first view under v that shows text. */
    static View find(View v, String text) {
        // contentEquals compares by characters, so styled text also matches. The search is
        // depth-first and returns the earliest match in child order.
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
