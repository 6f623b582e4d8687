/*
 * Shows a full-screen pick list of help-log types and reports the chosen items through
 * ResultListener. The options come either from LogTypeUtil's division data or from a
 * GetItemOptionsTask. Both sources deliver a message to updateHandler, which builds the tree,
 * restores chips for preselected items and fills the adapter. viewHandler, handed to the adapter,
 * handles MSG_SELECTED and MSG_SELECT_LEVEL messages, while selectMap, keyed by item code, is the
 * one shared record of what is chosen. In radio mode a tap reports and closes at once; in multiple
 * mode items toggle until the confirm button reports the whole set, and showDialog must be called
 * after construction to attach the view and display it.
 */
package com.cyvonia.aqfp.android.phone.helplog.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.helplog.adapter.LogTypeOptionsAdapter;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.task.GetItemOptionsTask;
import com.cyvonia.aqfp.android.phone.helplog.util.LogTypeUtil;
import com.cyvonia.aqfp.android.phone.helplog.view.SelBaseDataView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LogTypeChooseDialog extends Dialog {
    private Context mContext;
    private View mView;

    private TextView tv_confirm;
    /**
     * The list last handed to the adapter, after updateList has pruned it to top-level items and
     * perhaps put them under a synthetic "all" root.
     */
    private ArrayList<HelpLogTypeBean> dataList;
    private LogTypeOptionsAdapter adapter;
    private RelativeLayout rl_back, rl_title;
    private LinearLayout noDataLay;
    /**
     * Loading overlay holding a BaffleView; shown only for the first request or a retry from the
     * no-data view, and hidden by updateHandler on any reply.
     */
    private RelativeLayout baffleLay;
    // 树操作
    private HorizontalScrollView hs_basedata, hs_selectdata;
    /**
     * ll_basedata holds the breadcrumb of parent levels that viewHandler rebuilds; ll_selectdata
     * holds one chip per chosen item, each tagged with its code so it can be found again.
     */
    private LinearLayout ll_basedata, ll_selectdata;
    private RelativeLayout rl_selectlay;

    private XListView listView;

    /**
     * Ancestor chain from the last MSG_SELECT_LEVEL message, with index 0 as the outermost level;
     * the breadcrumb click handlers index into it.
     */
    private ArrayList<HelpLogTypeBean> parentDatas;
    /**
     * Set from the "istree" flag of each successful reply; chips are only added while it is true,
     * so it must be set before addData runs.
     */
    private boolean isTree = false;
    private boolean isDivision = false;// 组织机构特殊处理
    /**
     * True while a GetItemOptionsTask request is outstanding, so pull-refresh does not start a
     * second one; firstRequest decides whether the overlay is shown.
     */
    private boolean runRequest = false;
    private boolean firstRequest = true;

    /**
     * -1 means not supplied, and requestData then refuses to load non-division data.
     */
    private int basedatatype = -1;// 主要用于判断是否是户主，datatype=0,用于户主职业业务需求
    private String familyleadercode;// 家庭成员中户主是谁，用于户主重复判断
    private String pagetitle;// 页面title
    /**
     * MODE_RADIO or MODE_MULTIPLE from the arguments, defaulting to radio; the selection branches
     * treat any value other than MODE_MULTIPLE as single choice.
     */
    private int model;
    private boolean isnotnull = false;// 选项是否非空(必填)

    /**
     * Null when the caller passed no preselection. It seeds selectMap, restores chips after each
     * load and is checked for an earlier family head in radio mode.
     */
    private ArrayList<HelpLogTypeBean> selectlist;// 已选择数据

    /**
     * Bundle keys read by the constructor: mode, data id, preselected items, division mode, page
     * title and whether an empty choice is refused.
     */
    public static final String EXTRA_BASEDATA_MODEL = "extra_basedata_model";
    public static final int MODE_RADIO = 0;// 单选
    public static final int MODE_MULTIPLE = 1;// 多选

    public static final String EXTRA_BASEDATAID = "extra_basedataid";
    public static final String EXTRA_SELECT_DATAS = "extra_select_datas";
    public static final String EXTRA_ISDIVISION = "extra_isdivision";
    public static final String EXTRA_PAGETITLE = "extra_pagetitle";
    public static final String EXTRA_ISNOTNULL = "extra_isnotnull";

    public static final int ITEM_TYPE_HELP_LOG = 0;

    /**
     * Message codes that viewHandler handles, and the bundle keys carried by a MSG_SELECT_LEVEL
     * message.
     */
    public static final int MSG_SELECTED = 100;
    public static final int MSG_SELECT_LEVEL = 101;
    public static final String PARENT_BASEDATA = "parent_basedata";
    public static final String SELECT_BASEDATA = "select_basedata";

    /**
     * Gets the chosen items, a display string, whether the chosen item is the family head, and
     * whether an earlier family head must be cleared. The string is a division path in division
     * mode and LogTypeUtil's list string otherwise. A radio-mode chip removal passes an empty list
     * and an empty string.
     */
    public interface ResultListener {
        public void onResult(ArrayList<HelpLogTypeBean> arr,
                String resultStubStr, boolean isfamilyleader,
                boolean isClearFamilyLeader);
    }

    private ResultListener resultListener;

    public void setResultListener(ResultListener ls) {
        resultListener = ls;
    }

    private LayoutProportion layoutProportion;

    /**
     * Field initializers, including selectMap and both handlers, run before this body, so initData
     * can already fill selectMap. The handlers bind to the looper of the constructing thread, so
     * the dialog must be built on the UI thread. In division mode requestData only queues a
     * message, which is handled after construction returns.
     */
    public LogTypeChooseDialog(Context context, Bundle arg) {
        super(context, R.style.fullscreendialog);
        mContext = context;
        layoutProportion = FPApp.getInstance().getProportion();
        model = arg.getInt(EXTRA_BASEDATA_MODEL, 0);
        basedatatype = arg.getInt(EXTRA_BASEDATAID, -1);
        pagetitle = arg.getString(EXTRA_PAGETITLE);
        selectlist = (ArrayList<HelpLogTypeBean>) arg
                .getSerializable(EXTRA_SELECT_DATAS);
        isDivision = arg.getBoolean(EXTRA_ISDIVISION, false);
        isnotnull = arg.getBoolean(EXTRA_ISNOTNULL, false);
        initView();
        initData();
        requestData();
    }

    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_basedata_list, null);
        baffleLay = (RelativeLayout) mView.findViewById(R.id.baffle_lay);
        hs_basedata = (HorizontalScrollView) mView
                .findViewById(R.id.nav_basedata_view);
        // The breadcrumb bar gets a fixed height of 40dp.
        hs_basedata.getLayoutParams().height = DensityUtil.dip2px(mContext, 40);
        ll_basedata = (LinearLayout) mView.findViewById(R.id.sel_basedata);
        rl_selectlay = (RelativeLayout) mView
                .findViewById(R.id.scroll_inner_lay);
        hs_selectdata = (HorizontalScrollView) mView
                .findViewById(R.id.select_scroll);
        ll_selectdata = (LinearLayout) mView.findViewById(R.id.select_lay);
        BaffleView baffleView = new BaffleView(mContext);
        baffleLay.addView(baffleView);
        noDataLay = (LinearLayout) mView.findViewById(R.id.layout_error);

        rl_title = (RelativeLayout) mView.findViewById(R.id.rl_title);
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        rl_back = (RelativeLayout) mView.findViewById(R.id.rl_back);

        ImageView ivback = (ImageView) mView.findViewById(R.id.img_back);
        Helper.setHeightAndWidth(ivback, layoutProportion.title_backH,
                layoutProportion.title_backW);
        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        if (!StringUtil.isEmpty(pagetitle)) {
            tv_title.setText(pagetitle);
        }

        tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm);
        // Radio mode reports on tap, so the confirm button starts hidden; in multiple mode
        // updateHandler shows it after a load.
        if (model == 0) {
            tv_confirm.setVisibility(View.GONE);
        }
        listView = (XListView) mView.findViewById(R.id.listview);

        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView.setDividerHeight(0);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        noDataLay.setOnClickListener(new NodataOnClick());
        listView.setXListViewListener(new ListListener());

        tv_confirm.setOnClickListener(new BtnConfirmOnClick());
    }

    /**
     * Seeds selectMap from the preselected items keyed by code. If a code repeats, the later bean
     * replaces the value but keeps the first position. No chips are built here, because isTree is
     * unknown until the first reply.
     */
    private void initData() {
        if (selectlist != null && selectlist.size() > 0) {
            for (HelpLogTypeBean bean : selectlist) {
                selectMap.put(bean.code, bean);
            }
        }
    }

    /**
     * The content view is attached here, not in the constructor, and the window is then sized to
     * the screen. Any Throwable from show() is swallowed, so a failed show leaves the dialog
     * hidden with no error.
     */
    public void showDialog() {
        setContentView(mView);
        initDialogSize();
        try {
            show();

        } catch (Throwable ex) {

        }
    }

    /**
     * Stretches the window to the display's full width and height in pixels, in place of the size
     * the dialog style would give it.
     */
    private void initDialogSize() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = dm.widthPixels;
        p.height = dm.heightPixels;
        getWindow().setAttributes(p);
    }

    /**
     * Loads from one of two sources. In division mode the local divisions are converted and sent
     * as a success message flagged as a tree, so they take the same path as a network reply.
     * Otherwise basedatatype must be set, or a toast is shown and nothing loads. runRequest is
     * raised before the task starts so that refresh cannot overlap it.
     */
    private void requestData() {
        if (isDivision) {
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putBoolean("istree", true);
            msg.obj = LogTypeUtil.convertDivisions2BaseDatas();
            msg.setData(bundle);
            updateHandler.sendMessage(msg);
        } else {
            if (basedatatype == -1) {
                T.showLong(FPApp.getInstance(), "基础数据标识为空");
            } else {
                runRequest = true;
                if (firstRequest) {
                    baffleLay.setVisibility(View.VISIBLE);
                }
                new GetItemOptionsTask(mContext, updateHandler, null)
                        .getItemOptions(17);
            }

        }
    }

    /**
     * Pull-to-refresh asks for data again only when no request is pending. Load-more does nothing,
     * in line with updateList, which passes false for further pages.
     */
    private class ListListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            if (!runRequest) {
                requestData();
            }
        }

        @Override
        public void onLoadMore() {

        }
    }

    /**
     * Tapping the no-data layout retries, with firstRequest reset so the loading overlay appears
     * again.
     */
    private class NodataOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            firstRequest = true;
            requestData();
        }
    }

    private class BtnConfirmOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Collects the selectMap values in insertion order, so the result follows the order of
            // picking, with preselected items first. The family-head flag is set when basedatatype
            // is 0 and any item's code equals familyleadercode. An empty map still reports an
            // empty list, and the dialog closes even when there is no listener.
            if (model == MODE_MULTIPLE) {
                ArrayList<HelpLogTypeBean> retList = new ArrayList<HelpLogTypeBean>();
                Iterator<Map.Entry<String, HelpLogTypeBean>> iterator = selectMap
                        .entrySet().iterator();
                boolean isfamilyleader = false;
                while (iterator.hasNext()) {
                    Map.Entry<String, HelpLogTypeBean> entry = iterator.next();
                    HelpLogTypeBean baseDataBean = entry.getValue();
                    if (basedatatype == 0
                            && !StringUtil.isEmpty(familyleadercode)
                            && familyleadercode.equals(baseDataBean.code)) {
                        isfamilyleader = true;
                    }
                    retList.add(baseDataBean);
                }
                if (resultListener != null) {
                    String s = isDivision ? LogTypeUtil.getDivisionAllPath(
                            LogTypeUtil.getBaseDataCodeList(retList), false)
                            : LogTypeUtil.convertBaseDataList2Str(retList);
                    resultListener.onResult(retList, s, isfamilyleader, false);
                }
                LogTypeChooseDialog.this.dismiss();
            } else {

                // Radio mode with nothing chosen only shows a toast asking for a choice.
                if (selectMap.size() <= 0) {
                    T.showShort(FPApp.getInstance(), "请至少选择一项");

                } else {
                    Iterator<Map.Entry<String, HelpLogTypeBean>> iterator = selectMap
                            .entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, HelpLogTypeBean> entry = iterator.next();
                        HelpLogTypeBean value = entry.getValue();
                    }
                }
            }
        }
    }

    /**
     * Every reply, good or bad, stops the list animations, hides the overlay and clears runRequest
     * and firstRequest. On success (what 0) it reads istree and familyleadercode from the data
     * bundle and the item list from obj. buildBaseDataTree runs before updateList, which keeps
     * only the items whose isRoot() is true.
     */
    private Handler updateHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            listView.stopRefresh();
            listView.stopLoadMore();
            if (baffleLay != null) {
                baffleLay.setVisibility(View.GONE);
            }

            runRequest = false;
            firstRequest = false;
            if (msg.what == 0) {
                Bundle data = msg.getData();
                isTree = data.getBoolean("istree", false);
                familyleadercode = data.getString("familyleadercode");
                ArrayList<HelpLogTypeBean> tempList = (ArrayList<HelpLogTypeBean>) msg.obj;
                LogTypeUtil.buildBaseDataTree(tempList);
                // Restores chips for preselected items; the tag lookup skips codes that already
                // have a chip, so a reload does not add duplicates.
                if (selectlist != null && selectlist.size() > 0) {
                    for (HelpLogTypeBean basedata : selectlist) {
                        if (ll_selectdata.findViewWithTag(basedata.code) == null) {
                            addData(basedata);
                        }
                    }
                }
                updateList(tempList, false);
                // Puts the count in the confirm label, so three picks give "确定(3)". With no picks
                // the button is hidden when a choice is required, so an empty set cannot be
                // confirmed.
                if (model == MODE_MULTIPLE) {
                    if (selectMap.size() > 0) {
                        tv_confirm.setVisibility(View.VISIBLE);
                        tv_confirm.setText("确定(" + selectMap.size() + ")");
                    } else {
                        tv_confirm.setVisibility(View.VISIBLE);
                        tv_confirm.setText("确定");
                        if (isnotnull) {
                            tv_confirm.setVisibility(View.GONE);
                        }
                    }

                }
            } else {
                // On failure obj holds the error text, with a generic toast when it is empty. The
                // confirm button is hidden and the no-data layout replaces the list, and tapping
                // it retries.
                String msgStr = (String) msg.obj;
                if (TextUtils.isEmpty(msgStr)) {
                    T.showShort(FPApp.getInstance(), "请求失败");
                } else {
                    T.showShort(FPApp.getInstance(), msgStr);
                }
                tv_confirm.setVisibility(View.GONE);
                showView(noDataLay, true);
                showView(listView, false);
            }
            return false;
        }
    });

    /**
     * The level now shown, set by the last MSG_SELECT_LEVEL or a breadcrumb click; null after
     * returning to the root.
     */
    private HelpLogTypeBean selectedData;

    /**
     * Adds a chip for the item only in tree mode; in list mode it just keeps the strip hidden.
     * Each chip is tagged with the item code, which removerData and the reload check in
     * updateHandler rely on. Chip removal goes to RemoveDataListener.
     */
    private void addData(HelpLogTypeBean data) {
        if (isTree) {
            rl_selectlay.setVisibility(View.VISIBLE);
            SelBaseDataView dataView = new SelBaseDataView(mContext,
                    new RemoveDataListener(), data, isDivision);
            dataView.setTag(data.code);
            ll_selectdata.addView(dataView);
            dataView.setPadding(DensityUtil.dip2px(mContext, 5), 0,
                    DensityUtil.dip2px(mContext, 3), 0);
        } else {
            rl_selectlay.setVisibility(View.GONE);
        }
    }

    /**
     * Waits 100 ms so the newly added chip is laid out before the strip scrolls to its right end,
     * keeping the latest chip in view.
     */
    public void slideScrollView() {
        hs_selectdata.postDelayed(new Runnable() {
            @Override
            public void run() {
                hs_selectdata.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    /**
     * Handles removal from a chip. Multiple mode toggles the code in selectMap as changeSelView
     * does and refreshes the confirm label. Radio mode allows removal only when a choice is not
     * required: it clears everything, reports an empty list with isClearFamilyLeader true, and
     * closes. When a choice is required, nothing happens.
     */
    private class RemoveDataListener implements SelBaseDataView.RemoveListener {

        public RemoveDataListener() {

        }

        @Override
        public void onRemove(SelBaseDataView view, HelpLogTypeBean baseDataBean) {
            if (model == MODE_MULTIPLE) {
                ll_selectdata.removeView(view);
                if (selectMap.containsKey(baseDataBean.code)) {
                    selectMap.remove(baseDataBean.code);
                    removerData(baseDataBean);
                } else {
                    selectMap.put(baseDataBean.code, baseDataBean);
                    addData(baseDataBean);
                    slideScrollView();
                }
                if (selectMap.size() > 0) {
                    tv_confirm.setText("确定(" + selectMap.size() + ")");
                    tv_confirm.setVisibility(View.VISIBLE);
                } else {
                    rl_selectlay.setVisibility(View.GONE);
                    tv_confirm.setText("确定");
                    if (isnotnull) {
                        tv_confirm.setVisibility(View.GONE);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {// 单选
                if (!isnotnull) {
                    ll_selectdata.removeView(view);
                    selectMap.clear();
                    rl_selectlay.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    ArrayList<HelpLogTypeBean> result = new ArrayList<HelpLogTypeBean>();

                    boolean isfamilyleader = false;
                    boolean isClearFamilyLeader = true;
                    if (resultListener != null) {
                        String s = "";
                        resultListener.onResult(result, s, isfamilyleader,
                                isClearFamilyLeader);
                    }
                    LogTypeChooseDialog.this.dismiss();
                }
            }
        }
    }

    /**
     * Removes the first chip whose tag equals the item code. Every child is cast to RelativeLayout
     * and its tag compared, so only tagged RelativeLayout children may go into ll_selectdata. The
     * break ends the loop right after a removal, before the shrunk child count is overrun.
     */
    private void removerData(HelpLogTypeBean data) {
        int childCount = ll_selectdata.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RelativeLayout view = (RelativeLayout) ll_selectdata.getChildAt(i);
            if (view.getTag().equals(data.code)) {
                ll_selectdata.removeView(view);
                break;
            }
        }
    }

    /**
     * In multiple mode a tap toggles the item: a code already chosen loses its entry and chip, a
     * new one gains both and the strip scrolls to it. Radio mode replaces the selection with this
     * item, reports at once and closes.
     */
    private void changeSelView(HelpLogTypeBean baseDataBean) {
        if (model == MODE_MULTIPLE) {
            if (selectMap.containsKey(baseDataBean.code)) {
                selectMap.remove(baseDataBean.code);
                removerData(baseDataBean);
            } else {
                selectMap.put(baseDataBean.code, baseDataBean);
                addData(baseDataBean);
                slideScrollView();
            }
            if (selectMap.size() > 0) {
                tv_confirm.setText("确定(" + selectMap.size() + ")");
                tv_confirm.setVisibility(View.VISIBLE);
            } else {
                rl_selectlay.setVisibility(View.GONE);
                tv_confirm.setText("确定");
                if (isnotnull) {
                    tv_confirm.setVisibility(View.GONE);
                }
            }
            adapter.notifyDataSetChanged();
        } else {// 单选
            selectMap.clear();
            selectMap.put(baseDataBean.code, baseDataBean);
            addData(baseDataBean);
            adapter.notifyDataSetChanged();
            ArrayList<HelpLogTypeBean> result = new ArrayList<HelpLogTypeBean>();
            result.add(baseDataBean);

            boolean isfamilyleader = false;
            boolean isClearFamilyLeader = false;
            // The family-head flag: with basedatatype 0 and familyleadercode "A", picking "A" sets
            // isfamilyleader true.
            if (basedatatype == 0 && !StringUtil.isEmpty(familyleadercode)
                    && familyleadercode.equals(baseDataBean.code)) {
                isfamilyleader = true;
            }

            // Asks to clear the old head when LogTypeUtil.isCoatainFamilyLeader is true for the
            // earlier selection and the new pick differs. If the earlier selection held head "A"
            // and the user picks "B", isfamilyleader is false and isClearFamilyLeader is true.
            if (basedatatype == 0
                    && LogTypeUtil
                            .isCoatainFamilyLeader(familyleadercode, selectlist)
                    && !StringUtil.isEmpty(familyleadercode)
                    && !familyleadercode.equals(baseDataBean.code)) {
                isClearFamilyLeader = true;
            }
            if (resultListener != null) {
                String s = isDivision ? LogTypeUtil.getDivisionAllPath(
                        LogTypeUtil.getBaseDataCodeList(result), false)
                        : LogTypeUtil.convertBaseDataList2Str(result);
                resultListener.onResult(result, s, isfamilyleader,
                        isClearFamilyLeader);
            }
            LogTypeChooseDialog.this.dismiss();
        }
    }

    /**
     * One entry per code, in the order chosen. The same map is handed to the adapter, so each
     * change is followed by adapter.notifyDataSetChanged.
     */
    private LinkedHashMap<String, HelpLogTypeBean> selectMap = new LinkedHashMap<String, HelpLogTypeBean>();

    private Handler viewHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SELECTED) {
                HelpLogTypeBean baseDataBean = (HelpLogTypeBean) msg.obj;
                changeSelView(baseDataBean);
            } else if (msg.what == MSG_SELECT_LEVEL) {
                listView.setSelection(0);
                Bundle bundle = msg.getData();
                selectedData = (HelpLogTypeBean) bundle
                        .getSerializable(SELECT_BASEDATA);// 选择彩色字体单位
                parentDatas = (ArrayList<HelpLogTypeBean>) bundle
                        .getSerializable(PARENT_BASEDATA);// 上级所有单位
                if (selectedData != null) {
                    hs_basedata.setVisibility(View.VISIBLE);
                    ll_basedata.setVisibility(View.VISIBLE);
                    ll_basedata.removeAllViews();
                    // This loop needs PARENT_BASEDATA to be present whenever SELECT_BASEDATA is.
                    for (int i = 0; i < parentDatas.size(); i++) {
                        HelpLogTypeBean bean2 = parentDatas.get(i);
                        TextView view = new TextView(mContext);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(2, 0, 7, 2);
                        view.setLayoutParams(params);
                        if (i == 0) {
                            view.setTextSize(15);
                            view.setTextColor(Color.parseColor("#2366A0"));
                            view.setText(parentDatas.get(i).name);
                            ll_basedata.addView(view);
                        } else {// 箭头
                            ImageView img = new ImageView(mContext);
                            img.setImageResource(R.drawable.right_arrow_large);

                            int arrowWidth = DensityUtil.dip2px(mContext, 8);
                            int arrowHeight = DensityUtil.dip2px(mContext, 15);

                            img.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth,
                                    arrowHeight));
                            ll_basedata.addView(img);
                            view.setTextSize(15);
                            view.setTextColor(Color.parseColor("#2366A0"));
                            view.setText(parentDatas.get(i).name);
                            ll_basedata.addView(view);
                        }
                        final int finalI = i;
                        // Every crumb but the last can be clicked; the last is greyed out as the
                        // current level.
                        if (i < parentDatas.size() - 1) {
                            view.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // The adapter moves to the clicked level. Clicking the root
                                    // hides the bar and clears all parent state; any other level
                                    // trims the crumbs after it.
                                    adapter.setCurrData(bean2);
                                    if (bean2.isRoot()) {
                                        hs_basedata.setVisibility(View.GONE);
                                        selectedData = null;
                                        ll_basedata.removeAllViews();
                                        adapter.clearParentDatas();
                                    } else {
                                        selectedData = bean2;
                                        // Keeps children 0 to 2i, meaning crumb i and everything
                                        // before it. With four crumbs (children 0–6), a click on
                                        // i=1 removes 6, 5, 4 and 3, leaving text0, an arrow and
                                        // text1.
                                        for (int i = ll_basedata
                                                .getChildCount() - 1; i >= finalI * 2 + 1; i--) {
                                            ll_basedata.removeViewAt(i);
                                        }
                                        // Removes ancestors from the adapter from the deepest one
                                        // back to the clicked level, inclusive.
                                        for (int i = parentDatas.size() - 1; i >= finalI; i--) {
                                            adapter.removeData(parentDatas
                                                    .get(i));
                                        }
                                    }

                                    adapter.notifyDataSetChanged();

                                    ((TextView) view)
                                            .setTextColor(Color
                                                    .parseColor("#666666"));
                                }
                            });
                        } else {
                            view.setTextColor(Color.parseColor("#666666"));
                        }
                    }
                }
                // A one-shot timer scrolls the breadcrumb to its right end after 400 ms so the
                // deepest level is visible; it runs even when no level was selected. TimerTask
                // runs on the timer's own thread, so the scroll is posted through the Activity,
                // and a context that is not an Activity gets no scroll. Cancelling inside run ends
                // that thread.
                final Timer timer1 = new Timer();
                timer1.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer1.cancel();
                        if (mContext != null && mContext instanceof Activity) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hs_basedata.fullScroll(View.FOCUS_RIGHT);
                                }
                            });
                        }
                    }
                }, 400);

            }
            return false;
        }
    });

    /**
     * Changes the given list in place: it keeps only root or null entries, then groups several
     * roots under a synthetic "all" root.
     */
    private void updateList(ArrayList<HelpLogTypeBean> list, boolean hamore) {
        listView.setPullLoadEnable(hamore);
        HelpLogTypeBean rootdata = new HelpLogTypeBean("all", null, "全部");
        // Keeps null and root entries; after a removal i-- re-checks the element that moved into
        // slot i, so [r1, c1, r2] becomes [r1, r2] with r2 still checked.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null || list.get(i).isRoot()) {
            } else {
                list.remove(i);
                i--;
            }
        }
        // Two or more roots each get the synthetic root as parent, and it goes in at index 0, so
        // [r1, r2] becomes [all, r1, r2]. A single root is shown as it is, with no "all" entry.
        if (list.size() > 1) {
            for (HelpLogTypeBean data : list) {
                data.parentcode = rootdata.code;
                data.parentdata = rootdata;
                rootdata.childdatas.add(data);
            }
            list.add(0, rootdata);
        }
        dataList = list;

        // The adapter is built once with selectMap, viewHandler and model; later loads only swap
        // its list.
        if (adapter == null) {
            adapter = new LogTypeOptionsAdapter(mContext, dataList, selectMap,
                    viewHandler, model);
            listView.setAdapter(adapter);
        } else {
            adapter.updateList(dataList);
        }
        if (dataList != null && dataList.size() > 0) {
            showView(noDataLay, false);
            showView(listView, true);
        } else {
            showView(noDataLay, true);
            showView(listView, false);
        }

    }

    /**
     * Shows or hides a view, ignoring null.
     */
    private void showView(View view, boolean isshow) {
        if (view != null) {
            if (isshow) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

}
