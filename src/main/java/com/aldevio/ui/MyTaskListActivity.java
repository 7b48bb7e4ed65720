/*
 * Loads task groups through TaskListLoader and shows each group that has tasks as a titled list
 * inside a vertical scroll view. When no group has tasks, it shows an empty-state view instead.
 * The LoadingPageView built in createContentView first calls loadTasks, which fills taskGroups and
 * offlineText. It then builds its content from those two fields, so loadTasks must finish before
 * its createContentView runs. Both the action-bar back button and the back key go through
 * finishWithResult, which sets RESULT_OK when LoginManager reports a login change.
 */
package com.aldevio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.TaskInfo;
import com.aldevio.ui.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.ActionBarLayout;
import unnamed.BaseActivity2;
import unnamed.OnBackClickListener;
import unnamed.LoginManager;
import unnamed.LoadingPageView;
import unnamed.PullMode;
import unnamed.PullToRefreshScrollView;
import unnamed.TrackPath;
import unnamed.TaskGroup;
import unnamed.TaskListAdapter;
import unnamed.TaskListLoader;

public class MyTaskListActivity extends ActionBarActivity implements OnBackClickListener{
	private BaseActivity2 activity;
	private List<TaskGroup> taskGroups;
	private boolean finishing = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so it is already set if that call leads to
		// createActionBar or createContentView, which both read it.
		activity = this;
		super.onCreate(savedInstanceState);
		LoginManager.getInstance().startWatching();
	}

	@Override
	protected int getPageId() {
		return 0x01A00000;
	}

	@Override
	public ActionBarView createActionBar() {
		ActionBarLayout actionBar = new ActionBarLayout(activity);
		actionBar.setTitle(R.string.task_title);
		actionBar.setBackListener(this);
		return actionBar;
	}

	@Override
	public View createContentView() {
		LoadingPageView pageContent = new LoadingPageView(activity) {

			@Override
			public boolean loadContent(View content) {
				return MyTaskListActivity.this.loadTasks();
			}

			@Override
			public View createContentView() {
				boolean  isEmpty = true;
				ScrollView scrollView = new ScrollView(activity);
				scrollView.setBackgroundColor(activity.getLocalizedColor(R.color.color_C1));
				scrollView.setVerticalScrollBarEnabled(false);

				LinearLayout taskView = new LinearLayout(activity);
				taskView.setOrientation(LinearLayout.VERTICAL);

				// isEmpty stays true unless at least one group has a non-null, non-empty task
				// list; three groups with 0, 2 and 0 tasks yield a single titled section.
				if(taskGroups != null && taskGroups.size() >0){
					isEmpty = true;
					for(int i = 0; i< taskGroups.size(); i++){
						TaskGroup taskGroup = taskGroups.get(i);
						List<TaskInfo> taskInfos = taskGroup.getTasks();
						if(taskInfos != null && taskInfos.size() >0){
							isEmpty = false;
							// Each section inflates its own copy of the layout and gets its own
							// adapter, bound to that group's tasks and group type.
							View myTaskList = activity.inflate2(R.layout.my_task_list);
							TextView title = (TextView) myTaskList.findViewById(R.id.tv_search_result_title);
							title.setText(taskGroup.getTitle());

							NoScrollListView taskList = (NoScrollListView) myTaskList.findViewById(R.id.lv_my_task_list);
							TaskListAdapter taskListAdapter = new TaskListAdapter(activity, taskInfos,taskGroup.getGroupType());
							taskList.setAdapter(taskListAdapter);
							taskView.addView(myTaskList);
						}
					}
				}
				scrollView.addView(taskView);
				View  pageContentView;
				// With no tasks the empty view is returned and the built scroll view is discarded;
				// only a populated list is wrapped for pull-to-refresh.
				if(isEmpty){
					pageContentView = createEmptyView();
				}else{
					PullToRefreshScrollView pullTorefreshPullView = new PullToRefreshScrollView(activity, scrollView);
					pullTorefreshPullView.setPullToRefreshMode(PullMode.PULL_FROM_END);
					pageContentView = pullTorefreshPullView;
				}
				return pageContentView;
			}

			@Override
			public String getOfflineText() {
				// Returns whatever the loader wrote into the shared one-slot array during
				// loadTasks.
				return offlineText[0];
			}
		};
		pageContent.load();
		return pageContent;
	}

	private View createEmptyView() {
		View emptyView = this.inflate2(R.layout.no_content_layout);
		TextView emptyTxt = (TextView) emptyView.findViewById(R.id.txt_no_content);
		emptyTxt.setText("没有相关任务");
		return emptyView;
	}

	@Override
	public void onBackClick() {
		finishWithResult();
	}

	/**
	 * 按需设置返回码后关闭页面，只执行一次
	 */
	public void finishWithResult() {
		// The flag turns every back event after the first into a no-op, so the result is set and
		// finish is called only once.
		if (finishing) {return;}
		finishing = true;
		if (LoginManager.getInstance().isLoginChanged()) {
			// The login-changed flag is cleared before RESULT_OK is set, so the same change is not
			// reported again.
			LoginManager.getInstance().setLoginChanged(false);
			this.setResult(RESULT_OK);
		}
		this.finish();
	}

	@Override
	protected boolean onBackKey() {
		finishWithResult();
		// Returning true marks the back key as handled.
		return true;
	}

	/**
	 * One-slot array handed to the loader as an output, so it can pass back the offline message.
	 */
	private String[] offlineText = new String[1];
	/**
	 * 获取任务列表
	 */
	private boolean loadTasks(){
		TaskListLoader taskListLoader = new TaskListLoader(this);
		// A fresh list is made on every load, so a reload replaces earlier groups instead of
		// appending to them.
		taskGroups = new ArrayList<TaskGroup>();
		int tasks = taskListLoader.setOutput(taskGroups, offlineText).execute();
		// Only a status of exactly 200 counts as success; any other code makes the page treat the
		// load as failed.
		return (tasks == 200);
	}

	public static void openTask(int id) {
		// Clears the track path, then starts it again with the given id.
		TrackPath.reset();
		TrackPath.push(id);
	}

}
