/*
 * Shows a single dot image, inflated from a layout, as one page indicator. Callers switch the
 * dot's state through setEnabled.
 */
package com.cyvonia.aqfp.android.phone.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;

/**
 * 选项卡的指示点UI
 *
 */
public class ViewPagerIndex extends RelativeLayout {

  private RelativeLayout body;
  private LayoutInflater inflater;
  private Context mContext;
  private FPApp app;
  private ImageView dotsImag;

  public ViewPagerIndex(Context context, FPApp app) {
    super(context);
    mContext = context;
    this.app = app;
    initView();
    addView(body);
  }
  public void initView(){
    inflater = LayoutInflater.from(mContext);
    body = (RelativeLayout) inflater.inflate(R.layout.view_viewpager_index, null);
    dotsImag = (ImageView) body.findViewById(R.id.dots);
  }

  /**
   * Forwards only to the dot image and does not call super, so this container's own enabled state
   * stays unchanged. The look of each state depends on the dot's drawable.
   */
  @Override
  public void setEnabled(boolean enabled) {
	dotsImag.setEnabled(enabled);
  }
}
