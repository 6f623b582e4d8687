package com.cyvonia.aqfp.android.phone.knowcark.activity;

import android.app.Activity;

/**
 * 知晓贫困卡
 */
public class KnowCardActivity extends Activity {

}
