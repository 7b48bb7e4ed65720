/*
 * Tracks login changes and forwards foreground and background changes to registered StateListener
 * objects. login combines the offered app details with the stored account and uid into a
 * JSONObject for the callback. startWatching adds a preferences listener that raises loginChanged
 * when the login state or uid key changes. Callers read and reset that flag through isLoginChanged
 * and setLoginChanged.
 */
package unnamed;

import android.content.Context;

import com.aldevio.app.BBSApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginManager
{
    private static LoginManager instance;
    private List listeners;
    /**
     * Volatile so a value set in the preferences callback is visible to readers on other threads.
     */
    private volatile boolean loginChanged;
    private final ValueChangeListener loginWatcher = new ValueChangeListener()
    {
        @Override
        public void onValueChanged(String key, Object oldValue, Object newValue)
        {
            // Any other key leaves the flag alone, and old and new values are not compared.
            if("LOGIN_STATE".equals(key) || "LOGIN_UID".equals(key))
                loginChanged = true;
        }
    };

    public LoginManager()
    {
        listeners = new ArrayList();
    }

    public static LoginManager getInstance()
    {
        if(instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void dispatchForeground(boolean flag)
    {
        // Iterate over a copy so listeners may unregister while being notified
        Iterator iterator = new ArrayList(listeners).iterator();
        while(iterator.hasNext())
            ((StateListener)iterator.next()).onForegroundChanged(flag);
    }

    public void dispatchBackground(boolean flag)
    {
        // Listeners are called in the order they were added.
        Iterator iterator = new ArrayList(listeners).iterator();
        while(iterator.hasNext())
            ((StateListener)iterator.next()).onBackgroundChanged(flag);
    }

    /**
     * Asks for the logged-in user for the offered app: the callback gets the app with the account,
     * or a failure while nobody is logged in.
     */
    public void login(Context context, String name, String iconUrl, String downloadUrl,
            String category, String summary, LoginCallback callback)
    {
        AppPreferences prefs = AppPreferences.getInstance(context);
        // Only a login state of exactly 1 counts as logged in; any other value fails at once, and
        // onSuccess is not called.
        if(prefs.getLoginState() != 1)
        {
            callback.onFailure("not logged in");
            return;
        }
        JSONObject result = new JSONObject();
        try
        {
            result.put("name", name);
            result.put("iconUrl", iconUrl);
            result.put("downloadUrl", downloadUrl);
            result.put("category", category);
            result.put("summary", summary);
        }
        catch(JSONException e)
        {
            // A put failure is logged, and the callback still gets the object with whatever was
            // added.
            Logger.error(e);
        }
        callback.onSuccess(putAccount(result, prefs));
    }

    private static JSONObject putAccount(JSONObject result, AppPreferences prefs)
    {
        try
        {
            // Adds to and returns the same object passed in.
            result.put("account", prefs.getAccount());
            result.put("uid", prefs.getLoginUid());
        }
        catch(JSONException e)
        {
            Logger.error(e);
        }
        return result;
    }

    /**
     * Starts noting logins and logouts from now on; isLoginChanged tells whether one happened
     * since.
     */
    public void startWatching()
    {
        // The flag is cleared first, so only changes after this call set it.
        loginChanged = false;
        AppPreferences.getInstance(BBSApplication.getAppInstance()).addListener(loginWatcher);
    }

    public boolean isLoginChanged()
    {
        return loginChanged;
    }

    public void setLoginChanged(boolean changed)
    {
        loginChanged = changed;
    }

    public void addListener(StateListener statelistener)
    {
        synchronized(listeners)
        {
            // Duplicates are ignored, so each listener is called once per dispatch.
            if(!listeners.contains(statelistener))
                listeners.add(statelistener);
        }
    }

    public void removeListener(StateListener statelistener)
    {
        synchronized(listeners)
        {
            listeners.remove(statelistener);
        }
    }
}
