/*
 * Holds process-wide state: the single instance, the lazily parsed city list, the chat account
 * kept in the "chat" preferences file, and the in-memory contact map keyed by chat user name.
 * onCreate stores the instance before initialising the helpers, so any of them may call
 * getInstance while they initialise.
 */
package com.bw.xzbuluo;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.friends.User;
import com.bw.xzbuluo.request.Data_city;
import com.bw.xzbuluo.utils.CollectionUtls;
import com.bw.xzbuluo.utils.SaveUserXZUtls;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmebex.custom.MyToast;
import com.jalmebex.manager.UilManager;
import com.jalmebex.utils.NetUtil;

public class MyApplication extends Application {
	private static final String CHAT = "chat";
	private static MyApplication instance;
	private static List<Data_city> city;
	public static String currentUserNick = "";
	private Map<String, User> contactList = new HashMap<String, User>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		MyToast.init(this);
		NetUtil.init(this);
		UilManager.init(this);
		CollectionUtls.init(this);
		SaveUserXZUtls.init(this);
		DataManager.init(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/** The provinces and their cities, from assets/city.json. */
	public static List<Data_city> getCity() {
		// Parsed once and cached in a static field; a read failure becomes an
		// IllegalStateException rather than an empty list.
		if (city == null) {
			try {
				InputStreamReader reader = new InputStreamReader(instance.getAssets().open("city.json"), "UTF-8");
				city = new Gson().fromJson(reader, new TypeToken<List<Data_city>>() {
				}.getType());
				reader.close();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return city;
	}

	/** The device's id, which names a guest. */
	public String getIMEI() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be absent, and "0" is returned then.
		return id == null ? "0" : id;
	}

	private SharedPreferences getSp() {
		return getSharedPreferences(CHAT, Context.MODE_PRIVATE);
	}

	/** The chat account's user name and password, kept across restarts. */
	public String getUserName() {
		return getSp().getString("username", null);
	}

	public void setUserName(String username) {
		// commit writes synchronously, so the value is on disk when this returns.
		getSp().edit().putString("username", username).commit();
	}

	public String getPassword() {
		return getSp().getString("password", null);
	}

	public void setPassword(String password) {
		getSp().edit().putString("password", password).commit();
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** Leaves the chat account: its name, password and contacts are forgotten. */
	public void logout() {
		EMChatManager.getInstance().logout(null);
		// Clears the whole "chat" file, both username and password.
		getSp().edit().clear().commit();
		// A new map, so references fetched earlier through getContactList keep the old contents.
		contactList = new HashMap<String, User>();
	}
}
