/*
 * Stores itself as BackManager.tabFrag3 and inflates the frame layout. On the first view creation
 * of each instance, it hands the screen's content to a new Xingwen_new fragment with isMain set to
 * "yes", through BackManager.replaceFragment.
 */
package com.bw.xzbuluo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.find.xingwen.Xingwen_new;

public class Main_Xingwen extends BaseFragment{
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
    	BackManager.tabFrag3=this; //保存对象 
		View layout = inflater.inflate(R.layout.frame,null);		
		init(layout);
		return layout;
	}

	private void init(View layout) {
		// mHadInit is cleared only in onCreate, so creating this instance's view again does not
		// push a second Xingwen_new.
		if(!mHadInit){
			Xingwen_new xingwen = new Xingwen_new();
			Bundle bundle = new Bundle();
			bundle.putString("isMain", "yes");
			xingwen.setArguments(bundle);
			BackManager.replaceFragment(xingwen);
			mHadInit = true;
		}
	}
}
