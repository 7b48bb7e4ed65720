package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.aldevio.SplashActivity;

/**
 * Key handler for a splash dialog. It swallows the search key and turns the back key into closing
 * the dialog and exiting.
 */
public class SplashKeyListener implements DialogInterface.OnKeyListener {
    final SplashActivity activity;

    public SplashKeyListener(SplashActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int, android.view.KeyEvent)
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
        boolean ret = false;
        Logger.error("key = " + i);
        // Returning true consumes the search key so the dialog ignores it.
        if (KeyEvent.KEYCODE_SEARCH == i) {
            ret = true;
        } else if (KeyEvent.KEYCODE_BACK == i) {
            // BaseDialog goes through dismissSafely; any other dialog gets a plain dismiss.
            if (dialogInterface instanceof BaseDialog) {
                ((BaseDialog) dialogInterface).dismissSafely();
            } else {
                dialogInterface.dismiss();
            }
            SplashActivity.exitFor(activity);
        }
        // The back key still returns false after exiting, so the event is not marked as consumed.
        return ret;
    }
}
