/*
 * Shows a three-tab wish board: the latest public wishes (curType 0), a ranking list (curType 1)
 * and the logged-in user's own wishes (curType 2). Each tab has its own list, page counter and
 * adapter. A download method sends an asynchronous request, and its onRespond callback fills the
 * tab's list and then calls notifyData. notifyData resets the pull indicators and reattaches the
 * adapter only when that tab's page is 1. PullScrollView drives refresh and loadMore through
 * curType, and two radio groups, one in the content and one floating, are kept checked in step. A
 * dialog posts a new wish and reloads the first page of the latest list.
 */
package com.bw.xzbuluo.xuyuan;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.ListViewLoadMore;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.pullview.PullScrollView;
import com.bw.xzbuluo.request.Data_xuyuan;
import com.bw.xzbuluo.request.Request_xuyuanlist;
import com.bw.xzbuluo.request.Request_xuyuanlist_sort;
import com.bw.xzbuluo.request.Request_xuyuanpost;
import com.bw.xzbuluo.request.Request_yuanwanglist;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_xuyuanlist;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.GetXingzuoImg;
import com.bw.xzbuluo.utils.HelpFrag;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.bw.xzbuluo.my.UserZone;
import com.bw.xzbuluo.tools.xuyuan.YuanWangDetailActivity;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Views register this fragment with setOnClickListener(this), so every click on the title bar, tab
 * buttons and wish button reaches onClick below. Pull gestures arrive through refresh/loadMore and
 * list taps through onItemClick.
 */
public class XuyuanFrag_new extends BaseFragment implements
		PullScrollView.OnPullListener, OnItemClickListener {
	private static final String TAG = "在线许愿";
	/**
	 * Created once with the fragment. Each adapter reads its list field at bind time, so replacing
	 * a list field, as downloadMyWish does, is picked up without rebuilding the adapter.
	 */
	private MyAdapter1 mAdapter1 = new MyAdapter1();
	private MyAdapter2 mAdapter2 = new MyAdapter2();
	private MyAdapter3 mAdapter3 = new MyAdapter3();

	/**
	 * data1 backs the latest tab and data2 backs the ranking tab. Both are only cleared when a
	 * page-1 response arrives.
	 */
	private ArrayList<Data_xuyuan> data1 = new ArrayList<Data_xuyuan>();
	private ArrayList<Data_xuyuan> data2 = new ArrayList<Data_xuyuan>();

	/**
	 * Page counters start at 1. loadMore increments them before requesting, and page-1 responses
	 * set them back to 1. notifyData treats a value of 1 as a reload from the top.
	 */
	private int mPage1 = 1;
	private int mPage2 = 1;
	private int mPage3 = 1;

	private PullScrollView ls;
	private ListViewLoadMore listView;
	private RadioButton rb1;
	private View helpView;
	private RadioGroup rg_float;
	private View layout;
	private LinearLayout contentLayout;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioGroup rg_top;
	private RadioButton rb4;
	private RadioButton rb5;
	private RadioButton rb6;

	private int zhichi = 0;
	/**
	 * The selected tab: 0 is latest, 1 is ranking, 2 is own wishes. notifyData, refresh, loadMore
	 * and onItemClick all branch on it, so it must be set before a request whose callback should
	 * update that tab.
	 */
	private int curType = 0;
	/**
	 * Becomes true when a later page of own wishes comes back empty or failed. It keeps the footer
	 * hidden when the user returns to that tab.
	 */
	private boolean isMyWishEnd = false;

	/**
	 * Own wishes of the logged-in user. downloadMyWish swaps in a new list on each page-1
	 * response.
	 */
	private ArrayList<Data_xuyuan> data_xuyuan = new ArrayList<Data_xuyuan>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept across onCreateView calls. A view can have only one parent,
		// so it is detached from the old container first; adding it again while attached would
		// throw IllegalStateException.
		if (this.layout != null) {
			ViewGroup parent = (ViewGroup) this.layout.getParent();
			if (parent != null) {
				parent.removeView(this.layout);
			}
		} else {
			// Runs only on the first onCreateView. It inflates without a parent, wires the title
			// bar, records the route and builds the tabs through init.
			this.layout = inflater.inflate(R.layout.layout_xzxuyuan_mine_new,
					null);
			this.layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(
					this);
			this.layout.findViewById(R.id.ibTitlebarBack).setVisibility(
					View.INVISIBLE);
			TextView tvTitle = (TextView) this.layout
					.findViewById(R.id.tvTitlebarTitle);
			this.layout.findViewById(R.id.btTitlebarRight).setOnClickListener(
					this);
			tvTitle.setText("在线许愿");
			// Passes the user id only when logged in and null otherwise.
			SetUserRoute.setUserRoute(this,
					DataManager.isLogin() ? DataManager.getUserId() : null,
					null, "zxxy", "index");
			init(this.layout);
		}
		return this.layout;
	}

	private void init(View layout) {
		// The "ishome" argument decides between VISIBLE and GONE for the back button. Without
		// arguments it stays INVISIBLE, as onCreateView set it.
		if (getArguments() != null) {
			if (!getArguments().getBoolean("ishome"))
				layout.findViewById(R.id.ibTitlebarBack)
						.setVisibility(View.GONE);
			else
				layout.findViewById(R.id.ibTitlebarBack).setVisibility(
						View.VISIBLE);
		}

		ls = (PullScrollView) layout.findViewById(R.id.scrollView1);
		// The list lives in a separately inflated layout that becomes the PullScrollView body.
		// This is why the list's footer and header are driven through ls rather than the list.
		contentLayout = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.layout_xzxuyuan_contener, null);
		listView = (ListViewLoadMore) contentLayout
				.findViewById(R.id.listViewLoadMore1);
		ls.addBodyView(contentLayout);
		ls.setOnPullListener(this);
		View topView = contentLayout.findViewById(R.id.topView);
		contentLayout.findViewById(R.id.button1).setOnClickListener(this);

		rg_float = (RadioGroup) layout.findViewById(R.id.floatView);
		rg_top = (RadioGroup) contentLayout.findViewById(R.id.tabs_rb);
		// The scroll view gets both the in-content top view and the floating radio group. The
		// floating buttons rb4–rb6 mirror the in-content buttons rb1–rb3, and onClick checks both
		// groups together.
		ls.listenerFlowViewScrollState(topView, rg_float);
		// When the fragment is built again with data already loaded, only a redraw is needed; an
		// empty list triggers the first download.
		if (data1.size() == 0)
			downloadData(1);
		else
			mAdapter1.notifyDataSetChanged();
		listView.setOnItemClickListener(this);

		rb1 = (RadioButton) contentLayout.findViewById(R.id.rb1);
		rb2 = (RadioButton) contentLayout.findViewById(R.id.rb2);
		rb3 = (RadioButton) contentLayout.findViewById(R.id.rb3);

		rb4 = (RadioButton) layout.findViewById(R.id.rb4);
		rb5 = (RadioButton) layout.findViewById(R.id.rb5);
		rb6 = (RadioButton) layout.findViewById(R.id.rb6);

		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);

		rb4.setOnClickListener(this);
		rb5.setOnClickListener(this);
		rb6.setOnClickListener(this);
	}

	/**
	 * Needs a logged-in user, because the request carries the user's id, name and password taken
	 * from DataManager. A reply counts as success only when error is exactly 1 and content is
	 * non-null. For example, if loadMore raises mPage3 to 3 and page 3 fails, mPage3 > 1 holds, so
	 * the end flag is set and the footer hidden.
	 */
	private void downloadMyWish(final int page) {
		Request_yuanwanglist request_xuyuan = new Request_yuanwanglist() {
			@Override
			public void onRespond(Respone_xuyuanlist respone) {
				if (1 == respone.error && null != respone.content) {
					// On page 1 the counter and end flag are reset, and the footer is shown only
					// if the own-wish tab is the one on screen.
					if (page == 1) {
						mPage3 = 1;
						isMyWishEnd = false;
						if (curType == 2)
							ls.setfooterViewVisiable();
						data_xuyuan = new ArrayList<Data_xuyuan>();
						data_xuyuan.clear();
					}
					data_xuyuan.addAll(respone.content);
				} else {
					// mPage3 > 1 tells an exhausted later page apart from a user who has no wishes
					// at all; each case gets its own toast.
					if (mPage3 > 1) {
						isMyWishEnd = true;
						ls.setfooterViewGone();
						MyToast.show("没有更多数据");
					} else
						MyToast.show("快许下愿望吧!");
				}
				notifyData();
			}

		};
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("user_login_id", DataManager.getUserId());
		paramsMap
				.put("user_login_name", DataManager.getcontent().username);
		paramsMap.put("user_login_password", DataManager.getcontent()
				.password);
		request_xuyuan.setRequestType(3);
		request_xuyuan.execute(paramsMap, this);

	}

	/**
	 * Loads one page of the latest wishes. Any non-zero error counts as success here, unlike
	 * downloadMyWish. A successful but empty page only shows a toast and leaves data1 as it was.
	 */
	private void downloadData(final int page) {
		Request_xuyuanlist request_xuyuan = new Request_xuyuanlist() {
			@Override
			public void onRespond(Respone_xuyuanlist respone) {
				if (respone.error != 0) {
					if (respone.content.size() != 0) {
						// A page-1 reply replaces the list. Later pages append, so for example
						// pages 1 and 2 of 10 items each give 20 rows.
						if (page == 1) {
							mPage1 = 1;
							data1.clear();
						}
						data1.addAll(respone.content);
					} else
						MyToast.show("没有更多数据");
				} else
					MyToast.show(respone.message);
				notifyData();
			}
		};
		request_xuyuan.setRequestType(3);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		request_xuyuan.execute(params, this);
	}

	/**
	 * The ranking request sends an empty parameter map. The page argument is used only in the
	 * callback, where page 1 clears data2 before the new items are added.
	 */
	private void downloadSortData(final int page) {
		Request_xuyuanlist_sort request_sort = new Request_xuyuanlist_sort() {
			@Override
			public void onRespond(Respone_xuyuanlist respone) {
				if (respone.error != 0) {
					if (respone.content.size() != 0) {
						if (page == 1) {
							mPage2 = 1;
							data2.clear();
						}
						data2.addAll(respone.content);
					} else
						MyToast.show("没有更多数据");
				} else
					MyToast.show(respone.message);
				notifyData();
			}
		};
		request_sort.setRequestType(3);
		HashMap<String, String> params = new HashMap<String, String>();
		request_sort.execute(params, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.btTitlebarRight:
			BackManager.replaceFragment(new HelpFrag());
			break;
		// Opens the wish dialog only for a logged-in user; otherwise it starts the login screen.
		case R.id.button1:
			if (DataManager.isLogin())
				showDialog();
			else
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			break;
		case R.id.rb1:
		case R.id.rb4:
			// Selecting the latest tab shows the footer so the user can load more. The data is
			// already in data1, so only the adapter is swapped.
			curType = 0;
			ls.setfooterViewVisiable();
			listView.setAdapter(mAdapter1);
			mAdapter1.notifyDataSetChanged();
			rg_float.check(rb4.getId());
			rg_top.check(rb1.getId());
			break;
		case R.id.rb2:
		case R.id.rb5:
			curType = 1;
			// The footer is hidden here because loadMore has no branch for curType 1.
			ls.setfooterViewGone();
			// Ranking data is fetched the first time the tab is chosen. When the reply arrives,
			// notifyData attaches mAdapter2, because curType is already 1 and mPage2 is 1.
			if (data2.size() == 0)
				downloadSortData(1);
			else {
				listView.setAdapter(mAdapter2);
				mAdapter2.notifyDataSetChanged();
			}
			rg_float.check(rb5.getId());
			rg_top.check(rb2.getId());
			break;
		case R.id.rb3:
		case R.id.rb6:
			// curType changes to 2 only after the login check passes, so the other tabs' state is
			// kept when login is required.
			if (DataManager.isLogin()) {
				curType = 2;
				if (isMyWishEnd)
					ls.setfooterViewGone();
				else
					ls.setfooterViewVisiable();
				if (data_xuyuan.size() == 0)
					downloadMyWish(1);
				else {
					listView.setAdapter(mAdapter3);
					mAdapter3.notifyDataSetChanged();
				}
				rg_float.check(rb6.getId());
				rg_top.check(rb3.getId());
			} else {
				// not logged in: keep the previously selected tab checked
				switch (curType) {
				case 0:
					rg_float.check(rb4.getId());
					rg_top.check(rb1.getId());
					break;
				case 1:
					rg_float.check(rb5.getId());
					rg_top.check(rb2.getId());
					break;

				}
				// After the previous tab's buttons are checked again, the user is prompted and
				// sent to the login screen.
				MyToast.show("请登录!");
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The EditText given to setView before show() makes the dialog window accept soft-keyboard
	 * input. show() has to run before setContentView, and the custom layout then replaces the
	 * content the dialog built.
	 */
	private void showDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setView(new EditText(getActivity()));
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// A transparent window background leaves only the custom layout visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(R.layout.alert_dialog_xuyuan);

		final EditText editText = (EditText) window.findViewById(R.id.edit);
		window.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.cancel();
			}
		});
		window.findViewById(R.id.btn_xy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = editText.getText().toString();
				// An empty text is not sent and only triggers a toast. Whitespace-only text is not
				// empty, so it is posted.
				if (!content.isEmpty()) {
					Request_xuyuanpost xy = new Request_xuyuanpost() {
						@Override
						public void onRespond(Respone_com respone) {
							MyToast.show(respone.message);
							alertDialog.dismiss();
							// On success the latest list is reloaded from page 1. The immediate
							// notifyData redraws with the current data before that reply arrives.
							if (respone.error == 1) {
								downloadData(1);
								notifyData();
							}
						}
					};
					// This local map holds the post parameters and hides the data2 ranking-list
					// field inside this method.
					HashMap<String, String> data2 = new HashMap<String, String>();
					data2.put("content", content);
					data2.put("user_login_id", DataManager.getUserId());
					data2.put("user_login_name", DataManager.getcontent().username);
					data2.put("user_login_password", DataManager.getcontent().password);
					xy.execute(data2, XuyuanFrag_new.this);
				}
				else
					MyToast.show("请许下愿望！");
			}
		});
	}

	/**
	 * Both pull indicators are reset on every reply, whatever its result. For example, after
	 * loadMore moves mPage1 to 2, the appended items are shown by notifyDataSetChanged alone and
	 * the scroll position stays. A page-1 reply also reattaches the adapter and scrolls to the
	 * top.
	 */
	private void notifyData() {
		ls.setheaderViewReset();
		ls.setfooterViewReset();
		switch (curType) {
		case 0:
			if (mPage1 == 1) {
				listView.setAdapter(mAdapter1);
				ls.smoothScrollTo(0, 0);// 只有回到顶部的时候才能加载第一页
												// ,否则只做数据的更新而不做页面的更新
			}
			mAdapter1.notifyDataSetChanged();
			break;
		case 1:
			if (mPage2 == 1) {
				listView.setAdapter(mAdapter2);
				ls.smoothScrollTo(0, 0);
			}
			mAdapter2.notifyDataSetChanged();
			break;
		case 2:
			if (mPage3 == 1) {
				listView.setAdapter(mAdapter3);
				ls.smoothScrollTo(0, 0);
			}
			mAdapter3.notifyDataSetChanged();
			break;
		}

	}

	/**
	 * Every tab reloads from page 1, and the page-1 branches in the callbacks reset the counter
	 * and replace the list.
	 */
	@Override
	public void refresh() {
		switch (curType) {
		case 0:
			downloadData(1);
			break;
		case 1:
			downloadSortData(1);
			break;
		case 2:
			downloadMyWish(1);
			break;
		}

	}

	@Override
	public void loadMore() {
		// The counter is pre-incremented, so the request asks for the next page. With curType 1 no
		// request is made.
		switch (curType) {
		case 0:
			downloadData(++mPage1);
			break;
		case 2:
			downloadMyWish(++mPage3);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// position indexes the list of the current tab, which assumes the attached adapter matches
		// curType. Every branch sends "isself" as false. The own-wish branch takes sex from the
		// logged-in user instead of the item and sets flag to "isOneself".
		switch (curType) {
		case 0:
			Bundle bundle = new Bundle();
			bundle.putString("id", data1.get(position).id);
			bundle.putString("lazu", data1.get(position).lz);
			bundle.putString("nickname", data1.get(position).user_nick);
			bundle.putString("headimg", data1.get(position).user_pic);
			bundle.putString("geyan", data1.get(position).content);
			bundle.putString("sex", data1.get(position).sex);
			bundle.putString("time",
					CalTimeUtil.getInterval(data1.get(position).format_time));
			bundle.putString("xingzuo", data1.get(position).xingzuo);
			bundle.putBoolean("isself", false);
			bundle.putString("flag", "noOneself");
			bundle.putSerializable("data", data1.get(position));
			startActivity(new Intent(getActivity(), YuanWangDetailActivity.class).putExtras(bundle));

			break;
		case 1:
			Bundle bundle2 = new Bundle();
			bundle2.putString("id", data2.get(position).id);
			bundle2.putString("lazu", data2.get(position).lz);
			bundle2.putString("nickname", data2.get(position).user_nick);
			bundle2.putString("headimg", data2.get(position).user_pic);
			bundle2.putString("geyan", data2.get(position).content);
			bundle2.putString("sex", data2.get(position).sex);
			bundle2.putString("xingzuo", data2.get(position).xingzuo);
			bundle2.putString("time",
					CalTimeUtil.getInterval(data2.get(position).format_time));
			bundle2.putBoolean("isself", false);
			bundle2.putString("flag", "noOneself");
			bundle2.putSerializable("data", data2.get(position));
			startActivity(new Intent(getActivity(), YuanWangDetailActivity.class).putExtras(bundle2));
			break;
		case 2:
			final Data_xuyuan data = data_xuyuan.get(position);
			Bundle bundle3 = new Bundle();

			bundle3.putString("id", data.id);
			bundle3.putString("lazu", data.lz);
			bundle3.putString("nickname", data.user_nick);
			bundle3.putString("headimg", data.user_pic);
			bundle3.putString("geyan", data.content);
			bundle3.putString("sex", DataManager.getcontent().sex);
			bundle3.putString("xingzuo", data.xingzuo);
			bundle3.putString("time", CalTimeUtil.getInterval(data.format_time));
			bundle3.putBoolean("isself", false);
			bundle3.putString("flag", "isOneself");
			bundle3.putSerializable("data", data);
			startActivity(new Intent(getActivity(), YuanWangDetailActivity.class).putExtras(bundle3));
			break;
		}
	}

	/**
	 * Row binder for the latest tab, reading data1 at the given position.
	 */
	private class MyAdapter1 extends MyBaseAdapter {
		@Override
		public int getCount() {
			// Returns data1's size, so an empty list shows no rows.
			return data1.size() == 0 ? 0 : data1.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final UniversalViewHolder viewHolder;
			// The views are looked up once per inflated row and stored in the tag. Recycled rows
			// fetch them back from the tag.
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(
						getActivity().getApplicationContext()).inflate(
						R.layout.adapter_list_xuyuan, null);
				viewHolder.c1 = (CircleImageView) convertView
						.findViewById(R.id.circleImageView1);
				viewHolder.iv1 = (ImageView) convertView
						.findViewById(R.id.imageView5);
				viewHolder.iv2 = (ImageView) convertView
						.findViewById(R.id.ImageView01);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.textView1);
				viewHolder.tv2 = (TextView) convertView
						.findViewById(R.id.textView2);
				viewHolder.tv3 = (TextView) convertView
						.findViewById(R.id.textView3);
				viewHolder.tv4 = (TextView) convertView
						.findViewById(R.id.textView4);
				viewHolder.tv5 = (TextView) convertView
						.findViewById(R.id.textView5);
				viewHolder.tv6 = (TextView) convertView
						.findViewById(R.id.textView6);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (UniversalViewHolder) convertView.getTag();
			// Expects sex to be non-null. "1" picks one gender icon and any other value the other.
			if (data1.get(position).sex.equals("1"))
				viewHolder.iv1.setImageResource(R.drawable.ic_com_hui_nan);
			else
				viewHolder.iv1.setImageResource(R.drawable.ic_com_hui_nv);
			if (data1.get(position).xingzuo != null)
				viewHolder.iv2.setImageResource(GetXingzuoImg
						.getXZimg(data1.get(position).xingzuo));
			// The avatar path is stored as the view tag and a placeholder is shown first. Paths
			// containing "images" are read from assets under "www", so "images/a.png" becomes
			// "www/images/a.png". Other non-null paths go to loadImage.
			viewHolder.c1.setTag(data1.get(position).user_pic);
			viewHolder.c1.setImageResource(R.drawable.ic_jiazai);
			if (viewHolder.c1.getTag() != null
					&& ((String) viewHolder.c1.getTag()).contains("images"))
				viewHolder.c1.setImageBitmap(GetAssetsImg
						.getImageFromAssetsFile(getActivity(), "www"
								+ File.separator + viewHolder.c1.getTag()));
			else if (viewHolder.c1.getTag() != null)
				loadImage((String) viewHolder.c1.getTag(), viewHolder.c1);
			// Height is shown with an "m" suffix, for example 12 becomes "12m".
			viewHolder.tv6.setText(data1.get(position).height + "m");
			viewHolder.tv1.setText(data1.get(position).content);
			viewHolder.tv3.setText(data1.get(position).user_nick);

			// The avatar and the nickname both open the poster's zone, and the listeners are
			// rebuilt on every bind so a recycled row uses its current position. "isself" is true
			// only when logged in and the user id equals the poster's id.
			viewHolder.c1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserZone frag2 = new UserZone();
					Bundle bundle = new Bundle();
					bundle.putString("id", data1.get(position).user_id);
					if (DataManager.isLogin()) {
						if (DataManager.getUserId().equals(
								data1.get(position).user_id)) {
							bundle.putBoolean("isself", true);
						} else {
							bundle.putBoolean("isself", false);
						}
					} else {
						bundle.putBoolean("isself", false);
					}
					frag2.setArguments(bundle);
					BackManager.replaceFragment(frag2);
				}
			});
			viewHolder.tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserZone frag2 = new UserZone();
					Bundle bundle = new Bundle();
					bundle.putString("id", data1.get(position).user_id);
					if (DataManager.isLogin()) {
						if (DataManager.getUserId().equals(
								data1.get(position).user_id)) {
							bundle.putBoolean("isself", true);
						} else {
							bundle.putBoolean("isself", false);
						}
					} else {
						bundle.putBoolean("isself", false);
					}
					frag2.setArguments(bundle);
					BackManager.replaceFragment(frag2);
				}
			});

			viewHolder.tv4.setText(CalTimeUtil
					.getInterval(data1.get(position).format_time));
			viewHolder.tv5.setText(data1.get(position).comment_count);
			return convertView;
		}
	}

	/**
	 * Ranking rows. The holder fields are mapped to different view ids than in MyAdapter1, for
	 * example tv1 is textView5.
	 */
	private class MyAdapter2 extends MyBaseAdapter {

		@Override
		public int getCount() {
			return data2.size() == 0 ? 0 : data2.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final UniversalViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(
						getActivity().getApplicationContext()).inflate(
						R.layout.adapter_xuyuan_paihang_lv, null);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.textView5);
				viewHolder.tv2 = (TextView) convertView
						.findViewById(R.id.textView1);
				viewHolder.tv3 = (TextView) convertView
						.findViewById(R.id.textView3);
				viewHolder.tv4 = (TextView) convertView
						.findViewById(R.id.textView2);
				viewHolder.tv5 = (TextView) convertView
						.findViewById(R.id.textView4);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (UniversalViewHolder) convertView
						.getTag();
			viewHolder.tv5.setText(data2.get(position).height + "m");
			// The rank is position + 1. Positions 0–2 (ranks 1–3) are colored my_tool_bg and the
			// rest black_deep, so position 2 shows a highlighted "3".
			viewHolder.tv1.setText(String.valueOf(position + 1));
			if (position <= 2)
				viewHolder.tv1.setTextColor(getResources().getColor(
						R.color.my_tool_bg));
			else
				viewHolder.tv1.setTextColor(getResources().getColor(
						R.color.black_deep));

			viewHolder.tv2.setText(data2.get(position).content);
			viewHolder.tv3.setText(data2.get(position).user_nick);
			viewHolder.tv3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UserZone frag2 = new UserZone();
					Bundle bundle = new Bundle();
					bundle.putString("id", data2.get(position).user_id);
					if (DataManager.isLogin()) {
						if (DataManager.getUserId().equals(
								data2.get(position).user_id)) {
							bundle.putBoolean("isself", true);
						} else {
							bundle.putBoolean("isself", false);
						}
					} else {
						bundle.putBoolean("isself", false);
					}
					frag2.setArguments(bundle);
					BackManager.replaceFragment(frag2);
				}
			});
			viewHolder.tv4.setText(CalTimeUtil
					.getInterval(data2.get(position).format_time));
			return convertView;
		}
	}

	/**
	 * Own-wish rows show the title, relative time, height without a suffix, and comment count.
	 */
	private class MyAdapter3 extends MyBaseAdapter {

		@Override
		public int getCount() {
			return data_xuyuan.size() == 0 ? 0 : data_xuyuan.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final UniversalViewHolder viewHolder3;
			if (convertView == null) {
				viewHolder3 = new UniversalViewHolder();
				convertView = LayoutInflater.from(
						getActivity().getApplicationContext()).inflate(
						R.layout.adapter_xuyuan_mine_new_lv, null);
				viewHolder3.tv1 = (TextView) convertView
						.findViewById(R.id.textView1);
				viewHolder3.tv2 = (TextView) convertView
						.findViewById(R.id.textView2);
				viewHolder3.tv3 = (TextView) convertView
						.findViewById(R.id.textView3);
				viewHolder3.tv4 = (TextView) convertView
						.findViewById(R.id.textView4);
				// imageView1 is hidden once, when the row is inflated. Every row hides it, so
				// recycled rows stay consistent.
				convertView.findViewById(R.id.imageView1).setVisibility(
						View.INVISIBLE);
				convertView.setTag(viewHolder3);
			} else
				viewHolder3 = (UniversalViewHolder) convertView
						.getTag();
			// The list is read at bind time, so the list downloadMyWish swaps in is the one shown.
			Data_xuyuan data = data_xuyuan.get(position);
			viewHolder3.tv1.setText(data.title);
			viewHolder3.tv2.setText(CalTimeUtil.getInterval(data.format_time));
			viewHolder3.tv3.setText(data.height);
			viewHolder3.tv4.setText(data.comment_count);
			return convertView;
		}

	}
}
