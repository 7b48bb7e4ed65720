/*
 * Click handler for an image preview's confirm action: it returns RESULT_OK with the SRCPATH extra
 * copied from the intent that started the preview, finishes it, and recycles the bitmap from
 * ImagePreviewActivity.getBitmap.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.aldevio.ui.ImagePreviewActivity;

public class ConfirmClickListener2 implements View.OnClickListener {

	final ImagePreviewActivity activity;

	
	public ConfirmClickListener2(ImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("SRCPATH", activity.getIntent().getStringExtra("SRCPATH"));
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		ImagePreviewActivity.getBitmap(activity).recycle();
	}

	
}
