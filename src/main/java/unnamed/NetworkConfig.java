package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A class represents the basic network connection settings
 * (APN, proxy, port, credentials, url and network type).
 */
public class NetworkConfig {
	
	private String apn;
	private String proxy;
	private int port;
	private String username;
	private String password;
	private String url;
	private NetworkType type;
	// Whether the server has switched its encoding on (ENCODING_SWITCH of SYNC_SESSION)
	private boolean keStatus;
	private Context context;
	
	private static NetworkConfig instance;
	
	/**
	 * @return the settings of the current network, shared by the whole app
	 */
	public static synchronized NetworkConfig getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkConfig();
			instance.context = context.getApplicationContext();
			instance.refresh();
		}
		return instance;
	}
	
	/**
	 * Reads the current network again.
	 * @return false when the network info can not be had
	 */
	@SuppressWarnings("deprecation")
	public synchronized boolean refresh() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returning false here leaves every earlier value in place.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		apn = info == null ? null : info.getExtraInfo();
		// Proxy and port are reset on every read and set again only for mobile networks. WIFI,
		// NONE and OTHER therefore always report a null proxy and port -1.
		proxy = null;
		port = -1;
		if (info == null || !info.isConnected()) {
			type = NetworkType.NONE;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			type = NetworkType.WIFI;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// APN names are matched by prefix in lower case. A null APN counts as empty and falls
			// through to NET.
			String name = apn == null ? "" : apn.toLowerCase();
			if (name.startsWith("cmwap")) {
				type = NetworkType.CMWAP;
			} else if (name.startsWith("ctwap")) {
				type = NetworkType.CTWAP;
			} else if (name.startsWith("uniwap") || name.startsWith("3gwap")) {
				type = NetworkType.UNIWAP;
			} else {
				type = NetworkType.NET;
			}
			proxy = android.net.Proxy.getDefaultHost();
			port = android.net.Proxy.getDefaultPort();
		} else {
			type = NetworkType.OTHER;
		}
		return true;
	}
	
	/**
	 * @param keStatus whether the server has switched its encoding on
	 */
	public void setKeStatus(boolean keStatus) {
		this.keStatus = keStatus;
	}
	
	/**
	 * @return the proxy
	 */
	public String getProxy() {
		return proxy;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}
	
	public NetworkType getType() {
		return type;
	}

	/**
	 * @param apn the apn to set
	 */
	public void setApn(String apn) {
		this.apn = apn;
	}

	/**
	 * @param proxy the proxy to set
	 */
	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(NetworkType type) {
		this.type = type;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
