/*
 * Forgot-password screen. The button gathers the account, phone and new-password fields into a
 * MyParamsBuilder and checks the phone format. It then sends Request_forgetpwd and closes itself
 * when the reply reports success.
 */
package com.bw.xzbuluo.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.MyParamsBuilder;
import com.bw.xzbuluo.request.Request_forgetpwd;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.utils.TextUtil;
import com.jalmebex.custom.MyToast;

public class ForgetPwdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_forgetpwd);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tvTitlebarTitle)).setText("忘记密码");
		findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button1:
			postParams();
			break;
		default:
			break;
		}
	}

	private void postParams() {
		EditText phone = (EditText) findViewById(R.id.et_phoneId);
		EditText mail = (EditText) findViewById(R.id.et_nameId);
		EditText newpwd = (EditText) findViewById(R.id.et_newpwdId);
		MyParamsBuilder pb = new MyParamsBuilder();
		// The view held in mail feeds the username parameter; all three fields are passed with
		// true as the last argument.
		pb.addParam("帐号", "username", mail, true);
		pb.addParam("手机号", "tel", phone, true);
		pb.addParam("新密码", "password", newpwd, true);
		// If the builder rejects the fields, pb.showToast reports it and nothing is sent; the
		// phone format is checked only after all three fields pass.
		if (pb.isCanPost()) {
			if (!TextUtil.isPhoneNumber(phone.getText().toString().trim())) {
				MyToast.show("请输入正确的手机号");
			} else {
				Request_forgetpwd request_notifypwd = new Request_forgetpwd() {
					@Override
					public void onRespond(Respone_com respone) {
						MyToast.show(respone.message);
						// The reply's message is shown on every response, but the screen closes
						// only when error equals 1.
						if (respone.error == 1) {
							ForgetPwdActivity.this.finish();
						}
					}
				};
				request_notifypwd.setRequestType(1);
				// The anonymous subclass captures ForgetPwdActivity.this, so its onRespond can
				// finish this activity when the reply arrives.
				request_notifypwd.execute(pb.getParams(), this);
			}

		} else {
			pb.showToast();
		}
	}

}
