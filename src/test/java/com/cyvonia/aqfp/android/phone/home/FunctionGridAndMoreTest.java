package com.cyvonia.aqfp.android.phone.home;

import static com.cyvonia.aqfp.android.phone.host.Host.first;
import static com.cyvonia.aqfp.android.phone.host.Host.dialog;
import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static com.cyvonia.aqfp.android.phone.host.Host.find;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.check.activity.CheckActivity;
import com.cyvonia.aqfp.android.phone.check.activity.CheckRecordTabActivity;
import com.cyvonia.aqfp.android.phone.check.activity.PeopleCheckDetailActivity;
import com.cyvonia.aqfp.android.phone.division.Steps;
import com.cyvonia.aqfp.android.phone.division.activity.DivisionInfoActivity;
import com.cyvonia.aqfp.android.phone.feedback.activity.FBListFragmentActivity;
import com.cyvonia.aqfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.aqfp.android.phone.home.activity.AboutActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FeedbackActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucHouseholdFilesActivity;
import com.cyvonia.aqfp.android.phone.home.activity.HomePicActivity;
import com.cyvonia.aqfp.android.phone.home.activity.MoreActivity;
import com.cyvonia.aqfp.android.phone.home.activity.PrivacyActivity;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveListAuditFragmentActivity;
import com.cyvonia.aqfp.android.phone.news.activity.NotifyActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Function grid and e-archive grid with the banner, home tip, more tab, feedback about
 * the app, about page with its server setting and the privacy page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunctionGridAndMoreTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    // ---- helpers: what a user sees and taps


    /** The launcher intent, started without Host.launch's wait for a quiet looper. */
    static Intent launcher() {
        return Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
    }




    /** Binds 13900000001, who has an unread notice, and closes the home tip it gets. */
    static FPActivity signIn(Host host) {
        FPActivity fp = Steps.enter(host, "13900000001", 0);
        assertTrue("no home tip", host.until(() -> dialog() != null, 10000));
        tap(dialog().getWindow().getDecorView(), "取消");
        return fp;
    }

    /** Taps a bottom tab of the main frame and waits for its activity. */
    static <T extends Activity> T tab(Host host, FPActivity fp, String name, Class<T> cls) {
        tap(fp.findViewById(R.id.bottom), name);
        assertTrue(Host.describe(fp), host.until(() -> cls.isInstance(Host.shown(fp)), 10000));
        return cls.cast(Host.shown(fp));
    }

    /** The tiles of a function grid, each as the adapter shows it. */
    static List<View> tiles(Activity a) {
        GridView grid = a.findViewById(R.id.fuc_gridview);
        List<View> l = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            l.add(grid.getAdapter().getView(i, null, grid));
        }
        return l;
    }

    static List<String> names(Activity a) {
        List<String> l = new ArrayList<>();
        for (View t : tiles(a)) {
            l.add(((TextView) t.findViewById(R.id.fuc_name)).getText().toString());
        }
        return l;
    }

    /** Taps a tile and returns the intent it started (not followed: other modules' screens). */
    static Intent tapTile(Activity a, String name) {
        shadowOf(Host.app()).clearNextStartedActivities();
        tiles(a).get(names(a).indexOf(name)).findViewById(R.id.fuc_lay).performClick();
        Intent i = shadowOf(Host.app()).getNextStartedActivity();
        assertNotNull(name + " started nothing", i);
        return i;
    }

    static String target(Intent i) {
        return i.getComponent().getClassName();
    }


    /** The colour in the middle of an ImageView's picture, or 0 while it shows no bitmap. */
    static int middle(ImageView v) {
        Drawable d = v.getDrawable();
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff;
    }

    /** Like Host.until, but lets the looper clock run too, so posted delays come due. */
    static boolean withClock(Host host, BooleanSupplier cond, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            if (host.until(cond, 100)) {
                return true;
            }
            advance(100);
        }
        return false;
    }

    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // ---- function grid and e-archive grid with the banner

    @Test
    public void gridFollowsPermissionBitsAndTilesOpenTheirModules() throws Exception {
        Host host = new Host(server);
        // 13900000002: bits 2, 3, 4, 15, 17 (log add/look-up, check-in, feedback, leave); 3 tabs
        // 张志强 (东坡村, in her area here) asks for a leave, which she may not approve
        JSONObject li = server.state().find("users", "userid", "u002");
        li.put("codes", new JSONArray().put("152501100001").put("152501100002"));
        JSONArray leaves = server.state().list("leaves");
        leaves.put(new JSONObject().put("id", "L801").put("userid", "u003").put("state", 0));
        FPActivity fp = Steps.enter(host, "13900000002", 0);
        assertFalse("this user has read the only notice, so no home tip",
                host.until(() -> dialog() != null, 3000));
        Activity fuc = Host.shown(fp);
        assertTrue(Host.describe(fp), fuc instanceof FucActivity);
        assertNotNull("3 tabs: the grid is the home page", find(window(fuc), "首页"));
        assertEquals(Arrays.asList("通知公告", "政策新闻", "扶贫故事", "典型事迹", "党建促脱贫", "电子档案", "意见反馈",
                "签到", "签退", "驻村打卡", "打卡记录", "请假"), names(fuc));
        TextView home = TabGroupTest.badge(fp, 0);
        assertFalse("no count on 首页: " + home.getText(), home.getVisibility() == View.VISIBLE && home.getText().length() > 0);
        li.put("codes", new JSONArray().put("152501100002"));
        leaves.remove(leaves.length() - 1);

        Intent check = tapTile(fuc, "驻村打卡");
        assertEquals(CheckActivity.class.getName(), target(check));
        assertEquals(2, check.getIntExtra("extra_checktype", -1));
        assertEquals(0, tapTile(fuc, "签到").getIntExtra("extra_checktype", -1));
        // check-in without the look-up bit: one's own records
        assertEquals(PeopleCheckDetailActivity.class.getName(), target(tapTile(fuc, "打卡记录")));
        assertEquals(FBListFragmentActivity.class.getName(), target(tapTile(fuc, "意见反馈")));

        Intent files = tapTile(fuc, "电子档案");
        assertEquals(FucHouseholdFilesActivity.class.getName(), target(files));
        Activity sub = host.start(files);
        assertNotNull(find(window(sub), "电子档案"));
        assertEquals(Arrays.asList("帮扶对象", "帮扶工作台账"), names(sub));
        assertEquals(HelpLogActivity.class.getName(), target(tapTile(sub, "帮扶工作台账")));

        // the back label closes 电子档案 and the grid ends with the main frame: no red-dot receiver is left
        sub.findViewById(R.id.goback).performClick();
        fp.finish();
        assertTrue(host.until(() -> sub.isDestroyed() && fp.isDestroyed(), 5000));
        assertEquals(0, shadowOf(Host.app()).getReceiversForIntent(new Intent("upload_reddot")).size());
    }

    @Test
    public void allBitsShowEveryTileAndTheBannerOpensItsPage() {
        Host host = new Host(server);
        FPActivity fp = signIn(host);
        FucActivity fuc = tab(host, fp, "功能", FucActivity.class);
        assertNotNull(find(window(fuc), "功能"));
        assertEquals(Arrays.asList("通知公告", "政策新闻", "扶贫故事", "典型事迹", "党建促脱贫", "旗镇基本信息", "嘎查村基本信息",
                "电子档案", "意见反馈", "意见处理", "签到", "签退", "驻村打卡", "打卡记录", "达标统计", "请假", "请假审批"),
                names(fuc));
        Intent info = tapTile(fuc, "旗镇基本信息");
        assertEquals(DivisionInfoActivity.class.getName(), target(info));
        assertEquals("152501", info.getStringExtra("code"));
        // a county user who may look records up gets the tabbed record lists
        assertEquals(CheckRecordTabActivity.class.getName(), target(tapTile(fuc, "打卡记录")));
        assertEquals(LeaveListAuditFragmentActivity.class.getName(), target(tapTile(fuc, "请假审批")));
        Activity sub = host.start(tapTile(fuc, "电子档案"));
        assertEquals(Arrays.asList("帮扶对象", "帮扶措施计划", "收支监测表", "帮扶措施", "帮扶成本总览", "帮扶工作台账",
                "两不愁三保障", "一卡通", "十大措施"), names(sub));

        // the banner: two pictures from MobileFwd's homepiclist, two dots, the first one showing
        ViewGroup dots = fuc.findViewById(R.id.dotLayout);
        assertEquals(2, dots.getChildCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        ViewGroup flow = fuc.findViewById(R.id.viewflow);
        ImageView banner = null;
        for (int i = 0; i < flow.getChildCount(); i++) {
            View page = flow.getChildAt(i);
            if (Integer.valueOf(((android.support.v4.view.ViewPager) flow).getCurrentItem()).equals(page.getTag(R.id.viewflow))) {
                banner = page.findViewById(R.id.imgView);
            }
        }
        assertNotNull("the shown banner page", banner);
        ImageView shown = banner;
        // the picture comes from the server (GetUrl, then the file): the seed's first banner colour
        assertTrue(host.until(() -> middle(shown) == 0x2E7D32, 10000));
        shadowOf(Host.app()).clearNextStartedActivities();
        banner.performClick();
        Intent page = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(HomePicActivity.class.getName(), target(page));
        String link = "http://" + server.address() + "/page/1";
        assertEquals(link, page.getStringExtra("extra_pic_link"));
        Activity pic = host.start(page);
        assertEquals(link, shadowOf(first(window(pic), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void bannerLinkWithoutSchemeIsLoadedOverHttp() {
        Host host = new Host(server);
        Activity pic = host.start(new Intent(Host.app(), HomePicActivity.class)
                .putExtra("extra_pic_link", server.address() + "/page/2"));
        assertEquals("http://" + server.address() + "/page/2",
                shadowOf(first(window(pic), WebView.class)).getLastLoadedUrl());
    }

    // ---- home tip

    @Test
    public void homeTipShowsTheNewestUnreadNoticeAndItsButtonOpensNotices() {
        Host host = new Host(server);
        FPActivity fp = Steps.enter(host, "13900000001", 0);
        assertTrue("no home tip", host.until(() -> dialog() != null, 10000));
        Dialog d = dialog();
        assertEquals(Arrays.asList("通知公告", "关于开展本年度帮扶成效自查工作的通知", "取消", "查看通知"),
                Host.texts(d.getWindow().getDecorView()));
        shadowOf(Host.app()).clearNextStartedActivities();
        tap(d.getWindow().getDecorView(), "查看通知");
        Intent notices = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(NotifyActivity.class.getName(), target(notices));
        assertFalse(d.isShowing());
    }

    // ---- more tab

    @Test
    public void moreTabShowsNameUnitAvatarAndYearlyAttendance() throws Exception {
        int year = LocalDate.now(ZoneId.of("GMT+8")).getYear();
        JSONArray checks = server.state().list("checks");
        checks.put(check("u001", year, 1, 2, 0));   // a day
        checks.put(check("u001", year, 1, 3, 2));   // a day with a village stay
        checks.put(check("u001", year - 1, 5, 6, 2)); // last year: not counted
        Host host = new Host(server);
        FPActivity fp = signIn(host);
        MoreActivity more = tab(host, fp, "更多", MoreActivity.class);
        TextView days = more.findViewById(R.id.check_day);
        assertTrue(days.getText().toString(), host.until(() -> "2天1宿".equals(days.getText().toString()), 10000));
        assertEquals("王建国", ((TextView) more.findViewById(R.id.user_name)).getText().toString());
        TextView unit = more.findViewById(R.id.user_unit);
        assertEquals(View.VISIBLE, unit.getVisibility());
        assertEquals("清水县扶贫开发办公室", unit.getText().toString());
        ImageView face = more.findViewById(R.id.user_face);
        assertTrue(host.until(() -> middle(face) == 0xC62828, 10000));
    }

    static JSONObject check(String user, int year, int month, int day, int type) throws Exception {
        JSONObject o = new JSONObject();
        o.put("userid", user);
        o.put("code", "152501100002");
        o.put("type", type);
        o.put("time", LocalDate.of(year, month, day).atTime(10, 0).atZone(ZoneId.of("GMT+8")).toInstant().toEpochMilli());
        return o;
    }

    @Test
    public void attendanceRowNeedsTheCheckInBit() throws Exception {
        JSONObject u = server.state().find("users", "userid", "u002");
        long bits = u.getLong("permission");
        u.put("permission", bits & ~(1L << 4));
        try {
            Host host = new Host(server);
            FPActivity fp = Steps.enter(host, "13900000002", 0);
            MoreActivity more = tab(host, fp, "更多", MoreActivity.class);
            assertEquals(View.GONE, more.findViewById(R.id.check_day_layout).getVisibility());
            assertEquals("李秀梅", ((TextView) more.findViewById(R.id.user_name)).getText().toString());
            assertEquals("驻村工作一队", ((TextView) more.findViewById(R.id.user_unit)).getText().toString());
        } finally {
            u.put("permission", bits);
        }
    }

    // ---- feedback about the app

    @Test
    public void feedbackIsSentAndTheServerKeepsIt() throws Exception {
        Host host = new Host(server);
        FPActivity fp = signIn(host);
        MoreActivity more = tab(host, fp, "更多", MoreActivity.class);
        tap(window(more), "意见反馈");
        assertTrue(host.until(() -> host.current() instanceof FeedbackActivity, 10000));
        FeedbackActivity fb = (FeedbackActivity) host.current();
        int before = server.state().list("appfeedbacks").length();

        tap(window(fb), "发送");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(fb.isFinishing());

        String text = "签到页面定位偶尔较慢，希望能改进。";
        ((EditText) fb.findViewById(R.id.feedback)).setText(text);
        assertEquals(String.valueOf(200 - text.length()), ((TextView) fb.findViewById(R.id.word_count)).getText().toString());
        tap(window(fb), "发送");
        assertTrue(host.until(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(fb.isFinishing());
        JSONArray stored = server.state().list("appfeedbacks");
        assertEquals(before + 1, stored.length());
        JSONObject f = stored.getJSONObject(stored.length() - 1);
        assertEquals(text, f.getString("content"));
        assertEquals("u001", f.getString("userid"));
    }

    // ---- about page with its server setting and the privacy page

    /** Opens the about page of a bound main frame. */
    static AboutActivity about(Host host, FPActivity fp) {
        MoreActivity more = tab(host, fp, "更多", MoreActivity.class);
        tap(window(more), "关于");
        assertTrue(host.until(() -> host.current() instanceof AboutActivity, 10000));
        return (AboutActivity) host.current();
    }

    /** Taps the logo n times, gap ms apart. */
    static void tapLogo(Activity about, int n, long gap) {
        for (int i = 0; i < n; i++) {
            advance(gap);
            about.findViewById(R.id.logo).performClick();
        }
    }

    static String urlPref(Activity a) {
        return a.getSharedPreferences("url_pref", 0).getString("url_pref", null);
    }

    @Test
    public void aboutShowsVersionAndPrivacyPage() throws Exception {
        Host host = new Host(server);
        AboutActivity about = about(host, signIn(host));
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        tap(window(about), "隐私政策");
        assertTrue(host.until(() -> host.current() instanceof PrivacyActivity, 10000));
        Activity privacy = host.current();
        assertEquals("file:///android_asset/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        try (InputStream in = privacy.getAssets().open("privacy.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>隐私政策</h2>"));
        }
    }

    @Test
    public void customServerFromTheAboutPageIsUsedAtTheNextStart() throws Exception {
        StandInServer other = StandInServer.start();
        try {
            Host host = new Host(server);
            FPActivity fp = signIn(host);
            // the other server knows this device too, and calls its user by another name
            other.state().devices().putAll(server.state().devices());
            other.state().find("users", "userid", "u001").put("name", "王建国（测试服务器）");
            AboutActivity about = about(host, fp);

            advance(3000);
            tapLogo(about, 10, 250); // 10 taps over more than 2 s
            assertEquals(null, dialog());
            advance(3000);
            tapLogo(about, 9, 100);
            assertEquals(null, dialog());
            tapLogo(about, 1, 100);  // the 10th within 2 s
            Dialog d = dialog();
            assertNotNull("no server dialog", d);
            View body = d.getWindow().getDecorView();
            EditText custom = first(body, EditText.class);
            // the current host is a custom one: 其他 is checked, its box shows that address
            assertEquals(View.VISIBLE, custom.getVisibility());
            assertEquals(server.address(), custom.getText().toString());
            tap(body, "测试环境");
            assertEquals(View.GONE, custom.getVisibility());
            tap(body, "其他");
            assertEquals(View.VISIBLE, custom.getVisibility());
            custom.setText("");
            tap(body, "确定"); // empty: refused
            assertEquals("url不能为空", ShadowToast.getTextOfLatestToast());
            assertEquals(server.address(), urlPref(about));

            advance(3000);
            tapLogo(about, 10, 100);
            body = dialog().getWindow().getDecorView();
            tap(body, "测试环境");
            tap(body, "其他");
            first(body, EditText.class).setText(other.address());
            tap(body, "确定");
            assertEquals(other.address(), urlPref(about));
            assertEquals("saved for the next start only", server.address(), ReqUrl.homeUrl);

            host.start(launcher());
            // the splash waits out its display time on the looper clock
            assertTrue(Host.describe(host.current()), withClock(host, () -> host.current() instanceof FPActivity, 20000));
            assertEquals(other.address(), ReqUrl.homeUrl);
            assertEquals("王建国（测试服务器）", FPApp.getInstance().getUser_2().getName());
        } finally {
            other.stop();
        }
    }
}
