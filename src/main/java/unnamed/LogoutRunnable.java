/*
 * Logs the user out with the stored name and password, then leaves for the login screen on success
 * and otherwise reports the server's message. DeviceUtils.logout returns an array with a status
 * code as text at index 0 and a message at index 1. The progress dialog is dismissed before either
 * branch runs.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.aldevio.R;
import com.aldevio.ui.UCLoginActivty;
import com.aldevio.ui.UcMyMaterialActivity;

public class LogoutRunnable implements Runnable
{
  final UcMyMaterialActivity activity;
  final String               userName;
  final String               password;

  public LogoutRunnable(UcMyMaterialActivity activity, String user, String psw)
  {
    this.activity = activity;
    this.userName = user;
    this.password = psw;
  }

  @Override
  public void run()
  {
    String[] desResultArray = DeviceUtils.logout(
        activity.getApplicationContext(), userName, password);
    // parseInt throws NumberFormatException when index 0 is not numeric, and that happens before
    // the dialog is dismissed.
    int result = Integer.parseInt(desResultArray[0]);
    activity.dismissDialogSafely(0);
    if (result == 200)
    {
      activity.showToast(activity.getString(R.string.detail_account_quit), 0);
      // The login state is cleared through a posted ClearLoginRunnable. Then the login activity
      // starts and this one finishes, so going back does not return here.
      activity.post(new ClearLoginRunnable(this));
      Intent intentUserCenter = new Intent(activity, UCLoginActivty.class);
      activity.startActivity(intentUserCenter);
      activity.finish();
    }
    else
    {
      // An empty server message falls back to a built-in string.
      if (TextUtils.isEmpty(desResultArray[1]))
      {
        activity.showToast(activity.getString(R.string.detail_ch_change_success),
            0);
      }
      else
      {
        activity.showToast(desResultArray[1], 0);
      }
    }

  }

}
