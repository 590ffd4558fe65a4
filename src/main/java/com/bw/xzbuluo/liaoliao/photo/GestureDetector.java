/*
 * Contract for a touch gesture detector that takes motion events, reports gestures to an
 * OnGestureListener and tells whether a scale is in progress.
 */
package com.bw.xzbuluo.liaoliao.photo;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

    boolean isScaling();
}
