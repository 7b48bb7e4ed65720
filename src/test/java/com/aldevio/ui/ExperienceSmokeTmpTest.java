package com.aldevio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class ExperienceSmokeTmpTest {

    @BeforeClass
    public static void server() {
        int port = ForumServer.start(0);
        System.setProperty("server_base_url", "http://127.0.0.1:" + port);
        System.setProperty("ucenter_url", "http://127.0.0.1:" + port + "/web/api/sdk/1/");
    }

    private void run(Class<? extends Activity> c, Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(c, intent).setup().visible().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        System.out.println("SMOKE " + c.getSimpleName() + " finishing=" + a.isFinishing());
    }

    @Test public void product() throws Exception { run(ExperienceProductListActivity.class, new Intent()); }
    @Test public void apply() throws Exception { run(ExperienceApplyProductActivity.class, new Intent().putExtra("Product_Id", 3L)); }
    @Test public void report() throws Exception { run(ExperienceReportListActivity.class, new Intent().putExtra("PRODUCT_ID", 3L)); }
    @Test public void show() throws Exception { run(ExperienceShowListActivity.class, new Intent()); }
    @Test public void userShow() throws Exception { run(ExperienceUserShowListActivity.class, new Intent()); }
    @Test public void myExp() throws Exception { run(MyExperienceActivity.class, new Intent()); }
    @Test public void myReport() throws Exception { run(MyReportActivity.class, new Intent()); }
    @Test public void label() throws Exception { run(LabelListActivity.class, new Intent()); }
    @Test public void theme() throws Exception { run(ThemeActivity.class, new Intent().putExtra("THEME_ID", 2).putExtra("THEME_TITLE", "T")); }
    @Test public void rom() throws Exception { run(RomListActivity.class, new Intent().putExtra("MODEL_ID", 5L)); }
}
