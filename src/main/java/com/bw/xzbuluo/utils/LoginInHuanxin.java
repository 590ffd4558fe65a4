/*
 * Logs into the Easemob chat server. On success it saves the credentials and builds a contact map
 * with one User per contact name, plus fixed entries for the new-friends and group-chat rows. It
 * stores that map in the database and in MyApplication, then requests friend profiles from the app
 * server. Profile responses fill in nicknames and avatars on matching contacts and derive each
 * contact's index header letter. On login failure it shows a toast and starts the login screen on
 * the UI thread.
 */
package com.bw.xzbuluo.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.friends.User;
import com.bw.xzbuluo.friends.UserDao;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.request.Request_myfriends;
import com.bw.xzbuluo.request.Respone_Myfriends;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.jalmebex.base.IRequestAgent;
import com.jalmebex.custom.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@description  登录环信
 */
public class LoginInHuanxin {

	public void logInHuanxin(final String username,final String password,final String userID,final Activity activity,final IRequestAgent agent ){
		final String currentUsername =username;
		final String currentPassword =password;
		final Activity currentActivity = activity;
		
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(username, password, new EMCallBack() {

			@Override
			public void onSuccess() {

				// 登陆成功，保存用户名密码
				MyApplication.getInstance().setUserName(currentUsername);
				MyApplication.getInstance().setPassword(currentPassword);

				// 环信ID，User
				Map<String, User> userlist = new HashMap<String, User>();
				try {
					// 获取好友的环信ID userName
					List<String> usernames = EMChatManager.getInstance().getContactUserNames();
					// Each contact starts with only its username set. Nicknames and avatars come
					// later from GetFriendsList.
					for (String username : usernames) {
						User user = new User();
						user.setUsername(username);
						userlist.put(username, user);
					}
					// 添加"申请与通知"
					 User newFriends = new User();
					 newFriends.setUsername("item_new_friends");
					 String strChat = "申请与通知";
					 newFriends.setNick(strChat);
					 newFriends.setHeader("");
					 userlist.put("item_new_friends", newFriends);

					// 添加"群聊"
					User groupUser = new User();
					String strGroup = "群聊";
					groupUser.setUsername("item_groups");
					groupUser.setNick(strGroup);
					groupUser.setHeader("");
					userlist.put("item_groups", groupUser);

					// 存入db
					UserDao dao = new UserDao(currentActivity);
					List<User> users = new ArrayList<User>(userlist.values());
					dao.saveContactList(users);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 存入内存
				MyApplication.getInstance().setContactList(userlist);
				// 获取好友资料
				 GetFriendsList(userID, username,
				 password,agent);

				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
						MyApplication.currentUserNick);
				// A failed nick update is only logged. The login still counts as successful.
				if (!updatenick) {
					EMLog.e("LoginActivity", "update current user nick fail");
				}
				
			}

			@Override
			public void onProgress(int progress, String status) {
				
			}

			@Override
			public void onError(final int code, final String message) {
				// The UI work is posted to the UI thread before the toast and the screen change
				// run.
				currentActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						MyToast.show("登录失败: " + message);
						
						currentActivity.startActivity(new Intent(currentActivity,MainLoginActivity.class));
						
						
					}
				});

			}
		});

	}
	
	
	/**
	 * Sends the login id, name and password with the friends request. onRespond only updates
	 * contacts already in MyApplication's list, so it depends on onSuccess having stored that list
	 * first.
	 */
	protected void GetFriendsList(String id,String username,String password ,IRequestAgent agent) {
		
		Request_myfriends request_myfriends= new Request_myfriends(){

			@Override
			public void onRespond(Respone_Myfriends respone) {
				// Content is processed only when error equals 1. Any other value leaves the
				// contacts unchanged.
				if (respone.error == 1) {
					
					for (int i = 0; i < respone.content.size(); i++) {
			
						// Keys are lowercased before lookup. A friend with an empty sns_key is
						// looked up by tel instead.
						String hxname_str = respone.content.get(i).sns_key.toLowerCase();
						// 判断好友是否有环信对号 没有用手机号做主键
						if ("".equals(hxname_str)) {
							hxname_str = respone.content.get(i).tel;
						}
						// A friend with no matching contact is skipped, and later
						// entries are still updated.
						if (MyApplication.getInstance().getContactList().get(hxname_str) == null) {
							continue;
						} else {
							MyApplication.getInstance().getContactList().get(hxname_str).setNick(respone.content.get(i).nickname);
							MyApplication.getInstance().getContactList().get(hxname_str).setHeadImg(respone.content.get(i).pic);
							// The header is recomputed from the nickname just set.
							setUserHearder(MyApplication.getInstance().getContactList().get(hxname_str).getNick(), 
									MyApplication.getInstance().getContactList().get(hxname_str));
						}
					}
					
				}
			}};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_login_id", id);
		map.put("user_login_name", username);
		map.put("user_login_password", password);
		request_myfriends.execute(map, agent);
	}
	
	/**
	 * 设置hearder属性，根据名字把名字转换成汉语拼音
	 * 
	 * @param username
	 * @param user
	 */
	protected void setUserHearder(String username, User user) {
		// The header uses the nick, or the username when the nick is empty. A leading digit gives
		// "#". Otherwise the first character's HanziToPinyin target is uppercased to its first
		// letter, and anything outside a-z becomes "#".
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// This check is on the username argument, not on headerName.
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

}
