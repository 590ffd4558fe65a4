/*
 * Builds the dialog's view tree in code: a white vertical column holding a centered title, a
 * horizontal row that callers fill through addWheel, and a row of two equal-width buttons. The
 * buttons start with the 取消 and 确定 texts and a dismiss action. The Builder forwards title and
 * button settings to a dialog that is already built, and create returns that same instance.
 */
package com.bw.xzbuluo.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The frame of the wheel dialogs, built in code: a title, a row of wheels, and a cancel and an OK
 * button. A button without a listener closes the dialog.
 */
public class WheelDialog extends Dialog {
	private final TextView mTitleView;
	private final LinearLayout mWheelRow;
	private final Button mPositiveButton;
	private final Button mNegativeButton;
	/**
	 * Screen density, kept so that sizes given in dp (title padding, wheel text) can be turned
	 * into pixels.
	 */
	private final float density;

	WheelDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		mTitleView = new TextView(context);
		mTitleView.setTextSize(18);
		mTitleView.setTextColor(Color.rgb(51, 51, 51));
		mTitleView.setGravity(Gravity.CENTER);
		// 12 dp of padding; at density 2 this is 24 px.
		int pad = (int) (12 * density);
		mTitleView.setPadding(pad, pad, pad, pad);
		layout.addView(mTitleView);
		mWheelRow = new LinearLayout(context);
		layout.addView(mWheelRow);
		LinearLayout buttons = new LinearLayout(context);
		mNegativeButton = new Button(context);
		mPositiveButton = new Button(context);
		// Both buttons get their text and a dismiss listener here, before any caller sets its own.
		setNegativeButton("取消", null);
		setPositiveButton("确定", null);
		buttons.addView(mNegativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(mPositiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
		// Widens the window to the full screen width, with the height following the content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Adds a wheel to the row; weight is its share of the width. */
	WheelView addWheel(float weight) {
		WheelView wheel = new WheelView(getContext());
		// 16 dp rounded to the nearest pixel: density 1.5 gives 24 + 0.5 = 24.5, which the cast
		// turns into 24.
		wheel.TEXT_SIZE = (int) (16 * density + 0.5f);
		// A width of 0 with a weight lets the row split its width by weights, so two wheels of
		// weight 1 take half each.
		mWheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	void setPositiveButton(CharSequence text, View.OnClickListener listener) {
		setButton(mPositiveButton, text, listener);
	}

	void setNegativeButton(CharSequence text, View.OnClickListener listener) {
		setButton(mNegativeButton, text, listener);
	}

	private void setButton(Button button, CharSequence text, View.OnClickListener listener) {
		button.setText(text);
		// Passing null replaces any earlier listener with the dismiss action, so the last setting
		// of a button wins.
		button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** The builder of both wheel dialogs: the setters go to the dialog, and create() hands it back. */
	public static class Builder<D extends WheelDialog> {
		private final D mDialog;

		Builder(D dialog) {
			mDialog = dialog;
		}

		public Builder<D> setTitle(CharSequence title) {
			mDialog.setTitle(title);
			return this;
		}

		public Builder<D> setPositiveButton(CharSequence text, View.OnClickListener listener) {
			mDialog.setPositiveButton(text, listener);
			return this;
		}

		public Builder<D> setNegativeButton(CharSequence text, View.OnClickListener listener) {
			mDialog.setNegativeButton(text, listener);
			return this;
		}

		/**
		 * Hands back the dialog the builder was made with; calling create twice gives the same
		 * dialog.
		 */
		public D create() {
			return mDialog;
		}
	}
}
