/*
 * Lets the user pick several images from the device gallery and returns them to the caller.
 * initPic loads the image buckets through AlbumHelper and puts a merged "所有图片" bucket first. The
 * grid shows dataList, and the current picks are kept in the static list Bimp.tempSelectBitmap,
 * which is cleared on create. The number of picks is capped by getSize(). The folder popup
 * replaces what dataList holds, the finish button returns the picks under PATHS, and every exit
 * path calls helper.clear().
 */
package com.cyvonia.aqfp.android.phone.base.multiphoto.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.multiphoto.adapter.AlbumGridViewAdapter;
import com.cyvonia.aqfp.android.phone.base.multiphoto.adapter.ListImageDirPopupWindow;
import com.cyvonia.aqfp.android.phone.base.multiphoto.bean.ImageBucket;
import com.cyvonia.aqfp.android.phone.base.multiphoto.util.AlbumHelper;
import com.cyvonia.aqfp.android.phone.base.multiphoto.util.Bimp;
import com.cyvonia.aqfp.android.phone.base.multiphoto.util.PicComparator;
import com.cyvonia.aqfp.android.phone.base.multiphoto.util.Res;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Implements the popup's folder callback: selected() runs when the user taps a bucket in
 * ListImageDirPopupWindow.
 */
public class PhotoActivity extends Activity implements ListImageDirPopupWindow.OnImageDirSelected{
    /**
     * 最多选取图片的个数,默认为9
     */
    public static int maxNum;
    /**
     * Number of images the caller already has, read from PIC_NUM (default 0) and subtracted from
     * maxNum in getSize().
     */
    public static int num;
    /**
     * Intent extra keys: MAX_NUM and PIC_NUM are read in onCreate, and PATHS names the result list
     * set by FinishListener.
     */
    public static String PIC_NUM = "pic_num";
    public static String MAX_NUM = "max_num";
    public static String PATHS = "paths";
    private RelativeLayout titleLay, backLay, choseLay, bottomLay;
    private TextView finish, chose,preview;
    private ImageView zhankaiImg, backImg;
    private Intent intent;
    /**
     * Backing list of the grid adapter; selected() refills it in place so the adapter keeps the
     * same reference.
     */
    private ArrayList<FileBean> dataList;
    private GridView gridView;
    private AlbumGridViewAdapter gridImageAdapter;
    /**
     * Static bucket list; after initPic, index 0 is the merged bucket holding every image.
     */
    public static List<ImageBucket> contentList;
    private TextView tv;
    private Context mContext;
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    private LayoutProportion lp;
    private FPApp app;
    private AlbumHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_photo);

        // Defaults to 9 when the caller passes no MAX_NUM extra.
        maxNum = getIntent().getIntExtra(MAX_NUM, 9);
        num = getIntent().getIntExtra(PIC_NUM, 0);
        // The selection list is static, so it is cleared here to stop picks from an earlier
        // session carrying over.
        Bimp.tempSelectBitmap.clear();
        mContext = this;
        app = FPApp.getInstance();
        lp = app.getProportion();

		/*
         * 注册广播监听，收到后刷新图片数据
		 */
        IntentFilter filter = new IntentFilter("data.broadcast.action");
        // Not exported, so broadcasts from other apps are not delivered; the receiver is
        // unregistered in onDestroy.
        registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        Res.init(this);
        // Order matters: initPic must fill dataList before initView builds the adapter, and the
        // later steps use views and the adapter that initView creates.
        initPic();
        initView();
        initPropo();
        initListener();
        initListPopupWindw();
        isShowOkBt();
    }

    // 初始化图库文件
    private void initPic() {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        ImageBucket imageBucket = new ImageBucket();
        imageBucket.bucketName = "所有图片";
        imageBucket.imageList = new ArrayList<FileBean>();
        contentList = helper.getImagesBucketList(false);

        dataList = new ArrayList<FileBean>();
        // Each bucket is sorted on its own, then all are concatenated. The whole list is sorted
        // again, so the merged order follows PicComparator across folders; for example, buckets of
        // 2 and 3 images give a dataList of 5.
        for (int i = 0; i < contentList.size(); i++) {
            Collections.sort(contentList.get(i).imageList, new PicComparator());
            dataList.addAll(contentList.get(i).imageList);
        }
        Collections.sort(dataList, new PicComparator());
        // The merged bucket gets its own ArrayList copy, so clearing dataList in selected() does
        // not empty the "all" bucket.
        imageBucket.imageList.addAll(dataList);
        imageBucket.count = dataList.size();
        // Inserted at index 0 so the popup lists the merged bucket first.
        contentList.add(0, imageBucket);
    }

    /**
     * 控件自适应
     */
    private void initPropo() {
        titleLay.getLayoutParams().height = lp.titleH;
        Helper.setHeightAndWidth(backImg, lp.title_backH, lp.title_backW);
        // Sizes come from the screen proportions; with layoutW = 1080 the folder selector is 324
        // px wide and the arrow icon is 32 px square (32.4 truncated).
        choseLay.getLayoutParams().width = (int) (lp.layoutW * 0.3);
        choseLay.getLayoutParams().height = lp.titleH / 2;
        zhankaiImg.getLayoutParams().width = (int) (lp.layoutW * 0.03);
        zhankaiImg.getLayoutParams().height = (int) (lp.layoutW * 0.03);

    }

    /**
     * 初始化list选项popupWindow
     */
    private void initListPopupWindw() {
        // The popup is 70% of the layout height, for example 1344 px when layoutH is 1920.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (lp.layoutH * 0.7), contentList,
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));
        mListImageDirPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 恢复背景亮度
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    // 初始化view视图
    private void initView() {
        titleLay = (RelativeLayout) findViewById(R.id.multiple_photo_top);
        backLay = (RelativeLayout) findViewById(R.id.multiple_photo_goback);
        choseLay = (RelativeLayout) findViewById(R.id.chose_lay);
        bottomLay = (RelativeLayout) findViewById(R.id.bottom_layout);
        backImg = (ImageView) findViewById(R.id.multiple_photo_goback_icon);
        zhankaiImg = (ImageView) findViewById(R.id.zhankai_img);
        finish = (TextView) findViewById(R.id.multiple_photo_finish);
        finish.setOnClickListener(new FinishListener());
        backLay.setOnClickListener(new BackListener());
        chose = (TextView) findViewById(R.id.chose);
        choseLay.setOnClickListener(new ChoseListener());
        intent = getIntent();
        intent.getExtras();

        gridView = (GridView) findViewById(R.id.multiple_photo_grid);
        gridImageAdapter = new AlbumGridViewAdapter(this,
                dataList, Bimp.tempSelectBitmap);
        gridView.setAdapter(gridImageAdapter);
        tv = (TextView) findViewById(R.id.no_photo_tv);
        // The "no photo" text view is shown in place of the grid whenever dataList is empty.
        gridView.setEmptyView(tv);
        preview = (TextView) findViewById(R.id.preview);
        preview.setText("预览(" + Bimp.tempSelectBitmap.size() + "/" + getSize() + ")");
    }

    /**
     * Builds the result from the current selection in selection order, giving each FileBean a new
     * id (MD5 of a random UUID). The beans are changed in place, so every call assigns fresh ids;
     * with no selection it returns an empty list.
     */
    public ArrayList<FileBean> getpath() {
        ArrayList<FileBean> list = new ArrayList<FileBean>();
        if (Bimp.tempSelectBitmap.size() > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                FileBean fileBean = Bimp.tempSelectBitmap.get(i);
                fileBean.setId(MD5.encode(UUID.randomUUID().toString()));
                list.add(fileBean);

            }
        }
        return list;
    }

    private void initListener() {
        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(final ToggleButton toggleButton, int position,
                                    boolean isChecked, RelativeLayout item) {
                // At or above the limit, the toggle is first unchecked. If the tapped image was
                // already selected, it is removed, which is how deselecting works at the limit;
                // otherwise a limit toast is shown. For example, with maxNum 9 and num 3 the limit
                // is 6, so with 6 picks only deselection works.
                if (Bimp.tempSelectBitmap.size() >= getSize()) {
                    toggleButton.setChecked(false);
                    if (!removeOneData(dataList.get(position))) {
                        T.showShort(PhotoActivity.this, "最多只能选" + maxNum + "张");
                    } else {
                        item.setBackgroundColor(Color.parseColor("#00000000"));
                        isShowOkBt();
                    }
                    return;
                }

                item.setBackgroundResource(R.drawable.plugin_camera_choose_back);
                // Below the limit, isChecked decides whether the tapped image is added to or
                // removed from the shared selection. The position indexes dataList, which holds
                // the images of the folder currently shown.
                if (isChecked) {
                    item.setBackgroundResource(R.drawable.plugin_camera_choose_back);
                    Bimp.tempSelectBitmap.add(dataList.get(position));
                    preview.setText("预览(" + Bimp.tempSelectBitmap.size() + "/" + getSize()
                            + ")");
                } else {
                    item.setBackgroundColor(Color.parseColor("#00000000"));
                    Bimp.tempSelectBitmap.remove(dataList.get(position));
                    preview.setText("预览(" + Bimp.tempSelectBitmap.size() + "/" + getSize()
                            + ")");
                }
                // Refreshes the label and the enabled state of the buttons after every change.
                isShowOkBt();
            }
        });
        preview.setOnClickListener(new PreviewListener());
    }

    /**
     * Opens NewPhotoFilterActivity with the whole selection list as the "image_urls" extra; no
     * result is awaited.
     */
    private class PreviewListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(PhotoActivity.this, NewPhotoFilterActivity.class);
            intent.putExtra("image_urls", Bimp.tempSelectBitmap);
            startActivity(intent);
        }

    }

    /**
     * 可选择图片上限
     */
    public int getSize() {
        // Remaining quota. If num exceeds maxNum the value is negative, so the limit branch in
        // onItemClick always runs.
        return maxNum - num;
    }

    /**
     * Only redraws the grid from the existing dataList; it does not reload the buckets.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新图片数据
            gridImageAdapter.notifyDataSetChanged();
        }

    };

    private class FinishListener implements View.OnClickListener {// 完成按钮的监听
        @Override
        public void onClick(View v) {
            // Clears the helper and then returns RESULT_OK with the picks; setResult must come
            // before finish so the caller receives the intent.
            helper.clear();
            Intent intent = new Intent();
            intent.putExtra(PATHS, getpath());
            PhotoActivity.this.setResult(Activity.RESULT_OK, intent);
            PhotoActivity.this.finish();
            // Called after finish so the slide-right animation is used for this exit.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }

    }

    /**
     * Leaves without calling setResult, so the caller gets no PATHS extra.
     */
    private class BackListener implements View.OnClickListener {// 返回按钮监听
        @Override
        public void onClick(View v) {
            helper.clear();
            PhotoActivity.this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * 移除恢复可以选择的图片
     */
    private boolean removeOneData(FileBean v) {
        // Membership and removal rely on FileBean equality; returns false when the image was not
        // selected, which makes the caller show the limit toast.
        if (Bimp.tempSelectBitmap.contains(v)) {
            Bimp.tempSelectBitmap.remove(v);
            preview.setText("预览(" + Bimp.tempSelectBitmap.size() + "/" + getSize() + ")");
            return true;
        }
        return false;
    }

    /**
     * 是否显示完成按钮
     *
     */
    public void isShowOkBt() {
        // Enables the finish and preview buttons only when at least one image is picked;
        // setPressed gives the visual enabled look. Both branches refresh the "预览(n/limit)" label.
        if (Bimp.tempSelectBitmap.size() > 0) {
            preview.setText("预览(" + Bimp.tempSelectBitmap.size() + "/" + getSize() + ")");
            finish.setPressed(true);
            finish.setClickable(true);
            preview.setPressed(true);
            preview.setClickable(true);
        } else {
            preview.setText("预览(" + Bimp.tempSelectBitmap.size() + "/" + getSize() + ")");
            preview.setPressed(false);
            preview.setClickable(false);
            finish.setPressed(false);
            finish.setClickable(false);
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key like BackListener, but returns false for every key, so no key event
        // is marked as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            helper.clear();
            this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Refreshes the buttons when the user comes back, for example from the preview screen, so
        // they match the current shared selection.
        isShowOkBt();
        super.onRestart();
    }

    /**
     * 选择图片区域监听事件
     */
    private class ChoseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
            // Drops the folder popup below the bottom bar and dims the window to 30% until
            // onDismiss restores it.
            mListImageDirPopupWindow.showAsDropDown(bottomLay, 0, 0);
            // 设置背景颜色变暗
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = .3f;
            getWindow().setAttributes(lp);
        }

    }

    @Override
    public void selected(ImageBucket floder) {
        // Swaps the grid to the chosen folder by refilling dataList in place. Picks in
        // Bimp.tempSelectBitmap are left untouched, so selections survive folder switches.
        dataList.clear();
        dataList.addAll(floder.imageList);
        gridImageAdapter.notifyDataSetChanged();
        mListImageDirPopupWindow.dismiss();
        chose.setText(floder.bucketName);
    }

}
