/*
 * Full-screen pager over a list of FileBeans passed in the launching intent, with a page counter,
 * a back control and an optional delete button. onCreate reads the list, start index, delete flag
 * and function code from the intent. It gives the list to an adapter that builds one
 * ImageDetailFragment per page, then moves to the saved or requested page. Deleting removes the
 * current entry from the shared list, rebuilds the pages and broadcasts the removed index. The
 * back key, the title back button and a photo tap all go through doBackAction, which returns the
 * list and the function code as RESULT_OK.
 */
package com.cyvonia.aqfp.android.phone.base.imagebrowser;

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
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;

import java.util.ArrayList;

/**
 * 可以删除使用此页面
 *
 */
public class PhotoFilterActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE_MAXNUM = "image_max_num";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IS_SELF_CAN_DEL = "is_self_can_del";
    public static final String EXTRA_FUNCTION = "function";
    public static final String EXTRA_IMAGE_MAX = "image_max";
    /**
     * Broadcast action sent after each deletion that leaves at least one image; its
     * EXTRA_IMAGE_INDEX extra holds the removed index.
     */
    public static final String ACTION_DEL_PIC = "action_del_pic";

    /**
     * Bundle key for the current page, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

    private ImagePagerAdapter mAdapter;
    private SlideViewGroup mPager;
    private TextView indicator;
    private boolean isMax;

    private RelativeLayout title;

    /**
     * The list from the intent. The adapter holds the same reference, so removing an entry here
     * changes what the adapter counts and shows.
     */
    private ArrayList<FileBean> fileBeanArrayList;
    private boolean isSelfCanDel;
    /**
     * Zero-based index of the page on screen, kept current by onPageSelected; a deletion removes
     * the entry at this index.
     */
    private int pagerPosition;
    /**
     * Function code. Values 3, 5 and 6 keep a fixed title instead of the page counter, and the
     * code is handed on to each page fragment.
     */
    private int function;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_filter);
        LayoutProportion proportion = ((FPApp) getApplication())
                .getProportion();

        isSelfCanDel = getIntent().getBooleanExtra(
                PhotoFilterActivity.EXTRA_IS_SELF_CAN_DEL, false);
        pagerPosition = getIntent().getIntExtra(
                PhotoFilterActivity.EXTRA_IMAGE_INDEX, 0);
        // Unchecked cast, so the extra must be an ArrayList of FileBean. A missing extra leaves
        // the list null, which getCount reports as zero pages.
        fileBeanArrayList = (ArrayList<FileBean>) getIntent()
                .getSerializableExtra(PhotoFilterActivity.EXTRA_IMAGE_URLS);
        function = getIntent().getIntExtra(PhotoFilterActivity.EXTRA_FUNCTION,
                0);

        mPager = (SlideViewGroup) findViewById(R.id.pager);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
                isSelfCanDel);

        Button deleteButton = (Button) findViewById(R.id.photo_filter_delete);
        // The delete button only appears when the caller allows deletion.
        if (isSelfCanDel) { 
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new DeleteListsener());
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        mAdapter.setPicList(fileBeanArrayList);
        mPager.setAdapter(mAdapter);

        title = (RelativeLayout) findViewById(R.id.upcam_photo_filter_title);
        // Title height comes from the app-wide layout proportions rather than from the layout
        // file.
        title.getLayoutParams().height = proportion.titleH;

        indicator = (TextView) findViewById(R.id.photo_filter_title_text);
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.photo_filter_goback);
        ImageView gobackImg = (ImageView) findViewById(R.id.goback_photo_img);
        Helper.setHeightAndWidth(gobackImg, proportion.title_backH,
                proportion.title_backW);
        backButton.setOnClickListener(new BackListener());

        // The counter string is formatted with page 1 and the page count.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager
                .getAdapter().getCount());
        indicator.setText(text);
        // 这些功能页使用固定标题
        if(function == 5 || function == 6  || function == 3){
        	indicator.setText("帮扶对象详细信息");
        }
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Keeps pagerPosition in step with the visible page so that deletion targets it.
            // Position is zero-based, so the counter gets position + 1: position 2 of 5 pages
            // formats as 3 and 5.
            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator,
                        position + 1, mPager.getAdapter().getCount());
                pagerPosition = position;
                if (function != 5 && function != 6 && function != 3) indicator.setText(text);
            }
        });

        // A restored position overrides the intent's start index, so recreating the activity
        // returns to the page that was showing.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);

    }

    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }
    
    /**
     * Returns the list, shortened by any deletions, together with the function code to the caller
     * as RESULT_OK, then closes.
     */
    public void doBackAction(){
    	 Intent intent = new Intent();
         intent.putExtra(PhotoFilterActivity.EXTRA_IMAGE_URLS, fileBeanArrayList);
         intent.putExtra(PhotoFilterActivity.EXTRA_FUNCTION, function);
         PhotoFilterActivity.this.setResult(RESULT_OK, intent);
         PhotoFilterActivity.this.finish();
    }
    
    /**
     * Only the first down event of the back key is consumed, so holding the key does not repeat
     * doBackAction. Every other key and event follows normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean ret = false;
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
    			&& event.getAction() == KeyEvent.ACTION_DOWN
    			&& event.getRepeatCount() == 0) {
    		doBackAction();
    		ret= true;
    	}else {
    		ret = super.dispatchKeyEvent(event);
    	}
    	return ret;
    }
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
	}
    
    /**
     * getItem builds a fresh ImageDetailFragment for each position. Because getItemPosition
     * returns POSITION_NONE, notifyDataSetChanged drops and recreates every page after a deletion,
     * so pages never show a removed entry.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private boolean isSelfCanDel;
        private ArrayList<FileBean> picInfos;
        /**
         * Each fragment made by getItem is appended here and none is ever removed, so the list can
         * hold more entries than there are pages.
         */
        private ArrayList<ImageDetailFragment> imageDetailList = new ArrayList<ImageDetailFragment>();

        public ImagePagerAdapter(FragmentManager fm, boolean isSelfCanDel) {
            super(fm);
            this.isSelfCanDel = isSelfCanDel;
        }

        
        public void setPicList(ArrayList<FileBean> picInfos) {
            this.picInfos = picInfos;
        }

        public ArrayList<ImageDetailFragment> getImageDetailFragmentList() {
            return imageDetailList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return picInfos == null ? 0 : picInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
			ImageDetailFragment mDetailFragment = ImageDetailFragment
					.newInstance(picInfos.get(position),
							PhotoFilterActivity.this.function);
            imageDetailList.add(mDetailFragment);
            return mDetailFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    private class BackListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            doBackAction();
        }
    }

    /**
     * Asks for confirmation in a CornerDialog before deleting; cancel, back or a tap outside only
     * closes it.
     */
    private class DeleteListsener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            final CornerDialog delTipDalog = new CornerDialog(
                    PhotoFilterActivity.this);
            delTipDalog.setTitle("提示");
            delTipDalog.setTextContent("是否确认删除");
            delTipDalog.setCancelable(true);
            delTipDalog.setCanceledOnTouchOutside(true);
            delTipDalog.setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delTipDalog.dismiss();
                    // Removes the current entry from the list the adapter shares.
                    fileBeanArrayList.remove(pagerPosition);
                    // Deleting the only remaining image ends the screen with RESULT_OK and the now
                    // empty list.
                    if (fileBeanArrayList.size() <= 0) {
                        Intent data = new Intent();
                        data.putExtra(PhotoFilterActivity.EXTRA_IMAGE_URLS,
                                fileBeanArrayList);
                        setResult(RESULT_OK, data);
                        data.putExtra(PhotoFilterActivity.EXTRA_FUNCTION,
                                function);
                        finish();
                    } else {
                        // Keeps the removed index for the broadcast. With 5 images at position 1,
                        // the list shrinks to 4, the old third image moves to index 1, and the
                        // counter formats as 2 and 4.
                        int index = pagerPosition;
                        mAdapter.setPicList(fileBeanArrayList);
                        mAdapter.notifyDataSetChanged();
                        CharSequence text = getString(
                                R.string.viewpager_indicator, pagerPosition + 1, mPager
                                        .getAdapter().getCount());
                        if (function != 5 && function != 6 && function != 3) indicator.setText(text);
                        Intent intent = new Intent();
                        // Announces the deletion with the removed index so other components can
                        // learn which entry went.
                        intent.setAction(PhotoFilterActivity.ACTION_DEL_PIC);
						intent.putExtra(EXTRA_IMAGE_INDEX, index);
						sendBroadcast(intent);
                    }
                }
            });
            delTipDalog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delTipDalog.dismiss();
                }
            });
            delTipDalog.showDialog();
        }
    }

}
