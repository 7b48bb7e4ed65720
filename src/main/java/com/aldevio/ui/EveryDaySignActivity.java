/*
 * Builds the daily sign page. A LoadingPageView runs SignRequest, which fills a SignInfo, then
 * inflates the layout and shows the consecutive day count, time text, description and the list of
 * sign days. An error code fails the load, and HTTP 204 is reported as no content.
 */
package com.aldevio.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.recyclerview.BBSRecyclerView;
import com.aldevio.ui.widget.SignTypefaceSpan;

import java.net.HttpURLConnection;

import unnamed.ActionBarView;
import unnamed.ApiRequest;
import unnamed.BaseActivity2;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.LoadingPageView;
import unnamed.SignDayAdapter;
import unnamed.SignInfo;
import unnamed.SignRequest;

/**
 * 每日签到界面
 */
public class EveryDaySignActivity extends ActionBarActivity implements OnBackClickListener {
	
	/**
	 * Alias of this, set before super.onCreate so that it is non-null for any callback the base
	 * onCreate may invoke.
	 */
	private BaseActivity2 activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = this;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View createContentView() {
		LoadingPageView content = new LoadingPageView(this) {
			private SignInfo signInfo;

            @Override
			public boolean loadContent(View pageView) {
				signInfo = new SignInfo();
				SignRequest request = new SignRequest(activity);
				// Despite its name, signDays holds the request's response code, not a number of
				// days; hasContent reads it as well.
				signDays = request.setOutput(signInfo).execute();
				return !ApiRequest.isErrorCode(signDays);
			}
			
			@Override
			public boolean hasContent() {
				// A 204 response counts as a successful load with nothing to show.
				return signDays != HttpURLConnection.HTTP_NO_CONTENT;
			}

            int signDays;
			
			@Override
			public View createContentView() {
				View view = activity.inflate2(R.layout.every_day_sign_layout);
				final TextView signDayCount = (TextView) view.findViewById(R.id.tv_sign_day_count);
				// The day count sits between a fixed prefix and two trailing characters (a space
				// and the unit), so every span runs from length − 2 − count length to length − 2.
				// For the count text "7", the string has 9 characters and each span covers index 6
				// to 7, only the digit.
				SpannableString ss = new SpannableString("已连续签到 " + signInfo.getDayCountText() + " 天");
		        //设置签到天数字体样式
				ss.setSpan(new SignTypefaceSpan(activity, "fonts/brushsci.ttf"), ss.length()- 2 - signInfo.getDayCountText().length(), ss.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
				//字体颜色
				ss.setSpan(new ForegroundColorSpan(activity.getLocalizedColor(R.color.color_C8)), ss.length()-2 - signInfo.getDayCountText().length(), ss.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   
				//字体大小
				ss.setSpan(new AbsoluteSizeSpan(activity.dpToPx(40)), ss.length()- 2 - signInfo.getDayCountText().length(), ss.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				signDayCount.setText(ss);
				TextView signTime = (TextView) view.findViewById(R.id.tv_sign_time);
				signTime.setText(signInfo.getTimeText());
				TextView signDes =  (TextView) view.findViewById(R.id.tv_sign_des);
				signDes.setText(signInfo.getDescription());
				
				BBSRecyclerView listView = (BBSRecyclerView) view.findViewById(R.id.rv_sign_list);
				// The sign list from SignInfo goes straight to the adapter.
				listView.setAdapter(new SignDayAdapter(activity, signInfo.getSignList()));
				
				return view;
			}
		};
		content.load();
		return content;
	}
	
	@Override
	public ActionBarView createActionBar() {
		ActionBarLayout actionBarImpl = new ActionBarLayout(this);
		actionBarImpl.setTitle(R.string.every_day_sign_title);
		return actionBarImpl;
	}
	
	@Override
    protected int getPageId()
    {
        // Id of this page in the track path, a group id (the low 16 bits are zero), which
        // ActionBarActivity pushes on create.
        return 74448896;
    }

	@Override
	public void onBackClick() {
		finish();
	}
}
