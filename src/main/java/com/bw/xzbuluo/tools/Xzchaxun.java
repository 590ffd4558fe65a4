/*
 * A fragment that lets the user pick a birth date on four wheels (calendar kind, year, month and
 * day) and sends it as a zodiac lookup request. On success it opens XzchaxunDetail with the
 * returned content and a formatted birthday string. findView must run before init, because
 * adjustView and DateWheels both read the wheel fields. The confirm button shows progress, posts
 * an empty comment for logged-in users, then builds the lookup parameters from
 * dateWheels.getCurrentDate().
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
import com.bw.xzbuluo.request.Request_xzchaxun;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_xzchaxun;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.bw.xzbuluo.wheelview.DatePickWheelDialog;
import com.bw.xzbuluo.wheelview.WheelView;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 星座查询
 */
public class Xzchaxun extends BaseFragment {
	private View layout;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;

	private WheelView wv_isleep;// 阳历还是阴历
	private DatePickWheelDialog.DateWheels dateWheels;

	private Button btn_sure;

	private CharSequence positiveText;
	/**
	 * Sent as the "types" value of the comment request.
	 */
	private static String type="xzcx";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is cached and reused, so it must first be detached from its old
		// parent; Android throws IllegalStateException when a view that already has a parent is
		// added again.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_xzchaxun_1, null);

			// 设置标题
			TextView title = (TextView) layout
					.findViewById(R.id.tvTitlebarTitle);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			title.setText("星座查询");

			findView(layout);
			init();
			SetUserRoute.setUserRoute(this,DataManager.isLogin() ?DataManager.getUserId():null,
					null, "xzcx", "index");
		}
		return layout;
	}

	private void init() {
		adjustView();
		dateWheels = new DatePickWheelDialog.DateWheels(wv_isleep, wv_year, wv_month, wv_day);
		dateWheels.setDate(Calendar.getInstance());
	}

	private void adjustView() {
		// Multiplies by screen density, so 13 becomes 26 at density 2.0, since (int)(26 + 0.5) is
		// 26.
		int textSize = pixelsToDip(getResources(), 13);
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
		wv_isleep.TEXT_SIZE = textSize;
	}

	public static int pixelsToDip(Resources res, int pixels) {
		final float scale = res.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value: 13 × 1.5 = 19.5, plus 0.5
		// gives 20.
		return (int) (pixels * scale + 0.5f);
	}

	private void findView(View layout) {
		wv_isleep = (WheelView) layout.findViewById(R.id.isLeepId);

		wv_year = (WheelView) layout.findViewById(R.id.year);

		wv_month = (WheelView) layout.findViewById(R.id.month);

		wv_day = (WheelView) layout.findViewById(R.id.day);

		btn_sure = (Button) layout.findViewById(R.id.btn_datetime_sure);

		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.btn_datetime_sure:
			// The progress shown here is closed only in the upLoad callback, on both its success
			// and failure branches.
			showMyProgress();
			if (DataManager.isLogin()) {
				signComments(type);
			}
			// Index 0 is the calendar label, indexes 1 to 3 are year, month and day, and index 4
			// is "true" for a leap month.
			String[] mDates = dateWheels.getCurrentDate();
			upLoad(mDates);
			break;
		}
	}

	/**
	 * 发表评论
	 */
	private void signComments(String type){
		// The response is ignored, so a failed comment post does not affect the lookup.
		Request_commentpost r =new Request_commentpost(){
			@Override
			public void onRespond(Respone_com respone) {
			}
			
		};
		HashMap<String, String> params =new HashMap<String, String>();
		params.put("types", type);
		params.put("content", "");
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		r.execute(params, Xzchaxun.this);
	}
   /**
    * 生辰日期
    * @param mDates
    */
	private void upLoad(final String[] mDates) {
		Request_xzchaxun r = new Request_xzchaxun() {

			@Override
			public void onRespond(Respone_xzchaxun respone) {
				// Success requires error == 1 and non-null content; anything else only closes the
				// progress.
				if (1==respone.error&&respone.content!=null) {
					XzchaxunDetail xzchaxunDetail =new XzchaxunDetail();
					Bundle bundle= new Bundle();
					// 去到下一个 详细界面
					closeMyProgress();
					bundle.putSerializable("data", respone.content);
					// Builds label, year, "年 ", month, " 月", day, "日", with "  闰月" appended when
					// index 4 is "true". For example, year 1990, month 5 and day 12 give "…1990年 5
					// 月12日".
					bundle.putString("birthday", new StringBuilder().append(mDates[0])
							.append(mDates[1]).append("年 ").append(mDates[2])
							.append(" 月").append(mDates[3]).append("日")
							.append(mDates[4].equals("true") ? "  闰月" : "")
							.toString());
					xzchaxunDetail.setArguments(bundle);
					BackManager.replaceFragment(xzchaxunDetail);
				} else {
					closeMyProgress();
				}
			}
		};
		HashMap<String,String> params= new HashMap<String, String>();
		// If the label contains neither character, no "li" parameter is sent.
		if (mDates[0].contains("农")) {
			params.put("li", "nong");
		} else if (mDates[0].contains("新")) {
			params.put("li", "xin");
		}
		params.put("nian", mDates[1]);
		params.put("yue", mDates[2]);
		params.put("ri", mDates[3]);
		params.put("isrun", mDates[4].equals("true") ? "1" :"0");
		r.execute(params, this);
		
	}

}
