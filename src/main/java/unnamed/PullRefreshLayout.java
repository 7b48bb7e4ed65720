package unnamed;

import android.content.Context;
import android.widget.ListView;

/**
 * A list under a pull-down refresh header whose pulling can be switched off, so a screen can keep
 * the same container whether or not it refreshes by pulling.
 */
public class PullRefreshLayout extends PullToRefreshLayout2 {
    private boolean pullEnabled = true;

    public PullRefreshLayout(Context context, ListView listView) {
        super(context, listView);
    }

    public void setEnablePullToRefresh(boolean enabled) {
        pullEnabled = enabled;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Switching the pull off stops only the pull-down; when it is on, the parent's own
        // readiness check still applies.
        return pullEnabled && super.isReadyForPullDown();
    }
}
