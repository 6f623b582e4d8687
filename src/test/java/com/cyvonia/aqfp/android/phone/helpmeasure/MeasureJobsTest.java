package com.cyvonia.aqfp.android.phone.helpmeasure;

import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.await;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.back;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.clickItem;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.rowTexts;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.tap;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static com.cyvonia.aqfp.android.phone.helpmeasure.Steps.tapRow;
import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.CreateOrModifyHelpMeasureActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.FundFromListActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpMeasureDetailActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpMeasureListActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpTypeListActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.SelectPoorFamilyActivity;
import com.cyvonia.aqfp.android.phone.host.Host;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Help measures: list, detail, create, edit, delete, with their pickers. */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobsTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    static ListView list(HelpMeasureListActivity a) {
        return a.findViewById(R.id.help_list);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The newest measure of a member (or of a whole family: ""). */
    static JSONObject measure(String memberId) {
        JSONObject found = null;
        for (JSONObject m : standin.State.items(server.state().list("measures"))) {
            if (m.optString("memberid").equals(memberId)) {
                found = m;
            }
        }
        return found;
    }

    /** Opens the list from the e-archive tile and waits for its rows. */
    static HelpMeasureListActivity measures(Host host) {
        HelpMeasureListActivity a = Steps.archive(host, "帮扶措施", HelpMeasureListActivity.class);
        assertTrue(host.until(() -> rowTexts(list(a)).contains("孙长福"), 10000));
        return a;
    }

    @Test
    public void createdMeasureIsListedUnderItsFamily() throws Exception {
        Host host = new Host(server);
        HelpMeasureListActivity list = measures(host);
        // the family total of 孙长福's household: 50,000 + 3,000 + 800 + 1,500
        assertTrue(rowTexts(list(list)).contains("55,300.00 元"));

        list.findViewById(R.id.navigation_right_create).performClick();
        CreateOrModifyHelpMeasureActivity create = await(host, CreateOrModifyHelpMeasureActivity.class);
        assertEquals("新建帮扶措施", text(create, R.id.title));

        tap(create, "请选择帮扶对象");
        SelectPoorFamilyActivity pick = await(host, SelectPoorFamilyActivity.class);
        ListView people = pick.findViewById(R.id.poor_list);
        assertTrue(host.until(() -> rowTexts(people).contains("王磊"), 10000));
        tapRow(people, "王磊");
        back(pick, create);
        assertEquals("王磊", text(create, R.id.help_name));

        tap(create, "请选择帮扶措施(必填)");
        HelpTypeListActivity types = await(host, HelpTypeListActivity.class);
        ListView typeList = types.findViewById(R.id.typelist);
        tapRow(typeList, "产业扶贫");
        tapRow(typeList, "种植业");
        back(types, create);
        assertEquals("种植业", text(create, R.id.help_measure));
        assertEquals("亩", text(create, R.id.measure_count_tv));
        tap(create, "+");
        tap(create, "+");
        ((EditText) create.findViewById(R.id.poor_cost)).setText("1200");

        tap(create, "请选择资金来源");
        FundFromListActivity funds = await(host, FundFromListActivity.class);
        ListView fundList = funds.findViewById(R.id.fundlist);
        assertTrue(host.until(() -> rowTexts(fundList).contains("社会帮扶资金"), 10000));
        clickItem(fundList, "社会帮扶资金");
        back(funds, create);
        ((EditText) create.findViewById(R.id.exeunit)).setText("东坡村村委会");

        tap(create, "提交");
        assertTrue(host.until(create::isFinishing, 10000));
        JSONObject m = measure("F0004_2");
        assertEquals("P0004", m.getString("poorcode"));
        assertEquals("11", m.getString("type"));
        assertEquals(2, m.getInt("count"));
        assertEquals(1200, m.getDouble("cost"), 0);
        assertEquals("02", m.getString("fundfrom"));
        assertEquals("u001", m.getString("userid"));

        back(create, list);
        assertTrue(host.until(() -> rowTexts(list(list)).contains("8,400.00 元"), 10000));
    }

    /** A measure of 李大海 (周玉兰's son) of a type, entered by a user some hours ago. */
    static JSONObject ownMeasure(String id, String userId, double hoursAgo, String type) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject m = new JSONObject().put("id", id).put("poorcode", "P0002").put("memberid", "F0002_2")
                .put("type", type).put("cost", 2400).put("count", 3).put("fundfrom", "01").put("exeunit", "")
                .put("remark", "").put("starttime", now).put("endtime", now + 86400000L)
                .put("createtime", now - (long) (hoursAgo * 3600 * 1000)).put("userid", userId);
        server.state().list("measures").put(m);
        return m;
    }

    static void remove(String id) {
        org.json.JSONArray all = server.state().list("measures");
        for (int i = all.length() - 1; i >= 0; i--) {
            if (id.equals(all.optJSONObject(i).optString("id"))) {
                all.remove(i);
            }
        }
    }

    @Test
    public void ownMeasureIsShownEditedAndDeleted() throws Exception {
        JSONObject m = ownMeasure("MT1", "u001", 0.5, "12");
        Host host = new Host(server);
        HelpMeasureListActivity list = measures(host);
        tapRow(list(list), "养殖业", "李大海");
        HelpMeasureDetailActivity detail = await(host, HelpMeasureDetailActivity.class);
        assertEquals("李大海", text(detail, R.id.help_name));
        assertEquals("养殖业", text(detail, R.id.help_measure));
        assertEquals("3", text(detail, R.id.count_text));
        assertEquals("头", text(detail, R.id.measure_unit_tv));
        assertEquals("2,400.00", text(detail, R.id.poor_cost));
        assertEquals("财政专项扶贫资金", text(detail, R.id.fund_from));
        assertEquals("无", text(detail, R.id.exeunit));

        tap(detail, "编辑");
        CreateOrModifyHelpMeasureActivity edit = await(host, CreateOrModifyHelpMeasureActivity.class);
        assertEquals("编辑帮扶措施", text(edit, R.id.title));
        assertEquals("2,400.00", ((EditText) edit.findViewById(R.id.poor_cost)).getText().toString());
        ((EditText) edit.findViewById(R.id.poor_cost)).setText("3000");
        tap(edit, "提交");
        assertTrue(host.until(edit::isFinishing, 10000));
        assertEquals(3000, m.getDouble("cost"), 0);
        back(edit, detail);
        assertEquals("3,000.00", text(detail, R.id.poor_cost));

        tap(detail, "编辑");
        CreateOrModifyHelpMeasureActivity again = await(host, CreateOrModifyHelpMeasureActivity.class);
        String del = ((TextView) again.findViewById(R.id.delete_btn)).getText().toString();
        assertEquals("删除（72小时内可以删除）", del);
        tap(again, del);
        Steps.tapDialog("确认");
        assertTrue(host.until(again::isFinishing, 10000));
        assertNull(server.state().find("measures", "id", "MT1"));
        back(again, detail);
        assertTrue(detail.isFinishing());
        back(detail, list);
        assertTrue(host.until(() -> !rowTexts(list(list)).contains("李大海"), 10000));
    }

    @Test
    public void editIsOfferedOnlyForOwnMeasuresWithinTheEditHours() throws Exception {
        ownMeasure("MT2", "u002", 1, "3");   // someone else's
        ownMeasure("MT3", "u001", 80, "4");  // own, but older than typevalid (72 hours)
        ownMeasure("MT4", "u001", 71, "5");  // own, an hour left
        try {
            Host host = new Host(server);
            HelpMeasureListActivity list = measures(host);
            for (String type : new String[] {"就业创业扶贫", "易地搬迁扶贫", "教育扶贫"}) {
                tapRow(list(list), type, "李大海");
                HelpMeasureDetailActivity detail = await(host, HelpMeasureDetailActivity.class);
                assertEquals(type, text(detail, R.id.help_measure));
                assertEquals(type, type.equals("教育扶贫"), Host.find(window(detail), "编辑") != null);
                detail.finish();
                back(detail, list);
            }
        } finally {
            remove("MT2");
            remove("MT3");
            remove("MT4");
        }
    }

    static void submitRefused(Host host, CreateOrModifyHelpMeasureActivity a, String toast) {
        tap(a, "提交");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void newMeasureIsCheckedFieldByFieldAndSentOnlyWhenComplete() throws Exception {
        int before = server.state().list("measures").length();
        Host host = new Host(server);
        HelpMeasureListActivity list = measures(host);
        list.findViewById(R.id.navigation_right_create).performClick();
        CreateOrModifyHelpMeasureActivity create = await(host, CreateOrModifyHelpMeasureActivity.class);
        submitRefused(host, create, "请选择帮扶对象");

        // a family row: the measure is for the whole household
        tap(create, "请选择帮扶对象");
        SelectPoorFamilyActivity pick = await(host, SelectPoorFamilyActivity.class);
        ListView people = pick.findViewById(R.id.poor_list);
        assertTrue(host.until(() -> rowTexts(people).contains("冯永刚"), 10000));
        tapRow(people, "冯永刚");
        back(pick, create);
        submitRefused(host, create, "请选择帮扶措施");

        tap(create, "请选择帮扶措施(必填)");
        HelpTypeListActivity types = await(host, HelpTypeListActivity.class);
        ListView typeList = types.findViewById(R.id.typelist);
        tapRow(typeList, "产业扶贫");
        assertTrue(host.until(() -> Host.texts(typeList).contains("养殖业"), 5000));
        // 全部 goes back to the top level
        tap(types, "全部");
        assertTrue(host.until(() -> Host.texts(typeList).contains("金融扶贫"), 5000));
        assertEquals(View.GONE, types.findViewById(R.id.scrollbar_type).getVisibility());
        tapRow(typeList, "产业扶贫");
        tapRow(typeList, "养殖业");
        back(types, create);
        submitRefused(host, create, "请输入帮扶成本");

        ((EditText) create.findViewById(R.id.poor_cost)).setText("500");
        submitRefused(host, create, "请选择资金来源");

        tap(create, "请选择资金来源");
        FundFromListActivity funds = await(host, FundFromListActivity.class);
        ListView fundList = funds.findViewById(R.id.fundlist);
        assertTrue(host.until(() -> rowTexts(fundList).contains("自筹资金"), 10000));
        clickItem(fundList, "自筹资金");
        back(funds, create);
        // 养殖业 is counted in 头: a count of 0 is refused
        submitRefused(host, create, "请填写数量");
        assertEquals(before, server.state().list("measures").length());

        tap(create, "+");
        tap(create, "提交");
        assertTrue(host.until(create::isFinishing, 10000));
        JSONObject m = measure("");
        assertEquals("P0005", m.getString("poorcode"));
        assertEquals("12", m.getString("type"));
        assertEquals(1, m.getInt("count"));
        assertEquals("04", m.getString("fundfrom"));
        remove(m.getString("id"));
    }

    @Test
    public void editOfAMeasureGoneFromTheServerShowsTheServersWord() throws Exception {
        ownMeasure("MT5", "u001", 1, "12");
        Host host = new Host(server);
        HelpMeasureListActivity list = measures(host);
        tapRow(list(list), "养殖业", "李大海");
        HelpMeasureDetailActivity detail = await(host, HelpMeasureDetailActivity.class);
        tap(detail, "编辑");
        CreateOrModifyHelpMeasureActivity edit = await(host, CreateOrModifyHelpMeasureActivity.class);
        remove("MT5"); // deleted elsewhere meanwhile
        tap(edit, "提交");
        assertTrue(host.until(() -> "该帮扶措施已被删除".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(edit.isFinishing());
        assertEquals(View.GONE, edit.findViewById(R.id.baffle_layout).getVisibility());
    }
}
