package com.cyvonia.aqfp.android.phone.knowcark;

import static com.cyvonia.aqfp.android.phone.news.Steps.await;
import static com.cyvonia.aqfp.android.phone.news.Steps.awaitRows;
import static com.cyvonia.aqfp.android.phone.news.Steps.dialog;
import static com.cyvonia.aqfp.android.phone.news.Steps.next;
import static com.cyvonia.aqfp.android.phone.news.Steps.openArchiveTile;
import static com.cyvonia.aqfp.android.phone.news.Steps.returnResult;
import static com.cyvonia.aqfp.android.phone.news.Steps.row;
import static com.cyvonia.aqfp.android.phone.news.Steps.rowTexts;
import static com.cyvonia.aqfp.android.phone.news.Steps.signIn;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static com.cyvonia.aqfp.android.phone.news.Steps.tapRow;
import static com.cyvonia.aqfp.android.phone.news.Steps.texts;
import static com.cyvonia.aqfp.android.phone.news.Steps.type;
import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.knowcark.activity.ModifyPDActivity;
import com.cyvonia.aqfp.android.phone.knowcark.activity.PDDetailActivity;
import com.cyvonia.aqfp.android.phone.knowcark.activity.PaymentDetectionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInServer;

/** Income/expense monitor: list by year, a household's detail, add / edit / delete an entry. */
@RunWith(RobolectricTestRunner.class)
public class IncomeExpenseTest {

    static StandInServer server;

    /** Each test changes entries: it gets a server of its own, started from the seed. */
    @Before
    public void up() {
        server = StandInServer.start();
    }

    @After
    public void down() {
        server.stop();
    }

    /** A household's entries of 2020 on the server: item code -> amount. */
    static String entries(String poorcode) throws Exception {
        for (JSONObject c : standin.State.items(server.state().list("incomecards"))) {
            if (c.getString("poorcode").equals(poorcode) && c.getInt("year") == 2020) {
                StringBuilder sb = new StringBuilder();
                JSONArray e = c.getJSONArray("entries");
                for (int i = 0; i < e.length(); i++) {
                    sb.append(i == 0 ? "" : " ").append(e.getJSONObject(i).getString("inandexcode")).append('=')
                            .append(e.getJSONObject(i).getDouble("amount"));
                }
                return sb.toString();
            }
        }
        return null;
    }

    /** The monitor list, switched to 2020 with the year picker (the current year has no cards). */
    static PaymentDetectionActivity list2020(Host host) {
        PaymentDetectionActivity pd = openArchiveTile(host, signIn(host), "收支监测表", PaymentDetectionActivity.class);
        assertTrue(host.until(() -> pd.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE, 10000));
        pd.findViewById(R.id.year_layout).performClick();
        Dialog years = dialog(host, "选择年份");
        tap(years.getWindow().getDecorView(), "2020");
        tap(years.getWindow().getDecorView(), "确定");
        awaitRows(host, pd.findViewById(R.id.knowcardlist), 3);
        return pd;
    }

    /** Waits for the edit screen to finish, then hands its result back. */
    static void submitted(Host host, Activity parent, ModifyPDActivity edit) {
        assertTrue(Host.describe(edit) + " " + ShadowToast.getTextOfLatestToast(), host.until(edit::isFinishing, 10000));
        returnResult(parent, edit);
    }

    static ListView items(PDDetailActivity d) {
        return d.findViewById(R.id.money_status);
    }

    /** Opens a top row of the detail (income or expense) and taps one of its items. */
    static ModifyPDActivity openItem(Host host, PDDetailActivity d, String group, String item) {
        tapRow(items(d), group);
        ListView inner = row(items(d), group).findViewById(R.id.listView);
        tapRow(inner, item);
        return next(host, ModifyPDActivity.class);
    }

    /** Opens the item tree from the edit screen and picks a group's item; returns the closed picker. */
    static Dialog chooseItem(Host host, ModifyPDActivity edit, String group, String item) {
        edit.findViewById(R.id.rl_inout).performClick();
        Dialog tree = dialog(host, "选择收支项");
        ListView choices = tree.findViewById(R.id.listview);
        awaitRows(host, choices, 2);
        tapRow(choices, group);
        tapRow(choices, item);
        return tree;
    }

    @Test
    public void monitorListDetailAndAddEditDeleteAnEntry() throws Exception {
        Host host = new Host(server);
        PaymentDetectionActivity pd = list2020(host);
        ListView list = pd.findViewById(R.id.knowcardlist);
        assertEquals(Arrays.asList("孙长福 | 全年家庭人均纯收入：3,275.00元 | 家庭人数：4人",
                "周玉兰 | 已核批 | 全年家庭人均纯收入：3,400.00元 | 家庭人数：2人",
                "冯永刚 | 全年家庭人均纯收入：1,583.333元 | 家庭人数：6人"), rowTexts(list));

        tapRow(list, "孙长福");
        PDDetailActivity d = next(host, PDDetailActivity.class);
        assertTrue(texts(d).containsAll(Arrays.asList("孙长福", "2020年", "全年家庭纯收入：13,100.00元",
                "全年家庭人均纯收入：3,275.00元", "家庭人数：4人")));
        assertEquals(Arrays.asList("家庭收入 | 15600.00元 | 建档立卡 | 16000.00元", "家庭支出 | 2500.00元 | 建档立卡 | 4000.00元"),
                rowTexts(items(d)));

        // edit: an item's amount
        ModifyPDActivity edit = openItem(host, d, "家庭收入", "工资性收入");
        assertTrue(texts(edit).containsAll(Arrays.asList("编辑收支", "2020", "孙长福", "工资性收入", "12,000.00", "删除")));
        type(edit, R.id.amount, "13000");
        tap(window(edit), "提交");
        submitted(host, d, edit);
        assertEquals("0101=13000.0 0104=3600.0 0202=2500.0", entries("P0001"));
        assertTrue(texts(d).contains("全年家庭纯收入：14,100.00元"));

        // add: a new item for this household, chosen in the item tree
        d.findViewById(R.id.right_create).performClick();
        ModifyPDActivity add = next(host, ModifyPDActivity.class);
        assertTrue(texts(add).contains("孙长福"));
        assertFalse("a new entry can't be deleted", texts(add).contains("删除"));
        Dialog tree = chooseItem(host, add, "家庭支出", "教育支出");
        assertFalse(tree.isShowing());
        await(host, add, "教育支出");
        type(add, R.id.amount, "800");
        tap(window(add), "提交");
        submitted(host, d, add);
        assertEquals("0101=13000.0 0104=3600.0 0202=2500.0 0203=800.0", entries("P0001"));
        assertTrue(rowTexts(items(d)).contains("家庭支出 | 3300.00元 | 建档立卡 | 4000.00元"));

        // delete, after confirming
        ModifyPDActivity del = openItem(host, d, "家庭支出", "医疗支出");
        tap(window(del), "删除");
        tap(dialog(host, "是否删除此收支项？").getWindow().getDecorView(), "确定");
        submitted(host, d, del);
        assertEquals("0101=13000.0 0104=3600.0 0203=800.0", entries("P0001"));

        // back on the list, the household's row shows the new figures
        d.findViewById(R.id.rl_back).performClick();
        returnResult(pd, d);
        assertTrue(rowTexts(list).get(0).contains("全年家庭人均纯收入：3,950.00元"));
    }

    @Test
    public void entriesOfAnApprovedCardAreRefused() throws Exception {
        Host host = new Host(server);
        PaymentDetectionActivity pd = list2020(host);
        tapRow(pd.findViewById(R.id.knowcardlist), "周玉兰");
        PDDetailActivity d = next(host, PDDetailActivity.class);
        ModifyPDActivity edit = openItem(host, d, "家庭收入", "工资性收入");
        type(edit, R.id.amount, "8800");
        tap(window(edit), "提交");
        assertTrue(host.until(() -> "该户收支已核批，不能修改".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(edit.isFinishing());
        assertEquals("0101=8000.0 0201=1200.0", entries("P0002"));
    }

    @Test
    public void newEntryNeedsHouseholdItemAndAmountAndAnExistingItemIsChanged() throws Exception {
        Host host = new Host(server);
        PaymentDetectionActivity pd = list2020(host);
        pd.findViewById(R.id.right_create).performClick();
        ModifyPDActivity add = next(host, ModifyPDActivity.class);
        tap(window(add), "提交");
        assertEquals("请选择帮扶对象", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.rl_helppoor).performClick();
        Dialog poor = dialog(host, "冯永刚");
        tap(poor.getWindow().getDecorView(), "冯永刚");
        tap(poor.getWindow().getDecorView(), "确定");
        assertTrue(texts(add).contains("冯永刚"));
        tap(window(add), "提交");
        assertEquals("请选择收支项", ShadowToast.getTextOfLatestToast());

        // 冯永刚 already has this item: its amount shows, and the submit changes it
        chooseItem(host, add, "家庭收入", "生产经营性收入");
        EditText amount = add.findViewById(R.id.amount);
        assertTrue(host.until(() -> "9,500.00".equals(amount.getText().toString()), 10000));
        type(add, R.id.amount, "0");
        tap(window(add), "提交");
        assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
        type(add, R.id.amount, "10000");
        tap(window(add), "提交");
        submitted(host, pd, add);
        assertEquals("0102=10000.0", entries("P0005"));
        assertTrue(rowTexts(pd.findViewById(R.id.knowcardlist)).get(2).contains("全年家庭人均纯收入：1,666.667元"));
    }
}
