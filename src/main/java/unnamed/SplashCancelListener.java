package unnamed;

import android.content.DialogInterface;

import com.aldevio.SplashActivity;

/**
 * Exits the splash activity whenever the dialog is cancelled.
 */
public class SplashCancelListener implements DialogInterface.OnCancelListener {
    final SplashActivity activity;

    public SplashCancelListener(SplashActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        SplashActivity.exitFor(activity);
    }
}
