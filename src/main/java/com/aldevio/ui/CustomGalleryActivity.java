/*
 * Runs an image picker screen that returns chosen image paths to its caller. createContentView
 * builds the views, reads the intent action ("SINGLE" or "MULTIPLE") and starts a background
 * GalleryImageLoader; the static accessors let that loader, the handler and the click listeners
 * reach this activity's private state. Images show in a grid, either all images or one folder's
 * images, and a folder list slides in over a dimmed overlay. The chosen paths live in the static
 * selectedImages list and go back under "AFTERCHOOSE" with RESULT_OK, either directly or after the
 * preview screen (request code 2) confirms them.
 */
package com.aldevio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.ActionListener;
import unnamed.DisplayItem;
import unnamed.DirItemClickListener;
import unnamed.DirListAnimationListener;
import unnamed.GalleryDirAdapter;
import unnamed.GalleryHandler;
import unnamed.GalleryImageLoader;
import unnamed.GalleryItemClickListener;
import unnamed.ImageFolder;
import unnamed.ImageSelectionListener;
import unnamed.LoadingImageView;
import unnamed.Logger;
import unnamed.SelectableImageAdapter;

public class CustomGalleryActivity extends ActionBarActivity implements ImageSelectionListener, ActionListener, View.OnClickListener {
    private GridView gridView;
    /**
     * The handler is built around this activity; other classes reach it through getHandler.
     */
    private Handler handler = new GalleryHandler(this);
    private RelativeLayout chooseDirLayout;
    private TextView chooseDirText;
    private RelativeLayout previewLayout;

    /**
     * Exposed through getAllImages; it is the grid's data whenever no folder has been chosen.
     */
    private ArrayList allImages = new ArrayList();
    private File imgDir;
    private boolean folderChosen = false;
    private int screenHeight, thumbSize;
    /**
     * 0 means the folder list is hidden and 1 means it is shown; onClick, setupLayout and
     * setDirState are the only places that change it.
     */
    private int dirListState = 0;
    private ListView dirListView;
    private TextView previewText;
    /**
     * Static, so the selection is shared by every instance; onSelectionChanged and the preview
     * result replace the whole list rather than editing it.
     */
    public static ArrayList selectedImages = new ArrayList();
    ArrayList folderImages = new ArrayList();
    private View alphaPart;
    private HashSet imagePathSet = new HashSet();
    private HashMap folderMap;
    private List folderList = new ArrayList();
    int lastCount = 0;
    private ArrayList previewList;
    /**
     * Running total kept from the deltas passed to onSelectionChanged; it is overwritten with the
     * list size when the preview screen returns.
     */
    private int selectedCount = 0;
    private LinearLayout loadingLayout;
    private ImageView triangleImage;
    private LoadingImageView loadingView;
    /**
     * -1 means the grid shows all images; showFolder sets the index into folderList so
     * onActivityResult can rebuild the same folder's grid.
     */
    private int currentFolderIndex = -1;
    private ActionBarLayout actionBar2;
    private SelectableImageAdapter gridAdapter;
    private String action;
    /**
     * Same object as this; exposed through getContext for the helper classes.
     */
    private Context context = this;
    private RelativeLayout rootView;

    // Accessors used by the loader, handler, adapters and listeners of this screen
    public static HashMap<String, ArrayList<String>> getFolderMap(CustomGalleryActivity activity) {
        return activity.folderMap;
    }

    public static List<ImageFolder> getFolderList(CustomGalleryActivity activity) {
        return activity.folderList;
    }

    public static ArrayList<String> getAllImages(CustomGalleryActivity activity) {
        return activity.allImages;
    }

    public static Handler getHandler(CustomGalleryActivity activity) {
        return activity.handler;
    }

    public static RelativeLayout getRootView(CustomGalleryActivity activity) {
        return activity.rootView;
    }

    public static LinearLayout getLoadingLayout(CustomGalleryActivity activity) {
        return activity.loadingLayout;
    }

    public static void triggerGridRefresh(CustomGalleryActivity activity) {
        activity.refreshImageGrid();
    }

    public static void triggerDirListRefresh(CustomGalleryActivity activity) {
        activity.refreshDirList();
    }

    public static View getAlphaPart(CustomGalleryActivity activity) {
        return activity.alphaPart;
    }

    public static ListView getDirListView(CustomGalleryActivity activity) {
        return activity.dirListView;
    }

    public static void setDirState(CustomGalleryActivity activity, int state) {
        activity.dirListState = state;
    }

    public static int getThumbSize(CustomGalleryActivity activity) {
        return activity.thumbSize;
    }

    public static Context getContext(CustomGalleryActivity activity) {
        return activity.context;
    }

    public static boolean isFolderChosen(CustomGalleryActivity activity) {
        return activity.folderChosen;
    }

    public static int getCurrentFolderIndex(CustomGalleryActivity activity) {
        return activity.currentFolderIndex;
    }

    public static String getAction2(CustomGalleryActivity activity) {
        return activity.action;
    }

    @Override
    public View createContentView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (RelativeLayout) inflater.inflate(
                R.layout.choose_pic, null);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        thumbSize = dpToPx(context, 60.0F);
        // The action must be read before initViews, which hides the preview label in single mode;
        // initViews also runs before loadImages so the views exposed through the accessors exist
        // before the loader thread starts.
        action = this.getIntent().getAction();
        initViews();
        loadImages();
        bindListeners();
        return rootView;
    }

    @Override
    public ActionBarView createActionBar() {
        actionBar2 = new ActionBarLayout(this);
        actionBar2.setTitle(R.string.choose_pic);
        // Item id 1 is the finish button; visibility 4 is View.INVISIBLE, so it stays hidden until
        // onSelectionChanged reports a non-zero selection.
        actionBar2.addActionItem(new DisplayItem(1, 1, null, null, getLocalizedString(R.string.finish_choose)));
        actionBar2.setItemVisibility(1, 4);
        return actionBar2;
    }

    @Override
    public void onActionItemClick(View v) {
        // With nothing selected the click is ignored and the activity stays open.
        if (selectedImages.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("AFTERCHOOSE", selectedImages);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    private void refreshImageGrid() {
        // An empty scan shows a toast and leaves the grid without a new adapter.
        if (allImages.size() == 0) {
            BBSApplication.getAppInstance().showToast("一张图片没扫描到", 0);
        } else {
            // The boolean passed to the adapter chooses multi-select (true) or single-select
            // (false).
            if ("SINGLE".equals(action)) {
                gridAdapter = new SelectableImageAdapter(this, allImages, R.layout.grid_item, false);
            } else if ("MULTIPLE".equals(action)) {
                gridAdapter = new SelectableImageAdapter(this, allImages, R.layout.grid_item, true);
            }
            gridView.setAdapter(gridAdapter);
            gridAdapter.setSelectionListener(this);
        }
    }

    private void refreshDirList() {
        // A new adapter is built over folderList on each refresh.
        GalleryDirAdapter folderAdapter = new GalleryDirAdapter(this, context, folderList, R.layout.list_dir_item);
        dirListView.setAdapter(folderAdapter);
    }


    private void loadImages() {
        // Without mounted external storage it returns early and folderMap stays null, so onClick's
        // null check keeps the folder list from opening.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("暂无外部存储", Toast.LENGTH_SHORT);
            return;
        }
        folderMap = new HashMap();
        folderMap.clear();
        folderList.clear();
        // Scan the images on a background thread
        new Thread(new GalleryImageLoader(this)).start();
    }

    private void initViews() {
        gridView = (GridView) rootView.findViewById(R.id.id_gridView);
        chooseDirLayout = (RelativeLayout) rootView.findViewById(R.id.click_choose_dir);
        chooseDirLayout.setOnClickListener(this);
        chooseDirText = (TextView) rootView.findViewById(R.id.id_choose_dir);
        triangleImage = (ImageView) rootView.findViewById(R.id.triangle);
        previewLayout = (RelativeLayout) rootView.findViewById(R.id.preview_click);
        previewLayout.setOnClickListener(this);
        previewText = (TextView) rootView.findViewById(R.id.id_preview_image);
        dirListView = (ListView) rootView.findViewById(R.id.id_list_dir);
        alphaPart = rootView.findViewById(R.id.alpha_part);
        alphaPart.setOnClickListener(this);
        // Preview is only offered in multi-select mode.
        if ("SINGLE".equals(action)) {
            previewText.setVisibility(View.GONE);
        }
        // Full-screen loading overlay shown while images are scanned
        loadingView = new LoadingImageView(context);
        loadingView.setImageDrawable(getLocalizedDrawable(R.drawable.loading_list));
        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams loadParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadingLayout.addView(loadingView, loadParams);
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Added as the last child, so it is drawn over the grid and the other views of the
        // RelativeLayout.
        rootView.addView(loadingLayout, loadingLayoutParams);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_choose_dir:
            // The header and the dimmed overlay both toggle the folder list.
            case R.id.alpha_part:
                if (dirListState == 0) {
                    // The list opens only once at least one folder is in folderMap.
                    if (folderMap != null && folderMap.size() > 0) {
                        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.choose_pic_alpha);
                        Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.choose_pic_translate);
                        alphaPart.setVisibility(View.VISIBLE);
                        dirListView.setVisibility(View.VISIBLE);
                        alphaPart.startAnimation(alphaAnimation);
                        dirListView.startAnimation(translateAnimation);
                        // State 1 makes the next header click, overlay click or back key close the
                        // list.
                        dirListState = 1;
                        triangleImage.setImageResource(R.drawable.ic_triangle_pressed);

                    }

                } else if (dirListState == 1) {
                    setupLayout();
                }
                break;
            case R.id.preview_click:
                // Preview opens only with at least one selected image; its result arrives in
                // onActivityResult under request code 2.
                if (selectedCount > 0) {
                    Intent intent = new Intent(this, PostImagePreviewActivity.class);
                    intent.setAction("PREVIEW");
                    intent.putStringArrayListExtra("SELECTIMAGE", selectedImages);
                    startActivityForResult(intent, 2);
                }
                break;
            default:
                break;
        }
    }

    // Animates the folder list out and restores the triangle icon
    public void setupLayout() {
        // dirListState and the icon change at once, not when the closing animation ends;
        // DirListAnimationListener receives the end of the alpha animation.
        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.choose_pic_alpha_back);
        Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.choose_pic_translate_back);
        alphaPart.startAnimation(alphaAnimation);
        dirListView.startAnimation(translateAnimation);
        dirListState = 0;
        triangleImage.setImageResource(R.drawable.ic_triangle);
        alphaAnimation.setAnimationListener(new DirListAnimationListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // While the folder list is open, back closes it and the key is consumed (returns true)
        // instead of leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && dirListState == 1) {
            setupLayout();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    private void bindListeners() {
        gridView.setOnItemClickListener(new GalleryItemClickListener(this));
        dirListView.setOnItemClickListener(new DirItemClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the returned list becomes this activity's own result and the picker
        // finishes, so the preview screen's choice goes straight to the caller.
        if (resultCode == Activity.RESULT_OK && (requestCode == 2 || requestCode == 3)) {
            ArrayList afterChoose = data.getStringArrayListExtra("AFTERCHOOSE");
            Logger.error("afterchoose的值：" + afterChoose);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("AFTERCHOOSE", afterChoose);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (resultCode == Activity.RESULT_CANCELED && (requestCode == 2 || requestCode == 3)) {
            // On RESULT_CANCELED the returned list is adopted only when RESOURCEFLAG is 1; any
            // other flag keeps the current selection.
            int resourceFlag = data.getIntExtra("RESOURCEFLAG", 0);
            if (resourceFlag == 1) {
                previewList = data.getStringArrayListExtra("AFTERCHOOSE");
                Logger.error("refreshpic的值：" + previewList);
                if (previewList.size() > 0) {
                    // For example, three returned paths give the label a "(3)" suffix; an empty
                    // list shows the bare label.
                    previewText.setText("预览" + "(" + previewList.size() + ")");
                } else {
                    previewText.setText("预览");
                }
                selectedCount = previewList.size();
                selectedImages = previewList;
                Logger.error("选择后返回：" + selectedImages);
                // The grid is rebuilt with the current selection passed to the adapter, using the
                // shown folder's images if a folder was chosen and all images otherwise.
                if (currentFolderIndex != -1) {
                    gridAdapter = new SelectableImageAdapter(getApplicationContext(),
                            ((ImageFolder) folderList.get(currentFolderIndex)).getImages(),
                            R.layout.grid_item, selectedImages);
                } else {
                    Logger.error("showFolder是否为空" + currentFolderIndex + "," + this);
                    if (imgDir == null) {
                        Logger.error("mImgDir为空！");
                    }
                    gridAdapter = new SelectableImageAdapter(getApplicationContext(),
                            allImages, R.layout.grid_item, selectedImages);
                }
                gridView.setAdapter(gridAdapter);
                gridAdapter.setSelectionListener(this);
            }
        }
    }

    /**
     * distance is the folder's position in folderList, kept so a later preview result can rebuild
     * this folder's grid.
     */
    public void showFolder(ImageFolder folder, int distance) {
        folderChosen = true;
        folderImages.clear();
        currentFolderIndex = distance;
        Logger.error("showFolder的值：" + currentFolderIndex + "," + this);
        if ("SINGLE".equals(action)) {
            gridAdapter = new SelectableImageAdapter(getApplicationContext(), folder.getImages(),
                    R.layout.grid_item, false);
        } else if ("MULTIPLE".equals(action)) {
            gridAdapter = new SelectableImageAdapter(getApplicationContext(), folder.getImages(),
                    R.layout.grid_item, true);
        }
        gridAdapter.setSelectionListener(this);
        gridView.setAdapter(gridAdapter);
        chooseDirText.setText(folder.getName());
    }


    @Override
    public void onSelectionChanged(int count, ArrayList selectedImages) {
        // count is a change, not a total: with 2 selected and count -1 the total becomes 1, the
        // label shows "(1)" and the finish item is set to 0 (View.VISIBLE); a total of 0 hides it
        // again with 4.
        selectedCount += count;
        if (selectedCount == 0) {
            previewText.setText("预览");
            actionBar2.setItemVisibility(1, 4);
        } else {
            previewText.setText("预览" + "(" + selectedCount + ")");
            actionBar2.setItemVisibility(1, 0);
        }
        // The adapter's list replaces the static field, which the finish and preview actions then
        // read.
        CustomGalleryActivity.selectedImages = selectedImages;
    }
}
