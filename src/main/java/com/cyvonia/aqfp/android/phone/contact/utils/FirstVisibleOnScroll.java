package com.cyvonia.aqfp.android.phone.contact.utils;

/**
 * Callback that receives the initial letter as the list scrolls.
 */
public interface FirstVisibleOnScroll {

	/**
	 * @param letter 首字母
	 */
	public void onScroll(char letter);
}
