package com.cyvonia.aqfp.android.phone.helperpoor.index;

/**
 * 索引接口
 */
public interface IIndex {

}
