package com.cyvonia.aqfp.android.phone.push;

import static com.cyvonia.aqfp.android.phone.news.Steps.adapter;
import static com.cyvonia.aqfp.android.phone.news.Steps.next;
import static com.cyvonia.aqfp.android.phone.news.Steps.returnResult;
import static com.cyvonia.aqfp.android.phone.news.Steps.rowTexts;
import static com.cyvonia.aqfp.android.phone.news.Steps.signIn;
import static com.cyvonia.aqfp.android.phone.news.Steps.tapRow;
import static com.cyvonia.aqfp.android.phone.news.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.announcement.activity.AnnounceFragmentActivity;
import com.cyvonia.aqfp.android.phone.datacollection.activity.DataCollectionDetailActivity;
import com.cyvonia.aqfp.android.phone.datacollection.activity.DataCollectionListFragmentActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.news.activity.DeedActivity;
import com.cyvonia.aqfp.android.phone.news.activity.NewsActivity;
import com.cyvonia.aqfp.android.phone.news.activity.StoryActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * Push registration with each channel's SDK stand-in -> UploadDevice; a tapped notification
 * opens the screen its type names; data collection (two tabs, the form page), reached by a
 * data-collection push.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    static final String PKG = "com.cyvonia.aqfp.android.phone";

    /** The id the channel's SDK stand-in broadcast to the app's receiver last. */
    static String registeredId(String action) {
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent in = sent.get(i);
            if (!action.equals(in.getAction())) {
                continue;
            }
            if (in.hasExtra(com.baidu.android.pushservice.PushMessageReceiver.EXTRA_USER_ID)) {
                return in.getStringExtra(com.baidu.android.pushservice.PushMessageReceiver.EXTRA_USER_ID);
            }
            if (in.hasExtra(com.xiaomi.mipush.sdk.PushMessageReceiver.EXTRA_ARGUMENTS)) {
                return in.getStringArrayListExtra(com.xiaomi.mipush.sdk.PushMessageReceiver.EXTRA_ARGUMENTS).get(0);
            }
            if (in.hasExtra(com.meizu.cloud.pushsdk.MzPushMessageReceiver.EXTRA_PUSH_ID)) {
                return in.getStringExtra(com.meizu.cloud.pushsdk.MzPushMessageReceiver.EXTRA_PUSH_ID);
            }
        }
        return null;
    }

    /** Waits until the server holds the user's push channel and id. */
    static void awaitUpload(Host host, int model, String id) throws Exception {
        JSONObject u = server.state().find("users", "userid", "u001");
        assertNotNull("no id registered", id);
        assertTrue("upload: " + u, host.until(() -> u.optInt("pushmodel", -1) == model && id.equals(u.optString("pushid")), 10000));
    }

    // ---- push registration

    @Test
    public void eachChannelRegistersAtStartAndTheServerGetsItsId() throws Exception {
        Host host = new Host(server);
        signIn(host);
        awaitUpload(host, 0, registeredId(com.baidu.android.pushservice.PushMessageReceiver.ACTION));

        // a Xiaomi phone registers with MiPush at the next start
        ShadowBuild.setManufacturer("Xiaomi");
        host.launch();
        next(host, FPActivity.class);
        awaitUpload(host, 1, registeredId(com.xiaomi.mipush.sdk.PushMessageReceiver.ACTION));

        // a Meizu phone with Meizu push
        ShadowBuild.setManufacturer("Meizu");
        ShadowBuild.setBrand("Meizu");
        host.launch();
        next(host, FPActivity.class);
        awaitUpload(host, 2, registeredId(com.meizu.cloud.pushsdk.MzPushMessageReceiver.ACTION));
    }

    // ---- a tapped notification

    /** The push SDKs hand a tapped notification's custom content to the app's receiver. */
    static void clickBaidu(String content) {
        Intent in = new Intent(com.baidu.android.pushservice.PushMessageReceiver.ACTION).setPackage(PKG)
                .putExtra(com.baidu.android.pushservice.PushMessageReceiver.EXTRA_METHOD, "onNotificationClicked")
                .putExtra(com.baidu.android.pushservice.PushMessageReceiver.EXTRA_TITLE, "精准扶贫")
                .putExtra(com.baidu.android.pushservice.PushMessageReceiver.EXTRA_CUSTOM_CONTENT, content);
        send(in);
    }

    static void clickXiaomi(String content) {
        send(new Intent(com.xiaomi.mipush.sdk.PushMessageReceiver.ACTION).setPackage(PKG)
                .putExtra(com.xiaomi.mipush.sdk.PushMessageReceiver.EXTRA_TYPE, "clicked")
                .putExtra(com.xiaomi.mipush.sdk.PushMessageReceiver.EXTRA_CONTENT, content));
    }

    static void clickMeizu(String content) {
        send(new Intent(com.meizu.cloud.pushsdk.MzPushMessageReceiver.ACTION).setPackage(PKG)
                .putExtra(com.meizu.cloud.pushsdk.MzPushMessageReceiver.EXTRA_TYPE, "clicked")
                .putExtra(com.meizu.cloud.pushsdk.MzPushMessageReceiver.EXTRA_TITLE, "精准扶贫")
                .putExtra(com.meizu.cloud.pushsdk.MzPushMessageReceiver.EXTRA_SELF_DEFINE_CONTENT, content));
    }

    static void send(Intent in) {
        Host.app().sendBroadcast(in);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedNotificationOpensTheScreenItsTypeNames() throws Exception {
        Host host = new Host(server);
        FPActivity fp = signIn(host);
        clickBaidu("{\"type\":6}");
        next(host, NewsActivity.class);
        clickXiaomi("{\"type\":7}");
        next(host, StoryActivity.class);
        clickMeizu("{\"type\":5}");
        next(host, AnnounceFragmentActivity.class);

        // the app was left with back twice: the tap starts it again, logs in, then opens the screen
        for (int i = 0; i < 2; i++) {
            fp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(fp.isFinishing());
        clickBaidu("{\"type\":8}");
        DeedActivity deed = next(host, DeedActivity.class);
        assertTrue(host.until(() -> texts(deed).contains("驻村第一书记李秀梅：扎根西岭三年"), 10000));
    }

    @Test
    public void dataCollectionPushWithAnIdOpensThatForm() throws Exception {
        Host host = new Host(server);
        signIn(host);
        clickXiaomi("{\"type\":3,\"id\":\"c02\"}");
        DataCollectionDetailActivity form = next(host, DataCollectionDetailActivity.class);
        WebView web = form.findViewById(R.id.jiuqigege_webview);
        assertTrue(host.until(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        assertEquals("http://" + server.address() + "/form/c02", shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(form).contains("危房改造进度填报"));

        // a collection the server no longer has: the empty page and the server's word
        clickMeizu("{\"type\":3,\"id\":\"c99\"}");
        assertTrue(host.until(() -> host.current() instanceof DataCollectionDetailActivity && host.current() != form, 10000));
        Activity gone = host.current();
        assertTrue(host.until(() -> "数据采集不存在：c99".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.VISIBLE, gone.findViewById(R.id.jiuqigege_nodatalay).getVisibility());
        assertEquals(null, shadowOf((WebView) gone.findViewById(R.id.jiuqigege_webview)).getLastLoadedUrl());
    }

    // ---- data collection

    /** The list of one tab of the data-collection screen (type 0 filling, 1 ended). */
    static ListView tabList(FragmentActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type", -1) == type && f.getView() != null) {
                return f.getView().findViewById(R.id.listview);
            }
        }
        return null;
    }

    @Test
    public void dataCollectionTabsListFormsAndATapOpensTheForm() throws Exception {
        Host host = new Host(server);
        signIn(host);
        clickBaidu("{\"type\":3}");
        DataCollectionListFragmentActivity dc = next(host, DataCollectionListFragmentActivity.class);
        assertTrue(texts(dc).containsAll(Arrays.asList("数据采集", "填报中", "已结束")));
        assertTrue(host.until(() -> tabList(dc, 0) != null && adapter(tabList(dc, 0)) != null
                && adapter(tabList(dc, 0)).getCount() == 2, 10000));
        ListView filling = tabList(dc, 0);
        // latest first; the red dot marks the form this user has not sent yet
        assertEquals(Arrays.asList("危房改造进度填报 | 填报时间：2025年4月1日 至 2030年6月30日",
                "贫困户收入核查表 | 填报时间：2025年3月1日 至 2030年12月31日"), rowTexts(filling));
        List<View> rows = com.cyvonia.aqfp.android.phone.news.Steps.rows(filling);
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.datacollection_reddot).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.datacollection_reddot).getVisibility());

        tapRow(filling, "贫困户收入核查表");
        DataCollectionDetailActivity form = next(host, DataCollectionDetailActivity.class);
        assertTrue(texts(form).contains("贫困户收入核查表"));
        WebView web = form.findViewById(R.id.jiuqigege_webview);
        assertEquals("http://" + server.address() + "/form/c01", shadowOf(web).getLastLoadedUrl());
        // back from the form: the filling tab asks the server again
        form.findViewById(R.id.navigation_back_layout).performClick();
        returnResult(dc, form);
        assertTrue(host.until(() -> adapter(tabList(dc, 0)).getCount() == 2, 10000));

        // the ended tab loads when it is chosen
        tapTab(dc, "已结束");
        assertTrue(host.until(() -> tabList(dc, 1) != null && adapter(tabList(dc, 1)) != null
                && adapter(tabList(dc, 1)).getCount() == 1, 10000));
        assertTrue(rowTexts(tabList(dc, 1)).get(0).startsWith("帮扶满意度调查"));
    }

    static void tapTab(Activity a, String title) {
        Host.tap(a.getWindow().getDecorView(), title);
    }
}
