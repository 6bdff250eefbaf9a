package com.melvovo.start;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.MutableClass;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start (scripts/start): boots the app under Robolectric as Android would and runs the
 * commands typed on standard input, one a line; after each it follows what the app did and prints the screen.
 * Not a test: it is run by name with JUnitCore.
 */
@RunWith(AppHost.Runner.class)
@Config(instrumentedPackages = {"com.melvovo.app.", "app.core.", "core.", "dialog."})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /**
     * Instruments the app's classes so that they read the host's clock: Robolectric reads their System.currentTimeMillis()
     * from it, and here new Date(), new GregorianCalendar() and Calendar.getInstance(..) are set from that call too.
     */
    public static final class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            super(test, defaultInjector().bind(ClassInstrumentor.class, new ClassInstrumentor() {
                @Override
                public void instrument(MutableClass c) {
                    for (MethodNode m : c.getMethods()) {
                        for (AbstractInsnNode i : m.instructions.toArray()) {
                            String call = i instanceof MethodInsnNode ? ((MethodInsnNode) i).owner + "." + ((MethodInsnNode) i).name + ((MethodInsnNode) i).desc : "";
                            if (call.equals("java/util/Date.<init>()V")) {
                                m.instructions.insertBefore(i, now());
                                ((MethodInsnNode) i).desc = "(J)V";
                            } else if (call.equals("java/util/GregorianCalendar.<init>()V") || call.startsWith("java/util/Calendar.getInstance(")) {
                                InsnList set = new InsnList();
                                set.add(new InsnNode(Opcodes.DUP));
                                set.add(now());
                                set.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/util/Calendar", "setTimeInMillis", "(J)V"));
                                m.instructions.insert(i, set);
                            }
                        }
                    }
                    super.instrument(c);
                }
            }).build());
        }

        private static MethodInsnNode now() {
            return new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/System", "currentTimeMillis", "()J");
        }
    }

    private static final String HELP = String.join("\n",
            "tap <id|text>             tap a view (text matched trimmed; lists and scroll views scroll to it first)",
            "longtap <id|text>         long-tap a view",
            "type <id|hint> <text>     type text into a field or a number picker",
            "back [n]                  press back (n times in quick succession)",
            "menu [title|id]           list the options menu (the action mode's, when one shows), or pick an item",
            "left | right              open the left or right sliding menu",
            "start <class> [k=v ...]   start an activity (k:i= int, k:l= long, k:z= boolean, k:f=, k:d=; else string;",
            "                          action=<action> and type=<MIME type> set the intent's; type:s= is a string extra)",
            "service <class> [k=v ...] start a service",
            "broadcast <action> [k=v ...]",
            "clock <minutes>           advance the clock the app reads; due alarms and handlers fire at their time,",
            "                          TIME_TICK comes each minute and DATE_CHANGED at midnight",
            "widget <provider class>   update a widget and print its views",
            "shot <file.png>           save a screenshot",
            "help | quit");

    /** One activity on the stack. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final int requestCode; // -1 unless started for a result
        final Screen caller;
        boolean resumed = true, stopped;

        Screen(ActivityController<? extends Activity> controller, int requestCode, Screen caller) {
            this.controller = controller;
            this.activity = controller.get();
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8);
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final PackageManager pm = app.getPackageManager();
    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<Context> contexts = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<String, String> notifications = new HashMap<>();
    private final Map<String, Integer> widgets = new HashMap<>();
    private int broadcastsSeen, toastsSeen, startId;

    @Test
    public void run() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        statusBar();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the host's clock starts at the real time
        ShadowSettings.setCanDrawOverlays(true); // as a user who had allowed the app to draw over others
        // as on a device, the public folders (Pictures) lie in external storage, which the app's FileProvider serves
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        contexts.add(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = pm.queryIntentActivities(launch, 0);
        launch.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(launch);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line = ""; line != null && !line.equals("quit"); line = read(in)) { // the first round follows the launch
            try {
                command(line);
                step();
            } catch (Throwable e) {
                out.println("! " + e);
                e.printStackTrace();
            }
        }
    }

    /** The phone has a status bar: windows get its inset, so content that fits system windows lies below it. */
    private static void statusBar() throws Exception {
        Class<?> ui = Class.forName("org.robolectric.shadows.SystemUi");
        Method display = ui.getDeclaredMethod("systemUiForDefaultDisplay");
        Method behave = ui.getDeclaredMethod("setStatusBarBehavior", Class.forName(ui.getName() + "$StatusBarBehavior"));
        Field standard = ui.getDeclaredField("STANDARD_STATUS_BAR");
        for (java.lang.reflect.AccessibleObject o : new java.lang.reflect.AccessibleObject[] {display, behave, standard}) {
            o.setAccessible(true);
        }
        behave.invoke(display.invoke(null), standard.get(null));
    }

    private String read(BufferedReader in) throws Exception {
        String line = in.readLine();
        if (line != null && System.console() == null) {
            out.println("> " + line.trim()); // echo piped commands
        }
        return line == null ? null : line.trim();
    }

    private void command(String line) throws Exception {
        String[] w = line.isEmpty() ? new String[] {""} : line.split("\\s+");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
        switch (w[0]) {
            case "":
                return;
            case "help":
                out.println(HELP);
                return;
            case "tap":
            case "longtap": {
                View v = find(rest);
                if (v != null) {
                    tap(v, w[0].equals("longtap"));
                }
                return;
            }
            case "type": {
                View v = find(w.length > 1 ? w[1] : "");
                if (v instanceof NumberPicker) { // typed into the picker's own field
                    Field input = NumberPicker.class.getDeclaredField("mInputText");
                    input.setAccessible(true);
                    v = (View) input.get(v);
                }
                if (v instanceof EditText) {
                    String text = rest.substring(w[1].length()).trim();
                    v.requestFocus();
                    if (v.getContext() instanceof Activity) {
                        shadowOf((Activity) v.getContext()).setCurrentFocus(v);
                    }
                    ((EditText) v).setText(text);
                    ((EditText) v).setSelection(text.length());
                    if (v.getParent() instanceof NumberPicker) {
                        v.clearFocus(); // the picker takes the typed value as the field loses focus
                    }
                } else if (v != null) {
                    out.println("! not a text field");
                }
                return;
            }
            case "back": // back 2: twice in quick succession, as to leave by a double back
                for (int n = rest.isEmpty() ? 1 : Integer.parseInt(rest); n > 0; n--) {
                    back();
                    shadowOf(Looper.getMainLooper()).idle();
                    follow();
                }
                return;
            case "menu":
                menu(rest);
                return;
            case "left":
            case "right": {
                Object menu = call(top().activity, "getSlidingMenu");
                call(menu, w[0].equals("left") ? "showMenu" : "showSecondaryMenu");
                return;
            }
            case "start":
                app.startActivity(extras(new Intent().setClassName(app, className(w[1])), w).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case "service":
                app.startService(extras(new Intent().setClassName(app, className(w[1])), w));
                return;
            case "broadcast":
                app.sendBroadcast(extras(new Intent(w[1]), w));
                return;
            case "clock":
                clock(Long.parseLong(w[1]) * 60_000L);
                return;
            case "widget":
                widget(className(w[1]));
                return;
            case "shot":
                shot(new File(w[1]).isAbsolute() ? new File(w[1]) : new File(System.getProperty("start.dir", "."), w[1]));
                return;
            default:
                out.println("! unknown command (help lists them)");
        }
    }

    // ---- following the app

    /** Runs the main looper until it and the app's background work are quiet, then follows what the app did. */
    private void step() throws Exception {
        do {
            settle();
        } while (follow());
        screen();
    }

    private void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long looked = SystemClock.uptimeMillis() + 2000; // a user looks at the screen for two seconds
        for (int quiet = 0, polls = 0; quiet < 6 && polls < 100; polls++) {
            if (main.isIdle() && !appThreadRunning() && SystemClock.uptimeMillis() >= looked) {
                quiet++;
            } else {
                main.idleFor(FRAMES);
                quiet = 0;
            }
            Thread.sleep(50);
        }
        main.idleFor(FRAMES);
    }

    /** Frames run as the clock moves (the choreographer is paused), so endless animations can't hold the host. */
    private static final java.time.Duration FRAMES = java.time.Duration.ofMillis(100);

    /** True while a thread of the app (not the JVM's own, nor a native one such as the renderer's) is running, e.g. waiting for a server reply. */
    private static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t != Thread.currentThread() && t.getState() == Thread.State.RUNNABLE && t.getThreadGroup() != null
                    && !t.getThreadGroup().getName().equals("system") && e.getValue().length > 0) {
                return true;
            }
        }
        return false;
    }

    /** Says what the app did since the last look and does what Android would; true if an activity or service changed. */
    private boolean follow() throws Exception {
        boolean changed = false;
        List<Intent> broadcasts = shadowApp.getBroadcastIntents();
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            Intent b = broadcasts.get(broadcastsSeen);
            List<String> to = new ArrayList<>();
            for (ResolveInfo r : pm.queryBroadcastReceivers(b, 0)) {
                to.add(simple(r.activityInfo.name));
            }
            if (!to.isEmpty()) {
                out.println("* broadcast " + (b.getAction() != null ? b.getAction() : b.getComponent().getShortClassName())
                        + " -> " + String.join(", ", to));
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.println("* toast: " + ShadowToast.getTextOfLatestToast());
        }
        Set<NotificationManager> managers = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Context c : contexts) {
            managers.add(c.getSystemService(NotificationManager.class));
        }
        Set<String> active = new HashSet<>();
        for (NotificationManager nm : managers) {
            for (StatusBarNotification n : shadowOf(nm).getActiveNotifications()) {
                String key = n.getTag() + "#" + n.getId(), text = describe(n.getNotification());
                active.add(key);
                if (!text.equals(notifications.put(key, text))) {
                    out.println("* notification " + n.getId() + ": " + text);
                }
            }
        }
        notifications.keySet().retainAll(active);
        for (List<ShadowActivity.IntentForResult> started = new ArrayList<>(); ; started.clear()) {
            for (ShadowActivity.IntentForResult r; (r = shadowApp.getNextStartedActivityForResult()) != null; ) {
                started.add(0, r); // the shadow hands out the latest first
            }
            shadowApp.clearNextStartedActivities();
            if (started.isEmpty()) {
                break;
            }
            for (ShadowActivity.IntentForResult r : started) {
                changed |= open(r.intent, r.requestCode);
            }
        }
        for (Intent i; (i = shadowApp.getNextStartedService()) != null; ) {
            ResolveInfo r = pm.resolveService(i, 0);
            if (r == null) {
                out.println("* service outside the app: " + i);
                continue;
            }
            String name = r.serviceInfo.name;
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                services.put(name, c);
                contexts.add(c.get());
            }
            c.withIntent(i).startCommand(0, ++startId);
            out.println("* service " + simple(name) + " started");
            changed = true;
        }
        for (Intent i; (i = shadowApp.getNextStoppedService()) != null; ) {
            changed |= stopService(i.getComponent() == null ? null : i.getComponent().getClassName());
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                changed |= stopService(name);
            }
        }
        for (int k = stack.size() - 1; k >= 0; k--) {
            Screen s = stack.get(k);
            if (!s.activity.isFinishing()) {
                continue;
            }
            boolean wasTop = k == stack.size() - 1;
            if (s.resumed) {
                s.controller.pause();
            }
            stack.remove(k);
            // as on a phone: the screen below comes back before the finished one stops
            Screen t = wasTop && !stack.isEmpty() ? top() : null;
            if (t != null) {
                if (t.stopped) {
                    t.controller.restart();
                    t.stopped = false;
                }
                if (s.requestCode >= 0 && stack.contains(s.caller)) {
                    ShadowActivity done = shadowOf(s.activity);
                    shadowOf(s.caller.activity).internalCallDispatchActivityResult(null, s.requestCode, done.getResultCode(), done.getResultIntent());
                }
                t.controller.resume();
                t.resumed = true;
            }
            if (!s.stopped) {
                s.controller.stop();
            }
            s.controller.destroy();
            out.println("* activity " + simple(s.activity) + " finished");
            changed = true;
            if (t != null) {
                out.println("* back to " + simple(t.activity));
            } else if (stack.isEmpty()) {
                out.println("* no activity left: the app is in the background");
            }
        }
        return changed;
    }

    private boolean open(Intent intent, int requestCode) throws Exception {
        ResolveInfo r = pm.resolveActivity(intent, 0);
        ActivityInfo info = r == null ? null : r.activityInfo;
        if (info == null || !info.packageName.equals(app.getPackageName())) {
            out.println("* activity outside the app: " + intent);
            if (!intent.hasCategory(Intent.CATEGORY_HOME) || stack.isEmpty() || top().stopped) {
                return false;
            }
            Screen t = top(); // the home screen covers the app, as on a phone
            if (t.resumed) {
                t.controller.pause();
                t.resumed = false;
            }
            t.controller.stop();
            t.stopped = true;
            out.println("* the app is in the background");
            return true;
        }
        Screen below = stack.isEmpty() ? null : top();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen s : stack) {
                s.activity.finish();
            }
        }
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
        Screen s = new Screen(c, requestCode, below);
        stack.add(s);
        contexts.add(s.activity);
        c.setup();
        out.println("* activity " + simple(name) + " started");
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
        return true;
    }

    private boolean stopService(String name) {
        ServiceController<? extends Service> c = name == null ? null : services.remove(name);
        if (c == null) {
            return false;
        }
        c.destroy();
        out.println("* service " + simple(name) + " stopped");
        return true;
    }

    // ---- the screen

    /** The windows showing over the app: the top activity's window, its dialogs and popups, topmost first (the activity's own window lowest, as its dialogs stand above it). */
    private List<View> windows() throws Exception {
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> w = new ArrayList<>();
        for (Object o : (List<?>) views.get(WindowManagerGlobal.getInstance())) {
            View v = (View) o;
            Activity a = activityOf(v.getContext()); // an activity's own window has the application as context
            for (Screen s : stack) {
                a = s.activity.getWindow().peekDecorView() == v ? s.activity : a;
            }
            if (v.isShown() && ((WindowManager.LayoutParams) v.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_TOAST
                    && (a == null || !stack.isEmpty() && a == top().activity)) {
                w.add(a != null && a.getWindow().peekDecorView() == v ? w.size() : 0, v);
            }
        }
        return w;
    }

    /** True for a window that takes the touches and keys (a dialog, a focusable popup, the activity). */
    private static boolean modal(View window) {
        int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
        return (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
    }

    private String title(View window) {
        if (!stack.isEmpty() && window == top().activity.getWindow().getDecorView()) {
            return simple(top().activity);
        }
        return simple(window).endsWith("PopupDecorView") ? "popup" : simple(window).equals("DecorView") ? "dialog" : "window";
    }

    private void screen() throws Exception {
        List<View> windows = windows();
        Collections.reverse(windows);
        for (View w : windows) {
            out.println("== " + title(w));
            print(w, 1);
        }
    }

    private void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        CharSequence hint = v instanceof TextView ? ((TextView) v).getHint() : null;
        boolean shown = id.indexOf(':') < 0 && !id.equals("-") || text != null && text.length() > 0
                || hint != null && hint.length() > 0 || v instanceof Checkable;
        if (shown) {
            StringBuilder b = new StringBuilder("  ".repeat(depth)).append(id).append(' ').append(simple(v));
            if (text != null && text.length() > 0) {
                b.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            } else if (hint != null && hint.length() > 0) {
                b.append(" hint:\"").append(hint).append('"');
            }
            if (v instanceof Checkable && ((Checkable) v).isChecked()) {
                b.append(" [checked]");
            }
            if (!v.isEnabled()) {
                b.append(" [disabled]");
            }
            out.println(b);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), shown ? depth + 1 : depth);
            }
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) { // no id, or one made at run time
            return "-";
        }
        try {
            String pkg = v.getResources().getResourcePackageName(v.getId());
            String name = v.getResources().getResourceEntryName(v.getId());
            return pkg.equals("android") ? "android:" + name : name;
        } catch (RuntimeException e) {
            return "-";
        }
    }

    // ---- acting on views

    /**
     * The first view named by id, text or hint in the windows that take touches (a dialog hides what is below it),
     * scrolled into view as a user would (lists are scrolled down to rows not yet shown).
     */
    private View find(String name) throws Exception {
        for (View w : windows()) {
            View v = find(w, name);
            for (int k = 0; v == null && k < 100 && scrollDown(w); k++) {
                v = find(w, name);
            }
            if (v != null) {
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                return v;
            }
            if (modal(w)) {
                break;
            }
        }
        out.println("! no view " + name);
        return null;
    }

    private View find(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        String id = idName(v);
        if (id.equals(name) || id.equals("android:" + name)
                || v instanceof TextView && (name.equals(((TextView) v).getText().toString().trim())
                        || ((TextView) v).getText().length() == 0 && ((TextView) v).getHint() != null && name.contentEquals(((TextView) v).getHint()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), name);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Scrolls the first shown list that has more rows below by two thirds of its height; false if there is none. */
    private static boolean scrollDown(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof AbsListView && v.canScrollVertically(1)) {
            ((AbsListView) v).scrollListBy(v.getHeight() * 2 / 3);
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (scrollDown(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private long lastTap;

    /** Taps as a touch would land: on the view or the nearest clickable parent, or on a list item (the row's own listener first). */
    private void tap(View v, boolean longTap) {
        // the app drops a second tap within 500 ms of its clock (Utils.isFastClick)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, lastTap + 510 - SystemClock.uptimeMillis())));
        lastTap = SystemClock.uptimeMillis();
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if (!(longTap ? t.isLongClickable() : t.isClickable()) && t.getParent() instanceof ViewGroup) {
                // a touch passes through a view that takes none to a view beneath it
                ViewGroup p = (ViewGroup) t.getParent();
                Rect r = new Rect(), under = new Rect();
                t.getHitRect(r);
                for (int i = p.indexOfChild(t) - 1; i >= 0; i--) {
                    View c = p.getChildAt(i);
                    c.getHitRect(under);
                    if (c.getVisibility() == View.VISIBLE && (longTap ? c.isLongClickable() : c.isClickable()) && under.contains(r.centerX(), r.centerY())) {
                        t = c;
                        break;
                    }
                }
            }
            if (t.getParent() instanceof AbsListView && !(longTap ? t.hasOnLongClickListeners() : t.hasOnClickListeners())) {
                AbsListView list = (AbsListView) t.getParent();
                int pos = list.getPositionForView(t);
                if (!longTap) {
                    list.performItemClick(t, pos, list.getItemIdAtPosition(pos));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, t, pos, list.getItemIdAtPosition(pos));
                }
                return;
            }
            if (longTap ? t.isLongClickable() : t.isClickable()) {
                if (!t.isEnabled()) {
                    out.println("! " + idName(t) + " is disabled");
                } else if (longTap) {
                    t.performLongClick();
                } else {
                    t.performClick();
                }
                return;
            }
        }
        out.println("! nothing to " + (longTap ? "long-tap" : "tap") + " there");
    }

    /** Back goes to the topmost window that takes keys, as a key press would. */
    private void back() throws Exception {
        for (View w : windows()) {
            if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
        }
        out.println("! no window");
    }

    /** Builds the options menu as the window does (or takes the action mode's, when one shows); lists it, or picks the item named by title or id. */
    private void menu(String name) throws Exception {
        Activity a = top().activity;
        Field primary = a.getWindow().getDecorView().getClass().getDeclaredField("mPrimaryActionMode");
        primary.setAccessible(true);
        ActionMode mode = (ActionMode) primary.get(a.getWindow().getDecorView());
        MenuBuilder m = mode != null ? (MenuBuilder) mode.getMenu() : new MenuBuilder(a);
        if (mode == null && (!a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m) || !a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m))) {
            m.clear();
        }
        MenuItem item = menuItem(m, name, 1);
        if (m.size() == 0) {
            out.println("! no options menu");
        } else if (item != null && mode != null) {
            m.performItemAction(item, 0);
        } else if (item != null) {
            a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        } else if (!name.isEmpty()) {
            out.println("! no menu item " + name);
        }
    }

    private MenuItem menuItem(Menu m, String name, int depth) {
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            String id = item.getItemId() == 0 ? "-" : app.getResources().getResourceEntryName(item.getItemId());
            if (name.isEmpty()) {
                out.println("  ".repeat(depth) + id + " \"" + item.getTitle() + "\"" + (item.isEnabled() ? "" : " [disabled]"));
            } else if (name.equals(id) || name.contentEquals(String.valueOf(item.getTitle()))) {
                return item;
            }
            MenuItem sub = item.hasSubMenu() ? menuItem(item.getSubMenu(), name, depth + 1) : null;
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    // ---- the rest of the commands

    /** Advances the clock; each due alarm fires at its time, TIME_TICK comes each minute (DATE_CHANGED at midnight), and the app's reaction is followed. */
    private void clock(long ms) throws Exception {
        long end = SystemClock.elapsedRealtime() + ms;
        while (true) {
            long tick = SystemClock.elapsedRealtime() + 60_000 - ShadowSystem.currentTimeMillis() % 60_000;
            ShadowAlarmManager next = null;
            ShadowAlarmManager.ScheduledAlarm alarm = null;
            long due = Long.MAX_VALUE;
            for (Context c : contexts) {
                ShadowAlarmManager s = shadowOf(c.getSystemService(AlarmManager.class));
                for (ShadowAlarmManager.ScheduledAlarm a : s.getScheduledAlarms()) {
                    boolean wall = a.getType() == AlarmManager.RTC || a.getType() == AlarmManager.RTC_WAKEUP;
                    long at = wall ? a.getTriggerAtMs() - ShadowSystem.currentTimeMillis() + SystemClock.elapsedRealtime() : a.getTriggerAtMs();
                    if (at < due) {
                        due = at;
                        next = s;
                        alarm = a;
                    }
                }
            }
            if (Math.min(due, tick) > end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, end - SystemClock.elapsedRealtime())));
                return;
            }
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(ShadowSystem.currentTimeMillis()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, Math.min(due, tick) - SystemClock.elapsedRealtime())));
            if (due >= tick) {
                app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
                if (!day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(ShadowSystem.currentTimeMillis())))) {
                    app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
                }
            } else {
                out.println("* alarm fires at " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ShadowSystem.currentTimeMillis())));
                next.fireAlarm(alarm);
            }
            do {
                shadowOf(Looper.getMainLooper()).idle();
            } while (follow());
        }
    }

    /** Puts a widget of the provider on the home screen (once), sends it the update and prints its views. */
    private void widget(String provider) throws Exception {
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        ComponentName cn = new ComponentName(app, provider);
        Integer id = widgets.get(provider);
        if (id == null) {
            id = widgets.size() + 1;
            widgets.put(provider, id);
            shadowOf(awm).bindAppWidgetId(id, cn);
        }
        // delivered to that provider alone, as Android delivers an explicit broadcast
        ((android.content.BroadcastReceiver) Class.forName(provider).getDeclaredConstructor().newInstance()).onReceive(app,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(cn)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        do {
            settle();
        } while (follow());
        View v = shadowOf(awm).getViewFor(id);
        out.println("== widget " + simple(provider) + (v == null ? ": no views" : ""));
        if (v != null) {
            print(v, 1);
        }
    }

    /** Draws the windows, bottom first, each where the window manager would place it. */
    private void shot(File file) throws Exception {
        top();
        List<View> windows = windows();
        Collections.reverse(windows);
        View screen = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View w : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream f = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        out.println("* saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    // ---- helpers

    private Screen top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity");
        }
        return stack.get(stack.size() - 1);
    }

    /** A class name as typed: full, or relative to the app's package (with or without a leading dot). */
    private String className(String name) {
        String pkg = app.getPackageName();
        for (String n : new String[] {name, pkg + (name.startsWith(".") ? "" : ".") + name}) {
            try {
                Class.forName(n);
                return n;
            } catch (ClassNotFoundException e) {
                // try the next form
            }
        }
        return name;
    }

    /** Adds key=value extras (as am does: key:i= int, :l= long, :z= boolean, :f= float, :d= double, else string); action= and type= set the action and MIME type. */
    private static Intent extras(Intent intent, String[] words) {
        for (int i = 2; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            String key = words[i].substring(0, eq), value = words[i].substring(eq + 1);
            if (key.equals("action") || key.equals("type")) {
                intent = key.equals("action") ? intent.setAction(value) : intent.setType(value);
                continue;
            }
            String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "s";
            key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
            switch (type) {
                case "i": intent.putExtra(key, Integer.parseInt(value)); break;
                case "l": intent.putExtra(key, Long.parseLong(value)); break;
                case "z": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                case "f": intent.putExtra(key, Float.parseFloat(value)); break;
                case "d": intent.putExtra(key, Double.parseDouble(value)); break;
                default: intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private String describe(Notification n) {
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE), text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title == null && text == null && n.contentView != null) {
            return texts(n.contentView.apply(app, null), new StringBuilder()).toString().trim();
        }
        return title + (text == null ? "" : " - " + text);
    }

    private static StringBuilder texts(View v, StringBuilder b) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append(' ');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), b);
        }
        return b;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private static Object call(Object target, String method) throws Exception {
        Method m = target.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    private static String simple(Object o) {
        String name = o instanceof String ? (String) o : o.getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
