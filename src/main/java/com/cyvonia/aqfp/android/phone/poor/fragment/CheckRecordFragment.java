/*
 * Shows a household's visit records as a paged list inside the detail pager. requestData asks
 * CheckRecordListTask for up to limit records from startIndex, and mHandler passes the reply to
 * updataView, which replaces the list when startIndex is 0 and appends to it otherwise.
 * runRequest, hasLoadOnce and isPrepared gate refreshList so the first load waits until the view
 * exists and the page is visible, while isNeedRefreshList or refresh() force a reload from the
 * start.
 */
package com.cyvonia.aqfp.android.phone.poor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.check.adapter.CheckRecord4PoorAdapter;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePageListFragment;

import java.util.ArrayList;

/**
 * 贫困户 走访记录
 */
public class CheckRecordFragment extends BasePageListFragment<CheckList>{

    public static final String EXTRA_POOR_ID = "extra_poor_id";
    private CheckRecord4PoorAdapter checkAdapter;
    String poorId;//获取的贫困户id
    /**
     * Page size passed with startIndex to the list task on each request.
     */
    private int limit = 20;
    private boolean isPrepared;
    private View mView;
    public boolean isNeedRefreshList = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on creation; when set elsewhere it makes the next refreshList reload even after
        // the first load has finished.
        isNeedRefreshList = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        poorId = getArguments().getString(EXTRA_POOR_ID);
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = initUI(inflater, container);
        }
        // Marks the view as ready so refreshList may start the first load.
        isPrepared = true;
        return mView;
    }

    @Override
    protected void requestData() {
        // Set before the task starts so refreshList does not start a second request while one is
        // pending; mHandler clears it on any reply.
        runRequest = true;
        if(getActivity()!=null){
            CheckRecordListTask checkRecordListTask = new CheckRecordListTask(getActivity(), mHandler, null);
            checkRecordListTask.getPoorCheckRecordList(poorId,false, startIndex, limit);
        }
    }

    @Override
    protected void refreshList(boolean isShowBaffle) {
        // Example: prepared, visible, no request running and nothing loaded yet starts the first
        // load; once hasLoadOnce is set, only isNeedRefreshList triggers another.
        if ((isPrepared && isVisible && !runRequest && !hasLoadOnce) || isNeedRefreshList) {
            startIndex = 0;
            if (isShowBaffle) {
                showRefreshView();
            }
            requestData();
        }
    }

    @Override
    protected void loadmore(boolean isShowBaffle) {
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            runRequest = false;
            switch (msg.what) {
                case 0:
                    // A successful reply marks the first load done and clears the forced refresh
                    // flag.
                    hasLoadOnce = true;
                    isNeedRefreshList = false;
                    Bundle data = msg.getData();
                    ArrayList<CheckList> tempLeaveList = (ArrayList<CheckList>) data.getSerializable("list");
                    boolean hasMoreListData = data.getBoolean("hasmore", false);
                    updataView(tempLeaveList, hasMoreListData);
                    break;
                // Codes 1 and 2 both end loading on the error page; code 2 also toasts the text in
                // msg.obj when one is given.
                case 1:
                    showErrorPage();
                    onFinishLoad();
                    break;
                case 2:
                    showErrorPage();
                    onFinishLoad();
                    if ((getActivity() != null) && (msg.obj != null)) {
                        Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });


    private void updataView(ArrayList<CheckList> list, boolean hasMore) {
        mListView.setPullLoadEnable(hasMore);
        // The first page replaces mList and sets the adapter again; later pages append to mList
        // and only notify the adapter.
        if (startIndex == 0) {
            mList = list;
            if (checkAdapter == null) {
                if (getActivity() == null) {
                    return;
                }
                initAdapter();
            } else {
                checkAdapter.setList(mList);
            }
            mListView.setAdapter(checkAdapter);
        } else {
            mList.addAll(list);
            if (checkAdapter == null) {
                if (getActivity() == null) {
                    return;
                }
                initAdapter();
                mListView.setAdapter(checkAdapter);
            } else {
                checkAdapter.notifyDataSetChanged();
            }
        }
        // An empty list after either path shows the error page instead of the list.
        if (mList.size() == 0) {
            showErrorPage();
        } else {
            showListView();
        }
        onFinishLoad();
    }

    private void initAdapter() {
        checkAdapter = new CheckRecord4PoorAdapter(getActivity(), baffleHandler,mList, mListView, new OnEmptyListListener());
    }

    public class OnEmptyListListener implements OnEmptyList {
        @Override
        public void onEmptyList() {
            showErrorPage();
        }
    }

    /**
     * 模拟对话框的 baffleHandler
     */
    private Handler baffleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                showHideBaffle(true);
            } else if (msg.what == 1) {
                showHideBaffle(false);
            }
        }
    };

    public void refresh() {
        // A manual refresh always restarts at the first page and skips the visibility and
        // first-load checks in refreshList.
        startIndex = 0;
        showRefreshView();
        requestData();
    }
}
