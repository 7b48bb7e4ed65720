package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide registry that tells UpdateCheckListener instances the result of the update
 * check; each listener is held at most once.
 */
public class UpdateCheckNotifier
{
    private static UpdateCheckNotifier instance;
    private List listeners;

    private UpdateCheckNotifier()
    {
        listeners = new ArrayList();
    }

    public static synchronized UpdateCheckNotifier getInstance()
    {
        if(instance == null)
            instance = new UpdateCheckNotifier();
        return instance;
    }

    public synchronized void addListener(UpdateCheckListener listener)
    {
        // Null is ignored and duplicates are refused, so each listener is called once per
        // notifyState.
        if(listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeListener(UpdateCheckListener listener)
    {
        // Removing a listener that is not held does nothing.
        listeners.remove(listener);
    }

    /**
     * Iterates over a copy, so a listener may unregister while being notified.
     */
    public void notifyState(boolean updateAvailable)
    {
        List copy;
        // The lock is held only for the copy, and listeners are called outside it. A listener
        // removed during a round is still called in that round.
        synchronized(this)
        {
            copy = new ArrayList(listeners);
        }
        Iterator iterator = copy.iterator();
        while(iterator.hasNext())
            ((UpdateCheckListener)iterator.next()).onUpdateChecked(updateAvailable);
    }
}
