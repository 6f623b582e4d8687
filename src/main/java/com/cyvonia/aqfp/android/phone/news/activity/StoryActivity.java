/*
 * Shows a pull-to-refresh list of type 2 news entries that QueryNewsListTask loads a page at a
 * time and NewsItemAdapter draws. Each query reports back through handler, which appends or
 * replaces the entities list, records the last entry's publish time as the paging cursor, and
 * switches the empty view and the covering baffle layout. The fields loadmore and lasttime are
 * state shared between the list listener and handler, so a request must set loadmore before it is
 * posted for the reply to know whether to append. finishHandler, which is given to the title bar
 * view, either closes the screen or marks every item read through SetReadedTask, whose reply lands
 * in refreshHandler.
 */
package com.cyvonia.aqfp.android.phone.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.news.adapter.NewsItemAdapter;
import com.cyvonia.aqfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.aqfp.android.phone.news.task.QueryNewsListTask;
import com.cyvonia.aqfp.android.phone.news.task.SetReadedTask;

import java.util.ArrayList;

/**
 * 扶贫故事
 *
 */
public class StoryActivity extends Activity {

    private NavigationViewCommon titleNav;
    private RelativeLayout noDataLayout;
    /**
     * Publish time of the last entry of the latest non-empty page; it is sent as the cursor for
     * the next load-more query, while refreshes send 0.
     */
    private long lasttime = 0;
    /**
     * True while the pending query is a load-more, so handler appends instead of replacing; it is
     * set before every post.
     */
    private boolean loadmore = false;
    private XListView newsList;
    private NewsItemAdapter adapter;
    /**
     * Page size for every query, and also the threshold handler uses to detect the last page.
     */
    private int requestCount = 10;
    /**
     * The adapter is always handed this same list object, so changes to it, including the
     * adapter's clean, are seen on both sides.
     */
    private ArrayList<NewsOrNotifyEntity> entities;
    private RelativeLayout baffleLayout;

    /**
     * Receives QueryNewsListTask results: what 0 carries the page list in obj, and what 2 means
     * the request failed. The loading baffle is hidden for any message.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            baffleLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    ArrayList<NewsOrNotifyEntity> newsEntity = (ArrayList<NewsOrNotifyEntity>) msg.obj;
                    if (newsEntity != null && newsEntity.size()!=0) {
                        titleNav.showRightTv("全部已读");
                        // With 10 requested and 7 returned, 7 < 10 so this is the last page; a
                        // requestCount of zero would skip the check.
                        if (requestCount != 0 && newsEntity.size() < requestCount) {
                            //禁止继续加载更多
                            newsList.setPullLoadEnable(false);
                        }
                        // A load-more appends to the current list, while a refresh adopts the
                        // returned list object itself as entities.
                        if (loadmore) {
                            entities.addAll(newsEntity);
                        } else {
                            entities = newsEntity;
                        }
                        // Entries are kept in the order received, so the last one's publish time
                        // is the cursor that onLoadMore sends.
                        lasttime = newsEntity.get(newsEntity.size() - 1).getPublishTime();
                        // The adapter is created on the first non-empty page only; later pages
                        // hand it the possibly new list object and redraw.
                        if (adapter == null) {
                            adapter = new NewsItemAdapter(entities, StoryActivity.this, 2);
                            newsList.setAdapter(adapter);
                        } else {
                            adapter.setEntities(entities);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // On an empty reply, a load-more only shows a toast and keeps the existing
                        // rows, while a refresh empties the shared list through the adapter's
                        // clean.
                        if (loadmore) {
                            T.showShort(StoryActivity.this, "没有更多数据");
                        } else if (adapter != null) {
                            adapter.clean();
                        }
                        titleNav.showRightTv("全部已读");
                        // With no entries left, the right title text shown just above is hidden
                        // again.
                        if (entities.size() == 0) {
                            titleNav.hideRightTv();
                            noDataLayout.setVisibility(View.VISIBLE);

                        }
                        newsList.setPullLoadEnable(false);

                    }
                    // This is recomputed after both branches so the empty view matches the final
                    // list size.
                    if (entities.size() <= 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                    // Both stop calls run whichever gesture started the request, ending any
                    // indicator that is showing.
                    newsList.stopRefresh();
                    newsList.stopLoadMore();
                    break;
                // A failure keeps the current rows, and the empty view appears only if there were
                // none.
                case 2:
                    newsList.stopRefresh();
                    newsList.stopLoadMore();
                    T.showShort(StoryActivity.this, "数据请求失败，请重试！");
                    if (entities.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        };
    };
    /**
     * Title bar callbacks: what 1 closes the screen, and what 2 asks the server to mark all type 2
     * items read, with no single id.
     */
    Handler finishHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    StoryActivity.this.finish();
                    break;
                case 2:
                    new SetReadedTask(StoryActivity.this, refreshHandler, null).sendRequest(2, null);
                    break;
            }
        }
    };

    /**
     * Reply to the mark-all request: on what 0 every local entry is flagged read so the dots
     * change without a refetch, and on what 2 obj carries the message text to show.
     */
    Handler refreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (entities != null && entities.size() > 0) {
                        for (int i = 0; i < entities.size(); i++) {
                            entities.get(i).setReaded(true);
                        }
                        adapter.setEntities(entities);
                        adapter.notifyDataSetChanged();
                    }
                    T.showShort(StoryActivity.this, "全部已读成功");
                    break;
                case 2:
                    T.showShort(StoryActivity.this, msg.obj.toString());
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_layout);
        // The baffle covers the screen until the first reply reaches handler.
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
        BaffleView baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);
        baffleLayout.setVisibility(View.VISIBLE);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
        titleNav = new NavigationViewCommon(this, finishHandler, "", "扶贫故事");
        titleLayout.addView(titleNav);
        noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        // The empty view reports retries through nodataClickHandler.
        NoDataView noDataView = new NoDataView(this, 2, nodataClickHandler);
        noDataLayout.addView(noDataView);
        noDataLayout.setVisibility(View.GONE);

        newsList = (XListView) findViewById(R.id.news_list);
        entities = new ArrayList<NewsOrNotifyEntity>();
        // The first page is requested with cursor 0; the listener below handles later gestures.
        sendRequest();
        newsList.setPullLoadEnable(true);
        newsList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh turns paging back on, since an earlier short page may have
                // turned it off, and restarts from cursor 0.
                newsList.setPullLoadEnable(true);
                loadmore = false;
                QueryNewsListTask task = new QueryNewsListTask(StoryActivity.this, handler, null);
                task.post(requestCount, 2, 0, null);
            }

            @Override
            public void onLoadMore() {
                // Asks for the page that follows lasttime, and the reply is appended.
                loadmore = true;
                QueryNewsListTask task = new QueryNewsListTask(StoryActivity.this, handler, null);
                task.post(requestCount, 2, lasttime, null);
            }
        });

    }

    private void sendRequest() {
        QueryNewsListTask task = new QueryNewsListTask(StoryActivity.this, handler, null);
        task.post(requestCount, 2, 0, null);
    }

    @Override
    protected void onResume() {
        // Redraws the rows from the current entries on return, for example after a detail screen
        // opened from a row.
        super.onResume();
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A retry from the empty view (what 1) shows the baffle and reloads the first page as a
     * refresh.
     */
    private Handler nodataClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                baffleLayout.setVisibility(View.VISIBLE);
                newsList.setPullLoadEnable(true);
                loadmore = false;
                sendRequest();
            }
        }

    };


}
