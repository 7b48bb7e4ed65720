/*
 * Handles a tap in the folder list: it hides the list and its overlay, resets the directory state
 * and shows the tapped folder's images.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.aldevio.ui.CustomGalleryActivity;

/** 
 * 当Listview中的某一项被点击了之后，隐藏目录列表并显示所选文件夹的图片  
 */  
public class DirItemClickListener implements AdapterView.OnItemClickListener {
	private int selectedPosition;
	final CustomGalleryActivity activity;
	public DirItemClickListener(CustomGalleryActivity customGalleryActivity) {
		  activity = customGalleryActivity;
	}

	@Override 
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
        CustomGalleryActivity.getAlphaPart(activity).setVisibility(View.GONE);
		CustomGalleryActivity.getDirListView(activity).setVisibility(View.GONE); 
        CustomGalleryActivity.setDirState(activity, 0);

		// position indexes getFolderList. Entry 0 of that list is the combined folder whenever
		// GalleryImageLoader found at least one image.
		activity.showFolder(CustomGalleryActivity.getFolderList(activity).get(position),position);
		selectedPosition = position;
	}
}
