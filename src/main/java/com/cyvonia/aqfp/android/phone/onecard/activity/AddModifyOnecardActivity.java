/*
 * Declares an Activity subclass that adds no behavior to Activity.
 */
package com.cyvonia.aqfp.android.phone.onecard.activity;

import android.app.Activity;

public class AddModifyOnecardActivity extends Activity {
}
