package com.bw.xzbuluo.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.bw.xzbuluo.R;

/**
 * A list whose rows open with a sideways swipe: the row's tv_coating is hidden, which shows the
 * tv_functions (delete) under it. While a row is open (isSlide, the row in itemView) a tap on its
 * tv_functions calls removeItem(position), any other touch closes it. The caller closes the row
 * itself once the removal succeeded.
 */
public class SlideCutListView extends ListView {
	public static boolean isSlide;
	public static View itemView;
	private RemoveListener mRemoveListener;
	private final int mTouchSlop;
	private int mSlidePosition;
	private boolean mOpening;
	private float mDownX, mDownY;

	public SlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener removeListener) {
		mRemoveListener = removeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mOpening = false;
			mDownX = ev.getX();
			mDownY = ev.getY();
			if (isSlide) {
				return true;
			}
			mSlidePosition = pointToPosition((int) mDownX, (int) mDownY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isSlide) {
				return true;
			}
			float dx = Math.abs(ev.getX() - mDownX);
			if (mSlidePosition != INVALID_POSITION && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				itemView = getChildAt(mSlidePosition - getFirstVisiblePosition());
				itemView.findViewById(R.id.tv_coating).setVisibility(View.GONE);
				isSlide = true;
				mOpening = true;
				// the list forgets this gesture: no scroll, no item click
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isSlide) {
				if (!mOpening) {
					boolean onFunctions = false;
					if (itemView.getParent() == this) {
						View functions = itemView.findViewById(R.id.tv_functions);
						Rect rect = new Rect(0, 0, functions.getWidth(), functions.getHeight());
						offsetDescendantRectToMyCoords(functions, rect);
						onFunctions = rect.contains((int) ev.getX(), (int) ev.getY());
					}
					if (onFunctions) {
						if (mRemoveListener != null) {
							mRemoveListener.removeItem(mSlidePosition);
						}
					} else {
						itemView.findViewById(R.id.tv_coating).setVisibility(View.VISIBLE);
						isSlide = false;
					}
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface RemoveListener {
		void removeItem(int position);
	}
}
