/*
 * Shows the income and expense types from FPApp's shared funds list and marks the one passed in
 * under fund. Because funds refers to that shared list, the selected flags are written onto its
 * own objects before InOutAdapter is built over it.
 */
package com.cyvonia.aqfp.android.phone.knowcark.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.knowcark.adapter.InOutAdapter;
import com.cyvonia.aqfp.android.phone.knowcark.bean.InOutFund;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择收入支出类型
 */
public class SelectInoutRecordActivity extends Activity {
    private RelativeLayout backLayout;
    private ListView listView;
    private ArrayList<InOutFund> funds;
    private InOutFund fund;
    private HashMap<String,InOutFund> fundHashMap;
    private InOutAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_inout_layout);
        funds = FPApp.getInstance().funds;
        fund = (InOutFund) getIntent().getSerializableExtra("fund");
        // Without a fund extra the flags stay as they were last left; with one, each entry whose
        // code equals the passed fund's code is marked and every other entry is cleared.
        if(fund != null){
            for (InOutFund fund1:funds) {
                if(fund1.getCode().equals(fund.getCode())){
                    fund1.setSelected(true);
                }else {
                    fund1.setSelected(false);
                }
            }
        }
        // The adapter is built before initView, but listView is only assigned inside initView, so
        // setAdapter has to come after it.
        adapter = new InOutAdapter(funds,this);
        initView();
        listView.setAdapter(adapter);
    }

    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.item_inout);
        new BaffleView(this);
    }


}
