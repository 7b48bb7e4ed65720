/*
 * Applies the images loaded by UserPageImageLoader to the user page. The avatar is cut to a circle
 * and shown; the certification icon is made visible and sized from its image. A null drawable
 * leaves its view unchanged.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldevio.ui.UserPageActivity;

class UserPageImageUpdater implements Runnable
{

  final UserPageImageLoader owner;
  final Drawable avatarDrawable;
  final Drawable backgroundDrawable;

  UserPageImageUpdater( UserPageImageLoader owner,Drawable avatarDrawable, Drawable certifyDrawable )
  {
    this.owner = owner;
    this.avatarDrawable = avatarDrawable;
    this.backgroundDrawable = certifyDrawable;
  }

  @Override
  public void run()
  {
    if ( avatarDrawable != null )
    {
      // The avatar must be a BitmapDrawable for this cast. Its bitmap goes through toCircleBitmap
      // and is wrapped in a new BitmapDrawable using the activity's resources.
      UserPageActivity.getAvatarView(owner.activity).setImageDrawable(
          new BitmapDrawable( owner.activity.getResources(), UserPageActivity.toCircleBitmap(owner.activity, ((BitmapDrawable) avatarDrawable).getBitmap() )));
    }
    if ( backgroundDrawable != null )
    {
      UserPageActivity.getCertifyIcon(owner.activity).setVisibility(
          View.VISIBLE);
      RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) UserPageActivity.getCertifyIcon(
          owner.activity).getLayoutParams();
      // The icon's size is the intrinsic size times the avatar scale, truncated: a 41 by 40 image
      // at scale 1.5 gives 61 by 60. The icon must use RelativeLayout.LayoutParams.
      param.width = (int) (backgroundDrawable.getIntrinsicWidth() * UserPageActivity.getAvatarScale());
      param.height = (int) (backgroundDrawable.getIntrinsicHeight() * UserPageActivity.getAvatarScale());
      UserPageActivity.getCertifyIcon(owner.activity).setLayoutParams(param);
      UserPageActivity.getCertifyIcon(owner.activity).setImageDrawable(
          backgroundDrawable );
    }
  }

}
