/*
 * Registers with the stored phone number and password through DeviceUtils.registerWithPhone. The
 * resulting string array goes to the activity's onRegisterResult, the same handler
 * RegisterSubmitRunnable feeds.
 */
package unnamed;

import com.aldevio.ui.UcregisterAvtivity;

public class RegisterCodeRunnable implements Runnable
{
  final UcregisterAvtivity activity;
  final String             phoneNumber;
  final String             password;

  public RegisterCodeRunnable(UcregisterAvtivity activity, String phone, String pwd)
  {
    this.activity = activity;
    this.phoneNumber = phone;
    this.password = pwd;
  }

  @Override
  public void run()
  {
    String[] resultArray = DeviceUtils.registerWithPhone( activity.getApplicationContext(),
        phoneNumber, password, null );
    UcregisterAvtivity.onRegisterResult(activity, resultArray);
  }

}
