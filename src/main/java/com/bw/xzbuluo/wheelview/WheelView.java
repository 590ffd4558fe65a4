/*
 * Draws a vertical column of the adapter's items around the center line, with the current item
 * between two gray rules, and moves through them by touch. A drag shifts mOffset, and moveBy turns
 * each shift past half a row into a step of currentItem. On release, a fast swipe drives a
 * Scroller whose positions are fed to moveBy every 16 ms; when that run or a slow drag ends, snap
 * animates the leftover offset back to zero. Every step goes through setCurrentItem, so listeners
 * see each item passed, not only the last one.
 */
package com.bw.xzbuluo.wheelview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items, the current one in the middle between two lines with
 * the label beside it. Dragged or flung up and down it changes the current item; each change is
 * told to the changing listeners, as setCurrentItem does.
 */
public class WheelView extends View {
	/** Text size of the items, px. */
	public int TEXT_SIZE = 24;
	/**
	 * Rows asked for in onMeasure: the height is five row heights unless the parent decides
	 * otherwise.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller mScroller;
	private final int mMinimumVelocity;
	private VelocityTracker mVelocityTracker;
	private ValueAnimator mSnapAnimator;
	/** How far the items stand below their places while dragged, px. */
	private float mOffset;
	private float mLastY;
	/**
	 * The last Scroller position passed to moveBy, so that each frame moves only by the distance
	 * since the previous frame.
	 */
	private int mFlingLastY;

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			// Once the fling has run out, the remaining offset is animated back to zero.
			if (!mScroller.computeScrollOffset()) {
				snap();
				return;
			}
			int y = mScroller.getCurrY();
			moveBy(y - mFlingLastY);
			mFlingLastY = y;
			postDelayed(this, 16);
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mMinimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps currentItem inside a shorter adapter: going from 30 items at index 29 to 12 items
		// sets it to 11, and an empty adapter gives 0. Listeners are not told of this change.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Listeners run only when the index differs, each receiving the old and new index, before
		// the redraw.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Each row is twice the text size, so 24 px text gives 48 px rows.
		return TEXT_SIZE * 2;
	}

	private String getItemText(int index) {
		int count = getItemsCount();
		if (isCyclic && count > 0) {
			// Wraps indices on a cyclic wheel: with 12 items, -1 becomes (-1 % 12 + 12) % 12 = 11,
			// and 13 becomes 1.
			index = (index % count + count) % count;
		}
		return index < 0 || index >= count ? null : adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mPaint.setTextSize(TEXT_SIZE);
		int length = adapter == null ? 2 : adapter.getMaximumLength();
		// The width allows one text size per character of the longest item, plus the label's width
		// and one more text size of margin; without an adapter, two characters are assumed.
		float width = length * TEXT_SIZE + (label == null ? 0 : mPaint.measureText(label)) + TEXT_SIZE;
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mPaint.setColor(Color.rgb(221, 221, 221));
		canvas.drawRect(0, cy - itemHeight / 2f - 1, getWidth(), cy - itemHeight / 2f + 1, mPaint);
		canvas.drawRect(0, cy + itemHeight / 2f - 1, getWidth(), cy + itemHeight / 2f + 1, mPaint);
		mPaint.setTextSize(TEXT_SIZE);
		// The shift from a row's center to the baseline that centers the text vertically on that
		// row.
		float baseline = -(mPaint.ascent() + mPaint.descent()) / 2;
		// Rows to draw on each side of the center, plus one extra so that a row sliding in during
		// a drag is already drawn.
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text != null) {
				mPaint.setColor(i == 0 ? Color.rgb(51, 51, 51) : Color.rgb(170, 170, 170));
				canvas.drawText(text, cx, cy + i * itemHeight + mOffset + baseline, mPaint);
			}
		}
		String current = getItemText(currentItem);
		if (label != null && current != null) {
			mPaint.setColor(Color.rgb(51, 51, 51));
			mPaint.setTextAlign(Paint.Align.LEFT);
			// The label sits just right of the current item's text, a quarter text size away; the
			// alignment is then set back to center for the item text of the next draw.
			canvas.drawText(label, cx + mPaint.measureText(current) / 2 + TEXT_SIZE / 4f, cy + baseline, mPaint);
			mPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	/** Moves the items by dy px; each item height passed makes the next or previous one current. */
	private void moveBy(float dy) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		mOffset += dy;
		// Each pass moves one item toward the start and pulls the offset back by a full row; a
		// non-cyclic wheel stops at item 0.
		while (mOffset > itemHeight / 2f && (isCyclic || currentItem > 0)) {
			mOffset -= itemHeight;
			setCurrentItem(isCyclic ? (currentItem - 1 + count) % count : currentItem - 1);
		}
		while (mOffset < -itemHeight / 2f && (isCyclic || currentItem < count - 1)) {
			mOffset += itemHeight;
			setCurrentItem(isCyclic ? (currentItem + 1) % count : currentItem + 1);
		}
		// Clamps what is left to half a row, so at either end of a non-cyclic wheel further
		// dragging moves the items no further than that.
		mOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, mOffset));
		invalidate();
	}

	/** Moves the current item back to the middle. */
	private void snap() {
		mSnapAnimator = ValueAnimator.ofFloat(mOffset, 0);
		mSnapAnimator.setDuration(150);
		mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mSnapAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getItemsCount() == 0) {
			return true;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			removeCallbacks(mFlingRunnable);
			if (mSnapAnimator != null) {
				mSnapAnimator.cancel();
			}
			mLastY = ev.getY();
			// Keeps parent views from taking over the gesture once it has started on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(ev.getY() - mLastY);
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (Math.abs(velocityY) > mMinimumVelocity) {
				mFlingLastY = 0;
				// Flings from position 0 with wide bounds; the frames of mFlingRunnable pass each
				// change of position to moveBy, which also stops at the ends of a non-cyclic
				// wheel.
				mScroller.fling(0, 0, 0, velocityY, 0, 0, -100000, 100000);
				post(mFlingRunnable);
			} else {
				snap();
			}
			break;
		}
		return true;
	}
}
