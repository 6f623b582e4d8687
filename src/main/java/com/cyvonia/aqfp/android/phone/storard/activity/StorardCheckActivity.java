/*
 * Hosts the attendance-situation screen: a navigation bar titled from the check_situation string
 * and a SituationCHView placed in the check container, while the home-visit container is hidden.
 * Any message from the navigation bar closes the activity.
 */
package com.cyvonia.aqfp.android.phone.storard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.storard.view.SituationCHView;

public class StorardCheckActivity extends Activity {

    private SituationCHView checkSituationView;

    private NavigationViewCommon navView;
    private RelativeLayout checkLayout;
    private RelativeLayout homeEntryLayout;


    /**
     * Unlike the detail pages, msg.what is not checked, so any navigation message finishes the
     * activity, with no custom transition.
     */
    Handler naviHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            StorardCheckActivity.this.finish();
            return true;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storardsituation);

        initView();


    }

    private void initView() {
        RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
        navView = new NavigationViewCommon(StorardCheckActivity.this, naviHandler, "", getResources().getString(R.string.check_situation));
        naviLay.addView(navView);

        // Both containers come from activity_storardsituation; only checkLayout receives a child
        // view, and homeEntryLayout stays empty and hidden.
        checkLayout = (RelativeLayout) findViewById(R.id.checkLayout);
        homeEntryLayout = (RelativeLayout) findViewById(R.id.homeEntryLayout);
        // 隐藏家访布局，只显示考勤情况
        homeEntryLayout.setVisibility(View.GONE);

        // The situation view is built with 0 as its second argument and added to the check
        // container.
        checkSituationView = new SituationCHView(this, 0);
        checkLayout.addView(checkSituationView);

    }


}
