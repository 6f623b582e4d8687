package com.cyvonia.aqfp.android.phone.feedback;

import static com.cyvonia.aqfp.android.phone.leave.LeaveTest.await;
import static com.cyvonia.aqfp.android.phone.leave.LeaveTest.click;
import static com.cyvonia.aqfp.android.phone.leave.LeaveTest.handBack;
import static com.cyvonia.aqfp.android.phone.leave.LeaveTest.openTile;
import static com.cyvonia.aqfp.android.phone.leave.LeaveTest.row;
import static com.cyvonia.aqfp.android.phone.leave.LeaveTest.seen;
import static com.cyvonia.aqfp.android.phone.leave.LeaveTest.signIn;
import static com.cyvonia.aqfp.android.phone.leave.LeaveTest.tap;
import static com.cyvonia.aqfp.android.phone.leave.LeaveTest.text;
import static com.cyvonia.aqfp.android.phone.leave.LeaveTest.toast;
import static com.cyvonia.aqfp.android.phone.leave.LeaveTest.until;
import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.feedback.activity.AddFeedBackActivity;
import com.cyvonia.aqfp.android.phone.feedback.activity.FBListFragmentActivity;
import com.cyvonia.aqfp.android.phone.feedback.activity.FBSearchActivity;
import com.cyvonia.aqfp.android.phone.feedback.activity.FeedBackDetailActivity;
import com.cyvonia.aqfp.android.phone.feedback.activity.HandleFBListFragmentActivity;
import com.cyvonia.aqfp.android.phone.feedback.activity.HasHandleFBActivity;
import com.cyvonia.aqfp.android.phone.feedback.activity.SelectFBTypeActivity;
import com.cyvonia.aqfp.android.phone.feedback.activity.UnHandleFBActivity;
import com.cyvonia.aqfp.android.phone.helplog.HelpLogTest;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

/**
 * My feedback (2 tabs), a new one (type, text, two photos) and its detail; handling
 * (3 tabs): reply, view a handled one, search; and the rules: the form's and the reply's checks,
 * a feedback handled meanwhile. Not here: picking a household (its list, PoorList, is tested
 * with the households).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    static JSONObject view(String id, String userId, int state, int type, String content) throws Exception {
        return new JSONObject().put("id", id).put("userid", userId).put("state", state).put("type", type)
                .put("content", content).put("filelist", new JSONArray()).put("createtime", System.currentTimeMillis());
    }

    static JSONObject stored(String id) {
        return server.state().find("views", "id", id);
    }

    @Test
    public void myFeedbackShowsByStateAndANewOneIsSentAndOpens() throws Exception {
        JSONArray views = server.state().list("views");
        views.put(view("V101", "u001", 2, 1, "易地搬迁户的补贴标准是多少？").put("handlecontent", "按每人两万元执行。")
                .put("handletime", System.currentTimeMillis()));
        Host host = new Host(server);
        FPActivity fp = signIn(host);

        // nothing pending; the handled tab holds the answered one, which opens with its reply
        FBListFragmentActivity list = openTile(host, fp, "意见反馈", FBListFragmentActivity.class);
        until(host, () -> seen(host, list, "当前没有数据哦"), "pending: " + Host.texts(window(list)));
        tap(host, list.findViewById(R.id.tabpageindicator), "已处理");
        until(host, () -> seen(host, list, "易地搬迁户的补贴标准"), "handled: " + Host.texts(window(list)));
        View handled = row(host, list, "易地搬迁户的补贴标准", R.id.itemLayout);
        assertEquals("已处理", ((TextView) handled.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("政策咨询", ((TextView) handled.findViewById(R.id.tv_typename)).getText().toString());
        assertTrue(stored("V101").optBoolean("seen"));
        click(handled);
        FeedBackDetailActivity answer = await(host, FeedBackDetailActivity.class);
        assertEquals("已处理", text(answer, R.id.tv_state));
        assertEquals("按每人两万元执行。", text(answer, R.id.tv_handle));
        assertEquals(View.VISIBLE, answer.findViewById(R.id.timeLayout).getVisibility());
        answer.finish();

        // a new one: type from the picker, then the text
        list.findViewById(R.id.navigation_right_create).performClick();
        AddFeedBackActivity form = await(host, AddFeedBackActivity.class);
        int before = views.length();
        form.findViewById(R.id.btn_submit).performClick();
        toast(host, "请选择意见类型");
        click(form.findViewById(R.id.typeLayout));
        SelectFBTypeActivity types = await(host, SelectFBTypeActivity.class);
        until(host, () -> seen(host, types, "帮扶诉求"), "types: " + Host.texts(window(types)));
        tap(host, window(types), "帮扶诉求");
        handBack(form, types);
        assertEquals("帮扶诉求", text(form, R.id.tv_type));
        ((EditText) form.findViewById(R.id.edt_opinion)).setText("   ");
        form.findViewById(R.id.btn_submit).performClick();
        toast(host, "请填写意见");
        assertEquals(before, views.length());

        ((EditText) form.findViewById(R.id.edt_opinion)).setText("西岭村的饮水管道冬天常冻裂，希望更换。");
        assertEquals(String.valueOf(500 - 19), text(form, R.id.tv_num));
        List<byte[]> photos = HelpLogTest.pickFromAlbum(host, form, form.findViewById(R.id.photoGridView));
        form.findViewById(R.id.btn_submit).performClick();
        toast(host, "提交成功"); // after the photos' upload
        host.settle();
        assertEquals(before + 1, views.length());
        JSONObject added = views.getJSONObject(before);
        assertEquals("u001", added.getString("userid"));
        assertEquals(2, added.getInt("type"));
        assertEquals(1, added.getInt("state"));
        assertFalse(added.has("poorcode"));
        assertEquals(2, added.getJSONArray("filelist").length());
        for (int i = 0; i < 2; i++) {
            assertEquals(photos.get(i).length, server.state().content(added.getJSONArray("filelist").getString(i)).length);
        }

        // the pending tab reloads and shows it; it opens without a reply
        handBack(list, form);
        tap(host, list.findViewById(R.id.tabpageindicator), "待处理");
        until(host, () -> seen(host, list, "饮水管道"), "pending after submit: " + Host.texts(window(list)));
        click(row(host, list, "饮水管道", R.id.itemLayout));
        FeedBackDetailActivity mine = await(host, FeedBackDetailActivity.class);
        assertEquals("待处理", text(mine, R.id.tv_state));
        assertEquals("帮扶诉求", text(mine, R.id.tv_type));
        assertEquals(View.GONE, mine.findViewById(R.id.handleLayout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.helpPersonLinfoLay).getVisibility());
    }

    @Test
    public void handlerRepliesSeesTheReplyAndSearches() throws Exception {
        JSONArray views = server.state().list("views");
        views.put(view("V201", "u003", 1, 2, "孙长福家的低保还没到账。").put("poorcode", "P0001"));
        views.put(view("V202", "u004", 1, 3, "石桥村通组道路需要硬化。"));
        Host host = new Host(server);
        FPActivity fp = signIn(host);

        // the pending tab; a row opens the reply screen with the sender and the household
        HandleFBListFragmentActivity list = openTile(host, fp, "意见处理", HandleFBListFragmentActivity.class);
        until(host, () -> seen(host, list, "低保还没到账") && seen(host, list, "通组道路"), "pending: " + Host.texts(window(list)));
        click(row(host, list, "低保还没到账", R.id.itemLayout));
        UnHandleFBActivity reply = await(host, UnHandleFBActivity.class);
        assertEquals("张志强", text(reply, R.id.tv_name));
        assertEquals("待处理", text(reply, R.id.tv_state));
        assertEquals("孙长福", text(reply, R.id.personNameTv));
        assertEquals("家庭人口：4人", text(reply, R.id.personFamilyMemberTv));
        assertEquals(View.GONE, reply.findViewById(R.id.handleLayout).getVisibility());
        reply.findViewById(R.id.btn_submit).performClick();
        toast(host, "请填写处理意见");
        ((EditText) reply.findViewById(R.id.edt_handleInput)).setText("已联系民政所，本月补发。");
        reply.findViewById(R.id.btn_submit).performClick();
        toast(host, "提交成功");
        assertEquals(2, stored("V201").getInt("state"));
        assertEquals("已联系民政所，本月补发。", stored("V201").getString("handlecontent"));
        assertEquals("u001", stored("V201").getString("handler"));

        // back on the list: no longer pending; the handled tab opens it read-only with the reply
        handBack(list, reply);
        View pending = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        until(host, () -> Host.find(pending, "低保还没到账") == null, "still pending: " + Host.texts(pending));
        tap(host, list.findViewById(R.id.tabpageindicator), "已处理");
        until(host, () -> seen(host, list, "低保还没到账"), "handled: " + Host.texts(window(list)));
        click(row(host, list, "低保还没到账", R.id.itemLayout));
        HasHandleFBActivity done = await(host, HasHandleFBActivity.class);
        assertEquals("已处理", text(done, R.id.tv_state));
        assertEquals("已联系民政所，本月补发。", text(done, R.id.tv_handle));
        assertFalse(text(done, R.id.tv_time).isEmpty());
        assertEquals(View.GONE, done.findViewById(R.id.handleInputLayout).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.btn_submit).getVisibility());
        done.finish();

        // search from the pending tab: by words of the text; nothing found shows the empty page
        tap(host, list.findViewById(R.id.tabpageindicator), "待处理");
        click(list.findViewById(R.id.searchLayout));
        FBSearchActivity search = await(host, FBSearchActivity.class);
        assertEquals(1, search.getIntent().getIntExtra("type", -1));
        EditText edt = search.findViewById(R.id.edt);
        edt.setText("道路");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(host, () -> seen(host, search, "通组道路"), "search: " + Host.texts(window(search)));
        assertFalse(seen(host, search, "低保还没到账"));
        click(row(host, search, "通组道路", R.id.itemLayout));
        UnHandleFBActivity fromSearch = await(host, UnHandleFBActivity.class);
        assertEquals("刘芳", text(fromSearch, R.id.tv_name));
        assertEquals(View.GONE, fromSearch.findViewById(R.id.helpPersonLinfoLay).getVisibility());

        // handled meanwhile by someone else: the server refuses, the screen stays
        stored("V202").put("state", 2).put("handlecontent", "已安排").put("handletime", System.currentTimeMillis());
        ((EditText) fromSearch.findViewById(R.id.edt_handleInput)).setText("转交交通局。");
        fromSearch.findViewById(R.id.btn_submit).performClick();
        toast(host, "该意见已处理");
        assertFalse(fromSearch.isFinishing());
        assertEquals("已安排", stored("V202").getString("handlecontent"));
        fromSearch.finish();

        edt.setText("没有这样的意见");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(host, () -> search.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, "no empty page");
    }
}
