/*
 * Declares what a title bar built on a FrameLayout must provide: title, subtitle, right and back
 * texts, a progress indicator and a right button. The shared setFixedHeight changes only the bar's
 * layout height.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class AbstractTitleBar extends FrameLayout {

    public AbstractTitleBar(Context context) {
        super(context);
    }

    abstract void setTitle(String title);

    abstract void setSubtitle(String subtitle);

    abstract void setRightText(String text);

    abstract void setBackText(String text);

    abstract void showProgress();

    abstract void hideProgress();

    abstract void clearButtons();

    abstract void showRightButton();
    
    abstract void hideRightButton();
    
    abstract TextView getTitleView();

    abstract int getButtonWidth();
    
    /**
     * Assumes the bar already has layout parameters, so call it only after the bar has been added
     * to a parent. requestLayout makes the new height take effect.
     */
    public final void setFixedHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }
}
