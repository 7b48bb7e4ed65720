package unnamed;

import android.support.v7.widget.GridLayoutManager;

import com.aldevio.model.ViewTypeInfo;

import java.util.List;

/**
 * The posts of one topic, paged by ThemeListRequest.
 */
public class ThemeListAdapter extends VoteListAdapter {
    /**
     * This is 0 until setThemeId is called. fetchPage sends it, so set it before the first page
     * loads.
     */
    private int themeId;

    public ThemeListAdapter(BaseActivity2 activity, List<? extends ViewTypeInfo> list,
            GridLayoutManager layout) {
        super(activity, list, layout);
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    /**
     * Stats id the posts are opened under.
     */
    public void setSourceId(int sourceId) {
        // The id is kept as the base adapter's page id.
        setPageId(sourceId);
    }

    public void setData(List<? extends ViewTypeInfo> data) {
        updateData(data);
    }

    /**
     * The screen came back: read marks may have changed.
     */
    public void notifyResumed() {
        refresh();
    }

    @Override
    protected int fetchPage(List<ViewTypeInfo> result, int start, int pageSize) {
        // Each page is a new request with its start offset; its status code goes back to the base
        // class.
        return new ThemeListRequest(context).setParams(start, pageSize, themeId)
                .setResultList(result).request();
    }

    /**
     * Column layout of the list, as the adapter gives it.
     */
    public class SpanLookup implements SpanSizeProvider {
        /**
         * Reads the adapter's values on every call, so later changes to the spans show at once.
         */
        @Override
        public int getSpanCount() {
            return ThemeListAdapter.this.getSpanCount();
        }

        @Override
        public int getSpanSize(int position) {
            return ThemeListAdapter.this.getSpanSize(position);
        }
    }
}
