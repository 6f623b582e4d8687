package com.cyvonia.aqfp.android.phone.helplog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.cyvonia.aqfp.android.phone.host.Host.find;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.division.Steps;
import com.cyvonia.aqfp.android.phone.helplog.activity.AboutMeActivity;
import com.cyvonia.aqfp.android.phone.helplog.activity.AddLogActivity;
import com.cyvonia.aqfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.aqfp.android.phone.helplog.activity.HelpLogDetailActivity;
import com.cyvonia.aqfp.android.phone.helplog.activity.SomeoneHelpLogActivity;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucHouseholdFilesActivity;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import standin.StandInServer;

/**
 * The help-log feed (tile 帮扶工作台账 under 电子档案) with its tabs, filters and paging;
 * likes, comments and replies; the detail and its share menu; writing, editing and deleting a
 * log; the messages about me; someone's logs and a measure's logs.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpLogTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @After
    public void noFix() {
        System.clearProperty("standin.latitude");
        System.clearProperty("standin.longitude");
        System.clearProperty("standin.address");
    }

    // ---- feed

    @Test
    public void feedShowsPublicLogsOfTheAreaAndTheMineTabShowsOwnOnes() throws Exception {
        Host host = new Host(server);
        HelpLogActivity feed = openFeed(host, "13900000001");
        List<String> all = contents(feed);
        // newest first; 李秀梅's unpublished log stays out of the public feed
        assertTrue(all.toString(), order(all, content("L005"), content("L003"), content("L002"), content("L001")));
        assertFalse(all.contains(content("L004")));
        assertEquals(View.VISIBLE, feed.findViewById(R.id.filter_lay).getVisibility());

        clickTab(feed, R.id.title_right_layout);
        host.settle();
        assertEquals(View.GONE, feed.findViewById(R.id.filter_lay).getVisibility());
        for (String c : contents(feed)) {
            assertEquals("u001", logWithContent(c).optString("userid"));
        }
        assertTrue(contents(feed).contains(content("L005")));
    }

    @Test
    public void filtersNarrowTheFeedByCategoryHelpTypeRoleAndDivision() throws Exception {
        Host host = new Host(server);
        HelpLogActivity feed = openFeed(host, "13900000001");

        pick(host, feed, R.id.logtype_filter_lay, "政策宣传");
        assertEquals("政策宣传", text(feed, R.id.logtype_filter_tv));
        for (String c : contents(feed)) {
            assertEquals("02", logWithContent(c).optString("type"));
        }
        assertTrue(contents(feed).contains(content("L003")));
        pick(host, feed, R.id.logtype_filter_lay, "全部类别");

        // 产业扶贫 takes in its sub-types: 张志强's 种植业 log
        pick(host, feed, R.id.help_type_filter_lay, "产业扶贫");
        assertEquals(List.of(content("L001")), withoutNew(contents(feed)));
        pick(host, feed, R.id.help_type_filter_lay, "全部");

        pick(host, feed, R.id.role_filter_lay, "工作队员");
        for (String c : contents(feed)) {
            assertTrue(c, (logWithContent(c).optLong("role") & 1 << 3) != 0);
        }
        assertTrue(contents(feed).contains(content("L003")));
        pick(host, feed, R.id.role_filter_lay, "全部角色");

        pick(host, feed, R.id.division_filter_lay, "河口镇");
        assertTrue(contents(feed).contains(content("L003")));
        assertFalse(contents(feed).contains(content("L002")));

        // a village without logs shows the empty view; a tap on it asks again
        pick(host, feed, R.id.division_filter_lay, "柳湾村");
        assertEquals(View.VISIBLE, feed.findViewById(R.id.layout_error).getVisibility());
        assertEquals(List.of(), contents(feed));
        add("helplogs", new JSONObject().put("id", "L903").put("userid", "u005").put("role", 1).put("type", "01")
                .put("poorcode", "P0007").put("content", "到高满仓家了解技术培训需求。")
                .put("time", 1747100000000L).put("ispublish", true));
        try {
            feed.findViewById(R.id.layout_error).performClick();
            host.settle();
            assertEquals(List.of("到高满仓家了解技术培训需求。"), contents(feed));
        } finally {
            remove("helplogs", "id", "L903");
        }
    }

    @Test
    public void pullRefreshShowsNewLogsAndPagingLoadsTwentyAtATime() throws Exception {
        Host host = new Host(server);
        HelpLogActivity feed = openFeed(host, "13900000001");
        ListView list = feed.findViewById(R.id.listview);
        // 赵丽 writes 25 public logs while the feed is open
        for (int i = 0; i < 25; i++) {
            add("helplogs", new JSONObject().put("id", "P" + i).put("userid", "u006")
                    .put("role", 16).put("type", "01").put("content", "第" + i + "条走访记录")
                    .put("time", System.currentTimeMillis() + i).put("ispublish", true));
        }
        try {
            pullDown(list);
            host.settle();
            List<String> page = contents(feed);
            assertEquals(20, page.size());
            assertEquals("第24条走访记录", page.get(0));
            TextView more = footer(list);
            assertEquals(View.VISIBLE, more.getVisibility());
            more.performClick();
            host.settle();
            int total = 0;
            for (JSONObject log : items("helplogs")) {
                total += log.optBoolean("ispublish") ? 1 : 0;
            }
            assertEquals(Math.min(40, total), contents(feed).size());
            assertTrue(contents(feed).contains(content("L001")));
            // the last page switches load-more off
            assertEquals(total <= 40 ? View.GONE : View.VISIBLE, footer(list).getVisibility());
        } finally {
            for (int i = 0; i < 25; i++) {
                remove("helplogs", "id", "P" + i);
            }
        }
    }

    // ---- like

    @Test
    public void likeAndUnlikeAnotherOnesLogButNotOnesOwn() throws Exception {
        Host host = new Host(server);
        HelpLogActivity feed = openFeed(host, "13900000001");
        View card = card(feed, content("L003"));
        card.findViewById(R.id.zan_entry_lay).performClick();
        host.settle();
        assertTrue(liked("L003", "u001"));
        assertEquals("王建国", text(card(feed, content("L003")), R.id.zan_people));

        card(feed, content("L003")).findViewById(R.id.zan_entry_lay).performClick();
        host.settle();
        assertFalse(liked("L003", "u001"));
        assertEquals(View.GONE, card(feed, content("L003")).findViewById(R.id.zan_lay).getVisibility());

        int likes = server.state().list("helploglikes").length();
        card(feed, content("L005")).findViewById(R.id.zan_entry_lay).performClick();
        host.settle();
        assertEquals("不能给自己点赞", ShadowToast.getTextOfLatestToast());
        assertEquals(likes, server.state().list("helploglikes").length());
    }

    // ---- comment

    @Test
    public void commentReplyAndDeleteOnesOwnComment() throws Exception {
        Host host = new Host(server);
        HelpLogActivity feed = openFeed(host, "13900000001");
        card(feed, content("L003")).findViewById(R.id.commend_entry_lay).performClick();
        assertEquals(View.VISIBLE, feed.findViewById(R.id.help_log_bottom).getVisibility());
        send(host, feed, "已经联系信用社，下周上门办理。");
        JSONObject mine = comment("L003", "已经联系信用社，下周上门办理。");
        assertEquals("u001", mine.optString("userid"));
        assertTrue(comments(feed, content("L003")).contains("王建国：已经联系信用社，下周上门办理。"));

        // a tap on 张志强's comment answers him
        commentRow(feed, content("L002"), "张志强：西岭村的路不好走，注意安全。").performClick();
        EditText box = feed.findViewById(R.id.input_edt);
        assertEquals("回复张志强：", box.getHint().toString());
        send(host, feed, "收到，谢谢提醒");
        assertEquals("C002", comment("L002", "收到，谢谢提醒").optString("replycommentid"));
        assertTrue(comments(feed, content("L002")).contains("王建国回复张志强：收到，谢谢提醒"));

        // a reply box closed unsent by a pull on the feed leaves the next comment a plain one
        commentRow(feed, content("L002"), "张志强：西岭村的路不好走，注意安全。").performClick();
        pullDown(feed.findViewById(R.id.listview));
        host.settle();
        assertEquals(View.GONE, feed.findViewById(R.id.help_log_bottom).getVisibility());
        card(feed, content("L003")).findViewById(R.id.commend_entry_lay).performClick();
        send(host, feed, "贷款材料已经交到村委会。");
        assertEquals("", comment("L003", "贷款材料已经交到村委会。").optString("replycommentid"));
        assertTrue(comments(feed, content("L003")).contains("王建国：贷款材料已经交到村委会。"));

        // a tap on one's own comment offers 删除
        commentRow(feed, content("L003"), "王建国：已经联系信用社，下周上门办理。").performClick();
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("删除", text(popup.getContentView(), R.id.pop_copy_body));
        popup.getContentView().performClick();
        host.settle();
        assertTrue(mine.optBoolean("deleted"));
        assertFalse(comments(feed, content("L003")).contains("王建国：已经联系信用社，下周上门办理。"));
    }

    @Test
    public void aLongPressDeletesTheCommentPressedAndTheBoxTakesAHundredCharacters() throws Exception {
        Host host = new Host(server);
        HelpLogActivity feed = openFeed(host, "13900000001");
        card(feed, content("L001")).findViewById(R.id.commend_entry_lay).performClick();
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            longText.append("走访记录很详细，继续保持");
        }
        send(host, feed, longText.toString());
        JSONObject first = comment("L001", longText.substring(0, 100));
        assertEquals(100, first.optString("content").length());
        card(feed, content("L003")).findViewById(R.id.commend_entry_lay).performClick();
        send(host, feed, "信贷材料我再核对一遍");
        JSONObject second = comment("L003", "信贷材料我再核对一遍");

        // a tap on the first opens its 删除 bubble; it is closed again
        commentRow(feed, content("L001"), "王建国：" + longText.substring(0, 100)).performClick();
        shadowOf(Host.app()).getLatestPopupWindow().dismiss();
        // a long press on the second, then 删除: the second goes, the first stays
        assertTrue(commentRow(feed, content("L003"), "王建国：信贷材料我再核对一遍").performLongClick());
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().performClick();
        host.settle();
        assertTrue(second.optBoolean("deleted"));
        assertFalse(first.optBoolean("deleted"));
    }

    // ---- detail

    @Test
    public void detailShowsTheLogAndItsLikesAndCommentsGoBackToTheFeed() throws Exception {
        Host host = new Host(server);
        HelpLogActivity feed = openFeed(host, "13900000001");
        card(feed, content("L002")).performClick();
        assertTrue(host.until(() -> host.current() instanceof HelpLogDetailActivity, 10000));
        host.settle();
        HelpLogDetailActivity detail = (HelpLogDetailActivity) host.current();
        assertEquals("孙长福", text(detail, R.id.poor_person_name));
        assertEquals("家庭人口：4人", text(detail, R.id.poor_person_family_member));
        assertEquals("监测所在地", text(detail, R.id.log_type));
        assertEquals("是", text(detail, R.id.is_public));
        assertEquals(content("L002"), text(detail, R.id.help_content_edit));
        assertEquals("西岭村三组", text(detail, R.id.locationname));
        assertEquals("2025年5月8日", text(detail, R.id.help_date));
        assertEquals(List.of("张志强", "李秀梅回复张志强"), detailSenders(detail).subList(0, 2));
        // not the author: no edit menu
        assertEquals(View.GONE, detail.findViewById(R.id.log_edit).getVisibility());

        detail.findViewById(R.id.zan_entry_lay).performClick();
        host.settle();
        assertTrue(liked("L002", "u001"));
        assertEquals("王建国", text(detail, R.id.zan_people));
        detail.findViewById(R.id.commend_entry_lay).performClick();
        send(host, detail, "下次一起去");
        assertEquals("u001", comment("L002", "下次一起去").optString("userid"));
        assertTrue(detailSenders(detail).contains("王建国"));

        detail.findViewById(R.id.log_goback).performClick();
        returnResult(feed, detail);
        host.settle();
        assertEquals("王建国", text(card(feed, content("L002")), R.id.zan_people));
        assertTrue(comments(feed, content("L002")).contains("王建国：下次一起去"));
    }

    // ---- share

    @Test
    public void theAuthorSharesAPublicLogAndAPrivateOldOneOffersNothing() throws Exception {
        add("helplogs", new JSONObject().put("id", "L901").put("userid", "u001").put("role", 32)
                .put("type", "09").put("content", "去年的内部工作记录，不公开。").put("time", 1700000000000L)
                .put("ispublish", false));
        Host host = new Host(server);
        HelpLogActivity feed = openFeed(host, "13900000001");
        HelpLogDetailActivity detail = openDetail(host, feed, content("L005"));
        // the author of a public log past its 48-hour edit window may share it, not edit it
        detail.findViewById(R.id.log_edit).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(View.GONE, menu.findViewById(R.id.choose_cam).getVisibility());
        ShadowLog.clear();
        menu.findViewById(R.id.choose_video).performClick();
        host.settle();
        String shared = shareLog();
        String link = "http://" + server.address() + "/share/L005";
        assertTrue(shared, shared.contains("share to friend circle"));
        assertTrue(shared, shared.contains("link=" + link));
        assertTrue(shared, shared.contains("title=王建国在2025年5月12日的政策宣传"));
        assertTrue(page(link).contains(content("L005")));

        detail.findViewById(R.id.log_goback).performClick();
        clickTab(feed, R.id.title_right_layout);
        host.settle();
        HelpLogDetailActivity hidden = openDetail(host, feed, content("L901"));
        assertEquals("否", text(hidden, R.id.is_public));
        assertEquals(View.GONE, hidden.findViewById(R.id.log_edit).getVisibility());
    }

    // ---- edit and delete

    @Test
    public void theAuthorEditsThenDeletesAFreshLog() throws Exception {
        add("helplogs", new JSONObject().put("id", "L902").put("userid", "u001").put("role", 32)
                .put("type", "02").put("poorcode", "P0006").put("content", "到何淑珍家宣讲医保报销政策。")
                .put("time", System.currentTimeMillis() - 3600000).put("ispublish", true));
        Host host = new Host(server);
        HelpLogActivity feed = openFeed(host, "13900000001");
        HelpLogDetailActivity detail = openDetail(host, feed, "到何淑珍家宣讲医保报销政策。");
        AddLogActivity edit = openEdit(host, detail);
        assertEquals("编辑", text(edit, R.id.addlog_title));
        assertEquals("到何淑珍家宣讲医保报销政策。", text(edit, R.id.help_content_edit));
        assertEquals("何淑珍", text(edit, R.id.poor_person_name));
        assertEquals("删除(48小时内可以删除)", text(edit, R.id.del_btn));
        ((EditText) edit.findViewById(R.id.help_content_edit)).setText("到何淑珍家宣讲医保报销政策，帮她办好慢病卡。");
        edit.findViewById(R.id.submit_btn).performClick();
        host.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject log = server.state().find("helplogs", "id", "L902");
        assertEquals("到何淑珍家宣讲医保报销政策，帮她办好慢病卡。", log.optString("content"));
        assertEquals("P0006", log.optString("poorcode"));
        returnResult(detail, edit);
        assertEquals("到何淑珍家宣讲医保报销政策，帮她办好慢病卡。", text(detail, R.id.help_content_edit));

        edit = openEdit(host, detail);
        edit.findViewById(R.id.del_btn).performClick();
        tap(dialog(host, "确定删除该日志吗？").getWindow().getDecorView(), "确定");
        host.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.state().find("helplogs", "id", "L902"));
        returnResult(detail, edit);
        assertTrue(detail.isFinishing());
        returnResult(feed, detail);
        host.settle();
        assertFalse(contents(feed).contains("到何淑珍家宣讲医保报销政策，帮她办好慢病卡。"));
    }

    // ---- create

    @Test
    public void aHelperWritesAPublicLogAtTheHouseholdWithItsMeasure() throws Exception {
        at("41.9081", "113.9252", "西岭村三组");
        Host host = new Host(server);
        HelpLogActivity feed = openFeed(host, "13900000002");
        AddLogActivity add = openAdd(host, feed);
        assertEquals("新建", text(add, R.id.addlog_title));
        // a helper's log defaults to 监测所在地
        assertEquals("监测所在地", text(add, R.id.log_type));
        assertEquals("当前位置：西岭村三组", text(add, R.id.locationname));

        chooseHousehold(host, add, poor("P0001"));
        assertEquals("孙长福", text(add, R.id.poor_person_name));
        assertEquals("家庭人口：4人", text(add, R.id.poor_person_family_member));
        add.findViewById(R.id.log_help_type).performClick();
        Intent measure = started(com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpTypeListActivity.class);
        shadowOf(add).receiveResult(measure, Activity.RESULT_OK,
                new Intent().putExtra("chooseBean", new HelpTypeBean("养殖业", "12")));
        assertEquals("养殖业", text(add, R.id.typename));
        add.findViewById(R.id.public_switch).performClick();
        List<byte[]> photos = pickFromAlbum(host, add, add.findViewById(R.id.photo_grid));
        // and a video with its cover, as the video maker hands them back (request 3006)
        File movie = new File(FileUtils.getVideoPath("1_take.mp4"));
        byte[] take = new byte[30_000];
        new Random(5).nextBytes(take);
        Files.write(movie.toPath(), take);
        File cover = new File(Host.app().getFilesDir(), "cover.jpg");
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", cover);
        FileBean video = new FileBean();
        video.setId("take");
        video.setPath(movie.getPath());
        video.setType(1);
        video.isVideo = true;
        video.setThumbId("cover");
        video.setThumbPath(cover.getPath());
        shadowOf(add).callOnActivityResult(3006, Activity.RESULT_OK, new Intent().putExtra("data", video));
        host.settle();
        ((EditText) add.findViewById(R.id.help_content_edit)).setText("到孙长福家核实，一家人都在村里住。");
        add.findViewById(R.id.submit_btn).performClick();
        // the files go up first (the system runs the upload service), then the log, once
        host.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, items("helplogs").stream()
                .filter(l -> l.optString("content").equals("到孙长福家核实，一家人都在村里住。")).count());

        JSONObject log = logWithContent("到孙长福家核实，一家人都在村里住。");
        assertEquals("u002", log.optString("userid"));
        assertEquals("04", log.optString("type"));
        assertEquals("P0001", log.optString("poorcode"));
        assertEquals("12", log.optString("assisttype"));
        assertTrue(log.optBoolean("ispublish"));
        assertEquals(41.9081, log.optDouble("lat"), 1e-6);
        assertEquals("西岭村三组", log.optString("address"));
        JSONArray files = log.optJSONArray("fileids");
        assertEquals(3, files.length());
        for (int i = 0; i < 2; i++) {
            assertEquals(photos.get(i).length, server.state().content(files.optJSONObject(i).optString("fileid")).length);
        }
        assertEquals(cover.length(), server.state().content(files.optJSONObject(2).optString("fileid")).length);
        assertArrayEquals(take, server.state().content(files.optJSONObject(2).optString("videoid")));
        returnResult(feed, add);
        assertEquals("到孙长福家核实，一家人都在村里住。", contents(feed).get(0));
        View card = card(feed, "到孙长福家核实，一家人都在村里住。");
        assertEquals("帮扶对象：孙长福", text(card, R.id.poor_name));
        assertEquals(3, ((GridView) card.findViewById(R.id.photo_grid)).getAdapter().getCount());
    }

    @Test
    public void aLogIsRefusedAwayFromTheHouseholdTooShortOrOverTheDaysLimitAndAPrivateOneGoesToMine() throws Exception {
        at("39.9042", "116.4074", "北京市东城区");
        Host host = new Host(server);
        HelpLogActivity feed = openFeed(host, "13900000001");
        AddLogActivity add = openAdd(host, feed);
        // a county cadre's log defaults to 政策宣传; 监测所在地 checks where the writer is
        assertEquals("政策宣传", text(add, R.id.log_type));
        add.findViewById(R.id.log_type_lay).performClick();
        Dialog types = dialog(host, "监测所在地");
        tap(types.getWindow().getDecorView(), "监测所在地");
        host.settle();
        assertFalse(types.isShowing());
        assertEquals("监测所在地", text(add, R.id.log_type));
        chooseHousehold(host, add, poor("P0001"));
        tap(dialog(host, "当前位置不在孙长福家所在的西岭村，不能记录监测所在地日志").getWindow().getDecorView(), "确定");
        assertEquals(View.VISIBLE, add.findViewById(R.id.poor_hint).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.poor_info_layout).getVisibility());

        int logs = server.state().list("helplogs").length();
        ((EditText) add.findViewById(R.id.help_content_edit)).setText("走访");
        add.findViewById(R.id.submit_btn).performClick();
        host.settle();
        assertEquals("内容需超过5个字", ShadowToast.getTextOfLatestToast());
        assertEquals(logs, server.state().list("helplogs").length());

        // not public: the feed turns to 我的, where it shows
        ((EditText) add.findViewById(R.id.help_content_edit)).setText("整理全县监测户名单，准备下周走访。");
        add.findViewById(R.id.submit_btn).performClick();
        host.settle();
        assertFalse(logWithContent("整理全县监测户名单，准备下周走访。").optBoolean("ispublish"));

        // that reached the day's limit; back on the feed (which checks on every return) 新建
        // shows why instead of opening
        JSONObject rules = server.state().object("helplogrules");
        int limit = rules.optInt("dailylimit");
        int today = writtenToday("u001");
        rules.put("dailylimit", today);
        try {
            returnResult(feed, add);
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(feed);
            host.settle();
            assertEquals(View.GONE, feed.findViewById(R.id.filter_lay).getVisibility());
            assertTrue(contents(feed).contains("整理全县监测户名单，准备下周走访。"));
            clickTab(feed, R.id.title_left_layout);
            host.settle();
            feed.findViewById(R.id.navigation_right_layout).performClick();
            dialog(host, "今天已写" + today + "条日志，已达每日上限");
            assertNull(shadowOf(Host.app()).peekNextStartedActivity());
        } finally {
            rules.put("dailylimit", limit);
        }
    }

    // ---- messages

    @Test
    public void newMessagesOpenFromTheBannerAndAreReadThereAfter() throws Exception {
        add("helplogcomments", new JSONObject().put("commentid", "C901").put("logid", "L005").put("userid", "u005")
                .put("content", "这条我先删了").put("time", 1747000000000L).put("read", true).put("deleted", true));
        int unread = 0;
        for (JSONObject m : aboutMe("u001")) {
            unread += m.optBoolean("read") ? 0 : 1;
        }
        Host host = new Host(server);
        HelpLogActivity feed = openFeed(host, "13900000001");
        assertEquals(View.VISIBLE, feed.findViewById(R.id.unread_lay).getVisibility());
        assertEquals(unread + "条新消息", text(feed, R.id.unread_tv));

        feed.findViewById(R.id.unread_lay).performClick();
        assertTrue(host.until(() -> host.current() instanceof AboutMeActivity, 10000));
        host.settle();
        AboutMeActivity messages = (AboutMeActivity) host.current();
        List<View> rows = messageRows(messages);
        assertEquals(unread, rows.size());
        assertEquals("刘芳", text(rows.get(1), R.id.help_name));
        assertEquals("会议纪要请发到群里。", text(rows.get(1), R.id.comment));
        assertEquals("张志强", text(rows.get(0), R.id.help_name));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.zan_lay).getVisibility());
        for (JSONObject m : aboutMe("u001")) {
            assertTrue(m.toString(), m.optBoolean("read"));
        }

        // a message opens its log
        rows.get(1).performClick();
        assertTrue(host.until(() -> host.current() instanceof HelpLogDetailActivity, 10000));
        host.settle();
        assertEquals(content("L005"), text(host.current(), R.id.help_content_edit));

        // back on the feed the banner stays away; 我的 → the message icon lists all of them,
        // a deleted comment greyed
        host.current().findViewById(R.id.log_goback).performClick();
        messages.findViewById(R.id.rl_back).performClick();
        pullDown(feed.findViewById(R.id.listview));
        host.settle();
        assertEquals(View.GONE, feed.findViewById(R.id.unread_lay).getVisibility());
        clickTab(feed, R.id.title_right_layout);
        host.settle();
        feed.findViewById(R.id.navigation_right_layout).performClick();
        assertTrue(host.until(() -> host.current() instanceof AboutMeActivity && host.current() != messages, 10000));
        host.settle();
        View deleted = null;
        for (View row : messageRows(host.current())) {
            if ("这条我先删了".equals(text(row, R.id.comment))) {
                deleted = row;
            }
        }
        assertNotNull(deleted);
        assertEquals(0xFF888888, ((TextView) deleted.findViewById(R.id.comment)).getCurrentTextColor());
        assertEquals(unread + 1, messageRows(host.current()).size());
    }

    // ---- someone's logs, a measure's logs

    @Test
    public void anAvatarOpensThatPersonsPublicLogsAndAMeasureItsLogs() throws Exception {
        Host host = new Host(server);
        HelpLogActivity feed = openFeed(host, "13900000001");
        card(feed, content("L002")).findViewById(R.id.helper_head).performClick();
        assertTrue(host.until(() -> host.current() instanceof SomeoneHelpLogActivity, 10000));
        host.settle();
        Activity someone = host.current();
        assertEquals("日志列表", text(someone, R.id.tv_title));
        List<String> logs = contents(someone);
        assertTrue(logs.contains(content("L002")));
        assertFalse(logs.contains(content("L004")));
        for (String c : logs) {
            assertEquals("u002", logWithContent(c).optString("userid"));
        }

        // the measure screen opens the logs of its measure (its household and help type)
        host.start(new Intent(Host.app(), SomeoneHelpLogActivity.class).putExtra("extra_logs_by_assist", "M001"));
        host.settle();
        assertEquals(List.of(content("L001")), contents(host.current()));
    }

    // ---- helpers: reaching the screens

    /** Binds the phone, opens 电子档案 in the function grid, then 帮扶工作台账. */
    static HelpLogActivity openFeed(Host host, String phone) {
        FPActivity fp = Steps.enter(host, phone, 1500);
        ViewGroup bottom = fp.findViewById(R.id.bottom);
        for (int i = 0; i < bottom.getChildCount() && !(Host.shown(fp) instanceof FucActivity); i++) {
            clickable(bottom.getChildAt(i)).performClick();
        }
        clickTile(Host.shown(fp), "电子档案");
        assertTrue(host.until(() -> host.current() instanceof FucHouseholdFilesActivity, 10000));
        clickTile(host.current(), "帮扶工作台账");
        assertTrue(host.until(() -> host.current() instanceof HelpLogActivity, 10000));
        host.settle();
        return (HelpLogActivity) host.current();
    }

    static View clickable(View v) {
        while (!v.hasOnClickListeners() && v instanceof ViewGroup) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return v;
    }

    static void clickTile(Activity a, String label) {
        GridView grid = a.findViewById(R.id.fuc_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (label.equals(text(item, R.id.fuc_name))) {
                item.findViewById(R.id.fuc_lay).performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** The started activity of the class, taken before the host follows it. */
    static Intent started(Class<? extends Activity> cls) {
        Intent i = shadowOf(Host.app()).getNextStartedActivity();
        assertNotNull("nothing started, wanted " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Hands a finished activity's result back to the one that started it, as the system does. */
    static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    static void clickTab(HelpLogActivity feed, int id) {
        feed.findViewById(id).performClick();
    }

    /** Opens a filter of the bar and taps the row with the label in its popup. */
    static void pick(Host host, HelpLogActivity feed, int filter, String label) {
        feed.findViewById(filter).performClick();
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View row = find(popup.getContentView(), label);
        if (row == null && popup.getContentView().findViewById(R.id.area_list) != null) {
            ListView areas = popup.getContentView().findViewById(R.id.area_list);
            for (int i = 0; i < areas.getAdapter().getCount() && row == null; i++) {
                View item = areas.getAdapter().getView(i, null, areas);
                if (label.equals(text(item, R.id.item_content))) {
                    row = item.findViewById(R.id.main_layout);
                }
            }
        }
        assertNotNull("no row " + label, row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        if (popup.isShowing()) {
            popup.dismiss();
        }
        host.settle();
    }

    /** Taps the card with the text and follows the detail screen it opens. */
    static HelpLogDetailActivity openDetail(Host host, Activity list, String content) {
        card(list, content).performClick();
        assertTrue(host.until(() -> host.current() instanceof HelpLogDetailActivity
                && !host.current().isFinishing(), 10000));
        host.settle();
        return (HelpLogDetailActivity) host.current();
    }

    /** 编辑 in the detail's title, then 编辑 in its menu. */
    static AddLogActivity openEdit(Host host, HelpLogDetailActivity detail) {
        detail.findViewById(R.id.log_edit).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.choose_cam).getVisibility());
        menu.findViewById(R.id.choose_cam).performClick();
        assertTrue(host.until(() -> host.current() instanceof AddLogActivity && !host.current().isFinishing(), 10000));
        host.settle();
        return (AddLogActivity) host.current();
    }

    /** Waits for a showing dialog with the text. */
    static Dialog dialog(Host host, String text) {
        Dialog[] found = new Dialog[1];
        assertTrue(text, host.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        }, 10000));
        return found[0];
    }

    static List<String> detailSenders(Activity detail) {
        ListView list = detail.findViewById(R.id.comment_list);
        List<String> l = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            l.add(text(list.getAdapter().getView(i, null, list), R.id.tv_sender));
        }
        return l;
    }

    /** What the WeChat share stand-in logged. */
    static String shareLog() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DoWXShare")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    static String page(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The device's position, as its location setting reports it. */
    static void at(String lat, String lng, String address) {
        System.setProperty("standin.latitude", lat);
        System.setProperty("standin.longitude", lng);
        System.setProperty("standin.address", address);
    }

    /** 新建 in the feed's title bar. */
    static AddLogActivity openAdd(Host host, HelpLogActivity feed) {
        feed.findViewById(R.id.navigation_right_layout).performClick();
        assertTrue(host.until(() -> host.current() instanceof AddLogActivity && !host.current().isFinishing(), 10000));
        host.settle();
        return (AddLogActivity) host.current();
    }

    /** 帮扶对象: the household picker hands back the one chosen, as the picker screen does. */
    static void chooseHousehold(Host host, AddLogActivity add, Poor poor) {
        add.findViewById(R.id.log_poor_person).performClick();
        Intent pick = started(com.cyvonia.aqfp.android.phone.feedback.activity.ChoosePoorListActivity.class);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_poor", poor));
        host.settle();
    }

    /** A household as the picker's list holds it (from the server's list of households). */
    static Poor poor(String code) {
        JSONObject h = server.state().find("households", "poorcode", code);
        Poor p = new Poor();
        p.setPoorId(code);
        p.setName(h.optString("name"));
        p.setFamilyNumber(h.optInt("familynumber"));
        p.setState(h.optInt("state"));
        p.setCause(h.optString("cause"));
        p.setAddress(h.optString("address"));
        return p;
    }

    /**
     * A form's empty photo grid: the add tile, 从相册选择, and the album hands back two pictures;
     * returns their bytes. (Also the leave and feedback forms'.)
     */
    public static List<byte[]> pickFromAlbum(Host host, Activity form, GridView photos) throws Exception {
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        tap(dialog(host, "从相册选择").getWindow().getDecorView(), "从相册选择");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent album = started(com.cyvonia.aqfp.android.phone.base.multiphoto.activity.PhotoActivity.class);
        ArrayList<FileBean> paths = new ArrayList<>();
        List<byte[]> bytes = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            File jpg = new File(Host.app().getFilesDir(), "album" + i + ".jpg");
            ImageIO.write(new BufferedImage(64 * i, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
            FileBean picked = new FileBean();
            picked.setPath(jpg.getPath());
            picked.setId("album" + i);
            paths.add(picked);
            bytes.add(Files.readAllBytes(jpg.toPath()));
        }
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("paths", paths));
        host.settle();
        assertEquals(3, photos.getAdapter().getCount());
        return bytes;
    }

    // ---- helpers: what the screens show

    static List<View> messageRows(Activity messages) {
        ListView list = messages.findViewById(R.id.listview_unread);
        List<View> rows = new ArrayList<>();
        ListAdapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (ad.getItem(i) != null) {
                rows.add(ad.getView(i, null, list));
            }
        }
        return rows;
    }


    /** Types into the comment box of the screen and taps 发送. */
    static void send(Host host, Activity a, String text) {
        EditText box = a.findViewById(R.id.input_edt);
        box.setText(text);
        a.findViewById(R.id.send_btn).performClick();
        host.settle();
    }

    /** The comment rows of a card, as its comment list draws them. */
    static List<View> commentRows(Activity a, String content) {
        ListView list = card(a, content).findViewById(R.id.comment_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    static List<String> comments(Activity a, String content) {
        List<String> l = new ArrayList<>();
        for (View row : commentRows(a, content)) {
            l.add(text(row, R.id.tv_name));
        }
        return l;
    }

    static View commentRow(Activity a, String content, String line) {
        for (View row : commentRows(a, content)) {
            if (line.equals(text(row, R.id.tv_name))) {
                return row;
            }
        }
        throw new AssertionError("no comment " + line + " in " + comments(a, content));
    }


    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The cards of a log list as the adapter draws them. */
    static List<View> cards(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        List<View> cards = new ArrayList<>();
        ListAdapter ad = list.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            if (ad.getItem(i) instanceof HelpLog) {
                cards.add(ad.getView(i, null, list));
            }
        }
        return cards;
    }

    /** The visible list's log texts, top to bottom (none while the no-data view shows). */
    static List<String> contents(Activity a) {
        List<String> l = new ArrayList<>();
        if (a.findViewById(R.id.listview).getVisibility() != View.VISIBLE) {
            return l;
        }
        for (View card : cards(a, R.id.listview)) {
            l.add(text(card, R.id.help_content));
        }
        return l;
    }

    static View card(Activity a, String content) {
        for (View card : cards(a, R.id.listview)) {
            if (content.equals(text(card, R.id.help_content))) {
                return card;
            }
        }
        throw new AssertionError("no card " + content + " in " + contents(a));
    }

    static boolean order(List<String> l, String... in) {
        int last = -1;
        for (String s : in) {
            int i = l.indexOf(s);
            if (i <= last) {
                return false;
            }
            last = i;
        }
        return true;
    }

    /** Seed logs only (tests add others). */
    static List<String> withoutNew(List<String> l) {
        List<String> out = new ArrayList<>();
        for (String s : l) {
            String id = logWithContent(s).optString("id");
            if (id.matches("L00\\d")) {
                out.add(s);
            }
        }
        return out;
    }

    /** The list's "查看更多" footer (the load-more tap target). */
    static TextView footer(ListView list) {
        ListAdapter ad = list.getAdapter();
        for (int i = ad.getCount() - 1; i >= 0; i--) {
            if (ad.getItem(i) == null) {
                View f = ad.getView(i, null, list);
                View t = f instanceof ViewGroup && ((ViewGroup) f).getChildCount() > 0 ? ((ViewGroup) f).getChildAt(0) : f;
                if (t instanceof TextView) {
                    return (TextView) t;
                }
            }
        }
        throw new AssertionError("no footer");
    }

    /** A finger pulling the list down from its top, as far as the refresh header asks. */
    static void pullDown(ListView list) {
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    // ---- helpers: the server's state

    static List<JSONObject> items(String list) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = server.state().list(list);
        for (int i = 0; i < a.length(); i++) {
            l.add(a.optJSONObject(i));
        }
        return l;
    }

    static String content(String logId) {
        return server.state().find("helplogs", "id", logId).optString("content");
    }

    static JSONObject logWithContent(String content) {
        JSONObject log = server.state().find("helplogs", "content", content);
        assertNotNull(content, log);
        return log;
    }

    static JSONObject comment(String logId, String content) {
        for (JSONObject c : items("helplogcomments")) {
            if (c.optString("logid").equals(logId) && c.optString("content").equals(content)) {
                return c;
            }
        }
        throw new AssertionError("no comment " + content + " on " + logId);
    }

    /** Likes and comments by others on the user's logs. */
    static List<JSONObject> aboutMe(String userId) {
        List<JSONObject> l = new ArrayList<>();
        for (String list : new String[] {"helploglikes", "helplogcomments"}) {
            for (JSONObject m : items(list)) {
                JSONObject log = server.state().find("helplogs", "id", m.optString("logid"));
                if (log != null && log.optString("userid").equals(userId) && !m.optString("userid").equals(userId)) {
                    l.add(m);
                }
            }
        }
        return l;
    }

    static int writtenToday(String userId) {
        int n = 0;
        java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneId.of("GMT+8"));
        for (JSONObject log : items("helplogs")) {
            if (log.optString("userid").equals(userId) && java.time.Instant.ofEpochMilli(log.optLong("time"))
                    .atZone(java.time.ZoneId.of("GMT+8")).toLocalDate().equals(today)) {
                n++;
            }
        }
        return n;
    }

    static boolean liked(String logId, String userId) {
        for (JSONObject k : items("helploglikes")) {
            if (k.optString("logid").equals(logId) && k.optString("userid").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    static void remove(String list, String key, String value) {
        synchronized (server.state()) {
            JSONArray a = server.state().list(list);
            for (int i = a.length() - 1; i >= 0; i--) {
                if (value.equals(a.optJSONObject(i).optString(key))) {
                    a.remove(i);
                }
            }
        }
    }

    static void add(String list, JSONObject item) {
        synchronized (server.state()) {
            server.state().list(list).put(item);
        }
    }
}
