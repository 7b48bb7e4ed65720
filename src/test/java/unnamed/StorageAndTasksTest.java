package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageAndTasksTest {

    @Test
    public void taskQueueRunsRunnablesInOrderThenCallsBack() throws Exception {
        // Synchronized, because the runnables may run on another thread.
        final List<Integer> ran = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            final int n = i;
            // Only the last runnable carries a callback; the others pass null.
            TaskQueue.execute(new Runnable() {
                public void run() {
                    ran.add(n);
                }
            }, n < 4 ? null : new TaskCallback() {
                public void onComplete() {
                    done.countDown();
                }
            });
        }
        // Waits up to 5 s. The check below assumes the callback runs after its runnable and after
        // all those queued before it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(java.util.Arrays.asList(0, 1, 2, 3, 4), ran);
    }

    @Test
    public void loginHistoryKeepsOneRowPerNameNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        LoginHistoryDao dao = LoginHistoryDao.getInstance(context);
        dao.deleteAll(); // the DAO outlives a test: logins of earlier tests are in it
        dao.saveLogin(login("alice", 100));
        dao.saveLogin(login("bob", 200));
        // Saving alice again replaces her earlier row and puts it first, leaving two rows.
        dao.saveLogin(login("alice", 300));
        List rows = dao.queryAll();
        assertEquals(2, rows.size());
        assertEquals("alice", ((AccountInfo) rows.get(0)).getUserId());
        assertEquals("bob", ((AccountInfo) rows.get(1)).getUserId());
    }

    private static AccountInfo login(String name, long time) {
        AccountInfo info = new AccountInfo();
        info.setUserId(name);
        info.setCity("token-" + name);
        info.setTimestamp(time);
        return info;
    }
}
