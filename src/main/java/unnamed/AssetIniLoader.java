package unnamed;

import com.aldevio.app.BBSApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the channel from the first line of the ralrenex.ini asset, only when no channel is set yet.
 * Then sets the cache directory mode to 701.
 */
public class AssetIniLoader implements Runnable {
	final BBSApplication application;

	public AssetIniLoader(BBSApplication application) {
		this.application = application;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			if (StringUtils.isEmpty(BBSApplication.getChannel())) {
				BufferedReader br = null;
				try {
					InputStream is = application.getAssets().open("ralrenex.ini");
					br = new BufferedReader(new InputStreamReader(is));
					BBSApplication.setChannel(br.readLine());
				} catch (Throwable t) {
					Logger.error(t);
				} finally {
					if (null != br) {
						try {
							br.close();
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				} 
			}
			FileUtils.chmod(application.getCacheDir().getAbsolutePath(), "701");
		} catch (NullPointerException e) {
			Logger.error(e);
		}
	}
}
