package unnamed;

import android.content.Context;

/**
 * Gives the settings and the type of the network in use, read afresh on every call.
 */
public class NetworkTypeProvider {

	private static NetworkTypeProvider instance;

	private Context context;

	private NetworkTypeProvider(Context context) {
		// Only the application context is stored, because the singleton lives as long as the
		// process.
		this.context = context.getApplicationContext();
	}

	public static synchronized NetworkTypeProvider getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkTypeProvider(context);
		}
		return instance;
	}

	/**
	 * @throws ApiException when the network info can not be had
	 */
	public NetworkConfig getNetworkConfig() throws ApiException {
		NetworkConfig config = NetworkConfig.getInstance(context);
		// A failed refresh throws here, while getNetworkType goes on with whatever the config
		// holds.
		if (!config.refresh()) {
			throw new ApiException();
		}
		return config;
	}

	public NetworkType getNetworkType() {
		NetworkConfig config = NetworkConfig.getInstance(context);
		config.refresh();
		// Callers never get null; no known type reads as NONE.
		return config.getType() == null ? NetworkType.NONE : config.getType();
	}
}
