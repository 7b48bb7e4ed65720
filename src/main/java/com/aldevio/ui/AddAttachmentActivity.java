/*
 * Attachment picker screen. It reads a size limit (default 2097152 bytes, 2 MiB), an allowed MIME
 * type and the already-selected attachments from the intent, and shows them in an
 * AttachmentListView. The action bar's finish button is kept labelled with the selected count
 * through onSelectedCountChanged. Tapping that button returns the selection.
 */
package com.aldevio.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.AttachmentInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarLayout;
import unnamed.AttachmentListView;
import unnamed.DisplayItem;
import unnamed.ActionBarView;
import unnamed.ActionListener;

public class AddAttachmentActivity extends ActionBarActivity implements AttachmentListView.OnSelectedAttachmentChangedListener, ActionListener {

    private AttachmentListView attachmentList;
    /**
     * Index of the finish item; createActionBar adds it under this index and
     * onSelectedCountChanged looks it up by it.
     */
    private int countIndex = 1;

    @Override
    public View createContentView() {
        Intent intent = getIntent();
        long allowMaxSize = intent.getLongExtra("extra_allow_attach_size", 2097152L);
        String allowMimeType = intent.getStringExtra("extra_allow_attach_type");
        List<AttachmentInfo> selectAttachInfo = intent.getParcelableArrayListExtra("extra_selected_attachment");
        if (selectAttachInfo == null) {
            selectAttachInfo = new ArrayList<AttachmentInfo>();
        }
        // Brings the finish button in line with the preselected count; with none preselected it is
        // hidden.
        onSelectedCountChanged(selectAttachInfo.size());

        attachmentList = new AttachmentListView(this, allowMaxSize, allowMimeType, selectAttachInfo);
        attachmentList.setOnSelectedAttachmentChangedListener(this);
        return attachmentList;
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout actionBarWidget = new ActionBarLayout(this);
        actionBarWidget.setTitle(R.string.add_attachment);
        // The label starts with a count of 0; onSelectedCountChanged rewrites it with the real
        // count.
        String btnTxt = getResources().getString(R.string.finish_choose_args, 0);
        DisplayItem item = new DisplayItem(0, countIndex, null, null, btnTxt);
        actionBarWidget.addActionItem(item);
        return actionBarWidget;
    }

    @Override
    public void onActionItemClick(View v) {
        Intent intent = new Intent();
        ArrayList<AttachmentInfo> selectedAttachments = attachmentList.getSelectedAttachments();
        intent.putParcelableArrayListExtra("ATTACHMENTinfo", selectedAttachments);
        // A null or empty selection gives RESULT_CANCELED, though the intent is still attached.
        setResult(selectedAttachments != null&&selectedAttachments.size()>0? RESULT_OK:RESULT_CANCELED, intent);

        finish();
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // At zero the button is INVISIBLE rather than GONE, so it keeps its place in the bar.
        if (count > 0) {
            getActionBarView().setItemVisibility(countIndex, View.VISIBLE);
            ((TextView)getActionBarView().getItemView(countIndex)).setText(getResources().getString(R.string.finish_choose_args, count));
        } else {
            getActionBarView().setItemVisibility(countIndex, View.INVISIBLE);
        }
    }

    @Override
    protected int getPageId() {
        return 56623104;
    }
}
