package stubs;

/*
 * The start command's phone: a stand-in for the device and the user's hand, not part of the app.
 * It runs the app under Robolectric (the host here) the way a user does: in through the
 * manifest's launcher intent, then the steps given in -Dsteps (split on '|'), in order:
 *   tap:NAME            touches the view NAME at its centre (down, then up) in the window that holds it
 *   longtap:NAME        the same, held for the long-press time
 *   type:NAME=TEXT      types TEXT into the text view NAME
 *   back                presses back: down and up go to the focused window (a dialog or a focusable
 *                       popup over the activity), as the device's key does
 *   wait:MS             lets MS milliseconds pass on the app's clock, and as much real time for its threads,
 *                       drawing the screen's frames meanwhile, so that views' animations run and end
 *   start:KIND:CLASS[@ACTION][:key=value,...]   starts a component as `am start` would
 *                       (KIND is activity, service or broadcast; for broadcast CLASS is the action;
 *                       @ACTION sets the intent's action; a value is a string, or i:N, l:N, b:true
 *                       for an int, long or boolean extra)
 *   start:view:URI      opens a link (ACTION_VIEW) with the activity the manifest gives for it
 *   script:NAME.METHOD(ARG,...)   stands in for the page's script: calls METHOD of the interface
 *                       NAME registered on a WebView of the foreground screen (shown, or still behind
 *                       its loading view), from a background thread as a WebView does, and prints what
 *                       it returns; each ARG is a JSON value (an object or array reaches a String
 *                       parameter as its JSON text)
 * A view's NAME is its id name (#N for an id with no name, such as an action item's; NAME#I for the
 * I-th repeat of an id in a window, from 1), its text, its content description, or CLASS#I: the
 * I-th shown view of that class in its window, from 0 (e.g. EditText#0). Windows are searched from
 * the top: popups, views the app added through the window manager, dialogs, then the activity.
 * After each step it prints the foreground activity, the toasts and notifications shown since the
 * step before, and each of the activity's windows (top first) with its visible views and its
 * WebViews' loaded URLs and script interfaces, and writes target/start/NN.png. The stand-in
 * servers (stubs/server) start on loopback, and the server_base_url and ucenter_url settings point
 * the app at them, before the app starts. The phone mounts its external storage, reports free
 * space, and keeps a few pictures in its media store (PhoneMediaStore).
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Set<Notification> notified = Collections.newSetFromMap(new java.util.IdentityHashMap<Notification, Boolean>());
    private Application app;
    private int shot;
    private Canvas frame;
    private int toasts;

    /** Before the app is created, as its settings and its storage are read when it starts. */
    @BeforeClass
    public static void phone() {
        int port = stubs.server.ForumServer.start(0);
        System.setProperty("server_base_url", "http://127.0.0.1:" + port);
        System.setProperty("ucenter_url", "http://127.0.0.1:" + port + "/web/api/sdk/1/");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 16 GB of 4 KB blocks, 6 GB of them free, for every path.
        ShadowStatFs.registerStats("/", 4 << 20, 3 << 19, 3 << 19);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PhoneMediaStore.class, PhoneMediaStore.AUTHORITY);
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
            case "tap":
            case "longtap": {
                View v = find(arg);
                if (v == null) System.out.println(p[0] + ": no view " + arg);
                else touch(v, p[0].equals("tap") ? 50 : ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 200);
                break;
            }
            case "type": {
                String[] kv = arg.split("=", 2);
                View v = find(kv[0]);
                // Sets the whole text at once, with no focus or input method, so text watchers see
                // one change, where a phone's typing gives one change per character.
                if (v instanceof TextView) ((TextView) v).setText(kv.length > 1 ? kv[1] : "");
                else System.out.println("type: no text view " + kv[0]);
                break;
            }
            case "back": {
                long down = SystemClock.uptimeMillis();
                key(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                key(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                break;
            }
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "start":
                start(arg);
                break;
            case "script":
                script(arg);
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
        String[] name = p[1].split("@", 2);
        if (name.length > 1) intent.setAction(name[1]);
        if (p[0].equals("broadcast")) {
            app.sendBroadcast(intent.setAction(name[0]));
        } else if (p[0].equals("service")) {
            startService(intent.setClassName(app, name[0]));
        } else {
            open(intent.setClassName(app, name[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        }
    }
    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Of the intent's flags only CLEAR_TOP acts here. Launch modes and
            // FLAG_ACTIVITY_SINGLE_TOP are ignored, so every start puts a new instance on top,
            // unlike Android.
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
            // Each start builds a new service instance with start id 1, unlike Android, which
            // keeps one running instance, calls onCreate only once and counts start ids up.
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
        // The screen's frames in this time, which run the views' animations.
        int width = app.getResources().getDisplayMetrics().widthPixels, height = app.getResources().getDisplayMetrics().heightPixels;
        if (frame == null && width > 0 && height > 0) frame = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        for (long t = 0; t <= ms; t += 50) {
            Thread.sleep(Math.min(50, ms));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms)));
            if (frame != null) draw(windows(), frame);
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
                    // The finishing activity is stopped and destroyed before the one below
                    // resumes, whereas on Android the one below resumes first and the finishing
                    // one stops after.
                    pop().pause().stop().destroy();
                    if (top() != null) {
                        // onActivityResult comes here before restart and resume, whereas Android
                        // delivers it after onRestart and onStart, just before onResume.
                        if (code >= 0) ReflectionHelpers.callInstanceMethod(Activity.class, top(), "onActivityResult", ClassParameter.from(int.class, code),
                                ClassParameter.from(int.class, sa.getResultCode()), ClassParameter.from(Intent.class, sa.getResultIntent()));
                        stack.get(stack.size() - 1).restart().resume();
                    }
                }
            }
        }
    }

    /**
     * The windows of the foreground activity as the device stacks them, top first: its own, the
     * dialogs and views it added through the window manager (which carry its token), and the
     * popups over any of these (which carry that window's token).
     */
    private List<View> windows() {
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        Collections.reverse(roots);
        roots.sort(Comparator.comparingInt((View r) -> -params(r).type));
        IBinder token = top() == null ? null : top().getWindow().getAttributes().token;
        Set<IBinder> ours = new HashSet<>();
        for (View r : roots) if (token != null && params(r).token == token) ours.add(r.getWindowToken());
        roots.removeIf(r -> !r.isShown() || r.getWindowVisibility() != View.VISIBLE
                || !(ours.contains(r.getWindowToken()) || ours.contains(params(r).token) || params(r).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW));
        return roots;
    }

    private static WindowManager.LayoutParams params(View root) {
        return (WindowManager.LayoutParams) root.getLayoutParams();
    }

    private static int flags(View root) {
        return params(root).flags;
    }

    private static String kind(View root) {
        int type = params(root).type;
        if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) return "activity";
        if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) return "popup";
        if (type == WindowManager.LayoutParams.TYPE_APPLICATION && root.getClass().getSimpleName().equals("DecorView")) return "dialog";
        return "window";
    }

    /** A key goes to the focused window: the top one that takes keys. */
    private void key(KeyEvent event) {
        for (View root : windows()) {
            if ((flags(root) & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                root.dispatchKeyEvent(event);
                return;
            }
        }
    }

    /**
     * A finger on the view's visible centre: down and up go to the top window under that point
     * (or a touch-modal one above it), as the device routes a touch.
     */
    private void touch(View v, long holdMs) throws Exception {
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r)) {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            settle(0);
        }
        if (!v.getGlobalVisibleRect(r)) {
            System.out.println("  the view is off the screen: clicked instead");
            // A phone could not touch a view that is off the screen. This clicks it without a
            // touch event, so its touch listeners do not run.
            v.performClick();
            return;
        }
        int[] at = new int[2];
        v.getRootView().getLocationOnScreen(at);
        float x = at[0] + r.exactCenterX(), y = at[1] + r.exactCenterY();
        View target = null;
        for (View root : windows()) {
            int f = flags(root);
            if ((f & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
            root.getLocationOnScreen(at);
            boolean inside = x >= at[0] && y >= at[1] && x < at[0] + root.getWidth() && y < at[1] + root.getHeight();
            boolean modal = (f & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
            if (inside || modal) {
                target = root;
                break;
            }
        }
        if (target == null) return;
        if (target != v.getRootView()) System.out.println("  the touch lands on the " + kind(target) + " above it");
        long down = SystemClock.uptimeMillis();
        dispatch(target, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x - at[0], y - at[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        dispatch(target, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - at[0], y - at[1], 0));
    }

    private static void dispatch(View root, MotionEvent event) {
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Calls a method of a script interface on the screen's WebView, from another thread, as the page's script would. */
    private void script(String call) throws Exception {
        int dot = call.indexOf('.'), open = call.indexOf('(');
        if (dot < 0 || open < dot || !call.endsWith(")")) {
            System.out.println("script: NAME.METHOD(ARG,...) expected");
            return;
        }
        String name = call.substring(0, dot), methodName = call.substring(dot + 1, open);
        JSONArray args = new JSONArray("[" + call.substring(open + 1, call.length() - 1) + "]");
        // The page's script runs in the WebView that shows a page: a shown one first, then one that loaded a page.
        Object bridge = null;
        int best = -1;
        for (View root : windows()) {
            for (WebView w : webViews(root, new ArrayList<WebView>())) {
                int rank = (w.isShown() ? 2 : 0) + (((ShadowWebView) Shadow.extract(w)).getLastLoadedUrl() != null ? 1 : 0);
                if (interfaces(w).containsKey(name) && rank > best) {
                    bridge = interfaces(w).get(name);
                    best = rank;
                }
            }
        }
        Method method = null;
        for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterTypes().length == args.length() && m.isAnnotationPresent(JavascriptInterface.class)) method = m;
        }
        if (method == null) {
            System.out.println("script: " + (bridge == null ? "no WebView on this screen has the interface " + name : name + " has no script method " + methodName + " taking " + args.length()));
            return;
        }
        Object[] values = new Object[args.length()];
        for (int i = 0; i < values.length; i++) values[i] = value(args.get(i), method.getParameterTypes()[i]);
        final Object target = bridge;
        final Method m = method;
        m.setAccessible(true); // a WebView's bridge calls the annotated methods of a class that is not public too
        final Object[] result = new Object[2];
        Thread page = new Thread(() -> {
            try {
                result[0] = m.invoke(target, values);
            } catch (InvocationTargetException e) {
                result[1] = e.getCause();
            } catch (ReflectiveOperationException e) {
                result[1] = e;
            }
        }, "JavaBridge");
        page.start();
        for (int i = 0; page.isAlive() && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page.join(10);
        }
        if (result[1] != null) System.out.println("script: " + call + " threw " + result[1]);
        else System.out.println("script: " + name + "." + methodName + " returned " + (m.getReturnType() == void.class ? "(nothing)" : result[0]));
    }

    private static Object value(Object json, Class<?> type) {
        if (json == JSONObject.NULL) return null;
        String text = json.toString();
        if (type == int.class || type == Integer.class) return Integer.parseInt(text);
        if (type == long.class || type == Long.class) return Long.parseLong(text);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
        if (type == double.class || type == Double.class) return Double.parseDouble(text);
        if (type == float.class || type == Float.class) return Float.parseFloat(text);
        return text;
    }

    /** The window's WebViews, shown or not: a page's script runs while its view waits behind a loading view. */
    private static List<WebView> webViews(View v, List<WebView> found) {
        if (v instanceof WebView) found.add((WebView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) webViews(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    private static Map<String, Object> interfaces(WebView w) {
        return ReflectionHelpers.getField(Shadow.extract(w), "javascriptInterfaces");
    }

    private View find(String name) {
        for (View root : windows()) {
            View v = find(root, name, new HashMap<String, Integer>());
            if (v != null) return v;
        }
        return null;
    }

    private View find(View v, String name, Map<String, Integer> seen) {
        if (v.getVisibility() != View.VISIBLE) return null;
        CharSequence desc = v.getContentDescription();
        if (name.equals(idName(v, seen)) || name.equals(slot(v, seen)) || (desc != null && name.contentEquals(desc))
                || (v instanceof TextView && name.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), name, seen);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The view's id name; the second and later views with that id in the window are NAME#1, NAME#2... */
    private String idName(View v, Map<String, Integer> seen) {
        String name = idName(v);
        if (name.isEmpty()) return name;
        Integer i = seen.get("@" + name);
        seen.put("@" + name, i == null ? 1 : i + 1);
        return i == null ? name : name + "#" + i;
    }

    /** CLASS#I: the view is the I-th shown one of its class in its window, counting in the order drawn. */
    private static String slot(View v, Map<String, Integer> seen) {
        Class<?> c = v.getClass();
        while (c.getSimpleName().isEmpty()) c = c.getSuperclass();
        Integer i = seen.get(c.getSimpleName());
        seen.put(c.getSimpleName(), i == null ? 1 : i + 1);
        return c.getSimpleName() + "#" + (i == null ? 0 : i);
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
        List<? extends Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Toast t = shown.get(toasts);
            Object text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            System.out.println("  toast \"" + (text == null && t.getView() instanceof TextView ? ((TextView) t.getView()).getText() : text) + "\"");
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notified.add(n) && n.extras != null) {
                System.out.println("  notification \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"" + (n.tickerText == null ? "" : " ticker \"" + n.tickerText + "\""));
            }
        }
        List<View> windows = windows();
        for (View root : windows) {
            System.out.println("  [" + kind(root) + " " + root.getClass().getSimpleName() + "]");
            print(root, "  ", new HashMap<String, Integer>());
            for (WebView w : webViews(root, new ArrayList<WebView>())) {
                System.out.println("   WebView" + (w.isShown() ? "" : " (not shown)") + " url=" + ((ShadowWebView) Shadow.extract(w)).getLastLoadedUrl()
                        + " script interfaces " + interfaces(w).keySet());
            }
        }
        File dir = new File("target/start");
        if (shot == 0 && dir.isDirectory()) {
            for (File old : dir.listFiles()) old.delete();
        }
        dir.mkdirs();
        int width = app.getResources().getDisplayMetrics().widthPixels, height = app.getResources().getDisplayMetrics().heightPixels;
        if (!windows.isEmpty() && width > 0 && height > 0) {
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            draw(windows, new Canvas(b));
            File f = new File(dir, String.format("%02d.png", shot++));
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("  screenshot " + f);
        }
    }

    /**
     * Draws the windows, bottom first, as a frame of the screen at the app's time now: a view's
     * animation (a sidebar sliding in) takes its place from that time and ends, as on a phone.
     */
    private void draw(List<View> windows, Canvas canvas) {
        int[] at = new int[2];
        for (int i = windows.size() - 1; i >= 0; i--) {
            Object attachInfo = ReflectionHelpers.getField(windows.get(i), "mAttachInfo");
            if (attachInfo != null) ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            windows.get(i).getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            windows.get(i).draw(canvas);
            canvas.restore();
        }
    }

    private void print(View v, String indent, Map<String, Integer> seen) {
        if (v.getVisibility() != View.VISIBLE) return;
        String slot = slot(v, seen), id = idName(v, seen);
        CharSequence desc = v.getContentDescription(), shown = v instanceof TextView ? ((TextView) v).getText() : null;
        String text = shown != null ? " \"" + shown + "\"" : "";
        if (shown != null && shown.length() == 0 && ((TextView) v).getHint() != null) text += " hint=\"" + ((TextView) v).getHint() + "\"";
        if (desc != null && desc.length() > 0) text += " desc=\"" + desc + "\"";
        // A view is named by its id, else by its text or description, else by its class and index.
        String name = v.getId() != View.NO_ID ? id : (shown != null && shown.length() > 0) || (desc != null && desc.length() > 0) ? "" : slot;
        if (v.getId() != View.NO_ID || !text.isEmpty() || v.isClickable() || v.isLongClickable()) {
            System.out.println(indent + name + " " + v.getClass().getSimpleName() + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + " ", seen);
        }
    }
}
