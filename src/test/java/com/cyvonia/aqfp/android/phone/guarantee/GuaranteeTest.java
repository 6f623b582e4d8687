package com.cyvonia.aqfp.android.phone.guarantee;

import static com.cyvonia.aqfp.android.phone.news.Steps.await;
import static com.cyvonia.aqfp.android.phone.news.Steps.awaitRows;
import static com.cyvonia.aqfp.android.phone.news.Steps.dialog;
import static com.cyvonia.aqfp.android.phone.news.Steps.next;
import static com.cyvonia.aqfp.android.phone.news.Steps.openArchiveTile;
import static com.cyvonia.aqfp.android.phone.news.Steps.returnResult;
import static com.cyvonia.aqfp.android.phone.news.Steps.rowTexts;
import static com.cyvonia.aqfp.android.phone.news.Steps.signIn;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static com.cyvonia.aqfp.android.phone.news.Steps.tapRow;
import static com.cyvonia.aqfp.android.phone.news.Steps.texts;
import static com.cyvonia.aqfp.android.phone.news.Steps.type;
import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.guarantee.activity.ChooseListActivity;
import com.cyvonia.aqfp.android.phone.guarantee.activity.GuaranteeDetailActivity;
import com.cyvonia.aqfp.android.phone.guarantee.activity.GuaranteeListActivity;
import com.cyvonia.aqfp.android.phone.guarantee.activity.ModifyEduActivity;
import com.cyvonia.aqfp.android.phone.guarantee.activity.ModifyMedicalActivity;
import com.cyvonia.aqfp.android.phone.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** 两不愁三保障: the list by year; a household's detail, edited with education and medical entries. */
@RunWith(RobolectricTestRunner.class)
public class GuaranteeTest {

    static StandInServer server;

    /** Each test saves guarantees: it gets a server of its own, started from the seed. */
    @Before
    public void up() {
        server = StandInServer.start();
    }

    @After
    public void down() {
        server.stop();
    }

    /** A household's guarantee of 2020 on the server, or null. */
    static JSONObject saved(String poorcode) {
        for (JSONObject g : standin.State.items(server.state().list("guarantees"))) {
            if (g.optString("poorcode").equals(poorcode) && g.optInt("year") == 2020) {
                return g;
            }
        }
        return null;
    }

    static List<String> members(JSONArray a, String key) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.optJSONObject(i).optString("membername") + " " + a.optJSONObject(i).optString(key));
        }
        return l;
    }

    /** The list, switched to 2020 with the year picker. */
    static GuaranteeListActivity list2020(Host host) {
        GuaranteeListActivity list = openArchiveTile(host, signIn(host), "两不愁三保障", GuaranteeListActivity.class);
        ListView rows = list.findViewById(R.id.knowcardlist);
        awaitRows(host, rows, 7);
        list.findViewById(R.id.year_layout).performClick();
        Dialog years = dialog(host, "选择年份");
        tap(years.getWindow().getDecorView(), "2020");
        tap(years.getWindow().getDecorView(), "确定");
        assertTrue(host.until(() -> rowTexts(rows).get(0).equals("孙长福 | 不愁吃：是 | 不愁穿：是"), 10000));
        return list;
    }

    static GuaranteeDetailActivity open(Host host, GuaranteeListActivity list, String name) {
        tapRow(list.findViewById(R.id.knowcardlist), name);
        return next(host, GuaranteeDetailActivity.class);
    }

    /** Picks a family member in the base-data picker the name row opens. */
    static void pickMember(Host host, Activity edit, String name) {
        edit.findViewById(R.id.nameLayout).performClick();
        ListView choices = dialog(host, "请选择").findViewById(R.id.listview);
        assertTrue(host.until(() -> rowTexts(choices).contains(name), 10000));
        tapRow(choices, name);
    }

    static void saved(Host host, Activity parent, Activity child) {
        assertTrue(host.until(child::isFinishing, 10000));
        returnResult(parent, child);
    }

    @Test
    public void detailEditedWithEducationAndMedicalEntriesIsSaved() throws Exception {
        Host host = new Host(server);
        GuaranteeListActivity list = list2020(host);
        assertEquals("周玉兰 | 不愁吃：是 | 不愁穿：否", rowTexts(list.findViewById(R.id.knowcardlist)).get(1));
        assertEquals("no record yet", "郑桂芝 | 不愁吃： | 不愁穿：", rowTexts(list.findViewById(R.id.knowcardlist)).get(3));

        GuaranteeDetailActivity d = open(host, list, "孙长福");
        assertTrue(texts(d).containsAll(Arrays.asList("2020", "孙长福", "85", "砖木")));
        ListView edu = d.findViewById(R.id.eduListview);
        ListView medical = d.findViewById(R.id.medicalListview);
        assertEquals(Arrays.asList("孙小明 | 学校：西岭村小学 | 年级：四年级 | 资助情况：免除学杂费"), rowTexts(edu));
        assertEquals(Arrays.asList("孙长福 | 病种：慢性肾病 | 救助情况：大病救助 | 报销金额：12,800.50 元"), rowTexts(medical));

        // 不愁穿: 否, from the yes/no list
        d.findViewById(R.id.wearLayout).performClick();
        ChooseListActivity choose = next(host, ChooseListActivity.class);
        tapRow(choose.findViewById(R.id.listview), "否");
        saved(host, d, choose);
        assertEquals("否", texts(d).get(texts(d).indexOf("不愁穿") + 1));

        // a new pupil
        d.findViewById(R.id.btn_addEdu).performClick();
        ModifyEduActivity addEdu = next(host, ModifyEduActivity.class);
        pickMember(host, addEdu, "孙小红");
        await(host, addEdu, "孙小红");
        type(addEdu, R.id.edt_school, "西岭村小学");
        type(addEdu, R.id.edt_grade, "一年级");
        type(addEdu, R.id.edt_support, "营养餐补助");
        tap(window(addEdu), "保存");
        saved(host, d, addEdu);
        assertEquals(2, rowTexts(edu).size());

        // the reimbursement changed
        tapRow(medical, "孙长福");
        ModifyMedicalActivity med = next(host, ModifyMedicalActivity.class);
        assertTrue(texts(med).containsAll(Arrays.asList("编辑", "慢性肾病", "12800.50")));
        type(med, R.id.edt_reimbursement, "13000.5");
        tap(window(med), "保存");
        saved(host, d, med);
        assertEquals(Arrays.asList("孙长福 | 病种：慢性肾病 | 救助情况：大病救助 | 报销金额：13,000.50 元"), rowTexts(medical));

        // 孙小明 removed, after confirming
        tapRow(edu, "孙小明");
        ModifyEduActivity delEdu = next(host, ModifyEduActivity.class);
        tap(window(delEdu), "删除");
        tap(dialog(host, "确定删除孙小明").getWindow().getDecorView(), "确定");
        saved(host, d, delEdu);
        assertEquals(Arrays.asList("孙小红 | 学校：西岭村小学 | 年级：一年级 | 资助情况：营养餐补助"), rowTexts(edu));

        // another year tapped in the year dialog, then cancelled: the record stays under 2020
        d.findViewById(R.id.yearLayout).performClick();
        Dialog years = dialog(host, "选择年份");
        tap(years.getWindow().getDecorView(), "2019");
        tap(years.getWindow().getDecorView(), "取消");
        assertTrue(texts(d).contains("2020"));

        tap(window(d), "保存");
        assertTrue(host.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        JSONObject g = saved("P0001");
        assertEquals("saved under the year shown", 0, g.getInt("worriedwear"));
        assertEquals(Arrays.asList("孙小红 营养餐补助"), members(g.getJSONArray("education"), "support"));
        assertEquals(Arrays.asList("孙长福 13000.5"), members(g.getJSONArray("medicalcare"), "reimbursement"));
        saved(host, list, d);
        assertTrue(host.until(() -> rowTexts(list.findViewById(R.id.knowcardlist)).get(0).equals("孙长福 | 不愁吃：是 | 不愁穿：否"), 10000));
    }

    @Test
    public void householdWithoutAnswersIsNotSavedUntilEatAndWearAreChosen() throws Exception {
        Host host = new Host(server);
        GuaranteeDetailActivity d = open(host, list2020(host), "郑桂芝");
        tap(window(d), "保存");
        assertEquals("请选择两不愁情况", ShadowToast.getTextOfLatestToast());
        assertNull(saved("P0004"));

        for (int id : new int[] {R.id.eatLayout, R.id.wearLayout}) {
            d.findViewById(id).performClick();
            ChooseListActivity choose = next(host, ChooseListActivity.class);
            tapRow(choose.findViewById(R.id.listview), "是");
            saved(host, d, choose);
        }
        tap(window(d), "保存");
        assertTrue(host.until(() -> saved("P0004") != null, 10000));
        assertEquals(1, saved("P0004").getInt("worriedeat"));
        assertEquals(1, saved("P0004").getInt("worriedwear"));
    }

    @Test
    public void choosingAnotherHouseholdLoadsItsRecord() throws Exception {
        Host host = new Host(server);
        GuaranteeDetailActivity d = open(host, list2020(host), "孙长福");
        d.findViewById(R.id.poorLayout).performClick();
        Dialog poor = dialog(host, "周玉兰");
        tap(poor.getWindow().getDecorView(), "周玉兰");
        tap(poor.getWindow().getDecorView(), "确定");
        assertTrue(host.until(() -> texts(d).contains("土木"), 10000));
        assertTrue(texts(d).containsAll(Arrays.asList("周玉兰", "C级")));
        assertFalse(texts(d).contains("孙小明"));
    }

    @Test
    public void medicalEntryNeedsAMemberAndAPositiveAmount() throws Exception {
        Host host = new Host(server);
        GuaranteeDetailActivity d = open(host, list2020(host), "孙长福");
        d.findViewById(R.id.btn_addMedical).performClick();
        ModifyMedicalActivity med = next(host, ModifyMedicalActivity.class);
        tap(window(med), "保存");
        assertEquals("请选择姓名", ShadowToast.getTextOfLatestToast());
        pickMember(host, med, "王桂兰");
        await(host, med, "王桂兰");
        tap(window(med), "保存");
        assertEquals("请填写报销金额", ShadowToast.getTextOfLatestToast());
        type(med, R.id.edt_reimbursement, "0");
        tap(window(med), "保存");
        assertEquals("请填写正确的报销金额", ShadowToast.getTextOfLatestToast());
        assertFalse(med.isFinishing());
        type(med, R.id.edt_reimbursement, "1500");
        tap(window(med), "保存");
        saved(host, d, med);
        assertEquals(2, rowTexts(d.findViewById(R.id.medicalListview)).size());
    }
}
