/*
 * Renders the image into an offscreen layer and erases the parts outside a rounded rectangle
 * covering the whole view, so the corners become transparent. The radius is 8dp, recomputed on
 * each draw.
 */
package com.bw.xzbuluo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners (8dp).
 */
public class FilletImageView extends ImageView {
	private final Path mPath = new Path();
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FilletImageView(Context context) {
		this(context, null);
	}

	public FilletImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = 8 * getResources().getDisplayMetrics().density;
		// The layer confines CLEAR to the image's own pixels; restoreToCount then draws the
		// trimmed result onto the canvas.
		int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		// clears everything outside the rounded rectangle
		mPath.reset();
		// At density 2 the corners have a 16px radius. The inverse fill type makes the path cover
		// everything outside this shape.
		mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
		canvas.drawPath(mPath, mMaskPaint);
		canvas.restoreToCount(sc);
	}
}
