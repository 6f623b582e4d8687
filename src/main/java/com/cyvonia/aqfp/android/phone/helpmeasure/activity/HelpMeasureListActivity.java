/*
 * Shows the help measures for a poor household and keeps the list in step with the server.
 * onCreate reads the ids and year from the starting Intent, picks a request form (tag 0 or 1) and
 * starts a load through post, which gives a new DoGetHelpListTask the result handler. That handler
 * sorts what comes back. A list goes through removeRepeatAndOrder into a fresh adapter, while an
 * error shows a message and the empty view. Pull-to-refresh, the empty view's reload and every
 * activity result call post again with the same stored arguments.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.helpmeasure.adapter.HelpMeasureAdapter;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.aqfp.android.phone.helpmeasure.task.DoGetHelpListTask;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 帮扶措施列表页面
 */
public class HelpMeasureListActivity extends Activity {
    private NavigationViewCommon titleView;

    private RelativeLayout titleLayout;

    private RelativeLayout baffleLayout;

    private RelativeLayout nodataLayout;

    private String poorId;

    private String measureId;

    /**
     * Defaults to the current calendar year when the Intent has no "year" extra; a caller passing
     * 0 makes onCreate choose tag 0.
     */
    private int year;

    private XListView helpList;

    private HelpMeasureAdapter helpMeasureAdapter;

    private ArrayList<HelpType> types;

    private boolean querytohouse;

    private boolean isHouse;

    /**
     * Request code for the create screen; onActivityResult treats a result as an add only when it
     * returns under this code with RESULT_OK.
     */
    public static final int ADD_RESULT = 1;

    public static final int DEL_RESULT = 2;

    /**
     * Taken from the "isModified" extra of the last result Intent that had data; decides whether a
     * successful add reports RESULT_OK or RESULT_CANCELED to this page's caller.
     */
    private boolean isModified = false;

    /**
     * Request form reused by every reload: 1 when onCreate had both ids and a non-zero year,
     * otherwise 0.
     */
    private int tag = 0;
    /**
     * 点击空页面的“重新加载”后的动作
     */
    private Handler nodataClickHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                baffleLayout.setVisibility(View.VISIBLE);
                HelpMeasureListActivity.this.post(poorId, measureId, year, tag);
            }
        }
    };

    /**
     * Receives task results: what 0 carries the list in obj, what 2 an optional error string. In
     * both cases the refresh spinner stops and the mask is hidden first, so a failed request does
     * not leave the page masked.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            helpList.stopRefresh();
            baffleLayout.setVisibility(View.GONE);
            switch (msg.what) {
            case 0:
                // 接收数据中的返回数据
                types = (ArrayList<HelpType>) msg.obj;
                if (types != null && types.size() > 0) {
                    nodataLayout.setVisibility(View.GONE);
                    helpList.setVisibility(View.VISIBLE);
                    // The raw list is deduplicated and grouped by family before a new adapter
                    // replaces the one built in onCreate; types then holds the grouped list, which
                    // isSingle counts.
                    types = removeRepeatAndOrder(types);
                    helpMeasureAdapter = new HelpMeasureAdapter(types, HelpMeasureListActivity.this);
                    helpMeasureAdapter.notifyDataSetChanged();
                    helpList.setAdapter(helpMeasureAdapter);
                } else {
                    // A null or empty list swaps the list for the empty view, whose reload action
                    // goes through nodataClickHandler.
                    helpList.setVisibility(View.GONE);
                    nodataLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // 接收错误信息
                if (msg.obj != null && msg.obj instanceof String) {
                    T.showLong(HelpMeasureListActivity.this, (String) msg.obj);
                } else {
                    T.showLong(HelpMeasureListActivity.this, "请求失败，请稍候再试");
                }
                nodataLayout.setVisibility(View.VISIBLE);
                break;
            }

        };
    };

    /**
     * 返回处理
     */
    Handler finishHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                finish();
                break;
            case 2:
                Intent intent = new Intent(HelpMeasureListActivity.this, CreateOrModifyHelpMeasureActivity.class);
                intent.putExtra("isCreate", true);
                startActivityForResult(intent, ADD_RESULT);
                break;
            }
        };
    };

    protected void onCreate(Bundle savedInstanceState) {
        // System bar setup runs before super.onCreate and setContentView.
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpmeasure);
        // An empty list and adapter exist before any data arrives, so initView can attach the
        // adapter straight away.
        types = new ArrayList<HelpType>();
        helpMeasureAdapter = new HelpMeasureAdapter(types, this);
        Intent intent = this.getIntent();
        if (intent != null) {
            poorId = intent.getStringExtra("id");
            measureId = intent.getStringExtra("helpid");
            year = intent.getIntExtra("year", Calendar.getInstance().get(Calendar.YEAR));
            querytohouse = intent.getBooleanExtra("querytohouse", false);
            isHouse = intent.getBooleanExtra("querytohouse", false);
            // Both ids present and a non-zero year select tag 1; e.g. id and helpid given with no
            // year extra make year the current year and tag 1. A missing id sends tag 0 with the
            // null passed through.
            if (poorId != null && measureId != null && year != 0) {
                tag = 1;
                // The request starts before initView, while the result handler uses baffleLayout,
                // nodataLayout and helpList, which initView assigns.
                post(poorId, measureId, year, 1);
            } else {
                post(poorId, measureId, year, 0);
            }
        }
        initView();
    };

    /**
     * 初始化页面控件
     */
    private void initView() {
        // 初始化顶部
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleView = new NavigationViewCommon(this, finishHandler, "", "帮扶措施");
        // 右侧添加按钮
        titleView.setRightIv(R.drawable.top_add_btn);
        titleLayout.addView(titleView);
        // 遮罩初始化
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
        BaffleView baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);
        // The mask starts visible because onCreate has already started the first load; handler
        // hides it when a result arrives.
        baffleLayout.setVisibility(View.VISIBLE);
        // 无数据页面显示
        nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        NoDataView noDataView = new NoDataView(this, 2, nodataClickHandler);
        nodataLayout.addView(noDataView);
        nodataLayout.setVisibility(View.GONE);
        // 设置帮扶措施数据
        helpList = (XListView) findViewById(R.id.help_list);
        helpList.setAdapter(helpMeasureAdapter);
        // Only pull-to-refresh is used; load-more stays off and its callback is empty.
        helpList.setPullLoadEnable(false);
        helpList.setXListViewListener(new XListView.IXListViewListener() {

            // Refresh repeats the request with the stored arguments; handler calls stopRefresh
            // when the answer comes.
            public void onRefresh() {
                // 刷新列表中的数据
                post(poorId, measureId, year, tag);
            }

            public void onLoadMore() {
                // 加载更多

            }
        });
    }

    /**
     * 拼装请求条件 进行数据刷新
     */
    private void post(String poorId, String measureId, int year, int tag) {
        DoGetHelpListTask task = new DoGetHelpListTask(HelpMeasureListActivity.this, handler, null);
        if (tag == 0) { // 标志位为0的时候
            task.post(poorId, measureId, year, tag);
        } else if (tag == 1) {
            if (year != 0) {
                task.search(poorId, measureId, year, tag, isHouse);
            } else {
                task.post(poorId, measureId, tag, querytohouse);
            }
        }
    }

    /**
     * 去除重复项，并把同一家庭的措施排在一起，除首条外设为不可见
     */
    private ArrayList<HelpType> removeRepeatAndOrder(ArrayList<HelpType> types) {
        ArrayList<HelpType> temp = new ArrayList<HelpType>();
        for (int i = 0; i < types.size(); i++) {

            HelpType type = types.get(i);
            if (!temp.contains(type)) {
                type.setVisible(true);
                temp.add(type);
            }
            for (int j = i + 1; j < types.size(); j++) {
                if (types.get(j).getFamilyId().equals(type.getFamilyId())) {
                    if (!temp.contains(types.get(j))) {
                        types.get(j).setVisible(false);
                        temp.add(types.get(j));
                    }
                }
            }
        }
        return temp;
    }

    protected void onDestroy() {
        super.onDestroy();
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    };

    /**
     * isModified is refreshed from any result that carries data. A successful add (ADD_RESULT with
     * RESULT_OK) shows the mask, reloads, and reports RESULT_OK to this page's caller only when
     * the create screen marked a change.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            isModified = data.getBooleanExtra("isModified", false);
        }
        if (requestCode == ADD_RESULT && resultCode == RESULT_OK) {
            baffleLayout.setVisibility(View.VISIBLE);
            post(poorId, measureId, year, tag);
            if (isModified) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }

        }

        // This reload runs for every result, including cancelled ones; after a successful add it
        // follows the request made above.
        post(poorId, measureId, year, tag);

    }

    /**
     * 判断该贫困户在列表中是否至多只有一条措施
     * 
     * @param type
     *            参数
     * @return 至多一条时返回true
     */
    private boolean isSingle(HelpType type) {
        int count = 0;
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getPoorId().equals(type.getPoorId())) {
                count++;
            }
        }
        if (count <= 1) {
            return true;
        }
        else {
            return false;
        }
    }

}
