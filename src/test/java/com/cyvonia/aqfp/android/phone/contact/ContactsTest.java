package com.cyvonia.aqfp.android.phone.contact;

import static com.cyvonia.aqfp.android.phone.host.Host.dialog;
import static com.cyvonia.aqfp.android.phone.division.Steps.row;
import static com.cyvonia.aqfp.android.phone.division.Steps.rows;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static com.cyvonia.aqfp.android.phone.division.Steps.text;
import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.contact.activity.ContactListActivity;
import com.cyvonia.aqfp.android.phone.division.Steps;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.host.Host;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The address book by region, unit and person; search; call or message. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    static ContactListActivity contacts(Host host) {
        FPActivity fp = Steps.enter(host, "13900000001", 5000);
        ContactListActivity c = Steps.tab(host, fp, "通讯录", ContactListActivity.class);
        ListView list = c.findViewById(R.id.contact_list);
        assertTrue(text(window(c)), host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        return c;
    }

    /** The first text of each row (a division, unit or person name). */
    static List<String> names(ListView list) {
        List<String> l = new ArrayList<>();
        for (List<String> r : rows(list)) {
            l.add(r.get(0));
        }
        return l;
    }

    @Test
    public void byRegionUnitAndPersonAndATapOffersCallOrMessage() throws Exception {
        Host host = new Host(server);
        ContactListActivity c = contacts(host);
        View w = window(c);
        ListView list = c.findViewById(R.id.contact_list);
        // by region: the county's towns, then the people of the county itself
        assertEquals(Arrays.asList("城关镇", "河口镇", "王建国"), names(list));
        row(list, "河口镇").findViewById(R.id.main).performClick();
        assertEquals(Arrays.asList("柳湾村", "石桥村", "赵丽"), names(list));
        row(list, "石桥村").findViewById(R.id.main).performClick();
        assertEquals(Arrays.asList("刘芳"), names(list));
        View path = c.findViewById(R.id.sel_divisions);
        assertTrue(host.until(() -> text(path).equals("清水县|河口镇|石桥村"), 5000));

        // a person: call or message
        row(list, "刘芳").findViewById(R.id.main).performClick();
        View d = dialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("刘芳", "13900000004", "发短信", "拨打"), Host.texts(d));
        shadowOf(Host.app()).clearNextStartedActivities();
        tap(d, "拨打");
        Intent dial = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000004", dial.getDataString());
        row(list, "刘芳").findViewById(R.id.main).performClick();
        tap(dialog().getWindow().getDecorView(), "发短信");
        Intent sms = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000004", sms.getDataString());

        // back up the path
        tap(path, "清水县");
        assertEquals(Arrays.asList("城关镇", "河口镇", "王建国"), names(list));

        // by unit
        tap(c.findViewById(R.id.contact_nav_bar), "单位");
        List<String> units = names(list);
        assertTrue(units.toString(), units.contains("清水县扶贫开发办公室") && units.contains("清水县农牧局"));
        row(list, "清水县扶贫开发办公室").findViewById(R.id.main).performClick();
        assertEquals(Arrays.asList("驻村工作一队", "驻村工作二队", "王建国"), names(list));
        row(list, "驻村工作一队").findViewById(R.id.main).performClick();
        assertEquals(Arrays.asList("李秀梅", "张志强"), names(list));

        // by person, A to Z
        tap(c.findViewById(R.id.contact_nav_bar), "人员");
        assertEquals(Arrays.asList("陈明", "李秀梅", "刘芳", "王建国", "张志强", "赵丽"), names(list));
        assertEquals(View.VISIBLE, c.findViewById(R.id.side_bar).getVisibility());
    }

    @Test
    public void searchByNamePinyinAndPhoneAndNoCallingOneself() throws Exception {
        Host host = new Host(server);
        ContactListActivity c = contacts(host);
        ListView list = c.findViewById(R.id.contact_list);
        EditText search = c.findViewById(R.id.et_search_text);
        search.setText("刘");
        assertEquals(Arrays.asList("刘芳"), names(list));
        search.setText("zhao");
        assertEquals(Arrays.asList("赵丽"), names(list));
        search.setText("lixiumei");
        assertEquals(Arrays.asList("李秀梅"), names(list));
        search.setText("13900000005");
        assertEquals(Arrays.asList("陈明"), names(list));
        search.setText("钱多多");
        assertEquals(View.VISIBLE, c.findViewById(R.id.no_data).getVisibility());

        // one's own entry cannot be called
        search.setText("王建国");
        assertNull(dialog());
        row(list, "王建国").findViewById(R.id.main).performClick();
        assertEquals("不能给自己打电话哦！", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
        search.setText("");
        assertNotNull(row(list, "城关镇"));
    }
}
