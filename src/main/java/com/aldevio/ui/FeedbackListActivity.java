/*
 * Lists feedback and comment messages in a web page backed by FeedbackStore. The activity listens
 * to the store from onCreate to onDestroy. When a load completes, it marks the last opened message
 * read and reloads the page. The page's script uses the bridge to get all messages, ask read
 * state, delete a message and open FeedbackDetailActivity. Action items open the commit screen or
 * the help page.
 */
package com.aldevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.aldevio.R;
import com.aldevio.model.FeedbackInfo;

import java.util.List;

import org.json.JSONObject;

import unnamed.ActionBarView;
import unnamed.ActionListener;
import unnamed.DisplayItem;
import unnamed.Logger;
import unnamed.BaseJavaScriptInterface;
import unnamed.FeedbackStore;
import unnamed.FeedbackReadProtocol;
import unnamed.ServerConfig;

public class FeedbackListActivity extends WebPageBaseActivity implements
		FeedbackStore.Listener, ActionListener {

	/**
	 * These ids are compared only in this activity's onActionItemClick.
	 */
	private static final int ACTION_ID_HELP = 2;
	private static final int ACTION_ID_FEEDBACK = 1;	
	/**
	 * Set from EXTRA_REQUEST_PROTOCOL, which FeedbackCommitActivity passes as true after a
	 * successful submit.
	 */
	private boolean requestProtocol = false;
	/**
	 * The id last opened through inDetail. It stays 0 until a message is opened.
	 */
	private int msgId;

	@Override
	public ActionBarView createActionBar() {
		ActionBarView actionBar = super.createActionBar();
		actionBar.addItem(ACTION_ID_FEEDBACK,
				Integer.valueOf(R.drawable.btn_edit_selector), null);
		actionBar.addItem(ACTION_ID_HELP,
				Integer.valueOf(R.drawable.ic_ab_help), null);
		return actionBar;
	}
	
	@Override
	protected String getPageUrl()
	{
		return ServerConfig.getInstance(this).getFeedbackListUrl();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Removed again in onDestroy, so each registration is paired with a removal.
		FeedbackStore.getInstance(this).addListener(
				(FeedbackStore.Listener) (this));
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onLoadComplete() {
		// Linear search comparing ids as strings; only the first match is marked read. The page is
		// reloaded whether or not a match was found or the list was null.
		List<FeedbackInfo> messages = FeedbackStore.getInstance(this).getMessages();
		if(messages != null)
		{
			for(int i = 0;i < messages.size();i ++)
			{
				if(messages.get(i).getFeedbackId().equals(msgId+""))
				{
					FeedbackStore.getInstance(this).markRead(messages.get(i));
					break;
				}
			}
		}
		reloadPage();
	}
	
	@Override
	public boolean isCacheEnabled() {
		return false;
	}

	@Override
	protected byte[] getPostData()
	{
		return null;
	}

	@Override
	protected boolean loadData()
	{
		// Set when this screen is opened right after a submit, so that the store is loaded again
		// from the server before the page loads.
		if(requestProtocol) {
			// 更新读取过的数据
			synchronized (FeedbackStore.LOCK) {
				FeedbackStore store = FeedbackStore.getInstance(this);
				// The loaded flag is lowered for the whole reload, under the same lock that
				// FeedbackDetailActivity uses.
				store.setLoaded(false);
				new FeedbackReadProtocol(this).setInput(store.getMessages()).execute();
				store.setLoaded(true);
			}
		}
		return true;
	}
	
	@Override
	protected String getPageTitle()
	{
		return getString(R.string.feedback);
	}

	@Override
	protected void onPageFinished(String url)
	{
		// The read protocol runs only when the store holds at least one message.
		if(FeedbackStore.getInstance(this).getMessageCount() > 0)
		{
			FeedbackReadProtocol feedbackProtocol = new FeedbackReadProtocol(this);
			feedbackProtocol.setInput(
					new Object[] { FeedbackStore.getInstance(this).getMessages() }).execute();
		}
	}

	@Override
	protected void initData() {
		requestProtocol = getIntent().getBooleanExtra("EXTRA_REQUEST_PROTOCOL", false);
	}
	
	@Override
	protected View createBottomView() {
		return null;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		FeedbackStore.getInstance(this).removeListener(this);
	}

	public void onCloseRequested() {
		finish();
	}
	
	@Override
	protected BaseJavaScriptInterface createJavaScriptInterface() {
		return new JavaScriptInterface(this);
	}

	class JavaScriptInterface extends BaseJavaScriptInterface {

		public JavaScriptInterface(ActionBarActivity activity) {
			super(activity);
		}

		@JavascriptInterface
		// 提供网页加载所有的反馈消息的msgid和数据（detail）的json数据。
		public String getAllMessage() {
			// The store's string is parsed as a JSONObject and written back out. Any exception is
			// logged and replaced by an empty result for the page.
			String strAllDetail = FeedbackStore.getInstance(FeedbackListActivity.this)
					.getAllMessages();
			JSONObject json;
			try {
				json = new JSONObject(strAllDetail);
				strAllDetail = json.toString();

			} catch (Exception e) {
				Logger.error(e);
				strAllDetail = "";
			}
			return strAllDetail;
		}

		@JavascriptInterface
		// type=2表示Feedback的消息列表点击后跳转到Feedback的消息详情,type=1表示点击的是评论的消息列表,跳转到评论消息详情。
		public void inDetail(int type, int message) {
			// Recorded before the detail screen starts, so onLoadComplete knows which message to
			// mark read.
			msgId = message;
			Intent intent = new Intent(FeedbackListActivity.this,
					FeedbackDetailActivity.class);
			intent.putExtra("EXTRA_MSGID", message);
			intent.putExtra("EXTRA_TYPE", type);
			startActivity(intent);
		}

		@JavascriptInterface
		public void deleteMessage(int type, String messageId) {
			// 从本地对象数组删除msgID
			FeedbackInfo feedbackInfo = new FeedbackInfo();
			feedbackInfo.setFeedbackId(messageId);
			FeedbackStore.getInstance(FeedbackListActivity.this).deleteMessage(feedbackInfo);
		}

		@JavascriptInterface
		public int isReaded(int type, String messageId)
		{
			// The page gets 1 for read and 0 for unread.
			return FeedbackStore.getInstance(FeedbackListActivity.this).isRead(messageId) ? 1 : 0;
		}

	}
	@Override
	protected int getPageId() {
		return 62914560;
	}

	@Override
	public void onActionItemClick(View view)
	{
		DisplayItem actionBarItem = (DisplayItem)view.getTag();
		if(actionBarItem.getId() == ACTION_ID_FEEDBACK)
		{
			Intent submitIntent = new Intent(this,FeedbackCommitActivity.class);
			startActivity(submitIntent);
		}
		else if(actionBarItem.getId() == ACTION_ID_HELP)
		{
			Intent helpIntent = new Intent(this,FeedbackHelpActivity.class);
			startActivity(helpIntent);
		}

	}

}
