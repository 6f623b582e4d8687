package com.cyvonia.aqfp.android.phone.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.contact.bean.UnitBean;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.home.activity.ADActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.service.UpdateService;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.login.activity.BindActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.State;
import standin.StandInServer;

/**
 * Forced re-bind (101) and re-login (106), base-data sync at start, update prompt and
 * download.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSyncUpdateTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    // ---- forced re-bind and re-login

    @Test
    public void forgottenDeviceIsSentBackToBinding() {
        Host host = new Host(server);
        FPActivity fp = SignInTest.bind(host, "13900000001");
        server.state().devices().remove(deviceId(fp));

        tab(fp, 2).performClick(); // the tab switch asks FunctionRed: 101
        Dialog d = dialog(host, "设备未绑定，请重新绑定手机号");
        assertEquals("", deviceId(fp));
        d.findViewById(R.id.positive).performClick();

        Intent again = nextStarted(FPActivity.class);
        assertTrue(again.getBooleanExtra("fromadsplash", false));
        assertFalse(again.hasExtra("need_login"));
        toTop(fp, again);
        assertTrue(host.until(() -> host.current() instanceof BindActivity, 10000));
    }

    @Test
    public void expiredSessionLogsInAgainThroughTheSplash() {
        Host host = new Host(server);
        FPActivity fp = SignInTest.bind(host, "13900000002");
        String device = deviceId(fp);
        server.state().expiredSessions().add(device);

        tab(fp, 1).performClick(); // FunctionRed: 106
        dialog(host, "登录已过期，请重新登录").findViewById(R.id.positive).performClick();

        Intent again = nextStarted(FPActivity.class);
        assertTrue(again.getBooleanExtra("need_login", false));
        toTop(fp, again);
        assertEquals(ADActivity.class.getName(), shadowOf(Host.app()).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(until(host, () -> host.current() instanceof FPActivity && host.current() != fp, 15000));
        assertEquals(device, deviceId(host.current()));
        assertFalse(server.state().expiredSessions().contains(device));
    }

    // ---- base-data sync at start

    @Test
    public void baseDataIsSyncedAtStartAndFollowsTheServersVersions() throws Exception {
        Host host = new Host(server);
        BindActivity a = SignInTest.askCode(host, "13900000001");
        a.findViewById(R.id.btn_submit).performClick();
        View baffle;
        // The main frame opens while the server holds its answers (a slow network): the
        // per-user contact DB is still empty, so the loading baffle shows.
        Intent main = awaitStarted(FPActivity.class);
        synchronized (server.state()) {
            baffle = host.start(main).findViewById(R.id.baffle_lay);
            assertEquals(View.VISIBLE, baffle.getVisibility());
            assertTrue(Host.texts(baffle).contains("数据加载中"));
        }
        assertTrue(host.until(() -> baffle.getVisibility() == View.GONE, 20000));
        host.settle();

        FPApp app = FPApp.getInstance();
        assertEquals(names(server.state().list("divisions")), divisionNames());
        assertEquals(names(server.state().list("units")), unitNames());
        assertEquals(names(server.state().list("contacts")).size(), app.getContactListDbHelperMap().getContactCount());
        Contact wang = contact("u001");
        assertEquals("wang;jian;guo", wang.getPhonetic());
        assertEquals("wjg", wang.getSimpleSpell());
        String types = app.getSharedPreferences("help_type_pref", Context.MODE_PRIVATE).getString("u001", "");
        assertEquals(names(server.state().list("helptypes")), names(new JSONArray(types)));

        // The back office adds a person (a new address-book version); a unit and a division are
        // renamed while their versions stay: the next start fetches only the new version.
        JSONObject zhao = new JSONObject().put("personid", "u901").put("name", "赵丽华").put("phone", "13900000901")
                .put("unit", "101").put("codelist", new JSONArray().put("152501100001")).put("fileid", "");
        server.state().list("contacts").put(zhao);
        server.state().touchContact(zhao);
        server.state().find("units", "code", "200").put("name", "清水县农牧和科技局");
        server.state().division("152501200").put("name", "河口乡");
        try {
            host.launch();
            assertTrue(until(host, () -> host.current() instanceof FPActivity
                    && app.getContactListDbHelperMap().getContactCount() == names(server.state().list("contacts")).size(), 20000));
            host.settle();
            assertEquals("zhao;li;hua", contact("u901").getPhonetic());
            assertTrue(unitNames().contains("清水县农牧局"));
            assertTrue(divisionNames().contains("河口镇"));
        } finally {
            server.state().find("units", "code", "200").put("name", "清水县农牧局");
            server.state().division("152501200").put("name", "河口镇");
        }
    }

    // ---- update prompt and download

    @Test
    public void optionalUpdateDownloadsTheNewPackage() throws Exception {
        JSONObject release = publish(2, "1.1", false);
        try {
            Host host = new Host(server);
            SignInTest.bind(host, "13900000002");
            Dialog d = dialog(host, "版本更新");
            List<String> texts = Host.texts(d.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("修复了若干问题") && texts.contains("以后再说"));
            d.findViewById(R.id.positive).performClick(); // 立即更新
            assertFalse(d.isShowing());

            Intent download = shadowOf(Host.app()).peekNextStartedService();
            assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
            assertEquals("http://" + server.address() + "/release/aqfp-1.1.apk", download.getStringExtra("apkurl"));
            File apk = downloaded(host);
            try (ZipFile zip = new ZipFile(apk)) {
                assertEquals("2 1.1", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(),
                        StandardCharsets.UTF_8));
            }
        } finally {
            unpublish(release);
        }
    }

    @Test
    public void forcedUpdateCannotBeSkippedAndShowsTheDownload() throws Exception {
        JSONObject release = publish(3, "2.0", true);
        try {
            Host host = new Host(server);
            SignInTest.bind(host, "13900000002");
            Dialog d = dialog(host, "版本更新");
            assertEquals(View.GONE, d.findViewById(R.id.updatedialog_updatepass_layout).getVisibility());
            d.onBackPressed(); // not cancellable: the back key would only end the app
            assertTrue(d.isShowing());
            d.findViewById(R.id.positive).performClick(); // 立即更新: the dialog turns into the progress
            downloaded(host);
            assertTrue(host.until(() -> Host.texts(d.getWindow().getDecorView()).contains("100%"), 10000));
            assertTrue(d.isShowing());
        } finally {
            unpublish(release);
        }
    }

    @Test
    public void dontRemindSilencesOnlyThatVersion() throws Exception {
        JSONObject release = publish(2, "1.1", false);
        try {
            Host host = new Host(server);
            SignInTest.bind(host, "13900000002");
            Dialog d = dialog(host, "版本更新");
            d.findViewById(R.id.updatedialog_updatepass_layout).performClick(); // 不再提醒
            d.findViewById(R.id.negative).performClick(); // 以后再说
            assertFalse(d.isShowing());

            startAgain(host);
            assertNull(updateDialog());

            publish(3, "1.2", false);
            startAgain(host);
            assertNotNull(updateDialog());
        } finally {
            unpublish(release);
        }
    }

    // ---- helpers

    static String deviceId(Activity a) {
        return a.getSharedPreferences("sp_identity", Context.MODE_PRIVATE).getString("device_id", "");
    }

    /** The tab's own view (FPActivity's BadgeView wraps the functions tab in a frame). */
    static View tab(FPActivity fp, int i) {
        View v = ((ViewGroup) fp.findViewById(R.id.bottom)).getChildAt(i);
        while (!v.hasOnClickListeners() && v instanceof ViewGroup) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return v;
    }

    /** Host.until, letting the main looper's clock move on, so delayed posts (the splash's 1 s) run. */
    static boolean until(Host host, BooleanSupplier cond, long ms) {
        return host.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        }, ms);
    }

    /** Waits for a showing dialog with the text and returns it. */
    static Dialog dialog(Host host, String text) {
        Dialog[] found = new Dialog[1];
        assertTrue(text, host.until(() -> (found[0] = showing(text)) != null, 10000));
        return found[0];
    }

    static Dialog showing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    static Dialog updateDialog() {
        return showing("版本更新");
    }

    /** The activity the app has just started, before the host follows it. */
    static Intent nextStarted(Class<? extends Activity> cls) {
        Intent i = shadowOf(Host.app()).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Drives the main looper until the app starts an activity of the class; takes its intent. */
    static Intent awaitStarted(Class<? extends Activity> cls) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(Host.app()).peekNextStartedActivity();
            if (next != null && cls.getName().equals(next.getComponent().getClassName())) {
                return shadowOf(Host.app()).getNextStartedActivity();
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** FPActivity is singleTop and on top: the system hands it the intent through onNewIntent. */
    static void toTop(Activity top, Intent intent) {
        ReflectionHelpers.callInstanceMethod(top, "onNewIntent", ClassParameter.from(Intent.class, intent));
    }

    /** Launches the app again and waits for the main frame (the splash waits its 1 s first). */
    static void startAgain(Host host) {
        Activity before = host.current();
        host.launch();
        assertTrue(until(host, () -> host.current() instanceof FPActivity && host.current() != before, 15000));
        host.settle();
    }

    /** The system (Host) runs the service the app started; returns the package it downloaded. */
    static File downloaded(Host host) {
        File apk = new File(Host.app().getFilesDir(), "update.apk");
        assertTrue(host.until(() -> apk.length() > 0 && isZip(apk), 15000));
        return apk;
    }

    static boolean isZip(File f) {
        try (ZipFile z = new ZipFile(f)) {
            return z.getEntry("version.txt") != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** The server's newest release ("app"); returns the previous one for unpublish. */
    static JSONObject publish(int versionNo, String name, boolean force) throws Exception {
        JSONObject app = server.state().object("app");
        JSONObject before = new JSONObject(app.toString());
        app.put("versionno", versionNo).put("versionname", name).put("force", force)
                .put("updateurl", "/release/aqfp-" + name + ".apk")
                .put("des", new JSONArray().put("修复了若干问题"));
        return before;
    }

    static void unpublish(JSONObject before) throws Exception {
        JSONObject app = server.state().object("app");
        for (String key : new String[] {"versionno", "versionname", "force", "updateurl", "des"}) {
            app.remove(key);
            if (before.has(key)) {
                app.put(key, before.get(key));
            }
        }
    }

    static List<String> names(JSONArray a) {
        List<String> l = new ArrayList<>();
        for (JSONObject o : State.items(a)) {
            l.add(o.optString("name"));
        }
        l.sort(null);
        return l;
    }

    static List<String> divisionNames() {
        List<String> l = new ArrayList<>();
        for (AdmDivision d : FPApp.getInstance().getAdmDivisionDbHelper().getAdmDivisions()) {
            l.add(d.getName());
        }
        l.sort(null);
        return l;
    }

    static List<String> unitNames() {
        List<String> l = new ArrayList<>();
        for (UnitBean u : FPApp.getInstance().getUnitsDbHelper().getAllUnits()) {
            l.add(u.getUnitName());
        }
        l.sort(null);
        return l;
    }

    static Contact contact(String id) {
        for (Contact c : FPApp.getInstance().getContactListDbHelperMap().getContacts()) {
            if (id.equals(c.getId())) {
                return c;
            }
        }
        throw new AssertionError("no contact " + id);
    }
}
