package stubs;

/*
 * The start command's phone: a stand-in for the device and the user's hand, not part of the app.
 * It runs the app under Robolectric (the host here) the way a user does: in through the
 * manifest's launcher intent, then the steps given in -Dsteps (split on '|'), in order:
 *   tap:NAME            taps the view whose id name or text is NAME (dialogs first)
 *   type:NAME=TEXT      types TEXT into the view with id name NAME
 *   back                presses back
 *   wait:MS             lets MS milliseconds pass on the app's clock
 *   start:KIND:CLASS[:key=value,...]   starts a component as `am start` would
 *                       (KIND is activity, service or broadcast; for broadcast CLASS is the action;
 *                       a value is a string, or i:N, l:N, b:true for an int, long or boolean extra)
 *   start:view:URI      opens a link (ACTION_VIEW) with the activity the manifest gives for it
 * After each step it prints the foreground activity and its visible views, and writes
 * target/start/NN.png. The stand-in servers (stubs/server) start on loopback first, and the
 * server_base_url and ucenter_url settings point the app at them.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private Application app;
    private int shot;

    @Test
    public void run() throws Exception {
        int port = stubs.server.ForumServer.start(0);
        System.setProperty("server_base_url", "http://127.0.0.1:" + port);
        System.setProperty("ucenter_url", "http://127.0.0.1:" + port + "/web/api/sdk/1/");
        app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            System.out.println("start: the manifest has no launcher activity yet; steps run on activities started by intent");
        } else {
            open(launch.setClassName(app, found.get(0).activityInfo.name), -1);
        }
        settle(500);
        report("launch");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split("\\|")) {
            if (step.trim().isEmpty()) continue;
            try {
                step(step.trim());
                settle(100);
            } catch (RuntimeException e) {
                // As a phone shows "the app stopped": say where, and go on with the next step.
                System.out.println("crash in " + step + ": " + e);
                int shown = 0;
                for (StackTraceElement f : e.getStackTrace()) {
                    String c = f.getClassName();
                    if (shown < 3 && !c.startsWith("android.") && !c.startsWith("org.robolectric") && !c.startsWith("java") && !c.startsWith("jdk.") && !c.startsWith("stubs.")) {
                        System.out.println("    at " + f);
                        shown++;
                    }
                }
            }
            report(step);
        }
    }

    private void step(String step) throws Exception {
        String[] p = step.split(":", 2);
        String arg = p.length > 1 ? p[1] : "";
        switch (p[0]) {
            case "tap": {
                View v = find(arg);
                if (v == null) System.out.println("tap: no view " + arg); else tap(v);
                break;
            }
            case "type": {
                String[] kv = arg.split("=", 2);
                View v = find(kv[0]);
                if (v instanceof TextView) ((TextView) v).setText(kv.length > 1 ? kv[1] : "");
                else System.out.println("type: no text view " + kv[0]);
                break;
            }
            case "back": {
                Dialog d = ShadowDialog.getLatestDialog();
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (d != null && d.isShowing()) d.dispatchKeyEvent(key); else if (top() != null) top().dispatchKeyEvent(key);
                }
                break;
            }
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "start":
                start(arg);
                break;
            default:
                System.out.println("unknown step " + step);
        }
    }

    private void start(String arg) {
        if (arg.startsWith("view:")) {
            Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(arg.substring(5)));
            ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
            if (target == null) System.out.println("no activity takes " + view.getData());
            else open(view.setClassName(app, target.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
            return;
        }
        String[] p = arg.split(":", 3);
        Intent intent = new Intent();
        if (p.length > 2) {
            for (String kv : p[2].split(",")) {
                String[] e = kv.split("=", 2);
                if (e.length < 2) continue;
                if (e[1].startsWith("i:")) intent.putExtra(e[0], Integer.parseInt(e[1].substring(2)));
                else if (e[1].startsWith("l:")) intent.putExtra(e[0], Long.parseLong(e[1].substring(2)));
                else if (e[1].startsWith("b:")) intent.putExtra(e[0], Boolean.parseBoolean(e[1].substring(2)));
                else intent.putExtra(e[0], e[1]);
            }
        }
        if (p[0].equals("broadcast")) {
            app.sendBroadcast(intent.setAction(p[1]));
        } else if (p[0].equals("service")) {
            startService(intent.setClassName(app, p[1]));
        } else {
            open(intent.setClassName(app, p[1]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass() == c) {
                        while (stack.size() > i) pop().destroy();
                        break;
                    }
                }
            }
            if (top() != null) stack.get(stack.size() - 1).pause().stop();
            ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent).setup().visible();
            stack.add(ac);
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            System.out.println("no such activity in the build: " + intent.getComponent());
        }
    }

    private void startService(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> c = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(c, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            System.out.println("no such service in the build: " + intent.getComponent());
        }
    }

    private ActivityController<? extends Activity> pop() {
        requestCodes.remove(requestCodes.size() - 1);
        return stack.remove(stack.size() - 1);
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app's clock forward, starting what the app asked the system to start and finishing what it finished. */
    private void settle(long ms) throws Exception {
        for (long t = 0; t <= ms; t += 50) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms)));
            boolean changed = true;
            while (changed) {
                changed = false;
                Intent next;
                while ((next = shadowOf(app).getNextStartedService()) != null) {
                    ComponentName cn = next.getComponent();
                    if (cn != null && cn.getPackageName().equals(app.getPackageName())) startService(next);
                    else System.out.println("outside service not here: " + (cn != null ? cn.flattenToShortString() : next));
                }
                Activity top = top();
                // The app's starts in the order made (Robolectric hands the newest first).
                List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
                for (ShadowActivity.IntentForResult fr; top != null && (fr = shadowOf(top).getNextStartedActivityForResult()) != null; ) forResult.add(fr);
                List<Intent> started = new ArrayList<>();
                while ((next = shadowOf(app).getNextStartedActivity()) != null) started.add(0, next);
                for (Intent intent : started) {
                    changed = true;
                    int code = -1;
                    for (ShadowActivity.IntentForResult fr : forResult) {
                        if (fr.intent == intent || fr.intent.filterEquals(intent)) {
                            code = fr.requestCode;
                            forResult.remove(fr);
                            break;
                        }
                    }
                    if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                        System.out.println("outside activity not here: " + intent);
                    } else {
                        open(intent, code);
                    }
                }
                for (int i = stack.size() - 2; i >= 0; i--) {
                    if (stack.get(i).get().isFinishing()) {
                        requestCodes.remove(i);
                        stack.remove(i).stop().destroy();
                    }
                }
                top = top();
                if (!changed && top != null && top.isFinishing()) {
                    changed = true;
                    ShadowActivity sa = shadowOf(top);
                    int code = requestCodes.get(requestCodes.size() - 1);
                    pop().pause().stop().destroy();
                    if (top() != null) {
                        if (code >= 0) ReflectionHelpers.callInstanceMethod(Activity.class, top(), "onActivityResult", ClassParameter.from(int.class, code),
                                ClassParameter.from(int.class, sa.getResultCode()), ClassParameter.from(Intent.class, sa.getResultIntent()));
                        stack.get(stack.size() - 1).restart().resume();
                    }
                }
            }
        }
    }

    private View find(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), name) : null;
        return v != null || top() == null ? v : find(top().getWindow().getDecorView(), name);
    }

    private View find(View v, String name) {
        if (!v.isShown()) return null;
        if (name.equals(idName(v)) || (v instanceof TextView && name.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), name);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A row of a list or grid is tapped through its list, as a finger would; any other view is clicked. */
    private void tap(View v) {
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
            if (row.isClickable()) {
                row.performClick();
                return;
            }
        }
        v.performClick();
    }

    private String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : (v.getId() >>> 24) == 0 ? "#" + v.getId() : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "#" + v.getId();
        }
    }

    private void report(String step) throws Exception {
        Activity top = top();
        System.out.println("== after " + step + ": " + (top == null ? "no activity" : top.getClass().getName()));
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : top == null ? null : top.getWindow().getDecorView();
        if (root == null) return;
        if (root != (top == null ? null : top.getWindow().getDecorView())) System.out.println("  (dialog)");
        print(root, "  ");
        File dir = new File("target/start");
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File f = new File(dir, String.format("%02d.png", shot++));
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("  screenshot " + f);
        }
    }

    private void print(View v, String indent) {
        if (!v.isShown()) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v.getId() != View.NO_ID || !text.isEmpty()) System.out.println(indent + idName(v) + " " + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + " ");
        }
    }
}
