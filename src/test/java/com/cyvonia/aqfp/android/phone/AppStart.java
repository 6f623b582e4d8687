package com.cyvonia.aqfp.android.phone;

import android.app.Activity;
import android.widget.EditText;

import com.cyvonia.aqfp.android.phone.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start: the host's part and no more. Starts the stand-in server, points the app at it
 * (url_pref), sends the manifest's launcher intent, lets the app settle, then prints the screen
 * showing with its texts and saves it as target/start.png. With -Dphone=<a seed user's phone>
 * it then types that phone on the bind screen, asks for the code (the app fills it in), binds,
 * and shows the main frame as target/start-bound.png.
 * Run: mvn -B test -Dtest=AppStart [-Dphone=13900000001]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Host host = new Host(server);
            Activity a = host.launch();
            System.out.println("[start] showing: " + Host.describe(a));
            System.out.println("[start] screen saved: " + Host.screenshot(a, "start").getAbsolutePath());
            String phone = System.getProperty("phone");
            Activity bind = a;
            if (phone != null && bind.findViewById(R.id.edt_phone) != null) {
                ((EditText) bind.findViewById(R.id.edt_phone)).setText(phone);
                bind.findViewById(R.id.btn_getVerify).performClick();
                EditText code = bind.findViewById(R.id.edt_verify);
                host.until(() -> code.getText().length() > 0, 10000);
                bind.findViewById(R.id.btn_submit).performClick();
                host.until(() -> host.current() != bind, 15000);
                a = host.settle();
                System.out.println("[start] showing: " + Host.describe(a));
                System.out.println("[start] screen saved: " + Host.screenshot(a, "start-bound").getAbsolutePath());
            }
        } finally {
            server.stop();
        }
    }
}
