/*
 * Builds the home square screen as a view that is inflated once and cached. The screen holds a
 * paged grid of tool shortcuts with eight per page, today's horoscope for a chosen sign, up to
 * three matched users, up to three chat posts and up to five news items. Each section is filled by
 * its own network request, whose callback installs an adapter; onResume and the pull-to-refresh
 * listener send those requests, and the news callback is the one that ends the refresh animation.
 * A separate daily sign-in popup chains two requests: the server date builds the calendar, then
 * the sign-in record marks days, counts make-up chances and sets gift states, and only then is the
 * popup shown. Taps report a type code through getHits before navigating.
 */
package com.bw.xzbuluo.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.find.XingBiFragment;
import com.bw.xzbuluo.find.YouYuanRenFragment;
import com.bw.xzbuluo.find.xingwen.Ceshi_progress1;
import com.bw.xzbuluo.find.xingwen.XingwenDetail;
import com.bw.xzbuluo.find.xingwen.Xingwen_new;
import com.bw.xzbuluo.friends.ChatActivity;
import com.bw.xzbuluo.liaoliao.ImgGridViewAdapter;
import com.bw.xzbuluo.liaoliao.LiaoliaoDetail;
import com.bw.xzbuluo.liaoliao.NoScrollListView;
import com.bw.xzbuluo.my.GiftStoreActivity;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.my.NoScrollGridView;
import com.bw.xzbuluo.my.UserZone;
import com.bw.xzbuluo.request.Data_indexfate;
import com.bw.xzbuluo.request.Data_liaoliao;
import com.bw.xzbuluo.request.Data_news_result;
import com.bw.xzbuluo.request.Data_xingxun;
import com.bw.xzbuluo.request.Data_xingzuoyunshiview;
import com.bw.xzbuluo.request.Request_ceshiview;
import com.bw.xzbuluo.request.Request_getInit;
import com.bw.xzbuluo.request.Request_gettask;
import com.bw.xzbuluo.request.Request_indexFate;
import com.bw.xzbuluo.request.Request_indexLiaoliao;
import com.bw.xzbuluo.request.Request_indexNews;
import com.bw.xzbuluo.request.Request_liaoliaogood;
import com.bw.xzbuluo.request.Request_qiandao;
import com.bw.xzbuluo.request.Request_qiandao_getlist;
import com.bw.xzbuluo.request.Request_xingxunview;
import com.bw.xzbuluo.request.Request_xingzuoyunshiview;
import com.bw.xzbuluo.request.Respone_ceshiviewanswer;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_getInit;
import com.bw.xzbuluo.request.Respone_getqiandaolist;
import com.bw.xzbuluo.request.Respone_indexLiaoliao;
import com.bw.xzbuluo.request.Respone_indexfate;
import com.bw.xzbuluo.request.Respone_news;
import com.bw.xzbuluo.request.Respone_xingzuoyunshiview;
import com.bw.xzbuluo.tools.BZsuanming;
import com.bw.xzbuluo.tools.GYlingqian;
import com.bw.xzbuluo.tools.Main_XZyunshi;
import com.bw.xzbuluo.tools.QSjinsheng;
import com.bw.xzbuluo.tools.SRmima;
import com.bw.xzbuluo.tools.Sxpeidui;
import com.bw.xzbuluo.tools.XMceshi;
import com.bw.xzbuluo.tools.XMpeidui;
import com.bw.xzbuluo.tools.XXpeidui;
import com.bw.xzbuluo.tools.XZpeidui;
import com.bw.xzbuluo.tools.XZshengxiao;
import com.bw.xzbuluo.tools.XZxuexing;
import com.bw.xzbuluo.tools.Xzchaxun;
import com.bw.xzbuluo.tools.ZGjiemeng;
import com.bw.xzbuluo.tools.ZGshensuan;
import com.bw.xzbuluo.tools.xuyuan.XuYuanActivity;
import com.bw.xzbuluo.tools.yunshi.Xzyunshi_activity;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.CircleRefreshLayout;
import com.bw.xzbuluo.utils.CollectionUtls;
import com.bw.xzbuluo.utils.ColorArcProgressBar;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.PictrueBrowse;
import com.bw.xzbuluo.utils.SaveUserXZUtls;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.activity.adapter.MyGridviewPagerAdapter;
import com.jalmebex.custom.MyToast;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Progress display, loadImage and the base click handling are inherited from BaseFragment, and
 * this fragment is passed as the owner to every request's execute call.
 */
public class Square_new extends BaseFragment {

	/**
	 * Sign names, pinyin keys, date ranges and icons are parallel arrays in the same twelve-sign
	 * order, so one xzIndex selects matching entries in all four; xx supplies the request
	 * parameter and is also what the profile's xingzuo is matched against.
	 */
	private String[] XX ={"白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","摩羯座","水瓶座","双鱼座"};
	private String[] xx ={"baiyangzuo","jinniuzuo","shuangzizuo","juxiezuo","shizizuo","chunvzuo","tianchengzuo","tianxiezuo","sheshouzuo","mojiezuo","shuipingzuo","shuangyuzuo"};
	private String[] ss = {"3.21-4.19","4.20-5.20","5.21-6.21","6.22-7.22","7.23-8.22","8.23-9.22","9.23-10.23","10.24-11.22","11.23-12.21","12.22-1.19","1.20-2.18","2.19-3.20"};
	private int[] Img = new int[]{R.drawable.ic_by1,R.drawable.ic_jn2,R.drawable.ic_sz3,R.drawable.ic_jx4,R.drawable.ic_sz5,R.drawable.ic_cn6,R.drawable.ic_tc7,R.drawable.ic_tx8,R.drawable.ic_ss9,R.drawable.ic_mj10,R.drawable.ic_sp11,R.drawable.ic_sy12};
	/**
	 * Both pairs are ordered man or boy first, woman second: Gv1Adapter picks index 1 for sex "2",
	 * and Lv1Adapter uses sex minus one.
	 */
	private int[] sexImgs_youyuan = new int[]{R.drawable.ic_com_boy,R.drawable.ic_com_girl};
	private int[] sexImgs = new int[]{R.drawable.ic_gc_touxiang_men,R.drawable.ic_gc_touxiang_women};

	/**
	 * Index into the sign arrays for the horoscope shown; it starts at 0 and is replaced by the
	 * saved or profile sign in GetYunshiInfo, or by a pick in yxAdapter.
	 */
	private int xzIndex;
	private SharedPreferences preferences;
	/**
	 * Read from preferences on creation and on each sign-in tap; while true the popup is not
	 * opened automatically.
	 */
	private boolean isCloseSignPop;//签到弹窗变量
	private CircleRefreshLayout mRefreshLayout;//下拉刷新
	//本日星座运势的四个Bar
	private ColorArcProgressBar bar1,bar2,bar3,bar4;

	private NoScrollGridView gv_youyuan;//附近有缘人gv
	private ListView lv_liaoliao;//星劵闲聊ListView
	private NoScrollListView lv_xingwen;//星座资讯ListView

	private PopupWindow mPopupWindow;//签到popwindows
	private PopupWindow giftPopupWindow;//签到展示礼物工具
	private PopupWindow mYunshiPopwindow;//星座运势popwindows
	private View layout;
	private View mView;
	private GvAdapter gvAdapter;
	private MyGvAdapter myGvAdapter;
	/**
	 * Page selected in the tool pager; both the label lookup in GvAdapter and the click switch add
	 * currentPage*8 to the cell position.
	 */
	private int currentPage;

	private Gv1Adapter gv1Adapter;
	private Lv1Adapter lv1Adapter;
	private Lv2Adapter lv2Adapter;
	/**
	 * Set to 1 before opening most tool fragments; cases 0, 8 and 15 of the tool switch leave it
	 * unchanged.
	 */
	public static int tag;


	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private TextView tx_date;//签到日历年
	private int dayCount;//本月已签到天数
	private TextView tx_date_persent;//签到日历顶部比例天数
	/**
	 * 补签
	 */
	private TextView tx_leftCount;//剩余补签次数
	int buqianDay;//要补签的天数

	private int signCount; //用于计算礼物状态
	private String nowDay;//当前日期
	private int month_day_count;//当前月份的天数
	/**
	 * Holds the user id once today counts as signed, either from the record or after a successful
	 * sign; while the key is present the sign button works in make-up mode.
	 */
	private HashMap<String,Boolean> signMap = new HashMap<>();//签到map
	/**
	 * Keys are day-of-month numbers of both regular and make-up signs; its size drives the make-up
	 * day search and the gift thresholds.
	 */
	private HashMap<Integer,Boolean> signList = new HashMap<>();//签到区域gridView的标记

	private int leftCount;//剩余补签次数
	Button Btn_sign; //签到区按钮
	NoScrollGridView Gv_day,Gv_gift;  //签到日期和礼物gv
	MyGiftAdapter myGiftAdapter;

	/**
	 * Screen width in pixels, captured once in setAdapter; each calendar cell is (windowWith -
	 * 120) / 9 pixels square.
	 */
	int windowWith;
	/**
	 * statue3 to statue5 turn true when their section's response arrives, so onResume stops
	 * refetching that section; statue2 is not set anywhere in this class, so the horoscope is
	 * requested on every resume.
	 */
	private boolean statue2;
	private boolean statue3;
	private boolean statue4;
	private boolean statue5;
	private TextView tx_xingbi;
	private TextView tx_exp;
	private TextView tx_ml;
	/**
	 * Holds the refresh start time in milliseconds until the news callback replaces it with the
	 * time elapsed since that start.
	 */
	private long AnimationTime;
	/**
	 * False only between the start of a pull-to-refresh and the next news response, so the refresh
	 * indicator is finished once per pull.
	 */
	private boolean finishRefresh = true;


	/**
	 * Sixteen icons paired by index with the tools labels; the switch in initViewPager uses the
	 * same index order.
	 */
	private int[] img = new int[]{R.drawable.ic_gj_xzys,
			R.drawable.ic_gj_xzcx,
			R.drawable.ic_gj_xzpd,
			R.drawable.ic_gj_xzsx,
			R.drawable.ic_gj_xzxx,
			R.drawable.ic_gj_srmm,
			R.drawable.ic_gj_sxpd,
			R.drawable.ic_gj_gylq,
			R.drawable.ic_gj_zgjm,
			R.drawable.ic_gj_xmcz,
			R.drawable.ic_gj_bzsm,
			R.drawable.ic_gj_xxpd,
			R.drawable.ic_gj_qsjs,
			R.drawable.ic_gj_zgss,
			R.drawable.ic_gj_xmpd,
			R.drawable.ic_gj_zxxy};
	private String[] tools = new String[]{"星座运势","星座查询","星座配对","星座生肖","星座血型","生日密码","生肖配对","观音灵签","周公解梦","姓名测字","八字算命","血型配对","前世今生","诸葛神算","姓名配对","在线许愿"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// The view is built once and kept: on later calls the cached layout is detached from its
		// old parent so the new container can attach it, and none of the setup below runs again.
		if (layout != null) {
			ViewGroup group = (ViewGroup)layout.getParent();
			if (group != null)
			{
				group.removeView(layout);
			}
		}else {

			layout = inflater.inflate(R.layout.layout_square_new, null);
			initView(layout);
			setAdapter();

			// Preference file holding whether the user ticked the box that stops the sign-in popup
			// from opening by itself.
			preferences = getActivity().getSharedPreferences("isCloseSignPop", Context.MODE_WORLD_READABLE);
			isCloseSignPop = preferences.getBoolean("isCloseSignPop", false);
			// Auto-opens the sign-in popup only for logged-in users who have not opted out; the
			// popup becomes visible only after its two requests finish.
			if (DataManager.isLogin() && !isCloseSignPop) {
				showPopWindow();
			}

			mViewPager = (ViewPager) layout.findViewById(R.id.pager);
			mIndicator = (CirclePageIndicator) layout.findViewById(R.id.indicator);
			// gvAdapter must exist before initViewPager runs, because it is handed to the pager
			// adapter and notified by the page listener.
			gvAdapter = new GvAdapter();
			initViewPager(inflater);

		}
		return layout;
	}

	/**
	 * 初始化pagetAdapter
	 * @param inflater
	 */
	private void initViewPager(final LayoutInflater inflater) {
		// When the fragment is not attached to an activity, setup is skipped and the pager gets no
		// adapter.
		FragmentActivity activity = getActivity();
		if (activity != null) {
			OnItemClickListener itemClickListener = new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
				                        int position, long arg3) {
					// Cell position plus eight per page gives the tool index, matching the tools
					// and img arrays: for example, the second cell on page 1 is 1 + 8 = 9.
					switch (position + currentPage * 8) {
						case 0:
							BackManager.replaceFragment(new Main_XZyunshi());
							break;
						case 1:
							tag = 1;
							BackManager.replaceFragment(new Xzchaxun());
							break;
						case 2:
							tag = 1;
							BackManager.replaceFragment(new XZpeidui());
							break;
						case 3:
							tag = 1;
							BackManager.replaceFragment(new XZshengxiao());
							break;
						case 4:
							tag = 1;
							BackManager.replaceFragment(new XZxuexing());
							break;
						case 5:
							tag = 1;
							BackManager.replaceFragment(new SRmima());
							break;
						case 6:
							tag = 1;
							BackManager.replaceFragment(new Sxpeidui());
							break;
						case 7:
							tag = 1;
							BackManager.replaceFragment(new GYlingqian());
							break;
						case 8:
							BackManager.replaceFragment(new ZGjiemeng());
							break;
						case 9:
							tag = 1;
							BackManager.replaceFragment(new XMceshi());
							break;
						case 10:
							tag = 1;
							BackManager.replaceFragment(new BZsuanming());
							break;
						case 11:
							tag = 1;
							BackManager.replaceFragment(new XXpeidui());
							break;
						case 12:
							tag = 1;
							BackManager.replaceFragment(new QSjinsheng());
							break;
						case 13:
							tag = 1;
							BackManager.replaceFragment(new ZGshensuan());
							break;
						case 14:
							tag = 1;
							XMpeidui frag = new XMpeidui();
							BackManager.replaceFragment(frag);
							break;
						// The last tool starts an activity instead of replacing the current
						// fragment.
						case 15:
							Intent intent=new Intent(getActivity(),XuYuanActivity.class);
							startActivity(intent);
							break;
					}
				}
			};
			// The page listener stores the new page and notifies gvAdapter; its getView reads
			// currentPage, so labels and icons redraw for that page.
			MyGridviewPagerAdapter pagerAdapter = new MyGridviewPagerAdapter(2, inflater, itemClickListener, gvAdapter);
			mViewPager.setAdapter(pagerAdapter);
			mIndicator.setViewPager(mViewPager);
			mIndicator.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					currentPage = position;
					gvAdapter.notifyDataSetChanged();
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each section is fetched here until its first response flips its flag; the matches
		// section also needs a login because its request sends the user id.
		if(!statue2){
			GetYunshiInfo();
		}
		if(!statue3&&DataManager.isLogin()){
			getYouyuanInfo();
		}
		if(!statue4){
			GetLiaoliaoInfo();
		}
		if(!statue5){
			GetXingwenInfo();
		}

	}

	/**
	 * 初始化base控件
	 * @param layout
	 */
	private void initView(View layout) {
		mRefreshLayout = ((CircleRefreshLayout) layout.findViewById(R.id.refresh_layout));
		mRefreshLayout.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
			@Override
			public void refreshing() {
				// A pull refetches matches (only when logged in), chat posts and news, but not the
				// horoscope; the news callback finishes the animation.
				AnimationTime = System.currentTimeMillis();
				finishRefresh = false;
				if (DataManager.isLogin()) {
					getYouyuanInfo();
				}
				GetLiaoliaoInfo();
				GetXingwenInfo();
			}
			@Override
			public void completeRefresh() {
				// The delay is 500 ms plus AnimationTime, which the news callback turns into the
				// elapsed refresh time once that response has arrived.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshLayout.mUpTopAnimator.start();
					}
				}, AnimationTime + 500);
			}
		});
		gv_youyuan = ((NoScrollGridView) layout.findViewById(R.id.gv_youyuan));
		lv_liaoliao = ((ListView) layout.findViewById(R.id.lv_liaoliao));
		lv_xingwen  = ((NoScrollListView) layout.findViewById(R.id.lv_xingwen));
		gv_youyuan.setFocusable(false);
		lv_liaoliao.setFocusable(false);
		lv_xingwen.setFocusable(false);

		// These five views route to this fragment's onClick, which switches on their ids.
		layout.findViewById(R.id.iv_signin).setOnClickListener(this);
		layout.findViewById(R.id.btn_more_liaoliao).setOnClickListener(this);
		layout.findViewById(R.id.btn_more_xingwen).setOnClickListener(this);
		layout.findViewById(R.id.btn_change).setOnClickListener(this);
		layout.findViewById(R.id.ry_yunshi).setOnClickListener(this);
		layout.findViewById(R.id.tx_findfriends).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getHits(getActivity(),"t8");
				if (!DataManager.isLogin()) {
					MyToast.show("请先登录！");
					startActivity(new Intent(getActivity(),MainLoginActivity.class));
				} else {
					// nextInt(6) yields 0 to 5 and adding min gives a page from 1 to 6; i%max
					// leaves i unchanged because i is already below max. Example: i = 4 gives page
					// 5.
					int min =1;
					int max = 6;
					Random random = new Random();
					int i = random.nextInt(max);
					int nextInt = i%max+min;
					YouYuanRenFragment youyuan = new YouYuanRenFragment();
					Bundle bundleYouyuan = new Bundle();
					bundleYouyuan.putInt("page", nextInt);
					youyuan.setArguments(bundleYouyuan);
					BackManager.replaceFragment(youyuan);
				}
			}
		});
	}

	/**
	 * 计算Main屏幕宽度
	 */
	private void setAdapter() {
		// Width in pixels of the default display, used only for the calendar cell size.
		windowWith = getActivity().getWindowManager().getDefaultDisplay().getWidth();//获取屏幕宽度
	}


	/**
	 * 请求星座运势
	 */
	private void GetYunshiInfo() {
		// The callback first closes the sign picker popup; this is how a pick in yxAdapter closes
		// the picker once the new horoscope arrives.
		Request_xingzuoyunshiview request_xingzuoyunshiview = new Request_xingzuoyunshiview(){
			@Override
			public void onRespond(Respone_xingzuoyunshiview respone) {
				if(mYunshiPopwindow!=null&&mYunshiPopwindow.isShowing()){
					mYunshiPopwindow.dismiss();
				}
				// Error 0 or missing content counts as failure and only the server message is
				// shown; any other error value renders the content.
				if(respone.error == 0||respone.content == null){
					MyToast.show(respone.message);
				}else{
					refreshYunshiUI(respone.content);
				}
			}
		};

		if(DataManager.isLogin()){
			// 99 is treated as "nothing saved" for that key. A logged-in user then falls back to
			// matching the profile's pinyin sign against xx, and a guest keeps the current
			// xzIndex.
			if(SaveUserXZUtls.getcollection(DataManager.getUserId())!=99){
				xzIndex = SaveUserXZUtls.getcollection(DataManager.getUserId());
			} else {
				if(DataManager.getcontent().xingzuo!=null){
					// The loop does not break, so the last match wins; if nothing matches, xzIndex
					// keeps its previous value.
					for (int i = 0; i < xx.length; i++) {
						if(DataManager.getcontent().xingzuo.equals(xx[i])){
							xzIndex = i;
						}
					}
				}

			}


		} else {
			if(SaveUserXZUtls.getcollection("youke")!=99){
				xzIndex = SaveUserXZUtls.getcollection("youke");
			}
		}


		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "today");
		// xzIndex must be within 0 to 11 here, because it indexes xx directly.
		params.put("xingzuo", xx[xzIndex]);
		request_xingzuoyunshiview.execute(params, this);
	}

	/**
	 * 刷新星座运势UI界面
	 */
	protected void refreshYunshiUI(Data_xingzuoyunshiview content) {
		// Views are looked up on each refresh. img_xz gets its click listener here, so tapping the
		// sign icon opens the picker only after the first horoscope has loaded.
		RatingBar ratingBar = (RatingBar)layout.findViewById(R.id.ratingBar1);
		ImageView img_xz = (ImageView)layout.findViewById(R.id.img_xz);
		img_xz.setOnClickListener(this);
		TextView tx_xz = (TextView)layout.findViewById(R.id.tx_xz);
		TextView tx_peidui = (TextView)layout.findViewById(R.id.tx_peidui);
		TextView tx_info = (TextView)layout.findViewById(R.id.tx_info);
		bar1 = (ColorArcProgressBar)layout.findViewById(R.id.bar1);
		// The four score strings are parsed as integers and xingxing as a float; a non-numeric
		// value throws NumberFormatException inside the response callback.
		bar1.setCurrentValues(Integer.parseInt(content.money));
		bar2 = (ColorArcProgressBar)layout.findViewById(R.id.bar2);
		bar2.setCurrentValues(Integer.parseInt(content.love));
		bar3 = (ColorArcProgressBar)layout.findViewById(R.id.bar3);
		bar3.setCurrentValues(Integer.parseInt(content.health));
		bar4 = (ColorArcProgressBar)layout.findViewById(R.id.bar4);
		bar4.setCurrentValues(Integer.parseInt(content.work));
		tx_xz.setText(XX[xzIndex]);
		ratingBar.setRating(Float.valueOf(content.xingxing));
		tx_peidui.setText("契合星座："+content.qhxz+"    提防星座："+content.dfxz);
		img_xz.setImageResource(Img[xzIndex]);
		tx_info.setText(content.description);
	}

	/**
	 * 显示星座运势PopWindow
	 */
	private void showYunshiPopWindow() {
		// mView is shared with the sign-in popup, so it refers to whichever popup was inflated
		// last.
		mView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_xzyunshi, null);
		mYunshiPopwindow = new  PopupWindow(mView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initYunshiPowWindow(mView,mYunshiPopwindow);
		mYunshiPopwindow.setFocusable(true);
		// On older Android versions, a focusable popup needs a background drawable to react to the
		// back key and to outside touches.
		mYunshiPopwindow.setBackgroundDrawable(new BitmapDrawable());
		mYunshiPopwindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}

	/**
	 * 初始化星座运势PopWindow
	 * @param view
	 * @param popupWindow
	 */
	private void initYunshiPowWindow(View view, final PopupWindow popupWindow){
		view.findViewById(R.id.button1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		NoScrollGridView gv_pop_xzyunshi = (NoScrollGridView)view.findViewById(R.id.gridView1);
		// The same yxAdapter instance renders the twelve signs and handles their taps.
		final yxAdapter adapter = new yxAdapter();
		gv_pop_xzyunshi.setAdapter(adapter);
		gv_pop_xzyunshi.setOnItemClickListener(adapter);
	}

	/**
	 * 星座聊聊
	 */
	private void GetLiaoliaoInfo(){
		Request_indexLiaoliao request_indexLiaoliao = new Request_indexLiaoliao(){

			@Override
			public void onRespond(Respone_indexLiaoliao respone) {
				// The flag is set before the result is checked, so even a failed response stops
				// onResume from asking again.
				statue4 = true;
				if(1 == respone.error&&respone.content != null){
					lv1Adapter = new Lv1Adapter(respone.content);
					lv_liaoliao.setAdapter(lv1Adapter);
				}else{
					MyToast.show("星友热聊: "+respone.message);
				}
			}
		};
		// No parameters are sent; the adapter shows at most three posts from whatever list comes
		// back.
		request_indexLiaoliao.execute(null, this);

	}

	/**
	 * 星座那些事儿
	 */
	private void GetXingwenInfo() {
		Request_indexNews request_indexNews = new Request_indexNews(){
			@Override
			public void onRespond(Respone_news respone) {
				statue5 = true;
				// Turns the stored start time into elapsed milliseconds, which completeRefresh
				// adds to its delay.
				AnimationTime =  System.currentTimeMillis()-AnimationTime;
				// Only the news response ends a pull-to-refresh, 400 ms later, whatever the state
				// of the matches and chat requests.
				if (!finishRefresh) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mRefreshLayout.finishRefreshing();
						}
					}, 400);
					finishRefresh = true;
				}
				// The same success rule as the horoscope: error 0 or null content only shows the
				// prefixed message.
				if(respone.error == 0||respone.content == null){
					MyToast.show("星座那些事儿: "+respone.message);
				}else{
					lv2Adapter = new Lv2Adapter(respone.content);
					lv_xingwen.setAdapter(lv2Adapter);
					lv_xingwen.setOnItemClickListener(lv2Adapter);
				}
			}
		};

		request_indexNews.execute(null, this);

	}

	/**
	 * 请求附近有缘人
	 */
	private void  getYouyuanInfo(){
		Request_indexFate request_indexFate = new Request_indexFate(){

			@Override
			public void onRespond(Respone_indexfate respone) {
				statue3 = true;
				// Matches need both error 1 and non-null content; any other response shows the
				// message with its section prefix.
				if(respone.error==1&&respone.content!=null){
					gv1Adapter = new Gv1Adapter(respone.content);
					gv_youyuan.setAdapter(gv1Adapter);
					gv_youyuan.setOnItemClickListener(gv1Adapter);
				}else{
					MyToast.show("星座有缘: "+respone.message);;
				}
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		// Only the user id is sent, so this must run only for a logged-in user, as both callers
		// check.
		map.put("user_login_id", DataManager.getUserId());
		request_indexFate.execute(map, this);

	}

	/**
	 * 点赞--星座聊聊
	 */
	private void postliaoliaogood(final String mId) {
		Request_liaoliaogood request_commentgood = new Request_liaoliaogood(){
			@Override
			public void onRespond(Respone_com respone) {
				// On success the post id is recorded locally as liked, which Lv1Adapter checks to
				// block a second like. The chat list is then reloaded to show the new count and
				// three task actions are reported. The server message is shown in every case.
				if (respone.error == 1) {
					CollectionUtls.setcollection(mId, true);
					GetLiaoliaoInfo();
					XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "17"); // 点赞任务任务动作
					XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "18"); // 点赞任务任务动作
					XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "19"); // 点赞任务任务动作
				}
				MyToast.show(respone.message);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", mId);
		params.put("user_login_id", DataManager.getUserId());
		// Username and password come from the stored profile, so DataManager.getcontent() must be
		// non-null when this runs.
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request_commentgood.execute(params, this);
	}

	/**
	 * 为symbol(也就是星币和精验和魅力tab)关联弹框
	 * @param v
	 */
	private void initGiftPopWindow(View v,String xingbi,String jingyan,String meili) {
		// Each call inflates a new small popup that shows the three reward amounts, each prefixed
		// with a plus sign.
		View giftView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_sign_giftinfo, null);
		giftPopupWindow = new PopupWindow(giftView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		giftPopupWindow.setFocusable(true);// 设置允许获取焦点
		giftPopupWindow.setOutsideTouchable(true);
		giftPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景图片
		giftPopupWindow.setAnimationStyle(R.style.AnimFade);

		tx_xingbi = (TextView) giftView.findViewById(R.id.tx_xb);
		tx_exp = (TextView) giftView.findViewById(R.id.tx_exp);
		tx_ml = (TextView) giftView.findViewById(R.id.tx_ml);

		tx_xingbi.setText("+"+xingbi);
		tx_exp.setText("+"+jingyan);
		tx_ml.setText("+"+meili);

		// 获取需要在其上方显示的控件的位置信息
		int[] location = new int[2];
		// The popup is placed above and to the left of the tapped gift. For an anchor at (300,
		// 800) sized 100 by 80, it goes to x = 300 - 100 + 20 = 220 and y = 800 - 80 - 130 = 590.
		v.getLocationOnScreen(location);
		// 在控件上方显示
		giftPopupWindow.showAtLocation(layout, Gravity.NO_GRAVITY,
				(location[0] - v.getWidth()+20), (location[1] - v
						.getHeight()-130));
	}

	private void showPopWindow(){
		// The sign icon is disabled and progress shown until the date and record requests finish;
		// showAtLocation happens in getQiandaoList, not here.
		showMyProgress();
		isSignClickable = false;
		mView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_signin, null);
		mPopupWindow = new  PopupWindow(mView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.AnimTop);
		initPowWindow(mView);

	}

	/**
	 * Blocks opening a second sign-in popup while the first popup's requests are still in flight.
	 */
	private boolean  isSignClickable = true;
	@Override
	public void onClick(View v) {

		// The base class handles the click first; the switch then covers only the ids registered
		// in initView and refreshYunshiUI.
		super.onClick(v);


		switch (v.getId()) {
			case R.id.btn_more_liaoliao:
				getHits(getActivity(),"t12");
				// Switches the main activity's tab host to its second tab instead of pushing a
				// fragment.
				MainActivity.sActivity.mTabHost.setCurrentTab(1);
				break;
			case R.id.btn_more_xingwen:
				getHits(getActivity(), "t14");
				Xingwen_new xingwen = new Xingwen_new();
				Bundle bundleXingwen = new Bundle();
				bundleXingwen.putString("isMain", "no");
				xingwen.setArguments(bundleXingwen);
				BackManager.replaceFragment(xingwen);
				break;
			case R.id.iv_signin:
				// Re-read so that a change made through the popup's checkbox is used when the next
				// popup is built.
				isCloseSignPop = preferences.getBoolean("isCloseSignPop", false);
				getHits(getActivity(), "t2");
				if (DataManager.isLogin()) {
					if (isSignClickable) {
						showPopWindow();
					}
				}else {
					MyToast.show("请登录!");
					startActivity(new Intent(getActivity(),MainLoginActivity.class));
				}
				break;
			case R.id.img_xz:
			case R.id.btn_change:
				getHits(getActivity(),"t15");
				showYunshiPopWindow();
				break;
			case R.id.ry_yunshi:
				getHits(getActivity(),"t16");
				Intent intent=new Intent(getActivity(),Xzyunshi_activity.class);
				// Passes the current sign index so the detailed horoscope screen opens on the same
				// sign.
				intent.putExtra("index", xzIndex);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Sends a fire-and-forget GET that reports a tap type code such as t2. The response body is
	 * ignored, errors are only logged, and caching is off so that every tap is sent. Because it is
	 * static, the adapters and listeners call it with the current activity.
	 */
	public static void getHits(final Activity context, String types) {

		String url = "http://api.example/xingzuoapp202/indexTap?types=" + types;
		StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String resp) {

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(context).addToRequestQueue(stringRequest);
	}

	private void getQiandaoList(final String currentDay) {
		// signList is cleared before the request so the grid reflects only the fresh record.
		signList.clear();
		Request_qiandao_getlist request_qiandao_getlist = new Request_qiandao_getlist() {
			@Override
			public void onRespond(Respone_getqiandaolist respone) {
				// Only error 1 updates the counts, the day marks and the button text; the steps
				// after this block run whatever the error value.
				if(respone.error==1){
					dayCount = respone.content.day_count;
					tx_date_persent.setText(dayCount+"/"+month_day_count);
					signCount = respone.content.day_count;
					myGiftAdapter = new MyGiftAdapter(respone.content.task,signCount);

					// Today counts as signed when the comma-separated qian string contains the
					// current day number.
					if(respone.content.qian.contains(currentDay)){
						signMap.put(DataManager.getUserId(),true);
					}
					// Three make-up chances per month, minus the days listed in bu_qian: "2,9"
					// leaves 1, "5" leaves 2 and an empty string leaves 3.
					leftCount = 3;

					if (!respone.content.bu_qian.equals("")) {
						if (respone.content.bu_qian.contains(",")) {
							leftCount = leftCount-respone.content.bu_qian.split(",").length;
						} else {
							leftCount = leftCount-1;
						}
					}

					// Regular and make-up days both go into signList as integers, so each entry
					// must parse as a number; a day in both strings collapses into one key.
					if(!respone.content.bu_qian.isEmpty()){
						for (int i = 0; i < respone.content.bu_qian.split(",").length; i++) {
							signList.put(Integer.parseInt(respone.content.bu_qian.split(",")[i]), true);
						}
					}

					if(!respone.content.qian.isEmpty()){
						for (int i = 0; i < respone.content.qian.split(",").length; i++) {
							signList.put(Integer.parseInt(respone.content.qian.split(",")[i]), true);
						}
					}

					if(signMap.containsKey(DataManager.getUserId())){
						Btn_sign.setText("补签");
					}else{
						Btn_sign.setText("签到");
					}
				}
				Gv_day.setAdapter(myGvAdapter);
				Gv_gift.setAdapter(myGiftAdapter);
				// A negative count is displayed as zero.
				if(leftCount<0){
					tx_leftCount.setText("本月剩余0次补签机会，每天只能补签一次");
				} else {
					tx_leftCount.setText("本月剩余"+leftCount+"次补签机会，每天只能补签一次");
				}
				// The popup appears only now, after both requests, and the sign icon becomes
				// clickable again.
				mPopupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
				closeMyProgress();
				isSignClickable = true;
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_login_id", DataManager.getUserId());
		map.put("types", "info");
		request_qiandao_getlist.execute(map, this);
	}

	/**
	 * Binds the popup's views, then starts the date request. Its callback builds the calendar
	 * adapter and only then calls getQiandaoList, so the record request never runs before nowDay
	 * and month_day_count are set.
	 */
	private void initPowWindow(View mView) {
		Gv_day = (NoScrollGridView) mView.findViewById(R.id.gridView1);
		Gv_gift = (NoScrollGridView) mView.findViewById(R.id.gridView2);
		Btn_sign = (Button) mView.findViewById(R.id.button2);
		tx_date = (TextView) mView.findViewById(R.id.tx_date);
		tx_date_persent = (TextView) mView.findViewById(R.id.tx_date_persent);
		tx_leftCount = (TextView) mView.findViewById(R.id.tx_leftcount);

		CheckBox checkBox = (CheckBox) mView.findViewById(R.id.checkBox1);
		// The checkbox mirrors the stored opt-out, and toggling it writes the new value at once.
		if (isCloseSignPop) {
			checkBox.setChecked(true);
		}else {
			checkBox.setChecked(false);
		}
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			                             boolean isChecked) {
				getHits(getActivity(),"t3");
				if (isChecked) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("isCloseSignPop", true);
					editor.commit();
				}else {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("isCloseSignPop", false);
					editor.commit();
				}
			}
		});

		// 获取当前日期后再请求签到列表
		new Request_getInit(){
			@Override
			public void onRespond(Respone_getInit respone) {
				if (respone.content != null) {
					// now_day is split on "-" into year, month and day; the first two form the
					// header and the third becomes nowDay.
					tx_date.setText(respone.content.now_day.split("-")[0]+"年"+respone.content.now_day.split("-")[1]+"月");
					nowDay = respone.content.now_day.split("-")[2];// 服务器返回的当前日期
					month_day_count = Integer.parseInt(respone.content.month_day_count);
					// Gives the weekday of the 1st in the server's numbering, used as the count of
					// blank leading cells. The +8 is a +1 for day one plus a 7 that keeps the sum
					// non-negative for weekdays from 0. Example: day 10 with now_week_day 3 gives
					// (3 - 3 + 8) % 7 = 1 blank cell.
					int index = (Integer.parseInt(respone.content.now_week_day) - Integer.parseInt(nowDay)%7+8)%7;
					int currentDay = Integer.parseInt(nowDay);
					myGvAdapter = new MyGvAdapter(month_day_count,index,currentDay);

					getQiandaoList(String.valueOf(currentDay));
				} else {
					// Without content the popup is never shown; progress closes and the sign icon
					// is re-enabled.
					closeMyProgress();
					isSignClickable = true;
				}
			}
		}.execute(null, this);

		Btn_sign.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getHits(getActivity(), "t1");
				// While today is marked signed, the button does a make-up sign for the earliest
				// unsigned day; otherwise it signs today.
				if(signMap.containsKey(DataManager.getUserId())){
					Request_qiandao request_qiandao = new Request_qiandao(){
						@Override
						public void onRespond(Respone_com respone) {
							MyToast.show(respone.message);
							if(respone.error==1){
								// The chosen day is marked, one chance is used if any remain, and
								// the header count goes up by one.
								signList.put(buqianDay,true);
								if(leftCount>0){
									leftCount--;
								}
								if(leftCount<0){
									tx_leftCount.setText("本月剩余0次补签机会，每天只能补签一次");
								} else {
									tx_leftCount.setText("本月剩余"+leftCount+"次补签机会，每天只能补签一次");
								}

								String tx = tx_date_persent.getText().toString().trim();

								// indexOf("") is 0, so the substring is the number before the
								// slash: "4/30" becomes "5/30".
								int start = tx.indexOf("");
								int end = tx.indexOf("/");
								String substring2 = tx.substring(start, end);
								tx_date_persent.setText((1+Integer.parseInt(substring2))+"/"+month_day_count);

								setGiftStatus();
								myGvAdapter.notifyDataSetChanged();
							}
						}
					};
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("user_login_id", DataManager.getUserId());
					map.put("buqian", "1");
					// Picks the make-up day. It is day 1 if nothing is signed. If signList already
					// holds as many days as nowDay, a toast shows and no request is sent.
					// Otherwise it is the first day from 1 to nowDay that is not in signList.
					// Example: nowDay 5 with days 1, 2 and 4 signed gives day 3.
					if (signList.size() == 0) {
						buqianDay = 1;
					} else {
						if (signList.size() == Integer.parseInt(nowDay)) {
							MyToast.show("您已全部签到了哦！");
							return;
						}
						for (int i = 1; i < Integer.parseInt(nowDay)+1; i++) {
							if(!signList.containsKey(i)){
								buqianDay = i;
								break;
							}
						}
					}
					// buqianDay keeps its value until the callback, which marks that day in
					// signList on success.
					map.put("day", String.valueOf(buqianDay));
					request_qiandao.execute(map, Square_new.this);
				} else {
					Request_qiandao request_qiandao = new Request_qiandao(){
						@Override
						public void onRespond(Respone_com respone) {
							MyToast.show(respone.message);
							if(respone.error==1){
								Btn_sign.setText("补签");
								signMap.put(DataManager.getUserId(),true);
								String tx = tx_date_persent.getText().toString().trim();

								int start = tx.indexOf("");
								int end = tx.indexOf("/");
								String substring2 = tx.substring(start, end);
								tx_date_persent.setText((1+Integer.parseInt(substring2))+"/"+month_day_count);

								// Today's number is added to signList so the grid shows its mark
								// and the gift thresholds count it.
								signList.put(Integer.parseInt(nowDay),true);
								setGiftStatus();
								myGvAdapter.notifyDataSetChanged();
							}
						}
					};

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("user_login_id", DataManager.getUserId());
					map.put("day", nowDay);
					request_qiandao.execute(map, Square_new.this);
				}

			}
		});

		// Closes the sign-in popup; mPopupWindow refers to the latest popup built by
		// showPopWindow.
		mView.findViewById(R.id.button1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		mView.findViewById(R.id.iv_sign_in_rule).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SignInRuleActivity.class));
			}
		});
	}

	private int canGetcount;
	/**
	 * Maps the number of marked days to how many gifts are unlocked, using the thresholds 3, 7,
	 * 15, 23 and 30 shown in MyGiftAdapter's labels: 2 days gives 0, 10 gives 2, and 30 or more
	 * gives 5. myGiftAdapter must already exist.
	 */
	private void setGiftStatus(){
		int count = signList.size();
		if (count<3) {
			canGetcount = 0;
		}else if (count>=3&&count<7) {
			canGetcount = 1;
		}else if (count>=7&&count<15) {
			canGetcount = 2;
		}else if (count>=15&&count<23) {
			canGetcount = 3;
		}else if (count>=23&&count<30) {
			canGetcount = 4;
		}else if (count>=30) {
			canGetcount = 5;
		}
		myGiftAdapter.notifyDataSetChanged();
	}

	/**
	 * Calendar grid: index blank cells first, then one cell for each day of the month.
	 */
	private class MyGvAdapter extends MyBaseAdapter{
		private int count;
		private int index;
		private int currentDay;

		public MyGvAdapter(int count, int index, int currentDay) {
			this.count = count;
			this.index = index;
			this.currentDay = currentDay;
		}

		@Override
		public int getCount() {
			// Example: a 30-day month with one blank leading cell has 31 cells.
			return count+index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (convertView==null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity() ).inflate(R.layout.adapte_signin_day, null);
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			// Cells before index are blank and white; the others show position - index + 1, so
			// with index 3, position 3 is day 1.
			if (position < index) {
				viewHolder.tv1.setText("");
				convertView.findViewById(R.id.ry_bg).setBackgroundResource(R.color.my_white);
			}else{
				convertView.findViewById(R.id.ry_bg).setBackgroundResource(R.drawable.shape_gray_conners);
				viewHolder.tv1.setText(new StringBuilder().append(position - index+1).toString());
			}
			// Blank cells map to day numbers of 0 or below; a check mark shows whenever the day
			// number is in signList.
			if (signList.containsKey(position - index+1)) {
				viewHolder.iv1.setVisibility(View.VISIBLE);
			}else{
				viewHolder.iv1.setVisibility(View.INVISIBLE);
			}
			// Square cells of (windowWith - 120) / 9 pixels; for example, a width of 1080 gives
			// 106.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams((windowWith-120)/9, (windowWith-120)/9);
			convertView.setLayoutParams(lp);
			return convertView;
		}

	}

	/**
	 * Sign picker in the horoscope popup: twelve cells built from ss, XX and Img.
	 */
	private class yxAdapter extends MyBaseAdapter implements OnItemClickListener{

		@Override
		public int getCount() {
			return ss.length;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (convertView==null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.adapter_pop_xzyunshi_gv, null);
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tx_xz);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tx_date);
				viewHolder.c1 = (CircleImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}

			viewHolder.tv1.setText(XX[position]);

			viewHolder.tv2.setText(ss[position]);
			viewHolder.c1.setImageResource(Img[position]);
			return convertView;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// The pick is saved under the user id, or under youke for guests, which are the keys
			// GetYunshiInfo reads. The horoscope is then refetched, and that response closes the
			// popup.
			xzIndex = position;
			if(DataManager.isLogin()){
				SaveUserXZUtls.setcollection(DataManager.getUserId(), position);
			}else{
				SaveUserXZUtls.setcollection("youke", position);
			}
			GetYunshiInfo();
			// Highlights the tapped cell's background with the circle drawable.
			arg1.findViewById(R.id.view_bg).setBackgroundResource(R.drawable.ic_gc_circle);

		}
	}

	/**
	 * Five reward cells labeled by day threshold. Status "1" means claimed; status "2" means
	 * unclaimed, and such a cell is claimable only while its position is below canGetcount.
	 */
	private class MyGiftAdapter extends MyBaseAdapter{
		private String[] days = {"3天","7天","15天","23天","30天"};
		private int[] giftImg = {R.drawable.ic_qd_sel_liwu3,R.drawable.ic_qd_sel_liwu7,R.drawable.ic_qd_sel_liwu15,R.drawable.ic_qd_sel_liwu23,R.drawable.ic_qd_sel_liwu30,};
		private ArrayList<Respone_getqiandaolist.Data_getqiandaolist.Data_task> taskList;

		/**
		 * Sets the shared canGetcount from the server's day_count, using the same thresholds that
		 * setGiftStatus applies to signList.size(). taskList must hold at least five entries
		 * because getCount is fixed at 5.
		 */
		public MyGiftAdapter(ArrayList<Respone_getqiandaolist.Data_getqiandaolist.Data_task> task,int count) {
			this.taskList = task;
			if (count<3) {
				canGetcount = 0;
			}else if (count>=3&&count<7) {
				canGetcount = 1;
			}else if (count>=7&&count<15) {
				canGetcount = 2;
			}else if (count>=15&&count<23) {
				canGetcount = 3;
			}else if (count>=23&&count<30) {
				canGetcount = 4;
			}else if (count>=30) {
				canGetcount = 5;
			}
		}

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (convertView==null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity() ).inflate(R.layout.adapte_signin_gift, null);
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.btn1 = (Button) convertView.findViewById(R.id.button1);
				viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.imageView2);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			viewHolder.tv1.setText(days[position]);
			// Tapping the gift image opens the reward popup above it, showing that task's amounts.
			final View view1 = convertView.findViewById(R.id.ry_giftimg);
			view1.setClickable(true);
			view1.setFocusableInTouchMode(true);
			view1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					initGiftPopWindow(view1,taskList.get(position).xingbi,taskList.get(position).jingyan,taskList.get(position).meili);
				}

			});

			if (taskList.get(position).status.equals("1")) {
				viewHolder.iv2.setVisibility(View.VISIBLE);
				viewHolder.btn1.setText("已领取");
				viewHolder.btn1.setTextColor(getResources().getColor(R.color.my_text));
				viewHolder.btn1.setBackgroundResource(R.drawable.shape_btn_green_with_stroke);
				viewHolder.iv1.setImageResource(giftImg[position]);
			}else if(taskList.get(position).status.equals("2")){
				viewHolder.iv2.setVisibility(View.INVISIBLE);

				// Example: with canGetcount 2, positions 0 and 1 (the 3-day and 7-day gifts) show
				// the claim button, and the rest show as not yet earned.
				if (position < canGetcount ) {
					viewHolder.btn1.setBackgroundResource(R.drawable.shape_btn_green_with_stroke_sel);
					viewHolder.iv1.setImageResource(giftImg[position]);
					viewHolder.btn1.setText("领取");
					viewHolder.btn1.setTextColor(getResources().getColor(R.color.my_white));
				}else{
					viewHolder.btn1.setText("未获得");
					viewHolder.btn1.setTextColor(getResources().getColor(R.color.my_text));
					viewHolder.btn1.setBackgroundResource(R.drawable.shape_btn_green_with_stroke);
					viewHolder.iv1.setImageResource(R.drawable.ic_qd_nor_liwu);
				}

			}

			viewHolder.btn1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The rendering condition is checked again at click time, so a claimed or
					// locked cell sends nothing.
					if (taskList.get(position).status.equals("2") && position < canGetcount) {
						Request_gettask request_gettask = new Request_gettask(){

							@Override
							public void onRespond(Respone_com respone) {
								if (respone.error==1) {
									// On success the status is set locally to "1" and the grid
									// redrawn, without refetching the record.
									taskList.get(position).status = "1";
									notifyDataSetChanged();
								}else{
									MyToast.show(respone.message);
								}
							}

						};
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("user_login_id", DataManager.getUserId());
						map.put("task_id", taskList.get(position).id);
						request_gettask.execute(map, Square_new.this);
					}

				}
			});

			return convertView;
		}
	}

	/**
	 * 附近有缘人Adapter
	 */
	private class Gv1Adapter extends MyBaseAdapter implements OnItemClickListener{
		private ArrayList<Data_indexfate> content;

		public Gv1Adapter(ArrayList<Data_indexfate> content) {
			this.content = content;
		}

		@Override
		public int getCount() {
			// Shows at most three users.
			return content.size()>3?3:content.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (convertView==null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_square_zxyouyuan, null);
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tx_name);
				viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.btn1 = (Button) convertView.findViewById(R.id.button1);
				viewHolder.btn2 = (Button) convertView.findViewById(R.id.button2);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			viewHolder.tv1.setText(content.get(position).nickname);
			// Sex "2" gets the second icon; every other value gets the first.
			if (content.get(position).sex.equals("2")) {
				Drawable drawable = getResources().getDrawable(sexImgs_youyuan[1]);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.tv1.setCompoundDrawables(drawable, null, null, null);
			}else{
				Drawable drawable = getResources().getDrawable(sexImgs_youyuan[0]);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.tv1.setCompoundDrawables(drawable, null, null, null);
			}
			// Pictures whose path contains images are read from the app's assets under www; all
			// others go through loadImage.
			if (content.get(position).user_pic.contains("images")) {
				viewHolder.iv1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www"+File.separator+content.get(position).user_pic));
			}else{
				loadImage(content.get(position).user_pic, viewHolder.iv1);
			}
			viewHolder.btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getHits(getActivity(), "t5");
					String addname;
					// The chat id is the sns_key when it is non-empty, otherwise the phone number.
					if (!content.get(position).sns_key.isEmpty()) {
						addname = content.get(position).sns_key;
					}else{
						addname = content.get(position).tel;
					}
					if (DataManager.isLogin()) {
						startActivity(new Intent(getActivity(), ChatActivity.class)
								.putExtra("userId", addname).putExtra("chatType", 1)
								.putExtra("nickname", content.get(position).nickname)
								.putExtra("id", content.get(position).id));
					}else{
						MyToast.show("请登录!");
						startActivity(new Intent(getActivity(), MainLoginActivity.class));
					}
				}
			});
			viewHolder.btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getHits(getActivity(), "t6");
					if (DataManager.isLogin()) {
						Intent intent = new Intent(getActivity(), GiftStoreActivity.class);
						// Flag "2", the member id and the nickname are passed so the gift store
						// opens for this user.
						intent.putExtra("flag", "2");
						intent.putExtra("member_id", content.get(position).id);
						intent.putExtra("nickName", content.get(position).nickname);
						startActivity(intent);
					}else{
						MyToast.show("请先登录!");
						startActivity(new Intent(getActivity(), MainLoginActivity.class));
					}
				}
			});
			return convertView;
		}

		/**
		 * Opens the user's zone, flagged as self only when a logged-in user taps their own entry.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			getHits(getActivity(), "t7");
			UserZone userZone = new UserZone();
			Bundle bundle = new Bundle();
			bundle.putString("id", content.get(position).id);
			if (DataManager.isLogin()) {
				if(DataManager.getUserId().equals(content.get(position).id)){
					bundle.putBoolean("isself", true);
				}else{
					bundle.putBoolean("isself", false);
				}
			}else{
				bundle.putBoolean("isself", false);
			}
			userZone.setArguments(bundle);
			BackManager.replaceFragment(userZone);
		}
	}

	private class GvAdapter extends MyBaseAdapter{
		@Override
		public int getCount() {
			// Always eight cells; the currentPage*8 offset decides which eight tools they show.
			return 8;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (convertView==null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity().getApplicationContext() ).inflate(R.layout.adapter_square_tool_gv, null);
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.item_tool);
				viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			viewHolder.tv1.setText(tools[currentPage*8+position]);
			viewHolder.iv1.setImageResource(img[currentPage*8+position]);
			return convertView;
		}
	}

	private class Lv1Adapter extends MyBaseAdapter{
		private ArrayList<Data_liaoliao> content;

		public Lv1Adapter(ArrayList<Data_liaoliao> content) {
			this.content = content;
		}

		@Override
		public int getCount() {
			// Shows at most three posts.
			return content.size()>3?3:content.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (convertView==null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity().getApplicationContext() ).inflate(R.layout.adapter_square_liaoliao_lv, null);
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tx_name);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tx_zan);
				viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tx_pinglun);
				viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tx_time);
				viewHolder.tv5 = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.nsGridView = (NoScrollGridView)convertView.findViewById(R.id.gv_liaoliao_square_img);
				viewHolder.iv5 = (ImageView) convertView.findViewById(R.id.img_xb);
				viewHolder.ly1 = (LinearLayout)convertView.findViewById(R.id.ly_imgs);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			final Data_liaoliao data = content.get(position);
			viewHolder.tv1.setText(data.user_nick);
			viewHolder.tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getHits(getActivity(),"t11");
					UserZone userZone = new UserZone();
					Bundle bundle = new Bundle();
					bundle.putString("id", data.user_id);
					if (DataManager.isLogin()) {
						if(DataManager.getUserId().equals(data.user_id)){
							bundle.putBoolean("isself", true);
						}else{
							bundle.putBoolean("isself", false);
						}
					}else{
						bundle.putBoolean("isself", false);
					}
					userZone.setArguments(bundle);
					BackManager.replaceFragment(userZone);

				}
			});
			viewHolder.c1 = (CircleImageView) convertView.findViewById(R.id.img_head);
			viewHolder.c1.setBorderWidth(6);//设置边框宽度
			// The head view is tagged with this row's picture path before its image is set below.
			viewHolder.c1.setTag(data.user_pic);
			viewHolder.tv2.setText(data.good);
			viewHolder.tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getHits(getActivity(), "t10");
					if (DataManager.isLogin()) {
						// A locally recorded like blocks the request, and guests are sent to
						// login.
						if(CollectionUtls.getcollection(data.id)){
							MyToast.show("您已赞过!");
						}else{
							postliaoliaogood(data.id);
						}
					}else{
						startActivity(new Intent(getActivity(), MainLoginActivity.class));
					}
				}
			});
			viewHolder.tv3.setText(data.comment_count);
			viewHolder.tv4.setText(CalTimeUtil.getInterval(data.format_time));
			// Shows only the text before the first "<".
			viewHolder.tv5.setText(data.content.split("<")[0]);
			if (data.user_pic.contains("images")) {
				if(((String)viewHolder.c1.getTag()).equals(data.user_pic)){
					viewHolder.c1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www"+File.separator+data.user_pic));
				}
			}else{
				if(((String)viewHolder.c1.getTag()).equals(data.user_pic)){
					loadImage(data.user_pic, viewHolder.c1);
				}
			}

			viewHolder.c1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getHits(getActivity(), "t11");
					UserZone userZone = new UserZone();
					Bundle bundle = new Bundle();
					bundle.putString("id", data.user_id);
					if (DataManager.isLogin()) {
						if(DataManager.getUserId().equals(data.user_id)){
							bundle.putBoolean("isself", true);
						}else{
							bundle.putBoolean("isself", false);
						}
					}else{
						bundle.putBoolean("isself", false);
					}
					userZone.setArguments(bundle);
					BackManager.replaceFragment(userZone);
				}
			});
			if (data.sex.equals("2")) {
				viewHolder.tv1.setTextColor(getResources().getColor(R.color.my_red_circleimg));
				viewHolder.c1.setBorderColor(getResources().getColor(R.color.my_red_circleimg));
			}else{
				viewHolder.tv1.setTextColor(getResources().getColor(R.color.my_blue_circleimg));
				viewHolder.c1.setBorderColor(getResources().getColor(R.color.my_blue_circleimg));

			}
			// Sex "1" selects the man avatar and "2" the woman avatar; any other value falls
			// outside the two-element array.
			viewHolder.iv5.setImageResource(sexImgs[Integer.parseInt(data.sex)-1]);


			// Image grid columns: one for a single image, two for two or four images so they form
			// rows of two, and three otherwise. The grid is hidden when there are no images.
			if (data.img_list.size() == 0) {
				viewHolder.nsGridView.setVisibility(View.GONE);
			}else{
				viewHolder.nsGridView.setVisibility(View.VISIBLE);
				if (data.img_list.size() == 1) {
					viewHolder.nsGridView.setNumColumns(1);
				} else if (data.img_list.size() == 2 || data.img_list.size() == 4) {
					viewHolder.nsGridView.setNumColumns(2);
				}else{
					viewHolder.nsGridView.setNumColumns(3);
				}
				viewHolder.nsGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				ImgGridViewAdapter adapterGrid = new ImgGridViewAdapter(
						getActivity().getApplicationContext(), data.img_list);
				viewHolder.nsGridView.setAdapter(adapterGrid);

				viewHolder.nsGridView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
					                        int position, long arg3) {
						Intent intent = new Intent(getActivity(), PictrueBrowse.class);
						intent.putExtra("index", position);
						// The browser receives the tapped index and all image paths as a string
						// array.
						intent.putExtra("data", data.img_list.toArray(new String[data.img_list.size()]));
						startActivity(intent);
					}
				});
			}

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getHits(getActivity(), "t9");
					LiaoliaoDetail Frag = new LiaoliaoDetail();
					Bundle bundle = new Bundle();
					// The detail fragment gets the post's fields; comment_count must parse as an
					// integer.
					bundle.putStringArrayList("imglist", content.get(position).img_list);
					bundle.putString("userpic", content.get(position).user_pic);
					bundle.putString("userid", content.get(position).user_id);
					bundle.putString("username", content.get(position).user_nick);
					bundle.putString("address", content.get(position).address);
					bundle.putString("sex", content.get(position).sex);
					bundle.putString("xingzuo", content.get(position).xingzuo);
					bundle.putString("addtime", content.get(position).format_time);
					bundle.putString("dengji", content.get(position).dengji);
					bundle.putString("content", content.get(position).content);
					bundle.putString("id", content.get(position).id);
					bundle.putInt("comments", Integer.parseInt(content.get(position).comment_count));
					Frag.setArguments(bundle);
					BackManager.replaceFragment(Frag);
				}
			});

			return convertView;
		}
	}

	private class Lv2Adapter extends MyBaseAdapter implements AdapterView.OnItemClickListener {
		private ArrayList<Data_xingxun> content;

		public Lv2Adapter(final ArrayList<Data_xingxun> content) {
			this.content = content;
		}

		@Override
		public int getCount() {
			// Shows at most five news items.
			return content.size() > 5 ? 5 : content.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.adapter_square_xingwen_rightimg_lv, null);
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.id.textView2);
				viewHolder.tv3 = (TextView) convertView.findViewById(R.id.textView3);
				viewHolder.btn1 = (Button) convertView.findViewById(R.id.btn_square_ceshi);
				viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.imageView2);
				viewHolder.iv3 = (ImageView) convertView.findViewById(R.id.imageView3);
				viewHolder.iv4 = (ImageView) convertView.findViewById(R.id.imageView4);
				viewHolder.ly1 = (LinearLayout) convertView.findViewById(R.id.ly_imgs);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}

			Data_xingxun data = content.get(position);
			// Layout by image count: one image goes to the single large view, none hides both, two
			// fill the first two small views with the third hidden, and three or more fill all
			// three. A null list leaves the recycled row's images as they were.
			if(data.img_list != null){
				if (data.img_list.size() == 1) {
					viewHolder.ly1.setVisibility(View.GONE);
					viewHolder.iv4.setVisibility(View.VISIBLE);
					loadImage(data.img_list.get(0), viewHolder.iv4);
				} else if(data.img_list.size() == 0){
					viewHolder.ly1.setVisibility(View.GONE);
					viewHolder.iv4.setVisibility(View.GONE);
				}else{
					viewHolder.iv4.setVisibility(View.GONE);
					viewHolder.ly1.setVisibility(View.VISIBLE);
					if (data.img_list.size() == 2 ) {
						loadImage(data.img_list.get(0), viewHolder.iv1);
						loadImage(data.img_list.get(1), viewHolder.iv2);
						viewHolder.iv3.setVisibility(View.INVISIBLE);
					}else if (data.img_list.size() >= 3) {
						loadImage(data.img_list.get(0), viewHolder.iv1);
						loadImage(data.img_list.get(1), viewHolder.iv2);
						viewHolder.iv3.setVisibility(View.VISIBLE);
						loadImage(data.img_list.get(2), viewHolder.iv3);
					}

				}
			}

			viewHolder.tv1.setText(data.title);
			viewHolder.tv2.setVisibility(View.GONE);
			viewHolder.tv3.setText(data.views + "人看过");

			// A model containing "1" marks a test item. Its button and its row tap both fetch the
			// test by id and open Ceshi_progress1 with the returned id and types.
			if (data.model.contains("1")) {
				viewHolder.btn1.setVisibility(View.VISIBLE);
				viewHolder.btn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Request_ceshiview request_ceshiview = new Request_ceshiview() {
							@Override
							public void onRespond(Respone_ceshiviewanswer respone) {
								Data_news_result data_ceshi = respone.content;
								if (data_ceshi == null) {
									MyToast.show(respone.message);
									return;
								}
								Ceshi_progress1 detail = new Ceshi_progress1();
								Bundle arguments = new Bundle();
								arguments.putString("id", data_ceshi.id);
								arguments.putString("types", data_ceshi.types);
								detail.setArguments(arguments);

								BackManager.replaceFragment(detail);
							}
						};
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", content.get(position).id);
						request_ceshiview.execute(map, Square_new.this);
					}
				});
			} else {
				viewHolder.btn1.setVisibility(View.GONE);
			}


			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
		                        long arg3) {
			getHits(getActivity(), "t13");
			if (content.get(position).model.contains("1")) {
				Request_ceshiview request_ceshiview = new Request_ceshiview() {
					@Override
					public void onRespond(Respone_ceshiviewanswer respone) {
						Data_news_result data_ceshi = respone.content;
						if (data_ceshi == null) {
							MyToast.show(respone.message);
							return;
						}
						Ceshi_progress1 detail = new Ceshi_progress1();
						Bundle arguments = new Bundle();
						arguments.putString("id", data_ceshi.id);
						arguments.putString("types", data_ceshi.types);
						detail.setArguments(arguments);

						BackManager.replaceFragment(detail);
					}
				};
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", content.get(position).id);
				request_ceshiview.execute(map, Square_new.this);
			} else {
				// xingwenDetail
				Request_xingxunview request_xingxunview = new Request_xingxunview() {
					@Override
					public void onRespond(Respone_ceshiviewanswer respone) {
						// Non-test items fetch the article. Without content only the message
						// shows; otherwise XingwenDetail opens with title, content and id, and
						// with empty website and author.
						if (respone.content == null) {
							MyToast.show(respone.message);
							return;
						}
						XingwenDetail Frag = new XingwenDetail();
						Bundle bundle = new Bundle();
						bundle.putString("title", respone.content.title);
						bundle.putString("content", respone.content.content);
						bundle.putString("website", "");
						bundle.putString("author", "");
						bundle.putString("id", respone.content.id);
						Frag.setArguments(bundle);
						BackManager.replaceFragment(Frag);
					}
				};
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", content.get(position).id);
				request_xingxunview.execute(map, Square_new.this);
			}
		}
	}


}
