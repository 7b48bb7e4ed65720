/*
 * When run, sets two flags on the activity's update info and then starts its download manager.
 */
package unnamed;

import com.aldevio.ui.BBSUpdateActivity;

public class BBSUpdateRunnable implements Runnable {
	final BBSUpdateActivity activity;
	public BBSUpdateRunnable(BBSUpdateActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts a visible download that installs when done, like ReceiverRefreshRunnable.
	 */
	@Override
	public void run() {
		// Both flags are set before startDownload, so the download begins with them already in
		// place.
		BBSUpdateActivity.getUpdateInfo( activity ).setDownloadSilent(false);
		BBSUpdateActivity.getUpdateInfo( activity ).setAutoInstall(true);
		BBSUpdateActivity.getDownloadManager( activity ).startDownload();
	}
}
