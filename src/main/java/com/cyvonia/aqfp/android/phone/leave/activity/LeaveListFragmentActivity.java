/*
 * Shows the user's own leave requests as three tabs (pending, passed, rejected), each a
 * LeaveListPageFragment given "type" 0 to 2. In AddLeaveHandler, navigation-bar message 1 closes
 * the screen and message 2 opens LeaveDetailActivity for a result. RESULT_OK under
 * REQUEST_CODE_ADD then refreshes the pending tab. setBadge sets the badges on tabs 1 and 2 from
 * app-wide counts, and selecting tab 1 or 2 clears that tab's badge.
 */
package com.cyvonia.aqfp.android.phone.leave.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.cyvonia.aqfp.android.phone.leave.fragment.LeaveListPageFragment;

import java.util.ArrayList;
import java.util.List;

public class LeaveListFragmentActivity extends FragmentActivity {
    private RelativeLayout         title_layout;
    private RelativeLayout         body_layout;
    private RelativeLayout         nodata_layout;
    private RelativeLayout         baffle_layout;

    private LayoutProportion       lp;
    private FPApp                  app;

    private TabPageIndicator       leaveList_tab;
    private ViewPager              leaveList_viewPager;
    private NoDataView             noDataView;
    
    /**
     * Sent with the LeaveDetailActivity launch and matched in onActivityResult.
     */
    public static final int        REQUEST_CODE_ADD = 0x2645;
    /**
     * Title order matches the fragments list and the "type" arguments 0 to 2.
     */
    private static final String[]  TITLE            = {"待审批", "已通过", "已驳回"};
    /**
     * fragMent集合
     */
    private List<Fragment>         fragments        = new ArrayList<Fragment>();
    private LeaveListPageFragment  waitAuditLeaveListPageFragment;

    private LeaveListPageFragment  passLeaveListPageFragment;

    private LeaveListPageFragment  rejectLeaveListPageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavelistfragment);

        app = FPApp.getInstance();
        lp = app.getProportion();

        initView();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        /* 实例化导航栏视图 */
        NavigationViewCommon navigationViewCommon = new NavigationViewCommon(this, new AddLeaveHandler(), null, "请假");
        noDataView = new NoDataView(this);
        WaitingForView waitingForView = new WaitingForView(this);

        title_layout = (RelativeLayout) findViewById(R.id.leavelist_title_layout);
        body_layout = (RelativeLayout) findViewById(R.id.leavelist_body_layout);
        leaveList_tab = (TabPageIndicator) findViewById(R.id.leavelist_tabpageindicator);
        leaveList_viewPager = (ViewPager) findViewById(R.id.leavelist_viewpager);
        baffle_layout = (RelativeLayout) findViewById(R.id.leavelist_bafflte_layout);
        nodata_layout = (RelativeLayout) findViewById(R.id.leavelist_nodata_layout);

        navigationViewCommon.showRightIv();
        title_layout.addView(navigationViewCommon);
        baffle_layout.addView(waitingForView);
        nodata_layout.addView(noDataView);
        
        waitAuditLeaveListPageFragment = new LeaveListPageFragment();
        Bundle args1 = new Bundle();
        args1.putInt("type", 0);
        waitAuditLeaveListPageFragment.setArguments(args1);
        
        passLeaveListPageFragment = new LeaveListPageFragment();
        Bundle args2 = new Bundle();
        args2.putInt("type", 1);
        passLeaveListPageFragment.setArguments(args2);

        rejectLeaveListPageFragment = new LeaveListPageFragment();
        Bundle args3 = new Bundle();
        args3.putInt("type", 2);
        rejectLeaveListPageFragment.setArguments(args3);
        
        // Fields are reassigned to what restoredPage returns for each pager index, and those
        // instances are the ones refreshed later.
        waitAuditLeaveListPageFragment = Helper.restoredPage(this, leaveList_viewPager, 0, waitAuditLeaveListPageFragment);
        passLeaveListPageFragment = Helper.restoredPage(this, leaveList_viewPager, 1, passLeaveListPageFragment);
        rejectLeaveListPageFragment = Helper.restoredPage(this, leaveList_viewPager, 2, rejectLeaveListPageFragment);
        fragments.add(waitAuditLeaveListPageFragment);
        fragments.add(passLeaveListPageFragment);
        fragments.add(rejectLeaveListPageFragment);

        // getCount returns fragments.size(), which is 3 here, and getItem indexes the same list.
        leaveList_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
                // The modulo keeps the index inside TITLE; with three pages and three titles,
                // positions map directly.
                return TITLE[position % TITLE.length];
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
            }
        });
        leaveList_tab.setHasSubTitle(true);
        leaveList_tab.setViewPager(leaveList_viewPager);
        // The page-change listener is attached through the indicator after it is bound to the
        // pager.
        leaveList_tab.setOnPageChangeListener(new LeaveListPagerListener());
    }

    private void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled detail screen leaves every list as it
        // is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD:
                    if (waitAuditLeaveListPageFragment != null) {
                        // Only the pending tab is refreshed; the passed and rejected tabs are left
                        // unchanged.
                        waitAuditLeaveListPageFragment.refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 页面切换时清除角标
     * @param index 页面位置
     */
    private void clearTodoBadge(int index) {
        if (null != leaveList_tab) {
            // Sets the badge on the given tab to zero; the counts in FPApp are not changed.
            leaveList_tab.setItemTodoCount(index, 0);
        }
    }

    /**
     * 设置角标
     */
    public void setBadge() {
        if (null != leaveList_tab) {
            // Tab 0 gets no badge here; tabs 1 and 2 take the affirm and reject counts from FPApp.
            leaveList_tab.setItemTodoCount(1, FPApp.getInstance().getLeaveAffirmApproval());
            leaveList_tab.setItemTodoCount(2, FPApp.getInstance().getLeaveRejectApproval());
        }
    }

    /**
     * 添加请假的回调函数
     */
    private class AddLeaveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LeaveListFragmentActivity.this.finish();
                    break;
                case 2:
                    Intent intent = new Intent(LeaveListFragmentActivity.this, LeaveDetailActivity.class);
                    intent.putExtra("from", 0);
                    // Started for a result, so a RESULT_OK return reaches onActivityResult with
                    // REQUEST_CODE_ADD.
                    startActivityForResult(intent, REQUEST_CODE_ADD);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * 页面切换的监听类
     */
    private class LeaveListPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position != 0) { // 待审批页面不清除角标
                // Only the view is cleared, so a later setBadge call shows the FPApp counts again.
                clearTodoBadge(position);
            }
        }
    }

}
