/*
 * A RelativeLayout overlay that inflates baffle_plate and keeps its progress and tip TextViews.
 * Callers show or hide the progress text, set it and the tip text, and set the tip color.
 * getProgress reads back the number last written as progress text, so that text has to be written
 * in the "N%" form for it to be recovered.
 */
package com.cyvonia.aqfp.android.phone.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

/**
 * 带进度和提示文字的遮罩View
 */
public class BaffleView extends RelativeLayout {
	private TextView progress;
	private TextView tipTv;

	public BaffleView(Context context) {
		super(context);
		// The layout is inflated with a null root, so the layout_* attributes on its root are not
		// applied, and the inflated tree is then added as a child of this view.
		RelativeLayout baffle = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.baffle_plate, null);
		this.progress = (TextView) baffle.findViewById(R.id.progress);
		this.tipTv = (TextView) baffle.findViewById(R.id.tv_baffle_waiting);

		this.addView(baffle);
	}

	public void setProgressTextVisible() {
		this.progress.setVisibility(View.VISIBLE);
	}

	public void setProgressTextGone() {
		this.progress.setVisibility(View.GONE);
	}

	public void setProgressText(String text) {
		this.progress.setText(text);
	}

	/**
	 * Parses the text back to an int, so "45%" gives 45. Empty text, text with no trailing %, or a
	 * non-number before the first % (such as "abc%") gives 0.
	 */
	public int getProgress() {
		String proStr = this.progress.getText().toString();
		if (StringUtil.isEmpty(proStr) || !proStr.endsWith("%")) {
			return 0;
		}

		int index = proStr.indexOf("%");
		String s = proStr.substring(0, index);

		int pro = 0;
		try {
			pro = Integer.valueOf(s);
		} catch (Throwable e) {
		}
		return pro;
	}

	public void setTipText(String text) {
		this.tipTv.setText(text);
	}

	public void setTipTextColor(int color) {
		this.tipTv.setTextColor(color);
	}
}
