/*
 * Applies the response of a verification-code request to the registration screen. In both outcomes
 * the progress dialog is dismissed first. On success it starts the presenter's countdown, stores
 * the response result as the account caption and sends messages 1 and 3. On failure it sends
 * message 2 and shows the server's error or a default text.
 */
package unnamed;

import android.text.TextUtils;

import com.aldevio.R;
import com.aldevio.ui.UcregisterAvtivity;

public class RegisterCodeResultRunnable implements Runnable
{
  final UcregisterAvtivity activity;
  final GetCodeProtocol    response;

  public RegisterCodeResultRunnable(UcregisterAvtivity activity, GetCodeProtocol getcodePackage)
  {
    this.activity = activity;
    this.response = getcodePackage;
  }

  @Override
  public void run()
  {
    // 获取验证码结果
    if ( response.getStatusCode() == 200 )
    {
      activity.dismissDialogSafely(0);
      UcregisterAvtivity.getPresenter(activity).startCountdown(60, 1, 1);
      // The result must be a String, or the cast throws ClassCastException. RegisterSubmitRunnable
      // later sends this caption along with the code.
      UcregisterAvtivity.getAccount(activity)
          .setCaption( (String) response.getResult() );
      UcregisterAvtivity.getPresenter(activity).sendMessage(1,
          UcregisterAvtivity.getAccount(activity));
      activity.sendEmptyMessage(3);
    }
    else
    {
      activity.dismissDialogSafely(0);
      activity.sendEmptyMessage(2);
      // An empty error message falls back to a built-in string.
      if ( TextUtils.isEmpty( response.getErrorMessage() ) )
        activity.showToast(activity.getString(R.string.reg_get_code_error), 0);
      else
        activity.showToast( response.getErrorMessage(), 0);
    }

  }
}
