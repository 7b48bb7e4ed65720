package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.ForumDetailsActivity;
import com.aldevio.ui.MainActivity;
import com.aldevio.ui.RomListActivity;
import com.aldevio.ui.ThemeActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ForumServer;

/** The list screens (recommend tab, community grid and sidebars, forum threads, ROM list, topic) against the stand-in server, tapped as a finger would. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @BeforeClass
    public static void server() {
        // Port 0 lets the system pick a free port, which start returns.
        int port = ForumServer.start(0);
        System.setProperty("server_base_url", "http://127.0.0.1:" + port);
        System.setProperty("ucenter_url", "http://127.0.0.1:" + port + "/web/api/sdk/1/");
    }

    @Test
    public void recommendTabListsTheCarouselAndTheFeaturedThreads() {
        View root = open(MainActivity.class, new Intent()).getWindow().getDecorView();
        awaitText(root, "Ten ways to free up storage");
        awaitText(root, "Offline map apps for hiking");
    }

    @Test
    public void communityGridOpensATagsGroupsThenAGroupsForumsInTheSidebars() {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("TAB_INDEX", 1));
        // On tab index 1 the content view is the community page with both sidebars.
        CommunityPage page = (CommunityPage) main.getCurrentContentView();
        touch(awaitText(main.getWindow().getDecorView(), "Photography"));
        View group = awaitText(page.rightSidebar, "Phones");
        // A group's forum detail row stays hidden until the group is tapped.
        assertEquals(View.GONE, ((View) group.getParent()).findViewById(R.id.forum_detail_ly).getVisibility());
        touch(group);
        awaitText(page.leftSidebar, "Android Help");
        awaitText(page.leftSidebar, "Battery & Charging");
    }

    @Test
    public void forumThreadListFilteredByACategory() {
        Activity forum = open(ForumDetailsActivity.class, new Intent().putExtra("FORUM_ID", "1"));
        View root = forum.getWindow().getDecorView();
        awaitText(root, "Phone stuck on the boot logo after an update");
        // Opens the category chooser; "Guide" is then picked from it.
        touch(root.findViewById(R.id.forum_subject_layout));
        touch(awaitText(root, "Guide"));
        // Wait for the unfiltered thread to leave before looking for the filtered one.
        awaitGone(root, "Phone stuck on the boot logo after an update");
        awaitText(root, "How to free up storage without losing photos");
    }

    @Test
    public void romListFilteredByAVersionAndItsForumIconOpensTheForum() {
        Activity roms = open(RomListActivity.class, new Intent().putExtra("MODEL_ID", 1L));
        View root = roms.getWindow().getDecorView();
        awaitText(root, "Pixel 7: a custom Android 13 ROM with no extra apps");
        touch(awaitText(root, "Android 14"));
        awaitGone(root, "Pixel 7: a custom Android 13 ROM with no extra apps");
        awaitText(root, "Pixel 7: stock Android 14 factory image");
        touch(root.findViewById(R.id.forum));
        Intent next = shadowOf(roms).getNextStartedActivity();
        assertEquals(ForumDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra("FORUM_ID"));
    }

    @Test
    public void topicListsItsThreads() {
        View root = open(ThemeActivity.class, new Intent().putExtra("THEME_ID", 1)).getWindow().getDecorView();
        awaitText(root, "Is it bad to charge overnight?");
        awaitText(root, "Test report: the 65 W fast charger");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // visible() attaches the window. Without it, isShown is false everywhere and views have no
        // size, so shown() and touch() find nothing.
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** A finger's tap: down and up at the view's centre, sent to the window that holds it. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates, e.g. a 200×80 view at (100, 40) is tapped at (200,
        // 80).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sent to the root so the window's own hit testing picks the target, as with a finger. A
        // view covered by another does not get the tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same down time as the DOWN event, 50 ms later, so the two form one short tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static View awaitText(View root, String text) {
        // Up to 200 rounds of at least 20 ms real time each, so at least 4 s before the assertion
        // fails.
        for (int i = 0; i < 200 && shown(root, text) == null; i++) settle();
        assertNotNull(text, shown(root, text));
        return shown(root, text);
    }

    private static void awaitGone(View root, String text) {
        for (int i = 0; i < 200 && shown(root, text) != null; i++) settle();
        assertNull(text, shown(root, text));
    }

    private static void settle() {
        try {
            // Real sleep lets the server and background threads answer. idleFor then advances the
            // main looper 50 ms and runs what is due.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static View shown(View view, String text) {
        // A hidden view prunes its whole subtree, so texts in gone views never count as shown.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
