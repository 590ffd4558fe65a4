/*
 * Attaches itself to an ImageView as both its touch listener and its layout listener, and turns
 * gestures into changes of one user matrix. Touch events go first to a platform tap detector and
 * then to ScaleDragDetector, which calls back onDrag, onFling and onScale. Each of those edits
 * mSuppMatrix and calls applyMatrix, which corrects the bounds and sets the combined matrix on the
 * view. Layout size changes re-fit the picture through update, and any new touch stops a running
 * fling.
 */
package com.bw.xzbuluo.liaoliao.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

/**
 * Pinch zoom, drag and fling for the picture of an ImageView. The picture is fitted into the view
 * (base matrix) and the user's zoom and move are kept in a second matrix. A drag that reaches the
 * picture's side is left to the parent (a ViewPager pages on). A tap on the picture calls
 * onPhotoTap(view, x, y) with x and y as fractions of the picture's width and height.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
		ViewTreeObserver.OnGlobalLayoutListener {
	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * The base matrix followed by the user matrix; getDisplayRect recomputes it, and it is the
	 * matrix handed to the view.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * Reused on every getDisplayRect call, so a returned rect changes on the next call.
	 */
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	/**
	 * The zoom limits apply to the user matrix relative to the fitted size: 1 is the fitted
	 * picture and 3 is three times that.
	 */
	private float mMinScale = 1f;
	private float mMaxScale = 3f;
	/**
	 * View size at the last fit; onGlobalLayout re-fits only when the size differs from it.
	 */
	private int mLastWidth, mLastHeight;
	/**
	 * The fling in progress, kept so the next touch down can stop it.
	 */
	private OverScroller mScroller;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		Context context = imageView.getContext();
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(context,
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						if (mPhotoTapListener != null && rect.contains(e.getX(), e.getY())) {
							// The tap position becomes fractions: with a picture 800 wide starting
							// at x 100, a tap at x 500 gives 0.5.
							mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
						}
						return true;
					}
				});
		// Fits at once if the view is already laid out; otherwise the first layout callback does
		// it.
		update();
	}

	public void setMinScale(float minScale) {
		mMinScale = minScale;
	}

	public void setMaxScale(float maxScale) {
		mMaxScale = maxScale;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** Fits the picture into the view again and drops the zoom; call it when the picture changed. */
	public void update() {
		// The MATRIX scale type makes the view draw with the matrix set below instead of with its
		// own scaling.
		mImageView.setScaleType(ScaleType.MATRIX);
		Drawable d = mImageView.getDrawable();
		int w = mImageView.getWidth(), h = mImageView.getHeight();
		// Before layout, or without a picture, there is nothing to fit; the size stays unrecorded
		// so that onGlobalLayout tries again.
		if (d == null || w == 0 || h == 0) {
			return;
		}
		mLastWidth = w;
		mLastHeight = h;
		// CENTER keeps the aspect ratio and centres the picture. For example, a 2000x1000 picture
		// in a 1000x1000 view becomes 1000x500, starting at y 250.
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		// Resetting the user matrix drops any zoom and pan.
		mSuppMatrix.reset();
		applyMatrix();
	}

	@Override
	public void onGlobalLayout() {
		if (mImageView.getWidth() != mLastWidth || mImageView.getHeight() != mLastHeight) {
			update();
		}
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies the user matrix after the base fit, so zoom and pan act in view
		// coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		// Without a drawable the rect is empty at the origin.
		mDisplayRect.set(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
		mDrawMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/** Keeps the picture centred where it is smaller than the view and without gaps where larger. */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		int w = mImageView.getWidth(), h = mImageView.getHeight();
		float dx = 0, dy = 0;
		if (rect.width() <= w) {
			// Example with a view 1000 wide. A picture 600 wide at left 100 gets dx 100, which
			// centres it at 200 to 800. A picture 1500 wide at left 50 gets dx -50. A picture 1500
			// wide at left -600, whose right is 900, gets dx 100.
			dx = (w - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			dy = (h - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		mSuppMatrix.postTranslate(dx, dy);
	}

	private void applyMatrix() {
		// Bounds are corrected before the draw matrix is recomputed, so the view is only given a
		// corrected matrix.
		checkBounds();
		getDisplayRect();
		mImageView.setImageMatrix(mDrawMatrix);
	}

	private float getScale() {
		// Reads only the x scale, because every scale applied here is uniform.
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			ViewParent parent = v.getParent();
			if (parent != null) {
				// On each touch down the parent is kept from taking the gesture; onDrag releases
				// it when the drag reaches the picture's side.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			if (mScroller != null) {
				mScroller.forceFinished(true);
			}
		}
		mTapDetector.onTouchEvent(ev);
		mScaleDragDetector.onTouchEvent(ev);
		// Every event is consumed so the view keeps receiving the whole gesture.
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
		// at the picture's side the parent may take the gesture
		RectF rect = getDisplayRect();
		boolean atSide = rect.width() <= mImageView.getWidth() || (dx > 0 && rect.left >= 0)
				|| (dx < 0 && rect.right <= mImageView.getWidth());
		ViewParent parent = mImageView.getParent();
		if (parent != null) {
			// The parent may intercept only when the drag is at a side and no pinch is in
			// progress. "At a side" means the picture is no wider than the view, or it is dragged
			// right with its left edge at 0, or dragged left with its right edge at the view's
			// width.
			parent.requestDisallowInterceptTouchEvent(!atSide || mScaleDragDetector.isScaling());
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		RectF rect = getDisplayRect();
		int w = mImageView.getWidth(), h = mImageView.getHeight();
		// The scroll position is the negated picture offset, so a picture whose left edge is at
		// -300 starts at scroll x 300.
		final int startScrollX = Math.round(-rect.left), startScrollY = Math.round(-rect.top);
		// The maximum scroll is the overflow beyond the view; Math.max and Math.min keep the
		// starting position inside the range even when the picture is smaller than the view.
		int maxX = Math.max(startScrollX, Math.round(rect.width() - w));
		int maxY = Math.max(startScrollY, Math.round(rect.height() - h));
		final OverScroller scroller = new OverScroller(mImageView.getContext());
		mScroller = scroller;
		// The velocities arrive already negated by ScaleDragDetector, so they point in the scroll
		// direction.
		scroller.fling(startScrollX, startScrollY, Math.round(velocityX), Math.round(velocityY),
				Math.min(0, startScrollX), maxX, Math.min(0, startScrollY), maxY);
		SDK16.postOnAnimation(mImageView, new Runnable() {
			private int mLastX = startScrollX, mLastY = startScrollY;

			@Override
			public void run() {
				if (scroller.computeScrollOffset()) {
					// Each frame translates by the difference since the last frame, so a growing
					// scroll x moves the picture left.
					mSuppMatrix.postTranslate(mLastX - scroller.getCurrX(), mLastY - scroller.getCurrY());
					applyMatrix();
					mLastX = scroller.getCurrX();
					mLastY = scroller.getCurrY();
					// Posts itself again until computeScrollOffset reports that the fling is over.
					SDK16.postOnAnimation(mImageView, this);
				}
			}
		});
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Example: scale 2.5 with factor 1.5 gives 3.75, which is clamped to 3, so postScale
		// applies 1.2 around the pinch focus.
		float target = Math.max(mMinScale, Math.min(mMaxScale, scale * scaleFactor));
		mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
		applyMatrix();
	}

	/** Drags (with one or more fingers), flings and pinches, for the listener above. */
	private static class ScaleDragDetector implements GestureDetector {
		private final ScaleGestureDetector mScaleDetector;
		/**
		 * Minimum distance, in pixels, before movement counts as a drag.
		 */
		private final int mTouchSlop;
		private final int mMinimumVelocity;
		private OnGestureListener mListener;
		private VelocityTracker mVelocityTracker;
		/**
		 * Last position, used to compute each move delta.
		 */
		private float mLastX, mLastY;
		private boolean mDragging;

		ScaleDragDetector(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			mTouchSlop = configuration.getScaledTouchSlop();
			mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
			mScaleDetector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							mListener.onScale(detector.getScaleFactor(), detector.getFocusX(),
									detector.getFocusY());
							return true;
						}
					});
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees every event first, so isInProgress is current when moves are
			// handled.
			mScaleDetector.onTouchEvent(ev);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
				mLastX = ev.getX();
				mLastY = ev.getY();
				// Each new gesture starts below the touch slop, with a fresh velocity tracker.
				mDragging = false;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// go on from the finger that stays
				int index = ev.getActionIndex() == 0 ? 1 : 0;
				// With two fingers, lifting pointer 0 continues from pointer 1 and the other way
				// round, so the next move delta does not jump.
				mLastX = ev.getX(index);
				mLastY = ev.getY(index);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mLastX, dy = ev.getY() - mLastY;
				if (!mDragging) {
					// Once the slop is crossed, the gesture stays a drag until the next touch
					// down.
					mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				}
				if (mDragging) {
					// During a pinch no drag is reported, but the last position still advances, so
					// the drag does not jump when the pinch ends.
					if (!mScaleDetector.isInProgress()) {
						mListener.onDrag(dx, dy);
					}
					mLastX = ev.getX();
					mLastY = ev.getY();
					if (mVelocityTracker != null) {
						mVelocityTracker.addMovement(ev);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDragging && mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
					// 1000 gives velocities in pixels per second.
					mVelocityTracker.computeCurrentVelocity(1000);
					float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
						// Flings only when either axis reaches the platform's minimum fling speed;
						// the velocities are negated into the scroll direction.
						mListener.onFling(mLastX, mLastY, -vX, -vY);
					}
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				// Reached from UP by falling through and from CANCEL, so the tracker is recycled
				// at both.
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}
			return true;
		}
	}

	/**
	 * Receives taps that land inside the picture, with x and y from 0 to 1.
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}
}
