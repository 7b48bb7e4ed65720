package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.ForumGroupInfo;
import com.aldevio.model.ForumInfo;
import com.aldevio.ui.ForumDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the forums of a zone group by group: each forum is a forum_list_item row, and the first
 * row of a group that is not hidden carries the group's name as its section title. A tapped forum
 * opens its thread list and is kept among the recently visited forums.
 */
public class ForumGroupAdapter extends RecyclerView.Adapter<ForumGroupAdapter.ForumHolder> {
    private final BaseActivity2 activity;
    /**
     * One entry per row: the forum, and the section title it shows or null.
     */
    private final List<ForumInfo> forums = new ArrayList<ForumInfo>();
    /**
     * This list is kept parallel to forums: index i of both lists is row i.
     */
    private final List<String> sectionTitles = new ArrayList<String>();

    public ForumGroupAdapter(BaseActivity2 activity, List<ForumGroupInfo> groups) {
        this.activity = activity;
        buildRows(groups);
    }

    /**
     * Shows the given groups instead of the current ones; call on the UI thread.
     */
    public void setGroups(List<ForumGroupInfo> groups) {
        buildRows(groups);
        notifyDataSetChanged();
    }

    private void buildRows(List<ForumGroupInfo> groups) {
        // Both lists are cleared together so they keep the same length. Null groups leave no rows.
        forums.clear();
        sectionTitles.clear();
        if (groups == null) {
            return;
        }
        for (ForumGroupInfo group : groups) {
            // A group with no forums adds no row, so its name is never shown.
            for (int i = 0; i < group.getItemCount(); i++) {
                forums.add(group.getItems().get(i));
                // Example: visible groups of 3 and 2 forums put titles at rows 0 and 3 only.
                sectionTitles.add(i == 0 && !group.isHidden() ? group.getGroupName() : null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return forums.size();
    }

    @Override
    public ForumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.inflate2(R.layout.forum_list_item, parent, false);
        return new ForumHolder(view);
    }

    @Override
    public void onBindViewHolder(final ForumHolder holder, int position) {
        final ForumInfo forum = forums.get(position);
        String section = sectionTitles.get(position);
        // Visibility is set on every bind, since a recycled holder may come from a titled row.
        holder.sectionTitle.setVisibility(section == null ? View.GONE : View.VISIBLE);
        holder.sectionTitle.setText(section);
        holder.title.setText(forum.getTitle());
        holder.subjectNum.setText(forum.getSubNum());
        holder.postNum.setText(forum.getPostNum());
        // The default icon replaces a recycled row's old bitmap until the load finishes.
        holder.icon.setImageResource(R.drawable.ic_app_default);
        // The tag records which URL this row now wants. The callback below compares against it.
        holder.icon.setTag(forum.getImgUrl());
        ImageLoader.with(activity).asBitmap().load(forum.getImgUrl()).into(new SimpleImageTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
                // The row may have been bound to another forum while the icon loaded.
                if (forum.getImgUrl().equals(holder.icon.getTag())) {
                    holder.icon.setImageBitmap(resource);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ForumDetailsActivity.class);
                intent.putExtra("FORUM_ID", forum.getId());
                intent.putExtra("FORUM_TITLE", forum.getTitle());
                activity.startActivity(intent);
                // The visit is recorded only after the activity has been started.
                ForumDao.getInstance(activity).saveForum(forum);
            }
        });
    }

    static class ForumHolder extends RecyclerView.ViewHolder {
        final TextView sectionTitle;
        final ImageView icon;
        final TextView title;
        final TextView subjectNum;
        final TextView postNum;

        ForumHolder(View view) {
            super(view);
            sectionTitle = (TextView) view.findViewById(R.id.section_title);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            subjectNum = (TextView) view.findViewById(R.id.subject_num);
            postNum = (TextView) view.findViewById(R.id.post_num);
        }
    }
}
