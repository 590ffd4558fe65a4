/*
 * Builds a bottom-anchored dialog in code. builder() creates the rounded white content box, a
 * separate cancel item below it and the Dialog itself, so it must run before setCancelable,
 * setCanceledOnTouchOutside, addSheetItem or show. Each addSheetItem appends a row, with a
 * one-pixel divider between rows; a click on a row reports its number and dismisses the dialog.
 */
package com.bw.xzbuluo.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices at the bottom of the screen, with a cancel button under them. Items are
 * numbered from 1 in the order they are added.
 */
public class ActionSheetDialog {
	private final Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	/**
	 * Screen density, used to turn the 8dp padding and corner radius and the 48dp row height into
	 * pixels.
	 */
	private final float density;

	public ActionSheetDialog(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
	}

	public ActionSheetDialog builder() {
		// 8dp, e.g. 24px at density 3. It is used for the outer padding and for the gap above
		// cancel.
		int pad = (int) (8 * density);
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setPadding(pad, pad, pad, pad);
		lLayout_content = new LinearLayout(context);
		lLayout_content.setOrientation(LinearLayout.VERTICAL);
		lLayout_content.setBackgroundDrawable(roundWhite());
		view.addView(lLayout_content);
		// Cancel sits outside lLayout_content, so it gets no divider and does not shift the
		// numbers given to sheet items.
		TextView txt_cancel = newItem("取消", SheetItemColor.Blue);
		txt_cancel.setBackgroundDrawable(roundWhite());
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		view.addView(txt_cancel, lp);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// A transparent window background with bottom gravity and full width leaves only the two
		// rounded boxes visible, at the bottom edge of the screen.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	private GradientDrawable roundWhite() {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * density);
		return bg;
	}

	private TextView newItem(String text, SheetItemColor color) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextSize(18);
		item.setTextColor(color.color);
		item.setGravity(Gravity.CENTER);
		item.setMinHeight((int) (48 * density));
		return item;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// A divider goes in before every row except the first.
		if (lLayout_content.getChildCount() > 0) {
			View line = new View(context);
			line.setBackgroundColor(Color.rgb(221, 221, 221));
			lLayout_content.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		}
		// Rows and dividers alternate, so before row n is added there are 2(n-1) children. For the
		// third row there are 2 rows and 2 dividers, and 4/2+1 = 3.
		final int which = lLayout_content.getChildCount() / 2 + 1;
		TextView item = newItem(strItem, color);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss and must not be null.
				listener.onClick(which);
				dialog.dismiss();
			}
		});
		lLayout_content.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public enum SheetItemColor {
		Blue(Color.rgb(3, 123, 255)), Red(Color.rgb(253, 74, 46));

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}
}
