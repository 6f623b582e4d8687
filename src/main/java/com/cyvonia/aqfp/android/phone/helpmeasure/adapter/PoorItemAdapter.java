/*
 * Shows PoorBean entries as a pick list inside SelectPoorFamilyActivity. Each row shows either a
 * family block with the householder or a member block with name, role and id card number, chosen
 * by whether the bean has an id. Tapping the visible block returns that bean to the caller as the
 * "poorBean" extra with RESULT_OK and finishes the activity, so the context passed in must be that
 * activity. getView recycles rows through a FamilyHolder kept in the row tag, and initView rebinds
 * every field on each call.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.SelectPoorFamilyActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.PoorBean;

import java.util.ArrayList;

public class PoorItemAdapter extends BaseAdapter {

    private ArrayList<PoorBean> beans;
    private Context mContext;
    
    private static final int FAMILY_TYPE = 0;
    private static final int PERSON_TYPE = 1;

    public PoorItemAdapter(ArrayList<PoorBean> list, Context ct) {
        beans = list;
        mContext = ct;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged; the caller must do that to refresh
     * the rows.
     */
    public void setBeans(ArrayList<PoorBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // The list must be non-null since its size is read directly.
        return beans.size();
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
        FamilyHolder familyHolder ;

            // Inflation and view lookup happen only when no recycled row is offered; otherwise the
            // holder comes back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.poor_item_layout, null);
                familyHolder = new FamilyHolder();
                familyHolder.mainLayout = (RelativeLayout) convertView
                        .findViewById(R.id.family_layout);
                familyHolder.memberLayout = (RelativeLayout) convertView
                        .findViewById(R.id.person_layout);
                familyHolder.householder = (TextView) convertView
                        .findViewById(R.id.householder);
                familyHolder.memberName = (TextView) convertView
                        .findViewById(R.id.member_name);
                familyHolder.memberRole = (TextView) convertView
                        .findViewById(R.id.role_name_tv);
                familyHolder.idCard = (TextView)convertView.findViewById( R.id.idcard );
                convertView.setTag(familyHolder);
            } else {
                familyHolder = (FamilyHolder) convertView.getTag();
            }
        initView(position, familyHolder);
        return convertView;
    }

    /**
     * Binds one bean to a holder; it runs on every getView so that visibility, texts and listeners
     * left by a recycled row are all overwritten.
     */
    private void initView(final int position, FamilyHolder familyHolder) {
        final PoorBean bean = beans.get(position);
        // A null or empty id shows the family block and hides the member block; any other id shows
        // the member block. Both blocks still get their texts and listeners below, and only one is
        // visible at a time.
        if( beans.get( position ).getId() == null || beans.get( position ).getId().equals( "" )){
            familyHolder.memberLayout.setVisibility( View.GONE );
            familyHolder.mainLayout.setVisibility( View.VISIBLE );
        }else{
            familyHolder.memberLayout.setVisibility( View.VISIBLE );
            familyHolder.mainLayout.setVisibility( View.GONE );
        }
        
        familyHolder.householder.setText(bean.getHouseHolder());
        // The listener closes over the final bean, so a recycled row returns the bean it shows now
        // rather than the one it showed before.
        familyHolder.mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();
                i.putExtra("poorBean", bean);
                ((SelectPoorFamilyActivity) mContext).setResult(
                        SelectPoorFamilyActivity.RESULT_OK, i);// 设置该Activity的结果码
                ((SelectPoorFamilyActivity) mContext).finish(); 
            }

        });
        
        // Uses the same result path as the family block; what was picked, family or member, can
        // only be told from the returned bean itself.
        familyHolder.memberLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();
                i.putExtra("poorBean", bean);
                ((SelectPoorFamilyActivity) mContext).setResult(
                        SelectPoorFamilyActivity.RESULT_OK, i);// 设置该Activity的结果码
                ((SelectPoorFamilyActivity) mContext).finish(); 
            }

        });
        
        familyHolder.memberName.setText(bean.getName());
        familyHolder.memberRole.setText(bean.getRole());
        // Set on every bind, even for family rows where the member block is hidden, so a recycled
        // row never keeps an old number.
        familyHolder.idCard.setText( bean.getIdcardNum() );
    }

    class FamilyHolder {
        RelativeLayout mainLayout;
        TextView householder;
        RelativeLayout memberLayout;
        TextView memberName;
        TextView memberRole;
        TextView idCard;
    }

}
