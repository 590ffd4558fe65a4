/*
 * One toast reused for every message, so a new text replaces the one on screen rather than
 * queueing. init must run before the first show, since the toast is built from the stored context.
 */
package com.jalmebex.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One shared toast, shown on the main thread from any thread.
 */
public class MyToast {
	private static Context context;
	private static Toast toast;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static void show(final String text) {
		// Posting to the main looper lets any thread call show; the text is read later, when the
		// runnable runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				} else {
					toast.setText(text);
				}
				toast.show();
			}
		});
	}
}
