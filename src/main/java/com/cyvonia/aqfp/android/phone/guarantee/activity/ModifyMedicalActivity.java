/*
 * Edits one household member's medical record (disease and rescue text plus a reimbursement
 * amount) and returns it to the calling activity. onCreate reads the caller's existing records,
 * the record being edited and a code from the Intent. initView wires the listeners and a
 * TextWatcher that reshapes the amount as it is typed. initData then fills the form from the
 * shared bean field. Picking a name through BaseDataChooseDialog rebuilds bean from the matching
 * stored record. Save and confirmed delete both finish with RESULT_OK: save puts the bean under
 * "extra_save", and delete puts the member code under "extra_delete".
 */
package com.cyvonia.aqfp.android.phone.guarantee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.guarantee.bean.G_ChildBean;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.poor.dialog.BaseDataChooseDialog;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;

public class ModifyMedicalActivity extends Activity {

    public static final String EXTRA_POOR_CODE = "extra_poor_code";

    private TextView tv_name;
    private EditText edt_disease, edt_rescue, edt_reimbursement;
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
        setContentView(R.layout.activity_g_medical);
        // Unchecked casts: "list" must hold an ArrayList of G_ChildBean and "data" a G_ChildBean,
        // or a ClassCastException is thrown.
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
        edt_disease = (EditText) findViewById(R.id.edt_disease);
        edt_rescue = (EditText) findViewById(R.id.edt_rescue);
        edt_reimbursement = (EditText) findViewById(R.id.edt_reimbursement);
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
                BaseDataChooseDialog chooseDialog = new BaseDataChooseDialog(ModifyMedicalActivity.this, bundle);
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
                // The name is checked first, then the amount; disease and rescue may be saved
                // empty.
                if (bean == null || StringUtil.isEmpty(bean.memberName)) {
                    T.showShort(ModifyMedicalActivity.this, "请选择姓名");
                } else {
                    String reimbursementStr = edt_reimbursement.getText().toString().trim();
                    if (StringUtil.isEmpty(reimbursementStr)) {
                        T.showShort(ModifyMedicalActivity.this, "请填写报销金额");
                    } else {
                        // Text that fails to parse leaves 0 here, so it is rejected by the check
                        // below along with zero and negative values. For example, "0." parses to
                        // 0.0 and is refused.
                        double reimbursement = 0;
                        try {
                            reimbursement = Double.valueOf(reimbursementStr);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (reimbursement <= 0) {
                            T.showShort(ModifyMedicalActivity.this, "请填写正确的报销金额");
                        } else {
                            bean.disease = edt_disease.getText().toString().trim();
                            bean.rescue = edt_rescue.getText().toString().trim();
                            bean.reimbursement = reimbursement;

                            Intent intent = new Intent();
                            intent.putExtra("extra_save", bean);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        });
        // Each setText inside this watcher fires it again, so the rules below repeat until the
        // text stops changing. setSelection keeps the cursor at the end after each rewrite.
        edt_reimbursement.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // 限制小数位数为2位
                if (content.contains(".")) {
                    // Cuts decimals beyond two. "12.345" has 6-1-2 = 3 decimals, so it becomes
                    // substring(0, 2+2+1) = "12.34".
                    if (content.length() - 1 - content.indexOf(".") > 2) {
                        content = content.substring(0,
                                content.indexOf(".") + 2 + 1);
                        edt_reimbursement.setText(content);
                        edt_reimbursement.setSelection(content.length());
                    }
                    // Caps the integer part at 11 digits, counted with commas removed, and keeps
                    // the decimal tail. For example, "123456789012.5" becomes "12345678901.5".
                    String contents = content.substring(0,
                            content.indexOf(".")).replace(",", "");
                    if (contents.length() > 11) {
                        String tempStr = content
                                .substring(content.lastIndexOf("."));
                        String tempStrs = content.substring(0,
                                content.lastIndexOf("."));
                        tempStrs = tempStrs.substring(0, 11);
                        String str = tempStrs + tempStr;
                        edt_reimbursement.setText(str);
                        edt_reimbursement.setSelection(str.length());
                    }
                }
                // 限制整数位数为11位
                if (!content.contains(".")) {
                    // With no point, the whole text is capped at 11 characters, so a 12-digit
                    // entry loses its last digit.
                    if (content.length() > 11) {
                        content = content.substring(0, 11);
                        edt_reimbursement.setText(content);
                        edt_reimbursement.setSelection(content.length());
                    }
                }
                // 只输入小数点时在前面补0
                if (content.trim().substring(0).equals(".")) {
                    content = "0" + content;
                    edt_reimbursement.setText(content);
                    edt_reimbursement.setSelection(2);
                }

                // A leading zero may be followed only by a point. "05" or "007" collapse to "0",
                // while "0.5" is left as it is.
                if (content.startsWith("0") && content.trim().length() > 1) {
                    if (!content.substring(1, 2).equals(".")) {
                        content = content.substring(0, 1);
                        edt_reimbursement.setText(content);
                        edt_reimbursement.setSelection(1);
                        return;
                    }
                }
            }
        });
        initData();
    }

    /**
     * Fills the form from bean. The amount is shown only when positive, formatted by
     * Helper.formatFreightNone; otherwise the box is cleared. Add mode (add title, delete hidden)
     * applies when disease and rescue are empty and the amount is not positive; any content
     * switches to edit mode and shows delete.
     */
    private void initData() {
        if (bean != null) {
            tv_name.setText(bean.memberName);
            edt_disease.setText(bean.disease);
            edt_rescue.setText(bean.rescue);
            if (bean.reimbursement > 0) {
                edt_reimbursement.setText(Helper.formatFreightNone(bean.reimbursement));
            } else {
                edt_reimbursement.setText("");
            }

            if (StringUtil.isEmpty(bean.disease) && StringUtil.isEmpty(bean.rescue) && !(bean.reimbursement > 0)) {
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
                // A fresh bean discards values typed for the previous member. A match in list
                // copies that entry's id, disease, rescue and amount, so the save updates the
                // stored record. With no match the amount stays 0 and the text stays null, so
                // initData shows add mode.
                bean = new G_ChildBean();
                bean.memberCode = dataBean.code;
                bean.memberName = dataBean.name;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (dataBean.code.equals(list.get(i).memberCode)) {
                            bean.id = list.get(i).id;
                            bean.disease = list.get(i).disease;
                            bean.rescue = list.get(i).rescue;
                            bean.reimbursement = list.get(i).reimbursement;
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
            deleteDialog = new CornerDialog(ModifyMedicalActivity.this);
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
