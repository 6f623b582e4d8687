/*
 * Shows the acceptance statistics for one user's area of responsibility, using the same layout as
 * the village view but with the tab row and filter row hidden. The constructor shows the loading
 * overlay and starts a CStatisticsTask for the given type and user id, with a null code. The task
 * reports back through the handler. A message with what 0 carries a QZStatisticBean, which fills
 * the date, the optional tip and the list. Any other message hides the overlay and shows its text
 * as a toast.
 */
package com.cyvonia.aqfp.android.phone.storard.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.storard.adapter.VillageSituationAdapter;
import com.cyvonia.aqfp.android.phone.storard.bean.QZStatisticBean;
import com.cyvonia.aqfp.android.phone.storard.task.CStatisticsTask;

/**
 * 专管范围
 */
public class SituationInChargeView extends RelativeLayout {
    private Context mContext;
    private FPApp app;
    private TextView tv_time,tv_tip;
    private RelativeLayout baffle_layout;
    private int type;
    private VillageSituationAdapter adapter;
    private ListView listView;
    private RelativeLayout nodata_layout;
    private RelativeLayout tabl_layout;
    private String selfid;

    /**
     * The handler field initializer runs after super(context) and before this body, so the handler
     * is already built when the task receives it. The userid is stored as selfid, and it later
     * decides whether the summary tip is shown.
     */
    public SituationInChargeView(Context context, int type, String userid) {
        super(context);
        this.mContext = context;
        this.app = FPApp.getInstance();
        this.type = type;
        this.selfid = userid;
        initView();
        baffle_layout.setVisibility(VISIBLE);
        new CStatisticsTask(mContext, handler, null).exe(null, type, userid);

    }

    /**
     * Created without an explicit Looper, so it delivers on the Looper of the thread that
     * constructs the view, where touching the child views is allowed. Returning true marks each
     * message as consumed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            baffle_layout.setVisibility(GONE);
            if (msg.what == 0) {
                QZStatisticBean bean = ((QZStatisticBean) msg.obj);
                tv_time.setText(bean.date);

                // When a user id was supplied, the tip row stays hidden. With an empty or null id
                // it shows the bean's title and percentum, separated by two spaces.
                if (!StringUtil.isEmpty(selfid)) {
                    tv_tip.setVisibility(GONE);
                }else {
                    tv_tip.setVisibility(VISIBLE);
                    tv_tip.setText(bean.title+ "  " + bean.percentum);
                }

                if(bean.cStatisticChildBeans!=null&&bean.cStatisticChildBeans.size()>0){
                    nodata_layout.setVisibility(GONE);
                    listView.setVisibility(VISIBLE);
                    // The adapter is built on the first result only. Later results replace its
                    // data through updateList, so the ListView keeps a single adapter.
                    if(adapter==null){
                        adapter= new VillageSituationAdapter(mContext,bean.cStatisticChildBeans,type);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.updateList(bean.cStatisticChildBeans);
                    }
                }else{
                    nodata_layout.setVisibility(VISIBLE);
                }

            } else {
                // Needs a non-null msg.obj, because toString is called on it directly.
                T.showShort(mContext, msg.obj.toString());
            }
            return true;
        }
    });

    /**
     * Must run before the constructor touches baffle_layout, because every view field is assigned
     * here from the inflated view_checksituation layout.
     */
    private void initView() {
        RelativeLayout bodyView = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_checksituation, null);
        addView(bodyView);
        tabl_layout = (RelativeLayout) bodyView.findViewById(R.id.tabl_layout);
        tabl_layout.setVisibility(View.GONE);
        nodata_layout = (RelativeLayout) bodyView.findViewById(R.id.nodata_layout);
        baffle_layout = (RelativeLayout) bodyView.findViewById(R.id.baffle_layout);
        tv_time = (TextView) bodyView.findViewById(R.id.tv_time);
        tv_tip = (TextView) bodyView.findViewById(R.id.tv_tip);
        View filterLayout = bodyView.findViewById(R.id.filterLayout);
        filterLayout.setVisibility(View.GONE);
        //载入gif动画
        WaitingForView waitingForView = new WaitingForView(mContext);
        baffle_layout.addView(waitingForView);
        listView = (ListView) bodyView.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        View listviewTopLine = bodyView.findViewById(R.id.listviewTopLine);
        listviewTopLine.setVisibility(View.VISIBLE);



    }

}
