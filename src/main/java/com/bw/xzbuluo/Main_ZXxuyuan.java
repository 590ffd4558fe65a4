/*
 * Stores itself as BackManager.tabFrag4 and inflates the frame layout. Once per fragment instance,
 * it puts its XuyuanFrag_new into place through BackManager.replaceFragment.
 */
package com.bw.xzbuluo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.xuyuan.XuyuanFrag_new;

public class Main_ZXxuyuan extends BaseFragment{
	private boolean mHadInit = false;
	private XuyuanFrag_new frag;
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
    	BackManager.tabFrag4=this; //保存对象 
		View layout = inflater.inflate(R.layout.frame,null);		
		init(layout);
		return layout;
	}

	private void init(View layout) {
		// mHadInit is cleared only in onCreate, so creating this instance's view again does not
		// replace the fragment a second time; frag is built only while still null.
		if(!mHadInit){
			if(frag==null)
				frag=new XuyuanFrag_new();
			BackManager.replaceFragment(frag);
			mHadInit = true;
		}
	}
}
