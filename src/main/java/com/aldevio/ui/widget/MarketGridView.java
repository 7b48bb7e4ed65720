/*
 * A grid view that takes its page background, cache color hint and an empty selector from the
 * hosting activity's localized resources.
 */
package com.aldevio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.aldevio.R;
import com.aldevio.ui.MarketBaseActivity;

import unnamed.BaseGridView;

public class MarketGridView extends BaseGridView {
    private MarketBaseActivity activity;

    public MarketGridView(MarketBaseActivity context) {
        this(context, null);
    }

    public MarketGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a MarketBaseActivity; any other context fails this cast.
        this.activity = (MarketBaseActivity) context;
        this.setCacheColorHint(activity.getLocalizedColor(R.color.bg_page));
        this.setBackgroundColor(activity.getLocalizedColor(R.color.bg_page));
        this.setSelector(activity.getLocalizedDrawable(R.drawable.nothing));
    }

}
