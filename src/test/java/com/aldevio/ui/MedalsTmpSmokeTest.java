package com.aldevio.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.aldevio.R;
import com.aldevio.model.TaskInfo;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import stubs.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class MedalsTmpSmokeTest {
    @BeforeClass
    public static void server() {
        int port = ForumServer.start(0);
        System.setProperty("server_base_url", "http://127.0.0.1:" + port);
        System.setProperty("ucenter_url", "http://127.0.0.1:" + port + "/web/api/sdk/1/");
    }

    private void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try { Thread.sleep(100); } catch (InterruptedException e) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screensStart() {
        Robolectric.buildActivity(EveryDaySignActivity.class).setup().visible(); idle();
        Robolectric.buildActivity(MyTaskListActivity.class).setup().visible(); idle();
        Robolectric.buildActivity(MedalCentreActivity.class).setup().visible(); idle();
        Robolectric.buildActivity(MyMedalActivity.class, new Intent().putExtra("otherIdKey", "1")).setup().visible(); idle();
        Robolectric.buildActivity(GiveRewardActivity.class).setup().visible(); idle();
        Robolectric.buildActivity(AwardZhipeaDialog.class, new Intent().putExtra("INTENT_AWARD_ZHIPEA", 5)).setup().visible(); idle();
        TaskInfo t = new TaskInfo(); t.setName("n"); t.setPrize("p"); t.setContent("c"); t.setDemand("d"); t.setCondition("c");
        TaskDetailActivity d = Robolectric.buildActivity(TaskDetailActivity.class, new Intent().putExtra("TASKINFO", t).putExtra("TASKTYPE", 0)).setup().visible().get(); idle();
        d.findViewById(R.id.btn_operate).performClick(); idle();
        assertFalse(d.isFinishing());
    }
}
