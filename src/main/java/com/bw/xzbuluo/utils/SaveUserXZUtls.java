/*
 * Stores an int collection value per id in the private "userxz" SharedPreferences. init must run
 * before the static accessors, which all go through the single instance it creates; getcollection
 * returns 99 for an id that was never stored.
 */
package com.bw.xzbuluo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bw.xzbuluo.MyApplication;

/**
 * 管理几个数据落地
 */
public class SaveUserXZUtls {

	private static final String SESSION = "userxz";
	private static SaveUserXZUtls instance;
	private static MyApplication appContext;

	private SaveUserXZUtls() {
	}

	public static void init(MyApplication myApplication) {
		appContext = myApplication;
		instance = new SaveUserXZUtls();
	}
	
	private SharedPreferences getSp() {
		return appContext.getSharedPreferences(SESSION,
				Context.MODE_PRIVATE);
	}
	
	
	public static void setcollection(String cid,int collection) {
		instance.getSp().edit().putInt(cid, collection).commit();
	}
	
	public static int getcollection(String cid) {
		return instance.getSp().getInt(cid, 99);
	}
}
