/*
 * Loads the user page's avatar and certification images, each from cache or else from its URL. It
 * posts both to the activity for display through UserPageImageUpdater. A missing URL yields null
 * for that image, and the updater skips null images.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.aldevio.ui.UserPageActivity;

public class UserPageImageLoader implements Runnable
{
  final UserPageActivity activity;

  public UserPageImageLoader(UserPageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    Drawable certifyDrawable;
    Drawable avatarDrawable;

    if(!StringUtils.isEmpty(UserPageActivity.getAvatarUrl(activity), true )) 
    {
      // The cache file name is the URL's hash in decimal. For example, the string "a" has hashCode
      // 97 and would be stored as "97"; a negative hash keeps its minus sign.
      String fileName = String.valueOf(UserPageActivity.getAvatarUrl(activity).hashCode());
      avatarDrawable = ImageLoader.getCachedDrawable( activity, fileName, false );
      if(avatarDrawable == null) 
      {
        avatarDrawable = ImageLoader.loadDrawable( activity, fileName, UserPageActivity.getAvatarUrl(activity), false  );
      }
    }
    else 
    {
      avatarDrawable = null;
    }
    
    if(!StringUtils.isEmpty(UserPageActivity.getCertifyUrl(activity), true)) 
    {
      String fileName = String.valueOf(UserPageActivity.getCertifyUrl(activity).hashCode());
      certifyDrawable = ImageLoader.getCachedDrawable( activity, fileName, false );
      if(certifyDrawable == null) 
      {
        certifyDrawable = ImageLoader.loadDrawable( activity, fileName, UserPageActivity.getCertifyUrl(activity), false  );
      }
    }
    else 
    {
      certifyDrawable = null;
    }
    
    // The views change only in the posted updater, not here.
    activity.post(new UserPageImageUpdater(this, avatarDrawable, certifyDrawable));
  }

}
