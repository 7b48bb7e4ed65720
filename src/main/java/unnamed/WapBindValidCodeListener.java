/*
 * Receives an SMS verification code and passes it to the bind page's JavaScript function
 * AZ.autoValidCode as its only argument.
 */
package unnamed;

import com.aldevio.ui.WapBindActivity;

public class WapBindValidCodeListener implements SmsCodeListener
{
  final WapBindActivity activity;

  public WapBindValidCodeListener(WapBindActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCodeReceived( String str )
  {
    activity.callJsFunction( "AZ.autoValidCode", new Object[] { str} );
  }
}
