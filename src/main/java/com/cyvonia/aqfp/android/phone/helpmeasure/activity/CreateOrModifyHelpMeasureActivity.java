/*
 * Lets the user create a new help measure or edit an existing one, chosen by the "isEdit" extra,
 * and sends it to the server or deletes it. onCreate calls initView to bind the views, then fills
 * the form: this year's first and last day for a new measure, or the values of the passed HelpType
 * when editing. Pickers for family, measure type and fund source are launched for a result, and
 * onActivityResult writes each choice back into the form fields. sendRequest validates the form
 * and posts it through ModifyOrAddHelpTypeTask, and showDelDialog deletes through
 * DeleteHelpMeasureTask. The task handlers hide the overlay and return the outcome to the caller
 * through setResult before finishing.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.base.view.CustomDatePicker;
import com.cyvonia.aqfp.android.phone.helplog.activity.SomeoneHelpLogActivity;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.PoorBean;
import com.cyvonia.aqfp.android.phone.helpmeasure.task.DeleteHelpMeasureTask;
import com.cyvonia.aqfp.android.phone.helpmeasure.task.ModifyOrAddHelpTypeTask;
import com.cyvonia.aqfp.android.phone.home.bean.FundFrom;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新建或编辑帮扶措施Activity
 */

public class CreateOrModifyHelpMeasureActivity extends Activity {
    /**
     * tag == 0, timeFrom; tag == 1 timeTo; 获得点击标志
     */
    private int tag;

    /**
     * 数字的精度
     */
    private int DECIMAL_DIGITS = 2;

    /**
     * 创建时有效时间与删除按钮标量
     */
    private int validTime;

    /**
     * 每分钟刷新剩余可删除时间，页面销毁时取消
     */
    private Timer timer;

    /**
     * 选择贫困户请求码
     */
    public final static int SELECTPOOR = 0x06;

    /**
     * Request code for HelpTypeListActivity; its result carries the chosen HelpTypeBean under
     * "chooseBean".
     */
    public static final int CHOOSETYPE = 0x0a;

    /**
     * 是否为修改
     */
    private boolean isEdit;

    /**
     * 总字数
     */
    private static int TOTALWORDCOUNT = 50;

    /**
     * 时间起始与终止
     */
    private long startHelpTime, endHelpTime;

    /**
     * 金额
     */
    private double money;

    private ArrayList<SimplePoorBean> poorList = new ArrayList<SimplePoorBean>();

    /**
     * 由贫困户列表或编辑传递过来的措施
     */
    private HelpType helpType;

    /**
     * 创建帮扶措施时 选择贫困户条目实体
     */
    private PoorBean bean;

    /**
     * 选择贫困户Item
     */
    private SimplePoorBean poorBean;

    /**
     * Fund source picked in FundFromListActivity; stays null until the user picks one, and
     * sendRequest then falls back to the fund source of helpType.
     */
    private FundFrom fundFrom;

    /**
     * 帮扶类型
     */
    private HelpTypeBean helpTypeBean;

    /**
     * 资金来源Request
     */
    public static final int FUNDFROMTAG = 1000;

    /**
     * baffleLayout holds the overlay shown while a save or delete request runs; the task handlers
     * hide it again.
     */
    private RelativeLayout baffleLayout, titleLayout, helpObject;

    private Button poorLogBtn, createBtn, delBtn;

    /**
     * 导航栏
     */
    private NavigationViewCommon titleView;

    /**
     * 时间选择器
     */
    private SimpleDateFormat sdf;
    /**
     * One shared date picker for both date rows; the tag field decides whether its result sets the
     * start or the end time.
     */
    private CustomDatePicker customDatePickerall;

    /**
     * poorName, measure and fundFromTv show either a chosen value or hint text, and sendRequest
     * compares that text with the hints to tell whether a choice was made.
     */
    private TextView poorName, timeFrom, timeTo, minus, plus, measure, wordCount, countTv, fundFromTv;
    private EditText poorCost, remark, exeUnit;
    private EditText count;
    /**
     * countLayout is visible only for a measure type with a unit, and sendRequest requires a
     * non-zero count only while it is shown.
     */
    private RelativeLayout measureLayout, countLayout, btnLayout, fundFromLayout, costLayout;
    private ImageView rightArrow;
    private View divider2;

    /**
     * 拿到的措施标识
     */
    private String helpMeasureText;

    /**
     * 成本（文本格式）
     */
    private String costText;

    /**
     * 贫困户名字
     */
    private String poorerName;

    /**
     * Server id of the measure: copied from helpType when editing and overwritten by the id
     * returned after a successful save.
     */
    private String measureId;

    /**
     * 选择类型Dialog与选择贫困户Dialog
     */
    private CornerDialog chooseMeasureDialog;
    /**
     * choosePoorDialog and chooseMeasureDialog are declared here; no code in this class assigns
     * either one.
     */
    private CornerDialog choosePoorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置状态栏颜色
        CheckHitUtil.initSystemBar(this);
        // The system bar is set up before super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        // initView must run before the create/edit branch below, because that branch uses delBtn,
        // countLayout, poorCost and other views that initView assigns.
        setContentView(R.layout.activity_create_helpmeasure);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("isEdit", false);
        // Display format for both date rows; the picker's bounds below and its show() calls use
        // the same format.
        sdf = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        initDataPicker();
        initView();


        // Create mode: delete button and count row hidden, and measure, cost and fund source
        // editable. The default range is the current year.
        if (!isEdit) {
            // 创建
            titleView = new NavigationViewCommon(this, finishHandler, "", "新建帮扶措施");
            delBtn.setVisibility(View.GONE);
            Calendar startDate = Calendar.getInstance();
            int year = startDate.get(Calendar.YEAR);
            // 默认本年第一天
            startDate.set(year, 0, 1);
            // Calendar.set(year, month, day) keeps the current time of day, so the default start
            // is January 1 at the present hour and minute, in milliseconds.
            startHelpTime = startDate.getTimeInMillis();
            countLayout.setVisibility(View.GONE);
            measureLayout.setClickable(true);
            poorCost.setEnabled(true);
            poorCost.setFocusable(true);
            poorCost.setFocusableInTouchMode(true);
            fundFromLayout.setClickable(true);
            Calendar endDate = Calendar.getInstance();
            // 默认本年最后一天
            endDate.set(year, 11, 31);
            // Same as the start: December 31 of the current year at the current time of day.
            endHelpTime = endDate.getTimeInMillis();
        } else {
            // 编辑
            helpType = (HelpType) intent.getSerializableExtra("type");
            titleView = new NavigationViewCommon(this, finishHandler, "", "编辑帮扶措施");
            // 防止替换掉Hint
            exeUnit.setText(helpType.getExeunit() != null && !helpType.getExeunit().equals("") ? helpType.getExeunit() : "");
            // The family can't be changed when editing. Because setOnClickListener makes a view
            // clickable, this call has to come after initView attached the listener.
            helpObject.setClickable(false);
            poorName.setPadding(0, 0, 0, 0);
            rightArrow.setVisibility(View.GONE);

            // A non-empty unit means the type is counted, so the count row shows with the stored
            // count and the unit label; without a unit the row and its divider are hidden.
            if (helpType.getUnit() != null && !helpType.getUnit().equals("")) {
                countLayout.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                count.setText(helpType.getCount() + "");
                countTv.setVisibility(View.VISIBLE);
                countTv.setText(helpType.getUnit());
            } else {
                countLayout.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
            }

            poorerName = intent.getStringExtra("poorName");
            // Builds helpTypeBean from the cached type map keyed by the stored type code.
            // sendRequest reads helpTypeBean.code, so edit mode needs it even if the user never
            // opens the type list.
            helpTypeBean = new HelpTypeBean(HelpTypeCache.getHelpTypeMap().get(helpType.getType()).name, helpType.getType(), null);
            helpTypeBean.remark = helpType.getRemark();
            money = helpType.getCost();
            startHelpTime = helpType.getStartTime();
            // An intent "poorName" extra takes priority over the name stored in helpType; if
            // neither exists, the hint text is shown.
            poorName.setText(poorerName == null ? (helpType == null ? "请选择帮扶对象" : (helpType.getPoorName() == null ? "请选择帮扶对象" : helpType.getPoorName())) : poorerName);
            measure.setText(helpType == null ? "请选择帮扶措施(必填)" : HelpTypeCache.getHelpTypeMap().get(helpType.getType()).name);
            remark.setText(helpType == null ? "" : helpType.getRemark());
            count.setText(helpType == null ? "0" : helpType.getCount() + "");
            fundFromTv.setText(helpType == null ? "请选择资金来源" : helpType.getFundfrom().getName());
            remark.setText(helpType == null ? "" : helpType.getRemark());
            // Grouped format with two decimals, e.g. 1234.5 becomes "1,234.50"; sendRequest strips
            // the commas before parsing.
            DecimalFormat df = new DecimalFormat("#,##0.00");

            poorCost.setText(helpType == null ? null : df.format(helpType.getCost()));
            endHelpTime = helpType.getEndTime();
        }
        // Only edit mode sets helpType, so this block never runs in create mode.
        if (helpType != null) {
            startHelpTime = helpType.getStartTime();
            endHelpTime = helpType.getEndTime();
            measureId = helpType.getId();
            // typevalid is a number of hours, since it is multiplied by 3600 * 1000 to get
            // milliseconds; 0 or less turns the deletion countdown off.
            validTime = FPApp.getInstance().typevalid;
            // 拿到创建时间
            final long createTime = helpType.getCreateTime();
            // The countdown applies only to an editable measure while typevalid is positive.
            if (validTime > 0 && helpType.isEditable()) {
                // 隐藏编辑按钮
                titleView.hideRightTv();
                long currTime = System.currentTimeMillis();
                // Minutes left in the deletion window. Example: typevalid 24 and created 90
                // minutes ago gives (86,400,000 - 5,400,000) / 60000 = 1350 minutes; the long
                // division already truncates.
                int restminutes = (int) Math.floor((validTime * 3600L * 1000 - (currTime - createTime)) / 60000);
                if (restminutes > 0) {
                    String delText;
                    // Above 60 minutes the label shows whole hours rounded up, e.g. 1350 / 60.0 =
                    // 22.5 shows as 23 hours; at 60 or fewer it shows minutes.
                    if (restminutes > 60) {
                        delText = "删除（" + (int) Math.ceil(restminutes / 60.0) + "小时内可以删除）";
                    } else {
                        delText = "删除（" + restminutes + "分钟内可以删除）";
                    }
                    SpannableString spannableString = new SpannableString(delText);
                    // 从第2个字符起字体变为0.8倍
                    spannableString.setSpan(new RelativeSizeSpan(0.8f), 2, delText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    delBtn.setText(spannableString);

                } else {
                    titleView.hideRightTv();
                }

                // 每分钟刷新剩余可删除时间
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        long currTime = System.currentTimeMillis();
                        int restminutes = (int) Math.floor((validTime * 3600L * 1000 - (currTime - createTime)) / 60000);
                        String delText;
                        if (restminutes > 60) {
                            delText = "删除（" + (int) Math.ceil(restminutes / 60.0) + "小时内可以删除）";
                        } else {
                            delText = "删除（" + restminutes + "分钟内可以删除）";
                        }
                        final SpannableString spannableString = new SpannableString(delText);
                        spannableString.setSpan(new RelativeSizeSpan(0.8f), 2, delText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TimerTask.run executes on the Timer's background thread, so the button
                        // text has to be set on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                delBtn.setText(spannableString);
                            }
                        });
                    }
                }, 60000, 60000);
            }
        }
        // The title view is created in either branch above, so it can only be added after them.
        titleLayout.addView(titleView);
        // java.sql.Date is used here only as a millisecond wrapper for formatting.
        timeFrom.setText(sdf.format(new Date(startHelpTime)));
        timeTo.setText(sdf.format(new Date(endHelpTime)));
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initDataPicker() {
        // The picker returns its choice as "yyyy-MM-dd HH:mm". It is parsed back to milliseconds
        // and shown in the display format. tag decides which date it sets: 0 for the start, 1 for
        // the end. A parse failure is logged and leaves both dates unchanged.
        customDatePickerall = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    java.util.Date chooseDate = format.parse(time);
                    String date = sdf.format(chooseDate);
                    if (tag == 0) {
                        startHelpTime = chooseDate.getTime();
                        timeFrom.setText(date);
                    } else if (tag == 1) {
                        endHelpTime = chooseDate.getTime();
                        timeTo.setText(date);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, "1900年1月1日", "2099年12月31日");
        // Date only: the hour and minute columns are not shown.
        customDatePickerall.showSpecificTime(false);
    }

    private void initView() {
        // BaffleView fills the overlay layout that covers the form during a request.
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
        BaffleView baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);

        rightArrow = (ImageView) findViewById(R.id.right_arrow3);
        timeFrom = (TextView) findViewById(R.id.timefrom_name);
        fundFromTv = (TextView) findViewById(R.id.fund_from);
        divider2 = findViewById(R.id.divider2);
        btnLayout = (RelativeLayout) findViewById(R.id.btn_layout);
        exeUnit = (EditText) findViewById(R.id.exeunit);
        countLayout = (RelativeLayout) findViewById(R.id.measure_count);
        countTv = (TextView) findViewById(R.id.measure_count_tv);
        poorLogBtn = (Button) findViewById(R.id.poorlog_btn);
        // Opens the help log for this measure. measureId is used when set, otherwise helpType's
        // id, and null in create mode.
        poorLogBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CreateOrModifyHelpMeasureActivity.this, SomeoneHelpLogActivity.class);
                if (!StringUtil.isEmpty(measureId)) {
                    intent.putExtra("extra_logs_by_assist", measureId);
                } else {
                    intent.putExtra("extra_logs_by_assist", helpType == null ? null : helpType.getId());
                }

                startActivity(intent);
            }
        });

        fundFromLayout = (RelativeLayout) findViewById(R.id.fundfrom);
        // The chosen fund source comes back in onActivityResult under FUNDFROMTAG.
        fundFromLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CreateOrModifyHelpMeasureActivity.this, FundFromListActivity.class);
                startActivityForResult(intent, FUNDFROMTAG);
            }
        });
        // 起始时间
        timeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Marks the start field as the target before opening the picker. The picker opens
                // on the current start time, or on January 1 of this year if none is set.
                tag = 0;
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                c.set(year, 0, 1);
                customDatePickerall.show(sdf.format(startHelpTime == 0 ? (helpType == null ? c.getTime() : helpType.getStartTime()) : startHelpTime));
            }
        });
        timeTo = (TextView) findViewById(R.id.timeto_name);
        // 终止时间
        timeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the end field as the target; the fallback shown is December 31 of this
                // year.
                tag = 1;
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                // 默认为到年底
                c.set(year, 11, 31);
                customDatePickerall.show(sdf.format(endHelpTime == 0 ? (helpType == null ? c.getTime() : helpType.getEndTime()) : endHelpTime));
            }
        });

        minus = (TextView) findViewById(R.id.minus);
        plus = (TextView) findViewById(R.id.plus);
        count = (EditText) findViewById(R.id.count);
        // Keeps the count field numeric for the buttons and sendRequest. Empty text is replaced by
        // "0" with the cursor after it. A leading zero is dropped once another digit follows, e.g.
        // typing 5 after "0" gives "05", which becomes "5".
        count.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.toString().equals("") || s.equals("0")) {
                    CreateOrModifyHelpMeasureActivity.this.count.setText("0");
                    CreateOrModifyHelpMeasureActivity.this.count.setSelection(1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 1 && s.toString().startsWith("0")) {
                    String text = s.toString().substring(1);
                    CreateOrModifyHelpMeasureActivity.this.count.setText(text);
                    CreateOrModifyHelpMeasureActivity.this.count.setSelection(text.length());
                }
            }
        });
        // Decrements the count but never below 0; text that can't be parsed as an int is logged
        // and ignored.
        minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    int num = Integer.parseInt(count.getText().toString());
                    if (--num >= 0) {
                        // 减到0不能再减
                        count.setText(num + "");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });

        // Increments the count by one; text that can't be parsed is logged and ignored.
        plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    int num = Integer.parseInt(count.getText().toString());
                    count.setText((num + 1) + "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });

        helpObject = (RelativeLayout) findViewById(R.id.helpobject);
        measureLayout = (RelativeLayout) findViewById(R.id.helpmeasure);
        // Passes the current type code as "measureType" (helpType's type first, then a previously
        // picked bean) so the list can mark the current choice.
        measureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CreateOrModifyHelpMeasureActivity.this, HelpTypeListActivity.class);
                intent.putExtra("measureType", (helpType == null ? (helpTypeBean == null ? null : helpTypeBean.code) : helpType.getType()));
                startActivityForResult(intent, CHOOSETYPE);
            }
        });

        // 点击帮扶对象（在可编辑状态和不可编辑状态中不同）
        helpObject.setOnClickListener(new PoorChooseListener());

        poorName = (TextView) findViewById(R.id.help_name);
        measure = (TextView) findViewById(R.id.help_measure);
        poorCost = (EditText) findViewById(R.id.poor_cost);
        remark = (EditText) findViewById(R.id.remark);
        wordCount = (TextView) findViewById(R.id.word_count);
        // Shows how many of the 50 characters remain, e.g. 12 typed shows 38. Empty text shows the
        // limit hint. Past 50 a toast appears and the label keeps its last value.
        remark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString() != null && !s.toString().equals("")) {
                    int restWordCount = TOTALWORDCOUNT - s.toString().length();
                    if (restWordCount == TOTALWORDCOUNT) {
                        wordCount.setText("50字以内");
                    } else {
                        if (restWordCount >= 0) {
                            wordCount.setText(restWordCount + "");
                        } else {
                            T.showShort(CreateOrModifyHelpMeasureActivity.this, "您已输入最大字数限制");
                        }
                    }
                } else {
                    wordCount.setText("50字以内");
                }
            }
        });
        // Reads the amount on every focus change. A comma-grouped text such as "1,234.00" fails
        // Double.parseDouble, and money then keeps its previous value. On losing focus a positive
        // amount is shown in grouped form. On gaining focus it is shown ungrouped, e.g. 1234.5 as
        // "1234.50", with the cursor at the end and the keyboard open.
        poorCost.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!poorCost.getText().toString().equals("")) {
                    try {
                        money = Double.parseDouble(poorCost.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (!hasFocus && money > 0) {
                    String moneyStr = Helper.getUSNumberFormat(money);
                    poorCost.setText(moneyStr);
                } else if (money > 0) {
                    DecimalFormat df = new DecimalFormat("###0.00");
                    String moneyText = df.format(money);
                    poorCost.setText(moneyText);
                    poorCost.setSelection(moneyText.length());
                    Helper.showInputMethod(CreateOrModifyHelpMeasureActivity.this, poorCost);
                }

            }
        });

        // Limits the amount input. Each setText here fires this watcher again, so a rewritten
        // value is checked once more.
        poorCost.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String s2 = s.toString();
                if (s2.contains(".")) {
                    // More than two decimals are cut, e.g. "12.345": the dot is at 2, 6 - 1 - 2 =
                    // 3 > 2, so substring(0, 5) gives "12.34".
                    if (s2.length() - 1 - s2.indexOf(".") > DECIMAL_DIGITS) {
                        s2 = s2.substring(0, s2.indexOf(".") + DECIMAL_DIGITS + 1);
                        poorCost.setText(s2);
                        poorCost.setSelection(s2.length());
                    }

                } else {
                    // Without a dot the integer part is capped at 11 characters, e.g.
                    // "123456789012" becomes "12345678901".
                    if (s2.length() > 11) {
                        s2 = s2.substring(0, 11);
                        poorCost.setText(s2);
                        poorCost.setSelection(s2.length());
                    }
                }

                if (s2.toString().contains(".")) {
                    //防止金额超过11位时，仍然可以输入
                    String t = s2.toString().substring(0, s2.toString().indexOf("."));
                    // With a dot, an integer part longer than 11 is cut to 11 and the text after
                    // the last dot is kept, e.g. "123456789012.5" becomes "12345678901.5".
                    if (t.length() > 11) {
                        String dot = s2.toString().substring(s2.toString().lastIndexOf("."));
                        String t2 = s2.toString().substring(0, s2.toString().lastIndexOf("."));
                        t2 = t2.substring(0, 11);
                        String t3 = t2 + dot;
                        poorCost.setText(t3);
                        poorCost.setSelection(t3.length());
                    }
                }

                // A lone "." becomes "0." with the cursor after the dot.
                if (s2.trim().substring(0).equals(".")) {
                    s2 = "0" + s2;
                    poorCost.setText(s2);
                    poorCost.setSelection(2);
                }

                // A leading 0 may only be followed by a dot, so "05" is cut back to "0" while
                // "0.5" stays.
                if (s2.startsWith("0") && s2.trim().length() > 1) {

                    if (!s2.substring(1, 2).equals(".")) {
                        s2 = s2.substring(0, 1);
                        poorCost.setText(s2);
                        poorCost.setSelection(1);
                    }
                }
            }
        });

        costLayout = (RelativeLayout) findViewById(R.id.helpcost);
        createBtn = (Button) findViewById(R.id.commit_btn);
        // Saving does all of its validation inside sendRequest.
        createBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRequest();

            }
        });

        delBtn = (Button) findViewById(R.id.delete_btn);
        // In create mode onCreate hides this button, so deletion is reached only when helpType
        // exists.
        delBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDelDialog();
            }
        });


    }

    /**
     * 删除
     */
    private void showDelDialog() {
        // Confirmation dialog; confirming deletes helpType by its id and closes the dialog, and
        // cancelling only closes it.
        final CornerDialog dialog = new CornerDialog(this);
        dialog.setTextContent("确认删除该记录？");
        dialog.setPositiveButton("确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendDelRequest(helpType.getId());
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.showDialog();
    }

    /**
     * Opens the family selection list; the chosen PoorBean comes back under SELECTPOOR.
     */
    class PoorChooseListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(CreateOrModifyHelpMeasureActivity.this, SelectPoorFamilyActivity.class);
            startActivityForResult(intent, SELECTPOOR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the request code and acts whenever a data intent came back.
        switch (requestCode) {
            case SELECTPOOR:
                // 选择帮扶对象（贫困户）
                if (data != null) {
                    // A family without a name is shown by its householder. When editing, the same
                    // name and id are also written into helpType.
                    bean = (PoorBean) data.getSerializableExtra("poorBean");
                    if (bean != null) {
                        if (helpType != null) {
                            helpType.setPoorName(bean.getName() == null ? bean.getHouseHolder() : bean.getName());
                            helpType.setPoorId(bean.getId());
                        }
                        poorName.setText(bean.getName() == null ? bean.getHouseHolder() : bean.getName());
                    }
                }
                break;

            case CHOOSETYPE:
                // 选择帮扶措施
                if (data != null) {
                    // A new type resets the count to "0", and its unit decides whether the count
                    // row is shown, as in the edit branch of onCreate.
                    helpTypeBean = (HelpTypeBean) data.getSerializableExtra("chooseBean");
                    if (helpTypeBean != null) {
                        measure.setText(helpTypeBean.name);
                        count.setText("0");
                        if (helpTypeBean.unit != null && !helpTypeBean.unit.equals("")) {
                            countLayout.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                            countTv.setText(helpTypeBean.unit);
                        } else {
                            countLayout.setVisibility(View.GONE);
                            divider2.setVisibility(View.GONE);
                        }
                    }
                }
                break;

            case FUNDFROMTAG:
                // 选择资金来源
                if (data != null) {
                    // Keeps the chosen fund source for sendRequest and shows its name.
                    fundFrom = (FundFrom) data.getSerializableExtra("fundFrom");
                    if (fundFromTv != null) {
                        fundFromTv.setText(fundFrom.getName());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles the delete task's reply: the overlay is hidden first. what 0 returns RESULT_OK with
     * "delete" and the deleted item to the caller and finishes. what 2 shows the message carried
     * in obj.
     */
    Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            baffleLayout.setVisibility(View.GONE);
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {

                    Intent intent = new Intent();
                    intent.putExtra("delete", true);
                    intent.putExtra("delItem", helpType);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

                case 2:
                    T.showShort(CreateOrModifyHelpMeasureActivity.this, msg.obj.toString());
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 删除帮扶措施（异步任务）
     */
    private void sendDelRequest(String measureID) {
        // The overlay is shown after the task is posted and stays until deleteHandler receives a
        // reply.
        DeleteHelpMeasureTask task = new DeleteHelpMeasureTask(this, deleteHandler, null);
        task.post(measureID);
        baffleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the save task's reply. what 0 is success: helpType gets the form values and the
     * returned id, and it is returned with "isModified" before finishing. what 2 shows the error
     * text from obj.
     */
    Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            baffleLayout.setVisibility(View.GONE);
            switch (msg.what) {
                // 添加成功
                case 0: {
                    Intent intent = new Intent();
                    intent.putExtra("isModified", true);
                    // 关闭界面并传参
                    if (helpType != null) {
                        // 将相关数据传入HelpType
                        helpType.setExeunit(exeUnit.getText().toString());
                        helpType.setCost(money);
                        // The count field always holds digits, which the count watcher and the +/-
                        // buttons maintain.
                        helpType.setCount(Integer.parseInt(count.getText().toString()));
                        helpType.setEditable(true);

                        if (fundFrom != null) {
                            helpType.setFundfrom(fundFrom);
                        }
                        // A type picked during this edit replaces the stored type and unit;
                        // otherwise the stored ones stay.
                        helpType.setType(helpTypeBean == null ? helpType.getType() : helpTypeBean.code);
                        helpType.setUnit(helpTypeBean == null ? helpType.getUnit() : helpTypeBean.unit);
                        helpType.setRemark(remark.getText().toString());
                    }
                    // obj carries the id of the saved measure, which is new in create mode.
                    measureId = msg.obj.toString();
                    if (helpType != null) {
                        helpType.setId(measureId);
                        intent.putExtra("helpType", helpType);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
                case 2: {
                    T.showShort(CreateOrModifyHelpMeasureActivity.this, msg.obj.toString());
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Passed to the navigation bar. what 1 hides the keyboard for both text fields and then closes
     * the page.
     */
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Helper.hideInputMethod(CreateOrModifyHelpMeasureActivity.this, poorCost);
                    Helper.hideInputMethod(CreateOrModifyHelpMeasureActivity.this, remark);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks the form in a fixed order: family, measure, cost, fund source, then count. It shows a
     * toast for the first failure and posts nothing.
     */
    private void sendRequest() {
        ModifyOrAddHelpTypeTask task = new ModifyOrAddHelpTypeTask(this, successHandler, null);
        helpMeasureText = measure.getText().toString();

        costText = poorCost.getText().toString();
        // helpType == null即为新建，即可为bean重新赋值
        if (bean == null && helpType == null) {
            T.showShort(this, "请选择帮扶对象");
        } else if (helpMeasureText == null || helpMeasureText.equals("") || helpMeasureText.equals("请选择帮扶措施(必填)")) {
            T.showShort(this, "请选择帮扶措施");
        } else if (costText == null || costText.equals("") || costText.equals("0") || costText.equals("0.0") || costText.equals("0.00")) {
            T.showShort(this, "请输入帮扶成本");
        } else if (fundFromTv.getText().toString() == null || fundFromTv.getText().toString().equals("") || fundFromTv.getText().toString().equals("请选择资金来源")) {
            T.showShort(this, "请选择资金来源");
        } else if (countLayout.isShown() && count.getText().toString().equals("0")) {
            T.showShort(this, "请填写数量");
        } else {
            // Commas from the grouped display are removed first, e.g. "1,234.50" is sent as
            // 1234.5.
            money = Double.parseDouble(poorCost.getText().toString().replace(",", ""));
            // A null id means create. Family, household and fund source come from the new choice
            // when one was made, otherwise from helpType.
            task.post(helpType == null ? null : helpType.getId(), bean == null ? helpType.getPoorId() : bean.getId(),
                    bean == null ? helpType.getFamilyId() : bean.getFamilyId(), Integer.parseInt(count.getText().toString()),
                    fundFrom == null ? helpType.getFundfrom().getId() : fundFrom.getId(), helpTypeBean.code, money,
                    startHelpTime, endHelpTime, remark.getText().toString(), exeUnit.getText().toString());
            baffleLayout.setVisibility(View.VISIBLE);
        }

    }


}
