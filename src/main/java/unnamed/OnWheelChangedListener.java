package unnamed;

import com.aldevio.ui.widget.WheelView;

/**
 * 滚轮的字段修改的侦听器
 * 
 */
public interface  OnWheelChangedListener {
    /**
     * 滚轮的改变
     * @param wheel 该滚轮视图
     * @param oldValue  旧值
     * @param newValue  新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
