/*
 * Shows an empty-state placeholder: an image and a tip text inflated from a layout and sized from
 * the app-wide LayoutProportion. Taps on the image or text send MESSAGE_NO_DATA to the Handler
 * only when the constructor receives page tag 1 or 2. The other constructors leave the tag at 0,
 * so nothing is clickable. The tip text and the logo area height can be changed after
 * construction.
 */
package com.cyvonia.aqfp.android.phone.home.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;

public class NoDataView extends RelativeLayout{
	
	private Context mContext;
	private ImageView noDataImg;
	private RelativeLayout noDataLogoLay;
	private TextView noDataTv;
	/**
	 * Default tip, shown until setTipText or setNoDataTvText replaces it.
	 */
	private final String TIP_STR = "当前没有数据哦！";
	public static final int PAGE_TAG_PEOPLE = 1;
	public static final int PAGE_TAG_NEWS_NOTIFYS = 2;

	/**
	 * Stays 0 unless the tag constructor sets it, and 0 wires no click listeners.
	 */
	private int pageTag;
	private Handler mHandler;
	public static final int MESSAGE_NO_DATA = 1;
	
	public NoDataView(Context context, int tag, Handler handler) {
		super(context);
		mContext = getContext();
		this.pageTag = tag;
		this.mHandler = handler;
		initView();
	}
	

	public NoDataView(Context context, Handler handler) {
		super(context);
		mContext = getContext();
		this.mHandler = handler;
		initView();
	}
	
	public void setTipText(String str) {
		noDataTv.setText(str);
	}

	public NoDataView(Context context) {
		super(context);
		mContext = getContext();
		initView();
	}
	
	private void initView() {
		LayoutProportion proportion = FPApp.getInstance().getProportion();
		RelativeLayout bodyView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.view_no_data, null);
		addView(bodyView);
		noDataImg = (ImageView)bodyView.findViewById(R.id.no_data_logo);
		noDataTv = (TextView)bodyView.findViewById(R.id.no_data_tip);
		noDataImg.setBackgroundResource(R.drawable.no_data);
		noDataTv.setText(TIP_STR);
		noDataLogoLay = (RelativeLayout)bodyView.findViewById(R.id.no_data_logo_lay);
		// logo scaled from a 750px-wide design, keeping a 194:190 aspect ratio
		int w = (int) (proportion.screenW*195*0.1/750/0.1);
		// With screenW 1080, w = 1080 * 195 / 750 = 280.8, truncated to 280, and h = 280 * 190 /
		// 194 = 274.2, truncated to 274; the 0.1 factors cancel up to floating-point rounding.
		int h = (int) (w*0.1*190/194/0.1);
		noDataImg.getLayoutParams().width = w;
		noDataImg.getLayoutParams().height = h;
	
		// The logo area takes half of the screen height left after two title heights: 1920 and 96
		// give (1920 - 192) * 0.5 = 864 px.
		noDataLogoLay.getLayoutParams().height = (int)((proportion.screenH-proportion.titleH*2)*0.5);

		
		// Tags 1 and 2 behave the same, and each view gets its own listener instance.
		switch (pageTag) {
		case PAGE_TAG_PEOPLE:
			noDataImg.setOnClickListener(new NoDataOnClickListener());
			noDataTv.setOnClickListener(new NoDataOnClickListener());
			break;
		case PAGE_TAG_NEWS_NOTIFYS:
			noDataImg.setOnClickListener(new NoDataOnClickListener());
			noDataTv.setOnClickListener(new NoDataOnClickListener());
			break;

		default:
			break;
		}
	}
	
	/**
	 * Overrides the height computed in initView.
	 */
	public void setNoDataLayHeight(int height) {
		noDataLogoLay.getLayoutParams().height = height;
	}
	
	public void setNoDataTvText(String str) {
		noDataTv.setText(str);
	}
	
	class NoDataOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With no Handler, taps are ignored.
			if (mHandler != null) {
	  			mHandler.sendEmptyMessage(MESSAGE_NO_DATA);
	  		}
		}
		
	}

}
