/*
 * Shows a fixed entry page for the divination slips. A tap anywhere on the page opens GYyaoyao,
 * while the title-bar back button pops this fragment. The view is inflated and wired once, then
 * detached from its old parent on later creations. Each first creation is logged through
 * SetUserRoute, with a null id for guests.
 */
package com.bw.xzbuluo.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.utils.SetUserRoute;

public class GYlingqian extends BaseFragment {
	private View layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}

		} else {
			layout = inflater.inflate(R.layout.layout_gylingqian, null);
			TextView tvTitle = (TextView) layout
					.findViewById(R.id.tvTitlebarTitle);
			tvTitle.setText("观音灵签");

			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BackManager.popFragment();
						}
					});
			// The listener sits on the root layout, so a tap on any child view that does not take
			// the click itself also opens GYyaoyao.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GYyaoyao frag = new GYyaoyao();
					BackManager.replaceFragment(frag);
				}
			});
			SetUserRoute.setUserRoute(
					GYlingqian.this,
					DataManager.isLogin() ? DataManager.getUserId() : null,
					null, "gylq", "index");
		}
		return layout;
	}

}
