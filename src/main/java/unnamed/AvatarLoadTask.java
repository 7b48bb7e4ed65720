/*
 * Downloads the stored avatar for UserCenterFragment, keeps the bitmap in the fragment's avatar
 * field and sends message 4 so UserCenterHandler draws it.
 */
package unnamed;

class AvatarLoadTask implements Runnable {

    final UserCenterFragment owner;

    AvatarLoadTask(UserCenterFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        String url = AppPreferences.getInstance(owner.activity).getAvatarUrl();
        if (StringUtils.isEmpty(url, true)) {
            // With no stored URL, user info is requested first and the URL is read again; any
            // status but 200 ends the task with no avatar.
            if (200 != new UserInfoRequest(owner.activity)
                    .setInput(AppPreferences.getInstance(owner.activity).getLoginUid()).execute())
                return;
            url = AppPreferences.getInstance(owner.activity).getAvatarUrl();
        }
        owner.avatar = ApiClient.downloadImage(url);
        if (owner.avatar != null) {
            owner.handler.sendEmptyMessage(4);
        }
    }
}
