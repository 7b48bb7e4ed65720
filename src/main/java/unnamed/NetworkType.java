package unnamed;

/**
 * Specific network types.
 */
public enum NetworkType {
	NONE,			// No connectable network
	/**
	 * Connected, but neither WIFI nor mobile.
	 */
	OTHER,
	CMWAP,
	CTWAP,
	UNIWAP,
	/**
	 * Mobile network whose APN matches no WAP prefix.
	 */
	NET,
	WIFI,
}
