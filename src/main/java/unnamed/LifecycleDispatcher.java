package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * One per process: follows the screens from creation to destruction and knows which one is
 * resumed. Messages sent to a screen that handles none of its own end here.
 */
public class LifecycleDispatcher {
    private static LifecycleDispatcher instance;

    private final List<Activity> activities = new ArrayList<Activity>();
    private Activity resumedActivity;

    private LifecycleDispatcher() {
    }

    /**
     * Created on first call; synchronized so two threads cannot each create an instance.
     */
    public static synchronized LifecycleDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new LifecycleDispatcher();
        }
        return instance;
    }

    public synchronized void onActivityCreated(Activity activity) {
        // The check keeps a screen listed once even if it reports creation twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * The last resumed screen wins; a resume is not required to follow a pause.
     */
    public synchronized void onActivityResumed(Activity activity) {
        resumedActivity = activity;
    }

    /**
     * A pause from a screen other than the resumed one leaves the resumed screen in place.
     */
    public synchronized void onActivityPaused(Activity activity) {
        // Identity comparison: only the resumed screen itself clears the field.
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Drops every reference to the screen, so a destroyed screen is not kept alive from here.
     */
    public synchronized void releaseActivity(Activity activity) {
        activities.remove(activity);
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    /**
     * Not synchronized and reads no state; it only logs the message code.
     */
    public void handleMessage(Message msg) {
        Logger.debug("no handler for message " + msg.what);
    }
}
