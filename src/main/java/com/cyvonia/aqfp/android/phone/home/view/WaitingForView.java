/*
 * Provides a waiting overlay with a progress bar and an optional tip text, shown with showBaffler
 * and removed with hideBaffler. The tip can come from the constructor or from setWaitTip, but it
 * stays invisible until showWaitTip is called.
 */
package com.cyvonia.aqfp.android.phone.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

/**
 * 页面处理等待时间的视图
 *
 */
public class WaitingForView extends RelativeLayout{

  private RelativeLayout waitLay;
  private String waitTip;

  private TextView waitTv;
  private ProgressBar loading_pb;
  /**
   * Field initialisers run after super(context), so getContext() already returns the context here
   * and initView can use it.
   */
  private Context mContext = getContext();
  public WaitingForView(Context context) {
    super(context);
    initView();
  }

  public WaitingForView(Context context, String waitTip) {
    super(context);
    this.waitTip = waitTip;
    initView();
  }

  private void initView() {
    LayoutProportion lp = FPApp.getInstance().getProportion();
    RelativeLayout bodyView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_waiting_for, null);
    addView(bodyView);
    ProgressBar bar = (ProgressBar)bodyView.findViewById(R.id.progressbar);
    waitLay = (RelativeLayout) bodyView.findViewById(R.id.progressbar_layout);
    waitTv = (TextView) bodyView.findViewById(R.id.progressbar_text);
    loading_pb = (ProgressBar) bodyView.findViewById(R.id.progressbar);
    waitTv.setVisibility(View.INVISIBLE);
    // Sizes the overlay to the screen height minus the title bar height from LayoutProportion, so
    // it covers the area below the title.
    waitLay.getLayoutParams().height = lp.screenH - lp.titleH;
    if (!StringUtil.isEmpty(waitTip)) {
      waitTv.setText(waitTip);
    }
    // An empty click listener makes the overlay take taps, so views beneath it get no clicks while
    // it is shown.
    waitLay.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // do nothing for not click down the view
      }
    });
  }
  /**
   * A null or empty tip is ignored and the previous text stays.
   */
  public void setWaitTip(String tipStr) {
    if (!StringUtil.isEmpty(tipStr)) {
      waitTv.setText(tipStr);
    }
  }
  public void showWaitTip() {
    if (waitTv != null) {
      waitTv.setVisibility(View.VISIBLE);
    }
  }

  public void showBaffler() {
    waitLay.setVisibility(View.VISIBLE);
  }

  public void hideBaffler() {
    waitLay.setVisibility(View.GONE);
  }
}
