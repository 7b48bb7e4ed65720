package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Ad carousel: shows one ad of its adapter at a time, sized from the width by the item layout. It
 * moves on by itself while auto scroll is on, and by one ad per horizontal swipe that its
 * GalleryTouchHelper sees. The page indicator and the selection listener follow every change.
 */
public class AdsGallery extends AutoPlayAdapterView {
    private IndicatorView indicator;
    private OnAdSelectedListener selectedListener;
    private GalleryTouchHelper touchHelper;
    private int scrollMode;
    private int alignMode;
    private boolean keepRatio;
    private float widthToHeight;
    private int visibleCount = 1;
    private int itemSpacing;
    private int minItemHeight;
    private int itemWidth;
    private int itemHeight;

    public AdsGallery(Context context) {
        super(context, 0);
    }

    public void setAutoScroll(boolean autoScroll) {
        if (autoScroll) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    /**
     * A circular gallery goes from the last ad to the first and back; otherwise it stops at the
     * ends.
     */
    public void setCircular(boolean circular) {
        setWrapAround(circular);
    }

    /**
     * 0: only auto scroll moves the ads; any other mode lets a swipe move one ad.
     */
    public void setScrollMode(int mode) {
        scrollMode = mode;
    }

    int getScrollMode() {
        return scrollMode;
    }

    /**
     * With keepRatio, an ad is as wide as its share of the width (visibleCount ads with spacing
     * between them) and widthToHeight times less high, but at least minHeight; the gallery is as
     * high as one ad. preloadCount ads beside the shown one are made ahead of time.
     */
    public void setItemLayout(boolean keepRatio, float widthToHeight, int visibleCount, int preloadCount,
            int spacing, int minHeight) {
        this.keepRatio = keepRatio;
        this.widthToHeight = widthToHeight;
        // Kept at least 1 so the width division in onMeasure never divides by zero.
        this.visibleCount = Math.max(1, visibleCount);
        this.itemSpacing = spacing;
        this.minItemHeight = minHeight;
        setPreloadCount(preloadCount);
        // Sizes are worked out only at measure time, so a new layout pass is requested.
        requestLayout();
    }

    /**
     * Where an ad narrower than the gallery sits: 0 left, 1 right, 2 centred.
     */
    public void setAlignMode(int mode) {
        alignMode = mode;
        requestLayout();
    }

    public void setAdsAdapter(BaseAdapter adapter) {
        setAdapter(adapter);
        // onInvalidated is handled like onChanged, so the indicator and the current ad follow any
        // change of the data.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                onAdsChanged();
            }

            @Override
            public void onInvalidated() {
                onAdsChanged();
            }
        });
        // Registering does not report the data already there, so the first sync is done here.
        onAdsChanged();
    }

    public void setIndicator(IndicatorView indicator) {
        this.indicator = indicator;
        // The indicator is used at once, so it must not be null. It starts from the current count
        // and ad instead of waiting for a change.
        indicator.setCount(getCount());
        indicator.setSelectedIndex(getIndex());
    }

    public void setOnAdSelectedListener(OnAdSelectedListener listener) {
        selectedListener = listener;
    }

    void setTouchHelper(GalleryTouchHelper helper) {
        touchHelper = helper;
    }

    /**
     * Shows the ads again from the current one (or the first, when there are fewer now).
     */
    private void onAdsChanged() {
        int count = getCount();
        if (indicator != null) {
            indicator.setCount(count);
        }
        // With no ads, nothing is selected, though the indicator still gets 0.
        if (count > 0) {
            // An index past the new end, e.g. 4 after the ads drop to 3, falls back to the first
            // ad.
            setCurrentItem(getIndex() < count ? getIndex() : 0, false);
        }
    }

    @Override
    protected void onPageChanged(final int index) {
        if (indicator != null) {
            // The indicator follows at once; only the listener waits for the post.
            indicator.setSelectedIndex(index);
        }
        if (selectedListener != null) {
            // Posted so the listener sees the new ad as the current view.
            post(new Runnable() {
                @Override
                public void run() {
                    selectedListener.onAdSelected(index, getCurrentView());
                }
            });
        }
    }

    /**
     * Layout params for an ad view, from the item size of the last measure.
     */
    FrameLayout.LayoutParams createItemLayoutParams() {
        // A size of 0 means no ratio layout has been measured yet, so the ad fills the gallery.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                itemWidth > 0 ? itemWidth : LayoutParams.MATCH_PARENT,
                itemHeight > 0 ? itemHeight : LayoutParams.MATCH_PARENT);
        params.gravity = getItemGravity();
        return params;
    }

    private int getItemGravity() {
        // Modes other than 1 and 2 align left.
        switch (alignMode) {
        case 1:
            return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        case 2:
            return Gravity.CENTER;
        default:
            return Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without keepRatio, or with a ratio of 0 or less, the parent's specs pass through
        // unchanged. The check also keeps the division below from dividing by zero.
        if (keepRatio && widthToHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int content = width - getPaddingLeft() - getPaddingRight();
            // Example: 1000 px of content, 3 visible ads and 20 px spacing give (1000 - 40) / 3 =
            // 320. Integer division drops the remainder. Padding or spacing wider than the content
            // gives 0, not a negative width.
            itemWidth = Math.max(0, (content - itemSpacing * (visibleCount - 1)) / visibleCount);
            // With a ratio of 1.6, 320 / 1.6 rounds to 200 px high, raised to minItemHeight if
            // that is larger.
            itemHeight = Math.max(minItemHeight, Math.round(itemWidth / widthToHeight));
            // Ads added before a ratio measure got MATCH_PARENT from createItemLayoutParams.
            // Resetting every child here gives them the new size and the current gravity. Children
            // with other params keep theirs.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
                    params.width = itemWidth;
                    params.height = itemHeight;
                    params.gravity = getItemGravity();
                }
            }
            // Exact specs make the gallery as wide as offered and as high as one ad plus vertical
            // padding, whatever height the parent asked for.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight + getPaddingTop() + getPaddingBottom(),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchHelper != null) {
            // The helper sees every event first, even one a child consumes or one that ends the
            // gesture early.
            touchHelper.track(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A swipe takes the gesture from the ad under the finger, so it is not also a tap.
        return (touchHelper != null && touchHelper.isSwiping()) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Keeps receiving the gesture so a swipe that starts beside the ads is seen too.
        return (touchHelper != null && scrollMode != 0) || super.onTouchEvent(ev);
    }
}
