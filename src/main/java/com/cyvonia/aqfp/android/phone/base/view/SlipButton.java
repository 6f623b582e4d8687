package com.cyvonia.aqfp.android.phone.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * 滑动开关
 */
public class SlipButton extends Switch {

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置开关状态
     */
    public void setStatus(boolean on) {
        setChecked(on);
    }

    public void setOnChangedListener(final OnChangedListener listener) {
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.OnChanged(isChecked);
            }
        });
    }

    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }
}
