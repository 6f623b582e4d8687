/*
 * Shows a list of help types from the cached type tree, filtered by HelpLogUtil.removeNoShowType,
 * and lets the user toggle entries; the chosen set is returned through setResult when the user
 * confirms. Loading is not asynchronous: requestData posts the list to updateHandler on the same
 * looper, and that handler seeds the selection from the intent and fills the adapter. The adapter
 * shares selectedMap and reports taps to viewHandler with MSG_SELECTED. Toggling a node also
 * updates its ancestors and descendants through the four recursive helpers at the end, so a parent
 * counts as chosen exactly when all its children are.
 */
package com.cyvonia.aqfp.android.phone.helplog.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.helplog.adapter.HelpTypeAdapter;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SelectHelpActivity extends Activity{
	public static final String INTENT_SELECTLIST = "intent_select";
	public static final int MSG_SELECTED = 100;
	/** 初始化标题栏 **/
	private RelativeLayout rl_title, rl_back;

	private LayoutProportion layoutProportion;// 屏幕适配控件
	private HelpTypeAdapter adapter;

	private XListView listView;

	private FPApp app;
	/**
	 * 标识是刷新动作还是加载动作 true: 刷新 false:加载
	 */
	private boolean isListRefresh = true;
	/**
	 * 标识请求是否还在运行 true:正在运行，需等待返回结果 false:可以继续请求
	 */
	private boolean runRequest = false;
	/**
	 * 第一次请求标识
	 */
	private boolean firstRequest = false;

	private ArrayList<HelpTypeBean> dataList;

	private ArrayList<HelpTypeBean> selectedList;
	/**
	 * Current selection, keyed by type code, so the same code can appear only once; insertion
	 * order decides the order of the returned list.
	 */
	private LinkedHashMap<String,HelpTypeBean> selectedMap = new LinkedHashMap<String,HelpTypeBean>();

	private ProgressDialog pd;

	// 请求列表开始的下标
	private int startIndex;

	private TextView tv_confirm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_type_list);

		CheckHitUtil.initSystemBar(this);
		app = FPApp.getInstance();
		layoutProportion = app.getProportion();
		// May be null when the caller passes no preselection; every later use checks for null
		// first.
		selectedList = (ArrayList<HelpTypeBean>)getIntent().getSerializableExtra(INTENT_SELECTLIST);
		initView();
		initData();
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		ImageView ivback = (ImageView) findViewById(R.id.img_back);
		Helper.setHeightAndWidth(ivback, layoutProportion.title_backH, layoutProportion.title_backW);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);

		listView = (XListView) findViewById(R.id.listview);

		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setDividerHeight(0);

		/* 禁用上部下拉刷新 */
		listView.setPullRefreshEnable(false);
		/* 禁用底部加载更多 */
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ListListener());

		/* 确定 */
		tv_confirm.setOnClickListener(new BtnConfirmOnClick());
	}

	private void initData() {
		// dataList is still null on the first call from onCreate, so the first load always runs
		// here.
		if (dataList == null || (dataList != null && dataList.size() <= 0)) {
			firstRequest = true;
			requestData();
		}
	}

	private void requestData() {
		runRequest = true;
		if (firstRequest) {
		}
		// The message is queued rather than handled inline, so the list is shown only after
		// onCreate returns and the looper reaches the message.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = HelpLogUtil.removeNoShowType(HelpTypeCache.getHelpTypeBeans());
		updateHandler.sendMessage(msg);
	}

	/**
	 * 数据请求返回时执行的操作
	 */
	private Handler updateHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			listView.stopRefresh();
			listView.stopLoadMore();
			runRequest = false;
			firstRequest = false;
			// 请求成功
			if (msg.what == 0) {
				msg.getData();
				boolean hasMoreListData = false;
				// Each preselected entry is put into the map on its own, without its children;
				// doParentChoose then marks a parent whenever all of its children are in the map.
				ArrayList<HelpTypeBean> tempList = (ArrayList<HelpTypeBean>) msg.obj;
				if (selectedList != null) {
					for (HelpTypeBean type: selectedList) {
						selectedMap.put(type.code,type);
						doParentChoose(type);
					}
					if (selectedList.size() > 0) {
						tv_confirm.setText("确定");
					}else {
						tv_confirm.setText("确定");
					}
				}else {
					tv_confirm.setText("确定");
				}
				// hasMoreListData is always false, so updateList keeps load-more disabled.
				updateList(tempList, hasMoreListData);
			}
			// 请求失败
			else {
				String msgStr = (String) msg.obj;
				if (TextUtils.isEmpty(msgStr)) {
					T.showShort(SelectHelpActivity.this, "请求失败");
				} else {
					T.showShort(SelectHelpActivity.this, msgStr);
				}
			}

			return false;
		}
	});

	/**
	 * 刷新列表数据
	 *
	 * @param list
	 * @param hamore
	 */
	private void updateList(ArrayList<HelpTypeBean> list, boolean hamore) {
		// A refresh replaces dataList, while a load appends to it, which needs dataList to be
		// non-null already. The adapter holds the same selectedMap, so calling updateList is
		// enough to show selection changes.
		listView.setPullLoadEnable(hamore);
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
		if (isListRefresh) {
			dataList = list;
			if (adapter == null) {
				adapter = new HelpTypeAdapter(this, dataList, selectedMap, viewHandler);
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(dataList);
			}
		} else {
			dataList.addAll(list);
			if (adapter == null) {
				adapter = new HelpTypeAdapter(this, dataList,selectedMap, viewHandler);
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(dataList);
			}
		}
	}

	private class NoDataLayoutOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			requestData();
		}
	}

	private class BtnConfirmOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ArrayList<HelpTypeBean> retList = new ArrayList<HelpTypeBean>();
			Iterator<Map.Entry<String, HelpTypeBean>> iterator = selectedMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, HelpTypeBean> object = iterator.next();
				HelpTypeBean shop = object.getValue();
				// Lookup uses the bean's equals, so a bean that matches a preselected entry takes
				// that entry's cost before it is returned.
				if (selectedList != null && selectedList.size() > 0 && selectedList.contains(shop)) {
					int index = selectedList.indexOf(shop);
					if (index != -1) {
						shop.cost = selectedList.get(index).cost;
					}
				}
				retList.add(shop);
			}
			Intent intent = new Intent();
			intent.putExtra(INTENT_SELECTLIST, retList);
			// The whole displayed list is returned alongside the selection.
			intent.putExtra("list", dataList);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private class ListListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// runRequest is cleared only in updateHandler, so a second refresh or load is ignored
			// until the first result arrives.
			if (runRequest) {
				return;
			}
			isListRefresh = true;
			startIndex = 0;
			requestData();
		}

		@Override
		public void onLoadMore() {
			if (runRequest) {
				return;
			}

			isListRefresh = false;
			startIndex = dataList.size();
			requestData();
		}
	}

	private Handler viewHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Example: parent P has children A and B, and A is selected. Tapping B calls put,
			// which adds B and its subtree, and doParentChoose then finds A and B both in the map
			// and adds P. Tapping A afterwards removes A, P and every ancestor above P, then
			// removes A's descendants; B stays selected.
			if (msg.what == MSG_SELECTED) {
				HelpTypeBean type = (HelpTypeBean) msg.obj;
				if (selectedMap.containsKey(type.code)) {
					remove(type);
					doChildCancel(type);
				}else {
					put(type);
					doParentChoose(type);
				}
				if (selectedMap.size() > 0) {
					tv_confirm.setText("确定");
				}else {
					tv_confirm.setText("确定");
				}
				if (adapter == null) {
					adapter = new HelpTypeAdapter(SelectHelpActivity.this, dataList, selectedMap, viewHandler);
					listView.setAdapter(adapter);
				} else {
					adapter.updateList(dataList);
				}
			}

			return false;
		}
	});

	/**
	 * 向上递归移除已选项
	 * @param type
	 */
	private void remove(HelpTypeBean type) {
		// Walks up through parentType until isRoot() is true, so every non-root node needs a
		// parent.
		selectedMap.remove(type.code);
		if (!type.isRoot()) {
			remove(type.parentType);
		}
	}

	/**
	 * 向下递归加入所有子节点
	 * @param type
	 */
	private void put(HelpTypeBean type) {
		selectedMap.put(type.code,type);
		// Adds the whole subtree; childTypes must not be null here, because unlike the other
		// helpers put does not check it.
		for (HelpTypeBean helpTypeBean : type.childTypes) {
			put(helpTypeBean);
		}
	}

	/**
	 * Adds the parent only if every child is already selected, then repeats the check one level
	 * up; it stops at a node with no parent or no children.
	 */
	private void doParentChoose(HelpTypeBean type) {
		HelpTypeBean parent = type.parentType;
		if (parent == null) {return;}
		if (parent.childTypes == null || parent.childTypes.size() <= 0) {return;}
		boolean isChooseParent = true;
		for (HelpTypeBean child : parent.childTypes) {
			if (!selectedMap.containsKey(child.code)) {
				isChooseParent = false;
				break;
			}
		}
		if (isChooseParent) {
			selectedMap.put(parent.code,parent);
			doParentChoose(parent);
		}
	}

	/**
	 * Removes every descendant; the node itself and its ancestors are left to remove.
	 */
	private void doChildCancel(HelpTypeBean type) {
		if (type.childTypes == null || type.childTypes.size() <= 0) {return;}
		for (HelpTypeBean child : type.childTypes) {
			selectedMap.remove(child.code);
			doChildCancel(child);
		}
	}
}
