/*
 * Shows a household's family-change list in a fragment that may receive its data before or after
 * its view exists. setData stores the list and marks a pending refresh. The list is drawn at once
 * if the view is built, and otherwise in onCreateView or when the page becomes visible. updataView
 * switches between the list, the empty error layout and the add button based on editable and the
 * list size, then binds the adapter. setEditable only stores the flag, which is read at the next
 * initUI or updataView.
 */
package com.cyvonia.aqfp.android.phone.poor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollListView;
import com.cyvonia.aqfp.android.phone.poor.activity.ModifyFamilyChangeActivity;
import com.cyvonia.aqfp.android.phone.poor.adapter.FamilyChangeAdapter;
import com.cyvonia.aqfp.android.phone.poor.model.FamilyChangeBean;

import java.util.ArrayList;

public class FamilyChangeFragment extends Fragment{
	private View mView;
	private NoScrollListView mListView;
	private LinearLayout layout_error;
	private Button btn_add;
	private ScrollView scrollview;
	private FamilyChangeAdapter adapter;

	private boolean editable = false;
	/**
	 * Stays true from setData until a draw has bound the adapter.
	 */
	private boolean needRefresh = false;
	private ArrayList<FamilyChangeBean> mList;
	/**界面已经填充ui*/
	private boolean isPrepared = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is built only once. It is detached from its previous parent before being
		// returned again, because a view can have only one parent.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
		}
    	// The fragment is marked prepared before any pending refresh is drawn.
    	isPrepared = true;
    	if (needRefresh) {
			updataView();
		}
    	return mView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Redraws on becoming visible only when data is pending and the view has been built.
		if (isVisibleToUser == true&&needRefresh&&isPrepared) {
			updataView();
		}
	}
	protected View initUI(LayoutInflater inflater, ViewGroup container) {
		LayoutProportion proportion = FPApp.getInstance().getProportion();
		View contet = inflater.inflate(R.layout.fragment_familychange, container, false);
		mListView = (NoScrollListView) contet.findViewById(R.id.listView);
		layout_error =  (LinearLayout) contet.findViewById(R.id.layout_error);
		ImageView iv_none = (ImageView) contet.findViewById(R.id.load_logo);
		scrollview = (ScrollView) contet.findViewById(R.id.scrollview);
		btn_add = (Button) contet.findViewById(R.id.btn_add);

		// The width is screenW*195/750, so a 750-wide screen gives 195. The height keeps a 190:194
		// ratio, 195*190/194 = 190.97, which the int cast truncates to 190.
		int noDataWidth = (int) (proportion.screenW * 195 * 0.1 / 750
				/ 0.1);
		int noDataHeight = (int) (noDataWidth * 0.1 * 190.0 / 194 / 0.1);
		iv_none.getLayoutParams().width = noDataWidth;
		iv_none.getLayoutParams().height = noDataHeight;
		Helper.setHeightAndWidth(iv_none, proportion.titleH * 5 / 2, proportion.titleH * 5 / 2);

		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ModifyFamilyChangeActivity.class);
				// 请求码：新增家庭变动
				getActivity().startActivityForResult(intent, 9798);
			}

		});
		mListView.setDividerHeight(0);
		// In edit mode the add button and list are shown from the start. Otherwise the layout's
		// default visibility holds until updataView runs.
		if (editable){
			btn_add.setVisibility(View.VISIBLE);
			layout_error.setVisibility(View.GONE);
			scrollview.setVisibility(View.VISIBLE);
		}

		return contet;
	}
	public void setData(ArrayList<FamilyChangeBean> list){
		mList = list;
		needRefresh = true;
		if (isPrepared){
			updataView();
		}
	}

	private void updataView(){
		// The pending flag is cleared first and set again below if no activity is attached.
		needRefresh = false;
		// For a null or empty list, edit mode shows the add button over an empty scroll area, and
		// read-only mode shows the error layout instead.
		if (mList == null ||mList.size() == 0 ){
			if (editable){
				btn_add.setVisibility(View.VISIBLE);
				layout_error.setVisibility(View.GONE);
				scrollview.setVisibility(View.VISIBLE);
			}else{
				btn_add.setVisibility(View.GONE);
				layout_error.setVisibility(View.VISIBLE);
				scrollview.setVisibility(View.GONE);
			}

		}else{
			layout_error.setVisibility(View.GONE);
			scrollview.setVisibility(View.VISIBLE);
			if (editable){
				btn_add.setVisibility(View.VISIBLE);
			}else{
				btn_add.setVisibility(View.GONE);
			}

		}

		if (adapter == null ){
			// When detached, no adapter is created. Visibility is already updated, the list stays
			// empty and the draw stays pending.
			if (getActivity() == null){
				needRefresh = true;
				return;
			}

			// The adapter keeps the editable value it was created with, and later draws only pass
			// it a new list through setList.
			adapter = new FamilyChangeAdapter(getActivity(),editable,mList);
		}else{
			adapter.setList(mList);
		}
		// The adapter is set again on every draw so the list redraws even when the same adapter is
		// reused.
		mListView.setAdapter(adapter);
	}

	public void setEditable(boolean isEditable) {

		// Does not redraw, so it must be called before setData or before the view is created to
		// affect what is shown.
		editable = isEditable;
	}


}
