package com.cyvonia.aqfp.android.phone.helpmeasure;

import static com.cyvonia.aqfp.android.phone.helpmeasure.W9.await;
import static com.cyvonia.aqfp.android.phone.helpmeasure.W9.back;
import static com.cyvonia.aqfp.android.phone.helpmeasure.W9.clickItem;
import static com.cyvonia.aqfp.android.phone.helpmeasure.W9.rowTexts;
import static com.cyvonia.aqfp.android.phone.helpmeasure.W9.tap;
import static com.cyvonia.aqfp.android.phone.helpmeasure.W9.tapRow;
import static com.cyvonia.aqfp.android.phone.helpmeasure.W9.window;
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

/** H1 help measures: list, detail, create, edit, delete, with their pickers. */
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
        HelpMeasureListActivity a = W9.archive(host, "帮扶措施", HelpMeasureListActivity.class);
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
}
