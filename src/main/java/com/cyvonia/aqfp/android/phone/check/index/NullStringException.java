/*
 * Thrown by the index lookups when the query string is null or empty.
 */
package com.cyvonia.aqfp.android.phone.check.index;

@SuppressWarnings("serial")
public class NullStringException extends Exception {

	public NullStringException() {
		super();
	}

}
