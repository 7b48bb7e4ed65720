/*
 * Touch listener that turns the fragment's search box into a launcher for SearchResultActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.aldevio.ui.SearchResultActivity;

class SearchTouchListener implements android.view.View.OnTouchListener {
	final SearchFragment owner;

	SearchTouchListener(SearchFragment searchfragment) {
		owner = searchfragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Returning true on ACTION_UP consumes the tap; other actions pass on.
		if (motionevent.getAction() == MotionEvent.ACTION_UP) {
			// No search word is attached, and every ACTION_UP starts the activity again.
			owner.activity.startActivity(new Intent(owner.activity,
					SearchResultActivity.class));
			return true;
		} else {
			return false;
		}
	}
}
