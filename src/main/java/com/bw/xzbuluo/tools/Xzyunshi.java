/*
 * Shows a five-tab reading for one zodiac sign (today, tomorrow, week, next week, month) in a
 * ViewPager, with a cursor that slides under the selected tab and a short list of comments on each
 * page. onCreateView inflates the root once and first asks for comments. The first comment
 * response calls getContent, which reads the fragment arguments and builds the cursor, tab headers
 * and pager. Selecting a page moves the cursor, then either renders the cached result from
 * data1..data5 or downloads it through downLoadData, whose callback stores the result and calls
 * refreshUI. Every comment adapter reads the shared comlist.
 */
package com.bw.xzbuluo.tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Data_xingzuoyunshiview;
import com.bw.xzbuluo.request.Request_commentlist;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_xingzuoyunshiview;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_commentlist;
import com.bw.xzbuluo.request.Respone_xingzuoyunshiview;
import com.bw.xzbuluo.square.Alltools;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.FilletImageView;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.bw.xzbuluo.xingwen.CommentsListFrag;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.ListViewForScrollView;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment whose view and state persist across onCreateView calls, because the inflated root is
 * cached in layout.
 */
public class Xzyunshi extends BaseFragment {
	/*页卡内容*/
    private ViewPager mPager;
    /**
     * The five page views in tab order, so an index here matches types, data1..data5 and the
     * adapter fields.
     */
    private List<View> listViews; // Tab页面列表
    private TextView t1, t2, t3, t4 ,t5;
    private ImageView cursor;
    /**
     * Left margin that centers the cursor image inside one fifth of the screen width; it is set in
     * InitImageView.
     */
    private int offset = 0;
    /**
     * Selected tab, 0 to 4; onPageSelected updates it, and setAdatper and the page listener read
     * it.
     */
    private int currIndex = 0;
    private int bmpW;
    /**
     * Last cursor animation; fillAfter keeps the cursor at its end, and onCreateView replays it
     * when the cached view is reattached.
     */
    Animation animation = null;
    /**
     * Root view, inflated only on the first onCreateView and reused afterwards.
     */
    private View layout;
	/**
	 * Sign labels indexed by xzIndex; refreshUI puts one in front of each tab's title text.
	 */
	private String[] XX = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };

	private String[] xx = { "baiyangzuo", "jinniuzuo", "shuangzizuo",
			"juxiezuo", "shizizuo", "chunvzuo", "tianchengzuo", "tianxiezuo",
			"sheshouzuo", "mojiezuo", "shuipingzuo", "shuangyuzuo" };

	/**
	 * Drawable per sign, in the same order as XX and also indexed by xzIndex.
	 */
	private int Img[] = { R.drawable.ic_com_baiyang1, R.drawable.ic_com_jinniu2,
			R.drawable.ic_com_shuangzi3, R.drawable.ic_com_juxie4,
			R.drawable.ic_com_sizi5, R.drawable.ic_com_chunv6,
			R.drawable.ic_com_tiancheng7, R.drawable.ic_com_tianxie8,
			R.drawable.ic_com_sheshou9, R.drawable.ic_com_mojie10,
			R.drawable.ic_com_shuiping11, R.drawable.ic_com_shuangyu12 };

	/**
	 * Value sent as the "type" request parameter for each tab; the array position equals the page
	 * index.
	 */
	private String[] types = { "today", "tomorrow", "week", "nextweek", "month" };

	private final static String TAG = "星座运势";

	/**
	 * Sign value read from the arguments and sent as the "xingzuo" request parameter.
	 */
	private String xingzuo;

	/**
	 * xzIndex selects from XX and Img; typeIndex is the tab to open first, taken from the
	 * arguments.
	 */
	private int xzIndex, typeIndex;

	/**
	 * Per-tab result cache; null means not loaded yet, so selecting that page triggers a download
	 * instead of a render.
	 */
	private Data_xingzuoyunshiview data1 = null, data2 = null, data3 = null,
			data4 = null, data5 = null;

	private ListView commentListView;

	/**
	 * Comment page requested on every load; the shown code never changes it from 1.
	 */
	private int page = 1;

	/**
	 * Replaced wholesale by each comment-list response, even a failed one, and read by every
	 * LvAdapter.
	 */
	private ArrayList<Data_comment> comlist;

	/**
	 * Comment category, sent as "types" when listing and posting comments and passed to
	 * CommentsListFrag; local names in downLoadData and Lv2Adapter.getView shadow it.
	 */
	private static String type = "xzys";

	private EditText comment;

	/**
	 * Sent as "id" with a posted comment and passed to the comments list screen.
	 */
	private String id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so the cached root is detached from its previous
		// container before being returned again.
		if(layout!=null){
			ViewGroup parent=(ViewGroup) layout.getParent();
			if(parent!=null){
				parent.removeView(layout);
				// Replaying the stored animation draws the cursor under the selected tab again
				// after the view is reattached.
				if(animation!=null){
					cursor.startAnimation(animation);
				}
			}
		}else{
			layout = inflater.inflate(R.layout.layout_xzyunshi, null);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			((TextView)layout.findViewById(R.id.tvTitlebarTitle)).setText("星座运势");
			// The pager is built inside this request's callback, so the tabs appear only after the
			// first comment response arrives.
			downLoadComments(page);
			// Records this screen view, passing the user id only when someone is logged in.
			SetUserRoute.setUserRoute(this, DataManager.isLogin()?DataManager.getUserId():null, null, "xzys", "view");
		}
		return layout;
	}
	private void getContent(View layout) {
		// Without arguments nothing is built and mPager stays null, so the next comment response
		// tries again.
		if (getArguments() != null) {
			xingzuo = this.getArguments().getString("xingzuo");
			xzIndex = this.getArguments().getInt("index");
			typeIndex = this.getArguments().getInt("typeIndex");

			// The tab 0 result may arrive already loaded; when typeIndex is 0 it is downloaded
			// again below anyway.
			data1 = (Data_xingzuoyunshiview) this.getArguments()
					.getSerializable("data1");

			// Order matters: MyOnPageChangeListener, created in InitViewPager, captures offset and
			// bmpW in its field initializers, so InitImageView must run first.
			InitImageView(layout); // 初始化ImageView
			InitTextView(layout);// 初始化TextView
			InitViewPager(layout);// 初始化ViewPager


			// Tab 0 is loaded directly because the pager already shows page 0, so no page-selected
			// callback fires for it.
			if (typeIndex == 0) {
				downLoadData(types[0], xingzuo, 0);
			} else {
				// Setting currIndex first means the page listener, triggered by setCurrentItem,
				// sees no tab change and builds no cursor animation; it still downloads that tab's
				// data, so the cursor animation is built here.
				currIndex = typeIndex;
				mPager.setCurrentItem(typeIndex);

				// One tab slot's width; for example a 1080 px screen and a 100 px image give
				// offset 58 and one 216, so typeIndex 3 slides the cursor 648 px.
				int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
				animation = new TranslateAnimation(0, one * typeIndex, 0,
						0);
				if (animation != null) {
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
			}
		}
	}

	private void downLoadComments(int page) {
		Request_commentlist request_commentlist=new Request_commentlist(){

			@Override
			public void onRespond(Respone_commentlist respone) {
				// The list is replaced before the error check, so a failed response can leave
				// comlist null, which LvAdapter counts as zero rows.
				comlist = respone.content;
				// A nonzero error code is treated as success here, as in the other callbacks of
				// this fragment; only the current tab's adapter is notified.
				if (respone.error != 0 && respone.content != null) {
					setAdatper();
				}
				// Only the first response builds the pager; later reloads, such as after posting,
				// only refresh the list.
				if (mPager == null) {
					getContent(layout);
				}
			}
			
		};
		HashMap<String, String> paramsMap=new HashMap<String, String>();
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("types", type);
		request_commentlist.execute(paramsMap, this);
		
	}

	/**
	 * Called by refreshUI for every rendered page; it rebinds comment to that page's input, so the
	 * text posted is from the page rendered most recently.
	 */
	private void setCommentsView(View layout) {
		commentListView=(ListView) layout.findViewById(R.id.listView1);
		comment = (EditText) layout.findViewById(R.id.et_comcontent);
		Button pushCom = (Button) layout.findViewById(R.id.btn_publish);
		layout.findViewById(R.id.tx_more).setOnClickListener(this);
		ImageButton favor = (ImageButton) layout.findViewById(R.id.ib1);
		ImageButton add = (ImageButton) layout.findViewById(R.id.ib2);
		favor.setOnClickListener(this);
		add.setOnClickListener(this);
		pushCom.setOnClickListener(this);
		
		// The input starts unfocusable so showing a page does not focus it; the first tap makes it
		// focusable and moves focus into it.
		comment.setFocusable(false);
		comment.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				v.findFocus();
			}
		});
	}

	/**
	 * Only the visible tab's adapter is notified; the others read comlist again in getCount the
	 * next time their list lays out. Adapters not created yet are skipped.
	 */
	private void setAdatper() {
		switch (currIndex) {
		case 0:
			if(mAdapter1!=null){
				mAdapter1.notifyDataSetChanged();
			}
			break;
		case 1:
			if(mAdapter2!=null){
				mAdapter2.notifyDataSetChanged();
			}
			break;
		case 2:
			if(mAdapter3!=null){
				mAdapter3.notifyDataSetChanged();
			}
			break;
		case 3:
			if(mAdapter4!=null){
				mAdapter4.notifyDataSetChanged();
			}
			break;
		case 4:
			if(mAdapter5!=null){
				mAdapter5.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Shows progress here; refreshUI closes it on success, and the failure branch closes it
	 * itself.
	 */
	private void downLoadData(final String type, String xingzuo, final int index) {
		this.showMyProgress();
		Request_xingzuoyunshiview request_xingzuoyunshiview=new Request_xingzuoyunshiview(){

			@Override
			public void onRespond(Respone_xingzuoyunshiview respone) {
				// On success the result is cached in the slot for index so later selections of
				// that page render without a request.
				if (respone.error != 0 && respone.content != null) {
					switch (index) {
					case 0:
						data1 = respone.content;
						break;
					case 1:
						data2 = respone.content;
						break;
					case 2:
						data3 = respone.content;
						break;
					case 3:
						data4 = respone.content;
						break;
					case 4:
						data5 = respone.content;
						break;
					default:
						break;
					}
					// listViews already exists because getContent builds the pager before any
					// download starts.
					refreshUI(index,listViews.get(index),
							respone.content);
				} else {
					Xzyunshi.this.closeMyProgress();
					MyToast.show(respone.message);
				}
				
			}
			
		};
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("type", type);
		params.put("xingzuo", xingzuo);
		request_xingzuoyunshiview.execute(params, this);
	}

	/**
	 * The currIndex parameter shadows the field; tabs 0 and 1 fill a five-bar detail layout, and
	 * tabs 2 to 4 fill two lists.
	 */
	@SuppressLint("CutPasteId")
	private void refreshUI(int currIndex, View layout,
			Data_xingzuoyunshiview data) {
		switch (currIndex) {
		case 0:
			ProgressBar general1 = (ProgressBar) layout
					.findViewById(R.id.progressBar1);
			ProgressBar love1 = (ProgressBar) layout
					.findViewById(R.id.progressBar2);
			ProgressBar work1 = (ProgressBar) layout
					.findViewById(R.id.progressBar3);
			ProgressBar money1 = (ProgressBar) layout
					.findViewById(R.id.progressBar4);
			ProgressBar health1 = (ProgressBar) layout
					.findViewById(R.id.progressBar5);

			
			ImageView imageView = (ImageView) layout
					.findViewById(R.id.img_xingzuo);
			
			TextView tx_yunshi = (TextView) layout
					.findViewById(R.id.tx_yunshi);
			TextView tx_color = (TextView) layout.findViewById(R.id.tx_color);
			TextView tx_num = (TextView) layout.findViewById(R.id.tx_num);
			TextView tx_xingzuo = (TextView) layout
					.findViewById(R.id.tx_xingzuo);
			TextView tx_info = (TextView) layout.findViewById(R.id.tx_info);

			
			// The scores arrive as strings; a non-numeric value makes Integer.parseInt throw
			// NumberFormatException.
			general1.setProgress(Integer.parseInt(data.general));
			love1.setProgress(Integer.parseInt(data.love));
			work1.setProgress(Integer.parseInt(data.work));
			money1.setProgress(Integer.parseInt(data.money));
			health1.setProgress(Integer.parseInt(data.health));

			
			imageView.setImageResource(this.Img[xzIndex]);
			
			tx_yunshi.setText(XX[xzIndex] + "今日运势");
			tx_color.setText(data.color);
			tx_num.setText(data.number);
			tx_xingzuo.setText(data.supei);
			tx_info.setText("综合：" + data.description);
			
			// Binds this page's input and buttons to the fragment's click handler.
			setCommentsView(layout);

			break;

		case 1:

			ProgressBar general2 = (ProgressBar) layout
					.findViewById(R.id.progressBar1);
			ProgressBar love2 = (ProgressBar) layout
					.findViewById(R.id.progressBar2);
			ProgressBar work2 = (ProgressBar) layout
					.findViewById(R.id.progressBar3);
			ProgressBar money2 = (ProgressBar) layout
					.findViewById(R.id.progressBar4);
			ProgressBar health2 = (ProgressBar) layout
					.findViewById(R.id.progressBar5);
			
			ImageView imageView2 = (ImageView) layout
					.findViewById(R.id.img_xingzuo);
			
			TextView tx_yunshi2 = (TextView) layout
					.findViewById(R.id.tx_yunshi);
			TextView tx_color2 = (TextView) layout.findViewById(R.id.tx_color);
			TextView tx_num2 = (TextView) layout.findViewById(R.id.tx_num);
			TextView tx_xingzuo2 = (TextView) layout
					.findViewById(R.id.tx_xingzuo);
			TextView tx_info2 = (TextView) layout.findViewById(R.id.tx_info);

			
			general2.setProgress(Integer.parseInt(data.general));
			love2.setProgress(Integer.parseInt(data.love));
			work2.setProgress(Integer.parseInt(data.work));
			money2.setProgress(Integer.parseInt(data.money));
			health2.setProgress(Integer.parseInt(data.health));

			
			imageView2.setImageResource(Img[xzIndex]);
			
			tx_yunshi2.setText(XX[xzIndex] + "明日运势");
			tx_color2.setText(data.color);
			tx_num2.setText(data.number);
			tx_info2.setText("综合：" + data.description);
			tx_xingzuo2.setText(data.supei);
			
			setCommentsView(layout);

			break;

		case 2:

			ImageView imageView3 = (ImageView) layout
					.findViewById(R.id.img_xingzuo);
			TextView tx_yunshi3 = (TextView) layout
					.findViewById(R.id.tx_yunshi);
			
			imageView3.setImageResource(Img[xzIndex]);
			tx_yunshi3.setText(XX[xzIndex] + "本周运势");
			
			ListViewForScrollView comListView=(ListViewForScrollView) layout.findViewById(R.id.listView1);
			ListViewForScrollView weekListView = ((ListViewForScrollView) layout
					.findViewById(R.id.listview2));

			// Adapters are created once per tab; Lv2Adapter keeps the data and index it was built
			// with, so later calls reuse them.
			if (mAdapter3 == null) {
				mAdapter3 = new LvAdapter();
			}
			if (mAdapter32 == null) {
				mAdapter32 = new Lv2Adapter(data, currIndex);
			}
			comListView.setAdapter(mAdapter3);
			weekListView.setAdapter(mAdapter32);
			setCommentsView(layout);
			break;

		case 3:
			ImageView imageView4 = (ImageView) layout
					.findViewById(R.id.img_xingzuo);
			TextView tx_yunshi4 = (TextView) layout
					.findViewById(R.id.tx_yunshi);
			
			imageView4.setImageResource(Img[xzIndex]);
			
			tx_yunshi4.setText(XX[xzIndex] + "下周运势");
			
			
			ListViewForScrollView comListView2=(ListViewForScrollView) layout.findViewById(R.id.listView1);
			ListViewForScrollView nextWeekListView = ((ListViewForScrollView) layout
					.findViewById(R.id.listview2));

			if (mAdapter4 == null) {
				mAdapter4 = new LvAdapter();
			}
			if (mAdapter42 == null) {
				mAdapter42 = new Lv2Adapter(data, currIndex);
			}
			comListView2.setAdapter(mAdapter4);
			nextWeekListView.setAdapter(mAdapter42);
			
			setCommentsView(layout);

			break;

		case 4:

			ImageView imageView5 = (ImageView) layout
					.findViewById(R.id.img_xingzuo);
			TextView tx_yunshi5 = (TextView) layout
					.findViewById(R.id.tx_yunshi);
			imageView5.setImageResource(Img[xzIndex]);
			tx_yunshi5.setText(XX[xzIndex] + "本月运势");
			
			ListViewForScrollView comListView3=(ListViewForScrollView) layout.findViewById(R.id.listView1);
			ListViewForScrollView monthListView = ((ListViewForScrollView) layout
					.findViewById(R.id.listview2));

			if (mAdapter5 == null) {
				mAdapter5 = new LvAdapter();
			}
			if (mAdapter52 == null) {
				mAdapter52 = new Lv2Adapter(data, currIndex);
			}
			comListView3.setAdapter(mAdapter5);
			monthListView.setAdapter(mAdapter52);
			setCommentsView(layout);
			break;
		}
		// Runs for both cached and downloaded renders, closing the progress started by
		// downLoadData.
		this.closeMyProgress();
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView(View layout) {
		t1 = (TextView) layout.findViewById(R.id.text1);
		t2 = (TextView) layout.findViewById(R.id.text2);
		t3 = (TextView) layout.findViewById(R.id.text3);
		t4 = (TextView) layout.findViewById(R.id.text4);
		t5 = (TextView) layout.findViewById(R.id.text5);

		// Each header carries its tab index; tapping it selects that page, which fires the page
		// listener.
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));
		t5.setOnClickListener(new MyOnClickListener(4));
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager(View layout) {
		mPager = (ViewPager) layout.findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		// All five pages are inflated up front and kept, so the adapter never inflates; tabs 0 and
		// 1 share one layout, tabs 2 to 4 another.
		LayoutInflater mInflater = (getActivity()).getLayoutInflater();

		View View1 = mInflater.inflate(R.layout.layout_xzyunshi_detail_1, null);
		View View2 = mInflater.inflate(R.layout.layout_xzyunshi_detail_1, null);
		View View3 = mInflater.inflate(R.layout.layout_xzyunshi_detail_2, null);
		View View4 = mInflater.inflate(R.layout.layout_xzyunshi_detail_2, null);
		View View5 = mInflater.inflate(R.layout.layout_xzyunshi_detail_2, null);

		listViews.add(View1);
		listViews.add(View2);
		listViews.add(View3);
		listViews.add(View4);
		listViews.add(View5);

		mPager.setAdapter(new MyPagerAdapter(listViews));
		// Each page has its own "more" link, all routed to the fragment's onClick.
		for (int i = 0; i < listViews.size(); i++) {
			listViews.get(i).findViewById(R.id.tx_more)
					.setOnClickListener(this);
		}

		mPager.setCurrentItem(0);
		// Registered after setCurrentItem(0), so that initial selection is not reported.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView(View layout) {
		cursor = (ImageView) layout.findViewById(R.id.cursor);
		// Width of the tab marker image, used as the cursor's width in the slot arithmetic.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_tab_winter_a).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor in the first fifth of the screen: a 1080 px screen with a 100 px
		// image gives (216 - 100) / 2 = 58.
		offset = (screenW / 5 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		// Shifts the cursor image by offset so it starts under the first tab.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index that this header selects.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Evaluated once when the listener is built, so these cursor positions use offset and bmpW
		 * as they were then; tab n sits at n times one.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;
		int four = one * 4;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Builds a move from the old slot to the new one; if arg0 equals currIndex no branch
			// assigns, and animation keeps its previous value.
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, two, 0, 0);
				}
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, three, 0, 0);
				}
				break;
			case 4:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, four, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, four, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, four, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, four, 0, 0);
				}
				break;
			}
			// currIndex changes only here; for example, going from tab 1 to tab 3 animates from
			// one to three, 216 px to 648 px with the numbers above.
			if (animation != null) {
				currIndex = arg0;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}

			// currIndex now equals arg0, so the matching cache slot is rendered, or downloaded
			// when it is still null.
			switch (arg0) {
			case 0:

				if (data1 == null) {
					downLoadData(types[currIndex], xingzuo, currIndex);
				} else {
					refreshUI(currIndex, listViews.get(currIndex), data1);
				}
				break;
			case 1:
				if (data2 == null) {
					downLoadData(types[currIndex], xingzuo, currIndex);
				} else {
					refreshUI(currIndex, listViews.get(currIndex), data2);
				}
				break;
			case 2:
				if (data3 == null) {
					downLoadData(types[currIndex], xingzuo, currIndex);
				} else {
					refreshUI(currIndex, listViews.get(currIndex), data3);
				}
				break;
			case 3:
				if (data4 == null) {
					downLoadData(types[currIndex], xingzuo, currIndex);
				} else {
					refreshUI(currIndex, listViews.get(currIndex), data4);
				}
				break;
			case 4:
				if (data5 == null) {
					downLoadData(types[currIndex], xingzuo, currIndex);
				} else {
					refreshUI(currIndex, listViews.get(currIndex), data5);
				}
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Serves the pre-inflated page views; they are never recreated, only added and removed.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// getCount is 5, so this always adds the kept view; the % 5 maps the position to
			// itself.
			if (arg1 < 5) {
				((ViewPager) arg0).addView(mListViews.get(arg1 % 5), 0);
			}
			// Comment lists for pages 0 and 1 are bound on instantiate; pages 2 to 4 get theirs in
			// refreshUI.
			if(arg1==0){
				ListViewForScrollView listView1=(ListViewForScrollView) arg0.findViewById(R.id.listView1);
				if(mAdapter1==null){
					mAdapter1=new LvAdapter();
				}
				listView1.setAdapter(mAdapter1);
			}
			if(arg1==1){
				ListViewForScrollView listView2=(ListViewForScrollView) arg0.findViewById(R.id.listView1);
				if(mAdapter2==null){
					mAdapter2=new LvAdapter();
				}
				listView2.setAdapter(mAdapter2);
			}
			return mListViews.get(arg1 % 5);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page View itself, so identity comparison matches a page
			// to its key.
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	private class LvAdapter extends MyBaseAdapter {

		@Override
		public int getCount() {
			// Shows at most three comments: five comments give 3, two give 2, and a null list
			// gives 0.
			int i = 3;
			if (comlist != null) {
				i = comlist.size()<3?comlist.size():3;
			}else{
				i=0;
			}
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			// Standard holder reuse: views are looked up once per row view and kept in the tag.
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
						R.layout.adapter_tab1_lv, null);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.textView1);
				viewHolder.tv2 = (TextView) convertView
						.findViewById(R.id.textView2);
				viewHolder.tv3 = (TextView) convertView
						.findViewById(R.id.textView3);

				viewHolder.tv4 = (TextView) convertView
						.findViewById(R.id.tx_support);
				viewHolder.tv5 = (TextView) convertView
						.findViewById(R.id.tx_rpNum);
				viewHolder.tv6 = (TextView) convertView
						.findViewById(R.id.textView4);

				viewHolder.view1 = (View) convertView
						.findViewById(R.id.ly_reply);
				viewHolder.listview1 = ((ListView) convertView
						.findViewById(R.id.listView1));

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}

			
			// Non-empty content shows the reply area with the text; tv6 becomes INVISIBLE, so it
			// keeps its space. Empty content hides the reply area.
			if (!comlist.get(position).content.equals("")) {
				viewHolder.tv3
						.setText(comlist.get(position).content);
				viewHolder.tv6.setVisibility(View.INVISIBLE);
				viewHolder.view1.setVisibility(View.VISIBLE);

			} else {
				viewHolder.view1.setVisibility(View.GONE);
				viewHolder.tv6.setVisibility(View.VISIBLE);
			}

			// 设置头像
			viewHolder.filletImg = (FilletImageView) convertView
					.findViewById(R.id.imageView1);
			// The avatar view's tag holds this row's picture path, which the checks below compare
			// against.
			viewHolder.filletImg.setTag(comlist.get(position).user_pic);
			viewHolder.tv1.setText(comlist.get(position)
					.user_nick);
			viewHolder.tv2
					.setText(CalTimeUtil
							.getInterval(comlist.get(position).format_time));
			viewHolder.tv4.setText(comlist.get(position).good);
			viewHolder.tv5.setText(comlist.get(position).huifushu);

			// Paths containing "images" are read from the app's assets under "www"; others are
			// loaded with a timestamp query added.
			if (comlist.get(position).user_pic.contains("images")) {

				if (((String) viewHolder.filletImg.getTag()).equals(comlist
						.get(position).user_pic)) {
					viewHolder.filletImg.setImageBitmap(GetAssetsImg
							.getImageFromAssetsFile(
									getActivity(),
									"www"
											+ File.separator
											+ comlist.get(position).user_pic));
				}
			} else {
				if (((String) viewHolder.filletImg.getTag()).equals(comlist
						.get(position).user_pic)) {
					// The appended yyyyMMddhhmmss stamp changes every second, so the requested
					// address differs between loads; hh is the 12-hour field.
					loadImage(
							comlist.get(position).user_pic
									+ "?"
									+ new SimpleDateFormat("yyyyMMddhhmmss")
											.format(new Date(System
													.currentTimeMillis())),
							viewHolder.filletImg);
				}
			}

			return convertView;
		}

	}
	/**
	 * Comment-list adapters for tabs 0 to 4; the *2 fields are the detail-list adapters for tabs 2
	 * to 4.
	 */
	private MyBaseAdapter mAdapter1;
	private MyBaseAdapter mAdapter2;
	private MyBaseAdapter mAdapter3;
	private MyBaseAdapter mAdapter4;
	private MyBaseAdapter mAdapter5;
	private MyBaseAdapter mAdapter32;
	private MyBaseAdapter mAdapter42;
	private MyBaseAdapter mAdapter52;
	
	/**
	 * Detail list for the week, next-week and month tabs, built from one result and the tab index.
	 */
	private class Lv2Adapter extends MyBaseAdapter {

		private final int TYPE_1 = 0;
		private final int TYPE_2 = 1;
		private final int TYPE_3 = 2;
		private Data_xingzuoyunshiview mData;
		private final int mIndex;

		/**
		 * Labels in result-field order: index 0 general, 1 love, 2 money, 3 work, 4 job or study,
		 * 5 health, 6 luckey.
		 */
		private String[] item = new String[] { "综合", "爱情", "财运", "工作", "学习",
				"健康", "指南" };

		public Lv2Adapter(Data_xingzuoyunshiview data, int index) {
			super();
			this.mData = data;
			this.mIndex = index;
		}

		@Override
		public int getItemViewType(int position) {
			// Maps tabs 2, 3 and 4 to types 0, 1 and 2, matching TYPE_1 to TYPE_3 and the count of
			// three below.
			return mIndex - 2;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		private final int VIEW_TYPE = 3;

		@Override
		public int getCount() {
			// Week tabs show six rows and the month tab seven, because week tabs skip item 0.
			return mIndex == 2 || mIndex == 3 ? 6 : 7;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			UniversalViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
						R.layout.adapter_xzyunshi_lv2, null);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.tx_item_title);
				viewHolder.tv2 = (TextView) convertView
						.findViewById(R.id.tx_item_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			// 周运势不显示"综合"，从第二项开始
			int index = position;
			// Week tabs shift by one, so positions 0 to 5 show items 1 to 6; for example, position
			// 3 becomes index 4.
			if (type == TYPE_1 || type == TYPE_2) {
				index = position + 1;
			}

			viewHolder.tv1.setText(item[index]);
			
			switch (index) {
			case 0:
				viewHolder.tv2.setText(mData.general);
				break;
			case 1:
				viewHolder.tv2.setText(mData.love);
				break;
			case 2:
				viewHolder.tv2.setText(mData.money);
				break;
			case 3:
				viewHolder.tv2.setText(mData.work);
				break;
			case 4:
				// Index 4 shows study on the month tab and job on the two week tabs, under the
				// same label.
				if (type == TYPE_3) {
					viewHolder.tv2
							.setText(mData.study);
				} else {
					viewHolder.tv2
							.setText(mData.job);
				}

				break;
			case 5:
				viewHolder.tv2.setText(mData.health);
				break;
			case 6:
				viewHolder.tv2.setText(mData.luckey);
				break;

			default:
				break;
			}

			return convertView;

		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the switch then routes by view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.button1:
			BackManager.popFragment();
			break;
		case R.id.button2:
			BackManager.replaceFragment(new Alltools());
			break;
		// Opens the full comment list with the category, title and id used by this screen.
		case R.id.tx_more:
			CommentsListFrag frag=new CommentsListFrag();		
			Bundle bundle=new Bundle();
			bundle.putString("type", type);
			bundle.putString("title", "星座运势");
			bundle.putString("id", id);
			
			frag.setArguments(bundle);
			BackManager.replaceFragment(frag);
			break;
		case R.id.ib1:
			// Only sends a logged-out user to the login screen; a logged-in tap does nothing here.
			if (!DataManager.isLogin()) {
				startActivity(new Intent(getActivity(),
						MainLoginActivity.class));
			}
			break;
		case R.id.btn_publish:
			
			if (!DataManager.isLogin()) {
				startActivity(new Intent(getActivity(),
						MainLoginActivity.class));
			}else{
				// Guards against a quick double tap posting twice.
				if(!CommonUtils.isFastDoubleClick()){
					postComments(type);
				}
				
			}
			
			break;

		default:
			break;
		}

	}

	private void postComments(String type) {
		
		Request_commentpost request_commentpost=new Request_commentpost(){

			@Override
			public void onRespond(Respone_com respone) {
				// The server message is shown either way; on success (nonzero error) the comments
				// reload and the input is cleared.
				MyToast.show(respone.message);
				if (respone.error != 0) {
					downLoadComments(page);
					comment.setText("");
				}
			}
			
		};
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("types", type);
		// Empty input sends nothing and shows a prompt; otherwise the user's stored name and
		// password go with the text.
		if(!comment.getText().toString().isEmpty()){
			params.put("content", comment.getText().toString());
			params.put("user_login_id", DataManager.getUserId());
			params.put("id", id);
			params.put("user_login_name", DataManager.getcontent().username);
			params.put("user_login_password", DataManager.getcontent().password);
			
			request_commentpost.execute(
					params, this);
		}else{
			MyToast.show("请输入评论内容！");
		}
	}

}
