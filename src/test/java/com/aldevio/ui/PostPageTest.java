package com.aldevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.CommonInfo;
import com.aldevio.ui.widget.MarketWebViewLoadingFrame;
import com.aldevio.ui.widget.ReplyPostLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.BaseDialog;
import unnamed.DisplayItem;

/**
 * The post page (its page script's calls made as the stand-in's page makes them), replies, new
 * posts with pictures, drafts and sharing, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostPageTest {
    /**
     * Set once per class; every page, image and upload address is built from it.
     */
    private static String base;

    @BeforeClass
    public static void server() {
        base = Steps.server();
    }

    @Test
    public void favouriteIsAddedThenRemovedFromThePostMenu() throws Exception {
        Steps.login("alice", "alice123");
        PostDetailsActivity page = openPost(101);
        tapMenu(page, page.actionBar.getActionView(R.id.post_details_submenu), R.id.post_add_favorite);
        waitForToast(R.string.detail_post_add_ok);
        // favId becomes a positive id once the favourite is added, and 0 once it is removed.
        assertTrue(page.favId > 0);
        tapMenu(page, page.actionBar.getActionView(R.id.post_details_submenu), R.id.post_remove_favorite);
        waitForToast(R.string.detail_post_remove_ok);
        assertEquals(0L, page.favId.longValue());
    }

    @Test
    public void thePageOpensItsUserPagesAndItsPicturesAtTheOneTapped() throws Exception {
        PostDetailsActivity page = openPost(101);
        // The page script sends URL-encoded JSON. The string USER_ID "2" must arrive as the long
        // extra 2.
        bridge(page).showUserPage(URLEncoder.encode("{\"USER_ID\":\"2\",\"USER_NAME\":\"Bob the Fixer\"}", "UTF-8"));
        Intent user = shadowOf(page).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(2L, user.getLongExtra("USER_ID", 0));
        // CURIMAGE is the second entry of ALLIMAGE, so the preview's counter must read "2".
        bridge(page).clickImage("{\"CURIMAGE\":\"" + base + "/img/b.png\",\"ALLIMAGE\":[\"" + base + "/img/a.png\",\"" + base + "/img/b.png\"]}");
        Activity preview = Robolectric.buildActivity(PostImagePreviewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("2", ((TextView) preview.findViewById(R.id.current_page)).getText().toString());
    }

    @Test
    public void aGuestReplyingIsSentToLogInThenToTheReplyScreen() throws Exception {
        // With login state 0 saved, the reply tap must start the login screen.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).saveLoginState(0);
        PostDetailsActivity page = openPost(101);
        page.findViewById(R.id.click_to_reply).performClick();
        assertEquals(UCLoginActivty.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        Steps.login("alice", "alice123");
        // The login result is delivered by hand. After it, the page must start the reply screen.
        page.onActivityResult(8, Activity.RESULT_OK, null);
        assertEquals("REPLYPOST", shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void replyToACommentFromThePostPageIsListedAsItsAnswer() throws Exception {
        Steps.login("alice", "alice123");
        PostDetailsActivity page = openPost(101);
        // COMMENT_ID 1001 picks the comment being answered, so the sent reply must show as an
        // answer to Bob.
        bridge(page).changeReplyMode(URLEncoder.encode("{\"USER_ID\":2,\"USER_NAME\":\"Bob the Fixer\",\"COMMENT_ID\":1001}", "UTF-8"));
        idle();
        ReplyPostActivity reply = Robolectric.buildActivity(ReplyPostActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The server keeps state across the class's tests. The nanoTime suffix makes the text
        // unique, so the page search matches only this run's reply.
        String text = "Wiping the cache helped here too " + System.nanoTime();
        ((TextView) reply.findViewById(R.id.image_et)).setText(text);
        // The back key asks whether to keep the text, and the screen stays until it is answered.
        reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(reply.isFinishing());
        // Dismissed without an answer; the screen must still send the typed text.
        ShadowDialog.getLatestDialog().dismiss();
        reply.onActionItemClick(null);
        Steps.until(() -> threadPage(101).contains(text));
        // Posts on the thread page are separated by <hr>, and only the block that holds the text
        // is checked.
        for (String post : threadPage(101).split("<hr>")) {
            if (post.contains(text)) assertTrue(post, post.contains("answer to Bob the Fixer"));
        }
    }

    @Test
    public void replyWithAPictureFromTheImagePostPageIsSentWithItsPicture() throws Exception {
        Steps.login("alice", "alice123");
        ImagePostDetailsActivity post = Robolectric.buildActivity(ImagePostDetailsActivity.class, new Intent().putExtra("TID", 111L)).setup().visible().get();
        // The reply panel exists only once the page has loaded.
        Steps.until(() -> post.findViewById(R.id.replyPostLayout) != null);
        tapMenu(post, post.getTitleBar().getItemView(R.id.more), R.id.click_to_reply);
        ReplyPostLayout panel = post.findViewById(R.id.replyPostLayout);
        panel.findViewById(R.id.pic_part).performClick();
        Intent picker = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals("MULTIPLE", picker.getAction());
        post.onActivityResult(1, Activity.RESULT_OK, chosen(picture()));
        panel.onItemClick(0, 1); // the chosen picture tapped: the preview opens at it
        Activity preview = Robolectric.buildActivity(PostImagePreviewActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
        assertEquals("1", ((TextView) preview.findViewById(R.id.current_page)).getText().toString());
        String text = "My desk looks like this " + System.nanoTime();
        panel.replyInput.setText(text);
        panel.findViewById(R.id.click_reply_post).performClick();
        Steps.until(() -> threadPage(111).contains(text));
        // The page must show the text followed by an img from the uploads folder with a
        // digits-only .jpg name, even though a PNG was chosen. text holds only letters, digits and
        // spaces, so it goes into the pattern unquoted.
        assertTrue(threadPage(111).matches("(?s).*" + text + "<br><img src=\"" + base + "/uploads/\\d+\\.jpg\".*"));
    }

    @Test
    public void newPostWithAPictureIsListedInItsForum() throws Exception {
        Steps.login("alice", "alice123");
        // The forum screen is built first, so listedFirst can poll its list for the new thread.
        ForumDetailsActivity forum = Robolectric.buildActivity(ForumDetailsActivity.class, new Intent().putExtra("FORUM_ID", "3")).setup().get();
        SendPostActivity send = openNewPost(new Intent().setAction("SEND").putExtra("FID", 3L));
        String title = "Trail maps offline " + System.nanoTime();
        ((TextView) send.findViewById(R.id.title_et)).setText(title);
        ((TextView) send.findViewById(R.id.image_et)).setText("Any app that keeps the trails on the phone?");
        send.onActivityResult(2, Activity.RESULT_OK, chosen(picture()));
        send.onActionItemClick(null);
        CommonInfo listed = listedFirst(forum, title);
        assertEquals("Any app that keeps the trails on the phone?", listed.getContent());
        assertTrue(listed.getImageUrl().startsWith(base + "/uploads/"));
    }

    @Test
    public void newPostKeptAsADraftIsSentFromDrafts() throws Exception {
        Steps.login("alice", "alice123");
        ForumDetailsActivity forum = Robolectric.buildActivity(ForumDetailsActivity.class, new Intent().putExtra("FORUM_ID", "4")).setup().get();
        SendPostActivity send = openNewPost(new Intent().setAction("SEND").putExtra("FID", 4L));
        String title = "Chess without ads " + System.nanoTime();
        ((TextView) send.findViewById(R.id.title_et)).setText(title);
        ((TextView) send.findViewById(R.id.image_et)).setText("Which chess app plays offline?");
        // Going back asks whether to keep the post, and tv_sure keeps it as a draft.
        send.onBackClick();
        SendPostActivity.getDialog(send).findViewById(R.id.tv_sure).performClick();
        MyDraftBox drafts = Robolectric.buildActivity(MyDraftBox.class).setup().get();
        Steps.until(() -> MyDraftBox.getAdapter(drafts) != null && MyDraftBox.getAdapter(drafts).getCount() > 0);
        // Opens the first draft. The title check below shows it is the one just kept.
        MyDraftBox.getAdapter(drafts).onItemClick(null, null, 0, 0);
        SendPostActivity fromDrafts = openNewPost(shadowOf(drafts).getNextStartedActivityForResult().intent);
        assertEquals(title, ((TextView) fromDrafts.findViewById(R.id.title_et)).getText().toString());
        fromDrafts.onActionItemClick(null);
        assertEquals("Which chess app plays offline?", listedFirst(forum, title).getContent());
    }

    @Test
    public void sharingToATargetThatIsNotInstalledSaysSo() throws Exception {
        PostDetailsActivity page = openPost(101);
        tapMenu(page, page.actionBar.getActionView(R.id.post_details_submenu), R.id.share);
        Steps.until(() -> PostDetailsActivity.getShareDialog(page) != null && PostDetailsActivity.getShareDialog(page).isShowing());
        GridView targets = (GridView) PostDetailsActivity.getShareDialog(page).getContentLayout().getContentView();
        targets.performItemClick(null, 0, 0); // the text messaging app: none on this phone
        assertEquals("SMS isn't installed", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset(); // the image post page's share says the same
        ImagePostDetailsActivity imagePost = Robolectric.buildActivity(ImagePostDetailsActivity.class, new Intent().putExtra("TID", 111L)).setup().visible().get();
        Steps.until(() -> imagePost.findViewById(R.id.replyPostLayout) != null);
        tapMenu(imagePost, imagePost.getTitleBar().getItemView(R.id.more), R.id.share);
        Steps.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Steps.settle(2000); // the same toast within 2 s is shown once
        ((GridView) ((BaseDialog) ShadowDialog.getLatestDialog()).getContentLayout().getContentView()).performItemClick(null, 0, 0);
        assertEquals("SMS isn't installed", ShadowToast.getTextOfLatestToast());
    }

    /** The post page of the thread, once its page script has told the post info as the stand-in's page does. */
    private static PostDetailsActivity openPost(long tid) throws Exception {
        CommonInfo info = new CommonInfo();
        info.setId(tid);
        info.setTitle("Thread " + tid);
        info.setPostUrl(base + "/thread.php?tid=" + tid);
        PostDetailsActivity page = Robolectric.buildActivity(PostDetailsActivity.class,
                new Intent().putExtra("POST_INFO", info)).setup().visible().get();
        Steps.until(() -> WebPagePagingActivity.getPagingList(page) != null);
        // The submenu stays invisible until setPostInfo arrives, so menu taps work only after the
        // call below.
        assertEquals(View.INVISIBLE, page.actionBar.getItemView(R.id.post_details_submenu).getVisibility());
        // FAV_ID "0" opens the post as not yet a favourite, which the favourite test relies on.
        bridge(page).setPostInfo("{\"FAV_ID\":\"0\",\"PAGE_COUNT\":1,\"FID\":\"1\",\"TID\":\"" + tid + "\",\"POST_TITLE\":\"Thread "
                + tid + "\",\"SHAREPOST\":\"Look\",\"SHAREURL\":\"" + base + "\",\"ALLOWPOST\":1,\"ALLOWPOSTIMAGE\":1}");
        idle();
        return page;
    }

    private static WebPagePagingActivity.PagingJavaScriptInterface bridge(PostDetailsActivity page) {
        MarketWebViewLoadingFrame frame = (MarketWebViewLoadingFrame) WebPagePagingActivity.getPagingList(page).getCurrentFrame();
        // "AldevioBBS" must be the name the page script calls.
        return (WebPagePagingActivity.PagingJavaScriptInterface) shadowOf(frame.getWebView()).getJavascriptInterface("AldevioBBS");
    }

    private static SendPostActivity openNewPost(Intent intent) throws Exception {
        SendPostActivity send = Robolectric.buildActivity(SendPostActivity.class, intent).setup().get();
        Steps.until(() -> send.findViewById(R.id.title_et) != null);
        return send;
    }

    /** Opens the menu of the bar's item and taps its row with the id. */
    private static void tapMenu(ActionBarActivity activity, View item, int id) throws Exception {
        activity.onActionItemClick(item);
        // Menu rows are matched by DisplayItem id, not position, so reordering the menu does not
        // break the taps.
        for (int i = 0; i < activity.menuAdapter.getCount(); i++) {
            if (((DisplayItem) activity.menuAdapter.getItem(i)).getId() == id) {
                activity.menuAdapter.getView(i, null, activity.getPopupListView()).performClick();
                idle();
                return;
            }
        }
        // Fails the test when the opened menu lacks the row.
        throw new AssertionError("no menu row " + id);
    }

    /** A picture on the phone, as the gallery hands back its choice. */
    private static Intent chosen(String path) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        // "AFTERCHOOSE" is the extra the app reads the chosen paths from.
        return new Intent().putStringArrayListExtra("AFTERCHOOSE", paths);
    }

    private static String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "desk.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 × 30 picture; PNG is lossless, so the quality of 100 has no effect.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static String threadPage(long tid) throws Exception {
        try (Scanner in = new Scanner(new URL(base + "/thread.php?tid=" + tid).openStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole response body as one string.
            return in.useDelimiter("\\A").next();
        }
    }

    /** The forum's first listed thread, once it is the one with the title. */
    private static CommonInfo listedFirst(ForumDetailsActivity forum, String title) throws Exception {
        // New threads are expected at the top of the list, so the wait ends only when the first
        // row has the title.
        Steps.until(() -> !ForumDetailsActivity.getThreads(forum).isEmpty()
                && title.equals(((CommonInfo) ForumDetailsActivity.getThreads(forum).get(0)).getTitle()));
        return (CommonInfo) ForumDetailsActivity.getThreads(forum).get(0);
    }

    private static void waitForToast(int text) throws Exception {
        // Compares with the latest toast only. An identical toast left from an earlier step would
        // end the wait at once.
        Steps.until(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void idle() {
        // Runs 50 ms of main-looper time without real sleep. Background work is not waited for
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
