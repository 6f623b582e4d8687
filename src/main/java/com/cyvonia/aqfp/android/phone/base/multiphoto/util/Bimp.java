package com.cyvonia.aqfp.android.phone.base.multiphoto.util;

import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;

import java.util.ArrayList;

/**
 * 相册多选时已选中的图片
 */
public class Bimp {
    public static ArrayList<FileBean> tempSelectBitmap = new ArrayList<FileBean>();
}
