/*
 * Handles taps on the action bar's back icon. It calls the layout's back listener when one is set,
 * and otherwise finishes the activity.
 */
package unnamed;

import android.view.View;

class ActionBarBackClickListener implements View.OnClickListener {
	final ActionBarLayout owner;
    ActionBarBackClickListener(ActionBarLayout owner) {
    		this.owner = owner;
    }

    @Override
    public void onClick( View v ) {
    	if (owner.backListener != null)
    		owner.backListener.onBackClick();
    	else
    		owner.context.finish();
    }
}
