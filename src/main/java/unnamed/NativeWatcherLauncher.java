package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the native watcher program shipped in the assets (file "watcher") into the app's files
 * and starts it. A build without that asset has nothing to launch.
 */
public class NativeWatcherLauncher {
	/**
	 * The same name is used for the asset and for the installed file.
	 */
	private static final String ASSET = "watcher";
	private static NativeWatcherLauncher instance;
	private final Context context;

	private NativeWatcherLauncher(Context context) {
		this.context = context;
	}

	public static synchronized NativeWatcherLauncher getInstance(Context context) {
		if (instance == null) {
			// The singleton keeps the application context, never an activity.
			instance = new NativeWatcherLauncher(context.getApplicationContext());
		}
		return instance;
	}

	public void installAndLaunch() {
		File target = new File(context.getFilesDir(), ASSET);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(ASSET);
			// The file is rewritten from the asset on every call.
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// The file is closed before it is made executable and started, so the program runs
			// from a complete file. Setting out to null keeps finally from closing it twice.
			out.close();
			out = null;
			target.setExecutable(true);
			// The package name is the program's only argument, and the process is not waited for.
			new ProcessBuilder(target.getAbsolutePath(), context.getPackageName()).start();
		} catch (Exception e) {
			// Any failure, including a missing asset, is only logged; nothing reaches the caller.
			Logger.debug("no native watcher: " + e);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
}
