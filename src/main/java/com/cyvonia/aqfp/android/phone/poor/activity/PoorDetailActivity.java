/*
 * Shows one supported person's detail page: the summary header is filled from the Poor passed in
 * the launching intent, and the body is built in code from a PoorDetail fetched by PoorDetailTask.
 * The task reports back through poorHandler, which stores the result in the shared detail field
 * and calls drawDetail. drawDetail appends titles, text rows and collapsible family items to
 * detailLay, and a family click clears detailLay and redraws everything from detail. HeadUtils
 * handles the avatar: its receiver is registered in onResume and removed in onDestroy, and picker
 * or camera results are forwarded to it from onActivityResult.
 */
package com.cyvonia.aqfp.android.phone.poor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.check.util.CheckUtil;
import com.cyvonia.aqfp.android.phone.home.util.HeadUtils;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.poor.model.Family;
import com.cyvonia.aqfp.android.phone.poor.model.FamilyPart;
import com.cyvonia.aqfp.android.phone.poor.model.Line;
import com.cyvonia.aqfp.android.phone.poor.model.Parts;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;
import com.cyvonia.aqfp.android.phone.poor.model.PoorDetail;
import com.cyvonia.aqfp.android.phone.poor.task.PoorDetailTask;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

public class PoorDetailActivity extends Activity {

	/**
	 * Paddings here are in dp and go through DensityUtil.dip2px where used: the first row of a
	 * block gets 10 on top, the last row 10 at the bottom, and inner rows 5 above and 0 below.
	 */
	private final int PADDING_TOP_FIRST_LINE = 10;
	private final int PADDING_BOTTOM_LAST_LINE = 10;
	private final int PADDING_TOP = 5;
	private final int PADDING_BOTTOM = 0;
	private final String TITLE_POOR_DETAIL = "帮扶对象详细信息";
	private final String POOR_EXPLANATION = "获取帮扶对象详细信息失败，请稍后再试";
	/**
	 * Intent key under which the caller must put a Serializable Poor with a non-empty poorId, or
	 * the page closes at once.
	 */
	public static final String EXTRA_POOR = "extra_poor";
	private NavigationViewCommon navView;
	private Poor poor = null;
	private RelativeLayout waitLay;
	/**
	 * Set only when the task reports what == 0, and kept so that family clicks can redraw the body
	 * from it without a new request.
	 */
	private PoorDetail detail = null;
	private ScrollView detailScroll;
	private LinearLayout detailLay;
	private TextView tv_recognitionyear;
	private TextView tv_removepooryear;
	private LayoutProportion lp;
	/**
	 * Pixel widths used for the name and relationship cells of each family header row, both
	 * computed once in initData.
	 */
	private int nameWidth = 0;
	private int relationShipWidth = 0;
	private CircleTextImageView faceImg;

	// 组件
	private HeadUtils headUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poor_detail);
		initData();
		// finish() inside initData only schedules the close, so this second check is what stops
		// the views, the request and the listeners from being set up without a valid Poor.
		if (poor == null || StringUtil.isEmpty(poor.getPoorId())) {
			return;
		}
		// initView must run before setListener, because setListener uses faceImg and the HeadUtils
		// that initView creates.
		initView();
		queryPoorDetail();
		setListener();
	}

	@Override
	protected void onResume() {
		if (headUtil != null) {
			// headUtil is null when onCreate returned early, so no receiver is registered then;
			// the filter action must match what the upload side broadcasts.
			IntentFilter intentFilter = new IntentFilter("fileupload_update_filter");
			registerReceiver(headUtil.getFileReceiver(), intentFilter, RECEIVER_NOT_EXPORTED);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Mirrors onResume: the receiver is only unregistered if HeadUtils exists and still hands
		// one out.
		if (headUtil != null && headUtil.getFileReceiver() != null) {
			unregisterReceiver(headUtil.getFileReceiver());
		}
		super.onDestroy();
	}

	/**
	 * Reads the Poor and precomputes column widths. It still runs to the end after finish(), so lp
	 * and the widths are set even on the early-exit path.
	 */
	private void initData() {
		poor = (Poor) getIntent().getSerializableExtra(EXTRA_POOR);
		if (poor == null || StringUtil.isEmpty(poor.getPoorId())) {
			finish();
		}
		lp = FPApp.getInstance().getProportion();
		relationShipWidth = DensityUtil.dip2px(this, 100);
		// Half the screen minus 50 dp; for example a screenW of 1080 with dip2px returning 150
		// gives 540 - 150 = 390 px.
		nameWidth = lp.screenW / 2 - DensityUtil.dip2px(this, 50);
	}

	private void queryPoorDetail() {
		PoorDetailTask task = new PoorDetailTask(this, poorHandler, null);
		task.exe(poor.getPoorId());
		// The waiting overlay is shown here and hidden by poorHandler on whatever message arrives.
		waitLay.setVisibility(View.VISIBLE);
	}

	private Handler poorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The overlay is hidden for every message code, including unknown ones, so the page
			// never stays stuck on the spinner.
			waitLay.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				detail = (PoorDetail) msg.obj;
				drawDetail();
				break;
			// On failure the generic message is shown first, then the text carried in msg.obj, or
			// the generic message again if obj is empty.
			case 2:
				T.showLong(PoorDetailActivity.this, POOR_EXPLANATION);
				String str = (String) msg.obj;
				if (TextUtils.isEmpty(str)) {
					T.showLong(PoorDetailActivity.this, POOR_EXPLANATION);
				} else {
					T.showLong(PoorDetailActivity.this, str);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The avatar is only clickable when PoorUtil reports that the face may be changed; otherwise
	 * it stays display-only.
	 */
	private void setListener() {
		if (PoorUtil.hasPoorModifyFace()) {
			faceImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					headUtil.showAvatarDialog();
				}
			});
		}
	}

	/**
	 * Appends to detailLay without clearing it, so any caller that redraws must call
	 * removeAllViews first. Parts 0 and 1 always come first, then the family block, then parts
	 * from index 2 on.
	 */
	private void drawDetail() {
		if (detail != null) {
			ArrayList<Parts> parts = detail.getParts();
			FamilyPart familyPart = detail.getFamily();
			int i = 0;
			// Assumes the detail carries at least two parts; fewer makes parts.get throw.
			for (i = 0; i < 2; i++) {
				Parts part = parts.get(i);
				if (part != null) {
					drawTitle(part.getTitle());
					drawLines(part.getLines(), detailLay, part.getLeftWidth());
				}
			}
			// The family block is drawn only when it has a non-empty title, and its family list
			// must then be non-null. Each item gets its index and the last index so drawFamily can
			// place dividers.
			if (familyPart != null && !StringUtil.isEmpty(familyPart.getTitle())) {
				ArrayList<Family> families = familyPart.getFamilies();
				String title = familyPart.getTitle();
				drawTitle(title);
				FPLog.i("result", "families=" + families.size());
				for (i = 0; i < families.size(); i++) {
					Family family = families.get(i);
					if (family != null) {
						drawFamily(family, i, families.size() - 1, family.getLeftWidth());
					}
				}
			}
			for (i = 2; i < parts.size(); i++) {
				Parts part = parts.get(i);
				if (part != null) {
					drawTitle(part.getTitle());
					drawLines(part.getLines(), detailLay, part.getLeftWidth());
				}
			}
		}
	}

	/**
	 * Titles that are null or empty add no view at all, so a part without a title shows only its
	 * lines.
	 */
	private void drawTitle(String title) {
		if (!StringUtil.isEmpty(title)) {
			TextView titleTv = new TextView(this);
			titleTv.setText(title);
			titleTv.setGravity(Gravity.LEFT);
			titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			titleTv.setTextColor(getResources().getColor(R.color.poor_name));
			titleTv.setBackgroundColor(getResources().getColor(R.color.page_bg));
			titleTv.setClickable(false);
			titleTv.setPadding(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 12),
					DensityUtil.dip2px(this, 8));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			titleTv.setLayoutParams(params);
			detailLay.addView(titleTv);
		}
	}

	/**
	 * Builds one row per line, except that a line followed by a line whose isBr() is true is put
	 * side by side with it. Null entries are skipped but still count for the first- and last-row
	 * paddings.
	 */
	private void drawLines(ArrayList<Line> lines, LinearLayout parentLay, int leftLineWidth) {
		if (lines != null) {
			for (int i = 0; i < lines.size(); i++) {
				Line line = lines.get(i);
				if (line != null) {
					String lineStr = line.getLine();
					boolean isDouble = false;
					Line nextLine = null;
					// Pairing looks one line ahead; a null next line or a last line always gives a
					// single row.
					if (i + 1 < lines.size()) {
						nextLine = lines.get(i + 1);
						if (nextLine != null) {
							if (nextLine.isBr()) {
								isDouble = true;
							}
						}
					}
					// Example with lines A, B(br), C: at i = 0 A and B share a row with top 10 and
					// bottom 0 (i is not size - 2 = 1); C then gets top 5 and bottom 10. With only
					// A and B(br), i = 0 equals size - 2, so the pair also gets bottom 10.
					if (isDouble) {
						draw2Lines(lineStr, leftLineWidth, nextLine.getLine(), i == 0 ? PADDING_TOP_FIRST_LINE
								: PADDING_TOP, i == lines.size() - 2 ? PADDING_BOTTOM_LAST_LINE : PADDING_BOTTOM,
								parentLay);
						// Skips the next line, which was already used as the right half of this
						// row.
						i++;
					} else {
						drawLine(lineStr, i == 0 ? PADDING_TOP_FIRST_LINE : PADDING_TOP, i == lines.size() - 1 ? PADDING_BOTTOM_LAST_LINE
								: PADDING_BOTTOM, parentLay, 0);
					}
				}
			}
		}
	}

	/**
	 * Both halves share the same padding so they line up; only the left one gets the fixed width,
	 * and the right one wraps its text.
	 */
	private void draw2Lines(String leftStr, int leftLineWidth, String nextStr, int paddingTop, int paddingBtm,
			LinearLayout parentLay) {
		LinearLayout linesLay = new LinearLayout(this);
		linesLay.setOrientation(LinearLayout.HORIZONTAL);
		drawLine(leftStr, paddingTop, paddingBtm, linesLay, leftLineWidth);
		drawLine(nextStr, paddingTop, paddingBtm, linesLay, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		linesLay.setLayoutParams(params);
		parentLay.addView(linesLay);
	}

	/**
	 * Returns null and adds nothing when the text is empty, which also leaves that slot of a
	 * paired row empty. A width of 0 or less keeps WRAP_CONTENT.
	 */
	private TextView drawLine(String lineStr, int paddingTop, int paddingBtm, LinearLayout parentLay,
			int leftLineWidth) {
		TextView lineTv = null;
		if (!StringUtil.isEmpty(lineStr)) {
			lineTv = new TextView(this);
			lineTv.setText(lineStr);
			lineTv.setGravity(Gravity.LEFT);
			lineTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			lineTv.setTextColor(getResources().getColor(R.color.poor_detail_line));
			lineTv.setClickable(false);
			lineTv.setPadding(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, paddingTop),
					DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, paddingBtm));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			if (leftLineWidth > 0) {
				params.width = leftLineWidth;
			}
			lineTv.setLayoutParams(params);
			parentLay.addView(lineTv);
		}
		return lineTv;
	}

	/**
	 * Each family is a vertical item: a clickable header with name, gender, relationship and an
	 * arrow, a divider, then the family's lines only when isSpread() is true.
	 */
	private void drawFamily(Family family, int position, int lastPos, int maxLineWidth) {
		if (family != null) {
			LinearLayout itemLay = new LinearLayout(this);
			itemLay.setOrientation(LinearLayout.VERTICAL);
			final RelativeLayout firstLineLay = new RelativeLayout(this);
			// The tag holds the index into detail's family list, which is how the click handler
			// finds the same Family without keeping a reference.
			firstLineLay.setTag(Integer.valueOf(position));
			firstLineLay.setClickable(true);
			final ImageView arrowImg = new ImageView(this);
			if (family.isSpread()) {
				arrowImg.setBackgroundResource(R.drawable.arrow_family);
			} else {
				arrowImg.setBackgroundResource(R.drawable.item_enter_2x);
			}
			arrowImg.setClickable(false);
			firstLineLay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Expand or collapse rebuilds the whole body: everything is cleared, the
					// spread flag of the tapped family in detail is flipped, and drawDetail draws
					// all sections again with the new state.
					detailLay.removeAllViews();
					int tag = (Integer) firstLineLay.getTag();
					if (detail != null && detail.getFamily() != null && detail.getFamily().getFamilies() != null
							&& detail.getFamily().getFamilies().size() > tag
							&& detail.getFamily().getFamilies().get(tag) != null) {
						if (detail.getFamily().getFamilies().get(tag).isSpread()) {
							detail.getFamily().getFamilies().get(tag).setSpread(false);
						} else {
							detail.getFamily().getFamilies().get(tag).setSpread(true);
						}
						drawDetail();
					}
				}
			});
			LinearLayout firstLineleftLay = new LinearLayout(this);
			firstLineleftLay.setOrientation(LinearLayout.HORIZONTAL);
			// Name, gender and relationship share the row by weights 2, 1 and 1, while name and
			// relationship also get fixed pixel widths; an empty field adds no cell.
			drawFamlyFirstLine(family.getName(), PADDING_TOP_FIRST_LINE, PADDING_BOTTOM_LAST_LINE, 2, firstLineleftLay,
					Gravity.LEFT, nameWidth);
			drawFamlyFirstLine(family.getGender(), PADDING_TOP_FIRST_LINE, PADDING_BOTTOM_LAST_LINE, 1,
					firstLineleftLay, Gravity.RIGHT, 0);
			drawFamlyFirstLine(family.getRelationship(), PADDING_TOP_FIRST_LINE, PADDING_BOTTOM_LAST_LINE, 1,
					firstLineleftLay, Gravity.RIGHT, relationShipWidth);
			RelativeLayout.LayoutParams arrowPara = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			arrowPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			arrowPara.addRule(RelativeLayout.CENTER_VERTICAL);
			arrowPara.setMargins(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, PADDING_TOP_FIRST_LINE),
					DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, PADDING_BOTTOM_LAST_LINE));
			arrowImg.setLayoutParams(arrowPara);
			firstLineLay.addView(arrowImg);
			// The arrow's width and height are swapped between the two states, 15 by 10 dp when
			// open and 10 by 15 dp when closed, to match the two drawables chosen above.
			if (family.isSpread()) {
				arrowImg.getLayoutParams().height = DensityUtil.dip2px(this, 10);
				arrowImg.getLayoutParams().width = DensityUtil.dip2px(this, 15);
			} else {
				arrowImg.getLayoutParams().width = DensityUtil.dip2px(this, 10);
				arrowImg.getLayoutParams().height = DensityUtil.dip2px(this, 15);
			}
			RelativeLayout.LayoutParams firstLineleftPara = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			firstLineleftPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			firstLineleftLay.setLayoutParams(firstLineleftPara);
			firstLineLay.addView(firstLineleftLay);
			LinearLayout.LayoutParams firstLinePara = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			firstLineLay.setLayoutParams(firstLinePara);
			itemLay.addView(firstLineLay);
			drawDivider(itemLay);
			LinearLayout spreadLay = new LinearLayout(this);
			spreadLay.setOrientation(LinearLayout.VERTICAL);
			// A collapsed family keeps an empty spreadLay, so its lines are only built when it is
			// opened.
			if (family.isSpread()) {
				spreadLay.setVisibility(View.VISIBLE);
				drawLines(family.getLines(), spreadLay, maxLineWidth);
			}
			LinearLayout.LayoutParams spreadPara = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			spreadLay.setLayoutParams(spreadPara);
			itemLay.addView(spreadLay);
			// The extra divider closes an open family's content, except for the last family in the
			// list.
			if (position != lastPos && family.isSpread()) {
				drawDivider(itemLay);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			itemLay.setLayoutParams(params);
			detailLay.addView(itemLay);
		}
	}

	/**
	 * The gravity argument sets the cell's layout_gravity in the row, while the text itself stays
	 * left-aligned. A width above 0 replaces WRAP_CONTENT before the weight is applied.
	 */
	private void drawFamlyFirstLine(String lineStr, int paddingTop, int paddingBtm, int weight,
			LinearLayout parentLay, int gravity, int width) {
		if (!StringUtil.isEmpty(lineStr)) {
			TextView lineTv = new TextView(this);
			lineTv.setText(lineStr);
			lineTv.setGravity(Gravity.LEFT);
			lineTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			lineTv.setTextColor(getResources().getColor(R.color.poor_detail_line));
			lineTv.setClickable(false);
			lineTv.setPadding(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, paddingTop),
					DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, paddingBtm));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.weight = weight;
			params.gravity = gravity;
			if (width > 0) {
				params.width = width;
			}
			lineTv.setLayoutParams(params);
			parentLay.addView(lineTv);
		}
	}

	private void drawDivider(LinearLayout parentLay) {
		TextView divider = new TextView(this);
		divider.setBackgroundColor(getResources().getColor(R.color.item_divider));
		divider.setClickable(false);
		// setHeight works in pixels, so the divider is one pixel thick on every screen density.
		divider.setHeight(1);

		// LayoutParams
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		divider.setLayoutParams(dividerParams);
		parentLay.addView(divider);
	}

	/**
	 * Fills the fixed header from the Poor in the intent, without waiting for the detail request,
	 * and sets up the views that the later steps need.
	 */
	private void initView() {
		LayoutProportion lp = FPApp.getInstance().getProportion();
		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(this, naviHandler, null, TITLE_POOR_DETAIL);
		if (PoorUtil.isShowHelplogEntry()) {
			navView.setRightIv(R.drawable.help_log_entry_2x);
		}
		naviLay.addView(navView);

		waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
		WaitingForView waitView = new WaitingForView(this, null);
		waitLay.addView(waitView);
		detailScroll = (ScrollView) findViewById(R.id.detail_scroll);
		detailLay = (LinearLayout) findViewById(R.id.detail_bottom_lay);
		// Forces the body container to the full screen width reported by the app's
		// LayoutProportion.
		detailLay.getLayoutParams().width = lp.screenW;
		faceImg = (CircleTextImageView) findViewById(R.id.poor_face);
		TextView name = (TextView) findViewById(R.id.poor_name);
		TextView state = (TextView) findViewById(R.id.poor_state);
		TextView family = (TextView) findViewById(R.id.poor_family);
		TextView cause = (TextView) findViewById(R.id.poor_cause);
		TextView expectTime = (TextView) findViewById(R.id.poor_expecttime);
		TextView address = (TextView) findViewById(R.id.poor_address);
		TextView helpCount = (TextView) findViewById(R.id.poor_help_count);
		// These locals share names with the fields declared above; only the locals are set here.
		TextView tv_recognitionyear = (TextView) findViewById(R.id.tv_recognitionyear);
		TextView tv_removepooryear = (TextView) findViewById(R.id.tv_removepooryear);
		faceImg.setText("");
		// Creating HeadUtils here is what enables the avatar dialog, the upload receiver and the
		// handling of photo results.
		headUtil = new HeadUtils(this, faceImg, poor); // 设置点击头像事件
		// 帮扶对象头像
		if (StringUtil.isEmpty(poor.getFaceId()) && PoorUtil.hasPoorModifyFace()) { // 未上传头像
			faceImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pickpoor_avatar));
		} else {
			ImageFetcher imageFetcher = FPApp.getInstance().getPoorAvatarImageFetcher();
			if (imageFetcher != null) {
				imageFetcher.restore();
				FileBean poorFileBean = PoorUtil.getPoorFileBean(poor.getFaceId());
				imageFetcher.loadCircleImage(poorFileBean, faceImg, 0);
			}
		}
		if (!StringUtil.isEmpty(poor.getName())) {
			name.setText(poor.getName());
		}
		if (!StringUtil.isEmpty(PoorUtil.getStateStr(poor.getState()))) {
			state.setText(PoorUtil.getStateStr(poor.getState()));
		}
		family.setText("家庭人口：" + poor.getFamilyNumber() + "人");
		helpCount.setText(String.valueOf(poor.getHelpCount()));
		cause.setText("致贫原因：" + poor.getCause());
		// Zero or negative values mean no date is set; the same rule, with "无", applies to both
		// years below.
		if (poor.getExpecttime() > 0l) {
			expectTime.setText("预计脱贫时间：" + CheckUtil.transferLongToDate(poor.getExpecttime()));
		} else {
			expectTime.setText("预计脱贫时间：无");
		}

		// 初始化界面
		if (poor.recognitionyear > 0) {
			tv_recognitionyear.setText("识别年度：" + poor.recognitionyear);
		} else {
			tv_recognitionyear.setText("识别年度：无");
		}
		if (poor.removepooryear > 0) {
			tv_removepooryear.setText("脱贫年度：" + poor.removepooryear);
		} else {
			tv_removepooryear.setText("脱贫年度：无");
		}

		address.setText("住址：" + poor.getAddress());
	}

	/**
	 * Receives the navigation bar events: what 1 closes the page and what 2 opens the help log.
	 */
	private Handler naviHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;
			// The help log is opened only when the entry is enabled, the same check that decides
			// whether its icon is shown, and it gets the poor's id and name.
			case 2:
				if (PoorUtil.isShowHelplogEntry()) {
					Intent intent = new Intent(PoorDetailActivity.this, PoorHelpLogActivity.class);
					intent.putExtra("extra_poor_id", poor.getPoorId());
					intent.putExtra("extra_poor_name", poor.getName());
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Results are only passed on when resultCode is RESULT_OK; each request code is forwarded to
	 * HeadUtils' handler under the same what value.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Message msg;
			switch (requestCode) {
			case 3001: // 相册
				// The gallery result must carry the "image_urls" list in data; that list travels
				// to HeadUtils as msg.obj.
				ArrayList<FileBean> list = (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
				msg = new Message();
				msg.what = 3001;
				msg.obj = list;
				headUtil.getNotifyChangePhoto().sendMessage(msg);
				break;
			case 3002: // 拍照
				headUtil.getNotifyChangePhoto().sendEmptyMessage(3002);
				break;
			case 3003: // 截图
				// Cropping is only forwarded when result data came back; otherwise a short failure
				// message is shown and nothing is sent.
				if (data != null) {
					msg = new Message();
					msg.what = 3003;
					headUtil.getNotifyChangePhoto().sendMessage(msg);
				} else {
					T.showShort(FPApp.getInstance(), "获取图片失败");
				}
				break;
			default:
				break;
			}
		}
	}

}
