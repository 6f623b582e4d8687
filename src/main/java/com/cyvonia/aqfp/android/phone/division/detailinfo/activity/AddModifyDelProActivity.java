/*
 * Shows a form for one help project, built from the launching Intent's project, unit options, area
 * code and editable flag, and sends add, edit or delete requests through OpeProjectTask. onCreate
 * picks a mode: with no project it starts a blank one (action 0); with a project it fills the
 * fields and either allows editing and deleting (action 1) or locks the form and hides both
 * buttons (action 3). The shared cardSub object collects the picked date, the chosen unit code,
 * the name and the cost before sendRequest hands them to the task. Replies arrive on handler,
 * which hides the blocking overlay and finishes with RESULT_OK when the reply's what is 0.
 */
package com.cyvonia.aqfp.android.phone.division.detailinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.base.view.CustomDatePicker;
import com.cyvonia.aqfp.android.phone.division.bean.Project;
import com.cyvonia.aqfp.android.phone.division.detailinfo.task.OpeProjectTask;
import com.cyvonia.aqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.aqfp.android.phone.helplog.bean.ChooseBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.helplog.task.GetMyPoorListTask;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.view.ChooseFlowView;
import com.cyvonia.aqfp.android.phone.helpplan.utils.NumberFormatUtil;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.knowcark.bean.InOutFund;
import com.cyvonia.aqfp.android.phone.knowcark.bean.KnowCard;
import com.cyvonia.aqfp.android.phone.poor.dialog.BaseDataChooseDialog;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddModifyDelProActivity extends Activity {
	private TextView title;
	private RelativeLayout backLayout;
	private EditText moneyInput;
	private EditText poorTv;
	private TextView moneyinoutTv;
	private Button submitBtn;
	private Button cancelBtn;

	private RelativeLayout inoutLayout;
	private ImageView inoutEnter;

	private RelativeLayout yearLayout;

	private RelativeLayout inoutEnterLay;

	private View year_lay;

	private TextView year_tv;

	private CornerDialog delConfirmDialog;

	private boolean isEditable = false;

	/**
	 * Project being shown or edited; onCreate replaces a null extra with a new Project, so the
	 * methods after it read cardSub without null checks.
	 */
	private Project cardSub;

	private RelativeLayout helpPoorLayout;
	private CornerDialog choosePoorDialog;

	private ArrayList<SimplePoorBean> poorList;// 我的帮扶对象列表
	private SimplePoorBean poorBean;

	private RelativeLayout baffleLayout;

	private InOutFund inOutFund;

	private ArrayList<BaseDataBean> inOutBaseData;
	private String areaCode = null;

	private KnowCard card;
	private ArrayList<BaseDataBean> unitBaseDatas;

	/**
	 * Unit passed to the unit chooser as its preselection; set from the project only when both
	 * unitCode and unitName are non-empty, then replaced by chooser results.
	 */
	private BaseDataBean selectBasedata = null;

	private CornerDialog selectYear_cd;
	private int mYear;
	private int mMonth;
	private int mDay;
	private CornerDialog dateDialog;
	/**
	 * Request code that sendRequest hands to OpeProjectTask: 0 for a new project, 1 when editing,
	 * 3 in read-only mode, and -1 after delConfirmDialog's positive button.
	 */
	private int action;
	private CustomDatePicker customDatePickerall;
	private int select_year;
	private ArrayList<Integer> yearlists;
	private FlowLayout selectYear_lay;
	private Button[] year_btns;
	private int selectYear;
	/**
	 * Formats cardSub.date for the picker in SelectYearListener, in the same year-month-day text
	 * form as the bounds given to CustomDatePicker.
	 */
	private SimpleDateFormat sdf;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// 设置系统栏
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_modify);
		unitBaseDatas = (ArrayList<BaseDataBean>) getIntent().getSerializableExtra("unitBasedata");
		cardSub = (Project) getIntent().getSerializableExtra("fund");
		// Defaults to false, so a project passed without the flag opens read-only.
		isEditable = getIntent().getBooleanExtra("isEditable", false);
		// 区划代码
		areaCode = getIntent().getStringExtra("areaCode");
		// The picker is built before initView so SelectYearListener can use it, and initView must
		// run before the block below, which reads the views it looks up.
		initDataPicker();
		initView();

		if (cardSub != null) {
			if (!StringUtil.isEmpty(cardSub.proName)) {
				poorTv.setText(cardSub.proName);
			}
			// The stored cost is shown as formatted text; the focus listener and sendRequest strip
			// commas before editing or parsing it.
			String moneyStr = NumberFormatUtil.formatToCurrency(cardSub.cost);
			moneyInput.setText("" + moneyStr);
			// A View keeps one focus listener, so for an existing project this replaces the one
			// from initView and only strips commas when focus arrives.
			moneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						moneyInput.setText(moneyInput.getText().toString().replace(",", ""));
					}
				}
			});

			moneyinoutTv.setText(cardSub.unitName);

			if (!StringUtil.isEmpty(cardSub.unitCode)&&!StringUtil.isEmpty(cardSub.unitName)) {
				selectBasedata = new BaseDataBean(cardSub.unitCode,null,cardSub.unitName);
			}
			title.setText("帮扶项目详细信息");

			if (isEditable) {
				action = 1;

				cancelBtn.setVisibility(View.VISIBLE);

			} else {
				poorTv.setEnabled(false);
				moneyInput.setEnabled(false);
				yearLayout.setOnClickListener(null);

				// Zero width collapses the arrow container so the unit row shows no chooser hint
				// in read-only mode.
				inoutEnterLay.getLayoutParams().width = DensityUtil.dip2px(this, 0.0F);
				inoutEnter.setVisibility(View.GONE);

				action = 3;
				cancelBtn.setVisibility(View.GONE);
				submitBtn.setVisibility(View.GONE);
			}
		} else {
			action = 0;
			title.setText("帮扶项目详细信息");
			cancelBtn.setVisibility(View.GONE);
		}
		// Add mode gets an empty Project here, which also gives initDate, the picker callback and
		// sendRequest a non-null target.
		if (cardSub == null) {
			cardSub = new Project();
		}

		initDate();
		displayDate();
	}

	/*
	 * 初始化时间显示控件
	 */
	private void initDate() {
		sdf = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
		// A date of 0 or less becomes the current time, so the form opens on today.
		if (cardSub == null || cardSub.date <= 0) {
			cardSub.date = System.currentTimeMillis();
		}
	}

	/*
	 * 显示所选时间
	 */
	private void displayDate() {
		// Shows month and day without leading zeros, unlike the yyyy-MM-dd text the picker
		// returns; this local pattern shadows the field.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
		Date chooseDate = new Date(cardSub.date);
		String date = sdf.format(chooseDate);
		year_tv.setText(date);
	}

	/*
	 * 初始化时间选择控件
	 */
	private void initDataPicker() {
		// 日期选择
		customDatePickerall = new CustomDatePicker(AddModifyDelProActivity.this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

					// On a ParseException the catch leaves cardSub.date and the label unchanged.
					Date chooseDate = format.parse(time);
					cardSub.date = chooseDate.getTime();
					Calendar ca = Calendar.getInstance();
					Date date = new Date(cardSub.date);
					ca.setTime(date);
					// selectYear only records the picked year; the sent date is cardSub.date.
					selectYear = ca.get(Calendar.YEAR);

					displayDate();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		}, "1970年1月1日", "2049年12月31日");

		customDatePickerall.showSpecificTime(false); // 不显示时和分
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);

		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 隐藏虚拟键盘
				hideKeyboard();
				finish();
			}
		});

		// 选择时间
		yearLayout = (RelativeLayout) findViewById(R.id.date_layout);
		yearLayout.setOnClickListener(new SelectYearListener());

		// 输入金额
		moneyInput = (EditText) findViewById(R.id.amount);
		// Shows the keyboard and removes grouping commas on focus, hides the keyboard when focus
		// leaves.
		moneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					Helper.showInputMethod(AddModifyDelProActivity.this, moneyInput);
					if (moneyInput.getText() != null) {
						moneyInput.setText(moneyInput.getText().toString().replace(",", ""));
					}
				} else {
					Helper.hideInputMethod(AddModifyDelProActivity.this, moneyInput);
				}
			}
		});

		moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each setText below re-runs this watcher on the new text, while the later checks
                // in this pass still test the older s.
                String s = editable.toString();
                if (s.contains(".")) {
                    // More than two decimals are cut to two: "12.345" has 3 digits after the dot
                    // at index 2, so substring(0, 5) gives "12.34".
                    if ((s.length() - 1 - s.indexOf(".")) > 2) {
                        s = s.substring(0, s.indexOf(".") + 2 + 1);
                        moneyInput.setText(s);
                        moneyInput.setSelection(s.length());
                    }
                    String t = s.substring(0, s.indexOf(".")).replace(",", "");
                    // An integer part over 11 digits keeps its first 11 and the decimal tail:
                    // "123456789012.5" becomes "12345678901.5".
                    if (t.length()>11){
                        String dot = s.substring(s.lastIndexOf("."));
                        String integer = s.substring(0, s.lastIndexOf("."));
                        integer = integer.substring(0,11);
                        String result = integer + dot;
                        moneyInput.setText(result);
                        moneyInput.setSelection(result.length());
                    }
                }
                if (!s.contains(".")) {
                    // Without a dot the whole text is capped at 11 characters.
                    if (s.length()>11){
                        s = s.substring(0,11);
                        moneyInput.setText(s);
                        moneyInput.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.trim().substring(0).equals(".")) {
                    s = "0" + s;
                    moneyInput.setText(s);
                    moneyInput.setSelection(2);
                }
                // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                // "0.5" stays.
                if (s.startsWith("0") && s.trim().length() > 1) {
                    if (!s.substring(1, 2).equals(".")) {
                        s = s.substring(0, 1);
                        moneyInput.setText(s);
                        moneyInput.setSelection(1);
                    }
                }
            }
        });

		poorTv = (EditText) findViewById(R.id.pro);
		moneyinoutTv = (TextView) findViewById(R.id.inout_name);
		helpPoorLayout = (RelativeLayout) findViewById(R.id.rl_pro);

		submitBtn = (Button) findViewById(R.id.submit_btn);

		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
		// Overlay is made visible while a request runs and hidden by handler on any reply.
		BaffleView b = new BaffleView(this);
		baffleLayout.addView(b);

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// 隐藏虚拟键盘
				hideKeyboard();
				sendRequest();

			}
		});

		cancelBtn = (Button) findViewById(R.id.del_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// 隐藏虚拟键盘
				hideKeyboard();
				showConfirmDialog();
			}
		});

		inoutLayout = (RelativeLayout) findViewById(R.id.rl_inout);
		inoutEnter = (ImageView) findViewById(R.id.right_arrow3);
		inoutEnterLay = (RelativeLayout) findViewById(R.id.right_arrow3_lay);

		inoutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				hideKeyboard();
				// The chooser opens if either the Intent's unit list or the project's own list has
				// entries; the Intent's list is preferred when both do.
				if (unitBaseDatas != null && unitBaseDatas.size() != 0 ||(cardSub.unitBaseDatas != null && cardSub.unitBaseDatas.size() != 0)) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("extra_isdivision", false);
					bundle.putString("extra_pagetitle", getResources().getString(R.string.choose_unit));
					bundle.putInt("extra_basedata_model", 0);
					bundle.putInt("extra_basedataid", -100);
					bundle.putBoolean("extra_isnotnull", false);
					bundle.putSerializable("extra_options", unitBaseDatas!=null&&unitBaseDatas.size()!=0?unitBaseDatas:cardSub.unitBaseDatas);

					if (selectBasedata != null) {
						ArrayList<BaseDataBean> list = new ArrayList<BaseDataBean>();
						list.add(selectBasedata);
						// The current unit is wrapped in a one-item list so the chooser starts
						// with it selected.
						bundle.putSerializable("extra_select_datas", list);
					}
					BaseDataChooseDialog chooseDialog = new BaseDataChooseDialog(AddModifyDelProActivity.this, bundle);
					chooseDialog.setResultListener(new ItemResultListener());
					chooseDialog.showDialog();
				} else {
					// Neither list has units, so only a toast is shown.
					T.showLong(AddModifyDelProActivity.this, "没有帮扶单位");
				}
			}
		});

		year_tv = (TextView) findViewById(R.id.year);
		choosePoorDialog = new CornerDialog(this);

		delConfirmDialog = new CornerDialog(this);
		delConfirmDialog.setTextContent("确定要删除吗？");
		delConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sets the delete code, then goes through sendRequest, so the name, unit and
				// amount checks still apply.
				action = -1;
				sendRequest();
			}
		});
		delConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				delConfirmDialog.dismiss();
			}
		});
		// 选择时间弹出层
		selectYear_cd = new CornerDialog(this);
		selectYear_cd.setCanceledOnTouchOutside(true);
		selectYear_cd.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectYear_cd.dismiss();
			}
		});
		selectYear_cd.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectYear_cd.dismiss();
			}
		});

	}

	/**
	 * Builds a fresh dialog each time; its confirm button sends action 2 with only the project id,
	 * skipping sendRequest's field checks.
	 */
	private void showConfirmDialog() {
		final CornerDialog dialog = new CornerDialog(this);
		dialog.setTextContent("确定要删除吗？");
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int delAction = 2;
				dialog.dismiss();
				OpeProjectTask task = new OpeProjectTask(AddModifyDelProActivity.this, handler, null);
				// Only the id is sent with action 2; cost and date go as 0.
				baffleLayout.setVisibility(View.VISIBLE);
				task.request(delAction, cardSub.id, null, null, null, 0.0, 0L);
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}

	/**
	 * Reply to GetMyPoorListTask: what 0 with a non-empty list opens the chooser, an empty list
	 * gives a toast, and any other code shows the String in obj or a default failure text.
	 */
	Handler poorChooseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (msg.obj != null) {
					poorList = (ArrayList<SimplePoorBean>) msg.obj;
					if (poorList.size() > 0) {
						showPoorChooseDialog();
					} else {
						T.showLong(FPApp.getInstance(), "没有我的帮扶对象");
					}
				}
			} else {
				if (msg.obj != null && msg.obj instanceof String) {
					T.showLong(FPApp.getInstance(), (String) msg.obj);
				} else {
					T.showLong(FPApp.getInstance(), "获取帮扶对象失败");
				}
			}
		}
	};

	private void requestPoorBean() {
		GetMyPoorListTask task = new GetMyPoorListTask(this, poorChooseHandler, null);
		task.getMyPoorList();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Overlay is hidden first for every reply code, so the form becomes usable again even
			// when the request fails.
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
			// Success returns RESULT_OK with an empty Intent and closes the form.
			case 0:
				Intent intent = new Intent();
				AddModifyDelProActivity.this.setResult(RESULT_OK, intent);
				finish();
				break;
			case 2:
				// Code 2 shows the task's message text.
				T.showShort(AddModifyDelProActivity.this, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Checks run in order name, unit, amount, and only the first failure is reported; proName is
	 * copied from the field before the check, so cardSub holds the typed name even when sending is
	 * refused.
	 */
	private void sendRequest() {
		Helper.hideInputMethod(this, moneyInput);
		if (cardSub != null) {
			OpeProjectTask task = new OpeProjectTask(AddModifyDelProActivity.this, handler, null);
			String pro = poorTv.getText().toString();
			cardSub.proName = pro;
			if (StringUtil.isEmpty(cardSub.proName)) {
				T.showShort(this, "请填写帮扶项目");
			} else if (cardSub.unitCode == null || cardSub.unitCode.equals("")) {
				T.showShort(this, "请选择帮扶单位");
			} else if (moneyInput.getText().toString() == null || moneyInput.getText().toString().equals("") || moneyInput.getText().toString().equals("0") || Double.parseDouble(moneyInput.getText().toString().replace(",","")) < 0.001) {
				T.showShort(this, "请输入正确金额");
			} else {
				// cost is written only after every check passes, then the overlay blocks input
				// until handler gets a reply.
				cardSub.cost = Double.parseDouble(moneyInput.getText().toString().replace(",",""));
				baffleLayout.setVisibility(View.VISIBLE);
				task.request(action, cardSub.id, areaCode, cardSub.unitCode, cardSub.proName, cardSub.cost,
						cardSub.date);
			}

		}
	}

	// 根据年月日构建时间戳
	private long buildDate() {
		Calendar caleEnd = Calendar.getInstance();
		// Calendar months are zero-based, and hour, minute and second keep the current time
		// because only year, month and day are set.
		caleEnd.set(mYear, mMonth, mDay);
		Date dateEnd = caleEnd.getTime();
		long timeEnd = dateEnd.getTime();
		return timeEnd;
	}

	private class SelectYearListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 隐藏虚拟键盘
			hideKeyboard();

			// The picker opens on the project's current date in the same text form as its bounds.
			customDatePickerall.show(sdf.format(cardSub.date));
		}

	}

	private void showPoorChooseDialog() {
		if (choosePoorDialog == null) {
			choosePoorDialog = new CornerDialog(this);
		}
		// A new flow view is built per showing, so selection state comes only from
		// initChooseBeans.
		final ChooseFlowView choosePoorFlowView = new ChooseFlowView(this, 0, false);
		choosePoorDialog.hideTitle();
		choosePoorDialog.hideNegativeButton();
		choosePoorDialog.setCancelable(true);
		choosePoorDialog.setCanceledOnTouchOutside(true);

		choosePoorFlowView.setData(initChooseBeans());
		choosePoorDialog.setBody(choosePoorFlowView);
		choosePoorDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				choosePoorDialog.dismiss();
				SimplePoorBean poor = HelpLogUtil
						.convertChooseBean2Poor(choosePoorFlowView.getSelectChooseBean(), poorList);
				if (poor != null) {
					poorBean = poor;
					poorTv.setText(poor.name);
				}
			}
		});
		choosePoorDialog.showDialog();
	}

	private ArrayList<ChooseBean> initChooseBeans() {
		ArrayList<ChooseBean> beanArrayList = new ArrayList<ChooseBean>();
		// One ChooseBean per entry in poorList, in the same order; poorList must be set before
		// this runs.
		for (int i = 0; i < poorList.size(); i++) {
			SimplePoorBean bean = poorList.get(i);
			ChooseBean bean1 = new ChooseBean();
			bean1.id = bean.poorid;
			bean1.name = bean.name;
			// Marks the entry whose poorid matches the last chosen object, so reopening the dialog
			// shows the earlier choice.
			if (poorBean != null && poorBean.poorid.equals(poorList.get(i).poorid)) {
				bean1.isSelect = true;
			}
			beanArrayList.add(bean1);
		}
		return beanArrayList;
	}

	// 隐藏键盘
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The decor view's token hides the keyboard whichever field currently holds focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	private class ItemResultListener implements BaseDataChooseDialog.ResultListener {

		@Override
		public void onResult(ArrayList<BaseDataBean> result, String resultstr, boolean ischooseFamilyleader,
				boolean isClearFamilyLeader) {

			// The label takes the chooser's summary text, not a name read from result.
			if (resultstr != null) {
				moneyinoutTv.setText(resultstr);
			}
			if (result != null) {
				inOutBaseData = result;
				// If several entries have a non-empty code, the last one wins for both
				// selectBasedata and cardSub.unitCode; entries with no code are skipped.
				for (int i = 0; i < result.size(); i++) {
					BaseDataBean baseDataBean = result.get(i);
					if (baseDataBean != null && !StringUtil.isEmpty(baseDataBean.code)) {
						//这里要把code放到selectBasedata
						selectBasedata = baseDataBean;
						cardSub.unitCode = baseDataBean.code;
					}
				}
			}
		}

	}

}
