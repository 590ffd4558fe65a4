package com.bw.xzbuluo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of equal cells (mCellWidth x mCellHeight px), starting a new row
 * when the width is full.
 */
public class FixGridLayout extends ViewGroup {
	private int mCellWidth = 170;
	private int mCellHeight = 180;

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmCellWidth(int w) {
		mCellWidth = w;
		requestLayout();
	}

	public void setmCellHeight(int h) {
		mCellHeight = h;
		requestLayout();
	}

	private int columns(int width) {
		return Math.max(1, width / mCellWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = 0;
		int cellWidthSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
		int cellHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != GONE) {
				getChildAt(i).measure(cellWidthSpec, cellHeightSpec);
				count++;
			}
		}
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? mCellWidth
				* Math.max(1, count) : MeasureSpec.getSize(widthMeasureSpec);
		int rows = (count + columns(width) - 1) / columns(width);
		setMeasuredDimension(width, resolveSize(rows * mCellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columns = columns(r - l);
		int cell = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int x = (cell % columns) * mCellWidth;
			int y = (cell / columns) * mCellHeight;
			child.layout(x, y, x + mCellWidth, y + mCellHeight);
			cell++;
		}
	}
}
