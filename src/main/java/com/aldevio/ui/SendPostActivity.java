package com.aldevio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.model.DraftInfo;
import com.aldevio.ui.widget.ImageEditText;
import com.aldevio.ui.widget.MarketListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.CursorBlinkRunnable;
import unnamed.DisplayItem;
import unnamed.ActionBarView;
import unnamed.ActionListener;
import unnamed.LoadingPageView;
import unnamed.StoragePaths;
import unnamed.NetworkInfoUtils;
import unnamed.FileUtils;
import unnamed.DeviceInfo;
import unnamed.DraftSender;
import unnamed.ThreadPostConfig;
import unnamed.NewThreadViewRequest;
import unnamed.AppPreferences;
import unnamed.DraftDao;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.SendPostClickListener;
import unnamed.SendPostArgsClickListener;
import unnamed.SendPostPanelHandler;
import unnamed.LimitedHeightListView;
import unnamed.SendPostPopupWindow;
import unnamed.SendPostItemClickListener;
import unnamed.SendPostAdapter;

/**
 * Screen for composing a new forum thread, either fresh or from a saved draft. Image state is held
 * in static fields so the camera result can still find the target file and editor after the camera
 * activity returns.
 */
public class SendPostActivity extends ActionBarActivity implements ActionListener, View.OnClickListener, View.OnKeyListener, OnBackClickListener {

    private HashMap sortMap = new HashMap();
    private ArrayList sortNames = new ArrayList();
    private PopupWindow sortPopup;
    private EditText titleEt;
    private RelativeLayout sortBtn;
    private TextView sortText;
    private ImageView sortImage;
    private RelativeLayout subjectSort;
    private MarketListView sortListView;
    private Dialog dialog;

    private long forumId;
    private int limitType;
    private String bannerText;
    private int extraInfo;
    private ThreadPostConfig postInfo = new ThreadPostConfig();
    private static ImageEditText imageEditText;

    private static String imageName;
    private static String imageUriString;
    private static String storageDir;
    private String imagePath;
    private static Uri imageUri;
    private static int storageType;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 2;

    private DraftDao draftDb;
    private DraftInfo draftInfo;
    private int draftId = 0;

    private View.OnClickListener clickListener = new SendPostItemClickListener(this);

    /**
     * Static accessors give the listener, adapter and popup classes access to private fields of
     * this activity.
     */
    public static Dialog getDialog(SendPostActivity sendpostactivity) {
        return sendpostactivity.dialog;
    }

    public static void saveDraft(SendPostActivity sendpostactivity, String s, String s1, String s2) {
        sendpostactivity.saveDraft(s, s1, s2);
    }

    public static EditText getTitleEt(SendPostActivity sendpostactivity) {
        return sendpostactivity.titleEt;
    }

    public static ImageView getSortImage(SendPostActivity sendpostactivity) {
        return sendpostactivity.sortImage;
    }

    public static android.view.View.OnClickListener getClickListener(SendPostActivity sendpostactivity) {
        return sendpostactivity.clickListener;
    }

    public static PopupWindow getSortPopup(SendPostActivity sendpostactivity) {
        return sendpostactivity.sortPopup;
    }

    public static ArrayList getSortNames(SendPostActivity sendpostactivity) {
        return sendpostactivity.sortNames;
    }

    public static TextView getSortText(SendPostActivity sendpostactivity) {
        return sendpostactivity.sortText;
    }

    public static ImageEditText getImageEditText() {
        return imageEditText;
    }

    @Override
    public void onBackClick() {
        setupLayout();
    }

    /**
     * Runs on back: nothing to lose closes at once; an edited existing draft is saved silently;
     * otherwise a confirm dialog is shown. The sort text is not counted when deciding whether
     * anything was typed.
     */
    public void setupLayout() {
        // Views are null until the loading page builds the layout, so back during loading just
        // closes.
        if(sortText == null || titleEt == null || imageEditText == null) {
            finish();
            return;
        }
        String s = sortText.getText().toString().trim();
        String s1 = titleEt.getText().toString().trim();
        String s2 = imageEditText.getText().toString().trim();
        if(s1.length() == 0 && s2.length() == 0) {
            finish();
            return;
        }
        // A non-zero draftId means the screen came from the draft box, so changes are written back
        // without asking.
        if(draftId !=0) {
            saveDraft(s, s1, s2);
            finish();
            return;
        }
        dialog = new Dialog(this, R.style.Theme_dialog);
        LinearLayout linearlayout = (LinearLayout) inflate2(R.layout.cancel_post_tip);
        TextView textview = (TextView) linearlayout.findViewById(R.id.tv_cancel);
        TextView textview1 = (TextView) linearlayout.findViewById(R.id.tv_sure);
        dialog.setContentView(linearlayout);
        dialog.show();
        // The dialog buttons get the trimmed values captured now, not the text at the moment of
        // the click.
        textview.setOnClickListener(new SendPostClickListener(this));
        textview1.setOnClickListener(new SendPostArgsClickListener(this, s, s1, s2));
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        // Back first closes an open sort dropdown; otherwise setupLayout runs. Either way the key
        // is consumed, so the default back handling does not run as well.
        if(i == KeyEvent.KEYCODE_BACK) {
            if(sortPopup != null && sortPopup.isShowing()) {
                sortPopup.dismiss();
                return true;
            }
            setupLayout();
            return true;
        }
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public View createContentView() {
        String s = getIntent().getAction();
        // Action "SEND" carries only the forum id. "from_draft_box" restores the forum id and
        // draft id from the parcelled draft, whose forum id is stored as a string. Any other
        // action leaves forumId at 0.
        if("SEND".equals(s))
            forumId = getIntent().getLongExtra("FID", 0L);
        else
        if("from_draft_box".equals(s)) {
            draftInfo = (DraftInfo) getIntent().getParcelableExtra("my_draft_data");
            forumId = Long.parseLong(draftInfo.getForumId());
            draftId = draftInfo.getDraftId();
        }
        LoadingPageView loadingpageview = new SendPostPanelHandler(this, this);
        loadingpageview.load();
        return loadingpageview;
    }

    /**
     * Builds the editor once the post info has loaded. sortMap is already filled at this point, so
     * an empty map hides the sort row. That hidden row also turns off the sort check in
     * onActionItemClick.
     */
    public View createLayout() {
        RelativeLayout relativelayout = (RelativeLayout) ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.send_post_layout, null);
        RelativeLayout relativelayout1 = (RelativeLayout) relativelayout.findViewById(R.id.camera_part);
        RelativeLayout relativelayout2 = (RelativeLayout) relativelayout.findViewById(R.id.gallery_part);
        subjectSort = (RelativeLayout) relativelayout.findViewById(R.id.subject_sort);
        relativelayout1.setOnClickListener(this);
        relativelayout2.setOnClickListener(this);
        if(sortMap.size() == 0)
            subjectSort.setVisibility(View.GONE);
        sortText = (TextView) relativelayout.findViewById(R.id.sort_et);
        sortText.setOnClickListener(this);
        sortBtn = (RelativeLayout) relativelayout.findViewById(R.id.sort_btn);
        sortBtn.setOnClickListener(this);
        sortImage = (ImageView) relativelayout.findViewById(R.id.sort_image);
        titleEt = (EditText) relativelayout.findViewById(R.id.title_et);
        imageEditText = (ImageEditText) relativelayout.findViewById(R.id.image_et);
        // Draft text is restored only for status 1, the status this class always writes.
        if(draftInfo != null && draftInfo.getStatus() == 1) {
            titleEt.setText(draftInfo.getTitle());
            imageEditText.setText(draftInfo.getContent());
        }
        java.util.Map.Entry entry;
        // sortNames is filled in the map's iteration order; the dropdown adapter lists it in that
        // order. The draft's sort is shown by matching its key.
        for(Iterator iterator = sortMap.entrySet().iterator(); iterator.hasNext(); sortNames.add((String) entry.getValue())) {
            entry = (java.util.Map.Entry) iterator.next();
            String s = (String) entry.getKey();
            if(draftInfo != null && draftInfo.getSortId() != null && s.equals(draftInfo.getSortId()))
                sortText.setText((String) entry.getValue());
        }
        // The cursor task is posted one second later, after the layout has been attached.
        postDelayed(new CursorBlinkRunnable(this), 1000L);
        return relativelayout;
    }

    /**
     * Writes the draft unless title, content and sort id all match the loaded draft, or title and
     * content are both empty. An existing draftId is reused so the same record is updated.
     */
    private void saveDraft(String s, String s1, String s2) {
        boolean flag = true;
        String s3 = getSortId(s);
        DraftInfo draftinfo = null;
        // isSameText treats two nulls as equal, so a draft saved without a sort still counts as
        // unchanged.
        if(draftInfo != null && isSameText(draftInfo.getSortId(), s3) && s1.equals(draftInfo.getTitle()) && s2.equals(draftInfo.getContent()))
            flag = false;
        if(!flag || s1.length() <= 0 && s2.length() <= 0) return;
        draftinfo = new DraftInfo();
        draftinfo.setForumId("" + forumId);
        draftinfo.setSortId(s3);
        draftinfo.setTitle(s1);
        draftinfo.setStatus(1);
        draftinfo.setContent(s2);
        if(draftId != 0)
            draftinfo.setDraftId(draftId);
        if(draftDb == null)
            draftDb = DraftDao.getInstance(this);
        if(draftDb.saveDraft(draftinfo) > 0L);
    }

    /**
     * Returns false when only s is null; the resulting exception is caught. When only s1 is null,
     * equals returns false.
     */
    private boolean isSameText(String s, String s1) {
        boolean flag = false;
        try {
            flag = s == null && s1 == null ? true : s.equals(s1);
        }
        catch(Exception exception) {
        }
        return flag;
    }

    /**
     * Reverse lookup from display name to sort key. It returns the first match in map order, or
     * null when nothing matches, for example when the sort text is empty.
     */
    private String getSortId(String s) {
        String s1;
        java.util.Map.Entry entry;
        for(Iterator iterator = sortMap.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (java.util.Map.Entry) iterator.next();
            if(!((String) entry.getValue()).equals(s))
                continue;
            s1 = entry.getKey().toString();
            return s1;
        }

        s1 = null;
        return s1;
    }

    /**
     * Blocking request that fills sortMap and postInfo; only HTTP status 200 counts as success.
     * The limit fields are copied even when the request fails.
     */
    public boolean requestPostInfo() {
        NewThreadViewRequest newthreadviewrequest = new NewThreadViewRequest(this);
        int i = newthreadviewrequest.setInput(Long.valueOf(forumId)).setOutput(sortMap, postInfo).execute();
        limitType = postInfo.getLimitType();
        bannerText = postInfo.getBannerText();
        extraInfo = postInfo.getExtraInfo();
        return i == 200;
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout actionbarlayout = new ActionBarLayout(this);
        actionbarlayout.setTitle(R.string.send_post);
        actionbarlayout.addActionItem(new DisplayItem(10, 10, null, null, getLocalizedString(R.string.post_publish)));
        actionbarlayout.setBackListener(this);
        // The publish item (id 10) starts hidden, since 4 is View.INVISIBLE.
        actionbarlayout.setItemVisibility(10, 4);
        return actionbarlayout;
    }

    /**
     * Publish checks run in order: sort, title, content present, and content length from 5 to
     * 100000 characters after trimming. Then come the image rules: limitType 0 allows no images,
     * and limitType 1 caps the count at the stored maximum.
     */
    @Override
    public void onActionItemClick(View view) {
        String s = sortText.getText().toString().trim();
        String s1 = titleEt.getText().toString().trim();
        String s2 = imageEditText.getText().toString().trim();
        if(s.length() == 0 && subjectSort.getVisibility() != View.GONE)
            showToast(R.string.choose_sort, Toast.LENGTH_SHORT);
        else
        if(s1.length() <= 0)
            showToast(R.string.title_cannot_null, Toast.LENGTH_SHORT);
        else
        if(s2.length() <= 0)
            showToast(R.string.content_cannot_null, Toast.LENGTH_SHORT);
        else
        if(s2.length() < 5 || s2.length() > 100000)
            showToast(R.string.content_words_limit, Toast.LENGTH_SHORT);
        else {
            List list = imageEditText.getTagNames();
            if(limitType == 0 && list.size() > 0) {
                showToast(R.string.not_privilege, Toast.LENGTH_SHORT);
                return;
            }
            if(limitType == 1) {
                int i = AppPreferences.getInstance(this).getMaxImgCount();
                if(list.size() > i) {
                    showToast(getLocalizedFormat(R.string.image_count_out_of_limit, new Object[] {
                        Integer.valueOf(i)
                    }), Toast.LENGTH_SHORT);
                    return;
                }
            }
            // The post is saved as a draft first, and the returned row id is handed to the sender.
            // Publishing therefore reuses the draft pipeline, and the draft is kept if sending
            // fails.
            DraftInfo draftinfo = new DraftInfo();
            draftinfo.setForumId("" + forumId);
            java.util.Map.Entry entry;
            for(Iterator iterator = sortMap.entrySet().iterator(); iterator.hasNext(); ) {
                entry = (java.util.Map.Entry) iterator.next();
                if(!((String) entry.getValue()).equals(s))
                    continue;
                draftinfo.setSortId((String) entry.getKey());
                break;
            }

            draftinfo.setTitle(s1);
            draftinfo.setStatus(1);
            draftinfo.setContent(s2);
            if(draftId != 0)
                draftinfo.setDraftId(draftId);
            draftDb = DraftDao.getInstance(this);
            long l = draftDb.saveDraft(draftinfo);
            DraftSender.getInstance(getApplicationContext()).sendDraft(l);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.camera_part: 
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The file name holds a timestamp so each capture gets a new file. ".jpg" is appended
            // here and again in onActivityResult, because imageName itself has no extension.
            imageName = "uploadPic" + System.currentTimeMillis();
            imageUriString = "file://" + getImageFile().getPath() + ".jpg";
            imageUri = Uri.parse(imageUriString);
            intent.putExtra("output", imageUri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
            break;

        case R.id.gallery_part: 
            Intent gallery = new Intent(this, CustomGalleryActivity.class);
            gallery.setAction("MULTIPLE");
            startActivityForResult(gallery, GALLERY_REQUEST_CODE);
            break;

        case R.id.sort_et: 
        case R.id.sort_btn: 
            // The popup is created lazily because its width comes from subjectSort, which is only
            // measured after layout.
            if(sortPopup == null)
                initSortPopup();
            if(sortPopup.isShowing()) {
                sortPopup.dismiss();
            } else
            if(NetworkInfoUtils.isNetworkAvailable(this)) {
                sortText.clearFocus();
                sortPopup.showAsDropDown(subjectSort);
                sortImage.setBackgroundDrawable(loadDrawable(R.drawable.arrow_down02));
            } else {
                showToast(R.string.connect_internet_error, Toast.LENGTH_SHORT);
            }
            break;
        }
    }

    private void initSortPopup() {
        if(sortListView == null) {
            sortListView = new LimitedHeightListView(this, this);
            sortListView.setFadingEdgeLength(0);
            sortListView.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -2));
            SendPostAdapter sendpostadapter = new SendPostAdapter(this, this, sortNames);
            sortListView.setAdapter(sendpostadapter);
        }
        if(sortPopup == null) {
            sortPopup = new SendPostPopupWindow(this, sortListView, subjectSort.getWidth(), -2, false);
            sortPopup.setFocusable(true);
            sortPopup.setBackgroundDrawable(getLocalizedDrawable(R.drawable.bg_post_dropdown));
        }
    }

    /**
     * Uses external storage when it is mounted, writable and has free space; otherwise it uses the
     * app root path. storageType records which path was chosen so onActivityResult can rebuild the
     * same path.
     */
    private File getImageFile() {
        String s;
        String s1;
        if(Environment.getExternalStorageState().equals("mounted") && (new File(Environment.getExternalStorageDirectory().getAbsolutePath())).canWrite() && DeviceInfo.getAvailableSpace(Environment.getExternalStorageDirectory().getAbsolutePath()) > 0L) {
            storageDir = Environment.getExternalStorageDirectory() + "/forumapp/";
            if(!(new File(storageDir)).exists())
                FileUtils.mkdirs(storageDir);
            s1 = storageDir + imageName;
            s = s1;
            storageType = 1;
        } else {
            s1 = StoragePaths.getRootPath() + imageName;
            s = s1;
            storageType = 2;
        }
        return new File(s);
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        // Cancelled results are ignored. For the camera, the file path is rebuilt from the static
        // name and storage type, then registered with the media scanner so the gallery sees it.
        if(j != Activity.RESULT_OK) {
            return;
        } else {
            if(i == CAMERA_REQUEST_CODE) {
                if(imageUri == null || imageEditText == null)
                    return;
                if(storageType == 1) {
                    imagePath = storageDir + imageName;
                } else if(storageType == 2) {
                    imagePath = StoragePaths.getRootPath() + imageName;
                } 
                imageEditText.insertImage(imagePath + ".jpg");
                PostImagePreviewActivity.scanMediaFile(this, imagePath + ".jpg");
                return;
            } else {
                if(i == GALLERY_REQUEST_CODE) {
                    ArrayList arraylist = intent.getStringArrayListExtra("AFTERCHOOSE");
                    for(int k = 0; k < arraylist.size(); k++)
                        imageEditText.insertImage((String) arraylist.get(k));
                    return;
                }
                // Result code 83748 carries "SRCPATH", the path of an image to remove from the
                // editor.
                if(i == 83748) {
                    String s = intent.getStringExtra("SRCPATH");
                    imageEditText.removeTag(s);
                    return;
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        return false;
    }
}
