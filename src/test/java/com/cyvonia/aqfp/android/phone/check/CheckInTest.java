package com.cyvonia.aqfp.android.phone.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.check.activity.CaptureActivity;
import com.cyvonia.aqfp.android.phone.check.activity.CheckActivity;
import com.cyvonia.aqfp.android.phone.check.activity.EditCheckExceptionActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucActivity;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.login.SignInTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The checks and the rules they rest on: check in, check out and village stay from the function tiles
 * (the position comes from the location stand-ins), a photo when the server asks, an off-site or
 * late check explained with reason and proof; away from the villages, without a fix, on an
 * emulator or without location permission no check is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceCamera.class)
public class CheckInTest {

    /** 西岭村 (城关镇), where 李秀梅 works; 王建国 has the whole county. */
    static final double[] XILING = {41.908, 113.925};
    /** Far from every village of the county. */
    static final double[] BEIJING = {39.904, 116.407};
    /** 东坡村, 1.7 km north-east of 西岭村. */
    static final double[] DONGPO = {41.921, 113.937};

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /** Each test starts with no check of today, on-time rules and no photo required. */
    @Before
    public void fresh() throws Exception {
        JSONArray a = server.state().list("checks");
        for (int i = a.length() - 1; i >= 0; i--) {
            if (!a.getJSONObject(i).getString("checkid").startsWith("k2019")) {
                a.remove(i);
            }
        }
        rules("24:00", "00:00");
        server.state().object("checkrules").put("photousers", new JSONArray());
        ShadowCamera.clearCameraInfo();
    }

    @After
    public void leave() {
        for (String k : new String[] {"standin.latitude", "standin.longitude", "standin.accuracy", "standin.address"}) {
            System.clearProperty(k);
        }
    }

    @Test
    public void checkInCheckOutAndVillageStayFromTheTiles() throws Exception {
        standAt(XILING);
        Host host = new Host(server);
        FPActivity fp = SignInTest.bind(host, "13900000001");
        Activity fuc = functions(host, fp);
        String[] tiles = {"签到", "签退", "驻村打卡"};
        String[] kinds = {"签到", "签退", "驻村"};
        for (int i = 0; i < tiles.length; i++) {
            tile(fuc, tiles[i]).performClick();
            assertTrue(host.until(() -> host.current() instanceof CheckActivity && !host.current().isFinishing(), 10000));
            Activity check = host.current();
            Dialog d = dialog(host, kinds[i] + "成功");
            assertTrue(texts(d).toString(), texts(d).contains(kinds[i] + "地点：清水县城关镇西岭村"));
            // the result closes itself after 3 s
            assertTrue(host.until(check::isFinishing, 10000));
        }
        List<JSONObject> mine = checksToday("u001");
        assertEquals(3, mine.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, mine.get(i).getInt("type"));
            assertEquals("152501100002", mine.get(i).getString("code"));
            assertEquals(0, mine.get(i).getInt("result"));
        }
    }

    @Test
    public void photoCheckInWhenTheServerAsksForOne() throws Exception {
        server.state().object("checkrules").put("photousers", new JSONArray().put("u001"));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        for (String name : new String[] {PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FLASH}) {
            FeatureInfo f = new FeatureInfo();
            f.name = name;
            shadowOf(Host.app().getPackageManager()).addSystemAvailableFeature(f);
        }
        standAt(XILING);
        Host host = new Host(server);
        Activity fuc = functions(host, SignInTest.bind(host, "13900000001"));
        tile(fuc, "签到").performClick();
        assertTrue(host.until(() -> host.current() instanceof CheckActivity, 10000));
        Activity check = host.current();
        // the server asks for a photo: the capture screen opens over the check window
        assertTrue(Host.describe(host.current()), host.until(() -> host.current() instanceof CaptureActivity, 20000));
        CaptureActivity capture = (CaptureActivity) host.current();
        SurfaceView preview = (SurfaceView) ((FrameLayout) capture.findViewById(R.id.camera_preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(surface.getCallbacks())) {
            cb.surfaceCreated(surface);
            cb.surfaceChanged(surface, PixelFormat.RGBA_8888, 720, 1280);
        }
        capture.findViewById(R.id.img_camera).performClick();
        View ok = capture.findViewById(R.id.img_selected);
        assertTrue(host.until(() -> {
            ok.performClick();
            return capture.isFinishing();
        }, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        shadowOf(check).receiveResult(capture.getIntent(), Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // the compressed photo goes to the upload service, which the system runs
        dialog(host, "签到成功");
        List<JSONObject> mine = checksToday("u001");
        assertEquals(1, mine.size());
        String photo = mine.get(0).getString("photofileid");
        byte[] stored = server.state().content(photo);
        assertNotNull(stored);
        assertTrue(stored.length > 100);
        assertEquals(7, server.state().file(photo).getInt("type"));
    }

    @Test
    public void explainAnOffSiteCheckWithReasonAndPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 李秀梅 works in 西岭村 but checks in at 东坡村
        standAt(DONGPO);
        Host host = new Host(server);
        Activity fuc = functions(host, SignInTest.bind(host, "13900000002"));
        tile(fuc, "签到").performClick();
        Dialog d = dialog(host, "签到地点：清水县城关镇东坡村");
        assertTrue(texts(d).contains("您不在所驻村，本次为异地签到"));
        d.findViewById(R.id.positive).performClick(); // 异地签到
        assertTrue(host.until(() -> host.current() instanceof EditCheckExceptionActivity, 10000));
        Activity explain = host.current();
        assertEquals("异地签到", ((TextView) explain.findViewById(R.id.stateTv)).getText().toString());
        assertEquals("清水县城关镇东坡村", ((TextView) explain.findViewById(R.id.locTv)).getText().toString());

        // two photos of proof: the add tile offers the camera, the system camera app takes each
        GridView grid = explain.findViewById(R.id.picGrid);
        for (int n = 1; n <= 2; n++) {
            int add = grid.getAdapter().getCount() - 1;
            grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
            ShadowActivity.IntentForResult camera = startedForResult(host, explain, MediaStore.ACTION_IMAGE_CAPTURE);
            Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.write(new File(out.getPath()).toPath(), ShadowDeviceCamera.scene());
            shadowOf(explain).receiveResult(camera.intent, Activity.RESULT_OK, null);
            int photos = n + 1; // the photos and the add tile
            assertTrue(host.until(() -> grid.getAdapter().getCount() == photos, 10000));
        }

        ((EditText) explain.findViewById(R.id.reasonEdt)).setText("入户走访东坡村困难户");
        explain.findViewById(R.id.submitBtn).performClick();
        assertTrue(host.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals(View.GONE, explain.findViewById(R.id.btn_lay).getVisibility());
        assertEquals("入户走访东坡村困难户", ((TextView) explain.findViewById(R.id.reasonTv)).getText().toString());

        List<JSONObject> hers = checksToday("u002");
        assertEquals(1, hers.size());
        JSONObject k = hers.get(0);
        assertEquals(1, k.getInt("result"));
        assertEquals("152501100001", k.getString("code"));
        assertEquals("入户走访东坡村困难户", k.getString("reason"));
        assertEquals(2, k.getJSONArray("fileids").length());
        for (int i = 0; i < 2; i++) {
            assertNotNull(server.state().content(k.getJSONArray("fileids").getString(i)));
        }
    }

    @Test
    public void refusedAwayFromTheVillagesThenRetriedInOne() throws Exception {
        standAt(BEIJING);
        Host host = new Host(server);
        Activity fuc = functions(host, SignInTest.bind(host, "13900000001"));
        tile(fuc, "签到").performClick();
        Dialog refused = dialog(host, "您未在所驻村签到，签到无效");
        assertTrue(checksToday("u001").isEmpty());
        standAt(XILING);
        refused.findViewById(R.id.positive).performClick(); // 重新签到
        dialog(host, "签到成功");
        assertEquals(1, checksToday("u001").size());
    }

    @Test
    public void noFixInFifteenSecondsOffersARetry() {
        Host host = new Host(server);
        Activity fuc = functions(host, SignInTest.bind(host, "13900000001"));
        tile(fuc, "驻村打卡").performClick();
        assertTrue(host.until(() -> host.current() instanceof CheckActivity, 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(CheckActivity.MAX_WAIT_TIME + 1));
        Dialog noFix = dialog(host, "获取定位失败，请打开GPS到空旷处重新进行驻村");
        assertTrue(server.state().list("checks").length() == 4); // only the seed's
        standAt(XILING);
        noFix.findViewById(R.id.positive).performClick(); // 重新驻村
        dialog(host, "驻村成功");
    }

    @Test
    public void lateCheckInIsAMakeUpWhoseExplanationNeedsReasonAndPhoto() throws Exception {
        rules("00:00", "00:00");
        standAt(XILING);
        Host host = new Host(server);
        Activity fuc = functions(host, SignInTest.bind(host, "13900000002"));
        tile(fuc, "签到").performClick();
        Dialog late = dialog(host, "补卡签到");
        JSONObject k = checksToday("u002").get(0);
        assertEquals(2, k.getInt("result"));
        assertTrue(texts(late).toString(), texts(late).contains("迟到" + k.getInt("minute") + "分钟"));
        late.findViewById(R.id.positive).performClick(); // 补卡签到
        assertTrue(host.until(() -> host.current() instanceof EditCheckExceptionActivity, 10000));
        Activity explain = host.current();
        assertEquals("补卡签到", ((TextView) explain.findViewById(R.id.stateTv)).getText().toString());

        EditText reason = explain.findViewById(R.id.reasonEdt);
        View submit = explain.findViewById(R.id.submitBtn);
        reason.setText("路上堵车");
        submit.performClick();
        assertEquals("请输入不少于5个字事由", ShadowToast.getTextOfLatestToast());
        reason.setText("早上去乡里开会");
        submit.performClick();
        assertEquals("请至少拍摄1张证明材料", ShadowToast.getTextOfLatestToast());
        host.settle();
        assertEquals("", k.getString("reason"));
    }

    @Test
    public void anEmulatorOrDeniedLocationGetsNoCheck() {
        standAt(XILING);
        Host host = new Host(server);
        Activity fuc = functions(host, SignInTest.bind(host, "13900000001"));
        String fingerprint = Build.FINGERPRINT;
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        tile(fuc, "签到").performClick();
        Dialog emulator = dialog(host, "当前机型不支持签到");
        Activity check = host.current();
        emulator.findViewById(R.id.positive).performClick();
        assertTrue(check.isFinishing());
        ShadowBuild.setFingerprint(fingerprint);

        AppOpsManager ops = (AppOpsManager) Host.app().getSystemService(Context.APP_OPS_SERVICE);
        for (String op : new String[] {AppOpsManager.OPSTR_COARSE_LOCATION, AppOpsManager.OPSTR_FINE_LOCATION}) {
            shadowOf(ops).setMode(op, Process.myUid(), Host.app().getPackageName(), AppOpsManager.MODE_IGNORED);
        }
        tile(fuc, "签退").performClick();
        Dialog denied = dialog(host, "获取定位权限失败，请到“设置——" + Host.app().getString(R.string.app_name) + "”开启定位权限");
        denied.findViewById(R.id.negative).performClick();
        host.settle();
        assertTrue(server.state().list("checks").length() == 4);
    }

    // ---- helpers

    static void rules(String checkinEnd, String checkoutStart) throws Exception {
        JSONObject r = server.state().object("checkrules");
        r.put("checkinend", checkinEnd);
        r.put("checkoutstart", checkoutStart);
    }

    /** The device's position, as the location stand-ins report it. */
    static void standAt(double[] pos) {
        System.setProperty("standin.latitude", String.valueOf(pos[0]));
        System.setProperty("standin.longitude", String.valueOf(pos[1]));
        System.setProperty("standin.accuracy", "10");
    }

    /** The functions tab's grid screen (FucActivity). */
    static Activity functions(Host host, FPActivity fp) {
        android.view.ViewGroup bottom = fp.findViewById(R.id.bottom);
        // the 3-tab frame (no overview bit) has no home tab: functions come first
        View tab = bottom.getChildAt(bottom.getChildCount() == 4 ? 1 : 0);
        while (!tab.hasOnClickListeners() && tab instanceof android.view.ViewGroup) {
            tab = ((android.view.ViewGroup) tab).getChildAt(0);
        }
        tab.performClick();
        assertTrue(host.until(() -> Host.shown(fp) instanceof FucActivity, 10000));
        host.settle();
        return Host.shown(fp);
    }

    /** The clickable part of the function tile with the label. */
    static View tile(Activity fuc, String label) {
        GridView grid = fuc.findViewById(R.id.fuc_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) item.findViewById(R.id.fuc_name)).getText().toString())) {
                return item.findViewById(R.id.fuc_lay);
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Waits until the activity has asked for a result from an activity with the action. */
    static ShadowActivity.IntentForResult startedForResult(Host host, Activity a, String action) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        assertTrue("not started: " + action, host.until(() -> {
            ShadowActivity.IntentForResult r;
            while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) {
                if (action.equals(r.intent.getAction())) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        }, 10000));
        return found[0];
    }

    /** Waits for a showing dialog with the text and returns it. */
    static Dialog dialog(Host host, String text) {
        Dialog[] found = new Dialog[1];
        assertTrue("no dialog " + text + ": " + Host.describe(host.current()),
                host.until(() -> (found[0] = showing(text)) != null, 20000));
        return found[0];
    }

    static Dialog showing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d).contains(text)) {
                return d;
            }
        }
        return null;
    }

    static List<String> texts(Dialog d) {
        return Host.texts(d.getWindow().getDecorView());
    }

    /** The user's checks of today on the server, oldest first. */
    static List<JSONObject> checksToday(String userId) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = server.state().list("checks");
        LocalDate today = LocalDate.now(ZoneId.of("GMT+8"));
        for (int i = 0; i < a.length(); i++) {
            JSONObject k = a.getJSONObject(i);
            if (k.getString("userid").equals(userId)
                    && Instant.ofEpochMilli(k.getLong("time")).atZone(ZoneId.of("GMT+8")).toLocalDate().equals(today)) {
                l.add(k);
            }
        }
        return l;
    }
}
