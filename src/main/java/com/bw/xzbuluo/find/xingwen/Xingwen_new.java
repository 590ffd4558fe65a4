/*
 * Shows a four-tab news screen: four labels over a ViewPager whose four pages each hold a
 * pull-to-refresh list, with a cursor image that slides under the selected label. onCreateView
 * builds the view tree once and returns the same tree on later calls. Selecting a page, by swiping
 * or by tapping a label, recolors the labels, animates the cursor and updates currIndex. Four
 * LvAdapter instances load rows through Request_news, and each reads currIndex to choose the feed
 * parameter, the page counter and which list to finish refreshing, so a request is tied to
 * whichever page is selected when it is built. Tapping a row, or a row's button, sends a view
 * request; its response swaps in a detail or test fragment through BackManager.
 */
package com.bw.xzbuluo.find.xingwen;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.request.Data_xingxun;
import com.bw.xzbuluo.request.Request_ceshiview;
import com.bw.xzbuluo.request.Request_news;
import com.bw.xzbuluo.request.Request_xingxunview;
import com.bw.xzbuluo.request.Respone_ceshiviewanswer;
import com.bw.xzbuluo.request.Respone_news;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmebex.activity.adapter.MyPullToRefreshAdapter;
import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.IRequestAgent;
import com.jalmebex.custom.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Suppresses lint's CutPasteId check, which flags repeated findViewById lookups of one id; here
 * R.id.pullToRefreshListView is looked up once for each of the four pages.
 */
@SuppressLint("CutPasteId")
public class Xingwen_new extends BaseFragment {
	private ViewPager mPager;
	private List<View> listViews;
	/**
	 * One refreshable list per page, assigned when the pager instantiates that page; the response
	 * callbacks in onGetRequest call onRefreshComplete on these.
	 */
	private PullToRefreshListView pullListView1, pullListView2, pullListView3,
			pullListView4;
	/**
	 * Root view kept across onCreateView calls, so the pager, the lists and their loaded rows
	 * survive the fragment's view being recreated.
	 */
	private View layout;
	private ImageView cursor;
	private TextView t1, t2, t3, t4;
	/**
	 * Left margin in pixels that centers the cursor bitmap within a quarter of the screen width;
	 * set in InitImageView.
	 */
	private int offset = 0;
	/**
	 * Last selected page, 0 to 3. Written only in onPageSelected and read by LvAdapter to pick
	 * request parameters, response handling and click behavior.
	 */
	private int currIndex = 0;
	/**
	 * Width of the cursor bitmap in pixels; with offset it fixes the cursor's step between tabs.
	 */
	private int bmpW;
	private static final String TAG = "星闻资讯";
	/**
	 * Page number last requested for each tab, written by onSetRequestParams and passed to
	 * refreshData when that tab's response arrives.
	 */
	private int mPage1 = 1, mPage2 = 1, mPage3 = 1, mPage4 = 1;
	
	/**
	 * Adapter and listener are created only if still null, so later calls reuse the same objects.
	 */
	private MyPagerAdapter myPagerAdapter;
	private MyOnPageChangeListener myOnPageChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a later call the cached layout is still attached to its previous parent; it must be
		// detached first, because a view can have only one parent and the caller adds it to the
		// new container.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
				// Replaying the last cursor animation, which keeps its end state, puts the cursor
				// back under the selected label in the reattached view.
				if (animation != null) {
					cursor.startAnimation(animation);
				}
			}
		} else {
			layout = inflater.inflate(R.layout.layout_xingwen, null);
			ImageButton btnBack = (ImageButton) layout
					.findViewById(R.id.ibTitlebarBack);
			// Requires arguments holding an "isMain" string; the back button is hidden when that
			// value contains "yes" and shown otherwise.
			if (getArguments().getString("isMain").contains("yes"))
				btnBack.setVisibility(View.GONE);
			else
				btnBack.setVisibility(View.VISIBLE);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BackManager.popFragment();

				}
			});
			TextView title = (TextView) layout
					.findViewById(R.id.tvTitlebarTitle);
			title.setText("星闻资讯");
			// Order matters: InitImageView sets offset and bmpW before InitViewPager creates the
			// page-change listener, whose fields compute the cursor steps from them when it is
			// constructed.
			InitImageView(layout);
			InitTextView(layout);
			InitViewPager(layout);

		}
		return layout;
	}

	/**
	 * Starts with the first label highlighted, matching page 0, and makes each label jump to its
	 * page index when tapped.
	 */
	private void InitTextView(View layout) {
		t1 = (TextView) layout.findViewById(R.id.text1);
		t2 = (TextView) layout.findViewById(R.id.text2);
		t3 = (TextView) layout.findViewById(R.id.text3);
		t4 = (TextView) layout.findViewById(R.id.text4);

		// The purple value marks the selected label; the others are set to opaque black.
		t1.setTextColor(Color.parseColor("#9F1DD0"));
		t2.setTextColor(Color.parseColor("#FF000000"));
		t3.setTextColor(Color.parseColor("#FF000000"));
		t4.setTextColor(Color.parseColor("#FF000000"));

		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));

	}

	/**
	 * Inflates the same list layout four times, one per page, so every page holds a view with id
	 * pullToRefreshListView; MyPagerAdapter tells them apart by position.
	 */
	private void InitViewPager(View layout) {
		mPager = (ViewPager) layout.findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		View View1 = mInflater.inflate(
				R.layout.com_inc_pull_to_refresh_listview3, null);
		View View2 = mInflater.inflate(
				R.layout.com_inc_pull_to_refresh_listview3, null);
		View View3 = mInflater.inflate(
				R.layout.com_inc_pull_to_refresh_listview3, null);
		View View4 = mInflater.inflate(
				R.layout.com_inc_pull_to_refresh_listview3, null);
		listViews.add(View1);
		listViews.add(View2);
		listViews.add(View3);
		listViews.add(View4);
		if(myPagerAdapter == null) myPagerAdapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(myPagerAdapter);
		myPagerAdapter.notifyDataSetChanged();
		if(myOnPageChangeListener == null) myOnPageChangeListener = new MyOnPageChangeListener();
		mPager.setOnPageChangeListener(myOnPageChangeListener);

	}

	/**
	 * Example: on a 1080 px wide screen with a 100 px bitmap, offset = (270 - 100) / 2 = 85, so
	 * the cursor starts 85 px from the left, centered in the first 270 px quarter.
	 */
	private void InitImageView(View layout) {
		cursor = (ImageView) layout.findViewById(R.id.cursor);
		// The bitmap is decoded only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_tab_winter_a).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (screenW / 4 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	/**
	 * Serves the four prebuilt page views. Pages are only attached and detached, never rebuilt, so
	 * each list keeps its rows while off screen.
	 */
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
			// Adding the page at child index 0 puts it first in the container's child order, so
			// the findViewById calls below find the list inside this page before one in an already
			// attached page with the same id.
			if (position < 4)
				((ViewPager) container).addView(mListViews.get(position % 4), 0);
			if (position == 0) {
				pullListView1 = (PullToRefreshListView) container
						.findViewById(R.id.pullToRefreshListView);
				// Only page 0's adapter is attached here, the first time that page is built; pages
				// 1 to 3 get theirs in onPageScrollStateChanged once scrolling settles on them.
				if (isFirst1) {
					isFirst1 = false;
					mAdapter1.initListView(pullListView1);
				}
			}
			if (position == 1) {
				pullListView2 = (PullToRefreshListView) container
						.findViewById(R.id.pullToRefreshListView);
			}
			if (position == 2) {
				pullListView3 = (PullToRefreshListView) container
						.findViewById(R.id.pullToRefreshListView);
			}
			if (position == 3) {
				pullListView4 = (PullToRefreshListView) container
						.findViewById(R.id.pullToRefreshListView);
			}

			return mListViews.get(position % 4);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the page view itself as the key, so identity comparison
			// matches a page to its view.
			return (view == object);
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}
		@Override
		public Parcelable saveState() {
			// Returning null saves no adapter state; restoreState likewise ignores what it is
			// given.
			return null;
		}
		@Override
		public void startUpdate(View container) {

		}

	}

	/**
	 * Maps a tab label to its page index. When the page changes, setCurrentItem also fires
	 * onPageSelected, which animates the cursor and repeats this recoloring.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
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
	};

	/**
	 * Last cursor animation, replaced by onPageSelected and replayed by onCreateView on
	 * reattachment. Stays null until a page other than the current one is first selected.
	 */
	Animation animation = null;

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		/**
		 * one is the distance between adjacent cursor positions, offset + bmpW + offset, about a
		 * quarter of the screen width. With the 1080 px example: one = 2 * 85 + 100 = 270, two =
		 * 540, three = 810. These are computed once, when the listener is constructed.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three = one * 3;

		@Override
		public void onPageSelected(int position) {
			// Each case slides from the old page's x (currIndex times one) to the new page's x, as
			// deltas from the cursor's starting position.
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
			// currIndex changes only here. If position equals currIndex, no case builds a new
			// animation, so the previous animation object, if any, is started again.
			if (animation != null) {
				currIndex = position;
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// State 0 is ViewPager.SCROLL_STATE_IDLE. Once a swipe or jump settles, the adapter of
			// page currIndex is attached to its list the first time, set as its row click handler
			// and told to redraw.
			if (arg0 == 0) {
				switch (currIndex) {
				case 0:
					if (isFirst1) {
						isFirst1 = false;
					}
					// Page 0's list was already given its adapter in instantiateItem, so this case
					// only clears the flag.
					pullListView1.setOnItemClickListener(mAdapter1);
					mAdapter1.notifyDataSetChanged();
					break;
				case 1:
					if (isFirst2) {
						isFirst2 = false;
						mAdapter2.initListView(pullListView2);
					}
					pullListView2.setOnItemClickListener(mAdapter2);
					mAdapter2.notifyDataSetChanged();
					break;
				case 2:
					if (isFirst3) {
						isFirst3 = false;
						mAdapter3.initListView(pullListView3);
					}
					pullListView3.setOnItemClickListener(mAdapter3);
					mAdapter3.notifyDataSetChanged();
					break;
				case 3:
					if (isFirst4) {
						isFirst4 = false;
						mAdapter4.initListView(pullListView4);
					}
					pullListView4.setOnItemClickListener(mAdapter4);
					mAdapter4.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}

		}
	}

	/**
	 * All four tabs use the same LvAdapter class. View types follow the tab each adapter was built
	 * for, while request type and click targets follow the current currIndex, the selected tab.
	 */
	private MyPullToRefreshAdapter mAdapter1 = new LvAdapter(0);
	private MyPullToRefreshAdapter mAdapter2 = new LvAdapter(1);
	private MyPullToRefreshAdapter mAdapter3 = new LvAdapter(2);
	private MyPullToRefreshAdapter mAdapter4 = new LvAdapter(3);

	private boolean isFirst1 = true, isFirst2 = true, isFirst3 = true,
			isFirst4 = true;

	/**
	 * TYPE_1 rows use the news layout and TYPE_2 rows the test layout with its button; VIEW_TYPE
	 * is the number of view types, not a type itself.
	 */
	private class LvAdapter extends MyPullToRefreshAdapter {
		private final int TYPE_1 = 0;
		private final int TYPE_2 = 1;
		private final int VIEW_TYPE = 2;
		/**
		 * Page this adapter was built for; only getItemViewType reads it.
		 */
		private final int tab;

		LvAdapter(int tab) {
			this.tab = tab;
		}

		@Override
		public int getItemViewType(int position) {
			// Pages 2 and 3 map straight to TYPE_1 and TYPE_2. For pages 0 and 1, model "1" uses
			// the test layout and model "2" uses the news layout. Any other model falls back to
			// the adapter's tab, which is 0 or 1 there. Every result stays below VIEW_TYPE, as
			// ListView requires.
			if (tab == 2 || tab == 3) {
				return tab - 2;
			} else {
				if (((Data_xingxun) getItem(position)).model.equals("1")) {
					return TYPE_2;
				} else if (((Data_xingxun) getItem(position)).model
						.equals("2"))
					return TYPE_1;
				return tab;
			}
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		/**
		 * Inflates or reuses a row of the item's view type, then fills it. ListView only hands
		 * back a convertView of the same type, so its tag can be cast to the holder built for that
		 * type.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder1 = null;
			UniversalViewHolder viewHolder2 = null;
			int type = getItemViewType(position);

			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					viewHolder1 = new UniversalViewHolder();
					convertView = LayoutInflater.from(
							getActivity().getApplicationContext()).inflate(
							R.layout.adapter_list_xingwen_rightimg_lv, null);
					viewHolder1.tv1 = (TextView) convertView
							.findViewById(R.id.textView1);
					viewHolder1.tv2 = (TextView) convertView
							.findViewById(R.id.textView2);
					viewHolder1.tv3 = (TextView) convertView
							.findViewById(R.id.textView3);
					viewHolder1.iv1 = (ImageView) convertView
							.findViewById(R.id.imageView1);
					viewHolder1.iv2 = (ImageView) convertView
							.findViewById(R.id.imageView2);
					viewHolder1.iv3 = (ImageView) convertView
							.findViewById(R.id.imageView3);
					viewHolder1.iv4 = (ImageView) convertView
							.findViewById(R.id.imageView4);
					viewHolder1.ly1 = (LinearLayout) convertView
							.findViewById(R.id.ly_imgs);

					convertView.setTag(viewHolder1);
					break;
				case TYPE_2:
					viewHolder2 = new UniversalViewHolder();
					convertView = LayoutInflater.from(
							getActivity().getApplicationContext()).inflate(
							R.layout.adapter_list_ceshi_lv, null);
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
					viewHolder2.btn1 = (Button) convertView
							.findViewById(R.id.button1);
					viewHolder2.ly1 = (LinearLayout) convertView
							.findViewById(R.id.ly_imgs);

					convertView.setTag(viewHolder2);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					viewHolder1 = (UniversalViewHolder) convertView.getTag();
					break;
				case TYPE_2:
					viewHolder2 = (UniversalViewHolder) convertView.getTag();
					break;
				default:
					break;
				}
			}

			switch (type) {
			case TYPE_1:
				// Rows are bound only for Data_xingxun items.
				if (getItem(position).getClass().equals(Data_xingxun.class)) {
					this.notifyDataSetChanged();
					Data_xingxun item = (Data_xingxun) getItem(position);
					// Image area by count: 0 hides both areas, 1 shows the single image iv4, 2
					// fills iv1 and iv2 and sets iv3 INVISIBLE so it still takes its space, and 3
					// or more shows only the first three of img_list. Each branch sets visibility
					// again because a recycled row keeps the settings of the item it last showed.
					if (item.img_count == 1) {
						viewHolder1.ly1.setVisibility(View.GONE);
						viewHolder1.iv4.setVisibility(View.VISIBLE);
						loadImage(item.img_list.get(0),
								viewHolder1.iv4);
					} else if (item.img_count == 0) {
						viewHolder1.ly1.setVisibility(View.GONE);
						viewHolder1.iv4.setVisibility(View.GONE);
					} else {
						viewHolder1.iv4.setVisibility(View.GONE);
						viewHolder1.ly1.setVisibility(View.VISIBLE);
						if (item.img_count == 2) {
							loadImage(item.img_list.get(0),
									viewHolder1.iv1);
							loadImage(item.img_list.get(1),
									viewHolder1.iv2);
							viewHolder1.iv3.setVisibility(View.INVISIBLE);
						} else if (item.img_count >= 3) {
							loadImage(item.img_list.get(0),
									viewHolder1.iv1);
							loadImage(item.img_list.get(1),
									viewHolder1.iv2);
							viewHolder1.iv3.setVisibility(View.VISIBLE);
							loadImage(item.img_list.get(2),
									viewHolder1.iv3);
						}
					}
					// The subtitle line is hidden; the last line shows the view count followed by
					// a suffix.
					viewHolder1.tv1
							.setText(((Data_xingxun) getItem(position)).title);
					viewHolder1.tv2.setVisibility(View.GONE);
					viewHolder1.tv3.setText(((Data_xingxun) getItem(position)).views
							+ "人看过");
				}
				break;

			// Same image rules as TYPE_1; the count line uses a different suffix, and the row's
			// button starts the test flow for this item.
			case TYPE_2:
				if (getItem(position).getClass().equals(Data_xingxun.class)) {
					this.notifyDataSetChanged();
					Data_xingxun item = (Data_xingxun) getItem(position);
					if (item.img_count == 1) {
						viewHolder2.ly1.setVisibility(View.GONE);
						viewHolder2.iv4.setVisibility(View.VISIBLE);
						loadImage(item.img_list.get(0),
								viewHolder2.iv4);
					} else if (item.img_count == 0) {
						viewHolder2.ly1.setVisibility(View.GONE);
						viewHolder2.iv4.setVisibility(View.GONE);
					} else {
						viewHolder2.iv4.setVisibility(View.GONE);
						viewHolder2.ly1.setVisibility(View.VISIBLE);
						if (item.img_count == 2) {
							loadImage(item.img_list.get(0),
									viewHolder2.iv1);
							loadImage(item.img_list.get(1),
									viewHolder2.iv2);
							viewHolder2.iv3.setVisibility(View.INVISIBLE);
						} else if (item.img_count >= 3) {
							loadImage(item.img_list.get(0),
									viewHolder2.iv1);
							loadImage(item.img_list.get(1),
									viewHolder2.iv2);
							viewHolder2.iv3.setVisibility(View.VISIBLE);
							loadImage(item.img_list.get(2),
									viewHolder2.iv3);
						}
					}
					viewHolder2.tv1.setText(item.title);
					viewHolder2.tv2.setVisibility(View.GONE);
					viewHolder2.tv3.setText(item.views + "人测试过");
					if (viewHolder2.btn1 != null) {
						// The listener is replaced on every bind, so on a recycled row the button
						// acts on the item shown now. The response body is not read;
						// Ceshi_progress1 opens with the item's id and types only when onRespond
						// runs.
						viewHolder2.btn1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Request_ceshiview request_ceshiview = new Request_ceshiview() {
									@Override
									public void onRespond(
											Respone_ceshiviewanswer respone) {
										Ceshi_progress1 detail = new Ceshi_progress1();
										Bundle bundle = new Bundle();
										bundle.putString("id", item.id);
										bundle.putString("types", item.types);
										detail.setArguments(bundle);
										BackManager.replaceFragment(detail);
									}
								};
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", item.id);
								request_ceshiview.execute(map,
										Xingwen_new.this);
							}
						});
					}
				}
				break;

			default:
				break;
			}
			return convertView;
		}

		/**
		 * Branches on currIndex, the selected page, not on this adapter's tab. The clicked row is
		 * read as adapter item position - 1, so row 3 opens item 2.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			switch (currIndex) {
			case 0:
			case 1:
				// On pages 0 and 1, model "2" items, drawn with the news layout, open
				// XingwenDetail; every other model takes the test flow, as on page 3.
				if (((Data_xingxun) getItem(position - 1)).model.equals("2")) {
					Request_xingxunview request_xingxunview = new Request_xingxunview() {
						@Override
						public void onRespond(Respone_ceshiviewanswer respone) {
							XingwenDetail frag = new XingwenDetail();
							Bundle bundle = new Bundle();
							// The item is looked up again inside the callback by the position
							// captured at click time; website and author are passed as empty
							// strings.
							bundle.putString("title", ((Data_xingxun) getItem(position - 1)).title);
							bundle.putString("content", ((Data_xingxun) getItem(position - 1)).content);
							bundle.putString("website", "");
							bundle.putString("author", "");
							bundle.putString("id", ((Data_xingxun) getItem(position - 1)).id);
							frag.setArguments(bundle);
							BackManager.replaceFragment(frag);
						}
					};
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", ((Data_xingxun) getItem(position - 1)).id);
					request_xingxunview.execute(map, Xingwen_new.this);
				} else {
					Request_ceshiview request_ceshiview = new Request_ceshiview() {
						@Override
						public void onRespond(Respone_ceshiviewanswer respone) {
							Ceshi_progress1 detail = new Ceshi_progress1();
							Bundle bundle = new Bundle();
							bundle.putString("id", ((Data_xingxun) getItem(position - 1)).id);
							bundle.putString("types", ((Data_xingxun) getItem(position - 1)).types);
							detail.setArguments(bundle);
							BackManager.replaceFragment(detail);
						}
					};
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", ((Data_xingxun) getItem(position - 1)).id);
					request_ceshiview.execute(map, Xingwen_new.this);
				}
				break;
			// Page 2 always opens the news detail, whatever the item's model.
			case 2:
				Request_xingxunview request_xingxunview = new Request_xingxunview() {
					@Override
					public void onRespond(Respone_ceshiviewanswer respone) {
						XingwenDetail frag = new XingwenDetail();
						Bundle bundle = new Bundle();
						bundle.putString("title", ((Data_xingxun) getItem(position - 1)).title);
						bundle.putString("content", ((Data_xingxun) getItem(position - 1)).content);
						bundle.putString("website", "");
						bundle.putString("author", "");
						bundle.putString("id", ((Data_xingxun) getItem(position - 1)).id);
						frag.setArguments(bundle);
						BackManager.replaceFragment(frag);
					}
				};
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("id", ((Data_xingxun) getItem(position - 1)).id);
				request_xingxunview.execute(map1, Xingwen_new.this);
				break;
			// Page 3 always opens the test flow with the item's id and types.
			case 3:
				Request_ceshiview request_ceshiview = new Request_ceshiview() {
					@Override
					public void onRespond(Respone_ceshiviewanswer respone) {
						Ceshi_progress1 detail = new Ceshi_progress1();
						Bundle bundle = new Bundle();
						bundle.putString("id", ((Data_xingxun) getItem(position - 1)).id);
						bundle.putString("types", ((Data_xingxun) getItem(position - 1)).types);
						detail.setArguments(bundle);
						BackManager.replaceFragment(detail);
					}
				};
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", ((Data_xingxun) getItem(position - 1)).id);
				request_ceshiview.execute(map, Xingwen_new.this);
				break;
			default:
				break;
			}
		}

		/**
		 * The fragment is handed back as the request agent that runs this adapter's requests.
		 */
		@Override
		public IRequestAgent onGetRequestManager() {
			return Xingwen_new.this;
		}

		/**
		 * Stores the page the base adapter asks for in the current tab's counter, then sends it
		 * with a type string that selects the feed. Example: loading page 2 while page 1 is
		 * selected stores mPage2 = 2 and sends page=2, type=tuijian. For any other currIndex no
		 * parameters are added.
		 */
		@Override
		public void onSetRequestParams(HashMap<String, String> paramsMap,
				int page) {
			switch (currIndex) {
			case 0:
				mPage1 = page;
				paramsMap.put("page", String.valueOf(mPage1));
				paramsMap.put("type", "hot");
				break;
			case 1:
				mPage2 = page;
				paramsMap.put("page", String.valueOf(mPage2));
				paramsMap.put("type", "tuijian");
				break;
			case 2:
				mPage3 = page;
				paramsMap.put("page", String.valueOf(mPage3));
				paramsMap.put("type", "xingwen");
				break;
			case 3:
				mPage4 = page;
				paramsMap.put("page", String.valueOf(mPage4));
				paramsMap.put("type", "test");
				break;
			default:
				break;
			}
		}

		/**
		 * Builds a Request_news whose callback is fixed to the currently selected tab: it passes
		 * that tab's page counter to refreshData and stops that tab's refresh indicator. Returns
		 * null when currIndex is not 0 to 3.
		 */
		@Override
		public BaseRequest onGetRequest() {
			Request_news request_tuijian = null;
			switch (currIndex) {
			case 0:
				request_tuijian = new Request_news() {
					@Override
					public void onRespond(Respone_news respone) {
						// Rows are applied only when error is nonzero and content is present;
						// otherwise the response message is shown as a toast. onRefreshComplete
						// runs in both cases so the pull indicator stops. mPage1 is read when the
						// response arrives, not when the request was built.
						if (respone.error != 0 && respone.content != null)
							refreshData(respone.content, mPage1);
						else
							MyToast.show(respone.message);
						pullListView1.onRefreshComplete();
					}
				};
				request_tuijian.setRequestType(3);
				break;
			case 1:
				request_tuijian = new Request_news() {
					@Override
					public void onRespond(Respone_news respone) {
						if (respone.error != 0 && respone.content != null)
							refreshData(respone.content, mPage2);
						else
							MyToast.show(respone.message);
						pullListView2.onRefreshComplete();
					}
				};
				request_tuijian.setRequestType(3);
				break;
			case 2:
				request_tuijian = new Request_news() {
					@Override
					public void onRespond(Respone_news respone) {
						if (respone.error != 0 && respone.content != null)
							refreshData(respone.content, mPage3);
						else
							MyToast.show(respone.message);
						pullListView3.onRefreshComplete();
					}
				};
				request_tuijian.setRequestType(3);
				break;
			case 3:
				request_tuijian = new Request_news() {
					@Override
					public void onRespond(Respone_news respone) {
						if (respone.error != 0 && respone.content != null)
							refreshData(respone.content, mPage4);
						else
							MyToast.show(respone.message);
						pullListView4.onRefreshComplete();
					}
				};
				request_tuijian.setRequestType(3);
				break;
			default:
				break;
			}
			return request_tuijian;
		}
	}

	/**
	 * Adapter whose callbacks return null or do nothing: it supplies no rows, request, agent or
	 * click handling.
	 */
	private class Lv2Adapter extends MyPullToRefreshAdapter {


		@Override
		public IRequestAgent onGetRequestManager() {
			return null;
		}

		@Override
		public void onSetRequestParams(HashMap<String, String> paramsMap,
				int page) {

		}

		@Override
		public BaseRequest onGetRequest() {
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	}

}
