/*
 * Drives the side "my management" menu. It inflates its view once and reuses it. The view shows
 * either the logged-in user's nickname and avatar or a guest login button, and menu taps go to
 * login, notifications, the user zone, chat history, wishes, favorites or settings. While a
 * session exists, initData logs in again: the app login, or the chat login directly when
 * isOtherLogin is set, leads to the EMChatManager login. That login builds the contact map, saves
 * it in memory and the database, then requests the friends list to fill in nicknames, avatars and
 * index headers. An avatar picked through the photo dialog comes back via setData and is uploaded
 * as a multipart form.
 */
package com.bw.xzbuluo.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.MyResponse;
import com.bw.xzbuluo.friends.ChatAllHistoryFragment;
import com.bw.xzbuluo.friends.User;
import com.bw.xzbuluo.friends.UserDao;
import com.bw.xzbuluo.request.Data_login;
import com.bw.xzbuluo.request.MyFormPostRequest;
import com.bw.xzbuluo.request.Request_login;
import com.bw.xzbuluo.request.Request_myfriends;
import com.bw.xzbuluo.request.Request_updateProfile;
import com.bw.xzbuluo.request.Respone_Myfriends;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_login;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.MineFavor;
import com.bw.xzbuluo.utils.MineWish;
import com.bw.xzbuluo.utils.SinglePictrueUtil;
import com.bw.xzbuluo.utils.UserZone;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.firexun.gstg.yzhUtils.FormFile;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenter extends BaseFragment {

	/**
	 * Assigned when this instance first inflates its view; a later first inflation by another
	 * instance overwrites it.
	 */
	public static UserCenter menuLeftFragment;// 左侧拉菜单
	private View layout;
	private TextView name;
	private TextView info;
	private View newMessage;
	private View newVersion;
	/**
	 * isState1 holds the login state at the last resume and isState2 at the last pause. Both start
	 * false, so a user logged in at the first resume makes them differ and initData runs again
	 * after onCreateView already ran it.
	 */
	private boolean isState1;
	private boolean isState2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across onCreateView calls. It is detached from its old parent before
		// being returned, because a view can have only one parent and adding it elsewhere would
		// throw.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			// Runs only on first creation. init must run before initData and setNewsState, because
			// those use the fields that init fills.
			layout = inflater.inflate(R.layout.layout_menu, null);
			((TextView) layout.findViewById(R.id.tvTitlebarTitle))
					.setText("我的管理");
			init(layout);
			menuLeftFragment = this;
			initData();
			setNewsState();
		}

		return layout;
	}

	/**
	 * Last value from onHiddenChanged; onResume refreshes the main activity only while this
	 * fragment is shown.
	 */
	private boolean hidden;

	// Fragment中的 onHiddenChanged方法类似于onResume与onStop方法
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			MainActivity.sActivity.refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			MainActivity.sActivity.refresh();
		}

		if (DataManager.isLogin()) {
			isState1 = true;
		} else
			isState1 = false;

		// 登录状态自上次暂停后发生变化时重新加载
		if (isState1 != isState2) {
			initData();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		if (DataManager.isLogin()) {
			isState2 = true;
		} else
			isState2 = false;

	};

	private Data_login userInfo;
	private ImageView circleImageView1;
	private Button btn_guest;

	private void initData() {
		if (DataManager.isLogin()) {

			// The progress shown here is closed later by the friends-list response or by a failed
			// login step, not in this method.
			showMyProgress();
			circleImageView1.setVisibility(View.VISIBLE);
			btn_guest.setVisibility(View.INVISIBLE);
			userInfo = DataManager.getcontent();
			name.setText(userInfo.nickname);
			info.setText("个人档案");

			// 设置用户头像
			if (DataManager.getcontent().pic.contains("images")) {
				circleImageView1
						.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(
								getActivity(), "www" + File.separator
										+ DataManager.getcontent().pic));
			} else {
				loadImage(DataManager.getcontent().pic, circleImageView1);
			}
			Log.d("TAG", "isOtherLogin" + DataManager.getcontent().isOtherLogin);
				
			// Normal accounts first log into the app server, which then starts the chat login.
			// Accounts with isOtherLogin skip that and log into chat with the stored username and
			// password.
			if(!DataManager.getcontent().isOtherLogin){
					postLogin();
			}else{
				logInHuanxin(DataManager.getcontent().username,MyApplication.getInstance().getPassword(),DataManager.getUserId());
			}
		} else {
			name.setText("登录/注册");
			info.setText("创建新用户");
			circleImageView1.setVisibility(View.INVISIBLE);
			btn_guest.setVisibility(View.VISIBLE);
		}
		// Only the version badge is refreshed here; the message badge is updated only by
		// setNewsState.
		if (MainActivity.hasVersionNew)
			newVersion.setVisibility(View.VISIBLE);
		else
			newVersion.setVisibility(View.INVISIBLE);

	}

	private void postLogin() {
		logInApp(DataManager.getcontent().username, MyApplication.getInstance()
				.getPassword());
	}

	/**
	 * The callback wraps its UI work in runOnUiThread, so it does not assume it runs on the main
	 * thread.
	 */
	private void logInHuanxin(final String username, final String password,
			final String userID) {

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(username, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				// 登陆成功，保存用户名密码
				MyApplication.getInstance().setUserName(username);
				MyApplication.getInstance().setPassword(password);
				
				
				// An exception anywhere in this block skips saving the contacts and the friends
				// request, and only closes the progress.
				try {
					List<String> usernames = EMChatManager.getInstance()
							.getContactUserNames();
					Map<String, User> userlist = new HashMap<String, User>();
					// Each chat contact name becomes a User keyed by that name; nick, avatar and
					// header are filled in later by GetFriendsList.
					for (String username : usernames) {
						User user = new User();
						user.setUsername(username);

						userlist.put(username, user);
					}
					// 添加user"申请与通知"
					User newFriends = new User();
					newFriends.setUsername("item_new_friends");
					newFriends.setNick("申请与通知");
					newFriends.setHeader("");
					userlist.put("item_new_friends", newFriends);
					// 添加"群聊"
					User groupUser = new User();
					groupUser.setUsername("item_groups");
					groupUser.setNick("群聊");
					groupUser.setHeader("");
					userlist.put("item_groups", groupUser);

					// Sits inside the try, so a failure here also stops the contact list from
					// being stored.
					EMGroupManager.getInstance().getGroupsFromServer();

					// 存入内存
					MyApplication.getInstance().setContactList(userlist);
					// 存入db
					UserDao dao = new UserDao(getActivity());
					List<User> users = new ArrayList<User>(userlist.values());
					dao.saveContactList(users);

					// On this path the friends request is what closes the progress dialog.
					GetFriendsList(userID,username, password);
					

				} catch (Exception e) {
					e.printStackTrace();
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							closeMyProgress();
						}
					});
				}
				// Runs after the try block, whether or not it failed.
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(
								MyApplication.currentUserNick);
				if (!updatenick) {
					EMLog.e("LoginActivity", "update current user nick fail");
				}
				
				
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// A failed chat login closes the progress, shows the message and sends the user to
				// the login screen.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						closeMyProgress();
						MyToast.show("登录失败: " + message);
						startActivity(new Intent(getActivity(), MainLoginActivity.class));
					}
				});
			}
		});
	}

	/**
	 * Sends the logged-in id, username and stored password; the reply is ignored.
	 */
	private void updateProfile(Respone_login repon) {
		Request_updateProfile request_updateProfile = new Request_updateProfile() {

			@Override
			public void onRespond(Respone_com respone) {
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_login_id", repon.content.id);
		map.put("user_login_name", repon.content.username);
		map.put("user_login_password", MyApplication.getInstance().getPassword());
		request_updateProfile.execute(map, this);
	}

	private void logInApp(final String id, final String password) {
		Request_login request_login = new Request_login() {

			@Override
			public void onRespond(Respone_login repon) {

				// An error value of 1 means success. The session is stored before the chat login,
				// which uses tel as the chat username, not the name that was entered.
				if (1 == repon.error) {
					DataManager.setSession(repon);
					updateProfile(repon);
					logInHuanxin(repon.content.tel, password, repon.content.id);
				} else {
					MyToast.show("登录失败");
					closeMyProgress();
					startActivity(new Intent(getActivity(), MainLoginActivity.class));
				}

			}
		};

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", id);
		map.put("password", password);
		request_login.setRequestType(1);
		request_login.execute(map, this);
	}
	protected void GetFriendsList(String user_id,final String user_name,final String user_pw) {
	
		Request_myfriends request_myfriends = new Request_myfriends() {

			@Override
			public void onRespond(Respone_Myfriends repon) {
				// The progress is closed after the loop whatever the error value, so a failed
				// response still clears it.
				if (repon.error == 1) {
					String hxname = "";
					for (int i = 0; i < repon.content.size(); i++) {
						
						// The chat key is tel, or the lower-cased sns_key when tel is empty: tel
						// "" and sns_key "AbC" give the key "abc".
						hxname = repon.content.get(i).tel;
						if ("".equals(hxname)) {
							hxname = repon.content.get(i).sns_key.toLowerCase();

						}
						
						// Friends with no matching chat contact are skipped rather than added.
						if(MyApplication.getInstance().getContactList().get(hxname) == null)
							continue;
						MyApplication.getInstance().getContactList().get(hxname)
							.setNick(repon.content.get(i).nickname);
						// 可以在这里设置好友的备注名
						MyApplication.getInstance().getContactList().get(hxname)
								.setHeadImg(repon.content.get(i).pic);
						setUserHearder(MyApplication.getInstance().getContactList()
								.get(hxname).getNick(), MyApplication
								.getInstance().getContactList().get(hxname));

					}

				}
				closeMyProgress();
			}

		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_login_id", user_id);
		map.put("user_login_name", user_name);
		map.put("user_login_password", user_pw);
		request_myfriends.execute(map, this);
	}
	/**
	 * Sets the contact's index letter. It uses the nick, or the username when the nick is empty:
	 * "Tom" gives "T", "3x" gives "#". Other names take the first letter of the first character's
	 * pinyin, uppercased, with "#" when that letter is not a to z. The item_new_friends check
	 * compares the username argument, which GetFriendsList passes as the contact's nick.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * Makes this fragment the click listener for every menu row, the guest button and the avatar;
	 * onClick dispatches by view id.
	 */
	private void init(View layout) {
		name = (TextView) layout.findViewById(R.id.textView1);
		info = (TextView) layout.findViewById(R.id.tx_info);
		newMessage = layout.findViewById(R.id.state_friend);
		newVersion = layout.findViewById(R.id.state_version);

		// 设置按钮监听事件

		layout.findViewById(R.id.rly_1).setOnClickListener(this);
		layout.findViewById(R.id.ry1).setOnClickListener(this);
		layout.findViewById(R.id.rly_2).setOnClickListener(this);
		layout.findViewById(R.id.rly_3).setOnClickListener(this);
		layout.findViewById(R.id.rly_4).setOnClickListener(this); 
		layout.findViewById(R.id.rly_zone).setOnClickListener(this); 
		circleImageView1 = (ImageView) layout.findViewById(R.id.circleImageView1);
		btn_guest = (Button) layout.findViewById(R.id.button1);// 游客登录按钮
		btn_guest.setOnClickListener(this);
		circleImageView1.setOnClickListener(this);
		
	}

	/**
	 * Reads the static new-message and new-version flags on MainActivity, so it shows only what
	 * they held when called.
	 */
	public void setNewsState() {
		if (MainActivity.hasMessageNew)
			newMessage.setVisibility(View.VISIBLE);
		else
			newMessage.setVisibility(View.INVISIBLE);
		if (MainActivity.hasVersionNew)
			newVersion.setVisibility(View.VISIBLE);
		else
			newVersion.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 左侧拉栏按钮的监听事件
		switch (v.getId()) {
		case R.id.button1:
			startActivity(new Intent(getActivity(), MainLoginActivity.class));
			break;
		case R.id.circleImageView1:
			
			// Logged-in users get the picture dialog, whose result comes back through setData;
			// guests are sent to login.
			if (DataManager.isLogin()) {
				SinglePictrueUtil.showDialog(getActivity(), circleImageView1, R.drawable.ic_jiazai);					
			} else {
				MyToast.show("请先登录！");
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
			
			
			break;
		case R.id.ry1:// 系统通知

			if (DataManager.isLogin())
				startActivity(new Intent(getActivity(), NotifyInfo.class));
			else
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			break;
		case R.id.rly_zone:
			if(DataManager.isLogin()){
				UserZone frag = new UserZone();
				Bundle bundle = new Bundle();
				bundle.putString("id",DataManager.getUserId());
				bundle.putBoolean("isself",true);
				frag.setArguments(bundle);
				BackManager.replaceFragment(frag);
			}else {
				MyToast.show("请先登录！");
			}
			break;
		case R.id.rly_1:// 消息
			if (DataManager.isLogin()) {
				// The chat history fragment is kept in a field: the first tap creates it, and
				// later taps refresh it before showing it again.
				if (frag == null) {
					frag = new ChatAllHistoryFragment();
				} else {
					frag.refresh();
				}
				BackManager.replaceFragment(frag);
			} else {
				MyToast.show("请先登录！");
			}
			break;
		case R.id.rly_2:// 我的心愿
			if (DataManager.isLogin()) {
				MineWish minWish = new MineWish();
				BackManager.replaceFragment(minWish);
			} else {
				MyToast.show("请先登录！");
			}
			break;
		case R.id.rly_3:// 我的收藏
			if (DataManager.isLogin()) {
				BackManager.replaceFragment(new MineFavor());
			} else {
				MyToast.show("请先登录！");
			}

			break;
		case R.id.rly_4:// 设置中心

			startActivity(new Intent(getActivity(), SettingActivity.class));

			break;
		}
	}
	private ChatAllHistoryFragment frag;

	/**
	 * Upload starts only when SinglePictrueUtil reports that it handled the result for this view.
	 */
	public void setData(int requestCode, int resultCode, Intent data) {
		boolean b = SinglePictrueUtil.dealActivityResult(requestCode, resultCode, data, getActivity(), circleImageView1);
		if(b) {
			postHeadImg();
		}
	}

	private void postHeadImg() {
		// The picked file is read from the image view's tag; with no file there is nothing to
		// upload, so only the progress is closed.
		File file1 = (File) circleImageView1.getTag();
		if(file1 == null){
			closeMyProgress();
			return;
		}
		MyFormPostRequest request = new MyFormPostRequest() {
			@Override
			public void onDispatchMessage(Object response) {
				closeMyProgress();
				MyResponse d = (MyResponse) response;
				MyToast.show(d.message);
				// On failure the avatar goes back to the picture stored in the session.
				if (!d.isSuccess()) {
					Data_login user = DataManager.getcontent();
					loadImage(user.pic, circleImageView1);
				}
			}
			@Override
			public String getUrl() {
				return "http://app.horoscope.example/xingzuoapp106/changeface";
			}
			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return MyResponse.class;
			}
		};
		FormFile[] formFiles = new FormFile[1];
		// One multipart part named "pic" carries the file.
		FormFile ff = new FormFile(file1.getName(), file1, "pic", "multipart/form-data", null);
		formFiles[0] = ff;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_login_id", DataManager.getUserId());
		map.put("user_login_name", DataManager.getcontent().username);
		map.put("user_login_password", DataManager.getcontent().password);
		request.execute(map, formFiles, this);
		// Shown after execute starts; onDispatchMessage closes it.
		showMyProgress();
	}

}
