package com.cyvonia.aqfp.android.phone.check.groupimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;

import java.util.List;

/**
 * 组合头像: up to nine images in a square grid, one column for a single image, two for up to
 * four, three beyond. A short last row is centred. The gap between images is the imgGap
 * attribute.
 */
public class NineGridImageView<T> extends ViewGroup {

	private static final int MAX_COUNT = 9;

	private int gap;// 图片间距
	private int columns = 1;
	private int count;
	private NineGridImageViewAdapter<T> adapter;

	public NineGridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NineGridImageView);
		gap = a.getDimensionPixelSize(R.styleable.NineGridImageView_imgGap, 0);
		a.recycle();
	}

	public void setAdapter(NineGridImageViewAdapter<T> adapter) {
		this.adapter = adapter;
	}

	/**
	 * Replaces the images; each item gets a view from the adapter's generateImageView and is
	 * drawn by its onDisplayImage. Items past the ninth are left out.
	 */
	public void setImagesData(List<T> list) {
		removeAllViews();
		count = list == null ? 0 : Math.min(list.size(), MAX_COUNT);
		columns = count <= 1 ? 1 : (count <= 4 ? 2 : 3);
		for (int i = 0; i < count; i++) {
			CircleTextImageView imageView = adapter.generateImageView(getContext());
			addView(imageView);
			adapter.onDisplayImage(getContext(), imageView, list.get(i));
		}
		requestLayout();
	}

	private int getCellSize(int width) {
		return (width - getPaddingLeft() - getPaddingRight() - gap * (columns - 1)) / columns;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : width;
		int cell = Math.max(getCellSize(width), 0);
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int cell = getCellSize(width);
		int rows = (count + columns - 1) / columns;
		int gridHeight = rows * cell + (rows - 1) * gap;
		int top = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom() - gridHeight) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int row = i / columns;
			int column = i % columns;
			int inRow = Math.min(columns, count - row * columns);// 本行图片数
			int rowWidth = inRow * cell + (inRow - 1) * gap;
			int left = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
			int childLeft = left + column * (cell + gap);
			int childTop = top + row * (cell + gap);
			child.layout(childLeft, childTop, childLeft + cell, childTop + cell);
		}
	}
}
