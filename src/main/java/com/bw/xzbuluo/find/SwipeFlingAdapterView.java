/*
 * Draws up to four adapter views as a stacked deck and turns touches on the top card into a drag,
 * a tap or a fling. refreshCards rebuilds every card whenever the adapter reports a change, and
 * that rebuild is what sets mTopCard again after a fling has cleared it. Touch handling moves only
 * mTopCard. The listener hears the drag progress through onScroll and, once the fly-out animation
 * ends, which side the card left by and that the first item should be removed.
 */
package com.bw.xzbuluo.find;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A stack of cards: the adapter's first items, item 0 on top. The top card follows the finger;
 * let go more than a quarter of the width to the side it flies out, onLeftCardExit or
 * onRightCardExit(item) is called, then removeFirstObjectInAdapter() (the caller removes item 0
 * and notifies the adapter). A tap on the top card calls onItemClicked(0, item).
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {
	private static final int MAX_VISIBLE = 4;
	/**
	 * After a removal, a count of 3 or fewer triggers onAdapterAboutToEmpty with that count.
	 */
	private static final int MIN_ADAPTER_STACK = 3;
	private Adapter mAdapter;
	private onFlingListener mFlingListener;
	private OnItemClickListener mOnItemClickListener;
	private View mTopCard;
	private float mDownX, mDownY;
	private final int mTouchSlop;
	private final float mCardOffset;
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refreshCards();
		}

		@Override
		public void onInvalidated() {
			refreshCards();
		}
	};

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 8 dp in pixels: at a density of 2, each card sits 16 px below the one above it.
		mCardOffset = 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			// Unregistering keeps the old adapter's changes from rebuilding this view.
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataSetObserver);
		}
		refreshCards();
	}

	@Override
	public View getSelectedView() {
		return mTopCard;
	}

	@Override
	public void setSelection(int position) {
	}

	public void setFlingListener(onFlingListener onFlingListener) {
		mFlingListener = onFlingListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	/** Builds the card views again from the adapter, the last visible card at the bottom. */
	private void refreshCards() {
		removeAllViewsInLayout();
		mTopCard = null;
		int count = mAdapter == null ? 0 : Math.min(mAdapter.getCount(), MAX_VISIBLE);
		// Adds from the last visible item down to item 0, so item 0 is added last, drawn on top
		// and left in mTopCard; with four items, item 3 is shifted three offsets down and scaled
		// to 0.88 of the width.
		for (int i = count - 1; i >= 0; i--) {
			// A null convertView means each rebuild inflates fresh views.
			View card = mAdapter.getView(i, null, this);
			LayoutParams lp = card.getLayoutParams();
			addViewInLayout(card, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			card.setTranslationY(i * mCardOffset);
			card.setScaleX(1 - i * 0.04f);
			mTopCard = card;
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View card = getChildAt(i);
			card.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + card.getMeasuredWidth(),
					getPaddingTop() + card.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes every touch while a top card exists, so the cards' own children receive none.
		return mTopCard != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTopCard == null) {
			return false;
		}
		// Computed before the switch; on ACTION_DOWN these use the previous gesture's start and
		// are not read.
		float dx = ev.getRawX() - mDownX, dy = ev.getRawY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			// Keeps a scrolling parent from taking over the drag once it starts.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mTopCard.setTranslationX(dx);
			mTopCard.setTranslationY(dy);
			// Tilts 15 degrees per full width of travel: a 400 px view dragged 100 px turns 3.75
			// degrees.
			mTopCard.setRotation(15 * dx / getWidth());
			if (mFlingListener != null) {
				// Progress is dx over a quarter of the width, clamped to -1..1: with a width of
				// 400, dx 50 gives 0.5 and dx 150 gives 1.
				mFlingListener.onScroll(Math.max(-1, Math.min(1, dx / (getWidth() / 4f))));
			}
			break;
		case MotionEvent.ACTION_UP:
			// Movement under the touch slop on both axes counts as a tap on item 0.
			if (Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
				resetTopCard();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClicked(0, mAdapter.getItem(0));
				}
			} else if (Math.abs(dx) > getWidth() / 4f) {
				flingTopCard(dx > 0);
			} else {
				resetTopCard();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			resetTopCard();
			break;
		}
		return true;
	}

	private void resetTopCard() {
		mTopCard.animate().translationX(0).translationY(0).rotation(0).setDuration(200).setListener(null);
		if (mFlingListener != null) {
			mFlingListener.onScroll(0);
		}
	}

	private void flingTopCard(final boolean right) {
		// Captured now, before the listener removes it from the adapter.
		final Object item = mAdapter.getItem(0);
		View card = mTopCard;
		// no touches until the adapter has given the next cards
		mTopCard = null;
		card.animate().translationX(right ? getWidth() * 1.5f : -getWidth() * 1.5f).setDuration(200)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (mFlingListener == null) {
							return;
						}
						if (right) {
							mFlingListener.onRightCardExit(item);
						} else {
							mFlingListener.onLeftCardExit(item);
						}
						mFlingListener.removeFirstObjectInAdapter();
						// Counted after removeFirstObjectInAdapter, so the listener has already
						// had its chance to remove the item.
						if (mAdapter.getCount() <= MIN_ADAPTER_STACK) {
							mFlingListener.onAdapterAboutToEmpty(mAdapter.getCount());
						}
					}
				});
	}

	public interface onFlingListener {
		void removeFirstObjectInAdapter();

		void onLeftCardExit(Object dataObject);

		void onRightCardExit(Object dataObject);

		void onAdapterAboutToEmpty(int itemsInAdapter);

		void onScroll(float scrollProgressPercent);
	}

	public interface OnItemClickListener {
		void onItemClicked(int itemPosition, Object dataObject);
	}
}
