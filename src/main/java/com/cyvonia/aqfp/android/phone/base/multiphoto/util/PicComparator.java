/*
 * Orders FileBeans newest first by last-modified time. Equal times compare as 0, so a stable sort
 * keeps their existing order.
 */
package com.cyvonia.aqfp.android.phone.base.multiphoto.util;

import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;

import java.util.Comparator;

/**
 * 照片编辑顺序，按时间降序排序
 */
public class PicComparator implements Comparator<FileBean> {
    @Override
    public int compare(FileBean thisFile, FileBean cmpFile) {
        return thisFile.getLastModified() > cmpFile.getLastModified() ? -1
                : (thisFile.getLastModified() < cmpFile.getLastModified()) ? 1
                : 0;
    }
}
