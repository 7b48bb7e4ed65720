package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Looks up installed packages.
 */
public class PackageHelper {
	private static PackageHelper instance;
	private final PackageManager packageManager;

	private PackageHelper(Context context) {
		packageManager = context.getPackageManager();
	}

	public static synchronized PackageHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is used so no activity is held by the singleton.
			instance = new PackageHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @return the version code of the installed package, or null when it is not installed.
	 */
	public Integer getVersionCode(String packageName) {
		try {
			PackageInfo info = packageManager.getPackageInfo(packageName, 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Null, unlike 0, means the package is not installed.
			return null;
		}
	}
}
