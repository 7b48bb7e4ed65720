/*
 * Shows or hides the fragment's update reminder dot when posted; hiding uses INVISIBLE, so the dot
 * keeps its space, and a missing view is ignored.
 */
package unnamed;

import android.view.View;

class ReminderVisibilityTask implements Runnable {

    final boolean visible;
    final UserCenterFragment owner;

    ReminderVisibilityTask(UserCenterFragment fragment, boolean flag) {
        owner = fragment;
        visible = flag;
    }

    @Override
    public void run() {
        if (owner.updateReminder != null) {
            owner.updateReminder.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
