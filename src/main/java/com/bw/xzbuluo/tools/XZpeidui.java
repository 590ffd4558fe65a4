/*
 * Lets the user pick a male and a female zodiac sign from two dropdowns and, when the button is
 * pressed, sends the romanized keys of both signs to a matching request. A successful reply opens
 * XZpeidui_detail with both selected positions and the returned content. The view is inflated once
 * and kept in a field, so later onCreateView calls only detach it from its old parent and return
 * it. For logged-in users, a comment post is also sent before the matching request.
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
import com.bw.xzbuluo.request.Request_xingzuopeiduiview;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_xuexingpeiduiview;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

/**
 * 星座配对
 */
@SuppressLint("SetJavaScriptEnabled")
public class XZpeidui extends BaseFragment {
	private View layout;
	private ArrayAdapter<String> adapter1, adapter2;
	private TextView tx_title, tx_instruction;
	private Spinner spinner1, spinner2;
	/**
	 * Display names for the spinners; xx below holds the matching request keys in the same order,
	 * so one position indexes both arrays. For example, position 0 shows 白羊座 and sends
	 * "baiyangzuo".
	 */
	private String[] XX = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	private String[] xx = { "baiyangzuo", "jinniuzuo", "shuangzizuo",
			"juxiezuo", "shizizuo", "chunvzuo", "tianchengzuo", "tianxiezuo",
			"sheshouzuo", "mojiezuo", "shuipingzuo", "shuangyuzuo" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so the cached layout is removed from its previous
		// container before it is returned again; otherwise attaching it would throw an
		// IllegalStateException.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_xxpd, null);
			TextView titlebartitle = (TextView) layout
					.findViewById(R.id.tvTitlebarTitle);
			titlebartitle.setText("星座配对");
			View back = layout.findViewById(R.id.ibTitlebarBack);
			back.setOnClickListener(this);
			View upload = layout.findViewById(R.id.button1);
			upload.setOnClickListener(this);
			init(layout);
			// Records the route once, on first inflation, with the user id when logged in and null
			// otherwise.
			SetUserRoute.setUserRoute(this, DataManager.isLogin() ? DataManager.getUserId() : null, null, "xzpd", "index");
		}
		return layout;
	}

	private void init(View layout) {
		spinner1 = (Spinner) layout.findViewById(R.id.spinner1);
		spinner2 = (Spinner) layout.findViewById(R.id.spinner2);
		tx_title = (TextView) layout.findViewById(R.id.textView1);
		tx_instruction = (TextView) layout.findViewById(R.id.textView2);
		// 第一步：添加一个下拉列表项的list
		adapter1 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, XX);
		// The second spinner gets its own adapter over the same sign list.
		adapter2 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, XX);
		// 第二步：为适配器设置下拉列表下拉时的菜单样式。
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 设置窗口提示
		spinner1.setPrompt("男生星座:");
		spinner2.setPrompt("女生星座:");
		// 第三步：将适配器添加到下拉列表上
		spinner1.setAdapter(adapter1);
		spinner2.setAdapter(adapter2);

		tx_title.setText("你们的星座很般配吗？");
		tx_instruction.setText("输入你和TA的星座就知道了");
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.button1:
			// The comment post reads the user id, name and password from DataManager, so it is
			// only sent when logged in. The matching request is sent either way.
			if(DataManager.isLogin()){
				signComments("xzpd");
			}
			upload();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts an entry of the given type with empty content and the login credentials. The response
	 * is ignored.
	 */
	private void signComments(String type) {
		 Request_commentpost request_commentpost = new Request_commentpost() {
	    	 
			@Override
			public void onRespond(Respone_com respone) {
				
			}
		 };
		 
		 HashMap<String, String> k = new HashMap<String, String>();
		 k.put("types", type);
		 k.put("content", "");
		 k.put("user_login_id", DataManager.getUserId());
		 k.put("user_login_name", DataManager.getcontent().username);
		 k.put("user_login_password", DataManager.getcontent().password);
		 request_commentpost.execute(k,this);
		
	}	
	private void upload() {
		// The progress indicator is closed in onRespond on both the success and the failure path.
		showMyProgress();
		Request_xingzuopeiduiview request = new Request_xingzuopeiduiview() {

			@Override
			public void onRespond(Respone_xuexingpeiduiview respone) {
				closeMyProgress();
				// Success needs error equal to 1 and non-null content; anything else shows the
				// server message as a toast.
				if (1 == respone.error && respone.content != null) {

					XZpeidui_detail frag = new XZpeidui_detail();
					Bundle bundle = new Bundle();
					// The spinner positions are read when the reply arrives, not when the request
					// was sent.
					bundle.putInt("nan_index",
							spinner1.getSelectedItemPosition());
					bundle.putInt("nv_index",
							spinner2.getSelectedItemPosition());
					bundle.putSerializable("content", respone.content);
					frag.setArguments(bundle);
					BackManager.replaceFragment(frag);
				} else {
					MyToast.show(respone.message);
				}
			}
		};

		HashMap<String, String> k = new HashMap<String, String>();
		// "nan" comes from spinner1, prompted for the male sign, and "nv" from spinner2, prompted
		// for the female sign.
		k.put("nan", xx[spinner1.getSelectedItemPosition()]);
		k.put("nv", xx[spinner2.getSelectedItemPosition()]);
		request.setRequestType(3);
		request.execute(k, this);

	}
}
