/*
 * Posted by SignTask to turn the sign button into the disabled signed label.
 */
package unnamed;

import com.aldevio.R;

class SignedUiTask implements Runnable {

    final SignTask task;

    SignedUiTask(SignTask signTask) {
        task = signTask;
    }

    @Override
    public void run() {
        task.owner.signButton.setText(R.string.signed_reminder);
        task.owner.signButton.setEnabled(false);
    }
}
