/*
 * Tab host fragment that registers itself as BackManager.tabFrag1, inflates the shared frame
 * layout, and pushes a Square_new page once after each onCreate. On every view creation it then
 * pops the current tab's back stack down to its bottom entry.
 */
package com.bw.xzbuluo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.square.Square_new;

@SuppressLint("NewApi")
public class Main_Square extends BaseFragment {
	
	private boolean mHadInit = false;
	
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
		BackManager.tabFrag1 = this;
		
		View root = inflater.inflate(R.layout.frame, null);
		init(root);
		return root;
	}

	private void init(View root) {
		if(!mHadInit)
		{
			BackManager.replaceFragment(new Square_new());
			mHadInit =true;
		}
		// Runs on every view creation, not only the first, so each rebuild of this view leaves at
		// most one entry on the current tab's stack.
		BackManager.poptoTopFragment();

		
	}
	

	
}
