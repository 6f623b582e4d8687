package com.cyvonia.aqfp.android.phone.helpcost;

import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.await;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.rowTexts;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.tap;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.cyvonia.aqfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.Steps;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpMeasureDetailActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpMeasureListActivity;
import com.cyvonia.aqfp.android.phone.home.view.tableview.BarChartViewHo;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.tenmeasure.activity.TenMeasureActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

/** Help-cost overview (area, year), its family list and a member's measures; the ten measures. */
@RunWith(RobolectricTestRunner.class)
public class CostJobsTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The chart's bars, top down, by name (the chart draws them; names are its data). */
    @SuppressWarnings("unchecked")
    static List<String> bars(Activity a) throws Exception {
        BarChartViewHo chart = chart(a);
        Field f = BarChartViewHo.class.getDeclaredField("datas");
        f.setAccessible(true);
        List<String> l = new ArrayList<>();
        for (HashMap<String, Object> d : (List<HashMap<String, Object>>) f.get(chart)) {
            l.add((String) d.get("title"));
        }
        return l;
    }

    static BarChartViewHo chart(Activity a) {
        return Host.first(a.findViewById(R.id.tabl_layout), BarChartViewHo.class);
    }

    /** A finger's tap on the middle of a bar (the chart finds the bar by the height of the touch). */
    static void tapBar(Activity a, String name) throws Exception {
        BarChartViewHo chart = chart(a);
        Field f = BarChartViewHo.class.getDeclaredField("yunit");
        f.setAccessible(true);
        int y = (int) ((bars(a).indexOf(name) + 0.5) * f.getInt(chart));
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 50, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The family list, once the first page has come in. */
    static ListView familyList(Activity a) {
        return Host.first(a.findViewById(R.id.tabl_layout), ListView.class);
    }

    static HelpCostPandectActivity overview(Host host) {
        HelpCostPandectActivity a = Steps.archive(host, "帮扶成本总览", HelpCostPandectActivity.class);
        assertTrue(host.until(() -> chart(a) != null || a.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE, 10000));
        return a;
    }

    /** Picks a division in the area pop-up (a path of names) and confirms. */
    static void pickArea(HelpCostPandectActivity a, String... path) {
        a.findViewById(R.id.areaview_layout).performClick();
        PopupWindow pop = shadowOf(Host.app()).getLatestPopupWindow();
        assertNotNull(pop);
        for (String name : path) {
            tap(pop.getContentView(), name);
        }
        tap(pop.getContentView(), "确定");
    }

    @Test
    public void overviewDrillsDownToAFamilysMeasures() throws Exception {
        Host host = new Host(server);
        HelpCostPandectActivity county = overview(host);
        assertEquals("帮扶成本总览", text(county, R.id.title));
        assertEquals(LocalDate.now().getYear() + "年", text(county, R.id.navigation_right_text));
        assertEquals("清水县", text(county, R.id.areaviewshow_flag_btn));
        // this year's measures of the county: 50,000 + 20,000 + 3,000 + 800 + 1,200 + 6,000 + 4,800 + 1,500
        assertEquals("8.73 万元", text(county, R.id.poorvalue_text));
        assertEquals(List.of("金融扶贫", "易地搬迁扶贫", "产业扶贫", "兜底保障", "教育扶贫"), bars(county));

        pickArea(county, "城关镇", "西岭村");
        assertTrue(host.until(() -> "6.01 万元".equals(text(county, R.id.poorvalue_text)), 10000));
        assertEquals("西岭村", text(county, R.id.areaviewshow_contry_btn));
        assertEquals(List.of("金融扶贫", "兜底保障", "产业扶贫", "教育扶贫"), bars(county));

        tapBar(county, "产业扶贫");
        assertTrue(host.until(() -> host.current() != county, 10000));
        HelpCostPandectActivity items = await(host, HelpCostPandectActivity.class);
        assertTrue(host.until(() -> chart(items) != null, 10000));
        assertEquals(List.of("种植业"), bars(items));
        assertEquals("产业扶贫", text(items, R.id.poorlabel_text));

        tapBar(items, "种植业");
        assertTrue(host.until(() -> host.current() != items, 10000));
        HelpCostPandectActivity families = await(host, HelpCostPandectActivity.class);
        assertEquals("种植业", text(families, R.id.title));
        assertEquals("城关镇-西岭村", text(families, R.id.poorlabel_text));
        assertTrue(host.until(() -> familyList(families) != null && rowTexts(familyList(families)).contains("3,800.00元"), 10000));
        ListView list = familyList(families);
        assertEquals("3800 元", text(families, R.id.poorvalue_text));

        // the family opens on a tap; the head's row holds both of his 种植业 measures
        View family = Steps.row(list, "孙长福");
        tap(family, "孙长福");
        View members = family.findViewById(R.id.familylist_lay);
        assertEquals(View.VISIBLE, members.getVisibility());
        assertEquals(List.of("孙长福", "户主", "3,800.00元"), Host.texts(members));
        tap(members, "户主");
        HelpMeasureListActivity measures = await(host, HelpMeasureListActivity.class);
        ListView rows = measures.findViewById(R.id.help_list);
        assertTrue(host.until(() -> rowTexts(rows).contains("800.00 元"), 10000));
        assertTrue(rowTexts(rows).contains("3,000.00 元"));
        assertTrue(rowTexts(rows).contains("3,800.00 元"));
    }

    @Test
    public void aMembersOnlyMeasureOpensItsDetail() throws Exception {
        Host host = new Host(server);
        HelpCostPandectActivity county = overview(host);
        pickArea(county, "城关镇", "西岭村");
        assertTrue(host.until(() -> "6.01 万元".equals(text(county, R.id.poorvalue_text)), 10000));
        tapBar(county, "教育扶贫");
        assertTrue(host.until(() -> host.current() != county, 10000));
        HelpCostPandectActivity families = await(host, HelpCostPandectActivity.class);
        assertTrue(host.until(() -> familyList(families) != null && rowTexts(familyList(families)).contains("1,500.00元"), 10000));
        ListView list = familyList(families);
        View family = Steps.row(list, "孙长福");
        tap(family, "孙长福");
        tap(family.findViewById(R.id.familylist_lay), "孙小明");
        HelpMeasureDetailActivity detail = await(host, HelpMeasureDetailActivity.class);
        assertEquals("孙小明", text(detail, R.id.help_name));
        assertEquals("教育扶贫", text(detail, R.id.help_measure));
        assertEquals("清水县教育局", text(detail, R.id.exeunit));
    }

    @Test
    public void leafItemsOpenFamiliesOnlyAtVillageLevel() throws Exception {
        Host host = new Host(server);
        HelpCostPandectActivity county = overview(host);
        tapBar(county, "教育扶贫");
        host.settle();
        assertTrue(host.current() == county);
        // an item with sub-items opens at any level
        tapBar(county, "产业扶贫");
        assertTrue(host.until(() -> host.current() != county, 10000));
        HelpCostPandectActivity items = await(host, HelpCostPandectActivity.class);
        assertTrue(host.until(() -> chart(items) != null, 10000));
        assertEquals(List.of("养殖业", "种植业"), bars(items));
    }

    @Test
    public void otherYearsAndEmptyVillages() throws Exception {
        Host host = new Host(server);
        HelpCostPandectActivity county = overview(host);
        // last year: only 高满仓's training (2,000)
        county.findViewById(R.id.navigation_right_layout).performClick();
        List<String> years = Host.texts(Host.dialog().getWindow().getDecorView());
        tapDialog(String.valueOf(LocalDate.now().getYear() - 1));
        tapDialog("确定");
        assertTrue(host.until(() -> "2000 元".equals(text(county, R.id.poorvalue_text)), 10000));
        assertEquals(List.of("就业创业扶贫"), bars(county));

        // this year 柳湾村 has no measures; the year dialog opened again lists each year once
        county.findViewById(R.id.navigation_right_layout).performClick();
        assertEquals(years, Host.texts(Host.dialog().getWindow().getDecorView()));
        tapDialog(String.valueOf(LocalDate.now().getYear()));
        tapDialog("确定");
        pickArea(county, "河口镇", "柳湾村");
        assertTrue(host.until(() -> county.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void tenMeasuresListEachFamilysSubsidies() throws Exception {
        Host host = new Host(server);
        TenMeasureActivity ten = Steps.archive(host, "十大措施", TenMeasureActivity.class);
        ListView list = ten.findViewById(R.id.listView);
        assertTrue(host.until(() -> rowTexts(list).contains("孙长福"), 10000));
        List<String> rows = rowTexts(list);
        // households with measures only, each with the sum of every year's
        assertTrue(rows.containsAll(List.of("孙长福", "55,300.00元", "周玉兰", "4,800.00元", "郑桂芝", "7,200.00元",
                "冯永刚", "20,000.00元", "高满仓", "2,000.00元")));
        assertFalse(rows.contains("吴德胜"));
        // the first family starts open
        View first = Steps.row(list, "孙长福");
        ListView subsidies = first.findViewById(R.id.group_list);
        assertEquals(View.VISIBLE, subsidies.getVisibility());
        assertTrue(rowTexts(subsidies).containsAll(List.of("清水县农商银行", "50,000.00元", "小额信贷",
                String.valueOf(LocalDate.now().getYear()))));

        View last = Steps.row(list, "高满仓");
        assertEquals(View.GONE, last.findViewById(R.id.group_list).getVisibility());
        tap(last, "高满仓");
        View opened = Steps.row(list, "高满仓");
        ListView his = opened.findViewById(R.id.group_list);
        assertEquals(View.VISIBLE, his.getVisibility());
        assertEquals(List.of("清水县人社局", "2,000.00元", "就业创业扶贫", String.valueOf(LocalDate.now().getYear() - 1)),
                rowTexts(his));
    }
}
