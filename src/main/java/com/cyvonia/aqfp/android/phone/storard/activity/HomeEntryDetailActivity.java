/*
 * Shows one person's help-log detail: a header with avatar, name, phone, unit and role, and a
 * read-only list of their help logs. onCreate reads the QZStatisticBean from the "data" extra,
 * sets isMine when its userid equals the logged-in user's id, builds the views, and starts
 * AttHelpLogTask with that userid. updateHandler receives the reply, refreshes the header, and
 * shows the list or the no-data placeholder. Refresh and load-more from the list re-request
 * through getList without the waiting overlay.
 */
package com.cyvonia.aqfp.android.phone.storard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.aqfp.android.phone.helplog.adapter.HelpLogAdapter;
import com.cyvonia.aqfp.android.phone.helplog.bean.Comment;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.storard.bean.QZStatisticBean;
import com.cyvonia.aqfp.android.phone.storard.task.AttHelpLogTask;

import java.util.ArrayList;

public class HomeEntryDetailActivity extends Activity {

    private FPApp app;

    private QZStatisticBean contact;

    private XListView listView;

    private RelativeLayout baffle_layout;
    private RelativeLayout nodata_layout;

    private TextView tv_phone;
    private TextView tv_unit;
    private TextView tv_role;

    private HelpLogAdapter adapter;
    /**
     * Set to 0 on refresh and to the number of loaded logs on load-more.
     */
    private int offset = 0;

    /**
     * Decided once in onCreate and read by the phone click listener to refuse calling oneself.
     */
    private boolean isMine = false;
    private ArrayList<HelpLog> datas = new ArrayList<HelpLog>();
    /**
     * Passed as the last argument of the HelpLogAdapter constructor; stays 1 in this class.
     */
    private int logAdapterType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkstorar);
        app = FPApp.getInstance();

        contact = (QZStatisticBean) getIntent().getSerializableExtra("data");
        // The emptiness check comes first, so a missing or empty userid never counts as the user's
        // own page.
        if (!StringUtil.isEmpty(contact.userid) && contact.userid.equals(app.getUserId_2())) {
            isMine = true;
        }

        initView();
        // Only this first load shows the waiting overlay; refresh and load-more call
        // getList(false).
        getList(true);
    }

    private void getList(boolean isShowBaff) {
        if (isShowBaff) {
            baffle_layout.setVisibility(View.VISIBLE);
        }

        AttHelpLogTask attCheckTask = new AttHelpLogTask(this, updateHandler, null);
        //---读取关联帮扶日志请求
        attCheckTask.exe(contact.userid);
    }

    private Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every reply stops the list's indicators and hides the overlay before branching on
            // msg.what.
            listView.stopLoadMore();
            listView.stopRefresh();
            baffle_layout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    // what 0 carries a QZStatisticBean; its phone, unit and role overwrite the
                    // header values taken from the intent.
                    QZStatisticBean tBean = (QZStatisticBean) msg.obj;
                    contact.cellphone = tBean.cellphone;
                    contact.unitname = tBean.unitname;
                    contact.role = tBean.role;
                    tv_phone.setText(contact.cellphone);
                    tv_unit.setText(contact.unitname);
                    tv_role.setText(contact.role);
                    // helpLogs replaces datas and may be null; null or empty switches to the
                    // no-data view.
                    datas = tBean.helpLogs;
                    if (datas != null && datas.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        nodata_layout.setVisibility(View.GONE);
                        // initAdapter reads datas, so it runs after the assignment above; later
                        // replies reuse the adapter through updateList.
                        if (adapter == null) {
                            adapter = initAdapter();
                            listView.setAdapter(adapter);
                        } else {
                            adapter.updateList(datas);
                        }
                    } else {
                        listView.setVisibility(View.GONE);
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                    break;
                // Any non-zero what is treated as an error whose obj is the message string;
                // previously loaded logs stay on screen if present.
                default:
                    T.showShort(HomeEntryDetailActivity.this, (String) msg.obj);
                    if (datas != null && datas.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        nodata_layout.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        nodata_layout.setVisibility(View.VISIBLE);
                    }

                    break;
            }
            return true;
        }
    });

    /**
     * 重新量身定制适配器
     *
     * @return
     */
    private HelpLogAdapter initAdapter() {
        // Built from the list view, the current datas, the computed image column width and
        // logAdapterType.
        HelpLogAdapter tempAdapter = new HelpLogAdapter(this, listView, datas, null, calcColumnWidth(), logAdapterType);
        // Comments and likes are hidden and every callback below is empty, so like, comment,
        // reply, delete, scroll and detail actions do nothing on this page.
        tempAdapter.needHideComt = true;///隐藏评论
        tempAdapter.needHideZan = true;///隐藏点赞
        tempAdapter.setCallBack(new HelpLogAdapter.HelpLogCallBack() {
            @Override
            public void onListenLike(HelpLog helpLog) {
            }

            @Override
            public void onListenComment(HelpLog helpLog, View divider) {
            }

            @Override
            public void onListenReplyComment(HelpLog helpLog, Comment comment, View divider) {
            }

            @Override
            public void onListenDeleteComment(HelpLog helpLog, Comment comment) {
            }

            @Override
            public void onListenScroll() {
            }

            @Override
            public void onListenDetail(HelpLog helpLog) {
            }
        });
        return tempAdapter;
    }

    /**
     * 计算图片的宽度 单位px
     *
     * @return imageWith
     */
    private int calcColumnWidth() {

        // Width left after 64dp on each side, split into three columns; for example, if
        // dip2px(128) gives 384px on a 1080px screen, each column is (1080 - 384) / 3 = 232px,
        // with integer division dropping any remainder.
        int screenwidth = DensityUtil.getScreenWidth(this);
        return (screenwidth - DensityUtil.dip2px(this, 64 * 2)) / 3;
    }

    private void initView() {
        RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
        // Unlike the attendance detail page, the title is the fixed text "详情" and not the person's
        // name.
        NavigationViewCommon navView = new NavigationViewCommon(this, naviHandler, "", "详情");
        naviLay.addView(navView);


        CircleTextImageView img_face = (CircleTextImageView) findViewById(R.id.img_face);
        ImageFetcher imageFetcher = FPApp.getInstance().getAvatarImageFetcher();
        if (imageFetcher != null) {
            imageFetcher.restore();
            FileBean fb = new FileBean();
            fb.setType(2);
            fb.setId(contact.fileid);
            imageFetcher.loadCircleImage(fb, img_face, 0);
        }

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_role = (TextView) findViewById(R.id.tv_role);


        //---占位填充
        baffle_layout = (RelativeLayout) findViewById(R.id.baffle_lay);
        nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
        NoDataView noDataView = new NoDataView(this);
        WaitingForView waitingForView = new WaitingForView(this);
        baffle_layout.addView(waitingForView);
        nodata_layout.addView(noDataView);


        tv_name.setText(contact.name);
        // These show the intent's values until the first reply overwrites them.
        tv_phone.setText(contact.cellphone);
        tv_unit.setText(contact.unitname);
        tv_role.setText(contact.role);


        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact != null) {
                    if (isMine) {
                        T.showShort(HomeEntryDetailActivity.this, "不能给自己打电话哦！");
                    } else {
                        PhoneUtil.showMsgDialog(contact.name, contact.cellphone, HomeEntryDetailActivity.this);
                    }
                }
            }
        });


        listView = (XListView) findViewById(R.id.listView);
        // Load-more is turned off here, while the listener below still handles both refresh and
        // load-more.
        listView.setDividerHeight(0);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh starts again from zero and reloads without the waiting overlay.
                offset = 0;
                getList(false);
            }

            @Override
            public void onLoadMore() {
                // Load-more sets offset to the count already held, e.g. 10 loaded logs give offset
                // 10.
                offset = datas.size();
                getList(false);
            }
        });

    }

    // 左上方导航回调
    private Handler naviHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 回退
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
            }
            return true;
        }
    });


}
