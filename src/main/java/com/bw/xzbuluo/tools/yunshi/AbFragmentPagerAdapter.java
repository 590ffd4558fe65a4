/*
 * Serves the given fragments to a ViewPager by position and gives the tab strip the title at the
 * same position. titles needs at least as many entries as the list, or getPageTitle throws.
 */
package com.bw.xzbuluo.tools.yunshi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bw.xzbuluo.base.BaseFragment;

import java.util.ArrayList;

/**
 * 页面列表的适配器,标题给切换栏用
 */
public class AbFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<BaseFragment> mFragmentList;
	private String[] mTitles;

	public AbFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentList, String[] titles) {
		super(fm);
		// The list is kept by reference, so getCount reads its current size.
		this.mFragmentList = fragmentList;
		this.mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}
}
