package com.cyvonia.aqfp.android.phone.news;

import static com.cyvonia.aqfp.android.phone.host.Host.window;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucHouseholdFilesActivity;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.login.SignInTest;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user does on the news, notice, one-card, income/expense, guarantee and push screens, for
 * their tests: sign in, open a tile, read and tap rows and texts, pick in dialogs, hand a finished
 * screen's result back.
 */
public final class Steps {

    private Steps() {
    }

    /** Binds 13900000001 (every permission, 4 tabs) and closes the home tip about the unread notice. */
    public static FPActivity signIn(Host host) {
        FPActivity fp = SignInTest.bind(host, "13900000001");
        assertTrue(host.until(() -> fp.findViewById(R.id.baffle_lay).getVisibility() == View.GONE, 20000));
        Dialog tip = showing("取消");
        if (tip != null) {
            tap(tip.getWindow().getDecorView(), "取消");
        }
        return fp;
    }

    /** The functions tab of the 4-tab frame. */
    public static FucActivity functions(Host host, FPActivity fp) {
        View tab = ((ViewGroup) fp.findViewById(R.id.bottom)).getChildAt(1);
        while (!tab.hasOnClickListeners() && tab instanceof ViewGroup) {
            tab = ((ViewGroup) tab).getChildAt(0);
        }
        tab.performClick();
        assertTrue(host.until(() -> Host.shown(fp) instanceof FucActivity, 10000));
        return (FucActivity) Host.shown(fp);
    }

    /** Taps a tile of a function grid and follows the screen it opens. */
    public static <T extends Activity> T openTile(Host host, Activity grid, String name, Class<T> cls) {
        GridView g = grid.findViewById(R.id.fuc_gridview);
        View tile = null;
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View item = g.getAdapter().getView(i, null, g);
            if (name.equals(((TextView) item.findViewById(R.id.fuc_name)).getText().toString())) {
                tile = item;
            }
        }
        assertNotNull("no tile " + name, tile);
        tile.findViewById(R.id.fuc_lay).performClick();
        assertTrue(name + ": " + Host.describe(host.current()), host.until(() -> cls.isInstance(host.current()), 10000));
        return cls.cast(host.current());
    }

    /** Functions tab -> 电子档案 -> the named tile. */
    public static <T extends Activity> T openArchiveTile(Host host, FPActivity fp, String name, Class<T> cls) {
        FucHouseholdFilesActivity files = openTile(host, functions(host, fp), "电子档案", FucHouseholdFilesActivity.class);
        return openTile(host, files, name, cls);
    }



    /** The texts the screen shows. */
    public static List<String> texts(Activity a) {
        return Host.texts(window(a));
    }

    /** The list's own adapter (an XListView wraps it with its header and footer). */
    public static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The rows of a list as its adapter draws them. */
    public static List<View> rows(ListView list) {
        List<View> l = new ArrayList<>();
        Adapter a = adapter(list);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            l.add(a.getView(i, null, list));
        }
        return l;
    }

    /** Each row's texts, joined with " | ". */
    public static List<String> rowTexts(ListView list) {
        List<String> l = new ArrayList<>();
        for (View r : rows(list)) {
            l.add(String.join(" | ", Host.texts(r)));
        }
        return l;
    }

    /** The first row showing the text. */
    public static View row(ListView list, String text) {
        for (View r : rows(list)) {
            if (Host.texts(r).contains(text)) {
                return r;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + rowTexts(list));
    }

    /** Taps a row: the first view in it that takes clicks. */
    public static void tapRow(ListView list, String text) {
        View clickable = clickable(row(list, text));
        assertNotNull("row \"" + text + "\" takes no click", clickable);
        clickable.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** A showing dialog with the text, or null. */
    public static Dialog showing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    /** Waits for a showing dialog with the text. */
    public static Dialog dialog(Host host, String text) {
        Dialog[] found = new Dialog[1];
        assertTrue("no dialog with " + text, host.until(() -> (found[0] = showing(text)) != null, 10000));
        return found[0];
    }

    /** Types into an EditText. */
    public static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        e.requestFocus();
        e.setText(text);
    }

    /** Waits until the screen shows the text. */
    public static void await(Host host, Activity a, String text) {
        assertTrue("no \"" + text + "\" in " + texts(a), host.until(() -> texts(a).contains(text), 10000));
    }

    /** Waits for the screen the app starts next and returns it. */
    public static <T extends Activity> T next(Host host, Class<T> cls) {
        assertTrue(cls.getSimpleName() + " not started: " + Host.describe(host.current()),
                host.until(() -> cls.isInstance(host.current()), 10000));
        return cls.cast(host.current());
    }

    /**
     * A screen started for a result has finished: its result goes back to the screen that
     * started it, as the system would deliver it.
     */
    public static void returnResult(Activity parent, Activity child) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list's adapter holds n rows. */
    public static void awaitRows(Host host, ListView list, int n) {
        assertTrue("rows: " + rowTexts(list), host.until(() -> adapter(list) != null && adapter(list).getCount() == n, 10000));
    }

    /** The intent the app started last, not yet followed. */
    public static Intent started() {
        return shadowOf(Host.app()).peekNextStartedActivity();
    }
}
