package com.cyvonia.aqfp.android.phone.helperpoor;

import static com.cyvonia.aqfp.android.phone.host.Host.dialog;
import static com.cyvonia.aqfp.android.phone.host.Host.find;
import static com.cyvonia.aqfp.android.phone.division.Steps.row;
import static com.cyvonia.aqfp.android.phone.division.Steps.rows;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static com.cyvonia.aqfp.android.phone.division.Steps.text;
import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.division.Steps;
import com.cyvonia.aqfp.android.phone.helperpoor.activity.SelectPoorActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** A helper chooses and confirms the households he helps. */
@RunWith(RobolectricTestRunner.class)
public class SelectPoorTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /**
     * 张志强 (a contact of the seed) as a helper of 城关镇 who has read the notice and confirmed
     * no household yet.
     */
    @Before
    public void helper() throws Exception {
        server.state().list("users").put(new JSONObject().put("userid", "u003").put("phone", "13900000003")
                .put("name", "张志强").put("role", 1).put("permission", 163868)
                .put("codes", new JSONArray().put("152501100")).put("unit", "101"));
        for (JSONObject n : State.items(server.state().list("news"))) {
            n.getJSONArray("readers").put("u003");
        }
    }

    @After
    public void cleanUp() {
        remove(server.state().list("users"), "userid", "u003");
        JSONArray hp = server.state().list("poorhelpers");
        for (int i = hp.length() - 1; i >= 0; i--) {
            if ("u003".equals(hp.optJSONObject(i).optString("userid"))) {
                hp.remove(i);
            }
        }
    }

    static void remove(JSONArray a, String key, String value) {
        for (int i = a.length() - 1; i >= 0; i--) {
            if (value.equals(a.optJSONObject(i).optString(key))) {
                a.remove(i);
            }
        }
    }

    static FPActivity frame;

    /** From the start: the home tip asks the new helper to choose; its button opens the screen. */
    static SelectPoorActivity open(Host host) {
        FPActivity fp = Steps.enter(host, "13900000003", 0);
        frame = fp;
        assertTrue("no home tip", host.until(() -> dialog() != null, 10000));
        View tip = dialog().getWindow().getDecorView();
        assertTrue(text(tip), text(tip).contains("确认帮扶对象"));
        tap(tip, "去确认");
        assertTrue(host.until(() -> host.current() instanceof SelectPoorActivity, 10000));
        SelectPoorActivity s = (SelectPoorActivity) host.current();
        ListView list = s.findViewById(R.id.select_poor_list);
        // the household list arrives as poor.zip (poor.db) and is shown by division
        assertTrue(text(window(s)), host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 15000));
        return s;
    }

    static List<String> chips(SelectPoorActivity s) {
        LinearLayout lay = s.findViewById(R.id.select_poor_Lay);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lay.getChildCount(); i++) {
            l.add(Host.texts(lay.getChildAt(i)).get(0));
        }
        return l;
    }

    static void tick(ListView list, String name) {
        row(list, name).findViewById(R.id.select_item).performClick();
    }

    @Test
    public void helperChoosesByDivisionAndConfirmsThoseWithoutAnotherHelper() throws Exception {
        Host host = new Host(server);
        SelectPoorActivity s = open(host);
        View w = window(s);
        ListView list = s.findViewById(R.id.select_poor_list);
        // the county's towns with their household counts; only 城关镇 is in this helper's area
        assertEquals(Arrays.asList(Arrays.asList("城关镇", "4户"), Arrays.asList("河口镇", "0户")), rows(list));
        row(list, "城关镇").findViewById(R.id.main).performClick();
        assertEquals(Arrays.asList(Arrays.asList("东坡村", "1户"), Arrays.asList("西岭村", "3户")), rows(list));
        row(list, "西岭村").findViewById(R.id.main).performClick();
        assertEquals(Arrays.asList(Arrays.asList("孙长福", "未脱贫"), Arrays.asList("吴德胜", "预脱贫"),
                Arrays.asList("周玉兰", "预脱贫")), rows(list));
        // the path back: the county, the town, the village
        View path = s.findViewById(R.id.select_poor_sel_divisions);
        host.until(() -> text(path).equals("清水县|城关镇|西岭村"), 5000);
        assertEquals("清水县|城关镇|西岭村", text(path));

        tick(list, "孙长福");
        tick(list, "吴德胜");
        assertEquals(Arrays.asList("孙长福", "吴德胜"), chips(s));
        assertNotNull(find(w, "确认(2)"));
        // a chip takes its household out again
        ((LinearLayout) s.findViewById(R.id.select_poor_Lay)).getChildAt(1).findViewById(R.id.poor_view_body).performClick();
        assertEquals(Arrays.asList("孙长福"), chips(s));
        tick(list, "吴德胜");

        tap(w, "确认(2)");
        // 孙长福 is 李秀梅's already: the dialog says so and offers her phone
        assertTrue(host.until(() -> dialog() != null && text(dialog().getWindow().getDecorView()).contains("已存在帮扶责任人"), 10000));
        Dialog d = dialog();
        View dv = d.getWindow().getDecorView();
        assertTrue(text(dv), text(dv).contains("孙长福已存在帮扶责任人,是否确认将吴德胜设为您的帮扶对象？"));
        ListView taken = d.findViewById(R.id.dialog_listview);
        View sun = row(taken, "孙长福");
        assertTrue(Host.texts(sun).toString(), Host.texts(sun).containsAll(Arrays.asList("帮扶责任人:李秀梅", "13900000002")));
        shadowOf(Host.app()).clearNextStartedActivities();
        sun.findViewById(R.id.dialig_phone_lay).performClick();
        Intent call = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());

        tap(dv, "确认");
        assertTrue(host.until(s::isFinishing, 10000));
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("P0003"), mine("u003"));
        assertEquals(Arrays.asList("P0001", "P0002"), mine("u002"));
        // the main frame then opens one's households
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        shadowOf(Host.app()).clearNextStartedActivities();
        shadowOf(frame).receiveResult(s.getIntent(), Activity.RESULT_OK, null);
        Intent households = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(PoorActivity.class.getName(), households.getComponent().getClassName());
        assertTrue(households.getBooleanExtra("fromAffirm", false));
    }

    static List<String> mine(String user) {
        List<String> l = new ArrayList<>();
        for (JSONObject hp : State.items(server.state().list("poorhelpers"))) {
            if (user.equals(hp.optString("userid"))) {
                l.add(hp.optString("poorcode"));
            }
        }
        return l;
    }

    @Test
    public void searchFindsByNameAndPinyinWithinTheArea() throws Exception {
        Host host = new Host(server);
        SelectPoorActivity s = open(host);
        ListView list = s.findViewById(R.id.select_poor_list);
        EditText search = s.findViewById(R.id.et_search_text);
        // the search index is built in the background and handed over once complete
        assertTrue(host.until(() -> {
            search.setText("zhou");
            return !rows(list).isEmpty();
        }, 10000));
        assertEquals(Arrays.asList(Arrays.asList("周玉兰", "预脱贫")), rows(list));
        search.setText("孙");
        assertEquals(Arrays.asList(Arrays.asList("孙长福", "未脱贫")), rows(list));
        // a household of another town is not in this helper's list
        search.setText("冯永刚");
        assertEquals(0, list.getAdapter().getCount());
        // a found household is chosen from the result list too
        search.setText("wu");
        tick(list, "吴德胜");
        assertEquals(Arrays.asList("吴德胜"), chips(s));
        search.setText("");
        assertEquals(Arrays.asList(Arrays.asList("城关镇", "4户"), Arrays.asList("河口镇", "0户")), rows(list));
    }

    @Test
    public void confirmingNothingAndChoosingBeyondTheLimitAreRefused() throws Exception {
        JSONObject settings = server.state().object("settings");
        int limit = settings.getInt("selectfamilynum");
        settings.put("selectfamilynum", 1);
        try {
            Host host = new Host(server);
            SelectPoorActivity s = open(host);
            View w = window(s);
            tap(w, "确认");
            assertEquals("请选择帮扶对象", ShadowToast.getTextOfLatestToast());
            ListView list = s.findViewById(R.id.select_poor_list);
            row(list, "城关镇").findViewById(R.id.main).performClick();
            // ticking twice takes a household out again
            row(list, "东坡村").findViewById(R.id.main).performClick();
            tick(list, "郑桂芝");
            tick(list, "郑桂芝");
            assertTrue(chips(s).isEmpty());
            tick(list, "郑桂芝");
            tap(w, "城关镇");
            row(list, "西岭村").findViewById(R.id.main).performClick();
            tick(list, "周玉兰");
            assertEquals("最多只能选择1个对象", ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList("郑桂芝"), chips(s));
        } finally {
            settings.put("selectfamilynum", limit);
        }
    }
}
