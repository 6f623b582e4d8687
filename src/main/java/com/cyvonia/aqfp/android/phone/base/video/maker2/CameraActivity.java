package com.cyvonia.aqfp.android.phone.base.video.maker2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.video.maker.VCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录制小视频：后置摄像头预览，点按钮开始录制，再点结束。成功时返回 RESULT_OK，
 * 附 "videopath"（mp4 路径）和 "thumbpath"（封面 jpg 路径，取不到封面时没有）。
 * 视频存放在 VCamera 的缓存目录。
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = "CameraActivity";

    private static final String VIDEO_PATH = "videopath";
    private static final String THUMB_PATH = "thumbpath";

    private CameraPreview mPreview;
    private Button btnCapture;

    private Camera mCamera;
    private int mCameraId;
    private MediaRecorder mRecorder;
    private boolean isRecording = false;
    private String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videomaker2_camera);
        CheckHitUtil.initSystemBar(this);

        FrameLayout previewLay = (FrameLayout) findViewById(R.id.camera_preview);
        mPreview = new CameraPreview(this, null);
        previewLay.addView(mPreview);
        mPreview.getHolder().addCallback(this);

        btnCapture = (Button) findViewById(R.id.button_capture);
        btnCapture.setText("录制");
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCameraId = findBackCamera();
            mCamera = Camera.open(mCameraId);
            mCamera.setDisplayOrientation(getCameraDegree());
        } catch (RuntimeException e) {
            FPLog.e(TAG, "open camera failed: " + e);
            T.showShort(this, "相机启动失败");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null && !isRecording) {
            mPreview.refreshCamera(mCamera);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (isRecording) {
            // 录到一半离开，丢弃这段视频
            releaseRecorder();
            isRecording = false;
            new File(mVideoPath).delete();
        }
        releaseCamera();
    }

    private void startRecording() {
        if (mCamera == null) {
            return;
        }
        mVideoPath = VCamera.getVideoCachePath() + System.currentTimeMillis() + ".mp4";
        try {
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            int quality = CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW;
            mRecorder.setProfile(CamcorderProfile.get(mCameraId, quality));
            mRecorder.setOrientationHint(getCameraDegree());
            mRecorder.setOutputFile(mVideoPath);
            mRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
            isRecording = true;
            btnCapture.setText("停止");
        } catch (Exception e) {
            FPLog.e(TAG, "start recording failed: " + e);
            releaseRecorder();
            T.showShort(this, "录制失败，请检查相机和录音权限");
        }
    }

    private void stopRecording() {
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录制时间太短时没有有效数据
            ok = false;
        }
        releaseRecorder();
        isRecording = false;
        btnCapture.setText("录制");
        if (!ok) {
            T.showShort(this, "录制时间太短");
            return;
        }
        Intent data = new Intent();
        data.putExtra(VIDEO_PATH, mVideoPath);
        String thumbPath = saveThumb(mVideoPath);
        if (thumbPath != null) {
            data.putExtra(THUMB_PATH, thumbPath);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 视频首帧存为同名 jpg，失败返回 null
     */
    private String saveThumb(String videoPath) {
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb == null) {
            return null;
        }
        String thumbPath = videoPath.substring(0, videoPath.lastIndexOf('.')) + ".jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumbPath);
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return thumbPath;
        } catch (IOException e) {
            FPLog.e(TAG, "save thumb failed: " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    FPLog.e(TAG, e.toString());
                }
            }
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 后置摄像头画面相对屏幕需要旋转的角度（预览和录制方向共用）
     */
    private int getCameraDegree() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
