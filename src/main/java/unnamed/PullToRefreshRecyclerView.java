package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.R;

/**
 * Wraps a RecyclerView so it can be pulled down past its first row (a hint above the list) or up
 * past its last row (a hint below it), as the Mode allows. Pulling past the hint's height and
 * releasing starts a refresh: the hint stays in view until finishRefresh.
 */
public class PullToRefreshRecyclerView extends ViewGroup {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener {
        /**
         * Called on the UI thread when the user released a pull far enough.
         */
        void onRefresh(PullToRefreshRecyclerView refreshView);
    }

    private final RecyclerView recyclerView;
    private TextView headerView;
    private TextView footerView;
    /**
     * By default only pulling down from the top is allowed.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener refreshListener;
    private ScrollController scroller;
    private int touchSlop;
    private int hintHeight;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean refreshing;

    public PullToRefreshRecyclerView(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    /**
     * Builds the hints and adds the list; call once before the view is shown.
     */
    public void init() {
        Context context = getContext();
        // The scroller moves this view's own scroll, not the list's; the hints lie outside the
        // view's bounds and come into sight as it scrolls.
        scroller = new ScrollController(this) {
            @Override
            public void onScrollStep(long elapsed, int startY, int currentY, int unusedX, int unusedY, boolean finished) {
                scrollTo(0, currentY);
            }
        };
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        hintHeight = context.getResources().getDimensionPixelSize(R.dimen.update_pull_refresh_height);
        headerView = createHintView(R.string.update_refresh_state_tip_pull);
        footerView = createHintView(R.string.experience_pull_up_refresh);
        // The order of addView fixes child indices: header, list, footer.
        addView(headerView);
        addView(recyclerView);
        addView(footerView);
    }

    private TextView createHintView(int textId) {
        TextView hint = new TextView(getContext());
        hint.setGravity(Gravity.CENTER);
        hint.setText(textId);
        hint.setTextColor(getResources().getColor(R.color.title_text_color_readed));
        return hint;
    }

    public RecyclerView getRefreshableView() {
        return recyclerView;
    }

    public void setPullToRefreshMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends a refresh: the hint slides out of view. The flag tells whether the refresh worked; on a
     * failure the list keeps its rows, so the hint goes the same way.
     */
    public void finishRefresh(boolean success) {
        // Both texts go back to their pull prompts, so the next pull starts clean.
        refreshing = false;
        headerView.setText(R.string.update_refresh_state_tip_pull);
        footerView.setText(R.string.experience_pull_up_refresh);
        smoothScrollTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Both hints are full width and exactly hintHeight tall; the list fills the whole view.
        int hintSpec = MeasureSpec.makeMeasureSpec(hintHeight, MeasureSpec.EXACTLY);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        headerView.measure(widthSpec, hintSpec);
        footerView.measure(widthSpec, hintSpec);
        recyclerView.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * The header sits just above the top edge and the footer just below the bottom edge, so both
     * show only while this view is scrolled.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        headerView.layout(0, -hintHeight, width, 0);
        recyclerView.layout(0, 0, width, height);
        footerView.layout(0, height, width, height + hintHeight);
    }

    private boolean canPullFromStart() {
        // A pull from the top needs a mode other than PULL_FROM_END and a list that cannot scroll
        // further up.
        return mode != Mode.PULL_FROM_END && !recyclerView.canScrollVertically(-1);
    }

    private boolean canPullFromEnd() {
        return mode != Mode.PULL_FROM_START && !recyclerView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While a refresh runs, every touch goes to the list and no new pull can start.
        if (refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downY is fixed for the whole gesture, and the touch slop is measured from it.
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = event.getY() - downY;
                // A drag starts only past the touch slop, downward at the top or upward at the
                // bottom.
                if (Math.abs(diff) > touchSlop
                        && ((diff > 0 && canPullFromStart()) || (diff < 0 && canPullFromEnd()))) {
                    dragging = true;
                    // lastY restarts here, so the distance covered inside the slop is not added to
                    // the scroll.
                    lastY = event.getY();
                    // The finger takes over from a hint still sliding back.
                    scroller.stop();
                }
                break;
            default:
                // An up or cancel before any drag clears the drag state.
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the list.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drag, touches get the default handling.
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Half speed: a 100 px finger move scrolls 50 px.
                int scroll = getScrollY() + Math.round((lastY - event.getY()) / 2);
                lastY = event.getY();
                // In a one-way mode the scroll cannot cross 0 to the other side. In BOTH nothing
                // is clamped, so one drag can move from the header side to the footer side.
                if (mode == Mode.PULL_FROM_START) {
                    scroll = Math.min(scroll, 0);
                } else if (mode == Mode.PULL_FROM_END) {
                    scroll = Math.max(scroll, 0);
                }
                scrollTo(0, scroll);
                // For example, with a hintHeight of 60, a scroll of -60 or less shows the release
                // prompt.
                boolean past = Math.abs(scroll) >= hintHeight;
                int textId = past ? R.string.update_refresh_state_tip_release : R.string.update_refresh_state_tip_pull;
                if (scroll < 0) {
                    headerView.setText(textId);
                } else {
                    footerView.setText(past ? R.string.update_refresh_state_tip_release : R.string.experience_pull_up_refresh);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int scrollY = getScrollY();
                // With no listener, a release past the hint just springs back.
                if (Math.abs(scrollY) >= hintHeight && refreshListener != null) {
                    refreshing = true;
                    TextView hint = scrollY < 0 ? headerView : footerView;
                    hint.setText(R.string.update_refresh_state_tip_refreshing);
                    // The hint stays fully in view at plus or minus hintHeight until
                    // finishRefresh.
                    smoothScrollTo(scrollY < 0 ? -hintHeight : hintHeight);
                    // refreshing is set before this call, so isRefreshing is already true inside
                    // the listener.
                    refreshListener.onRefresh(this);
                } else {
                    smoothScrollTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void smoothScrollTo(int y) {
        // The slide starts from the current scroll position, so a hint caught partway slides on
        // from where it is.
        scroller.startScroll(getScrollY(), y);
    }
}
