/*
 * Base activity that wires the title bar back button to finish(), sets the title text, toggles the
 * platform tab strip, and shows a single reusable progress dialog only while NetUtil reports a
 * connection. It also writes one fixed string into the saved state before the superclass saves its
 * own.
 */
package com.bw.xzbuluo.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.jalmebex.base.BaseRequestFragmentActivity;
import com.jalmebex.utils.NetUtil;

public class BaseActivity extends BaseRequestFragmentActivity implements
		View.OnClickListener {
	private View Tabs;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The lookup runs after the layout is set, so the back button is found only when the
		// layout contains it.
		View btnBack = findViewById(R.id.ibTitlebarBack);
		if (btnBack != null) {
			btnBack.setOnClickListener(this);
		}
	}

	public void setTabsVisiable(boolean visible) {
		Tabs = findViewById(android.R.id.tabs);
		if (visible)
			Tabs.setVisibility(View.VISIBLE);
		else
			Tabs.setVisibility(View.GONE);
	}

	public void setMyTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			TextView tvTitle = (TextView) findViewById(R.id.tvTitlebarTitle);
			if (tvTitle != null) {

				tvTitle.setText(title);
			}
		}

	}

	private ProgressDialog mProgressDialog;
	public void showMyProgress(Context context) {
		if (NetUtil.isConnnected()) {

			// The dialog is built once, with the first context passed in, and then reused; the
			// isShowing check keeps repeated calls from showing it twice.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(context,
						R.style.LodingDialog);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);

			}

			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
				// The content is set after show() so it replaces the layout the ProgressDialog
				// installs when it is first shown.
				mProgressDialog.setContentView(R.layout.layout_progressbar);
			}

		}
	}

	@Override
	public void showMyProgress() {
		showMyProgress(this);
	}

	public void closeMyProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
		String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
		// The saved bundle therefore always holds at least this one entry.
		outState.putString(WORKAROUND_FOR_BUG_19917_KEY,
				WORKAROUND_FOR_BUG_19917_VALUE);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			
			this.finish();
			break;

		default:
			break;
		}
	}
}
