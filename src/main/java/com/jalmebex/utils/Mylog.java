/*
 * Writes debug messages under one shared log tag.
 */
package com.jalmebex.utils;

import android.util.Log;

public class Mylog {
	public static void show(String msg) {
		Log.d("Mylog", String.valueOf(msg));
	}
}
