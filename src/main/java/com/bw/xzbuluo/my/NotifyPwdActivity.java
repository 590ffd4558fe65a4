/*
 * Lets the signed-in user change the account password through three fields: old, new and repeated
 * new. Tapping button1 runs postParams, which first has MyParamsBuilder check that the fields are
 * filled. It then checks the new password's length and that both copies match, and only then sends
 * Request_notifypwd with the field values plus the login id, name and password from DataManager. A
 * successful answer replaces the stored session with the response and closes the screen; otherwise
 * the server message is shown and the form stays open.
 */
package com.bw.xzbuluo.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.MyParamsBuilder;
import com.bw.xzbuluo.request.Request_notifypwd;
import com.bw.xzbuluo.request.Respone_login;
import com.jalmebex.custom.MyToast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describle 修改密码
 * */
public class NotifyPwdActivity extends BaseActivity{

	/**
	 * Field for the new password; postParams looks it up again on each submit.
	 */
	private EditText newpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_notifypwd);
		init();
	}
	
	private void init() {
		TextView tv1 = (TextView) findViewById(R.id.tvTitlebarTitle);
		tv1.setText("修改密码");

		findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		
	}
	
	/**
	 * button1 submits. Every other id, including the back button, gets only the base class
	 * handling from super.onClick.
	 */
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
	
	@SuppressWarnings({ "deprecation", "resource" })
	private void notifyPwd(){
		newpwd = (EditText) findViewById(R.id.et_newpwdId);
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		JSONObject jsonParam = new JSONObject();
		HttpPut httpost = new HttpPut("https://a1.easemob.com/easemob-demo/chatdemoui/users/"+DataManager.getcontent().username+"/"+MyApplication.getInstance().getPassword());
		httpost.setHeader("Content-Type","application/json");
		httpost.setHeader("Authorization","Bearer YOUR_ACCESS_TOKEN");
		try {
			jsonParam.put("newpassword", newpwd.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		StringEntity en = null;
		try {
			en = new StringEntity(jsonParam.toString(),"utf-8");
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		httpost.setEntity(en);
		
		HttpResponse response = null;
		try {
			response = httpclient.execute(httpost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		HttpEntity entity = response.getEntity();
		String responseContent = null;
		if (entity != null) {
			try {
				responseContent = EntityUtils.toString(entity);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		httpclient.getConnectionManager().shutdown();
		System.out.println("responseContent:" + responseContent);
	}
	
	private void postParams(){
		EditText pwd = (EditText) findViewById(R.id.et_pwdId);
		newpwd = (EditText) findViewById(R.id.et_newpwdId);
		EditText renewpwd = (EditText) findViewById(R.id.et_renewpwdId);

		// Each field is registered with a display label, the request key it is sent under and a
		// required flag; getParams later yields the key-value map.
		MyParamsBuilder pb = new MyParamsBuilder();
		pb.addParam("原密码", "oldpassword", pwd, true);
		pb.addParam("新密码", "password", newpwd, true);
		pb.addParam("重复新密码", "repassword", renewpwd, true);
		
		if (pb.isCanPost()) {
			// Length is measured after trimming and must be 6 to 15. Example: "abc" (3 characters)
			// or a 16-character entry shows the range toast, while an 8-character entry passes.
			if (newpwd.getText().toString().trim().length()+0<6||newpwd.getText().toString().trim().length()>15) {
				MyToast.show("请输入6-15位密码");
			}else{
				// Both new-password copies are compared after trimming, so "secret1 " and
				// "secret1" count as equal.
				if (!newpwd.getText().toString().trim().equals(renewpwd.getText().toString().trim())) {
					MyToast.show("密码输入不一致");
				} else {
					// The progress dialog is closed again in onRespond, before the server message
					// is shown.
					showMyProgress(this);
					HashMap<String, String> map = pb.getParams();
					
					// Login credentials are added beside the form fields that MyParamsBuilder
					// collected.
					map.put("user_login_id", DataManager.getUserId());
					map.put("user_login_name", DataManager.getcontent().username);		
					map.put("user_login_password", DataManager.getcontent().password);
					Request_notifypwd request_notifypwd = new Request_notifypwd() {

						@Override
						public void onRespond(Respone_login respone_login) {
							closeMyProgress();
							MyToast.show(respone_login.message);
							// error 1 marks success: the response is stored as the new session
							// through DataManager and the activity finishes. Any other value
							// leaves the form open.
							if (respone_login.error == 1) {
								DataManager.setSession(respone_login);
								finish();
							}

						}
						
					};
					request_notifypwd.setRequestType(1);
					request_notifypwd.execute(map, this);
					
				}
			}
		}else{
			pb.showToast();
		}

	}

}
