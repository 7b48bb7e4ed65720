package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads (AdsInfo) of the recommend carousel, each shown as its image in the gallery's item
 * size.
 */
public class AdsAdapter extends BaseAdapter {
    private final BaseActivity2 context;
    private final AdsGallery gallery;
    /**
     * A raw list of AdsInfo; getView casts each element, so any other type fails there.
     */
    private List ads;

    public AdsAdapter(BaseActivity2 context, List ads, AdsGallery gallery) {
        this.context = context;
        // Null becomes an empty list, so getCount gives 0 instead of throwing.
        this.ads = ads == null ? new ArrayList() : ads;
        this.gallery = gallery;
    }

    /**
     * Shows the given ads; the list is kept as it is, not copied.
     */
    public void setData(List ads) {
        this.ads = ads == null ? new ArrayList() : ads;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object getItem(int position) {
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdImageView view;
        // Only an AdImageView is reused, and setAd then cancels its old load.
        if (convertView instanceof AdImageView) {
            view = (AdImageView) convertView;
        } else {
            view = new AdImageView(context);
        }
        // Set on every bind, so a changed gallery item size also reaches recycled views.
        view.setLayoutParams(gallery.createItemLayoutParams());
        view.setAd((AdsInfo) ads.get(position));
        return view;
    }
}
