package unnamed;

import android.content.DialogInterface;

import com.aldevio.SplashActivity;

/**
 * Dialog button listener that exits the splash activity whichever button index is passed in.
 */
public class SplashBackClickListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    public SplashBackClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SplashActivity.exitFor(activity);
    }
}
