/*
 * Shows a picker screen where the user chooses a zodiac sign and a blood type from two spinners,
 * then asks the server for a matching reading. onCreateView inflates the layout once, caches it
 * and routes clicks to onClick. The confirm button first posts a visit record, but only for
 * logged-in users, and then runs upload. The upload callback opens XZxuexing_detail with the two
 * selected positions and the returned content. Both spinner positions index parallel arrays, so
 * display labels and request values must stay aligned.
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
import com.bw.xzbuluo.request.Request_xingzuoxuexing;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_xingzuoxuexing;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class XZxuexing extends BaseFragment {

	private Spinner spinner1, spinner2;
	private ArrayAdapter<String> adapter1, adapter2;
	/**
	 * Cached root view, kept across onCreateView calls so the inflated spinners and their current
	 * selections survive when the fragment's view is rebuilt.
	 */
	private View layout;
	/**
	 * XX and xx are parallel: the label shown at position i is sent as xx[i], e.g. choosing
	 * position 0 sends "baiyangzuo". Adding or reordering an entry in one array needs the same
	 * change in the other.
	 */
	private String[] XX = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
			"天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	private String[] xx = { "baiyangzuo", "jinniuzuo", "shuangzizuo", "juxiezuo",
			"shizizuo", "chunvzuo", "tianchengzuo", "tianxiezuo", "sheshouzuo",
			"mojiezuo", "shuipingzuo", "shuangyuzuo" };
	/**
	 * Same pairing rule for blood types: position 3 shows "AB型" and sends "AB".
	 */
	private String[] YY = { "A型", "B型", "O型", "AB型" };
	private String[] yy = { "A", "B", "O", "AB" };
	private TextView tx_title, tx_instruction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused view may still be attached to its previous parent, and Android throws if a view
		// with a parent is added again, so it is detached first.
		if (layout != null) {
			ViewGroup group = (ViewGroup) layout.getParent();
			if (group != null) {
				group.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_xzsx_xzxx, null);
			((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText("星座血型");
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.btn_datetime_sure).setOnClickListener(this);
			init(layout);
			// Route logging happens only on first inflation; the user id is null when nobody is
			// logged in.
			SetUserRoute.setUserRoute(XZxuexing.this, DataManager.isLogin()?DataManager.getUserId():null, null, "xzxx", "index");
		}
		return layout;
	}

	/**
	 * Needs the inflated layout and an attached activity, since the adapters are built with
	 * getActivity().
	 */
	private void init(View layout) {
		spinner1 = (Spinner) layout.findViewById(R.id.spinner1);
		spinner2 = (Spinner) layout.findViewById(R.id.spinner2);
		tx_title = (TextView) layout.findViewById(R.id.textView1);
		tx_instruction = (TextView) layout.findViewById(R.id.textView2);
		adapter1 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, XX);
		adapter2 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, YY);

		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setPrompt("选择你的星座:");
		spinner2.setPrompt("选择你的血型:");
		spinner1.setAdapter(adapter1);
		spinner2.setAdapter(adapter2);
		tx_title.setText("为你解开星座和血型的秘密");
		tx_instruction.setText("请选择你的星座和血型查询");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.btn_datetime_sure:
			// The record is sent only when logged in because its parameters read the user id and
			// stored credentials; the query itself runs either way.
			if(DataManager.isLogin()){
				signComments("xzxx");
			}
			upload();

			break;
		}

	}
	private void signComments(String types){
		Request_commentpost commentpost = new Request_commentpost() {
			
			@Override
			public void onRespond(Respone_com respone) {
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", types);
		// The record carries no text, only the screen type passed in.
		params.put("content", "");
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		commentpost.execute(params, XZxuexing.this);
	}
	private void upload() {
		// The progress indicator is closed at the start of the callback, before either branch
		// runs.
		showMyProgress();
		Request_xingzuoxuexing request_xingzuoxuexing = new Request_xingzuoxuexing() {
			@Override
			public void onRespond(Respone_xingzuoxuexing respone_xingzuoxuexing) {
				closeMyProgress();
				// Success needs error equal to 1 and non-null content; anything else shows the
				// server's message as a toast.
				if (1 == respone_xingzuoxuexing.error
						&& null != respone_xingzuoxuexing.content) {
					XZxuexing_detail fragment = new XZxuexing_detail();
					Bundle bundle = new Bundle();
					// Spinner positions, not strings, are passed on, read at the time the response
					// arrives.
					bundle.putInt("nan_index",
							spinner1.getSelectedItemPosition());
					bundle.putInt("nv_index",
							spinner2.getSelectedItemPosition());

					bundle.putSerializable("content",
							respone_xingzuoxuexing.content);
					fragment.setArguments(bundle);
					BackManager.replaceFragment(fragment);
				} else {
					MyToast.show(respone_xingzuoxuexing.message);
				}

			}
		};

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("xingzuo", xx[spinner1.getSelectedItemPosition()]);
		params.put("xuexing", yy[spinner2.getSelectedItemPosition()]);
		request_xingzuoxuexing.setRequestType(3);
		request_xingzuoxuexing.execute(params, XZxuexing.this);
	}
}
