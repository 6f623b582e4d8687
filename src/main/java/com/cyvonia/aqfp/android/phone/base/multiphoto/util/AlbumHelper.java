package com.cyvonia.aqfp.android.phone.base.multiphoto.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cyvonia.aqfp.android.phone.base.multiphoto.bean.ImageBucket;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取设备媒体库中的图片，按所在相册(bucket)分组
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private Context context;
    /** 相册名 -> 相册，读取一次后保留到 clear() */
    private LinkedHashMap<String, ImageBucket> bucketMap;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * 取相册列表。refresh 为 true 或尚未读取时重新查询媒体库。返回新的列表，调用方可以修改。
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || bucketMap == null) {
            buildImagesBucketList();
        }
        return new ArrayList<ImageBucket>(bucketMap.values());
    }

    /**
     * 释放已读取的数据
     */
    public void clear() {
        bucketMap = null;
    }

    private void buildImagesBucketList() {
        bucketMap = new LinkedHashMap<String, ImageBucket>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        while (cursor.moveToNext()) {
            String path = cursor.getString(dataIndex);
            // 媒体库中可能还留着已删除的文件
            if (path == null || !new File(path).exists()) {
                continue;
            }
            String bucketName = cursor.getString(bucketIndex);
            ImageBucket bucket = bucketMap.get(bucketName);
            if (bucket == null) {
                bucket = new ImageBucket();
                bucket.bucketName = bucketName;
                bucket.imageList = new ArrayList<FileBean>();
                bucketMap.put(bucketName, bucket);
            }
            FileBean fileBean = new FileBean();
            fileBean.setPath(path);
            bucket.imageList.add(fileBean);
            bucket.count = bucket.imageList.size();
        }
        cursor.close();
    }
}
