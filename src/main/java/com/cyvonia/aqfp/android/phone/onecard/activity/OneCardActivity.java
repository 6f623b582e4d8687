/*
 * Shows one year's one-card records in a pull-to-refresh list and lets the user pick another year
 * from a dialog of year buttons. onCreate takes the year from the intent or from the calendar,
 * then starts GetCardDataTask, whose reply reaches clearHandler. That handler either replaces or
 * extends the cards list, depending on the refresh flag, and switches the loading and no-data
 * overlays. A year tapped in the dialog is held in tempSelectYear until the confirm button commits
 * it to the static selectYear and queries again. An ADDRESULT activity result also reloads the
 * list.
 */
package com.cyvonia.aqfp.android.phone.onecard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.onecard.adapter.OneCardListAdapter;
import com.cyvonia.aqfp.android.phone.onecard.bean.Onecard;
import com.cyvonia.aqfp.android.phone.onecard.task.GetCardDataTask;

import java.util.ArrayList;
import java.util.Calendar;

public class OneCardActivity extends Activity {

    /**
     * Request code checked in onActivityResult; a result under it reloads the list.
     */
    public static final int ADDRESULT = 101;
    /**
     * Static, so the value is shared by all instances and outlives the activity; onCreate sets it
     * again from the intent.
     */
    public static int selectYear = 0;
    private RelativeLayout rl_back;

    private TextView year_tv;
    private RelativeLayout year_layout;
    private RelativeLayout nodataLayout, baffleLayout;
    private CornerDialog selectYear_cd;

    private FlowLayout selectYear_lay;
    /**
     * The year tapped in the dialog but not yet confirmed; 0 means no tap, so confirming then
     * keeps selectYear.
     */
    private int tempSelectYear;
    private ArrayList<Integer> yearlists;
    private ArrayList<Onecard> cards;
    private View year_lay;
    private Button[] year_btns;
    private XListView cardListView;
    private OneCardListAdapter adapter;
    /**
     * When true, the next success reply clears cards before adding. Confirm, pull refresh and
     * activity results set it, and load more clears it.
     */
    boolean refresh = false;

    private NoDataView noDataView;
    private BaffleView baffleView;

    Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply, success or error, hides the loading overlay and ends both list
            // animations.
            baffleLayout.setVisibility(View.GONE);
            cardListView.stopRefresh();
            cardListView.stopLoadMore();
            switch (msg.what) {
                case 0:
                    ArrayList<Onecard> updateCards = (ArrayList<Onecard>) msg.obj;
                    if (refresh)
                    {
                        cards.clear();
                    }

                    cards.addAll(updateCards);
                    // Load more is turned off after each reply, so the list never offers paging.
                    cardListView.setPullLoadEnable(false);
                    if (null != cards && cards.size() > 0) {
                        // Only the first card gets isShowSub set, and only when the list is not
                        // empty.
                        cards.get(0).isShowSub = true;
                        adapter.setcards(cards);
                        adapter.notifyDataSetChanged();
                        cardListView.setAdapter(adapter);
                        nodataLayout.setVisibility(View.GONE);
                    } else {
                        nodataLayout.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    // Any other what is shown as a short toast of the text in msg.obj.
                    T.showShort(OneCardActivity.this, msg.obj.toString());
                    break;
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onecard);
        // Gives 0 when the intent has no year; that case is replaced below by the current calendar
        // year.
        selectYear = getIntent().getIntExtra("year", 0);
        yearlists = new ArrayList<>();
        // The dialog offers the fixed years 2014 through 2020.
        for (int i = 0; i < 7; i++) {
            yearlists.add(2014 + i);
        }
        cards = new ArrayList<Onecard>();
        adapter = new OneCardListAdapter(OneCardActivity.this, cards);
        // Must run before the year text is set and the query starts, because both, and
        // clearHandler, use the views it looks up.
        initView();
        if (selectYear == 0) {
            selectYear = Calendar.getInstance().get(Calendar.YEAR);
        }
        year_tv.setText(selectYear + "");
        queryClearCard(selectYear);
    }

    private void queryClearCard(int selectYear) {
        // A new task is made for each query, and it replies to clearHandler.
        GetCardDataTask task = new GetCardDataTask(OneCardActivity.this, clearHandler, null);
        task.post(selectYear);
    }

    private void initView() {
        year_layout = (RelativeLayout) findViewById(R.id.year_layout);

        findViewById(R.id.rl_title).getLayoutParams().height = FPApp.getInstance().getProportion().titleH;
        year_tv = (TextView) findViewById(R.id.selectyear);
        year_layout.setOnClickListener(new SelectYearListener());

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectYear_cd = new CornerDialog(this);
        selectYear_cd.setCanceledOnTouchOutside(true);
        selectYear_cd.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectYear_cd.dismiss();

            }
        });
        selectYear_cd.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectYear_cd.dismiss();

                // Example: tapping 2016 and then confirming sets selectYear to 2016 and clears the
                // pending value; confirming with no tap reloads the current year.
                if (tempSelectYear != 0) {
                    selectYear = tempSelectYear;
                    tempSelectYear = 0;
                }
                year_tv.setText("" + selectYear);
                refresh = true;
                // Shows the loading overlay until clearHandler hides it.
                baffleLayout.setVisibility(View.VISIBLE);
                queryClearCard(selectYear);
            }
        });
        cardListView = (XListView) findViewById(R.id.knowcardlist);
        cardListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Empties the list right away; the refresh flag clears it again when the reply
                // succeeds.
                cards.clear();
                refresh = true;
                queryClearCard(selectYear);
            }

            @Override
            public void onLoadMore() {
                // Only resets the flag and sends no request, and clearHandler disables load more
                // in any case.
                refresh = false;
            }
        });

        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
        baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);
        nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        noDataView = new NoDataView(this);
        nodataLayout.addView(noDataView);
    }


    /**
     * Inflates a fresh set of buttons each time the dialog opens, so the selection always starts
     * from the committed selectYear.
     */
    private void initSelectYearView(ArrayList<Integer> yearlists) {
        int count = yearlists.size();
        year_lay = LayoutInflater.from(this).inflate(
                R.layout.choose_flow_view, null);
        selectYear_lay = (FlowLayout) year_lay.findViewById(R.id.choose_flow_lay);
        year_btns = new Button[yearlists.size()];
        for (int i = 0; i < count; i++) {

            LayoutInflater mInflater = LayoutInflater.from(this);

            final Button childBtn = (Button) mInflater.inflate(R.layout.fl_tv, selectYear_lay, false);

            childBtn.setText(String.valueOf(yearlists.get(i)));
            childBtn.setTag(yearlists.get(i));
            // Unboxes the Integer, so the years are compared by value.
            if (selectYear == yearlists.get(i)) {
                childBtn.setSelected(true);
            }

            childBtn.setTextColor(Color.parseColor("#393939"));

            childBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    tempSelectYear = (Integer) view.getTag();
                    // Clears every button before selecting the tapped one, so only one year shows
                    // as selected.
                    for (int j = 0; j < year_btns.length; j++) {
                        year_btns[j].setSelected(false);
                    }
                    childBtn.setSelected(true);
                }
            });
            year_btns[i] = childBtn;
            selectYear_lay.addView(childBtn);
        }
    }

    private class SelectYearListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Drops any unconfirmed tap left from an earlier opening of the dialog.
            tempSelectYear = 0;
            initSelectYearView(yearlists);
            selectYear_cd.setTitle("选择年份");
            selectYear_cd.setBody(year_lay);
            selectYear_cd.showDialog();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADDRESULT:
                if (data != null) {
                    // Gives -1 when the extra is absent; only a positive year replaces selectYear,
                    // while the list is reloaded for any ADDRESULT result, with or without data.
                    int year = data.getIntExtra("year", -1);
                    if (year > 0) {
                        selectYear = year;
                        year_tv.setText("" + selectYear);
                    }
                }
                refresh = true;
                queryClearCard(selectYear);
                break;
        }
    }

}
