/*
 * Tab host fragment that registers itself as BackManager.tabFrag3, hides the MainActivity tab bar
 * and its line on every view creation, and pushes a Publish_Liaoliao page once after each onCreate
 * through BackManager.replaceFragment.
 */
package com.bw.xzbuluo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.liaoliao.Publish_Liaoliao;

public class Main_PublishLiaoliao extends BaseFragment {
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
		BackManager.tabFrag3 = this;
		View root = inflater.inflate(R.layout.frame, null);
		init(root);
		return root;
	}

	private void init(View root) {
		// The bar is hidden every time here, whereas replaceFragment hides it only when the stack
		// held exactly one entry before the push.
		MainActivity.tabWidget.setVisibility(View.GONE);
		MainActivity.ivTabLine.setVisibility(View.GONE);
		if (!mHadInit) {
		
			BackManager.replaceFragment(new Publish_Liaoliao());
			mHadInit = true;
		}

	}

}
