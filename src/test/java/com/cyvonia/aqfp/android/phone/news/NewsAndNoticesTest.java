package com.cyvonia.aqfp.android.phone.news;

import static com.cyvonia.aqfp.android.phone.news.Steps.adapter;
import static com.cyvonia.aqfp.android.phone.news.Steps.awaitRows;
import static com.cyvonia.aqfp.android.phone.news.Steps.dialog;
import static com.cyvonia.aqfp.android.phone.news.Steps.functions;
import static com.cyvonia.aqfp.android.phone.news.Steps.next;
import static com.cyvonia.aqfp.android.phone.news.Steps.openTile;
import static com.cyvonia.aqfp.android.phone.news.Steps.row;
import static com.cyvonia.aqfp.android.phone.news.Steps.rowTexts;
import static com.cyvonia.aqfp.android.phone.news.Steps.rows;
import static com.cyvonia.aqfp.android.phone.news.Steps.signIn;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static com.cyvonia.aqfp.android.phone.news.Steps.tapRow;
import static com.cyvonia.aqfp.android.phone.news.Steps.texts;
import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.announcement.activity.AnnounceFragmentActivity;
import com.cyvonia.aqfp.android.phone.announcement.fragment.AnnounceFragment;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucActivity;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.login.SignInTest;
import com.cyvonia.aqfp.android.phone.news.activity.DeedActivity;
import com.cyvonia.aqfp.android.phone.news.activity.NewsActivity;
import com.cyvonia.aqfp.android.phone.news.activity.NewsOrNotifyDetailActivity;
import com.cyvonia.aqfp.android.phone.news.activity.NotifyActivity;
import com.cyvonia.aqfp.android.phone.news.activity.PartyBuildingActivity;
import com.cyvonia.aqfp.android.phone.news.activity.StoryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

/**
 * Policy news (category filter, reading, "all read"), stories, deeds, party building;
 * notices by category tab and flat, and the article page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsAndNoticesTest {

    static StandInServer server;

    /** Each test reads and marks items: it gets a server of its own, started from the seed. */
    @Before
    public void up() {
        server = StandInServer.start();
    }

    @After
    public void down() {
        server.stop();
    }

    static JSONObject item(String id) {
        return server.state().find("news", "newsid", id);
    }

    static boolean readBy(String id, String user) {
        JSONArray readers = item(id).optJSONArray("readers");
        for (int i = 0; readers != null && i < readers.length(); i++) {
            if (user.equals(readers.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** The first line of each row: its title. */
    static List<String> titles(ListView list) {
        List<String> l = new ArrayList<>();
        for (View r : rows(list)) {
            l.add(Host.texts(r).get(0));
        }
        return l;
    }

    /** Which dot a row shows: its drawable's resource. */
    static int dot(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy年M月d日").format(new Date(millis));
    }

    /** Opens the article of a row and checks the page it loads; returns to the list. */
    static void readArticle(Host host, ListView list, String title, String id, String pageTitle) {
        tapRow(list, title);
        NewsOrNotifyDetailActivity page = next(host, NewsOrNotifyDetailActivity.class);
        assertTrue(texts(page).contains(pageTitle));
        assertEquals("http://" + server.address() + "/article/" + id,
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.finish();
    }

    // ---- policy news, stories, deeds, party building

    @Test
    public void policyNewsByCategoryReadOneThenAllRead() throws Exception {
        Host host = new Host(server);
        FPActivity fp = signIn(host);
        NewsActivity news = openTile(host, functions(host, fp), "政策新闻", NewsActivity.class);
        ListView list = news.findViewById(R.id.news_list);
        awaitRows(host, list, 3);
        assertEquals(Arrays.asList("国务院扶贫办部署巩固拓展脱贫攻坚成果工作", "清水县出台产业扶贫奖补办法", "教育扶贫资助政策问答"),
                titles(list));
        View first = rows(list).get(0);
        assertTrue(Host.texts(first).containsAll(Arrays.asList("来源：国务院扶贫办", "阅读量：12",
                day(item("n101").getLong("publishtime")))));
        assertEquals(R.drawable.dot_focus, dot(first, R.id.isreaded));
        assertEquals("read before", R.drawable.dot_blur, dot(rows(list).get(1), R.id.isreaded));

        // the category filter: a category with sub-categories opens them, a sub-category filters
        tap(window(news), "全部类型");
        PopupWindow pop = shadowOf(Host.app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView types = pop.getContentView().findViewById(R.id.area_list);
        assertEquals(Arrays.asList("全部类型", "中央政策", "地方政策", "", ""), rowTexts(types));
        tapRow(types, "地方政策");
        assertEquals(Arrays.asList("全部类型", "中央政策", "地方政策", "产业扶贫", "教育扶贫"), rowTexts(types));
        tapRow(types, "产业扶贫");
        assertFalse(pop.isShowing());
        assertEquals("产业扶贫", ((TextView) news.findViewById(R.id.tv_filter)).getText().toString());
        awaitRows(host, list, 1);
        assertEquals(Arrays.asList("清水县出台产业扶贫奖补办法"), titles(list));

        tap(window(news), "产业扶贫");
        tapRow(types, "全部类型");
        awaitRows(host, list, 3);

        // reading an article marks it read for this user and counts the reading
        readArticle(host, list, "国务院扶贫办部署巩固拓展脱贫攻坚成果工作", "n101", "政策新闻");
        assertTrue(readBy("n101", "u001"));
        assertEquals(13, item("n101").getInt("readcount"));
        assertEquals(R.drawable.dot_blur, dot(rows(list).get(0), R.id.isreaded));

        tap(window(news), "全部已读");
        assertTrue(host.until(() -> "全部已读成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(readBy("n103", "u001"));
        assertEquals(R.drawable.dot_blur, dot(rows(list).get(2), R.id.isreaded));
        assertFalse("other kinds stay unread", readBy("n201", "u001"));
    }

    @Test
    public void storiesAndDeedsListAndMarkReadTheirOwnKind() throws Exception {
        Host host = new Host(server);
        FPActivity fp = signIn(host);
        FucActivity grid = functions(host, fp);
        StoryActivity stories = openTile(host, grid, "扶贫故事", StoryActivity.class);
        ListView list = stories.findViewById(R.id.news_list);
        awaitRows(host, list, 2);
        assertEquals(Arrays.asList("西岭村孙长福的养牛路", "石桥村的光伏电站"), titles(list));
        readArticle(host, list, "西岭村孙长福的养牛路", "n201", "扶贫故事");
        assertTrue(host.until(() -> readBy("n201", "u001"), 10000));

        DeedActivity deeds = openTile(host, grid, "典型事迹", DeedActivity.class);
        ListView deedList = deeds.findViewById(R.id.news_list);
        awaitRows(host, deedList, 1);
        assertEquals(Arrays.asList("驻村第一书记李秀梅：扎根西岭三年"), titles(deedList));
        tap(window(deeds), "全部已读");
        assertTrue(host.until(() -> readBy("n301", "u001"), 10000));
        assertFalse(readBy("n401", "u001"));
    }

    @Test
    public void partyBuildingAllReadMarksPartyBuildingNotDeeds() throws Exception {
        Host host = new Host(server);
        Activity party = openTile(host, functions(host, signIn(host)), "党建促脱贫", PartyBuildingActivity.class);
        ListView list = party.findViewById(R.id.news_list);
        awaitRows(host, list, 1);
        assertEquals(Arrays.asList("把党支部建在产业链上"), titles(list));
        tap(window(party), "全部已读");
        assertTrue(host.until(() -> "全部已读成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(readBy("n401", "u001"));
        assertFalse(readBy("n301", "u001"));
    }

    @Test
    public void newsPagesByTenFromTheLastRowsPublishTime() throws Exception {
        long t = item("n103").getLong("publishtime");
        for (int i = 1; i <= 11; i++) {
            server.state().list("news").put(new JSONObject().put("newsid", "p" + i).put("type", 1)
                    .put("category", "2501").put("title", "往期动态" + i).put("source", "清水县扶贫办")
                    .put("publishtime", t - i * 86400000L).put("readers", new JSONArray()));
        }
        Host host = new Host(server);
        NewsActivity news = openTile(host, functions(host, signIn(host)), "政策新闻", NewsActivity.class);
        ListView list = news.findViewById(R.id.news_list);
        awaitRows(host, list, 10);
        assertEquals("往期动态7", titles(list).get(9));
        // the footer of a full page offers more; the next page starts after the last row
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        View footer = all.getView(all.getCount() - 1, null, list);
        tap(footer, "查看更多");
        awaitRows(host, list, 14);
        assertEquals(Arrays.asList("往期动态8", "往期动态9", "往期动态10", "往期动态11"), titles(list).subList(10, 14));
        assertEquals("a short page is the last", null, Host.find(footer, "查看更多"));
    }

    // ---- notices by category tab and flat, and the article page

    /** The list of a notice category's tab. */
    static ListView tab(FragmentActivity a, String code) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnnounceFragment && code.equals(((AnnounceFragment) f).indicatorCode) && f.getView() != null) {
                return f.getView().findViewById(R.id.listview);
            }
        }
        return null;
    }

    static void awaitTab(Host host, FragmentActivity a, String code, int n) {
        assertTrue(host.until(() -> tab(a, code) != null && adapter(tab(a, code)) != null
                && adapter(tab(a, code)).getCount() == n, 10000));
    }

    @Test
    public void noticesByCategoryTabThenAllRead() throws Exception {
        Host host = new Host(server);
        FPActivity fp = signIn(host);
        AnnounceFragmentActivity notices = openTile(host, functions(host, fp), "通知公告", AnnounceFragmentActivity.class);
        assertTrue(host.until(() -> texts(notices).containsAll(Arrays.asList("通知公告", "全部已读", "工作通知", "政策公告")), 10000));
        awaitTab(host, notices, "2601", 2);
        ListView work = tab(notices, "2601");
        assertEquals(Arrays.asList("关于开展本年度帮扶成效自查工作的通知", "关于召开驻村工作队春季例会的通知"), titles(work));
        assertEquals(R.drawable.dot_focus, dot(row(work, "关于开展本年度帮扶成效自查工作的通知"), R.id.isreadtag));
        readArticle(host, work, "关于开展本年度帮扶成效自查工作的通知", "n001", "通知公告");
        assertTrue(host.until(() -> readBy("n001", "u001"), 10000));

        tap(window(notices), "政策公告");
        awaitTab(host, notices, "2602", 1);
        assertEquals(Arrays.asList("2025年度扶贫小额信贷贴息政策公告"), titles(tab(notices, "2602")));
        assertFalse(readBy("n002", "u001"));
        tap(window(notices), "全部已读");
        assertTrue(host.until(() -> "全部已读成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(readBy("n002", "u001"));
        assertEquals(R.drawable.dot_blur, dot(row(tab(notices, "2602"), "2025年度扶贫小额信贷贴息政策公告"), R.id.isreadtag));
    }

    @Test
    public void homeTipOpensAllNoticesFlat() throws Exception {
        Host host = new Host(server);
        SignInTest.bind(host, "13900000001");
        tap(dialog(host, "查看通知").getWindow().getDecorView(), "查看通知");
        NotifyActivity notices = next(host, NotifyActivity.class);
        ListView list = notices.findViewById(R.id.notify_list);
        awaitRows(host, list, 3);
        assertEquals(Arrays.asList("关于开展本年度帮扶成效自查工作的通知", "2025年度扶贫小额信贷贴息政策公告", "关于召开驻村工作队春季例会的通知"),
                titles(list));
        assertTrue(Host.texts(rows(list).get(1)).containsAll(Arrays.asList("阅读量：6", day(item("n002").getLong("publishtime")))));
        readArticle(host, list, "2025年度扶贫小额信贷贴息政策公告", "n002", "通知公告");
        assertTrue(host.until(() -> readBy("n002", "u001"), 10000));
    }
}
