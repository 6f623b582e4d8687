package com.cyvonia.aqfp.android.phone.guarantee.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.guarantee.activity.GuaranteeDetailActivity;
import com.cyvonia.aqfp.android.phone.guarantee.activity.ModifyEduActivity;
import com.cyvonia.aqfp.android.phone.guarantee.activity.ModifyMedicalActivity;
import com.cyvonia.aqfp.android.phone.guarantee.bean.G_ChildBean;
import com.cyvonia.aqfp.android.phone.helpplan.utils.NumberFormatUtil;

import java.util.ArrayList;

/**
 * 义务教育或基本医疗的成员列表. Tapping a row opens its editor with the row as "data", so it can be
 * changed or deleted; the result goes to GuaranteeDetailActivity.
 */
public class DetailAdapter extends BaseAdapter {
  private Context mContext;
  private ArrayList<G_ChildBean> list;
  /**
   * true: 教育 rows, false: 医疗 rows
   */
  private boolean isEducation;
  private String poorCode;

  public DetailAdapter(Context mContext, ArrayList<G_ChildBean> list, boolean isEducation) {
    this.mContext = mContext;
    this.list = list;
    this.isEducation = isEducation;
  }

  public void setPoorCode(String poorCode) {
    this.poorCode = poorCode;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.guaranteedetail_item, null);
      holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
      holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
      holder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
      holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
      holder.tv_support = (TextView) convertView.findViewById(R.id.tv_support);
      holder.tv_disease = (TextView) convertView.findViewById(R.id.tv_disease);
      holder.tv_rescue = (TextView) convertView.findViewById(R.id.tv_rescue);
      holder.tv_reimbursement = (TextView) convertView.findViewById(R.id.tv_reimbursement);
      // A row shows only the fields of its own group.
      int eduVisibility = isEducation ? View.VISIBLE : View.GONE;
      int medicalVisibility = isEducation ? View.GONE : View.VISIBLE;
      holder.tv_school.setVisibility(eduVisibility);
      holder.tv_grade.setVisibility(eduVisibility);
      holder.tv_support.setVisibility(eduVisibility);
      holder.tv_disease.setVisibility(medicalVisibility);
      holder.tv_rescue.setVisibility(medicalVisibility);
      holder.tv_reimbursement.setVisibility(medicalVisibility);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    final G_ChildBean bean = list.get(position);
    holder.tv_name.setText(bean.memberName);
    if (isEducation) {
      holder.tv_school.setText("学校：" + bean.school);
      holder.tv_grade.setText("年级：" + bean.grade);
      holder.tv_support.setText("资助情况：" + bean.support);
    } else {
      holder.tv_disease.setText("病种：" + bean.disease);
      holder.tv_rescue.setText("救助情况：" + bean.rescue);
      holder.tv_reimbursement.setText("报销金额：" + NumberFormatUtil.formatToCurrency(bean.reimbursement) + " 元");
    }

    holder.mainLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        if (isEducation) {
          intent.setClass(mContext, ModifyEduActivity.class);
        } else {
          intent.setClass(mContext, ModifyMedicalActivity.class);
        }
        intent.putExtra("data", bean);
        intent.putExtra("list", list);
        intent.putExtra(GuaranteeDetailActivity.EXTRA_POOR_CODE, poorCode);
        ((Activity) mContext).startActivityForResult(intent,
            isEducation ? GuaranteeDetailActivity.FORRESULT_EDU : GuaranteeDetailActivity.FORRESULT_MEDICAL);
      }
    });
    return convertView;
  }

  class ViewHolder {
    RelativeLayout mainLayout;
    TextView tv_name;
    TextView tv_school;
    TextView tv_grade;
    TextView tv_support;
    TextView tv_disease;
    TextView tv_rescue;
    TextView tv_reimbursement;
  }
}
