/*
 * Computes a bounce-style easing value by normalising elapsed time t over duration d, choosing one
 * of four parabolic segments for that fraction, and scaling the result by change c plus start b.
 */
package com.bw.xzbuluo.utils;

public class BounceEaseOut extends BaseEasingMethod {
	public BounceEaseOut(float mDuration) {
		super(mDuration);
	}

	@Override
	public Float calculate(float t, float b, float c, float d) {
		float f = t / d;
		if (f < 0.36363637F)
			return Float.valueOf(c * 7.5625F * f * f + b);
		if (f < 0.72727275F) {
			float f1 = f - 0.54545456F;
			return Float.valueOf(c * (0.75F + 7.5625F * f1 * f1) + b);
		}
		if (f < 0.9090909090909091) {
			float f2 = f - 0.8181818F;
			return Float.valueOf(c * (0.9375F + 7.5625F * f2 * f2) + b);
		} else {
			float f3 = f - 0.95454544F;
			return Float.valueOf(c * (0.984375F + 7.5625F * f3 * f3) + b);
		}
	}
}
