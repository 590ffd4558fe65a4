package com.bw.xzbuluo.utils;

import android.animation.TypeEvaluator;

/**
 * An easing curve for a ValueAnimator over float values. Subclasses give calculate(t, b, c, d):
 * the value at time t of a move from b by c lasting d.
 */
public abstract class BaseEasingMethod implements TypeEvaluator<Number> {
	protected float mDuration;

	public BaseEasingMethod(float duration) {
		mDuration = duration;
	}

	@Override
	public final Float evaluate(float fraction, Number startValue, Number endValue) {
		float t = mDuration * fraction;
		float b = startValue.floatValue();
		float c = endValue.floatValue() - b;
		return calculate(t, b, c, mDuration);
	}

	public abstract Float calculate(float t, float b, float c, float d);
}
