/*
 * Lets the user pick a lunar birthday, a birth hour and a sex, then posts them as a form to
 * MyUrls.Chenggu with a Volley StringRequest. On success the page is replaced by BZsuanmingDetail,
 * which gets the parsed content and a readable birth time. The birthday comes from
 * DatePickWheelDialog into mDates, and the sure button checks it before upload runs. For logged-in
 * users, signComments is also sent with the type bzsm.
 */
package com.bw.xzbuluo.tools;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.constants.MyUrls;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.request.Data_name_test;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.bw.xzbuluo.wheelview.DatePickWheelDialog;
import com.google.gson.Gson;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 八字算命
 */
public class BZsuanming extends BaseFragment {
	/**
	 * Kept across onCreateView calls, so the inflated page and the values already chosen survive
	 * when the fragment's view is torn down and rebuilt.
	 */
	private View layout;
	private TextView birthday;
	private Spinner spHour;
	private Spinner spSex;
	private DatePickWheelDialog datePickWheelDialog;
	/**
	 * Null until the dialog's positive button is pressed. After that, [0] is compared with 农历, [1]
	 * is the year, [2] the month, [3] the day, and [4] holds the text true for a leap month.
	 */
	private String[] mDates;
	private String type = "bzsm";
	/**
	 * Twelve two-hour periods. upload sends the first character of the chosen one, and the time
	 * text for the detail page uses the first two.
	 */
	private String[] Hour = new String[] { "子时(23-1点)", "丑时(1-3点)", "寅时(3-5点)", "卯时(5-7点)",
			"辰时(7-9点)", "巳时(9-11点)", "午时(11-13点)", "未时(13-15点)", "申时(15-17点)",
			"酉时(17-19点)", "戌时(19-21点)", "亥时(21-23点)" };
	private String[] Sex = new String[] { "男", "女" };
	private static final String TAG = "八字算命";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On a later onCreateView the cached layout is detached from its old parent first, since a
		// view that still has a parent cannot be added again; nothing is inflated or initialised a
		// second time.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_bzsm_input, null);
			((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText(TAG);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.btn_datetime_sure).setOnClickListener(this);
			init(layout);
			// Reports this page as index of type bzsm, with the user id when logged in and null
			// otherwise.
			SetUserRoute.setUserRoute(this, DataManager.isLogin() ? DataManager.getUserId() : null, null, type,
					"index");
		}
		return layout;
	}

	private void init(View layout) {
		birthday = (TextView) layout.findViewById(R.id.et_birthdayId);
		birthday.setOnClickListener(this);
		spHour = (Spinner) layout.findViewById(R.id.sp_hour);
		ArrayAdapter<String> adapterHour = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, Hour);
		adapterHour.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spHour.setPrompt("出生时辰:");
		spHour.setAdapter(adapterHour);
		spSex = (Spinner) layout.findViewById(R.id.sp_sex);
		ArrayAdapter<String> adapterSex = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, Sex);
		adapterSex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSex.setPrompt("性别:");
		spSex.setAdapter(adapterSex);
	}

	private void showDaterDialog() {
		datePickWheelDialog = new DatePickWheelDialog.Builder(getActivity())
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDates = datePickWheelDialog.getCurrentDate();
						// With mDates 农历, 1990, 5, 12, true the field reads 农历 1990年 5 月12日  闰月.
						birthday.setText(new StringBuilder().append(mDates[0]).append(" ").append(mDates[1])
								.append("年 ").append(mDates[2]).append(" 月").append(mDates[3]).append("日")
								.append(mDates[4].equals("true") ? "  闰月" : "").toString());
						datePickWheelDialog.dismiss();
					}
				}).setTitle("请选择农历生日").setNegativeButton("取消", null).create();
		datePickWheelDialog.show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.et_birthdayId:
			showDaterDialog();
			break;
		case R.id.btn_datetime_sure:
			// Upload needs a chosen date whose first part is 农历; otherwise a toast asks for it and
			// nothing is sent.
			if (mDates == null) {
				MyToast.show("请选择您的生日");
			} else if (!mDates[0].equals("农历")) {
				MyToast.show("请选择农历生日");
			} else {
				// signComments is sent first, and only for logged-in users; upload runs whether or
				// not the user is logged in.
				if (DataManager.isLogin()) {
					signComments(type);
				}
				upload();
			}
			break;
		default:
			break;
		}
	}

	private void upload() {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("nian", mDates[1]);
		params.put("yue", mDates[2]);
		params.put("ri", mDates[3]);
		// Sends the first character of the chosen period, e.g. 子 for 子时(23-1点) at position 0.
		params.put("shi", Hour[spHour.getSelectedItemPosition()].substring(0, 1));
		// Spinner positions 0 and 1 become sex 1 for 男 and 2 for 女.
		params.put("sex", String.valueOf(spSex.getSelectedItemPosition() + 1));
		params.put("isrun", mDates[4].equals("true") ? "1" : "0");
		// E.g. year 1990, a leap month 5, day 12 and 子时 give 1990年闰5月12日子时, which is passed to the
		// detail page as time.
		final String time = mDates[1] + "年" + (mDates[4].equals("true") ? "闰" : "") + mDates[2] + "月"
				+ mDates[3] + "日" + Hour[spHour.getSelectedItemPosition()].substring(0, 2);
		// Both listeners call closeMyProgress, so the dialog closes on success, on a server
		// message and on a network failure.
		showMyProgress();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, MyUrls.Chenggu,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						closeMyProgress();
						// Any error value containing 1 counts as success. The content object is
						// then parsed by Gson into Data_name_test and passed on as a Serializable
						// argument.
						if (JsonUtil.getJsonValueByKey(response, "error").contains("1")) {
							Data_name_test content = new Gson().fromJson(
									JsonUtil.getJsonValueByKey(response, "content"), Data_name_test.class);
							BZsuanmingDetail frag = new BZsuanmingDetail();
							Bundle bundle = new Bundle();
							bundle.putSerializable("content", content);
							bundle.putString("time", time);
							frag.setArguments(bundle);
							BackManager.replaceFragment(frag);
						} else {
							// Otherwise the server's message is shown as a toast and this page
							// stays.
							MyToast.show(JsonUtil.getJsonValueByKey(response, "message"));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeMyProgress();
						Log.e("TAG", error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		// Each submission goes to the network instead of being answered from Volley's response
		// cache.
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
	}

	private void signComments(String type) {
		Request_commentpost request_commentpost = new Request_commentpost() {

			@Override
			public void onRespond(Respone_com data) {
			}

		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		params.put("content", "");
		// onClick calls this only when DataManager.isLogin() is true; the id, name and password
		// all come from DataManager.
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request_commentpost.execute(params, this);
	}
}
