package com.cyvonia.aqfp.android.phone.helpplan;

import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.await;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.back;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.rowTexts;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.tap;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.tapDialog;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.helpmeasure.Steps;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpTypeListActivity;
import com.cyvonia.aqfp.android.phone.helpplan.activity.AddOrEditPlanActivity;
import com.cyvonia.aqfp.android.phone.helpplan.activity.HelpPlanDetailActivity;
import com.cyvonia.aqfp.android.phone.helpplan.activity.HelpPlanListActivity;
import com.cyvonia.aqfp.android.phone.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.StandInServer;

/** Help plans: list, detail, add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    static ListView list(HelpPlanListActivity a) {
        return a.findViewById(R.id.helpplan_list);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static HelpPlanListActivity plans(Host host) {
        HelpPlanListActivity a = Steps.archive(host, "帮扶措施计划", HelpPlanListActivity.class);
        assertTrue(host.until(() -> rowTexts(list(a)).contains("孙长福"), 10000));
        return a;
    }

    /** The user helps 郑桂芝's household (a current pairing), so the plan editor offers it. */
    static void pairWithP0004() throws Exception {
        server.state().list("poorhelpers").put(new JSONObject().put("poorcode", "P0004").put("userid", "u001")
                .put("startdate", 1677600000000L).put("enddate", 0));
    }

    static JSONObject plan(String type) {
        JSONObject found = null;
        for (JSONObject p : standin.State.items(server.state().list("helpplans"))) {
            if (p.optString("type").equals(type)) {
                found = p;
            }
        }
        return found;
    }

    /** Picks a measure type in the type tree (a path of names) and hands it back to the editor. */
    static void pickType(Host host, AddOrEditPlanActivity edit, String... path) {
        tap(edit, text(edit, R.id.measure_name));
        HelpTypeListActivity types = await(host, HelpTypeListActivity.class);
        for (String name : path) {
            tapRow((ListView) types.findViewById(R.id.typelist), name);
        }
        back(types, edit);
    }

    @Test
    public void planIsAddedShownEditedAndDeleted() throws Exception {
        pairWithP0004();
        Host host = new Host(server);
        HelpPlanListActivity list = plans(host);
        assertEquals(String.valueOf(LocalDate.now().getYear()), text(list, R.id.selectyear));
        // 孙长福: 3,000 + 1,500 invested
        assertTrue(rowTexts(list(list)).contains("4,500.00元"));

        list.findViewById(R.id.right_create).performClick();
        AddOrEditPlanActivity add = await(host, AddOrEditPlanActivity.class);
        assertEquals("新建帮扶措施计划", text(add, R.id.tv_title));
        tap(add, "请选择帮扶对象");
        assertTrue(host.until(() -> Host.dialog() != null, 10000));
        tapDialog("郑桂芝");
        tapDialog("确定");
        assertEquals("郑桂芝", text(add, R.id.poor_name));
        pickType(host, add, "就业创业扶贫");
        assertEquals("人", text(add, R.id.measure_unit_tv));
        tap(add, "+");
        add.findViewById(R.id.is_mainmeasure).performClick();
        type(add, R.id.prodemand, "外出务工技能培训");
        type(add, R.id.cost, "2000");
        type(add, R.id.future_money, "3000");
        tap(add, "提交");
        assertTrue(host.until(add::isFinishing, 10000));
        JSONObject p = plan("3");
        assertEquals("P0004", p.getString("poorcode"));
        assertEquals(LocalDate.now().getYear(), p.getInt("year"));
        assertEquals(1, p.getInt("count"));
        assertEquals(2000, p.getDouble("fundfrom"), 0);
        assertEquals(3000, p.getDouble("increaseincome"), 0);
        assertTrue(p.getBoolean("mainmeasure"));
        assertEquals("外出务工技能培训", p.getString("prodemand"));

        back(add, list);
        // 郑桂芝: 6,000 + 2,000
        assertTrue(host.until(() -> rowTexts(list(list)).contains("8,000.00元"), 10000));
        tapRow(list(list), "就业创业扶贫");
        HelpPlanDetailActivity detail = await(host, HelpPlanDetailActivity.class);
        assertEquals("郑桂芝", text(detail, R.id.poor_name));
        assertEquals("外出务工技能培训", text(detail, R.id.prodemand));
        assertEquals("2,000.00", text(detail, R.id.invest));
        assertTrue(detail.findViewById(R.id.main_measure_tag).isSelected());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit).getVisibility());

        tap(detail, "编辑");
        AddOrEditPlanActivity edit = await(host, AddOrEditPlanActivity.class);
        assertEquals("编辑帮扶措施计划", text(edit, R.id.tv_title));
        assertEquals("2,000.00", text(edit, R.id.cost));
        type(edit, R.id.cost, "2500");
        tap(edit, "提交");
        assertTrue(host.until(edit::isFinishing, 10000));
        assertEquals(2500, p.getDouble("fundfrom"), 0);
        back(edit, detail);
        assertEquals("2,500.00", text(detail, R.id.invest));

        tap(detail, "编辑");
        AddOrEditPlanActivity again = await(host, AddOrEditPlanActivity.class);
        tap(again, "删除");
        tapDialog("确认");
        assertTrue(host.until(again::isFinishing, 10000));
        assertNull(server.state().find("helpplans", "id", p.getString("id")));
        back(again, detail);
        assertTrue(detail.isFinishing());
        back(detail, list);
        assertTrue(host.until(() -> !rowTexts(list(list)).contains("就业创业扶贫"), 10000));
    }

    @Test
    public void othersPlansCannotBeEdited() throws Exception {
        Host host = new Host(server);
        HelpPlanListActivity list = plans(host);
        tapRow(list(list), "养殖业");
        HelpPlanDetailActivity detail = await(host, HelpPlanDetailActivity.class);
        assertEquals("郑桂芝", text(detail, R.id.poor_name));
        assertEquals("养殖基础母牛2头", text(detail, R.id.prodemand));
        assertEquals("2", text(detail, R.id.count));
        assertEquals("头", text(detail, R.id.measure_unit_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void newPlanIsCheckedFieldByField() throws Exception {
        JSONArray helpers = server.state().list("poorhelpers");
        for (int i = helpers.length() - 1; i >= 0; i--) {
            if ("u001".equals(helpers.getJSONObject(i).optString("userid"))) {
                helpers.remove(i);
            }
        }
        Host host = new Host(server);
        HelpPlanListActivity list = plans(host);
        list.findViewById(R.id.right_create).performClick();
        AddOrEditPlanActivity add = await(host, AddOrEditPlanActivity.class);
        int before = server.state().list("helpplans").length();

        tap(add, "提交");
        assertEquals("请选择帮扶对象", ShadowToast.getTextOfLatestToast());
        // nobody is paired with this user yet: there is nothing to choose from
        tap(add, "请选择帮扶对象");
        assertTrue(host.until(() -> "没有我的帮扶对象".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(Host.dialog());
        pairWithP0004();
        tap(add, "请选择帮扶对象");
        assertTrue(host.until(() -> Host.dialog() != null, 10000));
        tapDialog("郑桂芝");
        tapDialog("确定");
        tap(add, "提交");
        assertEquals("请选择帮扶措施", ShadowToast.getTextOfLatestToast());
        pickType(host, add, "产业扶贫", "种植业");
        tap(add, "提交");
        assertEquals("请填写数量", ShadowToast.getTextOfLatestToast());
        // an emptied count is asked for again, and "+" counts up from nothing
        type(add, R.id.count, "");
        tap(add, "提交");
        assertEquals("请填写数量", ShadowToast.getTextOfLatestToast());
        tap(add, "+");
        assertEquals("1", text(add, R.id.count));
        tap(add, "提交");
        assertEquals("请填写投入资金", ShadowToast.getTextOfLatestToast());
        type(add, R.id.cost, "800");
        tap(add, "提交");
        assertEquals("请填写预测年增收入", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(before, server.state().list("helpplans").length());
    }

    @Test
    public void anotherYearWithoutPlansShowsNoData() throws Exception {
        Host host = new Host(server);
        HelpPlanListActivity list = plans(host);
        tap(list, "年度");
        assertTrue(host.until(() -> Host.dialog() != null, 5000));
        tapDialog("2020");
        tapDialog("确定");
        assertEquals("2020", text(list, R.id.selectyear));
        assertTrue(host.until(() -> list.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE, 10000));
    }
}
