/*
 * Collects two names for a name-pairing test and sends them to the server. On success it opens
 * `XMpeidui_detail` with the result and both names. For a logged-in user with both fields filled,
 * it also posts an empty comment under type "xmpd" before the pairing request. The view is
 * inflated once and reused on later `onCreateView` calls.
 */
package com.bw.xzbuluo.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_name_Peidui;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_name_test;
import com.bw.xzbuluo.utils.InputTools;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

/**
 * 姓名配对
 */
@SuppressLint("SetJavaScriptEnabled")
public class XMpeidui extends BaseFragment {

	private static final String TAG = "姓名配对";
	private View layout;
	private EditText name1, name2;
	private static String type = "xmpd";

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The cached view must leave its old parent before it can be returned again. Setup runs
		// only on first inflation.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater
					.inflate(R.layout.layout_xmpd, null);
			// 标题栏返回
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.button1).setOnClickListener(this);
			// 设置标题
			TextView tv = (TextView) layout.findViewById(R.id.tvTitlebarTitle);
			tv.setText("姓名配对");
			init(layout);
			SetUserRoute.setUserRoute(this,DataManager.isLogin()?DataManager.getUserId():null,
					null,"xmpd", "index");
		}
		return layout;
	}

	private void init(View layout) {
		name1 = (EditText) layout.findViewById(R.id.et_hz1);
		name2 = (EditText) layout.findViewById(R.id.et_hz2);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		InputTools.HideKeyboard(layout);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
			case R.id.button1:
				// The blank comment is sent only for logged-in users with both names filled.
				// `upload` runs on every click and does its own check on the names.
				if (DataManager.isLogin() && !name1.getText().toString().isEmpty() && !name2.getText().toString().isEmpty()) {
					signComments(type);
				}
				upload();
				break;
		default:
			break;
		}

	}

	// 评论上传
	private void signComments(String type) {
		Request_commentpost request_commentpost = new Request_commentpost() {

			@Override
			public void onRespond(Respone_com respone) {
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		params.put("content", "");
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request_commentpost.execute(params, XMpeidui.this);
	}

	/**
	 * Sends both names as request type 3 and shows a progress indicator, which the response
	 * handler closes. An error code other than 1, or missing content, shows the server message
	 * instead.
	 */
	private void upload() {
		Request_name_Peidui request = new Request_name_Peidui() {

			@Override
			public void onRespond(Respone_name_test respone) {
				closeMyProgress();
				if (1 == respone.error && respone.content != null) {
					// The result goes under "content", and the names are read again at response
					// time and passed as "string1" and "string2".
					XMpeidui_detail frag = new XMpeidui_detail();
					Bundle b = new Bundle();
					b.putSerializable("content", respone.content);
					b.putString("string1", name1.getText().toString());
					b.putString("string2", name2.getText().toString());
					frag.setArguments(b);
					BackManager.replaceFragment(frag);
				} else {
					MyToast.show(respone.message);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// If either field is empty, a toast is shown and no request is made.
		if (!name1.getText().toString().isEmpty()
				&& !name2.getText().toString().isEmpty()) {
			params.put("name1", name1.getText().toString());
			params.put("name2", name2.getText().toString());
			request.setRequestType(3);
			request.execute(params, XMpeidui.this);
			showMyProgress();
		} else {
			MyToast.show("请输入男女生姓名!");
		}
	}

}
