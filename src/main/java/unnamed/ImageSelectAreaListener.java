/*
 * Click handler for an image's selection area. It toggles the image path in
 * SelectableImageAdapter's static selection list, reports +1 or -1 to the adapter's listener, and
 * switches the check icon and dark overlay to match.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;

class ImageSelectAreaListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (SelectableImageAdapter.selectedImages.contains(path)) {
            SelectableImageAdapter.selectedImages.remove(path);
            // The adapter's listener must be set through setSelectionListener before any click,
            // because it is called without a null check.
            adapter.listener.onSelectionChanged(-1, SelectableImageAdapter.selectedImages);
            checkIcon.setImageResource(R.drawable.chk_image_normal);
            imageView.setColorFilter(null);
        } else {
            int maxImgCount = AppPreferences.getInstance(adapter.adapterContext).getMaxImgCount();
            // The check uses >=, so the list never grows past the limit here. For example, with a
            // limit of 9 and 9 images selected, a tenth click only shows the toast.
            if (SelectableImageAdapter.selectedImages.size() >= maxImgCount) {
                String msg = adapter.adapterContext.getResources().getString(
                        R.string.image_count_out_of_limit, Integer.valueOf(maxImgCount));
                BBSApplication.getAppInstance().showToast(msg, 0);
            } else {
                SelectableImageAdapter.selectedImages.add(path);
                adapter.listener.onSelectionChanged(1, SelectableImageAdapter.selectedImages);
                checkIcon.setImageResource(R.drawable.chk_image_pressed);
                imageView.setColorFilter(Color.parseColor("#77000000"));
            }
        }
    }

    final SelectableImageAdapter adapter;
    final String path;
    final ImageView checkIcon;
    final ImageView imageView;

    ImageSelectAreaListener(SelectableImageAdapter adapter, String path, ImageView checkIcon, ImageView imageView) {
        this.adapter = adapter;
        this.path = path;
        this.checkIcon = checkIcon;
        this.imageView = imageView;
    }
}
