package unnamed;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * Reports the page in view to the statistics service: a page started when its screen resumes is
 * ended under the same name when the screen pauses.
 */
public class PageTracker {
    private static PageTracker instance;

    private Context context;
    /**
     * Readable name of the started page; null while no page is started.
     */
    private String pageName;

    private PageTracker() {
    }

    public static synchronized PageTracker getInstance() {
        if (instance == null) {
            instance = new PageTracker();
        }
        return instance;
    }

    /**
     * Starts the page with the given track path id, ending a page still started before.
     */
    public synchronized void onPageStart(int pageId, Context context) {
        // Ending first means two starts in a row never leave a page unended at the statistics
        // service.
        onPageEnd();
        this.context = context;
        this.pageName = TrackPath.describe(pageId);
        StatService.onPageStart(context, pageName);
    }

    public synchronized void onPageEnd() {
        // Does nothing when no page is started, so ending twice is harmless.
        if (pageName != null) {
            StatService.onPageEnd(context, pageName);
            pageName = null;
            // The singleton lives for the whole process; clearing the context stops it holding the
            // screen after its page ends.
            context = null;
        }
    }

    /**
     * True while a started page has not been ended.
     */
    public synchronized boolean isActive() {
        return pageName != null;
    }
}
