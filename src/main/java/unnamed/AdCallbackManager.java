package unnamed;

/**
 * Holds the app's listener for video ad events (play start/end, progress, errors).
 */
public class AdCallbackManager {

    /**
     * One shared holder, created eagerly when the class loads.
     */
    private static final AdCallbackManager INSTANCE = new AdCallbackManager();

    /**
     * Volatile so a callback set on one thread is seen by other threads without locking; null
     * means no listener.
     */
    private volatile VideoAdCallback callback;

    public interface VideoAdCallback {

        void onPlayStart();

        void onPlayEnd();

        void onProgress(int position, int duration);

        void onError(String message);
    }

    public static AdCallbackManager getInstance() {
        return INSTANCE;
    }

    public VideoAdCallback getCallback() {
        return callback;
    }

    public void setCallback(VideoAdCallback callback) {
        this.callback = callback;
    }
}
