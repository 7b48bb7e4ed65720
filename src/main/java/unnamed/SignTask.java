/*
 * Sends the sign request and reports the outcome; on status 200 the stored sign state picks
 * between marking the button signed with a score refresh, or a plain toast.
 */
package unnamed;

class SignTask implements Runnable {

    final UserCenterFragment owner;

    SignTask(UserCenterFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        int result = (new UserSignRequest(owner.activity)).setInput().setOutput().execute();
        if (result == 200) {
            if (AppPreferences.getInstance(owner.activity).getSignState() == 1) {
                owner.post(new SignedUiTask(this));
                owner.handler.sendEmptyMessage(1);
                owner.activity.showToast(AppPreferences.getInstance(owner.activity).getSignMsg(), 1);
            } else {
                owner.activity.showToast(AppPreferences.getInstance(owner.activity).getSignMsg(), 0);
            }
        } else if (result == 300) {
            // Status 300 only shows the stored sign message; any other status shows nothing.
            owner.activity.showToast(AppPreferences.getInstance(owner.activity).getSignMsg(), 0);
        }
    }
}
