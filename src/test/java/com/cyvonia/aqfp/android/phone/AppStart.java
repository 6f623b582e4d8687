package com.cyvonia.aqfp.android.phone;

import android.app.Activity;

import com.cyvonia.aqfp.android.phone.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start: the host's part and no more. Starts the stand-in server, points the app at it
 * (url_pref), sends the manifest's launcher intent, lets the app settle, then prints the screen
 * showing with its texts and saves it as target/start.png.
 * Run: mvn -B test -Dtest=AppStart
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
        } finally {
            server.stop();
        }
    }
}
