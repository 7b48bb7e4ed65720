package unnamed;

import android.content.DialogInterface;

import com.aldevio.SplashActivity;

/**
 * Dialog button listener that closes the dialog first and then shows the splash again for the same
 * activity.
 */
public class SplashDismissClickListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    public SplashDismissClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is dismissed before the splash is shown, so it is gone by the time the splash
        // appears.
        dialogInterface.dismiss();
        SplashActivity.showSplashFor(activity);
    }
}
