/*
 * Runs a photo capture screen. It shows a live camera preview and lets the user switch between
 * front and back cameras, toggle the torch and tap to focus. It then takes one JPEG, writes it to
 * the folder and file name from the starting intent with an EXIF orientation tag, and returns the
 * file name on confirmation. onCreate reads the extras and, if the camera app-op check passes,
 * builds the views and registers SurfaceCallback; the camera is opened in surfaceCreated and
 * configured in surfaceChanged. The shutter runs autofocus, then takePicture, then saveToSDCard,
 * which sets isFinish for the confirm button. The shared camera field is replaced on switching and
 * released on surface destruction and in onPause, so the click and touch handlers check it for
 * null first.
 */
package com.cyvonia.aqfp.android.phone.check.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.PermissionUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.util.ViewPara;
import com.cyvonia.aqfp.android.phone.base.video.maker2.CameraPreview;
import com.cyvonia.aqfp.android.phone.check.util.CameraUtil;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CaptureActivity extends Activity {

	/**
	 * Target folder from the PIC_PATH extra; saveToSDCard strips one trailing separator and writes
	 * nothing when it is null or empty.
	 */
	private String picPath;
	private String picName;
	/**
	 * Only the flash listener uses this, and it reloads it from the camera on every click.
	 */
	private Camera.Parameters parameters = null;
	private ImageView img_camera = null, img_return = null,
			img_flashlight = null, img_camera_alter = null;
	private FrameLayout camera_preview;
	/**
	 * Null until surfaceCreated opens a camera; reopened by alterCameraPosition and set back to
	 * null by releaseCamera and surfaceDestroyed.
	 */
	private Camera camera;

	private int mWidth;
	private int mHeight;
	private SurfaceHolder holder;
	private CameraPreview mPreview;
	/**
	 * Set in surfaceChanged: 20 when the device reports zero or less, and meanValue is a fifth of
	 * it, so 20 gives 4.
	 */
	private int maxzoom;
	private int meanValue;

	private RelativeLayout re_video_control_panel, re_video_record_panel;
	private ImageView img_repleal, img_selected;
	private TextView tv_explant;
	private Animation animation_down_exit;
	private Animation animation_up_exit;

	private LayoutProportion proportion = null;
	private FPApp app = null;// 获取应用程序

	public static final String CAMERA_POSITION = "camera_position";// CAMERA_POSITION
	public static final String PIC_PATH = "picpath";// 图片的保存地址
	public static final String PIC_NAME = "picname";// 图片的名称
	private boolean isFlashLightOpen = false;// 灯光是否亮起
	private boolean hasCameraReleased = false;// camera 是否调用了release
	private boolean isFinish = false;// 设置图片是否存储成功
	private int cameraPosition = 1;// 0是前置，1后置

	// ----------------------------tap to focus
	// 四个对焦键 动画效果
	private ImageView mFocusAnimationView;
	//四个对焦键支持的消失动画
	private Animation mFocusAnimation;

	// ----------------------------tap to focus

	private double nLenStart = 0;
	// 自动对焦的接口
	private Camera.AutoFocusCallback mAutoFocusTakePictureCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				Log.i("tap_to_focus", "success!");
			} else {
				Log.i("tap_to_focus", "fail!");
			}

		}
	};
	
	/**
	 * progress 初始值
	 */
	int progress = 0;

	/**
	 * 是否竖屏
	 */
	private boolean isPortrait = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_capture_camera);
		app = (FPApp) getApplication();
		proportion = app.getProportion();

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 1, the back camera, when the extra is absent.
			cameraPosition = intent.getIntExtra(CAMERA_POSITION, 1);
			picName = intent.getStringExtra(PIC_NAME);
			picPath = intent.getStringExtra(PIC_PATH);
		}
		// 26: camera app-op
		if (PermissionUtil.checkOp(this, 26)) {
			// initViews must run first: initFocusView adds its indicator into camera_preview,
			// which initViews looks up.
			initViews();
			initFocusView();
			// Scans the system features for the camera flash and hides the flash button when none
			// is found.
			PackageManager pm = getPackageManager();
			FeatureInfo[] features = pm.getSystemAvailableFeatures();
			boolean flag = false;
			for (FeatureInfo f : features) {
				if (PackageManager.FEATURE_CAMERA_FLASH.equals(f  .name)) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				img_flashlight.setVisibility(View.GONE);
			}
			// getCameraCount returns 0 below Gingerbread, so this branch also covers those devices
			// and forces the back camera.
			if (getCameraCount() <= 1) {
				img_camera_alter.setVisibility(View.GONE);
				cameraPosition = 1;// 只有一个摄像头情况下返回为后置摄像头0是前置1是后置
			}
			// The camera is not opened here; SurfaceCallback opens it once the preview surface
			// exists.
			holder = mPreview.getHolder();
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			holder.setKeepScreenOn(true);
			holder.addCallback(new SurfaceCallback());
		}else{
			// With the check failing, no views or surface callback are set up; both buttons
			// dismiss, return RESULT_CANCELED and finish, and the positive one first opens the
			// permission screen through PermissionUtil.
			final CornerDialog dialog=new CornerDialog(this);
			dialog.setTextContent("请开启相机权限。");
			dialog.setTitle("相机启动失败");
			dialog.setPositiveButton("去开启", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PermissionUtil.gotoMiuiPermission(CaptureActivity.this);
					dialog.dismiss();
					CaptureActivity.this.setResult(RESULT_CANCELED);
					CaptureActivity.this.finish();					
				}
			});
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					CaptureActivity.this.setResult(RESULT_CANCELED);
					CaptureActivity.this.finish();
				}
			});
			dialog.showDialog();
		}
	}

	private void initViews() {
		camera_preview = (FrameLayout) findViewById(R.id.camera_preview);
		// camera is still null at this point; the preview receives the real instance later through
		// refreshCamera.
		mPreview = new CameraPreview(CaptureActivity.this, camera);
		camera_preview.addView(mPreview);

		img_camera = (ImageView) findViewById(R.id.img_camera);
		img_flashlight = (ImageView) findViewById(R.id.img_flashlight);
		img_camera_alter = (ImageView) findViewById(R.id.img_befor_after_alter);
		img_return = (ImageView) findViewById(R.id.img_return);

		re_video_control_panel = (RelativeLayout) findViewById(R.id.re_video_control_panel);
		re_video_record_panel = (RelativeLayout) findViewById(R.id.re_video_record_panel);
		img_repleal = (ImageView) findViewById(R.id.img_repleal);
		img_selected = (ImageView) findViewById(R.id.img_selected);
		tv_explant = (TextView) findViewById(R.id.tv_explant);

		img_return.setOnClickListener(new btnReturnClickListener());
		img_camera.setOnClickListener(new BtnCameraClickListener());
		img_flashlight.setOnClickListener(new BtnFlashLightClickListener());
		img_camera_alter.setOnClickListener(new btnAlterClickListener());
		img_repleal.setOnClickListener(new cancelOnclick());
		img_selected.setOnClickListener(new submitOnclick());

		// Only ACTION_DOWN starts a focus; returning true consumes the whole gesture, and any
		// exception from focusing is logged instead of propagated.
		camera_preview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {

				final int action = paramMotionEvent.getAction();

				if (action == MotionEvent.ACTION_DOWN) {
					try {
						focusOnTouch(paramMotionEvent);
					} catch (Exception e) {
						FPLog.i("Camera",CaptureActivity.this.getString(R.string.fail_when_camera_try_autofocus, e.toString()));
					}
				}

				return true;
			}
		});

	}

	/**
	 * Builds a 75 dp square focus indicator that stays invisible until a tap; the animation
	 * listener hides it again when the animation ends.
	 */
	private void initFocusView() {

		mFocusAnimationView = new ImageView(this);
		mFocusAnimationView.setVisibility(View.INVISIBLE);
		mFocusAnimationView
				.setImageResource(R.drawable.videomaker2_icon_camera_focus);
		int focusPixelSize = DensityUtil.dip2px(CaptureActivity.this, 75);
		// FrameLayout swaps these plain params for its own margin-capable params, which
		// focusOnTouch relies on when it casts to MarginLayoutParams.
		camera_preview.addView(mFocusAnimationView, new ViewGroup.LayoutParams(focusPixelSize, focusPixelSize));

		mFocusAnimation = AnimationUtils.loadAnimation(this,R.anim.focus_animation);
		mFocusAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mFocusAnimationView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	/** 返回上一页 */
	private void returnForwardActivity() {
		// No result is set, so the caller receives the default RESULT_CANCELED.
		finish();
	}

	/** 切换前后摄像头 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void alterCameraPosition() {
		// Flips between cameras: resets torch state, hides the flash button for the front camera
		// and shows it for the back one, and releases the old camera before opening the other.
		if (getCameraCount() >= 1 && camera != null) {
			if (cameraPosition == 1) {
				isFlashLightOpen = false;
				img_flashlight
						.setBackgroundResource(R.color.sc_transparent_background);
				img_flashlight.setVisibility(View.GONE);
				releaseCamera();
				int position = FindFrontCamera();
				try {
					// If opening throws a RuntimeException the method returns early, leaving
					// camera null and cameraPosition unchanged; an IOException from
					// setPreviewDisplay is only logged and the switch goes on.
					camera = Camera.open(position);
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
					return;
				}
				// Orientation is set before refreshCamera hands the new instance to the preview.
				camera.setDisplayOrientation(getPreviewDegree(this));
				mPreview.refreshCamera(camera);
				cameraPosition = 0;
			} else {
				isFlashLightOpen = false;
				img_flashlight
						.setBackgroundResource(R.color.sc_transparent_background);
				img_flashlight.setVisibility(View.VISIBLE);
				releaseCamera();
				int position = FindBackCamera();
				try {
					camera = Camera.open(position);
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
					return;
				}
				camera.setDisplayOrientation(getPreviewDegree(this));
				mPreview.refreshCamera(camera);
				cameraPosition = 1;
			}
		}
	}

	/** 寻找前置摄像头 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int FindFrontCamera() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			int cameraCount = 0;
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			cameraCount = Camera.getNumberOfCameras(); // get cameras number

			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
				Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					return camIdx;
				}
			}
		}
		return -1; // doesn't find
	}

	/** 寻找后置摄像头 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int FindBackCamera() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			int cameraCount = 0;
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			cameraCount = Camera.getNumberOfCameras(); // get cameras number

			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
				Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					return camIdx;
				}
			}
		}
		return -1; // doesn't find
	}

	/** 获取当前摄像头个数 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int getCameraCount() {
		int count = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			count = Camera.getNumberOfCameras();
		}
		return count;
	}

	/** 存图 */
	public void saveToSDCard(byte[] data) throws IOException {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");// 时间格式
		String picTracePath = picPath;
		if (picTracePath != null && !"".equals(picTracePath)) {
			// For example "/sdcard/pics/" becomes "/sdcard/pics" before the separator and picName
			// are appended.
			if (picTracePath.length() > 0 && picTracePath.endsWith(File.separator)) {
				picTracePath = picTracePath.substring(0,picTracePath.length() - 1);
			}
			File fileFolder = new File(picTracePath);
			if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
				// mkdir creates only the last folder, so parent folders must already exist.
				fileFolder.mkdir();
			}
			File jpgFile = new File(picTracePath + File.separator
					+ picName);
			try {
				// A failure here is ignored; FileOutputStream below creates or truncates the file
				// anyway.
				jpgFile.createNewFile();
			} catch (IOException e1) {
			}
			OutputStream outputStream = null;
			// FileNotFoundException is rethrown to the picture callback; the finally block still
			// closes the stream.
			try {
				outputStream = new FileOutputStream(jpgFile);
				BufferedOutputStream bos = new BufferedOutputStream(outputStream);
				bos.write(data);
				bos.close();
				outputStream.close();
			} catch (FileNotFoundException e) {
				throw e;
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
					}
				}
			}
			// ------------------------------------------改变照片方向代码
			ExifInterface exif = new ExifInterface(picTracePath
					+ File.separator + picName);
			if (exif != null) {
				// Back camera uses getRealDegree and front uses getFrontRealDegree, because the
				// two sensors need different tags for the same screen rotation.
				exif.setAttribute(ExifInterface.TAG_ORIENTATION,
						cameraPosition == 1 ? String
								.valueOf(getRealDegree()) : String
								.valueOf(getFrontRealDegree()));
			}

			try {
				exif.saveAttributes();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// ------------------------------------------
			isFinish = true;
		} else {
			// With no folder given nothing is written, but the capture still counts as finished so
			// the confirm button can return.
			isFinish = true;
		}
	}

	/**
	 * 内部类<br>
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		/**
		 * Returns the window's default display; surfaceChanged reads its width and height for the
		 * screen-sized preview choice.
		 */
		private Display getScreenWH() {
			WindowManager windowManager = (WindowManager) CaptureActivity.this
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			return display;
		}

		/**
		 * Configures the camera in two passes: first preview and picture sizes chosen by ViewPara
		 * from the surface width, then a preview size chosen by CameraUtil from the screen size,
		 * which overrides the first preview size.
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (camera != null) {
				mWidth = width;
				mHeight = height;
				Camera.Parameters paramet = camera.getParameters();
				Camera.Size ficesize = ViewPara.getInstance().getPreviewSize(
						paramet.getSupportedPreviewSizes(), width);
				maxzoom = paramet.getMaxZoom();
				FPLog.v("respon", "maxzoom=" + maxzoom);
				if (maxzoom <= 0)
					maxzoom = 20;
				meanValue = maxzoom / 5;
				FPLog.v("respon", "maxzoom=" + maxzoom + " meanValue="
						+ meanValue);
				if (ficesize != null) {
					paramet.setPreviewSize(ficesize.width, ficesize.height);
					ficesize = ViewPara.getInstance().getPictureSize(
							paramet.getSupportedPictureSizes(), width);
					paramet.setPictureSize(ficesize.width, ficesize.height);
					// If the combined sizes are rejected, retry on fresh parameters with only the
					// preview size from getBestPreviewSize.
					try {
						camera.setParameters(paramet);
					} catch (Throwable ex) {
						Camera.Parameters args = camera.getParameters();
						Camera.Size ficesize2 = getBestPreviewSize(paramet,
								width, height);
						if (ficesize2 != null) {
							args.setPreviewSize(ficesize2.width,
									ficesize2.height);
							camera.setParameters(args);
						}
					}
				}
				//增加设置预览大小的方法
				Camera.Parameters params = camera.getParameters(); 
				Camera.Size preSize = null;
				if (isPortrait) {
					// Portrait passes screen width then height; landscape swaps them so the longer
					// side is compared the same way.
					preSize = CameraUtil.getCloselyPreSize(true,
							getScreenWH().getWidth(), getScreenWH().getHeight(),
							params.getSupportedPreviewSizes());
				} else {
					preSize = CameraUtil.getCloselyPreSize(false,getScreenWH().getHeight(), getScreenWH().getWidth(), 
							params.getSupportedPreviewSizes());
				}
				params.setPreviewSize(preSize.width, preSize.height);
				camera.setParameters(params);
				//增加设置预览大小的方法
				camera.setDisplayOrientation(getPreviewDegree(CaptureActivity.this));
				mPreview.refreshCamera(camera);
			}
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				int position = FindFrontCamera();
				if (cameraPosition == 0) {
					try {
						camera = Camera.open(position);
					} catch (Throwable ex) {
						camera = Camera.open(FindBackCamera());
					}
				} else {
					position = FindBackCamera();
					camera = Camera.open(position);
				}
				camera.setPreviewDisplay(holder);
				hasCameraReleased = false;
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(CaptureActivity.this, "相机启动失败");
				CaptureActivity.this.setResult(RESULT_CANCELED);
				CaptureActivity.this.finish();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				hasCameraReleased = true;
				camera = null;
				mPreview = null;
			}
		}

	}

	/**
	 * Maps display rotation to the preview rotation: ROTATION_0 gives 90, ROTATION_90 gives 0, 180
	 * gives 270 and 270 gives 180; calculateFocusArea uses the same value to map touches.
	 */
	public static int getPreviewDegree(Activity activity) {
		// 获得手机的方向
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}

	/**
	 * Despite the name, returns EXIF orientation codes rather than degrees for the back camera;
	 * ROTATION_0 falls through to the default 6.
	 */
	public int getRealDegree() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int degree = 6;
		switch (rotation) {
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 8;
			break;
		case Surface.ROTATION_270:
			degree = 3;
			break;
		}
		return degree;
	}

	/* 寻找与屏幕哪个方向更接近的分辨率 */
	private Camera.Size getBestPreviewSize(Camera.Parameters params, int w,
			int h) {
		Camera.Size result = null;
		int width = h;
		int height = w;
		params.getSupportedPreviewSizes();
		for (Camera.Size size : params.getSupportedPreviewSizes()) {
			if (result == null) {
				result = size;
			} else {
				int resultDelta = width - result.width + height - result.height;
				int newDelta = width - size.width + height - size.height;
				if (newDelta < resultDelta) {
					result = size;
				}
			}
		}
		return result;
	}

	/**
	 * Front-camera EXIF codes: ROTATION_0 defaults to 8 and ROTATION_180 gives 6, the reverse of
	 * the back camera's values.
	 */
	public int getFrontRealDegree() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int degree = 8;
		switch (rotation) {
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 6;
			break;
		case Surface.ROTATION_270:
			degree = 3;
			break;
		}
		return degree;
	}

	/**
	 * Disables the shutter so a second tap cannot start another capture, clears isFinish, and
	 * switches to the confirm panel at once, before the photo is saved.
	 */
	private class BtnCameraClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (camera != null) {
				img_camera.setClickable(false);
				isFinish = false;
				camera.autoFocus(new autoFocusCallback());
				tv_explant.setVisibility(View.GONE);
				switchRecordView(false);
			}
		}
	}

	/**
	 * 自动对焦<br>
	 */
	private final class autoFocusCallback implements Camera.AutoFocusCallback {
		@Override
		public void onAutoFocus(boolean focused, Camera camera) {
			CaptureActivity.this.camera.takePicture(null, null, new MyPictureCallback());
		}
	}

	/** 拍照 */
	private final class MyPictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				camera.lock();
				saveToSDCard(data);
			} catch (Exception e) {
				e.printStackTrace();
				img_camera.setClickable(true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/** 键盘监听事件 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			handled = true;
			returnForwardActivity();
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * 切换录屏视图界面 <br>
	 * 
	 * @param type
	 *            boolean 为true:预览 为false:拍照
	 */
	private void switchRecordView(boolean type) {
		if (type) {// 点击了repleal
			ObjectAnimator.ofFloat(img_repleal, "translationX", 0).start();
			ObjectAnimator.ofFloat(img_selected, "translationX", 0).start();
			img_camera_alter.setVisibility(View.VISIBLE);
			// The flash button comes back only for the back camera on a device with the flash
			// feature.
			img_flashlight.setVisibility(cameraPosition == 1
					&& getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
					? View.VISIBLE : View.GONE);
			re_video_record_panel.setVisibility(View.VISIBLE);
			re_video_control_panel.setVisibility(View.GONE);
		} else {// 点击了枪
			img_camera_alter.setVisibility(View.GONE);
			img_flashlight.setVisibility(View.GONE);
			re_video_record_panel.setVisibility(View.GONE);
			re_video_control_panel.setVisibility(View.VISIBLE);
			ObjectAnimator.ofFloat(img_repleal, "translationX",
					-(float) (proportion.screenW / 3.5)).start();
			ObjectAnimator.ofFloat(img_selected, "translationX",
					(float) (proportion.screenW / 3.5)).start();
		}
	}

	private class btnReturnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			returnForwardActivity();
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private class btnAlterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			alterCameraPosition();
		}
	}

	private class BtnFlashLightClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Toggles torch mode, a continuous light, and keeps the button background in step with
			// isFlashLightOpen.
			if (camera != null) {
				parameters = camera.getParameters();
				if (isFlashLightOpen) {
					img_flashlight
							.setBackgroundResource(R.color.sc_transparent_background);
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
					isFlashLightOpen = false;
				} else {
					img_flashlight.setBackgroundResource(R.drawable.photo_flash_c);
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					isFlashLightOpen = true;
				}
			}
		}
	}

	//取消获取
	public class cancelOnclick implements View.OnClickListener {

		@Override
		public void onClick(View paramView) {
			// Restores the capture controls now, then after 200 ms restarts the preview and
			// re-enables the shutter only if a camera is still held and was not released by
			// surfaceDestroyed.
			switchRecordView(true);
			Handler delayHandler = new Handler();
			delayHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (camera != null) {
						if (!hasCameraReleased) {
							mPreview.refreshCamera(camera);
							img_camera.setClickable(true);
						}
					}
				}
			}, 200);
		}
	}

	//确定获取
	private class submitOnclick implements View.OnClickListener {

		@Override
		public void onClick(View paramView) {
			// Returns only the file name, not the folder; until the save has finished it shows a
			// saving toast and stays open.
			if (isFinish) {
				Intent intent = new Intent();
				intent.putExtra(PIC_NAME, picName);
				CaptureActivity.this.setResult(RESULT_OK, intent);  // 告诉调用提交成功
				finish();
			}else{
				T.showShort(CaptureActivity.this, "正在保存···");
			}
			
		}
	}

	/**
	 * When the device supports focus areas, focuses on a 500-unit square around the touch with
	 * weight 800, otherwise on plain autofocus; then recenters the indicator on the touch and
	 * restarts its animation so repeated taps replay it.
	 */
	private void focusOnTouch(MotionEvent event) {

		if (camera != null) {

			Camera.Parameters parameters = camera.getParameters();
			// Focus areas are set only when the device reports focus areas. Otherwise plain
			// autofocus runs.
			if (parameters.getMaxNumFocusAreas() > 0) {
				Rect rect = calculateFocusArea(event.getX(), event.getY());
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

				List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
				meteringAreas.add(new Camera.Area(rect, 800));// 设置感光区域
				parameters.setFocusAreas(meteringAreas);

				camera.setParameters(parameters);
				camera.autoFocus(mAutoFocusTakePictureCallback);// 自动对焦
			} else {
				camera.autoFocus(mAutoFocusTakePictureCallback);
			}
			mFocusAnimation.cancel();
			mFocusAnimationView.clearAnimation();
			// Centers the indicator on the touch: a tap at (400, 600) with a 200 px indicator
			// gives margins left 300 and top 500.
			int left = (int) (event.getX() - mFocusAnimationView.getWidth() / 2f);
			int top = (int) (event.getY() - mFocusAnimationView.getHeight() / 2f);
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mFocusAnimationView
					.getLayoutParams();
			marginParams.setMargins(left, top, 0, 0);
			mFocusAnimationView.setLayoutParams(marginParams);
			mFocusAnimationView.setVisibility(View.VISIBLE);
			mFocusAnimationView.startAnimation(mFocusAnimation);
			
		}
	}

	private static final int FOCUS_AREA_SIZE = 500;

	/**
	 * Camera areas use -1000..1000 across the preview; the matrix maps that space to view pixels
	 * by mirroring for the front camera, rotating by the preview angle, scaling 2000 units to the
	 * view size and moving the origin to the view center, and its inverse maps the touch back. A
	 * tap at the view center gives (0, 0) and the rect (-250, -250, 250, 250).
	 */
	private Rect calculateFocusArea(float x, float y) {
		Matrix matrix = new Matrix();
		matrix.setScale(cameraPosition == 0 ? -1 : 1, 1);
		matrix.postRotate(getPreviewDegree(this));
		matrix.postScale(mPreview.getWidth() / 2000f, mPreview.getHeight() / 2000f);
		matrix.postTranslate(mPreview.getWidth() / 2f, mPreview.getHeight() / 2f);
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] point = new float[] { x, y };
		inverse.mapPoints(point);
		int left = clamp(
				Float.valueOf(point[0]).intValue(), FOCUS_AREA_SIZE);
		int top = clamp(
				Float.valueOf(point[1]).intValue(), FOCUS_AREA_SIZE);

		return new Rect(left, top, left + FOCUS_AREA_SIZE, top
				+ FOCUS_AREA_SIZE);
	}

	/**
	 * Turns a camera-space center into the left or top edge of the area: 100 gives -150, while 900
	 * exceeds 1000 once half the size is added and becomes 500, so the area ends at 1000.
	 */
	private int clamp(int touchCoordinateInCameraReper, int focusAreaSize) {
		int result;
		if (Math.abs(touchCoordinateInCameraReper) + focusAreaSize / 2 > 1000) {
			if (touchCoordinateInCameraReper > 0) {
				result = 1000 - focusAreaSize;
			} else {
				result = -1000 + focusAreaSize / 2;
			}
		} else {
			result = touchCoordinateInCameraReper - focusAreaSize / 2;
		}
		return result;
	}

	/**
	 * Releases without stopping the preview and sets the field to null so later handlers skip the
	 * camera; alterCameraPosition also calls it before opening the other camera.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	// 在activtiy的生命周期中释放camera资源
	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
		finish();
	}
}
