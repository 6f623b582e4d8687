package com.cyvonia.aqfp.android.phone.base.util;

/**
 * Has no members, so it holds no state and offers no behaviour.
 */
public class ImageLoader {
}
