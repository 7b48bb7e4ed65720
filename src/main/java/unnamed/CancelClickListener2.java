/*
 * Click handler for an image preview's cancel action: it sets a canceled result, finishes the
 * preview and recycles the bitmap returned by ImagePreviewActivity.getBitmap.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.aldevio.ui.ImagePreviewActivity;

public class CancelClickListener2 implements View.OnClickListener {

	final ImagePreviewActivity activity;

	public CancelClickListener2(ImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
		ImagePreviewActivity.getBitmap(activity).recycle();
	}

}
