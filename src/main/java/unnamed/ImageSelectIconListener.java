/*
 * Click handler for an image's check icon, with the same behaviour as the area handler. It toggles
 * the path in the shared static selection list, notifies the listener with +1 or -1, and updates
 * the icon and overlay.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;

class ImageSelectIconListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (SelectableImageAdapter.selectedImages.contains(path)) {
            SelectableImageAdapter.selectedImages.remove(path);
            // Requires setSelectionListener to have been called first, because the listener is
            // used without a null check.
            adapter.listener.onSelectionChanged(-1, SelectableImageAdapter.selectedImages);
            checkIcon.setImageResource(R.drawable.chk_image_normal);
            imageView.setColorFilter(null);
        } else {
            int maxImgCount = AppPreferences.getInstance(adapter.adapterContext).getMaxImgCount();
            // Adding is refused once the size reaches the limit; for example, with a limit of 3
            // and 3 paths selected, a click only shows the toast.
            if (SelectableImageAdapter.selectedImages.size() >= maxImgCount) {
                String msg = adapter.adapterContext.getResources().getString(
                        R.string.image_count_out_of_limit, Integer.valueOf(maxImgCount));
                BBSApplication.getAppInstance().showToast(msg, 0);
            } else {
                SelectableImageAdapter.selectedImages.add(path);
                adapter.listener.onSelectionChanged(1, SelectableImageAdapter.selectedImages);
                checkIcon.setImageResource(R.drawable.chk_image_pressed);
                // The ARGB colour #77000000 lays a semi-transparent black over the picture to mark
                // it as selected.
                imageView.setColorFilter(Color.parseColor("#77000000"));
            }
        }
    }

    final SelectableImageAdapter adapter;
    final String path;
    final ImageView checkIcon;
    final ImageView imageView;

    ImageSelectIconListener(SelectableImageAdapter adapter, String path, ImageView checkIcon, ImageView imageView) {
        this.adapter = adapter;
        this.path = path;
        this.checkIcon = checkIcon;
        this.imageView = imageView;
    }
}
