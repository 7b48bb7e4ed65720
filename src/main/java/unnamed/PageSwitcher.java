/*
 * Shows adapter pages using two stacked PageView instances, a back one for the current page and a
 * front one for the page being left. setAdapter reads the page count and binds the two shared
 * sources, one reading currentIndex and one reading previousIndex. Each switch updates both
 * indices, swaps the two views' roles and their sources, and refreshes the back view. It then
 * either plays enter and exit animations or hides the front at once, and onAnimationEnd hides the
 * front after an exit animation. A fling on this view calls showNext or showPrevious through a
 * GestureDetector.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class PageSwitcher extends FrameLayout implements GestureDetector.OnGestureListener, View.OnTouchListener,
        Animation.AnimationListener {
    private PageView frontPage;
    private PageView backPage;

    /**
     * Stays -1 until an adapter with pages is set. CurrentPageSource reads it.
     */
    int currentIndex;
    /**
     * Index of the page being left, which NextPageSource reads for the front page.
     */
    int previousIndex;
    private int pageCount;

    /**
     * Package-private so that the two source classes can read it.
     */
    PageAdapter adapter;

    private PageSource frontSource;
    private PageSource backSource;

    private GestureDetector gestureDetector;
    private Animation nextEnterAnimation;
    private Animation nextExitAnimation;
    private Animation prevEnterAnimation;
    private Animation prevExitAnimation;
    private Animation defaultExitAnimation;

    public PageSwitcher(Context context) {
        super(context);
        initPages();
    }

    public void setPageSize(int w, int h) {
        frontPage.setPageSize(w, h);
        backPage.setPageSize(w, h);
    }

    private void initPages() {
        pageCount = 0;
        previousIndex = -1;
        currentIndex = -1;

        frontPage = new PageView(getContext());
        backPage = new PageView(getContext());

        // Child order is fixed here. Swaps only exchange the fields, not the views' positions in
        // the frame.
        addView(frontPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frontPage.setVisibility(GONE);
        addView(backPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Events reach the detector through onTouch, and it calls back the gesture methods below.
        gestureDetector = new GestureDetector(this);
        setOnTouchListener(this);

        nextEnterAnimation = PageAnimations.createFadeInGrow();
        nextEnterAnimation.setAnimationListener(this);

        nextExitAnimation = PageAnimations.createFadeOutEnlarge();
        nextExitAnimation.setAnimationListener(this);

        prevEnterAnimation = PageAnimations.createFadeInShrink();
        prevEnterAnimation.setAnimationListener(this);

        prevExitAnimation = PageAnimations.createFadeOutShrink();
        prevExitAnimation.setAnimationListener(this);
    }

    private void attachSources() {
        if (adapter != null) {
            frontSource = new NextPageSource(this);
            frontPage.setSource(frontSource);
            backSource = new CurrentPageSource(this);
            backPage.setSource(backSource);
        }
    }

    public void setAdapter(PageAdapter adapter) {
        this.adapter = adapter;
        // The count is read once here, so switchPage checks targets against this cached value.
        pageCount = this.adapter.getCount();

        // With zero pages, currentIndex stays -1 and pageCount stays 0, so switchPage rejects
        // every target.
        if (pageCount > 0) currentIndex = 0;

        attachSources();
    }

    public void setPagePadding(int left, int top, int right, int bottom) {
        frontPage.setPadding(left, top, right, bottom);
        backPage.setPadding(left, top, right, bottom);
    }

    public void showPage(int target, boolean animated) {
        switchPage(target, animated, nextEnterAnimation, nextExitAnimation);
    }

    /**
     * The adapter picks the neighbour. An out-of-range result is silently ignored by switchPage.
     */
    public void showNext() {
        switchPage(adapter.getAdjacentIndex(currentIndex, true), true, nextEnterAnimation, nextExitAnimation);
    }

    public void showPrevious() {
        switchPage(adapter.getAdjacentIndex(currentIndex, false), true, prevEnterAnimation, prevExitAnimation);
    }

    private void switchPage(int next, boolean animated, Animation enterAnimation, Animation exitAnimation) {
        // For example, with pageCount 5, targets 0 to 4 switch and -1 or 5 do nothing.
        if (next >= 0 && next < pageCount) {
            previousIndex = currentIndex;
            currentIndex = next;
            // the two page views swap roles: the shown page moves to the front and animates out
            PageView temp = backPage;
            backPage = frontPage;
            backPage.setSource(backSource);
            frontPage = temp;
            frontPage.setSource(frontSource);
            // Only the new back page is refreshed. The front keeps what it last drew while it
            // leaves.
            backPage.updateContent();
            backPage.setVisibility(VISIBLE);

            if (animated) {
                // The enter animation plays only when the back page has content.
                if (backPage.hasContent()) {
                    backPage.startAnimation(enterAnimation);
                }
                frontPage.startAnimation(exitAnimation);
            } else {
                // Without animation the outgoing page is hidden at once. Otherwise onAnimationEnd
                // hides it.
                frontPage.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // All four animations share this listener. Only the end of an exit animation hides the
        // front page.
        if (animation == nextExitAnimation || animation == prevExitAnimation || animation == defaultExitAnimation) {
            frontPage.setVisibility(GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Content is checked before and after the layout pass. If layout first gives the back page
        // content, the enter animation plays.
        boolean hasContent = backPage.hasContent();
        super.onLayout(changed, left, top, right, bottom);
        if (!hasContent && backPage.hasContent()) {
            backPage.startAnimation(nextEnterAnimation);
        } else {
            backPage.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true keeps the detector tracking the gesture, so that onFling is delivered.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A positive velocityX goes to the next page. Zero or negative velocity goes to the
        // previous one.
        if (velocityX > 0) {
            showNext();
        } else {
            showPrevious();
        }
        return true;
    }

}
