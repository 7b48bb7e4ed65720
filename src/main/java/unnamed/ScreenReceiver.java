package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses an AutoPlayAdapterView while the screen is off and resumes it once the user unlocks.
 */
class ScreenReceiver extends BroadcastReceiver {
    final AutoPlayAdapterView owner;

    ScreenReceiver(AutoPlayAdapterView owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only these two actions change state: turning the screen on does not resume, playback
        // waits for the unlock.
        if ("android.intent.action.SCREEN_OFF".equals(action)) {
            owner.enabled = false;
            owner.refresh();
        } else if ("android.intent.action.USER_PRESENT".equals(action)) {
            owner.enabled = true;
            owner.refresh();
        }
    }
}
