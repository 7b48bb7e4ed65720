/*
 * Binds FavoriteInfo items to reusable FavoriteItemView rows for MyFavoritePost and loads further
 * pages through FavListProtocol. It keeps the activity's select-all checkbox and delete button in
 * step with which favorites are checked. Rows call onChanged through FavoriteListener. The checked
 * flag on each FavoriteInfo is the selection state that row binding, setAllChecked and onChanged
 * share. onItemClick opens post details for the tapped item and stores its position in the
 * activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevio.R;
import com.aldevio.ui.MyFavoritePost;
import com.aldevio.ui.PostDetailsActivity;

import java.util.List;

public class FavoriteAdapter extends PagedListAdapter implements FavoriteListener{
    final MyFavoritePost activity;

    public FavoriteAdapter(MyFavoritePost activity, BaseActivity2 context, List items, ListView listView) {
        super(context, items, listView);
        this.activity=activity;
    }

    @Override
    protected ItemLifecycle getItemView(int position, ItemLifecycle view) {
        
        Object item = getItem(position);
        // Items that are not FavoriteInfo produce a null row.
        if (!(item instanceof FavoriteInfo)) {
            return null;
        }
        FavoriteInfo info = (FavoriteInfo) item;
        FavoriteItemView itemView;
        if (view instanceof FavoriteItemView) {
            itemView=(FavoriteItemView) view;
            itemView.setData(info);
        } else {
            itemView=new FavoriteItemView(getContext(), info,
                    getContainer());
            itemView.setListener(this);
        }
        itemView.setTitle(info.getTitle());
        itemView.setDate(FormatUtils.formatRelativeTime(info.getFavoriteTime()));
        itemView.setCommentCount(info.getReplyCount());
        itemView.setChecked(info.isChecked());

        // In edit mode the favorite's checked flag is cleared after the row has already shown it,
        // and the right-side element is hidden.
        if (MyFavoritePost.isEditMode(activity)) {
            info.setChecked(false);
            itemView.setRightVisibility(View.GONE);
        } else {
            itemView.setRightVisibility(View.VISIBLE);
        }
        return itemView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        Intent intent = new Intent(getContext(), PostDetailsActivity.class);
        MyFavoritePost.setSelectedPosition(activity, position);
        // The item is converted to a post-info extra for PostDetailsActivity. The activity is
        // started with request code 835 after the position is saved.
        intent.putExtra("POST_INFO", FavoriteInfo.toPostInfo((FavoriteInfo)getItems().get(position)));
        getContext().startActivityForResult(intent, 835);
    }
    
    @SuppressWarnings("unchecked")
    public void setAllChecked(boolean checked) {
        // Only the flags change here. Nothing is redrawn and onChanged is not called.
        for (int i = 0; i < getItems().size(); i++) {
            ((FavoriteInfo) getItems().get(i)).setChecked(checked);
        }
    }

    @Override
    public List getItems(){
        return super.getItems();
    }

    @Override
    protected int loadPage(List active, int start, int end) {
        // Requests items from start to end into the active list and returns the status code from
        // execute as the page result. The one-slot string output is not kept.
        FavListProtocol loader=new FavListProtocol(getContext());
        int result = loader.setInput(Integer.valueOf(start), Integer.valueOf(end))
                .setOutput(active, new String[1])
                .execute();
        return result;
    }

    @SuppressWarnings({ "deprecation", "unchecked" })
    @Override
    public void onChanged() {
        int allSelect = 0;
        int selectCount = getItems().size();
        // Sync-selection is turned off at the first unchecked favorite. Otherwise it keeps the
        // true value left by the previous call.
        for (int i = 0; i < selectCount; i++) {
            if (!((FavoriteInfo) getItems().get(i)).isChecked()) {
                MyFavoritePost.setSyncSelection(activity, false);
                break;
            }
        }
        int selectNum = 0;

        for (int i = 0; i < selectCount; i++) {
            if (((FavoriteInfo) getItems().get(i)).isChecked()) {
                selectNum++;
                allSelect = 2;
            }
        }

        // With 4 of 4 checked, the checkbox uses the selected drawable and the button shows
        // delete_count(4). With some checked it shows that count and stays enabled, and with none
        // it shows 0 and is disabled.
        MyFavoritePost.getCheckBox(activity).setChecked(MyFavoritePost.isSyncSelection(activity));
        if (MyFavoritePost.isSyncSelection(activity)) {
            MyFavoritePost.getCheckBox(activity).setButtonDrawable(context.getLocalizedDrawable(R.drawable.bg_my_favorite_cb_selected));
            MyFavoritePost.getDeleteButton(activity).setText(
                      context.getString(R.string.delete_count,
                      selectCount));
              MyFavoritePost.getDeleteButton(activity).setEnabled(true);
        } else {
            MyFavoritePost.getCheckBox(activity).setButtonDrawable(context.getLocalizedDrawable(R.drawable.bg_my_favorite_cb));
              if (allSelect == 2) {
                  MyFavoritePost.getDeleteButton(activity).setText(
                          context.getString(R.string.delete_count,
                          selectNum));
                  MyFavoritePost.getDeleteButton(activity).setEnabled(true);
              } else {
                  MyFavoritePost.getDeleteButton(activity).setText(
                          context.getString(R.string.delete_count, 0));
                  MyFavoritePost.getDeleteButton(activity).setEnabled(false);
              }
          }

        // Resets the flag so the next call assumes all favorites are selected until it finds an
        // unchecked one.
        MyFavoritePost.setSyncSelection(activity, true);
    }

}
