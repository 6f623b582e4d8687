/*
 * Shows a list of feedback types and hands the one the user picks back to the caller. On create it
 * reuses the static list if an earlier load left a non-empty one there. Otherwise it shows the
 * loading overlay and runs GetFBTypeTask, whose reply arrives in postHandler. postHandler hides
 * the overlay, stores the list and either binds an adapter or shows the no-data layout. The
 * adapter is given handler, and a message to handler that carries a BaseDataBean sets RESULT_OK
 * with that bean under "data" and closes the screen.
 */
package com.cyvonia.aqfp.android.phone.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.feedback.adapter.FBTypeAdapter;
import com.cyvonia.aqfp.android.phone.feedback.task.GetFBTypeTask;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;

public class SelectFBTypeActivity extends Activity {
    /**
     * Static, so the loaded list outlives this activity instance and later openings in the same
     * process skip the request. A failed load leaves it unchanged, while a successful but empty
     * reply replaces it, so the next opening requests again.
     */
    public static ArrayList<BaseDataBean> list;
    private FBTypeAdapter adapter;
    private RelativeLayout baffleLayout,backLayout;
    private XListView listView;
    private LinearLayout noDataLay;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            BaseDataBean bean = (BaseDataBean) msg.obj;
            // A message with no bean is ignored and the screen stays open.
            if (bean!=null){
                Intent intent = new Intent();
                intent.putExtra("data", bean);
                setResult(RESULT_OK, intent);
                finish();
            }
            return true;
        }
    });


    private Handler postHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The overlay shown by requestData is hidden first, on success and on failure alike.
            baffleLayout.setVisibility(View.GONE);
            // Only what == 0 counts as success; every other code is shown the same way as an empty
            // list.
            if (msg.what == 0) {
                // The cache is overwritten even with null or an empty list, which makes the check
                // in onCreate request again next time.
                list = (ArrayList<BaseDataBean>) msg.obj;
                if (list!=null&&list.size()>0) {
                    noDataLay.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter = new FBTypeAdapter(list,SelectFBTypeActivity.this,handler);
                    listView.setAdapter(adapter);
                }else {
                    noDataLay.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } else {
                noDataLay.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The system bar is set up before super.onCreate and before any content view is set.
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initView();
        // Null and empty are both treated as "not loaded yet".
        if (list==null||list.size()==0) {
            requestData();
        }else {
            adapter= new FBTypeAdapter(list,this,handler);
            listView.setAdapter(adapter);
        }
    }

    private void requestData() {
        // The overlay stays visible until postHandler handles the task's reply.
        baffleLayout.setVisibility(View.VISIBLE);
        new GetFBTypeTask(this,postHandler,null).exe();
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("选择意见类型");
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (XListView) findViewById(R.id.listview);
        // Pull-to-load and pull-to-refresh are switched off, so the list is loaded once and never
        // paged or refreshed.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setDividerHeight(0);
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
        BaffleView baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);
        noDataLay = (LinearLayout) findViewById(R.id.layout_error);
    }
}
