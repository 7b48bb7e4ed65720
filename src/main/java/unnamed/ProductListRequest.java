package unnamed;

import android.content.Context;

import com.aldevio.model.ExperienceAdsInfo;
import com.aldevio.model.ExperienceProductInfo;
import com.aldevio.model.TitleInfo;
import com.aldevio.model.ViewTypeInfo;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Experience products of one category (0 the default one). Field after start and size:
 * the category id. Outputs: the list the entries are added to (the ad images first, when the
 * answer has any, then the products) and, optionally, the list of categories (a TitleInfo whose
 * type is the category id).
 */
public class ProductListRequest extends ExperienceListRequest {

    public ProductListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "EXPERIENCE_PRODUCT_LIST";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // The category sits at index 2, after start and size; it is added before the parent fills
        // the rest of the body.
        json.put("CATEGORY_ID", params[2]);
        return super.fillBody(json, params);
    }

    /**
     * ADS: image urls; DATA rows [id, title, subtitle, imageUrl, linkUrl, server time, [end of the
     * applying, testing and reporting stages]] (times in ms); CATEGORY rows [id, title].
     */
    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) {
        // A failed answer or a missing body leaves the caller's lists as they were.
        if (HttpStatus.SC_OK != code || json == null) {
            return code;
        }
        // Entries are parsed into a fresh list and swapped in afterwards, so the output holds only
        // this answer.
        List<ViewTypeInfo> entries = new ArrayList<ViewTypeInfo>();
        JSONArray ads = json.optJSONArray("ADS");
        // With an empty ADS array there is no ads entry, and the first product takes position 0.
        if (ads != null && ads.length() > 0) {
            List<String> images = new ArrayList<String>();
            for (int i = 0; i < ads.length(); i++) {
                images.add(ads.optString(i));
            }
            ExperienceAdsInfo adsInfo = new ExperienceAdsInfo();
            adsInfo.setViewType(ExperienceAdapter.TYPE_ADS);
            adsInfo.setImages(images);
            entries.add(adsInfo);
        }
        JSONArray data = json.optJSONArray("DATA");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONArray row = data.optJSONArray(i);
            // Cells that are not arrays are skipped instead of giving empty entries.
            if (row == null) {
                continue;
            }
            ExperienceProductInfo product = new ExperienceProductInfo();
            product.setViewType(ExperienceAdapter.TYPE_PRODUCT);
            product.setId(row.optLong(0));
            product.setTitle(row.optString(1));
            product.setSubtitle(row.optString(2));
            product.setImageUrl(row.optString(3));
            product.setLinkUrl(row.optString(4));
            product.setEndTime(row.optLong(5));
            JSONArray stages = row.optJSONArray(6);
            long[] thresholds = new long[3];
            // There are always three stage ends; a missing stages array or cell gives 0. For
            // example, [1000, 2000] becomes {1000, 2000, 0}.
            for (int j = 0; j < thresholds.length; j++) {
                thresholds[j] = stages == null ? 0 : stages.optLong(j);
            }
            product.setThresholds(thresholds);
            entries.add(product);
        }
        List<ViewTypeInfo> list = (List<ViewTypeInfo>) output[0];
        list.clear();
        list.addAll(entries);
        JSONArray categories = json.optJSONArray("CATEGORY");
        // Categories are filled only when the caller passed a second list and the answer has
        // CATEGORY; otherwise that list is left as it was.
        if (output.length > 1 && categories != null) {
            List<TitleInfo> titles = (List<TitleInfo>) output[1];
            titles.clear();
            for (int i = 0; i < categories.length(); i++) {
                JSONArray row = categories.optJSONArray(i);
                if (row == null) {
                    continue;
                }
                TitleInfo title = new TitleInfo();
                // The category id is stored as the view type.
                title.setViewType(row.optInt(0));
                title.setTitle(row.optString(1));
                titles.add(title);
            }
        }
        return code;
    }
}
