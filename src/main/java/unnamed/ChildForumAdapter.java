package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.ForumInfo;
import com.aldevio.ui.ForumDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The child forums of a forum, in a grid above its threads. Each item is a CATEGORY_LIST row
 * String[] {"CHILD_FORUM", title, iconUrl, id, threadCount, postCount}. A tap opens the child
 * forum and records the visit; the grid is hidden while there are none.
 */
public class ChildForumAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final BaseActivity2 activity;
    private final GridView gridView;
    /**
     * Only setItems replaces this list, always as a whole and on the UI thread, so getView never
     * sees it half changed.
     */
    private List items = new ArrayList();

    public ChildForumAdapter(BaseActivity2 activity, GridView gridView) {
        this.activity = activity;
        this.gridView = gridView;
        gridView.setAdapter(this);
        gridView.setOnItemClickListener(this);
        // Hidden until setItems brings at least one row.
        gridView.setVisibility(View.GONE);
    }

    /**
     * Copies the rows; may be called from any thread, the change is made on the UI thread.
     */
    public void setItems(List rows) {
        // The copy is taken on the calling thread, so later changes to the caller's list do not
        // reach the adapter. A null list throws here, before anything is posted.
        final List copy = new ArrayList(rows);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                items = copy;
                gridView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id is not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled view is reused only if it is a TextView; anything else gets a freshly styled
        // one.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(activity);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    activity.getLocalizedDimension(R.dimen.operator_item_height)));
            textView.setBackgroundDrawable(activity.getLocalizedDrawable(R.drawable.bg_sel_list_item));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getLocalizedDimension(R.dimen.text_size_20_pt));
            textView.setTextColor(0xFF1D1D1D);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Only index 1, the title, is shown.
        String[] row = (String[]) items.get(position);
        textView.setText(row[1]);
        return textView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Indexes 1 to 5 are read, so a row with fewer than six elements throws
        // ArrayIndexOutOfBoundsException.
        String[] row = (String[]) items.get(position);
        ForumInfo forum = new ForumInfo();
        forum.setTitle(row[1]);
        forum.setImgUrl(row[2]);
        forum.setId(row[3]);
        forum.setSubNum(row[4]);
        forum.setPostNum(row[5]);
        Intent intent = new Intent(activity, ForumDetailsActivity.class);
        // Only the id and title go to the details screen; the icon and counts are only saved.
        intent.putExtra("FORUM_ID", forum.getId());
        intent.putExtra("FORUM_TITLE", forum.getTitle());
        activity.startActivity(intent);
        // The visit is recorded after the screen is started, on the UI thread.
        ForumDao.getInstance(activity).saveForum(forum);
    }
}
