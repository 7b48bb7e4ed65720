/*
 * Shows one feedback or comment thread in a web page, with a native reply bar under it. initData
 * reads the message id and type and marks that message read in FeedbackStore. loadData fetches the
 * thread JSON into detailJson, which the page reads back through getDetail. A reply is sent on a
 * background thread; on success it is appended to the cached JSON and the page is asked to
 * refresh. After each page load the store's messages are fetched again under FeedbackStore.LOCK.
 */
package com.aldevio.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;
import com.aldevio.model.FeedbackInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionBarView;
import unnamed.ActionListener;
import unnamed.DisplayItem;
import unnamed.PageTracker;
import unnamed.ThreadUtils;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.BaseJavaScriptInterface;
import unnamed.FeedbackStore;
import unnamed.TaskExecutor;
import unnamed.FeedbackDetailProtocol;
import unnamed.FeedbackReadProtocol;
import unnamed.FeedbackReplyProtocol;
import unnamed.ServerConfig;

public class FeedbackDetailActivity extends WebPageBaseActivity implements ActionListener, View.OnClickListener
{

	private static final int CODE_OK = 200;
	private static final int ACTION_ID_HELP = 1;
	/**
	 * From EXTRA_TYPE, default 2. Value 2 selects the feedback title; any other value selects the
	 * comments title.
	 */
	private int type;
	//原始数据
	private StringBuilder detailJson;
	private TextView sendButton;
	private EditText replyEdit;
	/**
	 * From EXTRA_MSGID, default 0. Turned into a string (15 becomes "15") wherever a FeedbackInfo
	 * id is needed.
	 */
	private int msgId;

	@Override
	protected void onResume()
	{
		super.onResume();
		// Page tracking start and end are both gated on the same page id check, so
		// they stay paired.
		if(getPageId() > 0)
		{
			PageTracker.getInstance().onPageStart(getPageId(), this);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if(getPageId() > 0)
		{
			PageTracker.getInstance().onPageEnd();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public ActionBarView createActionBar() {
		ActionBarView actionBar = super.createActionBar();
		actionBar.addItem(ACTION_ID_HELP, Integer.valueOf(R.drawable.ic_ab_help), null);
		return actionBar;
	}
	
	@Override
	protected void initData()
	{

		msgId = getIntent().getIntExtra("EXTRA_MSGID", 0);
		type = getIntent().getIntExtra("EXTRA_TYPE", 2);
		detailJson = new StringBuilder();

		Logger.info("mMsgId " + msgId + ", type = " +  type);

		// This FeedbackInfo only carries the id and type, so the store can tell which message to
		// mark read.
		FeedbackInfo feedbackInfo = new FeedbackInfo();
		feedbackInfo.setFeedbackId("" + msgId);
		feedbackInfo.setType(type);
		FeedbackStore.getInstance(this).markRead(feedbackInfo);
	}

	@Override
	protected String getPageUrl()
	{
		StringBuilder url = new StringBuilder();
		String baseUrl = ServerConfig.getInstance(this).getFeedbackDetailUrl();
		// The message id is not part of the URL; the page gets the thread through getDetail.
		// Example: a base without '?' gets "?type=2&firmware=19&version_code=100".
		url.append(baseUrl).append(baseUrl.indexOf("?") == -1 ? "?" : "&")
				.append("type=").append(type)
				.append("&firmware=").append(Build.VERSION.SDK_INT)
				.append("&version_code=").append(BBSApplication.getVersionCode());
		return url.toString();
	}

	@Override
	protected String getPageTitle()
	{
		return type == 2 ? getString(R.string.feedback_detail_title):getString(R.string.comments_detail_title);
	}
	
	@Override
	protected void onPageFinished(String url)
	{
		// After the page loads, the store's messages are loaded again from the server on a
		// background task; the loaded flag is lowered around the reload under FeedbackStore.LOCK.
		TaskExecutor.execute(new Runnable() 
		{
			@Override
			public void run() 
			{
				synchronized (FeedbackStore.LOCK)
				{
					FeedbackStore store = FeedbackStore.getInstance(FeedbackDetailActivity.this);
					store.setLoaded(false);
					new FeedbackReadProtocol(FeedbackDetailActivity.this).setInput(store.getMessages()).execute();
					store.setLoaded(true);
				}
			}
		});
	}
	
	@Override
	protected View createBottomView()
	{
		RelativeLayout buttomView = new RelativeLayout(this);
		buttomView.setBackgroundResource(R.drawable.bg_nav);
		buttomView.setPadding(dpToPx(10.0F), dpToPx(10.0F), dpToPx(10.0F), dpToPx(10.0F));

		sendButton = new TextView(this);
		// The id lets the edit field below use a LEFT_OF rule against this button, which sits at
		// the right edge.
		sendButton.setId(1);
		sendButton.setText(R.string.msg_send);
		sendButton.setTextColor(getLocalizedColorStateList(R.color.reply_post_color_selector));
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getLocalizedDimension(R.dimen.size_F3));
		sendButton.setOnClickListener(this);
		sendButton.setBackgroundDrawable(getLocalizedDrawable(R.drawable.btn_bg_reply));
		sendButton.setPadding(dpToPx(10.0F), 0, dpToPx(10.0F), 0);
		sendButton.setGravity(Gravity.CENTER);

		LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT,dpToPx(35.0F));
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttomView.addView(sendButton, buttonParams);

		replyEdit = new EditText(this);
		replyEdit.setBackgroundDrawable(getLocalizedDrawable(R.drawable.bg_detail_box));
		replyEdit.setHint(R.string.send_msg_hint);
		replyEdit.setHintTextColor(getLocalizedColor(R.color.input_tip_text));
		replyEdit.setTextColor(getLocalizedColor(R.color.input_text_color));
		replyEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getLocalizedDimension(R.dimen.size_F3));
		replyEdit.setPadding(dpToPx(5.0F), dpToPx(3.0F), dpToPx(5.0F), dpToPx(3.0F));
		replyEdit.setSingleLine();
		LayoutParams msgParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(35.0F));
		msgParams.addRule(RelativeLayout.LEFT_OF, sendButton.getId());
		msgParams.rightMargin = dpToPx(10.0F);
		msgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		msgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttomView.addView(replyEdit, msgParams);
		return buttomView;
	}
	
	@Override
	protected BaseJavaScriptInterface createJavaScriptInterface()
	{
		return new FeedbackDetailJavaInterface(this);
	}

	@Override
	public int getBottomViewHeight() 
	{
		return dpToPx(50.0F);
	}
	
	@Override
	public boolean isCacheEnabled() 
	{
		return false;
	}

	@Override
	public void onClick(View v) 
	{
		if (v == sendButton)
		{
			if (StringUtils.isEmpty(replyEdit.getText().toString()))
			{
				showToast(R.string.toast_feedback_empyt, Toast.LENGTH_SHORT);
				return;
			}
			// Disabling the button blocks a second send while one is in flight. Both result
			// branches re-enable it on the UI thread.
			sendButton.setEnabled(false);
			// 上传反馈
			ThreadUtils.runInBackground(new Runnable()
			{
				@Override
				public void run()
				{
					FeedbackInfo feedbackInfo = new FeedbackInfo();
					feedbackInfo.setFeedbackId("" + msgId);
					FeedbackReplyProtocol feedbackProtocol = new FeedbackReplyProtocol(FeedbackDetailActivity.this);
					// The reply text is read again on this background thread. execute fills
					// feedbackInfo with the server's answer, and only a 200 leads to the store
					// update.
					int code = feedbackProtocol.setInput(Integer.valueOf(msgId), replyEdit.getText().toString()).setOutput(feedbackInfo).execute();
					if (code == CODE_OK)
					{
						FeedbackStore.getInstance(FeedbackDetailActivity.this).updateMessage(feedbackInfo);
						Date date = new Date(System.currentTimeMillis());
						SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
						String sDateTime = format.format(date);
						JSONArray subJson;
						try
						{
							// The reply is added to the DATA array as a six-element row: text,
							// replier label, month/day hour:minute time, 0 and two empty strings.
							// If detailJson does not parse or has no DATA, the error is logged and
							// the cache stays as it was. The toast and refresh still happen.
							JSONObject allDetail = new JSONObject(detailJson.toString());
							JSONArray data = allDetail.getJSONArray("DATA");
							subJson = new JSONArray();
							subJson.put(replyEdit.getText().toString());       
							subJson.put(getLocalizedString(R.string.msg_replyer));
							subJson.put(sDateTime);
							subJson.put(0);
							subJson.put("");
							subJson.put("");
							data.put(subJson);
							// 刷新数据
							detailJson = new StringBuilder();
							detailJson.append(allDetail);
						} catch (JSONException e)
						{
							Logger.error(e);
						}
						post(new Runnable()
						{
							
							@Override
							public void run()
							{
								// 清空输入框
								replyEdit.setText("");
								sendButton.setEnabled(true);
							}
						});
						showToast(R.string.toast_feedback_commit_success,
								Toast.LENGTH_SHORT);
						// Asks the page to run its refresh function with the argument "2".
						callJavascript("refresh",new Object[]{"2"});
					} else
					{
						showToast(R.string.toast_feedback_commit_fail,
								Toast.LENGTH_SHORT);
						post(new Runnable()
						{
							
							@Override
							public void run()
							{
								sendButton.setEnabled(true);
								
							}
						});
					}				
				}
			});		
		}
	}
	
	@Override
	protected boolean loadData()
	{
		// The fetch blocks and writes its result into detailJson through setOutput. true is
		// returned whatever the fetch produced.
		FeedbackDetailProtocol detailProtocol = new FeedbackDetailProtocol(
				this);
		detailProtocol.setInput(new Object[] { Integer.valueOf(msgId) })
				.setOutput(detailJson).execute();
		return true;
	}

	@Override
	protected byte[] getPostData() {
		return null;
	}

	@Override
	protected int getPageId()
	{
		return 60817408;
	}

	@Override
	public void onActionItemClick(View view)
	{
		DisplayItem item = (DisplayItem)view.getTag();
		if(item.getId() == ACTION_ID_HELP)
		{
			Intent helpIntent = new Intent(this,FeedbackHelpActivity.class);
			startActivity(helpIntent);
		}
	}

	class FeedbackDetailJavaInterface extends BaseJavaScriptInterface {

		public FeedbackDetailJavaInterface(ActionBarActivity activity) {
			super(activity);
		}

		@JavascriptInterface
		public String getDetail(int type,int msgId)
		{
			// The arguments are only logged. The result is always this activity's cached
			// detailJson.
			Logger.info("type = "+type+" msgId = " + msgId);
			return detailJson.toString();
		}
	}
}
