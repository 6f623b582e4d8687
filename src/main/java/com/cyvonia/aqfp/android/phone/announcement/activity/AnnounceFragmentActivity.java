/*
 * Shows notices as one swipeable tab per category and lets the user mark them all read. onCreate
 * builds the views and asks GetBaseDataTask for the category list. indicatorsHandler receives that
 * list, creates one AnnounceFragment and one title per category, then wires up the pager and the
 * tab indicator. Each page reports its unread count through setNoReadCount into noReadMap. The
 * navigation bar's handler either closes the screen or sends a SetReadedTask. The reply to that
 * task, on refereshHandler, hides the waiting overlay and tells each page that still has unread
 * notices to mark them read.
 */
package com.cyvonia.aqfp.android.phone.announcement.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.announcement.fragment.AnnounceFragment;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.TabPageIndicator;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.news.task.SetReadedTask;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.task.GetBaseDataTask;
import com.cyvonia.aqfp.android.phone.poor.util.BaseDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnnounceFragmentActivity extends FragmentActivity {
    /**
     * Base-data type of the announcement categories; queryIndicators passes the same value as a
     * literal.
     */
    public static final int BASEDATA_TYPE_ANNOUNCE = 26;
    private FPApp app;
    private RelativeLayout baffleLay;
    private int currentIndex;
    private TabPageIndicator indicatorView;
    /**
     * Categories from the last base-data reply; one page is built for each entry.
     */
    private ArrayList<BaseDataBean> indicators;
    private LayoutProportion lp;
    private NavigationViewCommon navigationViewCommon;
    private NoDataView noDataView;
    /**
     * Unread count per category code, written by the pages; only codes with a positive count are
     * touched by setOneKeyRead.
     */
    private HashMap<String, Integer> noReadMap;
    private RelativeLayout nodata_layout;
    private FragmentPagerAdapter pagerAdapter;
    private RelativeLayout title_layout;
    private ViewPager viewPager;
    /**
     * fragments and annFragments hold the same pages in the same order: the first feeds the pager
     * adapter, the second keeps the AnnounceFragment type so setOneKeyRead can call into each
     * page.
     */
    private List<Fragment> fragments = new ArrayList();
    /**
     * Page titles, matched index for index with fragments.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private List<AnnounceFragment> annFragments = new ArrayList();
    /**
     * Handles the category list reply: what 0 carries the list in obj, what 2 carries a message to
     * show, and other codes are ignored.
     */
    private Handler indicatorsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle data = msg.getData();
                    data.getBoolean("istree", false);
                    data.getString("familyleadercode");
                    AnnounceFragmentActivity.this.indicators = (ArrayList) msg.obj;
                    BaseDataUtil.buildBaseDataTree(AnnounceFragmentActivity.this.indicators);
                    // A missing or empty list only hides the waiting overlay, so no pages are
                    // built and the tab strip stays hidden.
                    if (AnnounceFragmentActivity.this.indicators == null || AnnounceFragmentActivity.this.indicators.size() == 0) {
                        AnnounceFragmentActivity.this.baffleLay.setVisibility(View.GONE);
                        return;
                    }
                    // Every category gets a fragment and a title; unnamed ones get an empty title,
                    // so titleList stays as long as fragments, and getPageTitle wraps its index
                    // with a modulo.
                    AnnounceFragmentActivity.this.titleList = new ArrayList();
                    for (BaseDataBean indicator : AnnounceFragmentActivity.this.indicators) {
                        AnnounceFragmentActivity.this.buildFragment(indicator);
                        if (!StringUtil.isEmpty(indicator.name)) {
                            AnnounceFragmentActivity.this.titleList.add(indicator.name);
                        } else {
                            AnnounceFragmentActivity.this.titleList.add("");
                        }
                    }
                    // The adapter is built only after every page and title exists, because it
                    // reads both lists directly.
                    AnnounceFragmentActivity.this.initIndicatorView();
                    AnnounceFragmentActivity.this.viewPager.setVisibility(View.VISIBLE);
                    AnnounceFragmentActivity.this.baffleLay.setVisibility(View.GONE);
                    return;
                case 1:
                default:
                    return;
                case 2:
                    String explanation = (String) msg.obj;
                    if (!StringUtil.isEmpty(explanation)) {
                        T.showLong(AnnounceFragmentActivity.this, explanation);
                        return;
                    }
                    return;
            }
        }
    };
    /**
     * Gets the navigation bar's messages: what 1 closes the screen, and what 2 sends a
     * SetReadedTask with no notice id, whose reply goes to refereshHandler.
     */
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    AnnounceFragmentActivity.this.finish();
                    return;
                case 2:
                    new SetReadedTask(AnnounceFragmentActivity.this, AnnounceFragmentActivity.this.refereshHandler, null).sendRequest(0, null);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Reply to the mark-all request: the overlay is hidden whatever the outcome, what 0 updates
     * the pages locally, and what 2 shows the error text from obj, which must be non-null here.
     */
    Handler refereshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnnounceFragmentActivity.this.baffleLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    AnnounceFragmentActivity.this.setOneKeyRead();
                    T.showShort(AnnounceFragmentActivity.this, "全部已读成功");
                    return;
                case 1:
                default:
                    return;
                case 2:
                    T.showShort(AnnounceFragmentActivity.this, msg.obj.toString());
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poor_detail_fragment);
        this.app = FPApp.getInstance();
        if (this.app != null) {
            this.lp = this.app.getProportion();
        }
        // initView must run before queryIndicators, which shows the overlay that initView creates,
        // and initVar must run before any page reports an unread count.
        initView();
        initVar();
        queryIndicators();
    }

    private void queryIndicators() {
        // The overlay covers the screen until indicatorsHandler hides it when a list reply
        // arrives.
        this.baffleLay.setVisibility(View.VISIBLE);
        new GetBaseDataTask(this, this.indicatorsHandler, null).getBaseDataList(26, null);
    }

    /**
     * Creates the page for one category, passing the category by setter with an empty arguments
     * bundle, and appends the page to both lists so their indexes stay aligned with titleList.
     */
    private void buildFragment(BaseDataBean indicator) {
        AnnounceFragment fragment = new AnnounceFragment();
        fragment.setIndicator(indicator);
        Bundle baseArgs = new Bundle();
        fragment.setArguments(baseArgs);
        this.fragments.add(fragment);
        this.annFragments.add(fragment);
    }

    private boolean isShowOneKeyRead() {
        boolean result = false;
        Iterator<Map.Entry<String, Integer>> iter = this.noReadMap.entrySet().iterator();
        while (true) {
            if (!iter.hasNext()) {
                break;
            }
            Map.Entry<String, Integer> entry = iter.next();
            Integer val = entry.getValue();
            if (val.intValue() > 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Each category's page reports how many of its loaded notices are unread.
     */
    public void setNoReadCount(String indicatorCode, int count) {
        // A repeated report for the same code overwrites the earlier count.
        this.noReadMap.put(indicatorCode, count);
    }

    private void initView() {
        // The navigation bar is given finishHandler, and its right-side text is the mark-all
        // action whose request that handler sends.
        this.navigationViewCommon = new NavigationViewCommon(this, this.finishHandler, null, "通知公告");
        this.navigationViewCommon.showRightTv("全部已读");
        this.noDataView = new NoDataView(this);
        WaitingForView waitingForView = new WaitingForView(this);
        this.title_layout = (RelativeLayout) findViewById(R.id.leavelist_title_layout);
        this.indicatorView = (TabPageIndicator) findViewById(R.id.leavelist_tabpageindicator);
        // The tab strip, overlay and no-data area start hidden; the strip is shown only once pages
        // exist.
        this.indicatorView.setVisibility(View.GONE);
        this.viewPager = (ViewPager) findViewById(R.id.leavelist_viewpager);
        this.baffleLay = (RelativeLayout) findViewById(R.id.leavelist_bafflte_layout);
        this.nodata_layout = (RelativeLayout) findViewById(R.id.leavelist_nodata_layout);
        this.title_layout.addView(this.navigationViewCommon);
        this.baffleLay.addView(waitingForView);
        this.baffleLay.setVisibility(View.GONE);
        this.nodata_layout.addView(this.noDataView);
        this.nodata_layout.setVisibility(View.GONE);
    }

    private void initVar() {
        this.noReadMap = new HashMap<>();
    }

    private void initIndicatorView() {
        this.indicatorView.setVisibility(View.VISIBLE);
        initPageAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        // The pager has its adapter before it is bound to the indicator, and the listener keeps
        // currentIndex in step; selection starts at the first tab.
        this.indicatorView.setHasSubTitle(true);
        this.indicatorView.setViewPager(this.viewPager);
        this.indicatorView.setOnPageChangeListener(new IndicatorViewListener());
        this.currentIndex = 0;
        this.indicatorView.setCurrentItem(this.currentIndex);
    }

    private void initPageAdapter() {
        this.pagerAdapter = null;
        this.pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return AnnounceFragmentActivity.this.fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public Fragment getItem(int position) {
                return AnnounceFragmentActivity.this.fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return (CharSequence) AnnounceFragmentActivity.this.titleList.get(position % AnnounceFragmentActivity.this.titleList.size());
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
            }
        };
    }

    /**
     * Only page selection matters here: it records the newly selected index in currentIndex.
     */
    private class IndicatorViewListener implements ViewPager.OnPageChangeListener {
        private IndicatorViewListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            AnnounceFragmentActivity.this.currentIndex = position;
        }
    }

    /**
     * For each code with a positive count, tells the first page whose indicatorCode equals that
     * code to mark its notices read; pages with no entry or a zero count are left alone. For
     * example, counts {A:3, B:0} update only page A.
     */
    private void setOneKeyRead() {
        Iterator<Map.Entry<String, Integer>> iter = this.noReadMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            String key = entry.getKey();
            Integer val = entry.getValue();
            if (val.intValue() > 0) {
                for (AnnounceFragment fragment : this.annFragments) {
                    if (!StringUtil.isEmpty(fragment.indicatorCode) && fragment.indicatorCode.equals(key)) {
                        fragment.setOneKeyRead();
                        break;
                    }
                }
            }
        }
    }
}
