/*
 * Shows a picture from the "path" extra in a gesture view, decoded at a size scaled to the screen.
 * The user can rotate it in 90-degree steps. Save applies the view's rotation to the bitmap,
 * writes it to the image directory and returns the new path with RESULT_OK; cancel just closes.
 * Both actions recycle the bitmap after finish.
 */
package com.aldevio.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.gestureview.GestureImageView;
import com.aldevio.ui.widget.ImageEditText;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ActionBarView;
import unnamed.Logger;
import unnamed.StorageUtils;

public class ImageEditActivity extends ActionBarActivity implements View.OnClickListener {
	private GestureImageView gestureView;
	/**
	 * Owned by this activity. It is replaced by the rotated copy on save and recycled on save or
	 * cancel.
	 */
	private Bitmap bitmap;

	public boolean isActionBarOverlay() {
		return true;
	}

	@Override
	public View createContentView() {
		View view = inflate2(R.layout.image_edit);

		gestureView = (GestureImageView) view.findViewById(R.id.iv_gesture_view);
		try {
			Intent intent = getIntent();
			String picPath = intent.getStringExtra("path");
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			bitmap = decodeScaledBitmap(picPath, displayMetrics.widthPixels, displayMetrics.heightPixels);
			// finish() only schedules closing, so the buttons below are still wired and the view
			// is still returned.
			if (bitmap == null) {
				showToast("没有找到图片", Toast.LENGTH_SHORT);
				finish();
			} else
				gestureView.setImageBitmap(bitmap);
		} catch (Exception e) {
			showToast("没有找到图片", Toast.LENGTH_SHORT);
			finish();
		}

		TextView saveTV = (TextView) view.findViewById(R.id.gl_modify_avatar_save);
		TextView cancelTV = (TextView) view.findViewById(R.id.gl_modify_avatar_cancel);
		ImageView leftIV = (ImageView) view.findViewById(R.id.gl_modify_avatar_rotate_left);
		ImageView rightIV = (ImageView) view.findViewById(R.id.gl_modify_avatar_rotate_right);

		saveTV.setOnClickListener(this);
		cancelTV.setOnClickListener(this);
		leftIV.setOnClickListener(this);
		rightIV.setOnClickListener(this);
		return view;
	}

	private void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public Bitmap decodeScaledBitmap(String picPath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass only reads the image size; no pixels are decoded.
		BitmapFactory.decodeFile(picPath, options);

		// 图片实际的宽高
		int bmpHeight = options.outHeight;
		int bmpWidth = options.outWidth;

		int destWidth = width;
		int destHeight = bmpHeight;
		double scale = 0;
		// Example: a 4000x3000 image on a 1080x1920 screen gives scale 4000/1080 ≈ 3.70, so
		// inSampleSize is 3 + 1 = 4. If either side is smaller than the screen, scale stays 0 and
		// inSampleSize is 1, which keeps full size.
		if (bmpWidth >= width && bmpHeight >= height) {
			if (bmpWidth > bmpHeight) {
				scale = bmpWidth / (double) width;
				destHeight = (int) (bmpHeight / scale);
			} else {
				scale = bmpHeight / (double) height;
				destWidth = (int) (bmpWidth / scale);
			}
		} else {
			destWidth = bmpWidth;
		}

		BitmapFactory.Options newOptions = new BitmapFactory.Options();
		newOptions.inSampleSize = (int) scale + 1;
		newOptions.inJustDecodeBounds = false;
		newOptions.outWidth = destWidth;
		return BitmapFactory.decodeFile(picPath, newOptions);
	}

	public String saveBitmap(Bitmap bitmap) {
		String filePath = createImageFilePath();
		try {
			FileOutputStream fos;

			fos = new FileOutputStream(filePath);
			// Written as JPEG at quality 100. Any file error returns null in place of the path.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			filePath = null;
		} catch (IOException e) {
			e.printStackTrace();
			filePath = null;
		}
		return filePath;
	}

	private String createImageFilePath() {
		String imgFilePath = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String timeString = dateFormat.format(new Date(System.currentTimeMillis()));

			// The name comes from a yyyyMMddHHmmss timestamp, so two saves in the same second give
			// the same name and the later write replaces the file. It is null if building the path
			// throws.
			imgFilePath = StorageUtils.getImageDir() + timeString + ".png";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgFilePath;
	}

	@Override
	public ActionBarView createActionBar() {
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.gl_modify_avatar_save: {// 保存

				// The view's float rotation is cast to int, and the rotated bitmap replaces the
				// field before saving.
				bitmap = ImageEditText.rotateBitmap((int) gestureView.getRotation(), bitmap);
				String path = saveBitmap(bitmap);
				Logger.debug("截取后图片的路径是 = " + path);
				Intent data = new Intent();
				data.putExtra("path", path);
				// RESULT_OK is sent even when saveBitmap returned null.
				setResult(RESULT_OK, data);
				finish();
				recycleBitmap();
				break;
			}
			case R.id.gl_modify_avatar_cancel: {// 取消
				finish();
				recycleBitmap();
				break;
			}
			case R.id.gl_modify_avatar_rotate_left: {
				rotateImage(-90);
				break;
			}
			case R.id.gl_modify_avatar_rotate_right: {
				rotateImage(90);
				break;
			}
		}
	}

	private void rotateImage(int degree) {
		// Keeps the rotation within 0, 90, 180 and 270. 270 + 90 wraps to 0, 0 − 90 wraps to 270,
		// and anything else just adds, such as 90 − 90 = 0.
		if (gestureView.getRotation() + degree == 360) {
			gestureView.setRotation(0);
		} else if (gestureView.getRotation() + degree == -90) {
			gestureView.setRotation(270);
		} else {
			gestureView.setRotation(gestureView.getRotation() + degree);
		}

		gestureView.redraw();
	}

	@Override
	protected int getPageId() {
		return 76546048;
	}
}
