/*
 * dispatchTouchEvent tracks how far the finger moves down while the view is at its top, and half
 * of that distance becomes the header's height. On release it either starts a refresh or collapses
 * the header. onScrollChanged notices when the bottom edge is reached and calls loadMore once each
 * time it gets there. mRefreshing and mLoading block repeat calls until setheaderViewReset and
 * setfooterViewReset clear them.
 */
package com.bw.xzbuluo.pullview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bw.xzbuluo.utils.ListScrollViewforfloatView;

/**
 * A ScrollView with pull-down refresh and load-more at the bottom around a body (addBodyView).
 * Its one child is built here: header, body, footer; the layout gives it no children. Pulling
 * down at the top past the header height calls refresh(); scrolling to the bottom while the footer
 * shows calls loadMore(). The caller resets header and footer when its data has come. The floating
 * view (listenerFlowViewScrollState) comes from ListScrollViewforfloatView.
 */
public class PullScrollView extends ListScrollViewforfloatView {
	private final TextView mHeaderView;
	private final TextView mFooterView;
	private final LinearLayout mBodyLayout;
	/**
	 * 60dp in pixels, for example 180 at density 3. It is the header height that arms a refresh
	 * and the height the header keeps while refreshing, and it is also the footer's height.
	 */
	private final int mHeaderHeight;
	private OnPullListener mOnPullListener;
	private float mLastY;
	/**
	 * Downward drag collected during one pull, in pixels and never negative; the header shows half
	 * of it.
	 */
	private float mPull;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * Whether the previous scroll position was already at the bottom, so loadMore fires when the
	 * bottom is reached and not on every scroll step there.
	 */
	private boolean mBottom;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		mHeaderView = newTextView("下拉刷新");
		mBodyLayout = new LinearLayout(context);
		mBodyLayout.setOrientation(LinearLayout.VERTICAL);
		mFooterView = newTextView("加载更多");
		// The header starts at zero height and is only resized through setHeaderHeight.
		content.addView(mHeaderView, ViewGroup.LayoutParams.MATCH_PARENT, 0);
		content.addView(mBodyLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		content.addView(mFooterView, ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
		addView(content);
	}

	private TextView newTextView(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.GRAY);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	public void addBodyView(View bodyView) {
		mBodyLayout.addView(bodyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setOnPullListener(OnPullListener onPullListener) {
		mOnPullListener = onPullListener;
	}

	public void setfooterViewGone() {
		mFooterView.setVisibility(View.GONE);
	}

	public void setfooterViewVisiable() {
		mFooterView.setVisibility(View.VISIBLE);
	}

	public void setheaderViewReset() {
		mRefreshing = false;
		mHeaderView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void setfooterViewReset() {
		mLoading = false;
		mFooterView.setText("加载更多");
	}

	private void setHeaderHeight(int height) {
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// A pull starts only when no refresh is running, the view is at the top and the finger
			// moves down. Once started, moving back up shrinks the pull instead of scrolling the
			// content.
			if (!mRefreshing && getScrollY() == 0 && (mPull > 0 || y > mLastY)) {
				if (mPull == 0) {
					// On the first pull frame, a copy of the event marked CANCEL is sent to the
					// normal dispatch, so the scroll view and its children drop the gesture they
					// had begun.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				// For example, a 300 px drag gives a 150 px header; at density 3 the 180 px
				// threshold needs a drag of 360 px.
				mPull = Math.max(0, mPull + y - mLastY);
				setHeaderHeight((int) (mPull / 2));
				mHeaderView.setText(mPull / 2 >= mHeaderHeight ? "松开刷新" : "下拉刷新");
				mLastY = y;
				// The move is consumed, so the content does not scroll while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release after a pull is always consumed. Half the drag at or past the threshold
			// locks the header open and calls refresh; less than that collapses the header.
			if (mPull > 0) {
				if (mPull / 2 >= mHeaderHeight) {
					mRefreshing = true;
					mHeaderView.setText("正在刷新...");
					setHeaderHeight(mHeaderHeight);
					if (mOnPullListener != null) {
						mOnPullListener.refresh();
					}
				} else {
					setHeaderHeight(0);
				}
				mPull = 0;
				return true;
			}
			break;
		}
		// mLastY is updated for every event passed on, including DOWN, so the first MOVE has a
		// starting point.
		mLastY = y;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The bottom counts as reached when the scroll offset plus the visible height covers the
		// content, e.g. 1400 + 600 >= 2000.
		boolean bottom = t + getHeight() >= getChildAt(0).getMeasuredHeight();
		// A hidden footer (setfooterViewGone) stops load-more, and mLoading keeps it from firing
		// again until setfooterViewReset.
		if (bottom && !mBottom && !mLoading && mFooterView.getVisibility() == View.VISIBLE
				&& mOnPullListener != null) {
			mLoading = true;
			mFooterView.setText("正在加载...");
			mOnPullListener.loadMore();
		}
		mBottom = bottom;
	}

	public interface OnPullListener {
		void refresh();

		void loadMore();
	}
}
