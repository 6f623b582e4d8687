/*
 * Shows the approver's leave requests as four tabs (pending, passed, rejected, all), each a
 * LeaveAuditPageFragment given "type" 0 to 3. UpdateReceiver is registered in onCreate and
 * unregistered in onDestroy, and it listens for the "upload_todo_list_filter" broadcast sent after
 * an approval or reject. For function 1 it removes the item from the pending tab, marks the passed
 * or rejected tab and the all tab for refresh, lowers the app-wide pending-audit count by one, and
 * redraws the pending badge. The search bar opens LeaveSearchActivity.
 */
package com.cyvonia.aqfp.android.phone.leave.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.TabPageIndicator;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.leave.fragment.LeaveAuditPageFragment;

import java.util.ArrayList;
import java.util.List;

public class LeaveListAuditFragmentActivity extends FragmentActivity {
    private RelativeLayout                   noData_layout;
    private RelativeLayout                   body_layout;
    private RelativeLayout                   baffle_layout;
    private RelativeLayout                   title_layout;
    private RelativeLayout                   searchLayout;
    private LayoutProportion                 lp;
    private FPApp                            app;
    private TabPageIndicator                 leaveAudit_tab;
    private ViewPager                        leaveAudit_viewPager;
    public static final int                  REQUEST_CODE_ADD = 0x2645;
    /**
     * Titles are in the same order as the fragments list and the "type" arguments 0 to 3.
     */
    private static final String[]            TITLE            = {"待审批", "已通过", "已驳回", "全部"};
    /**
     * fragMent集合
     */
    private List<Fragment>                   fragments        = new ArrayList<Fragment>();
    private LeaveAuditPageFragment           waitAuditLeaveListPageFragment;
    private LeaveAuditPageFragment           passLeaveListPageFragment;
    private LeaveAuditPageFragment           rejectLeaveListPageFragment;
    private LeaveAuditPageFragment           allLeaveListPageFragment;
    /**
     * Non-null only while registered; registerUploadBroad skips registration if it is already set,
     * and onDestroy clears it.
     */
    private UpdateReceiver                   receiver;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaveauditfragment);
        initView();
        registerUploadBroad();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only what was registered, so a second onDestroy path cannot unregister
        // twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        app = FPApp.getInstance();
        lp = app.getProportion();
        
        /* 实例化导航栏视图 */
        NavigationViewCommon navigationViewCommon = new NavigationViewCommon(this, new BackHandler(), null, "请假审批");
        /* 实例化等待视图 */
        WaitingForView waitingForView = new WaitingForView(this);
        NoDataView noDataView = new NoDataView(this);
        // The empty-state view is half of the screen height minus two title heights; for example,
        // 1920 px with titleH 160 gives (1920 - 320) * 0.5 = 800.
        noDataView.setNoDataLayHeight((int) ((lp.screenH - lp.titleH * 2) * 0.5));
        
        title_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_title_layout);
        body_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_body_layout);
        baffle_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_bafflte_layout);
        noData_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_nodata_layout);
        leaveAudit_viewPager = (ViewPager) findViewById(R.id.leavelistaudit_viewpager);
        leaveAudit_tab = (TabPageIndicator) findViewById(R.id.leavelistaudit_tabpageindicator);
        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        searchLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.divider).setVisibility(View.VISIBLE);
        title_layout.addView(navigationViewCommon);
        baffle_layout.addView(waitingForView);
        noData_layout.addView(noDataView);

        waitAuditLeaveListPageFragment = new LeaveAuditPageFragment();
        Bundle args1 = new Bundle();
        args1.putInt("type", 0);
        waitAuditLeaveListPageFragment.setArguments(args1);

        passLeaveListPageFragment = new LeaveAuditPageFragment();
        Bundle args2 = new Bundle();
        args2.putInt("type", 1);
        passLeaveListPageFragment.setArguments(args2);

        rejectLeaveListPageFragment = new LeaveAuditPageFragment();
        Bundle args3 = new Bundle();
        args3.putInt("type", 2);
        rejectLeaveListPageFragment.setArguments(args3);
        
        allLeaveListPageFragment = new LeaveAuditPageFragment();
        Bundle args4 = new Bundle();
        args4.putInt("type", 3);
        allLeaveListPageFragment.setArguments(args4);

        // Each field is reassigned to whatever restoredPage returns for that pager index. That
        // returned instance is the one added to fragments and later updated by the receiver.
        waitAuditLeaveListPageFragment = Helper.restoredPage(this, leaveAudit_viewPager, 0, waitAuditLeaveListPageFragment);
        passLeaveListPageFragment = Helper.restoredPage(this, leaveAudit_viewPager, 1, passLeaveListPageFragment);
        rejectLeaveListPageFragment = Helper.restoredPage(this, leaveAudit_viewPager, 2, rejectLeaveListPageFragment);
        allLeaveListPageFragment = Helper.restoredPage(this, leaveAudit_viewPager, 3, allLeaveListPageFragment);
        fragments.add(waitAuditLeaveListPageFragment);
        fragments.add(passLeaveListPageFragment);
        fragments.add(rejectLeaveListPageFragment);
        fragments.add(allLeaveListPageFragment);
        // getCount returns fragments.size(), which is 4 here, and getItem indexes the same list.
        leaveAudit_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps the index inside TITLE; with four pages and four titles, each
                // position maps directly to its own title.
                return TITLE[position % TITLE.length];
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
            }
        });
        leaveAudit_tab.setHasSubTitle(true);
        // The indicator is bound only after the adapter is set, so it can read the four page
        // titles.
        leaveAudit_tab.setViewPager(leaveAudit_viewPager);
     // search
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(new Intent(LeaveListAuditFragmentActivity.this, LeaveSearchActivity.class));
            }
        });
    }

    /**
     * 注册广播
     */
    private void registerUploadBroad() {
        IntentFilter progressFilter = new IntentFilter("upload_todo_list_filter");
        if (receiver == null) {
            receiver = new UpdateReceiver();
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, such as the one
            // sent by AddRejectReasonActivity.
            registerReceiver(receiver, progressFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * 刷新tab
     * @param id 审核的id
     * @param state 审核状态
     * @param reason 驳回原因
     */
    public void refreshListFragment(String id, int state, String reason) {
        // State 1 flags the passed tab, and any other state, including 2, flags the rejected tab.
        // The all tab is always updated in place and also flagged for refresh.
        if (state == 1) {
            if (passLeaveListPageFragment != null) {
                passLeaveListPageFragment.isNeedRefreshList = true;
            }
        } else {
            if (rejectLeaveListPageFragment != null) {
                rejectLeaveListPageFragment.isNeedRefreshList = true;
            }
        }
        if (allLeaveListPageFragment != null) {
            allLeaveListPageFragment.updateAuditState(id, state, reason);
            allLeaveListPageFragment.isNeedRefreshList = true;
        }
    }

    /**
     * 设置角标
     */
    public void setTabBadge() {
        if (null != leaveAudit_tab) {
            // Tab 0 shows the app-wide pending-audit count, which the receiver has just lowered.
            leaveAudit_tab.setItemTodoCount(0, FPApp.getInstance().getLeaveAuditApproval());
        }
    }

    /**
     * 返回按钮回调函数
     */
    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 closes the screen; other codes are ignored.
            switch (msg.what) {
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 接收提交审批意见的广播
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If an extra is missing, function defaults to -1, so the broadcast is ignored, and
            // state defaults to 1, so it is treated as passed.
            int funtion = intent.getIntExtra("function", -1);
            String id = intent.getStringExtra("id"); // 操作的id
            int state = intent.getIntExtra("state", 1); // 审核结果 1通过 2驳回
            String reason = intent.getStringExtra("reason");
            // Only function 1 removes the item from the pending tab and refreshes the others; the
            // pending count then drops by one and the badge is redrawn from it.
            if (funtion == 1) {
                if (null != waitAuditLeaveListPageFragment) {
                    waitAuditLeaveListPageFragment.removeById(id);
                }
                refreshListFragment(id, state, reason);
                // The count drops by one per function-1 broadcast; for example, 3 becomes 2, and
                // setTabBadge then shows 2 on tab 0.
                FPApp.getInstance().setLeaveAuditApproval(FPApp.getInstance().getLeaveAuditApproval() - 1);
                setTabBadge();
            }
        }
    }

}
