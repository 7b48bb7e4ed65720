package unnamed;

import android.content.Context;

import com.aldevio.app.BBSReceiver;

/**
 * Runs a visible download: silent mode off and the downloading flag on, the reverse of the silent
 * splash download.
 */
public class ReceiverRefreshRunnable implements Runnable {
	
	final BBSReceiver receiver;
	final Context context;
	
	public ReceiverRefreshRunnable(BBSReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		AppConfig.getInstance().setDownloadSilent(false);
		AppConfig.getInstance().setAutoInstall(true);
		ApkDownloader.getInstance(context).startDownload();
	}

}
