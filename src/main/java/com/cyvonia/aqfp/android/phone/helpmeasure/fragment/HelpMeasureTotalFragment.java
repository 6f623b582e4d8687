/*
 * Shows one household's help measures. requestData sends the household ID from the "extra_poor_id"
 * argument through DoGetHelpListTask, and the result returns as a Message on mHandler. On success
 * removeRepeatAndOrder first regroups the list by family, joinSameMeasureItem then merges entries
 * with the same measure type and poor ID, and updataView displays the result. The base-class flags
 * runRequest and hasLoadOnce limit refreshList to one load unless isNeedRefreshList or refresh()
 * forces another.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.aqfp.android.phone.helpmeasure.adapter.TotalItemAdapter;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.aqfp.android.phone.helpmeasure.task.DoGetHelpListTask;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePageListFragment;

import java.util.ArrayList;

public class HelpMeasureTotalFragment extends BasePageListFragment<HelpType>{
	private TotalItemAdapter totalItemAdapter;
	private boolean isPrepared;
	public boolean	isNeedRefreshList	= false;
	private View mView;
	private ArrayList<HelpType> beanArrayList;
	private String poorid;
	ArrayList<HelpTypeBean> beans;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedRefreshList = false;
	}
	/**
	 * A fresh adapter over an empty list is built on every call. The view itself is reused and
	 * detached from any old parent before it is returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		beans = HelpTypeCache.getHelpTypeBeans();
		poorid = this.getArguments().getString("extra_poor_id");
		beanArrayList = new ArrayList<HelpType>();
		totalItemAdapter = new TotalItemAdapter(beanArrayList,this.getActivity());
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}

		} else {
			mView = initUI(inflater, container);
		}
		isPrepared = true;
		return mView;
	}

	/**
	 * Codes: 0 brings the list in obj, 1 is a failure, and 2 is a failure with optional toast
	 * text. Deduplication runs before merging, so an entry that was already kept is not summed a
	 * second time.
	 */
	private Handler	mHandler	= new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			runRequest = false;
			switch (msg.what) {
				case 0:
					hasLoadOnce = true;
					isNeedRefreshList = false;
					beanArrayList = (ArrayList<HelpType>)msg.obj;
					beanArrayList = removeRepeatAndOrder(beanArrayList);
					beanArrayList = joinSameMeasureItem(beanArrayList);
					updataView(beanArrayList, false);
					break;
				case 1:
					showErrorPage();
					onFinishLoad();
					break;
				case 2:
					showErrorPage();
					onFinishLoad();
					if (getActivity() != null && msg.obj != null) {
						Toast.makeText(getActivity(), (String)msg.obj,
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
			return true;
		}
	});

	@Override
	protected void requestData() {
		runRequest = true;
		if (getActivity() != null) {
			DoGetHelpListTask task = new DoGetHelpListTask(
					getActivity(), mHandler, null);
			task.send(poorid,null,1,true);
		}
	}

	@Override
	protected void refreshList(boolean isShowBaffle) {
		if ((isPrepared && isVisible && !runRequest && !hasLoadOnce)|| isNeedRefreshList) {
			startIndex = 0;
			if (isShowBaffle) {
				showRefreshView();
			}
			requestData();

		}
	}

	/**
	 * 合并同一贫困户的相同帮扶措施
	 */
	private ArrayList<HelpType> joinSameMeasureItem(ArrayList<HelpType> beanArrayList) {
		// Walks the list once. Each entry goes to the output at index i, then every later entry
		// with an equal type and poor ID is folded into it and removed from the input, which keeps
		// the indexes of both lists aligned. Example: [X type t cost 10, Y type t cost 5, Z type u
		// cost 3], all with one poor ID, gives [X cost 15 marked multiple, Z cost 3]. The input
		// list and its items are changed in place.
		ArrayList<HelpType> TypeArrayList = new ArrayList<>();
		for(int i=0;i<beanArrayList.size();i++){
			HelpType bean1 = beanArrayList.get(i);
			bean1.setMultiple(false);
			//查找同一个户主的贫困户ID
			String houseHolderPoorId = getHouseHolderId(bean1, beanArrayList);
			TypeArrayList.add(bean1);
			for(int j=i+1;j<beanArrayList.size();j++)
			{
				HelpType bean2 = beanArrayList.get(j);
				//若第i项和第j项的帮扶措施ID相同，且属于同一贫困户
				if(bean2.getType().equals(bean1.getType())&&TextUtils.equals(bean2.getPoorId(), bean1.getPoorId()))
				{
					TypeArrayList.remove(i);
					//金额相加
					double x=bean1.getCost()+bean2.getCost();
					bean1.setCost(x);
					bean1.setPoorId(bean2.getPoorId());
					//贫困户ID为空时，使用查找到的同一户主的贫困户ID
					if(bean1.getPoorId()==null ||bean1.getPoorId().equals("")) {
						bean1.setPoorId(houseHolderPoorId);
					}
					bean1.setMultiple(true);
					TypeArrayList.add(i,bean1);
					beanArrayList.remove(j);
					//移除后下一项前移到当前位置
					j--;
				}
			}

		}
		return TypeArrayList;
	}

	/**
	 * 获取同一户主的贫困户ID
	 */
	private String getHouseHolderId(HelpType bean, ArrayList<HelpType> beanArrayList) {
		// Returns the poor ID of the first entry whose poor name equals this entry's householder
		// and whose ID is non-empty, or null if there is none. The householder must not be null.
		String poorId=null;
		for(int j=0;j<beanArrayList.size();j++) {
			if(bean.getHouseholder().equals(beanArrayList.get(j).getPoorName())&&beanArrayList.get(j).getPoorId()!=null&&!beanArrayList.get(j).getPoorId().equals("")) {
				poorId=beanArrayList.get(j).getPoorId();
				break;
			}
		}
		return poorId;
	}

	/**
	 * Keeps each distinct entry (by equals) once and moves the other members of its family right
	 * after the first one, which is marked visible while the rest are hidden. Example: [A family
	 * 1, B family 2, C family 1] becomes [A, C hidden, B].
	 */
	private ArrayList<HelpType> removeRepeatAndOrder(ArrayList<HelpType> beanArrayList){
		ArrayList<HelpType> noRepeatList = new ArrayList<>();
		//去重并调整保证同一户主的排序在第一个
		for(int i=0;i<beanArrayList.size();i++){
			HelpType bean1 = beanArrayList.get(i);
			//不重复的都添加进，且确保可见
			if(!noRepeatList.contains(bean1)){
				bean1.setVisible(true);
				noRepeatList.add(bean1);
			}
			for(int j=i+1;j<beanArrayList.size();j++){
				if(beanArrayList.get(j).getFamilyId().equals(bean1.getFamilyId()) && !noRepeatList.contains(beanArrayList.get(j))){
					//确保不可见
					beanArrayList.get(j).setVisible(false);
					noRepeatList.add(beanArrayList.get(j));
				}
			}
		}
		return noRepeatList;
	}
	private void updataView(ArrayList<HelpType> list, boolean isHasMore) {
		mListView.setPullLoadEnable(isHasMore);
		if (startIndex == 0) { // 刷新操作
			mList = list;
			if (totalItemAdapter == null) {
				if (getActivity() == null) {
					return;
				}
				totalItemAdapter = new TotalItemAdapter(mList,
						getActivity());
			} else {
				totalItemAdapter.setBeanArrayList(mList);
			}
			mListView.setAdapter(totalItemAdapter);
		} else { // 加载更多操作
			mList.addAll(list);
			if (totalItemAdapter == null) {
				if (getActivity() == null) {
					return;
				}
				totalItemAdapter = new TotalItemAdapter(mList,
						getActivity());
				mListView.setAdapter(totalItemAdapter);
			} else {
				totalItemAdapter.notifyDataSetChanged();
			}
		}
		if (mList.size() == 0) {
			showErrorPage();
		} else {
			showListView();
		}
		onFinishLoad();
	}
	/**
	 * Forces a reload with the refresh view shown, skipping the checks in refreshList.
	 */
	public void refresh() {
		startIndex = 0;

		showRefreshView();
		requestData();

	}

	/**
	 * Left empty because updataView is called with isHasMore false, so pull-to-load is off.
	 */
	@Override
	protected void loadmore(boolean isShowBaffle) {

	}
}
