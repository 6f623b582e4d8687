/*
 * Shows one feedback record, passed as the serialized "data" extra, in read-only form: its state,
 * type, text, the handling reply and its time, its photos and the linked poor-household card.
 * onCreate reads the bean and prepares the shared image fetchers. initView then looks up the views
 * and initData fills them, so this order must hold. Photo thumbnails open a full-screen viewer,
 * and the household avatar opens that household's detail page. Photo results arriving in
 * onActivityResult are forwarded to PhotoUtil, which can message baffleHandler to hide the waiting
 * mask.
 */
package com.cyvonia.aqfp.android.phone.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.aqfp.android.phone.feedback.bean.FeedBackBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.util.PhotoUtil;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import java.util.ArrayList;

/**
 * 意见反馈详情页面
 * 
 */
public class FeedBackDetailActivity extends Activity{

	private RelativeLayout title_layout;
	private RelativeLayout handleLayout;
	private RelativeLayout timeLayout;
	private TextView tv_state;
	private TextView tv_type;
	private TextView tv_opinion;
	private TextView tv_handle;
	private TextView tv_handleTime;
	private String titleStr = "意见反馈详情";
	private FeedBackBean bean;
	private FPApp app;
	private RelativeLayout picLayout;
	private View picline;
	private NoScrollGrid photoGridView;
	private PhotoUtil photoUtil;
	private PicGridItemAdapter picGridItemAdapter;
	private LayoutProportion lp;
	private RelativeLayout baffleLay;//等待蒙版
	private ImageFetcher imageFetcher;
	private ImageFetcher avatarImageFetcher;

	private RelativeLayout helpPersonLinfoLay; // 帮扶对象信息布局
	private CircleTextImageView poorAvatarImg; // 贫困户头像
	private TextView personStateTv; // 帮扶状态
	private TextView personNameTv; // 贫困户名称
	private TextView personFamilyMemberTv; // 贫困户家庭人口
	private TextView helpCountTv; // 帮扶次数
	private TextView poorReasonTv; // 贫困原因
	private TextView removePoorDateTv; // 预计时间
	private View poorinfoLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedbackdetail);
		// The bean must be present, because initData reads its fields directly.
		bean = (FeedBackBean) getIntent().getSerializableExtra("data");
		app = FPApp.getInstance();
		lp = app.getProportion();

		// Both fetchers come from the FPApp singleton and are restored before any image is loaded
		// on this screen.
		imageFetcher = app.getThumbImageFetcher();
		imageFetcher.restore();
		imageFetcher.setLoadingImage(R.drawable.h);
		avatarImageFetcher = app.getPoorAvatarImageFetcher();
		avatarImageFetcher.restore();
		initView();
		initData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		title_layout = (RelativeLayout) findViewById(R.id.titleLayout);
		handleLayout = (RelativeLayout) findViewById(R.id.handleLayout);
		timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
		baffleLay = (RelativeLayout) findViewById(R.id.baffleLay);
		picLayout = (RelativeLayout) findViewById(R.id.picLayout);
		picline = findViewById(R.id.picline);
		photoGridView = (NoScrollGrid) findViewById(R.id.photoGridView);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_opinion = (TextView) findViewById(R.id.tv_opinion);
		tv_handle = (TextView) findViewById(R.id.tv_handle);
		tv_handleTime = (TextView) findViewById(R.id.tv_time);

		NavigationViewCommon titleView = new NavigationViewCommon(this,
				new BackHandler(), null, titleStr);
		title_layout.addView(titleView);

		// PhotoUtil is bound to the same grid and column width and to baffleHandler;
		// onActivityResult forwards photo results to it.
		photoUtil = new PhotoUtil(this,photoGridView,8,calcColumnWidth(),baffleHandler);

		WaitingForView waitingForView = new WaitingForView(this); // 等待界面
		baffleLay.addView(waitingForView);

		helpPersonLinfoLay = (RelativeLayout) findViewById(R.id.helpPersonLinfoLay);
		poorAvatarImg = (CircleTextImageView) findViewById(R.id.poorAvatarImg);
		personStateTv = (TextView) findViewById(R.id.personStateTv);
		personNameTv = (TextView) findViewById(R.id.personNameTv);
		personFamilyMemberTv = (TextView) findViewById(R.id.personFamilyMemberTv);
		helpCountTv = (TextView) findViewById(R.id.helpCountTv);
		poorReasonTv = (TextView) findViewById(R.id.poorReasonTv);
		removePoorDateTv = (TextView) findViewById(R.id.removePoorDateTv);
		poorinfoLine = findViewById(R.id.poorinfoLine);
	}

	/**
	 * 计算列宽
	 *
	 * @return
	 */
	private int calcColumnWidth() {
		int screenwidth = DensityUtil.getScreenWidth(this);
		// Three columns share the screen width minus 121 dp of padding. With a 1080 px screen and
		// 121 dp equal to 363 px, each column is (1080 - 363) / 3 = 239 px, and integer division
		// drops the remainder.
		int columnWidth = (screenwidth - DensityUtil.dip2px(this, 121.0F)) / 3;
		return columnWidth;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		String stateStr;
		// Only state 1 reads as pending; every other value is shown as handled.
		if (bean.state == 1){
			stateStr = "待处理";
		}else {
			stateStr = "已处理";
		}
		tv_state.setText(stateStr);
		tv_type.setText(bean.typename);
		tv_opinion.setText(bean.content);
		// Without a handling reply, both the reply row and its time row are hidden.
		if (TextUtils.isEmpty(bean.handlecontent)) {
			handleLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
		}else {
			tv_handle.setText(bean.handlecontent);
			tv_handleTime.setText(bean.handletime);
		}
		// A null photo id list counts as zero photos, which hides the photo section and its
		// divider.
		int picCount = 0;
		if (bean.fildids != null){
			picCount = bean.fildids.size();
		}
		if (picCount > 0) {
			// The ids become FileBeans for the adapter, and again on each click for the viewer,
			// with i as the start index.
			picGridItemAdapter = new PicGridItemAdapter(picCount,
					getFileBeanList(bean.fildids), this, imageFetcher, calcColumnWidth());
			photoGridView.setAdapter(picGridItemAdapter);
			photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					imageBrower(i, getFileBeanList(bean.fildids));
				}
			});
		}else {
			picLayout.setVisibility(View.GONE);
			picline.setVisibility(View.GONE);
		}

		setPoorView(bean.poorBean);
	}

	/**
	 * 设置帮扶信息
	 */
	private void setPoorView(SimplePoorBean poor){
		// With no linked household, the card and its divider line are hidden.
		if (poor == null){
			helpPersonLinfoLay.setVisibility(View.GONE);
			poorinfoLine.setVisibility(View.GONE);
		}else {
			poorinfoLine.setVisibility(View.VISIBLE);
			helpPersonLinfoLay.setVisibility(View.VISIBLE);
			// The avatar is loaded through a FileBean that carries the household's file id with
			// type 3, unlike type 0 used for feedback photos.
			FileBean avatar = new FileBean();
			avatar.setId(poor.fileid);
			avatar.setType(3);
			avatarImageFetcher.restore();
			avatarImageFetcher.loadImage(avatar, poorAvatarImg, 0);


			personNameTv.setText(poor.name);
			personStateTv.setText(HelpLogUtil.getState(poor.state));
			String textHelpCount = "帮扶次数：" + poor.helpcount + "次";
			String textFamilyMember;
			// Both 0 and -1 mean no value and show 无; the same pair is checked for the expected
			// time below.
			if (poor.familynumber == 0 || poor.familynumber == -1) {
				textFamilyMember = "家庭人口：无";
			} else {
				textFamilyMember = "家庭人口：" + poor.familynumber + "人";
			}
			String textTitle = "帮扶对象";
			// Measures the title, count and family texts at 16 sp, converted to pixels through a
			// throwaway TextView, to decide whether the count fits on the family line.
			Paint paint = new Paint();
			TextView tvTextView=new TextView(this);
			tvTextView.setTextSize(16);
			paint.setTextSize(tvTextView.getTextSize());
			int widthTv = (int) Math.ceil(paint.measureText(textTitle));
			// 获取“帮扶次数”宽度
			int widthH = (int) Math.ceil(paint.measureText(textHelpCount));
			// 获取“家庭人口”宽度
			int widthT = (int) Math.ceil(paint.measureText(textFamilyMember));

			RelativeLayout.LayoutParams mPram = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// If the three widths plus 63 dp of margins reach the screen width, the count moves
			// under the family line; otherwise it sits to the right of that line on the same row.
			// For example, 150 + 250 + 280 px plus 189 px is 869 px, which is below 1080, so the
			// texts stay on one row.
			if (widthH + widthT + widthTv + DensityUtil.dip2px(this, 63.0F) >= DensityUtil.getScreenWidth(this)){
				mPram.addRule(RelativeLayout.BELOW, personFamilyMemberTv.getId());
				mPram.setMargins(0, DensityUtil.dip2px(this, 6.0F), 0, 0);
			}else {
				mPram.addRule(RelativeLayout.BELOW, personNameTv.getId());
				mPram.addRule(RelativeLayout.RIGHT_OF, personFamilyMemberTv.getId());
				mPram.setMargins(DensityUtil.dip2px(this, 10.0F), DensityUtil.dip2px(this, 6.0F), 0, 0);
			}
			helpCountTv.setLayoutParams(mPram);
			// The count digits start at index 5, after the five-character prefix 帮扶次数：, and span
			// as many characters as the number has. A helpcount of 12 colours indices 5 to 7
			// (exclusive) and leaves 次 uncoloured.
			SpannableString ss = new SpannableString(textHelpCount);
			int length;
			length = String.valueOf(poor.helpcount).length();
			// 帮扶次数单独设置字体颜色
			ss.setSpan(new ForegroundColorSpan(0xffE61616), 5, (5 + length),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			personFamilyMemberTv.setText(textFamilyMember);
			helpCountTv.setText(ss);

			// 贫困原因
			if (StringUtil.isEmpty(poor.cause)) {
				poorReasonTv.setText("致贫原因：无");
			} else {
				poorReasonTv.setText("致贫原因：" + poor.cause);
			}
			// 预计退贫时间
			if (poor.expecttime == 0 || poor.expecttime == -1) {
				removePoorDateTv.setText("预计脱贫时间：无");
			} else {
				removePoorDateTv.setText("预计脱贫时间："
						+ Helper.formatTime(poor.expecttime, "yyyy年M月d日"));
			}

			// Tapping the avatar opens the household detail page with a bean that
			// HelpLogUtil.buildPoor builds from the shown data.
			poorAvatarImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(FeedBackDetailActivity.this, PoorDetailFragmentActivity.class);
					intent.putExtra("extra_poor", HelpLogUtil.buildPoor(poor));
					startActivity(intent);
				}
			});

		}
	}

	/**
	 * 大图预览
	 */
	private void imageBrower(int position, ArrayList<FileBean> picInfoList) {
		// Opens the viewer at the tapped position with the full list; is_self_can_del set to false
		// keeps deletion off.
		Intent intent = new Intent(this, PhotoFilterActivity.class);
		intent.putExtra("image_urls", picInfoList);
		intent.putExtra("image_index", position);
		intent.putExtra("is_self_can_del", false);
		intent.putExtra("function", 0);
		startActivity(intent);
	}

	/**
	 * 给出图片识别码返回图片对象列表
	 *
	 * @return
	 */
	private ArrayList<FileBean> getFileBeanList(ArrayList<String> list) {
		// Each id becomes a FileBean of type 0 in the same order, so grid position i matches list
		// index i.
		ArrayList<FileBean> fileBeens = new ArrayList<>();
		int count = list.size();
		for (int i = 0; i < count; i++) {
			FileBean fileBean = new FileBean();
			fileBean.setId(list.get(i));
			fileBean.setType(0);
			fileBeens.add(fileBean);
		}
		return fileBeens;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 3001 to 3003 are relayed to PhotoUtil's handler as messages with the same what.
		// 3003 also shows the waiting mask, which baffleHandler hides later, and shows a toast
		// when no data came back.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 3001:
					ArrayList<FileBean> list = (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
					Message msg = new Message();
					msg.what = 3001;
					msg.obj = list;
					photoUtil.getNotifyChangePhoto().sendMessage(msg);
					break;
				case 3002:
					photoUtil.getNotifyChangePhoto().sendEmptyMessage(3002);
					break;
				case 3003:
					if (data != null) {
						baffleLay.setVisibility(View.VISIBLE);
						ArrayList<FileBean> paths = (ArrayList<FileBean>) data.getSerializableExtra(PhotoActivity.PATHS);
						Message msg2 = new Message();
						msg2.what = 3003;
						msg2.obj = paths;
						photoUtil.getNotifyChangePhoto().sendMessage(msg2);
					} else {
						T.showShort(FPApp.getInstance(), "获取图片失败");
					}
					break;
			}
		}
	}

	/**
	 * Finishes only when what is 1; other messages are ignored.
	 */
	private class BackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					finish();
					break;

				default:
					break;
			}
		}
	}
	/**
	 * Hides the waiting mask on any message PhotoUtil sends to this handler.
	 */
	private Handler baffleHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if (baffleLay != null) {
				baffleLay.setVisibility(View.GONE);
			}
			return true;
		}
	});
}
