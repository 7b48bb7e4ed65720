/*
 * Reply composer for a topic or a single post. createContentView reads the intent action
 * (REPLYSOMEONE, REPLYPOST or from_draft_box) to fill in the forum, topic, title and reply target,
 * and in draft mode it preloads the saved text. Camera and gallery taps start activities for a
 * result, and onActivityResult inserts the returned image paths into the ImageEditText. Publishing
 * checks the length and the image permission, saves the reply as a type 2 DraftInfo through
 * DraftDao, and hands the row id to DraftSender. Leaving with text either saves over the open
 * draft or shows a cancel dialog, whose listeners call back through the static accessors.
 */
package com.aldevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.model.DraftInfo;
import com.aldevio.ui.widget.ImageEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.DeviceInfo;
import unnamed.DisplayItem;
import unnamed.DraftDao;
import unnamed.DraftSender;
import unnamed.FileUtils;
import unnamed.OnBackClickListener;
import unnamed.ReplyClickListener;
import unnamed.ReplyTextClickListener;
import unnamed.StoragePaths;

public class ReplyPostActivity extends ActionBarActivity implements View.OnClickListener, OnBackClickListener {
    /**
     * Editor for the reply text and the inserted images; getTagNames lists the images when
     * publishing.
     */
    private ImageEditText contentInput;
    /**
     * Intent action that selects the mode. It also decides whether reply-target info is written
     * into a draft.
     */
    private String action;
    private long forumId;
    private long topicId;
    private long replyPid;
    private String replyUserName;
    /**
     * 0 means images are not allowed, and publishing is then rejected if the editor holds any
     * image tag.
     */
    private int allowImg;
    private String postTitle;
    private Dialog cancelDialog;
    /**
     * Output target handed to the camera. A camera result is inserted only when this is non-null.
     */
    private Uri photoUri;
    /**
     * photoDir, storageType and photoFileName are set together when a capture starts.
     * onActivityResult rebuilds the image path from them, and onSaveInstanceState keeps them
     * across recreation.
     */
    private String photoDir;
    /**
     * 1 means the external aldevio folder, 2 means the StoragePaths root, and 0 means no capture
     * has started yet.
     */
    private int storageType;
    private String photoFileName;
    private static String photoUriText;
    private String photoBasePath; // 存储图片本地文件路径
    private DraftInfo draftInfo;// 草稿时
    /**
     * Non-zero only in from_draft_box mode. A save then carries this id, and the back key saves
     * without asking.
     */
    private int draftId = 0; // 草稿标识ID
    /**
     * Fetched lazily in saveDraft, and fetched again on every publish.
     */
    private DraftDao draftDb;// 数据库操作句柄

    // Accessors used by the cancel dialog's click listeners
    public static Dialog getCancelDialog(ReplyPostActivity activity) {
        return activity.cancelDialog;
    }

    /**
     * Lets the cancel dialog's listener save the text that setupLayout captured when the dialog
     * opened.
     */
    public static void saveDraftOf(ReplyPostActivity activity, String content) {
        activity.saveDraft(content);
    }

    @Override
    public void onBackClick() {
        setupLayout();
    }

    /**
     * Shared by the toolbar back button and the hardware back key. Trimmed text that is empty
     * finishes at once and saves nothing. Non-empty text in draft mode is saved and the screen
     * closes. Otherwise the user is asked through the cancel dialog.
     */
    public void setupLayout() {
        String content = contentInput.getText().toString().trim();
        if (content.length() != 0) {
            if (draftId != 0) {
                saveDraft(content);
                finish();
            } else {
                // A fresh dialog is built on each call. cancelDialog always points at the latest
                // one, and that is the one getCancelDialog returns.
                cancelDialog = new Dialog(this, R.style.Theme_dialog);
                LinearLayout cancelPostTip = (LinearLayout)inflate2(R.layout.cancel_post_tip);
                TextView cancel = (TextView)cancelPostTip.findViewById(R.id.tv_cancel);
                TextView sure = (TextView)cancelPostTip.findViewById(R.id.tv_sure);

                cancelDialog.setContentView(cancelPostTip);
                cancelDialog.show();
                cancel.setOnClickListener(new ReplyClickListener(this));
                // The confirm listener gets the text as it stood now, not as it is when the button
                // is pressed.
                sure.setOnClickListener(new ReplyTextClickListener(this,content));
                }
            } else {
                finish();

                }
    }

    /**
     * Writes only when there is no loaded draft or the text differs from it. For example, a draft
     * opened with "hello world" and left unedited skips the write. Empty text is never saved.
     */
    private void saveDraft(String content) {
        boolean isChange = (draftInfo == null || !content.equals(draftInfo.getContent())) ? true : false;
        if (isChange) {
            if (content.length() > 0) {
                DraftInfo draft = new DraftInfo();
                // Numeric ids are stored as strings by concatenation; replyPid 123 becomes "123".
                // createContentView parses them back with Long.parseLong.
                if ("REPLYSOMEONE".equals(action)) {
                    draft.setReplyInfo(replyPid + "", replyUserName);
                }
                draft.setForumId(forumId + "");
                draft.setTopicId(topicId + "");
                // Type 2 matches the draft built in onActionItemClick.
                draft.setType(2);
                draft.setContent(content);
                long result;
                if (postTitle != null) {
                    draft.setTitle(postTitle);
                }

                // Carrying draftId ties this save to the draft that was opened, instead of
                // creating an unrelated one.
                if (draftId != 0) {
                    draft.setId(draftId);
                }
                if (draftDb == null) {
                    draftDb = DraftDao.getInstance(this);
                }


                result = draftDb.saveDraft(draft);
                if (result > 0) {
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dialog or finish is triggered here, and the back key is consumed so the default
        // back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setupLayout();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public View createContentView() {
        // Both the camera_part and gallery_part areas route their taps to onClick.
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.reply_post_layout, null);
        contentInput = (ImageEditText) view.findViewById(R.id.image_et);
        RelativeLayout replyPostLayout = (RelativeLayout) view.findViewById(R.id.camera_part);
        RelativeLayout replyImgLayout = (RelativeLayout) view.findViewById(R.id.gallery_part);
        replyPostLayout.setOnClickListener(this);
        replyImgLayout.setOnClickListener(this);
        Intent intent = getIntent();
        action = intent.getAction();
        if ("REPLYSOMEONE".equals(action)) {
            // Missing numeric extras default to 0, and a missing USER_NAME leaves replyUserName
            // null.
            replyPid = intent.getLongExtra("PID", 0);
            replyUserName = intent.getStringExtra("USER_NAME");
            forumId = intent.getLongExtra("FID", 0);
            topicId = intent.getLongExtra("TID", 0);
            allowImg = intent.getIntExtra("ALLOWIMG", 0);
            postTitle = intent.getStringExtra("POST_TITLE");
            contentInput.setHint("回复" + replyUserName + "：");
        } else if ("REPLYPOST".equals(action)) {
            forumId = intent.getLongExtra("FID", 0);
            topicId = intent.getLongExtra("TID", 0);
            allowImg = intent.getIntExtra("ALLOWIMG", 0);
            postTitle = intent.getStringExtra("POST_TITLE");
            contentInput.setHint(R.string.input_reply_content);
        } else if ("from_draft_box".equals(action)) {
            draftInfo = (DraftInfo)getIntent().getParcelableExtra("my_draft_data");
            // Needs numeric id strings, such as the ones saveDraft writes; other text makes
            // Long.parseLong throw NumberFormatException.
            forumId = Long.parseLong(draftInfo.getForumId());
            draftId = draftInfo.getId();
            topicId = Long.parseLong(draftInfo.getTopicId());
            postTitle = draftInfo.getTitle();
            // The draft text is loaded into the editor. saveDraft compares against draftInfo to
            // skip writes when nothing changed.
            contentInput.setText(draftInfo.getContent());
        }
        return view;
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout view = new ActionBarLayout(this);
        view.setTitle(R.string.reply_title);
        DisplayItem addItem = new DisplayItem(1, 1, null, null, getLocalizedString(R.string.post_publish));
        view.addActionItem(addItem);
        view.setBackListener(this);
        return view;
    }

    @Override
    public void onActionItemClick(View view) {
        // The length check below is on trimmed text and is inclusive. Four characters such as
        // "abcd" get the toast, 5 and 1000 pass, and 1001 is rejected.
        String content = contentInput.getText().toString().trim();
        if (content.length() < 5 || content.length() > 1000) {
            showToast(R.string.reply_words_limit, Toast.LENGTH_SHORT);
            return;
        } else {
            List imgList = contentInput.getTagNames();
            // With allowImg 0, even one inserted image blocks publishing.
            if (allowImg == 0 && imgList.size() > 0) {
                showToast(R.string.not_privilege, Toast.LENGTH_SHORT);
                return;
            }
            DraftInfo draft = new DraftInfo();
            draft.setForumId(forumId + "");
            if ("REPLYSOMEONE".equals(action)) {
                draft.setReplyInfo(replyPid + "", replyUserName);
            }
            draft.setTopicId(topicId + "");
            draft.setType(2);
            draft.setContent(content);
            if (postTitle != null) {
                draft.setTitle(postTitle);
            }
            if (draftId != 0) {
                draft.setId(draftId);
            }
            // The reply is always stored first, so the sender only needs the row id. The screen
            // then finishes without waiting for the send.
            draftDb = DraftDao.getInstance(this);
            long draftRowId = draftDb.saveDraft(draft);
            DraftSender sender = DraftSender.getInstance(getApplicationContext());
            sender.sendDraft(draftRowId);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_part:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The name has no extension. ".jpg" is appended to the camera path here and again
                // when the result is read back, so both point at the same file.
                photoFileName = "uploadPic" + System.currentTimeMillis();
                photoUriText = "file://" + getPhotoFile().getPath() + ".jpg";
                photoUri = Uri.parse(photoUriText);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 2 marks a camera capture; the gallery below uses 3 and asks for
                // SINGLE selection.
                startActivityForResult(cameraIntent, 2);
                break;
            case R.id.gallery_part:
                Intent intent = new Intent(this, CustomGalleryActivity.class);
                intent.setAction("SINGLE");
                startActivityForResult(intent, 3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or gallery results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (photoUri != null) {
                    if (contentInput != null) {
                        if (storageType == 1) {
                            // The file path is rebuilt from the stored fields rather than read
                            // back from photoUri. This gives the same path whether or not the
                            // activity was recreated in between.
                            photoBasePath = photoDir + photoFileName;
                        } else if (storageType == 2) {
                            String rootPath = StoragePaths.getRootPath();
                            photoBasePath = rootPath + photoFileName;
                        }
                        String imgPath = photoBasePath + ".jpg";
                        contentInput.insertImage(imgPath);
                        // The new file is passed to the media scan along with this activity.
                        PostImagePreviewActivity.scanMediaFile(ReplyPostActivity.this, imgPath);
                    }
                }

            } else if (requestCode == 3) {
                // 添加图片
                ArrayList<String> piclList = data.getStringArrayListExtra("AFTERCHOOSE");
                // Each path in the AFTERCHOOSE list is inserted in list order.
                for (int i = 0; i < piclList.size(); i++) {
                    String path = piclList.get(i);
                    contentInput.insertImage(path);
                }
            } else if (requestCode == 83748) {
                // A result for request code 83748 carries a SRCPATH, and the image tag for that
                // path is removed from the editor.
                String str = data.getStringExtra("SRCPATH");
                contentInput.removeTag(str);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The four fields needed to resolve a pending camera result are saved here. A restored
        // Bundle without these keys gives null, or 0 for storage_type.
        outState.putParcelable("photo_uri", photoUri);
        outState.putString("photo_dir", photoDir);
        outState.putInt("storage_type", storageType);
        outState.putString("photo_file_name", photoFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoUri = savedInstanceState.getParcelable("photo_uri");
        photoDir = savedInstanceState.getString("photo_dir");
        storageType = savedInstanceState.getInt("storage_type");
        photoFileName = savedInstanceState.getString("photo_file_name");
    }

    /**
     * Uses external storage when it is mounted, writable and reports free space, and creates its
     * "aldevio" folder if needed (storageType 1). Otherwise it falls back to PathUtils' root
     * (storageType 2). The returned path has no extension.
     */
    private File getPhotoFile() {
        String rootPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && (new File(Environment.getExternalStorageDirectory().getAbsolutePath()).canWrite())
                && (DeviceInfo.getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath()) > 0)) {
            // photoDir ends with "/", so appending photoFileName puts the file inside the aldevio
            // folder.
            photoDir = Environment.getExternalStorageDirectory() + "/aldevio/";
            if (!(new File(photoDir)).exists()) {
                FileUtils.mkdirs(photoDir);
            }
            rootPath = photoDir + photoFileName;
            storageType = 1;
        } else {
            rootPath = StoragePaths.getRootPath() + photoFileName;
            storageType = 2;
        }
        return new File(rootPath);
    }

}
