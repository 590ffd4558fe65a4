/*
 * Tracks the pull in dispatchTouchEvent, moves the first child with translationY, and draws the
 * indicator in the gap above it in dispatchDraw. mPull, mRefreshing and the child's translation
 * are the shared state: the touch code sets them and the drawing reads them. A refresh holds until
 * finishRefreshing clears mRefreshing.
 */
package com.bw.xzbuluo.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pull-down refresh around one child (usually a ScrollView). Pulling the child down while it is
 * at its top shows a circle above it; letting go past the header height keeps the child there,
 * spins the circle and calls refreshing(). finishRefreshing() stops the spin and calls
 * completeRefresh(); mUpTopAnimator moves the child back to the top.
 */
public class CircleRefreshLayout extends FrameLayout {
	/**
	 * Runs from the header height to 0 in 300 ms. finishRefreshing does not start it; starting it
	 * moves the child back to the top.
	 */
	public ValueAnimator mUpTopAnimator;
	private OnCircleRefreshListener mListener;
	private final int mHeaderHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private float mLastY;
	/**
	 * Finger travel since the pull began, in pixels; the child moves by half of it.
	 */
	private float mPull;
	private boolean mRefreshing;
	private float mAngle;

	public CircleRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// 60dp, e.g. 180px at density 3. It is the translation needed at release to start a
		// refresh and the height at which a refresh holds the child.
		mHeaderHeight = (int) (60 * density);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3 * density);
		mPaint.setColor(Color.rgb(249, 93, 74));
		setWillNotDraw(false);
		mUpTopAnimator = ValueAnimator.ofFloat(mHeaderHeight, 0);
		mUpTopAnimator.setDuration(300);
		mUpTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setChildTranslation((Float) animation.getAnimatedValue());
			}
		});
	}

	public void setOnRefreshListener(OnCircleRefreshListener listener) {
		mListener = listener;
	}

	public void finishRefreshing() {
		// Only the spinning stops. The child stays at the header height, and the next dispatchDraw
		// shows a full ring, since gap over header height is 1.
		mRefreshing = false;
		invalidate();
		if (mListener != null) {
			mListener.completeRefresh();
		}
	}

	private void setChildTranslation(float y) {
		// A child must exist at index 0.
		getChildAt(0).setTranslationY(y);
		invalidate();
	}

	private void animateChildTo(float to) {
		ValueAnimator animator = ValueAnimator.ofFloat(getChildAt(0).getTranslationY(), to);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setChildTranslation((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View child = getChildAt(0);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing && child != null
					&& (mPull > 0 || (y > mLastY && !child.canScrollVertically(-1)))) {
				// On the first pulled move, the child is sent a copy of the event as
				// ACTION_CANCEL, so it drops its own scroll or press.
				if (mPull == 0) {
					// the child stops its own handling of this gesture
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				mPull = Math.max(0, mPull + y - mLastY);
				// mPull is clamped at 0, so pushing back past the start leaves the child at the
				// top. E.g. at density 3, 300px of pull moves the child 150px, which is short of
				// the 180px header; the translation never goes past 360px.
				setChildTranslation(Math.min(mPull / 2, mHeaderHeight * 2));
				mLastY = y;
				// While pulling, consumed moves never reach the child.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// mPull is reset before the choice is made, so the next gesture starts fresh; the
			// release itself is consumed and not passed on.
			if (mPull > 0) {
				mPull = 0;
				// A release at or past the header height refreshes and settles the child at that
				// height; below it the child slides back to 0. Both animations take 200 ms.
				if (child.getTranslationY() >= mHeaderHeight) {
					mRefreshing = true;
					animateChildTo(mHeaderHeight);
					if (mListener != null) {
						mListener.refreshing();
					}
				} else {
					animateChildTo(0);
				}
				return true;
			}
			break;
		}
		// mLastY is updated for every event that is not consumed, so the first downward move is
		// measured from the DOWN position.
		mLastY = y;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View child = getChildAt(0);
		float gap = child == null ? 0 : child.getTranslationY();
		if (gap <= 0) {
			return;
		}
		// The circle sits centred in the gap and grows with it, up to a quarter of the header
		// height: a 90px gap with a 180px header gives r 22.5 at y 45.
		float r = Math.min(gap, mHeaderHeight) / 4;
		float cx = getWidth() / 2f, cy = gap / 2;
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		if (mRefreshing) {
			// While refreshing, a 270 degree arc turns 8 degrees per redraw, and
			// postInvalidateDelayed keeps redrawing about every 16 ms as long as the gap is open.
			mAngle = (mAngle + 8) % 360;
			canvas.drawArc(mOval, mAngle, 270, false, mPaint);
			postInvalidateDelayed(16);
		} else {
			// Before a refresh, the ring fills with the pull: a gap of 90 against a header of 180
			// draws a half circle starting at the top.
			canvas.drawArc(mOval, -90, 360 * Math.min(1, gap / mHeaderHeight), false, mPaint);
		}
	}

	public interface OnCircleRefreshListener {
		void refreshing();

		void completeRefresh();
	}
}
