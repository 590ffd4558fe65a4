package com.bw.xzbuluo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a GIF resource: showCover() its first frame, showAnimation() the animation in a loop. A
 * resource that is not a GIF is drawn as a plain drawable.
 */
public class GifView extends View {
	private Movie mMovie;
	private Drawable mDrawable;
	private boolean mPlaying;
	private long mStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws on a software canvas only
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setGifImage(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			mMovie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// ignored
			}
		}
		mDrawable = mMovie == null ? getResources().getDrawable(resId) : null;
		requestLayout();
		invalidate();
	}

	public void showCover() {
		mPlaying = false;
		invalidate();
	}

	public void showAnimation() {
		mPlaying = true;
		mStart = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0, h = 0;
		if (mMovie != null) {
			w = mMovie.width();
			h = mMovie.height();
		} else if (mDrawable != null) {
			w = mDrawable.getIntrinsicWidth();
			h = mDrawable.getIntrinsicHeight();
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
			int duration = mMovie.duration();
			mMovie.setTime(mPlaying && duration > 0 ? (int) ((SystemClock.uptimeMillis() - mStart) % duration) : 0);
			// scaled to fit, centred
			float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
			canvas.save();
			canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
			canvas.scale(scale, scale);
			mMovie.draw(canvas, 0, 0);
			canvas.restore();
			if (mPlaying) {
				postInvalidateDelayed(16);
			}
		} else if (mDrawable != null) {
			mDrawable.setBounds(0, 0, getWidth(), getHeight());
			mDrawable.draw(canvas);
		}
	}
}
