/*
 * Static navigation state for a five-tab screen: each tab's root fragment registers itself in a
 * tabFrag slot, and currentTabIndex picks which root's child FragmentManager every push, pop and
 * query uses. Pages are pushed onto that child back stack with replaceFragment or
 * replaceFragmentwithAnimFade and removed with popFragment, onBack, poptoTopFragment or clear. The
 * MainActivity tab bar is hidden when a push lands on a one-entry stack and shown again when
 * popping returns to one entry; its size is saved for slideview.
 */
package com.bw.xzbuluo.base;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;

import java.util.List;

@SuppressLint("Recycle")
public class BackManager {

	/**
	 * Zero-based: index 0 maps to tabFrag1 through index 4 to tabFrag5. It is set by
	 * setCurrentTabIndex and overwritten by clear.
	 */
	public static int currentTabIndex = 0;

	public static boolean isFirstStep = true;

	/**
	 * Root fragments of the tabs, set by each tab fragment in onCreateView; a null slot makes
	 * getFragmentManager return null for that index.
	 */
	public static Fragment tabFrag1;
	public static Fragment tabFrag2;
	public static Fragment tabFrag3;
	public static Fragment tabFrag4;
	public static Fragment tabFrag5;

	/**
	 * back键返回，此方法只处理有tab的时候
	 *
	 * @return true 处理完成，false没有处理，在activity中处理
	 */
	public static boolean onBack() {
		boolean mIsDispose = false;
		// Only tab 0 is handled; any other index returns false and leaves the back key to the
		// activity. It pops only while more than one entry exists, so the tab's first page is
		// never removed here.
		switch (currentTabIndex) {
			case 0:
				Fragment frag = tabFrag1;
				FragmentManager fm = frag.getChildFragmentManager();
				int count = fm.getBackStackEntryCount();
				if (count > 1) {
					fm.popBackStack();
					mIsDispose = true;

				}
				break;
		}
		return mIsDispose;
	}
	/**
	 * Tab bar size captured by the push methods just before they hide it; it stays zero until the
	 * first such hide, and slideview uses it to restore the bar.
	 */
	private static int tabwith;
	private static int tabheight;
	public static void replaceFragment(Fragment frag) {
		FragmentManager fm = getFragmentManager();
		if (fm == null) {
			return;
		}
		// The count is read before the transaction: a value of 1 means only the tab's first page
		// is on the stack, so this push leaves that page and the tab bar is hidden below.
		int count = fm.getBackStackEntryCount();
		FragmentTransaction ft = fm.beginTransaction();

		// Slide animations are set only when canpopFragment is true, so a push onto a one-entry
		// stack appears without them.
		if (canpopFragment()) {

			ft.setCustomAnimations(R.anim.anima_slide_left_in,
					R.anim.anima_slide_left_out, R.anim.anima_slide_right_in,
					R.anim.anima_slide_right_out);
		}

		ft.replace(R.id.frame, frag);
		ft.addToBackStack(null);

		// commitAllowingStateLoss lets the push go ahead even after the activity has saved its
		// state; the transaction runs later, not inside this call.
		ft.commitAllowingStateLoss();
		if(count==1){
			tabwith = MainActivity.tabWidget.getWidth();
			tabheight = MainActivity.tabWidget.getHeight();
			MainActivity.tabWidget.setVisibility(View.GONE);
			MainActivity.ivTabLine.setVisibility(View.GONE);
		}
	}


	/**
	 * fromX is used as the horizontal end offset and toX as the vertical end offset. The move
	 * lasts 50 ms, starts after a 50 ms delay, and overshoots.
	 */
	public static void slideview(final View view ,final float fromX, final float toX, final boolean ishome){
		TranslateAnimation animation=new TranslateAnimation(0,fromX,0,toX);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(50);
		animation.setStartOffset(50);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the animation, the view is laid out at the offset position and its
				// animation is cleared, so the offset is not applied twice. When ishome is true
				// the view gets the saved tab size; otherwise it gets zero size.
				int left=view.getLeft()+(int) fromX;

				int top=view.getTop()+(int) toX;

				int width=view.getWidth();
				int height=view.getHeight();
				view.clearAnimation();

				if(ishome){
					view.setLayoutParams(new LinearLayout.LayoutParams(tabwith, tabheight));
				}else{
					view.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				}
				view.layout(left, top, left+width, top+height);
			}
		});
		view.startAnimation(animation);
	}
	
	public static void replaceFragmentwithAnimFade(Fragment frag){		
		Log.d("TAG", "current= "+currentTabIndex);
		FragmentManager fm = getFragmentManager();
		if (fm == null) {
			return;
		}
		int count= fm.getBackStackEntryCount();
		FragmentTransaction ft = fm.beginTransaction();
			// Fade animations are used for every push here, with no canpopFragment check.
			ft.setCustomAnimations(R.anim.fade_in,
					R.anim.fade_out, R.anim.fade_in,
					R.anim.fade_out);

		if(count==1){
			tabwith = MainActivity.tabWidget.getWidth();
			tabheight = MainActivity.tabWidget.getHeight();
			MainActivity.tabWidget.setVisibility(View.GONE);
			MainActivity.ivTabLine.setVisibility(View.GONE);
		}

		ft.replace(R.id.frame, frag);
		ft.addToBackStack(null);

		ft.commitAllowingStateLoss();
		
	
	}
	public static boolean popFragment() {
		boolean isPop = false;
		FragmentManager fm = getFragmentManager();
		if (null != fm) {
			int count = fm.getBackStackEntryCount();
			List<Fragment> fragmentList = fm.getFragments();
			int currentFragSize = fragmentList.size();
			Log.d("TAG", "size= "+currentFragSize);
			Log.d("TAG", "count= "+count);
			// With more than one entry, both branches pop and return true, whatever the last
			// fragment is.
			if (count > 1) {
				Fragment fragment = fragmentList.get(currentFragSize - 1);
				if (null == fragment ) {
					fm.popBackStack();
					// popBackStack is asynchronous, so this count still includes the entry being
					// popped: a count of 2 means only the tab's first page will remain, so the tab
					// bar is shown again.
					if (getFragmentManager().getBackStackEntryCount() <= 2) {
						MainActivity.tabWidget.setVisibility(View.VISIBLE);
						MainActivity.ivTabLine.setVisibility(View.VISIBLE);
					}
					
					return true;

				}else
				{
					fragment.isResumed();
					fm.popBackStack();
					if (getFragmentManager().getBackStackEntryCount() <= 2) {
						MainActivity.tabWidget.setVisibility(View.VISIBLE);
						MainActivity.ivTabLine.setVisibility(View.VISIBLE);
					}
					
					return true;

				}


			}
			// With one entry or none, nothing is popped and false is returned, but the tab bar is
			// still made visible.
			if (getFragmentManager().getBackStackEntryCount() <= 2) {
				MainActivity.tabWidget.setVisibility(View.VISIBLE);
				MainActivity.ivTabLine.setVisibility(View.VISIBLE);
			}
		}

		return isPop;
	}

	public static boolean canpopFragment() {

		boolean isPop = false;
		FragmentManager fm = getFragmentManager();
		if (null == fm) {
			Log.d("TAG", "null == manager");
			return isPop;
		}
		int count = fm.getBackStackEntryCount();
		if (fm.getFragments() == null) {
			Log.d("TAG", "manager.getFragments() == null");
			return isPop;
		}
		List<Fragment> fragmentList = fm.getFragments();
		if (fragmentList.isEmpty()) {
			Log.d("TAG", "fragments.isEmpty()");
			return isPop;
		}
		int currentFragSize = fragmentList.size();
		// Returns true only when the stack holds more than one entry and the last item of
		// getFragments is a null slot or a resumed fragment. A missing manager, a null list or an
		// empty list gives false.
		if (count > 1) {
			Fragment fragment = fragmentList.get(currentFragSize - 1);
			if (null == fragment ) {
				Log.d("TAG", "null == fragment ");
				isPop = true;

			}else{
				boolean re = fragment.isResumed();
				if(re){
					Log.d("TAG", "resumed");
					isPop = true;
				}
			}
			
		}
		return isPop;
	}
	public static void poptoTopFragment() {
		FragmentManager fm = getFragmentManager();
		// Counting is done locally because popped entries leave the stack only when the pops
		// execute. For example, 4 entries queue 3 pops, leaving the tab's first page.
		int count = fm.getBackStackEntryCount();
		while (count > 1) {
			fm.popBackStack();
			count--;
		}
	}
	/**
	 * Returns null when the current index is outside 0..4 or that tab's root has not registered;
	 * the callers that check for null then do nothing.
	 */
	private static FragmentManager getFragmentManager() {
		Fragment cf = getCurrentNavigationFragment();
		if (null == cf) {
			return null;
		}
		return cf.getChildFragmentManager();
	}

	private static Fragment getCurrentNavigationFragment() {
		Fragment fragment = null;
		switch (currentTabIndex) {
			case 0:
				fragment = tabFrag1;
				break;
			case 1:
				fragment = tabFrag2;
				break;
			case 2:
				fragment = tabFrag3;
				break;
			case 3:
				fragment = tabFrag4;
				break;
			case 4:
				fragment = tabFrag5;
				break;
		}
		return fragment;
	}

	/**
	 * Tab tags are numbered from 1; the index is zero-based.
	 *
	 * @param fragTag
	 */
	public static void setCurrentTabIndex(String fragTag) {
		try {
			// For example, tag "3" sets index 2, which is tabFrag3. A tag that is not a number
			// throws, the exception is ignored, and the old index is kept.
			int index = Integer.parseInt(fragTag);
			currentTabIndex = index - 1;
		} catch (Exception e) {

		}

	}

	public static void clear() {
		// Each tab is made current in turn so getFragmentManager targets it, and every entry is
		// popped, including the first page. The loop stops at the first tab whose root is null,
		// and currentTabIndex is left at the last tab visited.
		for (int i = 0; i <= 4; i++) {
			currentTabIndex = i;
			FragmentManager fm = getFragmentManager();
			if (fm == null) {
				break;
			}

			int count = fm.getBackStackEntryCount();
			while (count > 0) {
				fm.popBackStack();
				count--;
			}

		}
		// The roots are dropped afterwards, so later lookups return null until the tabs register
		// again.
		tabFrag1 = null;
		tabFrag2 = null;
		tabFrag3 = null;
		tabFrag4 = null;
		tabFrag5 = null;
	}

}
