/*
 * Formats doubles with the default locale's number format, padding to at least two decimals;
 * formatToCurrency also turns grouping on explicitly, so 1234.5 becomes 1,234.50 in a locale that
 * groups with commas.
 */
package com.cyvonia.aqfp.android.phone.helpplan.utils;

import java.text.NumberFormat;

public class NumberFormatUtil {

	public static String formatToCurrency(double number) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits(2);
		nf.setGroupingUsed(true);
		return nf.format(number);
	}

	public static String formatToDigit2(double number) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits(2);
		nf.format(number);
		return nf.format(number);
	}
}
