package com.cyvonia.aqfp.android.phone.onecard;

import static com.cyvonia.aqfp.android.phone.news.Steps.awaitRows;
import static com.cyvonia.aqfp.android.phone.news.Steps.dialog;
import static com.cyvonia.aqfp.android.phone.news.Steps.next;
import static com.cyvonia.aqfp.android.phone.news.Steps.openArchiveTile;
import static com.cyvonia.aqfp.android.phone.news.Steps.row;
import static com.cyvonia.aqfp.android.phone.news.Steps.rowTexts;
import static com.cyvonia.aqfp.android.phone.news.Steps.signIn;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static com.cyvonia.aqfp.android.phone.news.Steps.tapRow;
import static com.cyvonia.aqfp.android.phone.news.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.onecard.activity.OneCardActivity;
import com.cyvonia.aqfp.android.phone.onecard.activity.OneCardDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;

import standin.StandInServer;

/** 一卡通: the households' cards of a year, and one card's income tree. */
@RunWith(RobolectricTestRunner.class)
public class OneCardTest {

    static StandInServer server;

    @BeforeClass
    public static void up() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    static String day(int y, int m, int d) {
        long ms = LocalDate.of(y, m, d).atTime(10, 0).atZone(ZoneId.of("GMT+8")).toInstant().toEpochMilli();
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    @Test
    public void cardsOfAYearAndACardsIncomeTree() throws Exception {
        Host host = new Host(server);
        OneCardActivity cards = openArchiveTile(host, signIn(host), "一卡通", OneCardActivity.class);
        View noData = cards.findViewById(R.id.nodata_layout);
        assertTrue("this year has no cards", host.until(() -> noData.getVisibility() == View.VISIBLE, 10000));

        cards.findViewById(R.id.year_layout).performClick();
        Dialog years = dialog(host, "选择年份");
        tap(years.getWindow().getDecorView(), "2020");
        tap(years.getWindow().getDecorView(), "确定");
        ListView list = cards.findViewById(R.id.knowcardlist);
        awaitRows(host, list, 2);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(Arrays.asList("孙长福 | 总收入合计：5,840.00 元 | 家庭人数：4人", "冯永刚 | 总收入合计：1,800.00 元 | 家庭人数：6人"),
                rowTexts(list));

        tapRow(list, "孙长福");
        OneCardDetailActivity card = next(host, OneCardDetailActivity.class);
        assertTrue(texts(card).containsAll(Arrays.asList("孙长福", "家庭人数：4人", "总收入合计：5,840.00 元",
                "统计周期：2020年1月至2020年12月")));
        ListView groups = card.findViewById(R.id.listView);
        // the first group opens with its items; the others are closed until tapped
        assertEquals(Arrays.asList("产业补贴 | +3,200.00 元", "社会保障 | +2,640.00 元"), rowTexts(groups));
        ListView first = row(groups, "产业补贴").findViewById(R.id.group_list);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(Arrays.asList("养牛补贴 | +2,000.00 元 | " + day(2020, 5, 12) + " | 清水县畜牧局",
                "玉米种植补贴 | +1,200.00 元 | " + day(2020, 6, 3) + " | 清水县农牧局"), rowTexts(first));
        assertEquals(View.GONE, row(groups, "社会保障").findViewById(R.id.group_list).getVisibility());
        tapRow(groups, "社会保障");
        ListView second = row(groups, "社会保障").findViewById(R.id.group_list);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("低保金 | +2,400.00 元 | " + day(2020, 12, 20) + " | 清水县民政局", rowTexts(second).get(0));
    }
}
