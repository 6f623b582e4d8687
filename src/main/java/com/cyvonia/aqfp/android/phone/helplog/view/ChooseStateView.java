/*
 * Shows two tappable labels and reports which was tapped to a ChooseStateListener, passing true
 * for the leave_poor_tv label and false for the not_leave_poor_tv label. The listener is called
 * without a null check, so setListener must be called before the user can tap either label.
 */
package com.cyvonia.aqfp.android.phone.helplog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;

/**
 * <p>选择脱贫状态view：(脱贫；未脱贫)
 */
public class ChooseStateView extends RelativeLayout{

    private Context context;
    
    private LayoutInflater mInflater;
    
    private ChooseStateListener listener;
    
    public void setListener(ChooseStateListener listener){
        this.listener = listener;
    }
    
    public ChooseStateView(Context context){
        this(context , null);
    }
    
    public ChooseStateView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        mInflater = LayoutInflater.from(context); 
        View view = mInflater.inflate(R.layout.choose_state_view, null); 
        TextView leavePoortv = (TextView) view.findViewById(R.id.leave_poor_tv);
        TextView notleavePoortv = (TextView) view.findViewById(R.id.not_leave_poor_tv);
        leavePoortv.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                listener.onChooseState(true);
            }
        });
        notleavePoortv.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                listener.onChooseState(false);
            }
        });
        addView(view);
    }
    
    
    
    /**
     * Callback for a tap; leave is true for the first label and false for the second.
     */
    public interface ChooseStateListener{
        public void onChooseState(boolean leave);
    }
}
