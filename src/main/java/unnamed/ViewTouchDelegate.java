/*
 * Decides, per gesture, whether touch events meant for an outer view should go to a target view
 * instead. The DOWN event is only remembered. A later up or cancel, or a move that is mostly
 * horizontal from the DOWN point, is forwarded to the target, and after such a move every event
 * until up or cancel follows it. Events are converted to the target's coordinates by
 * TouchEventUtils.localizeTouchEvent. A return of true means the event, or a cancel made from it,
 * went to the target; false leaves it to the caller.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public  class ViewTouchDelegate
{
    /**
     * True from the first mostly horizontal move until up, cancel, or an event for which the
     * localize flag stays false.
     */
    private boolean mIntercepting;

    private View targetView; // 需要转发事件的目标view

    /**
     * The localized DOWN of the current gesture, kept as the origin for move distances; null means
     * no gesture is being tracked.
     */
    private MotionEvent downEv = null;

    public ViewTouchDelegate() {

    }

    public void setTargetView(View view) {
        this.targetView = view;
    }

    public boolean handleTouchEvent(MotionEvent ev) {
        if (targetView == null) {
            return false;
        }

        // A new flag each call, set by localizeTouchEvent; its value decides whether the event is
        // handled at all.
        final AtomicBoolean mDirty = new AtomicBoolean(false);
        MotionEvent localEv = TouchEventUtils.localizeTouchEvent(targetView, ev, mDirty);
        if (localEv == null) {
            return false;
        }

        // 当手指移到view的范围外是是不接受事件的
        if (!mDirty.get()) {
            downEv = null;
            // A gesture already forwarded gets a cancel, so the target does not stay in a pressed
            // or dragging state.
            if (mIntercepting) {
                localEv.setAction(MotionEvent.ACTION_CANCEL);

                targetView.onTouchEvent(localEv);
                
                mIntercepting = false;

                return true;
            }

            return false;
        }

        // 如果刚才已经开始拦截了，那么就继续拦截
        if (mIntercepting) {
            // State is cleared before the final event is forwarded, so the next DOWN starts fresh.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                mIntercepting = false;
                downEv = null;
            }
            
            targetView.onTouchEvent(localEv);
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 先记下来
                downEv = localEv;
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downEv != null) {
                    downEv = null;
                    
                    // 转发该事件，模拟该事件交由自己处理
                    targetView.onTouchEvent(localEv);
                    
                    mIntercepting = false;
                    
                    return true;
                }
                return false;       // 正常的交给上层处理
            case MotionEvent.ACTION_MOVE:
                if (downEv != null) {
                    // 横向滑动距离大于纵向时才传递，否则不传递
                    float dxMove = Math.abs(localEv.getX() - downEv.getX());
                    float dyMove = Math.abs(localEv.getY() - downEv.getY());
                    // For example, a DOWN at (100,200) and a move to (130,210) give dx 30 > dy 10,
                    // so interception starts; a move to (105,240) gives 5 < 40 and does not.
                    if (dxMove > dyMove) {
                        mIntercepting = true;
                        
                        // 转发该Move事件，模拟该事件交由自己处理
                        targetView.onTouchEvent(localEv);
                        return true;
                    }
                }
                return false;
        }

        return false;
    }
}
