/*
 * Edits one household member's education record (school, grade and support text) and hands it back
 * to the calling activity. onCreate reads the caller's existing records, the record being edited
 * and a code from the Intent. initView then wires the listeners, and initData fills the form from
 * the shared bean field. Picking a name through BaseDataChooseDialog replaces bean. Save and
 * confirmed delete both finish with RESULT_OK, so the caller tells them apart by the extra:
 * "extra_save" carries the whole bean, while "extra_delete" carries only the member code.
 */
package com.cyvonia.aqfp.android.phone.guarantee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.guarantee.bean.G_ChildBean;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.poor.dialog.BaseDataChooseDialog;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;

public class ModifyEduActivity extends Activity {

    public static final String EXTRA_POOR_CODE = "extra_poor_code";

    private TextView tv_name;
    private EditText edt_school, edt_grade, edt_support;
    private Button btn_delete;
    private TextView tv_title;

    private CornerDialog deleteDialog;

    /**
     * Records the caller already holds, used only to look up a chosen member's stored values.
     * onCreate replaces this initializer with the "list" extra, which may be null.
     */
    private ArrayList<G_ChildBean> list = new ArrayList<G_ChildBean>();
    /**
     * Record shown in the form. It is null until passed in as "data" or picked by name, and it is
     * changed in place on save.
     */
    private G_ChildBean bean;
    private String poorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_education);
        // Unchecked casts: the caller must put an ArrayList of G_ChildBean under "list" and a
        // G_ChildBean under "data", or a ClassCastException is thrown.
        list = (ArrayList<G_ChildBean>) getIntent().getSerializableExtra("list");
        bean = (G_ChildBean) getIntent().getSerializableExtra("data");
        poorCode = getIntent().getStringExtra(EXTRA_POOR_CODE);
        initView();
    }

    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        edt_school = (EditText) findViewById(R.id.edt_school);
        edt_grade = (EditText) findViewById(R.id.edt_grade);
        edt_support = (EditText) findViewById(R.id.edt_support);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        // Hidden until initData finds the record already has content.
        btn_delete.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The chooser gets the poor code as its filter value, and its choice arrives in
                // ResultListener.
                bundle.putInt("extra_basedataid", 21);
                bundle.putString("extra_filter", poorCode);
                bundle.putBoolean("extra_isnotnull", true);
                BaseDataChooseDialog chooseDialog = new BaseDataChooseDialog(ModifyEduActivity.this, bundle);
                chooseDialog.setResultListener(new ResultListener());
                chooseDialog.showDialog();
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStateChooseDialog();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked first, so a missing name is reported even when the school is
                // also empty.
                if (bean == null || StringUtil.isEmpty(bean.memberName)) {
                    T.showShort(ModifyEduActivity.this, "请选择姓名");
                } else {
                    String school = edt_school.getText().toString().trim();
                    // School is the only required field; grade and support may be saved empty.
                    if (StringUtil.isEmpty(school)) {
                        T.showShort(ModifyEduActivity.this, "请填写学校");
                    } else {
                        bean.school = school;
                        bean.grade = edt_grade.getText().toString().trim();
                        bean.support = edt_support.getText().toString().trim();

                        Intent intent = new Intent();
                        intent.putExtra("extra_save", bean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        initData();
    }

    /**
     * Picks the mode as well as filling the form. If school, grade and support are all empty, the
     * add title shows and delete stays hidden; otherwise the edit title and the delete button
     * appear. Null fields show as empty, because TextView treats null text as "".
     */
    private void initData() {
        if (bean != null) {
            tv_name.setText(bean.memberName);
            edt_school.setText(bean.school);
            edt_grade.setText(bean.grade);
            edt_support.setText(bean.support);

            if (StringUtil.isEmpty(bean.school) && StringUtil.isEmpty(bean.grade) && StringUtil.isEmpty(bean.support)) {
                tv_title.setText("添加");
                btn_delete.setVisibility(View.GONE);
            } else {
                tv_title.setText("编辑");
                btn_delete.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ResultListener implements BaseDataChooseDialog.ResultListener {

        @Override
        public void onResult(ArrayList<BaseDataBean> beanList, String resultStr, boolean ischooseFamilyleader,
                boolean isClearFamilyLeader) {
            // Only the first chosen entry is used.
            BaseDataBean dataBean = beanList.get(0);
            if (dataBean != null) {
                // A fresh bean discards values typed for the previous member. If the chosen code
                // matches an entry in list, that entry's id and education fields are copied, so
                // the save returns the stored record updated. With no match the fields stay null
                // and initData switches to add mode.
                bean = new G_ChildBean();
                bean.memberCode = dataBean.code;
                bean.memberName = dataBean.name;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (dataBean.code.equals(list.get(i).memberCode)) {
                            bean.id = list.get(i).id;
                            bean.school = list.get(i).school;
                            bean.grade = list.get(i).grade;
                            bean.support = list.get(i).support;
                            break;
                        }
                    }
                }
                initData();
            }
        }
    }

    private void showStateChooseDialog() {
        // Built once and reused; the title, text and both button listeners are set again on every
        // call.
        if (deleteDialog == null) {
            deleteDialog = new CornerDialog(ModifyEduActivity.this);
        }

        deleteDialog.setTitle("提示");
        // bean is non-null here, since only initData makes the delete button visible, and only
        // after checking bean.
        deleteDialog.setTextContent("确定删除" + bean.memberName);

        deleteDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();

                Intent intent = new Intent();
                intent.putExtra("extra_delete", bean.memberCode);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        deleteDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.showDialog();
    }

}
