/*
 * Holds the logged-in session in memory and mirrors it as JSON under the key "session" in a
 * preferences file of the same name. init must run first, because getSp needs appContext; it also
 * restores any saved session.
 */
package com.bw.xzbuluo.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.request.Data_login;
import com.bw.xzbuluo.request.Respone_login;
import com.google.gson.Gson;

/**
 * The logged-in user's session, kept across restarts. setSession(null) logs out.
 */
public class DataManager {
	private static final String SESSION = "session";
	private static MyApplication appContext;
	private static Respone_login session;

	public static void init(MyApplication myApplication) {
		appContext = myApplication;
		String saved = getSp().getString(SESSION, null);
		session = saved == null ? null : new Gson().fromJson(saved, Respone_login.class);
	}

	private static SharedPreferences getSp() {
		return appContext.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
	}

	public static void setSession(Respone_login respone) {
		session = respone;
		if (respone == null) {
			getSp().edit().remove(SESSION).commit();
		} else {
			getSp().edit().putString(SESSION, new Gson().toJson(respone)).commit();
		}
	}

	public static boolean isLogin() {
		// A session without content counts as logged out.
		return session != null && session.content != null;
	}

	public static Data_login getcontent() {
		return isLogin() ? session.content : null;
	}

	public static String getUserId() {
		return isLogin() ? session.content.id : null;
	}

	public static String getUsermd5() {
		// Needs only a session, not content, so this may return a key while isLogin is false.
		return session == null ? null : session.md5key;
	}
}
