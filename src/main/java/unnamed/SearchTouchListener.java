package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.aldevio.ui.SearchResultActivity;

/**
 * Turns a tap on the search box into opening SearchResultActivity.
 */
class SearchTouchListener implements android.view.View.OnTouchListener {
	final SearchFragment owner;

	SearchTouchListener(SearchFragment searchfragment) {
		owner = searchfragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Action 1 is ACTION_UP; returning true there consumes the tap, other actions pass on.
		if (motionevent.getAction() == 1) {
			owner.activity.startActivity(new Intent(owner.activity,
					SearchResultActivity.class));
			return true;
		} else {
			return false;
		}
	}
}
