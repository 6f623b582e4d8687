package com.cyvonia.aqfp.android.phone.knowcark.activity;

import android.app.Activity;

/**
 * 脱贫卡-摘卡/销卡记录
 *
 */
public class KnowCardDetailActivity  extends Activity{
}
