package unnamed;

import android.app.Activity;

/**
 * Closes the send form after the server took the message; RESULT_OK makes the message list
 * reload.
 */
public class SendMessageFinisher implements Runnable {

    final SendMessageTask task;

    public SendMessageFinisher(SendMessageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Result set before finish so the caller receives RESULT_OK.
        task.activity.setResult(Activity.RESULT_OK);
        task.activity.finish();
    }
}
