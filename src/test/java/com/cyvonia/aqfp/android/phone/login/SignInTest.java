package com.cyvonia.aqfp.android.phone.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.login.activity.BindActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A new device binds a phone; the next start logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /** Types the phone, asks for the code and waits until the app has filled it in. */
    static BindActivity askCode(Host host, String phone) {
        Activity a = host.launch();
        assertTrue(Host.describe(a), a instanceof BindActivity);
        ((EditText) a.findViewById(R.id.edt_phone)).setText(phone);
        a.findViewById(R.id.btn_getVerify).performClick();
        EditText code = a.findViewById(R.id.edt_verify);
        assertTrue(host.until(() -> code.getText().length() > 0, 10000));
        return (BindActivity) a;
    }

    /** Binds a seed user's phone from a new device and returns the main frame. */
    public static FPActivity bind(Host host, String phone) {
        BindActivity a = askCode(host, phone);
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(host.until(() -> host.current() instanceof FPActivity, 15000));
        host.settle();
        return (FPActivity) host.current();
    }

    static int tabs(Activity fp) {
        return ((LinearLayout) fp.findViewById(R.id.bottom)).getChildCount();
    }

    @Test
    public void bindThenStartAgainLogsInByItself() {
        Host host = new Host(server);
        FPActivity fp = bind(host, "13900000001");
        assertTrue(fp.getApplication() instanceof FPApp);
        assertEquals(4, tabs(fp));
        assertEquals("王建国", FPApp.getInstance().getUser_2().getName());
        String device = fp.getSharedPreferences("sp_identity", 0).getString("device_id", "");
        assertEquals("u001", server.state().devices().get(device));

        host.launch();
        assertTrue(Host.describe(host.current()), host.until(() -> host.current() instanceof FPActivity, 20000));
        assertEquals("?verifycontent=" + device, FPApp.getInstance().getReqUrl().getIdentity());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        Host host = new Host(server);
        BindActivity a = askCode(host, "13900000002");
        ((EditText) a.findViewById(R.id.edt_verify)).setText("000000x");
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(host.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(host.current() instanceof BindActivity);
    }

    @Test
    public void userWithoutOverviewBitGetsThreeTabs() {
        FPActivity fp = bind(new Host(server), "13900000002");
        assertEquals(3, tabs(fp));
    }
}
