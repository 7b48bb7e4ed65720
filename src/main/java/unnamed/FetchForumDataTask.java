/*
 * Background job queued by ForumFilterAdapter through TaskQueue. It fetches a forum's child
 * forums, subject categories and order types with CategoryListProtocol and passes them to
 * ForumDetailsActivity. It shows the loading state and runs the request. On result 300 it shows
 * the first forum info entry as a toast and closes the screen. Any other result loads threads when
 * the result is 200, holds the loading state for at least one second, then posts one UI task that
 * copies the lists into the activity and one that toggles the filter rows.
 */
package unnamed;

import android.os.SystemClock;

import com.aldevio.ui.ForumDetailsActivity;

import java.util.ArrayList;

class FetchForumDataTask implements Runnable {
	final ForumFilterAdapter outer;

	FetchForumDataTask(ForumFilterAdapter adapter) {
		outer = adapter;
	}

	@Override
	public void run() {
		CategoryListProtocol protocal = new CategoryListProtocol(
				outer.activity);

		// Filled by the protocol on this worker thread and read only by the posted runnable, which
		// copies them into the activity's lists on the UI thread.
		final ArrayList childForums = new ArrayList();
		final ArrayList subjectCategorise = new ArrayList();
		final ArrayList orderTypes = new ArrayList();

		ForumDetailsActivity.showLoading(outer.activity, true);
		long startTs = System.currentTimeMillis();

		int inError = protocal
				.setInput(ForumDetailsActivity.getForumId(outer.activity))
				.setOutput(childForums, subjectCategorise, orderTypes,
						ForumDetailsActivity.getForumInfo(outer.activity))
				.execute();

		if (inError == 300) {
			outer.activity.showToast(ForumDetailsActivity.getForumInfo(outer.activity)[0],
					0);
			ForumDetailsActivity.showLoading(outer.activity, false);

			// 返回上一页
			outer.activity.finish();
		} else {
			// Only 200 triggers a thread load; other results still publish whatever the lists
			// hold, which may be nothing.
			boolean flag = inError == 200;
			if (flag) {
				// 1-1:获取论坛列表主题
				ForumDetailsActivity.loadThreads(outer.activity,
						ForumDetailsActivity.getForumId(outer.activity)
								.longValue(), 0,
						ForumDetailsActivity.getSubjectId(outer.activity)
								.intValue(),
						ForumDetailsActivity.getOrderId(outer.activity)
								.intValue(), true, false);
			}

			long timedelta = System.currentTimeMillis() - startTs;
			// Pads the loading state to one second: a 300 ms request sleeps another 700 ms, while
			// a request of 1000 ms or more does not sleep.
			if (timedelta < 1000) {
				SystemClock.sleep(1000 - timedelta);
			}

			// 将数据回调给界面
			ForumDetailsActivity.showLoading(outer.activity, false);
			// The activity's lists are cleared and refilled in place on the UI thread, so adapters
			// holding the same list objects see the new contents. The visibility task is posted
			// after this one, so it runs later on the same thread and sees the new sizes.
			outer.activity.post(new Runnable() {
				@Override
				public void run() {
					ForumDetailsActivity.getChildForums(outer.activity).clear();
					ForumDetailsActivity.getChildForums(outer.activity).addAll(
							childForums);
					if (ForumDetailsActivity.getChildForumAdapter(outer.activity) != null) {
						ForumDetailsActivity.getChildForumAdapter(outer.activity).setItems(
								ForumDetailsActivity.getChildForums(outer.activity));
					}

					ForumDetailsActivity.getSubjectCategories(outer.activity).clear();
					ForumDetailsActivity.getSubjectCategories(outer.activity).addAll(
							subjectCategorise);

					ForumDetailsActivity.getOrderTypes(outer.activity).clear();
					ForumDetailsActivity.getOrderTypes(outer.activity).addAll(
							orderTypes);
				}
			});

			// 更新两个TextView外面容器的状态
			outer.activity.post(new ToggleFilterVisibilityTask(this));
		}
	}
}
