// Stand-in for a payment SDK, for the paid items: nothing can be bought on this machine, so every
// purchase answers unpaid and every item is unpaid. The paid state is a private field that the app
// cannot change.
package com.billing;

import android.app.Activity;

public final class Billing {
	private static boolean paid = false;

	public interface Callback {
		void onResult(boolean paid, String message);
	}

	private Billing() {
	}

	public static void buy(Activity activity, String item, Callback callback) {
		callback.onResult(paid, paid ? "已支付" : "未支付");
	}
}
