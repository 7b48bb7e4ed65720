package com.priravan.sdk.ad.control;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes what happens on an interstitial ad screen to the interstitial ads, each of which picks
 * its own id.
 */
public class CallbackManager {

    private static CallbackManager instance;

    /**
     * Copy-on-write, so callbacks can be added while a dispatch runs; the dispatch goes over the
     * list as it was when it began.
     */
    private final List<InterCallback> calls = new CopyOnWriteArrayList<InterCallback>();

    public static synchronized CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public void addCalls(InterCallback call) {
        calls.add(call);
    }

    public void callById(long id, int type, View v, MotionEvent event) {
        // Every registered callback hears every event and picks out its own id.
        for (InterCallback call : calls) {
            call.interCallByid(id, type, v, event);
        }
    }
}
