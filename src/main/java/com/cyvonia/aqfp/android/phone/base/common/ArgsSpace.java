/*
 * Four distinct int codes, 0 to 3: HOME, FUNCTION, ADDRESS and MORE.
 */
package com.cyvonia.aqfp.android.phone.base.common;

public class ArgsSpace {
    public static final int HOME = 0;
    public static final int FUNCTION = 1;
    public static final int ADDRESS = 2;
    public static final int MORE = 3;
}
