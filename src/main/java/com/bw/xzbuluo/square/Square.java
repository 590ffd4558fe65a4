/*
 * Shows the square screen: a pull-to-refresh list whose header holds a zodiac spinner with one
 * sign's fortune scores, a paged grid of sixteen tool shortcuts and four fortune buttons.
 * onCreateView builds the view tree once and reuses it. initPulllistview wires the header and
 * either shows data cached in MainActivity's static fields or calls downloadData, which chains a
 * fortune request and then a first-page list request and stores both results in those statics.
 * Picking a sign runs DownloadHeadViewData, which fetches only when the cached sign differs, and
 * then refreshHeadView fills the header. LvAdapter draws three row kinds and pages through the
 * list, GvAdapter draws eight grid cells shifted by currentPage, and every click opens a fragment
 * through BackManager.replaceFragment.
 */
package com.bw.xzbuluo.square;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.liaoliao.LiaoliaoDetail;
import com.bw.xzbuluo.request.Data_guangchang;
import com.bw.xzbuluo.request.Data_xingzuoyunshiview;
import com.bw.xzbuluo.request.Request_ceshiview;
import com.bw.xzbuluo.request.Request_guangchang;
import com.bw.xzbuluo.request.Request_xingxunview;
import com.bw.xzbuluo.request.Request_xingzuoyunshiview;
import com.bw.xzbuluo.request.Respone_ceshiviewanswer;
import com.bw.xzbuluo.request.Respone_guangchang;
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
import com.bw.xzbuluo.tools.Xzyunshi;
import com.bw.xzbuluo.tools.ZGjiemeng;
import com.bw.xzbuluo.tools.ZGshensuan;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.my.UserZone;
import com.bw.xzbuluo.find.xingwen.Ceshi_progress1;
import com.bw.xzbuluo.find.xingwen.XingwenDetail;
import com.bw.xzbuluo.xuyuan.XuyuanFrag_new;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.activity.adapter.MyGridviewPagerAdapter;
import com.jalmebex.activity.adapter.MyPullToRefreshAdapter;
import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.IRequestAgent;
import com.jalmebex.custom.MyToast;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

/**
 * 
 * @Description: 广场fragment
 * 
 */
public class Square extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Its refreshable ListView carries headView as a header row above the square items.
	 */
	private PullToRefreshListView pullListView;
	private MyPullToRefreshAdapter mAdapter;
	/**
	 * Page number last handed out by onSetRequestParams; the list response handler passes it back
	 * to refreshData so the adapter knows which page arrived.
	 */
	private int mPage = 1;
	private View headView;
	private Spinner spinner;
	/**
	 * Spinner position the user picked, used as one index into XX, xx and Img, which share the
	 * same order; it starts at 0.
	 */
	private int xzIndex;
	/**
	 * Sign index whose fortune data1 currently holds. DownloadHeadViewData compares it with
	 * xzIndex to decide whether a new request is needed.
	 */
	private int currentIndex;

	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	/**
	 * This belongs to each Square instance, so a new instance starts on page 0 like its pager.
	 */
	private int currentPage;
	/**
	 * Kept across onCreateView calls so the header, adapters and listeners are built only once per
	 * fragment instance.
	 */
	private View layout;
	/**
	 * Grid labels read at currentPage * 8 + cell position; their order must match img and the case
	 * numbers in initViewPager's click switch.
	 */
	private String[] tools = new String[] { "星座运势", "星座查询", "星座配对", "星座生肖", "星座血型", "生日密码", "生肖配对", "观音灵签", "周公解梦", "姓名测字",
			"八字算命", "血型配对", "前世今生", "诸葛神算", "姓名配对", "在线许愿" };

	private GvAdapter gvAdapter;
	private ArrayAdapter<String> adapter1;
	/**
	 * Read from MainActivity's cache when the fragment object is created, so it is null if no
	 * fortune had been downloaded by then.
	 */
	private Data_xingzuoyunshiview data1 = MainActivity.squareHeadviewData;
	/**
	 * Display names shown in the spinner, one per sign, in the same order as the request keys in
	 * xx and the icons in Img.
	 */
	private String[] XX = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	/**
	 * Keys sent as the "xingzuo" request parameter; index 0 is the sign that downloadData fetches.
	 */
	private String[] xx = new String[] { "baiyangzuo", "jinniuzuo",
			"shuangzizuo", "juxiezuo", "shizizuo", "chunvzuo", "tianchengzuo", "tianxiezuo",
			"sheshouzuo", "mojiezuo", "shuipingzuo", "shuangyuzuo" };

	/**
	 * Header icons, chosen by the spinner's current position in refreshHeadView.
	 */
	private int[] Img = new int[] { R.drawable.ic_com_baiyang1,
			R.drawable.ic_com_jinniu2, R.drawable.ic_com_shuangzi3,
			R.drawable.ic_com_juxie4, R.drawable.ic_com_sizi5,
			R.drawable.ic_com_chunv6, R.drawable.ic_com_tiancheng7,
			R.drawable.ic_com_tianxie8, R.drawable.ic_com_sheshou9,
			R.drawable.ic_com_mojie10, R.drawable.ic_com_shuiping11,
			R.drawable.ic_com_shuangyu12 };
	/**
	 * Fortune periods; this file sends only the first one, "today".
	 */
	private String[] types = new String[] { "today", "tomorrow", "week",
			"nextweek", "month" };
	/**
	 * Sex icons picked by the row's sex value minus one, so "1" gives the first icon and "2" the
	 * second.
	 */
	private int[] sexImgs = new int[] { R.drawable.ic_com_hui_nan,
			R.drawable.ic_com_hui_nv };
	/**
	 * Grid icons, indexed exactly like tools.
	 */
	private int[] img = new int[] { R.drawable.ic_gj_xzys,
			R.drawable.ic_gj_xzcx, R.drawable.ic_gj_xzpd, R.drawable.ic_gj_xzsx,
			R.drawable.ic_gj_xzxx, R.drawable.ic_gj_srmm, R.drawable.ic_gj_sxpd,
			R.drawable.ic_gj_gylq, R.drawable.ic_gj_zgjm, R.drawable.ic_gj_xmcz,
			R.drawable.ic_gj_bzsm, R.drawable.ic_gj_xxpd, R.drawable.ic_gj_qsjs,
			R.drawable.ic_gj_zgss, R.drawable.ic_gj_xmpd, R.drawable.ic_gj_zxxy };

	/**
	 * On a first call inflates the layout and builds the list. On later calls, such as a return
	 * from the back stack, it detaches the cached layout from its old parent, because a view that
	 * still has a parent cannot be added to a new container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_square, null);
			initPulllistview(inflater);
		}
		return layout;
	}

	/**
	 * Builds the header and the list in a fixed order: the header is added before any adapter is
	 * set on the list, as older ListView versions require. Afterwards it either shows
	 * MainActivity's cached data or starts the chained download.
	 */
	private void initPulllistview(LayoutInflater inflater) {
		pullListView = (PullToRefreshListView) layout
				.findViewById(R.id.pullToRefreshListView);
		if (mAdapter == null) {
			mAdapter = new LvAdapter();
		}

		headView = inflater.inflate(R.layout.layout_square_headview, null);
		// Header clicks all go to this fragment's onClick, which dispatches on the view id.
		headView.findViewById(R.id.btn_tool_more).setOnClickListener(this);
		headView.findViewById(R.id.button1).setOnClickListener(this);
		headView.findViewById(R.id.button2).setOnClickListener(this);
		headView.findViewById(R.id.button3).setOnClickListener(this);
		headView.findViewById(R.id.button4).setOnClickListener(this);

		spinner = (Spinner) headView.findViewById(R.id.spinner1);
		adapter1 = new ArrayAdapter<String>(getActivity(),
				R.layout.adapter_square_yunshi, XX);
		adapter1.setDropDownViewResource(R.layout.adapter_square_yunshi_dropdown);
		spinner.setPrompt("选择星座:");
		spinner.setAdapter(adapter1);
		// Restores the last chosen sign. The spinner also reports its initial selection, so the
		// listener below runs after the first layout and loads the header.
		spinner.setSelection(xzIndex);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				xzIndex = position;
				((TextView) arg1).setText(XX[position] + "今日运势");
				DownloadHeadViewData(layout);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		if (gvAdapter == null) {
			gvAdapter = new GvAdapter();
		}

		mViewPager = (ViewPager) headView.findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) headView
				.findViewById(R.id.indicator);
		pullListView.getRefreshableView().addHeaderView(headView);
		initViewPager(inflater);
		// The cached path needs both the header data and the list. If either is missing, both are
		// downloaded again.
		if (MainActivity.squareHeadviewData != null
				&& MainActivity.squreList != null) {
			refreshHeadView(layout);
			mAdapter.initListView(pullListView);
			pullListView.getRefreshableView().setAdapter(mAdapter);
			mAdapter.refreshData(MainActivity.squreList, 1);
			pullListView.onRefreshComplete();
		} else if (!downloadData()) {

			// If the first request could not be started, the header becomes the list's empty view,
			// so the spinner and tools stay reachable.
			pullListView.setEmptyView(headView);
		}

	}

	/**
	 * Runs two requests in sequence: the list request for page 1 is created and executed only
	 * inside the fortune response. The returned flag is execute's result for the fortune request
	 * only. This method does not set data1; the spinner path fetches it when data1 is still null.
	 */
	private boolean downloadData() {
		Request_xingzuoyunshiview request_xingzuoyunshiview = new Request_xingzuoyunshiview() {

			@Override
			public void onRespond(Respone_xingzuoyunshiview respone) {
				if (respone.error == 0) {
					MyToast.show(respone.message);
				}
				// Cached in MainActivity so that a later Square instance can skip this download in
				// initPulllistview.
				MainActivity.squareHeadviewData = respone.content;
				Data_xingzuoyunshiview content = respone.content;
				Request_guangchang request_guangchang = new Request_guangchang() {

					@Override
					public void onRespond(Respone_guangchang respone) {
						MainActivity.squreList = respone.content;
						mAdapter.initListView(pullListView);
						pullListView.getRefreshableView().setAdapter(mAdapter);
						mAdapter.refreshData(MainActivity.squreList, 1);
						pullListView.onRefreshComplete();
					}
				};
				// Uses the same request type that LvAdapter.onGetRequest sets for later pages.
				request_guangchang.setRequestType(3);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("page", "1");
				request_guangchang.execute(params, Square.this);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "today");
		params.put("xingzuo", xx[0]);
		return request_xingzuoyunshiview.execute(params, this);
	}

	/**
	 * Sends a request only when there is no data yet or the picked sign differs from the cached
	 * one. For example, if data1 holds 白羊座 (currentIndex 0) and the user picks 金牛座, xzIndex
	 * becomes 1, so "jinniuzuo" with type "today" is requested. Otherwise the header is redrawn
	 * from data1.
	 */
	private void DownloadHeadViewData(final View layout) {
		if (data1 == null || currentIndex != xzIndex) {
			Request_xingzuoyunshiview request_xingzuoyunshiview = new Request_xingzuoyunshiview() {

				@Override
				public void onRespond(Respone_xingzuoyunshiview respone) {
					// Stops the pull indicator even though this is a header fetch, so a refresh
					// started by the user does not keep spinning.
					pullListView.onRefreshComplete();
					// Treats error 0 or missing content as a failure: the server message is shown
					// and data1 and currentIndex stay as they were.
					if (respone.error == 0 || respone.content == null)
						MyToast.show(respone.message);
					else {
						// currentIndex changes only on success, so after a failed fetch the next
						// selection of the same sign tries again.
						currentIndex = xzIndex;
						data1 = respone.content;
						refreshHeadView(layout);
					}
				}
			};
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", types[0]);
			params.put("xingzuo", xx[xzIndex]);
			request_xingzuoyunshiview.execute(params, this);
		} else
			refreshHeadView(layout);
	}

	/**
	 * Requires data1 to be non-null and its five scores to be integer strings, otherwise
	 * Integer.parseInt throws. The icon follows the spinner's current position, not currentIndex.
	 */
	protected void refreshHeadView(View layout) {
		final ProgressBar general = (ProgressBar) layout
				.findViewById(R.id.progressBar1);
		final ProgressBar love = (ProgressBar) layout
				.findViewById(R.id.progressBar2);
		final ProgressBar work = (ProgressBar) layout
				.findViewById(R.id.progressBar3);
		final ProgressBar money = (ProgressBar) layout
				.findViewById(R.id.progressBar4);
		final ProgressBar health = (ProgressBar) layout
				.findViewById(R.id.progressBar5);
		final ImageView imageView = (ImageView) layout
				.findViewById(R.id.img_xingzuo);
		final TextView tx_color = (TextView) layout.findViewById(R.id.tx_color);
		final TextView tx_num = (TextView) layout.findViewById(R.id.tx_num);
		final TextView tx_xingzuo = (TextView) layout
				.findViewById(R.id.tx_xingzuo);
		final TextView tx_info = (TextView) layout.findViewById(R.id.tx_info);

		// A score of "80" sets progressBar1 to 80 out of the bar's maximum from the layout.
		general.setProgress(Integer.parseInt(data1.general));
		love.setProgress(Integer.parseInt(data1.love));
		work.setProgress(Integer.parseInt(data1.work));
		money.setProgress(Integer.parseInt(data1.money));
		health.setProgress(Integer.parseInt(data1.health));
		imageView.setImageResource(Img[spinner.getSelectedItemPosition()]);
		tx_color.setText(data1.color);
		tx_num.setText(data1.number);
		tx_xingzuo.setText(data1.supei);
		tx_info.setText("综合：" + data1.description);
	}

	/**
	 * Builds the tool pager. Every page shares gvAdapter, and a tapped cell maps to tool index
	 * cell + currentPage * 8.
	 */
	private void initViewPager(LayoutInflater inflater) {
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// For example, cell 3 on page 1 gives 3 + 8 = 11, which opens XXpeidui; cases 0 to
				// 15 cover the sixteen entries of tools.
				switch (arg2 + currentPage * 8) {
				case 0:
					BackManager.replaceFragment(new Main_XZyunshi());
					break;
				case 1:
					BackManager.replaceFragment(new Xzchaxun());
					break;
				case 2:
					BackManager.replaceFragment(new XZpeidui());
					break;
				case 3:
					BackManager.replaceFragment(new XZshengxiao());
					break;
				case 4:
					BackManager.replaceFragment(new XZxuexing());
					break;
				case 5:
					BackManager.replaceFragment(new SRmima());
					break;
				case 6:
					BackManager.replaceFragment(new Sxpeidui());
					break;
				case 7:
					BackManager.replaceFragment(new GYlingqian());
					break;
				case 8:
					BackManager.replaceFragment(new ZGjiemeng());
					break;
				case 9:
					BackManager.replaceFragment(new XMceshi());
					break;
				case 10:
					BackManager.replaceFragment(new BZsuanming());
					break;
				case 11:
					BackManager.replaceFragment(new XXpeidui());
					break;
				case 12:
					BackManager.replaceFragment(new QSjinsheng());
					break;
				case 13:
					BackManager.replaceFragment(new ZGshensuan());
					break;
				case 14:
					XMpeidui frag = new XMpeidui();
					BackManager.replaceFragment(frag);
					break;
				case 15:
					XuyuanFrag_new frag2 = new XuyuanFrag_new();
					Bundle bundle = new Bundle();
					// The wish fragment is told it was opened from this screen through the
					// "ishome" flag.
					bundle.putBoolean("ishome", true);
					frag2.setArguments(bundle);
					BackManager.replaceFragment(frag2);
					break;
				}

			}

		};

		FragmentActivity activity = getActivity();
		// Without an attached activity the pager gets no adapter and no page listener.
		if (activity != null) {
			MyGridviewPagerAdapter pagerAdapter = new MyGridviewPagerAdapter(2,
					inflater, itemClickListener, gvAdapter);
			mViewPager.setAdapter(pagerAdapter);
			mIndicator.setViewPager(mViewPager);
			mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					// The shared grid adapter reads currentPage, so it is notified to relabel its
					// cells for the new page.
					currentPage = arg0;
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

	/**
	 * Picks one of three row layouts from each item's model string: "1", "2" and "3" become types
	 * 0, 1 and 2. It also supplies the request, its parameters and item clicks to the
	 * MyPullToRefreshAdapter base class for paging.
	 */
	private class LvAdapter extends MyPullToRefreshAdapter {
		private final int TYPE_1 = 0;
		private final int TYPE_2 = 1;
		private final int TYPE_3 = 2;
		private final int VIEW_TYPE = 3;

		@Override
		public int getItemViewType(int position) {

			// Model values other than "1" to "3" give a type outside the three declared by
			// getViewTypeCount.
			return Integer
					.parseInt(((Data_guangchang) getItem(position)).model) - 1;
		}

		@Override
		public int getViewTypeCount() {

			// Declaring three types makes the ListView recycle views only within one type, so a
			// convertView always has the layout its type's holder expects.
			return VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// One holder variable per type; only the one matching the row's type is filled, either
			// new or from the recycled view's tag.
			UniversalViewHolder viewHolder = null;
			UniversalViewHolder viewHolder2 = null;
			UniversalViewHolder viewHolder3 = null;
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					viewHolder = new UniversalViewHolder();
					convertView = LayoutInflater.from(
							getActivity().getApplicationContext()).inflate(
							R.layout.adapter_list_ceshi_lv, null);
					viewHolder.tv1 = (TextView) convertView
							.findViewById(R.id.textView1);
					viewHolder.tv2 = (TextView) convertView
							.findViewById(R.id.textView2);
					viewHolder.tv3 = (TextView) convertView
							.findViewById(R.id.textView3);
					viewHolder.iv1 = (ImageView) convertView
							.findViewById(R.id.imageView1);
					viewHolder.iv2 = (ImageView) convertView
							.findViewById(R.id.imageView2);
					viewHolder.iv3 = (ImageView) convertView
							.findViewById(R.id.imageView3);
					viewHolder.iv4 = (ImageView) convertView
							.findViewById(R.id.imageView4);
					viewHolder.btn1 = (Button) convertView
							.findViewById(R.id.button1);
					viewHolder.ly1 = (LinearLayout) convertView
							.findViewById(R.id.ly_imgs);
					convertView.setTag(viewHolder);
					break;
				case TYPE_2:
					viewHolder2 = new UniversalViewHolder();
					convertView = LayoutInflater.from(
							getActivity().getApplicationContext()).inflate(
							R.layout.adapter_list_xingwen_rightimg_lv, null);
					viewHolder2.tv1 = (TextView) convertView
							.findViewById(R.id.textView1);
					viewHolder2.tv2 = (TextView) convertView
							.findViewById(R.id.textView2);
					viewHolder2.tv3 = (TextView) convertView
							.findViewById(R.id.textView3);
					viewHolder2.iv1 = (ImageView) convertView
							.findViewById(R.id.imageView1);
					viewHolder2.iv2 = (ImageView) convertView
							.findViewById(R.id.imageView2);
					viewHolder2.iv3 = (ImageView) convertView
							.findViewById(R.id.imageView3);
					viewHolder2.iv4 = (ImageView) convertView
							.findViewById(R.id.imageView4);
					viewHolder2.ly1 = (LinearLayout) convertView
							.findViewById(R.id.ly_imgs);

					convertView.setTag(viewHolder2);
					break;
				case TYPE_3:
					viewHolder3 = new UniversalViewHolder();
					convertView = LayoutInflater.from(
							getActivity().getApplicationContext()).inflate(
							R.layout.adapter_list_liaoliao_lv, null);
					viewHolder3.tv1 = (TextView) convertView
							.findViewById(R.id.tx_name);
					viewHolder3.tv2 = (TextView) convertView
							.findViewById(R.id.tx_zan);
					viewHolder3.tv3 = (TextView) convertView
							.findViewById(R.id.tx_pinglun);
					viewHolder3.tv4 = (TextView) convertView
							.findViewById(R.id.tx_time);
					viewHolder3.tv5 = (TextView) convertView
							.findViewById(R.id.textView1);
					viewHolder3.iv1 = (ImageView) convertView
							.findViewById(R.id.imageView1);
					viewHolder3.iv2 = (ImageView) convertView
							.findViewById(R.id.imageView2);
					viewHolder3.iv3 = (ImageView) convertView
							.findViewById(R.id.imageView3);
					viewHolder3.iv4 = (ImageView) convertView
							.findViewById(R.id.img_head);
					viewHolder3.iv5 = (ImageView) convertView
							.findViewById(R.id.img_xb);
					viewHolder3.iv6 = (ImageView) convertView
							.findViewById(R.id.img_xz);
					viewHolder3.ly1 = (LinearLayout) convertView
							.findViewById(R.id.ly_imgs);
					convertView.setTag(viewHolder3);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					viewHolder = (UniversalViewHolder) convertView.getTag();
					break;
				case TYPE_2:
					viewHolder2 = (UniversalViewHolder) convertView.getTag();
					break;
				case TYPE_3:
					viewHolder3 = (UniversalViewHolder) convertView.getTag();
					break;

				}
			}
			final Data_guangchang data = (Data_guangchang) getItem(position);
			switch (type) {
			case TYPE_1:
				// Image layout by count: one image uses the large iv4 alone, none hides both
				// areas, two fill iv1 and iv2, and three or more fill iv1 to iv3.
				if (data.img_list.size() == 1) {
					viewHolder.ly1.setVisibility(View.GONE);
					viewHolder.iv4.setVisibility(View.VISIBLE);
					loadImage(data.img_list.get(0), viewHolder.iv4);
				} else if (data.img_list.size() == 0) {
					viewHolder.ly1.setVisibility(View.GONE);
					viewHolder.iv4.setVisibility(View.GONE);
				} else {
					viewHolder.iv4.setVisibility(View.GONE);
					viewHolder.ly1.setVisibility(View.VISIBLE);
					if (data.img_list.size() == 2) {
						loadImage(data.img_list.get(0), viewHolder.iv1);
						loadImage(data.img_list.get(1), viewHolder.iv2);
						// INVISIBLE rather than GONE keeps the empty third slot's space in the
						// row.
						viewHolder.iv3.setVisibility(View.INVISIBLE);
					} else if (data.img_list.size() >= 3) {
						loadImage(data.img_list.get(0), viewHolder.iv1);
						loadImage(data.img_list.get(1), viewHolder.iv2);
						viewHolder.iv3.setVisibility(View.VISIBLE);
						loadImage(data.img_list.get(2), viewHolder.iv3);
					}
				}
				viewHolder.tv1.setText(data.title);
				viewHolder.tv2.setVisibility(View.GONE);
				viewHolder.tv3.setText(data.views + "人测试过");
				// The button first sends a test-detail request for this item. Its response is not
				// read: Ceshi_progress1 opens with the row's own id and types.
				viewHolder.btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Request_ceshiview request_ceshiview = new Request_ceshiview() {

							@Override
							public void onRespond(Respone_ceshiviewanswer respone) {
								Ceshi_progress1 detail = new Ceshi_progress1();
								Bundle bundle = new Bundle();
								bundle.putString("id", data.id);
								bundle.putString("types", data.types);
								detail.setArguments(bundle);
								BackManager.replaceFragment(detail);
							}
						};
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", data.id);
						request_ceshiview.execute(map, Square.this);
					}
				});
				break;
			case TYPE_2:
				if (data.img_list.size() == 1) {
					viewHolder2.ly1.setVisibility(View.GONE);
					viewHolder2.iv4.setVisibility(View.VISIBLE);
					loadImage(data.img_list.get(0), viewHolder2.iv4);
				} else if (data.img_list.size() == 0) {
					viewHolder2.ly1.setVisibility(View.GONE);
					viewHolder2.iv4.setVisibility(View.GONE);
				} else {
					viewHolder2.iv4.setVisibility(View.GONE);
					viewHolder2.ly1.setVisibility(View.VISIBLE);
					if (data.img_list.size() == 2) {
						loadImage(data.img_list.get(0), viewHolder2.iv1);
						loadImage(data.img_list.get(1), viewHolder2.iv2);
						viewHolder2.iv3.setVisibility(View.INVISIBLE);
					} else if (data.img_list.size() >= 3) {
						loadImage(data.img_list.get(0), viewHolder2.iv1);
						loadImage(data.img_list.get(1), viewHolder2.iv2);
						viewHolder2.iv3.setVisibility(View.VISIBLE);
						loadImage(data.img_list.get(2), viewHolder2.iv3);
					}
				}
				viewHolder2.tv1.setText(data.title);
				viewHolder2.tv2.setVisibility(View.GONE);
				// Rows of this type show a view count with "人看过", while type 0 rows say "人测试过".
				viewHolder2.tv3.setText(data.views + "人看过");

				break;
			case TYPE_3:
				viewHolder3.tv1.setText(data.user_nick);
				// Both the avatar and the nickname open UserZone. "isself" is true only when a
				// user is logged in and their id equals the poster's id.
				viewHolder3.iv4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserZone frag = new UserZone();
						Bundle bundle = new Bundle();
						bundle.putString("id", data.user_id);
						if (DataManager.isLogin()) {
							if (DataManager.getUserId().equals(data.user_id)) {
								bundle.putBoolean("isself", true);
							} else
								bundle.putBoolean("isself", false);
						} else {
							bundle.putBoolean("isself", false);
						}
						frag.setArguments(bundle);
						BackManager.replaceFragment(frag);
					}
				});
				viewHolder3.tv1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserZone frag = new UserZone();
						Bundle bundle = new Bundle();
						bundle.putString("id", data.user_id);
						if (DataManager.isLogin()) {
							if (DataManager.getUserId().equals(data.user_id)) {
								bundle.putBoolean("isself", true);
							} else
								bundle.putBoolean("isself", false);
						} else {
							bundle.putBoolean("isself", false);
						}
						frag.setArguments(bundle);
						BackManager.replaceFragment(frag);

					}
				});
				viewHolder3.tv2.setText(data.good);
				viewHolder3.tv3.setText(data.comment_count);
				viewHolder3.tv4.setText(CalTimeUtil
						.getInterval(data.format_time));
				// Keeps the text before the first "<", so "hello<img ...>" shows as "hello".
				viewHolder3.tv5.setText(data.content.split("<")[0]);// 去除图片地址
				loadImage(data.user_pic, viewHolder3.iv4);
				viewHolder3.iv5.setImageResource(sexImgs[Integer
						.parseInt(data.sex) - 1]);
				viewHolder3.ly1.setVisibility(View.VISIBLE);
				// Recycled rows may still show older pictures, so iv2 and iv3 are cleared before
				// only as many images as the list holds are loaded.
				viewHolder3.iv2.setImageDrawable(null);
				viewHolder3.iv3.setImageDrawable(null);
				switch (data.img_list.size()) {
				case 0:
					viewHolder3.ly1.setVisibility(View.GONE);
					break;
				case 1:
					loadImage(data.img_list.get(0), viewHolder3.iv1);
					break;
				case 2:
					loadImage(data.img_list.get(0), viewHolder3.iv1);
					loadImage(data.img_list.get(1), viewHolder3.iv2);
					break;
				default:
					loadImage(data.img_list.get(0), viewHolder3.iv1);
					loadImage(data.img_list.get(1), viewHolder3.iv2);
					loadImage(data.img_list.get(2), viewHolder3.iv3);
					break;

				}
				break;
			}

			return convertView;
		}

		@Override
		public IRequestAgent onGetRequestManager() {

			// The base adapter executes its requests through this fragment as the request agent.
			return Square.this;
		}

		@Override
		public void onSetRequestParams(HashMap<String, String> paramsMap,
				int page) {
			// The base adapter supplies the page number; keeping it in mPage lets the response
			// handler below pass the same page to refreshData.
			mPage = page;
			paramsMap.put("page", String.valueOf(mPage));
		}

		@Override
		public BaseRequest onGetRequest() {
			Request_guangchang request_guangchang = new Request_guangchang() {

				@Override
				public void onRespond(Respone_guangchang respone) {
					pullListView.onRefreshComplete();
					// For list pages only error 1 with content counts as success. Any other
					// response adds no rows and calls setMyFooter(false).
					if (1 == respone.error && respone.content != null) {
						refreshData(respone.content, mPage);
					} else {
						setMyFooter(false);
					}
				}
			};
			request_guangchang.setRequestType(3);
			return request_guangchang;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Clicks carry ListView positions, and the first two positions are header rows rather
			// than items. Position - 2 is the adapter index, so position 5 is item 3.
			if (position < 2) {
				return;
			}
			int type = getItemViewType(position - 2);
			Log.d("TAG", "type= " + type);
			switch (type) {
			case TYPE_1:
				Request_ceshiview request_ceshiview = new Request_ceshiview() {

					@Override
					public void onRespond(Respone_ceshiviewanswer respone) {
						// A missing test detail shows the server message instead of opening a
						// screen.
						if (respone.content == null) {
							MyToast.show(respone.message);
							return;
						}
						Ceshi_progress1 detail2 = new Ceshi_progress1();
						Bundle arguments = new Bundle();
						arguments.putString("id", respone.content.id);
						arguments.putString("types", respone.content.types);
						detail2.setArguments(arguments);
						BackManager.replaceFragment(detail2);
					}
				};
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", ((Data_guangchang) getItem(position - 2)).id);
				request_ceshiview.execute(map, Square.this);
				break;
			case TYPE_2:
				Request_xingxunview request_xingxunview = new Request_xingxunview() {

					@Override
					public void onRespond(Respone_ceshiviewanswer respone) {
						if (respone.content == null) {
							MyToast.show(respone.message);
							return;
						}
						XingwenDetail frag = new XingwenDetail();
						Bundle bundle = new Bundle();
						bundle.putString("title", respone.content.title);
						bundle.putString("content", respone.content.content);
						// News details from this list carry empty website and author values.
						bundle.putString("website", "");
						bundle.putString("author", "");
						bundle.putString("id", respone.content.id);
						frag.setArguments(bundle);
						BackManager.replaceFragment(frag);
					}
				};
				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("id", ((Data_guangchang) getItem(position - 2)).id);
				request_xingxunview.execute(map2, Square.this);
				break;
			case TYPE_3:
				// Chat posts open without a request: the row's own fields go straight into
				// LiaoliaoDetail's arguments.
				LiaoliaoDetail detail = new LiaoliaoDetail();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("imglist",
						((Data_guangchang) getItem(position - 2)).img_list);
				bundle.putString("userpic",
						((Data_guangchang) getItem(position - 2)).user_pic);
				bundle.putString("userid",
						((Data_guangchang) getItem(position - 2)).user_id);
				bundle.putString("username",
						((Data_guangchang) getItem(position - 2)).user_nick);
				bundle.putString("address",
						((Data_guangchang) getItem(position - 2)).address);
				bundle.putString("sex",
						((Data_guangchang) getItem(position - 2)).sex);
				bundle.putString("xingzuo",
						((Data_guangchang) getItem(position - 2)).xingzuo);
				bundle.putString("addtime",
						((Data_guangchang) getItem(position - 2)).add_time);
				bundle.putString("content",
						((Data_guangchang) getItem(position - 2)).content);
				bundle.putString("id",
						((Data_guangchang) getItem(position - 2)).id);
				bundle.putInt("comments",
						Integer.parseInt(
								((Data_guangchang) getItem(position - 2)).comment_count));
				detail.setArguments(bundle);
				BackManager.replaceFragment(detail);
				break;
			}
		}
	}

	/**
	 * Draws the eight cells of one tool page. Every page uses this one adapter, so the labels
	 * follow currentPage.
	 */
	private class GvAdapter extends MyBaseAdapter {

		@Override
		public int getCount() {
			return 8;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			UniversalViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(
						getActivity().getApplicationContext()).inflate(
						R.layout.adapter_square_tool_gv, null);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.item_tool);
				viewHolder.iv1 = (ImageView) convertView
						.findViewById(R.id.imageView1);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			// On page 1, cell 0 reads tools[8], "周公解梦"; currentPage must stay at 0 or 1 to keep
			// the index inside the sixteen entries.
			viewHolder.tv1.setText(tools[currentPage * 8 + position]);
			viewHolder.iv1.setImageResource(img[currentPage * 8 + position]);
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button1:
			Xzyunshi xzyunshi_new = new Xzyunshi();
			Bundle bundle = new Bundle();
			// The sign comes from the spinner's current position, so xx and the index sent always
			// describe the same sign.
			bundle.putString("xingzuo", xx[spinner.getSelectedItemPosition()]);
			bundle.putInt("index", spinner.getSelectedItemPosition());
			bundle.putInt("typeIndex", 1);
			bundle.putSerializable("data1", data1);
			xzyunshi_new.setArguments(bundle);
			BackManager.replaceFragment(xzyunshi_new);
			break;
		case R.id.button2:
			Xzyunshi xzyunshi_new1 = new Xzyunshi();
			Bundle bundle1 = new Bundle();
			bundle1.putString("xingzuo", xx[spinner.getSelectedItemPosition()]);
			bundle1.putInt("index", spinner.getSelectedItemPosition());
			bundle1.putInt("typeIndex", 2);
			bundle1.putSerializable("data1", data1);
			xzyunshi_new1.setArguments(bundle1);
			BackManager.replaceFragment(xzyunshi_new1);
			break;
		case R.id.button3:
			Xzyunshi xzyunshi_new2 = new Xzyunshi();
			Bundle bundle2 = new Bundle();
			bundle2.putString("xingzuo", xx[spinner.getSelectedItemPosition()]);
			bundle2.putInt("index", spinner.getSelectedItemPosition());
			bundle2.putInt("typeIndex", 3);
			bundle2.putSerializable("data1", data1);
			xzyunshi_new2.setArguments(bundle2);
			BackManager.replaceFragment(xzyunshi_new2);
			break;
		case R.id.btn_tool_more:
			BackManager.replaceFragment(new Alltools());
			break;

		case R.id.button4:
			Xzyunshi xzyunshi_new3 = new Xzyunshi();
			Bundle bundle3 = new Bundle();
			bundle3.putString("xingzuo", xx[spinner.getSelectedItemPosition()]);
			bundle3.putInt("index", spinner.getSelectedItemPosition());
			bundle3.putInt("typeIndex", 4);
			bundle3.putSerializable("data1", data1);
			xzyunshi_new3.setArguments(bundle3);
			BackManager.replaceFragment(xzyunshi_new3);
			break;

		}
	}

}
