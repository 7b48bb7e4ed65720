/*
 * Forwards a click on a text-only item's TextView to the action bar's current listener, passing
 * the stored view rather than the clicked one; does nothing while no listener is set.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

class ActionTextClickListener implements android.view.View.OnClickListener {

    final ActionBarView actionBar;
    final TextView textView;

    ActionTextClickListener(ActionBarView actionBar, TextView textView) {
        super();

        this.actionBar = actionBar;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        if (actionBar.listener != null) {
            actionBar.listener.onActionItemClick(textView);
        }
    }
}
