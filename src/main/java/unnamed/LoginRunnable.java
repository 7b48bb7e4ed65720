package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.aldevio.R;
import com.aldevio.ui.UCLoginActivty;

public class LoginRunnable implements Runnable
{
  final UCLoginActivty activity;
  final String         userName;
  final String         password;

  public LoginRunnable(UCLoginActivty activity, String user, String psw)
  {
    this.activity = activity;
    this.userName = user;
    this.password = psw;
  }

  @Override
  public void run()
  {
    // The login call runs on this thread; its outcome goes to the UI thread, where the dialog and
    // finish must run.
    final String[] resultArray = DeviceUtils.login(activity.getApplicationContext(),
        userName, password);
    activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        onResult(resultArray);
      }
    });
  }

  private void onResult(String[] resultArray)
  {
    // The dialog goes away whatever the outcome.
    activity.dismissDialogSafely(0);
    // resultArray[0] is the status code as text; 200 means logged in.
    if (Integer.parseInt(resultArray[0]) == 200)
    {
      LoginManager.getInstance().dispatchForeground(true);
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
    }
    else if (TextUtils.isEmpty(resultArray[1]))
    {
      activity.showToast(activity.getString(R.string.login_error), 0);
    }
    else
    {
      activity.showToast(resultArray[1], 0);
    }
  }

}
