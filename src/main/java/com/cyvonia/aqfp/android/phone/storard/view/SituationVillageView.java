/*
 * Shows acceptance statistics for one administrative division, with a popup that switches between
 * the divisions passed in. The constructor loads data for the first division, so the list must not
 * be empty. SlideVillageView provides the popup's list. Picking a division marks it selected,
 * relabels the filter, shows the overlay and starts a new CStatisticsTask whose result goes to the
 * same handler. A semi-transparent layer, transblackLay, is shown while the popup is open and
 * hidden on every dismissal. Tapping that layer also closes the popup.
 */
package com.cyvonia.aqfp.android.phone.storard.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.storard.adapter.VillageSituationAdapter;
import com.cyvonia.aqfp.android.phone.storard.bean.QZStatisticBean;
import com.cyvonia.aqfp.android.phone.storard.task.CStatisticsTask;

import java.util.ArrayList;

/**
 * 验收情况-村
 */
public class SituationVillageView extends RelativeLayout {
    private Context mContext;
    private FPApp app;
    private TextView tv_time, tv_tip;
    private RelativeLayout baffle_layout;
    private int type;
    private VillageSituationAdapter adapter;
    private ListView listView;
    private RelativeLayout nodata_layout;
    private RelativeLayout tabl_layout;
    private PopupWindow filterPopupWindow;

    private TextView tv_filter;
    private ImageView img_filter;
    private RelativeLayout filter_lay, transblackLay;
    private SlideVillageView slideNewTypeView;
    private ArrayList<AdmDivision> admDivisions;
    /**
     * When true, the filter row is hidden even if several divisions are available.
     */
    private boolean needhideVillage;

    public SituationVillageView(Context context, ArrayList<AdmDivision> admDivisions, int type, boolean needhideVillage) {
        super(context);
        this.mContext = context;
        this.app = FPApp.getInstance();
        this.type = type;
        this.admDivisions = admDivisions;
        this.needhideVillage = needhideVillage;
        initView();
        baffle_layout.setVisibility(VISIBLE);
        // Only the first division's code is sent, together with a null user id. That matches the
        // entry that initView marks as selected and uses as the filter label.
        new CStatisticsTask(mContext, handler, null).exe(admDivisions.get(0).getCode(), type, null);

    }

    /**
     * Both failure and an empty child list end with the list hidden and the no-data layout shown.
     * That way a failed reload does not leave an earlier division's rows on screen.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            baffle_layout.setVisibility(GONE);
            if (msg.what == 0) {
                QZStatisticBean bean = ((QZStatisticBean) msg.obj);
                tv_time.setText(bean.date);
                // The tip is always filled here with the title and percentum joined by two spaces,
                // since this view has no user id to hide it.
                tv_tip.setText(bean.title + "  " + bean.percentum);

                if (bean.cStatisticChildBeans != null && bean.cStatisticChildBeans.size() > 0) {
                    nodata_layout.setVisibility(GONE);
                    listView.setVisibility(VISIBLE);
                    // Created once with the first non-empty result. Later divisions reuse it
                    // through updateList.
                    if (adapter == null) {
                        adapter = new VillageSituationAdapter(mContext, bean.cStatisticChildBeans, type);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.updateList(bean.cStatisticChildBeans);
                    }
                } else {
                    listView.setVisibility(GONE);
                    nodata_layout.setVisibility(VISIBLE);
                }

            } else {
                T.showShort(mContext, msg.obj.toString());
                listView.setVisibility(GONE);
                nodata_layout.setVisibility(VISIBLE);
            }
            return true;
        }
    });

    private void initView() {
        RelativeLayout bodyView = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_checksituation, null);
        addView(bodyView);
        tabl_layout = (RelativeLayout) bodyView.findViewById(R.id.tabl_layout);
        tabl_layout.setVisibility(View.GONE);
        nodata_layout = (RelativeLayout) bodyView.findViewById(R.id.nodata_layout);
        baffle_layout = (RelativeLayout) bodyView.findViewById(R.id.baffle_layout);
        tv_time = (TextView) bodyView.findViewById(R.id.tv_time);
        tv_tip = (TextView) bodyView.findViewById(R.id.tv_tip);
        tv_filter = (TextView) bodyView.findViewById(R.id.tv_filter);
        img_filter = (ImageView) bodyView.findViewById(R.id.img_filter);
        filter_lay = (RelativeLayout) bodyView.findViewById(R.id.filter_Lay);
        transblackLay = (RelativeLayout) bodyView.findViewById(R.id.trans_black_lay);
        filter_lay.setOnClickListener(new VillageListener());
        LinearLayout filterLayout = (LinearLayout) bodyView.findViewById(R.id.filterLayout);
        // A filter is only offered when switching is allowed and there are at least two divisions.
        // With zero or one division, or with needhideVillage set, the row is hidden.
        if (needhideVillage || admDivisions.size() <= 1) {
            filterLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
        }
        //载入gif动画
        WaitingForView waitingForView = new WaitingForView(mContext);
        baffle_layout.addView(waitingForView);
        listView = (ListView) bodyView.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        View listviewTopLine = bodyView.findViewById(R.id.listviewTopLine);
        listviewTopLine.setVisibility(View.VISIBLE);

        // 筛选地区
        slideNewTypeView = new SlideVillageView(mContext);
        slideNewTypeView.setList(admDivisions);
        slideNewTypeView.setSelectCode(admDivisions.get(0).getCode());
        tv_filter.setText(admDivisions.get(0).getName());//默认
        // Dismissing filterPopupWindow here is valid because this callback can only fire from a
        // row inside that popup, which means the window was already created.
        slideNewTypeView.setListener(new SlideVillageView.OnCountryClickListener() {
            @Override
            public void onClick(String code, String name) {
                slideNewTypeView.setSelectCode(code);//选中项
                // Re-applies the height cap before the popup closes.
                setMaxHeightDivPop();
                tv_filter.setText(name);
                baffle_layout.setVisibility(VISIBLE);
                new CStatisticsTask(mContext, handler, null).exe(code, type, null);
                filterPopupWindow.dismiss();
                showTransBlack(false);
            }
        });

        // The dim layer acts as a tap target for closing the popup. It only does anything while
        // the popup is showing.
        transblackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterPopupWindow != null && filterPopupWindow.isShowing()) {
                    filterPopupWindow.dismiss();
                    showTransBlack(false);
                }
            }
        });

    }


    /**
     * 搜索框 筛选 监听
     */
    private class VillageListener implements OnClickListener {
        /**
         * Opens the popup at the filter row's left edge, moved down from the row's top. For
         * example, if the row's top is at screen y 200 and dip2px turns 43dp into 86, the popup's
         * top goes to y 286.
         */
        @Override
        public void onClick(View view) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            // 把y轴的坐标加上一个单位
            int y = location[1] + DensityUtil.dip2px(mContext, 43.0f);
            showDivisionPopupWindow(view, x, y);
        }
    }

    /**
     * Acts as a toggle. If the popup is open, a tap closes it and hides the dim layer. Otherwise
     * the tap shows it and the dim layer. The dismiss listener is set again on each show.
     */
    private void showDivisionPopupWindow(View parent, int x, int y) {

        if (filterPopupWindow == null) {
            getDivisionPopupWindowInstance();
        }
        if (filterPopupWindow.isShowing()) {
            filterPopupWindow.dismiss();
            showTransBlack(false);
        } else {
            filterPopupWindow.setOnDismissListener(new popDismissListener());
            filterPopupWindow.setFocusable(true);
            // Gravity 0 is Gravity.NO_GRAVITY, so x and y act as offsets from the screen's
            // top-left corner, matching the coordinates from getLocationOnScreen.
            filterPopupWindow.showAtLocation(parent, 0, x, y);
            filterPopupWindow.update();
            // The cap is applied after showing, and it changes the content view's layout params,
            // not the window's size.
            setMaxHeightDivPop();
            showTransBlack(true);
        }
    }

    /**
     * Does nothing when the dim layer was not found in the layout.
     */
    private void showTransBlack(boolean isShow) {
        if (transblackLay != null) {
            if (isShow) {
                transblackLay.setVisibility(VISIBLE);
            } else {
                transblackLay.setVisibility(GONE);
            }
        }
    }

    /**
     * Builds the popup with a width of MATCH_PARENT (-1) and a height of WRAP_CONTENT (-2).
     * mContext must be an Activity, or the cast used to read the display metrics throws.
     */
    private void getDivisionPopupWindowInstance() {
        if (filterPopupWindow == null) {
            filterPopupWindow = new PopupWindow(slideNewTypeView, -1, -2);
            filterPopupWindow.setOnDismissListener(new popDismissListener());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Gives the content view layout params of its own. setMaxHeightDivPop later reads and
            // changes them, so they must exist by then.
            slideNewTypeView.setLayoutParams(new LayoutParams(-2, -2));
            int screenW = displayMetrics.widthPixels;
            int screenH = displayMetrics.heightPixels;
            slideNewTypeView.measure(screenW, screenH);
            filterPopupWindow.setTouchable(true);
            // A non-null background together with setOutsideTouchable lets a tap outside the
            // window dismiss it.
            filterPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            filterPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false lets every touch reach the popup's content normally.
                    return false;
                }
            });
            filterPopupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * Limits the popup list to 401dp. If the rows' total measured height is below that, the layout
     * params are left as they are and the list wraps its content.
     */
    private void setMaxHeightDivPop() {
        int height = slideNewTypeView.getViewHeight();
        if (height >= DensityUtil.dip2px(mContext, 401.0f)) {
            slideNewTypeView.getLayoutParams().height = DensityUtil.dip2px(mContext, 401.0f);
        }
    }

    /**
     * Runs on every dismissal, including outside taps and the back key, so the dim layer never
     * stays visible after the popup closes.
     */
    private class popDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // 弹出窗体消失后背景的黑色半透明层也消失
            showTransBlack(false);
        }
    }

}
