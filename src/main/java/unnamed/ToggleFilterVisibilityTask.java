/*
 * UI task posted by FetchForumDataTask after the fetched lists are copied into the activity. It
 * hides the parent container of the subject type label when there are no subject categories, and
 * of the sort type label when there are no order types, and shows each one otherwise. It reaches
 * the activity through the fetch task's adapter.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.ForumDetailsActivity;

class ToggleFilterVisibilityTask implements Runnable {
	final FetchForumDataTask outer;

	ToggleFilterVisibilityTask(FetchForumDataTask task) {
		outer = task;
	}

	@Override
	public void run() {
		if (ForumDetailsActivity.getSubjectCategories(outer.outer.activity).size() <= 0) {
			((View) ForumDetailsActivity.getSubjectTypeView(
					outer.outer.activity).getParent())
					.setVisibility(View.GONE);
		} else {
			((View) ForumDetailsActivity.getSubjectTypeView(
					outer.outer.activity).getParent())
					.setVisibility(View.VISIBLE);
		}

		if (ForumDetailsActivity.getOrderTypes(outer.outer.activity).size() <= 0) {
			((View) ForumDetailsActivity.getSortTypeView(outer.outer.activity)
					.getParent()).setVisibility(View.GONE);
		} else {
			((View) ForumDetailsActivity.getSortTypeView(outer.outer.activity)
					.getParent()).setVisibility(View.VISIBLE);
		}
	}
}
