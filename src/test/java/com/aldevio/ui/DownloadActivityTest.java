package com.aldevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldevio.R;
import com.priravan.download.lib.AnzhiApkReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DownloadController;

/**
 * Each test gets a fresh application from Robolectric, so no test relies on files or settings left
 * by another.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    @Test
    public void opensEmptyAndAPackageAddedBroadcastReachesTheController() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().visible().get();
        TextView empty = (TextView) activity.findViewById(R.id.txt_no_content);
        // The empty view is filled only after work off the main thread ends. The loop sleeps in
        // real time and drains the main looper, for at most 100 × 20 ms = 2 s, before the
        // assertions.
        for (int i = 0; i < 100 && !((View) empty.getParent()).isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((View) empty.getParent()).isShown());
        assertEquals(app.getString(R.string.dl_no_content), empty.getText().toString());

        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        // Robolectric registers a manifest receiver with its actions only, so a broadcast that
        // carries the package is handed, as the system does, to each receiver the manifest names
        // for it.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        boolean reached = false;
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            // This records whether the manifest names AnzhiApkReceiver for this broadcast. Every
            // matching receiver is still created and called, so each one needs a public
            // no-argument constructor.
            reached |= receiver.activityInfo.name.equals(AnzhiApkReceiver.class.getName());
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        }
        assertTrue(reached);
        // This passes only if the receiver's handling reached DownloadController and it now knows
        // the package installed above.
        assertEquals(game.packageName, DownloadController.getInstance(app).getPackageInfo(game.packageName).packageName);
    }
}
