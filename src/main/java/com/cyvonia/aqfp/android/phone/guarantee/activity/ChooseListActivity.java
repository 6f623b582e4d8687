/*
 * Shows a caller-supplied list of ChooseBean items and returns the one picked. The list arrives as
 * a Serializable extra under DATA_LIST and is shown in an XListView with pull-to-refresh and
 * load-more turned off. ChooseAdapter receives the activity's handler, and a message sent to that
 * handler ends the activity with RESULT_OK and the picked bean under CHOOSE_BEAN.
 */
package com.cyvonia.aqfp.android.phone.guarantee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.guarantee.adapter.ChooseAdapter;
import com.cyvonia.aqfp.android.phone.guarantee.bean.ChooseBean;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

public class ChooseListActivity extends Activity {

    public static final String CHOOSE_BEAN = "choose_bean";
    public static final String DATA_LIST="data_list";

    private XListView listView;
    private ChooseAdapter adapter;
    private ArrayList<ChooseBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        list= (ArrayList<ChooseBean>) getIntent().getSerializableExtra(DATA_LIST);

        // With no list, or an empty one, there is nothing to choose, so the activity is finished.
        if (null==list||list.size()==0){
            finish();
        }

        setContentView(R.layout.activity_myhelplog_list);

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("请选择");
        findViewById(R.id.right_create).setVisibility(View.GONE);

        listView = (XListView) findViewById(R.id.listview);
        listView.setDividerHeight(0);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new ChooseAdapter(this, list,handler);
        listView.setAdapter(adapter);
    }

    private Handler handler= new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message is treated as a selection, and its obj is cast to ChooseBean.
            ChooseBean bean = (ChooseBean) msg.obj;

            Intent intent=new Intent();
            intent.putExtra(CHOOSE_BEAN,bean);
            setResult(RESULT_OK,intent);

            // Finishing right after setResult delivers the chosen bean to the caller's
            // onActivityResult.
            finish();
            return true;
        }
    });
}
