package unnamed;

/**
 * Told by ConnectivityNotifier whether a new version of the app is waiting.
 */
public interface ConnectivityListener {
    public void onConnectivityChanged(boolean flag);
}
