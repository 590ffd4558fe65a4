package com.bw.xzbuluo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import stubserver.Backend;

/**
 * Runs the app under Robolectric against the backend stand-in, started once on a free port; the
 * app's requests reach it through the app.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static Backend server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = Backend.start(0);
			System.setProperty("app.server", "http://127.0.0.1:" + server.port());
		}
	}

	/** Runs the main looper until the condition holds, as answers arrive from the server. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for the app");
			Thread.sleep(20);
		}
	}

	protected static MainActivity startMain() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/** The texts of the shown text views below a view, in order. */
	protected static ArrayList<String> texts(View view) {
		ArrayList<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, ArrayList<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
