package com.cyvonia.aqfp.android.phone.base.multiphoto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪用的图片读写
 */
public class CropFileUtils {

    /**
     * 按采样率读取图片：解码后的像素数不超过 maxNumOfPixels，
     * minSideLength 不为 -1 时短边不小于它。读取失败返回 null。
     */
    public static Bitmap tryGetBitmap(String path, int minSideLength, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxNumOfPixels) {
            sampleSize *= 2;
        }
        if (minSideLength != -1) {
            int minSide = Math.min(options.outWidth, options.outHeight);
            while (sampleSize > 1 && minSide / sampleSize < minSideLength) {
                sampleSize /= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 以 JPEG 保存到 dir 下的 name，目录不存在时创建
     */
    public static void saveBitmap(String dir, String name, Bitmap bitmap) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
