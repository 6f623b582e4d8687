package com.cyvonia.aqfp.android.phone.base.imageworker;

import android.content.Context;

import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;

import java.io.File;

/**
 * 图片的磁盘缓存目录。ImageFetcher 把下载的图片直接写进图片目录，这里只负责定位目录、
 * 生成文件路径和查询文件是否已在缓存中。
 */
public class DiskLruCache {

    private final File mCacheDir;

    private DiskLruCache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * 缓存目录：与 ImageFetcher 保存下载文件的位置一致（存储卡可用或外部存储不可移除时在
     * 应用外部文件目录下，与 FileUtils 的图片目录相同；否则在应用缓存目录下），
     * 这样下载过的图片下次能直接命中。uniqueName 以"/"开头。
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File root = null;
        if (FileUtils.isCanUseSD() || !Utils.isExternalStorageRemovable()) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getCacheDir();
        }
        return new File(root.getPath() + uniqueName);
    }

    /**
     * 打开缓存目录（不存在则创建）。目录不可写或剩余空间不足 maxByteSize 时返回 null。
     */
    public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (cacheDir.isDirectory() && cacheDir.canWrite()
                && cacheDir.getUsableSpace() > maxByteSize) {
            return new DiskLruCache(cacheDir);
        }
        return null;
    }

    /**
     * key 对应的缓存文件路径
     */
    public String createFilePath(String key) {
        return mCacheDir.getAbsolutePath() + File.separator + key;
    }

    /**
     * key 对应的文件是否已在缓存中（存在且非空）
     */
    public boolean containsKey(String key) {
        File file = new File(createFilePath(key));
        return file.exists() && file.length() > 0;
    }
}
