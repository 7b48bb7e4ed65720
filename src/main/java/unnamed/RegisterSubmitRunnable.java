/*
 * Submits the registration with account name, phone and verification code through
 * DeviceUtils.registerWithCode, and passes the result array to the activity's onRegisterResult.
 */
package unnamed;

import com.aldevio.ui.UcregisterAvtivity;

public class RegisterSubmitRunnable implements Runnable
{
  final UcregisterAvtivity activity;
  final String             accountName;
  final String             phone;
  final String             code;

  public RegisterSubmitRunnable(UcregisterAvtivity activity, String account,
      String phone, String code)
  {
    this.activity = activity;
    this.accountName = account;
    this.phone = phone;
    this.code = code;
  }

  @Override
  public void run()
  {
    // The caption read here is the value RegisterCodeResultRunnable stores from a successful code
    // response. If no code request has succeeded, it is whatever the account already held.
    String[] desResultArray = DeviceUtils.registerWithCode( activity.getApplicationContext(),
        accountName, UcregisterAvtivity.getAccount(activity).getCaption(), phone, code,
        null );
    UcregisterAvtivity.onRegisterResult(activity, desResultArray);
  }

}
