package com.cyvonia.aqfp.android.phone.base.imageworker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;

/**
 * 图片内存缓存。同名(uniqueName)的缓存在进程内只建一份，多个 ImageFetcher 共用；
 * 磁盘上的文件由 ImageFetcher 通过 DiskLruCache 查找。
 */
public class ImageCache {

    private static final HashMap<String, ImageCache> sCaches = new HashMap<String, ImageCache>();

    private final LruCache<String, Bitmap> mMemoryCache;

    private ImageCache(int maxBytes) {
        mMemoryCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * 按名字取缓存，没有就新建。内存上限为进程可用内存的 1/8。
     */
    public static synchronized ImageCache findOrCreateCache(Context context, String uniqueName) {
        ImageCache cache = sCaches.get(uniqueName);
        if (cache == null) {
            cache = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 8));
            sCaches.put(uniqueName, cache);
        }
        return cache;
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * 缓存参数，目前只有缓存名
     */
    public static class ImageCacheParams {
        public String uniqueName;

        public ImageCacheParams(String uniqueName) {
            this.uniqueName = uniqueName;
        }
    }
}
