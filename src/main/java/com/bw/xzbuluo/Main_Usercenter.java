/*
 * Tab host fragment that registers itself as BackManager.tabFrag5, inflates the shared frame
 * layout, and pushes a UserCenter page once after each onCreate.
 */
package com.bw.xzbuluo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.my.UserCenter;
import com.jalmebex.utils.Mylog;

public class Main_Usercenter extends BaseFragment {
	private boolean mHadInit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset in onCreate so a new instance pushes its page on its first onCreateView; later
		// view rebuilds of the same instance push nothing.
		mHadInit = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BackManager.tabFrag5 = this;

		View root = inflater.inflate(R.layout.frame, null);
		init(root);
		return root;
	}

	private void init(View root) {

		if (!mHadInit) {
			BackManager.replaceFragment(new UserCenter());

			Mylog.show("BackManager.replaceFragment ( new UserCenter ( ) );");
			mHadInit = true;
		}

	}

}
