/*
 * Tab host fragment that registers itself as BackManager.tabFrag2, inflates the shared frame
 * layout, and pushes a new LiaoliaoList_new page once after each onCreate; later rebuilds of the
 * view skip the push while the flag stays set.
 */
package com.bw.xzbuluo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.liaoliao.LiaoliaoList_new;
import com.jalmebex.utils.Mylog;

public class Main_Liaoliao extends BaseFragment {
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
		BackManager.tabFrag2 = this;

		View root = inflater.inflate(R.layout.frame, null);
		init(root);
		return root;
	}

	private void init(View root) {




		if (!mHadInit) {
			// The push goes to the child manager of the tab at BackManager.currentTabIndex, so
			// that index decides which stack receives this page.
			BackManager.replaceFragment(new LiaoliaoList_new());

			Mylog.show("BackManager.replaceFragment ( new Alltools ( ) );");
			mHadInit = true;
		}
	}
}
