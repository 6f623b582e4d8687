/*
 * Builds one removable chip for a chosen base-data entry. It shows the entry's name and, when
 * asked, a caption with its parent's name, and hands a tap on the chip to a RemoveListener that
 * does the removal. The caption comes from the entry's own parent data unless its parent code is
 * "all"; otherwise it comes from the app's division map, keyed by the entry code.
 */
package com.cyvonia.aqfp.android.phone.poor.dialog;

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
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

public class SelBaseDataView extends RelativeLayout {
	private LinearLayout body;
	private RelativeLayout lay;
	private RemoveListener listener;
	private BaseDataBean data;
	private TextView nameTv;

	public SelBaseDataView(Context context, RemoveListener listener,
			BaseDataBean data, boolean isshowsub) {
		super(context);
		// Inflated without a root, so the root's XML layout params are dropped, and addView at the
		// end gives it default ones.
		lay = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.select_basedata_view, null);
		body = (LinearLayout) lay.findViewById(R.id.data_view_body);
		nameTv = (TextView) lay.findViewById(R.id.data_name_tv);
		TextView subTv = (TextView) lay.findViewById(R.id.data_addition_tv);
		if (isshowsub) {
			if (data.parentdata != null && !"all".equals(data.parentcode)
					&& !StringUtil.isEmpty(data.parentdata.name)) {
				subTv.setVisibility(View.VISIBLE);
				subTv.setText(data.parentdata.name);
			} else {
				// Fallback: if the map, the code or the parent division's name is missing, the
				// caption keeps the visibility set in the layout.
				if (FPApp.getInstance().getDivisionMap() != null
						&& data != null
						&& !StringUtil.isEmpty((data.code))) {
					AdmDivision admDivision = FPApp.getInstance().getDivisionMap().get(data.code);
					if (admDivision != null && admDivision.getParentDivision() != null
							&& !StringUtil.isEmpty(admDivision.getParentDivision().getName())) {
						subTv.setVisibility(View.VISIBLE);
						subTv.setText(admDivision.getParentDivision().getName());
					}
				}
			}
		}
		body.setSelected(true);
		nameTv.setText(data.name);
		// The handler reads data and listener only on a tap, so assigning them after this line
		// still works.
		body.setOnClickListener(new BtnOnclick());
		this.data = data;
		this.listener = listener;
		addView(lay);
	}

	/**
	 * 执行删除
	 */
	private class BtnOnclick implements OnClickListener {

		@Override
		public void onClick(View view) {
			listener.onRemove(SelBaseDataView.this, data);
		}
	}

	public static interface RemoveListener {
		public void onRemove(SelBaseDataView view, BaseDataBean data);
	}
}
