package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's video play choices, kept in their own SharedPreferences file: when videos start by
 * themselves (1 on any network, 2 only on Wi-Fi, 3 never) and whether they start muted.
 */
public class VideoSettings {

    private static final String PREFS_NAME = "video_settings";
    private static final String KEY_AUTO_PLAY_TYPE = "AUTO_PLAY_TYPE";
    private static final String KEY_SILENCE_PLAY = "SILENCE_PLAY";

    private static VideoSettings instance;

    private final SharedPreferences prefs;

    private VideoSettings(Context context) {
        // The application context keeps the singleton from holding an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context fixes the prefs file; later contexts are ignored.
     */
    public static synchronized VideoSettings getInstance(Context context) {
        if (instance == null) {
            instance = new VideoSettings(context);
        }
        return instance;
    }

    /**
     * 1 plays on any network, 2 only on Wi-Fi (the default), 3 never plays by itself.
     */
    public int getAutoPlayType() {
        // Any stored int is returned unchecked. Only an unset key gives 2.
        return prefs.getInt(KEY_AUTO_PLAY_TYPE, 2);
    }

    public void setAutoPlayType(int type) {
        // commit writes before returning, so a read right after sees the new value. It blocks the
        // calling thread.
        prefs.edit().putInt(KEY_AUTO_PLAY_TYPE, type).commit();
    }

    public boolean isSilencePlay() {
        return prefs.getBoolean(KEY_SILENCE_PLAY, false);
    }

    public void setSilencePlay(boolean silence) {
        prefs.edit().putBoolean(KEY_SILENCE_PLAY, silence).commit();
    }
}
