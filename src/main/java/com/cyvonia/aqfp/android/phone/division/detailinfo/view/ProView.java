/*
 * Shows a list of units with a total cost line, and a search box that swaps the list for matching
 * projects. setData stores the UnitSum, the edit flags and the area code, binds a UnitAdapter over
 * the units and writes the total. About 200 ms later it flattens every unit's projects into
 * proAll. Typing filters proAll through SearchUtil.searchPro and shows the hits in a ProAdapter
 * with their own summed cost. Empty text or the clear icon restores the unit adapter and the
 * UnitSum total, and the edit-power flag is pushed to whichever adapters already exist.
 */
package com.cyvonia.aqfp.android.phone.division.detailinfo.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.division.bean.Project;
import com.cyvonia.aqfp.android.phone.division.bean.Unit;
import com.cyvonia.aqfp.android.phone.division.bean.UnitSum;
import com.cyvonia.aqfp.android.phone.division.detailinfo.adapter.ProAdapter;
import com.cyvonia.aqfp.android.phone.division.detailinfo.adapter.UnitAdapter;
import com.cyvonia.aqfp.android.phone.helpplan.utils.NumberFormatUtil;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.poor.util.SearchUtil;

import java.util.ArrayList;

public class ProView extends RelativeLayout {
    private ListView xListView;

    private RelativeLayout waitLay;

    private RelativeLayout nodataLay;

    private UnitAdapter adapter;

    private ProAdapter proAdapter ;

    /**
     * Field initializers run after super(context), so this holds the constructor's context;
     * hideKeyboard casts it to Activity, so the view must be built with an Activity context.
     */
    private Context mContext = getContext();

    /**
     * Set only by the two-argument constructor; it stays null when the one-argument constructor is
     * used.
     */
    private Handler mHandler;

    private ImageView searchImg;

    private EditText searchEdt = null;

    private TextView sumTv = null;

    private ImageView searchClear;

    /**
     * Flat list of every unit's projects, used as the search source; it is null until buildPros
     * first runs, and it holds the previous data during setData's 200 ms delay.
     */
    private ArrayList<Project> proAll = null;

    /**
     * Last UnitSum given to setData; clearing the search restores its total through setView.
     */
    private UnitSum unitSum = null;

    private String areaCode = null;

    /**
     * Kept on the view so that adapters created later by initAdapter callers or initProAdapter
     * receive the current value.
     */
    private boolean hasEditPower = false;
    private boolean isEditable = false;

    // Enter hides the soft keyboard and drops focus from the search box
    View.OnKeyListener onEnterKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning true consumes Enter for both key-down and key-up, so the EditText's own
            // Enter handling never runs.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                searchEdt.clearFocus();
                return true;
            }
            return false;
        }
    };

    public ProView(Context context, Handler handler) {
        super(context);
        mHandler = handler;
        initView();
        setListener();
    }

    public ProView(Context context) {
        super(context);
        initView();
        setListener();
    }

    /**
     * Inflates view_pro and adds it before any lookup, because findViewById searches this layout's
     * children; it must run before setListener, which needs searchEdt and searchClear.
     */
    private void initView() {
        FPApp.getInstance().getProportion();
        RelativeLayout bodyView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_pro, null);
        addView(bodyView);

        sumTv = (TextView) findViewById(R.id.tv_water_safe);

        RelativeLayout searchLay = (RelativeLayout)findViewById(R.id.search_lay);
        TextView line= (TextView)findViewById(R.id.search_underline);

        searchImg = (ImageView)findViewById(R.id.search_icon);
        searchEdt = (EditText)findViewById(R.id.search);

        searchClear = (ImageView)findViewById(R.id.search_clear);

        searchLay.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);

        xListView = (ListView) findViewById(R.id.poor);

        waitLay = (RelativeLayout) findViewById(R.id.wait_layout);

        // The wait and no-data layouts are looked up here, but only the wait layout gets content;
        // neither visibility is changed in this class.
        WaitingForView waitView = new WaitingForView(getContext(), null);
        waitLay.addView(waitView);

        nodataLay = (RelativeLayout) findViewById(R.id.nodata_layout);
    }

    private void setListener() {

        if (searchEdt != null) {
            searchEdt.addTextChangedListener(new SearchOnChangeListener());
            searchEdt.setOnKeyListener(onEnterKey);
        }

        if (searchClear != null ) {
            searchClear.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (searchEdt != null) {
                        // setText("") already fires afterTextChanged's empty branch, which swaps
                        // the adapter and resets the total; the steps below give the same result
                        // again after the keyboard is hidden.
                        searchEdt.setText("");
                    }
                    hideKeyboard();

                    if (adapter != null) {
                        xListView.setAdapter(adapter);
                    }
                    setView(unitSum);
                }
            });
        }
    }

    /**
     * Clears any search text first; that fires the watcher, so the unit list and the previous
     * unitSum total are shown before the new values are stored.
     */
    public void setData(final UnitSum unitSum,boolean isEditable,String areaCode) {
       if(!StringUtil.isEmpty(searchEdt.getText().toString())){
           searchEdt.setText("");
       }
        this.unitSum = unitSum;
        this.isEditable = isEditable;
        this.areaCode = areaCode;
        // The adapter is created only once, from the first call whose units are non-null; later
        // calls reuse it and replace its cards, and a call with null data leaves it null so the
        // next call retries.
        if (adapter == null) {
            initAdapter(unitSum);
        }
        if (unitSum != null && unitSum.units != null && adapter != null) {
            xListView.setAdapter(adapter);
            adapter.areaCode = areaCode;
            adapter.setcards(unitSum.units);
            adapter.setEditable(isEditable);
            adapter.setHasEditPower(hasEditPower);
            adapter.notifyDataSetChanged();
        }
        setView(unitSum);
        // The new Handler binds to the calling thread's Looper, so setData must run on a thread
        // that has one, such as the main thread; a search typed within the 200 ms still filters
        // the old proAll.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                    buildPros(unitSum);
            }
        },200);

    }

    public void initAdapter(UnitSum unitSum) {

        if (unitSum != null && unitSum.units != null) {
            adapter = new UnitAdapter(getContext(), unitSum.units);
        }
    }

    /**
     * A null unitSum leaves the text unchanged; a zero sum shows "0 元" directly, while, for
     * example, 1234.5 is shown as formatToCurrency(1234.5) followed by " 元".
     */
    public void setView(UnitSum unitSum) {
        if (unitSum != null) {
            if (unitSum.sum == 0) {
                sumTv.setText("0 元");
            } else {
                sumTv.setText(NumberFormatUtil.formatToCurrency(unitSum.sum) + " 元");
            }
        }
    }

    /**
     * A null list leaves proAdapter null; the current edit flags and area code are copied in at
     * creation.
     */
    public void initProAdapter(ArrayList<Project> cardlist) {

        if (cardlist != null) {

            proAdapter = new ProAdapter(getContext(), cardlist);
            proAdapter.setEditable(isEditable);
            proAdapter.setHasEditPower(hasEditPower);
            proAdapter.areaCode = areaCode;

        }
    }

    public void disPlaySearchResult(ArrayList<Project> cardlist) {
        // A null search result becomes an empty list, so the list empties and the total reads "0
        // 元".
        if (cardlist == null) {
            cardlist =  new ArrayList<Project>();
        }
        if (proAdapter == null) {
            initProAdapter(cardlist);
        }
        if (proAdapter != null) {
            proAdapter.setEditable(isEditable);
            proAdapter.areaCode = areaCode;
            proAdapter.setList(cardlist);
            proAdapter.notifyDataSetChanged();
        }
        // Runs on every search result, replacing the unit adapter while the search text is
        // non-empty.
        xListView.setAdapter(proAdapter);
        if (cardlist.size() == 0 ) {
            sumTv.setText("0 元");
        } else {
            // Example: matching projects costing 100.0 and 50.5 give 150.5, shown formatted with "
            // 元".
            double sum = countSum(cardlist);
            if (sum == 0) {
                sumTv.setText("0 元");
            } else {
                sumTv.setText(NumberFormatUtil.formatToCurrency(sum) + " 元");
            }
        }
    }

    /**
     * Adds the cost of each non-null project; a null or empty list gives 0.
     */
    public double countSum(ArrayList<Project> cardlist) {
        double sum = 0;
        if (cardlist != null) {
            for (int i = 0; i < cardlist.size(); i++) {
                Project pro = cardlist.get(i);
                if (pro != null) {
                    sum += pro.cost;
                }
            }
        }
        return sum;
    }

    /**
     * Stored even when no adapter exists yet, and forwarded to each adapter that has already been
     * created.
     */
    public void setHasEditPower(boolean power) {
        hasEditPower = power;
        if(proAdapter != null) {
            proAdapter.setHasEditPower(hasEditPower);
        }
        if(adapter != null) {
            adapter.setHasEditPower(hasEditPower);
        }
    }

    /**
     * Only afterTextChanged acts; it runs for every edit, including the programmatic clears in
     * setData and the clear icon.
     */
    private class SearchOnChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String search = editable.toString();
            if (StringUtil.isEmpty(search)) {
                searchClear.setVisibility(GONE);
                if (adapter != null) {
                    xListView.setAdapter(adapter);
                }
                setView(unitSum);
            } else {
                searchClear.setVisibility(VISIBLE);
                // Filters the flattened proAll, not the unit list, so the search matches projects
                // from all units.
                ArrayList<Project> filters = SearchUtil.searchPro(proAll,search.toString());
                disPlaySearchResult(filters);
            }
        }
    }

    /**
     * Replaces proAll with a fresh list in unit order; null units and units without projects are
     * skipped, and a null unitSum leaves it empty.
     */
    public void buildPros(UnitSum unitSum) {
        proAll = new ArrayList<>();
        if (unitSum != null && unitSum.units != null) {
            for (int i = 0; i < unitSum.units.size(); i++) {
                Unit unit = unitSum.units.get(i);
                if (unit != null && unit.projects != null) {
                    proAll.addAll(unit.projects);
                }
            }
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the Activity's decor view token, so the keyboard hides whichever field holds focus;
        // mContext must be an Activity or the cast throws.
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
    }
}
