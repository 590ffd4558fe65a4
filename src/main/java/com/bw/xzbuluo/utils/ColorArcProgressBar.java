/*
 * Draws a grey 270 degree track and a coloured arc over it whose sweep is proportional to the
 * clamped value, then the value's whole number in the centre. setCurrentValues triggers a redraw.
 */
package com.bw.xzbuluo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270 degree arc gauge for a value from 0 to 100, with the value in its middle.
 */
public class ColorArcProgressBar extends View {
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private float mCurrentValues;

	public ColorArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeCap(Paint.Cap.ROUND);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.rgb(249, 93, 74));
	}

	public void setCurrentValues(float currentValues) {
		// Values outside 0 to 100 are clamped: 120 shows as 100 and -5 as 0.
		mCurrentValues = Math.max(0, Math.min(100, currentValues));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		// Subtracting the whole stroke from the radius keeps the stroke, which straddles the
		// circle, inside the view.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke;
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		mArcPaint.setStrokeWidth(stroke);
		mArcPaint.setColor(Color.rgb(230, 230, 230));
		// Starting at 135 degrees and sweeping 270 leaves the 90 degree gap centred at the bottom.
		canvas.drawArc(mOval, 135, 270, false, mArcPaint);
		mArcPaint.setColor(Color.rgb(249, 93, 74));
		// E.g. a value of 50 sweeps 135 degrees.
		canvas.drawArc(mOval, 135, 270 * mCurrentValues / 100, false, mArcPaint);
		mTextPaint.setTextSize(size / 4);
		// The value is truncated, so 99.9 shows as 99. The baseline is moved down by a third of
		// the text size to roughly centre the digits.
		canvas.drawText(String.valueOf((int) mCurrentValues), cx, cy + size / 12, mTextPaint);
	}
}
