package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.aldevio.model.CommonInfo;
import com.aldevio.model.ExperienceProductInfo;
import com.aldevio.model.TitleInfo;
import com.aldevio.model.ViewTypeInfo;
import com.aldevio.recyclerview.BBSRecyclerView;
import com.aldevio.ui.LabelListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExperienceRowsTmpTest {

    @Test
    public void rows() throws Exception {
        LabelListActivity activity = Robolectric.buildActivity(LabelListActivity.class).setup().visible().get();
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject("{\"ADS\":[\"http://x/a.png\",\"http://x/b.png\"],"
                + "\"DATA\":[[1,\"Phone A\",\"sub\",\"http://x/p.png\",\"\"," + now + ",[" + (now + 86400000L) + "," + (now + 2 * 86400000L) + "," + (now + 3 * 86400000L) + "]],"
                + "[2,\"Phone B\",\"sub\",\"\",\"\"," + now + ",[" + (now - 3) + "," + (now - 2) + "," + (now - 1) + "]]],"
                + "\"CATEGORY\":[[0,\"All\"],[4,\"Phones\"]]}");
        List<ViewTypeInfo> items = new ArrayList<ViewTypeInfo>();
        List<TitleInfo> titles = new ArrayList<TitleInfo>();
        ProductListRequest req = new ProductListRequest(activity);
        assertEquals(200, req.handleResult(200, json, new Object[]{items, titles}));
        assertEquals(3, items.size());
        assertEquals(2, titles.size());
        assertEquals(4, titles.get(1).getType());
        assertEquals(1, ((ExperienceProductInfo) items.get(1)).getStage());
        assertEquals(4, ((ExperienceProductInfo) items.get(2)).getStage());
        CommonInfo post = new CommonInfo();
        post.setTitle("A post");
        post.setPostUrl("http://x/t");
        items.add(post);
        JSONObject my = new JSONObject("{\"DATA\":[[9,\"Mine\",\"desc\",\"\",\"\",3," + now + "," + now + ",2]]}");
        List<ViewTypeInfo> mine = new ArrayList<ViewTypeInfo>();
        new MyExperienceRequest(activity).handleResult(200, my, new Object[]{mine});
        items.addAll(mine);
        JSONObject rep = new JSONObject("{\"DATA\":[[7,\"Report\",\"c\",\"d\",\"3\",\"me\",\"http://x/r\",\"\",\"thanks\"]]}");
        List<ViewTypeInfo> reps = new ArrayList<ViewTypeInfo>();
        new MyReportRequest(activity).handleResult(200, rep, new Object[]{reps});
        items.addAll(reps);

        BBSRecyclerView rv = new BBSRecyclerView(activity);
        ExperienceAdapter adapter = new ExperienceAdapter(activity, items, (GridLayoutManager) rv.getLayoutManager()) {
            @Override
            protected int fetchPage(List<ViewTypeInfo> result, int start, int pageSize) {
                return 204;
            }
        };
        rv.addOnScrollListener(adapter.new ScrollListener());
        rv.setAdapter(adapter);
        PullToRefreshRecyclerView pull = new PullToRefreshRecyclerView(activity, rv);
        pull.setPullToRefreshMode(PullToRefreshRecyclerView.Mode.BOTH);
        pull.init();
        activity.setContentView(pull);
        shadowOf(Looper.getMainLooper()).idle();
        pull.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 720, 2400);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("ROWS children=" + rv.getChildCount() + " items=" + adapter.getItemCount());
        for (int i = 0; i < rv.getChildCount(); i++) System.out.println("ROWS child " + i + " " + rv.getChildAt(i).getClass().getSimpleName() + " h=" + rv.getChildAt(i).getHeight() + " top=" + rv.getChildAt(i).getTop());
        System.out.println("ROWS rv h=" + rv.getHeight() + " density=" + activity.getResources().getDisplayMetrics().density);
        final boolean[] refreshed = {false};
        pull.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            public void onRefresh(PullToRefreshRecyclerView v) { refreshed[0] = true; }
        });
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 100, 100, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, 2, 100, 130, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, 2, 100, 400, 0));
        System.out.println("ROWS scrollY=" + pull.getScrollY());
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, 1, 100, 400, 0));
        System.out.println("ROWS refreshed=" + refreshed[0] + " refreshing=" + pull.isRefreshing());
        pull.finishRefresh(true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("ROWS after finish scrollY=" + pull.getScrollY() + " refreshing=" + pull.isRefreshing());
        rv.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("ROWS next=" + next.getComponent().getClassName() + " " + next.getExtras());
        rv.getChildAt(3).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        System.out.println("ROWS next=" + next.getComponent().getClassName() + " " + next.getExtras());
        rv.getChildAt(2).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        System.out.println("ROWS next=" + next.getComponent().getClassName() + " " + next.getExtras());
    }
}
