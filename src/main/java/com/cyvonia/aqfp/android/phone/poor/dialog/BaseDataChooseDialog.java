/*
 * Shows a full-screen picker over a list of base-data beans, in either single or multiple
 * selection mode, and reports the choice through a ResultListener. The constructor reads its
 * options from a Bundle and builds the views. It then either takes a ready option list from the
 * bundle or loads one: division data locally, other types through GetBaseDataTask. Results come
 * back on updateHandler, which feeds updateList and the adapter. The adapter reports taps and tree
 * drilling on viewHandler, which updates the shared selectMap, the chip strip of picked items and
 * the breadcrumb bar. The confirm, chip-remove and back handlers then close the dialog.
 */
package com.cyvonia.aqfp.android.phone.poor.dialog;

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
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.poor.adapter.BaseDataListAdapter;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.task.GetBaseDataTask;
import com.cyvonia.aqfp.android.phone.poor.util.BaseDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BaseDataChooseDialog extends Dialog {
    // 选择模式 0 单选 1 多选
    private int model;
    public final static int MODE_RADIO = 0;
    public final static int MODE_MULTIPLE = 1;
    // 是否有树显示
    private boolean isTree = false;
    // 是否行政区划
    private boolean isDivision = false;

    /**
     * The base-data type id from EXTRA_BASEDATAID. -1 means none was given, and requestData then
     * refuses to load. -100 makes the constructor take its options from EXTRA_OPTIONS instead. The
     * family-leader checks run only when it is 0.
     */
    private int basedatatype = -1;
    private String filter;
    /** 选择回调接口 */
    private ResultListener resultListener;
    private XListView listView;
    /**
     * Comes from the "familyleadercode" entry of the load result. It stays null on the division
     * path, which never puts that key, so the family-leader flags then stay false.
     */
    private String familyleadercode;
    // request
    private boolean runRequest = false;
    private boolean firstRequest = true;
    /**
     * Bundle keys the adapter uses in MSG_SELECT_LEVEL messages to pass the entered node and its
     * ancestor chain, which viewHandler turns into the breadcrumb bar.
     */
    public final static String SELECT_BASEDATA = "select_basedata";
    public final static String PARENT_BASEDATA = "parent_basedata";

    private BaseDataBean selectedData;
    private ArrayList<BaseDataBean> parentDatas;

    public final static String EXTRA_BASEDATAID = "extra_basedataid";
    public final static String EXTRA_FILTER = "extra_filter";
    public final static String EXTRA_BASEDATA_MODEL = "extra_basedata_model";
    public final static String EXTRA_PAGETITLE = "extra_pagetitle";
    public final static String EXTRA_SELECT_DATAS = "extra_select_datas";
    public final static String EXTRA_ISDIVISION = "extra_isdivision";// 是不是行政区划
    public final static String EXTRA_ISNOTNULL = "extra_isnotnull";
    public final static String EXTRA_OPTIONS = "extra_options";

    // 数据源
    private ArrayList<BaseDataBean> dataList;
    /**
     * Preselected beans passed in through EXTRA_SELECT_DATAS. initData copies them into selectMap,
     * and a non-empty list makes each successful load rebuild the chip strip.
     */
    private ArrayList<BaseDataBean> selectlist;// 选中的

    private BaseDataListAdapter adapter;
    private Context mContext;
    // 标题
    private RelativeLayout rl_title;
    // 返回按钮
    private RelativeLayout rl_back;
    private TextView tv_confirm;
    private LinearLayout noDataLay;
    private RelativeLayout baffleLay;
    private View mView;

    private LayoutProportion layoutProportion;
    private HorizontalScrollView hs_selectdata; // 承载选中的基础表数据

    private HorizontalScrollView hs_basedata;
    private LinearLayout ll_basedata;//展示选择的基础数据树状结构

    private LinearLayout ll_selectdata;
    private RelativeLayout rl_selectlay;
    private String pagetitle;
    private boolean isnotnull = false;
    public final static int MSG_SELECTED = 100;
    public final static int MSG_SELECT_LEVEL = 101;

    // 选中的选项
    private LinkedHashMap<String, BaseDataBean> selectMap = new LinkedHashMap<String, BaseDataBean>();

    // 数据请求结果的消息处理
    private Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // These resets run before the switch, so success and failure alike end the loading
            // state. They stop the list indicators, hide the baffle and clear runRequest so later
            // refreshes may run.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (baffleLay != null) {
                baffleLay.setVisibility(View.GONE);
            }
            runRequest = false;
            firstRequest = false;
            switch (msg.what) {
                case 0:
                    Bundle data = msg.getData();
                    isTree = data.getBoolean("istree", false);
                    familyleadercode = data.getString("familyleadercode");
                    boolean hasmore = false;
                    ArrayList<BaseDataBean> tempList = (ArrayList<BaseDataBean>) msg.obj;
                    // The tree is linked before updateList drops the non-root entries, so the
                    // roots keep their children for the adapter to expand.
                    BaseDataUtil.buildBaseDataTree(tempList);
                    // The chip strip is cleared and rebuilt from selectMap, not from selectlist.
                    // This shows picks made before a reload and avoids duplicate chips. It only
                    // happens when a preselection was passed in.
                    if (selectlist != null && selectlist.size() > 0) {
                        ll_selectdata.removeAllViews();
                        for (BaseDataBean basedata : selectMap.values()) {
                            addData(basedata);
                        }
                    }
                    // Always passes hasmore false, so load-more stays off after every result.
                    updateList(tempList, hasmore);
                    // In multiple mode the confirm label shows the count, for example three picks
                    // read "确定(3)". With nothing picked the button is hidden only if a choice is
                    // required.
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

                    break;
                default:
                    // A failed load shows its message, or a generic one if empty. It then shows
                    // the no-data layout, whose click retries through NodataOnClick.
                    String msgStr = (String) msg.obj;
                    if (TextUtils.isEmpty(msgStr)) {
                        T.showShort(FPApp.getInstance(), "请求失败");
                    } else {
                        T.showShort(FPApp.getInstance(), msgStr);
                    }
                    tv_confirm.setVisibility(View.GONE);
                    showView(noDataLay, true);
                    showView(listView, false);
                    break;
            }
            return false;
        }
    });

    // 选择了某一个数据展示的消息处理
    private Handler viewHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SELECTED) {
                BaseDataBean baseDataBean = (BaseDataBean) msg.obj;
                changeSelView(baseDataBean);
            } else if (msg.what == MSG_SELECT_LEVEL) {
                // Jumps back to the top because the adapter now shows a different level.
                listView.setSelection(0);
                Bundle bundle = msg.getData();
                selectedData = (BaseDataBean) bundle.getSerializable(SELECT_BASEDATA);
                parentDatas = (ArrayList<BaseDataBean>) bundle.getSerializable(PARENT_BASEDATA);

                if (selectedData != null) {
                    hs_basedata.setVisibility(View.VISIBLE);
                    ll_basedata.setVisibility(View.VISIBLE);
                    ll_basedata.removeAllViews();
                    // The bar is built as text, then an arrow and a text for each later ancestor.
                    // So crumb i sits at child index 2*i. For three crumbs the children are text0,
                    // arrow, text1, arrow, text2, five in all.
                    for (int i = 0; i < parentDatas.size(); i++) {
                        final BaseDataBean bean2;
                        bean2 = parentDatas.get(i);
                        TextView view = new TextView(mContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(2, 0, 7, 2);
                        view.setLayoutParams(layoutParams);
                        if (i == 0) {
                            view.setTextSize(15);
                            view.setTextColor(Color.parseColor("#2366A0"));
                            view.setText(parentDatas.get(i).name);
                            ll_basedata.addView(view);
                        } else {
                            ImageView img = new ImageView(mContext);
                            img.setImageResource(R.drawable.right_arrow_large);
                            int imgW = DensityUtil.dip2px(mContext, 8);
                            int imgH = DensityUtil.dip2px(mContext, 15);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgW, imgH);
                            img.setLayoutParams(params);
                            ll_basedata.addView(img);
                            view.setTextSize(15);
                            view.setTextColor(Color.parseColor("#2366A0"));
                            view.setText(parentDatas.get(i).name);
                            ll_basedata.addView(view);
                        }

                        final int finalI = i;
                        // Every crumb but the last can be clicked to step back to that level. The
                        // last crumb marks the current level and only gets the muted colour.
                        if (i < parentDatas.size() - 1) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    adapter.setCurrData(bean2);
                                    // Clicking the root crumb hides the bar and drops all
                                    // ancestors in the adapter, returning to the top-level list.
                                    if (bean2.isRoot()) {
                                        hs_basedata.setVisibility(View.GONE);
                                        selectedData = null;
                                        ll_basedata.removeAllViews();

                                        adapter.clearParentDatas();

                                    } else {
                                        selectedData = bean2;
                                        // 移除头部数据
                                        for (int u = ll_basedata.getChildCount() - 1; u >= finalI * 2 + 1; u--) {
                                            ll_basedata.removeViewAt(u);
                                        }
                                        // 移除扁平化数据
                                        for (int x = parentDatas.size() - 1; x >= finalI; x--) {
                                            adapter.removeData(parentDatas.get(x));
                                        }

                                    }

                                    adapter.notifyDataSetChanged();
                                    ((TextView) view).setTextColor(Color.parseColor("#666666"));

                                }
                            });
                        } else {
                            view.setTextColor(Color.parseColor("#666666"));
                        }

                    }

                }
                // Scrolls the breadcrumb bar to its right end after 400 ms, which lets the new
                // children be laid out first. The timer cancels itself on its one run. The scroll
                // is posted to the UI thread because TimerTask runs on a background thread, so it
                // only happens when the context is an Activity.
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
     * The order matters. initView must create listView and the chip strip before updateList or
     * addData touch them. initData must fill selectMap before the adapter is built with it.
     */
    public BaseDataChooseDialog(Context context, Bundle bundle) {
        super(context, R.style.fullscreendialog);
        this.mContext = context;
        layoutProportion = FPApp.getInstance().getProportion();
        model = bundle.getInt(EXTRA_BASEDATA_MODEL, MODE_RADIO);
        basedatatype = bundle.getInt(EXTRA_BASEDATAID, -1);
        pagetitle = bundle.getString(EXTRA_PAGETITLE);
        selectlist = (ArrayList<BaseDataBean>) bundle.getSerializable(EXTRA_SELECT_DATAS);
        isDivision = bundle.getBoolean(EXTRA_ISDIVISION, false);
        // 是否必选
        isnotnull = bundle.getBoolean(EXTRA_ISNOTNULL, false);

        filter = bundle.getString(EXTRA_FILTER);
        initView();
        initData();
        // With type id -100 the options come straight from EXTRA_OPTIONS and no request is made.
        // isTree then keeps its false default, so chips are not shown for this source.
        if (basedatatype == -100) {
            ArrayList<BaseDataBean> tempList = (ArrayList<BaseDataBean>) bundle.getSerializable(EXTRA_OPTIONS);
            BaseDataUtil.buildBaseDataTree(tempList);
            updateList(tempList, false);
        } else {
            requestData();
        }
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    private void initView() {
        // The layout is inflated here but only set as content in showDialog, so views can be
        // configured before the dialog is shown.
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_basedata_list, null);
        baffleLay = (RelativeLayout) mView.findViewById(R.id.baffle_lay);
        hs_basedata = (HorizontalScrollView) mView.findViewById(R.id.nav_basedata_view);

        hs_basedata.getLayoutParams().height = DensityUtil.dip2px(mContext, 40);

        ll_basedata = (LinearLayout) mView.findViewById(R.id.sel_basedata);
        rl_selectlay = (RelativeLayout) mView.findViewById(R.id.scroll_inner_lay);
        hs_selectdata = (HorizontalScrollView) mView.findViewById(R.id.select_scroll);
        ll_selectdata = (LinearLayout) mView.findViewById(R.id.select_lay);
        BaffleView baffleView = new BaffleView(mContext);
        baffleLay.addView(baffleView);
        noDataLay = (LinearLayout) mView.findViewById(R.id.layout_error);

        rl_title = (RelativeLayout) mView.findViewById(R.id.rl_title);
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        rl_back = (RelativeLayout) mView.findViewById(R.id.rl_back);
        ImageView ivback = (ImageView) mView.findViewById(R.id.img_back);
        Helper.setHeightAndWidth(ivback, layoutProportion.title_backH, layoutProportion.title_backW);
        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        if (!StringUtil.isEmpty(pagetitle)) {
            tv_title.setText(pagetitle);
        }
        tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm);
        // Radio mode reports on tap, so it never shows the confirm button.
        if (model == MODE_RADIO) {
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

    private void initData() {
        if (selectlist != null && selectlist.size() > 0) {
            for (BaseDataBean bean : selectlist) {
                selectMap.put(bean.code, bean);
            }
        }
    }

    /**
     * Content must be set before initDialogSize reads the window attributes. Any exception thrown
     * by show is caught and ignored, and the dialog then stays hidden.
     */
    public void showDialog() {
        setContentView(mView);
        initDialogSize();
        try {
            show();
        } catch (Throwable e) {
        }
    }

    /**
     * Sizes the window to the full display in pixels, matching the full-screen style given to the
     * constructor.
     */
    private void initDialogSize() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        getWindow().setAttributes(params);
    }

    /**
     * The division branch builds its list locally. It still delivers it through updateHandler, so
     * both sources pass the same success path with the tree flag forced on. The remote branch
     * marks the request running and lets GetBaseDataTask post to updateHandler.
     */
    private void requestData() {
        if (isDivision) {
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putBoolean("istree", true);
            msg.obj = BaseDataUtil.convertDivisions2BaseDatas();
            msg.setData(bundle);
            updateHandler.sendMessage(msg);
        } else {
            // Returns before runRequest is set, so a missing type id leaves no request marked as
            // running.
            if (basedatatype == -1) {
                T.showLong(FPApp.getInstance(), "基础数据标识为空");
                return;
            }
            runRequest = true;
            if (firstRequest) {
                baffleLay.setVisibility(View.VISIBLE);
            }
            GetBaseDataTask getBaseDataTask = new GetBaseDataTask(mContext, updateHandler, null);
            getBaseDataTask.getBaseDataList(basedatatype, filter);

        }

    }

    /**
     * Adds a removable chip for the bean only in tree mode, otherwise it hides the strip. The chip
     * is tagged with the bean code so removerData can find it by code.
     */
    private void addData(BaseDataBean data) {
        if (isTree) {
            rl_selectlay.setVisibility(View.VISIBLE);
            SelBaseDataView dataView = new SelBaseDataView(mContext, new RemoveDataListener(), data, isDivision);
            dataView.setTag(data.code);
            ll_selectdata.addView(dataView);
            dataView.setPadding(DensityUtil.dip2px(mContext, 5), 0, DensityUtil.dip2px(mContext, 3), 0);
        } else {
            rl_selectlay.setVisibility(View.GONE);
        }
    }

    /**
     * Waits 100 ms so the new chip is measured, then scrolls the strip to show the newest pick at
     * its right end.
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
     * Removes the first chip whose tag equals the bean code. Every child is cast to RelativeLayout
     * and read for its tag, so the strip must hold only tagged views of that kind.
     */
    private void removerData(BaseDataBean data) {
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
     * In multiple mode a tap toggles the bean in selectMap and in the chip strip, then refreshes
     * the confirm label and the list. In radio mode the bean replaces the whole selection, is
     * reported at once, and the dialog closes.
     */
    private void changeSelView(BaseDataBean baseDataBean) {
        if (model == MODE_MULTIPLE) {// 多选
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
                // When the last pick is removed the strip is hidden. The confirm button disappears
                // only if a choice is required.
                rl_selectlay.setVisibility(View.GONE);
                tv_confirm.setText("确定");
                if (isnotnull) {
                    tv_confirm.setVisibility(View.GONE);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            selectMap.clear();
            selectMap.put(baseDataBean.code, baseDataBean);
            addData(baseDataBean);
            adapter.notifyDataSetChanged();
            ArrayList<BaseDataBean> datas = new ArrayList<BaseDataBean>();
            datas.add(baseDataBean);
            boolean isfamilyleader = false;
            boolean isClearFamilyLeader = false;
            // For type 0, isfamilyleader is set when the tapped code equals familyleadercode.
            // isClearFamilyLeader is set when BaseDataUtil finds the leader in the preselection
            // and a different code is now chosen.
            if (basedatatype == 0) {
                if (!StringUtil.isEmpty(familyleadercode) && familyleadercode.equals(baseDataBean.code)) {
                    isfamilyleader = true;
                }
            }
            if (basedatatype == 0) {
                if (BaseDataUtil.isCoatainFamilyLeader(familyleadercode, selectlist)) {
                    if (!StringUtil.isEmpty(familyleadercode) && !familyleadercode.equals(baseDataBean.code)) {
                        isClearFamilyLeader = true;
                    }
                }
            }
            if (resultListener != null) {
                String s="";
                // Division picks are reported as a path built from their codes. Other types are
                // reported as the list string from BaseDataUtil.
                if (isDivision) {
                    ArrayList<String> list = BaseDataUtil.getBaseDataCodeList(datas);
                    s = BaseDataUtil.getDivisionAllPath(list, false);
                } else {
                    s = BaseDataUtil.convertBaseDataList2Str(datas);
                }
                resultListener.onResult(datas, s, isfamilyleader, isClearFamilyLeader);
            }
            dismiss();
        }
    }

    /**
     * Keeps only root beans and null entries, changing the given list in place. Two or more roots
     * are then put under a synthetic "all" node placed first. Example: [A root, B child, C root]
     * becomes [all, A, C], with A and C as children of all. A single root is shown without the
     * extra node.
     */
    private void updateList(ArrayList<BaseDataBean> datas, boolean hasmore) {
        listView.setPullLoadEnable(hasmore);
        BaseDataBean rootdata = new BaseDataBean("all", null, "全部");
        int max = datas.size();
        for (int i = 0; i < max; i++) {
            if (datas.get(i) != null && !datas.get(i).isRoot()) {
                // After a removal the next bean moves into index i. Stepping i and max back by one
                // keeps the loop from skipping it or reading past the end.
                datas.remove(i);
                i--;
                max--;
            }
        }
        if (datas.size() > 1) {
            for (BaseDataBean data : datas) {
                data.parentcode = rootdata.code;
                data.parentdata = rootdata;
                rootdata.childdatas.add(data);
            }
            datas.add(0, rootdata);
        }
        dataList = datas;
        // The adapter is made once and given selectMap and viewHandler. Later loads only swap its
        // list, so the shared map and handler stay the same.
        if (adapter == null) {
            adapter = new BaseDataListAdapter(mContext, dataList, selectMap, viewHandler, model);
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
     * Null views are ignored. The no-data and list views are switched by this helper in pairs.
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

    /**
     * selecteddata and paths carry the chosen beans and their display string. ischooseFamilyleader
     * and isClearFamilyLeader carry the family-leader and clear-family-leader flags set by the callers.
     */
    public interface ResultListener {
        /**
         * An empty list with an empty string and the clear flag set means the single selection was
         * removed.
         */
        void onResult(ArrayList<BaseDataBean> selecteddata, String paths, boolean ischooseFamilyleader, boolean isClearFamilyLeader);

    }

    /**
     * Reloads on refresh unless a request is still running. Load-more does nothing, matching
     * hasmore being passed as false.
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
     * Sets firstRequest back to true so the retry shows the baffle again while it loads.
     */
    private class NodataOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            firstRequest = true;
            requestData();
        }
    }

    /**
     * Handles the remove tap on a chip. In multiple mode the chip view is removed first, then the
     * bean is toggled in selectMap. Since it is normally selected, this takes it out of the map.
     */
    private class RemoveDataListener implements SelBaseDataView.RemoveListener {

        @Override
        public void onRemove(SelBaseDataView view, BaseDataBean baseDataBean) {
            if (model == MODE_MULTIPLE) {
                // 多选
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

            } else {
                // 单选
                if (!isnotnull) {
                    // remove view
                    ll_selectdata.removeView(view);
                    selectMap.clear();
                    rl_selectlay.setVisibility(View.GONE);
                    // notify adapter
                    adapter.notifyDataSetChanged();

                    // remove result
                    ArrayList<BaseDataBean> datas = new ArrayList<BaseDataBean>();
                    boolean isfamilyleader = false;
                    boolean isClearFamilyLeader = true;

                    if (resultListener != null) {
                        String resultStr = "";
                        resultListener.onResult(datas, resultStr, isfamilyleader, isClearFamilyLeader);
                    }
                    dismiss();
                }
            }
        }

    }

    /**
     * Handles the confirm tap in multiple mode. It returns the picks in the order they were made
     * and checks each against familyleadercode when the type is 0. isClearFamilyLeader stays false
     * on this path.
     */
    private class BtnConfirmOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (model == MODE_MULTIPLE) {
                // 多选
                ArrayList<BaseDataBean> retList = new ArrayList<BaseDataBean>();
                Iterator<Map.Entry<String, BaseDataBean>> iterator = selectMap.entrySet().iterator();
                boolean isfamilyleader = false;
                boolean isClearFamilyLeader = false;
                while (iterator.hasNext()) {
                    Map.Entry<String, BaseDataBean> entry = iterator.next();
                    BaseDataBean baseDataBean = entry.getValue();
                    if (basedatatype == 0) {
                        if (!StringUtil.isEmpty(familyleadercode) && familyleadercode.equals(baseDataBean.code)) {
                            isfamilyleader = true;
                        }
                    }
                    retList.add(baseDataBean);
                }

                if (resultListener != null) {
                    String s = "";
                    if (isDivision) {
                        ArrayList<String> list = BaseDataUtil.getBaseDataCodeList(retList);
                        s = BaseDataUtil.getDivisionAllPath(list, false);
                    } else {
                        s = BaseDataUtil.convertBaseDataList2Str(retList);
                    }
                    resultListener.onResult(retList, s, isfamilyleader, isClearFamilyLeader);
                }
                dismiss();
            } else {
                if (selectMap.size() > 0) {
                    // 单选
                    Iterator<Map.Entry<String, BaseDataBean>> iterator = selectMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, BaseDataBean> entry = iterator.next();
                        BaseDataBean baseDataBean = entry.getValue();
                    }

                } else {
                    // Reached only in radio mode with no selection, where the confirm button is
                    // normally hidden by initView.
                    T.showShort(FPApp.getInstance(), "请至少选择一项");
                }
            }

        }
    }
}
