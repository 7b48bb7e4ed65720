/*
 * Drives auto-play: for each message 1, while the owner is running, shows the next item and
 * schedules another message 1 after the owner's interval.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class AutoPlayHandler extends Handler {
    final AutoPlayAdapterView owner;

    AutoPlayHandler(AutoPlayAdapterView isRunning) {
        owner = isRunning;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            if (owner.running) {
                owner.showNext();
                sendMessageDelayed(obtainMessage(1), owner.interval);
            }

        }
    }
}
