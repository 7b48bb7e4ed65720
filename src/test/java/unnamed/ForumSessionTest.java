/*
 * Tests the forum session layer against ForumServer on a free local port, with the client's server
 * and user-centre addresses set as system properties. They check that config is fetched over a
 * session in DH mode, that a CODE 300 config reply opens the page it names, that a stale cookie
 * leads to a new session and a resent request, and that a request held up by a running sync goes
 * out on the session that sync produces. All tests share the application's preferences and
 * SyncSessionRequest's static state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.aldevio.ui.WebPageBaseActivity;

import org.apache.http.HttpStatus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class ForumSessionTest {
    private static String base;

    @BeforeClass
    public static void server() {
        // Port 0 lets the server choose a free port; the returned port builds the address.
        int port = ForumServer.start(0);
        base = "http://127.0.0.1:" + port;
        System.setProperty("server_base_url", base);
        System.setProperty("ucenter_url", base + "/web/api/sdk/1/");
    }

    @Test
    public void configComesOverAnEncryptedSession() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(200, new ConfigProtocol(context).execute());
        assertTrue(SyncSessionRequest.isDhMode());
        assertTrue(AppPreferences.getInstance(context).getUploadImage().startsWith(base));
    }

    @Test
    public void anAnswerThatNamesAPageOpensThatPage() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigProtocol config = new ConfigProtocol(context);
        // The reply is parsed directly with no network call; it carries the config's own key, so
        // it is taken as valid, and CODE 300 with OOS_URL must start a page activity for that
        // address.
        config.parseResponse(HttpStatus.SC_OK, "{\"KEY\":\"" + config.getKey() + "\",\"CODE\":300,\"OOS_URL\":\"" + base + "/notice\"}");
        assertEquals(base + "/notice", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra(WebPageBaseActivity.EXTRA_URL));
    }

    @Test
    public void aStaleSessionIsSyncedAgainAndTheRequestResent() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(200, new ConfigProtocol(context).execute());
        // Overwrites the cookie with one the server does not know; the request still has to return
        // 200 and leave a different cookie.
        AppPreferences.getInstance(context).saveCooId("sid=stale;");
        assertEquals(200, new RecommendImageProtocol(context).setOutput(new java.util.ArrayList()).execute());
        assertNotEquals("sid=stale;", AppPreferences.getInstance(context).getCooId());
    }

    @Test
    public void aRequestWaitingOnARunningSyncGoesOutOnTheSessionItBrings() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Clears the stored shared key so the next request must wait on a session sync.
        ReflectionHelpers.setStaticField(SyncSessionRequest.class, "sharedKeyStore", null);
        final int[] status = new int[1];
        // The status is kept in an array because the lambda cannot assign a local variable.
        Thread request = new Thread(() -> status[0] = new RecommendImageProtocol(context).setOutput(new java.util.ArrayList()).execute());
        String cookie;
        // Holding the AccountApi class monitor keeps the request thread out of refreshAccount
        // until the test has done the sync itself.
        synchronized (AccountApi.class) {
            request.start();
            // Waits until the thread is blocked and refreshAccount is on its stack, so the wait is
            // at that call and not somewhere else.
            while (request.getState() != Thread.State.BLOCKED
                    || !java.util.Arrays.toString(request.getStackTrace()).contains("refreshAccount")) {
                Thread.sleep(10);
            }
            AccountApi.refreshAccount(context);
            cookie = AppPreferences.getInstance(context).getCooId();
        }
        request.join();
        assertEquals(200, status[0]);
        // The cookie being unchanged shows the request used the test's session and did not sync
        // again.
        assertEquals(cookie, AppPreferences.getInstance(context).getCooId());
    }
}
