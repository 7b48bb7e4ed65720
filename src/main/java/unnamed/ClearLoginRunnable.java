/*
 * Runnable that calls the LoginManager singleton's dispatchBackground with true; LogoutRunnable
 * posts it after a successful logout.
 */
package unnamed;

class ClearLoginRunnable implements Runnable
{

  final LogoutRunnable logoutTask;

  ClearLoginRunnable(LogoutRunnable logoutRunnable)
  {
    this.logoutTask = logoutRunnable;
  }

  @Override
  public void run()
  {
    LoginManager.getInstance().dispatchBackground(true);
  }
}
