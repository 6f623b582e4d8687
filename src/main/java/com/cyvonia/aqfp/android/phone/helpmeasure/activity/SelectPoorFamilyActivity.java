/*
 * Lists poor households for selection. onCreate builds the title bar, an empty adapter, the empty
 * view and the loading mask. It then starts a GetPoorListTask whose answers arrive at handler.
 * what 0 hands a non-empty list to the adapter and hides the empty view, and what 2 shows the
 * error text taken from obj.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.helpmeasure.adapter.PoorItemAdapter;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.PoorBean;
import com.cyvonia.aqfp.android.phone.helpmeasure.task.GetPoorListTask;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;

import java.util.ArrayList;

/**
 * 帮扶措施页面选择贫困户
 */
public class SelectPoorFamilyActivity extends Activity {
    private RelativeLayout titleLayout;

    private NavigationViewCommon titleView;

    private RelativeLayout baffleLayout;

    private RelativeLayout nodataLayout;

    private ListView listView;

    private ArrayList<PoorBean> beans;

    private PoorItemAdapter adapter;

    /**
     * The mask is dropped on every message. A null or empty list leaves the empty view showing,
     * since this is the only place it is hidden.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 挡板取消
            baffleLayout.setVisibility(View.GONE);
            switch (msg.what) {
            case 0:
                // 接收数据中的返回数据
                beans = (ArrayList<PoorBean>) msg.obj;
                if (beans != null && beans.size() > 0) {
                    // 有数据时隐藏无数据页面
                    nodataLayout.setVisibility(View.GONE);
                    // The adapter created in onCreate is kept and given the new list rather than
                    // replaced.
                    adapter.setBeans(beans);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // 接收错误信息
                T.showShort(SelectPoorFamilyActivity.this, msg.obj.toString());
                break;
            }
        };
    };

    /**
     * Given to the title bar; any message closes the page.
     */
    Handler finishHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        };
    };

    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectpoor);
        titleLayout = (RelativeLayout) findViewById(R.id.title_lay);
        titleView = new NavigationViewCommon(SelectPoorFamilyActivity.this, finishHandler, "", "选择帮扶对象");
        titleLayout.addView(titleView);
        beans = new ArrayList<PoorBean>();
        adapter = new PoorItemAdapter(beans, this);
        listView = (ListView) findViewById(R.id.poor_list);
        listView.setAdapter(adapter);
        nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        NoDataView noDataView = new NoDataView(this);
        nodataLayout.addView(noDataView);

        // The mask's visibility is not set here, so it keeps the layout's setting until handler
        // hides it.
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
        BaffleView baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);
        // The request starts only after every view that handler uses has been assigned.
        GetPoorListTask task = new GetPoorListTask(SelectPoorFamilyActivity.this, handler, null);
        task.post();
    };
};
