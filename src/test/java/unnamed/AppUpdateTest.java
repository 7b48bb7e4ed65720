package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Port 0 lets the system pick a free port, which start returns.
        int port = ForumServer.start(0);
        System.setProperty("server_base_url", "http://127.0.0.1:" + port);
        System.setProperty("ucenter_url", "http://127.0.0.1:" + port + "/web/api/sdk/1/");
    }

    /** A new process: the update's singletons start empty, and the application registers the notifier. */
    @Before
    public void startProcess() {
        for (Class<?> c : new Class<?>[] {ApkDownloader.class, UpdateNotifier.class, AppConfig.class}) {
            // Clears each class's "instance" field so its getInstance builds a new one, as in a
            // new process.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        UpdateNotifier.getInstance(app).register();
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalledFromItsNotificationAfterARestart() throws Exception {
        // True when the server offers a newer version; its version code is 1200.
        assertTrue(ApkDownloader.getInstance(app).downloadFromUrl(""));
        AppConfig info = AppConfig.getInstance();
        assertEquals(1200, info.getNewVersionCode());
        assertEquals(1, AppPreferences.getInstance(app).getUpdateState());
        // A free-space query on "/" now sees 1000 free blocks of 1000.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        ApkDownloader.getInstance(app).startDownload();
        File apk = new File(info.getApkPath());
        // The whole offered size must be on disk.
        assertEquals(info.getTotalSize(), apk.length());
        // Signed with the app's key, so the installer is handed the file at once.
        assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());

        // The app starts again and its splash checks again; then "download complete" is tapped.
        startProcess();
        ApkDownloader.getInstance(app).downloadFromUrl("");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id -251 is the one for the finished download. Sending its
        // intent acts as the tap.
        shadowOf(manager).getNotification(-251).contentIntent.send();
        // Runs the work the sent intent queued, so the install activity is started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Handed to the installer as a device does, which from target SDK 24 refuses a file:// Uri.
        if (app.getApplicationInfo().targetSdkVersion >= 24) {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        }
        ReflectionHelpers.callInstanceMethod(install, "prepareToLeaveProcess", ClassParameter.from(Context.class, app));
    }

    @Test
    public void theVersionOnOfferGets304() {
        // The installed version now equals the one on offer, so no update is offered and the state
        // becomes 2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1200;
        assertFalse(ApkDownloader.getInstance(app).downloadFromUrl(""));
        assertEquals(2, AppPreferences.getInstance(app).getUpdateState());
    }
}
