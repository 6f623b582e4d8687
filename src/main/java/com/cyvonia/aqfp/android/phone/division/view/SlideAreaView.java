/*
 * Builds a scrollable list of administrative divisions around one code and forwards row taps to a
 * caller. The constructor inflates the list and keeps the app's division map. setCode looks up a
 * code, flattens that division and its descendants into one list, and passes it to setData, which
 * installs or refreshes the adapter. setListener supplies the callback that adapter clicks are
 * forwarded to, and setSelectCode passes a selection to the adapter once one exists. getViewHeight
 * measures every row so a caller can size the view to its content.
 */
package com.cyvonia.aqfp.android.phone.division.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.helplog.adapter.SlideAreaAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SlideAreaView extends RelativeLayout {

    public SlideAreaView(Context context) {
        this(context, null);
    }

    public SlideAreaView(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;
        // The map reference is taken once here, and every later setCode lookup uses it.
        divisionMap = FPApp.getInstance().getDivisionMap();

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Inflating with this as root but attachToRoot false takes layout parameters from this
        // RelativeLayout without attaching the layout, so the addView below is what puts the list
        // on screen.
        View chooseAreaLayout = layoutInflater.inflate(
                R.layout.slide_area_layout, this, false);
        slideList = (ListView) chooseAreaLayout.findViewById(R.id.area_list);
        slideList.setFadingEdgeLength(0);// 去除滑动时黑色阴影
        slideList.setCacheColorHint(0);// 去除滑动时的黑色背景
        addView(chooseAreaLayout);

    }

    private ListView slideList;
    private HashMap<String, AdmDivision> divisionMap;
    private SlideAreaAdapter adapter;
    private Context mContext;

    /**
     * 设置地区
     *
     */
    public void setCode(String code) {
        // An unknown code leaves the current list as it was, because setData is reached only when
        // the lookup succeeds.
        AdmDivision admDivision = divisionMap.get(code);
        if (admDivision != null) {
            ArrayList<AdmDivision> divisionList = new ArrayList<AdmDivision>();
            divisionList.add(admDivision);
            // A null or empty parent code selects the two-level expansion: the division, then each
            // child followed directly by its own children, e.g. A, A1, A1a, A1b, A2. The else
            // branch adds only direct children and marks each one with setShowChilds(true).
            if (admDivision.getParentCode() == null
                    || admDivision.getParentCode().equals("")) {
                if (admDivision.getChilds() != null) {
                    ArrayList<AdmDivision> divisions = admDivision.getChilds();
                    // The sort is applied to the list object that getChilds returns, and the loop
                    // reads getChilds again, so rows follow that list's order after sorting.
                    DivisionSort.sort(divisions);
                    for (int i = 0; i < admDivision.getChilds().size(); i++) {
                        AdmDivision twon = admDivision.getChilds().get(i);
                        divisionList.add(twon);
                        if (twon.getChilds() != null
                                && twon.getChilds().size() > 0) {
                            ArrayList<AdmDivision> divisions2 = twon.getChilds();
                            DivisionSort.sort(divisions2);
                            for (int j = 0; j < twon.getChilds().size(); j++) {
                                AdmDivision countery = twon.getChilds().get(j);
                                divisionList.add(countery);
                            }
                        }
                    }
                }
            } else {
                if (admDivision.getChilds() != null
                        && admDivision.getChilds().size() > 0) {
                    ArrayList<AdmDivision> divisions = admDivision.getChilds();
                    DivisionSort.sort(divisions);
                    for (int i = 0; i < admDivision.getChilds().size(); i++) {
                        AdmDivision twon = admDivision.getChilds().get(i);
                        twon.setShowChilds(true);
                        divisionList.add(twon);
                    }

                }
            }
            setData(divisionList);
        }

    }

    /**
     * The first call creates the adapter. Later calls swap its data and notify it, and the same
     * adapter is then set on the list again.
     */
    private void setData(ArrayList<AdmDivision> divisions) {

        if (adapter == null) {
            adapter = new SlideAreaAdapter(divisions, mContext);
        } else {
            adapter.setDivisions(divisions);
            adapter.notifyDataSetChanged();
        }
        // The callback reads listener only when a row is tapped, so setListener may come before or
        // after setCode but must be called before any tap.
        adapter.setOnCountryClickListener(new SlideAreaAdapter.OnCountryClickListener() {

            @Override
            public void onItemClick(String code, String name, boolean hasChild) {
                listener.onClick(code, name, hasChild);
            }

        });
        slideList.setAdapter(adapter);
    }

    public interface OnCountryClickListener {
        public void onClick(String code, String name, boolean hasChild);
    }

    /**
     * 选择列表监听
     *
     */
    private OnCountryClickListener listener;

    public void setListener(OnCountryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until a setCode call has created the adapter.
     */
    public void setSelectCode(String code) {
        if (adapter != null) {
            adapter.updateSelect(code);
        }

    }

    /**
     * Adds up only the row heights, without dividers or padding. For example, five rows of 48 px
     * give 240. Returns 0 before any adapter is set.
     */
    public int getViewHeight() {
        int totalHeight = 0;
        ListAdapter adapter = slideList.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int width = DensityUtil.getScreenWidth(mContext);

        int wMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);

        for (int i = 0; i < adapter.getCount(); i++) {

            View listItem = adapter.getView(i, null, slideList);
            // A height spec of 0 is UNSPECIFIED mode, so each row reports its natural height
            // within the screen-width limit.
            listItem.measure(wMeasureSpec, 0);
            int height = listItem.getMeasuredHeight();
            totalHeight += height;
        }

        return totalHeight;
    }
}
