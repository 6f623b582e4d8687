/*
 * Shows one selected HelpLogTypeBean as a tappable item: its name, plus, when asked, a secondary
 * label naming its parent. The parent label comes from the bean's own parentdata. When the parent
 * code is "all" or no parent name exists, it comes instead from the app's division map, looked up
 * by the bean's code. Tapping the body hands this view and its bean to RemoveListener.
 */
package com.cyvonia.aqfp.android.phone.helplog.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLogTypeBean;

public class SelBaseDataView extends RelativeLayout {

    private RemoveListener listener;
    private HelpLogTypeBean data;
    private RelativeLayout lay;
    private LinearLayout body;
    private TextView nameTv;

    public interface RemoveListener {
        void onRemove(SelBaseDataView view, HelpLogTypeBean data);
    }

    /**
     * isshowsub controls only whether the parent label is looked up. The name is always shown, so
     * data must not be null.
     */
    public SelBaseDataView(Context context, RemoveListener listener, HelpLogTypeBean data, boolean isshowsub) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        lay = (RelativeLayout) inflater.inflate(R.layout.select_basedata_view, null);
        body = (LinearLayout) lay.findViewById(R.id.data_view_body);
        nameTv = (TextView) lay.findViewById(R.id.data_name_tv);
        TextView subTv = (TextView) lay.findViewById(R.id.data_addition_tv);
        // The bean's own parent name wins unless its parentcode is "all". Otherwise the division
        // map is consulted. If neither source yields a name, the secondary label keeps the
        // visibility it has in the layout.
        if (isshowsub) {
            if (data.parentdata != null && !"all".equals(data.parentcode)
                    && !StringUtil.isEmpty(data.parentdata.name)) {
                subTv.setVisibility(View.VISIBLE);
                subTv.setText(data.parentdata.name);
            } else {
                if (FPApp.getInstance().getDivisionMap() != null && data != null
                        && !StringUtil.isEmpty(data.code)) {
                    // The division map is keyed by code, and a division counts here only if it has
                    // a parent with a non-empty name.
                    AdmDivision division = FPApp.getInstance().getDivisionMap().get(data.code);
                    if (division != null && division.getParentDivision() != null
                            && !StringUtil.isEmpty(division.getParentDivision().getName())) {
                        subTv.setVisibility(View.VISIBLE);
                        subTv.setText(division.getParentDivision().getName());
                    }
                }
            }
        }

        // Sets the body's selected state, which any state-dependent drawables in the layout
        // respond to.
        body.setSelected(true);
        nameTv.setText(data.name);
        body.setOnClickListener(new BtnOnclick());
        this.data = data;
        this.listener = listener;
        addView(lay);
    }

    private class BtnOnclick implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Returns both this view and its bean, so the receiver knows exactly which item was
            // tapped.
            listener.onRemove(SelBaseDataView.this, data);
        }
    }
}
