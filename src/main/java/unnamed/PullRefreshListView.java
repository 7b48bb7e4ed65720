package unnamed;

import android.widget.FrameLayout;

import com.aldevio.ui.widget.MarketListView;

/**
 * A MarketListView in a PullToRefreshLayout: in PULL_FROM_END mode the list can be pulled up past
 * its last row and springs back. The list keeps a header slot for the start loading view, so list
 * positions count one header before the caller's own headers.
 */
public class PullRefreshListView extends PullToRefreshLayout {
    private final MarketListView refreshableView;
    private PullMode mode;

    public PullRefreshListView(BaseActivity2 context) {
        this(context, new MarketListView(context));
    }

    private PullRefreshListView(BaseActivity2 context, MarketListView listView) {
        super(context, listView, listView);
        refreshableView = listView;
        // This empty, non-selectable header goes in before any header the caller adds, so it takes
        // list position 0.
        listView.addHeaderView(new FrameLayout(context), null, false);
    }

    public void setMode(PullMode mode) {
        this.mode = mode;
    }

    public MarketListView getRefreshableView() {
        return refreshableView;
    }

    @Override
    public boolean canPullUp() {
        // Only PULL_FROM_END allows pulling up. The mode starts as null, which allows no pull
        // until setMode is called.
        return mode == PullMode.PULL_FROM_END;
    }
}
