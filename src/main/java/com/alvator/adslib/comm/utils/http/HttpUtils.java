/*
 * Provides one shared pool of ten threads and two helpers. Each helper configures an HttpPost or
 * HttpGet with params and a callback and submits it to that pool.
 */
package com.alvator.adslib.comm.utils.http;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    /**
     * Read and incremented only inside the thread factory, so pool threads are named "http thread
     * 1", "http thread 2" and so on as they are created.
     */
    private static int threadCounter = 1 ;

    private static final ExecutorService executor = Executors.
            newFixedThreadPool(10, new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "http thread " + threadCounter++);
                }
            });

    public static ExecutorService getHttpExecutor() {
        return executor;
    }


    public static void post(String url, Map<String, String> params, HttpCallback callback) {

        HttpPost httpPost = new HttpPost(url);

        httpPost.setParams(params);
        httpPost.setCallback(callback);
        httpPost.execute(executor);

    }

    public static void get(String url, Map<String, String> params, HttpCallback callback) {



        HttpGet httpGet = new HttpGet(url);
        httpGet.setParams(params);
        httpGet.setCallback(callback);
        httpGet.execute(executor);
    }



}
