/*
 * Static screen that shows the grade explanation layout under a titled bar whose back button pops
 * this fragment through BackManager.
 */
package com.bw.xzbuluo.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;

/**
 * 等级说明
 */
public class GradeExplainFragment extends BaseFragment {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflated anew on every onCreateView call, and the field is set before initView runs
		// because initView looks up its views through it.
		view = inflater.inflate(R.layout.fragment_grade_explain, null);

		initView();

		return view;
	}

	private void initView() {

		view.findViewById(R.id.ibTitlebarBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BackManager.popFragment();

			}
		});

		((TextView)view.findViewById(R.id.tvTitlebarTitle)).setText("等级说明");

	}

}
