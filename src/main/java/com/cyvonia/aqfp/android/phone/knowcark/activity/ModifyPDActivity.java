/*
 * Screen for adding, editing or deleting one income/expense entry for a help target in a given
 * year. onCreate reads an optional DetectionDetailBean and year from the Intent, builds the views,
 * and decides which fields can still be changed; a missing bean becomes an empty one so later
 * steps can write into it. Choosing a help target or an income/expense item runs background tasks
 * whose results arrive on Handlers. Choosing an item also looks up any existing record, which can
 * fill in the id and amount and enable or disable submit. Submit and delete check the fields, send
 * them with an action code through DoModifyPDTask, and on success return RESULT_OK to the caller,
 * with the baffle layout covering the screen while a request runs.
 */
package com.cyvonia.aqfp.android.phone.knowcark.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import com.cyvonia.aqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.aqfp.android.phone.helplog.bean.ChooseBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.helplog.task.GetMyPoorListTask;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.view.ChooseFlowView;
import com.cyvonia.aqfp.android.phone.helpplan.utils.NumberFormatUtil;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.knowcark.bean.DetectionBean;
import com.cyvonia.aqfp.android.phone.knowcark.bean.DetectionDetailBean;
import com.cyvonia.aqfp.android.phone.knowcark.task.DoModifyPDTask;
import com.cyvonia.aqfp.android.phone.knowcark.task.QueryInandexTask;
import com.cyvonia.aqfp.android.phone.poor.dialog.BaseDataChooseDialog;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.task.GetBaseDataTask;

import java.util.ArrayList;

/**
 * @title 编辑收支界面
 */
public class ModifyPDActivity extends Activity{

    private TextView title,year_tv,poorTv,moneyinoutTv;
    private RelativeLayout backLayout,yearLayout,inoutLayout,helpPoorLayout,baffleLayout;
    /**
     * selectYear is the year shown and sent; select_year keeps the year from before the picker
     * opened so Cancel can restore it; action is the code handed to DoModifyPDTask: 0 when the
     * bean has no id, 1 when it has one, 2 for delete.
     */
    private int selectYear,select_year,action;
    private EditText moneyInput;
    /**
     * year_btns holds the buttons of the year picker currently shown, so a tap can clear the
     * selection on all of them.
     */
    private Button submitBtn,cancelBtn,year_btns[];
    private CornerDialog delConfirmDialog,choosePoorDialog,selectYear_cd;
    /**
     * Never null after onCreate: a bean from the Intent, or an empty one, which the choosers and
     * the lookup fill in before submit.
     */
    private DetectionDetailBean detailBean;
    /**
     * Years offered in the picker, filled once in onCreate.
     */
    private ArrayList<Integer> yearlists;
    private FlowLayout selectYear_lay;
    private View year_lay;
    /**
     * Help targets from the latest GetMyPoorListTask answer; the chooser is built from it and the
     * selection is mapped back against it.
     */
    private ArrayList<SimplePoorBean>poorList;
    /**
     * The chosen income/expense item, passed back to the chooser as its preselection and refilled
     * from base data when editing.
     */
    private ArrayList<BaseDataBean> inOutBaseData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, as the shown code orders it.
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_inout_layout);
        // -1 marks that no year came with the Intent.
        selectYear = getIntent().getIntExtra("year",-1);
        detailBean = (DetectionDetailBean) getIntent().getSerializableExtra("data");
        poorList = new ArrayList<>();
        // select_year copies the Intent value before the fallback below, so it can still hold -1
        // here; SelectYearListener overwrites it each time the picker opens.
        select_year = selectYear;
        yearlists = new ArrayList<>();
        // Four consecutive years, counted up from the base year in the loop.
        for(int i= 0; i < 4; i++)
            yearlists.add(2017 + i);
        // initView reads detailBean, so the Intent extras must be read first; a null bean here
        // takes initView's new-entry branch.
        initView();
        if(selectYear < 0){
            // Without a year in the Intent, the year last selected on PaymentDetectionActivity is
            // used.
            selectYear = PaymentDetectionActivity.selectYear;
        }
        year_tv.setText("" + selectYear);
        if(detailBean != null){
            // Asynchronous: the item label set just below can later be replaced by the matching
            // base-data name, and inOutBaseData is filled then.
            queryInOutBaseData();
            poorTv.setText(detailBean.name);
            moneyinoutTv.setText(detailBean.inandexname);
            // Zero or negative amounts leave the field empty rather than showing a value.
            if(detailBean.amount > 0){
                String moneyStr = NumberFormatUtil.formatToCurrency(detailBean.amount);
                moneyInput.setText("" + moneyStr);
            }
            // Replaces the focus listener set in initView, so for a bean from the Intent gaining
            // focus only strips the currency commas and does not call the input-method helpers.
            moneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b){
                        moneyInput.setText(moneyInput.getText().toString().replace(",",""));
                    }
                }
            });
        }else{
            // Created only after initView, so initView still saw null and set up every chooser as
            // for a new entry.
            detailBean = new DetectionDetailBean();
        }
    }
    private void queryInOutBaseData(){
        GetBaseDataTask GetBaseDataTask = new GetBaseDataTask(this, inOutBaseDataHandler,null);
        // Asks for the same base-data list (id 18) that InoutClick opens in its chooser.
        GetBaseDataTask.getBaseDataList(18, null);
    }

    private Handler inOutBaseDataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Only what == 0 is handled; any other answer leaves the label and inOutBaseData as
            // they were.
            if(msg.what == 0 ){

                ArrayList<BaseDataBean> tempList = (ArrayList<BaseDataBean>) msg.obj;
                for (BaseDataBean basedata : tempList){
                    if(basedata == null)
                        continue;

                    if(detailBean == null)
                        break;
                    // Matches on code; the first non-null entry whose code equals the bean's
                    // inandexcode becomes the single preselected item and its name replaces the
                    // label.
                    if(!StringUtil.isEmpty(detailBean.inandexcode) && !StringUtil.isEmpty(basedata.code)
                            && basedata.code.equals(detailBean.inandexcode)){
                        inOutBaseData = new ArrayList<>();
                        inOutBaseData.add(basedata);
                        moneyinoutTv.setText(basedata.name);
                        break;
                    }
                }
            }

            // Returning false lets the Handler's own handleMessage run as well; the plain Handler
            // does nothing there.
            return false;
        }
    });


    private void initView(){
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("编辑收支");
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without setResult, so the caller gets no result data.
                finish();
            }
        });
        yearLayout = (RelativeLayout) findViewById(R.id.rl_year);

        moneyInput = (EditText) findViewById(R.id.amount);
        moneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){//获取焦点,弹出键盘
                    Helper.showInputMethod(ModifyPDActivity.this,moneyInput);
                    // The text is stripped of commas so the field can be edited as a plain number.
                    if(moneyInput.getText() != null)
                        moneyInput.setText(moneyInput.getText().toString().replace(",",""));
                }else{
                    Helper.hideInputMethod(ModifyPDActivity.this,moneyInput);
                }
            }
        });
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Setting text inside afterTextChanged calls this watcher again with the new text,
                // so each rule below must leave text that later passes unchanged.
                String s = editable.toString();
                if(s.contains(".")){
                    // Keeps at most two decimals: "12.345" has 3 digits after the dot at index 2,
                    // so it is cut to substring(0, 5) = "12.34".
                    if (s.length() - 1 - s.indexOf(".") > 2) {
                        s = s.substring(0,
                                s.indexOf(".") + 2 + 1);
                        moneyInput.setText(s);
                        moneyInput.setSelection(s.length());
                    }
                    // The whole-number part, without commas, is limited to 11 digits; a longer one
                    // is cut to its first 11 characters and the decimal part is kept.
                    String t = s.substring(0, s.indexOf("."))
                            .replace(",","");
                    if (t.length() > 11) {
                        String dot = s.substring(s.lastIndexOf("."));
                        String integer = s.substring(0, s.lastIndexOf("."));
                        integer = integer.substring(0, 11);
                        String result = integer + dot;
                        moneyInput.setText(result);
                        moneyInput.setSelection(result.length());
                    }
                }
                if(!s.contains(".")){
                    // Without a dot the whole text is limited to 11 characters, e.g. a 12-digit
                    // entry loses its last digit.
                    if(s.length() > 11){
                        s = s.substring(0, 11);
                        moneyInput.setText(s);
                        moneyInput.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if(s.trim().substring(0).equals(".")){
                    s = "0" + s;
                    moneyInput.setText(s);
                    moneyInput.setSelection(2);
                } else if (s.startsWith("0")
                        && s.trim().length() > 1){
                    // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                    // "0.5" stays.
                    if(!s.substring(1,2).equals(".")){
                        s = s.substring(0, 1);
                        moneyInput.setText(s);
                        moneyInput.setSelection(1);
                    }
                }
            }
        });

        poorTv = (TextView) findViewById(R.id.poor_name);
        moneyinoutTv = (TextView) findViewById(R.id.inout_name);
        helpPoorLayout = (RelativeLayout) findViewById(R.id.rl_helppoor);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
        // The BaffleView lives in baffleLayout, which the request paths show while a task runs and
        // their handlers hide again.
        BaffleView baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is chosen at tap time, so an id found by the lookup after opening
                // turns a new entry into an update.
                if(TextUtils.isEmpty(detailBean.id)){
                    action = 0;
                }else {
                    action = 1;
                }
                sendRequest();
            }
        });
        cancelBtn = (Button) findViewById(R.id.del_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting asks first; the request is sent only from the dialog's positive button.
                delConfirmDialog.showDialog();
            }
        });
        inoutLayout = (RelativeLayout) findViewById(R.id.rl_inout);
        year_tv = (TextView) findViewById(R.id.year);
        choosePoorDialog = new CornerDialog(this);
        delConfirmDialog = new CornerDialog(this);
        delConfirmDialog.setTextContent("是否删除此收支项？");
        delConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete uses action 2 but still goes through sendRequest, so the help target,
                // item and amount must be valid before a delete is sent.
                action = 2;
                sendRequest();
            }
        });
        delConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delConfirmDialog.dismiss();
            }
        });
        selectYear_cd = new CornerDialog(this);
        selectYear_cd.setCanceledOnTouchOutside(true);
        selectYear_cd.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectYear_cd.dismiss();
                // Cancel undoes picks made while the dialog was open, because each year tap
                // already changed selectYear and the label.
                selectYear = select_year;
                year_tv.setText("" + selectYear);
            }
        });
        selectYear_cd.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm keeps the year already set by the tapped button.
                selectYear_cd.dismiss();
                year_tv.setText(""+selectYear);
            }
        });
        ImageView img_year = (ImageView) findViewById(R.id.right_arrow);
        ImageView img_name = (ImageView) findViewById(R.id.right_arrow2);
        ImageView img_inout = (ImageView) findViewById(R.id.right_arrow3);
        // Null means no bean came with the Intent: every chooser, including the year picker, is
        // enabled and delete is hidden.
        if(detailBean == null){
            helpPoorLayout.setOnClickListener(new PoorClick());
            inoutLayout.setOnClickListener(new InoutClick());
            yearLayout.setOnClickListener(new SelectYearListener());
            cancelBtn.setVisibility(View.GONE);
            action = 0;
        }else{
            // A bean without an id is treated as new: no delete button and action 0.
            if(TextUtils.isEmpty(detailBean.id)){
                cancelBtn.setVisibility(View.GONE);
                action = 0;
            }else{
                action = 1;
            }
            // A field already set on the bean is fixed: its chooser gets no click listener and its
            // arrow is hidden. The year arrow is always hidden here because the year picker is
            // never attached for an existing bean.
            if(TextUtils.isEmpty(detailBean.inandexcode))
                inoutLayout.setOnClickListener(new InoutClick());
            else
                img_inout.setVisibility(View.GONE);
            if(TextUtils.isEmpty(detailBean.poorcode))
                helpPoorLayout.setOnClickListener(new PoorClick());
            else
                img_name.setVisibility(View.GONE);
            img_year.setVisibility(View.GONE);
        }

    }

    private Handler queryInandexHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Hidden first, so the screen is unblocked for every answer, including failures.
            baffleLayout.setVisibility(View.GONE);

            if(msg.what == 0){
                DetectionDetailBean tempdetailBean = (DetectionDetailBean) msg.obj;
                // A record with an id already exists: its id is copied, so a later submit sends
                // action 1, and caneditor decides if submit stays tappable.
                if(tempdetailBean != null && !TextUtils.isEmpty(tempdetailBean.id)){
                    detailBean.id = tempdetailBean.id;
                    if(tempdetailBean.caneditor){
                        submitBtn.setClickable(true);
                        submitBtn.setBackgroundResource(R.drawable.dialog_btn_red);
                    }else{
                        submitBtn.setClickable(false);
                        // setClickable(false) blocks the submit listener and the other background
                        // marks the button as disabled.
                        submitBtn.setBackgroundResource(R.drawable.btn_red_a);
                    }
                    if(tempdetailBean.amount > 0.0){
                        String moneyStr = NumberFormatUtil.formatToCurrency(tempdetailBean.amount);
                        moneyInput.setText("" + moneyStr);
                    }else{
                        // An existing record without a positive amount clears whatever the user
                        // had typed.
                        moneyInput.setText("");
                    }
                }else{
                    // No record for this combination: any earlier id is dropped so submit creates
                    // a new one.
                    detailBean.id = null;
                    submitBtn.setClickable(true);
                    submitBtn.setBackgroundResource(R.drawable.dialog_btn_red);
                }
            }else{
                submitBtn.setClickable(true);
                submitBtn.setBackgroundResource(R.drawable.dialog_btn_red);
            }

            return true;
        }
    });

    private void requestPoorBean(){
        GetMyPoorListTask getListTask = new GetMyPoorListTask(this, poorChooseHandler, null);
        getListTask.getMyPoorList();
    }
    Handler poorChooseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Success with a null obj does nothing: no dialog and no message.
            if(msg.what == 0){
                if(msg.obj != null){
                    poorList = (ArrayList<SimplePoorBean>) msg.obj;
                    if(poorList.size() > 0)
                        showPoorChooseDialog();
                    else{
                        // An empty list shows a message instead of an empty chooser.
                        T.showLong(FPApp.getInstance(),"没有我的帮扶对象");
                    }
                }
            }else{
                // A String obj is shown as the failure text; any other failure shows a generic
                // message.
                if(msg.obj != null && (msg.obj instanceof String)){
                    T.showLong(FPApp.getInstance(),(String)msg.obj);
                }else{
                    T.showLong(FPApp.getInstance(),"获取帮扶对象失败");
                }
            }
            return true;
        }
    });

    private class InoutClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_isdivision", false);
            bundle.putString("extra_pagetitle",getResources().getString(R.string.choose_inout));
            bundle.putInt("extra_basedata_model", 0);
            // The same base-data id 18 as queryInOutBaseData, with the current choice preselected
            // when there is one.
            bundle.putInt("extra_basedataid",18);
            bundle.putBoolean("extra_isnotnull",false);
            if (inOutBaseData != null) {
                bundle.putSerializable("extra_select_datas",
                        inOutBaseData);
            }
            BaseDataChooseDialog chooseDialog = new BaseDataChooseDialog(ModifyPDActivity.this, bundle);
            chooseDialog.setResultListener(new ItemResultListener());
            chooseDialog.showDialog();
        }
    }

    private class PoorClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            requestPoorBean();
        }
    }

    private class ItemResultListener implements BaseDataChooseDialog.ResultListener {
        @Override
        public void onResult(ArrayList<BaseDataBean> result, String resultstr,
                             boolean ischooseFamilyleader, boolean isClearFamilyLeader) {

            // The label takes the dialog's combined text even when result is null.
            if (resultstr != null) {
                moneyinoutTv.setText(resultstr);
            }
            if(result != null){
                inOutBaseData = result;
                // One lookup is started for each item with a code, so with several items the last
                // code ends up in detailBean and each answer lands in queryInandexHandler in turn.
                for(int i = 0 ; i < result.size() ; i++){
                    BaseDataBean baseDataBean= result.get(i);
                    if(baseDataBean == null || StringUtil.isEmpty(baseDataBean.code))
                        continue;
                    detailBean.inandexcode = baseDataBean.code;
                    baffleLayout.setVisibility(View.VISIBLE);
                    QueryInandexTask queryInandexTask = new QueryInandexTask(ModifyPDActivity.this,queryInandexHandler,null);
                    // Sends the current year and help target; picking a help target afterwards
                    // does not rerun this lookup.
                    queryInandexTask.post(selectYear,detailBean.poorcode,detailBean.inandexcode);
                }
            }
        }
    }
    private class SelectYearListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Saves the current year so the dialog's Cancel can restore it.
            select_year = selectYear;
            // A new picker view is built each time, so its selection always starts from
            // selectYear.
            initSelectYearView(yearlists);
            selectYear_cd.setTitle("选择年份");
            selectYear_cd.setBody(year_lay);
            selectYear_cd.showDialog();
        }
    }

    private void sendRequest(){
        Helper.hideInputMethod(this,moneyInput);
        if(detailBean != null){
            // Checks run in order and only the first failure is shown: help target, then
            // income/expense item, then amount.
            if(TextUtils.isEmpty(detailBean.poorcode)){
                T.showShort(this,"请选择帮扶对象");
            }else
            if(StringUtil.isEmpty(detailBean.inandexcode)){
                T.showShort(this,"请选择收支项");
            }else if(moneyInput.getText().toString() == null
                    || moneyInput.getText().toString().equals("")
                    || moneyInput.getText().toString().equals("0")
                    || Double.parseDouble(moneyInput.getText().toString().replace(",","")) < 0.001){
                T.showShort(this,"请输入正确金额");
            }else{
                // Commas from the currency formatting are removed, e.g. "1,234.50" is sent as
                // 1234.5.
                detailBean.amount = Double.parseDouble(moneyInput.getText().toString().replace(",",""));
                baffleLayout.setVisibility(View.VISIBLE);
                DoModifyPDTask doModifyPDTask = new DoModifyPDTask(ModifyPDActivity.this,handler,null);
                // The year goes as its own argument next to the bean, together with the action
                // chosen by the tapped button.
                doModifyPDTask.modifyinfo(detailBean,selectYear,detailBean.poorcode,action);
            }
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Hidden for every answer, so any result code unblocks the screen.
            baffleLayout.setVisibility(View.GONE);
            switch(msg.what){
                case 0:
                    DetectionBean bean = (DetectionBean) msg.obj;
                    Intent intent = new Intent();
                    if(bean != null)
                        intent.putExtra("data",bean);
                    // The saved DetectionBean goes back under "data" only when the task returned
                    // one.
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                // Code 2 shows obj as text; other codes only hide the baffle.
                case 2:
                    T.showShort(ModifyPDActivity.this,msg.obj.toString());
                    break;
            }
            return true;
        }
    });


    private void initSelectYearView(ArrayList<Integer> years) {
        int count = years.size();
        year_lay = LayoutInflater.from(this).inflate(R.layout.choose_flow_view, null);
        selectYear_lay = (FlowLayout) year_lay.findViewById(R.id.choose_flow_lay);
        year_btns = new Button[years.size()];
        for (int i = 0; i < count; i++) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            Button childBtn = (Button) mInflater.inflate(R.layout.fl_tv, selectYear_lay, false);
            childBtn.setText(String.valueOf(years.get(i)));
            // The tag carries the year as an Integer, read back on tap.
            childBtn.setTag(years.get(i));
            // Only the button equal to the current selectYear starts selected.
            if(selectYear == years.get(i))
                childBtn.setSelected(true);
            childBtn.setTextColor(Color.parseColor("#393939"));
            childBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap takes effect right away on selectYear and the label; the dialog
                    // buttons only confirm or undo it.
                    selectYear = (int) v.getTag();
                    year_tv.setText("" + selectYear);
                    // Clears every button before selecting the tapped one, so only one year looks
                    // selected.
                    for (int j = 0; j< year_btns.length; j++ ){

                        year_btns[j].setSelected(false);
                    }
                    childBtn.setSelected(true);
                }
            });
            year_btns[i] = childBtn;
            selectYear_lay.addView(childBtn);
        }
    }


    private void showPoorChooseDialog(){
        // Normally created in initView; built here only if that reference is null.
        if(choosePoorDialog == null)
            choosePoorDialog = new CornerDialog(this);
        // A new chooser is built for each opening from the latest poorList.
        ChooseFlowView choosePoorFlowView = new ChooseFlowView(this, 0,
                false);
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
                // Maps the selected choice back to its SimplePoorBean in poorList; with no match,
                // the bean and label stay unchanged.
                SimplePoorBean poor = HelpLogUtil.convertChooseBean2Poor(choosePoorFlowView.getSelectChooseBean(),poorList);
                if (poor != null) {
                    // Only poorcode and name change, so the last item lookup, made with the
                    // earlier help target, is not repeated.
                    detailBean.poorcode = poor.poorid;
                    detailBean.name = poor.name;
                    poorTv.setText(poor.name);
                }
            }
        });
        choosePoorDialog.showDialog();
    }
    /**
     * Converts each help target to a ChooseBean with its id and name, in poorList order.
     */
    private ArrayList<ChooseBean> initChooseBeans() {
        ArrayList<ChooseBean> beanArrayList = new ArrayList<>();
        for (int i = 0;i<poorList.size();i++) {
            SimplePoorBean bean = poorList.get(i);
            ChooseBean bean1 = new ChooseBean();
            bean1.id = bean.poorid;
            bean1.name = bean.name;
            // Preselects the entry whose id equals the bean's poorcode, so reopening shows the
            // current choice.
            if(detailBean != null && !TextUtils.isEmpty(detailBean.poorcode) && detailBean.poorcode.equals(poorList.get(i).poorid))
                bean1.isSelect = true;
            beanArrayList.add(bean1);
        }
        return beanArrayList;
    }
}
