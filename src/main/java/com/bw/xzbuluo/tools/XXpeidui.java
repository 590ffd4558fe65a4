/*
 * Lets the user pick a male and a female blood type from two spinners and asks the server for the
 * result for that pair. The layout is inflated once and reused, and init fills both spinners from
 * the same four labels. On a button click, a comment-post record is sent first for logged-in
 * users, then the pairing request. A reply with error 1 and content opens XXpeidui_detail with the
 * chosen positions and that content; any other reply shows its message in a toast.
 */
package com.bw.xzbuluo.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_xuexingpeiduiview;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_xuexingpeiduiview;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled") 
public class XXpeidui extends BaseFragment {
	private View layout;
	private Spinner spinner1, spinner2; 
	private ArrayAdapter<String> adapter1, adapter2;
	private TextView tx_title, tx_instruction;
	/**
	 * Labels shown in both spinners, index for index with xx below.
	 */
	private String[] XX = { "A型", "B型", "O型", "AB型" };
	/**
	 * Codes sent to the server, looked up by spinner position, so choosing "AB型" at position 3
	 * sends "AB"; both arrays must keep the same order and length.
	 */
	private String[] xx = { "A", "B", "O", "AB" };

	/**
	 * Sent as the "types" value of the comment post.
	 */
	private static String type = "xxpd";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view is detached from its old parent before being returned again, since a
		// view can have only one parent; setup and the route call run only on the first inflate.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_xxpd, null);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.button1).setOnClickListener(this);
			((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText("血型配对");
			init(layout);
			// The user id is passed only when logged in, otherwise null.
			SetUserRoute.setUserRoute(this, DataManager.isLogin() ? DataManager.getUserId()
					: null, null, "xxpd", "index");
		}
		return layout;
	}

	private void init(View layout) {
		spinner1 = (Spinner) layout.findViewById(R.id.spinner1);
		spinner2 = (Spinner) layout.findViewById(R.id.spinner2);
		tx_title = (TextView) layout.findViewById(R.id.textView1);
		tx_instruction = (TextView) layout.findViewById(R.id.textView2);
		adapter1 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, XX);
		adapter2 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, XX);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 設定spinner顯示的樣式
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setPrompt("男生血型:");
		spinner2.setPrompt("女生血型:");
		spinner1.setAdapter(adapter1);
		spinner2.setAdapter(adapter2);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.button1:
			// The comment post needs the user's id and credentials, so it is skipped when logged
			// out; the pairing request runs either way.
			if (DataManager.isLogin()) {
				signComments(type);
			}
			upload();
			break;
		default:
			break;
		}
	}

	private void signComments(String type) {
		// The reply is ignored, so a failed post has no effect on the pairing flow.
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
		request_commentpost.execute(params, this);
	}

	private void upload() {
		// Closed as the first step of onRespond, on both the success and the failure branch.
		showMyProgress();
		Request_xuexingpeiduiview request = new Request_xuexingpeiduiview() {
			@Override
			public void onRespond(Respone_xuexingpeiduiview respone) {
				closeMyProgress();
				// Here error 1 marks success, and content must also be present.
				if ((1 == respone.error) && respone.content != null) {
					XXpeidui_detail frag = new XXpeidui_detail();
					Bundle bundle = new Bundle();
					// Positions are read when the reply arrives, not when the request was sent.
					bundle.putInt("nan_index", spinner1.getSelectedItemPosition());
					bundle.putInt("nv_index", spinner2.getSelectedItemPosition());
					bundle.putSerializable("content", respone.content);
					frag.setArguments(bundle);
					BackManager.replaceFragment(frag);
				} else {
					MyToast.show(respone.message);
				}
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nan", xx[spinner1.getSelectedItemPosition()]);
		params.put("nv", xx[spinner2.getSelectedItemPosition()]);

		request.setRequestType(3);
		request.execute(params, this);

	}

}
