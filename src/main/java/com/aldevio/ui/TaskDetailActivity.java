/*
 * Shows one task's details in a panel that slides up from the bottom of the screen and slides back
 * down to close. onCreate builds the view tree, registers for task changes, reads the task from
 * the intent, binds it and plays the enter animation. Scroll callbacks from the SlidingContainer
 * fade the dimmed backdrop, the action bar and the down arrow. The operate button hands the task
 * to UserTaskManager, and change notifications for the same task id rebind the views through a
 * posted runnable. Every close path goes through exitWithAnimation, which finishes the activity
 * when its slide-out ends.
 */
package com.aldevio.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.TaskInfo;
import com.aldevio.ui.widget.UILImageView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import unnamed.UserTaskManager;
import unnamed.TouchScrollView;
import unnamed.SlidingContainer;
import unnamed.DisplayOptions;

public class TaskDetailActivity extends MarketBaseActivity implements View.OnClickListener, UserTaskManager.OnTaskChangedListener, SlidingContainer.OnScrollChangedListener{
	
	private MarketBaseActivity activity;
	private TaskInfo taskInfo;
	/**
	 * Read from the TASKTYPE extra, default 0; the value 1 changes which label the operate button
	 * gets in several states.
	 */
	private int taskType ;
	/**
	 * Full display height in pixels, used as the off-screen translationY for both the enter and
	 * the exit slide.
	 */
	private int screenHeight;
	
	private RelativeLayout actionBarLayout;
	protected RelativeLayout rootLayout;
	
	private UILImageView iconView;
	private TextView nameView ;
	private TextView prizeView;
	private TextView operateButton;
	
	private TextView contentView;
	private TextView demandView;
	private TextView conditionView;
	SlidingContainer slidingContainer;
	RelativeLayout arrowLayout;
	
	/**
	 * State the task had when the operate button was last pressed; onTaskChanged uses it to roll
	 * back a state of 6.
	 */
	private int lastOperation ;
	/**
	 * Set while the exit animation runs so back presses, header taps and close requests during the
	 * slide start no second animation.
	 */
	private boolean isClosing = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = this;
		super.onCreate(savedInstanceState);
		// Builds the whole layout; it must run before loadIntentData, because a missing task calls
		// exitWithAnimation, which needs slidingContainer and arrowLayout to exist.
		handleBackPressed();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight=dm.heightPixels;
		
		// Registered even if loading fails; onDestroy removes it, and onTaskChanged ignores calls
		// while no task is set.
		UserTaskManager.getInstance().addTaskListener(this);
		// On failure, loadIntentData has already started the exit slide, so neither binding nor
		// the enter animation runs.
		if(loadIntentData()){
			bindTaskInfo(taskInfo);
			slideToUp(300); //打开进入动画
		}

	}
	
	@Override
	protected void onDestroy() {
		UserTaskManager.getInstance().removeTaskListener(this);
		super.onDestroy();
	}
	
	public void handleBackPressed() {		//初始化整个界面的父容器
		rootLayout = new RelativeLayout(activity);
		// The sliding content is added to rootLayout before the action bar and arrow, so those two
		// are drawn on top of it.
		createContentView();				//初始化内容区域，并将其放入父容器
		initActionBarLayout();				//初始化标题栏
		setContentView(rootLayout);	
	}

	public void initActionBarLayout() {		//为标题栏设置父容器
		actionBarLayout = new RelativeLayout(activity);
		arrowLayout = new RelativeLayout(activity);
		ImageView backButton = new ImageView(activity);
		backButton.setImageResource(R.drawable.arrow_down_white);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		arrowLayout.addView(backButton, layoutParams);
		// The arrow starts invisible; updateArrowAlpha fades it in as the panel is scrolled up,
		// and exitWithAnimation hides it again.
		arrowLayout.setAlpha(0.0F);

		RelativeLayout.LayoutParams actionBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, loadDimensionPixelSize(R.dimen.task_detail_action_bar_height));
		RelativeLayout.LayoutParams actionBarLayoutParamsContainer = null;
		// isActionBarOverlay always returns true here, so only useStatusBarPadding decides; with
		// padding, a 48 px bar and a 24 px status bar give a 72 px background strip and a 48 px
		// arrow area offset 24 px down.
		if (useStatusBarPadding() && isActionBarOverlay()) {
			int statusBarHeight = activity.getStatusBarHeight();
			actionBarLayoutParamsContainer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, loadDimensionPixelSize(R.dimen.task_detail_action_bar_height) + statusBarHeight);
			actionBarLayoutParams.setMargins(0, statusBarHeight, 0, 0);
		} else {
			actionBarLayoutParamsContainer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, loadDimensionPixelSize(R.dimen.task_detail_action_bar_height));
		}
		rootLayout.addView(actionBarLayout, actionBarLayoutParamsContainer);
	
		// The arrow layer reuses the bar-sized params, so it covers the bar area below the status
		// bar, not the status bar itself.
		rootLayout.addView(arrowLayout, actionBarLayoutParams);
	}
    
	@Override
	public boolean isActionBarOverlay() {
		return true;
	}
	
	public View createContentView() {
		// The task card reuses the list item layout; its rotate icon is hidden below because it
		// has no use on this page.
		View scollView = activity.inflate2(R.layout.my_task_list_item);
		scollView.setBackgroundColor(getLocalizedColor(R.color.bg_page));
		
		iconView = (UILImageView) scollView.findViewById(R.id.iv_task_icon);
		ImageView roateView = (ImageView) scollView.findViewById(R.id.iv_rotate);
		roateView.setVisibility(View.GONE);
		nameView = (TextView) scollView.findViewById(R.id.tv_task_name);
		prizeView = (TextView) scollView.findViewById(R.id.tv_task_prize);
		operateButton = (TextView) scollView.findViewById(R.id.btn_operate);
		operateButton.setOnClickListener(this);
		
		View contentView = activity.inflate2(R.layout.task_detail_content);
		this.contentView = (TextView) contentView.findViewById(R.id.tv_task_content);
		this.demandView = (TextView) contentView.findViewById(R.id.tv_task_demand);
		this.conditionView = (TextView) contentView.findViewById(R.id.tv_task_condition);
		
		slidingContainer = new SlidingContainer(activity);
		// A transparent 200 dp spacer above the card; it is the container's top view, its height
		// is the range for fading in the action bar, and tapping it closes the page.
		View headerView = new View(activity);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitWithAnimation();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(200));
		slidingContainer.addView(headerView, params);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		slidingContainer.addView(scollView, params);

		// The text content scrolls inside a TouchScrollView that hands touch interception to the
		// container, so dragging can move the whole panel as well as the text.
		TouchScrollView view = new TouchScrollView(activity);
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		view.setVerticalScrollBarEnabled(false);
		view.setTouchInterceptionViewGroup(slidingContainer);
		view.addView(contentView);

		view.setBackgroundColor(getLocalizedColor(R.color.bg_page));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		slidingContainer.addView(view, params);
		slidingContainer.setTopView(headerView);
		slidingContainer.setCurrentScrollView(view);
		slidingContainer.setOnScrollChangedListener(this);

		// The top margin equals the full height of the action bar strip built in
		// initActionBarLayout, including the status bar when padding is used.
		if (useStatusBarPadding() && isActionBarOverlay()) {
			int statusBarHeight = getStatusBarHeight();
			slidingContainer.setTopMargin(statusBarHeight + loadDimensionPixelSize(R.dimen.task_detail_action_bar_height));
		} else {
			slidingContainer.setTopMargin(loadDimensionPixelSize(R.dimen.task_detail_action_bar_height));
		}
		slidingContainer.setScrollHeader(scollView);
		rootLayout.addView(slidingContainer);
		return slidingContainer;
	}
	
	private boolean loadIntentData() {
		Intent intent = getIntent();
		if (null != intent) {
			taskType = intent.getIntExtra("TASKTYPE", 0);
			taskInfo = intent.getParcelableExtra("TASKINFO");
			
		}
		// A missing intent or a missing TASKINFO extra both end here.
		if (null == taskInfo) {
			exitWithAnimation();
			return false;
		}
		return true;
	}

	public void bindTaskInfo(TaskInfo taskInfo) {	//绑定view和model
		this.taskInfo = taskInfo;
		
		DisplayOptions defaultIconOptions = new DisplayOptions().loadingImage(R.drawable.ic_app_default2).failureImage(R.drawable.ic_app_default2);
		iconView.loadImageWithOptions(this.taskInfo.getTaskIconUrl(), defaultIconOptions);
		prizeView.setText(Html.fromHtml(String.format("奖品:<font color=\"#ffa901\">%s</font>", this.taskInfo.getPrize())));
		
		// Progress is appended only when showFlag and state are both 1; a task named A at 40 shows
		// A(完成40%).
		if (this.taskInfo.getShowFlag()==1 && this.taskInfo.getState()==1 ) {
			nameView.setText(this.taskInfo.getName()+"(完成"+this.taskInfo.getProgress()+"%)");
		} else {
			nameView.setText(this.taskInfo.getName());
		}
		// Active buttons use color C4 with the reply background, inactive ones C2 with the gray
		// hollow background; states 4 and 5 and any state not listed pick only their label from
		// taskType.
		if (this.taskInfo.getState() == 0) {
			operateButton.setText(R.string.task_apply);
			operateButton.setTextColor(activity.getLocalizedColor(R.color.color_C4));
			operateButton.setBackgroundResource(R.drawable.btn_bg_reply);
		} else if (this.taskInfo.getState() == 1) {
			// In state 1, taskType 1 shows the get label in the inactive style; any other type
			// offers abandon in the active style.
			if (taskType == 1) {
				operateButton.setText(R.string.task_get);
				operateButton.setTextColor(activity.getLocalizedColor(R.color.color_C2));
				operateButton.setBackgroundResource(R.drawable.btn_bg_gray_hollow);
			} else {
				operateButton.setText(R.string.task_abandon);	
				operateButton.setTextColor(activity.getLocalizedColor(R.color.color_C4));
				operateButton.setBackgroundResource(R.drawable.btn_bg_reply);
			}
		} else if (this.taskInfo.getState() == 2) {
			operateButton.setText(R.string.task_get);
			operateButton.setTextColor(activity.getLocalizedColor(R.color.color_C4));
			operateButton.setBackgroundResource(R.drawable.btn_bg_reply);
		} else if (this.taskInfo.getState() == 3) {
			operateButton.setText(R.string.task_already_get);
			operateButton.setTextColor(activity.getLocalizedColor(R.color.color_C2));
			operateButton.setBackgroundResource(R.drawable.btn_bg_gray_hollow);
		} else if (this.taskInfo.getState() == 4) {
			operateButton.setTextColor(activity.getLocalizedColor(R.color.color_C2));
			operateButton.setBackgroundResource(R.drawable.btn_bg_gray_hollow);
			if (taskType==1) {
				operateButton.setText(R.string.task_get);
			} else {
				operateButton.setText(R.string.task_apply);
			}
		} else if (this.taskInfo.getState() == 5){
			operateButton.setTextColor(activity.getLocalizedColor(R.color.color_C2));
			operateButton.setBackgroundResource(R.drawable.btn_bg_gray_hollow);
			if (taskType==1) {
				operateButton.setText(R.string.task_get);
			} else {
				operateButton.setText(R.string.task_apply);
			}
		} else {
			operateButton.setTextColor(activity.getLocalizedColor(R.color.color_C4));
			operateButton.setBackgroundResource(R.drawable.btn_bg_reply);
			if (taskType==1) {
				operateButton.setText(R.string.task_get);
			} else {
				operateButton.setText(R.string.task_apply);
			}	
		}
		// Content, demand and condition are stored as HTML and rendered through Html.fromHtml.
		contentView.setText(Html.fromHtml(taskInfo.getContent()));
		demandView.setText(Html.fromHtml(taskInfo.getDemand()));
		conditionView.setText(Html.fromHtml(taskInfo.getCondition()));
	}
    
	@Override
	protected boolean onBackAction() {
		// Back routes through the slide-out animation rather than closing at once.
		exitWithAnimation();
		return true;
	}

	@Override
	public void onClick(View view) {
		if (view == operateButton) {
			// Saved before the request so a later state of 6 can be rolled back according to what
			// was pressed.
			lastOperation = taskInfo.getState();
			UserTaskManager.getInstance().operateTask(taskInfo, taskType, activity);
		}
	}

	@Override
    public void onScrollChanged(int dis, int y) {
		int range ;
        // Only positive y (panel pushed up) fades the action bar, measured against the spacer
        // height; otherwise the backdrop fade uses the content height.
        if (y > 0) {
        	range = slidingContainer.getTopViewHeight();
        	updateActionBarColor(y, range);
        	
        } else {
        	range = slidingContainer.getContentViewHeight();
        }
        updateRootColor(Math.abs(y), range);
    }
	
	@Override
	public void onRequestClose() {
		exitWithAnimation();
	}

	//向下滑出并关闭页面
	public void exitWithAnimation(){
		if(!isClosing){
			isClosing = true;
			arrowLayout.setAlpha(0.0F);
			// Slides the panel from its place down by one screen height over 800 ms, then finishes
			// the activity.
			ObjectAnimator animator = ObjectAnimator.ofFloat(slidingContainer, "translationY", new float[] { 0, screenHeight });
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float h = (Float)animation.getAnimatedValue();
					// The backdrop fades by how far the panel has moved; with a 1000 px content
					// height it is fully clear once the panel is 1000 px down.
					int range = slidingContainer.getContentViewHeight();
					updateRootColor((int)h, range);
				}
			});
			animator.setDuration(800L);
			animator.addListener(new AnimatorListenerAdapter()  {
				@Override
				public void onAnimationEnd(Animator animation) {
					isClosing = false;
					finish();
				}
			});
			animator.start();
		}

	}
	
	//向上滑入的打开动画
	private void slideToUp(int duration) {
		// The reverse of the exit slide: from one screen height below to 0, so the backdrop
		// darkens to alpha 200 as the panel arrives.
		ObjectAnimator animator = ObjectAnimator.ofFloat(slidingContainer, "translationY", new float[] { screenHeight, 0 });
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float h = (Float)animation.getAnimatedValue();
				int range = slidingContainer.getContentViewHeight();
				updateRootColor((int)h, range);
			}
		});
		animator.setDuration(duration);
		animator.start();
		
	}

	/**
	 * Backdrop alpha runs linearly from 200 at dis 0 to 0 at dis range and beyond, using integer
	 * division; a range of 0 falls into the first two branches, so it never divides by zero.
	 */
	private void updateRootColor(int dis, int range) {
		int color = getLocalizedColor(R.color.me_topview_bg);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		int afterColor;
		
		if (dis <= 0) {
			afterColor =  Color.argb(200, red, green, blue);
		} else if (dis >= range) {
			afterColor =  Color.argb(0, red, green, blue);
		} else {
			afterColor =  Color.argb(200 - (200 * dis) / range, red, green, blue);
		}
		
		if(rootLayout!=null){
			rootLayout.setBackgroundColor(afterColor);
		}
	}
	
	/**
	 * Action bar alpha runs from 0 at dis 0 to 255 at range, and the arrow fades with it; as in
	 * updateRootColor, range 0 never reaches the division.
	 */
	private void updateActionBarColor(int dis, int range){
		
		updateArrowAlpha(dis, range);
		int color = getLocalizedColor(R.color.action_bar_color);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		int afterColor;
		if (dis <= 0) {
			afterColor = Color.argb(0, red, green, blue);
		}
		else if(dis >= range){
			afterColor = Color.argb(255, red, green, blue);
		}
		else{
			afterColor = Color.argb((dis * 255) / range, red, green, blue);
		}
		if(actionBarLayout!=null){
			actionBarLayout.setBackgroundColor(afterColor);
		}
	}
	
    
    private void updateArrowAlpha(int dis, int range){
		float alpha =0.0f;
		if (dis <= 0) {
			alpha =  0.0f;
		} else if (dis >= range) {
			alpha =  1.0f;
		} else {
			alpha = (float)dis/range;
		}
		if(arrowLayout!=null){
			arrowLayout.setAlpha(alpha);
		}
	}
	
	
	@Override
	protected int initInflater() {
		return 42991616;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {	
	}

	@Override
	public void onTaskChanged(final TaskInfo taskInfo) {
		// Changes to other tasks are ignored; the incoming object is changed in place and becomes
		// the bound task.
		if (TaskDetailActivity.this.taskInfo != null && TaskDetailActivity.this.taskInfo.getId() == taskInfo.getId()) {
			//状态为6时按上次的操作回滚状态
			if (taskInfo.getState() == 6) {
				// Pressing in state 0 rolls back to 1, in state 2 to 3, in state 1 to 0; any other
				// last state leaves 6, which bindTaskInfo shows through its final branch.
				if (lastOperation == 0) {
					taskInfo.setState(1);
				} else if (lastOperation == 2) {
					taskInfo.setState(3);
				} else if (lastOperation == 1){
					taskInfo.setState(0);
				}
			} 
			// The rebind touches views, so it is posted instead of run inside the listener call.
			activity.post(new Runnable() {	
				@Override
				public void run() {
					bindTaskInfo(taskInfo);
				}
			});
		}
	}
}
