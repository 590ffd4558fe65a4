/*
 * Draws the image into an offscreen layer, erases everything outside the largest centred circle,
 * then composites the layer and draws an optional ring on top. The image is centre-cropped, so it
 * fills the view before the circle is cut out.
 */
package com.bw.xzbuluo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView cropped to a circle, with an optional coloured ring around it.
 */
public class CircleImageView extends ImageView {
	private final Path mPath = new Path();
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
		// A CLEAR-mode paint used with an inverse fill type erases the area outside any shape
		// drawn with it.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
	}

	public void setBorderColor(int borderColor) {
		mBorderPaint.setColor(borderColor);
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		mBorderWidth = borderWidth;
		mBorderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		// The layer keeps CLEAR from punching through to whatever lies behind the view; only the
		// layer's pixels are erased before restoreToCount merges it back.
		int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		// clears everything outside the circle
		mPath.reset();
		mPath.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.drawPath(mPath, mMaskPaint);
		canvas.restoreToCount(sc);
		if (mBorderWidth > 0) {
			// The ring is drawn after the layer is restored, so it is not cleared. Its radius is
			// pulled in by half the stroke to keep it inside the circle: a 100x80 view with width
			// 4 gives r 40 and a stroke from 36 to 40.
			canvas.drawCircle(cx, cy, r - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
