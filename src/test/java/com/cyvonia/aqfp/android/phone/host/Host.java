package com.cyvonia.aqfp.android.phone.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.StandInServer;

/**
 * The host's part for AppStart and the tests: points the app at the stand-in server the way the
 * About page does (the url_pref preference), sends the launcher intent, drives the main looper
 * while the app's background work runs, and follows each activity and service the app starts.
 */
public class Host {

    public final StandInServer server;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** The running services, one of each class, as the system keeps them. */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private Activity current;

    public Host(StandInServer server) {
        this.server = server;
        app().getSharedPreferences("url_pref", Context.MODE_PRIVATE).edit()
                .putString("url_pref", server.address()).commit();
        // Under NATIVE graphics the JVM can abort when a background thread (the image worker's)
        // is the first to draw or to hand pixels to a java.nio buffer; both are first done here,
        // on the test thread.
        Bitmap warm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        new Canvas(warm).drawColor(0xffffffff);
        warm.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(warm.getByteCount()));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sends the launcher intent the manifest declares and lets the app settle. Activities of an
     * earlier start are destroyed first, as when the app's process has ended.
     */
    public Activity launch() {
        for (ActivityController<? extends Activity> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        started.clear();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        start(intent);
        return settle();
    }

    /**
     * Starts the activity an intent names, as the system would: a singleTop activity that is
     * still there gets the intent through onNewIntent.
     */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            ComponentName cn = intent.getComponent();
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || app().getPackageManager().getActivityInfo(cn, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
            for (int i = started.size() - 1; singleTop && i >= 0; i--) {
                ActivityController<? extends Activity> c = started.get(i);
                if (c.get().getClass() == cls && !c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.newIntent(intent);
                    current = c.get();
                    return current;
                }
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            started.add(c);
            current = c.get();
            return current;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Drives the main looper until the app has started no activity and sent the server nothing
     * for a while, following started activities.
     */
    public Activity settle() {
        return settle(1500, 20000);
    }

    public Activity settle(long quietMs, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        long lastChange = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            tick();
            boolean busy = System.currentTimeMillis() - server.lastCall() < quietMs;
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && isActivity(next)) {
                start(next);
                busy = true;
            }
            if (busy) {
                lastChange = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastChange > quietMs) {
                break;
            }
            sleep(25);
        }
        return current;
    }

    /** Drives the looper until the condition holds or the time runs out. */
    public boolean until(java.util.function.BooleanSupplier cond, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            tick();
            Intent next = shadowOf(app()).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && isActivity(next)) {
                start(shadowOf(app()).getNextStartedActivity());
            }
            if (cond.getAsBoolean()) {
                return true;
            }
            sleep(25);
        }
        return false;
    }

    /**
     * Runs what is due on the main looper and lets its clock move on, as on a phone; ends the
     * activities that have finished and runs the services the app has started.
     */
    private void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        for (ActivityController<? extends Activity> c : started) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            startService(intent);
        }
    }

    /**
     * Hands the intent (a parcelled copy, see ShadowParcellingContextImpl) to the service it
     * names, created first unless one is running: one that has stopped itself is ended.
     */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> c = services.get(cls);
            if (c != null && shadowOf(c.get()).isStoppedBySelf()) {
                c.destroy();
                c = null;
            }
            if (c == null) {
                c = Robolectric.buildService(cls, intent).create();
                services.put(cls, c);
            }
            c.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isActivity(Intent intent) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public Activity current() {
        return current;
    }

    /** The activity showing inside a tab group, or the activity itself. */
    public static Activity shown(Activity a) {
        if (a instanceof ActivityGroup) {
            Activity child = ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
            if (child != null) {
                return child;
            }
        }
        return a;
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The first shown TextView with exactly this text, or null. */
    public static TextView find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the text: the click goes to the nearest view that takes clicks, as a finger's would. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View window(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The first view of a type in a tree. */
    public static <T extends View> T first(View v, Class<T> cls) {
        return cls.cast(first(v, cls::isInstance));
    }

    /** The first view in a tree, the root before its children, that passes the test. */
    public static View first(View v, Predicate<View> test) {
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = first(((ViewGroup) v).getChildAt(i), test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The dialog showing on top, if any. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Texts of the activity (and of the tab showing in it) and of the dialog on top, if any. */
    public static String describe(Activity a) {
        StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(' ')
                .append(texts(a.getWindow().getDecorView()));
        Activity child = shown(a);
        if (child != a) {
            sb.append(" | tab ").append(child.getClass().getSimpleName()).append(' ')
                    .append(texts(child.getWindow().getDecorView()));
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append(" | dialog ").append(texts(d.getWindow().getDecorView()));
        }
        return sb.toString();
    }

    /** Draws the activity's window into a PNG (needs the NATIVE graphics mode). */
    public static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
