/*
 * Routes a URI from the launching intent to another screen, showing only a loading layout in the
 * meantime. Both onCreate and onNewIntent pass the intent's data string to handleUri. handleUri
 * reads the host and the shared "r" and "islogin" query parameters, picks a branch by host, and
 * then calls finish.
 */
package com.aldevio.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.CommonInfo;
import com.aldevio.ui.widget.MarketImageView;

import unnamed.Base64Utils;
import unnamed.Logger;
import unnamed.PostActions;
import unnamed.StringUtils;

public class AldevioUriHandlerActivity extends MarketBaseActivity{
	
	@Override
	protected int initInflater() {
		return 0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The content view is the loading layout that handleBackPressed builds. It is set before
		// handleUri runs.
		setContentView(handleBackPressed());
		handleUri(getIntent().getDataString());
	}
	
	/**
	 * Despite its name, this method only builds a view. It is a centered vertical LinearLayout
	 * holding the loading image, with a padded, horizontally centered tip text below it. Sizes
	 * come from dimension resources in pixels, and nothing is stored in fields.
	 */
	public View handleBackPressed() {
        MarketImageView imageView = new MarketImageView(this);
        imageView.setImageDrawable(getLocalizedDrawable(R.drawable.loading_list));

        TextView tipView = new TextView(this);
        int textPadding = getLocalizedDimension(R.dimen.loading_frame_text_tip_padding);
        tipView.setPadding(textPadding, 0, textPadding, 0);
        tipView.setGravity(Gravity.CENTER_HORIZONTAL);
        tipView.setTextColor(loadColor(R.color.loading_tips_color));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadDimensionPixelSize(R.dimen.loading_tips_size));
        tipView.setBackgroundDrawable(loadDrawable(R.drawable.bg_loading));
        tipView.setText("加载中...");

        LinearLayout loadingTip = new LinearLayout(this);
        loadingTip.setOrientation(LinearLayout.VERTICAL);
        loadingTip.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams loadImgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loadImgParams.gravity = Gravity.CENTER_HORIZONTAL;

        loadingTip.addView(imageView, loadImgParams);

        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is what separates the tip text from the image above it.
        tipParams.topMargin = loadDimensionPixelSize(R.dimen.tip_top_bottom);
        tipParams.gravity = Gravity.CENTER_HORIZONTAL;
        
        int loadTextMragin = getLocalizedDimension(R.dimen.loading_frame_text_tip_margin);
        tipParams.leftMargin = tipParams.rightMargin = loadTextMragin;
        loadingTip.addView(tipView, tipParams);

        return loadingTip;
    }
	
	@Override
	public void onDismiss(DialogInterface dialog) {

	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// A URI delivered to an already running instance is routed the same way as the first one.
		handleUri(intent.getDataString());
	}
	
	private void handleUri(String uriStr){
		if(TextUtils.isEmpty(uriStr)){
			finish();
		}
		try {
			Uri uri=Uri.parse(uriStr);
			Logger.info(" handlerUri:"+uri.toString());
			String host=uri.getHost();
			
			// Every branch passes "r" as the third argument of PostActions.launch. "islogin" is
			// true only for the exact string "1", so a missing value or a value such as "true"
			// means no login.
			String otherUri = uri.getQueryParameter("r");
			String islogin = uri.getQueryParameter("islogin");
			boolean isNeedLogin = false;
            if(!StringUtils.isEmpty(islogin))
            	isNeedLogin = islogin.equals("1");
			
			// Hosts are matched case-sensitively with the constant first. A null host matches no
			// branch, and the method simply finishes.
			if("openzhiyoo".equals(host)){
				PostActions.launch(this, null, otherUri, 0, isNeedLogin);
			}else if("details".equals(host)){
				String posturl=uri.getQueryParameter("posturl");
				// posturl holds Base64 text. It is decoded and turned into a String with the
				// platform default charset, then stored in a CommonInfo under "POST_INFO".
				byte[] decodePost=Base64Utils.decode(posturl);
				String posturl_str=new String(decodePost);
				Logger.info(" posturl:"+posturl_str);
				Intent intent=new Intent(this,PostDetailsActivity.class);
				CommonInfo commInfo = new CommonInfo();
				commInfo.setPostUrl(posturl_str);
				intent.putExtra("POST_INFO", commInfo);
				// If no main screen instance exists or it is finishing, the details intent goes
				// through PostActions.launch together with r and the login flag. Otherwise the
				// details screen is started directly.
				if(MainActivity.getInstance() == null || MainActivity.getInstance().isFinishing()){
					//主界面已销毁
					PostActions.launch(this, intent, otherUri, 0, isNeedLogin);
				}else{
					startActivity(intent);
				}
				
			}else if("openme".equals(host)){
				Intent intent=new Intent(this,UserCenterActivity.class);
				PostActions.launch(this, intent, otherUri, 0, isNeedLogin);
			}
			
		} catch (Exception e) {
			// A parse or decode failure is only logged. Control still reaches the finish call
			// below.
			Logger.error(e);
		}
		finish();
	}


}
