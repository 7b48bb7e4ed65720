/*
 * Requests the logged-in user's info and, on status 200, sends message 1 so UserCenterHandler
 * redraws score and gold coins.
 */
package unnamed;

class SignCheckTask implements Runnable {

    final UserCenterFragment owner;

    SignCheckTask(UserCenterFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        int result = (new UserInfoRequest(owner.activity))
                .setInput(AppPreferences.getInstance(owner.activity).getLoginUid()).execute();
        if (result == 200) {
            owner.handler.sendEmptyMessage(1);
        }
    }
}
