package unnamed;

/**
 * Controls the video players of the app's pages. A player reads its choices from VideoSettings
 * when it starts; this app's pages build no player of their own (videos play inside web pages),
 * so there is no running player whose settings need refreshing.
 */
public class VideoPlayerController {

    /**
     * Tells running players that VideoSettings changed; with no player running there is nothing
     * to do.
     */
    public static void refreshSettings() {
    }
}
