package com.cyvonia.aqfp.android.phone.division;

import static com.cyvonia.aqfp.android.phone.host.Host.dialog;
import static com.cyvonia.aqfp.android.phone.host.Host.find;
import static com.cyvonia.aqfp.android.phone.host.Host.tap;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.host.Host;
import com.cyvonia.aqfp.android.phone.login.activity.BindActivity;


import java.util.ArrayList;
import java.util.List;

/**
 * What a user does on the division, household-choice and contact screens: sign in, pick a tab or
 * a tile, find and tap texts, read list rows. Shared by their tests.
 */
public class Steps {



    public static String text(View v) {
        return String.join("|", Host.texts(v));
    }


    static Intent launcher() {
        return Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
    }

    /**
     * Binds a seed user's phone from a new device and waits until the address book is in (the
     * loading baffle gone); then closes the home tip if one comes within tipMs (0: left open).
     */
    public static FPActivity enter(Host host, String phone, long tipMs) {
        host.start(launcher());
        assertTrue(Host.describe(host.current()), host.until(() -> host.current() instanceof BindActivity, 10000));
        Activity a = host.current();
        ((EditText) a.findViewById(R.id.edt_phone)).setText(phone);
        a.findViewById(R.id.btn_getVerify).performClick();
        EditText code = a.findViewById(R.id.edt_verify);
        assertTrue(host.until(() -> code.getText().length() > 0, 10000));
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(host.until(() -> host.current() instanceof FPActivity, 15000));
        FPActivity fp = (FPActivity) host.current();
        assertTrue(host.until(() -> fp.findViewById(R.id.baffle_lay).getVisibility() == View.GONE, 20000));
        if (tipMs > 0 && host.until(() -> dialog() != null, tipMs)) {
            tap(dialog().getWindow().getDecorView(), "取消");
        }
        return fp;
    }

    /** Taps a bottom tab of the main frame and waits for its activity. */
    public static <T extends Activity> T tab(Host host, FPActivity fp, String name, Class<T> cls) {
        tap(fp.findViewById(R.id.bottom), name);
        assertTrue(Host.describe(fp), host.until(() -> cls.isInstance(Host.shown(fp)), 10000));
        return cls.cast(Host.shown(fp));
    }

    /** Taps a tile of the function grid and follows the screen it opens. */
    public static <T extends Activity> T tile(Host host, Activity grid, String name, Class<T> cls) {
        GridView g = grid.findViewById(R.id.fuc_gridview);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View item = g.getAdapter().getView(i, null, g);
            if (name.equals(((TextView) item.findViewById(R.id.fuc_name)).getText().toString())) {
                item.findViewById(R.id.fuc_lay).performClick();
                assertTrue(Host.describe(host.current()), host.until(() -> cls.isInstance(host.current()), 10000));
                return cls.cast(host.current());
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** The rows a list's adapter gives now, each as its shown texts. */
    public static List<List<String>> rows(AdapterView<?> list) {
        List<List<String>> out = new ArrayList<>();
        ListAdapter a = (ListAdapter) list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, (ViewGroup) list);
            out.add(Host.texts(row));
        }
        return out;
    }

    /** The row view of a list whose texts contain the text (made by the list's adapter). */
    public static View row(AdapterView<?> list, String text) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, (ViewGroup) list);
            if (Host.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + rows(list));
    }
}
