/*
 * Fetches an image described by a FileBean and shows it in an ImageView in two stages. First a
 * DoGetDownloadUrlTask asks for a download URL, and the reply arrives in GetUrlHandler on the main
 * looper. On a valid reply the handler queues a DownFile through the app's download runnable
 * control, and that file's listener decodes the saved file at reduced size and posts the bitmap to
 * the view. The app's async task map, keyed by the image file name ("small_" prefixed for
 * thumbnails), marks a request in flight and blocks duplicates. The success and failure paths
 * remove that key and report to the optional DownloadPicCallBack.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.aqfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.aqfp.android.phone.base.transfer.task.DoGetDownloadUrlTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoTransfer {
    /**
     * DOWNLOAD_SUCCESS is also used as msg.what for downFinishHandler, whose case 0 matches it.
     */
    public static final int DOWNLOAD_SUCCESS = 0;
    public static final int DOWNLOAD_FAILED = 1;
    private Context mContext = null;
    private FPApp app = null;
    /**
     * One callback is shared by all downloads started through this instance. Setting a new one
     * redirects the results of requests already in flight.
     */
    private DownloadPicCallBack mBack = null;
    private static final String TAG = "respone phototransfer";

    public PhotoTransfer(Context context, FPApp app) {
        this.mContext = context;
        this.app = app;
    }

    /**
     * 下载图片
     *
     * @param imageView
     * @param fileBean
     * @param isThumb
     */
    public void downloadPhoto(ImageView imageView, FileBean fileBean, boolean isThumb) {
        if (fileBean != null) {
            // This name serves as both the key in the async task map and the file name the
            // download is saved under and read back from.
            String temppicname = FileUtils.createFidFileName(fileBean.getType(), fileBean.getId());
            String picname = "";
            if (isThumb) {
                picname = "small_" + temppicname;
            } else {
                picname = temppicname;
            }
            // If the key is already present, a request for the same image and size is in flight,
            // so this call does nothing and fires no callback.
            if (!app.getAsyncTaskMap().containsKey(picname)) {
                downloadPic(imageView, fileBean, isThumb);
            }
        } else {
            // A null FileBean only shows a toast, and no callback is fired.
            T.showShort(FPApp.getInstance(), "图片文件信息为空");
        }
    }

    public void setDownloadPicCallBack(DownloadPicCallBack back) {
        mBack = back;
    }

    /**
     * 下载图片
     *
     * @param imageView
     * @param fileBean
     * @param isThumb   是否选择略缩图
     */
    private void downloadPic(ImageView imageView, FileBean fileBean, boolean isThumb) {
        // Any exception during setup is only logged. If it occurs after onPreExecute, no
        // onPostExecute follows.
        try {
            if (mBack != null) {
                mBack.onPreExecute();
            }
            String temppicname = FileUtils.createFidFileName(fileBean.getType(), fileBean.getId());// (下载图片的名称)
            String picname = "";
            if (isThumb) {
                picname = "small_" + temppicname;
            } else {
                picname = temppicname;
            }
            if (!app.getAsyncTaskMap().containsKey(picname)) {
                GetUrlHandler getUrlHandler = new GetUrlHandler(fileBean, imageView, isThumb);
                DoGetDownloadUrlTask mGetDownloadUrlTask = new DoGetDownloadUrlTask(FPApp.getInstance(), getUrlHandler, null);
                // The same value, FileUtils.getPhotoItemWitdh(mContext, 4), is passed as both the
                // requested width and the requested height, and isThumb selects the thumbnail
                // form.
                mGetDownloadUrlTask.getPicDownloadUrl(isThumb, fileBean.getId(), FileUtils.getPhotoItemWitdh(mContext, 4), FileUtils.getPhotoItemWitdh(mContext, 4));
                // The entry is added after the request is issued and stays until a handler or
                // listener path removes it.
                app.getAsyncTaskMap().put(picname, mGetDownloadUrlTask);
            }
        } catch (Exception e) {
            FPLog.e(TAG, "获取图片下载url" + e.toString());
        }
    }

    /**
     * 图片下载类
     */
    private class GetUrlHandler extends Handler {
        /**
         * Written by the download listener after decoding and by downFinishHandler when it
         * receives the bitmap.
         */
        private Bitmap bitmap;
        private ImageView imageView;
        private FileBean fileBean;
        private boolean isThumb = false;
        private String picname;

        /**
         * 下载完成后更新ui
         */
        private Handler downFinishHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:// 获取下载的图片数据
                        if (imageView != null) {
                            bitmap = (Bitmap) msg.obj;
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);// 更新图片
                            }
                        }
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * picname is derived exactly as in downloadPhoto so that the removals in this class hit
         * the same map key.
         */
        public GetUrlHandler(FileBean fileBean, ImageView imageView, boolean isThumb) {
            super(mContext.getMainLooper());
            this.fileBean = fileBean;
            this.imageView = imageView;
            this.isThumb = isThumb;
            String temppicname = FileUtils.createFidFileName(fileBean.getType(), fileBean.getId());
            if (isThumb) {
                picname = "small_" + temppicname;
            } else {
                picname = temppicname;
            }
        }

        /**
         * 文件开始下载
         *
         * @param downloadFile
         * @param url
         * @param heads
         * @param savePath
         */
        private void fileDownloadStart(final FileBean downloadFile, String url, ArrayList<Heads> heads, final String savePath) {
            Toolkit.createDownRecorderFile(mContext);
            // The file id doubles as the runnable id, which is used to add, start and remove the
            // task in the app's download runnable control.
            downloadFile.setRunnableId(downloadFile.getId());
            // savePath is just picname, and onSuccess looks for that name under
            // FileUtils.getImageDownPathDir().
            DownFile download = new DownFile(url, savePath, heads, new FileListener() {
                int progress = 0;
                // Time of the last progress update, which throttles onProgress to about one update
                // per second.
                long startSec = System.currentTimeMillis();

                @Override
                public void onSuccess(String objectKey, byte[] result) {
                    // The task and the map key are released before decoding, so a new request for
                    // the same image can start while this one is still decoding.
                    app.getDownFileRunnableControlInst().removeTask(downloadFile.getRunnableId());
                    downloadFile.setStatus(4);
                    downloadFile.setProgress(100);
                    app.getAsyncTaskMap().remove(picname);
                    FileInputStream fileInputStream;
                    try {

                        String rootPath = FileUtils.getImageDownPathDir();
                        // The stream is opened first, so a missing file raises
                        // FileNotFoundException and is handled as a failure at the bottom.
                        fileInputStream = new FileInputStream(rootPath + File.separator + picname);
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // With inJustDecodeBounds set, only outWidth and outHeight are filled and
                        // no pixels are allocated.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(rootPath + File.separator + picname, options);
                        int actualHeight = options.outHeight;
                        int actualWidth = options.outWidth;
                        float maxHeight = 0;
                        float maxWidth = 0;

                        // Portrait images are fitted into a 640 by 960 box with their aspect ratio
                        // kept. Example: 3000 wide by 4000 high gives imgRatio 0.75, above
                        // maxRatio 0.667, so the scale is 640/3000, the height becomes 853 and the
                        // width 640.
                        if (actualHeight > actualWidth) {
                            maxHeight = 960f;
                            maxWidth = 640f;
                            float imgRatio = (float) actualWidth / actualHeight;
                            float maxRatio = maxWidth / maxHeight;
                            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                                if (imgRatio < maxRatio) {// adjust width according to maxHeight
                                    imgRatio = maxHeight / actualHeight;
                                    actualWidth = (int) (imgRatio * actualWidth);
                                    actualHeight = (int) maxHeight;
                                } else if (imgRatio > maxRatio) {// adjust height according to maxWidth
                                    imgRatio = maxWidth / actualWidth;
                                    actualHeight = (int) (imgRatio * actualHeight);
                                    actualWidth = (int) maxWidth;
                                } else {
                                    actualHeight = (int) maxHeight;
                                    actualWidth = (int) maxWidth;
                                }
                            }
                        } else {// actualWidth >= actualHeight
                            maxHeight = 640f;
                            maxWidth = 960f;
                            float imgRatio = (float) actualWidth / actualHeight;
                            float maxRatio = maxWidth / maxHeight;
                            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                                if (imgRatio < maxRatio) {// adjust width according to maxHeight
                                    imgRatio = maxHeight / actualHeight;
                                    actualWidth = (int) (imgRatio * actualWidth);
                                    actualHeight = (int) maxHeight;
                                } else if (imgRatio > maxRatio) {// adjust height according to maxWidth
                                    imgRatio = maxWidth / actualWidth;
                                    actualHeight = (int) (imgRatio * actualHeight);
                                    actualWidth = (int) maxWidth;
                                } else {
                                    actualHeight = (int) maxHeight;
                                    actualWidth = (int) maxWidth;
                                }
                            }
                        }

                        // The options still hold the raw bounds, and the computed target size goes
                        // to FileUtils.calculateInSampleSize. The second decode then reads pixels
                        // from the open stream.
                        options.inSampleSize = FileUtils.calculateInSampleSize(options, actualWidth, actualHeight);
                        options.inJustDecodeBounds = false;
                        options.inDither = false;
                        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, and
                        // inTempStorage gives the decoder a 16 KB working buffer.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        options.inTempStorage = new byte[16 * 1024];
                        try {
                            bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
                        } catch (OutOfMemoryError exception) {
                            exception.printStackTrace();
                            FPLog.e(TAG, "phototransfer out of memory0");
                            if (mBack != null) {
                                mBack.onPostExecute(DOWNLOAD_FAILED);
                            }
                            app.getAsyncTaskMap().remove(picname);
                            return;
                        } finally {
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The bitmap goes to the UI thread through downFinishHandler. If
                        // decodeStream returned null, success is still reported and the view is
                        // left as it was.
                        Message msg = new Message();
                        msg.what = DOWNLOAD_SUCCESS;
                        msg.obj = bitmap;
                        downFinishHandler.sendMessage(msg);

                        if (mBack != null) {
                            mBack.onPostExecute(DOWNLOAD_SUCCESS);
                        }
                        FPLog.v(TAG, "download success" + picname);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        if (mBack != null) {
                            mBack.onPostExecute(DOWNLOAD_FAILED);
                        }
                        app.getAsyncTaskMap().remove(picname);
                        FPLog.e(TAG, "download fail" + e.toString());
                    }

                }

                @Override
                public void onProgress(int byteCount, int totalSize) {
                    // Updates are skipped until more than a second has passed since the last one.
                    // The long cast stops byteCount * 100 from overflowing int; for example,
                    // 30,000,000 bytes times 100 is 3 billion, which exceeds Integer.MAX_VALUE.
                    if (System.currentTimeMillis() - startSec > 1000) {
                        FPLog.v("respone", "byteCount" + byteCount + " totalSize=" + totalSize);
                        progress = (int) ((long) byteCount * 100 / totalSize);
                        // Status 12 is set while bytes are arriving, and onSuccess then sets 4.
                        downloadFile.setStatus(12);
                        downloadFile.setProgress(progress);
                        startSec = System.currentTimeMillis();
                    }

                }

                @Override
                public void onFailure(Exception ossException, String fail) {
                    // Status 9 marks a failure, and it is overwritten with 8 when the cause is an
                    // InterruptedIOException, logged as a cancel.
                    downloadFile.setStatus(9);
                    if (ossException != null && ossException instanceof InterruptedIOException) {
                        FPLog.v("respone", "主动取消");
                        downloadFile.setStatus(8);
                    }
                    if (mBack != null) {
                        mBack.onPostExecute(DOWNLOAD_FAILED);
                    }
                    app.getAsyncTaskMap().remove(picname);
                    app.getDownFileRunnableControlInst().removeTask(downloadFile.getRunnableId());
                }
            });
            // The DownFile is registered under the runnable id and then started by that same id.
            download.setThreadID(downloadFile.getRunnableId());
            app.getDownFileRunnableControlInst().addTask(download);
            app.getDownFileRunnableControlInst().start(downloadFile.getRunnableId());

        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null && msg.obj instanceof JSONObject) {
                JSONObject result = (JSONObject) msg.obj;
                if (result != null) {
                    if (Helper.check(result)) {
                        String url = result.optString("url");
                        JSONArray heads = result.optJSONArray("heads");
                        if (!StringUtil.isEmpty(url)) {
                            // headsList stays null when the reply has no "heads" array, and
                            // DownFile then receives null.
                            ArrayList<Heads> headsList = null;
                            if (heads != null) {
                                headsList = JSONParseHelper.getHeads(heads);
                            }
                            if (fileBean != null) {
                                fileDownloadStart(fileBean, url, headsList, picname);
                            }
                        } else {
                            T.showShort(FPApp.getInstance(), "下载链接为空");
                            if (mBack != null) {
                                mBack.onPostExecute(DOWNLOAD_FAILED);
                            }
                            if (app != null) {
                                app.getAsyncTaskMap().remove(picname);
                            }
                        }
                    } else {
                        String explanation = result.optString("explanation");
                        if (!StringUtil.isEmpty(explanation)) {
                            T.showShort(FPApp.getInstance(), explanation);
                        }
                        if (mBack != null) {
                            mBack.onPostExecute(DOWNLOAD_FAILED);
                        }
                        if (app != null) {
                            app.getAsyncTaskMap().remove(picname);
                        }
                    }
                }
            } else {
                // This covers a missing message, a missing obj or an obj that is not a JSONObject.
                if (mBack != null) {
                    mBack.onPostExecute(DOWNLOAD_FAILED);
                }
                if (app != null) {
                    app.getAsyncTaskMap().remove(picname);
                }
            }
            super.handleMessage(msg);
        }

    }

    /**
     * onPreExecute fires before the URL request is issued. onPostExecute later receives
     * DOWNLOAD_SUCCESS or DOWNLOAD_FAILED.
     */
    public interface DownloadPicCallBack {
        void onPreExecute();

        void onPostExecute(int status);
    }

}
