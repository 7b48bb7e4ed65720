/*
 * Forwards a click on an icon item's button to the action bar's current listener, passing the
 * stored item view rather than the clicked view; does nothing while no listener is set.
 */
package unnamed;

import android.view.View;

class ActionIconClickListener implements android.view.View.OnClickListener {

    final ActionBarView actionBar;
    final ActionItemView itemView;

    ActionIconClickListener(ActionBarView actionBar, ActionItemView itemView) {
        super();

        this.actionBar = actionBar;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        if (actionBar.listener != null) {
            actionBar.listener.onActionItemClick(itemView);
        }
    }
}
