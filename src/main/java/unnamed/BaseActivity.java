package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base activity that runs UI work on the thread recorded in threadId; calls from any other thread
 * are posted to uiHandler instead.
 */
public abstract class BaseActivity extends Activity {
    private int threadId;
    /**
     * UI thread handler
     */
    private Handler uiHandler = new UiHandler(this);
    /**
     * Inflate layout from resource ID
     */
    private LayoutInflater inflater;

    public int getThreadId() {
        return threadId;
    }

    public Handler getHandler() {
        return uiHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate, so the thread checks in showToast and the dialog helpers
        // compare against the creating thread from the start.
        threadId = Process.myTid();
        super.onCreate(savedInstanceState);
        initInflater();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Recorded again on each new intent; every thread check in this class compares
        // Process.myTid() with this value.
        threadId = Process.myTid();
        super.onNewIntent(intent);
    }

    /**
     * A failure leaves inflater null, and inflate2 tries again on its next call.
     */
    private boolean initInflater() {
        try {
            inflater = LayoutInflater.from(this);
        } catch (Throwable e) {
            inflater = null;
        }
        return inflater != null;
    }

    /**
     * Execute a task on UI thread.
     *
     * @param task Task to execute
     * @return {@literal true} if sent or {@literal false} otherwise
     */
    public boolean post(Runnable task) {
        return uiHandler.post(task);
    }

    /**
     * Execute a task on UI thread with a given delay.
     *
     * @param task   Task to execute
     * @param millis Delay in milliseconds
     * @return {@literal true} if sent or {@literal false} otherwise
     */
    public boolean postDelayed(Runnable task, long millis) {
        return uiHandler.postDelayed(task, millis);
    }

    public void sendEmptyMessage(int what) {
        uiHandler.sendEmptyMessage(what);
    }

    /**
     * obj travels in Message.obj and reaches the subclass's handleMessage on the handler's thread.
     */
    public void sendMessage(int what, Object obj) {
        uiHandler.obtainMessage(what, obj).sendToTarget();
    }

    public void showToast(int id, int duration) {
        if (Process.myTid() == threadId) {
            // Show the toast
            Toast.makeText(getBaseContext(), id, duration).show();
        } else post(new ShowToastRunnable(this, id, duration));
    }

    public void showToast(CharSequence text, int duration) {
        if (Process.myTid() == threadId) {
            Toast.makeText(getBaseContext(), text, duration).show();
        } else post(new ShowTextToastRunnable(this, text, duration));
    }

    @SuppressWarnings("UnusedDeclaration")
    public void showDialogSafely(int id) {
        // Does nothing once the activity is finishing, and showDialog failures are logged, not
        // thrown. The posted path repeats both checks when it runs.
        if (Process.myTid() == threadId) {
            if (!isFinishing()) {
                try {
                    showDialog(id);
                } catch (IllegalArgumentException e) {
                    Logger.error(e);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        } else {
            post(new ShowDialogRunnable(this, id));
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void dismissDialogSafely(int id) {
        // Same rules as showDialogSafely. The posted runnable also calls dismissDialog.
        if (Process.myTid() == threadId) {
            if (!isFinishing()) {
                try {
                    dismissDialog(id);
                } catch (IllegalArgumentException e) {
                    Logger.error(e);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        } else {
            post(new RemoveDialogRunnable(this, id));
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void dismissDialogOnUi(Dialog dialog) {
        // dialog must not be null. Unlike the id-based helpers, there is no finishing check.
        if (Process.myTid() == threadId) {
            dialog.dismiss();
        } else {
            post(new DismissDialogRunnable(this, dialog));
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void notifyAdapterChanged(BaseAdapter adapter) {
        // A null adapter is ignored on both paths.
        if (adapter != null) {
            if (Process.myTid() == threadId) {
                adapter.notifyDataSetChanged();
            } else {
                post(new NotifyAdapterRunnable(this, adapter));
            }
        }
    }

    /**
     * Localize a touch event to the given view.
     *
     * @param view   The view to localize to
     * @param event  The event to localize
     * @param inside Set to true if the event lies within the view's bounds on screen, or to
     *               false otherwise.
     * @return localized event, or null if the view or the event is null
     */
    public static MotionEvent localizeTouchEvent(View view, MotionEvent event, AtomicBoolean inside) {
        MotionEvent localEvent = null;
        // inside must not be null when view and event are both given. The bounds are half-open.
        // Example: a 50x40 view at (100,200) covers x 100-149 and y 200-239, and an event at
        // (120,210) becomes (20,10).
        if (view != null && event != null) {
            int[] viewOnScreenLocation = new int[2];
            view.getLocationOnScreen(viewOnScreenLocation);
            float left = viewOnScreenLocation[0];
            float right = viewOnScreenLocation[0] + view.getWidth();
            float top = viewOnScreenLocation[1];
            float bottom = viewOnScreenLocation[1] + view.getHeight();
            inside.set((event.getX() >= left && event.getX() < right) &&
                    (event.getY() >= top && event.getY() < bottom));
            // The input event is left unchanged. The caller owns the obtained copy and is
            // responsible for recycling it.
            localEvent = MotionEvent.obtain(event);
            localEvent.offsetLocation(-left, -top);
        }
        return localEvent;
    }

    /**
     * Translate a density independent pixel value.
     *
     * @param dp Device independent pixel value
     * @return device dependent pixel value
     */
    @SuppressWarnings("UnusedDeclaration")
    public int dpToPx(float dp) {
        return dpToPx(this, dp);
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for non-negative input. Example: 3dp at
        // density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Subclass can handle messages.
     *
     * @param msg message to handle
     */
    protected abstract void handleMessage(Message msg);

    @SuppressWarnings("UnusedDeclaration")
    public Drawable loadDrawable(int id) {
        return getResources().getDrawable(id);
    }

    @SuppressWarnings("UnusedDeclaration")
    public int loadColor(int id) {
        return getResources().getColor(id);
    }

    @SuppressWarnings("UnusedDeclaration")
    public int loadDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public View inflate2(int resource) {
        // Returns null if the inflater still cannot be created. With no root, the layout params of
        // the inflated root are not applied.
        return (inflater != null || initInflater()) ? inflater.inflate(resource, null) : null;
    }

    public View inflate2(int resource, ViewGroup root, boolean attachToRoot) {
        return (inflater != null || initInflater()) ? inflater.inflate(resource, root, attachToRoot) : null;
    }
}
