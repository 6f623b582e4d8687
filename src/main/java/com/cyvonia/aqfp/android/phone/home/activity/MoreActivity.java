/*
 * Builds the "more" tab: user name, unit and avatar, this year's check-day count, and entries to
 * the feedback and about screens. onCreate lays out and sizes the views, fills user data from
 * FPApp's contact and unit maps, and wires clicks. Avatar work goes to HeadUtils, which gets the
 * dialog click, the image results forwarded from onActivityResult and the upload broadcasts. On
 * each onResume, when the yearly count is enabled, ValidCheckDaysTask runs and reports back
 * through checkDaysHandler.
 */
package com.cyvonia.aqfp.android.phone.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.contact.bean.UnitBean;
import com.cyvonia.aqfp.android.phone.home.task.ValidCheckDaysTask;
import com.cyvonia.aqfp.android.phone.home.util.HeadUtils;
import com.cyvonia.aqfp.android.phone.home.util.HomeUtil;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreActivity extends Activity {
	private final String TITLE_MORE = "更多";
	/**
	 * Shown until the task reports a count, and kept if it fails.
	 */
	private final String CHECK_DAYS_DEFAULT = "0天0宿";
	private final String CHECK_DAYS_EXPLANATION = "获取本年累计考勤天数失败，请稍后再试";
	private final String DAY = "天";
	private final String NIGHT = "宿";

	private NavigationViewCommon navView;
	private RelativeLayout checkDaysLay;
	private TextView checkDaysTv;
	private TextView checkDaysUnderline;
	// 反馈
	private RelativeLayout feedbackLay;
	// 关于
	private TextView aboutTv;
	// 头像
	private HeadUtils headUtil;
	private CircleTextImageView faceImg;
	private ImageView modifyImg;
	private TextView userName;
	private TextView userUnit;
	private FPApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any error in layout or setup is swallowed so the activity still opens; fields set after
		// the failing step stay null, which is why later code checks headUtil.
		try {
			setContentView(R.layout.activity_more);
			initView();
			initData();
			setListeners();
		} catch (Throwable e) {
		}
		// Listens for avatar upload updates until onDestroy, so an upload that ends while another
		// tab shows is still saved. headUtil is null when setup failed or the user has no id.
		if (headUtil != null) {
			IntentFilter f = new IntentFilter("fileupload_update_filter");
			// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching the receiver.
			registerReceiver(headUtil.getFileReceiver(), f, RECEIVER_NOT_EXPORTED);
		}

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the count refreshes when the tab comes back; with the feature
		// off, the row is hidden in initView and no task runs.
		if (HomeUtil.isShowYearCheckDay()) {
			ValidCheckDaysTask task = new ValidCheckDaysTask(this, checkDaysHandler, null);
			task.exe();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (headUtil != null && headUtil.getFileReceiver() != null) {
			// An error while unregistering is ignored so super.onDestroy still runs.
			try {
				unregisterReceiver(headUtil.getFileReceiver());
			} catch (Throwable e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 头像账号
		faceImg.setText("");
		app = FPApp.getInstance();
		if (app != null) {
			UserBean user = app.getUser_2();
			if (user != null && !StringUtil.isEmpty(user.getName())) {
				userName.setText(user.getName());
			}
		}

		if (app != null) {
			HashMap<String, Contact> conMap = app.getContactMap();
			UserBean userBean = app.getUser_2();
			if (conMap != null && userBean != null && !StringUtil.isEmpty(userBean.getId())) {
				Contact contact = conMap.get(userBean.getId());
				if (contact == null) {
					FPLog.e("CheckRecordMapActivity", "more contact==null");
				} else {
					FPLog.e("CheckRecordMapActivity", "more userUnit=" + contact.getUnit());
				}

				// Name and unit replace the layout text only when a non-empty value is found. The
				// unit needs the user id to map to a contact whose unit key maps to a UnitBean
				// with a name, and only then is the unit view made visible.
				if (contact != null && !StringUtil.isEmpty(contact.getUnit())) {
					HashMap<String, UnitBean> unitMap = app.getUnitMap();
					if (unitMap != null) {
						UnitBean unitBean = unitMap.get(contact.getUnit());
						if (unitBean != null && !StringUtil.isEmpty(unitBean.getUnitName())) {
							userUnit.setText(unitBean.getUnitName());
							userUnit.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		if (app != null) {
			HashMap<String, Contact> conMap = app.getContactMap();
			UserBean userBean = app.getUser_2();
			if (conMap != null && userBean != null && !StringUtil.isEmpty(userBean.getId())) {
				Contact contact = conMap.get(userBean.getId());
				// headUtil is made whenever the user id is known, even if the contact map has no
				// entry for it, so the receiver and avatar dialog are set up; the default avatar
				// is drawn only in that no-contact case.
				headUtil = new HeadUtils(this, faceImg, contact);
				if (contact != null) {
					headUtil = new HeadUtils(this, faceImg, contact);

					// load头像
					FileBean fb = new FileBean();
					fb.setType(2);
					// The avatar is fetched by the contact's file id and drawn as a circle into
					// faceImg.
					fb.setId(contact.getFileid());

					ImageFetcher fetcher = app.getAvatarImageFetcher();
					fetcher.restore();
					fetcher.loadCircleImage(fb, faceImg, 0);
				} else {
					faceImg.setImageResource(R.drawable.default_avatar);
				}
			}
		}
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		// 反馈
		feedbackLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MoreActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		modifyImg.setOnClickListener(new ModifyFaceOnClickListener());
		faceImg.setOnClickListener(new ModifyFaceOnClickListener());
		aboutTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MoreActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
	}

	private Handler checkDaysHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// what 0 carries days in arg1 and nights in arg2, so arg1 12 and arg2 3 show 12天3宿;
			// what 2 shows the failure toast; other codes are ignored, and every message is
			// reported handled.
			case 0: {
				if (checkDaysLay != null) {
					checkDaysTv.setText(msg.arg1 + DAY + msg.arg2 + NIGHT);
				}
			}
				break;
			case 2: {
				T.showLong(MoreActivity.this, CHECK_DAYS_EXPLANATION);
			}
				break;

			default:
				break;
			}
			return true;
		}
	});

	private void initView() {
		LayoutProportion lp = FPApp.getInstance().getProportion();
		// 导航栏
		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(MoreActivity.this, null, null, TITLE_MORE);
		navView.hideBackLay();
		naviLay.addView(navView);

		// 用户信息
		RelativeLayout userInfoLay = (RelativeLayout) findViewById(R.id.user_info_layout);
		faceImg = (CircleTextImageView) findViewById(R.id.user_face);
		modifyImg = (ImageView) findViewById(R.id.user_face_modify);
		userName = (TextView) findViewById(R.id.user_name);
		userUnit = (TextView) findViewById(R.id.user_unit);
		// 我的年考勤
		checkDaysLay = (RelativeLayout) findViewById(R.id.check_day_layout);
		checkDaysUnderline = (TextView) findViewById(R.id.check_day_underline);
		if (!HomeUtil.isShowYearCheckDay()) {
			checkDaysLay.setVisibility(View.GONE);
			checkDaysUnderline.setVisibility(View.GONE);
		}
		checkDaysTv = (TextView) findViewById(R.id.check_day);
		checkDaysTv.setText(CHECK_DAYS_DEFAULT);
		// 反馈意见
		feedbackLay = (RelativeLayout) findViewById(R.id.feedback_layout);
		// 关于
		aboutTv = (TextView) findViewById(R.id.about);

		ImageView feedbackImg = (ImageView) findViewById(R.id.feedback_enter);
		// Sizes scale with lp.layoutH; for layoutH 1334 and bottomMargin 0 the user info block is
		// 421 px, since 1334 × 0.3156 ≈ 421.01 is cut to an int.
		userInfoLay.getLayoutParams().height = (int) (lp.layoutH * 0.3156 + lp.bottomMargin / 2);
		feedbackImg.getLayoutParams().width = DensityUtil.dip2px(this, 10);
		feedbackImg.getLayoutParams().height = DensityUtil.dip2px(this, 15);
		ImageView aboutImg = (ImageView) findViewById(R.id.about_enter);
		aboutImg.getLayoutParams().width = DensityUtil.dip2px(this, 10);
		aboutImg.getLayoutParams().height = DensityUtil.dip2px(this, 15);

		// The expression comes to roughly layoutH × 200 / 1334, a square avatar of 200 px at
		// layoutH 1334 and 100 px at 667.
		faceImg.getLayoutParams().height = (int) (lp.layoutH * 200 * 0.1 / 1334.0 / 0.1);
		faceImg.getLayoutParams().width = (int) (lp.layoutH * 200 * 0.1 / 1334.0 / 0.1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are passed on; each request code becomes a message with the same
		// what value, sent to HeadUtils' notify handler.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3001:
				@SuppressWarnings("unchecked")
				ArrayList<FileBean> list = (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
				Message msg = new Message();
				msg.what = 3001;
				msg.obj = list;
				if (headUtil != null) {
					headUtil.getNotifyChangePhoto().sendMessage(msg);
				}

				break;
			case 3002:
				if (headUtil != null) {
					headUtil.getNotifyChangePhoto().sendEmptyMessage(3002);
				}

				break;
			case 3003:
				// For 3003 a missing result intent shows a short toast instead of notifying
				// HeadUtils.
				if (data != null) {
					Message msg3 = new Message();
					msg3.what = 3003;
					if (headUtil != null) {
						headUtil.getNotifyChangePhoto().sendMessage(msg3);
					}
				} else {
					T.showShort(FPApp.getInstance(), "获取图片失败");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shared by the avatar and its modify icon; both open HeadUtils' avatar dialog, and nothing
	 * happens when headUtil was never made.
	 */
	private class ModifyFaceOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (headUtil != null) {
				headUtil.showAvatarDialog();
			}
		}
	}

}
