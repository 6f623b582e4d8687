package com.cyvonia.aqfp.android.phone.check.index;

/**
 * 索引接口
 */
public interface IIndex {
}
