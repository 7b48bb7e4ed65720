/*
 * Opens PostImagePreviewActivity for a tapped grid image. It passes the image list now shown, the
 * static selectedImages list and the tapped position, and the preview's result returns to the
 * activity with request code 3.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldevio.ui.CustomGalleryActivity;
import com.aldevio.ui.PostImagePreviewActivity;

public class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final CustomGalleryActivity activity;
	public GalleryItemClickListener(CustomGalleryActivity customGalleryActivity) {
		  activity = customGalleryActivity;
	}
	@Override

	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		Intent intent = new Intent(CustomGalleryActivity.getContext(activity), PostImagePreviewActivity.class);

		intent.setAction("TO_CHOOSE");

		// The list sent must be the one the grid is showing, because POSITION indexes into it.
		if(CustomGalleryActivity.isFolderChosen(activity)){

			intent.putStringArrayListExtra("ALLIMAGE",CustomGalleryActivity.getFolderList(activity).get(CustomGalleryActivity.getCurrentFolderIndex(activity)).getImages());

		}else {

			intent.putStringArrayListExtra("ALLIMAGE",CustomGalleryActivity.getAllImages(activity));

		}

		intent.putStringArrayListExtra("SELECTIMAGE",CustomGalleryActivity.selectedImages);

		intent.putExtra("POSITION",position);

		// Only the SINGLE and MULTIPLE actions start the preview, and any other action makes the
		// tap do nothing. ISMULTIPLE tells the preview which of the two modes to use.
		if("SINGLE".equals(CustomGalleryActivity.getAction2(activity))){

			intent.putExtra("ISMULTIPLE",false);

			activity.startActivityForResult(intent,3);

		}else if("MULTIPLE".equals(CustomGalleryActivity.getAction2(activity))) {

			intent.putExtra("ISMULTIPLE",true);

			activity.startActivityForResult(intent,3);

		}
	}
}
