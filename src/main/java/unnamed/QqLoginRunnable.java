/*
 * Runs the login for the QQ open-login screen. It installs a new LoginProgressListener as the
 * activity's login callback and logs in with the stored credentials. On status 200 it calls
 * dispatchForeground(true) on LoginManager, returns RESULT_OK and closes; any other status shows a
 * login error toast.
 */
package unnamed;

import com.aldevio.R;
import com.aldevio.ui.UcOpenLoginforQQActivity;

public class QqLoginRunnable implements Runnable
{
  final UcOpenLoginforQQActivity activity;
  final String                   userName;
  final String                   password;

  public QqLoginRunnable(UcOpenLoginforQQActivity activity, String user, String psw)
  {
    this.activity = activity;
    this.userName = user;
    this.password = psw;
  }

  @Override
  public void run()
  {
    // 跳转到登录接口
    UcOpenLoginforQQActivity.setLoginCallback(activity, new LoginProgressListener(
        activity));
    if (UcOpenLoginforQQActivity.getLoginCallback(activity).login(
        userName, password).getStatusCode() == 200)
    {
      LoginManager.getInstance().dispatchForeground(true);
      // -1 is Activity.RESULT_OK, which tells the calling activity the login succeeded.
      activity.setResult(-1);
      activity.finish();
    }
    else
    {
      activity.showToast(activity.getString(R.string.login_error), 0);
    }

  }

}
