/*
 * Pages through images full screen in one of three modes picked by the intent action. PREVIEW is
 * for already selected images, TO_CHOOSE for picking among a list of images, and POSTDETAILS for
 * viewing a post's images with a download button. setupLayout reads the extras and must run before
 * initViews, which sizes the counters and sets up the pager. In the choosing modes, a map from
 * path to 1 or 0 holds each image's selection. The back and finish paths turn that map into a
 * result intent under AFTERCHOOSE with a RESOURCEFLAG, and static accessors share this state with
 * the pager adapter, page listener and download task.
 */
package com.aldevio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ActionBarView;
import unnamed.ApiException;
import unnamed.AppHttpClient;
import unnamed.StoragePaths;
import unnamed.DrawableCache;
import unnamed.FileUtils;
import unnamed.ForumHttpClient;
import unnamed.HashFileFilter;
import unnamed.Logger;
import unnamed.NoOpScanListener;
import unnamed.PreviewLoadRunnable;
import unnamed.PreviewPageChangeListener;
import unnamed.PreviewPagerAdapter;
import unnamed.TaskQueue;

public class PostImagePreviewActivity extends ActionBarActivity implements View.OnClickListener {

	private ViewPager pager;

	private HashMap selectionMap; // 全部图片<UrlPath,选中标识>的集合

	private String action;
	private boolean multiple;
	private ArrayList imagePaths; // 浏览图片
	/**
	 * Sparse cache with an initial capacity of 5, created fresh in createContentView and read
	 * through getThumbnails.
	 */
	private SparseArray thumbnails;

	private ArrayList allImages; // 发帖详情所有图片
	private String currentUrl; // 当前图片地址

	private ImageView chooseIcon;
	private int position;
	private TextView finishButton;
	private RelativeLayout rootLayout3;
	/**
	 * Holds the single chosen path in single-select TO_CHOOSE mode; the finish button returns this
	 * list there.
	 */
	private ArrayList chosenImages = new ArrayList();
	private Context context;
	/**
	 * Number of selected images from the last buildResultIntent call; the multi-select finish
	 * button closes the activity only when it is above zero.
	 */
	private int chosenCount = 0;
	private int currentIndex = 0;
	
	public static int getCurrentIndex(PostImagePreviewActivity aThis) {
		return aThis.currentIndex;
	}
	
	public static int setCurrentIndex(PostImagePreviewActivity aThis, int currentIndex) {
		aThis.currentIndex = currentIndex;
		return aThis.currentIndex;
	}
	
	public static String setCurrentUrl(PostImagePreviewActivity aThis, String currentUrl) {
		aThis.currentUrl = currentUrl;
		return aThis.currentUrl;
	}
	
	public static SparseArray getThumbnails(PostImagePreviewActivity aThis) {
		return aThis.thumbnails;
	}
	
	public static String getAction(PostImagePreviewActivity aThis) {
		return aThis.action;
	}
	
	public static ArrayList getImagePaths(PostImagePreviewActivity aThis) {
		return aThis.imagePaths;
	}
	
	public static boolean isMultiple(PostImagePreviewActivity aThis) {
		return aThis.multiple;
	}
	
	public static ArrayList getChosenImages(PostImagePreviewActivity aThis) {
		return aThis.chosenImages;
	}
	
	public static ImageView getChooseIcon(PostImagePreviewActivity aThis) {
		return aThis.chooseIcon;
	}
	
	public static HashMap getSelectionMap(PostImagePreviewActivity aThis) {
		return aThis.selectionMap;
	}
	
	public static ArrayList getAllImages(PostImagePreviewActivity aThis) {
		return aThis.allImages;
	}
	
	public static String getCurrentUrl(PostImagePreviewActivity aThis) {
		return aThis.currentUrl;
	}
	
	@Override
	public View createContentView() {
		thumbnails = new SparseArray(5);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootLayout3 = (RelativeLayout) mInflater.inflate(R.layout.post_image_preview, null);
		setupLayout();
		initViews();
		return rootLayout3;
	}
	
	private void setupLayout() {
		context = PostImagePreviewActivity.this;
		Intent intent = getIntent();
		action = intent.getAction();
		// PREVIEW always allows several images and marks every passed path as selected.
		if ("PREVIEW".equals(action)) { // 浏览图片
			if (imagePaths != null) {
				imagePaths.clear();
			}
			imagePaths = intent.getStringArrayListExtra("SELECTIMAGE");
			multiple = true;
			// 构造用来标记当前图片是否被选
			selectionMap = new HashMap();
			for (int i = 0; i < imagePaths.size(); i++) {
				selectionMap.put(imagePaths.get(i), 1);
			}
		} else if ("TO_CHOOSE".equals(action)) {
			if (imagePaths != null) {
				imagePaths.clear();
			}
			imagePaths = intent.getStringArrayListExtra("ALLIMAGE");// 获得所有子目录图片路径
			ArrayList<String> selectedImgs = intent.getStringArrayListExtra("SELECTIMAGE");
			position = intent.getIntExtra("POSITION", 0);
			multiple = intent.getBooleanExtra("ISMULTIPLE", false);
			// 在本ACTIVITY内响应选择作为返回值处理
			if (multiple) {
				// Only multi-select builds selectionMap; in single-select it stays null.
				selectionMap = new HashMap();
				for (int i = 0; i < imagePaths.size(); i++) {
					// The inner loop leaves j equal to the list size only when no selected path
					// matched, so that path is marked 0; ALLIMAGE [a, b, c] with SELECTIMAGE [b]
					// gives {a:0, b:1, c:0}.
					int j = 0;
					for (j = 0; j < selectedImgs.size(); j++) {
						if (((String) imagePaths.get(i)).equals(selectedImgs
								.get(j))) {
							selectionMap.put(imagePaths.get(i), 1);
							break;
						}
					}
					if (j == selectedImgs.size()) {
						selectionMap.put(imagePaths.get(i), 0);
					}
				}
			}
		} else if ("POSTDETAILS".equals(action)) {
			Intent intent1 = getIntent();
			currentUrl = intent1.getStringExtra("CURRENT");
			allImages = intent1.getStringArrayListExtra("ALLIMG");
			// Takes the first index whose URL equals CURRENT; if none matches, position keeps its
			// earlier value, which is 0 on first use.
			for (int i = 0; i < allImages.size(); i++) {
				if (currentUrl.equals(allImages.get(i))) {
					position = i;
					break;
				}
			}
		}
	}
	
	private void initViews() {
		TextView cPage = (TextView) rootLayout3.findViewById(R.id.current_page);
		TextView must = (TextView) rootLayout3.findViewById(R.id.total_page);
		RelativeLayout container = (RelativeLayout) rootLayout3.findViewById(R.id.container);
		ImageView backBtn = (ImageView) rootLayout3.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);

		finishButton = (TextView) rootLayout3.findViewById(R.id.finish_btn);
		finishButton.setOnClickListener(this);

		ImageView download = (ImageView) rootLayout3.findViewById(R.id.download_btn);
		download.setOnClickListener(this);
		RelativeLayout bottomLayout = (RelativeLayout) rootLayout3.findViewById(R.id.id_bottom);
		// 设置底部标签的显示样式
		if (multiple && !"POSTDETAILS".equals(action)) {
			// The bottom bar with the choose icon shows only in multi-select modes other than
			// POSTDETAILS.
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}

		// 选择图片的标识
		chooseIcon = (ImageView) rootLayout3.findViewById(R.id.iv_choose);
		chooseIcon.setOnClickListener(this);
		// 设置选择图片的显示样式
		if ("PREVIEW".equals(action)) { // 图片浏览
			finishButton.setVisibility(View.VISIBLE);
			chooseIcon.setImageResource(R.drawable.chk_checked);
		} else if ("TO_CHOOSE".equals(action)) {
			// Single-select shows the finish button at once, since chosenImages is seeded below;
			// multi-select sets the icon to unchecked whatever the current image's entry.
			if (!multiple) {
				finishButton.setVisibility(View.VISIBLE);
			} else {
				chooseIcon.setImageResource(R.drawable.chk_unchecked);
			}
		} else if ("POSTDETAILS".equals(action)) {
			download.setVisibility(View.VISIBLE);
		}
		pager = (ViewPager) rootLayout3.findViewById(R.id.viewPager);
		// 总页数即图片总数
		if ("POSTDETAILS".equals(action)) {
			must.setText("" + allImages.size());
		} else {
			must.setText("" + imagePaths.size());
		}
		// 初始化图片
		pager.setAdapter(new PreviewPagerAdapter(this, imagePaths));// 填充ViewPager的数据适配器
		pager.setOnPageChangeListener(new PreviewPageChangeListener(this, cPage));
		// The page label is 1-based, so position 0 shows as 1.
		cPage.setText((position + 1) + "");
		if ("TO_CHOOSE".equals(action) || "POSTDETAILS".equals(action)) {// 选择图片
			pager.setCurrentItem(position);
			currentIndex = position;
			// The tag carries the current index for the choose-icon click handler, which uses it
			// to look the path up in imagePaths.
			chooseIcon.setTag(position);
			if (!multiple && "TO_CHOOSE".equals(action)) {
				// Single-select replaces any earlier pick with the image at the start position.
				chosenImages.clear();
				chosenImages.add(0, imagePaths.get(position));
			}
		}
	}
	
	@Override
	public ActionBarView createActionBar() {
		return null;
	}
	
	private Intent buildResultIntent() {
		// 在本ACTIVITY内响应选择作为返回值处理
		ArrayList imgs = new ArrayList();
		// Collects every path marked 1; the order follows HashMap iteration, not the order in
		// which the paths arrived.
		Iterator ite5 = selectionMap.entrySet().iterator();
		while (ite5.hasNext()) {
			Map.Entry entry = (Map.Entry) ite5.next();
			if (((Integer) entry.getValue()) == 1) {
				imgs.add(entry.getKey());
			}
		}
		Intent intent = new Intent();// 用来返回选择的图片
		chosenCount = imgs.size();
		intent.putStringArrayListExtra("AFTERCHOOSE", imgs);
		intent.putExtra("RESOURCEFLAG", 1);
		return intent;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_btn: {
				// Back still returns the current selection in multi-select, with RESULT_CANCELED
				// and RESOURCEFLAG 1; single-select returns only RESOURCEFLAG 2.
				if (multiple) {
					setResult(RESULT_CANCELED, buildResultIntent());
				} else {
					Intent intent = new Intent();
					intent.putExtra("RESOURCEFLAG", 2);
					setResult(RESULT_CANCELED, intent);
				}
				finish();
			}
				break;
			case R.id.finish_btn:
				if ("PREVIEW".equals(action) || "TO_CHOOSE".equals(action)) {// 浏览图片或选择图片
					// Multi-select sets the result here, but the activity closes below only if
					// buildResultIntent counted at least one selected image; with all entries at 0
					// the result is set and the screen stays open.
					if (multiple) {
						// 在本ACTIVITY内响应选择作为返回值处理
						setResult(Activity.RESULT_OK, buildResultIntent());
					} else {// 是否为多选
						if (!multiple) {
							Intent intent = new Intent();// 用来返回选择的图片
							intent.putStringArrayListExtra("AFTERCHOOSE",
									chosenImages);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				}
				if (chosenCount > 0) {
					finish();
				}
				break;
			case R.id.download_btn:
				if ("POSTDETAILS".equals(action)) {
					TaskQueue.execute(new PreviewLoadRunnable(this));
				}
				break;
			case R.id.iv_choose: {
				// The key is the path at the index stored in the icon's tag, or the first path
				// when no tag is set.
				String key = "";
				if (chooseIcon.getTag() != null) {
					int itemPos = Integer.valueOf(chooseIcon.getTag().toString());
					key = (String) imagePaths.get(itemPos);
				} else {
					key = (String) imagePaths.get(0);
				}
				// Flips the current path's flag between 1 and 0 and swaps the icon to match.
				if (selectionMap != null && selectionMap.size() > 0) {
					int chosenFlag = (Integer) selectionMap.get(key);
					if (chosenFlag == 1) { // 已选择则反选不选
						chooseIcon.setImageResource(R.drawable.chk_unchecked);
						selectionMap.put(key, 0);
					} else if (chosenFlag == 0) { // 未选择则选中
						chooseIcon.setImageResource(R.drawable.chk_checked);
						selectionMap.put(key, 1);
					}
				}
				// 显示完成按钮
				int chosenCount = 0;
				// Counts the selected paths afresh into a local variable; this does not change the
				// chosenCount field.
				Iterator ite4 = selectionMap.entrySet().iterator();
				while (ite4.hasNext()) {
					Map.Entry entry = (Map.Entry) ite4.next();
					if (((Integer) entry.getValue()) == 1) {
						chosenCount++;
					}
				}
				if (chosenCount > 0) {
					finishButton.setVisibility(View.VISIBLE);
				} else {
					if (chosenCount == 0) {
						// INVISIBLE hides the finish button but keeps its space in the layout.
						finishButton.setVisibility(View.INVISIBLE);
					}
				}
			}
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key sets the same results as the back button before finishing, and the
		// event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (multiple) {
				setResult(RESULT_CANCELED, buildResultIntent());
			} else {
				Intent intent = new Intent();
				intent.putExtra("RESOURCEFLAG", 2);
				setResult(RESULT_CANCELED, intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void saveImage(String url) {
		// Uses an aldevio folder on external storage when it is mounted, otherwise one under the
		// app's download path; both paths end with a slash, so a file name can be appended
		// directly.
		String storePath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storePath = Environment.getExternalStorageDirectory().getPath() + "/aldevio/";
		} else {
			storePath = StoragePaths.getDownloadPath(context) + "aldevio/";
		}
		if (url != null && context != null) {
			// A file that HashFileFilter already matches for this URL counts as saved, and nothing
			// is downloaded.
			File[] files = new File(storePath).listFiles(new HashFileFilter(this, url));
			if (files != null && files.length > 0) {
				showToast(R.string.img_saved_success, Toast.LENGTH_SHORT);
			} else {
				AppHttpClient client = null;
				try {
					client = AppHttpClient.createClient(context);
				} catch (ApiException e) {
					Logger.error(e);
					return;
				}
				// The returned array is read as stream, length and file suffix; the type checks
				// leave the length null and the suffix empty when those slots hold other types.
				Object[] objs = ForumHttpClient.getInstance(context).downloadWithInfo(client, url, 1);
				InputStream in = (InputStream) objs[0];
				Integer len = null;
				if (objs[1] instanceof Integer) {
					len = (Integer) objs[1];
				}
				String suffix = "";
				if (objs[2] instanceof String) {
					suffix = (String) objs[2];
				}
				// Nothing is written without both a stream and a suffix, because the suffix
				// becomes the file extension.
				if (in != null && !"".equals(suffix)) {
					try {
						// 根据Url来生成file名称
						String fileName = url.hashCode() + ".";
						// The file name is the URL's hashCode plus the suffix, so hash -12345 with
						// suffix jpg gives -12345.jpg, and the same URL always maps to the same
						// file.
						String file = storePath + (fileName + suffix);
						if (!FileUtils.exists2(storePath)) {
							FileUtils.mkdir(storePath);
						}
						if (FileUtils.writeStream(in, file, true)) {
							showToast(R.string.img_saved_success, Toast.LENGTH_SHORT);
							// Scanning the new file makes it visible in the device's media store.
							scanMediaFile(PostImagePreviewActivity.this, file);
						}
					} catch (OutOfMemoryError e) {
						// An out-of-memory error while writing is logged and clears the drawable
						// cache instead of crashing.
						Logger.error(e);
						DrawableCache.clearAll();
					}
					try {
						in.close();
					} catch (IOException e) {
						Logger.error(e);
					}				
					if (client != null) {
						try {
							client.getConnectionManager().shutdown();
						} catch (NullPointerException e) {
							Logger.error(e);
						}
					}
				}
				if (client != null) {
					try {
						client.getConnectionManager().shutdown();
					} catch (NullPointerException e) {
						Logger.error(e);
					}
				}
			}
		}
	}
		
	public static void scanMediaFile(Context context, String fileName) {
		// Null MIME types let the scanner infer the type from the file's extension.
		MediaScannerConnection.scanFile(context, new String[] { fileName }, null, new NoOpScanListener());
	}
	
}
