/*
 * Pages through a list of FileBean images passed in the intent, one ImageDetailFragment per page.
 * It starts at the given index, or at the position saved in the instance state. The title shows a
 * one-based page number out of the total, refreshed on each page selection. The delete button is
 * hidden. Both the back key and the title back button return the list to the caller under PICLIST
 * with RESULT_OK.
 */
package com.cyvonia.aqfp.android.phone.base.multiphoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.ImageDetailFragment;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.SlideViewGroup;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;

import java.util.ArrayList;

/**
 * 图片查看页面
 */
public class NewPhotoFilterActivity extends FragmentActivity{
	
	/**
	 * Result extra key under which the image list is handed back.
	 */
	public static final String PICLIST = "piclist";
	public static final String EXTRA_IMAGE_URLS = "image_urls"; // 启动Activity时传入的List<FileBean>
	public static final String EXTRA_IMAGE_INDEX = "image_index"; // 启动ACtivity时传入的position
	public static final String EXTRA_IMAGE_MAX = "image_max"; // 图片最大数量
	public static final String EXTRA_FUNCTION = "function";
	public static final String EXTRA_IS_SELF_CAN_DEL = "is_self_can_del";
	public static final String EXTRA_IMAGE_MAXNUM = "image_max_num";
	
	/**上下文**/
	private FPApp app;
	private LayoutProportion lp;
	
	/**进行操作的List<FileBean>**/
	private ArrayList<FileBean> picInfoList;
	/**标题栏**/
	private RelativeLayout title;
	private TextView indicator;
	/**当前图片位置、所传图片位置**/
	private int pagerPosition;
	/**适配器**/
	private ImagePagerAdapter mAdapter;
	/**滑动图片查看控件**/
	private SlideViewGroup mPager;
	
	/**
	 * Bundle key that keeps the pager position across recreation.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Called before super.onCreate.
		CheckHitUtil.initSystemBar(this);
		
		super.onCreate(savedInstanceState);
		app = (FPApp) getApplication();
		lp = app.getProportion();
		
		this.setContentView(R.layout.activity_photo_filter);
		LayoutProportion proportion = ((FPApp)this.getApplication()).getProportion();
		// Defaults to the first image when the extra is absent.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		mPager = (SlideViewGroup) findViewById(R.id.pager);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager());
		Button delete = (Button)this.findViewById(R.id.photo_filter_delete);
		//所传图片List
		picInfoList = (ArrayList<FileBean>)getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
		mAdapter.setPicList(picInfoList);
		// Delete is always hidden in this screen.
		delete.setVisibility(View.GONE);
		mPager.setAdapter(mAdapter);
		
		/**标题栏**/
		title = (RelativeLayout) this.findViewById(R.id.upcam_photo_filter_title);
		title.getLayoutParams().height = proportion.titleH;
		indicator = (TextView) findViewById(R.id.photo_filter_title_text);
		RelativeLayout back = (RelativeLayout) this.findViewById(R.id.photo_filter_goback);
		ImageView back_img = (ImageView) this.findViewById(R.id.goback_photo_img);
		Helper.setHeightAndWidth(back_img, proportion.title_backH, proportion.title_backW);
		back.setOnClickListener(new BackListener());
		
		// Initial title text uses page 1 and the adapter count; the listener below replaces it on
		// page selection.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新标题栏
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// arg0 is zero-based, so selecting index 2 of 5 pages formats the string with 3
				// and 5.
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1,
						mPager.getAdapter().getCount());
				pagerPosition = arg0;
				indicator.setText(text);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// A saved position overrides the intent index.
		if (savedInstanceState != null) { //savedInstanceState初始化
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		
		mPager.setCurrentItem(pagerPosition);//设置当前pager
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the live pager position, which onCreate reads back.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}
	
	/**
	 * Builds a new ImageDetailFragment for each position requested. FragmentStatePagerAdapter
	 * keeps only the fragments near the current page and saves the state of the rest.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<FileBean> picInfos;
		private ArrayList<ImageDetailFragment> imageDetailList = new ArrayList<ImageDetailFragment>(); 
		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		public void setPicList(ArrayList<FileBean> picInfos){
			this.picInfos = picInfos;
		}
		public ArrayList<ImageDetailFragment> getImageDetailFragmentList(){
			return imageDetailList;
		}
		@Override
		public int getCount() {
			// A null list yields zero pages instead of throwing.
			return picInfos == null ? 0 : picInfos.size();
		}
		@Override
		public Fragment getItem(int position) {
			// Throws IndexOutOfBoundsException if the pager asks for a position beyond the list.
			ImageDetailFragment mDetailFragment = ImageDetailFragment.newInstance(picInfos.get(position), 0);
			return mDetailFragment;
		}
		public int getItemPosition(Object object) {
		    // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged.
		    return POSITION_NONE;
		}
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
		}
	}
	
	private void doBackAction(){
		// Returns picInfoList as it stands under PICLIST with RESULT_OK, then finishes.
		Intent intent = new Intent();
		intent.putExtra(PICLIST, picInfoList);
		this.setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res=false;
		// Only the first back key-down is consumed and routed to doBackAction; repeats and key-ups
		// go to super.
		if (event.getKeyCode() == event.KEYCODE_BACK  && event.getAction() == event.ACTION_DOWN
				&& event.getRepeatCount() == 0) { 
			doBackAction();
			res=true;
		}
		else res=super.dispatchKeyEvent(event);
		return res;
	}
	
	private class BackListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			doBackAction();
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
