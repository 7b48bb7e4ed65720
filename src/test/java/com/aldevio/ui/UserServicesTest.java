/*
 * Drives the Me tab's activities under Robolectric against one server for the whole class, logging
 * in through Steps before most tests and then working the real views, WebView JavaScript
 * interfaces and request classes. Results arrive asynchronously, so each test waits with
 * Steps.until on some visible sign (a disabled button, a toast, a finishing activity, an emptied
 * field) before asserting. Login state lives outside the activities, which is why one test can
 * switch accounts while an activity is open. The find and withText helpers locate views by a
 * condition rather than by id, and apply() builds and submits one experience form.
 */
package com.aldevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.control.MallJavaScriptInterface;
import com.aldevio.model.TaskInfo;
import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.TaskGroup;
import unnamed.TaskListLoader;
import unnamed.UserSignRequest;

/** The Me tab's services against the stand-in server: sign-in, tasks, experience, feedback, settings, mall. */
@RunWith(RobolectricTestRunner.class)
public class UserServicesTest {
    /**
     * Server address set once before any test; only the mall test uses it, to build the mall page
     * address.
     */
    private static String base;

    @BeforeClass
    public static void server() {
        base = Steps.server();
    }

    @Test
    public void signingInOnceThenTheServerSaysAlreadySigned() throws Exception {
        Steps.login("bob", "bob12345");
        // TAB_INDEX 3 opens the tab whose views this test searches; visible() is called so the
        // decor view tree can be walked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("TAB_INDEX", 3)).setup().visible().get();
        // The sign button is found by its displayed string, so this breaks if the label text
        // changes.
        final TextView sign = (TextView) find(main.getWindow().getDecorView(), withText(main.getString(R.string.sign)));
        sign.performClick();
        // The button turning disabled marks the end of the sign-in round trip; only after that is
        // its text checked.
        Steps.until(() -> !sign.isEnabled());
        assertEquals(main.getString(R.string.signed_reminder), sign.getText().toString());
        TextView score = main.findViewById(R.id.score);
        Steps.until(() -> score.getText().toString().contains("1525")); // bob's 1520 and 5 for signing in
        // A second sign request sent directly must get status 300 from the server, and the stored
        // sign message must then contain "already".
        assertEquals(300, new UserSignRequest(main).setInput().setOutput().execute());
        assertTrue(AppPreferences.getInstance(main).getSignMsg().contains("already"));
    }

    @Test
    public void claimingTheDailyTaskShowsItsBeans() throws Exception {
        Steps.login("alice", "alice123");
        List<TaskGroup> groups = new ArrayList<TaskGroup>();
        // The loader fills groups and a one-element String array; 200 means the list arrived.
        assertEquals(200, new TaskListLoader(RuntimeEnvironment.getApplication()).setOutput(groups, new String[1]).execute());
        TaskInfo daily = groups.get(0).getTasks().get(0);
        // The first task of the first group is taken as the daily task, and its state must be 2
        // before it is claimed.
        assertEquals(2, daily.getState());
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent().putExtra("TASKINFO", daily).putExtra("TASKTYPE", 1)).setup().get();
        detail.findViewById(R.id.btn_operate).performClick();
        // peek leaves the intent in place so it can be waited on; getNextStartedActivity then
        // takes it.
        Steps.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent prize = shadowOf(detail).getNextStartedActivity();
        assertEquals(AwardZhipeaDialog.class.getName(), prize.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check instead of passing by chance.
        assertEquals(5, prize.getIntExtra("INTENT_AWARD_ZHIPEA", 0));
    }

    @Test
    public void applyingForAProductIsAcceptedOnceThenRefused() throws Exception {
        Steps.login("carol", "carol2024");
        ExperienceApplyProductActivity first = apply();
        // The first form finishing is the sign that the application was accepted.
        Steps.until(first::isFinishing);
        ExperienceApplyProductActivity second = apply();
        Steps.until(() -> "You have already applied for this product.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void feedbackJustSentIsListedWithTheEarlierOnes() throws Exception {
        Steps.login("alice", "alice123");
        FeedbackCommitActivity commit = Robolectric.buildActivity(FeedbackCommitActivity.class).setup().get();
        ((FeedbackCommitActivity.JavaScriptInterface) shadowOf(commit.getWebView()).getJavascriptInterface("AldevioBBS"))
                .commitFeedback("{\"CATEGORY\":\"2\",\"CONTENT\":\"A dark theme, please.\"}", "Thanks", "Failed");
        // The list activity must already have been started when the commit returns; nothing waits
        // here.
        Intent next = shadowOf(commit).getNextStartedActivity();
        assertEquals(FeedbackListActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is reused so the list gets exactly the extras the commit passed.
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class, next).setup().get();
        final FeedbackListActivity.JavaScriptInterface page =
                (FeedbackListActivity.JavaScriptInterface) shadowOf(list.getWebView()).getJavascriptInterface("AldevioBBS");
        // Waits until an earlier feedback entry is listed, then requires the new one in the same
        // text.
        Steps.until(() -> page.getAllMessage().contains("Pictures in a thread"));
        assertTrue(page.getAllMessage().contains("A dark theme, please."));
    }

    @Test
    public void aReplyIsConfirmedThoughTheFeedbackFailedToLoad() throws Exception {
        Steps.login("bob", "bob12345");
        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class,
                new Intent().putExtra("EXTRA_MSGID", 1)).setup().get();
        // Message 1 does not belong to the logged-in account, so loading it ends in this toast.
        Steps.until(() -> "There is no such feedback.".equals(ShadowToast.getTextOfLatestToast())); // alice's
        // Logging in as the message's owner while the activity stays open, so the reply goes out
        // under that account.
        Steps.login("alice", "alice123");
        // The first EditText in the tree is taken as the reply box.
        final TextView reply = (TextView) find(detail.getWindow().getDecorView(), v -> v instanceof EditText);
        reply.setText("Still grey on my tablet.");
        find(detail.getWindow().getDecorView(), withText(detail.getString(R.string.msg_send))).performClick();
        // The field being emptied marks a finished send, after which the latest toast must report
        // success.
        Steps.until(() -> reply.getText().length() == 0);
        assertEquals(detail.getString(R.string.toast_feedback_commit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final File cached = new File(settings.getCacheDir(), "page.cache");
        // createNewFile returns false if the file already exists, so this asserts a fresh file
        // whose removal the wait below can prove.
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.clear_cache_layout).performClick();
        // Clearing needs confirmation in a dialog; the latest dialog is the one the click just
        // opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Steps.until(() -> !cached.exists());
    }

    @Test
    public void theMallTokenReachesTheMallPageAddress() throws Exception {
        Steps.login("alice", "alice123");
        MallActivity mall = Robolectric.buildActivity(MallActivity.class, new Intent().putExtra("PAGE_URL", base + "/mall")).setup().get();
        // toLogin is called as the mall page would call it; the login token is stored as JSON
        // holding a token field.
        new MallJavaScriptInterface(mall).toLogin("access");
        // The stored token is empty until the login finishes, so a non-empty value is the wait
        // condition.
        Steps.until(() -> AppPreferences.getInstance(mall).getLoginToken().length() > 0);
        String token = new JSONObject(AppPreferences.getInstance(mall).getLoginToken()).getString("token");
        MarketWebViewLoadingFrame page = (MarketWebViewLoadingFrame) find(mall.getWindow().getDecorView(), v -> v instanceof MarketWebViewLoadingFrame);
        page.refresh();
        // The token must appear as a later query parameter ("&token=") of the reloaded address.
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().contains("&token=" + token));
    }

    /**
     * Opens the form for product 1, fills it and submits it, returning without waiting for the
     * outcome.
     */
    private static ExperienceApplyProductActivity apply() {
        ExperienceApplyProductActivity form = Robolectric.buildActivity(ExperienceApplyProductActivity.class,
                new Intent().putExtra("Product_Id", 1L)).setup().get();
        // Every field gets the same text, so none is left empty.
        for (int id : new int[] {R.id.experience_apply_product_reason, R.id.experience_apply_product_telephone,
                R.id.experience_apply_product_qq, R.id.experience_apply_product_name}) {
            ((TextView) form.findViewById(id)).setText("Carol 555 0100");
        }
        form.findViewById(R.id.experience_apply_product_submit).performClick();
        return form;
    }

    private static Predicate<View> withText(String text) {
        // Matches only a TextView whose whole text equals the given string.
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    /**
     * Depth-first, parent before children; returns the first match or null, and callers use the
     * result directly.
     */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) return view;
        // The instanceof check in the loop condition skips the loop for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) return found;
        }
        return null;
    }
}
