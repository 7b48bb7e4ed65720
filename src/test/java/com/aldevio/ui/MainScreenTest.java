package com.aldevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.aldevio.SplashActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CommunityPage;
import unnamed.RecommendFragment;
import unnamed.SearchFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() {
        Steps.server();
    }

    @Test
    public void launcherShowsSplashThenMainScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first MAIN/LAUNCHER activity of this package. A second launcher activity
        // placed before the splash in the manifest would fail the check.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), launcher);
        // The installed version is the one the stand-in offers: the splash's update check gets 304.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).versionCode = 1200;
        // Right after setup the splash must still be showing; it moves on only once main-looper
        // time passes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertFalse(splash.isFinishing());
        // Advances the main looper's clock by 3 s. By then the splash must have started
        // MainActivity and be finishing, otherwise getNextStartedActivity returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabIndexSelectsTabAndBackGoesHomeThenLeavesOnSecondPress() {
        // The "TAB_INDEX" extra of 2 must open on the search tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("TAB_INDEX", 2)).setup().visible().get();
        assertTrue(main.getCurrentContentView() instanceof SearchFragment);
        // The first back from a tab other than home returns to the recommend tab instead of
        // leaving.
        back(main);
        assertTrue(main.getCurrentContentView() instanceof RecommendFragment);
        assertFalse(main.isFinishing());
        // On the home tab, the first back keeps the activity open and only the second one finishes
        // it.
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void tappingATabShowsItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertTrue(main.getCurrentContentView() instanceof RecommendFragment);
        android.view.ViewGroup bar = main.findViewById(com.aldevio.R.id.navi_bar);
        // Child 1 of the navigation bar must be the community tab. Reordering the bar's children
        // changes which page this opens.
        bar.getChildAt(1).performClick();
        assertTrue(main.getCurrentContentView() instanceof CommunityPage);
    }

    /**
     * Both down and up are sent, so the back handling runs whichever of the two it acts on.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
