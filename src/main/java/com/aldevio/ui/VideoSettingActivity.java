/*
 * Lets the user choose one of three video autoplay modes and toggle silent playback by default,
 * storing each choice in the VideoSettings instance as soon as a row is tapped. The icons are set
 * from the stored values when the views are built and updated after every change.
 */
package com.aldevio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldevio.R;

import unnamed.VideoSettings;
import unnamed.VideoPlayerController;
import unnamed.ActionBarLayout;
import unnamed.ActionBarView;

/**
 * 视频设置
 */
public class VideoSettingActivity extends ActionBarActivity implements View.OnClickListener {

	private ActionBarLayout actionBar;
	private View contentView;

	private VideoSettings videoSettings;

	private ImageView anyNetIcon;
	private ImageView wifiIcon;
	private ImageView noAutoIcon;
	private ImageView silenceIcon;
	
	private RelativeLayout anyNetLayout;
	private RelativeLayout wifiLayout;
	private RelativeLayout noAutoLayout;
	private RelativeLayout silenceLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		videoSettings = VideoSettings.getInstance(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getPageId() {
		return 0;
	}
	
	@Override
	public View createContentView() {
		contentView = inflate2(R.layout.video_settings_layout);
		initViews();
		return contentView;
	}
	
	private void initViews() {
		anyNetIcon = (ImageView) contentView.findViewById(R.id.img_auto_play_any_net);
		wifiIcon = (ImageView) contentView.findViewById(R.id.img_auto_play_only_wifi);
		noAutoIcon = (ImageView) contentView.findViewById(R.id.img_no_auto_play);
		silenceIcon = (ImageView) contentView.findViewById(R.id.img_default_silence_play);
		
		anyNetLayout = (RelativeLayout) contentView.findViewById(R.id.id_auto_play_any_net);
		wifiLayout = (RelativeLayout) contentView.findViewById(R.id.id_auto_play_only_wifi);
		noAutoLayout = (RelativeLayout) contentView.findViewById(R.id.id_no_auto_play);
		silenceLayout = (RelativeLayout) contentView.findViewById(R.id.id_default_silence_play);
		
		updateSelection(videoSettings.getAutoPlayType());
		silenceIcon.setSelected(videoSettings.isSilencePlay());
		anyNetLayout.setOnClickListener(this);
		wifiLayout.setOnClickListener(this);
		noAutoLayout.setOnClickListener(this);
		silenceLayout.setOnClickListener(this);
	}
	
	/**
	 * Works as a radio group: type 1 selects any network, 2 Wi-Fi only, and any other value,
	 * including 3, selects no autoplay.
	 */
	private void updateSelection(int type) {
		if(type == 1) {
			anyNetIcon.setSelected(true);
			wifiIcon.setSelected(false);
			noAutoIcon.setSelected(false);
		} else if (type == 2) {
			anyNetIcon.setSelected(false);
			wifiIcon.setSelected(true);
			noAutoIcon.setSelected(false);
		} else {
			anyNetIcon.setSelected(false);
			wifiIcon.setSelected(false);
			noAutoIcon.setSelected(true);
		}
	}

	@Override
	public ActionBarView createActionBar() {
		actionBar = new ActionBarLayout(this);
		actionBar.setTitle(getLocalizedString(R.string.video_setting));
		actionBar.setItemVisibility(-4, 8);
		actionBar.setItemVisibility(-1, 8);
		return actionBar;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_auto_play_any_net:
			// Each mode row writes the setting first and then redraws the three icons from that
			// same value.
			videoSettings.setAutoPlayType(1);
			updateSelection(1);
			break;
		case R.id.id_auto_play_only_wifi:
			videoSettings.setAutoPlayType(2);
			updateSelection(2);
			break;
		case R.id.id_no_auto_play:
			videoSettings.setAutoPlayType(3);
			updateSelection(3);
			break;
		case R.id.id_default_silence_play:
			// The silence flag is flipped and read back for the icon, and only this option calls
			// VideoPlayerController.refreshSettings.
			videoSettings.setSilencePlay(videoSettings.isSilencePlay() ? false: true);
			silenceIcon.setSelected(videoSettings.isSilencePlay());
			VideoPlayerController.refreshSettings();
			break;
		default:
			break;
		}
	}
}
