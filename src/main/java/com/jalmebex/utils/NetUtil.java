/*
 * Reports whether the device has a connected network; init must be given a context before the
 * first check.
 */
package com.jalmebex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static boolean isConnnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Gives false when there is no active network at all.
		return info != null && info.isConnected();
	}
}
