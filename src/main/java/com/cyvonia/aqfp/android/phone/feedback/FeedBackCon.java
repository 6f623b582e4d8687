/*
 * Integer codes for a feedback entry's handling state and for list filters: all, unhandled and
 * handled.
 */
package com.cyvonia.aqfp.android.phone.feedback;

public class FeedBackCon {
	
	public static final int STATE_UNHANDLE = 1;
	public static final int STATE_HASHANDLE = 2;
	
	public static final int TYPE_ALL = 0;
	public static final int TYPE_UNHANDLE = 1;
	public static final int TYPE_HASHANDLE = 2;
}
