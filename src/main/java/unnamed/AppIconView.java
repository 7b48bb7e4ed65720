/*
 * Shows an app icon in an IconView on a light grey background, starting with the default app icon,
 * inside a container that fills the view. When the MASK_ICON flag is passed, a mask drawable is
 * laid over the icon at full size. setIcon later replaces the icon, optionally animated.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.aldevio.R;
import com.aldevio.ui.widget.IconView;

/**
 * 应用图标显示，加上一个mask
 */
public class AppIconView extends FrameLayout {

    /**
     * The two flags are separate bits, so they can be passed together as DEFAULT_ICON | MASK_ICON;
     * only MASK_ICON changes what is built.
     */
    public static final int DEFAULT_ICON = 0x01;
    public static final int MASK_ICON = 0x10;

    private FrameLayout contentContainer;

    private IconView iconView;
    private View maskView;
    private int flags = 0;

    public AppIconView(Context context) {
        this(context, DEFAULT_ICON);
    }

    public AppIconView(Context context, int flags) {
        super(context);
        // flags starts at 0, so this simply stores the flags passed in before initViews reads
        // them.
        this.flags |= flags;
        initViews();
    }

    private void initViews() {
        contentContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(contentContainer, param);

        iconView = new IconView(getContext());
        iconView.setFlag(16, false);
        iconView.setFlag(1, false);
        iconView.setBackgroundColor(0xffd9d9d9);
        iconView.setIconResource(Integer.valueOf(R.drawable.ic_app_default));

        FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        contentContainer.addView(iconView, imageParam);
        // The mask is added after the icon, so the FrameLayout draws it on top.
        if ((this.flags & MASK_ICON) == MASK_ICON) {
            maskView = new View(getContext());
            maskView.setBackgroundResource(R.drawable.img_mask);
            contentContainer.addView(maskView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }

    }

    /**
     * The boolean is passed straight to IconView.setIconAnimated.
     */
    public void setIcon(Drawable icon, boolean b) {
        iconView.setIconAnimated(icon, b);
    }

}
