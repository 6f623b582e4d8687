/*
 * Screen for creating or editing a help-measure plan. When the intent carries a "helpPlan" extra,
 * the form is filled from it; otherwise a blank plan is created. The user picks a household from a
 * dialog filled by GetMyPoorListTask and a measure from HelpTypeListActivity, which comes back
 * through onActivityResult; each choice is written into the plan field. sendRequest checks the
 * form, copies the values into the plan and posts them with EditHelpPlanTask, using action code 1
 * for create, 2 for edit or 3 for delete. The handler then returns the plan, or a delete flag, as
 * the result and finishes. A baffle overlay covers the screen while a request runs, and each
 * callback hides it.
 */
package com.cyvonia.aqfp.android.phone.helpplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.helplog.bean.ChooseBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.helplog.task.GetMyPoorListTask;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.aqfp.android.phone.helplog.view.ChooseFlowView;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpTypeListActivity;
import com.cyvonia.aqfp.android.phone.helpplan.bean.HelpPlan;
import com.cyvonia.aqfp.android.phone.helpplan.task.EditHelpPlanTask;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**扶贫增加或编辑帮扶计划界面
 */

public class AddOrEditPlanActivity extends Activity {
    /**
     * Request code for the measure picker; onActivityResult matches on it.
     */
    public static final int SELMEASURE = 106;
    private RelativeLayout selPoorLayout;
    private TextView title;
    private RelativeLayout backLayout;
    private RelativeLayout selMeasure;
    private RelativeLayout baffleLayout;
    private TextView poorName;
    private TextView measureName;
    private Button mainMeasure;
    //单位
    private TextView unit;
    private EditText ed_count;
        //加减数量
    private RelativeLayout countLayout;
    private TextView plus;
    private TextView minus;
    private EditText proDemand;
    private EditText helpCost;
    private EditText selfRaiseMoney;
    private EditText futureMoney;
    private Button submitBtn;
    private Button delBtn;
    private CornerDialog choosePoorDialog;
    private CornerDialog delDialog;
    /**
     * Flipped by the main-measure button and copied into the plan only when the form is sent.
     */
    private boolean isMainMeasure = false;
    /**
     * Measure type last returned by the picker. Its code is sent back as "measureType" when the
     * picker is opened again. It stays null in edit mode until the user picks a measure.
     */
    private HelpTypeBean bean;
    /**
     * Sent to the server as the operation: 1 for a new plan, 2 for an edit, 3 for a delete.
     */
    private int action;
    /**
     * Filled by poorChooseHandler. initChooseBeans reads it, and the dialog's confirm button maps
     * the selection back against it.
     */
    private ArrayList<SimplePoorBean> poorList;
    private HashMap<String, HelpTypeBean> beansMap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //初始化系统状态栏
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpplan_edit_layout);
        plan = (HelpPlan) getIntent().getSerializableExtra("helpPlan");
        initView();
        // Must be loaded before initData, which looks up the measure name by code in this map.
        beansMap = HelpTypeCache.getHelpTypeMap();
        if (plan != null) {
            //说明是编辑状态
            title.setText("编辑帮扶措施计划");
            delBtn.setVisibility(View.VISIBLE);
            // Starts from the stored flag, so a plan sent without touching the button keeps its
            // main-measure setting.
            isMainMeasure = plan.isMainMeasure();
            action = 2;
            initData();
        } else {
            //说明是新建状态
            plan = new HelpPlan();
            title.setText("新建帮扶措施计划");
            delBtn.setVisibility(View.GONE);
            action = 1;
        }
    }

    private void initData() {

        if (plan != null) {
            //接下来的相关的参数需要初始化，变颜色
            poorName.setText(plan.getHouseHolder().name);
            poorName.setTextColor(Color.parseColor("#333333"));

            measureName.setText(beansMap.get(plan.getMeasureCode()).name);
            measureName.setTextColor(Color.parseColor("#333333"));
            if (plan.isMainMeasure()) {
                mainMeasure.setSelected(true);
            }
            // With no unit, the count row stays hidden and sendRequest skips the count check.
            if(StringUtil.isEmpty(plan.getUnit())){
                //没有单位说明不需要数量
                countLayout.setVisibility(View.GONE);
            }else{
                countLayout.setVisibility(View.VISIBLE);
                ed_count.setText(""+plan.getCount());
                unit.setText(plan.getUnit());
            }
            proDemand.setText(plan.getProjectDemand());
            // Uses the default locale with two or more fraction digits and grouping; where the
            // locale groups with commas, 1234.5 shows as "1,234.50". The focus listeners and
            // sendRequest strip the commas again.
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setMinimumFractionDigits(2);
            format.setGroupingUsed(true);
            helpCost.setText(""+format.format(plan.getInvest()));
            selfRaiseMoney.setText(""+format.format(plan.getSelffund()));
            futureMoney.setText(""+format.format(plan.getIncreaseincome()));
        }
    }

    /**
     * The plan being built. Both pickers write into it, and on success it is handed back to the
     * caller.
     */
    private HelpPlan plan;

    private void initView() {
        title = (TextView) findViewById(R.id.tv_title);
      /*
      选择贫困户
       */
        selPoorLayout = (RelativeLayout) findViewById(R.id.sel_poor);
        /*
        返回按钮
         */
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    /*
    选择的措施
     */
        selMeasure = (RelativeLayout) findViewById(R.id.sel_measure);
        selMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到措施类型的选择页面
                Intent intent = new Intent(AddOrEditPlanActivity.this, HelpTypeListActivity.class);
                if (bean != null) {
                    intent.putExtra("measureType", bean.code);
                }
                startActivityForResult(intent, SELMEASURE);
            }
        });
        //蒙版
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
        BaffleView baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);

        poorName = (TextView) findViewById(R.id.poor_name);
        measureName = (TextView) findViewById(R.id.measure_name);
        unit = (TextView) findViewById(R.id.measure_unit_tv);
        plus = (TextView) findViewById(R.id.plus);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field counts as 0, so pressing plus on a blank field gives "1".
                int count = StringUtil.isEmpty(ed_count.getText().toString()) ? 0 : Integer.parseInt(ed_count.getText().toString());
                count++;
                ed_count.setText(""+count);
            }
        });
        minus = (TextView) findViewById(R.id.minus);
        //对于减的过程，不能为负数
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = StringUtil.isEmpty(ed_count.getText().toString()) ? 0 : Integer.parseInt(ed_count.getText().toString());
                // Stops at zero; pressing minus on "0" or a blank field leaves the text unchanged.
                if(count>0){
                    count-=1;
                    ed_count.setText(""+count);
                }
            }
        });
        countLayout = (RelativeLayout) findViewById(R.id.measure_count);
        mainMeasure = (Button) findViewById(R.id.is_mainmeasure);
        ed_count = (EditText) findViewById(R.id.count);
        mainMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMainMeasure) {
                    isMainMeasure = false;
                } else {
                    isMainMeasure = true;
                }
                mainMeasure.setSelected(isMainMeasure);
            }
        });
        proDemand = (EditText) findViewById(R.id.prodemand);
        helpCost = (EditText) findViewById(R.id.cost);
        helpCost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus, grouping commas are removed so the raw number can be edited,
                // for example "1,234.50" becomes "1234.50". The cursor is then moved to the end.
                if (b) {
                    Helper.showInputMethod(AddOrEditPlanActivity.this, helpCost);
                    if (helpCost.getText() != null) {
                        helpCost.setText(helpCost.getText().toString().replace(",", ""));
                        helpCost.setSelection(helpCost.getText().toString().length());
                    }
                }
            }
        });
        selfRaiseMoney = (EditText) findViewById(R.id.self_fund);
        selfRaiseMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    Helper.showInputMethod(AddOrEditPlanActivity.this, selfRaiseMoney);
                    if(selfRaiseMoney.getText()!=null){
                        selfRaiseMoney.setText(selfRaiseMoney.getText().toString().replace(",",""));
                        selfRaiseMoney.setSelection(selfRaiseMoney.getText().toString().length());
                    }
                }
            }
        });
        futureMoney = (EditText) findViewById(R.id.future_money);
        futureMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    Helper.showInputMethod(AddOrEditPlanActivity.this, futureMoney);
                    if (futureMoney.getText() != null) {
                        futureMoney.setText(futureMoney.getText().toString().replace(",",""));
                        futureMoney.setSelection(futureMoney.getText().toString().length());
                    }
                }
            }
        });
        submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A delete that did not finish leaves action at 3, so a later submit is turned
                // back into an edit.
                if (action == 3) {
                    action = 2;
                }
                sendRequest();
            }
        });
        delBtn = (Button) findViewById(R.id.del_btn);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //这儿弹出删除的dialog
                delDialog.showDialog();
            }
        });


        //弹出选择贫困户的对话框，之前的贫困户选择的添加
        choosePoorDialog = new CornerDialog(this);
        selPoorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay stays up until poorChooseHandler receives the list or an error.
                baffleLayout.setVisibility(View.VISIBLE);
                requestPoorBean();
            }


        });

        //删除的对话框
        delDialog = new CornerDialog(this);
        delDialog.setTextContent("确认删除此帮扶措施计划？");
        delDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交删除
                action = 3;
                sendRequest();
            }
        });
        delDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delDialog.dismiss();
            }
        });

    }

    /**
     * 按钮提交时间
     */
    private void sendRequest() {
        //进行相关的一些非空验证
        if (plan.getHouseHolder() == null) {
            T.showShort(this, "请选择帮扶对象");
        } else if (StringUtil.isEmpty(plan.getMeasureCode())) {
            T.showShort(this, "请选择帮扶措施");
        } else if (!StringUtil.isEmpty(plan.getUnit()) && (StringUtil.isEmpty(ed_count.getText().toString()) || Integer.parseInt(ed_count.getText().toString()) == 0)) {
            //如果单位存在，那么需要判断数量重点不能为0
            T.showShort(this, "请填写数量");
        } else if (StringUtil.isEmpty(helpCost.getText().toString())) {
            T.showShort(this, "请填写投入资金");
        } else if (StringUtil.isEmpty(futureMoney.getText().toString())) {
            T.showShort(this, "请填写预测年增收入");
        } else {
            // Commas are stripped so values still in their formatted display form parse.
            plan.setInvest(Double.parseDouble(helpCost.getText().toString().replace(",","")));
            // If the self-raised field is blank or not a number, the exception is ignored and the
            // plan keeps its previous selffund value.
            try{
             plan.setSelffund(Double.parseDouble(selfRaiseMoney.getText().toString().replace(",","")));
            }catch (Exception e){

            }
            plan.setIncreaseincome(Double.parseDouble(futureMoney.getText().toString().replace(",","")));
            plan.setProjectDemand(proDemand.getText().toString());
            plan.setMainMeasure(isMainMeasure);
            plan.setCount(Integer.parseInt(ed_count.getText().toString()));
            baffleLayout.setVisibility(View.VISIBLE);
            EditHelpPlanTask task = new EditHelpPlanTask(this, handler, null);
            // The year comes from the static selectYear of HelpPlanListActivity; the household is
            // sent by poorid only.
            task.post(action, plan.getId(), HelpPlanListActivity.selectYear,
                    plan.getHouseHolder().poorid, plan.isMainMeasure(), plan.getMeasureCode(),
                    plan.getCount(), plan.getInvest(), plan.getSelffund(),
                    plan.getIncreaseincome(),plan.getProjectDemand()
            );
        }
    }

    /**
     * Handles the EditHelpPlanTask reply: what 0 is success, and what 2 carries an error message
     * in obj. Any other code only hides the overlay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (baffleLayout != null) {
                baffleLayout.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case 0:
                    // A delete returns only the flag DELPLAN=1, so the caller can drop the plan
                    // rather than update it.
                    if(action == 3){
                        //说明是删除请求，直接跳转,并将标识添加到intent中
                        Intent intent = new Intent();
                        intent.putExtra("DELPLAN",1);
                        setResult(RESULT_OK,intent);
                    }else{
                        // When obj holds a non-empty id, it is stored on the plan before the plan
                        // is returned under "helpPlan".
                        String id = msg.obj.toString();
                        if(!StringUtil.isEmpty(id)){
                            plan.setId(id);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("helpPlan",plan);
                        setResult(RESULT_OK,intent);
                    }

                    finish();
                    break;
                case 2:
                    T.showShort(AddOrEditPlanActivity.this, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * 查询我的帮扶对象的回调
     */
    Handler poorChooseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            baffleLayout.setVisibility(View.GONE);
            //贫困户选择Dialog的展示
            if (msg.what == 0) {
                if (msg.obj != null) {
                    poorList = (ArrayList<SimplePoorBean>) msg.obj;
                    if (poorList.size() > 0) {
                        //初始化dialog界面
                        showPoorChooseDialog();
                    } else {
                        // Messages use the application context rather than this activity.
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
        new GetMyPoorListTask(AddOrEditPlanActivity.this, poorChooseHandler, null)
                .getMyPoorList();
    }

    private void showPoorChooseDialog() {
        if (choosePoorDialog == null) {
            choosePoorDialog = new CornerDialog(AddOrEditPlanActivity.this);
        }
        // A new flow view is built on each opening, so the selection shown comes only from
        // initChooseBeans.
        final ChooseFlowView choosePoorFlowView = new ChooseFlowView(AddOrEditPlanActivity.this,
                0, false);
        choosePoorDialog.hideTitle();
        choosePoorDialog.hideNegativeButton();
        choosePoorDialog.setCancelable(true);
        choosePoorDialog.setCanceledOnTouchOutside(true);
        choosePoorFlowView.setData(initChooseBeans());
        choosePoorDialog.setBody(choosePoorFlowView);
        choosePoorDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePoorDialog.dismiss();
                //需要进行修改，选择的贫困户仅仅是id的传输，所以要根据id对照出一个贫困户的详细信息进行保存
                SimplePoorBean poorBean = HelpLogUtil.convertChooseBean2Poor(choosePoorFlowView.getSelectChooseBean(), poorList);
                if(poorBean != null){
                    poorName.setText(poorBean.name);
                    plan.setHouseHolder(poorBean);
                    poorName.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        choosePoorDialog.showDialog();
    }

    /**
     * 将帮扶对象进行choosebean化
     *
     * @return
     */
    private ArrayList<ChooseBean> initChooseBeans() {
        ArrayList<ChooseBean> beanArrayList = new ArrayList<>();
        // Wraps each household as a ChooseBean and marks the one whose poorid matches the plan's
        // current householder, so reopening the dialog shows it as selected.
        for (int i = 0; i < poorList.size(); i++) {
            SimplePoorBean bean = poorList.get(i);
            ChooseBean bean1 = new ChooseBean();
            bean1.id = bean.poorid;
            bean1.name = bean.name;
            if(plan!=null&&plan.getHouseHolder()!=null&&plan.getHouseHolder().poorid.equals(poorList.get(i).poorid)){
                bean1.isSelect = true;
            }
            beanArrayList.add(bean1);
        }
        return beanArrayList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELMEASURE:
                if (data != null) {
                    // The picker returns the chosen type under "chooseBean"; a cancelled pick
                    // gives null data and changes nothing.
                    bean = (HelpTypeBean) data.getSerializableExtra("chooseBean");
                    if (bean != null) {
                        plan.setMeasureCode(bean.code);
                        plan.setMeasureName(bean.name);
                        measureName.setText(bean.name);
                        measureName.setTextColor(Color.parseColor("#333333"));
                        // A unit means a count is needed, so the count row is shown. Without a
                        // unit, the count resets to "0", so sendRequest skips the count check and
                        // still parses a number.
                        if(!StringUtil.isEmpty(bean.unit)){
                            //说明是有unit的
                            countLayout.setVisibility(View.VISIBLE);
                            unit.setText(bean.unit);
                            plan.setUnit(bean.unit);
                        }else{
                            countLayout.setVisibility(View.GONE);
                            ed_count.setText("0");
                            plan.setUnit(bean.unit);
                        }
                    }
                }
                break;


        }
    }

}
