/*
 * Lists fund sources loaded by GetFundFromListTask and returns the one the user taps to the
 * caller, as the "fundFrom" extra with RESULT_OK. A loading overlay covers the screen until the
 * task's handler gets a message. A success message replaces the adapter's data, and an error
 * message shows a toast. The title bar's back action goes through finishHandler, which closes the
 * activity without setting a result.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.helpmeasure.adapter.FundFromAdapter;
import com.cyvonia.aqfp.android.phone.home.bean.FundFrom;
import com.cyvonia.aqfp.android.phone.home.task.GetFundFromListTask;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;

import java.io.Serializable;
import java.util.ArrayList;

public class FundFromListActivity extends Activity {

    private ArrayList<FundFrom> froms;
    private RelativeLayout baffleLayout, nodataView;
    private NavigationViewCommon common;
    private ListView listView;
    private FundFromAdapter adapter;
    private RelativeLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(FundFromListActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundfrom);

        titleLayout = (RelativeLayout) findViewById(R.id.title_lay);
        common = new NavigationViewCommon(FundFromListActivity.this, finishHandler, "", "资金来源");
        NoDataView noDataView = new NoDataView(FundFromListActivity.this);
        nodataView = (RelativeLayout) findViewById(R.id.nodata_layout);
        nodataView.addView(noDataView);
        titleLayout.addView(common);

        // Starts empty so the adapter has a non-null list to show before the task replies.
        froms = new ArrayList<>();
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
        BaffleView baffleView = new BaffleView(FundFromListActivity.this);
        baffleLayout.addView(baffleView);

        listView = (ListView) findViewById(R.id.fundlist);
        adapter = new FundFromAdapter(FundFromListActivity.this, froms);
        listView.setAdapter(adapter);
        // froms was just created empty, so this branch always shows the no-data view until data
        // arrives.
        if (froms != null && froms.size() > 0) {
            nodataView.setVisibility(View.GONE);
        } else {
            nodataView.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Index i refers to froms, which the success case keeps as the same list handed to
                // the adapter. The cast requires each FundFrom to be Serializable.
                intent.putExtra("fundFrom", (Serializable) froms.get(i));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The request runs with no extra parameter, and its result comes back through handler.
        GetFundFromListTask task = new GetFundFromListTask(FundFromListActivity.this, handler, null);
        task.post();

    }

    /**
     * Any message hides the loading overlay first. For what 0, obj is the loaded ArrayList of
     * FundFrom. For what 2, obj is a message shown as a toast. Other codes only hide the overlay.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            baffleLayout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    // The field is reassigned before the check, so a null or empty result also
                    // clears the list that item clicks read from.
                    froms = (ArrayList<FundFrom>) msg.obj;
                    // An empty or null result leaves the no-data view showing and the adapter's
                    // data untouched.
                    if (froms != null && froms.size() > 0) {
                        adapter.setFundFroms(froms);
                        adapter.notifyDataSetChanged();
                        nodataView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    T.showShort(FundFromListActivity.this, msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Finishes on any message, whatever its code.
     */
    Handler finishHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };
}
