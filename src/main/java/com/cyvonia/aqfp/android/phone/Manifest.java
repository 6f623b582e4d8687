/*
 * Holds custom permission names as string constants in the nested permission class, so code can
 * refer to each one by field instead of repeating its literal string.
 */
package com.cyvonia.aqfp.android.phone;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.cyvonia.aqfp.android.phone.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.cyvonia.aqfp.android.phone.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.cyvonia.aqfp.android.phone.permission.MIPUSH_RECEIVE";
        public static final String phone = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.cyvonia.aqfp.android.phone";
    }
}
