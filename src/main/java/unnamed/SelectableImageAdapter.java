/*
 * Shows image paths in a grid of square cells with optional check boxes. The selection lives in
 * the static selectedImages list, which is shared by every instance. bindImageItem attaches click
 * listeners to each cell's check icon and selection area; these toggle paths and report changes to
 * the ImageSelectionListener. bindImageItem first resets a cell to the default picture and an
 * unchecked box, then restores the checked state and overlay for paths in the list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldevio.R;

import java.util.ArrayList;
import java.util.List;

public class SelectableImageAdapter extends BaseListAdapter{
	/**
	 * interface using for communicate with outside 
	 * eg. pass select type and select images
	 */
	ImageSelectionListener listener;

	/**
	 * Static, so one selection is shared by all adapters; the first constructor clears it and the
	 * second replaces it.
	 */
	public static ArrayList selectedImages = new ArrayList<>();
	/**
	 * images shown by this adapter
	 */
	private ArrayList items = new ArrayList<>();
	private ArrayList placeholderItems = new ArrayList<>();

	private Context context;
	private int itemWidth;
	private int itemHeight;
	private boolean selectable;

	@Override
	public void convert(ViewHolder holder, Object item) {
		bindImageItem(holder, (String) item);
	}

	public SelectableImageAdapter(Context context, ArrayList data, int columnSize, boolean selectable) {
		super(context, data, columnSize);

		this.context = context;
		this.selectable = selectable;

		selectedImages.clear();

		this.items = data;
		
		// Each cell is a third of the screen width minus 6dp. At 1080px wide and density 3, this
		// is (1080 − 18) / 3 = 354px, which is also used as the height.
		itemWidth = (context.getResources().getDisplayMetrics().widthPixels - dpToPx(context, 6)) / 3;
		itemHeight = itemWidth;
	}

	
	public SelectableImageAdapter(Context context, List data, int columnSize, ArrayList selectImages) {
		super(context, data, columnSize);
	
		this.context = context;
		// The caller's list itself becomes the shared selection, so later toggles change that
		// list.
		SelectableImageAdapter.selectedImages = selectImages;
		this.selectable = true;
		
		itemWidth = (context.getResources().getDisplayMetrics().widthPixels - dpToPx(context, 6)) / 3;
		
		itemHeight = itemWidth;
	}



	public void bindImageItem(ViewHolder holder, String item) {
		
		RelativeLayout itemPart = (RelativeLayout)holder.findView(R.id.id_item);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		itemPart.setLayoutParams(params);
		
		// Defaults are set before displayImage so that a recycled cell starts from the default
		// picture and an unchecked box.
		holder.setImageResource2(R.id.id_item_image, R.drawable.default_pic);
		holder.setImageResource2(R.id.id_item_select, R.drawable.chk_image_normal);
		holder.displayImage(R.id.id_item_image, item,itemWidth,itemHeight);
		
		final ImageView imageView = (ImageView)holder.findView(R.id.id_item_image);
		final ImageView checkIcon = (ImageView)holder.findView(R.id.id_item_select);
		RelativeLayout selectAllPart = (RelativeLayout)holder.findView(R.id.item_select_part);
		
		final String path = item;

		if(!selectable){
			checkIcon.setVisibility(View.GONE);
			selectAllPart.setVisibility(View.GONE);
		}else{
			checkIcon.setVisibility(View.VISIBLE);
			selectAllPart.setVisibility(View.VISIBLE);
		
			checkIcon.setOnClickListener(new ImageSelectIconListener(this, path, checkIcon, imageView));
			
			selectAllPart.setOnClickListener(new ImageSelectAreaListener(this, path, checkIcon, imageView));
		}
		
		imageView.setColorFilter(null);
		imageView.setClickable(false);
		
		if(selectedImages.size() > 0){
			if(selectedImages.contains(path)){
				checkIcon.setImageResource(R.drawable.chk_image_pressed);
				imageView.setColorFilter(Color.parseColor("#77000000"));
			}else{
				checkIcon.setImageResource(R.drawable.chk_image_normal);
				imageView.setColorFilter(null);
			}
		}
		
	}
	
	

	public void setSelectionListener(ImageSelectionListener listener) {
		this.listener = listener;
	}
	
	// switch dp to px
	public static int dpToPx(Context context,float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adds 0.5 before truncating, which rounds to the nearest pixel; for example, 5dp at
	    // density 1.5 gives 7.5 + 0.5 = 8.
	    return (int) (scale * dpValue + 0.5f);
	}
	
}
