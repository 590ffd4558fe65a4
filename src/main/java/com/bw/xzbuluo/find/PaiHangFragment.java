/*
 * Shows a four-tab ranking screen made of a title bar with back and explanation buttons, four tab
 * labels with a sliding cursor image, and a ViewPager whose four identical pages each hold a
 * ListView of ranked users. Switching pages, by swipe or by tapping a label, recolors the labels
 * and slides the cursor with a TranslateAnimation. Whenever paging settles, a GET request is sent
 * with a types/sex pair chosen by the current page. The JSON reply is parsed with Gson into
 * Paihang items and shown through a fresh LvAdapter on that page's ListView, and tapping a row
 * opens the user's UserZone fragment. The inflated layout, page views and page index live in
 * fields, so a recreated fragment view reuses the same tree and state.
 */
package com.bw.xzbuluo.find;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.model.Paihang;
import com.bw.xzbuluo.my.UserZone;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaiHangFragment extends BaseFragment{

	/**
	 * Inflated only on the first onCreateView; later calls detach and return this same tree, so
	 * the four pages, their lists and the cursor survive view recreation.
	 */
	private View layout;
	private List<View> listViews; // Tab页面列表
	
	private ImageView cursor;// 动画图片
	private TextView t1, t2, t3, t4;// 页卡标头

	private ViewPager mPager;// 页卡内容
	/**
	 * Left margin that centers the cursor image inside a quarter of the screen width; see
	 * InitImageView for the arithmetic.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page the cursor currently rests on; it picks the animation start point and, when paging
	 * settles, which ranking to fetch.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度

	private MyOnPageChangeListener myOnPageChangeListener;
	private MyPagerAdapter myPagerAdapter;

	private LvAdapter lvAdapter;
	
	private Gson gson;
	private ArrayList<Paihang> mPaihangList;
	private ListView listView1,listView2,listView3,listView4;
	
	private int mPage1 = 1;
	private int mPage2 = 1;
	private int mPage3 = 1;
	private int mPage4 = 1;
	
	private boolean isFirst1 = true;
	private boolean isFirst2 = true;
	private boolean isFirst3 = true;
	private boolean isFirst4 = true;
	
	/**
	 * Last cursor animation started; it ends at the current tab, so replaying it on view reuse
	 * puts the cursor back in place.
	 */
	private Animation animation = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so the cached layout must leave its old container
		// before it is returned again.
		if(layout != null){
			ViewGroup parent = (ViewGroup) layout.getParent();
			
			if(parent != null){
				parent.removeView(layout);
				// The restored tree does not keep the cursor's post-animation position, so the
				// last slide is run again to land it on the current tab.
				if(animation != null)
					cursor.startAnimation(animation);
			}
		}else{
			layout = inflater.inflate(R.layout.fragment_find_panghang, null);
			
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						BackManager.popFragment();
					}
				});
			
			((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText("魅力排行榜");
			
			Button btnExplain = (Button) layout.findViewById(R.id.btTitlebarRight);
			
			btnExplain.setVisibility(View.VISIBLE);
			
			btnExplain.setText("说明");
			
			btnExplain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), PaiHangExplainActivity.class));
					
				}
			});
			
			// Order matters: InitImageView sets offset and bmpW before InitViewPager creates the
			// page listener, which computes its tab distances from them once at construction.
			InitImageView();
			InitTextView();
			InitViewPager();
		}
		
		return layout;
	}

	private void InitImageView() {
		cursor = (ImageView) layout.findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),R.drawable.icon_tab_winter_a).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: screenW 1080 and bmpW 100 give (270 - 100) / 2 = 85, so the cursor starts 85 px
		// in and is centered in the first 270 px tab.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// The initial position is applied through the image matrix, while later moves use
		// animations whose coordinates are measured from this spot.
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void InitTextView() {
		t1 = (TextView) layout.findViewById(R.id.tv_panghang_1);
		t2 = (TextView) layout.findViewById(R.id.tv_panghang_2);
		t3 = (TextView) layout.findViewById(R.id.tv_panghang_3);
		t4 = (TextView) layout.findViewById(R.id.tv_panghang_4);

		t1.setTextColor(Color.parseColor("#9F1DD0"));
		t2.setTextColor(Color.parseColor("#FF000000"));
		t3.setTextColor(Color.parseColor("#FF000000"));
		t4.setTextColor(Color.parseColor("#FF000000"));

		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));
	}

	private void InitViewPager() {
		mPager = (ViewPager) layout.findViewById(R.id.paihang_view_pager);

		listViews = new ArrayList<View>();
		gson = new Gson();
		mPaihangList = new ArrayList<Paihang>();
		
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		View view1 = mInflater.inflate(R.layout.viewpager_find_paihang, null);
		View view2 = mInflater.inflate(R.layout.viewpager_find_paihang, null);
		View view3 = mInflater.inflate(R.layout.viewpager_find_paihang, null);
		View view4 = mInflater.inflate(R.layout.viewpager_find_paihang, null);
		
		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);
		listViews.add(view4);

		// The null checks only matter if this runs again; with the cached layout it runs once per
		// fragment instance.
		if (myPagerAdapter == null) {
			myPagerAdapter = new MyPagerAdapter(listViews);
		}
		
		mPager.setAdapter(myPagerAdapter);
		myPagerAdapter.notifyDataSetChanged();
		
		if (myOnPageChangeListener == null) {
			myOnPageChangeListener = new MyOnPageChangeListener();
		}
		
		mPager.setOnPageChangeListener(myOnPageChangeListener);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			// If index differs from the shown page, this also fires onPageSelected, which moves
			// the cursor and repeats the recoloring done below.
			mPager.setCurrentItem(index);
			
			if (index == 0) {
				t1.setTextColor(Color.parseColor("#9F1DD0"));
				t2.setTextColor(Color.parseColor("#FF000000"));
				t3.setTextColor(Color.parseColor("#FF000000"));
				t4.setTextColor(Color.parseColor("#FF000000"));
			} else if (index == 1) {
				t1.setTextColor(Color.parseColor("#FF000000"));
				t2.setTextColor(Color.parseColor("#9F1DD0"));
				t3.setTextColor(Color.parseColor("#FF000000"));
				t4.setTextColor(Color.parseColor("#FF000000"));
			} else if (index == 2) {
				t1.setTextColor(Color.parseColor("#FF000000"));
				t2.setTextColor(Color.parseColor("#FF000000"));
				t3.setTextColor(Color.parseColor("#9F1DD0"));
				t4.setTextColor(Color.parseColor("#FF000000"));
			} else if (index == 3) {
				t1.setTextColor(Color.parseColor("#FF000000"));
				t2.setTextColor(Color.parseColor("#FF000000"));
				t3.setTextColor(Color.parseColor("#FF000000"));
				t4.setTextColor(Color.parseColor("#9F1DD0"));
			}
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between neighboring tab slots, computed once when the listener is built. With
		 * the numbers above it is 85 * 2 + 100 = 270, so two is 540 and three is 810.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three = one * 3;

		@Override
		public void onPageSelected(int position) {
			// Each case builds a slide from the slot of currIndex to the slot of the new page. If
			// the page equals currIndex, no branch matches and the previous animation object is
			// kept.
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}

				t1.setTextColor(Color.parseColor("#9F1DD0"));
				t2.setTextColor(Color.parseColor("#FF000000"));
				t3.setTextColor(Color.parseColor("#FF000000"));
				t4.setTextColor(Color.parseColor("#FF000000"));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				t1.setTextColor(Color.parseColor("#FF000000"));
				t2.setTextColor(Color.parseColor("#9F1DD0"));
				t3.setTextColor(Color.parseColor("#FF000000"));
				t4.setTextColor(Color.parseColor("#FF000000"));
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				t1.setTextColor(Color.parseColor("#FF000000"));
				t2.setTextColor(Color.parseColor("#FF000000"));
				t3.setTextColor(Color.parseColor("#9F1DD0"));
				t4.setTextColor(Color.parseColor("#FF000000"));
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				t1.setTextColor(Color.parseColor("#FF000000"));
				t2.setTextColor(Color.parseColor("#FF000000"));
				t3.setTextColor(Color.parseColor("#FF000000"));
				t4.setTextColor(Color.parseColor("#9F1DD0"));
				break;
			}
			// Null only before the first page change; after that the latest animation, new or
			// kept, is replayed with fill-after so the cursor stays at its end slot.
			if(animation != null){
				currIndex = position;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Refetches whenever scrolling comes to rest, even if the page did not change, so each
			// settle issues a new request for the current tab's pair.
			if(state == ViewPager.SCROLL_STATE_IDLE)
				switch (currIndex) {
				case 0:
					getData("week", "2");
					break;
				case 1:
					getData("week", "1");
					break;
				case 2:
					getData("month", "2");
					break;
				case 3:
					getData("month", "1");
					break;
				}
		}
	}

	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {

			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Pages are inserted at child index 0, so the newest page is the container's first
			// child.
			if (position < 4)
				((ViewPager) container).addView(mListViews.get(position % 4), 0);
			
			if(position == 0)
			{
				// All four pages share the same ListView id, and findViewById walks children in
				// order, so it returns the list of the page just added at index 0.
				listView1 = (ListView) container.findViewById(R.id.lv_paihang_view);
				// Page 0 loads its ranking as soon as it is built, once per fragment. The other
				// pages load only after a scroll settles on them.
				if (isFirst1) {
					isFirst1 = false;
					getData("week", "2");
				}
			}
			
			if(position == 1)
			{
				listView2 = (ListView) container.findViewById(R.id.lv_paihang_view);
			}
			
			if(position == 2)
			{
				listView3 = (ListView) container.findViewById(R.id.lv_paihang_view);
			}
			
			if(position == 3)
			{
				listView4 = (ListView) container.findViewById(R.id.lv_paihang_view);
			}
			
			// Returns the page view itself as the key object, which is what isViewFromObject
			// compares by identity.
			return mListViews.get(position % 4);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it gets, so the current page
			// is kept only through the cached layout and fields.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	private class LvAdapter extends BaseAdapter {
		ArrayList<Paihang> list;
		
		public LvAdapter(ArrayList<Paihang> list) {
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			ViewHolder vh;
			if (view == null) {
					// Rows are inflated once per recycled view, and the holder caches their child
					// views in the tag so rebinding skips the lookups.
					view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_paihang_listview, null); 
					vh = new ViewHolder();
					vh.tvPosition = (TextView) view.findViewById(R.id.tv_paihang_position);
					vh.tvName = (TextView) view.findViewById(R.id.tv_paihang_name);
					vh.tvSignature = (TextView) view.findViewById(R.id.tv_paihang_signature);
					vh.tvAdd = (TextView) view.findViewById(R.id.tv_paihang_add);
					vh.ivSex = (ImageView) view.findViewById(R.id.iv_paihang_sex);
					vh.circleImageView = (CircleImageView) view.findViewById(R.id.circleImageView_paihang);
					
					view.setTag(vh);
				} else {
					vh = (ViewHolder) view.getTag();
				}

				// Rank is position + 1, and the first three ranks get a different color. For
				// example, position 2 shows "3" in the top color and position 3 shows "4" in grey.
				if (position + 1 > 3) {
					vh.tvPosition.setTextColor(Color.parseColor("#737373"));
				} else {
					vh.tvPosition.setTextColor(Color.parseColor("#FF9C00"));
				}
				vh.tvPosition.setText(position + 1 + "");
				vh.tvName.setText(list.get(position).nickname);
				vh.tvSignature.setText(list.get(position).geyan);
				vh.tvAdd.setText(list.get(position).address);
				
				// Any sex value containing "1" selects the first icon and border color, and every
				// other value, including empty, selects the second.
				if (list.get(position).sex.contains("1")) {
					vh.ivSex.setImageResource(R.drawable.ic_gc_touxiang_men);
					vh.circleImageView.setBorderColor(Color.parseColor("#86CCFF"));
				} else {
					vh.ivSex.setImageResource(R.drawable.ic_gc_touxiang_women);
					vh.circleImageView.setBorderColor(Color.parseColor("#FF918E"));
				}
				
				vh.circleImageView.setBorderWidth(6);
				
				// A pic path containing "images" is read from the app's assets under www/, and any
				// other value is treated as a URL and loaded over the network.
				if (list.get(position).pic.contains("images")) {
					vh.circleImageView.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity().getApplicationContext(),"www"+File.separator+list.get(position).pic));
				}else {
					setImage(vh.circleImageView, list.get(position).pic);
				}
				view.setBackgroundResource(R.drawable.paihan_listview_item_select_color);
				
				// The listener is set on every bind because recycled rows move between positions,
				// so each one must capture its current position.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UserZone userZone = new UserZone();
						Bundle bundle = new Bundle();
						bundle.putString("id", list.get(position).id);
						// isself is true only when a user is logged in and that user's id equals
						// the row's id. Otherwise it is false, including when logged out.
						if(DataManager.isLogin())
						{
							if(DataManager.getUserId().equals(list.get(position).id))
							{
								bundle.putBoolean("isself", true);
							}else
							{
								bundle.putBoolean("isself", false);
							}
						}else
						{
							bundle.putBoolean("isself", false);
						}
						
						
						userZone.setArguments(bundle);
						
						BackManager.replaceFragment(userZone);
						
					}
				});

			return view;
		}

		class ViewHolder {
			TextView tvPosition, tvName, tvSignature, tvAdd;
			ImageView ivSex;
			CircleImageView circleImageView;
		}
	}

	private void setImage(ImageView image,String url){
		ImageLoader mImageLoader = RequestQueueSingleton.getInstance(
				getActivity().getApplicationContext())
				.getImageLoader(); 
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(image,
				R.drawable.ic_jiazai, R.drawable.ic_jiazai);
		// The same drawable is shown while loading and on failure, and the decoded bitmap is
		// capped at 400 by 400 pixels.
		mImageLoader.get(url, listener,400,400);  
	}
	
	
	
	private void getData(final String types, final String sex) {
		// Each successful or failed response closes this progress indicator.
		showMyProgress();

		String url = "http://api.example/xingzuoapp202/meiliTop?types=" + types + "&sex=" + sex;

		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The reply's error field must contain "1" for the content array to be
						// parsed. Otherwise its message field is shown in a toast and the lists
						// are left as they were.
						if(JsonUtil.getJsonValueByKey(response, "error").contains("1")){
							mPaihangList.clear();
							String content = JsonUtil.getJsonValueByKey(response, "content");
							// The field is replaced by a new list, and the new adapter owns a copy
							// of that list.
							mPaihangList = gson.fromJson(content, new TypeToken<List<Paihang>>(){}.getType());
							
							Log.d("TAG", types+"--"+sex+"=="+mPaihangList.size());
							
							lvAdapter = new LvAdapter(new ArrayList<Paihang>(mPaihangList));
							
							// == compares references, so routing works only because every caller
							// passes these exact string literals. The matching ListView must
							// already be set by instantiateItem, or setAdapter would be called on
							// null.
							if(types=="week" && sex=="2")
							{
								listView1.setAdapter(lvAdapter);
							}else if(types=="week" && sex=="1")
							{
								listView2.setAdapter(lvAdapter);
							}else if(types=="month" && sex=="2")
							{
								listView3.setAdapter(lvAdapter);
							}else if(types=="month" && sex=="1")
							{
								listView4.setAdapter(lvAdapter);
							}
						}else {
							MyToast.show(JsonUtil.getJsonValueByKey(response, "message"));
						}
						
						closeMyProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					// A network or HTTP failure only logs and closes the progress indicator, so
					// the list keeps whatever it showed before.
					Log.e("TAG", error.getMessage(), error);
					closeMyProgress();
					}
					});
		// Caching is off, so every settle or first load goes to the network instead of reusing an
		// earlier reply.
		stringRequest.setShouldCache(false);
		// Add the request to the RequestQueue.
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);

		}
		
}
