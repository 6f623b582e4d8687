/*
 * A tappable view for one Poor entry that shows its name and division, inflated from poor_view and
 * added as a child of this layout. A click on the body hands this view and its entry to the
 * RemoveListener, so the owner can remove it.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.HashMap;

public class PoorView extends RelativeLayout {
	
	private TextView nameTv;
	
	private TextView divisionTv;
	
	private LinearLayout body;
	
	private RemoveListener listener;

	private Poor poor;
	
	public interface RemoveListener{
		public void onRemove(PoorView view,Poor poor);
	}
	
	private RelativeLayout lay;
	
	
	public PoorView(Context context,RemoveListener listener,Poor poor,HashMap<String, AdmDivision> admDivisionMap) {
		
		super(context);
		lay = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.poor_view, null);
		body = (LinearLayout) lay.findViewById(R.id.poor_view_body);
		nameTv = (TextView) lay.findViewById(R.id.poor_name_tv);
		divisionTv = (TextView) lay.findViewById(R.id.poor_division_tv);
		// The body is marked selected from the start.
		body.setSelected(true);
		nameTv.setText(poor.getName());
		// When the code has no entry in the division map, the division text keeps the layout's
		// default.
		AdmDivision division = admDivisionMap.get(poor.getCode());
		if(division != null){
			divisionTv.setText(division.getName());
		}
		body.setOnClickListener(new BtnOnclick());
		
		this.poor = poor;
		this.listener = listener;
		addView(lay);
	}

	class BtnOnclick implements android.view.View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Passes this view itself, so the owner can detach the exact instance that was tapped.
			listener.onRemove(PoorView.this, poor);
		}
	}
	
}
