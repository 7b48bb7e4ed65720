package com.aldevio.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.R;

import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.ApiClient;
import unnamed.AppPreferences;
import unnamed.BitmapCallback;
import unnamed.LogoutRunnable;
import unnamed.RegisterValidator;
import unnamed.TaskQueue;
import unnamed.UserAccount;

/**
 * 我的资料: the logged-in user's avatar, login name and display name, the entry to change the
 * login name while the account allows it, and logout. The avatar, once loaded, is also handed to
 * the callback registered with addMaterial.
 */
public class UcMyMaterialActivity extends UcBaseActivity implements View.OnClickListener {

	/**
	 * Static and single: addMaterial replaces any earlier callback. It stays registered after this
	 * screen closes, until removeMaterial.
	 */
	private static BitmapCallback materialCallback;

	private ImageView headImage;
	private TextView loginNameView;
	private TextView displayNameView;
	private View renameLayout;

	public static void addMaterial(BitmapCallback callback) {
		materialCallback = callback;
	}

	/**
	 * Removes the callback; null removes whichever is registered.
	 */
	public static void removeMaterial(BitmapCallback callback) {
		// A remove with another callback leaves the registered one in place, so an older owner
		// cannot drop a newer one.
		if (callback == null || callback == materialCallback) {
			materialCallback = null;
		}
	}

	@Override
	public View createContentView() {
		View view = View.inflate(this, R.layout.uc_my_material, null);
		headImage = (ImageView) view.findViewById(R.id.material_head);
		loginNameView = (TextView) view.findViewById(R.id.material_login_name);
		displayNameView = (TextView) view.findViewById(R.id.material_display_name);
		renameLayout = view.findViewById(R.id.material_rename_layout);
		renameLayout.setOnClickListener(this);
		view.findViewById(R.id.material_logout).setOnClickListener(this);
		// The avatar loads once per content view, while the names are refreshed on each onResume.
		loadAvatar();
		return view;
	}

	@Override
	public ActionBarView createActionBar() {
		ActionBarLayout actionBar = new ActionBarLayout(this);
		actionBar.setTitle(getString(R.string.material_title));
		return actionBar;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shown again on every return, so a changed login name appears at once.
		UserAccount account = UserAccount.get(this);
		loginNameView.setText(account.getLoginName());
		displayNameView.setText(account.getDisplayName());
		// The rename row shows only when the account allows it and its login type is 0.
		renameLayout.setVisibility(account.isRenameAllowed() && account.getLoginType() == 0 ? View.VISIBLE : View.GONE);
	}

	private void loadAvatar() {
		final String url = AppPreferences.getInstance(this).getAvatarUrl();
		// With no URL the head keeps its layout image and the callback is never called.
		if (url == null || url.length() == 0) {
			return;
		}
		TaskQueue.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the task queue: the local copy first, the download only when there is
				// none. If both are null, nothing changes.
				Bitmap avatar = ApiClient.loadLocalBitmap(url);
				if (avatar == null) {
					avatar = ApiClient.downloadImage(url);
				}
				if (avatar != null) {
					final Bitmap bitmap = avatar;
					// Views are touched on the UI thread. The head shows a rounded copy, while the
					// callback gets the bitmap as loaded.
					post(new Runnable() {
						@Override
						public void run() {
							headImage.setImageBitmap(RegisterValidator.toRoundBitmap(bitmap));
							if (materialCallback != null) {
								materialCallback.onBitmapLoaded(bitmap);
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.material_rename_layout:
			startActivity(new Intent(this, UCResetNameActivity.class));
			break;
		case R.id.material_logout:
			showProgress(0);
			// The name and sid are read at the time of the click.
			TaskQueue.execute(new LogoutRunnable(this, UserAccount.get(this).getLoginName(),
					AppPreferences.getInstance(this).getSid()));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
