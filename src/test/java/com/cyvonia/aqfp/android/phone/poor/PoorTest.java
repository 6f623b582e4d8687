package com.cyvonia.aqfp.android.phone.poor;

import static com.cyvonia.aqfp.android.phone.host.Host.dialog;
import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static com.cyvonia.aqfp.android.phone.host.Host.find;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.division.Steps;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucHouseholdFilesActivity;
import com.cyvonia.aqfp.android.phone.home.activity.HomeActivity;
import com.cyvonia.aqfp.android.phone.home.view.PieView;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.helplog.activity.HelpLogDetailActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.fragment.DoubleHelpFragment;
import com.cyvonia.aqfp.android.phone.poor.activity.FamilyMemDetailActivity;
import com.cyvonia.aqfp.android.phone.poor.activity.ItemDetailActivity;
import com.cyvonia.aqfp.android.phone.poor.activity.ModifyFamilyChangeActivity;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** Households from the e-archive tile: lists, detail tabs, edit, delete, family changes, help logs. */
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
        FPActivity fp = Steps.enter(host, phone, 1500);
        if (((ViewGroup) fp.findViewById(R.id.bottom)).getChildCount() == 4) { // else the grid is the first tab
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

    // ---- lists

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
        assertEquals("致贫原因：" + server.state().find("households", "poorcode", "P0001").optString("cause"), text(first, R.id.poor_cause));
        assertEquals("住址：西岭村三组", text(first, R.id.poor_address));
        assertEquals("1", text(first, R.id.poor_help_count));

        // the footer loads the next page, appended
        footer(list).performClick();
        assertTrue(idle(host, p));
        assertTrue(host.until(() -> rows(list).size() == householdsIn("152501"), 10000));
        assertNull(footer(list));

        // a search by name, sent with Enter; clearing the box brings the whole list back
        EditText search = p.findViewById(R.id.search);
        search.requestFocus();
        RelativeLayout.LayoutParams icon = (RelativeLayout.LayoutParams) p.findViewById(R.id.search_icon).getLayoutParams();
        assertTrue("the icon moves to the left edge", icon.getRule(RelativeLayout.ALIGN_PARENT_LEFT) != 0);
        assertEquals(R.id.search_icon, ((RelativeLayout.LayoutParams) search.getLayoutParams()).getRule(RelativeLayout.RIGHT_OF));
        search.setText("周");
        key(search, KeyEvent.KEYCODE_ENTER);
        assertTrue(host.until(() -> names(list).equals(Arrays.asList("周玉兰")), 10000));
        assertEquals("after the search the box is left: the icon sits left of it again", R.id.search,
                ((RelativeLayout.LayoutParams) p.findViewById(R.id.search_icon).getLayoutParams()).getRule(RelativeLayout.LEFT_OF));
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
        FPActivity fp = Steps.enter(host, "13900000001", 1500);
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

    // ---- detail tabs

    /** Taps a household row in the list and waits for its detail with the tabs filled. */
    static PoorDetailFragmentActivity openDetail(Host host, PoorActivity p, String name) {
        ListView list = p.findViewById(R.id.poor);
        assertTrue(host.until(() -> names(list).contains(name), 10000));
        rows(list).get(names(list).indexOf(name)).performClick();
        assertTrue(host.until(() -> host.current() instanceof PoorDetailFragmentActivity && !host.current().isFinishing(), 10000));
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
        // (the edit test may have changed the cause, the labour count and the house photo: what the server holds now)
        String cause = stored("P0001", "0", "b_cause").optJSONArray("itemvalue").optJSONObject(0).optString("name");
        String labor = String.valueOf(stored("P0001", "0", "b_labor").optInt("itemvalue"));
        for (String t : new String[] {"孙长福", "未脱贫", "家庭人口：4人", "2", "否", "识别年度：2022", "主要致贫原因", cause,
                "13912345678", "西岭村三组", "劳动力人数", labor, "3,650.50", "识别日期", "2022年5月10日"}) {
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
        boolean house = !stored("P0001", "4", "").optString("housefileid").isEmpty();
        assertEquals(house, photos.getView().findViewById(R.id.photo_house).getVisibility() == View.VISIBLE);

        DoubleHelpFragment pairs = tab(host, d, "结对帮扶", DoubleHelpFragment.class);
        assertTrue(host.until(() -> texts(pairs).contains("李秀梅"), 10000));
        for (String t : new String[] {"2023年3月1日", "至今", "帮扶人", "李秀梅", "驻村工作一队", "2022年1月1日", "2023年2月28日", "陈明"}) {
            assertTrue(t + " in " + texts(pairs), texts(pairs).contains(t));
        }
        HelpLogFragment logs = tab(host, d, "帮扶日志", HelpLogFragment.class);
        assertTrue(host.until(() -> texts(logs).contains(WATCH), 10000));
        String loans = texts(tab(host, d, "贷款情况", LoanFragment.class));
        for (String t : new String[] {"孙长福", "借款金额(元)", "50000", "2026-04-01"}) {
            assertTrue(t + " in " + loans, loans.contains(t));
        }
        String changes = texts(tab(host, d, "家庭人口变更", FamilyChangeFragment.class));
        for (String t : new String[] {"孙小红", "变更类型：人口增加", "变更原因：出生", "与户主关系：之女"}) {
            assertTrue(t + " in " + changes, changes.contains(t));
        }
    }

    // ---- edit

    /** The base-data chooser once its options are in. */
    static Dialog chooser(Host host) {
        assertTrue(host.until(() -> dialog() != null && dialog().findViewById(R.id.listview) != null
                && !options(dialog()).isEmpty(), 10000));
        return dialog();
    }

    static List<String> options(Dialog d) {
        ListView lv = d.findViewById(R.id.listview);
        List<String> l = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (row != null && row.findViewById(R.id.img_select) != null) {
                l.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            }
        }
        return l;
    }

    static void choose(Dialog d, String option) {
        ListView lv = d.findViewById(R.id.listview);
        int at = options(d).indexOf(option);
        assertTrue(option + " in " + options(d), at >= 0);
        lv.getAdapter().getView(at + lv.getHeaderViewsCount(), null, lv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value field drawn beside an item's name. */
    static EditText field(View page, String itemName) {
        TextView label = find(page, itemName);
        assertNotNull(itemName + " in " + Host.texts(page), label);
        ViewGroup row = (ViewGroup) label.getParent();
        return (EditText) row.getChildAt(row.indexOfChild(label) + 1);
    }

    /** The start of an edit: the household's detail, then 编辑 (the read-only page hands over and closes). */
    static PoorDetailFragmentActivity edit(Host host, PoorDetailFragmentActivity view) {
        tap(view.findViewById(R.id.leavelist_title_layout), "编辑");
        assertTrue(host.until(() -> host.current() != view && host.current() instanceof PoorDetailFragmentActivity, 10000));
        assertTrue(view.isFinishing());
        return loaded(host);
    }

    static JSONObject stored(String poorcode, String indicatorId, String itemId) {
        JSONObject rec = server.state().find("poorvalues", "poorcode", poorcode);
        JSONArray values = rec.optJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            JSONObject v = values.optJSONObject(i);
            if (v.optString("indicatorid").equals(indicatorId)) {
                JSONArray items = v.optJSONArray("indicatorvalue");
                for (int j = 0; items != null && j < items.length(); j++) {
                    if (items.optJSONObject(j).optString("itemid").equals(itemId)) {
                        return items.optJSONObject(j);
                    }
                }
                return v;
            }
        }
        return null;
    }

    @Test
    public void editChooseAddARowDropAPhotoAndSubmit() throws Exception {
        Host host = new Host(server);
        PoorActivity list = households(host, "13900000001");
        PoorDetailFragmentActivity view = openDetail(host, list, "孙长福");
        PoorDetailFragmentActivity edit = edit(host, view);
        assertTrue((edit.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertEquals(Arrays.asList("基本信息", "生产生活条件", "照片采集", "家庭人口变更"),
                Host.texts(edit.findViewById(R.id.leavelist_tabpageindicator)));

        // a tree of causes: drill into 因病, pick 慢性病
        View base = shownPage(edit, BaseDataFragment.class).getView();
        tap(base, "主要致贫原因");
        Dialog causes = chooser(host);
        assertEquals(Arrays.asList("因病", "因残", "因学", "缺劳力", "缺资金", "缺技术"), options(causes));
        choose(causes, "因病");
        assertEquals(Arrays.asList("重大疾病", "慢性病"), options(causes));
        assertTrue(Host.texts(causes.findViewById(R.id.sel_basedata)).contains("因病"));
        choose(causes, "慢性病");
        assertTrue(host.until(() -> dialog() == null, 5000));
        assertEquals("慢性病", field(base, "主要致贫原因").getText().toString());
        field(base, "劳动力人数").setText("3");

        // a row of the students group, added on its own page
        View live = tab(host, edit, "生产生活条件", CommonFragment.class).getView();
        tap(live, "添加在校学生");
        assertTrue(host.until(() -> host.current() instanceof ItemDetailActivity, 10000));
        Activity row = host.current();
        tap(row.findViewById(R.id.items_lay), "学生");
        Dialog members = chooser(host);
        assertEquals(Arrays.asList("孙长福", "王桂兰", "孙小明", "孙小红"), options(members));
        choose(members, "孙小红");
        field(row.findViewById(R.id.items_lay), "就读学校").setText("西岭村小学");
        tap(row.findViewById(R.id.submit_lay), "完成");
        assertTrue(row.isFinishing());
        assertTrue(host.until(() -> find(live, "孙小红") != null, 5000));

        // the present row (孙小明) opens on its own page too; its school is changed and kept
        tap(live, "孙小明");
        assertTrue(host.until(() -> host.current() != row && host.current() instanceof ItemDetailActivity, 10000));
        Activity present = host.current();
        field(present.findViewById(R.id.items_lay), "就读学校").setText("城关镇中学");
        tap(present.findViewById(R.id.submit_lay), "完成");
        assertTrue(ShadowToast.getTextOfLatestToast(), present.isFinishing());

        // the house photo is dropped in the picture browser
        View photos = tab(host, edit, "照片采集", CollectPhotoFragment.class).getView();
        GridView house = photos.findViewById(R.id.photo_house);
        shadowOf(Host.app()).clearNextStartedActivities();
        house.performItemClick(house.getAdapter().getView(0, null, house), 0, 0);
        Intent browse = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(6, browse.getIntExtra("function", 0));
        assertTrue(browse.getBooleanExtra("is_self_can_del", false));
        shadowOf(edit).receiveResult(browse, Activity.RESULT_OK,
                new Intent().putExtra("function", 6).putExtra("image_urls", new ArrayList<FileBean>()));

        tap(edit.findViewById(R.id.leavelist_title_layout), "提交");
        assertTrue(host.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(edit.isFinishing());
        JSONObject h = server.state().find("households", "poorcode", "P0001");
        assertEquals("慢性病", h.optString("cause"));
        assertEquals(3, stored("P0001", "0", "b_labor").optInt("itemvalue"));
        JSONArray students = stored("P0001", "3", "l_students").optJSONArray("itemdetail");
        assertEquals(2, students.length());
        assertEquals("城关镇中学", students.optJSONArray(0).optJSONObject(1).optString("itemvalue")); // 孙小明's row
        assertEquals("", stored("P0001", "4", "").optString("housefileid"));
        assertTrue(stored("P0001", "4", "").optString("poorfileid").length() > 0);

        // the edit page's result is forwarded to the list's request (102), which loads again
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(list).callOnActivityResult(PoorActivity.MODIFY_POOR, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        ListView rows = list.findViewById(R.id.poor);
        assertTrue(host.until(() -> "致贫原因：慢性病".equals(text(rows(rows).get(0), R.id.poor_cause)), 10000));
        // opened again, 孙小明's row opens on his own school, not on the last row's
        tap(tab(host, openDetail(host, list, "孙长福"), "生产生活条件", CommonFragment.class).getView(), "孙小明");
        assertTrue(host.until(() -> host.current() != present && host.current() instanceof ItemDetailActivity, 10000));
        assertEquals("城关镇中学", field(host.current().findViewById(R.id.items_lay), "就读学校").getText().toString());
    }

    /** A picture the album hands back: a plain PNG file on the phone. */
    static FileBean albumPicture(String name, int rgb) throws Exception {
        File f = new File(FileUtils.getPicPath(name));
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(rgb);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileBean bean = new FileBean();
        bean.setPath(f.getPath());
        bean.setId(name);
        return bean;
    }

    @Test
    public void aNewPhotoIsUploadedBeforeTheSubmitCarriesItsId() throws Exception {
        Host host = new Host(server);
        PoorDetailFragmentActivity edit = edit(host, openDetail(host, households(host, "13900000001"), "孙长福"));
        View photos = tab(host, edit, "照片采集", CollectPhotoFragment.class).getView();
        GridView grid = photos.findViewById(R.id.photo_poor);
        String before = stored("P0001", "4", "").optString("poorfileid");

        // the present photo is dropped in the browser; the grid then offers the add tile
        shadowOf(Host.app()).clearNextStartedActivities();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent browse = shadowOf(Host.app()).getNextStartedActivity();
        shadowOf(edit).receiveResult(browse, Activity.RESULT_OK,
                new Intent().putExtra("function", 5).putExtra("image_urls", new ArrayList<FileBean>()));
        assertEquals(View.GONE, grid.getVisibility());
        tap(photos.findViewById(R.id.photo_poor_lay), "添加照片");
        tap(dialog().getWindow().getDecorView(), "从相册选择");
        Intent album = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(1, album.getIntExtra(PhotoActivity.MAX_NUM, 0));
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra(PhotoActivity.PATHS,
                new ArrayList<>(Arrays.asList(albumPicture("poor_new.png", 0xFF2E7D32)))));
        assertTrue(host.until(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 1
                && ((FileBean) grid.getAdapter().getItem(0)).getPath().contains("/"), 10000));

        addChange(host, edit, "孙小军");

        // 提交 sends the photo first; the replace follows once, with the id the upload got
        tap(edit.findViewById(R.id.leavelist_title_layout), "提交");
        assertTrue(host.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        host.settle();
        JSONArray changes = server.state().find("poorvalues", "poorcode", "P0001").optJSONArray("familychange");
        assertEquals(1, State.items(changes).stream().filter(c -> c.optString("name").equals("孙小军")).count());
        String after = stored("P0001", "4", "").optString("poorfileid");
        assertFalse(after.isEmpty() || after.equals(before));
        assertEquals(5, server.state().file(after).optInt("type"));
        assertNotNull(server.state().content(after));
    }

    // ---- delete

    @Test
    public void deleteAHouseholdFromItsDetail() {
        Host host = new Host(server);
        PoorActivity list = households(host, "13900000001");
        PoorDetailFragmentActivity d = openDetail(host, list, "高满仓");
        View base = shownPage(d, BaseDataFragment.class).getView();
        tap(base, "删除");
        tap(dialog().getWindow().getDecorView(), "确定");
        assertTrue(host.until(d::isFinishing, 10000));
        assertNull(server.state().find("households", "poorcode", "P0007"));
        assertTrue(shadowOf(d).getResultIntent().getBooleanExtra(PoorDetailFragmentActivity.SET_RESULT_POOR_DELETED, false));
        shadowOf(list).callOnActivityResult(PoorActivity.MODIFY_POOR, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        ListView rows = list.findViewById(R.id.poor);
        assertTrue(host.until(() -> !names(rows).contains("高满仓") && names(rows).contains("孙长福"), 10000));
    }

    @Test
    public void noDeleteWithoutTheServersFlag() {
        // 李秀梅 is no county officer: the server gives no delete flag, and the page has no button
        Host host = new Host(server);
        PoorDetailFragmentActivity d = openDetail(host, households(host, "13900000002"), "周玉兰");
        assertNotNull(find(shownPage(d, BaseDataFragment.class).getView(), "主要致贫原因"));
        assertNull(find(shownPage(d, BaseDataFragment.class).getView(), "删除"));
    }

    @Test
    public void aRefusedDeleteIsShownAndThePageStays() throws Exception {
        // 王建国 opens 冯永刚, who is gone from the server before the delete is confirmed
        Host host = new Host(server);
        PoorDetailFragmentActivity d = openDetail(host, households(host, "13900000001"), "冯永刚");
        whileGone("P0005", () -> {
            tap(shownPage(d, BaseDataFragment.class).getView(), "删除");
            tap(dialog().getWindow().getDecorView(), "确定");
            assertTrue(host.until(() -> "帮扶对象不存在或已被删除".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertFalse(d.isFinishing());
        });
    }

    // ---- family changes

    /** Opens 孙长福's edit page on its family-change tab. */
    static PoorDetailFragmentActivity familyChanges(Host host, PoorActivity list) {
        PoorDetailFragmentActivity edit = edit(host, openDetail(host, list, "孙长福"));
        tab(host, edit, "家庭人口变更", FamilyChangeFragment.class);
        return edit;
    }

    /** Picks an option of a row of the change page through its chooser. */
    static void pick(Host host, Activity page, int rowId, String option) {
        page.findViewById(rowId).performClick();
        Dialog d = chooser(host);
        choose(d, option);
        assertTrue(host.until(() -> dialog() == null, 5000));
    }

    /** Submits the change page and hands its result back to the edit page, as the system would. */
    static void save(Host host, PoorDetailFragmentActivity edit, Activity page, int button) {
        page.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (dialog() != null) {
            tap(dialog().getWindow().getDecorView(), "确定");
        }
        assertTrue(page.isFinishing());
        shadowOf(edit).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** Adds a change (之子, 人口增加, 婚入) on the edit page's change tab; returns the closed change page. */
    static Activity addChange(Host host, PoorDetailFragmentActivity edit, String name) {
        View page = tab(host, edit, "家庭人口变更", FamilyChangeFragment.class).getView();
        page.findViewById(R.id.btn_add).performClick();
        assertTrue(host.until(() -> host.current() instanceof ModifyFamilyChangeActivity, 10000));
        Activity add = host.current();
        assertEquals(View.GONE, add.findViewById(R.id.btn_delete).getVisibility());
        ((EditText) add.findViewById(R.id.edt_name)).setText(name);
        pick(host, add, R.id.relationshipLayout, "之子");
        pick(host, add, R.id.typeLayout, "人口增加");
        pick(host, add, R.id.reasonLayout, "婚入");
        save(host, edit, add, R.id.btn_submit);
        assertTrue(host.until(() -> Host.texts(page).contains(name), 5000));
        return add;
    }

    static JSONObject change(String poorcode, String name) {
        JSONArray a = server.state().find("poorvalues", "poorcode", poorcode).optJSONArray("familychange");
        for (int i = 0; i < a.length(); i++) {
            if (a.optJSONObject(i).optString("name").equals(name)) {
                return a.optJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void addModifyAndDeleteAFamilyChange() throws Exception {
        Host host = new Host(server);
        PoorActivity list = households(host, "13900000001");

        // add
        PoorDetailFragmentActivity edit = familyChanges(host, list);
        Activity add = addChange(host, edit, "周小军");
        tap(edit.findViewById(R.id.leavelist_title_layout), "提交");
        assertTrue(host.until(() -> change("P0001", "周小军") != null, 10000));
        JSONObject added = change("P0001", "周小军");
        assertEquals("之子", added.optString("relation"));
        assertEquals("婚入", added.optString("changereason"));

        // modify: the row opens the same page with the entry
        edit = familyChanges(host, list);
        View page2 = shownPage(edit, FamilyChangeFragment.class).getView();
        assertTrue(Host.texts(page2).contains("变更原因：婚入"));
        tap(page2, "周小军");
        assertTrue(host.until(() -> host.current() instanceof ModifyFamilyChangeActivity && host.current() != add, 10000));
        Activity modify = host.current();
        assertEquals("周小军", ((EditText) modify.findViewById(R.id.edt_name)).getText().toString());
        ((EditText) modify.findViewById(R.id.edt_remark)).setText("外出务工");
        save(host, edit, modify, R.id.btn_submit);
        tap(edit.findViewById(R.id.leavelist_title_layout), "提交");
        assertTrue(host.until(() -> "外出务工".equals(change("P0001", "周小军").optString("remark")), 10000));
        assertEquals(added.optString("id"), change("P0001", "周小军").optString("id"));

        // delete
        PoorDetailFragmentActivity last = familyChanges(host, list);
        View page3 = shownPage(last, FamilyChangeFragment.class).getView();
        tap(page3, "周小军");
        assertTrue(host.until(() -> host.current() instanceof ModifyFamilyChangeActivity && host.current() != modify, 10000));
        Activity del = host.current();
        save(host, last, del, R.id.btn_delete);
        assertTrue(host.until(() -> !Host.texts(page3).contains("周小军"), 5000));
        tap(last.findViewById(R.id.leavelist_title_layout), "提交");
        assertTrue(host.until(() -> change("P0001", "周小军") == null, 10000));
        assertNotNull(change("P0001", "孙小红"));
    }

    // ---- help logs

    /** The shown log card whose text is the content. */
    static View card(ListView logs, String content) {
        for (int i = 0; i < logs.getChildCount(); i++) {
            View c = logs.getChildAt(i);
            TextView t = c.findViewById(R.id.help_content);
            if (t != null && content.equals(t.getText().toString())) {
                return c;
            }
        }
        return null;
    }

    /** Whether the server holds a like or comment of the user on the log (content null: a like). */
    static boolean has(String logId, String userId, String content) {
        synchronized (server.state()) {
            for (JSONObject o : State.items(server.state().list(content == null ? "helploglikes" : "helplogcomments"))) {
                if (o.optString("logid").equals(logId) && o.optString("userid").equals(userId) && !o.optBoolean("deleted")
                        && (content == null || o.optString("content").equals(content))) {
                    return true;
                }
            }
            return false;
        }
    }

    static final String WATCH = "到孙长福家监测，确认一家人仍在西岭村居住。";

    @Test
    public void likeCommentAndTakeBackOnesCommentOnTheHouseholdsLogs() {
        Host host = new Host(server);
        PoorDetailFragmentActivity d = openDetail(host, households(host, "13900000001"), "孙长福");
        HelpLogFragment logs = tab(host, d, "帮扶日志", HelpLogFragment.class);
        ListView list = logs.getView().findViewById(R.id.listview);
        assertTrue(host.until(() -> card(list, WATCH) != null, 10000));
        assertEquals("帮扶对象：孙长福", ((TextView) card(list, WATCH).findViewById(R.id.poor_name)).getText().toString());

        card(list, WATCH).findViewById(R.id.zan_entry_lay).performClick();
        assertTrue(host.until(() -> has("L002", "u001", null), 10000));
        assertTrue(host.until(() -> ((TextView) card(list, WATCH).findViewById(R.id.zan_people)).getText().toString().contains("王建国"), 5000));

        card(list, WATCH).findViewById(R.id.commend_entry_lay).performClick();
        View box = logs.getView().findViewById(R.id.help_log_bottom);
        assertEquals(View.VISIBLE, box.getVisibility());
        ((EditText) box.findViewById(R.id.input_edt)).setText("跟进种植情况");
        box.findViewById(R.id.send_btn).performClick();
        assertTrue(host.until(() -> has("L002", "u001", "跟进种植情况"), 10000));
        assertTrue(host.until(() -> Host.texts(card(list, WATCH)).contains("王建国：跟进种植情况"), 5000));

        // one's own comment: a tap offers 删除
        ListView comments = card(list, WATCH).findViewById(R.id.comment_list);
        for (int i = 0; i < comments.getChildCount(); i++) {
            if (Host.texts(comments.getChildAt(i)).contains("王建国：跟进种植情况")) {
                comments.getChildAt(i).performClick();
            }
        }
        PopupWindow pop = shadowOf(Host.app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("删除", ((TextView) pop.getContentView().findViewById(R.id.pop_copy_body)).getText().toString());
        pop.getContentView().performClick();
        assertTrue(host.until(() -> !has("L002", "u001", "跟进种植情况"), 10000));
        assertTrue(host.until(() -> !Host.texts(card(list, WATCH)).contains("王建国：跟进种植情况"), 5000));
    }

    @Test
    public void backFromTheLogDetailRefreshesReachedStandard() throws Exception {
        synchronized (server.state()) {
            JSONArray comments = server.state().list("helplogcomments");
            for (int i = 1; i <= 7; i++) {
                comments.put(new JSONObject().put("commentid", "CX" + i).put("logid", "L002").put("userid", "u003")
                        .put("content", "第" + i + "条").put("replycommentid", "").put("time", 1746800000000L + i).put("read", true));
            }
        }
        Host host = new Host(server);
        PoorDetailFragmentActivity d = openDetail(host, households(host, "13900000001"), "孙长福");
        View base = shownPage(d, BaseDataFragment.class).getView();
        assertEquals("否", ((TextView) base.findViewById(R.id.standrad_result)).getText().toString());
        HelpLogFragment logs = tab(host, d, "帮扶日志", HelpLogFragment.class);
        ListView list = logs.getView().findViewById(R.id.listview);
        assertTrue(host.until(() -> card(list, WATCH) != null, 10000));

        // more than six comments: the last shown one offers 查看更多评论, which opens the log's detail
        shadowOf(Host.app()).clearNextStartedActivities();
        tap(card(list, WATCH).findViewById(R.id.comment_list), "查看更多评论");
        Intent detail = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(HelpLogDetailActivity.class.getName(), detail.getComponent().getClassName());

        // there the log is accepted, and the household has reached the standard
        synchronized (server.state()) {
            server.state().find("households", "poorcode", "P0001").put("reachstandard", true);
        }
        shadowOf(d).receiveResult(detail, Activity.RESULT_OK, new Intent());
        assertTrue(host.until(() -> "是".equals(((TextView) base.findViewById(R.id.standrad_result)).getText().toString()), 10000));
        synchronized (server.state()) {
            server.state().find("households", "poorcode", "P0001").put("reachstandard", false);
            JSONArray comments = server.state().list("helplogcomments");
            for (int i = comments.length() - 1; i >= 0; i--) {
                if (comments.getJSONObject(i).optString("commentid").startsWith("CX")) {
                    comments.remove(i);
                }
            }
        }
    }

    // ---- rules and error paths

    /** Takes a household off the server (as if deleted elsewhere) and gives it back after the action. */
    static void whileGone(String poorcode, Runnable action) throws Exception {
        JSONObject h;
        synchronized (server.state()) {
            h = server.state().find("households", "poorcode", poorcode);
            JSONArray hs = server.state().list("households");
            for (int i = hs.length() - 1; i >= 0; i--) {
                if (hs.getJSONObject(i) == h) {
                    hs.remove(i);
                }
            }
        }
        try {
            action.run();
        } finally {
            synchronized (server.state()) {
                server.state().list("households").put(h);
            }
        }
    }

    @Test
    public void editRefusesEmptyRequiredItemsAsksBeforeLeavingAndShowsTheServersRefusal() throws Exception {
        Host host = new Host(server);
        PoorDetailFragmentActivity edit = edit(host, openDetail(host, households(host, "13900000001"), "吴德胜"));
        tap(edit.findViewById(R.id.leavelist_title_layout), "提交");
        assertEquals("主要致贫原因不可为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.state().find("poorvalues", "poorcode", "P0003"));

        View base = shownPage(edit, BaseDataFragment.class).getView();
        tap(base, "主要致贫原因");
        choose(chooser(host), "缺劳力");
        tap(edit.findViewById(R.id.leavelist_title_layout), "提交");
        assertEquals("家庭住址不可为空", ShadowToast.getTextOfLatestToast());
        field(base, "家庭住址").setText("西岭村二组");

        // leaving with changes asks first; 取消 stays
        edit.findViewById(R.id.navigation_back_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.texts(dialog().getWindow().getDecorView()).contains("确定退出编辑吗？"));
        tap(dialog().getWindow().getDecorView(), "取消");
        assertFalse(edit.isFinishing());

        whileGone("P0003", () -> {
            tap(edit.findViewById(R.id.leavelist_title_layout), "提交");
            assertTrue(host.until(() -> "帮扶对象不存在或已被删除".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertFalse(edit.isFinishing());
        });
    }

    @Test
    public void aFamilyChangeNeedsNameRelationTypeAndAReasonOfThatType() {
        Host host = new Host(server);
        PoorDetailFragmentActivity edit = familyChanges(host, households(host, "13900000001"));
        shownPage(edit, FamilyChangeFragment.class).getView().findViewById(R.id.btn_add).performClick();
        assertTrue(host.until(() -> host.current() instanceof ModifyFamilyChangeActivity, 10000));
        Activity page = host.current();
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写变更人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.edt_name)).setText("孙大山");
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择与户主关系", ShadowToast.getTextOfLatestToast());
        pick(host, page, R.id.relationshipLayout, "其他");
        page.findViewById(R.id.reasonLayout).performClick();
        assertEquals("请先选择变更类型", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        // the reasons offered are those of the chosen type; another type clears the reason
        pick(host, page, R.id.typeLayout, "人口减少");
        page.findViewById(R.id.reasonLayout).performClick();
        Dialog reasons = chooser(host);
        assertEquals(Arrays.asList("死亡", "婚出", "分户"), options(reasons));
        choose(reasons, "分户");
        assertEquals("分户", ((TextView) page.findViewById(R.id.tv_reason)).getText().toString());
        pick(host, page, R.id.typeLayout, "人口增加");
        assertEquals("", ((TextView) page.findViewById(R.id.tv_reason)).getText().toString());
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择变更原因", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.reasonLayout).performClick();
        assertEquals(Arrays.asList("出生", "婚入"), options(chooser(host)));
    }

    @Test
    public void detailSkipsValuesWithoutDefinitionAndReportsAGoneHousehold() throws Exception {
        synchronized (server.state()) {
            server.state().list("poorvalues").put(new JSONObject().put("poorcode", "P0004")
                    .put("values", new JSONArray().put(new JSONObject().put("indicatorid", "9").put("indicatorvalue", new JSONArray()))));
        }
        Host host = new Host(server);
        PoorActivity list = households(host, "13900000001");
        PoorDetailFragmentActivity d = openDetail(host, list, "郑桂芝");
        assertTrue(Host.texts(shownPage(d, BaseDataFragment.class).getView()).contains("郑桂芝"));
        d.finish();

        whileGone("P0006", () -> {
            ListView rows = list.findViewById(R.id.poor);
            rows(rows).get(names(rows).indexOf("何淑珍")).performClick();
            assertTrue(host.until(() -> host.current() instanceof PoorDetailFragmentActivity && host.current() != d, 10000));
            assertTrue(host.until(() -> "帮扶对象不存在或已被删除".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertEquals(View.GONE, host.current().findViewById(R.id.leavelist_bafflte_layout).getVisibility());
        });
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
