package com.teltenor.twall.core;

import android.content.Context;

/**
 * Stand-in for the teltenor offer-wall SDK (not the real SDK, which is not rebuilt here): there is no offer-wall server, so every request answers "failed" at once, without
 * network.
 */
public class AuthorizeCore {

    public interface AuthorizeCodeCallback {
        void onResult(boolean success);
    }

    public interface AuthorizeCallback {
        void onResult(boolean success, String authStr);
    }

    public AuthorizeCore(Context context) {
    }

    public void requestAuthorizeCode(String phoneNumber, AuthorizeCodeCallback callback) {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    public void authorize(String phoneNumber, String authorizeCode, String appKey, AuthorizeCallback callback) {
        fail(callback);
    }

    public void authorizeWithPhoneSecret(String phoneNumber, String appKey, String secret, AuthorizeCallback callback) {
        fail(callback);
    }

    public void authorizeWithUniqueIdSecret(String uniqueId, String appKey, String secret, AuthorizeCallback callback) {
        fail(callback);
    }

    private static void fail(AuthorizeCallback callback) {
        if (callback != null) {
            callback.onResult(false, null);
        }
    }
}
