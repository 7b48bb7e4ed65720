/*
 * Forwards title clicks to the ActionBarTitleView's current clickListener, read at click time, and
 * ignores them while none is set.
 */
package unnamed;

import android.view.View;

class TitleArrowClickAdapter implements View.OnClickListener {

    final ActionBarTitleView titleBar;

    TitleArrowClickAdapter(ActionBarTitleView bar) {
        titleBar = bar;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.clickListener != null) {
            titleBar.clickListener.onTitleClick(v);
        }
    }
}
