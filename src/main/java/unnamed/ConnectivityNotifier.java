package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide registry that tells ConnectivityListener instances the result of the update
 * check; each listener is held at most once.
 */
public class ConnectivityNotifier
{
    private static ConnectivityNotifier instance;
    private List listeners;

    private ConnectivityNotifier()
    {
        listeners = new ArrayList();
    }

    public static synchronized ConnectivityNotifier getInstance()
    {
        if(instance == null)
            instance = new ConnectivityNotifier();
        return instance;
    }

    public synchronized void addListener(ConnectivityListener listener)
    {
        if(listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeListener(ConnectivityListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Iterates over a copy, so a listener may unregister while being notified.
     */
    public void notifyState(boolean flag)
    {
        List copy;
        synchronized(this)
        {
            copy = new ArrayList(listeners);
        }
        Iterator iterator = copy.iterator();
        while(iterator.hasNext())
            ((ConnectivityListener)iterator.next()).onConnectivityChanged(flag);
    }
}
