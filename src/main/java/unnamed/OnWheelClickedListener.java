package unnamed;

import com.aldevio.ui.widget.WheelView;

/**
 * 滚轮的点击的侦听器
 * 
 */
public interface  OnWheelClickedListener {
    /**
     * 滚轮点击
     * @param wheel The wheel view
     * @param itemIndex The index of clicked item
     */
    void onClicked(WheelView wheel, int itemIndex);
}
