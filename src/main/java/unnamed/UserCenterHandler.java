/*
 * Turns message codes from the fragment and its tasks into UI work: 1 redraws the score, 2 redraws
 * login-dependent user info, 3 updates the notice and draft dots and main tab state, 4 draws the
 * downloaded avatar rounded.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class UserCenterHandler extends Handler {

    final UserCenterFragment owner;

    UserCenterHandler(UserCenterFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.refreshScore();
                break;

            case 2:
                owner.refreshUserInfo();
                break;

            case 3:
                boolean hasUnread = DraftDao.getInstance(owner.activity).hasUnreadDrafts();
                UserCenterFragment.showNoticeReminder(owner, msg.arg1 == 1);
                UserCenterFragment.showDraftReminder(owner, hasUnread);
                owner.needRemind = owner.accountState.isUpdateAvailable();
                // For example arg1 0, no unread drafts, and an update flagged but inside the
                // reminder interval gives false.
                boolean canRefresh = (msg.arg1 == 1) || (owner.needRemind && owner.shouldRemindSign()) || hasUnread;
                UserCenterFragment.updateMainTabs(owner, canRefresh);
                break;

            case 4:
                owner.headImage.setImageBitmap(RegisterValidator.toRoundBitmap(owner.avatar));
                break;
        }
    }
}
