package com.cyvonia.aqfp.android.phone.knowcark.activity;

import android.app.Activity;

/**
 * 知晓行动-添加确认页
 *
 */
public class AddActivity extends Activity {

}
