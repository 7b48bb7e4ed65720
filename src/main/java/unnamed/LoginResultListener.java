package unnamed;

import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Passes the host activity's results on to UserCenterFragment, which opens the page the user
 * chose before logging in.
 */
class LoginResultListener implements PreferenceManager.OnActivityResultListener {
    final UserCenterFragment owner;

    LoginResultListener(UserCenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment's answer tells the caller whether it handled this result.
        return owner.onLoginResult(requestCode, resultCode, data);
    }
}
