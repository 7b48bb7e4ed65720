/*
 * Base class for the app's screens. It keeps each created instance in a static stack and the
 * resumed instance in a static field, locks the screen to portrait, and wraps the content view in
 * a FrameLayout so an overlay view can be found and removed. Dialogs are built by id in
 * onCreateDialog and stored by id in a static SparseArray. They are shown and dismissed by methods
 * that compare the calling thread with the activity's thread and post a task when they differ.
 * While an overlay is set, key and touch events are swallowed and an up event removes it, and back
 * presses are tracked on down and handled on up through onBackKey.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.aldevio.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * UI Activities的基类
 */
public abstract class BaseActivity2 extends LocalizedActivity implements DialogInterface.OnDismissListener {

	private Context baseContext = null;

	/**
	 * Set in onResume and cleared in onPause, so it is non-null only while some instance is
	 * resumed; showToast2 does nothing while it is null.
	 */
	private static BaseActivity2 currentActivity = null;
	/**
	 * Each instance is added in onCreate and removed in onDestroy; finishAll walks over a copy of
	 * this list rather than the list itself.
	 */
	private static List activityStack = new LinkedList();

	private static boolean sLocked = false;
	private boolean keyDownPending = false;

	private List listeners = new LinkedList();

	/**
	 * Static and shared by all instances, keyed by dialog id: displayDialog puts entries and the
	 * dismiss methods remove them, and a put with an id already present replaces the stored dialog
	 * without dismissing it.
	 */
	static SparseArray<Dialog> dialogs = new SparseArray<Dialog>();

	/**
	 * Guarded by synchronizing on the list itself; onActivityResult offers each result to the
	 * listeners in registration order until one returns true.
	 */
	private List activityResultListeners = new ArrayList();

	/**
	 * Non-null while an overlay is active; dispatchKeyEvent and dispatchTouchEvent consume every
	 * event in that state, and removeOverlay resets it together with overlayType and overlayId to
	 * -1.
	 */
	private View overlayView;
	private int overlayType = -1;

	public int getOverlayId() {
		return overlayId;
	}

	private int overlayId = -1;

	/**
	 * Set only by setContentView(View), which wraps the given view in it; removeOverlay searches
	 * this frame's direct children for the overlay.
	 */
	private FrameLayout contentFrame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so finishAll reaches each instance that has
		// been created and not yet destroyed.
		activityStack.add(this);
		// requestWindowFeature has to run before any content is set, so subclasses must call
		// setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置没有标题
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置为竖屏
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	protected void onResume() {
		currentActivity = this;

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Cleared on pause, so static callers such as showToast2 see no current screen between
		// this pause and the next resume of any instance.
		currentActivity = null;
		super.onPause();
	}

	@Override
	public void finish() {
		// The keyboard is hidden before finishing, while the focused view still has a window token
		// that hideSoftInput can pass to the input method manager.
		hideSoftInput();

		super.finish();
	}

	/**
	 * 隐藏软键盘。
	 * <p>
	 * 隐藏时抛出的RuntimeException会被捕获并记录。
	 * 
	 * @return 成功隐藏返回true。
	 */
	public boolean hideSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// A missing input method service, focused view or window token each returns false
			// without any attempt to hide.
			if (imm == null)
				return false;
			View view = getCurrentFocus();

			if (view == null)
				return false;
			IBinder binder = view.getWindowToken();

			if (binder == null)
				return false;

			try {
				return imm.hideSoftInputFromWindow(binder,
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (RuntimeException re) {
				Logger.error(re);
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}
		return false;
	}

	/**
	 * 显示软键盘。useAction为true时，若请求被拒绝，500毫秒后强制显示。
	 */
	public void showKeyboard(final View view, boolean useAction) {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null || view == null)
			return;
		try {
			// showSoftInput returns false when the request is not honoured, and only then, when
			// useAction is set, is a SHOW_FORCED retry posted for 500 ms later.
			if (!imm.showSoftInput(view, 0) && useAction) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						// This delayed call runs later on its own, outside the surrounding try, so
						// the catch below does not cover it.
						imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
					}
				}, 500L);
			}
		} catch (RuntimeException re) {
			Logger.error(re);
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the instance here limits activityStack to instances that have not been
		// destroyed.
		activityStack.remove(this);

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void setContentView(View view) {
		// A new wrapping frame is made on each call and the given view fills it; the overlay logic
		// only knows the frame from the latest call.
		contentFrame = new FrameLayout(this);
		contentFrame.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		super.setContentView(contentFrame);
	}

	/**
	 * Width and height swap on rotation, so min and max give orientation-independent sizes; a
	 * 1080x1920 display yields 1080 here and 1920 in getLongSide in either orientation.
	 */
	public int getShortSide() {
		Display display = getWindowManager().getDefaultDisplay();
		return Math.min(display.getWidth(), display.getHeight());
	}

	public int getLongSide() {
		Display display = getWindowManager().getDefaultDisplay();
		return Math.max(display.getWidth(), display.getHeight());
	}
	

	public void removeOverlay() {
		if (overlayView != null) {
			// The overlay state is reset only when overlayView is found among the frame's direct
			// children; otherwise the overlay stays active and events keep being swallowed.
			int count = contentFrame.getChildCount();
			for (int i = 0; i < count; ++i) {
				View view = contentFrame.getChildAt(i);
				if (view.equals(overlayView)) {
					contentFrame.removeView(overlayView);
					overlayType = -1;
					overlayId = -1;
					overlayView = null;
				}
			}
		}
	}

	/**
	 * Static entry point for code with no activity reference: the toast goes to the resumed
	 * instance and is dropped when none is resumed.
	 */
	public static void showToast2(CharSequence msg, int duration) {
		if (currentActivity != null)
			currentActivity.showToast(msg,duration);
	}

	@Override
	public void showDialogSafely(final int dlgId) {
		showDialogOnUi(dlgId, null);
	}

	/**
	 * 显示对话框，非UI线程调用时转到UI线程执行
	 * 
	 * @param dlgId
	 * @param bundle
	 */
	@SuppressLint("NewApi")
	public void showDialogOnUi(int dlgId, Bundle bundle) {
		// Comparing Process.myTid() with getThreadId() tells whether the caller is on the
		// activity's thread; any other thread posts DialogShowTask so the work is repeated there.
		if (Process.myTid() == getThreadId()) {
			// A null result means onCreateDialog does not know the id, and nothing is shown.
			Dialog dlg = onCreateDialog(dlgId, bundle);
			if (dlg != null)
				displayDialog(dlgId, dlg);
		} else
			post(new DialogShowTask(this, dlgId, bundle));
	}

	public void displayDialog(int dialogId, Dialog dlg) {
		if (dlg != null) {
			// The key and dismiss listeners are attached before the thread check, so they are in
			// place on either path; this activity itself is the dismiss listener.
			dlg.setOnKeyListener(new DialogKeyListener2(this));
			dlg.setOnDismissListener(this);
		}

		if (Process.myTid() == getThreadId()) {
			// For a finishing activity the dialog is neither shown nor stored, so a later dismiss
			// by id finds nothing.
			if ((dlg != null) && !isFinishing()) {
				dialogs.put(dialogId, dlg);
				dlg.show();
			}
		} else {
			post(new DialogShowRunnable(this, dlg, dialogId));
		}
	}

	@Override
	@SuppressLint("NewApi")
	public Dialog onCreateDialog(int dialogId) {
		return onCreateDialog(dialogId, null);
	}

	@Override
	public Dialog onCreateDialog(int dialogId, Bundle bundle) {
		// Id 1 builds a confirmation dialog with the exit message. Id 12 builds a loading dialog
		// whose text comes from the bundle's loadingMessage key, as filled by createLoadingBundle.
		// Any other id returns null.
		switch (dialogId) {
		case 1: {
			return new DialogBuilder(this).setMessage(R.string.dlg_msg_exit)
					.setConfirmListener(new DialogClickListener(this))
					.getDialog();
		}
		case 12:
		{
			final LoadingDialog dialog = new LoadingDialog(this);
			// Not cancelable, so it stays up until code dismisses it, for example through
			// dismissDialogSafely(12).
			dialog.setCancelable(false);
			// Sets the loading text on dialog.
			if ((bundle != null) && (bundle.getString("loadingMessage") != null)) {
				dialog.setMessage(bundle.getString("loadingMessage"));
			}
			return dialog;
		}
		}
		return null;
	}

	@Override
	public void dismissDialogSafely(int dialogId) {
		if (Process.myTid() == getThreadId()) {
			Dialog dlg;
			// Only dialogs stored by displayDialog are found, and an unknown id does nothing; when
			// dismiss throws, the exception is logged and the entry is still removed.
			if ((dlg = dialogs.get(dialogId)) != null) {
				try {
					dlg.dismiss();
				} catch (Exception ex) {
					Logger.error(ex);
				}
				dialogs.remove(dialogId);
			}

		} else {
			post(new DialogDismissTask(this, dialogId));
		}
	}

	@Override
	public void dismissDialogOnUi(Dialog dlg) {
		if (Process.myTid() == getThreadId()) {
			if (dlg != null) {
				try {
					dlg.dismiss();
				} catch (Exception ex) {
					Logger.error(ex);
				}
				// SparseArray.indexOfValue compares by reference, so this finds the id under which
				// displayDialog stored this exact dialog; a dialog that was never stored gives -1
				// and the map is left unchanged.
				int position = dialogs.indexOfValue(dlg);
				if (position >= 0)
					dialogs.remove(dialogs.keyAt(position));
			}

		} else {
			post(new DialogDismissByValueTask(this, dlg));
		}
	}

	public boolean isLandscape() {
		return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	/**
	 * The key has to match the one onCreateDialog reads for id 12; e.g. showDialogOnUi(12,
	 * createLoadingBundle("Loading")) shows a loading dialog with that text.
	 */
	protected Bundle createLoadingBundle(String loadingString) {
		Bundle bundle = new Bundle();
		bundle.putString("loadingMessage", loadingString);
		return bundle;
	}

	protected Bundle createLoadingBundle(int loadingRes) {
		return createLoadingBundle(getLocalizedString(loadingRes));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While an overlay is up, every key event is consumed; an up event closes the overlay only
		// once keyDownPending has been set by a non-up event seen here.
		if (overlayView != null) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				keyDownPending = true;
			} else if (keyDownPending) {
				removeOverlay();
			}
			return true;

		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touches are consumed as well, and any ACTION_UP removes the overlay, so a single tap
		// anywhere closes it.
		if (overlayView != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				removeOverlay();
			}
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// startTracking on the back key's down event lets onKeyUp tell a full press from an up
		// event whose down was not tracked.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.startTracking();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A canceled or untracked up event is reported as unhandled, and onBackKey is not
			// called.
			if (event.isCanceled() || !event.isTracking())
				return false;

			return onBackKey();

		} else if (KeyEvent.KEYCODE_SEARCH == keyCode)
			return onSearchKey();
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The default back handling finishes the screen; overrides return true when they consumed the
	 * key.
	 */
	protected boolean onBackKey() {
		finish();
		return true;
	}

	/**
	 * Consumes the search key by default, so super.onKeyUp never sees it.
	 */
	protected boolean onSearchKey() {
		return true;
	}

	@Override
	public void startActivity(Intent intent) {
		// Start failures such as a missing target activity are logged instead of thrown, so
		// callers get no signal that the start failed.
		try {
			super.startActivity(intent);
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	@Override
	public Resources getLocalizedResources() {
		return null;
	}

	@Override
	public int findResourceId(int what, String type) {
		return 0;
	}

	/**
	 * Calls finish on a snapshot of the tracked instances; each entry leaves activityStack in its
	 * own onDestroy.
	 */
	public static void finishAll() {
		List clone = new ArrayList(activityStack);
		for (Iterator iterator = clone.iterator(); iterator.hasNext();) {
			BaseActivity2 activity = (BaseActivity2) iterator.next();
			activity.finish();
		}
		clone.clear();
		activityStack.removeAll(clone);
	}

	/**
	 * Returns true only when a start call returned without throwing: first the package's launch
	 * intent, then, if that start throws, the first launcher activity of the package started by
	 * explicit component.
	 */
	public boolean launchApp(String packageName) {
		boolean result = false;
		try {
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					packageName);
			try {
				// super.startActivity bypasses this class's override, so a failure throws into the
				// catch below and triggers the fallback instead of being logged and swallowed.
				super.startActivity(intent);
				result = true;

			} catch (Exception ex) {
				Logger.error("Start Activity failed !");
				// When no launch intent exists and the start threw, the method gives up with false
				// and does not try the fallback.
				if (null == intent)
					return false;

				Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
				resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resolveIntent.setPackage(packageName);
				List apps = getPackageManager().queryIntentActivities(
						resolveIntent, 0);
				result = false;

				// With no launcher activity in the package the result stays false; otherwise the
				// first entry returned by the query is used.
				if (apps.size() <= 0)
					return result;
				ResolveInfo app = (ResolveInfo) apps.get(0);
				if (app != null) {
					resolveIntent.setComponent(new ComponentName(
							app.activityInfo.packageName, app.activityInfo.name));
					super.startActivity(resolveIntent);
					result = true;
					Logger.warn("Start Activity for backup launcher!");
				}
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		synchronized (activityResultListeners) {
			Iterator iterator = activityResultListeners.iterator();
			PreferenceManager.OnActivityResultListener listener;

			while (iterator.hasNext()) {
				listener = (PreferenceManager.OnActivityResultListener) iterator.next();

				if (listener.onActivityResult(requestCode, resultCode, data)) {
					break;
				}
			}
		}
	}

	/**
	 * Null and duplicate listeners are ignored, so each listener is registered at most once.
	 */
	public void addActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
		synchronized (activityResultListeners) {
			if ((listener != null)
					&& !activityResultListeners.contains(listener))
				activityResultListeners.add(listener);
		}
	}

	public void removeActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
		synchronized (activityResultListeners) {
			activityResultListeners.remove(listener);
		}
	}

}
