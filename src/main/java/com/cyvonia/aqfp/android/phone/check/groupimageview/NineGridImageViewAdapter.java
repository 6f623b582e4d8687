/*
 * Base for adapters that fill circular text-image views: subclasses draw each item T in
 * onDisplayImage, and generateImageView builds a new view on every call.
 */
package com.cyvonia.aqfp.android.phone.check.groupimageview;

import android.content.Context;

import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;

public abstract class NineGridImageViewAdapter<T> {

	protected abstract void onDisplayImage(Context context, CircleTextImageView imageView, T t);

	protected CircleTextImageView generateImageView(Context context) {
		CircleTextImageView imageView = new CircleTextImageView(context);
		return imageView;
	}
}
