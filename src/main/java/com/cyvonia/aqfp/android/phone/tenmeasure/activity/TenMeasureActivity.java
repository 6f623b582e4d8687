/*
 * Shows a list of assistance categories, each with its total amount and an expandable list of its
 * sub-items. onCreate builds the views, shows a loading overlay and starts TenAssistListTask,
 * which posts its result back through the handler field. The handler hides the overlay, then shows
 * the list or an empty-data view, or a toast on error. Pulling the list down repeats the same
 * request, while load-more is turned off.
 */
package com.cyvonia.aqfp.android.phone.tenmeasure.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.onecard.bean.Onecard;
import com.cyvonia.aqfp.android.phone.tenmeasure.adapter.TMTitleAdapter;
import com.cyvonia.aqfp.android.phone.tenmeasure.task.TenAssistListTask;

import java.util.ArrayList;

/**
 * Description: 十项精准扶贫
 */
public class TenMeasureActivity extends Activity {
    /**
     * Created as a field, so it is bound to the thread that builds the activity. what == 0 carries
     * an ArrayList<Onecard> (possibly empty); any other value carries a String error message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs for every outcome, so the first-load overlay and the pull-to-refresh header are
            // both cleared whether the request succeeded or failed.
            baffleLayout.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            if (msg.what == 0) {
                ArrayList<Onecard> list = (ArrayList<Onecard>) msg.obj;
                if (list != null && list.size()>0) {
                    // Expands the first card, so its sub-list is visible without a tap;
                    // TMTitleAdapter reads isShowSub when binding each row.
                    list.get(0).isShowSub = true;
                    // A fresh adapter is set on each refresh, so the expand state of the earlier
                    // list is dropped and only the first card opens again.
                    listView.setAdapter(new TMTitleAdapter(TenMeasureActivity.this, list));
                    listView.setVisibility(View.VISIBLE);
                    nodataLayout.setVisibility(View.GONE);
                }else {
                    // Success with zero cards swaps in the no-data view rather than an empty list.
                    listView.setVisibility(View.GONE);
                    nodataLayout.setVisibility(View.VISIBLE);
                }
            }else {
                T.showShort(TenMeasureActivity.this, (String) msg.obj);
            }
            return true;
        }
    });

    private XListView listView;
    private RelativeLayout baffleLayout, nodataLayout;
    private BaffleView baffleView;
    private NoDataView noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenmeasure);
        initView();
        // Must follow initView, which assigns baffleLayout. The overlay is shown only here; later
        // refreshes rely on the list's own pull indicator.
        baffleLayout.setVisibility(View.VISIBLE);
        requestData();
    }

    private void requestData() {
        // No task map is passed, so this request is not registered with any shared map of running
        // tasks.
        new TenAssistListTask(TenMeasureActivity.this, handler, null).post();
    }

    private void initView() {
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);

        View title = findViewById(R.id.rl_title);
        // Title bar height comes from the app-wide proportion settings rather than from the layout
        // file.
        title.getLayoutParams().height = FPApp.getInstance().getProportion().titleH;

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (XListView) findViewById(R.id.listView);
        // Paging is off, which is why onLoadMore below is left empty; only pull-to-refresh
        // triggers requests.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh fetches the whole list again; the handler stops the refresh header
                // when the reply arrives.
                requestData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
        // The overlay and no-data views are built in code and added to layout containers; only
        // their containers' visibility is toggled afterwards.
        baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);

        nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        noDataView = new NoDataView(this);
        nodataLayout.addView(noDataView);
    }
}
