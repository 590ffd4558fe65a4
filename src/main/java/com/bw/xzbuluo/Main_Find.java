/*
 * Tab host fragment that registers itself as BackManager.tabFrag3, inflates the shared frame
 * layout, and on its first view creation after onCreate pushes a FindFragment onto the back stack
 * of the tab selected by BackManager.currentTabIndex.
 */
package com.bw.xzbuluo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.find.FindFragment;

public class Main_Find extends BaseFragment{

	private boolean mHadInit = false;

	private FindFragment frag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHadInit = false;
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		BackManager.tabFrag3 = this;
		View root = inflater.inflate(R.layout.frame, null);
		init(root);
		return root;
	}

	private void init(View root) {

		if (!mHadInit) {
			// The FindFragment is kept in a field, so a push after onCreate resets the flag reuses
			// the same instance instead of building a new one.
			if(frag==null)
			{
				frag =new FindFragment();
			}
			BackManager.replaceFragment(frag);
			mHadInit = true;
		}

	}

}
