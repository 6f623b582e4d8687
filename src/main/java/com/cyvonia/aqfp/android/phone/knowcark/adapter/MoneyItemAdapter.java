package com.cyvonia.aqfp.android.phone.knowcark.adapter;

public class MoneyItemAdapter {}
