package com.cyvonia.aqfp.android.phone.helpmeasure;

import static com.cyvonia.aqfp.android.phone.host.Host.dialog;
import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static com.cyvonia.aqfp.android.phone.host.Host.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucHouseholdFilesActivity;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.login.SignInTest;


import java.util.ArrayList;
import java.util.List;

/**
 * What a user does on the measure and attainment screens, for their tests: open a
 * tile, read and tap list rows (each row as its adapter makes it), tap texts, and hand a finished
 * screen's result back to the screen that started it, as the system would.
 */
public final class Steps {

    private Steps() {
    }

    /**
     * Binds 13900000001 (every permission bit), closes the home tip it gets (an unread notice)
     * and opens the functions tab.
     */
    public static FucActivity functions(Host host) {
        FPActivity fp = SignInTest.bind(host, "13900000001");
        if (host.until(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "查看通知") != null, 5000)) {
            tapDialog("取消");
        }
        return com.cyvonia.aqfp.android.phone.news.Steps.functions(host, fp);
    }

    /** Functions tab, then the e-archive tile, then the named tile there; waits for its screen. */
    public static <T extends Activity> T archive(Host host, String tile, Class<T> cls) {
        tapTile(functions(host), "电子档案");
        assertTrue(host.until(() -> host.current() instanceof FucHouseholdFilesActivity, 10000));
        tapTile(host.current(), tile);
        return await(host, cls);
    }

    public static <T extends Activity> T await(Host host, Class<T> cls) {
        assertTrue("waiting for " + cls.getSimpleName() + ", showing " + Host.describe(host.current()),
                host.until(() -> cls.isInstance(host.current()), 15000));
        return cls.cast(host.current());
    }

    /** Taps a tile of a function grid (the tile as the grid's adapter makes it). */
    public static void tapTile(Activity a, String name) {
        GridView grid = a.findViewById(R.id.fuc_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View t = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) t.findViewById(R.id.fuc_name)).getText().toString())) {
                t.findViewById(R.id.fuc_lay).performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }


    public static void tap(Activity a, String text) {
        Host.tap(window(a), text);
    }


    public static void tapDialog(String text) {
        assertNotNull("no dialog", dialog());
        Host.tap(dialog().getWindow().getDecorView(), text);
    }

    /** Each row of a list, as its adapter makes it (rows off the screen too). */
    public static List<View> rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        List<View> l = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            l.add(adapter.getView(i, null, list));
        }
        return l;
    }

    /** The first row of a list showing the text. */
    public static View row(AdapterView<?> list, String text) {
        for (View row : rows(list)) {
            if (find(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + rowTexts(list));
    }

    /** The texts of every row of a list, in order. */
    public static List<String> rowTexts(AdapterView<?> list) {
        List<String> l = new ArrayList<>();
        for (View row : rows(list)) {
            l.addAll(Host.texts(row));
        }
        return l;
    }

    /**
     * Taps the first row showing all the texts, at the first text: the click goes to the nearest
     * clickable view of the row.
     */
    public static void tapRow(AdapterView<?> list, String... texts) {
        for (View row : rows(list)) {
            if (Host.texts(row).containsAll(java.util.Arrays.asList(texts))) {
                Host.tap(row, texts[0]);
                return;
            }
        }
        throw new AssertionError("no row " + java.util.Arrays.toString(texts) + " in " + rowTexts(list));
    }

    /** Taps the list item showing the text through the list's item-click listener. */
    public static void clickItem(ListView list, String text) {
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (find(rows.get(i), text) != null) {
                list.performItemClick(rows.get(i), i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item \"" + text + "\" in " + rowTexts(list));
    }

    /**
     * Hands a finished screen's result to the screen that started it for a result (as the system
     * does) and makes that screen current again.
     */
    public static <T extends Activity> T back(Activity finished, T caller) {
        assertTrue(finished.getClass().getSimpleName() + " did not finish", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return caller;
    }
}
