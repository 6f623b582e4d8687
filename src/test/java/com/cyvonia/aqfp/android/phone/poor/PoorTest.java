package com.cyvonia.aqfp.android.phone.poor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucHouseholdFilesActivity;
import com.cyvonia.aqfp.android.phone.home.activity.HomeActivity;
import com.cyvonia.aqfp.android.phone.home.view.PieView;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.login.activity.BindActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.fragment.DoubleHelpFragment;
import com.cyvonia.aqfp.android.phone.poor.activity.FamilyMemDetailActivity;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorActivity;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.aqfp.android.phone.poor.fragment.BaseDataFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.CollectPhotoFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.CommonFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.FamilyChangeFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.FamilyMemFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.HelpLogFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.IncomeFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.LoanFragment;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** C1-C6: households from the e-archive tile: lists, detail tabs, edit, delete, family changes, help logs. */
@RunWith(RobolectricTestRunner.class)
public class PoorTest {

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

    static TextView find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the text: the click goes to the nearest clickable view, as a finger's would. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" in " + Host.texts(root), v);
        while (!v.hasOnClickListeners() && !v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View window(Activity a) {
        return a.getWindow().getDecorView();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Binds a seed phone and waits for the main frame with its address book loaded; closes a home tip. */
    static FPActivity enter(Host host, String phone) {
        host.start(Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName()));
        assertTrue(host.until(() -> host.current() instanceof BindActivity, 10000));
        Activity a = host.current();
        ((EditText) a.findViewById(R.id.edt_phone)).setText(phone);
        a.findViewById(R.id.btn_getVerify).performClick();
        EditText code = a.findViewById(R.id.edt_verify);
        assertTrue(host.until(() -> code.getText().length() > 0, 10000));
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(host.until(() -> host.current() instanceof FPActivity, 15000));
        FPActivity fp = (FPActivity) host.current();
        assertTrue(host.until(() -> fp.findViewById(R.id.baffle_lay).getVisibility() == View.GONE, 20000));
        if (host.until(() -> dialog() != null, 1500)) {
            tap(dialog().getWindow().getDecorView(), "取消");
        }
        return fp;
    }

    /** The function grid's tile views as its adapter shows them. */
    static View tile(Activity a, String name) {
        GridView grid = a.findViewById(R.id.fuc_gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View t = grid.getAdapter().getView(i, null, grid);
            String n = ((TextView) t.findViewById(R.id.fuc_name)).getText().toString();
            if (n.equals(name)) {
                return t.findViewById(R.id.fuc_lay);
            }
            names.add(n);
        }
        throw new AssertionError("no tile " + name + " in " + names);
    }

    /** Start -> functions (the 4-tab frame) -> 电子档案 -> 帮扶对象. */
    static PoorActivity households(Host host, String phone) {
        FPActivity fp = enter(host, phone);
        if (find(fp.findViewById(R.id.bottom), "功能") != null && find(fp.findViewById(R.id.bottom), "首页") != null
                && ((ViewGroup) fp.findViewById(R.id.bottom)).getChildCount() == 4) {
            tap(fp.findViewById(R.id.bottom), "功能");
            host.until(() -> Host.shown(fp).findViewById(R.id.fuc_gridview) != null, 10000);
        }
        tile(Host.shown(fp), "电子档案").performClick();
        assertTrue(host.until(() -> host.current() instanceof FucHouseholdFilesActivity, 10000));
        tile(host.current(), "帮扶对象").performClick();
        assertTrue(host.until(() -> host.current() instanceof PoorActivity, 10000));
        PoorActivity p = (PoorActivity) host.current();
        assertTrue(host.until(() -> p.findViewById(R.id.wait_layout).getVisibility() == View.GONE, 10000));
        return p;
    }

    /** The rows' names as the list shows them. */
    static List<String> names(ListView list) {
        ListAdapter ad = list.getAdapter();
        List<String> l = new ArrayList<>();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            View row = ad.getView(i, null, list);
            TextView name = row == null ? null : row.findViewById(R.id.poor_name);
            if (name != null) {
                l.add(name.getText().toString());
            }
        }
        return l;
    }

    /** The list's row views (header and footer left out). */
    static List<View> rows(ListView list) {
        List<View> l = new ArrayList<>();
        ListAdapter ad = list.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            View row = ad.getView(i, null, list);
            if (row != null && row.findViewById(R.id.poor_name) != null) {
                l.add(row);
            }
        }
        return l;
    }

    /** The list's footer hint ("查看更多") when it shows. */
    static TextView footer(ListView list) {
        ListAdapter ad = list.getAdapter();
        return ad == null || ad.getCount() == 0 ? null : find(ad.getView(ad.getCount() - 1, null, list), "查看更多");
    }

    static void key(View v, int keyCode) {
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject household(String poorcode, String name, String code) throws Exception {
        return new JSONObject().put("poorcode", poorcode).put("name", name).put("code", code).put("familynumber", 3)
                .put("state", 0).put("cause", "缺资金").put("recognitionyear", 2024).put("removepooryear", 0)
                .put("reachstandard", false).put("address", "柳湾村").put("fileid", "");
    }

    /** Households the server holds in a division and below. */
    static int householdsIn(String code) {
        int n = 0;
        for (JSONObject h : State.items(server.state().list("households"))) {
            n += server.state().subtree(code).contains(h.optString("code")) ? 1 : 0;
        }
        return n;
    }

    static boolean idle(Host host, Activity a) {
        return host.until(() -> a.findViewById(R.id.wait_layout).getVisibility() == View.GONE, 10000);
    }

    // ---- C1

    @Test
    public void listPagesTwentyRowsAtATimeAndSearchesByName() throws Exception {
        synchronized (server.state()) {
            for (int i = 1; i <= 20; i++) {
                server.state().list("households").put(household(String.format("T%04d", i), String.format("测试户%02d", i), "152501200001"));
            }
        }
        Host host = new Host(server);
        PoorActivity p = households(host, "13900000001");
        ListView list = p.findViewById(R.id.poor);
        assertEquals("帮扶对象", ((TextView) p.findViewById(R.id.title)).getText().toString());
        assertEquals(20, rows(list).size());
        View first = rows(list).get(0);
        assertEquals("孙长福", text(first, R.id.poor_name));
        assertEquals("未脱贫", text(first, R.id.poor_state));
        assertEquals("家庭人口：4人", text(first, R.id.poor_family));
        assertEquals("致贫原因：因病", text(first, R.id.poor_cause));
        assertEquals("住址：西岭村三组", text(first, R.id.poor_address));
        assertEquals("2", text(first, R.id.poor_help_count));

        // the footer loads the next page, appended
        footer(list).performClick();
        assertTrue(idle(host, p));
        assertTrue(host.until(() -> rows(list).size() == householdsIn("152501"), 10000));
        assertNull(footer(list));

        // a search by name, sent with Enter; clearing the box brings the whole list back
        EditText search = p.findViewById(R.id.search);
        search.setText("周");
        key(search, KeyEvent.KEYCODE_ENTER);
        assertTrue(host.until(() -> names(list).equals(Arrays.asList("周玉兰")), 10000));
        p.findViewById(R.id.search_clear).performClick();
        assertTrue(host.until(() -> rows(list).size() == 20, 10000));
    }

    @Test
    public void myHouseholdsComeAllAtOnceWithoutSearch() {
        Host host = new Host(server);
        PoorActivity all = households(host, "13900000002");
        // a helper (not only a helper) gets the shortcut on the title bar
        tap(all.findViewById(R.id.navigation_layout), "我的帮扶对象");
        assertTrue(host.until(() -> host.current() != all && host.current() instanceof PoorActivity, 10000));
        PoorActivity mine = (PoorActivity) host.current();
        assertTrue(idle(host, mine));
        ListView list = mine.findViewById(R.id.poor);
        assertTrue(host.until(() -> names(list).equals(Arrays.asList("孙长福", "周玉兰")), 10000));
        assertEquals("我的帮扶对象", ((TextView) mine.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.search_lay).getVisibility());
        assertNull(footer(list));
    }

    @Test
    public void aVillagesReachedStandardListOpensFromTheHomePie() throws Exception {
        int year = java.time.LocalDate.now(java.time.ZoneId.of("GMT+8")).getYear();
        synchronized (server.state()) {
            server.state().find("households", "poorcode", "P0002").put("removepooryear", year);
        }
        Host host = new Host(server);
        FPActivity fp = enter(host, "13900000001");
        Activity home = Host.shown(fp);
        assertTrue(Host.describe(fp), home instanceof HomeActivity);
        home.findViewById(R.id.nav_tag).performClick();
        tap(home.findViewById(R.id.home_area), "城关镇");
        tap(home.findViewById(R.id.home_area), "西岭村");
        assertTrue(host.until(() -> pie(home, "达标待验收户数") != null, 10000));
        host.settle();
        pie(home, "达标待验收户数").performClick();
        assertTrue(host.until(() -> host.current() instanceof PoorActivity, 10000));
        PoorActivity p = (PoorActivity) host.current();
        assertTrue(idle(host, p));
        ListView list = p.findViewById(R.id.poor);
        assertTrue(host.until(() -> names(list).equals(Arrays.asList("周玉兰")), 10000));
        assertEquals("西岭村", ((TextView) p.findViewById(R.id.title)).getText().toString());
    }

    /** The shown pie with the label. */
    static PieView pie(Activity a, String label) {
        List<PieView> l = new ArrayList<>();
        collect(window(a), PieView.class, l);
        for (PieView v : l) {
            if (label.equals(v.getLabelStr()) && v.isShown() && v.hasOnClickListeners()) {
                return v;
            }
        }
        return null;
    }

    static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
    }

    // ---- C2

    /** Taps a household row in the list and waits for its detail with the tabs filled. */
    static PoorDetailFragmentActivity openDetail(Host host, PoorActivity p, String name) {
        ListView list = p.findViewById(R.id.poor);
        assertTrue(host.until(() -> names(list).contains(name), 10000));
        rows(list).get(names(list).indexOf(name)).performClick();
        assertTrue(host.until(() -> host.current() instanceof PoorDetailFragmentActivity, 10000));
        return loaded(host);
    }

    static PoorDetailFragmentActivity loaded(Host host) {
        PoorDetailFragmentActivity d = (PoorDetailFragmentActivity) host.current();
        assertTrue(host.until(() -> d.findViewById(R.id.leavelist_tabpageindicator).getVisibility() == View.VISIBLE
                && d.findViewById(R.id.leavelist_bafflte_layout).getVisibility() == View.GONE, 10000));
        return d;
    }

    /** Taps the detail's tab and returns the page's view once it shows. */
    static <F extends Fragment> F tab(Host host, PoorDetailFragmentActivity d, String title, Class<F> cls) {
        tap(d.findViewById(R.id.leavelist_tabpageindicator), title);
        assertTrue(host.until(() -> shownPage(d, cls) != null, 10000));
        host.until(() -> false, 300);
        return shownPage(d, cls);
    }

    static <F extends Fragment> F shownPage(PoorDetailFragmentActivity d, Class<F> cls) {
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getUserVisibleHint() && f.getView() != null) {
                return cls.cast(f);
            }
        }
        return null;
    }

    static String texts(Fragment f) {
        return Host.texts(f.getView()).toString();
    }

    @Test
    public void detailTabsShowWhatTheServerHolds() {
        Host host = new Host(server);
        PoorDetailFragmentActivity d = openDetail(host, households(host, "13900000001"), "孙长福");
        assertEquals("帮扶对象详细信息", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("基本信息", "家庭成员", "收入情况", "生产生活条件", "照片采集", "结对帮扶", "帮扶日志", "贷款情况", "家庭人口变更"),
                Host.texts(d.findViewById(R.id.leavelist_tabpageindicator)));

        BaseDataFragment base = shownPage(d, BaseDataFragment.class);
        String b = texts(base);
        for (String t : new String[] {"孙长福", "未脱贫", "家庭人口：4人", "2", "否", "识别年度：2022", "主要致贫原因", "重大疾病",
                "13912345678", "西岭村三组", "劳动力人数", "2", "3,650.50", "识别日期", "2022年5月10日"}) {
            assertTrue(t + " in " + b, b.contains(t));
        }

        FamilyMemFragment members = tab(host, d, "家庭成员", FamilyMemFragment.class);
        String m = texts(members);
        for (String t : new String[] {"孙长福", "男", "户主", "王桂兰", "配偶", "孙小明", "孙小红", "之女"}) {
            assertTrue(t + " in " + m, m.contains(t));
        }
        tap(members.getView(), "王桂兰");
        assertTrue(host.until(() -> host.current() instanceof FamilyMemDetailActivity, 10000));
        Activity member = host.current();
        assertTrue(Host.texts(window(member)).containsAll(Arrays.asList("家庭成员", "姓名", "王桂兰", "身份证号", "152501196709220026", "配偶")));
        assertEquals(View.GONE, member.findViewById(R.id.submit_lay).getVisibility());
        member.finish();

        String income = texts(tab(host, d, "收入情况", IncomeFragment.class));
        for (String t : new String[] {"2024年", "2025年", "工资性收入", "生产经营性收入", "转移性收入"}) {
            assertTrue(t + " in " + income, income.contains(t));
        }
        String live = texts(tab(host, d, "生产生活条件", CommonFragment.class));
        for (String t : new String[] {"饮水安全", "是", "住房面积(平方米)", "86.5", "在校学生", "孙小明"}) {
            assertTrue(t + " in " + live, live.contains(t));
        }
        CollectPhotoFragment photos = tab(host, d, "照片采集", CollectPhotoFragment.class);
        assertEquals(1, ((GridView) photos.getView().findViewById(R.id.photo_poor)).getAdapter().getCount());
        assertEquals(1, ((GridView) photos.getView().findViewById(R.id.photo_house)).getAdapter().getCount());

        DoubleHelpFragment pairs = tab(host, d, "结对帮扶", DoubleHelpFragment.class);
        assertTrue(host.until(() -> texts(pairs).contains("李秀梅"), 10000));
        for (String t : new String[] {"2023年3月1日", "至今", "帮扶人", "李秀梅", "驻村工作一队", "2022年1月1日", "2023年2月28日", "陈明"}) {
            assertTrue(t + " in " + texts(pairs), texts(pairs).contains(t));
        }
        HelpLogFragment logs = tab(host, d, "帮扶日志", HelpLogFragment.class);
        assertTrue(host.until(() -> texts(logs).contains("指导孙长福家种植马铃薯，落实良种补贴。"), 10000));
        assertTrue(texts(logs).contains("入户走访孙长福家，了解看病和收入情况，宣讲大病医疗救助政策。"));
        String loans = texts(tab(host, d, "贷款情况", LoanFragment.class));
        for (String t : new String[] {"孙长福", "借款金额(元)", "50000", "2026-04-01"}) {
            assertTrue(t + " in " + loans, loans.contains(t));
        }
        String changes = texts(tab(host, d, "家庭人口变更", FamilyChangeFragment.class));
        for (String t : new String[] {"孙小红", "变更类型：人口增加", "变更原因：出生", "与户主关系：之女"}) {
            assertTrue(t + " in " + changes, changes.contains(t));
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
