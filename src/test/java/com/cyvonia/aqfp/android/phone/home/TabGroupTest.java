package com.cyvonia.aqfp.android.phone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.contact.activity.ContactListActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucActivity;
import com.cyvonia.aqfp.android.phone.home.activity.HomeActivity;
import com.cyvonia.aqfp.android.phone.home.activity.MoreActivity;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.login.SignInTest;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The tabs show their screens; the leave-approval count from FunctionRed badges tab and tile. */
@RunWith(RobolectricTestRunner.class)
public class TabGroupTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Test
    public void tabsShowTheirScreensAndTheApprovalCountFollowsTheServer() throws Exception {
        // 李秀梅 (in 王建国's county) has asked for a leave that waits for approval.
        server.state().list("leaves").put(leave("l901"));
        Host host = new Host(server);
        FPActivity fp = SignInTest.bind(host, "13900000001");
        TextView badge = badge(fp, 1);
        assertTrue(host.until(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()), 10000));

        Class<?>[] screens = {HomeActivity.class, FucActivity.class, ContactListActivity.class, MoreActivity.class};
        for (int i : new int[] {1, 2, 3, 0, 1}) {
            tab(fp, i).performClick();
            host.settle();
            assertEquals(screens[i], Host.shown(fp).getClass());
        }
        TextView tile = tileBadge(Host.shown(fp), "请假审批");
        assertEquals(View.VISIBLE, tile.getVisibility());
        assertEquals("1", tile.getText().toString());

        // A second request arrives: the next tab switch asks FunctionRed again.
        server.state().list("leaves").put(leave("l902"));
        tab(fp, 2).performClick();
        assertTrue(host.until(() -> "2".equals(badge.getText().toString()), 10000));
    }

    static JSONObject leave(String id) throws Exception {
        return new JSONObject().put("leaveid", id).put("userid", "u002").put("state", 0);
    }

    /** The tab's own view (FPActivity's BadgeView wraps the functions tab in a frame). */
    static View tab(FPActivity fp, int i) {
        View v = ((ViewGroup) fp.findViewById(R.id.bottom)).getChildAt(i);
        while (!v.hasOnClickListeners() && v instanceof ViewGroup) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return v;
    }

    static TextView badge(FPActivity fp, int i) {
        return tab(fp, i).findViewById(R.id.red_dot_host);
    }

    /** The count badge of the function tile with the label, as the grid draws it. */
    static TextView tileBadge(Activity fuc, String label) {
        GridView grid = fuc.findViewById(R.id.fuc_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) item.findViewById(R.id.fuc_name)).getText().toString())) {
                return item.findViewById(R.id.red_dot_host);
            }
        }
        throw new AssertionError("no tile " + label);
    }
}
