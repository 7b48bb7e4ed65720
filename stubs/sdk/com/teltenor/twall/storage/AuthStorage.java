package com.teltenor.twall.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the teltenor offer-wall SDK (not the real SDK, which is not rebuilt here): keeps the auth string in the app's own shared preferences.
 */
public class AuthStorage {
    private static final String PREFS = "tw_auth";
    private static final String KEY = "auth";
    private static final AuthStorage INSTANCE = new AuthStorage();

    public static AuthStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(Context context, String authStr) {
        prefs(context).edit().putString(KEY, authStr).apply();
    }

    public String load(Context context) {
        return prefs(context).getString(KEY, null);
    }

    public void clear(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }
}
