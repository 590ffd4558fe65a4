/*
 * Shows one user's profile header and a paged list of that user's posts, plus a button that sends
 * a friend request. onCreateView reads the "id" and "isself" arguments, binds the views and asks
 * Request_space for page 1. Each response fills the header from the returned member and appends
 * posts to mData, which LvAdapter reads directly. Reaching the bottom of the scroll view requests
 * the next page, with isLoading preventing overlapping requests. The add button checks login, then
 * sends the contact request on a worker thread and reports the result on the UI thread.
 */
package com.bw.xzbuluo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.friends.AlertDialog;
import com.bw.xzbuluo.liaoliao.LiaoliaoDetail;
import com.bw.xzbuluo.request.Data_liaoliao;
import com.bw.xzbuluo.request.Data_login;
import com.bw.xzbuluo.request.Request_space;
import com.bw.xzbuluo.request.Respone_space;
import com.bw.xzbuluo.usercenter.MainLoginActivity;
import com.easemob.chat.EMContactManager;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.ListViewForScrollView;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 星友主页
 *
 */
public class UserZone extends BaseFragment implements PullScrollView.OnTurnListener,
		PullScrollView.OnScrollListener {
	private static final String TAG = "星友主页";
	private View layout;
	private ImageView headImg, sexImg, xingzuoImg;
	private TextView userName2, userAddr, userPost;

	private PullScrollView mScrollView;
	private ImageView mHeadImg;
	private ListViewForScrollView mListview;

	private LvAdapter adapter;
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Accumulates posts from every page; it is never cleared, so each response appends after the
	 * previous pages.
	 */
	private ArrayList<Data_liaoliao> mData = new ArrayList<Data_liaoliao>();
	private View footView, emptyView;

	/**
	 * Page to request next; starts at 1 and is pre-incremented in isBootom before each further
	 * request.
	 */
	private int mPage = 1;
	/**
	 * Set just before a request and cleared in its callback, so repeated bottom events cannot
	 * start a second request for the same page.
	 */
	private boolean isLoading = false;

	private String username, id;

	private Data_login member;

	private Calendar calendar = Calendar.getInstance();
	private String[] month = { "一月", "二月", "三月", "四月", "五月", "六月", "七月",
			"八月", "九月", "十月", "十一月", "十二月" };
	private String address;
	private String geyan;
	private Button addBtn;
	/**
	 * Current calendar year, captured when the view is created; posts from this year hide their
	 * year label.
	 */
	private int year;
	/**
	 * Taken from the "isself" argument; refreshUI hides the add button when it is true.
	 */
	private boolean isSelf;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated layout is kept in a field and reused when the view is recreated, so it must
		// be detached from its old parent first; Android throws if a view that already has a
		// parent is added again.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.act_pull_down, null);
			isSelf = false;
			addBtn = (Button) layout.findViewById(R.id.btTitlebarRight);
			addBtn.setOnClickListener(this);

			// The progress dialog is shown before getConTent because getConTent closes it again
			// when the id is rejected.
			showMyProgress();
			getConTent();
			// The footer must exist before initView, which adds it to the list.
			footView = inflater.inflate(R.layout.foot_layout, null);

			TextView tvTitle = (TextView) layout
					.findViewById(R.id.tvTitlebarTitle);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			tvTitle.setText("星友主页");
			
			year = calendar.get(Calendar.YEAR);

			initView(layout);
			// The adapter is created only in the download callback, so a first inflate takes the
			// else branch and loads page 1.
			if (mData != null && adapter != null) {
				closeMyProgress();
				mListview.setAdapter(adapter);
				mListview.setOnItemClickListener(adapter);
				adapter.notifyDataSetChanged();
			} else {
				downLoadData(mPage);
			}
		}

		return layout;
	}

	/**
	 * Ids containing "nm" are refused with a toast and a back navigation; isSelf is read from the
	 * same arguments.
	 */
	private void getConTent() {
		if (getArguments() != null) {
			id = getArguments().getString("id");
			
			if(id.contains("nm")){
				closeMyProgress();
				MyToast.show("游客无法查看个人空间！");
				BackManager.popFragment();
			}
			isSelf = getArguments().getBoolean("isself");
		}
	}

	private void downLoadData(final int page) {
		Request_space request_space = new Request_space() {

			@Override
			public void onRespond(Respone_space respone) {
				isLoading = false;
				closeMyProgress();
				emptyView.setVisibility(View.GONE);
				footView.setVisibility(View.GONE);
				// A response counts as usable only when content is present and error is non-zero;
				// otherwise the server message is shown. The header is refreshed on every page.
				if (respone.content != null && respone.error != 0) {
					member = respone.content.member;
					refreshUI();

					if (respone.content.list != null) {
						mData.addAll(respone.content.list);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						} else {
							// The first page that carries a list creates the adapter, registers it
							// as the item click listener too, and hands the background image to
							// the scroll view as its stretchable header.
							adapter = new LvAdapter();
							mListview.setAdapter(adapter);
							mListview.setOnItemClickListener(adapter);
							mScrollView.setHeader(mHeadImg);
						}
						
					} else if (1 == page) {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					MyToast.show(respone.message);
				}

			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_login_id", id);
		params.put("page", String.valueOf(page));
		isLoading = true;
		request_space.execute(params, this);

	}

	protected void initView(View layout) {
		emptyView = layout.findViewById(R.id.ly_empty);
		userName2 = (TextView) layout.findViewById(R.id.user_name);
		userAddr = (TextView) layout.findViewById(R.id.user_addr);
		userPost = (TextView) layout.findViewById(R.id.user_post);
		headImg = (ImageView) layout.findViewById(R.id.user_avatar);
		sexImg = (ImageView) layout.findViewById(R.id.imageView1);
		xingzuoImg = (ImageView) layout.findViewById(R.id.imageView2);

		mScrollView = (PullScrollView) layout.findViewById(R.id.scroll_view);
		mScrollView.setOnScrollListener(this);

		mHeadImg = (ImageView) layout.findViewById(R.id.background_img);
		mListview = (ListViewForScrollView) layout
				.findViewById(R.id.listViewForScrollView1);
		mListview.addFooterView(footView);
		footView.setVisibility(View.GONE);
		mScrollView.setOnTurnListener(this);
	}

	private void refreshUI() {
		username = member.nickname;
		userName2.setText(username);
		address = member.address;
		userAddr.setText(address);
		geyan = member.geyan;
		userPost.setText(geyan);

		// Pictures whose path contains "images" are read from assets under "www", for example
		// "images/a.png" becomes "www/images/a.png"; anything else goes through loadImage.
		if (member.pic.contains("images")) {
			// 内置头像从 assets 读取
			headImg.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(
					getActivity(), "www" + File.separator + member.pic));
		} else {
			loadImage(member.pic, headImg);

		}
		// Sex "1" selects sexIms[0]; any other value selects sexIms[1].
		if (member.sex.equals("1")) {
			sexImg.setImageResource(sexIms[0]);
		} else {
			sexImg.setImageResource(sexIms[1]);
		}
		if (member.xingzuo != null) {

			xingzuoImg.setImageResource(GetXingzuoImg
					.getXZimg(member.xingzuo));
		}
		
		if (isSelf) {
			addBtn.setVisibility(View.GONE);
		}else{
			addBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTurn() {
	}

	@Override
	public void isBootom(boolean isBootom) {
		// At the bottom with no request in flight, the footer is shown as a loading hint and the
		// next page is requested.
		if (isBootom && !isLoading) {
			footView.setVisibility(View.VISIBLE);
			
			downLoadData(++mPage);
		} else {
			if (footView.isShown()) {
				footView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reads mData directly, so notifyDataSetChanged after an append is enough to show new pages.
	 */
	private class LvAdapter extends MyBaseAdapter implements
			AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			UniversalViewHolder viewHolder = null;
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

				viewHolder.iv1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				viewHolder.iv2 = (ImageView) convertView
						.findViewById(R.id.imageView2);
				viewHolder.iv3 = (ImageView) convertView
						.findViewById(R.id.imageView3);
				viewHolder.ly1 = (LinearLayout) convertView
						.findViewById(R.id.ly_imgs);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			// Only the text before the first '<' is shown, so "hi<img>" displays as "hi".
			viewHolder.tv1.setText(mData.get(position).content.split("<")[0]);
			// The formatted time is split on '-' as year, month, day. For month "03" and day "07",
			// tv2 shows "7" and tv4 shows "3月".
			String time = CalTimeUtil
					.getTime(mData.get(position).format_time);
			Log.d("TAG", "tiem " + time.split("-")[0] + "year " + year);
			viewHolder
					.tv2
					.setText(time.split("-")[2].startsWith("0") ? time.split("-")[2]
							.substring(1) : time.split("-")[2]);
			String text = time.split("-")[1]+ "月";
			if (text.startsWith("0")) {
				text = text.substring(1);
			}
			viewHolder.tv4.setText(text);
			
			// The year label is hidden only for posts from the year captured in onCreateView.
			if (time.split("-")[0].equals(String.valueOf(year))) {
				viewHolder.tv3.setVisibility(View.GONE);
			} else {
				viewHolder.tv3.setVisibility(View.VISIBLE);
			}

			if (mData.get(position).img_list != null) {
				// For 0 images the image row is hidden. For 1 or 2, the unused slots become
				// INVISIBLE rather than GONE so the row keeps its spacing. For 3 or more, only the
				// first three images are shown.
				switch (mData.get(position).img_list.size()) {
				case 0:
					viewHolder.ly1.setVisibility(View.GONE);
					break;
				case 1:
					loadImage(mData.get(position).img_list.get(0),
							viewHolder.iv1);
					viewHolder.ly1.setVisibility(View.VISIBLE);
					viewHolder.iv2.setVisibility(View.INVISIBLE);
					viewHolder.iv3.setVisibility(View.INVISIBLE);
					break;
				case 2:
					loadImage(mData.get(position).img_list.get(0),
							viewHolder.iv1);
					loadImage(mData.get(position).img_list.get(1),
							viewHolder.iv2);
					viewHolder.ly1.setVisibility(View.VISIBLE);
					viewHolder.iv2.setVisibility(View.VISIBLE);
					viewHolder.iv3.setVisibility(View.INVISIBLE);
					break;
				default:
					viewHolder.ly1.setVisibility(View.VISIBLE);
					viewHolder.iv2.setVisibility(View.VISIBLE);
					viewHolder.iv3.setVisibility(View.VISIBLE);
					loadImage(mData.get(position).img_list.get(0),
							viewHolder.iv1);
					loadImage(mData.get(position).img_list.get(1),
							viewHolder.iv2);
					loadImage(mData.get(position).img_list.get(2),
							viewHolder.iv3);
					break;
				}
			}

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer row also reports clicks, and its position is past the end of mData.
			if (position >= mData.size()) {
				return;
			}
			// The clicked post's fields are passed as arguments, and the detail fragment replaces
			// this one through BackManager.
			LiaoliaoDetail detail = new LiaoliaoDetail();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("imglist", mData.get(position).img_list);
			bundle.putString("userpic", mData.get(position).user_pic);
			bundle.putString("username", mData.get(position).user_nick);
			bundle.putString("address", mData.get(position).address);
			bundle.putString("sex", mData.get(position).sex);
			bundle.putString("xingzuo", mData.get(position).xingzuo);
			bundle.putString("addtime", mData.get(position).format_time);
			bundle.putString("content", mData.get(position).content);
			bundle.putString("id", mData.get(position).id);

			detail.setArguments(bundle);
			BackManager.replaceFragment(detail);

		}

	}

	// 加好友
	String addname = null;;

	/**
	 * Requires member to be loaded. Viewing your own id opens a dialog instead of sending a
	 * request. The contact key is the member's username for other-login sessions and the phone
	 * number otherwise. A key already in the contact list stops the request.
	 */
	public void addContact() {
		if (MyApplication.getInstance().getUserName().equals(id)) {
			startActivity(new Intent(getActivity(), AlertDialog.class).putExtra(
					"msg", "不能添加自己"));
			return;
		}
		if (DataManager.getcontent().isOtherLogin) {
			addname = member.username;
		} else {
			addname = member.tel;
		}
		if (MyApplication.getInstance().getContactList().containsKey(addname)) {
			// 已在好友列表中，无需添加
			startActivity(new Intent(getActivity(), AlertDialog.class).putExtra(
					"msg", "此用户已是你的好友"));
			return;
		}

		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在发送请求...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The activity is captured on the UI thread so the worker can post its results back
		// through runOnUiThread.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			public void run() {
				try {
					// A blocking call, so it runs off the UI thread; any exception dismisses the
					// dialog and shows its message.
					EMContactManager.getInstance().addContact(addname, "加个好友呗");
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
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.btTitlebarRight:
			// Sending a friend request needs a logged-in user; otherwise the login screen is
			// opened.
			if (DataManager.isLogin()) {
				addContact();				
			}else {
				MyToast.show("请登录!");
				startActivity(new Intent(getActivity(), MainLoginActivity.class));				
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * sex
	 */

	private int sexIms[] = { R.drawable.ic_com_hui_nan,
			R.drawable.ic_com_hui_nv };

}
