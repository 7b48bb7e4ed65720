package unnamed;

import com.aldevio.ui.BBSUpdateActivity;

public class BBSUpdateRunnable implements Runnable {
	final BBSUpdateActivity activity;
	public BBSUpdateRunnable(BBSUpdateActivity activity) {
		this.activity = activity;
	}

	/**
	 * Marks the update as stopped and not running, then tells the download manager so its
	 * observers refresh.
	 */
	@Override
	public void run() {
		BBSUpdateActivity.getUpdateInfo( activity ).setRunning(false);
		BBSUpdateActivity.getUpdateInfo( activity ).setStopped(true);
		BBSUpdateActivity.getDownloadManager( activity ).notifyChanged();
	}
}
