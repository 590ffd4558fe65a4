/*
 * Collects text from three input fields, posts it to the server, and on success opens
 * ZGshensuan_detail with the response and the three inputs in its arguments. When the button is
 * pressed, the handler first checks that the user is logged in and that all three fields are
 * filled, and if so posts a comment record tagged with type through signComments. It then calls
 * upload, which repeats the empty check and shows a prompt instead of sending when any field is
 * empty. The progress indicator is shown right after the request starts and closed in the response
 * callback on both outcomes.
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
import com.bw.xzbuluo.request.Request_cezi;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_name_test;
import com.bw.xzbuluo.utils.InputTools;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class ZGshensuan extends BaseFragment {

	private View layout;
	private final static String TAG = "诸葛神算";
	private static String type = "zgss";
	private EditText name1, name2, name3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the view built on the first call and detaches it from its old parent before it is
		// returned again.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}}
		else {
				layout = inflater.inflate(R.layout.layout_zgss, null);
				layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
				layout.findViewById(R.id.button1).setOnClickListener(this);
				((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText("诸葛神算");
				init(layout);
				SetUserRoute.setUserRoute(this,
						DataManager.isLogin() ? DataManager.getUserId() : null,
						null, type, "index");
			}
		return layout;
	}

	private void init(View layout) {
		name1 = (EditText) layout.findViewById(R.id.et_name1);
		name2 = (EditText) layout.findViewById(R.id.et_name2);
		name3 = (EditText) layout.findViewById(R.id.et_name3);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		InputTools.HideKeyboard(layout);
		switch (v.getId()) {
		case R.id.button1:
			// Only a logged-in user with all three fields filled triggers signComments, and that
			// guard is what makes the DataManager.getcontent() lookups inside it run only after
			// login.
			if (DataManager.isLogin() && !name1.getText().toString().isEmpty() && !name2.getText().toString().isEmpty() && !name3.getText().toString().isEmpty()) {
				signComments(type);
			}
			// Runs on every press, whether or not signComments ran; upload does its own
			// empty-field check.
			upload();
			break;
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		default:
			break;
		}

	}

	/**
	 * 标记点评
	 * */
	private void signComments(String string) {
		// The callback is empty, so the outcome of this post is never checked.
		Request_commentpost mRequest = new Request_commentpost() {

			@Override
			public void onRespond(Respone_com result) {

			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("types", string);
		// content is sent as an empty string; only the type and the login fields identify the
		// record.
		map.put("content", "");
		map.put("user_login_id", DataManager.getUserId());
		map.put("user_login_name", DataManager.getcontent().username);
		map.put("user_login_password", DataManager.getcontent().password);
		mRequest.execute(map, this);
	}

	private void upload() {
		Request_cezi mRequest = new Request_cezi() {

			@Override
			public void onRespond(Respone_name_test result) {
				closeMyProgress();
				// Here success means error equals 1 and content is present.
				if (1 == result.error && result.content != null) {
					ZGshensuan_detail zssd = new ZGshensuan_detail();
					Bundle bundle = new Bundle();
					// The whole response goes over as a Serializable; the three inputs are read
					// from the fields when the response arrives, so edits made while waiting are
					// what get passed.
					bundle.putSerializable("content", result.content);
					bundle.putString("string1", name1.getText().toString());
					bundle.putString("string2", name2.getText().toString());
					bundle.putString("string3", name3.getText().toString());
					zssd.setArguments(bundle);
					BackManager.replaceFragment(zssd);
				} else {
					MyToast.show(result.message);
				}
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		if (!name1.getText().toString().isEmpty()&&!name2.getText().toString().isEmpty()&&!name3.getText().toString().isEmpty()) {
			map.put("string1",  name1.getText().toString());
			map.put("string2", name2.getText().toString());
			map.put("string3", name3.getText().toString());
			mRequest.setRequestType(3);
			mRequest.execute(map, this);
			// The indicator is shown after execute is called and closed by closeMyProgress in
			// onRespond.
			showMyProgress();
		} else {
			MyToast.show("请输入三个字");
		}
	}
}
