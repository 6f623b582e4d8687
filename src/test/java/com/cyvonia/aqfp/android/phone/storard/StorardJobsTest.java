package com.cyvonia.aqfp.android.phone.storard;

import static com.cyvonia.aqfp.android.phone.host.Host.first;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.await;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.rowTexts;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.tap;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.tapRow;
import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.helpmeasure.Steps;
import com.cyvonia.aqfp.android.phone.home.activity.FucActivity;
import com.cyvonia.aqfp.android.phone.home.bean.PovertyReduce;
import com.cyvonia.aqfp.android.phone.home.view.jointtableiew.JointBarChartViewHo;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.storard.activity.CheckStorardDetailActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.HomeEntryDetailActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardCheckActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardFlagActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardHomeEntryActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardInChargeActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardNoDataActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardRolesActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardVillageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Attainment statistics by the server's page choice; a person's attendance and help-log
 * details. This month 李秀梅 (西岭村) checked in, stayed a night and visited a household; 张志强
 * (东坡村) did nothing; the standard is one day, one night and one visit.
 */
@RunWith(RobolectricTestRunner.class)
public class StorardJobsTest {

    static StandInServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = StandInServer.start();
        server.state().object("storardrules").put("checkdays", 1).put("villagenights", 1).put("homevisits", 1);
        long now = System.currentTimeMillis();
        JSONArray checks = server.state().list("checks");
        checks.put(new JSONObject().put("checkid", "kw1").put("userid", "u002").put("code", "152501100002").put("type", 0)
                .put("time", now - 60000).put("address", "清水县城关镇西岭村村委会").put("lat", 41.908).put("lng", 113.925));
        checks.put(new JSONObject().put("checkid", "kw2").put("userid", "u002").put("code", "152501100002").put("type", 2)
                .put("time", now - 30000).put("address", "清水县城关镇西岭村驻村点").put("lat", 41.908).put("lng", 113.925));
        server.state().list("helplogs").put(new JSONObject().put("id", "LW1").put("userid", "u002").put("poorcode", "P0002")
                .put("type", "01").put("time", now - 90000).put("address", "西岭村一组").put("acceptance", true)
                .put("content", "走访周玉兰家，核实低保发放情况。").put("likes", new JSONArray()).put("comments", new JSONArray()));
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    static JSONObject user() {
        return server.state().find("users", "userid", "u001");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The chart of a situation view: its bars' division names, top down. */
    @SuppressWarnings("unchecked")
    static List<String> bars(JointBarChartViewHo chart) throws Exception {
        Field f = JointBarChartViewHo.class.getDeclaredField("datas");
        f.setAccessible(true);
        List<String> l = new ArrayList<>();
        for (PovertyReduce p : (List<PovertyReduce>) f.get(chart)) {
            l.add(p.getPovertyTitle());
        }
        return l;
    }

    static int field(JointBarChartViewHo chart, String name) throws Exception {
        Field f = JointBarChartViewHo.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(chart);
    }

    /** A finger's tap on the middle of a bar (the chart finds the bar by the height of the touch). */
    static void tapBar(JointBarChartViewHo chart, String name) throws Exception {
        int y = field(chart, "barBetween") + (int) ((bars(chart).indexOf(name) + 0.5) * field(chart, "yunit"));
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 50, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** The shown tab's situation view (check or home-visit layout). */
    static View shownTab(Activity a) {
        View check = a.findViewById(R.id.checkLayout);
        return check.getVisibility() == View.VISIBLE ? check : a.findViewById(R.id.homeEntryLayout);
    }

    static JointBarChartViewHo chart(Host host, Activity a) {
        assertTrue(host.until(() -> first(shownTab(a), JointBarChartViewHo.class) != null, 10000));
        return first(shownTab(a), JointBarChartViewHo.class);
    }

    static ListView people(Host host, Activity a, String name) {
        ListView list = first(shownTab(a), ListView.class);
        assertTrue(host.until(() -> rowTexts(list).contains(name), 10000));
        return list;
    }

    @Test
    public void countyChartDrillsDownToAPersonsAttendance() throws Exception {
        Host host = new Host(server);
        FucActivity fuc = Steps.functions(host);
        Steps.tapTile(fuc, "达标统计");
        StorardFlagActivity county = await(host, StorardFlagActivity.class);
        JointBarChartViewHo chart = chart(host, county);
        assertEquals(List.of("城关镇", "河口镇"), bars(chart));
        assertEquals("清水县考勤达标  达标率25%", text(county, R.id.tv_tip));

        tapBar(chart, "城关镇");
        assertTrue(host.until(() -> host.current() != county, 10000));
        StorardFlagActivity town = await(host, StorardFlagActivity.class);
        JointBarChartViewHo towns = chart(host, town);
        assertEquals(List.of("东坡村", "西岭村"), bars(towns));
        tapBar(towns, "西岭村");
        StorardVillageActivity village = await(host, StorardVillageActivity.class);
        ListView list = people(host, village, "李秀梅");
        // one village given: no village filter
        assertEquals(View.GONE, shownTab(village).findViewById(R.id.filterLayout).getVisibility());
        assertEquals(List.of("李秀梅", "已达标", "考勤1天   驻村1宿", "西岭村"), rowTexts(list));

        tapRow(list, "李秀梅");
        CheckStorardDetailActivity detail = await(host, CheckStorardDetailActivity.class);
        assertNotNull(Host.find(window(detail), "李秀梅考勤达标详情"));
        ListView records = detail.findViewById(R.id.listView);
        assertTrue(host.until(() -> "13900000002".equals(text(detail, R.id.tv_phone)), 10000));
        assertEquals("驻村工作一队", text(detail, R.id.tv_unit));
        assertEquals("村党支部书记", text(detail, R.id.tv_role));
        assertTrue(rowTexts(records).containsAll(List.of("清水县城关镇西岭村村委会", "清水县城关镇西岭村驻村点")));
    }

    @Test
    public void homeVisitTabLeadsToAPersonsHelpLogs() throws Exception {
        Host host = new Host(server);
        Steps.tapTile(Steps.functions(host), "达标统计");
        StorardFlagActivity county = await(host, StorardFlagActivity.class);
        chart(host, county);
        tap(county, "家访达标");
        JointBarChartViewHo chart = chart(host, county);
        assertEquals("清水县家访达标  达标率25%", ((TextView) shownTab(county).findViewById(R.id.tv_tip)).getText().toString());
        tapBar(chart, "城关镇");
        assertTrue(host.until(() -> host.current() != county, 10000));
        StorardFlagActivity town = await(host, StorardFlagActivity.class);
        tapBar(chart(host, town), "西岭村");
        StorardVillageActivity village = await(host, StorardVillageActivity.class);
        ListView list = people(host, village, "李秀梅");
        assertEquals(List.of("李秀梅", "已达标", "家访1次   走访1户", "西岭村"), rowTexts(list));
        tapRow(list, "李秀梅");
        HomeEntryDetailActivity detail = await(host, HomeEntryDetailActivity.class);
        ListView logs = detail.findViewById(R.id.listView);
        assertTrue(host.until(() -> rowTexts(logs).contains("走访周玉兰家，核实低保发放情况。"), 10000));
        assertEquals("13900000002", text(detail, R.id.tv_phone));
    }

    /** Taps the tile while the server's page choice for the user is set by role and permission bits. */
    static Activity page(Host host, FucActivity fuc, long role, long permission, Class<? extends Activity> cls) throws Exception {
        JSONObject u = user();
        u.put("role", role).put("permission", permission);
        Steps.tapTile(fuc, "达标统计");
        Activity a = await(host, cls);
        host.until(() -> false, 300);
        return a;
    }

    @Test
    public void eachPageChoiceOpensItsPage() throws Exception {
        JSONObject u = user();
        long role = u.getLong("role");
        long bits = u.getLong("permission");
        try {
            Host host = new Host(server);
            FucActivity fuc = Steps.functions(host);
            // team leader: the people of the user's area
            Activity inCharge = page(host, fuc, 1 << 2, bits, StorardInChargeActivity.class);
            ListView all = people(host, inCharge, "李秀梅");
            assertTrue(rowTexts(all).containsAll(List.of("张志强", "未达标", "缺勤1天", "缺宿1宿", "刘芳", "陈明")));
            assertEquals("负责人员考勤达标  达标率25%", ((TextView) shownTab(inCharge).findViewById(R.id.tv_tip)).getText().toString());
            inCharge.finish();
            // secretary with check-in and help-log bits: one's own row, both tabs
            Activity roles = page(host, fuc, 1, bits, StorardRolesActivity.class);
            tapRow(people(host, roles, "王建国"), "王建国");
            // one's own number is not called
            CheckStorardDetailActivity own = await(host, CheckStorardDetailActivity.class);
            assertTrue(host.until(() -> "13900000001".equals(text(own, R.id.tv_phone)), 10000));
            own.findViewById(R.id.tv_phone).performClick();
            assertEquals("不能给自己打电话哦！", ShadowToast.getTextOfLatestToast());
            own.finish();
            assertEquals(View.GONE, shownTab(roles).findViewById(R.id.tv_tip).getVisibility());
            roles.finish();
            // without the help-log bit: attendance only
            Activity check = page(host, fuc, 1, bits & ~(1L << 2), StorardCheckActivity.class);
            assertNotNull(Host.find(window(check), "考勤达标"));
            assertTrue(rowTexts(people(host, check, "王建国")).contains("考勤0天   驻村0宿"));
            check.finish();
            // without the check-in bit: home visits only
            Activity visits = page(host, fuc, 1, bits & ~(1L << 4), StorardHomeEntryActivity.class);
            assertTrue(rowTexts(people(host, visits, "王建国")).contains("家访0次   走访0户"));
            visits.finish();
            // no role: nothing to count, the date only
            Activity none = page(host, fuc, 0, bits, StorardNoDataActivity.class);
            assertEquals(LocalDate.now(java.time.ZoneId.of("GMT+8")).toString(), text(none, R.id.tv_time));
            assertEquals(View.VISIBLE, none.findViewById(R.id.nodata_layout).getVisibility());
        } finally {
            u.put("role", role).put("permission", bits);
        }
    }

    @Test
    public void villageUsersPickTheirVillageInTheFilter() throws Exception {
        JSONObject u = user();
        JSONArray codes = u.getJSONArray("codes");
        u.put("codes", new JSONArray().put("152501100001").put("152501100002"));
        try {
            Host host = new Host(server);
            Steps.tapTile(Steps.functions(host), "达标统计");
            StorardVillageActivity village = await(host, StorardVillageActivity.class);
            ListView list = people(host, village, "张志强");
            View tab = shownTab(village);
            assertEquals(View.VISIBLE, tab.findViewById(R.id.filterLayout).getVisibility());
            assertEquals("东坡村", ((TextView) tab.findViewById(R.id.tv_filter)).getText().toString());
            tab.findViewById(R.id.filter_Lay).performClick();
            PopupWindow pop = shadowOf(Host.app()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            tapRow((ListView) pop.getContentView().findViewById(R.id.area_list), "西岭村");
            assertTrue(host.until(() -> rowTexts(list).contains("李秀梅"), 10000));
            assertEquals("西岭村", ((TextView) tab.findViewById(R.id.tv_filter)).getText().toString());
            assertTrue(!rowTexts(list).contains("张志强"));
        } finally {
            u.put("codes", codes);
        }
    }

    @Test
    public void aVillageGoneFromTheServerShowsItsWordAndNoRows() throws Exception {
        JSONObject u = user();
        JSONArray codes = u.getJSONArray("codes");
        u.put("codes", new JSONArray().put("152501100001").put("152501100002"));
        JSONObject gone = null;
        try {
            Host host = new Host(server);
            Steps.tapTile(Steps.functions(host), "达标统计");
            StorardVillageActivity village = await(host, StorardVillageActivity.class);
            ListView list = people(host, village, "张志强");
            View tab = shownTab(village);
            // 西岭村 is merged away on the server after the app synced its divisions
            JSONArray divisions = server.state().list("divisions");
            for (int i = 0; i < divisions.length(); i++) {
                if ("152501100002".equals(divisions.getJSONObject(i).optString("code"))) {
                    gone = (JSONObject) divisions.remove(i);
                    break;
                }
            }
            tab.findViewById(R.id.filter_Lay).performClick();
            PopupWindow pop = shadowOf(Host.app()).getLatestPopupWindow();
            tapRow((ListView) pop.getContentView().findViewById(R.id.area_list), "西岭村");
            assertTrue(host.until(() -> "区划不存在：152501100002".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.VISIBLE, tab.findViewById(R.id.nodata_layout).getVisibility());
        } finally {
            u.put("codes", codes);
            if (gone != null) {
                server.state().list("divisions").put(gone);
            }
        }
    }
}
