/*
 * Wraps a ListView or RecyclerView so that, once the list is at its end, dragging upward pulls the
 * whole layout up by half the finger's travel. That uncovers a hint text laid out below the
 * content, and releasing animates the layout back with ScrollAnimator. A refreshing tip is also
 * laid out above the content. dispatchTouchEvent sees touches before the children: it decides on
 * ACTION_DOWN whether a pull may start, cancels the children's gesture when the pull begins, and
 * turns new touches into cancels while the return animation runs. ScrollAnimator clears the
 * animating flag when it stops.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;

public class PullToRefreshLayout extends RelativeLayout
{
    private View contentView;

    /**
     * Y of the current gesture's ACTION_DOWN and of the last handled event, in this layout's
     * coordinates.
     */
    float startY = 0;
    float lastY = 0;

    /**
     * Height of the tip and hint areas: 40 dp converted to pixels.
     */
    private int tipHeight;

    private ListView listView;

    private RecyclerView recyclerView;

    private PullMode mode;

    private TextView hintView;
    /**
     * Integer.MAX_VALUE means no pull has begun in this gesture; otherwise it holds the scroll
     * offset at pull start, which is the return animation's target.
     */
    float savedScrollY = Integer.MAX_VALUE;

    /**
     * Decided once per gesture on ACTION_DOWN; when false, move and up events pass straight to the
     * children.
     */
    private boolean canPull = false;

    private int minPullDistance = 10;
    private int maxPullDistance = 20;
    /**
     * The animator currently running, kept so a new animation can stop it first.
     */
    ScrollAnimator scroller;

    /**
     * Set by animateScrollTo and cleared by ScrollAnimator.stop; while true, a new touch is
     * cancelled.
     */
    boolean animating;

    /**
     * contentView is the child actually added; listView must not be null, since initViews and
     * isAtListBottom use it directly.
     */
    public PullToRefreshLayout(Context context, View contentView , ListView listView)
    {
        super(context);

        this.contentView = contentView;
        this.listView  = listView;
        this.tipHeight = BaseActivity.dpToPx(context, 40);

        initViews();
    }

    /**
     * mode stays null until setPullToRefreshMode is called, so a RecyclerView cannot be pulled
     * until the mode is PULL_FROM_END.
     */
    public PullToRefreshLayout(Context context, RecyclerView recyclerView)
    {
        super(context);

        this.contentView = recyclerView;
        this.recyclerView = recyclerView;
        this.tipHeight = BaseActivity.dpToPx(context, 40);

        initViews();
    }

    public void setPullToRefreshMode(PullMode mode)
    {
        this.mode = mode;
    }

    /**
     * Children must be added in this order (tip 0, content 1, hint 2), because onLayout places
     * them by index.
     */
    public void initViews()
    {
        // refreshing tip above the content
        TextView text = new TextView(getContext());
        text.setText("正在刷新，请稍候...");
        text.setGravity(Gravity.CENTER);

        // Top padding of a quarter of tipHeight; with tipHeight 120 px that is 30 px.
        text.setPadding(0, tipHeight/4, 0, 0);
        text.setTextColor(getContext().getResources().getColor(R.color.title_text_color_readed));

        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // list content
        LayoutParams contentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, contentParam);

        // overscroll hint below the content
        hintView = new TextView(getContext());

        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(getContext().getResources().getColor(R.color.title_text_color_readed));

        hintView.setText(getContext().getString(R.string.list_overscroll_tips));
        LayoutParams hintViewParam = new LayoutParams(LayoutParams.MATCH_PARENT, tipHeight);

        addView(hintView, hintViewParam);

        // Turns off the list's own overscroll effect so only this layout's pull shows at the end.
        if (getSdkVersion() > 9) {
            (listView != null ? listView : recyclerView).setOverScrollMode(OVER_SCROLL_NEVER);
        }

        setBackgroundResource(R.drawable.bg_page);
    }

    /**
     * Ignores the children's measured sizes. The tip spans -tipHeight to tipHeight and so overlaps
     * the top of the content, and the content fills the layout. The hint starts at the bottom edge
     * with a height of 30 dp converted to pixels, so it shows only while the layout is scrolled
     * up. For example, with a height of 800 the hint starts at 800.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int measureHeight = getHeight();
        int measureWidth = getWidth();
        getChildAt(0).layout(0, -tipHeight, measureWidth, tipHeight);
        getChildAt(1).layout(0, 0, measureWidth, measureHeight);
        getChildAt(2).layout(0, measureHeight, measureWidth, measureHeight + BaseActivity.dpToPx(getContext(), 30));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean result = true;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // A touch during the return animation is sent to the children as a cancel and
                // consumed, so it cannot start a new gesture; the event object itself is modified.
                if (animating) {
                    event.setAction(MotionEvent.ACTION_CANCEL);

                    super.dispatchTouchEvent(event);
                    return result;
                }

                lastY = event.getY();
                startY = lastY;
                savedScrollY = Integer.MAX_VALUE;

                canPull = isAtListBottom();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                if (!canPull) {
                    return super.dispatchTouchEvent(event);
                }

                // Pulling needs the list still at its end, the finger above where it went down,
                // and a list type that allows pulling up.
                if (isAtListBottom() && startY > event.getY() && canPullUp())
                {
                    // On the first pulling move, the scroll offset is saved and the children get a
                    // cancel so the list stops tracking this gesture. The action is then restored
                    // because the same event object is reused.
                    if (savedScrollY == Integer.MAX_VALUE) {
                        savedScrollY = getScrollY();

                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(event);

                        event.setAction(MotionEvent.ACTION_MOVE);//CANCEL->MOVE
                    }

                    // Half the finger's travel since the last event; for example, moving from
                    // y=500 to y=480 gives dy=10, scrolling the layout 10 px up.
                    int dy = (int) ((lastY - event.getY()) * 0.5f);
                    scrollBy(0, dy);
                    lastY=event.getY();
                    return result;
                }
                else
                {
                    // If the pull has begun but the conditions no longer hold, the layout jumps to
                    // half the saved offset (0 when the pull started at 0) and the event is
                    // consumed.
                    if (savedScrollY != Integer.MAX_VALUE && getScrollY() != savedScrollY) {
                        scrollTo(0, (int) (savedScrollY * 0.5f));
                        return result;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                if (!canPull) {
                    return super.dispatchTouchEvent(event);
                }

                // Releasing an upward gesture at the list's end animates back to the saved offset
                // over 200 ms and withholds the up event from the children.
                if (isAtListBottom()
                        && startY > lastY)
                {
                    animateScrollTo((int) savedScrollY, 200);
                    return result;
                }
            }
        }//switch end

        result = super.dispatchTouchEvent(event);
        return result;
    }

    /**
     * stop on the old animator also clears animating, so the flag is set only after the new
     * animator is posted.
     */
    private void animateScrollTo(int toPos, int duration) {
        if (scroller != null) {
            scroller.stop();
        }

        scroller = new ScrollAnimator(this, getScrollY(), toPos, duration, null, null);
        post(scroller);

        animating = true;
    }

    /**
     * Parses the Build.VERSION.SDK string; if parsing fails, it logs and returns 0, which leaves
     * the overscroll mode unchanged.
     */
    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            Logger.error(e);
        }

        return sdkVersion;
    }

    public boolean canPullUp()
    {
        // A wrapped ListView can always be pulled up, a RecyclerView only in PULL_FROM_END mode.
        return listView != null || mode == PullMode.PULL_FROM_END;
    }

    /**
     * Requires at least 3 rows and the end of the list in view. For a ListView, the last row must
     * be visible and its bottom must equal the list height exactly; for example, with 10 rows,
     * last visible position 9 and a bottom of 1200 in a 1200-px list, the result is true.
     */
    private boolean isAtListBottom()
    {
        if (recyclerView != null) {
            // Same rule as for a list: at least 3 rows, scrolled to the end.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            return adapter != null && adapter.getItemCount() >= 3 && !recyclerView.canScrollVertically(1);
        }
        return listView.getCount() >= 3 && (listView.getCount() - 1 == listView
                .getLastVisiblePosition())
                && (listView.getChildAt(listView.getChildCount() - 1)
                        .getBottom() == listView.getHeight());
    }
}
