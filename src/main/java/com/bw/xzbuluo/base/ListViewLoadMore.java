package com.bw.xzbuluo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list in the body of pullview.PullScrollView: it shows all its rows, and the scroll view
 * around it does the pulling and the loading of more pages.
 */
public class ListViewLoadMore extends ListView {

	public ListViewLoadMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
