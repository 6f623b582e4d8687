package com.cyvonia.aqfp.android.phone.base.imageworker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步加载图片到 ImageView：先查内存缓存，没有则先显示占位图，在后台线程取图
 * （本地路径、文件id下载或url下载，由子类的 processBitmap* 完成），取到后在主线程设置。
 * <p>
 * 列表滚动时可以 lock()：加锁期间的请求只记下来，unlock() 时只加载 setLoadLimit 给出的
 * 位置范围内的请求，其余丢弃；restore() 解锁、取消范围限制并加载记下的全部请求。
 */
public abstract class ImageWorker {

    protected Context mContext;

    private ImageCache mImageCache;
    private int mLoadingImage;

    private boolean mLocked = false;
    private int mStartLoadLimit = 0;
    private int mStopLoadLimit = Integer.MAX_VALUE;

    /** 加锁期间记下的请求，每个 ImageView 只留最后一个 */
    private final WeakHashMap<ImageView, Request> mPending = new WeakHashMap<ImageView, Request>();
    /** 每个 ImageView 当前应显示的图片（缓存key） */
    private final WeakHashMap<ImageView, String> mViewKeys = new WeakHashMap<ImageView, String>();
    /** 正在加载的图片（缓存key），同一张图只加载一次 */
    private final HashMap<String, LoadTask> mRunning = new HashMap<String, LoadTask>();

    protected ImageWorker(Context context) {
        mContext = context;
    }

    /**
     * 按文件信息加载：本地文件存在时直接读本地，否则按文件id下载
     */
    public void loadImage(FileBean data, ImageView imageView, int position) {
        load(Request.forFile(data, false, position), imageView);
    }

    /**
     * 同 loadImage，图片裁成圆形
     */
    public void loadCircleImage(FileBean data, ImageView imageView, int position) {
        load(Request.forFile(data, true, position), imageView);
    }

    /**
     * 按url下载图片
     */
    public void loadImageByUrl(String url, ImageView imageView, int position) {
        load(Request.forUrl(url, position), imageView);
    }

    /**
     * 加载中和加载不到时显示的图片
     */
    public void setLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    public void setImageCache(ImageCache imageCache) {
        mImageCache = imageCache;
    }

    /**
     * 解锁时只加载位置在 [start, end] 内的请求
     */
    public void setLoadLimit(int start, int end) {
        mStartLoadLimit = start;
        mStopLoadLimit = end;
    }

    public void lock() {
        mLocked = true;
    }

    public void unlock() {
        mLocked = false;
        for (Map.Entry<ImageView, Request> entry : mPending.entrySet()) {
            Request request = entry.getValue();
            if (request.position >= mStartLoadLimit && request.position <= mStopLoadLimit) {
                start(request);
            }
        }
        mPending.clear();
    }

    public void restore() {
        setLoadLimit(0, Integer.MAX_VALUE);
        unlock();
    }

    /**
     * 后台线程中按文件id取图
     */
    protected abstract Bitmap processBitmap(FileBean data);

    /**
     * 后台线程中读取本地文件
     */
    protected abstract Bitmap processBitmapByPath(String path);

    /**
     * 后台线程中按url取图
     */
    protected abstract Bitmap processBitmapByUrl(String url);

    private void load(Request request, ImageView imageView) {
        mPending.remove(imageView);
        if (request == null) {
            // 没有可加载的图片，只显示占位图
            mViewKeys.remove(imageView);
            showLoadingImage(imageView);
            return;
        }
        mViewKeys.put(imageView, request.cacheKey);
        Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromMemCache(request.cacheKey) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        showLoadingImage(imageView);
        if (mLocked) {
            mPending.put(imageView, request);
        } else {
            start(request);
        }
    }

    private void showLoadingImage(ImageView imageView) {
        if (mLoadingImage != 0) {
            imageView.setImageResource(mLoadingImage);
        }
    }

    private void start(Request request) {
        if (mRunning.containsKey(request.cacheKey)) {
            return;
        }
        LoadTask task = new LoadTask(request);
        mRunning.put(request.cacheKey, task);
        // 与 ImageFetcher 约定：任务在 FPApp 的任务表中按文件名登记，ImageFetcher 结束时移除，
        // PhotoTransfer 据此避免同时下载同一个文件
        FPApp.getInstance().getAsyncTaskMap().put(request.taskKey, task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 居中裁成正方形后画成圆形
     */
    private static Bitmap toCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /**
     * 一次加载请求
     */
    private static class Request {
        FileBean data;
        String url;
        String localPath;
        boolean circle;
        int position;
        /** FPApp 任务表中的key，与 ImageFetcher 移除时用的一致 */
        String taskKey;
        /** 内存缓存中的key */
        String cacheKey;

        static Request forFile(FileBean data, boolean circle, int position) {
            if (data == null) {
                return null;
            }
            Request request = new Request();
            request.data = data;
            request.circle = circle;
            request.position = position;
            String path = data.getPath();
            if (!StringUtil.isEmpty(path) && new File(path).exists()) {
                request.localPath = path;
                request.taskKey = FileUtils.getPicName(path);
                request.cacheKey = path;
            } else {
                String name = FileUtils.createFidFileName(data.getType(), data.getId());
                request.taskKey = data.isThumb ? "small_" + name : name;
                request.cacheKey = request.taskKey;
            }
            if (circle) {
                request.cacheKey += "_circle";
            }
            return request;
        }

        static Request forUrl(String url, int position) {
            if (StringUtil.isEmpty(url)) {
                return null;
            }
            Request request = new Request();
            request.url = url;
            request.position = position;
            request.taskKey = url;
            request.cacheKey = url;
            return request;
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final Request request;

        LoadTask(Request request) {
            this.request = request;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap;
            if (request.url != null) {
                bitmap = processBitmapByUrl(request.url);
            } else if (request.localPath != null) {
                bitmap = processBitmapByPath(request.localPath);
            } else {
                bitmap = processBitmap(request.data);
            }
            if (bitmap != null && request.circle) {
                bitmap = toCircle(bitmap);
            }
            if (bitmap != null && mImageCache != null) {
                mImageCache.addBitmapToCache(request.cacheKey, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mRunning.remove(request.cacheKey);
            if (bitmap == null) {
                return;
            }
            // 设到所有仍在等这张图的 ImageView 上（列表复用时已换图的不再设置）
            for (Map.Entry<ImageView, String> entry : mViewKeys.entrySet()) {
                if (request.cacheKey.equals(entry.getValue()) && entry.getKey() != null) {
                    entry.getKey().setImageBitmap(bitmap);
                }
            }
        }
    }
}
