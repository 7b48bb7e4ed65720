/*
 * Receives an SMS verification code and passes it to the password reset page's JavaScript function
 * AZ.autoValidCode as its only argument.
 */
package unnamed;

import com.aldevio.ui.WapResetPasswordActivity;

public class WapResetValidCodeListener implements SmsCodeListener
{

  final WapResetPasswordActivity activity;

  public WapResetValidCodeListener(WapResetPasswordActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCodeReceived(String str)
  {
    this.activity.callJsFunction( "AZ.autoValidCode", new Object[] { str} );
  }
}
