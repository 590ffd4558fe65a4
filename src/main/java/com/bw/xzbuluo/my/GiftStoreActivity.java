/*
 * Runs a gift screen with two grids: the store list, loaded once on creation, and the user's bag,
 * reloaded on every resume while logged in. Tapping a store gift leads to onGiftClick in both
 * modes, while the bag grid is tappable only when flag is "2". A confirmed action posts to forgift
 * or buygift with the login parameters and reloads the bag on success. All requests go through
 * send onto the shared Volley queue; memberId and nickName are used only when giving.
 */
package com.bw.xzbuluo.my;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.constants.MyUrls;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.utils.CommonAdapter;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.utils.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmebex.custom.MyToast;

/**
 * 礼物商店：flag "1" 用星币购买礼物、查看我的背包；flag "2" 把礼物送给 member_id
 */
public class GiftStoreActivity extends BaseActivity {
	private String flag;
	private String memberId;
	private String nickName;
	private GridView gvStore;
	private GridView gvBag;
	private TextView tvBagEmpty;
	/**
	 * One Gson instance, reused by every parse call.
	 */
	private Gson gson = new Gson();

	/** 礼物：商店里有价格，背包里有数量 */
	public static class Gift {
		/**
		 * The field names must match the JSON keys, since Gson maps by name.
		 */
		public String id;
		public String name;
		public String pic;
		public String price;
		public String count_number;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_store);
		flag = getIntent().getStringExtra("flag");
		memberId = getIntent().getStringExtra("member_id");
		nickName = getIntent().getStringExtra("nickName");
		// In give mode the title names the receiver.
		setMyTitle("2".equals(flag) ? "送礼物给" + nickName : "礼物商店");
		gvStore = (GridView) findViewById(R.id.gv_gift_store);
		gvBag = (GridView) findViewById(R.id.gv_gift_bag);
		tvBagEmpty = (TextView) findViewById(R.id.tv_gift_bag_empty);
		// The store loads once here; the bag loads in onResume, which also runs after onCreate.
		getGiftData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DataManager.isLogin()) {
			// Reloading on each resume picks up changes made while away, such as logging in on the
			// login screen opened from here.
			getBagData();
		}
	}

	private void getGiftData() {
		// GET with null params; Volley builds a GET request from the URL alone.
		send(Request.Method.GET, MyUrls.gift, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Success is judged by the error value containing "1".
				if (JsonUtil.getJsonValueByKey(response, "error").contains("1")) {
					final List<Gift> list = parse(response);
					gvStore.setAdapter(new GiftAdapter(list, false));
					gvStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The list captured here is the one the adapter shows, so a position
							// maps straight to a gift.
							onGiftClick(list.get(position));
						}
					});
				} else {
					MyToast.show(JsonUtil.getJsonValueByKey(response, "message"));
				}
			}
		});
	}

	private void getBagData() {
		send(Request.Method.POST, MyUrls.mybag, getLoginParams(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Starts empty, so a failed reply still replaces the grid with an empty
						// one beside the message.
						List<Gift> list = new ArrayList<Gift>();
						if (JsonUtil.getJsonValueByKey(response, "error").contains("1")) {
							list = parse(response);
							tvBagEmpty.setVisibility(View.GONE);
						} else {
							tvBagEmpty.setText(JsonUtil.getJsonValueByKey(response, "message"));
							tvBagEmpty.setVisibility(View.VISIBLE);
						}
						final List<Gift> bag = list;
						gvBag.setAdapter(new GiftAdapter(bag, true));
						// Bag items are tappable only in give mode; in buy mode the bag is
						// view-only.
						if ("2".equals(flag)) {
							gvBag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									onGiftClick(bag.get(position));
								}
							});
						}
					}
				});
	}

	/** flag "1" 购买，flag "2" 赠送，先确认 */
	private void onGiftClick(final Gift gift) {
		// Login is required before any dialog; without it the login screen opens instead.
		if (!DataManager.isLogin()) {
			MyToast.show("请先登录!");
			startActivity(new Intent(this, MainLoginActivity.class));
			return;
		}
		final boolean give = "2".equals(flag);
		// The dialog text names the gift and either the receiver or the price.
		String msg = give ? "确定把" + gift.name + "送给" + nickName + "吗？"
				: "确定花" + gift.price + "星币购买" + gift.name + "吗？";
		new AlertDialog.Builder(this).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Fresh login parameters each time, then the gift id, and member_id only
						// when giving.
						HashMap<String, String> params = getLoginParams();
						params.put("id", gift.id);
						if (give) {
							params.put("member_id", memberId);
						}
						send(Request.Method.POST, give ? MyUrls.forgift : MyUrls.buygift, params,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										MyToast.show(JsonUtil.getJsonValueByKey(response, "message"));
										// The message is shown either way; on success only the bag
										// is reloaded, not the store.
										if (JsonUtil.getJsonValueByKey(response, "error").contains("1")) {
											getBagData();
										}
									}
								});
					}
				}).setNegativeButton("取消", null).show();
	}

	private List<Gift> parse(String response) {
		// Gson reads the content value as JSON; the anonymous TypeToken subclass keeps List<Gift>
		// as the target type, which a plain class literal cannot express.
		return gson.fromJson(JsonUtil.getJsonValueByKey(response, "content"),
				new TypeToken<List<Gift>>() {
				}.getType());
	}

	private HashMap<String, String> getLoginParams() {
		// A new map on each call, so callers can add keys without affecting one another.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		return params;
	}

	private void send(int method, String url, final Map<String, String> params,
			Response.Listener<String> listener) {
		StringRequest request = new StringRequest(method, url, listener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are logged and shown as a toast, and the listener is not
						// called.
						Log.e("TAG", error.getMessage(), error);
						MyToast.show("网络连接失败,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends these as the form body for POST; for GET they are not used.
				return params;
			}
		};
		// Caching is off, so every load goes to the server.
		request.setShouldCache(false);
		RequestQueueSingleton.getInstance(this).addToRequestQueue(request);
	}

	/** 商店格子显示价格，背包格子显示数量 */
	private class GiftAdapter extends CommonAdapter<Gift> {
		private boolean isBag;

		public GiftAdapter(List<Gift> list, boolean isBag) {
			super(GiftStoreActivity.this, list, R.layout.item_gift_store);
			this.isBag = isBag;
		}

		@Override
		public void convert(ViewHolder helper, Gift item) {
			loadImage(item.pic, (ImageView) helper.getView(R.id.iv_gift_store_img));
			if (isBag) {
				// Bag cells show the name and the count, so name A with count_number 3 gives
				// "Ax3", and they hide the price view. Store cells show the name and the price
				// followed by "星币".
				helper.setText(R.id.tv_gift_store_name, item.name + "x" + item.count_number);
				helper.getView(R.id.tv_gift_store_price).setVisibility(View.GONE);
			} else {
				helper.setText(R.id.tv_gift_store_name, item.name);
				helper.setText(R.id.tv_gift_store_price, item.price + "星币");
			}
		}
	}
}
