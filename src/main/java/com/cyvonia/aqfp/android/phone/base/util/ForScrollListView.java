package com.cyvonia.aqfp.android.phone.base.util;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvonia.aqfp.android.phone.base.view.NoScrollListView;

/**
 * 嵌在 ScrollView 中的 ListView，展开显示全部条目
 */
public class ForScrollListView extends NoScrollListView {

    public ForScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
