/*
 * Fluent builder that collects notification settings and hands itself to
 * NotificationHelper.impl.buildNotification to produce the final Notification. Some setters write
 * straight into a Notification created in the constructor, and others keep their values in fields
 * for buildNotification to read. Each setter returns this so calls can be chained.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class NotificationBuilder
{
  Context    context;
  /**
   * setWhen, setSmallIcon, setSmallIconWithLevel, setContent, setDeleteIntent, setTicker and
   * setAutoCancel write into this object directly. The remaining values wait in the builder's
   * fields.
   */
  Notification notification;
  PendingIntent  contentIntent;
  PendingIntent  fullScreenIntent;
  CharSequence     contentTitle;
  CharSequence     contentText;
  CharSequence     contentInfo;
  CharSequence     subText;
  RemoteViews  contentView;
  Bitmap      largeIcon;
  int        number;
  int        priority;
  ArrayList actions = new ArrayList();
  boolean     showWhen;
  boolean progressIndeterminate;
  NotificationStyle style;
  int progressMax;
  int progress;

  public NotificationBuilder(Context context)
  {
    this.context = context;
    // The timestamp is construction time until setWhen replaces it. The value -1 for
    // audioStreamType is the platform's default-stream value, Notification.STREAM_DEFAULT.
    notification = new Notification();
    notification.when = System.currentTimeMillis();
    notification.audioStreamType = -1;
    priority = 0;
  }

  public NotificationBuilder setWhen(long when) 
  {
    notification.when = when;
    return this;
  }

  public NotificationBuilder setSmallIcon( int icon )
  {
    notification.icon = icon;
    return this;
  }
  
  public NotificationBuilder setSmallIconWithLevel(int icon, int level) 
  {
    notification.icon = icon;
    notification.iconLevel = level;
    return this;
  }

  public NotificationBuilder setContentTitle( CharSequence title )
  {
    contentTitle = title;
    return this;
  }

  public NotificationBuilder setContentText( CharSequence text )
  {
    contentText = text;
    return this;
  }
  /**
   * This only stores the maximum, the current value and the indeterminate flag; how they are shown
   * is up to buildNotification.
   */
  public NotificationBuilder setProgress(int max, int progress, boolean indeterminate)
  {
    progressMax = max;
    this.progress = progress;
    progressIndeterminate = indeterminate;
    return this;
  }

  /**
   * The view goes both into the Notification and into the contentView field, so either place holds
   * it when building.
   */
  public NotificationBuilder setContent( RemoteViews view )
  {
    notification.contentView = view;
    contentView = view;
    return this;
  }

  public NotificationBuilder setContentIntent( PendingIntent intent )
  {
    contentIntent = intent;
    return this;
    
  }

  public NotificationBuilder setDeleteIntent(PendingIntent intent)
  {
    notification.deleteIntent = intent;
    return this;
  }

  public NotificationBuilder setTicker(CharSequence tickerText)
  {
    notification.tickerText = tickerText;
    return this;
  }

  
  public NotificationBuilder setLargeIcon( Bitmap icon )
  {
    largeIcon = icon;
    return this;
  }
  
  public NotificationBuilder setAutoCancel(boolean autoCancel)
  {
    setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
    return this;
  }
  
  /**
   * Only the mask bits change. For example, with flags 0x12 and mask 0x10, true leaves 0x12 and
   * false gives 0x02.
   */
  private void setFlag(int mask, boolean value)
  {
    if (value)
    {
      notification.flags |= mask;
    }
    else
    {
      notification.flags &= ~mask;
    }
  }
  
  public Notification build()
  {
    return NotificationHelper.impl.buildNotification(this);
  }
}
