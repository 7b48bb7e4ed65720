/*
 * A bottom reply widget that swaps a collapsed reply bar for an input panel with emoji, picture
 * and attachment sub-panels, then turns the typed text and chosen files into a draft that
 * DraftSender sends. The host must call loadPostInfo or loadDraft before the panel is shown,
 * because showInputOnly, submitReply and clearInput rely on replyBar being set. It must also call
 * setDependencyActivityUiNode before any tracked click, and pass onActivityResult to
 * handleActivityResult with request codes 1 and 9. The back key is caught before the soft keyboard
 * sees it: it moves through handleKeyUp to closePost, which saves a draft or asks the user through
 * a dialog.
 */
package com.aldevio.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.model.AttachmentInfo;
import com.aldevio.model.CommonInfo;
import com.aldevio.model.DraftInfo;
import com.aldevio.recyclerview.BBSRecyclerView;
import com.aldevio.ui.ActionBarActivity;
import com.aldevio.ui.AddAttachmentActivity;
import com.aldevio.ui.CustomGalleryActivity;
import com.aldevio.ui.MarketBaseActivity;
import com.aldevio.ui.PostDetailsActivity;
import com.aldevio.ui.PostImagePreviewActivity;
import com.aldevio.ui.WebPagePagingActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import unnamed.TrackPath;
import unnamed.ThreadUtils;
import unnamed.EmojiPackageManager;
import unnamed.DraftDao;
import unnamed.DraftSender;
import unnamed.LinkFilter;
import unnamed.EmojiPackageInfo;
import unnamed.EmojiPackageInstaller;
import unnamed.UiPathReporter;
import unnamed.AttachmentAdapter;
import unnamed.PageTracker;
import unnamed.VersionUtils;
import unnamed.MimeTypeUtils;
import unnamed.Logger;
import unnamed.StringUtils;

// 回复主题或者评论样式.包括输入框+表情/图片/附件
public class ReplyPostLayout extends RelativeLayout implements android.view.View.OnClickListener, android.view.View.OnTouchListener, AttachmentAdapter.OnItemListener {
    /**
     * Every constructor casts its context to ActionBarActivity, so this view can only be created
     * inside such an activity; otherwise the cast throws.
     */
    private ActionBarActivity activity;
    // 输入框相关
    public LinearLayout replyBar;//点击出现键盘的回复条
    private LinearLayout buttonGroup;//显示表情,图片,附件的区域(Panel)
    public LinearLayout inputPart;//底部框式输入法(Panel)
    public RelativeLayout containerPart;// 显示表情图片附件的区域(Panel)
    private RelativeLayout showChoosePart;// 图片附件的容器
    private ImageView addBubble;// 气泡,提示用户已选了图片或附件
    private TextView picCount;// 当前用户选了几张图片
    private TextView attachmentCount;// 选了几个附件
    private RelativeLayout appendBtn;// +号按钮
    private InputMethodManager inputMethodManager;
    /**
     * toggleButtonGroup switches this between 0 and 1, while clearInput and onTouch put it back to
     * 0 when the keyboard side takes over.
     */
    private int panelState = 0;// 0代表按钮区没显示. 1代表显示图片,表情,附件按钮
    public EditText replyInput;// 输入框
    private BBSRecyclerView picView;// 显示图片的区域
    private BBSRecyclerView attachmentView;// 显示附件的区域
    private AttachmentAdapter picAdapter;// 图片的adapter
    private AttachmentAdapter attachmentAdapter;// 附件的adapter
    private ImageView expressionButton;// 表情按钮
    private RelativeLayout picNum;// 显示图片张数的容器
    private RelativeLayout attachmentNum;// 显示附件个数的容器
    private EmojiView emojiView;
    private LinearLayout expressionPart;
    private LinearLayout attachmentPart;
    private ImageView picDrawable;
    private ImageView attachDrawable;
    /**
     * handleBackPressed and handleKeyUp pass this to closePost as finishOnClose, so it decides
     * whether leaving the input also finishes the host activity.
     */
    private boolean autoFinishedWhenBack = true;

    /**
     * picList and attachmentList are taken once from the adapters' getItems() and are only changed
     * in place (clear, addAll, remove), then redrawn through adapter.refresh().
     */
    private List<AttachmentInfo> picList;
    private List<AttachmentInfo> attachmentList;

    private String allowImageType;//允许上传的图片类型
    private String allowImageMimeType;//允许上传的图片类型，MIME类型，用于筛选图片
    /**
     * Default of 2 * 1024 * 1024 = 2097152 bytes. loadPostInfo replaces it only when ALLOWIMGSIZE
     * is present, and openAttachmentPicker also passes it as the attachment size limit.
     */
    private long allowImageSize = 2 * 1024 * 1024;//允许上传的图片大小，默认2M

    private boolean allowAttach;//是否允许上传附件

    private long topicId;// comment所有者的TID和FID
    private long forumId;
    /**
     * Only the value 1 opens the picture panel. It stays 0 until loadPostInfo reads
     * ALLOWPOSTIMAGE, so pictures are refused by default.
     */
    private int allowPostImage;// 发图片的权限
    private String userName;// 当点击回复评论时给的提示性文字
    private long commentId;
    /**
     * setReplyTarget sets this to 1. resetHint is the only place that sets it back to 0 and
     * restores the default hint.
     */
    private int replyMode;// 是回复主题还是回复评论的模式

    private String postTitle;
    private Dialog cancelDialog;
    /**
     * Written on each closePost call, so the reused cancel dialog's buttons read the finishOnClose
     * of the latest back press, not the one that first built the dialog.
     */
    private boolean cancelDialogFinish;
    /**
     * saveDraft uses this to choose how the draft extra is built: 7 and 10 use page 0, 2 uses the
     * current page of the PostDetailsActivity host, and any other value adds no extra.
     */
    private int draftType;
    // 统计用的所在页面UI节点
    private int dependencyActivityUiNode;
    /**
     * -1 means the text was not loaded from a saved draft. loadDraft stores the draft's id,
     * submitReply puts -1 back, and closePost saves without asking only when this is above 0.
     */
    private int draftId = -1;
    private CommonInfo commonInfo;
    /**
     * Fetched lazily by saveDraft, or set in submitReply, so it is null until the first save.
     */
    private DraftDao draftManager;
    private OnPostLayoutHideListener onHideListener;

    /**
     * onHide is called when the input panel folds back to the reply bar: after a successful
     * submitReply, or when clearInput finds nothing typed or attached.
     */
    public interface OnPostLayoutHideListener {
        public void onHide();
    }

    /**
     * Passes a null AttributeSet and style 0 to the three-argument constructor, which inflates
     * everything.
     */
    public ReplyPostLayout(MarketBaseActivity hostActivity) {
        this(hostActivity, null, 0);
    }

    public ReplyPostLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setAutoFinishedWhenBack(boolean autoFinish) {
        this.autoFinishedWhenBack = autoFinish;
    }

    public void setOnPostLayoutHideListener(OnPostLayoutHideListener onPostLayoutHideListener) {
        this.onHideListener = onPostLayoutHideListener;
    }

    /**
     * Views are inflated and wired here, so all panels and adapters exist as soon as construction
     * returns.
     */
    public ReplyPostLayout(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews((ActionBarActivity) context);
    }

    /**
     * 初始化各种Views
     */
    private void initViews(ActionBarActivity hostActivity) {
        // The activity is kept for toasts, the keyboard, inflation and starting pickers, and it is
        // the parent of every dialog this view creates.
        activity = hostActivity;
        // "input_method" is the system input method service name, used by hideKeyboard.
        inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        // The layout is inflated with this view as its parent and attached at once, and every
        // later findViewById goes through the returned root.
        View rootView = activity.inflate2(R.layout.merge_reply_post_bottom_layout, this, true);

        inputPart = ((LinearLayout) rootView.findViewById(R.id.input_part));
        appendBtn = ((RelativeLayout) rootView.findViewById(R.id.add_btn));
        replyInput = ((EditText) rootView.findViewById(R.id.reply_input));
        expressionButton = ((ImageView) rootView.findViewById(R.id.click_to_biaoqing));
        TextView replyButton = (TextView) rootView.findViewById(R.id.click_reply_post);
        addBubble = (ImageView) rootView.findViewById(R.id.add_bubble);
        picNum = ((RelativeLayout) rootView.findViewById(R.id.pic_num));
        picCount = ((TextView) rootView.findViewById(R.id.pic_count));
        attachmentNum = ((RelativeLayout) rootView.findViewById(R.id.attachment_num));
        attachmentCount = ((TextView) rootView.findViewById(R.id.attachment_count));
        rootView.findViewById(R.id.attachment_num);

        appendBtn.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        // The touch listener on the input lets onTouch close any open panel and bring back the
        // keyboard when the user taps the text.
        replyInput.setOnTouchListener(this);
        emojiView = (EmojiView) rootView.findViewById(R.id.emoji_view);
        // The emoji view is bound to the input, so picked emoji are written into replyInput.
        emojiView.bindEditText(this.replyInput);

        containerPart = ((RelativeLayout) rootView.findViewById(R.id.container_part));
        buttonGroup = ((LinearLayout) rootView.findViewById(R.id.button_group));

        showChoosePart = ((RelativeLayout) rootView.findViewById(R.id.show_choose_part));
        expressionPart = ((LinearLayout) rootView.findViewById(R.id.expression_part));
        LinearLayout picturePart = (LinearLayout) rootView.findViewById(R.id.pic_part);
        attachmentPart = (LinearLayout) rootView.findViewById(R.id.attachment_part);
        picDrawable = (ImageView) rootView.findViewById(R.id.pic_drawable);
        attachDrawable = (ImageView) rootView.findViewById(R.id.affix_drawable);

        expressionPart.setOnClickListener(this);
        picturePart.setOnClickListener(this);
        attachmentPart.setOnClickListener(this);

        picView = (BBSRecyclerView) rootView.findViewById(R.id.pic_view);
        // Adapter type 1 marks pictures; the same number comes back as the type argument of
        // onItemClick.
        picAdapter = new AttachmentAdapter(this.activity, null, 1);
        picList = this.picAdapter.getItems();
        picAdapter.setOnItemListener(this);
        picView.setAdapter(picAdapter);

        attachmentView = (BBSRecyclerView) rootView.findViewById(R.id.attachment_view);
        // Adapter type 2 marks attachments, as checked in onItemClick.
        attachmentAdapter = new AttachmentAdapter(this.activity, null, 2);
        attachmentAdapter.setOnItemListener(this);
        attachmentList = this.attachmentAdapter.getItems();
        attachmentView.setAdapter(attachmentAdapter);

        setOnClickListener(this);
    }

    /**
     * 加载草稿信息
     */
    public void loadDraft(LinearLayout replyBar, CommonInfo commonInfo, DraftInfo draftInfo) {
        // The caller's replyBar and commonInfo replace any earlier ones. commonInfo is later
        // handed to buildExtra in saveDraft.
        this.commonInfo = commonInfo;
        this.replyBar = replyBar;
        // Long.parseLong throws NumberFormatException if the draft's forum or topic id is not a
        // plain number.
        this.forumId = Long.parseLong(draftInfo.getForumId());
        this.draftId = draftInfo.getId();
        this.topicId = Long.parseLong(draftInfo.getTopicId());
        this.postTitle = draftInfo.getTitle();

        // The draft's files are added to whatever the lists already hold; the lists are not
        // cleared first.
        this.picList.addAll(draftInfo.getPictures());
        this.attachmentList.addAll(draftInfo.getAttachments());

        // 显示输入框等等
        this.replyBar.setVisibility(View.GONE);
        // The reply bar is hidden and the input shown, as the user opens a draft straight into
        // editing.
        this.inputPart.setVisibility(View.VISIBLE);
        // The saved content goes through LinkFilter before it is put back into the input.
        this.replyInput.setText(LinkFilter.getInstance(this.activity).filter(draftInfo.getContent()));
        this.replyInput.requestFocus();
        this.activity.showKeyboard(this.replyInput, true);

        if (picList != null && picList.size() > 0) {
            // refreshAttachList prunes entries whose files are gone and refreshes the counts.
            // Passing false keeps the picture and attachment lists hidden behind the keyboard.
            refreshAttachList(picView, picAdapter, false);
            // The item count is taken after pruning, so deleted files are not counted.
            this.picView.updateItemCount(picList.size());
        }

        if (attachmentList != null && attachmentList.size() > 0) {
            refreshAttachList(attachmentView, attachmentAdapter, false);
            this.attachmentView.updateItemCount(attachmentList.size());
        }

    }

    /**
     * 加载帖子信息及发帖权限
     *
     * @param postInfo key值:FID TID POST_TITLE ALLOWIMGSIZE ALLOWIMGTYPE ALLOWPOST ALLOWPOSTIMAGE ALLOWPOSTATTACH
     */
    public void loadPostInfo(LinearLayout replyBar, CommonInfo commonInfo,
                             JSONObject postInfo) {
        // Reply-target state is cleared before parsing, even when postInfo is null. saveDraft adds
        // a reply-to only while userName is non-empty, so an old comment target cannot leak into
        // the next draft.
        this.commonInfo = commonInfo;
        this.replyBar = replyBar;

        resetHint();
        userName = null;
        commentId = 0L;
        // A null postInfo leaves the forum, topic and permission fields as they were.
        if (postInfo == null) {
            return;
        }

        // optString gives "" for a missing key, and Long.parseLong("") throws
        // NumberFormatException, so FID and TID must be present.
        forumId = Long.parseLong(postInfo.optString("FID"));
        topicId = Long.parseLong(postInfo.optString("TID"));
        postTitle = postInfo.optString("POST_TITLE");
        // optLong falls back to the current value, so a missing ALLOWIMGSIZE keeps 2 MB on the
        // first load, or the last size set on later loads.
        allowImageSize = postInfo.optLong("ALLOWIMGSIZE", allowImageSize);
        allowImageType = postInfo.optString("ALLOWIMGTYPE");
        // The allowed types are turned into MIME types only for the gallery filter in
        // openImagePicker. The attachment picker gets the raw allowImageType.
        allowImageMimeType = MimeTypeUtils.toMimeTypes(allowImageType);

        // ALLOWPOST defaults to 1, and only 0 disables the input. Nothing here enables it again.
        if (postInfo.optInt("ALLOWPOST", 1) == 0) {
            replyInput.setEnabled(false);
        }
        allowPostImage = postInfo.optInt("ALLOWPOSTIMAGE");
        picDrawable.setEnabled(allowPostImage == 1);
        // Attachments are allowed only when ALLOWPOSTATTACH is exactly 1. A missing key counts as
        // 0.
        allowAttach = postInfo.optInt("ALLOWPOSTATTACH", 0) == 1;
        attachDrawable.setEnabled(allowAttach);
    }


    @Override
    public void onClick(View view) {
        // Picture, attachment, emoji and plus-button clicks are tracked first through trackAction,
        // which throws if setDependencyActivityUiNode was never called.
        switch (view.getId()) {
            // 加号
            case R.id.add_btn:
                toggleButtonGroup();
                break;
            case R.id.pic_part:
                trackAction(24117252);
                TrackPath.onEvent(activity, 24117252);
                if (allowPostImage == 1) {// 开放了发图片功能
                    this.hideKeyboard();
                    // Once pictures are chosen, the first tap shows the picture list instead of
                    // the gallery. The gallery is then opened from the list's extra slot in
                    // onItemClick.
                    if (picList.size() > 0) {
                        Logger.debug("picArr.size()的值是：" + picList.size());
                        buttonGroup.setVisibility(View.GONE);
                        hideChildren(showChoosePart);
                        picView.setVisibility(View.VISIBLE);
                        showChoosePart.setVisibility(View.VISIBLE);
                    } else {
                        openImagePicker();
                    }
                } else {
                    this.activity.showToast(R.string.no_pic_privilege, Toast.LENGTH_SHORT);
                }
                break;
            // 点击表情
            case R.id.click_to_biaoqing:
                // A second tap on the emoji button while emoji are shown hides every child of
                // containerPart instead of opening the panel again.
                if (showChoosePart.getVisibility() == View.VISIBLE && emojiView.getVisibility() == View.VISIBLE) {
                    hideChildren(containerPart);
                } else {
                    trackAction(24117249);
                    TrackPath.onEvent(activity, 24117249);
                    // showInputPanel already hides the keyboard; calling hideKeyboard again
                    // afterwards still leaves the keyboard closed while the 200 ms delayed panel
                    // opens.
                    showInputPanel();
                    hideKeyboard();
                }
                break;
            case R.id.expression_part:
                hideKeyboard();
                trackAction(24117251);
                TrackPath.onEvent(activity, 24117251);
                showInputPanel();
                break;
            // 点击回复主题
            case R.id.click_reply_post:
                submitReply();
                break;
            case R.id.attachment_part:
                trackAction(24117253);
                TrackPath.onEvent(activity, 24117253);
                if (allowAttach) {
                    hideKeyboard();
                    // The attachment list is shown when it has entries; an empty list goes
                    // straight to the picker, mirroring the picture branch.
                    if (attachmentList.size() > 0) {
                        buttonGroup.setVisibility(View.GONE);
                        hideChildren(showChoosePart);
                        attachmentView.setVisibility(View.VISIBLE);
                        showChoosePart.setVisibility(View.VISIBLE);
                    } else {
                        openAttachmentPicker();
                    }
                } else {
                    activity.showToast(R.string.no_attachment_privilege, Toast.LENGTH_SHORT);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Both lists are pruned whatever adapter is passed, but only the given adapter is refreshed.
     * For [a, b, c] where b's file was deleted, removeList becomes [b], the list ends as [a, c],
     * and the count shows 2. Entries are collected first and removed in a second pass, because
     * removing while the first iterator runs would throw ConcurrentModificationException.
     */
    public void refreshAttachList(RecyclerView listView, AttachmentAdapter adapter, boolean isShowChoosePart) {
        if (picList.size() > 0) {
            ArrayList<AttachmentInfo> removeList = new ArrayList<AttachmentInfo>();
            Iterator<AttachmentInfo> iterator = picList.iterator();
            while (iterator.hasNext()) {
                AttachmentInfo attachmentInfo = iterator.next();
                if (!new File(attachmentInfo.getImgPath()).exists()) {
                    removeList.add(attachmentInfo);
                }
            }
            if (removeList.size() > 0) {
                iterator = removeList.iterator();
                while (iterator.hasNext()) {
                    picList.remove(iterator.next());
                }
            }
        }

        if (attachmentList.size() > 0) {
            ArrayList<AttachmentInfo> removeList = new ArrayList<>();

            Iterator<AttachmentInfo> iterator = attachmentList.iterator();
            while (iterator.hasNext()) {
                AttachmentInfo attachmentInfo = iterator.next();
                // Attachments are checked through getImgPath too, so an attachment whose stored
                // path is missing on disk is dropped just like a picture.
                if (!new File(attachmentInfo.getImgPath()).exists()) {
                    removeList.add(attachmentInfo);
                }
            }
            if (removeList.size() > 0) {
                iterator = removeList.iterator();
                while (iterator.hasNext()) {
                    attachmentList.remove(iterator.next());
                }
            }
        }

        // Only handleActivityResult passes true, so that a fresh selection opens its own list in
        // place of the button group.
        if (isShowChoosePart) {
            buttonGroup.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            showChoosePart.setVisibility(View.VISIBLE);
        }
        adapter.refresh();

        refreshCounts();
    }

    //回复条的跟踪统计
    private void trackAction(int action) {
        // Three nodes are pushed in order: the host page node, then the reply bar node, then the
        // action. The whole path is then reported. setReplyTarget reports a shorter path without
        // the middle node.
        TrackPath.push(getDependencyActivityUiNode());
        TrackPath.push(24117248);
        TrackPath.push(action);
        UiPathReporter.getInstance().report(TrackPath.getPath());
    }

    private void showInputPanel() {
        this.hideKeyboard();
        // The emoji panel appears 200 ms later, while the keyboard hide has already been
        // requested. The update check below runs at once, not after the delay.
        postDelayed(new Runnable() {
            public void run() {
                showChoosePart.setVisibility(View.VISIBLE);
                // The parent is made visible first and then emptied, so that among
                // showChoosePart's children only emojiView stays visible.
                hideChildren(showChoosePart);
                emojiView.setVisibility(View.VISIBLE);
            }
        }, 200L);

        showEmojiUpdateDialog();
    }

    /**
     * Only direct children are hidden, and only those that are VISIBLE become GONE. The parent's
     * own visibility and any grandchildren are left as they were.
     */
    public void hideChildren(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        int i = 0;
        while (i < parent.getChildCount()) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.GONE);
            }
            i += 1;
        }
    }

    /**
     * The keyboard is closed through whichever view holds focus in the activity, not only
     * replyInput. With no focused view it does nothing.
     */
    public void hideKeyboard() {
        if (this.activity.getCurrentFocus() != null) {
            this.inputMethodManager.hideSoftInputFromWindow(this.activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * The hint changes only when the reply mode is 1, so calling this in reply-to-topic mode
     * leaves any hint set elsewhere.
     */
    private void resetHint() {
        if (this.replyMode == 1) {
            this.replyMode = 0;
            this.replyInput.setHint(R.string.message_hint_reply);
        }
    }

    /**
     * When no picture, attachment or emoji list is showing, the plus button flips panelState: from
     * 0 it shows the buttons 200 ms later and sets 1, and from 1 it hides them, shows the keyboard
     * and sets 0. When a list is showing, it always goes back to the buttons at once and sets 1.
     * For example, with emoji open one tap shows the buttons, and a second tap brings the
     * keyboard.
     */
    private void toggleButtonGroup() {
        trackAction(24117250);
        TrackPath.onEvent(activity, 24117250);
        hideKeyboard();
        if (picView.getVisibility() != View.VISIBLE && attachmentView.getVisibility() != View.VISIBLE && emojiView.getVisibility() != View.VISIBLE) {
            if (panelState == 0) {
                hideChildren(containerPart);
                postDelayed(new Runnable() {
                    public void run() {
                        buttonGroup.setVisibility(View.VISIBLE);
                    }
                }, 200L);
                refreshCounts();
                panelState = 1;
            } else if (panelState == 1) {
                buttonGroup.setVisibility(View.GONE);
                this.activity.showKeyboard(this.replyInput, true);
                panelState = 0;
            }

        } else {
            hideChildren(containerPart);
            hideChildren(showChoosePart);
            buttonGroup.setVisibility(View.VISIBLE);

            refreshCounts();
            panelState = 1;
        }
    }

    /**
     * With 3 pictures and no attachments, the bubble and picNum show "3" and attachmentNum is
     * hidden. With both lists empty, all three markers are hidden. Nothing happens if addBubble is
     * null.
     */
    public void refreshCounts() {
        if (addBubble != null) {
            if ((picList.size() > 0) || (attachmentList.size() > 0)) {
                addBubble.setVisibility(View.VISIBLE);
                if (picList.size() > 0) {
                    picNum.setVisibility(View.VISIBLE);
                    picCount.setText("" + picList.size());
                } else if (picList.size() == 0) {
                    picNum.setVisibility(View.GONE);
                }
                if (attachmentList.size() > 0) {
                    attachmentNum.setVisibility(View.VISIBLE);

                    attachmentCount.setText("" + attachmentList.size());
                } else if (attachmentList.size() == 0) {
                    attachmentNum.setVisibility(View.GONE);
                }
            } else {
                addBubble.setVisibility(View.GONE);
                picNum.setVisibility(View.GONE);
                attachmentNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The trimmed text must be 5 to 1000 characters long, inclusive. For example, "hi" is 2
     * characters and only shows the limit toast. Chosen pictures and attachments do not count
     * toward this length.
     */
    private void submitReply() {
        String text = replyInput.getText().toString().trim();
        if ((text.length() < 5) || (text.length() > 1000)) {
            this.activity.showToast(R.string.reply_words_limit, Toast.LENGTH_SHORT);
            return;
        }

        // The reply is sent as a saved draft: DraftSender receives only the id that saveDraft
        // returns, and an id of 0 or less stops here with the same toast.
        long draftResult = saveDraft(text);
        if (draftResult <= 0) {
            this.activity.showToast(R.string.reply_words_limit, Toast.LENGTH_SHORT);
        } else {
            hideChildren(containerPart);
            hideKeyboard();
            this.inputPart.setVisibility(View.GONE);
            // The input is emptied before the bar is shown, so a later clearInput sees blank text.
            this.replyInput.setText("");
            this.replyBar.setVisibility(View.VISIBLE);
            if (onHideListener != null) {
                onHideListener.onHide();
            }
            resetHint();
            draftManager = DraftDao.getInstance(activity);
            final DraftSender draftSender = DraftSender.getInstance(activity.getApplicationContext());
            draftSender.sendDraft(draftResult);
            // The lists and draftId are reset only after sendDraft is called, and the next reply
            // starts as a new draft with id -1.
            this.picList.clear();
            this.attachmentList.clear();
            this.addBubble.setVisibility(View.GONE);
            draftId = -1;
        }

    }

    /**
     * 回复某条评论时调用
     */
    public void setReplyTarget(JSONObject postReplyInfo, int action) {
        // A null target is ignored, so the hint and reply mode stay as they were.
        if (postReplyInfo == null) {
            return;
        }
        // optString and optLong give "" and 0 for missing keys. The hint then reads "回复：" with
        // nothing after it.
        this.userName = postReplyInfo.optString("USER_NAME");
        this.commentId = postReplyInfo.optLong("COMMENT_ID");
        this.replyMode = 1;
        trackAndCommit(action);
        TrackPath.onEvent(activity, action);
        showInputOnly();
        this.replyInput.setHint("回复：" + this.userName);
    }

    /**
     * Two nodes are pushed, the page node and the action. trackAndCommit reports them right away.
     */
    private void prepareTrack(int action) {
        TrackPath.push(getDependencyActivityUiNode());
        TrackPath.push(action);
    }

    private void trackAndCommit(int action) {
        prepareTrack(action);
        UiPathReporter.getInstance().report(TrackPath.getPath());
    }

    /**
     * Must be non-zero: getDependencyActivityUiNode treats 0 as not set.
     */
    public void setDependencyActivityUiNode(int uiNode) {
        this.dependencyActivityUiNode = uiNode;
    }

    /**
     * Every tracked click and setReplyTarget go through here, so leaving the node unset makes
     * those taps throw IllegalArgumentException.
     */
    private int getDependencyActivityUiNode() {
        if (this.dependencyActivityUiNode == 0) {
            throw new IllegalArgumentException("未设置mDependencyActivityUiNode");
        }
        return this.dependencyActivityUiNode;
    }

    /**
     * replyBar must already be set by loadPostInfo or loadDraft; otherwise the second line throws
     * NullPointerException.
     */
    private void showInputOnly() {
        this.inputPart.setVisibility(View.VISIBLE);
        this.replyBar.setVisibility(View.GONE);
        hideChildren(this.containerPart);
        this.replyInput.requestFocus();
        this.activity.showKeyboard(this.replyInput, true);
    }

    /**
     * Request code 1 comes from openImagePicker and 9 from openAttachmentPicker. resultCode is not
     * checked, so any result carrying data is applied.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                // Paths under "AFTERCHOOSE" replace the picture list, unless the list is null or
                // empty, in which case the old pictures stay.
                addSelectedImages(data.getStringArrayListExtra("AFTERCHOOSE"));
                refreshAttachList(picView, picAdapter, true);
                this.picView.updateItemCount(picList.size());
            }
        } else if (requestCode == 9) {
            if (data != null) {
                ArrayList<AttachmentInfo> list = data.getParcelableArrayListExtra("ATTACHMENTinfo");
                // An empty or missing attachment result leaves the current attachments as they
                // were, rather than clearing them.
                if ((list != null) && (list.size() > 0)) {
                    attachmentList.clear();
                    attachmentList.addAll(list);
                    refreshAttachList(attachmentView, attachmentAdapter, true);
                    attachmentView.updateItemCount(attachmentList.size());
                }
            }
        }
    }

    /**
     * Each path becomes an AttachmentInfo of type 242 with its file name and formatted size.
     * File.length() is 0 for a missing file, which gives "0.0K", and refreshAttachList later drops
     * that entry.
     */
    public void addSelectedImages(ArrayList<String> imagePaths) {
        if ((imagePaths != null) && (imagePaths.size() > 0)) {
            this.picList.clear();
            int j = 0;
            while (j < imagePaths.size()) {
                AttachmentInfo imageInfo = new AttachmentInfo();
                File file = new File(imagePaths.get(j));
                String fileName = file.getName();
                imageInfo.setImgPath(imagePaths.get(j));
                imageInfo.setFileSize(formatFileSize(file.length()));
                imageInfo.setFileName(fileName);
                imageInfo.setType(242);
                this.picList.add(imageInfo);
                j += 1;
            }
        }
    }

    /**
     * The cast requires attachmentList to be an ArrayList. The picked items return through request
     * code 9, and the size limit sent is the image size limit.
     */
    private void openAttachmentPicker() {
        Intent intent = new Intent(this.activity, AddAttachmentActivity.class);
        intent.putExtra("extra_allow_attach_size", allowImageSize);
        intent.putExtra("extra_allow_attach_type", allowImageType);
        intent.putParcelableArrayListExtra("extra_selected_attachment", (ArrayList<AttachmentInfo>) attachmentList);
        this.activity.startActivityForResult(intent, 9);
    }

    /**
     * The current pictures are sent so the gallery can mark them. The result returns through
     * request code 1 to handleActivityResult.
     */
    private void openImagePicker() {
        Intent intent = new Intent(this.activity, CustomGalleryActivity.class);
        intent.setAction("MULTIPLE");
        intent.putParcelableArrayListExtra("extra_selected_image", (ArrayList<AttachmentInfo>) picList);
        intent.putExtra("extra_allow_img_type", allowImageMimeType);
        this.activity.startActivityForResult(intent, 1);
    }

    /**
     * sizeKB holds the raw byte count. Sizes of 1 MB or more print in MB and the rest in KB, with
     * one decimal: 3145728 gives "3.0M", 512000 gives "500.0K", and 1048575 is just under 1 MB so
     * it gives "1024.0K".
     */
    private String formatFileSize(long bytes) {
        double sizeKB = bytes;
        DecimalFormat df = new DecimalFormat("0.0");
        double sizeMB = sizeKB / 1024.0D / 1024.0D;
        if (sizeMB >= 1.0D) {
            return df.format(sizeMB) + "M";
        }
        return df.format(sizeKB / 1024.0D) + "K";
    }

    /**
     * Returns whether the back press was consumed; false lets the host handle it normally.
     */
    public boolean handleBackPressed() {
        return closePost(autoFinishedWhenBack);
    }

    /**
     * With text or files present and draftId above 0, the draft is saved without asking, and true
     * is returned only when finishing. With content in a new reply, clearInput keeps the input
     * open and the save-or-discard dialog is shown, or dismissed if already up, and true is always
     * returned. With nothing entered, the input folds to the bar and the activity finishes only if
     * finishOnClose is set.
     */
    public boolean closePost(boolean finishOnClose) {
        boolean handled = false;
        if (this.replyInput == null) {
            if (finishOnClose) {
                clearInput();
                activity.finish();
                handled = true;
            }
        } else {
            String text = replyInput.getText().toString().trim();
            if ((text.length() > 0) || (picList.size() > 0) || (attachmentList.size() > 0)) {
                int currentDraftId = draftId;
                if (currentDraftId > 0) {
                    // The save result is not checked here: the activity finishes with RESULT_OK
                    // even if saving failed.
                    saveDraft(text);
                    if (finishOnClose) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        handled = true;
                    }
                } else {
                    clearInput();
                    cancelDialogFinish = finishOnClose;
                    if (cancelDialog != null) {
                        if (cancelDialog.isShowing()) {
                            activity.dismissDialogOnUi(cancelDialog);
                        } else {
                            cancelDialog.show();
                        }
                        handled = true;
                    } else {
                        // The dialog is built once and kept in cancelDialog, so its button
                        // listeners read cancelDialogFinish and the current text at click time.
                        cancelDialog = new Dialog(activity, R.style.Theme_dialog);
                        final LinearLayout dialogView = (LinearLayout) activity.inflate2(R.layout.cancel_post_tip);
                        TextView cancelButton = (TextView) dialogView.findViewById(R.id.tv_cancel);
                        TextView saveButton = (TextView) dialogView.findViewById(R.id.tv_sure);
                        int width = getResources().getDimensionPixelSize(R.dimen.dlg_content_width);
                        cancelDialog.setContentView(dialogView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                        cancelDialog.show();
                        cancelButton.setOnClickListener(new OnClickListener() {
                            public void onClick(View view) {
                                // Discard clears the text and lists before clearInput, so
                                // clearInput sees an empty input and folds back to the reply bar.
                                activity.dismissDialogOnUi(cancelDialog);
                                if (cancelDialogFinish) {
                                    activity.finish();
                                }
                                clearContentAndLists();
                                clearInput();
                            }
                        });
                        saveButton.setOnClickListener(new OnClickListener() {
                            public void onClick(View view) {
                                activity.dismissDialogOnUi(cancelDialog);
                                // The current text is read when save is chosen, so edits made
                                // before a later reuse of this dialog are included.
                                saveDraft(replyInput.getText().toString().trim());
                                if (cancelDialogFinish) {
                                    activity.finish();
                                }
                                // After saving, the content is cleared in the same way, so the
                                // saved draft is no longer shown, and it is not sent.
                                clearContentAndLists();
                                clearInput();
                            }
                        });
                        handled = true;
                    }
                }
            } else {
                clearInput();
                if (finishOnClose) {
                    activity.finish();
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * panelState goes back to 0 even when the input stays open. The input folds to the bar only
     * when the text is blank and both lists are empty; otherwise the input stays visible and the
     * bar stays hidden.
     */
    public void clearInput() {
        hideKeyboard();
        hideChildren(containerPart);
        panelState = 0;
        // replyBar在加载帖子信息或草稿之前为空
        if ((replyInput != null) && (inputPart != null) && (replyBar != null))
            if ((StringUtils.isBlank(this.replyInput.getText().toString().trim(), true)) && (this.picList.size() == 0) && (this.attachmentList.size() == 0)) {
                this.inputPart.setVisibility(View.GONE);
                this.replyBar.setVisibility(View.VISIBLE);
                resetHint();
                if (onHideListener != null) {
                    this.onHideListener.onHide();
                }
            } else {
                this.inputPart.setVisibility(View.VISIBLE);
                this.replyBar.setVisibility(View.GONE);
            }
    }

    /**
     * Must be set before saveDraft runs for the draft to get a page extra, since only 2, 7 and 10
     * are handled.
     */
    public void setDraftType(int type) {
        draftType = type;
    }

    /**
     * Public entry to clearing the text and lists. The panel's visibility is not changed.
     */
    public void clearContent() {
        clearContentAndLists();
    }

    /**
     * 清除内容和一些list
     */
    private void clearContentAndLists() {
        // refreshCounts is called after both lists are cleared, so the bubble and number markers
        // are hidden.
        replyInput.setText("");
        picList.clear();
        attachmentList.clear();
        refreshCounts();
    }

    /**
     * Returns -1 without saving when the text and both lists are empty; otherwise it returns
     * DraftDao's result, which submitReply treats as failed when it is 0 or less.
     */
    private long saveDraft(String text) {
        long savedId = -1;
        if ((text.length() <= 0) && (this.picList.size() <= 0) && (this.attachmentList.size() <= 0)) {
            return savedId;
        }
        DraftInfo draftInfo = new DraftInfo();
        if (!StringUtils.isEmpty(this.userName)) {
            draftInfo.setReplyTo(String.valueOf(this.commentId), this.userName);
        }
        draftInfo.setForumId("" + this.forumId);
        draftInfo.setTopicId("" + this.topicId);
        draftInfo.setDraftType(this.draftType);
        if (this.draftType == 7) {
            draftInfo.setExtra(draftInfo.buildExtra(this.commonInfo, 0));
        } else if (this.draftType == 2) {
            // Draft type 2 requires the hosting context to be a PostDetailsActivity, otherwise
            // this cast throws ClassCastException.
            PostDetailsActivity detailsActivity = (PostDetailsActivity) getContext();
            draftInfo.setExtra(draftInfo.buildExtra(commonInfo, WebPagePagingActivity.getCurrentPage(detailsActivity)));
        } else if (this.draftType == 10) {
            draftInfo.setExtra(draftInfo.buildExtra(this.commonInfo, 0));
        } else {
            Logger.debug("这是什么情况啊? mDraftType=" + this.draftType);
        }
        // The pictures follow the text as the "[path]" tags ImageEditText writes, so the draft
        // keeps, uploads and marks them as it does a new post's.
        StringBuilder content = new StringBuilder(text);
        // For text "nice pic" and a picture at /sd/a.jpg, the content becomes "nice
        // pic\n[/sd/a.jpg]\n". If the text already contains "[/sd/a.jpg]", nothing is appended for
        // that picture.
        for (AttachmentInfo picture : this.picList) {
            String tag = "[" + picture.getImgPath() + "]";
            if (text.indexOf(tag) < 0) {
                content.append("\n").append(tag).append("\n");
            }
        }
        draftInfo.setContent(content.toString());
        draftInfo.setPictures(this.picList);
        draftInfo.setAttachments(this.attachmentList);
        if (this.postTitle != null) {
            draftInfo.setTitle(this.postTitle);
        }
        // Any non-zero id is passed on, including -1 for a reply not loaded from a draft.
        if (draftId != 0) {
            draftInfo.setId(draftId);
        }
        if (this.draftManager == null) {
            this.draftManager = DraftDao.getInstance(activity);
        }
        savedId = this.draftManager.saveDraft(draftInfo);
        return savedId;
    }

    /**
     * Runs before the input method gets the key, so back can close the emoji or button panels, or
     * ask about a draft, even while the keyboard is open.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean handled;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (handleKeyUp(event))) {
            handled = true;
        } else {
            handled = super.dispatchKeyEventPreIme(event);
        }
        return handled;
    }

    /**
     * A first back press down starts key tracking and consumes it. On a tracked, not cancelled
     * release, it hides a popup first, else calls closePost when there is content and PageTracker
     * is not active, else folds an open input. Any other case returns false so the activity
     * handles back.
     */
    public boolean handleKeyUp(KeyEvent event) {
        boolean handled = true;
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
            KeyEvent.DispatcherState dispatcherState = getKeyDispatcherState();
            if (dispatcherState != null) {
                dispatcherState.startTracking(event, this);
            }
        } else {
            if ((event.getAction() == KeyEvent.ACTION_UP)) {
                KeyEvent.DispatcherState dispatcherState = getKeyDispatcherState();
                if ((dispatcherState != null) && (dispatcherState.isTracking(event)) && (!event.isCanceled())) {
                    if (this.replyInput == null) {
                        clearInput();
                        activity.finish();
                        return handled;
                    }
                    if (getKeyDispatcherState() == null) {
                        return super.dispatchKeyEvent(event);
                    }
                    String text = this.replyInput.getText().toString().trim();
                    if (activity.isPopupShowing()) {
                        activity.hidePopup();
                        return handled;
                    }


                    // While PageTracker reports active, content does not lead to closePost, and
                    // the code falls through to the plain fold below.
                    if (((text.length() > 0) || (this.picList.size() > 0) || (this.attachmentList.size() > 0))
                            && (!PageTracker.getInstance().isActive())) {
                        closePost(autoFinishedWhenBack);
                        return handled;
                    }
                    if (this.inputPart.getVisibility() == View.VISIBLE) {
                        clearInput();
                        return handled;
                    }

                }
            }
            handled = false;
        }
        return handled;
    }

    /**
     * A finger lifting on the input closes panels, resets the emoji button image and shows the
     * keyboard. Returning false lets the EditText still handle the touch itself.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if ((view == replyInput) && (motionEvent.getAction() == MotionEvent.ACTION_UP)) {
            hideChildren(containerPart);
            expressionButton.setImageResource(R.drawable.expression_btn);
            showInputOnly();
            panelState = 0;
        }
        return false;
    }

    public View getButtonGroupView() {
        return this.buttonGroup;
    }

    /**
     * Called by both adapters, so the bubble and counts follow any change the adapters report.
     */
    @Override
    public void onItemsChanged() {
        refreshCounts();
    }

    /**
     * A position equal to the list size is the slot after the last item and opens the picker. With
     * 3 pictures, position 3 opens the gallery, and position 1 opens the preview at the second
     * image. Taps on existing attachments do nothing.
     */
    @Override
    public void onItemClick(int position, int type) {
        if (type == 1) {
            if (position == picList.size()) {
                openImagePicker();
            } else {
                ArrayList<String> imagePaths = new ArrayList<String>();
                int i = 0;
                while (i < picList.size()) {
                    imagePaths.add(picList.get(i).getImgPath());
                    i += 1;
                }
                Intent intent = new Intent(activity, PostImagePreviewActivity.class);
                intent.setAction("TO_CHOOSE");
                intent.putExtra("POSITION", position);
                intent.putStringArrayListExtra("ALLIMAGE", imagePaths);
                activity.startActivity(intent);
            }

        } else if (type == 2) {
            if (position == attachmentList.size()) {
                openAttachmentPicker();
            }
        }
    }

    // 表情更新提示框
    private void showEmojiUpdateDialog() {
        // Runs on every emoji panel open while an update is pending, building a new dialog from
        // the cancel_post_tip layout with its content text replaced.
        EmojiPackageManager manager = EmojiPackageManager.getInstance(activity);
        if (manager.hasUpdate()) {
            View dialogView = activity.inflate2(R.layout.cancel_post_tip);
            EmojiPackageInfo emojiInfo = manager.getUpdateInfo();
            String version = VersionUtils.format(emojiInfo.getVersion());
            ((TextView) dialogView.findViewById(R.id.tv_dialog_content)).setText(activity.getString(R.string.emoji_update_title, version));
            final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.nothing);
            int width = activity.loadDimensionPixelSize(R.dimen.dlg_content_width);
            dialog.setContentView(dialogView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();

            dialogView.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    activity.dismissDialogOnUi(dialog);
                    updateEmojiPackage();
                }
            });
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    activity.dismissDialogOnUi(dialog);
                }
            });
        }
    }

    /**
     * 更新表情库
     */
    private void updateEmojiPackage() {
        // Runs on a background thread. When startUpdate returns false nothing is shown. When no
        // update remains afterwards, only the repeat-download toast appears. Otherwise dialog 12
        // stays up while the package installs, followed by a success or failure toast.
        ThreadUtils.runInBackground(new Runnable() {
            public void run() {
                EmojiPackageManager manager = EmojiPackageManager.getInstance(activity);
                EmojiPackageInfo emojiInfo = manager.getUpdateInfo();
                if (manager.startUpdate(emojiInfo.getVersion(), true)) {
                    if (!manager.hasUpdate()) {
                        activity.showToast(R.string.dialog_download_repeat, Toast.LENGTH_SHORT);
                    } else {
                        activity.showDialogSafely(12);
                        boolean installed = EmojiPackageInstaller.install(activity, emojiInfo);
                        activity.dismissDialogSafely(12);
                        if (installed) {
                            activity.showToast("表情包更新成功", Toast.LENGTH_SHORT);
                        } else {
                            activity.showToast("表情包更新失败，请稍后再试", Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });
    }
}
