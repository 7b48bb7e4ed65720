/*
 * Binds DraftInfo records to reusable DraftItemView rows for MyDraftBox. It also keeps the
 * screen's select-all checkbox and delete button in step with which drafts are checked.
 * getItemView builds each row's title from the draft type, formats its time and removes image tags
 * from the preview. Rows call onSelectionChanged through DraftSelectionListener, and that method
 * recounts the checked drafts. The checked flag on each DraftInfo is the shared selection state
 * that row binding, setAllChecked and onSelectionChanged read or write. onItemClick reopens the
 * tapped draft in an editor and stores its position in MyDraftBox.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevio.R;
import com.aldevio.model.DraftInfo;
import com.aldevio.ui.MyDraftBox;
import com.aldevio.ui.ReplyPostActivity;
import com.aldevio.ui.SendPostActivity;
import com.aldevio.ui.widget.ImageEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DraftBoxAdapter extends PagedListAdapter implements DraftSelectionListener {
    final MyDraftBox box;

    public DraftBoxAdapter(MyDraftBox box, BaseActivity2 context, List items, ListView listView) {
        super(context, items, listView);
        this.box = box;
    }

    @Override
    protected ItemLifecycle getItemView(int position, ItemLifecycle view) {
        DraftInfo drafts = (DraftInfo) getItem(position);
        DraftItemView itemView;
        // A recycled DraftItemView is only rebound to the new draft. Any other view gets a fresh
        // row that reports checkbox changes back to this adapter.
        if (view instanceof DraftItemView) {
            itemView = (DraftItemView) view;
            itemView.setData(drafts);
        } else {
            itemView = new DraftItemView(getContext(), drafts, getContainer());
            itemView.setListener(this);
        }
        String draftDescription;
        String draftPreview;
        
        String userName = null;
        boolean isName = false;
        int resIndex = 0;
        // Type 1 drafts and comments with no reply user id use the draft title as the format
        // argument, with an empty string when the title is null. Only a reply to a user uses that
        // user's name.
        if (drafts.getType() == 1) {
            isName = true;
            resIndex = R.string.draft_type_post;
        } else if (TextUtils.isEmpty(drafts.getReplyUserId())) {
            resIndex = R.string.draft_type_comment;
            isName = true;
        } else {
            resIndex = R.string.draft_type_comment_to_someone;
        }

        if (isName){
            userName = drafts.getTitle() == null ? "" : drafts.getTitle();
        } else {
            userName = drafts.getReplyUserName();
        }
        draftDescription = box.getString(resIndex, userName);
        itemView.setTitleText(draftDescription);

        // A time on 3 May at 14:05 is shown as 05-03 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Date date = new Date(drafts.getTime());
        draftPreview = sdf.format(date);
        itemView.setDateText(draftPreview);

        draftPreview = drafts.getContent();
        List list = ImageEditText.findTags(draftPreview);
        StringBuilder sb = new StringBuilder(draftPreview);
        // When at least one tag is found, every tag is deleted and a single image marker is put in
        // front. Two images still give one marker.
        if (list.size() > 0) {
            // remove image spans from the end so earlier offsets stay valid
            for (int i = list.size() - 1; i >= 0; i--) {
                RankedItem span = (RankedItem) list.get(i);
                sb.delete(span.weight, span.start);
            }
            sb.insert(0, "[图片]");
        }
        draftPreview = sb.toString();

        itemView.setCommentText(draftPreview);
        itemView.setChecked(drafts.isChecked());
        // In edit mode the draft's checked flag is cleared after the row has already shown it, and
        // the right-side element is hidden.
        if (MyDraftBox.isEditMode(box)) {
            drafts.setChecked(false);
            itemView.setRightVisibility(View.GONE);
        } else {
            itemView.setRightVisibility(View.VISIBLE);
        }
        return itemView;
    }

    @SuppressWarnings({ "deprecation", "unchecked" })
    @Override
    public void onSelectionChanged() {
        // allSelect works as a flag that becomes 2 once any draft is found checked.
        int allSelect = 0;
        int selectCount = getItems().size();
        // Select-all is turned off at the first unchecked draft. Otherwise it keeps the true value
        // that the end of this method sets for the next call.
        for (int i = 0; i < selectCount; i++) {
            if (!((DraftInfo) getItems().get(i)).isChecked()) {
                MyDraftBox.setSelectAllEnabled(box, false);
                break;
            }
        }
        int selectNum = 0;
        for (int i = 0; i < selectCount; i++) {
            if (((DraftInfo) getItems().get(i)).isChecked()) {
                selectNum++;
                allSelect = 2;
            }
        }
        // With 5 of 5 checked, the button shows delete_count(5) and is enabled. With 2 of 5 it
        // shows 2 and stays enabled, and with none it shows 0 and is disabled.
        MyDraftBox.getCheckAll(box).setChecked(MyDraftBox.isSelectAllEnabled(box));
        if (MyDraftBox.isSelectAllEnabled(box)) {
            MyDraftBox.getDeleteButton(box).setText(
                      context.getString(R.string.delete_count,
                      selectCount));
            MyDraftBox.getDeleteButton(box).setEnabled(true);
        } else {
            if (allSelect == 2) {
                MyDraftBox.getDeleteButton(box).setText(
                        context.getString(R.string.delete_count,
                        selectNum));
                MyDraftBox.getDeleteButton(box).setEnabled(true);
            } else {
                MyDraftBox.getDeleteButton(box).setText(
                        context.getString(R.string.delete_count, 0));
                MyDraftBox.getDeleteButton(box).setEnabled(false);
            }
        }
        // Restores the default, so each call starts with select-all assumed on until it finds an
        // unchecked draft.
        MyDraftBox.setSelectAllEnabled(box, true);
    }

    @Override
    protected int loadPage(List active, int start, int end) {
        // Drafts come from DraftDao in DraftBoxViewHelper, so paging fetches nothing here and
        // reports 0.
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List getItems(){
        return super.getItems();
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // The draft is read by position from MyDraftBox's own draft list, not from this adapter's
        // items.
        DraftInfo drafts = (DraftInfo) MyDraftBox.getDrafts(box).get(position);
        Intent intent;
        // Type 1 drafts reopen in SendPostActivity and all others in ReplyPostActivity. Both get
        // the draft under my_draft_data and the action from_draft_box.
        if (drafts.getType() == 1) {
            intent = new Intent(getContext(), SendPostActivity.class); 
        } else {
            intent = new Intent(getContext(), ReplyPostActivity.class);
        }
        // The position is stored in MyDraftBox before the activity is started with request code
        // 835.
        MyDraftBox.setPendingRequest(box, position);
        intent.setAction("from_draft_box");
        intent.putExtra("my_draft_data", drafts);
        getContext().startActivityForResult(intent, 835);
    }
    
    @SuppressWarnings("unchecked")
    public void setAllChecked(boolean checked) {
        for (int i = 0; i < getItems().size(); i++) {
            ((DraftInfo) getItems().get(i)).setChecked(checked);
        }
    }
}
