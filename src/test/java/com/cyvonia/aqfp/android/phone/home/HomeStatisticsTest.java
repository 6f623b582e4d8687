package com.cyvonia.aqfp.android.phone.home;

import static com.cyvonia.aqfp.android.phone.host.Host.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.check.activity.CheckRecordListActivity;
import com.cyvonia.aqfp.android.phone.division.view.AreaView;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.HomeActivity;
import com.cyvonia.aqfp.android.phone.home.activity.PovertyBarChartActivity;
import com.cyvonia.aqfp.android.phone.home.view.PieView;
import com.cyvonia.aqfp.android.phone.home.view.RealyYearView;
import com.cyvonia.aqfp.android.phone.home.view.tableview.BarChartViewHo;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Home statistics (pies by area and year, pie taps), child-division bar charts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStatisticsTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    // ---- helpers

    /** The texts a view draws with Canvas.drawText (pie values, bar names and values). */
    static List<String> drawn(View v) {
        List<String> out = new ArrayList<>();
        int w = Math.max(v.getWidth(), 1);
        int h = Math.max(v.getHeight(), 1);
        Canvas c = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
                super.drawText(text, x, y, paint);
            }
        };
        v.draw(c);
        return out;
    }

    static void collect(View v, Class<?> cls, List<View> out) {
        if (cls.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            out.add(v);
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
    }

    /** The shown pies by label, each with the value it draws. */
    static Map<String, String> pies(Activity home) {
        List<View> l = new ArrayList<>();
        collect(home.getWindow().getDecorView(), PieView.class, l);
        Map<String, String> m = new LinkedHashMap<>();
        for (View v : l) {
            if (((View) v.getParent()).getVisibility() == View.VISIBLE) {
                m.put(((PieView) v).getLabelStr(), String.join(",", drawn(v)));
            }
        }
        return m;
    }

    static PieView pie(Activity home, String label) {
        List<View> l = new ArrayList<>();
        collect(home.getWindow().getDecorView(), PieView.class, l);
        for (View v : l) {
            if (label.equals(((PieView) v).getLabelStr()) && ((View) v.getParent()).getVisibility() == View.VISIBLE) {
                return (PieView) v;
            }
        }
        throw new AssertionError("no pie " + label);
    }

    /** The same statistics request the app makes, answered by the stand-in, as a check value. */
    static JSONObject serverStatus(Activity a, String code, int yearOffset) throws Exception {
        JSONObject body = new JSONObject().put("code", code);
        if (yearOffset != 0) {
            body.put("year", yearOffset);
        }
        return post(a, "/mobile/poverty/pstatus", body);
    }

    static JSONObject post(Activity a, String path, JSONObject body) throws Exception {
        String device = a.getSharedPreferences("sp_identity", 0).getString("device_id", "");
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.address() + path
                + "?verifycontent=" + device).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A finger's swipe across a view, from x1 to x2 at mid height. */
    static void swipe(View v, float x1, float x2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, 12, 0));
    }

    /** A tap at (x, y) of a view. */
    static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static Intent tapForIntent(View v) {
        shadowOf(Host.app()).clearNextStartedActivities();
        v.performClick();
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    static String text(View root) {
        return String.join("|", Host.texts(root));
    }

    static int thisYear() {
        return LocalDate.now(ZoneId.of("GMT+8")).getYear();
    }

    // ---- home statistics

    @Test
    public void homePiesFollowAreaAndYearAndPieTapsOpenTheirScreens() throws Exception {
        Host host = new Host(server);
        FPActivity fp = FunctionGridAndMoreTest.signIn(host);
        HomeActivity home = (HomeActivity) Host.shown(fp);
        View win = home.getWindow().getDecorView();
        assertTrue(text(win), host.until(() -> text(win).contains("清水县的贫困发生率为"), 10000));

        // the county: town layout with 9 pies, the server's figures in them
        JSONObject county = serverStatus(home, "152501", 0);
        Map<String, String> p = pies(home);
        assertEquals(p.toString(), 9, p.size());
        assertEquals(String.valueOf(county.getInt("pcountry")), p.get("贫困村"));
        assertEquals(String.valueOf(county.getInt("pfamily")), p.get("贫困户"));
        JSONObject reduce = county.getJSONObject("povertyreduce");
        assertEquals(reduce.getInt("actualcountfamily") + "/" + reduce.getInt("plancountfamily"), p.get("达标待验收户数"));
        assertTrue(text(win), text(win).contains("扶贫干部人数　" + county.getInt("leadercount")));

        // year swipe: one year back, then the past year's figures without the daily pies
        RealyYearView years = first(win, RealyYearView.class);
        swipe(years, 400, 100);
        String last = (thisYear() - 1) + "年";
        assertTrue(host.until(() -> text(win).contains(last) && !pies(home).containsKey("当日签到"), 10000));
        JSONObject past = serverStatus(home, "152501", 1);
        host.until(() -> String.valueOf(past.optInt("pfamily")).equals(pies(home).get("贫困户")), 10000);
        assertEquals(String.valueOf(past.getInt("pfamily")), pies(home).get("贫困户"));
        swipe(years, 100, 400);
        assertTrue(host.until(() -> text(win).contains(thisYear() + "年") && pies(home).containsKey("当日签到"), 10000));

        // the bar charts' entry: a pie of a division with children opens the bar charts of its children
        Intent bars = tapForIntent(pie(home, "贫困户"));
        assertEquals(PovertyBarChartActivity.class.getName(), bars.getComponent().getClassName());
        assertEquals(HomeActivity.POVERTY_FAMILY_TYPE, bars.getIntExtra(HomeActivity.STATISTICS_TYPE, -1));
        assertEquals("152501", bars.getStringExtra("code"));
        assertEquals(0, bars.getIntExtra(HomeActivity.EXTRA_YEAR, -1));

        // area switch: open the child row, pick a town, then one of its villages
        AreaView area = home.findViewById(R.id.home_area);
        area.findViewById(R.id.nav_tag).performClick();
        Host.tap(area, "城关镇");
        assertTrue(host.until(() -> text(win).contains("城关镇的贫困发生率在清水县排名第"), 10000));
        JSONObject town = serverStatus(home, "152501100", 0);
        assertEquals(String.valueOf(town.getInt("pfamily")), pies(home).get("贫困户"));

        Host.tap(area, "西岭村");
        assertTrue(host.until(() -> text(win).contains("西岭村的贫困发生率在城关镇排名第"), 10000));
        // a village: the village layout, 8 pies without the village count
        Map<String, String> v = pies(home);
        assertEquals(v.toString(), 8, v.size());
        assertFalse(v.containsKey("贫困村"));
        JSONObject village = serverStatus(home, "152501100002", 0);
        assertEquals(String.valueOf(village.getInt("pfamily")), v.get("贫困户"));

        // a leaf: reduce pies open its reached-standard households, check pies its records
        assertTrue(village.getJSONObject("povertyreduce").getInt("actualcountfamily") > 0);
        Intent poor = tapForIntent(pie(home, "达标待验收户数"));
        assertEquals(PoorActivity.class.getName(), poor.getComponent().getClassName());
        assertEquals("152501100002", poor.getStringExtra("extra_div_code"));
        assertTrue(poor.getBooleanExtra("extra_only_reach_standrad", false));
        assertEquals("西岭村", poor.getStringExtra("extra_reduce_poor_title"));
        Intent checks = tapForIntent(pie(home, "当日签退"));
        assertEquals(CheckRecordListActivity.class.getName(), checks.getComponent().getClassName());
        assertEquals(1, checks.getIntExtra("type", -1));
        assertEquals("152501100002", checks.getStringExtra("code"));
        assertTrue(checks.getBooleanExtra("istoday", false));
        // other pies of a leaf cannot open further
        assertNull(tapForIntent(pie(home, "贫困户")));
        assertEquals(HomeActivity.UNCLICK_EXPLANT, ShadowToast.getTextOfLatestToast());
    }

    /** A leaf whose households reached no standard has nothing to list. */
    @Test
    public void leafWithoutReachedHouseholdsSaysSo() throws Exception {
        Host host = new Host(server);
        FPActivity fp = FunctionGridAndMoreTest.signIn(host);
        HomeActivity home = (HomeActivity) Host.shown(fp);
        View win = home.getWindow().getDecorView();
        assertTrue(host.until(() -> text(win).contains("清水县的贫困发生率为"), 10000));
        AreaView area = home.findViewById(R.id.home_area);
        area.findViewById(R.id.nav_tag).performClick();
        Host.tap(area, "河口镇");
        assertTrue(host.until(() -> text(win).contains("河口镇的贫困发生率在"), 10000));
        Host.tap(area, "柳湾村");
        assertTrue(host.until(() -> text(win).contains("柳湾村的贫困发生率在"), 10000));
        assertEquals(0, serverStatus(home, "152501200001", 0).getJSONObject("povertyreduce").getInt("actualcountfamily"));
        assertNull(tapForIntent(pie(home, "达标待验收人数")));
        assertEquals(HomeActivity.NOREDUCE_EXPLANT, ShadowToast.getTextOfLatestToast());
    }

    // ---- child-division bar charts

    @Test
    public void barChartsShowChildrenAndDrillDown() throws Exception {
        Host host = new Host(server);
        FPActivity fp = FunctionGridAndMoreTest.signIn(host);
        HomeActivity home = (HomeActivity) Host.shown(fp);
        View win = home.getWindow().getDecorView();
        assertTrue(host.until(() -> text(win).contains("清水县的贫困发生率为"), 10000));
        Intent open = tapForIntent(pie(home, "贫困户"));
        Activity chart = host.start(open);
        View cw = chart.getWindow().getDecorView();
        TextView label = chart.findViewById(R.id.poorlabel_text);
        TextView value = chart.findViewById(R.id.poorvalue_text);
        assertTrue(Host.describe(chart), host.until(() -> "贫困户".equals(label.getText().toString()), 10000));
        assertNotNull(Host.find(cw, "清水县"));
        JSONObject cg = serverStatus(chart, "152501100", 0);
        JSONObject hk = serverStatus(chart, "152501200", 0);
        assertEquals(String.valueOf(cg.getInt("pfamily") + hk.getInt("pfamily")), value.getText().toString());
        BarChartViewHo bars = first(cw, BarChartViewHo.class);
        List<String> rows = drawn(bars);
        assertTrue(rows.toString(), rows.contains("城关镇") && rows.contains("河口镇"));

        // another statistic of the same children
        Host.tap(cw, "贫困人口");
        assertEquals("贫困人口", label.getText().toString());
        org.json.JSONArray children = post(chart, "/mobile/poverty/childstatus",
                new JSONObject().put("code", "152501")).getJSONArray("cpstatus");
        int people = 0;
        for (int i = 0; i < children.length(); i++) {
            people += children.getJSONObject(i).getInt("ppeople");
        }
        assertEquals(String.valueOf(people), value.getText().toString());

        // back to households; the first (largest) bar opens that town's own chart
        Host.tap(cw, "贫困户");
        BarChartViewHo again = first(cw, BarChartViewHo.class);
        String top = cg.getInt("pfamily") >= hk.getInt("pfamily") ? "城关镇" : "河口镇";
        String topCode = top.equals("城关镇") ? "152501100" : "152501200";
        shadowOf(Host.app()).clearNextStartedActivities();
        touch(again, 20, 5);
        Intent down = shadowOf(Host.app()).getNextStartedActivity();
        assertNotNull("a town bar opens its chart", down);
        assertEquals(PovertyBarChartActivity.class.getName(), down.getComponent().getClassName());
        assertEquals(topCode, down.getStringExtra("code"));
        assertEquals(1, down.getIntExtra("statisticstype", -1));
        Activity townChart = host.start(down);
        View tw = townChart.getWindow().getDecorView();
        TextView townValue = townChart.findViewById(R.id.poorvalue_text);
        JSONObject townStatus = serverStatus(townChart, topCode, 0);
        assertTrue(Host.describe(townChart), host.until(() ->
                String.valueOf(townStatus.optInt("pfamily")).equals(townValue.getText().toString()), 10000));
        assertNotNull(Host.find(tw, top));
        // below the top level there is no village-count button
        assertNull(Host.find(tw, "贫困村"));
        // a village bar has nothing below it
        shadowOf(Host.app()).clearNextStartedActivities();
        touch(first(tw, BarChartViewHo.class), 20, 5);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }
}
