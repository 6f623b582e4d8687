package com.cyvonia.aqfp.android.phone.knowcark.activity;

import android.app.Activity;

/**
 * 脱贫卡-销卡管理
 */
public class ClearCardPoorActivity extends Activity {
}
