/*
 * Handles the message the image scan sends when it finishes. It removes the loading layout, then
 * refreshes the image grid and the folder list.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.aldevio.ui.CustomGalleryActivity;

public class GalleryHandler extends Handler { 
	final CustomGalleryActivity activity;
	public GalleryHandler(CustomGalleryActivity customGalleryActivity) {
		  activity = customGalleryActivity;
	}
 
	@Override
	public void handleMessage(Message msg) {
		
		// msg.what is not checked, so any message sent to this handler does the same work.
		CustomGalleryActivity.getRootView(activity).removeView(CustomGalleryActivity.getLoadingLayout(activity));
		CustomGalleryActivity.triggerGridRefresh(activity);
		CustomGalleryActivity.triggerDirListRefresh(activity);
	}
}
