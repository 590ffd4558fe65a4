/*
 * Registration screen: it checks the phone and password fields as the user types, collects
 * nickname, sex and a birthday from a wheel dialog, and sends them as a register request. On
 * success it logs in to the app with the same tel and password, then to the EaseMob chat server.
 * After the chat login it caches contacts in memory and in a local database, fetches groups and
 * opens RecommendFriendActivity. The flags isPhone and isSame are written by the text watchers and
 * read by the focus listeners and hint-icon clicks. mDates must be filled by the date dialog
 * before registration is sent.
 */
package com.bw.xzbuluo.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.MyParamsBuilder;
import com.bw.xzbuluo.friends.User;
import com.bw.xzbuluo.friends.UserDao;
import com.bw.xzbuluo.request.Request_login;
import com.bw.xzbuluo.request.Request_register;
import com.bw.xzbuluo.request.Respone_login;
import com.bw.xzbuluo.utils.TextUtil;
import com.bw.xzbuluo.wheelview.DatePickWheelDialog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.jalmebex.custom.MyToast;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistActivity extends BaseActivity {
	/** 注册的参数 */
	private MyParamsBuilder pb;
	/** 密码框 */
	private EditText pwd;
	/** 重复密码框 */
	private EditText pwds;
	/** 手机号 */
	private EditText phone;
	/** 性别 */
	private Spinner sp3;

	private TextView birthday;

	private TextView tx_hint, tx_hint2, tx_hint3;

	private ImageView img_hint, img_hint2, img_hint3;

	/** 性别 */
	private String[] XB = new String[] { "帅哥", "美女" };

	/**
	 * isPhone is set by the phone watcher; isSame is set by both password watchers.
	 */
	private boolean isPhone = false, isSame = false;
	private ArrayAdapter<String> adapter2;
	private DatePickWheelDialog datePickWheelDialog;

	/**
	 * Filled only when the date dialog is confirmed. Index 0 is the calendar type, 1 to 3 are
	 * year, month and day, and 4 is "true" for a leap month.
	 */
	private String[] mDates;
	public static final int REQUEST_LOGIN = 110;
	public static final int RESULT_LOGIN = 111;

	/**
	 * Umeng social service whose SSO handler receives activity results in onActivityResult.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_regist_1);
		init();
	}

	private void init() {
		pwd = (EditText) findViewById(R.id.et_pwdId);
		pwds = (EditText) findViewById(R.id.et_pwdsId);
		tx_hint = (TextView) findViewById(R.id.tx_hint);
		img_hint = (ImageView) findViewById(R.id.img_hint);
		tx_hint2 = (TextView) findViewById(R.id.tx_hint2);
		img_hint2 = (ImageView) findViewById(R.id.img_hint2);
		tx_hint3 = (TextView) findViewById(R.id.tx_hint3);
		img_hint3 = (ImageView) findViewById(R.id.img_hint3);

		img_hint.setOnClickListener(this);
		img_hint2.setOnClickListener(this);
		img_hint3.setOnClickListener(this);

		((TextView) findViewById(R.id.tvTitlebarTitle)).setText("注册帐号");
		findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);

		birthday = (TextView) findViewById(R.id.et_birthdayId);
		birthday.setOnClickListener(this);
		sp3 = (Spinner) findViewById(R.id.sp_3);
		// Spinner positions 0 and 1 over XB are later sent as sex values 1 and 2.
		adapter2 = new ArrayAdapter<String>(this, R.layout.adapter_spinner_dropdownview, XB);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp3.setPrompt("您的性别:");
		sp3.setAdapter(adapter2);

		phone = (EditText) findViewById(R.id.et_phoneId);
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both outcomes hide the text hint and show the icon, so only the icon shows
				// validity.
				if (TextUtil.isPhoneNumber(s.toString())) {
					isPhone = true;
					tx_hint.setVisibility(View.GONE);
					img_hint.setVisibility(View.VISIBLE);
					img_hint.setImageResource(R.drawable.ic_com_right);
				} else {
					isPhone = false;
					tx_hint.setVisibility(View.GONE);
					img_hint.setVisibility(View.VISIBLE);
					img_hint.setImageResource(R.drawable.ic_com_wrong);
				}
			}
		});
		pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Six or more characters get the right icon, e.g. five get the wrong one.
				if (s.length() >= 6) {
					tx_hint2.setVisibility(View.GONE);
					img_hint2.setVisibility(View.VISIBLE);
					img_hint2.setImageResource(R.drawable.ic_com_right);
				} else {
					tx_hint2.setVisibility(View.GONE);
					img_hint2.setVisibility(View.VISIBLE);
					img_hint2.setImageResource(R.drawable.ic_com_wrong);
				}
				// Rechecks the match once the confirm field has text, so editing the first
				// password after the second keeps isSame current.
				if (pwds.getText().length() != 0) {
					isSame = s.toString().equals(pwds.getText().toString());
					img_hint3.setVisibility(View.VISIBLE);
					img_hint3.setImageResource(isSame ? R.drawable.ic_com_right : R.drawable.ic_com_wrong);
				}
			}
		});
		pwds.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty confirm field counts as a mismatch even when the first field is also
				// empty.
				if (pwd.getText().toString().equals(s.toString()) && s.length() != 0) {
					isSame = true;
					tx_hint3.setVisibility(View.GONE);
					img_hint3.setVisibility(View.VISIBLE);
					img_hint3.setImageResource(R.drawable.ic_com_right);
				} else {
					isSame = false;
					tx_hint3.setVisibility(View.GONE);
					img_hint3.setVisibility(View.VISIBLE);
					img_hint3.setImageResource(R.drawable.ic_com_wrong);
				}
			}
		});

		// The focus listeners only toast on leaving a field; they do not block input.
		phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!isPhone)
						MyToast.show("请输入正确手机号");
				}
			}
		});
		pwds.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!isSame)
						MyToast.show("两次输入密码不同");
				}
			}
		});

	}

	/** 绑定参数 */
	private void postParams() {
		// isCanPost decides whether the request is sent; otherwise showToast reports the problem.
		EditText name = (EditText) findViewById(R.id.et_nameId);
		pb = new MyParamsBuilder();
		pb.addParam("昵称", "username", name, true);
		pb.addParam("手机号", "tel", phone, true);
		pb.addParam("密码", "password", pwd, true);
		pb.addParam("重复密码", "repassword", pwds, true);

		if (pb.isCanPost()) {
			// 请求网络
			registInApp(pb);
		} else {// 弹出土司
			pb.showToast();
		}
	}

	/** 请求注册的网络 */
	private void registInApp(final MyParamsBuilder pb) {
		// On success the session is stored and an automatic login follows, using tel and password
		// from the same params.
		Request_register request_register = new Request_register() {
			@Override
			public void onRespond(Respone_login respone) {
				if (respone.error == 1 && respone.content != null) {
					DataManager.setSession(respone);
					MyToast.show(respone.message);
					// 注册成功后自动登录
					logInApp(pb.getParams().get("tel"), pb.getParams().get("password"));
				} else {
					MyToast.show(respone.message);
				}
			}
		};
		HashMap<String, String> map = pb.getParams();
		// Sends 1 for the first spinner entry and 2 for the second.
		map.put("sex", String.valueOf(sp3.getSelectedItemPosition() + 1));
		// Registration is only sent once a birthday is picked. For example
		// {"新历","1990","5","12","false"} gives nian 1990, yue 5, ri 12, birthtype xin, Isrun 0.
		// Any other calendar label gives nong.
		if (mDates != null) {
			map.put("nian", mDates[1]);
			map.put("yue", mDates[2]);
			map.put("ri", mDates[3]);
			if (mDates[0].equals("新历")) {
				map.put("birthtype", "xin");
			} else {
				map.put("birthtype", "nong");
			}
			if (mDates[4].equals("true")) {
				map.put("Isrun", "1");
			} else {
				map.put("Isrun", "0");
			}
			request_register.setRequestType(1);
			request_register.execute(map, RegistActivity.this);
		} else {
			MyToast.show("请填写生日");
		}
	}

	private void showDaterDialog() {
		datePickWheelDialog = new DatePickWheelDialog.Builder(this)
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stores the picked date for registInApp. The label reads e.g. "新历 1990年 5
						// 月12日", with "  闰月" appended when index 4 is "true".
						mDates = datePickWheelDialog.getCurrentDate();

						birthday.setText(new StringBuilder().append(mDates[0]).append(" ").append(mDates[1])
								.append("年 ").append(mDates[2]).append(" 月").append(mDates[3]).append("日")
								.append(mDates[4].equals("true") ? "  闰月" : "").toString());
						datePickWheelDialog.dismiss();
					}
				}).setTitle("请选择您的生日").setNegativeButton("取消", null).create();
		datePickWheelDialog.show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button1:// 按钮事件
			postParams();
			break;

		// The hint icons clear their field: the phone only when invalid, the first password
		// always, and the confirm field only when it does not match.
		case R.id.img_hint:
			if (!isPhone) {
				phone.setText("");
			}
			break;
		case R.id.img_hint2:
			pwd.setText("");
			break;
		case R.id.img_hint3:
			if (!isSame) {
				pwds.setText("");
			}
			break;

		case R.id.et_birthdayId:
			showDaterDialog();
			break;

		default:
			break;
		}
	}

	/** 登录 */
	private void logInApp(String username, final String password) {
		// The tel is sent as username. On success, the chat login uses the returned tel as its id,
		// the returned username as nick and the same password; failure toasts the message and
		// closes the progress view.
		Request_login request_login = new Request_login() {
			@Override
			public void onRespond(Respone_login respone_login) {
				if (1 == respone_login.error && respone_login.content != null) {
					logInHuanxin(respone_login.content.tel, respone_login.content.username, password, respone_login);
				} else {
					MyToast.show(respone_login.message);
					closeMyProgress();
				}
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		request_login.setRequestType(1);
		request_login.execute(map, RegistActivity.this);
	}

	/** 登录环信 */
	private void logInHuanxin(final String username, final String nick, final String password,
			final Respone_login respone_login) {
		Log.d("TAG", "tel= " + username);
		// EaseMob login; onSuccess stores credentials in MyApplication before building the contact
		// cache.
		EMChatManager.getInstance().login(username, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				MyApplication.getInstance().setUserName(username);
				MyApplication.getInstance().setPassword(password);

				// Any exception here closes the progress view and toasts a failure on the UI
				// thread.
				try {
					// ** 保存数据到本地 **//
					DataManager.setSession(respone_login);
					// ** 从缓存中读取 **//
					List<String> usernames = EMChatManager.getInstance().getContactUserNames();
					// Contacts are keyed by username, plus two fixed entries, "item_new_friends"
					// and "item_groups", with empty headers.
					Map<String, User> userlist = new HashMap<String, User>();
					for (String usernames_ : usernames) {
						User user = new User();
						user.setUsername(usernames_);
						userlist.put(usernames_, user);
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
					// 存入内存
					MyApplication.getInstance().setContactList(userlist);
					// 存入db
					UserDao dao = new UserDao(RegistActivity.this);
					List<User> users = new ArrayList<User>(userlist.values());
					dao.saveContactList(users);

					// 获取群聊列表
					EMGroupManager.getInstance().getGroupsFromServer();

					DataManager.setSession(respone_login);
					closeMyProgress();
					// Finishing after starting the next screen means back does not return to the
					// registration form.
					Intent intent = new Intent(RegistActivity.this, RecommendFriendActivity.class);
					startActivity(intent);
					RegistActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
					RegistActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							closeMyProgress();
							MyToast.show("登录失败");
						}
					});
				}

				// Runs after the try block whether or not it failed; a failed nick update is only
				// logged.
				MyApplication.currentUserNick = nick;
				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(MyApplication.currentUserNick);
				if (!updatenick) {
					EMLog.e("LoginActivity", "update current user nick fail");
				}

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// The failure is shown through runOnUiThread because the dialog and toast are UI
				// work and must run on the main thread.
				RegistActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						closeMyProgress();
						MyToast.show("登录失败: " + message);
					}
				});
			}
		});

	}

	/**
	 * Sets the header used to group a contact. The text is the nick, or the username when the nick
	 * is empty, and it must be non-empty since charAt(0) is read. "item_new_friends" gets an empty
	 * header and a leading digit, e.g. "1", gets "#". Otherwise the first character's pinyin is
	 * taken and its first letter uppercased, and a result outside a to z becomes "#".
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
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1))
					.get(0).target.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Umeng SSO handler registered for this request code, if any.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
