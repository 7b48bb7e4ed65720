package com.priravan.sdk.ad.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for a part of the Anzhi ad SDK (not the real SDK, which cannot be had here): runs the
 * SDK's requests one after another on a background thread.
 */
public class AdExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
