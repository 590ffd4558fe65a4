/*
 * Runs the zodiac fortune screen: a header with the chosen sign's picture, name and date range, a
 * five-tab pager of fortune fragments, a popup grid for picking one of twelve signs, and a
 * download of the comment list. The selected sign lives in the static fields xzIndex and mXingzuo.
 * Each time the sign changes, refreshYunshiUI redraws the header and tells every live fragment,
 * through its static instance field, to refresh. onCreate runs init before getBundleData, because
 * refreshYunshiUI writes into header views that initHeadData binds.
 */
package com.bw.xzbuluo.tools.yunshi;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.find.XingBiFragment;
import com.bw.xzbuluo.my.NoScrollGridView;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Data_xingzuoyunshiview;
import com.bw.xzbuluo.request.Request_commentlist;
import com.bw.xzbuluo.request.Respone_commentlist;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.PagerSlidingTabStrip;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.bw.xzbuluo.utils.SystemBarTintManager;
import com.jalmebex.activity.adapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Xzyunshi_activity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private String TAG = "星座运势";

	/**
	 * Shared index into the four parallel sign arrays, valid from 0 to 11; set from the intent and
	 * from the popup grid.
	 */
	public static int xzIndex = 0;
	public static String mXingzuo = "baiyangzuo";

	public static int isComment = 0;

	public static String type = "xzys";

	private Data_xingzuoyunshiview yunshiContent;
	private ArrayList<Data_comment> comlist;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The API check guards setTranslucentStatus, which is marked @TargetApi(19) and uses a
		// flag that exists only from that level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.my_tool_bg);
		setContentView(R.layout.layout_xzyunshi_new);
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitlebarTitle);
		tvTitle.setText(TAG);
		init();
		getBundleData();
		findViewById(R.id.ibTitlebarBack).setOnClickListener(this);

		// uid stays null when nobody is logged in, so the route is recorded without a user.
		String uid = DataManager.isLogin() ? DataManager.getUserId() : null;
		SetUserRoute.setUserRoute(this, uid, null, "xzys", "view");
		XingBiFragment.taskAction(this, DataManager.getUserId(), "28");
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit, and AND with its complement clears only
			// that bit, so the other window flags are kept.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void getBundleData() {
		if (getIntent() != null) {
			// A missing extra falls back to 0, the first sign; an index outside 0–11 throws at the
			// array lookup on the next line.
			xzIndex = getIntent().getIntExtra("index", 0);
			mXingzuo = xx[xzIndex];
			refreshYunshiUI();
		}
	}

	private PagerSlidingTabStrip tabs; // 切换栏
	private ViewPager pager; // 内容区
	private ArrayList<BaseFragment> pages = new ArrayList<BaseFragment>();

	private void init() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.id_stickynavlayout_indicator);
		// Only the screen width from getscrren is used, so the tab strip spans the full display.
		tabs.setWidth(getscrren()[0]);
		pager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		initHeadData();
		initPagerData();
		// page is an int field that is never assigned before this point, so the first request asks
		// for page 0.
		downLoadComments(page);
	}

	private void initHeadData() {
		Button btn_change = (Button) findViewById(R.id.btn_change);
		img_xz = (ImageView) findViewById(R.id.img_xingzuo);
		tx_xz = (TextView) findViewById(R.id.tx_xingzuo);
		tx_date = (TextView) findViewById(R.id.tx_date);
		btn_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showYunshiPopWindow();
			}
		});
		img_xz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showYunshiPopWindow();
			}
		});
	}

	// ////////YunshiPopWindow//////////////////////////////
	private PopupWindow mYunshiPopwindow;
	private View mView;

	/**
	 * A new view and popup are built on every call, so the grid adapter is created again each time
	 * the picker opens.
	 */
	private void showYunshiPopWindow() {
		mView = LayoutInflater.from(this).inflate(R.layout.pop_xzyunshi, null);
		mYunshiPopwindow = new PopupWindow(mView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		initYunshiPowWindow(mView, mYunshiPopwindow);
		mYunshiPopwindow.setFocusable(true);
		// A focusable PopupWindow needs a background drawable before outside touches and the back
		// key close it.
		mYunshiPopwindow.setBackgroundDrawable(new BitmapDrawable());
		mYunshiPopwindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,
				0);
	}

	private void initYunshiPowWindow(View view, final PopupWindow popupWindow) {
		view.findViewById(R.id.button1).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		NoScrollGridView gridView = (NoScrollGridView) view
				.findViewById(R.id.gridView1);
		yxAdapter adapter = new yxAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(adapter);
	}

	private TextView tx_xz, tx_date;
	private ImageView img_xz;

	/**
	 * Worked example: for xzIndex 3 the header shows the fourth name, "6.22-7.22" and ic_jx4, and
	 * mXingzuo becomes "juxiezuo". The instance checks skip fragments that don't exist yet, as on
	 * the first call from getBundleData.
	 */
	protected void refreshYunshiUI() {
		img_xz.setImageResource(Img[xzIndex]);
		tx_xz.setText(XX[xzIndex]);
		tx_date.setText(ss[xzIndex]);

		// mXingzuo is reassigned before any fragment refresh is called.
		mXingzuo = xx[xzIndex];
		if (TodayYS.instance != null) {
			TodayYS.instance.refreshData();
		}
		if (TomorrowYS.instance != null) {
			TomorrowYS.instance.refreshData();
		}
		if (ThisweekYS.instance != null) {
			ThisweekYS.instance.refreshData();
		}
		if (NextweekYS.instance != null) {
			NextweekYS.instance.refreshData();
		}
		if (ThismonthYS.instance != null) {
			ThismonthYS.instance.refreshData();
		}
	}

	private void initPagerData() {
		// The titles match the fragments added below by position.
		String[] titls = new String[] { "今日", "明日", "本周", "下周", "本月" };
		pages.add(new TodayYS());
		pages.add(new TomorrowYS());
		pages.add(new ThisweekYS());
		pages.add(new NextweekYS());
		pages.add(new ThismonthYS());

		AbFragmentPagerAdapter fp = new AbFragmentPagerAdapter(
				getSupportFragmentManager(), pages, titls);
		pager.setAdapter(fp);
		pager.setCurrentItem(0);
		// A limit of 4 keeps the four pages around the current one alive, so all five fragments
		// stay built for refresh calls.
		pager.setOffscreenPageLimit(4);

		// The listener is given to the tab strip, not the pager, so page events reach
		// onPageSelected through the strip.
		tabs.setOnPageChangeListener(this);
		tabs.setViewPager(pager);

		tabs.setBackgroundColor(Color.WHITE);
		tabs.setIndicatorColor(Color.rgb(249, 93, 74));
		tabs.setIndicatorHeight(8);
		tabs.setTextSize(38);
		tabs.setUnderlineHeight(1);
		tabs.setUnderlineColor(Color.rgb(249, 93, 74));
		tabs.getLayoutParams().height = (int) this.getResources().getDimension(
				R.dimen.dp60);

	}

	/**
	 * Returns the default display's width and height in pixels, as {width, height}.
	 */
	private int[] getscrren() {

		int[] w_h = new int[2];
		int width;
		int height;

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		w_h[0] = width;
		w_h[1] = height;

		return w_h;
	}

	/**
	 * XX, xx, ss and Img are parallel arrays indexed by sign position 0–11, so entries must be
	 * added or reordered in all four together.
	 */
	private String[] XX = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
			"射手座", "摩羯座", "水瓶座", "双鱼座" };

	private String[] xx = { "baiyangzuo", "jinniuzuo", "shuangzizuo",
			"juxiezuo", "shizizuo", "chunvzuo", "tianchengzuo", "tianxiezuo",
			"sheshouzuo", "mojiezuo", "shuipingzuo", "shuangyuzuo" };

	private String[] ss = { "3.21-4.19", "4.20-5.20", "5.21-6.21",
			"6.22-7.22", "7.23-8.22", "8.23-9.22", "9.23-10.23",
			"10.24-11.22", "11.23-12.21", "12.22-1.19", "1.20-2.18",
			"2.19-3.20" };

	private int[] Img = { R.drawable.ic_by1, R.drawable.ic_jn2,
			R.drawable.ic_sz3, R.drawable.ic_jx4, R.drawable.ic_sz5,
			R.drawable.ic_cn6, R.drawable.ic_tc7, R.drawable.ic_tx8,
			R.drawable.ic_ss9, R.drawable.ic_mj10, R.drawable.ic_sp11,
			R.drawable.ic_sy12 };

	/**
	 * Feeds the popup's twelve-cell sign grid and handles taps on it. One object serves as both
	 * adapter and click listener.
	 */
	private class yxAdapter extends MyBaseAdapter implements
			AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			// Fixed at 12 to match the length of the sign arrays that getView reads by position.
			return 12;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			// Recycled cells reuse the holder stored in their tag, so findViewById runs only when
			// a cell is first inflated.
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.adapter_pop_xzyunshi_gv, null);
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tx_xz);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tx_date);
				viewHolder.c1 = (CircleImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			viewHolder.tv1.setText(XX[position]);
			viewHolder.tv2.setText(ss[position]);
			viewHolder.c1.setImageResource(Img[position]);
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped position becomes the selected sign, and the refresh below then updates
			// the header, mXingzuo and the fragments.
			xzIndex = position;
			view.findViewById(R.id.view_bg).setBackgroundResource(
					R.drawable.ic_gc_circle);
			// The popup is closed before the refresh whenever it is still showing.
			if (mYunshiPopwindow != null && mYunshiPopwindow.isShowing()) {
				mYunshiPopwindow.dismiss();
			}
			refreshYunshiUI();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Each page selection tells the pager adapter its data changed.
		pager.getAdapter().notifyDataSetChanged();
	}

	private void downLoadComments(int page) {
		Request_commentlist request_commentlist = new Request_commentlist() {

			@Override
			public void onRespond(Respone_commentlist respone) {
				// Only error == 1 is handled; for any other value the stored comlist and the
				// fragments stay as they were.
				if (respone.error == 1) {
					// The list is kept in comlist and the same reference is passed to every
					// fragment that exists, in tab order.
					comlist = respone.content;
					if (TodayYS.instance != null) {
						TodayYS.instance.refreshCommentlist(comlist);
					}
					if (TomorrowYS.instance != null) {
						TomorrowYS.instance.refreshCommentlist(comlist);
					}
					if (ThisweekYS.instance != null) {
						ThisweekYS.instance.refreshCommentlist(comlist);
					}
					if (NextweekYS.instance != null) {
						NextweekYS.instance.refreshCommentlist(comlist);
					}
					if (ThismonthYS.instance != null) {
						ThismonthYS.instance.refreshCommentlist(comlist);
					}
				}
			}
		};
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("types", "xzys");
		request_commentlist.execute(paramsMap, this);

	}

	private int page;

	@Override
	public void onClick(View v) {
		// The base class handles the click first; here only the title-bar back button does
		// anything, closing the activity.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			finish();
			break;
		}
	}
}
