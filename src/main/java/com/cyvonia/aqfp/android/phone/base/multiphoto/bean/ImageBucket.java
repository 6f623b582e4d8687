/*
 * Plain holder for one album bucket: its display name, an image count starting at zero, and its
 * image FileBeans.
 */
package com.cyvonia.aqfp.android.phone.base.multiphoto.bean;

import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;

import java.util.List;

/**
 * 封装相册bucket信息的pojo
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<FileBean> imageList;
}
