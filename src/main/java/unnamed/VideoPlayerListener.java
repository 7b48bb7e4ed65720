package unnamed;

/**
 * Events of a {@link VideoPlayerView}, dispatched on the main thread.
 */
public interface VideoPlayerListener {

    /** The video played to its end. */
    void onCompletion(VideoPlayer player);

    /**
     * Playback failed. No further progress events follow.
     */
    void onError(VideoPlayer player);

    /**
     * Sent only when pause() stopped a playing video. onVideoReplay follows a resume().
     */
    void onVideoPaused(VideoPlayer player);

    /** Playback started (again after the video was prepared). */
    void onVideoStarted(VideoPlayer player);

    /** Sent about twice a second while playing; times in milliseconds. */
    void onProgress(VideoPlayer player, int position, int duration);

    /** Playback went on after a pause. */
    void onVideoReplay(VideoPlayer player);
}
