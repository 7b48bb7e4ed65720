package unnamed;

import com.aldevio.model.ViewTypeInfo;

import org.json.JSONArray;

import java.util.List;

/**
 * The ROM posts of a phone model; further pages are asked for with the model and the filters of
 * the last query.
 */
public class RomListAdapter extends ExperienceAdapter {
    /**
     * Both null until setQuery; every later page is asked for with them as they stand.
     */
    private Long modelId;
    private JSONArray filters;

    public RomListAdapter(BaseActivity2 activity, List<? extends ViewTypeInfo> items) {
        super(activity, items, null);
    }

    public void setItems(List<? extends ViewTypeInfo> items) {
        updateData(items);
    }

    /**
     * Takes effect on the next fetchPage; nothing is reloaded here.
     */
    public void setQuery(Long modelId, JSONArray filters) {
        this.modelId = modelId;
        this.filters = filters;
    }

    @Override
    protected int fetchPage(List<ViewTypeInfo> result, int start, int pageSize) {
        // Input order start, size, model id, filters matches the params indexes RomListLoader
        // reads.
        return new RomListLoader(context).setInput(start, pageSize, modelId, filters)
                .setOutput(result).execute();
    }
}
