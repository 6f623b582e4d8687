package com.cyvonia.aqfp.android.phone.leave;

import static com.cyvonia.aqfp.android.phone.host.Host.dialog;
import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.helplog.HelpLogTest;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucActivity;
import com.cyvonia.aqfp.android.phone.home.activity.HomeActivity;
import com.cyvonia.aqfp.android.phone.home.view.PieView;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.leave.activity.AddRejectReasonActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveDetailActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveListAuditFragmentActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveSearchActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveStatsActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.SelectLeaveTypeActivity;
import com.cyvonia.aqfp.android.phone.login.SignInTest;
import com.cyvonia.aqfp.android.phone.push.BDPushMessageReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * My leaves, a new leave, one's leave, approving and rejecting (list and detail),
 * search, statistics by area from the home page, a leave opened from a push; and the
 * rules they rest on: the form's checks, the date rule, the reject reason, a leave audited
 * meanwhile, a pushed leave one may not see.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    static StandInServer server;
    static final long DAY = 24L * 3600 * 1000;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    // ---- the user's hands and eyes

    /** Binds 13900000001 (every permission, 4 tabs) and closes a tip dialog if one shows. */
    public static FPActivity signIn(Host host) {
        FPActivity fp = SignInTest.bind(host, "13900000001");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        return fp;
    }

    /** Taps the function tile with the label on the functions tab and returns the screen it opens. */
    public static <T extends Activity> T openTile(Host host, FPActivity fp, String label, Class<T> cls) {
        // the functions tab (the main frame wraps it in a badge frame)
        View tab = ((ViewGroup) fp.findViewById(R.id.bottom)).getChildAt(1);
        while (!tab.hasOnClickListeners() && tab instanceof ViewGroup) {
            tab = ((ViewGroup) tab).getChildAt(0);
        }
        tab.performClick();
        assertTrue(host.until(() -> Host.shown(fp) instanceof FucActivity, 10000));
        Activity fuc = Host.shown(fp);
        android.widget.GridView grid = fuc.findViewById(R.id.fuc_gridview);
        View tile = null;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) item.findViewById(R.id.fuc_name)).getText().toString())) {
                tile = item.findViewById(R.id.fuc_lay);
            }
        }
        assertNotNull("no tile " + label, tile);
        tile.performClick();
        return await(host, cls);
    }

    /** Screens already followed: await wants a newly started one. */
    public static final Set<Activity> followed = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Waits until the app has started a new screen of the class and lets it load. */
    public static <T extends Activity> T await(Host host, Class<T> cls) {
        assertTrue("not " + cls.getSimpleName() + ": " + Host.describe(host.current()),
                host.until(() -> cls.isInstance(host.current()) && !followed.contains(host.current()), 10000));
        T a = cls.cast(host.current());
        followed.add(a);
        host.until(() -> false, 600);
        return a;
    }

    /** A view (or its nearest clickable parent) is clicked, as a finger would. */
    public static void click(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The first shown TextView whose text contains the words, or null. */
    public static TextView find(View v, String words) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(words)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), words);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }


    /** Taps the shown text that is exactly the words. */
    public static void tap(Host host, View root, String words) {
        TextView t = exact(root, words);
        assertNotNull("no \"" + words + "\" in " + Host.texts(root), t);
        click(t);
        host.until(() -> false, 100);
    }

    public static TextView exact(View v, String words) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(words)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = exact(((ViewGroup) v).getChildAt(i), words);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Whether the screen shows the words, scrolling its lists through as a user would. */
    public static boolean seen(Host host, Activity a, String words) {
        return scrollTo(host, a, words) != null;
    }

    public static TextView scrollTo(Host host, Activity a, String words) {
        TextView t = find(window(a), words);
        List<AbsListView> lists = new ArrayList<>();
        collectLists(window(a), lists);
        for (int l = 0; t == null && l < lists.size(); l++) {
            AbsListView lv = lists.get(l);
            for (int i = 0; t == null && i < lv.getCount(); i++) {
                lv.setSelection(i);
                host.until(() -> false, 50);
                t = find(lv, words);
            }
        }
        return t;
    }

    public static void collectLists(View v, List<AbsListView> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof AbsListView) {
            out.add((AbsListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectLists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The list row that shows the words (scrolled into view). */
    public static View row(Host host, Activity a, String words, int rowId) {
        View v = scrollTo(host, a, words);
        assertNotNull("no row \"" + words + "\" in " + Host.texts(window(a)), v);
        while (v.getId() != rowId) {
            v = (View) v.getParent();
        }
        return v;
    }


    /** Waits for the toast; it is then cleared, so the next wait needs a new one. */
    public static void toast(Host host, String text) {
        assertTrue("toast " + ShadowToast.getTextOfLatestToast() + " | " + Host.describe(host.current()),
                host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
        ShadowToast.reset();
    }

    /** What a finished screen returned, handed to the screen that asked for it (as the system does). */
    public static void handBack(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    public static void until(Host host, BooleanSupplier cond, String what) {
        assertTrue(what, host.until(cond, 10000));
    }

    // ---- the server's side

    static JSONObject leave(String id, String userId, int state, String type, String reason, long start, long end) throws Exception {
        return new JSONObject().put("id", id).put("userid", userId).put("state", state).put("type", type)
                .put("reason", reason).put("starttime", start).put("endtime", end).put("fileids", new JSONArray());
    }

    static JSONObject stored(String id) {
        return server.state().find("leaves", "id", id);
    }

    static long day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        return c.getTimeInMillis();
    }

    // ---- my leaves, a new leave, one's leave

    @Test
    public void myLeavesShowByStateWithBadgesAndANewOneIsSubmitted() throws Exception {
        JSONArray leaves = server.state().list("leaves");
        leaves.put(leave("L101", "u001", 1, "2", "感冒发烧", day(2025, 6, 2), day(2025, 6, 3)));
        leaves.put(leave("L102", "u001", 2, "1", "家中装修", day(2025, 6, 9), day(2025, 6, 9)).put("rejectreason", "防汛值班期间不批事假"));
        Host host = new Host(server);
        FPActivity fp = signIn(host);

        // the pending tab shows the seed's own request; the answered tabs carry badges
        LeaveListFragmentActivity list = openTile(host, fp, "请假", LeaveListFragmentActivity.class);
        until(host, () -> seen(host, list, "回老家探亲"), "pending tab: " + Host.texts(window(list)));
        View own = row(host, list, "回老家探亲", R.id.item_leavelist_bg);
        assertEquals("年休假2天", ((TextView) own.findViewById(R.id.item_leavelist_leavetype)).getText().toString());
        assertEquals("待审批", ((TextView) own.findViewById(R.id.item_leavelist_state)).getText().toString());
        TextView passedBadge = tabBadge(list, R.id.leavelist_tabpageindicator, 1);
        TextView rejectedBadge = tabBadge(list, R.id.leavelist_tabpageindicator, 2);
        until(host, () -> passedBadge.getVisibility() == View.VISIBLE, "no badge on 已通过");
        assertEquals("1", passedBadge.getText().toString());
        assertEquals("1", rejectedBadge.getText().toString());

        // the rejected tab: the row with its reason; opening the tab clears its badge
        tap(host, list.findViewById(R.id.leavelist_tabpageindicator), "已驳回");
        until(host, () -> seen(host, list, "防汛值班期间不批事假"), "rejected tab: " + Host.texts(window(list)));
        assertTrue(seen(host, list, "事假1天"));
        assertEquals(View.GONE, rejectedBadge.getVisibility());

        // the row opens the leave, read-only, with the reject reason and no buttons
        click(row(host, list, "防汛值班期间不批事假", R.id.item_leavelist_bg));
        LeaveDetailActivity mine = await(host, LeaveDetailActivity.class);
        assertTrue(seen(host, mine, "请假单详情"));
        assertEquals("已驳回", text(mine, R.id.leavedetail_state_tv));
        assertEquals("事假", text(mine, R.id.leavedetail_type_tv));
        assertEquals("家中装修", text(mine, R.id.leavedetail_reason_edit));
        assertEquals("防汛值班期间不批事假", text(mine, R.id.leavedetail_rejectreason_tv));
        assertEquals(View.GONE, mine.findViewById(R.id.leavedetail_leaver_lay).getVisibility());
        assertFalse(mine.findViewById(R.id.leavedetail_reason_edit).isEnabled());
        assertEquals(View.GONE, mine.findViewById(R.id.btn_lay).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.pass_btn_lay).getVisibility());
        mine.finish();

        // the title's add icon opens an empty form: type, dates, reason, submit
        list.findViewById(R.id.navigation_right_create).performClick();
        LeaveDetailActivity form = await(host, LeaveDetailActivity.class);
        assertTrue(seen(host, form, "请假单"));
        assertEquals(View.GONE, form.findViewById(R.id.leavedetail_state_lay).getVisibility());
        click(form.findViewById(R.id.leavedetail_type_lay));
        SelectLeaveTypeActivity types = await(host, SelectLeaveTypeActivity.class);
        until(host, () -> seen(host, types, "病假"), "types: " + Host.texts(window(types)));
        tap(host, window(types), "病假");
        handBack(form, types);
        assertEquals("病假", text(form, R.id.leavedetail_type_tv));
        pickDate(host, form, R.id.leavedetail_starttime_tv, 2025, 7, 14);
        pickDate(host, form, R.id.leavedetail_endtime_tv, 2025, 7, 16);
        assertEquals("2025-7-14", text(form, R.id.leavedetail_starttime_tv));
        assertEquals("2025-7-16", text(form, R.id.leavedetail_endtime_tv));
        ((EditText) form.findViewById(R.id.leavedetail_reason_edit)).setText("陪护住院的母亲");
        List<byte[]> photos = HelpLogTest.pickFromAlbum(host, form, form.findViewById(R.id.leavedetail_photo_grid));
        int before = leaves.length();
        form.findViewById(R.id.leavedetail_submit_btn).performClick();
        toast(host, "提交成功"); // after the photos' upload
        host.settle();
        assertEquals(before + 1, leaves.length());
        JSONObject added = leaves.getJSONObject(leaves.length() - 1);
        assertEquals("u001", added.getString("userid"));
        assertEquals("2", added.getString("type"));
        assertEquals("陪护住院的母亲", added.getString("reason"));
        assertEquals(0, added.getInt("state"));
        assertEquals(2, added.getJSONArray("fileids").length());
        for (int i = 0; i < 2; i++) {
            assertEquals(photos.get(i).length, server.state().content(added.getJSONArray("fileids").getString(i)).length);
        }

        // the list's pending tab reloads and shows it (3 days)
        handBack(list, form);
        tap(host, list.findViewById(R.id.leavelist_tabpageindicator), "待审批");
        until(host, () -> seen(host, list, "病假3天"), "pending tab after submit: " + Host.texts(window(list)));
        assertTrue(seen(host, list, "陪护住院的母亲"));
    }

    /** The form's checks run before anything is sent; an end before the start moves the start. */
    @Test
    public void newLeaveFormRefusesMissingTypeAndLongReasonAndKeepsTheDatesInOrder() throws Exception {
        Host host = new Host(server);
        FPActivity fp = signIn(host);
        LeaveListFragmentActivity list = openTile(host, fp, "请假", LeaveListFragmentActivity.class);
        list.findViewById(R.id.navigation_right_create).performClick();
        LeaveDetailActivity form = await(host, LeaveDetailActivity.class);
        int before = server.state().list("leaves").length();

        ((EditText) form.findViewById(R.id.leavedetail_reason_edit)).setText("有事");
        form.findViewById(R.id.leavedetail_submit_btn).performClick();
        toast(host, "请选择假别");

        click(form.findViewById(R.id.leavedetail_type_lay));
        SelectLeaveTypeActivity types = await(host, SelectLeaveTypeActivity.class);
        until(host, () -> seen(host, types, "事假"), "types");
        tap(host, window(types), "事假");
        handBack(form, types);
        ((EditText) form.findViewById(R.id.leavedetail_reason_edit)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        form.findViewById(R.id.leavedetail_submit_btn).performClick();
        toast(host, "事由超过30个字");
        assertEquals(before, server.state().list("leaves").length());
        assertEquals(View.GONE, form.findViewById(R.id.leavedetail_baffle_layer).getVisibility());

        // picking an end before the start: both become that day
        pickDate(host, form, R.id.leavedetail_starttime_tv, 2025, 8, 20);
        pickDate(host, form, R.id.leavedetail_endtime_tv, 2025, 8, 18);
        assertEquals("2025-8-18", text(form, R.id.leavedetail_starttime_tv));
        assertEquals("2025-8-18", text(form, R.id.leavedetail_endtime_tv));
        ((EditText) form.findViewById(R.id.leavedetail_reason_edit)).setText("办理户口迁移");
        form.findViewById(R.id.leavedetail_submit_btn).performClick();
        toast(host, "提交成功");
        JSONObject added = server.state().list("leaves").getJSONObject(before);
        assertEquals(1, (int) ((added.getLong("endtime") - added.getLong("starttime")) / DAY) + 1);
    }

    // ---- approving and rejecting, search

    @Test
    public void approverAgreesAndRejectsFromTheListAndFromTheDetailAndSearches() throws Exception {
        JSONArray leaves = server.state().list("leaves");
        long now = System.currentTimeMillis();
        leaves.put(leave("L201", "u003", 0, "1", "回家秋收", now + 3 * DAY, now + 4 * DAY));
        leaves.put(leave("L202", "u004", 0, "2", "牙科手术", now + 5 * DAY, now + 5 * DAY));
        leaves.put(leave("L203", "u005", 0, "3", "外出学习", now + 6 * DAY, now + 8 * DAY));
        Host host = new Host(server);
        FPActivity fp = signIn(host);

        LeaveListAuditFragmentActivity audit = openTile(host, fp, "请假审批", LeaveListAuditFragmentActivity.class);
        until(host, () -> seen(host, audit, "回家秋收") && seen(host, audit, "牙科手术") && seen(host, audit, "外出学习"),
                "pending: " + Host.texts(window(audit)));
        assertTrue(seen(host, audit, "张志强"));
        TextView pendingBadge = tabBadge(audit, R.id.leavelistaudit_tabpageindicator, 0);
        until(host, () -> pendingBadge.getVisibility() == View.VISIBLE, "no pending badge");
        int pending = Integer.parseInt(pendingBadge.getText().toString());
        assertTrue(pending >= 3);

        // agree on a row: confirm, the server holds it agreed, the row leaves the pending tab
        View row = row(host, audit, "回家秋收", R.id.item_leavelist_bg);
        row.findViewById(R.id.item_leavelist_passbtn).performClick();
        assertNotNull(dialog());
        tap(host, dialog().getWindow().getDecorView(), "确定");
        toast(host, "审批成功");
        assertEquals(1, stored("L201").getInt("state"));
        until(host, () -> !seen(host, audit, "回家秋收"), "still pending: " + Host.texts(window(audit)));
        assertEquals(String.valueOf(pending - 1), pendingBadge.getText().toString());

        // reject on a row: the reason screen, then the server holds the reason
        row(host, audit, "牙科手术", R.id.item_leavelist_bg).findViewById(R.id.item_leavelist_rejectbtn).performClick();
        AddRejectReasonActivity reject = await(host, AddRejectReasonActivity.class);
        ((EditText) reject.findViewById(R.id.addrejectreason_reject_reason_edittext)).setText("手术可安排在周末");
        reject.findViewById(R.id.addrejectreason_reject_reason_submit).performClick();
        toast(host, "审批成功");
        assertEquals(2, stored("L202").getInt("state"));
        assertEquals("手术可安排在周末", stored("L202").getString("rejectreason"));
        until(host, () -> !seen(host, audit, "牙科手术"), "still pending after reject");

        // the passed tab, once seen, is reloaded after an agreement made on the detail screen
        tap(host, audit.findViewById(R.id.leavelistaudit_tabpageindicator), "已通过");
        until(host, () -> seen(host, audit, "回家秋收"), "passed: " + Host.texts(window(audit)));
        tap(host, audit.findViewById(R.id.leavelistaudit_tabpageindicator), "待审批");
        click(row(host, audit, "外出学习", R.id.item_leavelist_bg));
        LeaveDetailActivity detail = await(host, LeaveDetailActivity.class);
        assertEquals("陈明", text(detail, R.id.leavedetail_leaver_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pass_btn_lay).getVisibility());
        detail.findViewById(R.id.leavedetail_pass_btn).performClick();
        tap(host, dialog().getWindow().getDecorView(), "确定");
        toast(host, "审批成功");
        assertEquals(1, stored("L203").getInt("state"));
        assertTrue(detail.isFinishing());
        tap(host, audit.findViewById(R.id.leavelistaudit_tabpageindicator), "已通过");
        until(host, () -> seen(host, audit, "外出学习"), "passed after the detail: " + Host.texts(window(audit)));
        View passed = row(host, audit, "外出学习", R.id.item_leavelist_bg);
        assertEquals("已通过", ((TextView) passed.findViewById(R.id.item_leavelist_state)).getText().toString());

        // the search bar finds by name; a result opens the leave to audit, not a new form
        audit.findViewById(R.id.searchLayout).performClick();
        LeaveSearchActivity search = await(host, LeaveSearchActivity.class);
        EditText edt = search.findViewById(R.id.edt);
        edt.setText("刘芳");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(host, () -> seen(host, search, "牙科手术"), "search: " + Host.texts(window(search)));
        assertTrue(seen(host, search, "参加亲属婚礼"));
        assertFalse(seen(host, search, "外出学习"));
        click(row(host, search, "牙科手术", R.id.item_leavelist_bg));
        LeaveDetailActivity found = await(host, LeaveDetailActivity.class);
        assertEquals(2, found.getIntent().getIntExtra("from", 0));
        assertEquals("已驳回", text(found, R.id.leavedetail_state_tv));
        assertEquals("刘芳", text(found, R.id.leavedetail_leaver_tv));

        edt.setText("没有这个人");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(host, () -> search.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, "no empty page");
    }

    /** An empty reason is refused on the phone; a leave audited meanwhile is refused by the server. */
    @Test
    public void rejectNeedsAReasonAndALeaveAuditedMeanwhileIsRefused() throws Exception {
        server.state().list("leaves").put(leave("L301", "u006", 0, "1", "处理林地纠纷", day(2030, 9, 1), day(2030, 9, 2)));
        Host host = new Host(server);
        FPActivity fp = signIn(host);
        LeaveListAuditFragmentActivity audit = openTile(host, fp, "请假审批", LeaveListAuditFragmentActivity.class);
        until(host, () -> seen(host, audit, "处理林地纠纷"), "pending");

        click(row(host, audit, "处理林地纠纷", R.id.item_leavelist_bg));
        LeaveDetailActivity detail = await(host, LeaveDetailActivity.class);
        detail.findViewById(R.id.leavedetail_reject_btn).performClick();
        AddRejectReasonActivity reject = await(host, AddRejectReasonActivity.class);
        reject.findViewById(R.id.addrejectreason_reject_reason_submit).performClick();
        toast(host, "驳回理由不能为空");
        assertEquals(0, stored("L301").getInt("state"));
        assertFalse(reject.isFinishing());
        reject.finish();

        // someone else agrees first: the detail's agree gets the server's refusal
        stored("L301").put("state", 1);
        detail.findViewById(R.id.leavedetail_pass_btn).performClick();
        tap(host, dialog().getWindow().getDecorView(), "确定");
        toast(host, "该请假单已审批");
        assertFalse(detail.isFinishing());
        assertFalse(stored("L301").has("rejectreason"));
    }

    // ---- statistics by area from the home page

    @Test
    public void homePageShowsTodaysLeavesAndOpensTheStatisticsOfTheArea() throws Exception {
        long now = System.currentTimeMillis();
        server.state().list("leaves").put(leave("L401", "u005", 1, "2", "骨折休养", now - DAY, now + 2 * DAY));
        Host host = new Host(server);
        FPActivity fp = signIn(host);
        HomeActivity home = (HomeActivity) Host.shown(fp);
        PieView pie = pie(home, "当日请假");
        until(host, () -> pie.getVisibility() == View.VISIBLE && value(pie) == 1f, "pie " + value(pie));

        click(pie);
        LeaveStatsActivity stats = await(host, LeaveStatsActivity.class);
        assertEquals("152501", stats.getIntent().getStringExtra("code"));
        until(host, () -> seen(host, stats, "骨折休养"), "stats: " + Host.texts(window(stats)));
        assertTrue(seen(host, stats, "陈明"));
        assertTrue(seen(host, stats, "请假统计"));

        // a row opens the leave read-only
        click(row(host, stats, "骨折休养", R.id.item_leavelist_bg));
        LeaveDetailActivity detail = await(host, LeaveDetailActivity.class);
        assertEquals(3, detail.getIntent().getIntExtra("from", 0));
        assertEquals("已通过", text(detail, R.id.leavedetail_state_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.pass_btn_lay).getVisibility());

        // the area bar offers the towns (▼); a pick lists that area's leaves
        View bar = stats.findViewById(R.id.leavestats_division_areaview);
        bar.findViewById(R.id.nav_tag).performClick();
        tap(host, bar, "城关镇");
        until(host, () -> seen(host, stats, "腰伤复查") && !seen(host, stats, "骨折休养"), "城关镇: " + Host.texts(window(stats)));

        // opened with 河口镇 picked on the home page: the bar shows it and offers its villages
        View area = home.findViewById(R.id.home_area);
        area.findViewById(R.id.nav_tag).performClick();
        tap(host, area, "河口镇");
        until(host, () -> find(window(home), "河口镇的贫困发生率") != null, "home: " + Host.texts(window(home)));
        click(pie(home, "当日请假"));
        LeaveStatsActivity town = await(host, LeaveStatsActivity.class);
        until(host, () -> seen(host, town, "骨折休养"), "town: " + Host.texts(window(town)));
        assertFalse(seen(host, town, "腰伤复查"));
        View townBar = town.findViewById(R.id.leavestats_division_areaview);
        assertEquals(List.of("清水县", "河口镇"), Host.texts(townBar.findViewById(R.id.parent_nav)));
        townBar.findViewById(R.id.nav_tag).performClick();
        tap(host, townBar, "石桥村");
        until(host, () -> seen(host, town, "参加亲属婚礼") && !seen(host, town, "骨折休养"), "石桥村: " + Host.texts(window(town)));
    }

    // ---- a leave opened from a push

    @Test
    public void aPushedLeaveOpensForApprovalAndOneNotVisibleClosesAgain() throws Exception {
        server.state().list("leaves").put(leave("L501", "u002", 0, "4", "参加婚礼", day(2030, 10, 1), day(2030, 10, 3)));
        Host host = new Host(server);
        FPActivity fp = signIn(host);

        new BDPushMessageReceiver().onNotificationClicked(Host.app(), "请假审批", "李秀梅的请假单",
                new JSONObject().put("type", 1).put("id", "L501").toString());
        LeaveDetailActivity pushed = await(host, LeaveDetailActivity.class);
        assertEquals(4, pushed.getIntent().getIntExtra("from", 0));
        until(host, () -> "参加婚礼".equals(text(pushed, R.id.leavedetail_reason_edit)), "pushed: " + Host.texts(window(pushed)));
        assertEquals("待审批", text(pushed, R.id.leavedetail_state_tv));
        assertEquals("李秀梅", text(pushed, R.id.leavedetail_leaver_tv));
        pushed.findViewById(R.id.leavedetail_pass_btn).performClick();
        tap(host, dialog().getWindow().getDecorView(), "确定");
        toast(host, "审批成功");
        assertEquals(1, stored("L501").getInt("state"));
        assertTrue(pushed.isFinishing());

        // a push about someone else's leave outside the area (or gone) shows nothing and closes
        new BDPushMessageReceiver().onNotificationClicked(Host.app(), "请假", "",
                new JSONObject().put("type", 2).put("id", "L-unknown").toString());
        LeaveDetailActivity none = await(host, LeaveDetailActivity.class);
        assertTrue(host.until(none::isFinishing, 10000));
        assertNull(dialog());
    }

    // ---- helpers for what the screens hold

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static TextView tabBadge(Activity a, int indicator, int index) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(indicator)).getChildAt(0);
        return tabs.getChildAt(index).findViewById(R.id.tab_badge);
    }

    static void pickDate(Host host, Activity a, int field, int y, int m, int d) {
        a.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(y, m - 1, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until(() -> false, 100);
    }

    static PieView pie(Activity a, String label) {
        PieView p = (PieView) Host.first(window(a), v -> v instanceof PieView && label.equals(((PieView) v).getLabelStr()));
        assertNotNull("no pie " + label, p);
        return p;
    }

    /** The number a pie draws (it has no text view to read). */
    static float value(PieView p) {
        try {
            Field f = PieView.class.getDeclaredField("attendReal");
            f.setAccessible(true);
            return f.getFloat(p);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

}
