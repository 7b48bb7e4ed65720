/*
 * Puts a read-through cache, held in settings.cache, in front of the AppPreferences store. Each
 * getter returns the cached value when the key is present; otherwise it reads SharedPreferences
 * with the given default and caches what it got, so the first default used for an absent key is
 * the one that sticks. Each setter commits synchronously, and only when the commit succeeds does
 * it update the cache and report the old and new values to the settings' listeners.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * AppPreferences 的读写辅助类：读取时优先使用内存缓存，
 * 写入成功后更新缓存并通知监听器。
 */
class PreferenceCache {

    final AppPreferences settings;

    PreferenceCache(AppPreferences settings) {
        this.settings = settings;
    }

    protected boolean getBoolean2(String key, boolean defValue) {
        boolean retVal;
        // The cached object is cast to this getter's type, so a key must always be read and
        // written as the same type or the cast fails.
        if (settings.cache.containsKey(key)) {
            retVal = ((Boolean) settings.cache.get(key)).booleanValue();
        } else {
            retVal = settings.prefs().getBoolean(key, defValue);
            settings.cache.put(key, retVal);
        }
        return retVal;
    }

    protected int getInt2(String key, int defValue) {
        int retVal;
        if (settings.cache.containsKey(key)) {
            retVal = ((Integer) settings.cache.get(key)).intValue();
        } else {
            retVal = settings.prefs().getInt(key, defValue);
            settings.cache.put(key, retVal);
        }
        return retVal;
    }

    protected String getString2(String key, String defValue) {
        String retVal;
        if (settings.cache.containsKey(key)) {
            retVal = (String) settings.cache.get(key);
        } else {
            retVal = settings.prefs().getString(key, defValue);
            settings.cache.put(key, retVal);
        }
        return retVal;
    }

    protected boolean putBoolean(String key, boolean value, boolean oldVal) {
        // commit blocks until the write is done and reports success, which decides whether the
        // cache is updated; oldVal comes from the caller and is passed on to listeners as given.
        SharedPreferences.Editor editor = (settings.prefs().edit());
        editor.putBoolean(key, value);
        boolean retVal = editor.commit();
        if (retVal) {
            settings.cache.put(key, value);
            settings.notifyListeners(key, oldVal, value);
        }
        return retVal;
    }

    protected boolean putInt(String key, int value, int oldVal) {
        SharedPreferences.Editor editor = (settings.prefs().edit());
        editor.putInt(key, value);
        boolean retVal = editor.commit();
        if (retVal) {
            settings.cache.put(key, value);
            settings.notifyListeners(key, oldVal, value);
        }
        return retVal;
    }

    protected boolean putString(String key, String value, String oldVal) {
        SharedPreferences.Editor editor = (settings.prefs().edit());
        editor.putString(key, value);
        boolean retVal = editor.commit();
        if (retVal) {
            settings.cache.put(key, value);
            settings.notifyListeners(key, oldVal, value);
        }
        return retVal;
    }
}
