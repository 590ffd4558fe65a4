/*
 * Collects a name, a sex and a birth date (year, month, day wheels) and sends them as a request;
 * when the reply succeeds, it opens QSjinshen_detail with those inputs and the returned content.
 * The view is inflated once and cached in layout, and later calls reuse it. init, findView,
 * adjustView and setListener must run in that order, because adjustView and setListener use the
 * wheels that findView creates. The Day array is shared by the wheel listeners and upload, so it
 * has to stay in step with the day wheel's adapter.
 */
package com.bw.xzbuluo.tools;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.request.Request_qianshi;
import com.bw.xzbuluo.request.Respone_name_test;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.InputTools;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.bw.xzbuluo.wheelview.ArrayWheelAdapter;
import com.bw.xzbuluo.wheelview.NumericWheelAdapter;
import com.bw.xzbuluo.wheelview.OnWheelChangedListener;
import com.bw.xzbuluo.wheelview.WheelView;
import com.jalmebex.custom.MyToast;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 前世今生
 */
@SuppressLint("SetJavaScriptEnabled") 
public class QSjinsheng extends BaseFragment {
	private View layout;
	private Spinner spinner4;
	private ArrayAdapter<String> adapter4;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private EditText mName;
	/**
	 * findView fills this so that index i holds the current year minus i; index 0 is the current
	 * year.
	 */
	private String[] Year = new String[55];
	private String[] Month = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
	/**
	 * Day labels for the selected year and month, built by CalTimeUtil.getDay; upload reads
	 * Day[wv_day.getCurrentItem()], so this must match what the day wheel shows.
	 */
	private String[] Day;
	private String[] Sex = new String[] { "男", "女" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view still attached to an earlier container must be detached first, because
		// Android refuses to add a view that already has a parent.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_qsjs, null);
			((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText("前世今生");
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.btn_datetime_sure).setOnClickListener(this);
			init(layout);
			findView(layout);
			adjustView();
			setListener();
			SetUserRoute.setUserRoute(this, DataManager.isLogin() ? DataManager.getUserId() : null, null, "qsjs",
					"index");
		}
		return layout;
	}

	/**
	 * 滑动监听
	 */
	private void setListener() {
		wv_year.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuilds the day list for the newly chosen year and month; the month wheel's
				// index is 0-based, so adding 1 gives the calendar month. The day wheel then gets
				// a fresh adapter.
				Day = CalTimeUtil.getDay(Integer.parseInt(Year[wv_year.getCurrentItem()]), wv_month.getCurrentItem() + 1);
				wv_day.setAdapter(new ArrayWheelAdapter<String>(Day));
			}
		});
		wv_month.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Day = CalTimeUtil.getDay(Integer.parseInt(Year[wv_year.getCurrentItem()]), wv_month.getCurrentItem() + 1);
				wv_day.setAdapter(new ArrayWheelAdapter<String>(Day));
			}
		});
	}

	private void findView(View layout) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		calendar.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < 50; i++) {
			Year[i] = String.valueOf((year - i));
		}
		Day = CalTimeUtil.getDay(year,month + 1);
		wv_year = (WheelView) layout.findViewById(R.id.year);
		for (int i = 0; i < 55; i++) {
			Year[i] = String.valueOf((year-i));
		}
		wv_year.setAdapter(new ArrayWheelAdapter<String>(Year));
		wv_year.setLabel("年");
		wv_month = (WheelView) layout.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setLabel("月");
		
		Day = CalTimeUtil.getDay(wv_year.getCurrentItem() + 1,wv_month.getCurrentItem() + 1);
		wv_day = (WheelView) layout.findViewById(R.id.day);
		wv_day.setAdapter(new NumericWheelAdapter(1, Day.length));
		wv_day.setLabel("日");
	}

	/**
	 * 调整文字的大小
	 */
	private void adjustView() {
		// The given value is scaled by screen density, so 15 at density 2.0 gives 30.
		int itemTextSize = pixelsToDip(getResources(), 15);
		wv_month.TEXT_SIZE = itemTextSize;
		wv_year.TEXT_SIZE = itemTextSize;
		wv_day.TEXT_SIZE = itemTextSize;
	}

	public static int pixelsToDip(Resources res, int px) {
		float scale = res.getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest integer: 15 × 1.5 = 22.5, plus 0.5 is
		// 23.0, so the result is 23.
		int pxValue = (int) ((px * scale) + 0.5f);
		return pxValue;
	}

	private void init(View layout) {
		this.mName = (EditText) layout.findViewById(R.id.et_name);
		this.spinner4 = (Spinner) layout.findViewById(R.id.sp_sex);
		this.adapter4 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, Sex);
		this.adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinner4.setPrompt("性别:");
		this.spinner4.setAdapter(adapter4);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			InputTools.HideKeyboard(layout);
			BackManager.popFragment();
			break;

		case R.id.btn_datetime_sure:
			InputTools.HideKeyboard(layout);
			upload();
			break;
		}
	}

	private void upload() {
		Request_qianshi request = new Request_qianshi() {
			public void onRespond(Respone_name_test respone) {
				closeMyProgress();
				// Success requires both error == 1 and a non-null content; any other reply shows
				// the server's message instead.
				if (1 == respone.error && respone.content != null) {
					QSjinshen_detail frag = new QSjinshen_detail();
					Bundle bundle = new Bundle();
					// The bundle stores the year as an int parsed from its label and the month and
					// day as 1-based indices. Sex is stored as the 0-based spinner position, while
					// the request sent position + 1.
					bundle.putInt("nian", Integer.parseInt(Year[wv_year.getCurrentItem()]));
					bundle.putInt("yue", wv_month.getCurrentItem() + 1);
					bundle.putInt("ri", wv_day.getCurrentItem() + 1);
					bundle.putInt("sex", spinner4.getSelectedItemPosition());
					bundle.putString("name", mName.getText().toString());
					bundle.putSerializable("content", respone.content);
					frag.setArguments(bundle);
					BackManager.replaceFragment(frag);
				} else {
					MyToast.show(respone.message);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// An empty name stops here, so no request is sent and no progress indicator appears.
		if (!mName.getText().toString().isEmpty()) {
			params.put("name", mName.getText().toString());
			params.put("nian", Year[wv_year.getCurrentItem()]);
			params.put("yue", Month[wv_month.getCurrentItem()]);
			params.put("ri", Day[wv_day.getCurrentItem()]);
			// Sends 1 for 男 (position 0) and 2 for 女 (position 1).
			params.put("sex", String.valueOf((spinner4.getSelectedItemPosition() + 1)));
			request.setRequestType(3);
			request.execute(params, this);
			// The progress indicator is closed in onRespond.
			showMyProgress();
		}else{
			MyToast.show("请输入姓名！");
		}
	}
}
