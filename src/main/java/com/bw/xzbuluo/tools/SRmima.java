/*
 * Lets the user pick a month and a day on two wheels and requests birthday information for them; a
 * successful reply replaces this screen with SRmimaDetail, which carries the returned content.
 * When the user is logged in, pressing the confirm button also posts a sign-in record of type
 * "srmm", and that request's reply is ignored. The inflated view is cached in layout and reused,
 * being detached from its old parent first.
 */
package com.bw.xzbuluo.tools;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_xingzuomimaview;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_xingzuomimaview;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.bw.xzbuluo.wheelview.NumericWheelAdapter;
import com.bw.xzbuluo.wheelview.WheelView;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

public class SRmima extends BaseFragment {
	private View layout;
	private WheelView wv_month;
	private WheelView wv_day;
	private Button btn_sure;
	/**
	 * Sent as the "types" parameter in signComments.
	 */
	private static String type = "srmm";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_srmima, null);
			((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText("生日密码");
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.btn_datetime_sure).setOnClickListener(this);
			init(layout);
			SetUserRoute.setUserRoute(this, DataManager.isLogin() ? DataManager.getUserId() : null, null, "srmm",
					"index");
		}
		return layout;
	}

	/**
	 * 初始化各控件
	 */
	private void init(View layout) {
		findView(layout);
		adjustView();
	}

	/**
	 * 调整文字的大小
	 */
	private void adjustView() {
		// Converts 16 by screen density, for example to 32 at density 2.0.
		int itemTextSize = pixelsToDip(getResources(), 16);
		wv_day.TEXT_SIZE = itemTextSize;
		wv_month.TEXT_SIZE = itemTextSize;
	}

	public static int pixelsToDip(Resources res, int px) {
		float scale = res.getDisplayMetrics().density;
		int pxValue = (int) ((px * scale) + 0.5f);
		return pxValue;
	}

	/**
	 * 初始化WheelView及相关变量
	 */
	private void findView(View layout) {
		wv_month = (WheelView) layout.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setLabel("   月");

		wv_day = (WheelView) layout.findViewById(R.id.day);
		// The day wheel always offers 1 to 31, whatever month is selected, so any month and day
		// pair can be sent.
		wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		wv_day.setLabel("   日");
		btn_sure = (Button) layout.findViewById(R.id.btn_datetime_sure);
		btn_sure.setOnClickListener(this);
	}

	/**
	 * 获取选中的月和日
	 */
	public String[] getCurrentDate() {
		// Wheel indices are 0-based, so adding 1 gives the shown value; index 0 on the month wheel
		// becomes "1".
		String[] date = new String[] { String.valueOf(wv_month.getCurrentItem() + 1),
				String.valueOf(wv_day.getCurrentItem() + 1) };
		return date;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;

		case R.id.btn_datetime_sure:
			// Only logged-in users post a sign-in record, but the birthday request below is sent
			// in every case.
			if (DataManager.isLogin()) {
				signComments(SRmima.type);
			}
			String[] mDates = getCurrentDate();
			upload(mDates);
			break;
		}
	}

	private void upload(final String[] data) {
		// The progress indicator is shown before the request and closed in onRespond.
		showMyProgress();
		Request_xingzuomimaview request = new Request_xingzuomimaview() {
			public void onRespond(Respone_xingzuomimaview respone) {
				closeMyProgress();
				// Success requires error == 1 and non-null content; otherwise the reply's message
				// is shown.
				if (1 == respone.error && respone.content != null) {
					SRmimaDetail frag = new SRmimaDetail();
					Bundle bundle = new Bundle();
					bundle.putSerializable("content", respone.content);
					frag.setArguments(bundle);
					BackManager.replaceFragment(frag);
				} else {
					MyToast.show(respone.message);
				}
			}
		};
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The month and day are sent under the keys "yue" and "ri", as 1-based strings from
		// getCurrentDate.
		hashMap.put("yue", data[0]);
		hashMap.put("ri", data[1]);
		request.setRequestType(3);
		request.execute(hashMap, this);
	}

	/**
	 * 签到信息
	 */
	private void signComments(String type) {
		Request_commentpost request_commentpost = new Request_commentpost() {
			// The reply to the sign-in post is deliberately left unhandled.
			public void onRespond(Respone_com respone) {

			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);// 通过上面的值，赋值不一样签到的种类也是不一样
		params.put("content", "");
		// 用户登陆后，把userID传上去。
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request_commentpost.execute(params, this);
	}
}
