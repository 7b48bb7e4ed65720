/*
 * Binds each ImageFolder to a row of the folder list: the folder name, a thumbnail of its first
 * image at the activity's thumb size, and its image count with a 张 suffix.
 */
package unnamed;

import android.content.Context;

import com.aldevio.R;
import com.aldevio.ui.CustomGalleryActivity;

import java.util.List;

/** 
 * 填充ListView的Adapter  
 */  
public class GalleryDirAdapter extends BaseListAdapter { 
	final CustomGalleryActivity activity; 
    public GalleryDirAdapter(CustomGalleryActivity customGalleryActivity, Context context, 
			List<?> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		activity = customGalleryActivity;
	} 
	/** 
     * 当前选择的位图文件夹 
     */ 
    private int selectedPosition = -1; 

 
    @Override  
    public void convert(ViewHolder holder, Object item) { 
        // Every item must be an ImageFolder, or this cast throws a ClassCastException.
        bindDirItem(holder, (ImageFolder)item);
    } 
 
    /** 
     * 数据与视图的绑定 
     * 
     * @param holder 视图集合 
     */ 
    public void bindDirItem(ViewHolder holder, ImageFolder imageFolder) { 
        holder.setText2(R.id.id_dir_item_name, imageFolder.getName());  
        // The same thumb size is passed as both width and height, so the thumbnail request is
        // square.
        holder.displayImage(R.id.id_dir_item_image, imageFolder.getFirstImagePath(), 
 
                CustomGalleryActivity.getThumbSize(activity), CustomGalleryActivity.getThumbSize(activity)); 
        holder.setText2(R.id.id_dir_item_count, imageFolder.getCount()+"张");

    } 
 
}
