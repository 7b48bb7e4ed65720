package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide registry that fans foreground and background changes out to StateListener
 * instances; each listener is held at most once.
 */
public class LoginManager
{
    private static LoginManager instance;
    private List listeners;

    public LoginManager()
    {
        listeners = new ArrayList();
    }

    /**
     * Lazily creates the shared instance without locking, so two threads racing here on first use
     * may each build one.
     */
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

    /**
     * Same copy-then-iterate pattern as dispatchForeground, so a listener may remove itself during
     * the callback.
     */
    public void dispatchBackground(boolean flag)
    {
        Iterator iterator = new ArrayList(listeners).iterator();
        while(iterator.hasNext())
            ((StateListener)iterator.next()).onBackgroundChanged(flag);
    }

    public void addListener(StateListener statelistener)
    {
        synchronized(listeners)
        {
            // Duplicate registrations are ignored, so one listener never receives the same event
            // twice.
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
