package com.cyvonia.aqfp.android.phone.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.check.activity.CheckExceptionDetailActivity;
import com.cyvonia.aqfp.android.phone.check.activity.CheckRecordListActivity;
import com.cyvonia.aqfp.android.phone.check.activity.CheckRecordMapDetailActivity;
import com.cyvonia.aqfp.android.phone.check.activity.CheckRecordTabActivity;
import com.cyvonia.aqfp.android.phone.check.activity.LocationViewActivity;
import com.cyvonia.aqfp.android.phone.check.activity.PeopleCheckDetailActivity;
import com.cyvonia.aqfp.android.phone.check.view.timessquare.CalendarPickerView;
import com.cyvonia.aqfp.android.phone.check.view.timessquare.instance.CalendarMultiActivity;
import com.cyvonia.aqfp.android.phone.division.view.AreaView;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.HomeActivity;
import com.cyvonia.aqfp.android.phone.home.view.PieView;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.login.SignInTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

/**
 * The check records of just now (李秀梅 and 赵丽 in 西岭村, 刘芳's village stay in 石桥村), of
 * June 2019 (the seed) and 陈明's July 2019, as lists (refresh, paging), on the map, by date range,
 * one exception and one place.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckRecordsTest {

    static final ZoneId ZONE = ZoneId.of("GMT+8");

    static StandInServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = StandInServer.start();
        JSONArray checks = server.state().list("checks");
        // a few seconds apart, just now (so today, on the phone's clock as on the server's)
        checks.put(check("c1", "u002", 0, 4, 41.9081, 113.9251, "152501100002", "清水县城关镇西岭村", 0, ""));
        checks.put(check("c2", "u006", 0, 3, 41.9083, 113.9254, "152501100002", "清水县城关镇西岭村", 1, "到西岭村协调产业项目"));
        checks.put(check("c3", "u002", 1, 2, 41.9079, 113.9252, "152501100002", "清水县城关镇西岭村", 0, ""));
        checks.put(check("c4", "u004", 2, 1, 41.8532, 114.0509, "152501200002", "清水县河口镇石桥村", 0, ""));
        // 陈明's 22 check-ins in July 2019 (柳湾村), more than one page
        for (int d = 1; d <= 22; d++) {
            checks.put(check("j" + d, "u005", 0, 0, 41.8721, 114.0452, "152501200001", "清水县河口镇柳湾村", 0, "")
                    .put("time", millis(LocalDate.of(2019, 7, d), LocalTime.of(8, 30))));
        }
        // 李秀梅 was on leave two days in January
        int year = LocalDate.now(ZONE).getYear();
        server.state().list("leaves").put(new JSONObject().put("id", "l1").put("userid", "u002").put("state", 1)
                .put("starttime", millis(LocalDate.of(year, 1, 5), LocalTime.of(0, 0)))
                .put("endtime", millis(LocalDate.of(year, 1, 6), LocalTime.of(23, 59))));
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Test
    public void myRecordsFromTheTileWithAttendanceAndLeaveDays() {
        Host host = new Host(server);
        Activity fuc = CheckInTest.functions(host, SignInTest.bind(host, "13900000002"));
        CheckInTest.tile(fuc, "打卡记录").performClick();
        assertTrue(host.until(() -> host.current() instanceof PeopleCheckDetailActivity, 10000));
        Activity mine = host.current();
        ListView list = mine.findViewById(R.id.listView);
        assertTrue(host.until(() -> rows(list).size() == 4, 10000));
        assertTrue(Host.texts(mine.getWindow().getDecorView()).contains("我的"));
        assertEquals("1", text(mine, R.id.checkDayCountTv));
        assertEquals("2", text(mine, R.id.leaveDayCountTv));
        // newest first: today's check-out and check-in, then June 2019
        List<View> rows = rows(list);
        assertTrue(text(rows.get(0), R.id.timeTv).endsWith("正常签退"));
        assertTrue(text(rows.get(1), R.id.timeTv).endsWith("正常签到"));
        assertEquals("清水县城关镇西岭村", text(rows.get(2), R.id.locTv));
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.dayLay).getVisibility());
    }

    @Test
    public void myRecordsPulledDownShowANewCheck() throws Exception {
        Host host = new Host(server);
        Activity fuc = CheckInTest.functions(host, SignInTest.bind(host, "13900000002"));
        CheckInTest.tile(fuc, "打卡记录").performClick();
        assertTrue(host.until(() -> host.current() instanceof PeopleCheckDetailActivity, 10000));
        ListView list = host.current().findViewById(R.id.listView);
        assertTrue(host.until(() -> rows(list).size() == 4, 10000));
        JSONObject stay = check("c5", "u002", 2, 0, 41.9080, 113.9250, "152501100002", "清水县城关镇西岭村", 0, "");
        server.state().list("checks").put(stay);
        try {
            pullDown(host, list);
            assertTrue(host.until(() -> rows(list).size() == 5, 10000));
            assertTrue(text(rows(list).get(0), R.id.timeTv).endsWith("正常驻村"));
        } finally {
            JSONArray a = server.state().list("checks");
            a.remove(a.length() - 1);
        }
    }

    @Test
    public void aVillagesCheckInsOfTodayFromTheHomePieWithSearch() {
        Host host = new Host(server);
        FPActivity fp = SignInTest.bind(host, "13900000001");
        Activity home = Host.shown(fp);
        assertTrue(home instanceof HomeActivity);
        AreaView area = home.findViewById(R.id.home_area);
        click(host, area, "城关镇");
        click(host, area, "西岭村");
        PieView checkIns = pie(host, home, "当日签到");
        checkIns.performClick();
        assertTrue(host.until(() -> host.current() instanceof CheckRecordListActivity, 10000));
        Activity records = host.current();
        assertEquals("西岭村", text(records, R.id.checkrecord_title_text));
        ListView list = records.findViewById(R.id.checkrecord_xlistview);
        assertTrue(host.until(() -> names(list).equals(List.of("赵丽", "李秀梅")), 10000));
        assertTrue(text(rows(list).get(0), R.id.timeTv).endsWith("异地签到"));

        EditText search = records.findViewById(R.id.search);
        search.setText("李秀梅");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(host.until(() -> names(list).equals(List.of("李秀梅")), 10000));

        // her name opens her own records
        rows(list).get(0).findViewById(R.id.nameTv).performClick();
        assertTrue(host.until(() -> host.current() instanceof PeopleCheckDetailActivity, 10000));
        Activity hers = host.current();
        assertTrue(host.until(() -> Host.texts(hers.getWindow().getDecorView()).contains("李秀梅打卡记录"), 10000));
        ListView herList = hers.findViewById(R.id.listView);
        assertTrue(host.until(() -> rows(herList).size() == 4, 10000));
    }

    @Test
    public void todaysMapWithAClusterAndLocalSearch() {
        Host host = new Host(server);
        Activity fuc = CheckInTest.functions(host, SignInTest.bind(host, "13900000001"));
        CheckInTest.tile(fuc, "打卡记录").performClick();
        assertTrue(host.until(() -> host.current() instanceof CheckRecordTabActivity, 10000));
        Activity tab = host.current();
        BaiduMap map = map(tab);
        // 李秀梅's two checks and 赵丽's lie together in 西岭村, 刘芳's alone in 石桥村
        assertTrue(host.until(() -> markers(map).size() == 2, 15000));
        Marker cluster = null;
        for (Marker m : markers(map)) {
            if (m.getPosition().latitude > 41.9) {
                cluster = m;
            }
        }
        assertNotNull(cluster);
        map.performMarkerClick(cluster);
        assertTrue(host.until(() -> map.getInfoWindow() != null, 5000));
        assertTrue(Host.texts(popup(map.getInfoWindow())).contains("点击查看多条详情(3条)"));
        map.performInfoWindowClick();
        assertTrue(host.until(() -> host.current() instanceof CheckRecordMapDetailActivity, 10000));
        ListView detail = host.current().findViewById(R.id.check_detail_list);
        assertEquals(List.of("李秀梅", "赵丽", "李秀梅"), names(detail));

        // local search by name: only 刘芳's stay is left on the map
        host.current().finish();
        EditText search = tab.findViewById(R.id.search);
        search.setText("刘芳");
        host.until(() -> false, 1000); // the search index is built after the markers
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(host.until(() -> markers(map).size() == 1 && markers(map).get(0).getPosition().latitude < 41.86, 10000));
        search.setText("王五");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(host.until(() -> "没有搜索到打卡记录".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(markers(map).isEmpty());
    }

    @Test
    public void historyOverADateRangePickedInTheCalendar() {
        Host host = new Host(server);
        Activity fuc = CheckInTest.functions(host, SignInTest.bind(host, "13900000001"));
        CheckInTest.tile(fuc, "打卡记录").performClick();
        assertTrue(host.until(() -> host.current() instanceof CheckRecordTabActivity, 10000));
        Activity tab = host.current();
        ListView list = history(host, tab);
        // the last 7 days: today's four checks in the county
        assertTrue(host.until(() -> list.getAdapter() != null && rows(list).size() == 4, 10000));

        tab.findViewById(R.id.timeSelectLay).performClick();
        assertTrue(host.until(() -> host.current() instanceof CalendarMultiActivity, 10000));
        Activity calendar = host.current();
        CalendarPickerView picker = calendar.findViewById(R.id.calendar_view);
        day(picker, 2019, Calendar.JUNE, 10).performClick();
        day(picker, 2019, Calendar.JULY, 31).performClick();
        assertTrue(calendar.isFinishing());
        shadowOf(tab).receiveResult(calendar.getIntent(), shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        // 陈明's July is newest: a first page of 20, then the rest with 查看更多
        assertTrue(host.until(() -> rows(list).size() == 20, 10000));
        assertEquals("2019-06-10", text(tab, R.id.startTimeTv));
        assertEquals("2019-07-31", text(tab, R.id.endTimeTv));
        more(list).performClick();
        assertTrue(host.until(() -> rows(list).size() == 26, 10000));
        assertEquals(List.of("刘芳", "张志强", "李秀梅", "李秀梅"), names(list).subList(22, 26));
        assertEquals(View.GONE, more(list).getVisibility());

        // back to yesterday and today: today's four checks again
        tab.findViewById(R.id.timeSelectLay).performClick();
        assertTrue(host.until(() -> host.current() instanceof CalendarMultiActivity && host.current() != calendar, 10000));
        Activity again = host.current();
        picker = again.findViewById(R.id.calendar_view);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        day(picker, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH)).performClick();
        day(picker, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).performClick();
        assertTrue(again.isFinishing());
        shadowOf(tab).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertTrue(host.until(() -> rows(list).size() == 4, 10000));
        assertEquals(LocalDate.now().toString(), text(tab, R.id.endTimeTv));
    }

    @Test
    public void anExceptionsReasonAndProofFromTheList() throws Exception {
        Host host = new Host(server);
        FPActivity fp = SignInTest.bind(host, "13900000001");
        // 赵丽 sent a photo with her explanation from her phone
        String photo = upload(fp, ShadowDeviceCamera.scene());
        server.state().find("checks", "checkid", "c2").put("fileids", new JSONArray().put(photo));
        Activity fuc = CheckInTest.functions(host, fp);
        CheckInTest.tile(fuc, "打卡记录").performClick();
        assertTrue(host.until(() -> host.current() instanceof CheckRecordTabActivity, 10000));
        Activity tab = host.current();
        ListView list = history(host, tab);
        assertTrue(host.until(() -> list.getAdapter() != null && rows(list).size() == 4, 10000));
        View zhaoli = rows(list).get(names(list).indexOf("赵丽"));
        assertEquals(View.VISIBLE, zhaoli.findViewById(R.id.exceptionTv).getVisibility());
        zhaoli.findViewById(R.id.exceptionTv).performClick();
        assertTrue(host.until(() -> host.current() instanceof CheckExceptionDetailActivity, 10000));
        Activity detail = host.current();
        assertEquals("赵丽", text(detail, R.id.nameTv));
        assertEquals("异地签到", text(detail, R.id.stateTv));
        assertEquals("到西岭村协调产业项目", text(detail, R.id.reasonTv));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_lay).getVisibility());
        GridView photos = detail.findViewById(R.id.picGrid);
        assertEquals(1, photos.getAdapter().getCount());
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Intent browse = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity", browse.getComponent().getClassName());
    }

    @Test
    public void oneChecksPlaceOnTheMap() {
        Host host = new Host(server);
        Activity fuc = CheckInTest.functions(host, SignInTest.bind(host, "13900000002"));
        CheckInTest.tile(fuc, "打卡记录").performClick();
        assertTrue(host.until(() -> host.current() instanceof PeopleCheckDetailActivity, 10000));
        ListView list = host.current().findViewById(R.id.listView);
        assertTrue(host.until(() -> rows(list).size() == 4, 10000));
        rows(list).get(1).findViewById(R.id.itemLay).performClick(); // today's check-in
        assertTrue(host.until(() -> host.current() instanceof LocationViewActivity, 10000));
        BaiduMap map = map(host.current());
        assertEquals(1, markers(map).size());
        assertEquals(41.9081, markers(map).get(0).getPosition().latitude, 1e-9);
        assertEquals(113.9251, markers(map).get(0).getPosition().longitude, 1e-9);
        List<String> popup = Host.texts(popup(map.getInfoWindow()));
        assertTrue(popup.toString(), popup.contains("签到人：李秀梅"));
        assertTrue(popup.contains("清水县城关镇西岭村"));
    }

    // ---- helpers

    /** A check of the given seconds ago. */
    static JSONObject check(String id, String user, int type, int secondsAgo, double lat, double lng, String code,
                            String address, int result, String reason) throws Exception {
        return new JSONObject().put("checkid", id).put("userid", user).put("code", code).put("type", type)
                .put("time", System.currentTimeMillis() - secondsAgo * 1000L).put("lat", lat).put("lng", lng)
                .put("address", address).put("result", result).put("minute", 0).put("reason", reason)
                .put("fileids", new JSONArray());
    }

    static long millis(LocalDate d, LocalTime t) {
        return d.atTime(t).atZone(ZONE).toInstant().toEpochMilli();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The rows of a list as its adapter draws them (XListView adds no rows of its own here). */
    static List<View> rows(ListView list) {
        List<View> l = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (v.findViewById(R.id.nameTv) != null) {
                l.add(v);
            }
        }
        return l;
    }

    static List<String> names(ListView list) {
        List<String> l = new ArrayList<>();
        for (View v : rows(list)) {
            l.add(text(v, R.id.nameTv));
        }
        return l;
    }

    /** A finger pulls the list down from its top and lets go. */
    static void pullDown(Host host, ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 150; y <= 650; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        host.settle();
    }

    /** Taps the area picker's button with the name (opening the picker first). */
    static void click(Host host, AreaView area, String name) {
        Button[] found = new Button[1];
        assertTrue("no area " + name, host.until(() -> (found[0] = (Button) Host.first(area,
                v -> v instanceof Button && name.contentEquals(((Button) v).getText()))) != null, 10000));
        found[0].performClick();
        host.settle();
    }

    /** The shown pie chart with the label, once it can be tapped. */
    static PieView pie(Host host, Activity home, String label) {
        PieView[] found = new PieView[1];
        assertTrue("no pie " + label, host.until(() -> (found[0] = (PieView) Host.first(home.getWindow().getDecorView(), v -> v instanceof PieView && v.isShown()
                && label.equals(((PieView) v).getLabelStr()) && v.hasOnClickListeners())) != null, 10000));
        return found[0];
    }

    /** Switches the record tabs to 历史记录 and returns its list. */
    static ListView history(Host host, Activity tab) {
        tab.findViewById(R.id.title_right_layout).performClick();
        assertTrue(host.until(() -> tab.findViewById(R.id.checkrecord_xlistview) != null, 10000));
        return tab.findViewById(R.id.checkrecord_xlistview);
    }

    /** The list's 查看更多 (load more) at its foot. */
    static TextView more(ListView list) {
        View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView t = Host.first(foot, TextView.class);
        assertEquals("查看更多", t.getText().toString());
        return t;
    }

    /** The Baidu map shown in the activity. */
    static BaiduMap map(Activity a) {
        MapView v = Host.first(a.getWindow().getDecorView(), MapView.class);
        assertNotNull(v);
        return v.getMap();
    }

    static List<Marker> markers(BaiduMap map) {
        List<Marker> l = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker) {
                l.add((Marker) o);
            }
        }
        return l;
    }

    /** The view an info window shows (the stand-in keeps it as the app gave it). */
    static View popup(InfoWindow w) {
        View v = ReflectionHelpers.getField(w, "view");
        if (v == null) {
            v = ReflectionHelpers.getField(ReflectionHelpers.getField(w, "bitmapDescriptor"), "view");
        }
        return v;
    }

    /** The day's cell in the calendar's month. */
    static View day(CalendarPickerView picker, int year, int month, int dayOfMonth) {
        ListAdapter a = picker.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Calendar m = (Calendar) a.getItem(i);
            if (m.get(Calendar.YEAR) == year && m.get(Calendar.MONTH) == month) {
                View monthView = a.getView(i, null, picker);
                View cell = Host.first(monthView, v -> v instanceof ViewGroup && v.hasOnClickListeners()
                        && v.getVisibility() == View.VISIBLE && Host.texts(v).equals(List.of(String.valueOf(dayOfMonth))));
                assertNotNull(cell);
                return cell;
            }
        }
        throw new AssertionError("month not offered: " + year + "-" + (month + 1));
    }

    /** Another phone's upload (PutUrl, then the PUT), as the bound device; returns the file id. */
    static String upload(Activity a, byte[] bytes) throws Exception {
        String device = a.getSharedPreferences("sp_identity", 0).getString("device_id", "");
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.address()
                + "/mobile/file/puturl?verifycontent=" + device).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("type", 9).put("md5", "").put("size", bytes.length).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        JSONObject r = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        HttpURLConnection put = (HttpURLConnection) new URL(r.getString("url")).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(bytes);
        }
        assertEquals(200, put.getResponseCode());
        return r.getString("fileid");
    }
}
