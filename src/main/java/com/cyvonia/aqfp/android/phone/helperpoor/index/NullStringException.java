package com.cyvonia.aqfp.android.phone.helperpoor.index;

/**
 * 空字符异常类
 */
public class NullStringException extends Exception {

}
