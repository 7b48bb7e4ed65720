package com.aldevio.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.aldevio.SplashActivity;
import com.aldevio.ui.AldevioUriHandlerActivity;
import com.baidu.android.pushservice.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void aPushBecomesANotificationWhoseTapOpensTheLinkItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A local server on a free port serves the icon, so no outside network is needed.
        String icon = "http://127.0.0.1:" + ForumServer.start(0) + "/img/push.png";
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra("message",
                "{\"TEXT\":\"Alice replied\",\"SMALL_ICON\":\"" + icon + "\",\"DATA\":{\"URI\":\"aldevio://openme\"}}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // The notification appears only after the icon has loaded in the background. This polls
        // for up to 200 × 20 ms = 4 s, running main-looper tasks each round.
        for (int i = 0; i < 200 && notification == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            notification = shadowOf(manager).getNotification(-1);
        }
        // The ticker text comes from the push's TEXT field.
        assertEquals("Alice replied", notification.tickerText.toString());

        // The tap opens SplashActivity, which must pass DATA's URI on to the handler activity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(AldevioUriHandlerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("aldevio://openme", opened.getDataString());
    }
}
