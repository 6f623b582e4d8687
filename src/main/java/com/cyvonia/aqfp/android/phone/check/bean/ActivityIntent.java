/*
 * Wraps one Android Intent that subclasses fill through typed putExtra calls, read back through
 * typed getters, and then launch. The intent is created once per instance and reused, so extras
 * and the target class build up across calls, and a second start sends the same data again. There
 * are two launch paths: from an Activity the target is fixed to LocationViewActivity, while from a
 * View it comes from the subclass's package and activity names.
 */
package com.cyvonia.aqfp.android.phone.check.bean;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvonia.aqfp.android.phone.check.activity.LocationViewActivity;

public abstract class ActivityIntent {
	private Intent intent = new Intent();

	protected abstract String getPackageName();

	protected abstract String getActivityName();

	/**
	 * 获取Intent用于重写轻量级Intent的功能类
	 */
	protected final Intent getIntent() {
		return intent;
	}

	/**
	 * Each typed getter returns the given default when the key is absent from the held intent.
	 */
	protected final int getIntExtra(String key, int defaultValue) {
		return intent.getIntExtra(key, defaultValue);
	}

	protected final String getStringExtra(String key) {
		return intent.getStringExtra(key);
	}

	protected final boolean getBooleanExtra(String key, boolean defaultValue) {
		return intent.getBooleanExtra(key, defaultValue);
	}

	protected final double getDoubleExtra(String key, double defaultValue) {
		return intent.getDoubleExtra(key, defaultValue);
	}

	protected final float getFloatExtra(String key, float defaultValue) {
		return intent.getFloatExtra(key, defaultValue);
	}

	protected final long getLongExtra(String key, long defaultValue) {
		return intent.getLongExtra(key, defaultValue);
	}

	/**
	 * The byte read from the intent is widened to long on return.
	 */
	protected final long getByteExtra(String key, byte defaultValue) {
		return intent.getByteExtra(key, defaultValue);
	}

	protected final void putExtra(String name, int value) {
		intent.putExtra(name, value);
	}

	protected final void putExtra(String name, String value) {
		intent.putExtra(name, value);
	}

	protected final void putExtra(String name, boolean value) {
		intent.putExtra(name, value);
	}

	protected final void putExtra(String name, double value) {
		intent.putExtra(name, value);
	}

	protected final void putExtra(String name, float value) {
		intent.putExtra(name, value);
	}

	protected final void putExtra(String name, long value) {
		intent.putExtra(name, value);
	}

	protected final void putExtra(String name, byte value) {
		intent.putExtra(name, value);
	}

	/**
	 * Swaps every extra on the held intent for those of src, so values put earlier are dropped.
	 */
	public final void replaceExtras(Intent src) {
		intent.replaceExtras(src);
	}

	/**
	 * The target is set to LocationViewActivity here, whatever getPackageName and getActivityName
	 * return.
	 */
	public void startActivity(Activity activity) {
		intent.setClass(activity, LocationViewActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Starts nothing when the view's context is not an Activity, for example when it is a wrapped
	 * context.
	 */
	public void startActivity(View view) {
		if (view.getContext() instanceof Activity) {
			intent.setClassName(getPackageName(), getActivityName());
			((Activity) (view.getContext())).startActivity(intent);
		}
	}

}
