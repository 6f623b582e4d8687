/*
 * Shows one unhandled feedback record, taken from the "data" extra, and lets the user send a
 * handling reply to it. onCreate reads the record and prepares the shared image fetchers. initView
 * then finds the widgets and wires the listeners, and initData fills them, including the
 * attachment grid and the optional poor-person panel. Submit sends the trimmed reply through
 * DoModifyFBTask while the overlay blocks the screen. postHandler then closes the screen with
 * RESULT_OK or shows an error toast. Photo results for request codes 3001 to 3003 are passed on to
 * PhotoUtil's handler.
 */
package com.cyvonia.aqfp.android.phone.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.cyvonia.aqfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.aqfp.android.phone.feedback.bean.FeedBackBean;
import com.cyvonia.aqfp.android.phone.feedback.task.DoModifyFBTask;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.util.PhotoUtil;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import java.util.ArrayList;

/**
 * 处理意见详细页面（未处理的）
 */
public class UnHandleFBActivity extends Activity {
	private TextView tv_state,tv_type,tv_opinion,tv_name,tv_num;
	private ImageView img_phone;
	private RelativeLayout title_layout,baffleLay,handleLayout,timeLayout;
	private RelativeLayout picLayout;
	private View picline;
	private String titleStr = "意见处理详情";
	private LayoutProportion lp;
	private FPApp app;
	private ImageFetcher imageFetcher; // 图片查看
	private NoScrollGrid photoGridView;
	private PicGridItemAdapter picGridItemAdapter;
	private EditText edt_handleInput;
	private FeedBackBean bean;
	private PhotoUtil photoUtil;
	private ImageFetcher avatarImageFetcher;
	/**帮扶人部分**/
	private RelativeLayout helpPersonLinfoLay;
	private CircleTextImageView poorAvatarImg;
	private TextView personStateTv;
	private TextView personNameTv;
	private TextView personFamilyMemberTv;
	private TextView helpCountTv;
	private TextView poorReasonTv;
	private TextView removePoorDateTv;
	private View poorinfoLine;

	/**
	 * Reply from DoModifyFBTask: what 0 means success; any other code is expected to carry a
	 * String error message in obj.
	 */
	private Handler postHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			baffleLay.setVisibility(View.GONE);
			if (msg.what == 0) {
				T.showShort(UnHandleFBActivity.this, "提交成功");
				setResult(RESULT_OK);
				finish();
			} else {
				T.showShort(UnHandleFBActivity.this, (String) msg.obj);
			}
			return true;
		}
	});
	/**
	 * Given to PhotoUtil so it can hide the overlay, for example the one shown in onActivityResult
	 * for code 3003; the null check skips this if the overlay view is missing.
	 */
	private Handler baffleHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (baffleLay!=null)
				baffleLay.setVisibility(View.GONE);
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(UnHandleFBActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handlefeedback);
		// The record is required: initData reads its fields straight away, and the click listeners
		// read it later.
		bean = (FeedBackBean) getIntent().getSerializableExtra("data");
		app = FPApp.getInstance();
		lp = app.getProportion();
		imageFetcher = app.getThumbImageFetcher();
		// Both fetchers are shared app-wide and are restored before this screen loads images
		// through them.
		imageFetcher.restore();
		imageFetcher.setLoadingImage(R.drawable.h);
		avatarImageFetcher = app.getPoorAvatarImageFetcher();
		avatarImageFetcher.restore();
		// initView must run before initData, because initData writes into the views that initView
		// finds.
		initView();
		initData();
	}

	private void initView() {
		title_layout = (RelativeLayout) findViewById(R.id.titleLayout);
		handleLayout = (RelativeLayout) findViewById(R.id.handleLayout);
		timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
		baffleLay = (RelativeLayout) findViewById(R.id.baffleLay);
		picLayout = (RelativeLayout) findViewById(R.id.picLayout);
		picline = findViewById(R.id.picline);
		// On this screen the handling-result row and the time row stay hidden.
		handleLayout.setVisibility(View.GONE);
		timeLayout.setVisibility(View.GONE);
		photoGridView = (NoScrollGrid) findViewById(R.id.photoGridView);
		tv_state = (TextView)findViewById(R.id.tv_state);
		tv_type = (TextView)findViewById(R.id.tv_type);
		tv_opinion = (TextView)findViewById(R.id.tv_opinion);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_num = (TextView)findViewById(R.id.tv_num);
		img_phone = (ImageView)findViewById(R.id.img_phone);
		edt_handleInput = (EditText)findViewById(R.id.edt_handleInput);
		edt_handleInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows how many of 500 characters are left, clamped at 0. For
				// example, 120 typed characters show 380, and 520 show 0.
				if (TextUtils.isEmpty(s)){
					tv_num.setText("500");
				}else {
					int num = 500 - s.length();
					if (num<0)
						num=0;
					tv_num.setText(""+num);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		NavigationViewCommon titleView = new NavigationViewCommon(this,
				new BackHandler(), null, titleStr);
		title_layout.addView(titleView);
		photoUtil = new PhotoUtil(this, photoGridView, 8, calcColumnWidth(),baffleHandler);

		WaitingForView waitingForView = new WaitingForView(this);
		baffleLay.addView(waitingForView);

		img_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no cellphone number, tapping the phone icon does nothing.
				if (!TextUtils.isEmpty(bean.cellphone))
					PhoneUtil.showMsgDialog(bean.username,bean.cellphone,UnHandleFBActivity.this);
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Trimming makes whitespace-only input count as empty, so it is rejected with a
				// toast.
				String str = edt_handleInput.getText().toString().trim();
				if (TextUtils.isEmpty(str)){
					T.showShort(UnHandleFBActivity.this,"请填写处理意见");
				}else {
					// The overlay stays up until postHandler handles the task's result.
					baffleLay.setVisibility(View.VISIBLE);
					new DoModifyFBTask(UnHandleFBActivity.this,postHandler,null).replay(str,bean.id);
				}
			}
		});

		/**帮扶人部分**/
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
	 * A null poor-person record hides both the panel and its separator line. Otherwise the panel
	 * is filled in and the avatar opens the detail screen for that person.
	 */
	private void setPoorView(final SimplePoorBean poor) {
		if (poor == null) {
			helpPersonLinfoLay.setVisibility(View.GONE);
			poorinfoLine.setVisibility(View.GONE);
		} else {
			poorinfoLine.setVisibility(View.VISIBLE);
			helpPersonLinfoLay.setVisibility(View.VISIBLE);
			FileBean avatar = new FileBean();
			avatar.setId(poor.fileid);
			// The avatar is loaded by file id with type 3, while the feedback attachments use type
			// 0.
			avatar.setType(3);
			avatarImageFetcher.restore();
			avatarImageFetcher.loadImage(avatar, poorAvatarImg, 0);
			personNameTv.setText(poor.name);
			personStateTv.setText(HelpLogUtil.getState(poor.state));
			String textHelpCount = "帮扶次数：" + poor.helpcount + "次";
			String textFamilyMember;
			// Both 0 and -1 are shown as "无".
			if (poor.familynumber == 0 || poor.familynumber == -1) {
				textFamilyMember = "家庭人口：" + "无";
			} else {
				textFamilyMember = "家庭人口：" + poor.familynumber + "人";
			}
			String textTitle = "帮扶对象";
			Paint paint = new Paint();
			TextView tvTextView = new TextView(this);
			// The throwaway TextView turns 16 sp into pixels, so the Paint measures the three
			// labels at their on-screen text size.
			int tvSize = 16;
			tvTextView.setTextSize(tvSize);
			paint.setTextSize(tvTextView.getTextSize());
			int title = (int) Math.ceil(paint.measureText(textTitle));
			int helpCount = (int) Math.ceil(paint.measureText(textHelpCount));
			int familyMember = (int) Math.ceil(paint.measureText(textFamilyMember));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// If the three label widths plus 63 dp fill the screen, the help count moves below the
			// family-member text. Otherwise it sits to the right of it. For example, on a 1080 px
			// screen at density 3, widths of 200, 260 and 300 plus 189 px give 949, which fits on
			// one row.
			if (title + helpCount + familyMember + DensityUtil.dip2px(this, 63) >= DensityUtil.getScreenWidth(this)) {
				params.addRule(RelativeLayout.BELOW, personFamilyMemberTv.getId());
				params.setMargins(0, DensityUtil.dip2px(this, 6), 0, 0);
			} else {
				params.addRule(RelativeLayout.BELOW, personNameTv.getId());
				params.addRule(RelativeLayout.RIGHT_OF, personFamilyMemberTv.getId());
				params.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 6), 0, 0);
			}
			helpCountTv.setLayoutParams(params);
			SpannableString ss = new SpannableString(textHelpCount);
			// The 5-character prefix "帮扶次数：" is skipped, so only the count digits turn red. A
			// count of 12 colours characters 5 to 7.
			ss.setSpan(new ForegroundColorSpan(0xFFE61616), 5, 5 + String.valueOf(poor.helpcount).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			personFamilyMemberTv.setText(textFamilyMember);
			helpCountTv.setText(ss);
			if (StringUtil.isEmpty(poor.cause)) {
				poorReasonTv.setText("致贫原因：无");
			} else {
				poorReasonTv.setText("致贫原因：" + poor.cause);
			}
			// 0 and -1 both mean no expected date; any other value is formatted as a date.
			if (poor.expecttime == 0 || poor.expecttime == -1) {
				removePoorDateTv.setText("预计脱贫时间：无");
			} else {
				removePoorDateTv.setText("预计脱贫时间：" + Helper.formatTime(poor.expecttime, "yyyy年M月d日"));
			}
			poorAvatarImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UnHandleFBActivity.this, PoorDetailFragmentActivity.class);
					intent.putExtra("extra_poor", HelpLogUtil.buildPoor(poor));
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Three grid columns share the screen width minus 121 dp. At 1080 px and density 3, that gives
	 * (1080 - 363) / 3 = 239 px, using integer division.
	 */
	private int calcColumnWidth() {
		int screenwidth = DensityUtil.getScreenWidth(this);
		return (screenwidth - DensityUtil.dip2px(UnHandleFBActivity.this, 121)) / 3;
	}

	private void initData() {
		String stateStr = "";
		// Only state 1 shows as pending; every other value shows as handled.
		if (bean.state==1){
			//未处理
			stateStr = "待处理";
		}else {
			//处理
			stateStr = "已处理";
		}
		tv_state.setText(stateStr);
		tv_type.setText(bean.typename);
		tv_opinion.setText(bean.content);
		tv_name.setText(bean.username);
		// A null id list counts as zero files, which hides the grid and its separator line.
		int filesCount = bean.fildids==null?0:bean.fildids.size();
		if (filesCount>0) {
			picGridItemAdapter = new PicGridItemAdapter(filesCount,
					getFileBeanList(bean.fildids), UnHandleFBActivity.this,
					imageFetcher, calcColumnWidth());
			photoGridView.setAdapter(picGridItemAdapter);
			photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The FileBean list is rebuilt on each tap, and the tapped position indexes
					// into it.
					imageBrower(position,getFileBeanList(bean.fildids));
				}
			});
		}else {
			picLayout.setVisibility(View.GONE);
			picline.setVisibility(View.GONE);
		}
		setPoorView(bean.poorBean);
	}

	private void imageBrower(int position, ArrayList<FileBean> picInfoList) {
		Intent intent = new Intent(UnHandleFBActivity.this, PhotoFilterActivity.class);
		intent.putExtra("image_urls", picInfoList);
		intent.putExtra("image_index", position);
		intent.putExtra("is_self_can_del", false);
		intent.putExtra("function", 0);
		startActivity(intent);
	}

	/**
	 * Wraps each id in a FileBean of type 0, keeping the order. The list must not be null, and
	 * callers only reach here when filesCount is greater than 0.
	 */
	private ArrayList<FileBean> getFileBeanList(ArrayList<String> list){
		ArrayList<FileBean> fileBeens = new ArrayList<>();
		int count = list.size();
		for (int i=0;i<count;i++){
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
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// The images returned are forwarded to PhotoUtil's handler under the same code.
				case 3001:
					ArrayList<FileBean> list = (ArrayList<FileBean>) data
							.getSerializableExtra("image_urls");
					Message msg = new Message();
					msg.what = 3001;
					msg.obj = list;
					photoUtil.getNotifyChangePhoto().sendMessage(msg);
					break;
				case 3002:
					// Only the code is forwarded, with no data attached.
					photoUtil.getNotifyChangePhoto().sendEmptyMessage(3002);
					break;
				case 3003:
					if (data != null) {
						// The overlay is shown before forwarding the picked paths. When data is
						// null, the overlay is not shown and a toast appears instead.
						baffleLay.setVisibility(View.VISIBLE);
						ArrayList<FileBean> paths = (ArrayList<FileBean>) data
								.getSerializableExtra(PhotoActivity.PATHS);
						Message msg1 = new Message();
						msg1.what = 3003;
						msg1.obj = paths;
						photoUtil.getNotifyChangePhoto().sendMessage(msg1);
					} else {
						T.showShort(FPApp.getInstance(), "获取图片失败");
					}
					break;
			}
		}

	}

	/**
	 * Handler given to the title bar: message 1 closes the screen and every other code is ignored.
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
}
