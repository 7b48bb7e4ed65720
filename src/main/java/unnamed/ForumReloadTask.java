/*
 * Queued job that writes the adapter's forumId, subjectId and orderId into ForumDetailsActivity,
 * resets the current page to 0, sets the loading-more flag and loads threads with those ids. After
 * loadThreads returns on the same worker thread, it logs whether any threads are present.
 */
package unnamed;

import com.aldevio.ui.ForumDetailsActivity;

class ForumReloadTask implements Runnable {
	final ForumFilterAdapter outer;

	ForumReloadTask(ForumFilterAdapter adapter) {
		outer = adapter;
	}

	@Override
	public void run() {
		ForumDetailsActivity.setSubjectId(outer.activity,
				Integer.valueOf(outer.subjectId));
		ForumDetailsActivity.setForumId(outer.activity,
				Long.valueOf(outer.forumId));
		ForumDetailsActivity.setOrderId(outer.activity,
				Integer.valueOf(outer.orderId));
		ForumDetailsActivity.setCurrentPage(outer.activity, 0);

		// 加载论坛帖子主题
		ForumDetailsActivity.setLoadingMore(outer.activity, true);
		ForumDetailsActivity.loadThreads(outer.activity, outer.forumId, 0,
				outer.subjectId, outer.orderId, true, true);

		if (ForumDetailsActivity.getThreads(outer.activity).size() > 0) {
			Logger.error("filter 已成功获取数据");
		} else {
			Logger.error("filter 对应主题下没有数据");
		}
	}
}
