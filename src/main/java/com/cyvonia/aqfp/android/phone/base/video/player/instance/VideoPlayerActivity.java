/*
 * Plays one video passed as a FileBean under the "data" extra. initVideoUrl prefers a file in the
 * video folder, then the bean's own path. Failing both, it fetches a URL that arrives in
 * getUrlHandler. Every route ends in initPlayer, which starts playback at once or after the
 * shared-element enter transition. On back, the stream cache is renamed so the next open finds it
 * locally, and all players are released.
 */
package com.cyvonia.aqfp.android.phone.base.video.player.instance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.View;
import android.widget.ImageView;

import com.danikula.videocache.file.Md5FileNameGenerator;
import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.task.DoGetDownloadUrlTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.video.player.GSYVideoPlayer;
import com.cyvonia.aqfp.android.phone.base.video.player.listener.OnTransitionListener;
import com.cyvonia.aqfp.android.phone.base.video.player.view.SampleVideo;

import java.io.File;

import org.json.JSONObject;

public class VideoPlayerActivity extends Activity{

	private Transition transition;
	
	private SampleVideo videoPlayer;
	private FileBean videoBean;
	
	/**
	 * videoUrl is the played source and also the key that modifyCacheName hashes.
	 */
	private String videoUrl, videoLocalPath, videoThumbPath;
	
	private ProgressDialog pd;

	private boolean isTransition;

	public static final String IMG_TRANSITION = "IMG_TRANSITION";
	/**
	 * Intent extra key; true enables the shared-element enter and return handling.
	 */
	public static final String TRANSITION = "TRANSITION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_video_player);
		
		this.isTransition = getIntent().getBooleanExtra(TRANSITION, false);
		
		this.videoPlayer = (SampleVideo) findViewById(R.id.video_player);
		
		this.videoBean = (FileBean) getIntent().getSerializableExtra("data");
		
		if(videoBean != null) {
			
			initVideoUrl();
		}else {
			
			T.showShort(this, "视频播放出现错误，请重启软件刷新后重试");
			finish();
		}
	}
	
	private void initVideoUrl() {
		
		//获取离线、本地缓存地址
		if(!TextUtils.isEmpty(videoBean.getId())) {
		
			// This fid-based name is the one modifyCacheName renames the stream cache to, so a
			// video played once is found here next time.
			videoLocalPath = FileUtils.getVideoPathDir() + File.separator + FileUtils.createFidFileName(videoBean.getType(), videoBean.getId());
		}else {
			
			videoLocalPath = videoBean.getPath();
		}
		
		//获取封面缓存地址
		if(!TextUtils.isEmpty(videoBean.getThumbPath())) {
			
			videoThumbPath = videoBean.getThumbPath();
		}else {
			
			// Without a stored thumbnail path, a cover saved under the thumb id is reused and
			// written back to the bean; if none exists, no cover is shown.
			String thumbPath = FileUtils.getImageDownPathDir() + File.separator + FileUtils.createFidFileName(videoBean.getType(), videoBean.getThumbId());
			if(FileUtils.isExists(thumbPath)) {
				
				videoBean.setThumbPath(thumbPath);
				videoThumbPath = videoBean.getThumbPath();
			}
		}
		
		//优先级：离线缓存、本地缓存、下载
		if(FileUtils.isExists(videoLocalPath)) {
			videoUrl = videoLocalPath;
			initPlayer();
		}else if(!TextUtils.isEmpty(videoBean.getPath()) && FileUtils.isExists(videoBean.getPath())) {
			videoUrl = videoBean.getPath();
			initPlayer();
		}else {
			// Neither file exists, so show a dialog and request a download URL; playback continues
			// in getUrlHandler.
			pd = Helper.showProgress(this, pd, "正在获取视频地址...", true, true);
			new DoGetDownloadUrlTask(this, getUrlHandler, null).getDownloadUrl(videoBean.getId());
		}
	}
	
	private void initPlayer() {

		//设置视频
		videoPlayer.setUp(videoUrl, true, new File(FileUtils.getVideoPathDir()), "");

		//设置封面
		if(!TextUtils.isEmpty(videoThumbPath)) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// A null decode leaves the player without a cover.
			Bitmap thumbBmp = BitmapFactory.decodeFile(videoThumbPath);

			if (thumbBmp != null) {
				try{
					Bitmap rotateThumb = FileUtils.rotateBitmapByDegree(thumbBmp, FileUtils.getBitmapDegree(videoThumbPath));
					imageView.setImageBitmap(rotateThumb);
					videoPlayer.setThumbImageView(imageView);
				}catch (Exception e){
					e.printStackTrace();
					imageView.setImageResource(R.color.divider);
				}
			}
		}
		
		//设置标识
		videoPlayer.getTitleTextView().setVisibility(View.GONE);
		videoPlayer.getBackButton().setVisibility(View.VISIBLE);
		videoPlayer.getFullscreenButton().setVisibility(View.GONE);
		
		videoPlayer.setIsTouchWiget(true);
		
		// Sends the on-screen back button through onBackPressed so it gets the same cache rename
		// and release.
		videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});
		
		initTransition();
	}

	
	@Override
	protected void onPause() {
	    super.onPause();
		
	    // Pauses on leaving the foreground; onResume does not restart playback.
	    videoPlayer.onVideoPause();
	}
	
	@Override
    protected void onResume() {
       super.onResume();
    }
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onDestroy() {
	   super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {

		// Renames the cache, detaches callbacks and releases players. With a transition on
		// Lollipop or later, the default back path plays the shared-element return; otherwise it
		// closes with a fade.
		modifyCacheName();

		videoPlayer.setStandardVideoAllCallBack(null);

		GSYVideoPlayer.releaseAllVideos();

		if(isTransition) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

				super.onBackPressed();
			} else {

				finish();
				overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			}
		}else {

			finish();
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		}
	}
	
	private void initTransition() {

		// The listener is added while the enter transition is postponed, so playback waits for its
		// end; without a transition, or below Lollipop, playback starts now.
		if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			postponeEnterTransition();

			videoPlayer.setTransitionName(IMG_TRANSITION);

			addTransitionListener();

			startPostponedEnterTransition();
		} else {

			videoPlayer.startPlayLogic();
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private boolean addTransitionListener() {

		transition = getWindow().getSharedElementEnterTransition();

		if (transition != null) {
			transition.addListener(new OnTransitionListener() {

				@Override
				public void onTransitionEnd(Transition transition) {

					super.onTransitionEnd(transition);
					// The listener removes itself so that it fires only once.
					videoPlayer.startPlayLogic();
					transition.removeListener(this);
				}
			});

			return true;
		}
		return false;
	}
	
	/**
	 * Streamed data is cached in the video folder under the MD5 of videoUrl; renaming it to the
	 * fid name lets initVideoUrl find it next time. Nothing happens if videoUrl is empty or the
	 * file is absent.
	 */
	private void modifyCacheName() {
		
		if(!TextUtils.isEmpty(videoUrl)) {
			
			Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
			String tempName = md5FileNameGenerator.generate(videoUrl);
			String tempPath = FileUtils.getVideoPathDir() + File.separator + tempName;
			if(FileUtils.isExists(tempPath)) {
				
				FileUtils.rename(tempPath, FileUtils.createFidFileName(videoBean.getType(), videoBean.getId()));
			}
		}
	}
	
	private Handler getUrlHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			// The dialog is hidden before any branch, so it closes on success, on failure and on
			// late replies.
			Helper.hideProgress(pd, VideoPlayerActivity.this);
			// A reply that comes after the user has left plays nothing.
			if (isFinishing()) {
				return false;
			}
			
			if(msg.what == 0) {
				
				try {
					
					// A missing "url" gives an empty string and takes the failure branch; a null
					// or non-JSON obj lands in the catch.
					String url = ((JSONObject)msg.obj).optString("url");
					
					if(!TextUtils.isEmpty(url)) {
						
						videoUrl = url;
						initPlayer();
					}else {
						
						T.showShort(VideoPlayerActivity.this, "获取视频地址失败，请连接WiFi后重试");
						finish();
					}
					
				} catch (Exception e) {
					
					e.printStackTrace();
					T.showShort(VideoPlayerActivity.this, "获取视频地址失败，请连接WiFi后重试");
					finish();
				}
				
			}else {
				
				// Any other what is a failure; its obj, when present, is a message string shown
				// before closing.
				if(msg.obj != null) {
					T.showShort(VideoPlayerActivity.this, (String)msg.obj);
				}
				finish();
			}
			
			return false;
		}
	});
}
