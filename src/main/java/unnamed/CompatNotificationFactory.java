/*
 * Implements NotificationFactory by passing the parameter object's context, base notification,
 * texts, views, number, intents and large icon to NotificationHelper.build, and returns its
 * result.
 */
package unnamed;

import android.app.Notification;

class CompatNotificationFactory implements NotificationFactory {

	@Override
	public Notification create(NotificationBuilder params) {
		Notification notification = NotificationHelper
				.build(params.context, params.notification, params.contentTitle,
						params.contentText, params.subText, params.contentView,
						params.number, params.contentIntent,
						params.fullScreenIntent, params.largeIcon);
		return notification;
	}

}
