package com.bw.xzbuluo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.request.Data_login;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.request.Respone_login;
import com.google.gson.Gson;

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

	/** Each test's clock starts anew: a click of an earlier test is no double click. */
	@Before
	public void forgetLastClick() throws Exception {
		Field last = CommonUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, Long.MIN_VALUE / 2);
	}

	/** Answers to a test's requests still under way are not delivered into the next test. */
	@After
	public void cancelRequests() throws Exception {
		Field queue = RequestQueueSingleton.class.getDeclaredField("mRequestQueue");
		queue.setAccessible(true);
		((RequestQueue) queue.get(RequestQueueSingleton.getInstance(null))).cancelAll(request -> true);
	}

	/** Runs the main looper, its clock going on, until the condition holds, as answers arrive from the server. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for the app");
			Thread.sleep(20);
		}
	}

	/** The server's answer to a form POST of the given key/value pairs. */
	protected static String server(String endpoint, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2)
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + "/xingzuoapp202/"
				+ endpoint).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static int users;

	/** Registers a new user on the server and logs the app in as that user. */
	protected static Data_login login(String nickname) throws Exception {
		String tel = "139" + String.format("%08d", System.nanoTime() % 100000000 + users++);
		server("register", "username", nickname, "tel", tel, "password", "123456", "repassword", "123456",
				"sex", "1", "nian", "1990", "yue", "4", "ri", "1", "birthtype", "xin", "Isrun", "0");
		Respone_login session = new Gson().fromJson(server("login", "username", tel, "password", "123456"),
				Respone_login.class);
		DataManager.setSession(session);
		MyApplication.getInstance().setPassword("123456");
		return session.content;
	}

	/** The page on top of the shown tab. */
	protected static Fragment top(MainActivity activity) {
		Fragment host = activity.getSupportFragmentManager().findFragmentByTag(activity.mTabHost.getCurrentTabTag());
		return host.getChildFragmentManager().findFragmentById(R.id.frame);
	}

	protected static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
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
