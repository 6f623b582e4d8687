/*
 * Shows a set of ChooseBean items as buttons in a flow layout and keeps each bean's isSelect flag
 * in step with its button's selected state. setData rebuilds one button per bean, in list order,
 * and each button's listener changes its own bean directly, so the caller's beans reflect what the
 * user taps. In single mode clearSelect first unselects every button and bean, which relies on
 * child i of the flow layout belonging to datas item i. Read-back goes through getSelectChooseBean
 * for one item or getSelectChooseBeans for all.
 */
package com.cyvonia.aqfp.android.phone.helplog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.aqfp.android.phone.helplog.bean.ChooseBean;

import java.util.ArrayList;

/**
 * <p>贫困户帮扶记录选择多按钮组件
 */
public class ChooseFlowView  extends RelativeLayout{

    public static final int MODEL_SINGLE = 0;
    
    public static final int MODEL_MULTI = 1;
    
    private FlowLayout flowLayout;
    
    private LayoutInflater mInflater;
    
    private Context context;
    
    private ArrayList<ChooseBean> datas =  new ArrayList<ChooseBean>();
    
    /**
     * Any value other than MODEL_SINGLE behaves as multi-select in the click listener.
     */
    private int model = MODEL_SINGLE; //默认是单选模式
    
    /**
     * Only used in single mode: when true, tapping the selected button keeps it selected, so one
     * item always stays chosen once any is.
     */
    private boolean isNotNull; //是否不可为空
    
    /**
     * <p>组件构造函数
     * @param context
     * @param model 选择模式： 0：单选      1：多选
     * @param isNotNull 是否不可为空
     */
    public ChooseFlowView(Context context,int model,boolean isNotNull){
        // model and isNotNull are set after the base constructor builds the empty layout; buttons
        // only appear once setData is called.
        this(context , null);
        this.model = model;
        this.isNotNull = isNotNull;
    }
    
    public ChooseFlowView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        mInflater = LayoutInflater.from(context); 
        View view = mInflater.inflate(R.layout.choose_flow_view, null); 
        flowLayout = (FlowLayout) view.findViewById(R.id.choose_flow_lay);
        addView(view);
    }
    
    /**
     * <p>设置数据
     * @param datas
     */
    public void setData(final ArrayList<ChooseBean> datas){
        // A null list is ignored and the current buttons and data stay as they are.
        if(datas!=null){
            // The list itself is kept, so clicks later change isSelect on the caller's beans.
            this.datas = datas;
            // 重新设置数据前移除已有按钮，避免重复
            flowLayout.removeAllViews();
            for (int i = 0; i < datas.size(); i++) {
                mInflater = LayoutInflater.from(context);
                Button button = (Button)mInflater.inflate(R.layout.fl_tv, null);
                button.setText(datas.get(i).name);
                if(datas.get(i).isSelect){
                    button.setSelected(true);
                }else{
                    button.setSelected(false);
                }
                // Each button is 35 dp high with 10 dp above and 8 dp to its right.
                MarginLayoutParams params=new MarginLayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 35));
                params.setMargins(0, DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 8), 0);
                button.setOnClickListener(new ButtonLitener(button,datas.get(i)));
                flowLayout.addView(button, params);
            }
        }
    }
    
    /**
     * <p>设置选中状态
     * @param bean
     */
    public void setSelected(ChooseBean bean){
        if(datas != null && datas.size() > 0){
            for (int i = 0; i < datas.size(); i++) {
                ChooseBean chooseBean = datas.get(i);
                // Every bean whose id equals bean.id is flagged; other beans keep their flags.
                // setData then rebuilds the buttons from the flags.
                if(chooseBean.id.equals(bean.id)){
                    datas.get(i).isSelect = true;
                }
            }
            setData(datas);
        }
    }
    
    /**
     * <p>获取选中的数据
     * @return
     */
    public ChooseBean getSelectChooseBean(){
        if(datas != null && datas.size() > 0){
            for (int i = 0; i < datas.size(); i++) {
                ChooseBean bean = datas.get(i);
                if(bean.isSelect){
                    // Returns the first selected bean in list order, or null when none is selected
                    // or there is no data.
                    return bean;
                }
            }
        }
        return null;
    }
    
    /**
     * <p>获取选中的数据（多选）
     * @return
     */
    public ArrayList<ChooseBean> getSelectChooseBeans(){
        // Never returns null; with no selection the list is empty.
        ArrayList<ChooseBean> list = new ArrayList<ChooseBean>();
        if(datas != null && datas.size() > 0){
            for (int i = 0; i < datas.size(); i++) {
                ChooseBean chooseBean = datas.get(i);
                if(chooseBean.isSelect){
                    list.add(chooseBean);
                }
            }
        }
        return list;
    }
    
    private class ButtonLitener implements OnClickListener{

        private Button button;
        
        private ChooseBean chooseBean;
        
        public ButtonLitener(Button button,ChooseBean chooseBean){
            this.button = button;
            this.chooseBean = chooseBean;
        }
        
        @Override
        public void onClick(View view) {
            // Single mode with isNotNull: always select this one after clearing all. Single mode
            // without it: a selected button turns off, otherwise all are cleared and this one
            // turns on. Multi mode: this button simply flips.
            if(model == MODEL_SINGLE){
                if(isNotNull){
                    clearSelect();
                    button.setSelected(true);
                    chooseBean.isSelect = true;
                }else{
                    if(chooseBean.isSelect){
                        button.setSelected(false);
                        chooseBean.isSelect = false;
                    }else{
                        clearSelect();
                        button.setSelected(true);
                        chooseBean.isSelect = true;
                    }
                }
            }else{
                if(chooseBean.isSelect){
                    button.setSelected(false);
                    chooseBean.isSelect = false;
                }else{
                    button.setSelected(true);
                    chooseBean.isSelect = true;
                }
            }
        }
    }
    
    /**
     * <p>单选模式下：清除已选中的项
     */
    private void clearSelect(){
        if(flowLayout != null && flowLayout.getChildCount() > 0){
            for(int i = 0 ; i < flowLayout.getChildCount() ; i++){
                Button btn = (Button)flowLayout.getChildAt(i);
                btn.setSelected(false);
                // Assumes child i belongs to datas item i, as setData builds them.
                datas.get(i).isSelect = false;
            }
        }
    }
}
