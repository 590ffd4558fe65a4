/*
 * Login screen: it checks the account and password fields with MyParamsBuilder and sends them with
 * Request_login. On a reply with error equal to 1 and a content body, it stores the session, keeps
 * the plain password in MyApplication, starts a profile update and a Huanxin login, then closes.
 * The register and forgot-password buttons open other screens. The QQ button authorizes through
 * the Umeng social service, whose SSO result has to be passed on from onActivityResult.
 */
package com.bw.xzbuluo.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.MyParamsBuilder;
import com.bw.xzbuluo.request.Request_login;
import com.bw.xzbuluo.request.Request_updateProfile;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_login;
import com.bw.xzbuluo.utils.LoginInHuanxin;
import com.jalmebex.custom.MyToast;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

/**
 * 登录
 */
public class MainLoginActivity extends BaseActivity {
	private EditText name;
	private EditText pwd;

	/**
	 * Umeng controller shared by the QQ button and onActivityResult; the SSO handler that finishes
	 * the QQ authorization is looked up from this same instance's config.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_login);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tvTitlebarTitle)).setText("登录");
		name = (EditText) findViewById(R.id.et_nameId);
		pwd = (EditText) findViewById(R.id.et_pwdId);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.tx_regist).setOnClickListener(this);
		findViewById(R.id.tx_forgetpwd).setOnClickListener(this);
		findViewById(R.id.btn_qq_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button1:// 登录
			MyParamsBuilder pb = new MyParamsBuilder();
			pb.addParam("帐号", "username", name, true);
			pb.addParam("密码", "password", pwd, true);
			// Nothing is sent when the builder refuses the input; showToast reports it instead,
			// and the screen stays as it is.
			if (pb.isCanPost()) {
				logInApp(pb.getParams().get("username"), pb.getParams().get("password"));
			} else {
				pb.showToast();
			}
			break;
		case R.id.tx_regist:// 注册
			startActivity(new Intent(this, RegistActivity.class));
			// Register replaces this screen, while forgot-password below leaves it on the back
			// stack to return to.
			finish();
			break;
		case R.id.tx_forgetpwd:// 忘记密码
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		case R.id.btn_qq_login:// 第三方登录
			mController.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// 后台没有第三方登录接口
				}

				@Override
				public void onError(String message, SHARE_MEDIA platform) {
					MyToast.show(message);
				}
			});
			break;
		default:
			break;
		}
	}

	/** 登录后台 */
	private void logInApp(String username, final String password) {
		Request_login request_login = new Request_login() {
			@Override
			public void onRespond(Respone_login respone_login) {
				// Success needs both error == 1 and a non-null content; any other reply only shows
				// the server message and keeps the screen open for another try.
				if (1 == respone_login.error && respone_login.content != null) {
					DataManager.setSession(respone_login);
					// 明文密码,个人中心用它重新登录
					MyApplication.getInstance().setPassword(password);
					MyApplication.currentUserNick = respone_login.content.nickname;
					// updateProfile reads the password back from MyApplication, so setPassword
					// above must run before this call.
					updateProfile(respone_login);
					// 环信登陆; 本界面马上关闭,好友资料的请求不挂在它上面
					if (respone_login.content.sns_key.equals(""))
						new LoginInHuanxin().logInHuanxin(respone_login.content.tel, password,
								DataManager.getUserId(), MainLoginActivity.this, null);
					else
						new LoginInHuanxin().logInHuanxin(respone_login.content.sns_key, password,
								DataManager.getUserId(), MainLoginActivity.this, null);
					// The toast shows the server message, then the screen closes; the Huanxin
					// login and profile update continue without it.
					MyToast.show(respone_login.message);
					finish();
				} else {
					MyToast.show(respone_login.message);
				}
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		request_login.setRequestType(1);
		request_login.execute(map, this);
	}

	/**
	 * Sends the user id and username from the login reply, with the stored plain password, to the
	 * profile update request; the reply is ignored.
	 */
	private void updateProfile(Respone_login respone_login) {
		Request_updateProfile rl = new Request_updateProfile() {
			@Override
			public void onRespond(Respone_com respone) {
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_login_id", respone_login.content.id);
		map.put("user_login_name", respone_login.content.username);
		map.put("user_login_password", MyApplication.getInstance().getPassword());
		// Executed with null instead of this activity, since the activity finishes right after the
		// login reply.
		rl.execute(map, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a request code that the Umeng config knows has a handler; other activity results
		// pass through untouched.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
