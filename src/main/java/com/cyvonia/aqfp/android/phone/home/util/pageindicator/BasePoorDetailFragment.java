/*
 * Base fragment for one poor household's indicator detail page. Subclasses supply refreshData and
 * requestData. This class inflates the shared detail layout, binds its views and sizes them from
 * the screen width. refreshData is triggered from onActivityCreated when the page is already
 * visible, from setUserVisibleHint, from initUI, from the error-page tap and from setIndicator and
 * setEditable. Edited values live in a DrawUtil built in initUI, which later answers the getters
 * for changed indicator and family data. A horizontal scroll view works with two arrow layouts
 * that show which edge can still be reached.
 */
package com.cyvonia.aqfp.android.phone.home.util.pageindicator;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.base.view.ScrollViewCustom;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.aqfp.android.phone.poor.model.Indicator;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;
import com.cyvonia.aqfp.android.phone.poor.util.DrawUtil;
import com.cyvonia.aqfp.android.phone.poor.util.DrawUtil2;

import java.util.ArrayList;

/**
 * T is the element type of the items list, chosen by each subclass.
 */
public abstract class BasePoorDetailFragment<T> extends Fragment {

	public static final String EXTRA_POOR_ID = "extra_poor_id";
	public static final String EXTRA_INDICATOR_ID = "extra_indicator_id";
	public static final String EXTRA_POOR = "extra_poor";
	public static final String EXTRA_ITEMS = "extra_items";

	protected CircleTextImageView faceImg;// 头像控件
	protected ImageView delPoorImg;// 脱贫标志
	protected EditText leaderNameTv;// 户主姓名
	protected TextView stateTv;// 帮扶状态
	protected EditText leaderIdcardTv;// 户主身份证
	protected TextView family;// 家人
	protected TextView helpCount;// 帮助人数
	protected TextView expectTimeTv;// 预计脱贫时间
	protected TextView reachStandradTv;// 标准情况
	/**
	 * Mirrors the last value passed to setUserVisibleHint, so onActivityCreated knows whether the
	 * page is already on screen.
	 */
	protected boolean isVisible;
	/**
	 * The error-page tap refreshes only while this is false; this class itself never changes it.
	 */
	protected boolean runRequest = false;// 是否已经发起了请求

	protected FPApp app;// FP 应用主类
	protected LayoutProportion lp;// 屏幕尺寸工具处理类
	protected DrawUtil drawUtil;// 核心绘制
	protected DrawUtil2 drawUtil2;

	protected String poorId;// 贫困户Id
	protected String indicatorId;// 当前指标Id

	protected Indicator indicator;// 当前指标
	protected Poor poor;// 贫困户

	protected ArrayList<T> items = new ArrayList<T>();// 数据的集合

	private Animation showAction;// 布局出现动画
	private Animation hiddenAction;// 布局消失动画

	protected RelativeLayout faceShowOuterLay;
	protected RelativeLayout faceLay;
	protected RelativeLayout helpCntLay;
	protected RelativeLayout reachStandradLay;
	protected RelativeLayout expectTimeLay;
	protected LinearLayout photoLay;
	protected NoScrollGrid photoPoorGridView;
	protected NoScrollGrid photoHouseGridView;
	protected RelativeLayout photoPoorLay;
	protected TextView photoPoorAddTv;
	protected RelativeLayout photoHouseLay;
	protected TextView photoHouseAddTv;
	protected LinearLayout layout_error;
	protected ImageView iv_none;
	protected TextView tv_recognitionyear;
	protected TextView tv_removepooryear;
	protected TextView tv_explain;

	protected RelativeLayout photoPoorFaceEditOuterLay;
	protected RelativeLayout photoPoorFaceEditLay;
	protected TextView photoPoorFaceAddTv;
	protected ImageView phtotPoorFaceImg;

	protected RelativeLayout toLeftOrRightLay;
	protected RelativeLayout toLeftImgLay;
	protected RelativeLayout toRightImgLay;

	protected ScrollViewCustom itemDataScroll;
	protected LinearLayout incomeLay;
	protected LinearLayout itemsLay;
	protected LinearLayout itemTitleLay;
	protected LinearLayout itemDataLay;
	protected LinearLayout subIndicatorTitleLay;
	protected LinearLayout subIndicatorDataLay;
	protected RelativeLayout baffle;

	/**
	 * Passed to both draw helpers when initUI builds them; setEditable keeps drawUtil in step
	 * afterwards.
	 */
	protected boolean editable = false;// 是否可编辑

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is available here because onCreate runs after the fragment is attached.
		showAction = AnimationUtils
				.loadAnimation(getActivity(), R.anim.slide_top_in);
		hiddenAction = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_top_out);

		app = FPApp.getInstance();
		// lp stays null if no app instance exists, and initUI reads lp.screenW for the photo
		// heights, so initUI needs this to have succeeded.
		if (app != null) {
			lp = app.getProportion();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedinstanceState) {
		super.onActivityCreated(savedinstanceState);
		// getArguments() must be non-null or the next lines throw. The ids are read before the
		// refresh below, so a page already visible loads with them.
		Bundle bundle = getArguments();
		poorId = bundle.getString(EXTRA_POOR_ID);
		indicatorId = bundle.getString(EXTRA_INDICATOR_ID);
		poor = (Poor) bundle.getSerializable(EXTRA_POOR);

		// Handles a visible-hint that arrived before the activity existed: the refresh is repeated
		// now that the ids have been read.
		if (this.isVisible) {
			refreshData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Every switch to visible refreshes again, and this can run before onActivityCreated, when
		// poorId and indicatorId may still be null.
		if (isVisibleToUser) {
			isVisible = true;
			refreshData();
		} else {
			isVisible = false;
		}
	}

	/**
	 * 刷新数据
	 */
	protected abstract void refreshData();

	/**
	 * 初始化界面
	 */
	protected View initUI(LayoutInflater inflater, ViewGroup container) {
		// Builds and returns the root view for a subclass; this relies on onCreate having set lp.
		LayoutProportion proportion = FPApp.getInstance().getProportion();

		// attachToRoot is false, so the container is only used for layout params and the caller
		// returns the view.
		View contet = inflater.inflate(R.layout.fragment_poor_detail, container, false);

		itemDataScroll = (ScrollViewCustom) contet
				.findViewById(R.id.item_data_scroll);
		incomeLay = (LinearLayout) contet.findViewById(R.id.income_lay);
		itemTitleLay = (LinearLayout) contet.findViewById(R.id.item_title_lay);
		itemDataLay = (LinearLayout) contet.findViewById(R.id.item_data_lay);
		this.subIndicatorTitleLay = (LinearLayout) contet
				.findViewById(R.id.subindicator_title_lay);
		this.subIndicatorDataLay = (LinearLayout) contet
				.findViewById(R.id.subindicator_data_lay);

		// 初始化贫困户头像相关
		this.faceLay = (RelativeLayout) contet
				.findViewById(R.id.base_indicator_face_lay);
		toLeftOrRightLay = (RelativeLayout) contet
				.findViewById(R.id.to_left_right_lay);
		toLeftImgLay = (RelativeLayout) contet.findViewById(R.id.to_left);
		toRightImgLay = (RelativeLayout) contet.findViewById(R.id.to_right);
		tv_recognitionyear = (TextView) contet
				.findViewById(R.id.tv_recognitionyear);
		tv_removepooryear = (TextView) contet
				.findViewById(R.id.tv_removepooryear);
		// One listener class serves both arrows; the flag picks the direction: false scrolls to
		// the left edge, true to the right edge.
		toLeftImgLay.setOnClickListener(new ScrollToRightListener(toLeftImgLay,
				toRightImgLay, false));
		toRightImgLay.setOnClickListener(new ScrollToRightListener(
				toLeftImgLay, toRightImgLay, true));

		faceShowOuterLay = (RelativeLayout) contet
				.findViewById(R.id.face_show_outer_lay);
		faceImg = (CircleTextImageView) contet.findViewById(R.id.poor_face);
		delPoorImg = (ImageView) contet.findViewById(R.id.need_del);

		// 设置脱贫标志图标
		delPoorImg.getLayoutParams().height = (int) (proportion.screenW * 0.2);
		delPoorImg.getLayoutParams().width = (int) (proportion.screenW * 0.2 * 140.0 / 112.0);

		leaderNameTv = (EditText) contet.findViewById(R.id.poor_name);
		stateTv = (TextView) contet.findViewById(R.id.poor_state);
		leaderIdcardTv = (EditText) contet.findViewById(R.id.poor_idcard);
		family = (TextView) contet.findViewById(R.id.poor_family);
		helpCount = (TextView) contet.findViewById(R.id.poor_help_count);
		this.helpCntLay = (RelativeLayout) contet
				.findViewById(R.id.poor_help_count_lay);
		this.reachStandradTv = (TextView) contet
				.findViewById(R.id.standrad_result);
		this.reachStandradLay = (RelativeLayout) contet
				.findViewById(R.id.poor_standrad_lay);
		this.expectTimeTv = (TextView) contet
				.findViewById(R.id.expect_time_result);
		this.expectTimeLay = (RelativeLayout) contet
				.findViewById(R.id.expect_time_lay);

		// 指标明细列表
		itemsLay = (LinearLayout) contet.findViewById(R.id.items_lay);

		// 照片
		// 头像
		photoPoorFaceEditOuterLay = (RelativeLayout) contet
				.findViewById(R.id.face_edit_outer_lay);
		photoPoorFaceEditLay = (RelativeLayout) contet
				.findViewById(R.id.face_edit_lay);
		photoPoorFaceAddTv = (TextView) contet
				.findViewById(R.id.photo_poor_face_add);
		phtotPoorFaceImg = (ImageView) contet.findViewById(R.id.photo_poor_face);
		// The 0.1 factors cancel, so height is screenW*210/375, truncated; for screenW 1080 that
		// is 604.8, giving 604.
		photoPoorFaceEditLay.getLayoutParams().height = (int) (lp.screenW * 210
				* 0.1 / 375.0 / 0.1);

		// 现场照片
		photoLay = (LinearLayout) contet
				.findViewById(R.id.indicator_collect_photo_outer);
		photoPoorGridView = (NoScrollGrid) contet.findViewById(R.id.photo_poor);
		photoHouseGridView = (NoScrollGrid) contet
				.findViewById(R.id.photo_house);
		photoPoorLay = (RelativeLayout) contet.findViewById(R.id.photo_poor_lay);
		photoPoorAddTv = (TextView) contet.findViewById(R.id.photo_poor_add);
		photoHouseLay = (RelativeLayout) contet
				.findViewById(R.id.photo_house_lay);
		photoHouseAddTv = (TextView) contet.findViewById(R.id.photo_house_add);

		// 按屏幕宽度设置照片区域高度
		photoPoorLay.getLayoutParams().height = (int) (lp.screenW * 210 * 0.1
				/ 375.0 / 0.1);
		photoHouseLay.getLayoutParams().height = (int) (lp.screenW * 210 * 0.1
				/ 375.0 / 0.1);

		// 刷新数据
		refreshData();

		ProgressBar valueBar = (ProgressBar) contet
				.findViewById(R.id.fragment_progressbar);
		layout_error = (LinearLayout) contet.findViewById(R.id.layout_error);
		baffle = (RelativeLayout) contet.findViewById(R.id.fragment_baffle);
		tv_explain = (TextView) contet.findViewById(R.id.sorry_textview);
		iv_none = (ImageView) contet.findViewById(R.id.load_logo);

		// Again the 0.1 factors cancel: width is screenW*195/750 and height is width*190/194. For
		// 1080 this gives 280 and 274.
		int width = (int) (proportion.screenW * 195 * 0.1 / 750.0 / 0.1);
		int height = (int) (width * 0.1 * 190.0 / 194.0 / 0.1);
		iv_none.getLayoutParams().width = width;
		iv_none.getLayoutParams().height = height;
		// Helper.setHeightAndWidth then receives titleH*5/2 for both sides, using integer
		// division; for example, titleH 50 gives 125.
		Helper.setHeightAndWidth(iv_none, proportion.titleH * 5 / 2,
				proportion.titleH * 5 / 2);

		layout_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lets a tap on the error page retry loading without starting a second refresh
				// while a request is marked running.
				if (!runRequest) {
					refreshData();
				}
			}
		});

		// The helpers are created only once. A later initUI keeps the instance built with the
		// first itemsLay, and the indicator, editable and poorId values captured here change only
		// through the setters.
		if (drawUtil == null) {
			drawUtil = new DrawUtil(getActivity(), editable, indicator,
					itemsLay, poorId);
		}
		if (drawUtil2 == null) {
			drawUtil2 = new DrawUtil2(getActivity(), editable, indicator,
					itemsLay, poorId);
		}

		itemDataScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				FPLog.i("mytag", "--onTouch-");
				// Moving hides both arrows. Lifting the finger starts the scroller task, and the
				// stop listener below then shows the arrow that fits the final position.
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					itemDataScroll.startScrollerTask();
				} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
					toLeftImgLay.setVisibility(View.GONE);
					toRightImgLay.setVisibility(View.GONE);
				}
				// Returning false leaves the touch to the scroll view, so scrolling itself still
				// works.
				return false;
			}
		});
		itemDataScroll
				.setOnScrollStopListner(new ScrollViewCustom.OnScrollStopListner() {

					@Override
					public void onScrollToRightEdge() {
						// At the right edge only the left arrow shows; the left edge is the mirror
						// case, and the middle hides both.
						toLeftImgLay.setVisibility(View.VISIBLE);
						toRightImgLay.setVisibility(View.GONE);
					}

					@Override
					public void onScrollToMiddle() {
						toLeftImgLay.setVisibility(View.GONE);
						toRightImgLay.setVisibility(View.GONE);
					}

					@Override
					public void onScrollToLeftEdge() {
						toLeftImgLay.setVisibility(View.GONE);
						toRightImgLay.setVisibility(View.VISIBLE);
					}

					@Override
					public void onScrollStoped() {
					}
				});

		return contet;
	}

	/**
	 * 请求数据
	 */
	protected abstract void requestData();

	/**
	 * 随着请求数据异步结束的回调
	 */
	protected void onFinishLoad() {
	}

	/**
	 * Before initUI has built drawUtil, only the field is set, and the refresh runs without bound
	 * views.
	 */
	public void setIndicator(Indicator indicator) {
		this.indicator = indicator;
		if (drawUtil != null) {
			drawUtil.setIndicator(indicator);
		}
		refreshData();
	}

	/**
	 * Unlike setIndicator, this does not refresh; the new id reaches drawUtil only if it already
	 * exists.
	 */
	public void setPoorId(String poorId) {
		this.poorId = poorId;
		if (this.drawUtil != null) {
			drawUtil.setPoorId(poorId);
		}
	}

	public void setPoor(Poor poor) {
		this.poor = poor;
	}

	public Indicator getAllIndicator() {
		return this.indicator;
	}

	/**
	 * Returns null when no indicator is set or initUI has not yet built drawUtil; getFamilyMembers
	 * and getDelFamilyMembers follow the same rule.
	 */
	public Indicator getChangedIndicator() {
		if (indicator == null || drawUtil == null) {
			return null;
		}
		return drawUtil.getChangedIndicator();
	}

	/**
	 * 获取新建或被修改的家庭成员信息
	 * 
	 * @return
	 */
	public ArrayList<FamilyMember> getFamilyMembers() {
		if (indicator == null || drawUtil == null) {
			return null;
		}
		return drawUtil.getChangedFamilyMembers();
	}

	/**
	 * 获取被删除家庭成员的Id
	 * 
	 * @return
	 */
	public ArrayList<String> getDelFamilyMembers() {
		if (indicator == null || drawUtil == null) {
			return null;
		}
		return drawUtil.getDelFamilyMembers();
	}

	/**
	 * Reports no change in the same cases in which the getters above return null.
	 */
	public boolean hasChanged() {
		if (indicator == null || drawUtil == null) {
			return false;
		}
		return drawUtil.hasChanged();
	}

	/**
	 * Updates drawUtil if it exists, then refreshes so the page is redrawn in the new mode.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		if (this.drawUtil != null) {
			drawUtil.setEditable(editable);
		}
		refreshData();
	}

	public boolean getEditable() {
		return this.editable;
	}

	public interface OnEmptyList {
		public void onEmptyList();
	}

	private class ScrollToRightListener implements View.OnClickListener {
		private RelativeLayout leftImg;
		private RelativeLayout rightImg;
		private boolean isToRight;

		public ScrollToRightListener(RelativeLayout leftImg,
				RelativeLayout rightImg, boolean isToRight) {
			this.leftImg = leftImg;
			this.rightImg = rightImg;
			this.isToRight = isToRight;
		}

		@Override
		public void onClick(View v) {
			if (itemDataScroll != null) {
				// The Handler is created on the click's thread. After 500 ms the view jumps fully
				// to the chosen edge and the arrows swap: the clicked one hides and the opposite
				// one shows.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (isToRight) {
							itemDataScroll.fullScroll(View.FOCUS_RIGHT);
							rightImg.setVisibility(View.GONE);
							leftImg.setVisibility(View.VISIBLE);
						} else {
							itemDataScroll.fullScroll(View.FOCUS_LEFT);
							rightImg.setVisibility(View.VISIBLE);
							leftImg.setVisibility(View.GONE);
						}
					}
				}, 500);
			}
		}
	}

	/**
	 * 显示错误页
	 */
	protected void showErrorPage() {
		// The null checks allow a call before initUI has bound these views, for example from the
		// refresh that initUI makes early.
		if (null != itemsLay) {
			itemsLay.setVisibility(View.GONE);
		}

		if (null != layout_error) {
			layout_error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reverses showErrorPage: items show and the error layout hides, each only once bound.
	 */
	protected void showListView() {
		if (itemsLay != null) {
			itemsLay.setVisibility(View.VISIBLE);
		}

		if (layout_error != null) {
			layout_error.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示或隐藏遮挡层
	 */
	protected void showHideBaffle(boolean show) {
		// Shows or hides the blocking overlay; before initUI binds it, the call does nothing.
		if (show) {
			if (baffle != null) {
				baffle.setVisibility(View.VISIBLE);
			}
		} else {
			if (baffle != null) {
				baffle.setVisibility(View.GONE);
			}
		}
	}
}
