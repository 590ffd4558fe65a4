package com.bw.xzbuluo.utils;

import android.os.SystemClock;

public class CommonUtils {
	private static long lastClickTime;

	/** True for a second click within half a second of the last one. */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		boolean fast = time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}
}
