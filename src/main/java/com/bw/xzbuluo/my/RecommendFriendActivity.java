/*
 * Shows a grid of users the server recommends for the current user, lets the user toggle picks,
 * and sends a contact request for each pick. getData fetches the list asynchronously and hands it
 * to setDataAdapter. Each cell's click handler keeps selectList in step with the item's isSelected
 * flag. The add button walks selectList and calls addContact, which shows a progress dialog and
 * runs the blocking contact call on a worker thread. onDestroy dismisses any of those dialogs
 * still showing; the skip button just finishes.
 */
package com.bw.xzbuluo.my;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.model.RecommendFriend;
import com.bw.xzbuluo.utils.CommonAdapter;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.utils.ViewHolder;
import com.easemob.chat.EMContactManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐好友页面
 */
public class RecommendFriendActivity extends BaseActivity {
	private NoScrollGridView mGridView;
	private CommonAdapter<RecommendFriend> mAdapter;
	/**
	 * Replaced wholesale by the parsed server response, and the adapter is built on whatever list
	 * is here when setDataAdapter runs.
	 */
	private ArrayList<RecommendFriend> dataList;
	/**
	 * Holds entries taken from dataList by adapter position, so a toggle off removes the same
	 * entry a toggle on added.
	 */
	private ArrayList<RecommendFriend> selectList;
	private Button btnAddFriend;
	private Gson gson;
	/**
	 * Every dialog addContact creates is tracked here so onDestroy can dismiss those still open.
	 */
	private final List<ProgressDialog> progressDialogs = new ArrayList<ProgressDialog>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_friend);
		initView();
	}

	private void initView() {
		gson = new Gson();
		dataList = new ArrayList<RecommendFriend>();
		selectList = new ArrayList<RecommendFriend>();
		ImageButton ibTitlebarBack = (ImageButton) findViewById(R.id.ibTitlebarBack);
		// The back button is hidden, so skip and add are the ways off this screen.
		ibTitlebarBack.setVisibility(View.GONE);

		TextView tvTitlebarTitle = (TextView) findViewById(R.id.tvTitlebarTitle);
		tvTitlebarTitle.setText("推荐好友");

		Button btTitlebarRight = (Button) findViewById(R.id.btTitlebarRight);
		btTitlebarRight.setVisibility(View.VISIBLE);
		btTitlebarRight.setText("跳过");
		btTitlebarRight.setBackgroundResource(R.drawable.shape_signin);
		btTitlebarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mGridView = (NoScrollGridView) findViewById(R.id.no_gv_friend_view);
		btnAddFriend = (Button) findViewById(R.id.btn_add_friend);
		btnAddFriend.setOnClickListener(this);
		getData();
	}

	/**
	 * Success is when the response's "error" value contains "1": then "content" is parsed as a
	 * list of RecommendFriend and bound to the grid. Any other value shows the server "message";
	 * network failures are only logged.
	 */
	private void getData() {
		String id = DataManager.getUserId();
		String url = "http://app.example/api/recommendFriends" + "?user_login_id="
				+ id;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (JsonUtil.getJsonValueByKey(response, "error")
								.contains("1")) {
							String content = JsonUtil.getJsonValueByKey(
									response, "content");
							dataList = gson
									.fromJson(
											content,
											new TypeToken<List<RecommendFriend>>() {
											}.getType());
							setDataAdapter();
						} else {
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
		// Caching is turned off, so each opening fetches a fresh list.
		request.setShouldCache(false);
		RequestQueueSingleton.getInstance(RecommendFriendActivity.this)
				.addToRequestQueue(request);
	}

	/**
	 * 设置GridView的Adapter数据
	 */
	private void setDataAdapter() {
		// A new adapter is made per response and kept in mAdapter so the cell click handlers can
		// call notifyDataSetChanged on it.
		mGridView.setAdapter(mAdapter = new CommonAdapter<RecommendFriend>(
				getApplicationContext(), dataList,
				R.layout.item_recommend_friend) {
			@Override
			public void convert(final ViewHolder helper,
					final RecommendFriend item) {
				ImageView ivHeadImg = helper.getView(R.id.iv_rec_friend_img);
				ImageView ivSex = helper.getView(R.id.iv_rec_friend_sex);
				ImageView isSelect = helper.getView(R.id.iv_select_friend);

				// A sex value containing "1" picks ic_com_hui_nan; any other value picks
				// ic_com_hui_nv.
				if (item.getSex().contains("1")) {
					ivSex.setImageResource(R.drawable.ic_com_hui_nan);
				} else {
					ivSex.setImageResource(R.drawable.ic_com_hui_nv);
				}

				// Paths containing "images" are read from bundled assets under "www", e.g.
				// "images/a.png" becomes "www/images/a.png"; anything else is loaded as a network
				// URL.
				if (item.getUser_pic().contains("images")) {
					ivHeadImg.setImageBitmap(GetAssetsImg
							.getImageFromAssetsFile(
									RecommendFriendActivity.this, "www"
											+ File.separator
											+ item.getUser_pic()));
				} else {
					setImage(ivHeadImg, item.getUser_pic());
				}

				helper.setText(R.id.tv_rec_friend_xingzuo, item.getXingzuo());

				helper.setText(R.id.tv_rec_friend_city, item.getCity_name());

				// Visibility is set in both branches because cell views are reused and may still
				// show a previous item's check mark.
				if (item.isSelected) {
					isSelect.setVisibility(View.VISIBLE);
				} else {
					isSelect.setVisibility(View.GONE);
				}
				View view = helper.getView(R.id.rel_item_recommend_friend);

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item flag decides the toggle, and notifyDataSetChanged redraws the
						// check mark from that flag.
						if (item.isSelected) {
							item.isSelected = false;
							selectList.remove(dataList.get(helper
									.getPosition()));
						} else {
							item.isSelected = true;
							selectList.add(dataList.get(helper.getPosition()));
						}
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * Uses the shared Volley ImageLoader with ic_jiazai as both loading and error image, decoding
	 * at most 400x400.
	 */
	private void setImage(ImageView image, String url) {

		ImageLoader loader = RequestQueueSingleton.getInstance(this)
				.getImageLoader();
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(image,
				R.drawable.ic_jiazai, R.drawable.ic_jiazai);
		loader.get(url, imageListener, 400, 400);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_add_friend:
			// For each pick, sns_key is used as the contact id, falling back to tel when sns_key
			// is null or empty. The toast and finish run right after the requests are started, not
			// when they complete, so onDestroy then dismisses dialogs still showing.
			if (selectList.size() != 0) {
				for (int i = 0; i < selectList.size(); i++) {
					Log.d("tag", String.valueOf(selectList.get(i).getSns_key()));
					String sns_key = selectList.get(i).getSns_key();
					String tel = selectList.get(i).getTel();
					if (sns_key == null || sns_key.equals("")) {
						addContact(tel);
					} else {
						addContact(sns_key);
					}
				}
				MyToast.show("发送请求成功,等待对方验证");
				finish();
			} else {
				MyToast.show("请选择推荐好友");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		for (ProgressDialog dialog : progressDialogs) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		progressDialogs.clear();
		super.onDestroy();
	}

	/**
	 * The dialog is registered before it is shown so onDestroy can reach it. Success and failure
	 * both dismiss it on the UI thread, and failure also shows the exception message.
	 */
	public void addContact(final String addname) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialogs.add(progressDialog);
		progressDialog.setMessage("正在发送请求...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String reason = "加个好友呗";
					EMContactManager.getInstance().addContact(addname, reason);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Checked because onDestroy may already have dismissed this dialog.
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							MyToast.show("请求添加好友失败:" + e.getMessage());
						}
					});
				}
			}
		}).start();
	}

}
