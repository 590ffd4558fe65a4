/*
 * Shows one user's profile space, either someone else's or the viewer's own, as an Android
 * fragment. On first creation it reads the arguments, requests the member profile and a page of
 * posts through Request_space, fills the header from the returned member, and lists the posts in
 * LvAdapter. It also gathers every post image into a horizontal photo strip. Gifts are re-fetched
 * with a separate Volley GET on every resume. The shared fields mPage, isLoading and hasMore gate
 * paging, and onClick routes the friend, chat, gift, report and back actions.
 */
package com.bw.xzbuluo.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.friends.AlertDialog;
import com.bw.xzbuluo.friends.ChatActivity;
import com.bw.xzbuluo.liaoliao.ImgGridViewAdapter;
import com.bw.xzbuluo.liaoliao.LiaoliaoDetail;
import com.bw.xzbuluo.model.UserZoneGift;
import com.bw.xzbuluo.request.Data_liaoliao;
import com.bw.xzbuluo.request.Data_login;
import com.bw.xzbuluo.request.Request_space;
import com.bw.xzbuluo.request.Respone_space;
import com.bw.xzbuluo.tools.xuyuan.XuYuanActivity;
import com.bw.xzbuluo.tools.yunshi.Xzyunshi_activity;
import com.bw.xzbuluo.utils.ActionSheetDialog;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.CommonAdapter;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.utils.PictrueBrowse;
import com.bw.xzbuluo.utils.PullScrollView;
import com.bw.xzbuluo.utils.SaveUserXZUtls;
import com.bw.xzbuluo.utils.ViewHolder;
import com.easemob.chat.EMContactManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.ListViewForScrollView;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Implements PullScrollView.OnScrollListener through isBootom; paging in this class is driven by
 * onTouchListener on the ScrollView.
 */
public class UserZone  extends BaseFragment implements PullScrollView.OnScrollListener {
	private View layout;
	private TextView tvGeyan, tvName, tvTitle;
	private TextView tvBirthday, tvXuexing, tvXingzuo, tvAddress;
	private TextView tvSex, tvAddFriend;
	private TextView tvMeili,tvHeadXingzuo,tvFangwen;
	private CircleImageView headImg;
	private TextView tvInterests;
	private TextView tvInterestsText;
	private ListViewForScrollView mListview;
	private HorizontalScrollView hsGiftView, hsPhotoView;
	private TextView tvNoGiftMessage, tvNoPhotoMessage;

	private Gson gson;
	private String username, geyan, address;
	/**
	 * Set on the first view creation and cleared in onDestroy, so it is non-null only while a
	 * created fragment is alive.
	 */
	public static UserZone instance = null;

	private ArrayList<String> list = new ArrayList<String>();

	/**
	 * Holds posts from every page loaded so far; the list adapter, the photo strip and delete all
	 * read or change this one list.
	 */
	private ArrayList<Data_liaoliao> mData = new ArrayList<Data_liaoliao>();

	private ScrollView mScrollView;
	private View footView;
	private int year;
	/**
	 * The user_login_id of the space being viewed, taken from the arguments and sent with the
	 * space and gift requests.
	 */
	private String id;
	private boolean isSelf;
	private Button btnSiliao;

	private NoScrollGridView gvMyGift, gvPhoto;
	private ArrayList<UserZoneGift> mMyGiftList;
	private CommonAdapter<UserZoneGift> mGiftAdapter;

	private RelativeLayout relSlp, relMore;
	private LinearLayout linUserData, linUserZoneFoot;

	/**
	 * Next page to request; it starts at 1 and only grows, and each growth is followed by a
	 * downLoadData call.
	 */
	private int mPage = 1;
	/**
	 * True from when a space request is sent until its callback runs, so a second bottom touch
	 * does not fire a duplicate page request.
	 */
	private boolean isLoading = false;
	/**
	 * Cleared once a page comes back empty or without a list, which stops further page loads from
	 * the touch listener.
	 */
	private boolean hasMore = true;

	private Calendar calendar = Calendar.getInstance();
	private TextView userName2, tvUserZoneLv, userPost;

	/**
	 * Profile owner's data, assigned from the first successful space response and replaced on
	 * every later page.
	 */
	private Data_login member;
	private int[] sexIms = {R.drawable.ic_com_hui_nan,
			R.drawable.ic_com_hui_nv};
	private PopupWindow popupWindow;
	/**
	 * Tag from the arguments that decides which screen the back button reopens after popping this
	 * fragment.
	 */
	public String from = "";
	private LvAdapter adapter;
	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is cached in a field, so later calls reuse it and must first detach
		// it from its previous parent, because a view can have only one parent.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			// First creation only: arguments are read before any view is found, so isSelf and id
			// are set before the request and the title logic use them.
			layout = inflater.inflate(R.layout.fragment_user_zone, null);
			isSelf = false;
			instance = this;
			showMyProgress();
			getContent();

			footView = inflater.inflate(R.layout.foot_layout, null);
			year = calendar.get(Calendar.YEAR);
			initView(layout);
			// adapter is only created inside a space response, so on a fresh fragment this usually
			// falls to downLoadData with mPage 1.
			if (null != mData && null != adapter) {
				closeMyProgress();
				mListview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				downLoadData(mPage);
			}

			// On one's own space, the add-friend button and the other-user data and footer
			// sections are hidden.
			if (isSelf) {
				tvTitle.setText("我的主页");

				tvAddFriend.setVisibility(View.GONE);
				linUserData.setVisibility(View.GONE);
				linUserZoneFoot.setVisibility(View.GONE);
			} else {
				tvTitle.setText("TA的主页");
				linUserData.setVisibility(View.VISIBLE);
				linUserZoneFoot.setVisibility(View.VISIBLE);
			}
		}
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * The arguments must carry an id, because contains is called on it directly.
	 */
	private void getContent() {
		if (getArguments() != null) {
			id = getArguments().getString("id");
			// An id containing "nm" is handled as a guest: the progress dialog closes, a toast
			// shows and the fragment pops, but isself and from are still read afterwards.
			if (id.contains("nm")) {
				closeMyProgress();
				MyToast.show("游客无法查看个人空间！");
				BackManager.popFragment();

			}
			isSelf = getArguments().getBoolean("isself");
			if (getArguments().getString("from") != null) {
				from = getArguments().getString("from");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the gift strip is rebuilt each time the fragment returns to the
		// foreground.
		getMyGiftData();
	}

	// 初始化
	protected void initView(View layout) {
		mScrollView = (ScrollView) layout.findViewById(R.id.scroll_view);
		tvTitle = (TextView) layout.findViewById(R.id.tvTitlebarTitle);

		// The back button, add friend, gift store, private chat and more buttons all route to this
		// fragment's onClick.
		layout.findViewById(R.id.iv_btn_back).setOnClickListener(this);

		tvAddFriend = (TextView) layout
				.findViewById(R.id.btn_user_zone_add_friend);
		tvAddFriend.setOnClickListener(this);

		hsGiftView = (HorizontalScrollView) layout
				.findViewById(R.id.hs_user_zone_gift_view);
		hsPhotoView = (HorizontalScrollView) layout
				.findViewById(R.id.hs_user_zone_photo_view);

		gvMyGift = (NoScrollGridView) layout.findViewById(R.id.gv_user_zone_gift);
		gvPhoto = (NoScrollGridView) layout.findViewById(R.id.gv_user_zone_photo);
		gvMyGift.setFocusable(false);
		tvNoGiftMessage = (TextView) layout
				.findViewById(R.id.tv_user_zone_no_gift_message);
		tvNoPhotoMessage = (TextView) layout
				.findViewById(R.id.tv_user_zone_no_photo_message);

		linUserData = (LinearLayout) layout.findViewById(R.id.lin_user_data);
		linUserZoneFoot = (LinearLayout) layout
				.findViewById(R.id.lin_user_zone_foot);

		gson = new Gson();

		tvMeili = (TextView) layout.findViewById(R.id.tv_user_zone_meili);
		tvHeadXingzuo = (TextView) layout
				.findViewById(R.id.tv_user_zone_head_xingzuo);
		tvFangwen = (TextView) layout.findViewById(R.id.tv_user_zone_fangwen);
		tvName = (TextView) layout.findViewById(R.id.tv_user_zone_name);
		tvSex = (TextView) layout.findViewById(R.id.tv_user_zone_sex);
		tvBirthday = (TextView) layout.findViewById(R.id.tv_user_zone_birthday);
		tvXuexing = (TextView) layout.findViewById(R.id.tv_user_zone_xuexing);
		tvXingzuo = (TextView) layout.findViewById(R.id.tv_user_zone_xingzuo);
		tvAddress = (TextView) layout.findViewById(R.id.tv_user_zone_address);
		tvGeyan = (TextView) layout.findViewById(R.id.tv_user_zone_signature);
		tvInterests = (TextView) layout
				.findViewById(R.id.tv_user_zone_interests);
		tvInterestsText = (TextView) layout
				.findViewById(R.id.tv_user_zone_interests_text);
		emptyView = layout.findViewById(R.id.ly_empty);
		userName2 = (TextView) layout.findViewById(R.id.user_name);
		tvUserZoneLv = (TextView) layout.findViewById(R.id.tv_user_zone_lv);
		userPost = (TextView) layout.findViewById(R.id.user_post);


		headImg = (CircleImageView) layout.findViewById(R.id.user_avatar);
		relSlp = (RelativeLayout) layout.findViewById(R.id.rel_user_zone_grzy_slp);
		relMore = (RelativeLayout) layout.findViewById(R.id.rel_user_zone_grzy_more);
		btnSiliao = (Button) layout.findViewById(R.id.btn_user_zone_siliao);
		relSlp.setOnClickListener(this);
		btnSiliao.setOnClickListener(this);
		relMore.setOnClickListener(this);
		mListview = (ListViewForScrollView) layout
				.findViewById(R.id.listViewForScrollView1);
		// The footer is attached to the list once and stays hidden; it is only shown while a next
		// page is loading.
		mListview.addFooterView(footView);
		footView.setVisibility(View.GONE);

		// Bottom-of-scroll detection for paging happens in this touch listener.
		mScrollView.setOnTouchListener(onTouchListener);
	}

	/**
	 * Sends user_login_id and page to the space request; all UI updates happen in onRespond, and
	 * isLoading is reset there on both success and failure.
	 */
	private void downLoadData(final int page) {
		Request_space request_space = new Request_space() {

			@Override
			public void onRespond(final Respone_space respone) {
				emptyView.setVisibility(View.GONE);
				// The success branch needs non-null content and a non-zero error field; anything
				// else shows the server message.
				if (null != respone.content && respone.error != 0) {
					member = respone.content.member;
					// addname is the chat account name: sns_key when it is non-empty, otherwise
					// tel. The contact list lookup, addContact and the chat intents all use it.
					if (member.sns_key != null && !member.sns_key.equals("")) {
						addname = member.sns_key;
					} else {
						addname = member.tel;
					}
					refreshUI();
					if (respone.content.list != null) { // 有联联数据
						mData.addAll(respone.content.list);
						// An empty page stops paging, but the rows already loaded stay.
						if (respone.content.list.isEmpty()) {
							hasMore = false;
						}
						// The first successful page creates and attaches the adapter; later pages
						// only notify it, since mData is the same list.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						} else {
							adapter = new LvAdapter();
							mListview.setAdapter(adapter);
						}

						// The photo strip is rebuilt from all loaded posts, not just the new page.
						// For example, posts with 3 and 1 images give 4 thumbnails, ordered post
						// by post.
						final ArrayList<String> photoList = new ArrayList<String>();

						for (int i = 0; i < mData.size(); i++) {
							ArrayList<String> list = mData.get(i).img_list;
							for (int j = 0; j < list.size(); j++) {
								String photo = list.get(j);
								photoList.add(photo);
							}
						}
						if (photoList.size() != 0) {
							hsPhotoView.setVisibility(View.VISIBLE);
							tvNoPhotoMessage.setVisibility(View.GONE);
							setHorizontalGridView(photoList, gvPhoto);

							CommonAdapter<String> photoAdapter = new CommonAdapter<String>(
									getActivity(), photoList,
									R.layout.item_user_zone_photo) {

								@Override
								public void convert(ViewHolder helper, String item) {
									ImageView photoImg = (ImageView) helper
											.getView(R.id.iv_user_photo_img);
									loadImage(item, photoImg);
								}
							};
							gvPhoto.setAdapter(photoAdapter);

							// Opens the browser at the tapped index, with the whole photo list as
							// an array, so the user can swipe through all images.
							gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {
									Intent intent = new Intent(getActivity(),
											PictrueBrowse.class);
									intent.putExtra("index", position);
									intent.putExtra(
											"data",
											photoList.toArray(new String[photoList
													.size()]));
									startActivity(intent);
								}
							});

						} else {
							hsPhotoView.setVisibility(View.GONE);
							tvNoPhotoMessage.setVisibility(View.VISIBLE);
							tvNoPhotoMessage.setText("还未发布任何相片哦!");
						}
					} else {// 服务没有返回数据
						hasMore = false;

						// The empty view appears only when the first page has no list, so later
						// pages keep the earlier rows on screen.
						if (page == 1) {
							emptyView.setVisibility(View.VISIBLE);
						}

						hsPhotoView.setVisibility(View.GONE);
						tvNoPhotoMessage.setVisibility(View.VISIBLE);
						tvNoPhotoMessage.setText("还未发布任何相片哦!");

					}

				} else {
					MyToast.show(respone.message);
				}
				// Runs after either branch, so the footer, the loading flag and the progress
				// dialog are always reset.
				footView.setVisibility(View.GONE);
				isLoading = false;
				closeMyProgress();
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_login_id", id);
		params.put("page", String.valueOf(page));
		// Set before execute so the touch listener sees a load in progress until the callback
		// clears it.
		isLoading = true;
		request_space.execute(params, this);
	}

	// 给gridview添加宽高
	private <T> void setHorizontalGridView(ArrayList<T> list,
										   NoScrollGridView gridView) {
		int count = list.size();
		int gridviewWidth;
		int itemWidth;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		float density = dm.density;

		// Each cell takes 100dp plus 4dp of gap. For example, 5 items at density 2 give a grid
		// 5*104*2 = 1040 px wide with 200 px columns.
		gridviewWidth = (int) (count * (100 + 4) * density);
		itemWidth = (int) (100 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(5);
		gridView.setStretchMode(GridView.NO_STRETCH);
		// One column per item keeps every item in the same row.
		gridView.setNumColumns(count);

	}

	/**
	 * On finger-up, checks whether the scroll view has reached the bottom of its content and, if
	 * so, may load the next page.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					View contentView = mScrollView.getChildAt(0);
					// Bottom is reached when the content's measured height is no more than the
					// scroll offset plus the visible height.
					if (contentView != null
							&& contentView.getMeasuredHeight() <= mScrollView
							.getScrollY() + mScrollView.getHeight()) {
						// A next page is requested only once at least 20 posts are loaded, no load
						// is in flight and hasMore is set. For example, 20 posts on page 1 lead to
						// a request for page 2.
						if (mData.size() >= 20 && !isLoading && hasMore) {
							mPage++;
							footView.setVisibility(View.VISIBLE);
							downLoadData(mPage);
						} else {
							footView.setVisibility(View.GONE);
						}
					} else if (mScrollView.getScrollY() == 0) {
						if (footView.isShown()){
							footView.setVisibility(View.GONE);
						}
					}
					break;
			}
			// Returns false so the ScrollView still receives the touch and scrolls normally.
			return false;
		}
	};

	/**
	 * Fetches the gifts this user has received and rebuilds the gift strip; a fresh list replaces
	 * the old one on each call.
	 */
	private void getMyGiftData() {
		String url = "http://app.backend.example/xingzuoapp202/mygift?" + "user_login_id="
				+ id;
		mMyGiftList = new ArrayList<UserZoneGift>();
		final StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Success is decided by the "error" value containing "1"; the "content" value is
				// then parsed by Gson into UserZoneGift objects.
				if (JsonUtil.getJsonValueByKey(response, "error").contains("1")) {
					hsGiftView.setVisibility(View.VISIBLE);
					tvNoGiftMessage.setVisibility(View.GONE);

					String content = JsonUtil.getJsonValueByKey(response,
							"content");
					mMyGiftList = gson.fromJson(content,
							new TypeToken<List<UserZoneGift>>() {
							}.getType());

					setHorizontalGridView(mMyGiftList, gvMyGift);

					mGiftAdapter = new CommonAdapter<UserZoneGift>(
							getActivity(), mMyGiftList, R.layout.item_gift_store) {

						@Override
						public void convert(ViewHolder helper, UserZoneGift item) {
							ImageView ivGiftImg = (ImageView) helper
									.getView(R.id.iv_gift_store_img);
							loadImage(item.getPic(), ivGiftImg);
							TextView tvName = (TextView) helper
									.getView(R.id.tv_gift_store_name);
							tvName.setTextSize(12);
							tvName.setTextColor(Color.parseColor("#FF553E"));
							// Each cell shows the name, an "x" and the count; for example, a gift
							// named Rose with count 3 reads "Rosex3". The price view is hidden.
							tvName.setText(item.getName() + "x"
									+ item.getCount_number());
							TextView tvPrice = (TextView) helper
									.getView(R.id.tv_gift_store_price);
							tvPrice.setVisibility(View.GONE);
						}
					};
					gvMyGift.setAdapter(mGiftAdapter);

				} else {
					hsGiftView.setVisibility(View.GONE);
					tvNoGiftMessage.setVisibility(View.VISIBLE);
					tvNoGiftMessage.setText("还没有人送礼哦!");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors are only logged, so the strip keeps whatever it showed before.
				Log.e("TAG", error.getMessage(), error);
			}
		});
		// Caching is off so each resume gets a fresh gift list from the server.
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(
				stringRequest);

	}

	/**
	 * Copies the member fields into the header and the detail rows; it is called again for every
	 * page response.
	 */
	private void refreshUI() {
		username = member.nickname;
		userName2.setText(username);

		int lv = member.dengji;
		// Add-friend visibility changes only when logged in; it is hidden if addname is already a
		// contact or if this is one's own space.
		if (DataManager.isLogin()) {

			if (MyApplication.getInstance().getContactList()
					.containsKey(addname)) {// 已经是你的好友

				tvAddFriend.setVisibility(View.GONE);
			} else {
				// 未添加好友
				if (isSelf) {
					tvAddFriend.setVisibility(View.GONE);
				} else {
					tvAddFriend.setVisibility(View.VISIBLE);
				}
			}
		}
		tvUserZoneLv.setText("LV" + lv);
		// 设置等级背景样式
		if (lv <= 15) {
			tvUserZoneLv.setBackgroundResource(R.drawable.ic_vip_baiyin);
			tvUserZoneLv.setTextColor(Color.parseColor("#000000"));
		} else if (lv > 15 && lv <= 30) {
			tvUserZoneLv.setBackgroundResource(R.drawable.ic_vip_qingtong);
			tvUserZoneLv.setTextColor(Color.parseColor("#5E2501"));
		} else if (lv > 30) {
			tvUserZoneLv.setBackgroundResource(R.drawable.ic_vip_huangjin);
			tvUserZoneLv.setTextColor(Color.parseColor("#DA1C00"));
		}

		address = member.address;
		geyan = member.geyan;
		tvMeili.setText(member.meili);
		tvHeadXingzuo.setText(member.xingzuo);
		tvFangwen.setText(member.views);
		userPost.setText(geyan);
		tvName.setText("昵称: " + username);
		tvBirthday.setText("生日: " + member.birthday);
		// The blood code is tested by digit in the order 0 to 4, and the first match wins; for
		// example, "10" contains "0" and shows as unknown. A value with none of these digits
		// leaves the previous text.
		if (member.blood.contains("0")) {
			tvXuexing.setText("血型: 未知");
		} else if (member.blood.contains("1")) {
			tvXuexing.setText("血型: A血型");
		} else if (member.blood.contains("2")) {
			tvXuexing.setText("血型: B血型");
		} else if (member.blood.contains("3")) {
			tvXuexing.setText("血型: O血型");
		} else if (member.blood.contains("4")) {
			tvXuexing.setText("血型: AB血型");
		}

		tvXingzuo.setText("星座: " + member.xingzuo);
		tvAddress.setText("地区: " + member.address);
		tvGeyan.setText("签名: " + geyan);
		String s;
		// Comma-separated interests are shown with two spaces between them, so "a,b" becomes "a
		// b".
		if (member.aihao.contains(",")) {
			s = member.aihao.replace(",", "  ");

		} else {
			s = member.aihao;
		}

		tvInterestsText.setText("兴趣: ");
		tvInterests.setText(s);
		// A pic path containing "images" is read from the app assets under www; any other value is
		// loaded remotely and opens the picture browser when tapped.
		if (member.pic.contains("images")) {
			headImg.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(
					getActivity(), "www" + File.separator + member.pic));
		} else {
			loadImage(member.pic, headImg);

			final String[] urls = new String[] { member.pic };
			headImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							PictrueBrowse.class);
					intent.putExtra("index", 0);
					intent.putExtra("data", urls);
					startActivity(intent);
				}
			});

		}
		// Only "1" shows male; every other value shows female.
		if (member.sex.equals("1")) {
			tvSex.setText("性别: 男");
		} else {
			tvSex.setText("性别: 女");
		}

		String xingzuo = member.xingzuo;

	}

	/**
	 * Binds each post in mData to a row with its text, a date column and an image grid, plus tap
	 * and, on one's own space, long-press handlers.
	 */
	private class LvAdapter extends MyBaseAdapter {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater
						.from(getActivity().getApplicationContext()).inflate(
								R.layout.adapter_userzone_list_liaoliao_lv,
								null);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.textView1);
				viewHolder.tv2 = (TextView) convertView
						.findViewById(R.id.textView2);
				viewHolder.tv3 = (TextView) convertView
						.findViewById(R.id.textView3);
				viewHolder.tv4 = (TextView) convertView
						.findViewById(R.id.textView4);
				viewHolder.nsGridView = (NoScrollGridView) convertView
						.findViewById(R.id.gv_userzone_img);
				viewHolder.ly1 = (LinearLayout) convertView
						.findViewById(R.id.ly_imgs);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			// Shows only the text before the first '<' in the post content.
			viewHolder.tv1.setText(mData.get(position).content.split("<")[0]);

			// The time is split on '-' into year, month and day; a leading zero is stripped from
			// the day and the month, so 07 shows 7 and 03 shows 3月.
			String time = CalTimeUtil.getTime(mData.get(position).format_time);

			viewHolder.tv2
					.setText(time.split("-")[2].startsWith("0") ? time.split("-")[2]
							.substring(1)
							: time.split("-")[2]);
			String string = time.split("-")[1] + "月";
			if (string.startsWith("0")) {
				string = string.substring(1);
			}
			viewHolder.tv4.setText(string);
			// The year line is shown only when it differs from the current year, captured when the
			// view was created.
			if (time.split("-")[0].equals(String.valueOf(year))) {
				viewHolder.tv3.setVisibility(View.GONE);
			} else {
				viewHolder.tv3.setText(time.split("-")[0]);
				viewHolder.tv3.setVisibility(View.VISIBLE);
			}

			if (mData.get(position).img_list.size() == 0) {
				viewHolder.nsGridView.setVisibility(View.GONE);

			} else {
				viewHolder.nsGridView.setVisibility(View.VISIBLE);
				// Column count follows the image count: 1 gives one column, 2 or 4 give two, and
				// every other count gives three.
				if (mData.get(position).img_list.size() == 1) {
					viewHolder.nsGridView.setNumColumns(1);
				} else if (mData.get(position).img_list.size() == 2
						|| mData.get(position).img_list.size() == 4) {
					viewHolder.nsGridView.setNumColumns(2);
				} else {
					viewHolder.nsGridView.setNumColumns(3);
				}
				// A new grid adapter is created on every bind, so a recycled row never shows the
				// previous post's images.
				ImgGridViewAdapter adapterGrid = new ImgGridViewAdapter(
						getActivity().getApplicationContext(),
						mData.get(position).img_list);
				viewHolder.nsGridView.setAdapter(adapterGrid);

			}

			// Opens the post detail. Sex and level come from the profile owner (member), while the
			// other values come from the post; comment_count must parse as an int.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LiaoliaoDetail detail = new LiaoliaoDetail();
					Bundle bundle2 = new Bundle();
					bundle2.putStringArrayList("imglist", mData.get(position).img_list);
					bundle2.putString("userpic", mData.get(position).user_pic);
					bundle2.putString("userid", mData.get(position).user_id);
					bundle2.putString("username", mData.get(position).user_nick);
					bundle2.putString("address", mData.get(position).address);
					bundle2.putString("sex", member.sex);
					bundle2.putString("xingzuo", mData.get(position).xingzuo);
					bundle2.putString("addtime", mData.get(position).format_time);
					bundle2.putString("content", mData.get(position).content);
					bundle2.putString("dengji", member.dengji + "");
					bundle2.putInt("comments",
							Integer.parseInt(mData.get(position).comment_count));
					bundle2.putString("id", mData.get(position).id);
					detail.setArguments(bundle2);
					BackManager.replaceFragment(detail);
				}
			});
			// Deleting is offered only on one's own space; the first sheet item is a prompt with
			// no action, and only "确定" calls delete.
			if(isSelf){//是自己就做删除联联处理
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					ActionSheetDialog dialog = new ActionSheetDialog(
							getActivity()).builder().setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("是否删除该条动态？",
									ActionSheetDialog.SheetItemColor.Red,
									new ActionSheetDialog.OnSheetItemClickListener() {

										@Override
										public void onClick(int which) {
										}
									})
							.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {

										@Override
										public void onClick(int which) {
											delete(mData.get(position).id,
													position);
										}
									});
					dialog.show();
					return true;
				}
			});
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

	}

	/**
	 * Deletes a post for the logged-in user and, on success, removes it from the list.
	 */
	private void delete(String id, final int position) {
		// The item is captured before the request and removed by identity, so other removals that
		// shift positions while the request runs do not remove the wrong row.
		final Data_liaoliao item = mData.get(position);
		String url = "http://app.backend.example/xingzuoapp202/liaoliaodel?"
				+ "user_login_id=" + DataManager.getUserId() + "&id=" + id;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Only a response whose "error" contains "1" changes the list; other
						// responses and network errors leave it untouched.
						if (JsonUtil.getJsonValueByKey(response, "error")
								.contains("1")) {
							mData.remove(item);
							adapter.notifyDataSetChanged();
							MyToast.show(JsonUtil.getJsonValueByKey(response,
									"message"));
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		request.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(
				request);
	}
	@Override
	public void isBootom(boolean isBootom) {
		if (isBootom) {
			footView.setVisibility(View.VISIBLE);
			mPage++;
			downLoadData(mPage);
		} else {
			if (footView.isShown()) {
				footView.setVisibility(View.INVISIBLE);
			}
		}

	}
	/**
	 * Set from the space response and left null until then.
	 */
	String addname = null;

	/**
	 * Sends a friend request with a fixed greeting after two guards: the viewer cannot add
	 * themselves, and an account already in the contact list is refused.
	 */
	public void addContact() {
		if (MyApplication.getInstance().getUserName().equals(id)) {
			startActivity(new Intent(getActivity(), AlertDialog.class).putExtra(
					"msg", "不能添加自己"));
			return;
		}

		if (MyApplication.getInstance().getContactList().containsKey(addname)) {
			startActivity(new Intent(getActivity(), AlertDialog.class).putExtra(
					"msg", "此用户已是你的好友"));
			return;
		}

		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在发送请求...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The activity is captured before the thread starts, so the result can be posted back to
		// the UI thread from the worker thread.
		final Activity activity = getActivity();
		// The contact request runs on a background thread; both the success and failure paths
		// dismiss the progress dialog and show a toast on the UI thread.
		new Thread(new Runnable() {
			public void run() {

				try {
					// fixed greeting sent with the friend request
					String s = "加个好友呗";
					EMContactManager.getInstance().addContact(addname, s);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							MyToast.show("发送请求成功,等待对方验证");
						}
					});
				} catch (final Exception e) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							MyToast.show("请求添加好友失败:" + e.getMessage());
						}
					});
				}
			}
		}).start();
	}
    
	@Override
	public void onClick(final View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		
		case R.id.iv_btn_back:
			BackManager.popFragment();
			if (from.contains("yunshi")) {
				intent = new Intent(getActivity(), Xzyunshi_activity.class);
				int xzIndex = 0;
				// A stored value of 99 counts as no saved sign, so the fortune screen then opens
				// at index 0.
				if (DataManager.isLogin()
						&& SaveUserXZUtls.getcollection(DataManager.getUserId()) != 99) {
					xzIndex = SaveUserXZUtls.getcollection(DataManager
							.getUserId());
				}
				intent.putExtra("index", xzIndex);
				startActivity(intent);
			} else if (from.contains("xuyuan")) {
				intent = new Intent(getActivity(), XuYuanActivity.class);
				startActivity(intent);

			} else if (from.contains("chat")) {
				startActivity(new Intent(getActivity(), ChatActivity.class)
						.putExtra("userId", addname)
				.putExtra("chatType", 1).putExtra("nickname", username)
						.putExtra("id", id));
			}
			break;

		case R.id.btn_user_zone_add_friend:// 加为好友

			if (DataManager.isLogin())
				addContact();
			else {
				MyToast.show("请登录!");
				startActivity(new Intent(getActivity(),
						MainLoginActivity.class));
			}
			break;


		case R.id.rel_user_zone_grzy_slp:// 打开礼物商店
			if (DataManager.isLogin()) {
				intent = new Intent(getActivity(), GiftStoreActivity.class);
				// Gift store is opened in mode "2" for this member; member must already be set by
				// a space response, since its nickname is read here.
				intent.putExtra("flag", "2");
				intent.putExtra("member_id", id);
				intent.putExtra("nickName", member.nickname);
				startActivity(intent);
			} else {
				MyToast.show("请登录!");
				startActivity(new Intent(getActivity(),
						MainLoginActivity.class));
			}

			break;
		case R.id.btn_user_zone_siliao:
			if (DataManager.isLogin())
				startActivity(new Intent(getActivity(), ChatActivity.class)
						.putExtra("userId", addname).putExtra("chatType", 1)
						.putExtra("nickname", username)
						.putExtra("id", id));
			else {
				MyToast.show("请登录!");
				startActivity(new Intent(getActivity(),
						MainLoginActivity.class));
			}
			break;
		case R.id.rel_user_zone_grzy_more:
			showPopwindow(relMore);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a small report menu just above the anchor view; tapping it opens the feedback screen
	 * with types "2" and this member's id.
	 */
	private void showPopwindow(View v) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.user_zone_report_border);

		TextView tvReport = new TextView(getActivity());
		tvReport.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tvReport.setText("举报");
		tvReport.setTextSize(18);
		tvReport.setTextColor(Color.BLACK);
		layout.addView(tvReport);

		// The popup takes the anchor's width and half its height. For example, a 120 px tall
		// anchor at y 800 gives a 60 px popup drawn at y 740.
		popupWindow = new PopupWindow(layout, v.getWidth(), v.getHeight() / 2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background is set together with outside-touchable, so a touch outside the popup
		// dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getHeight());

		tvReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Publish_feedback.class);
				intent.putExtra("types", "2");
				intent.putExtra("member_id", id);
				startActivity(intent);
			}
		});

	}
}
