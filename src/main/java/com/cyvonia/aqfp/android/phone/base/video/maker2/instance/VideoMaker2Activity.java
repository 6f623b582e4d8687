/*
 * Records a video through CameraActivity as soon as the screen opens, then shows its rotated
 * thumbnail with play, retake, exit and submit actions. A successful camera result becomes the
 * shared videoFile bean. On the first submit, compressVideo runs H.264 compression on a worker
 * thread, swaps the bean's video and thumbnail paths to the new files, and returns the bean to the
 * caller. A receiver registered in onCreate and unregistered in onDestroy listens for upload
 * status broadcasts and tracks them in uploadOffset. After the second broadcast, if a successful
 * one leaves the bean with an id, it returns the bean under a different result key. videoFile,
 * hasCompress and uploadOffset are shared between the UI thread, the worker thread and the
 * receiver.
 */
package com.cyvonia.aqfp.android.phone.base.video.maker2.instance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.video.maker.LocalMediaCompress;
import com.cyvonia.aqfp.android.phone.base.video.maker.VCamera;
import com.cyvonia.aqfp.android.phone.base.video.maker.model.AutoVBRMode;
import com.cyvonia.aqfp.android.phone.base.video.maker.model.LocalMediaConfig;
import com.cyvonia.aqfp.android.phone.base.video.maker.model.OnlyCompressOverBean;
import com.cyvonia.aqfp.android.phone.base.video.maker2.CameraActivity;
import com.cyvonia.aqfp.android.phone.base.video.player.instance.VideoPlayerActivity;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 添加视频界面
 */
public class VideoMaker2Activity extends Activity {

    private RelativeLayout rl_title, rl_back, rl_baffle;
    private ImageView img_preview, img_play;
    private Button btn_exit, btn_redo, btn_submit;

    private LayoutProportion lp;
    private FPApp app;
    private ProgressDialog pd;
    /**
     * Created lazily by getUploadReceiver; the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private UploadFinish uploadFinish;
    /**
     * Counts every upload broadcast, whether success, failure or one without a bean; when it
     * reaches 2 the progress is hidden.
     */
    private int uploadOffset = 0;
    /**
     * Makes the submit button visible on the first successful capture only; later retakes leave it
     * as it is.
     */
    private boolean isFirstInitView = true;

    /**
     * The current capture. It is replaced on each camera result that has a path, its paths are
     * rewritten after compression, and its ids and paths are rewritten by upload broadcasts.
     */
    private FileBean videoFile;
    /**
     * Read from the "funtion" extra, defaulting to 1. It is forwarded to the camera and stored as
     * the bean type, which also feeds the compressed file names.
     */
    private int picFunc;

    private static final int FORRET_TAKE_VIDEO = 666;
    
    /**
     * Reset on every new capture so that submit compresses the new video; set by the worker thread
     * only when compression succeeds.
     */
    private boolean hasCompress = false;


    /*-----------------------------------override method---------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        FPApp.getInstance();
        app = FPApp.getInstance();
        lp = app.getProportion();
        
        // The key is spelled "funtion", and goCamera forwards the value under the same spelling.
        picFunc = getIntent().getIntExtra("funtion",1);
        // VCamera is configured before the camera starts, and the views exist before
        // onActivityResult can touch them.
        init();
        initView();
        goCamera();
        
        // The receiver stays registered for the activity's whole lifetime.
        registerUploadSucReceiver();
    }

    /*-----------------------------------private method-------------------------------------*/

    private void initView() {

        setContentView(R.layout.activity_video_maker);
        CheckHitUtil.initSystemBar(this);

        rl_title = (RelativeLayout)findViewById(R.id.rl_title);
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        rl_baffle = (RelativeLayout)findViewById(R.id.rl_baffle);
        // This overlay goes inside rl_baffle, which compressVideo shows while compression runs.
        BaffleView baffleView = new BaffleView(this);
        baffleView.setTipText("请稍候");
        baffleView.setTipTextColor(Color.parseColor("#FFFFFF"));
        rl_baffle.addView(baffleView);
        img_preview = (ImageView)findViewById(R.id.img_preview);
        img_play = (ImageView)findViewById(R.id.img_play);
        btn_exit = (Button)findViewById(R.id.btn_exit);
        btn_redo = (Button)findViewById(R.id.btn_redo);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_redo.setText("重新拍摄");

        // The title bar height comes from the app-wide layout proportions, not from the layout
        // XML.
        rl_title.getLayoutParams().height = lp.titleH;

        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        btn_exit.setOnClickListener(new BtnExitOnClick());
        btn_redo.setOnClickListener(new BtnRedoOnClick());
        btn_submit.setOnClickListener(new BtnSubmitOnClick());
        img_play.setOnClickListener(new BtnPlayOnClick());

    }

    private void delOriginFiles() {

        // Errors while deleting are swallowed. videoFile itself is kept, so a cancelled retake
        // finishes the activity only when its video file no longer exists.
        if(videoFile != null){
            try {
                if(!StringUtil.isEmpty(videoFile.getPath()) && FileUtils.isExists(videoFile.getPath())){
                    FileUtils.removeFile(videoFile.getPath());
                }
                if(!StringUtil.isEmpty(videoFile.getThumbPath()) && FileUtils.isExists(videoFile.getThumbPath())){
                    FileUtils.removeFile(videoFile.getThumbPath());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The result is handled in onActivityResult, which does not check the request code.
     */
    private void goCamera() {

        Intent intent = new Intent();
        intent.setClass(this, CameraActivity.class);
        intent.putExtra("funtion", picFunc);
        startActivityForResult(intent, FORRET_TAKE_VIDEO);
    }

    private void goVideoPlayer() {

        // The player gets the whole bean under "data"; a missing bean or empty path only shows a
        // toast.
        if(videoFile != null && !TextUtils.isEmpty(videoFile.getPath())){

            Intent intent = new Intent();
            intent.setClass(this, VideoPlayerActivity.class);
            intent.putExtra("data", videoFile);
            startActivity(intent);
        }else{
            T.showShort(this, "视频文件损坏，请重试拍摄");
        }
        

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result with a non-empty "videopath" replaces videoFile. An OK result with an
        // empty path hides play but keeps the previous bean.
        if(resultCode == Activity.RESULT_OK){
            String videoPath = data.getStringExtra("videopath");
            if(!TextUtils.isEmpty(videoPath)){
                hasCompress = false;
                String videoThumbPath = data.getStringExtra("thumbpath");
                // try setting thumb.
                if (isFirstInitView) {
                    isFirstInitView = false;
                    btn_submit.setVisibility(View.VISIBLE);
                }
                // The thumbnail is decoded and rotated by the degree FileUtils reads from the
                // file; a missing path, a failed decode or a failure while setting the bitmap all
                // fall back to the divider colour.
                if(videoThumbPath != null){
                    Bitmap thumbBmp = BitmapFactory.decodeFile(videoThumbPath);
                    if (thumbBmp != null) {
                        Bitmap rotateThumb = FileUtils.rotateBitmapByDegree(thumbBmp,
                                FileUtils.getBitmapDegree(videoThumbPath));
                        try {
                            img_preview.setImageBitmap(rotateThumb);
                        } catch (Exception e) {
                            e.printStackTrace();
                            img_preview.setImageResource(R.color.divider);
                        }
                    } else {
                        img_preview.setImageResource(R.color.divider);
                    }
                }else{
                    img_preview.setImageResource(R.color.divider);
                }
                // Each capture gets a fresh bean, so ids from an earlier capture or upload are
                // dropped.
                videoFile = makeFileBean(videoPath,videoThumbPath);
                img_play.setVisibility(View.VISIBLE);
            }else{
                img_play.setVisibility(View.GONE);
            }
        }else{
            //未成功，不往下走了
            if(videoFile == null || StringUtil.isEmpty(videoFile.getPath())
                    || !FileUtils.isExists(videoFile.getPath())) finish();
        }
    }

    /**
     * No transfer happens here: the bean is returned to the caller under "data" and the activity
     * finishes. This is the path every submit takes.
     */
    private void uploadVideoAndThumb(FileBean videoFile) {


        if(videoFile != null && !TextUtils.isEmpty(videoFile.getPath())){
            Intent intent = new Intent();
            intent.putExtra("data", videoFile);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else{
            T.showShort(this, "视频文件损坏，请重试拍摄");
        }
    }

    private void registerUploadSucReceiver() {

        // The RECEIVER_NOT_EXPORTED flag is passed only on Android 13 and later; older versions
        // use the two-argument form.
        IntentFilter progressFilter = new IntentFilter("fileupload_update_filter");
        uploadFinish = getUploadReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(uploadFinish, progressFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uploadFinish, progressFilter);
        }

    }

    private void unregisterUploadReceiver() {

        unregisterReceiver(uploadFinish);
    }

    /**
     * Both ids are MD5 hashes of random UUIDs, so each call yields distinct ids. thumbId later
     * names the compressed thumbnail files.
     */
    private FileBean makeFileBean(String videoPath, String videoThumbPath) {

        FileBean bean = new FileBean();
        bean.setId(MD5.encode(UUID.randomUUID().toString()));
        bean.setType(picFunc);
        bean.isVideo = true;
        bean.setPath(videoPath);
        bean.setThumbPath(videoThumbPath);
        bean.setThumbId(MD5.encode(UUID.randomUUID().toString()));
        return bean;
    }

    /**
     * The result key is "filebean", not the "data" key used by uploadVideoAndThumb, so the caller
     * must read whichever path finished the activity.
     */
    private void goBackWithPic(FileBean video) {

        Intent retIntent = new Intent();
        retIntent.putExtra("filebean", video);

        setResult(RESULT_OK, retIntent);
        finish();
    }
    
    private UploadFinish getUploadReceiver(){
    	if(uploadFinish == null){
    		uploadFinish = new UploadFinish();
    	}
    	return uploadFinish;
    }

    @Override
    protected void onDestroy() {

        // The receiver is unregistered before super.onDestroy, matching the registration in
        // onCreate.
        unregisterUploadReceiver();
        super.onDestroy();
    }

    /*---------------------------------video upload-------------------------------------*/
    
    private void init() {
        // The cache path ends in a separator, so the compressor can append file names directly.
        VCamera.setVideoCachePath(FileUtils.getVideoPathDir() + File.separator);

        VCamera.setDebugMode(true);
        VCamera.initialize(this);
    }

    private void compressVideo() {


        // Compression grabs a thumbnail at time 1, uses the "ultrafast" velocity in AutoVBRMode,
        // and caps output at 10 frames per second.
        LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();
        final LocalMediaConfig config = buidler
                .setVideoPath(videoFile.getPath())
                .captureThumbnailsTime(1)
                .doH264Compress(new AutoVBRMode().setVelocity("ultrafast"))
                .setFramerate(10)
                .build();
        // Compression blocks, so it runs on its own thread; every view change is posted back
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_baffle.setVisibility(View.VISIBLE);
                    }
                });
                // picname is built from the bean type and thumbId. It names both the "small_"
                // thumbnail copy and the picname + ".jpg" file removed below.
                String picname = FileUtils.createFidFileName(videoFile.getType(), videoFile.getThumbId());
                OnlyCompressOverBean onlyCompressOverBean = new LocalMediaCompress(config).startCompress(picname);
                // On failure the bean is left as it was and hasCompress stays false, but the bean
                // is still returned by the UI block at the end.
                if (onlyCompressOverBean.isSucceed()) {
                    hasCompress = true;
                    // extractThumbnail centre-crops to 300x300 and recycles the decoded source.
                    // The result is rotated and written back as JPEG at quality 80 over the old
                    // thumbnail path.
                    Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(FileUtils.tryGetBitmap(videoFile.getThumbPath()), 300, 300, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    if (thumbBmp != null) {
                        Bitmap rotateThumb = FileUtils.rotateBitmapByDegree(thumbBmp,
                                FileUtils.getBitmapDegree(videoFile.getThumbPath()));
                        FileOutputStream out = null;
                        try{
                            out = new FileOutputStream(videoFile.getThumbPath());
                            rotateThumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        }catch(FileNotFoundException e){
                            e.printStackTrace();
                        }finally{
                            if(out != null){
                                try{
                                    out.close();
                                }catch(IOException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        thumbBmp.recycle();
                    }
                    //视频压缩成功后，删除原视频文件
                    FileUtils.removeFile(videoFile.getPath());
                    // The original file is deleted first, then the bean points at the compressor's
                    // output.
                    videoFile.setPath(onlyCompressOverBean.getVideoPath());

                    // The rewritten thumbnail is copied before its source is deleted. After that,
                    // picname + ".jpg", the compressor's picture and the old thumbnail are
                    // removed, and the bean points at the copy.
                    FileUtils.copyFile(videoFile.getThumbPath(), FileUtils.getPicPath("small_" + picname), true);
                    FileUtils.removeFile(FileUtils.getPicPath(picname + ".jpg"));
                    FileUtils.removeFile(onlyCompressOverBean.getPicPath());
                    FileUtils.removeFile(videoFile.getThumbPath());
                    videoFile.setThumbPath(FileUtils.getPicPath("small_" + picname));
                }
                // This runs whether or not compression succeeded. It hides the overlay, re-enables
                // submit and returns the bean to the caller.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(null != rl_baffle) {
                            rl_baffle.setVisibility(View.GONE);
                        }
                        btn_submit.setEnabled(true);
                        uploadVideoAndThumb(videoFile);
                    }
                });
            }
        }).start();
    }

    
    
    /*-----------------------------------------内部类----------------------------------------------*/

    private class UploadFinish extends BroadcastReceiver {

        /**
         * Status 2 copies id and path into the bean's thumbnail fields when the broadcast is not a
         * video, or into its main fields and status when it is. Status 3 shows a toast. Example:
         * thumbnail done (count 1), then video done (count 2) returns the bean; thumbnail done,
         * then video status 3 also reaches 2 but only hides progress.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            FileBean file = (FileBean)intent.getSerializableExtra("filebean");
            if(file != null){
                if(file.getStatus() == 2){
                    uploadOffset++;
                    if(!file.isVideo){
                        videoFile.setThumbId(file.getId());
                        videoFile.setThumbPath(file.getPath());
                    }else{
                        videoFile.setId(file.getId());
                        videoFile.setPath(file.getPath());
                        videoFile.setStatus(2);
                    }
                    if(uploadOffset >= 2){
                        Helper.hideProgress(pd, VideoMaker2Activity.this);
                        if(videoFile != null && !TextUtils.isEmpty(videoFile.getId())){
                            goBackWithPic(videoFile);
                        }
                    }
                }else if(file.getStatus() == 3){
                    uploadOffset++;
                    if(uploadOffset >= 2){
                        Helper.hideProgress(pd, VideoMaker2Activity.this);
                    }
                    if(!file.isVideo){
                        T.showShort(VideoMaker2Activity.this, "上传预览图失败");
                    }else{
                        T.showShort(VideoMaker2Activity.this, "上传视频失败");
                    }
                }
            }else{
                uploadOffset++;
                if(uploadOffset >= 2){
                    Helper.hideProgress(pd, VideoMaker2Activity.this);
                }
                T.showShort(VideoMaker2Activity.this, "上传文件失败");
            }

        }

    }

    /*-----------------------------------------事件类----------------------------------------------*/

    /**
     * 退出
     */
    private class BtnExitOnClick implements View.OnClickListener {

        /**
         * Deletes the captured files and finishes without setting a result.
         */
        @Override
        public void onClick(View v) {

            delOriginFiles();
            finish();
        }
    }

    /**
     * 重试
     */
    private class BtnRedoOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Deletes the current files before retaking. If the camera is then cancelled,
            // onActivityResult finishes, because the old video no longer exists.
            delOriginFiles();
            goCamera();
        }
    }

    /**
     * 提交
     */
    private class BtnSubmitOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Submit is disabled while compression runs and re-enabled by the worker's UI block,
            // so repeated taps are ignored.
            if(!btn_submit.isEnabled()) return;
            // After a successful compression the bean is returned directly; after a failed one
            // hasCompress is still false, so the next tap compresses again.
            if(hasCompress)
                uploadVideoAndThumb(videoFile);
            else {
                btn_submit.setEnabled(false);
                compressVideo();
            }
        }
    }

    /**
     * 开始播放器
     */
    private class BtnPlayOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Opens the player only when the bean has a path.
            goVideoPlayer();
        }
    }

}
