package com.cyvonia.aqfp.android.phone.knowcark.activity;

import android.app.Activity;

/**
 * 出入户补录
 * 补录出入户信息	
 */
public class AddInOutRecordActivity extends Activity {
}
