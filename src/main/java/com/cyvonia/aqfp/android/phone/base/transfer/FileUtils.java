package com.cyvonia.aqfp.android.phone.base.transfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件及图片工具类（图片/视频目录、文件命名、文件操作、位图处理）
 */
public class FileUtils {

    /** 图片目录名（以"/"开头，拼接在根目录之后） */
    public static String imageDir = "/image";
    /** 视频目录名 */
    private static String videoDir = "/video";

    /**
     * 图片存放目录（应用外部存储目录下）；不可用时返回null
     */
    public static String getImageDownPathDir() {
        return getDir(imageDir);
    }

    /**
     * 视频存放目录（应用外部存储目录下）；不可用时返回null
     */
    public static String getVideoPathDir() {
        return getDir(videoDir);
    }

    private static String getDir(String name) {
        File root = FPApp.getInstance().getExternalFilesDir(null);
        if (root == null) {
            return null;
        }
        File dir = new File(root.getPath() + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * 存储卡是否可用
     */
    public static boolean isCanUseSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 由功能类型和文件id生成本地文件名
     */
    public static String createFidFileName(int type, String fileId) {
        return type + "_" + fileId;
    }

    /**
     * 生成拍照用的临时文件名
     */
    public static String createTempFileName(int function) {
        return "temp_" + function + "_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 取路径中的文件名
     */
    public static String getPicName(String path) {
        if (StringUtil.isEmpty(path)) {
            return path;
        }
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * 图片目录下该文件名的完整路径
     */
    public static String getPicPath(String name) {
        return getImageDownPathDir() + File.separator + name;
    }

    /**
     * 视频目录下该文件名的完整路径
     */
    public static String getVideoPath(String name) {
        return getVideoPathDir() + File.separator + name;
    }

    /**
     * 图片网格中每一项的宽度（屏幕宽度按列数平分）
     */
    public static int getPhotoItemWitdh(Context context, int columns) {
        return DensityUtil.getScreenWidth(context) / columns;
    }

    public static boolean isExists(String path) {
        return new File(path).exists();
    }

    public static boolean removeFile(String path) {
        return new File(path).delete();
    }

    /**
     * 在原目录下重命名文件
     */
    public static boolean rename(String path, String newName) {
        File file = new File(path);
        return file.renameTo(new File(file.getParent(), newName));
    }

    /**
     * 复制文件；目标已存在且 overwrite 为false时不复制
     */
    public static boolean copyFile(String from, String to, boolean overwrite) {
        File target = new File(to);
        if (target.exists() && !overwrite) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * 文件大小（字节）
     */
    public static long getFileSizes(String path) {
        return new File(path).length();
    }

    /**
     * 读取位图，内存不足时逐步加大采样率重试；失败返回null
     */
    public static Bitmap tryGetBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (options.inSampleSize <= 16) {
            try {
                return BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                options.inSampleSize *= 2;
            }
        }
        return null;
    }

    /**
     * 将位图以JPEG保存到 dir + name
     */
    public static void saveBitmap(Context context, String dir, String name, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 按角度旋转位图
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 读取图片EXIF中的旋转角度
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 计算采样率，使解码后的宽高不小于要求的宽高
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
