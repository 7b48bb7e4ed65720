package unnamed;

import com.aldevio.ui.widget.WheelView;

/**
 * 滚轮的滚动了的侦听器
 * 
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮的滚动开始的会话
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚轮的滚动结束时的事件
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
