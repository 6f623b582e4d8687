/*
 * Declares an empty public class with no fields or methods.
 */
package com.cyvonia.aqfp.android.phone.knowcark.adapter;

public class ClearCardPoorAdapter {}
