package com.cyvonia.aqfp.android.phone.division;

import static com.cyvonia.aqfp.android.phone.host.Host.dialog;
import static com.cyvonia.aqfp.android.phone.host.Host.find;
import static com.cyvonia.aqfp.android.phone.division.Steps.row;
import static com.cyvonia.aqfp.android.phone.division.Steps.rows;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static com.cyvonia.aqfp.android.phone.division.Steps.text;
import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.aqfp.android.phone.division.activity.DivisionInfoActivity;
import com.cyvonia.aqfp.android.phone.division.detailinfo.activity.AddModifyDelProActivity;
import com.cyvonia.aqfp.android.phone.division.detailinfo.activity.CountryDetailInfoActivity;
import com.cyvonia.aqfp.android.phone.division.detailinfo.activity.TownDetailInfoActivity;
import com.cyvonia.aqfp.android.phone.division.view.AreaView;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucActivity;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * County/town overview, town detail, village detail with its base-info edit and
 * help-work list, village projects.
 */
@RunWith(RobolectricTestRunner.class)
public class DivisionScreensTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /** 13900000001 (all bits, the county) on the functions tab. */
    static FucActivity functions(Host host) {
        FPActivity fp = Steps.enter(host, "13900000001", 5000);
        return Steps.tab(host, fp, "功能", FucActivity.class);
    }

    /** The village page opened from its tile, switched to a village by the title's chooser. */
    static CountryDetailInfoActivity village(Host host, String name) {
        CountryDetailInfoActivity c = Steps.tile(host, functions(host), "嘎查村基本信息", CountryDetailInfoActivity.class);
        View w = window(c);
        // four villages may be viewed: the first is shown, the title offers the others
        assertTrue(text(w), host.until(() -> text(w).contains("东坡村") && text(w).contains("260"), 10000));
        c.findViewById(R.id.navigation_title_layout).performClick();
        assertNotNull(dialog());
        View d = dialog().getWindow().getDecorView();
        assertTrue(text(d), text(d).contains("请选择嘎查村"));
        tap(d, name);
        tap(d, "确定");
        assertTrue(text(w), host.until(() -> find(w, name) != null, 10000));
        host.settle();
        return c;
    }

    static String value(View w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    static JSONObject record(String code) {
        return server.state().find("divisioninfos", "code", code);
    }

    // ---- county/town overview, town detail

    @Test
    public void overviewFollowsTheAreaAndOpensTheTownWithItsFourTabs() throws Exception {
        Host host = new Host(server);
        DivisionInfoActivity info = Steps.tile(host, functions(host), "旗镇基本信息", DivisionInfoActivity.class);
        View w = window(info);
        // the county's figures, summed over its villages and households
        assertTrue(text(w), host.until(() -> text(w).contains("总人数：3030人"), 10000));
        assertTrue(text(w), text(w).contains("总户数：971户") && text(w).contains("贫困人口：21人")
                && text(w).contains("贫困户数：6户") && text(w).contains("已脱贫户数：1户"));
        // the planned take-off year the summary carries
        assertEquals("脱帽时间：2026年", value(w, R.id.leavepoor_year));
        assertEquals(View.VISIBLE, info.findViewById(R.id.leavepoor_year).getVisibility());

        // the area switch: a town
        AreaView area = info.findViewById(R.id.area_view);
        area.findViewById(R.id.nav_tag).performClick();
        tap(area, "河口镇");
        assertTrue(text(w), host.until(() -> text(w).contains("总人数：1570人"), 10000));
        assertEquals("河口镇", value(w, R.id.division_name));
        assertTrue(text(w), text(w).contains("贫困户数：3户") && text(w).contains("贫困人口：10人"));
        assertTrue(text(w), text(w).contains("已脱贫户数：无"));

        // the card opens the town's detail
        info.findViewById(R.id.main_view).performClick();
        assertTrue(host.until(() -> host.current() instanceof TownDetailInfoActivity, 10000));
        Activity town = host.current();
        View t = window(town);
        assertTrue(text(t), host.until(() -> "506".equals(value(t, R.id.total_family_count)), 10000));
        assertNotNull(find(t, "河口镇"));
        assertEquals("1570", value(t, R.id.total_people));
        assertEquals("3", value(t, R.id.poverty_family));
        assertEquals("1", value(t, R.id.poverty_country));
        assertEquals("9900元", value(t, R.id.aver_income));
        assertEquals("326000元", value(t, R.id.total_income));

        tap(t, "脱贫规划");
        assertEquals("1户", value(t, R.id.reduce_family));
        ListView actions = town.findViewById(R.id.action_list);
        assertEquals(Arrays.asList("发展生产脱贫一批", "22户"), rows(actions).get(0));

        tap(t, "驻村人员");
        ListView mates = town.findViewById(R.id.teammates);
        List<List<String>> m = rows(mates);
        assertEquals(m.toString(), 2, m.size());
        assertEquals(Arrays.asList("队员", "陈明", "驻村工作二队", "0天0宿"), m.get(0));
        assertEquals(Arrays.asList("队长", "刘芳", "驻村工作二队", "0天0宿"), m.get(1));

        tap(t, "下级区划");
        ListView children = town.findViewById(R.id.child_list);
        assertTrue(host.until(() -> children.getAdapter().getCount() == 2, 10000));
        View stone = row(children, "石桥村");
        assertTrue(Host.texts(stone).toString(), Host.texts(stone).contains("贫困户数：2户"));
        // a village row opens the village page for its code
        shadowOf(Host.app()).clearNextStartedActivities();
        stone.findViewById(R.id.main_view).performClick();
        Intent open = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(CountryDetailInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("152501200002", open.getStringExtra("code"));
    }

    // ---- village detail with its base-info edit and help-work list

    @Test
    public void villageTabsShowPlanHelpersAndItsHouseholds() throws Exception {
        Host host = new Host(server);
        CountryDetailInfoActivity c = village(host, "西岭村");
        View w = window(c);
        assertEquals("205", value(w, R.id.total_family_count));
        assertEquals("640", value(w, R.id.total_people));
        assertEquals("2026年", value(w, R.id.plan_takeoff));
        assertEquals("3", value(w, R.id.poverty_family));
        assertEquals("11", value(w, R.id.poverty_people));

        tap(w, "脱贫规划");
        assertEquals("2026年", value(w, R.id.plan_takeoff_year));
        assertEquals("2户", value(w, R.id.reduce_family));
        assertEquals("7人", value(w, R.id.reduce_people));

        tap(w, "双联对子");
        assertEquals(Arrays.asList(Arrays.asList("李秀梅", "驻村工作一队"), Arrays.asList("王建国", "清水县扶贫开发办公室")),
                rows((ForScrollListView) c.findViewById(R.id.helps)));
        assertEquals(Arrays.asList(Arrays.asList("驻村工作一队", "县直单位"), Arrays.asList("清水县农牧局", "县直部门")),
                rows((ForScrollListView) c.findViewById(R.id.helpunits)));
        assertEquals(2, rows((ForScrollListView) c.findViewById(R.id.teammates)).size());

        // help work: the chosen village's households, searched on the server
        tap(w, "帮扶工作");
        ListView poor = c.findViewById(R.id.poor);
        assertTrue(host.until(() -> names(poor).size() == 3, 10000));
        assertEquals(Arrays.asList("孙长福", "周玉兰", "吴德胜"), names(poor));
        EditText search = c.findViewById(R.id.search);
        search.setText("吴");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(host.until(() -> names(poor).equals(Arrays.asList("吴德胜")), 10000));
        // a household opens its detail
        shadowOf(Host.app()).clearNextStartedActivities();
        row(poor, "吴德胜").performClick();
        Intent detail = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(PoorDetailFragmentActivity.class.getName(), detail.getComponent().getClassName());
        // clearing the search lists them all again
        search.setText("");
        assertTrue(host.until(() -> names(poor).size() == 3, 10000));
        // the keyboard's search action likewise
        search.setText("周");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(host.until(() -> names(poor).equals(Arrays.asList("周玉兰")), 10000));
        search.setText("");
        assertTrue(host.until(() -> names(poor).size() == 3, 10000));
    }

    /** The household names the help-work list shows (the XListView adds a header and a footer). */
    static List<String> names(ListView list) {
        List<String> out = new java.util.ArrayList<>();
        for (List<String> r : rows(list)) {
            if (!r.isEmpty() && r.size() > 3) {
                out.add(r.get(0));
            }
        }
        return out;
    }

    @Test
    public void baseInfoIsEditedAndSubmitted() throws Exception {
        Host host = new Host(server);
        CountryDetailInfoActivity c = village(host, "石桥村");
        View w = window(c);
        assertEquals("176", value(w, R.id.total_family_count));
        tap(w, "编辑");
        assertNotNull("the right button now submits", find(w, "提交"));
        // the figures counted from households are hidden while editing
        assertEquals(View.GONE, c.findViewById(R.id.rl_pfamily).getVisibility());
        EditText families = c.findViewById(R.id.total_family_count);
        assertTrue(families.isEnabled());
        families.setText("180");
        EditText income = c.findViewById(R.id.aver_income);
        assertEquals("6900.00", income.getText().toString());
        income.setText("7250.5");
        tap(w, "提交");
        assertTrue(host.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNotNull(find(w, "编辑"));
        assertEquals("7,250.50", income.getText().toString());
        assertFalse(families.isEnabled());
        JSONObject saved = record("152501200002");
        assertEquals(180, saved.getInt("families"));
        assertEquals(7250.5, saved.getDouble("averincome"), 0.001);
        assertEquals(560, server.state().division("152501200002").getInt("population"));
        saved.put("families", 176).put("averincome", 6900);
    }

    @Test
    public void refusedEditStaysInEditModeWithTheServersReason() throws Exception {
        Host host = new Host(server);
        CountryDetailInfoActivity c = village(host, "柳湾村");
        View w = window(c);
        tap(w, "编辑");
        ((EditText) c.findViewById(R.id.work_count)).setText("999");
        // meanwhile the user lost the right to edit villages (bit 9)
        JSONObject user = server.state().find("users", "userid", "u001");
        long bits = user.getLong("permission");
        user.put("permission", bits & ~(1L << 9));
        try {
            tap(w, "提交");
            assertTrue(host.until(() -> "没有修改该嘎查村的权限".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertNotNull("still submitting", find(w, "提交"));
            assertEquals(420, record("152501200001").getInt("workpeople"));
        } finally {
            user.put("permission", bits);
        }
    }

    // ---- village projects

    @Test
    public void projectsAreListedSearchedModifiedAndDeleted() throws Exception {
        Host host = new Host(server);
        CountryDetailInfoActivity c = village(host, "西岭村");
        View w = window(c);
        tap(w, "帮扶项目");
        TextView total = c.findViewById(R.id.tv_water_safe);
        assertEquals("256,000.50 元", total.getText().toString());
        ListView units = c.findViewById(R.id.pro).findViewById(R.id.poor);
        List<List<String>> projects = rows((ForScrollListView) row(units, "驻村工作一队").findViewById(R.id.group_list));
        assertEquals(2, projects.size());
        assertTrue(projects.toString(), projects.get(0).containsAll(Arrays.asList("肉牛养殖合作社", "120,000.00 元", "2024-03-01")));

        // the search is local, by name or pinyin
        EditText search = findSearch(c);
        search.setText("cundao");
        assertEquals("80,000.00 元", total.getText().toString());
        assertEquals(1, units.getAdapter().getCount());
        search.setText("");
        assertEquals("256,000.50 元", total.getText().toString());

        // modify: the row opens the editor, the result reloads the page
        View cattle = projectRow(c, "肉牛养殖合作社");
        shadowOf(Host.app()).clearNextStartedActivities();
        cattle.performClick();
        Intent edit = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(AddModifyDelProActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = host.start(edit);
        EditText amount = editor.findViewById(R.id.amount);
        amount.setText("150000");
        editor.findViewById(R.id.submit_btn).performClick();
        assertTrue(host.until(editor::isFinishing, 10000));
        assertEquals(150000, server.state().find("projects", "id", "pr001").getDouble("cost"), 0.001);
        shadowOf(c).receiveResult(edit, Activity.RESULT_OK, new Intent());
        assertTrue(host.until(() -> "286,000.50 元".equals(total.getText().toString()), 10000));

        // delete, after confirming
        View road = projectRow(c, "村道硬化");
        shadowOf(Host.app()).clearNextStartedActivities();
        road.performClick();
        Intent del = shadowOf(Host.app()).getNextStartedActivity();
        Activity deleter = host.start(del);
        tap(window(deleter), "删除");
        tap(dialog().getWindow().getDecorView(), "确定");
        assertTrue(host.until(deleter::isFinishing, 10000));
        assertNull(server.state().find("projects", "id", "pr003"));
        shadowOf(c).receiveResult(del, Activity.RESULT_OK, new Intent());
        assertTrue(host.until(() -> "206,000.50 元".equals(total.getText().toString()), 10000));
    }

    /**
     * A new project: the title's add button opens an empty form for the village with its help
     * units to choose from; it is not sent without a name and a unit.
     */
    @Test
    public void newProjectFormNeedsNameAndUnit() throws Exception {
        Host host = new Host(server);
        CountryDetailInfoActivity c = village(host, "西岭村");
        tap(window(c), "帮扶项目");
        View add = c.findViewById(R.id.navigation_right_create);
        assertEquals(View.VISIBLE, add.getVisibility());
        shadowOf(Host.app()).clearNextStartedActivities();
        add.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent open = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(AddModifyDelProActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("152501100002", open.getStringExtra("areaCode"));
        assertEquals(2, ((java.util.ArrayList<?>) open.getSerializableExtra("unitBasedata")).size());
        Activity form = host.start(open);
        View f = window(form);
        assertNotNull(find(f, "帮扶项目详细信息"));
        assertEquals(View.GONE, form.findViewById(R.id.del_btn).getVisibility());
        int before = server.state().list("projects").length();
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写帮扶项目", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.pro)).setText("庭院经济");
        ((EditText) form.findViewById(R.id.amount)).setText("3000");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择帮扶单位", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(before, server.state().list("projects").length());
    }

    static EditText findSearch(CountryDetailInfoActivity c) {
        View pro = c.findViewById(R.id.pro);
        return pro.findViewById(R.id.search);
    }

    /** A project's row inside its unit's group. */
    static View projectRow(CountryDetailInfoActivity c, String name) {
        ListView units = c.findViewById(R.id.pro).findViewById(R.id.poor);
        for (int i = 0; i < units.getAdapter().getCount(); i++) {
            ForScrollListView group = units.getAdapter().getView(i, null, units).findViewById(R.id.group_list);
            if (group.getAdapter() != null && rows(group).toString().contains(name)) {
                return row(group, name).findViewById(R.id.main_layout);
            }
        }
        throw new AssertionError("no project " + name);
    }
}
