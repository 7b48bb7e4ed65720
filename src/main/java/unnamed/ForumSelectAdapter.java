package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.ForumInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The collected forums, one row each with a box that marks the forum for cancelling; rows can be
 * dragged (DragCallback) into a new order.
 */
public class ForumSelectAdapter extends RecyclerView.Adapter<ForumSelectAdapter.ForumHolder> {
    private final BaseActivity2 activity;
    private final List<ForumInfo> forums;
    private final List<ForumInfo> selected = new ArrayList<ForumInfo>();

    public ForumSelectAdapter(BaseActivity2 activity, List<ForumInfo> forums) {
        this.activity = activity;
        // A copy, so the moves made here do not touch the caller's list.
        this.forums = new ArrayList<ForumInfo>(forums);
    }

    /**
     * All forums in their current order.
     */
    public List<ForumInfo> getAllForums() {
        // The live list, reflecting every move made so far.
        return forums;
    }

    /**
     * The forums marked for cancelling, in the order they were marked.
     */
    public List<ForumInfo> getSelectedForums() {
        // A copy, so the selection can change while the caller uses it.
        return new ArrayList<ForumInfo>(selected);
    }

    /**
     * Moves the forum at from to the place to, shifting the ones between.
     */
    public void moveForum(int from, int to) {
        // Out-of-range positions are ignored, with no notification.
        if (from < 0 || to < 0 || from >= forums.size() || to >= forums.size()) {
            return;
        }
        // Adjacent swaps shift the rows between. Example: moving 1 to 4 in [a,b,c,d,e] gives
        // [a,c,d,e,b].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(forums, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(forums, i, i - 1);
            }
        }
        // One move notification matches the single remove-and-insert the swaps amount to.
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemCount() {
        return forums.size();
    }

    @Override
    public ForumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ForumHolder(activity.inflate2(R.layout.web_forum_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ForumHolder holder, int position) {
        final ForumInfo forum = forums.get(position);
        holder.title.setText(forum.getTitle());
        // The old listener is dropped first. Otherwise setChecked would fire it and change the
        // selection of the forum this holder showed before.
        holder.check.setOnCheckedChangeListener(null);
        // contains uses equals, so the box follows the forum, not the row position.
        holder.check.setChecked(selected.contains(forum));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The guard keeps a forum from being listed twice.
                    if (!selected.contains(forum)) {
                        selected.add(forum);
                    }
                } else {
                    selected.remove(forum);
                }
            }
        });
    }

    static class ForumHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView title;

        ForumHolder(View view) {
            super(view);
            check = (CheckBox) view.findViewById(R.id.web_forum_select_check);
            title = (TextView) view.findViewById(R.id.web_forum_select_title);
        }
    }
}
