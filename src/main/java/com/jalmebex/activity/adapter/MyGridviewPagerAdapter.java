/*
 * Supplies pageCount pages for a ViewPager. Each page is a new four-column GridView bound to the
 * one shared BaseAdapter and click listener, so every page shows the same items. The grid itself
 * is the key object the pager keeps for each page.
 */
package com.jalmebex.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Pages of one grid each, all showing the same adapter with the same click listener.
 */
public class MyGridviewPagerAdapter extends PagerAdapter {
	private int pageCount;
	private LayoutInflater mInflater;
	private AdapterView.OnItemClickListener mListener;
	private BaseAdapter mGridAdapter;

	public MyGridviewPagerAdapter(int pageCount, LayoutInflater inflater,
			AdapterView.OnItemClickListener listener, BaseAdapter gridAdapter) {
		this.pageCount = pageCount;
		this.mInflater = inflater;
		this.mListener = listener;
		this.mGridAdapter = gridAdapter;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the grid itself as the key, so a page matches only its own view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView grid = new GridView(mInflater.getContext());
		grid.setNumColumns(4);
		// Not focusable, so the grid does not take focus from other views.
		grid.setFocusable(false);
		grid.setAdapter(mGridAdapter);
		grid.setOnItemClickListener(mListener);
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
