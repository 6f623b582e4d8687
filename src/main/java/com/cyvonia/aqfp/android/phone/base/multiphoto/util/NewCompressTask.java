/*
 * Compresses a batch of picked images off the UI thread and reports the outcome through a Handler.
 * doInBackground walks the FileBean list given to the constructor and runs compressImage on each
 * bean. compressImage decodes a downsampled bitmap, applies the EXIF rotation, writes an
 * 80-quality JPEG into the image download directory, saves a "small_" thumbnail and rewrites the
 * bean's path and type. onPostExecute then posts COMPRESS_SUC with the beans that made it, or
 * COMPRESS_FAIL when the input was null or empty. The function code set at construction names the
 * output file, is stored as the bean type and chooses which thumbnail route runs.
 */
package com.cyvonia.aqfp.android.phone.base.multiphoto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class NewCompressTask extends AsyncTask<Object, Void, ArrayList<FileBean>> {
    public static final String TAG = "respone CompressTask";
    /**
     * Codes the Handler receives: COMPRESS_SUC carries the bean list in msg.obj, while
     * COMPRESS_FAIL carries nothing.
     */
    public static final int COMPRESS_SUC = 10;
    public static final int COMPRESS_FAIL = 1;
    private Handler handler;
    private Context context;
    /**
     * Function code; 5 and 6 build the thumbnail from the in-memory bitmap, and any other value
     * reads the written JPEG back.
     */
    private int function;
    /**
     * Beans to compress; each one that succeeds is changed in place and returned as the same
     * object, not a copy.
     */
    private ArrayList<FileBean> fileBeens;
    public NewCompressTask(Context con , Handler mhand, int mfunction, ArrayList<FileBean> mfileBeans){
        context = con;
        handler = mhand;
        function = mfunction;
        fileBeens = mfileBeans;
    }

    @Override
    protected ArrayList<FileBean> doInBackground(Object... params) {
        ArrayList<FileBean> newPath = new ArrayList<>();
        // Null or empty input gives null, which onPostExecute turns into COMPRESS_FAIL. A
        // non-empty list where every image fails still yields an empty list and COMPRESS_SUC.
        if (fileBeens!=null&&fileBeens.size()>0){
            for (int i=0;i<fileBeens.size();i++){
                FileBean fileBean = fileBeens.get(i);
                if (fileBean!=null){
                    FileBean newfilebean = compressImage(fileBeens.get(i));
                    // Failed images are dropped, so the result can be shorter than the input while
                    // keeping the input order.
                    if (newfilebean!=null){
                        newPath.add(newfilebean);
                    }
                }
            }
        }else{
            newPath = null;
        }
        return newPath;
    }


    @Override
    protected void onPostExecute(ArrayList<FileBean> result) {
        super.onPostExecute(result);
        Message msg = new Message();
        if (result != null) {
            msg.what = COMPRESS_SUC;
            msg.obj = result;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(COMPRESS_FAIL);
        }
    }

    public FileBean compressImage(FileBean fileBean){
        long startTime = System.currentTimeMillis();
        String oldfilepath = fileBean.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the header, so outWidth and outHeight are known without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(oldfilepath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        // Portrait images fit a 720x1280 box, and all others, squares included, fit a 1280x720
        // box. The side that overshoots the box shape is pinned and the other side scaled by the
        // same factor. For a photo 3000 wide and 4000 high, 0.75 exceeds 0.5625, so the factor is
        // 720/3000 = 0.24 and the target becomes 720x960.
        if (actualHeight>actualWidth){
            float maxHeight = 1280.0f;
            float maxWidth = 720.0f;
            float imgRatio = (float) actualWidth / (float) actualHeight;
            float maxRatio = maxWidth / maxHeight;

            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                // Narrower than the box, so height limits: 1000x4000 gives a factor of 1280/4000 =
                // 0.32 and a target of 320x1280.
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth /actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;
                }
            }
        }else{
            float maxHeight = 720.0f;
            float maxWidth = 1280.0f;
            float imgRatio = (float) actualWidth / actualHeight;
            float maxRatio = maxWidth / maxHeight;

            // Same rule turned sideways: 4000x3000 has a ratio of 1.33, below 1.78, so height is
            // pinned to 720 and width becomes 960.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;
                }
            }
        }

        // The target only feeds the sample size; the decoded bitmap is not resized to it
        // afterwards, so its real size depends on what calculateInSampleSize returns.
        options.inSampleSize = FileUtils.calculateInSampleSize(options, actualWidth,actualHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, which JPEG output does
        // not keep anyway.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];
        Bitmap sampledSrcBitmap;
        try {
            // decodeFile returns null for an undecodable file; that null then fails inside the
            // next try and is caught by the generic Exception branch, giving null.
            sampledSrcBitmap = BitmapFactory.decodeFile(oldfilepath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            FPLog.v(TAG,"out of memory0");
            return null;
        }
        Bitmap rotateBitmap;
        try {
            ExifInterface exif = new ExifInterface(oldfilepath);
            // A missing tag reads as 0 and, like any value other than 6, 3 or 8, leaves the matrix
            // as identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            FPLog.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
                FPLog.d("EXIF", "Exif: " + orientation);
            }
            else if (orientation == 3) {
                matrix.postRotate(180);
                FPLog.d("EXIF", "Exif: " + orientation);
            }
            else if (orientation == 8) {
                matrix.postRotate(270);
                FPLog.d("EXIF", "Exif: " + orientation);
            }
            // With an identity matrix createBitmap may return the source object itself;
            // recycleBitmap's isRecycled check keeps the second recycle call harmless.
            rotateBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0,
                    sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(),
                    matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            FPLog.v(TAG,"IO exception");
            return null;
        } catch (OutOfMemoryError e) {
            FPLog.v(TAG,"out of memory2");
            return null;
        }catch (Exception e){
            FPLog.e(TAG,e.toString());
            return null;
        }

        FPLog.v("respone compresstime","质量压缩存储前" + (System.currentTimeMillis() - startTime));
        FileOutputStream out = null;
        // The name comes from the function code and bean id, so compressing the same bean twice
        // targets the same file.
        String newfilepath = FileUtils.getImageDownPathDir()+File.separator+FileUtils.createFidFileName(function,fileBean.getId());
        try {
            out = new FileOutputStream(newfilepath);
            // JPEG quality 80; a false result from compress gives null.
            if (!rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                FPLog.v(TAG,"compress failed");
                return null;
            }
            /**压缩完在存缩略图**/
            if (function == 5||function == 6) {
                saveThumb4BigPhoto(rotateBitmap, newfilepath);
            } else {
                saveThumb(newfilepath);
            }

            // The bean changes only after the JPEG and thumbnail are written, and the camera
            // original is deleted last, so a failed write leaves the original in place.
            fileBean.setPath(newfilepath);
            fileBean.setType(function);
            if(fileBean.isCamera){
                deleteCamera(oldfilepath);
            }

        } catch (FileNotFoundException e) {
            FPLog.v(TAG,"FileNotFoundException");
            e.printStackTrace();
            return null;
        }finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                FPLog.v(TAG,"IO exception2");
                e.printStackTrace();
            }
        }

        FPLog.v("respone compresstime","finish" + (System.currentTimeMillis() - startTime));
        recycleBitmap(sampledSrcBitmap);
        recycleBitmap(rotateBitmap);
        return fileBean;
    }

    /**
     * 释放内存
     * @param bitmap
     */
    private void recycleBitmap(Bitmap bitmap){
        if( bitmap !=null && !bitmap.isRecycled()){
            bitmap.recycle();              //释放bitmap
        }
        // Requests a collection on every call, which means twice per compressed image.
        System.gc();                      //提醒系统及时回收
    }

    private void deleteCamera(String filePath){
        // The outcome is only logged; compressImage returns the bean either way.
        boolean suc = FileUtils.removeFile(filePath);
        String result = suc? "删除原始图片成功" : "删除原始图片失败";
        FPLog.v(TAG,result);
    }

    private void saveThumb(String path) {
        if (context!=null){
            File thumbFile = new File(FileUtils.getImageDownPathDir() + File.separator
                    + "small_" + FileUtils.getPicName(path));
            // An existing thumbnail with the same name is kept as is and not regenerated.
            if (!thumbFile.exists()) {
                // The side length comes from getPhotoItemWitdh(context, 4); extractThumbnail
                // center-crops to that square and, with OPTIONS_RECYCLE_INPUT, recycles the bitmap
                // it was given.
                int width = FileUtils.getPhotoItemWitdh(context ,4);
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(
                        FileUtils.tryGetBitmap(path), width, width,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                FileUtils.saveBitmap(context, FileUtils.getImageDownPathDir() + File.separator,
                        "small_" + FileUtils.getPicName(path),
                        bitmap);
            }
        }
    }

    /**
     * Saves the full rotated bitmap under the thumbnail name with no cropping here; used for
     * function codes 5 and 6.
     */
    private void saveThumb4BigPhoto(Bitmap bitmap,String path) {
        if (context!=null){
            FileUtils.saveBitmap(context, FileUtils.getImageDownPathDir() + File.separator,
                    "small_" + FileUtils.getPicName(path),
                    bitmap);
        }
    }

}
