/*
 * Lets the user write a new forum thread or resume a saved draft. The intent action sets the forum
 * id and, for a draft, the text to restore. requestPostInfo fills sortMap and postInfo through a
 * request, and createLayout builds the editor from sortMap. Publishing checks the sort, title,
 * content length and image count, saves the post as a draft through DraftDao, and hands the
 * returned row id to DraftSender. Back either finishes, saves an existing draft without asking, or
 * shows a confirmation dialog. Camera and gallery results come back through onActivityResult,
 * which inserts image paths into the ImageEditText.
 */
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
import android.view.ViewGroup;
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

public class SendPostActivity extends ActionBarActivity implements ActionListener, View.OnClickListener, View.OnKeyListener, OnBackClickListener {

    /**
     * Maps sort id keys to sort name values, both cast to String wherever they are read, and is
     * filled through setOutput in requestPostInfo. Name lookups scan it linearly, so if two ids
     * share a name, the first one reached in iteration order wins.
     */
    private HashMap sortMap = new HashMap();
    /**
     * Filled from the sortMap values in createLayout, in the map's iteration order, and handed to
     * the dropdown adapter in initSortPopup.
     */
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
    /**
     * Static so that getImageEditText can return it without an instance; it refers to the editor
     * of the layout built most recently.
     */
    private static ImageEditText imageEditText;

    /**
     * Camera capture state: onClick and getImageFile set it, and onActivityResult reads it back to
     * rebuild the photo path. storageType 1 means the external forumapp folder and 2 means the
     * StoragePaths root.
     */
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
    /**
     * Non-zero only when the screen is opened from the draft box. It is copied onto every saved
     * draft, and it makes back save without asking.
     */
    private int draftId = 0;

    private View.OnClickListener clickListener = new SendPostItemClickListener(this);

    /**
     * The static accessors from here down expose private fields to code that holds a reference to
     * the activity.
     */
    public static Dialog getDialog(SendPostActivity activity) {
        return activity.dialog;
    }

    public static void saveDraft(SendPostActivity activity, String sortName, String title, String content) {
        activity.saveDraft(sortName, title, content);
    }

    public static EditText getTitleEt(SendPostActivity activity) {
        return activity.titleEt;
    }

    public static ImageView getSortImage(SendPostActivity activity) {
        return activity.sortImage;
    }

    public static android.view.View.OnClickListener getClickListener(SendPostActivity activity) {
        return activity.clickListener;
    }

    public static PopupWindow getSortPopup(SendPostActivity activity) {
        return activity.sortPopup;
    }

    public static ArrayList getSortNames(SendPostActivity activity) {
        return activity.sortNames;
    }

    public static TextView getSortText(SendPostActivity activity) {
        return activity.sortText;
    }

    public static ImageEditText getImageEditText() {
        return imageEditText;
    }

    @Override
    public void onBackClick() {
        setupLayout();
    }

    /**
     * Decides what back does. If the views are not built yet, the screen just finishes.
     */
    public void setupLayout() {
        if(sortText == null || titleEt == null || imageEditText == null) {
            finish();
            return;
        }
        String sortName = sortText.getText().toString().trim();
        String title = titleEt.getText().toString().trim();
        String content = imageEditText.getText().toString().trim();
        // If both title and content are blank after trimming, the screen closes and nothing is
        // saved, whatever sort is chosen.
        if(title.length() == 0 && content.length() == 0) {
            finish();
            return;
        }
        // When editing an existing draft, back saves straight away. For example, if a draft's
        // title is changed from a to b, saveDraft sees a change, writes it with the draftId, and
        // the screen finishes.
        if(draftId !=0) {
            saveDraft(sortName, title, content);
            finish();
            return;
        }
        // For a new post with text, a dialog asks first. The cancel listener gets only the
        // activity, while the confirm listener also gets the three trimmed texts captured at this
        // moment.
        dialog = new Dialog(this, R.style.Theme_dialog);
        LinearLayout tipLayout = (LinearLayout) inflate2(R.layout.cancel_post_tip);
        TextView cancelView = (TextView) tipLayout.findViewById(R.id.tv_cancel);
        TextView sureView = (TextView) tipLayout.findViewById(R.id.tv_sure);
        dialog.setContentView(tipLayout);
        dialog.show();
        cancelView.setOnClickListener(new SendPostClickListener(this));
        sureView.setOnClickListener(new SendPostArgsClickListener(this, sortName, title, content));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open sort dropdown; otherwise setupLayout runs. Either way the key
        // is consumed, so the default back handling does not run as well.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(sortPopup != null && sortPopup.isShowing()) {
                sortPopup.dismiss();
                return true;
            }
            setupLayout();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View createContentView() {
        // SEND reads the forum id from the FID extra, which defaults to 0 when missing.
        // from_draft_box takes the forum id and draft id from the parcelled DraftInfo, whose forum
        // id string must parse as a long. Any other action leaves forumId at 0.
        String action = getIntent().getAction();
        if("SEND".equals(action))
            forumId = getIntent().getLongExtra("FID", 0L);
        else
        if("from_draft_box".equals(action)) {
            draftInfo = (DraftInfo) getIntent().getParcelableExtra("my_draft_data");
            forumId = Long.parseLong(draftInfo.getForumId());
            draftId = draftInfo.getDraftId();
        }
        LoadingPageView loadingPage = new SendPostPanelHandler(this, this);
        loadingPage.load();
        return loadingPage;
    }

    /**
     * Builds the editor once the post info has loaded. sortMap is already filled at this point, so
     * an empty map hides the sort row. That hidden row also turns off the sort check in
     * onActionItemClick.
     */
    public View createLayout() {
        RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.send_post_layout, null);
        RelativeLayout cameraPart = (RelativeLayout) layout.findViewById(R.id.camera_part);
        RelativeLayout galleryPart = (RelativeLayout) layout.findViewById(R.id.gallery_part);
        subjectSort = (RelativeLayout) layout.findViewById(R.id.subject_sort);
        cameraPart.setOnClickListener(this);
        galleryPart.setOnClickListener(this);
        if(sortMap.size() == 0)
            subjectSort.setVisibility(View.GONE);
        sortText = (TextView) layout.findViewById(R.id.sort_et);
        sortText.setOnClickListener(this);
        sortBtn = (RelativeLayout) layout.findViewById(R.id.sort_btn);
        sortBtn.setOnClickListener(this);
        sortImage = (ImageView) layout.findViewById(R.id.sort_image);
        titleEt = (EditText) layout.findViewById(R.id.title_et);
        imageEditText = (ImageEditText) layout.findViewById(R.id.image_et);
        // Draft text is restored only for status 1, which is the status every save in this class
        // writes.
        if(draftInfo != null && draftInfo.getStatus() == 1) {
            titleEt.setText(draftInfo.getTitle());
            imageEditText.setText(draftInfo.getContent());
        }
        java.util.Map.Entry entry;
        // The for loop's update clause adds each name to sortNames after the body runs, so every
        // name is collected. A name whose key equals the draft's sort id is also shown in
        // sortText.
        for(Iterator iterator = sortMap.entrySet().iterator(); iterator.hasNext(); sortNames.add((String) entry.getValue())) {
            entry = (java.util.Map.Entry) iterator.next();
            String sortKey = (String) entry.getKey();
            if(draftInfo != null && draftInfo.getSortId() != null && sortKey.equals(draftInfo.getSortId()))
                sortText.setText((String) entry.getValue());
        }
        // CursorBlinkRunnable is posted to run 1000 ms after the layout is built.
        postDelayed(new CursorBlinkRunnable(this), 1000L);
        return layout;
    }

    /**
     * The write is skipped when sort id, title and content all equal the loaded draft, or when
     * title and content are both empty. Otherwise it builds a status 1 draft with the forum id as
     * a string and the sort id looked up by name, which is null when no sort matches. draftDb is
     * created on first use.
     */
    private void saveDraft(String sortName, String title, String content) {
        boolean changed = true;
        String sortId = getSortId(sortName);
        DraftInfo newDraft = null;
        if(draftInfo != null && isSameText(draftInfo.getSortId(), sortId) && title.equals(draftInfo.getTitle()) && content.equals(draftInfo.getContent()))
            changed = false;
        if(!changed || title.length() <= 0 && content.length() <= 0) return;
        newDraft = new DraftInfo();
        newDraft.setForumId("" + forumId);
        newDraft.setSortId(sortId);
        newDraft.setTitle(title);
        newDraft.setStatus(1);
        newDraft.setContent(content);
        if(draftId != 0)
            newDraft.setDraftId(draftId);
        if(draftDb == null)
            draftDb = DraftDao.getInstance(this);
        if(draftDb.saveDraft(newDraft) > 0L);
    }

    /**
     * Returns false when only first is null; the resulting exception is caught. When only
     * second is null, equals returns false.
     */
    private boolean isSameText(String first, String second) {
        boolean same = false;
        try {
            same = first == null && second == null ? true : first.equals(second);
        }
        catch(Exception exception) {
        }
        return same;
    }

    /**
     * Looks up a name in sortMap and returns the key of the first entry, in iteration order, whose
     * value equals it. It returns null when none does, for example for an empty sortText or an
     * empty map.
     */
    private String getSortId(String sortName) {
        String sortId;
        java.util.Map.Entry entry;
        for(Iterator iterator = sortMap.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (java.util.Map.Entry) iterator.next();
            if(!((String) entry.getValue()).equals(sortName))
                continue;
            sortId = entry.getKey().toString();
            return sortId;
        }

        sortId = null;
        return sortId;
    }

    /**
     * Runs NewThreadViewRequest for forumId, which writes sort entries into sortMap and settings
     * into postInfo. limitType, bannerText and extraInfo are copied from postInfo whatever the
     * status, and only status 200 counts as success.
     */
    public boolean requestPostInfo() {
        NewThreadViewRequest request = new NewThreadViewRequest(this);
        int statusCode = request.setInput(Long.valueOf(forumId)).setOutput(sortMap, postInfo).execute();
        limitType = postInfo.getLimitType();
        bannerText = postInfo.getBannerText();
        extraInfo = postInfo.getExtraInfo();
        return statusCode == 200;
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.setTitle(R.string.send_post);
        actionBarLayout.addActionItem(new DisplayItem(10, 10, null, null, getLocalizedString(R.string.post_publish)));
        actionBarLayout.setBackListener(this);
        // The publish item (id 10) starts hidden.
        actionBarLayout.setItemVisibility(10, View.INVISIBLE);
        return actionBarLayout;
    }

    @Override
    public void onActionItemClick(View view) {
        // The checks run in order and only the first failure shows a toast. A sort is required
        // only while the sort row is visible. The trimmed content must be 5 to 100000 characters,
        // so abcd, with 4 characters, gets the word limit toast.
        String sortName = sortText.getText().toString().trim();
        String title = titleEt.getText().toString().trim();
        String content = imageEditText.getText().toString().trim();
        if(sortName.length() == 0 && subjectSort.getVisibility() != View.GONE)
            showToast(R.string.choose_sort, Toast.LENGTH_SHORT);
        else
        if(title.length() <= 0)
            showToast(R.string.title_cannot_null, Toast.LENGTH_SHORT);
        else
        if(content.length() <= 0)
            showToast(R.string.content_cannot_null, Toast.LENGTH_SHORT);
        else
        if(content.length() < 5 || content.length() > 100000)
            showToast(R.string.content_words_limit, Toast.LENGTH_SHORT);
        else {
            // limitType 0 rejects any inserted image. limitType 1 caps images at the stored
            // maximum, so 3 images against a maximum of 2 are refused. Any other value has no
            // image check.
            List tagNames = imageEditText.getTagNames();
            if(limitType == 0 && tagNames.size() > 0) {
                showToast(R.string.not_privilege, Toast.LENGTH_SHORT);
                return;
            }
            if(limitType == 1) {
                int maxImgCount = AppPreferences.getInstance(this).getMaxImgCount();
                if(tagNames.size() > maxImgCount) {
                    showToast(getLocalizedFormat(R.string.image_count_out_of_limit, new Object[] {
                        Integer.valueOf(maxImgCount)
                    }), Toast.LENGTH_SHORT);
                    return;
                }
            }
            // The post is saved as a status 1 draft first, and its sort id stays unset if no name
            // matches. The row id that saveDraft returns is passed to DraftSender, and the screen
            // closes without waiting.
            DraftInfo newDraft = new DraftInfo();
            newDraft.setForumId("" + forumId);
            java.util.Map.Entry entry;
            for(Iterator iterator = sortMap.entrySet().iterator(); iterator.hasNext(); ) {
                entry = (java.util.Map.Entry) iterator.next();
                if(!((String) entry.getValue()).equals(sortName))
                    continue;
                newDraft.setSortId((String) entry.getKey());
                break;
            }

            newDraft.setTitle(title);
            newDraft.setStatus(1);
            newDraft.setContent(content);
            if(draftId != 0)
                newDraft.setDraftId(draftId);
            draftDb = DraftDao.getInstance(this);
            long draftRowId = draftDb.saveDraft(newDraft);
            DraftSender.getInstance(getApplicationContext()).sendDraft(draftRowId);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.camera_part: 
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // imageName must be set before getImageFile reads it. The camera is told to write to
            // that path plus .jpg, which is passed as the output extra.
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

        // The text and the button both toggle the dropdown, which is built on the first tap. It
        // opens only when a network is available, and opening it swaps the arrow drawable.
        case R.id.sort_et: 
        case R.id.sort_btn: 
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

    /**
     * The list and the popup are each created once and then reused. The popup width is the sort
     * row's width at the first tap, when the row is already laid out.
     */
    private void initSortPopup() {
        if(sortListView == null) {
            sortListView = new LimitedHeightListView(this, this);
            sortListView.setFadingEdgeLength(0);
            sortListView.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            SendPostAdapter sortAdapter = new SendPostAdapter(this, this, sortNames);
            sortListView.setAdapter(sortAdapter);
        }
        if(sortPopup == null) {
            sortPopup = new SendPostPopupWindow(this, sortListView, subjectSort.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
            sortPopup.setFocusable(true);
            sortPopup.setBackgroundDrawable(getLocalizedDrawable(R.drawable.bg_post_dropdown));
        }
    }

    /**
     * External storage is used only when it is mounted, writable and has positive available space.
     * The file then goes under a forumapp folder, created if missing, with storageType 1.
     * Otherwise the StoragePaths root is used with storageType 2. The returned file has no
     * extension, and callers add .jpg.
     */
    private File getImageFile() {
        String filePath;
        String pathName;
        if(Environment.getExternalStorageState().equals("mounted") && (new File(Environment.getExternalStorageDirectory().getAbsolutePath())).canWrite() && DeviceInfo.getAvailableSpace(Environment.getExternalStorageDirectory().getAbsolutePath()) > 0L) {
            storageDir = Environment.getExternalStorageDirectory() + "/forumapp/";
            if(!(new File(storageDir)).exists())
                FileUtils.mkdirs(storageDir);
            pathName = storageDir + imageName;
            filePath = pathName;
            storageType = 1;
        } else {
            pathName = StoragePaths.getRootPath() + imageName;
            filePath = pathName;
            storageType = 2;
        }
        return new File(filePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK are ignored. For a camera result, the path is rebuilt from
        // storageType and the static name rather than read from the result intent. It then gets
        // .jpg added, is inserted into the editor and is passed to scanMediaFile.
        if(resultCode != Activity.RESULT_OK) {
            return;
        } else {
            if(requestCode == CAMERA_REQUEST_CODE) {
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
                if(requestCode == GALLERY_REQUEST_CODE) {
                    // The gallery returns a list of chosen paths under AFTERCHOOSE, and each path
                    // is inserted in list order.
                    ArrayList chosenPaths = intent.getStringArrayListExtra("AFTERCHOOSE");
                    for(int k = 0; k < chosenPaths.size(); k++)
                        imageEditText.insertImage((String) chosenPaths.get(k));
                    return;
                }
                // Request code 83748 carries a SRCPATH extra naming an image, and that image's tag
                // is removed from the editor.
                if(requestCode == 83748) {
                    String srcPath = intent.getStringExtra("SRCPATH");
                    imageEditText.removeTag(srcPath);
                    return;
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns false so that key events reaching this listener keep their default handling.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
