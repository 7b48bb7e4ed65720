package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.aldevio.R;
import com.aldevio.model.ViewTypeInfo;
import com.aldevio.recyclerview.BBSRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the logged-in user's own experience entries, loaded page by page. The constructor
 * throws when no valid user id is stored; unless asked to wait, it starts loading at once.
 */
public abstract class UserExperienceListView extends PageContentLayout {
    private final BaseActivity2 activity;
    private final long userId;
    private final List<ViewTypeInfo> items = new ArrayList<ViewTypeInfo>();

    public UserExperienceListView(BaseActivity2 activity, boolean waitForLoad) {
        super(activity);
        this.activity = activity;
        // A missing or malformed uid throws NumberFormatException.
        userId = Long.parseLong(AppPreferences.getInstance(activity).getLoginUid());
        // A zero or negative uid is rejected as well.
        if (userId <= 0) {
            throw new IllegalArgumentException("invalid uid " + userId);
        }
        // If load reaches createRequest here, a subclass's own fields are not set yet. Pass true
        // and call load later when they are needed.
        if (!waitForLoad) {
            load();
        }
    }

    /**
     * The request for the entries; its field after start and size is the user id.
     */
    protected abstract ExperienceListRequest createRequest();

    @Override
    public boolean loadData(View contentContainer) {
        // First page: start 0, size 20, filled into items.
        return !LoadResultChecker.isFailed(createRequest().setInput(0, 20, userId)
                .setOutput(items).executeRequest(false));
    }

    @Override
    public boolean hasData() {
        // An empty first page counts as no data.
        return items.size() > 0;
    }

    @Override
    public View createLoadedView() {
        BBSRecyclerView listView = new BBSRecyclerView(activity);
        listView.setBackgroundColor(activity.getLocalizedColor(R.color.bg_page));
        ExperienceAdapter adapter = new ExperienceAdapter(activity, items,
                (GridLayoutManager) listView.getLayoutManager()) {
            @Override
            protected int fetchPage(List<ViewTypeInfo> loadedList, int start, int pageSize) {
                // Each later page uses a new request from createRequest, with the page's start and
                // size.
                return createRequest().setInput(start, pageSize, userId)
                        .setOutput(loadedList).execute();
            }
        };
        // ScrollListener is an inner class of this adapter, so it is bound to this instance.
        listView.addOnScrollListener(adapter.new ScrollListener());
        listView.setAdapter(adapter);
        return listView;
    }
}
