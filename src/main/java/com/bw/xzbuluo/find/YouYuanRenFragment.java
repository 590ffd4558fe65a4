/*
 * Shows a stack of swipeable user cards fetched one page at a time from the findFate endpoint, and
 * lets the user like, send a gift to, or add as a friend whoever is on top. getData replaces
 * dataList with a page and rebuilds the card adapter. Each swipe removes index 0, and when the
 * list runs dry the next page is requested. The like, gift, add-friend and card-click handlers all
 * read dataList.get(0) as the current card, and showFirstCard refreshes the like and friend
 * buttons from it after each load or swipe. The title bar button opens a filter dialog.
 */
package com.bw.xzbuluo.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.model.PhotoContent;
import com.bw.xzbuluo.my.GiftStoreActivity;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.my.UserZone;
import com.bw.xzbuluo.utils.DisplayUtil;
import com.bw.xzbuluo.utils.JsonUtil;
import com.easemob.chat.EMContactManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmebex.custom.MyToast;

import java.util.ArrayList;

/**
 * 寻找有缘人Fragment
 */
public class YouYuanRenFragment extends BaseFragment{
	
	/**
	 * Kept across onCreateView calls so the same inflated layout is reused when the fragment's
	 * view is recreated.
	 */
	private View view;
	private Button btnFilter; // 筛选

	private SwipeFlingAdapterView flingContainer;
	private RelativeLayout relXh;
	private RelativeLayout relZslp;
	private RelativeLayout relJhy;
	private TextView tvXh;
	private TextView tvJhy;
	private ImageView ivXh;
	private ImageView ivZslp;
	private ImageView ivJhy;
	private String nickName;

	/**
	 * Starts from the "page" fragment argument and grows by one each time the current page is
	 * swiped empty.
	 */
	private int page;// 页码，第多少页
	private AlertDialog dlg;// 筛选dialog
	private MyCardAdapter mDataAdapter;
	/**
	 * Index 0 is the top card; each successful getData response replaces the whole list.
	 */
	private ArrayList<PhotoContent> dataList;// 列表数据
	private Gson gson;

	// 发送筛选请求的参数
	private String province_id;
	private String city_id;
	private String sex;
	private String age;
	private String xingzuo;

	/**
	 * Set from the top card just before a like or gift action.
	 */
	private String member_id;
	/**
	 * Name sent to the chat SDK by addContact: the card's sns_key, or its tel when sns_key is null
	 * or empty.
	 */
	String addname = null;

	// 筛选数据
	private String[] xingzuos = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	/**
	 * Index-aligned with xingzuos, so entry i pairs with label i.
	 */
	private String[] xingzuoPinyins = { "baiyangzuo", "jinniuzuo", "shuangzizuo",
			"juxiezuo", "shizizuo", "chunvzuo", "tianchengzuo", "tianxiezuo",
			"sheshouzuo", "mojiezuo", "shuipingzuo", "shuangyuzuo" };
	private String[] ages = { "18岁以下", "18~22岁", "23~26岁", "27~30岁", "31~35岁",
			"35岁以上" };
	/**
	 * Index-aligned with ages, e.g. index 1 "18~22岁" pairs with "18-22".
	 */
	private String[] agePinyins = { "18", "18-22", "23-26", "27-30", "31-35",
			"35" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a reused view is detached first; returning it still
		// attached would make the framework throw when it adds the view again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_find_youyuanren, null);
			// Requires fragment arguments to be set; a missing "page" key reads as 0.
			page = getArguments().getInt("page");
			initView();
		}
		return view;
	}

	private void initView() {
		gson = new Gson();
		dataList = new ArrayList<PhotoContent>();
		view.findViewById(R.id.ibTitlebarBack).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BackManager.popFragment();
					}
				});
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitlebarTitle);
		tvTitle.setText("寻找有缘人");

		btnFilter = (Button) view.findViewById(R.id.btTitlebarRight);
		btnFilter.setText("筛选");
		btnFilter.setBackgroundResource(R.drawable.shape_signin);
		btnFilter.setOnClickListener(this);

		flingContainer = (SwipeFlingAdapterView) view
				.findViewById(R.id.fling_container);
		/** 首先去加载界面 */
		getData(page);

		// Swipe callback flow: the swiped card is removed, then either the next page is fetched or
		// the adapter is refreshed.
		flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {

					@Override
					public void onAdapterAboutToEmpty(int itemsInAdapter) {

					}

					@Override
					public void removeFirstObjectInAdapter() {
						// Example: with 3 cards, the third swipe leaves size 0, so page goes from
						// 1 to 2 and getData(2) runs. The request is asynchronous, so the
						// following showFirstCard sees an empty list and changes nothing; the
						// response calls it again.
						dataList.remove(0);
						if (dataList.size() == 0) {
							page = page + 1;
							getData(page);
						} else {
							mDataAdapter.notifyDataSetChanged();
						}
						showFirstCard();
					}

					@Override
					public void onLeftCardExit(Object dataObject) {
					}

					@Override
					public void onRightCardExit(Object dataObject) {
					}

					@Override
					public void onScroll(float scrollProgressPercent) {

					}
				});

		flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {

			@Override
			public void onItemClicked(int itemPosition, Object dataObject) {
				UserZone userZone = new UserZone();
				Bundle bundle = new Bundle();
				// The profile opened is the top card's id, not one looked up from itemPosition;
				// isself is true only when logged in and the ids match.
				bundle.putString("id", dataList.get(0).getId());
				if (DataManager.isLogin()) {
					String userId = DataManager.getUserId();
					if (userId.equals(dataList.get(0).getId())) {
						bundle.putBoolean("isself", true);
					} else {
						bundle.putBoolean("isself", false);
					}
				} else {
					bundle.putBoolean("isself", false);
				}
				userZone.setArguments(bundle);
				BackManager.replaceFragment(userZone);
			}
		});

		relXh = (RelativeLayout) view.findViewById(R.id.rel_xzyyr_xh);
		relZslp = (RelativeLayout) view.findViewById(R.id.rel_xzyyr_zslp);
		relJhy = (RelativeLayout) view.findViewById(R.id.rel_xzyyr_jhy);
		tvXh = (TextView) view.findViewById(R.id.tv_xzyyr_xh);
		tvJhy = (TextView) view.findViewById(R.id.tv_xzyyr_jhy);
		ivXh = (ImageView) view.findViewById(R.id.iv_xzyyr_xh);
		ivZslp = (ImageView) view.findViewById(R.id.iv_xzyyr_zslp);
		ivJhy = (ImageView) view.findViewById(R.id.iv_xzyyr_jhy);
		// 喜欢
		relXh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is empty between the last swipe of a page and the next page's response.
				if (dataList.isEmpty()) return;
				if (DataManager.isLogin()) {// 已登录
					String userId = DataManager.getUserId();
					member_id = dataList.get(0).getId();
					setLove(userId, member_id);
				} else {
					MyToast.show("请先登录!");
					Intent intent = new Intent(getActivity(),
							MainLoginActivity.class);
					startActivity(intent);
				}

			}
		});
		// 赠送礼品
		relZslp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataList.isEmpty()) return;
				if (DataManager.isLogin()) {// 已登录
					Intent intent = new Intent(getActivity(),
							GiftStoreActivity.class);
					member_id = dataList.get(0).getId();
					nickName = dataList.get(0).getNickname();

					intent.putExtra("flag", "2");
					intent.putExtra("member_id", member_id);
					intent.putExtra("nickName", nickName);
					startActivity(intent);
				} else {
					MyToast.show("请先登录!");
					startActivity(new Intent(getActivity(),
							MainLoginActivity.class));
				}
			}
		});
		// 加好友
		relJhy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 首先判断是否为好友 */
				String wenben = tvJhy.getText().toString().trim();
				if (wenben.contains("已是")) {
					return;
				}
				if (dataList.isEmpty()) return;
				String sns_key = dataList.get(0).getSns_key();
				String tel = dataList.get(0).getTel();

				// Same name rule as showFirstCard, so the contact lookup and the add request use
				// the same key.
				if (sns_key == null || sns_key.equals("")) {
					addname = tel;
				} else {
					addname = sns_key;
				}

				if (DataManager.isLogin()) {// 已登录
					addContact();
				} else {
					MyToast.show("请先登录!");
					startActivity(new Intent(getActivity(),
							MainLoginActivity.class));
				}

			}
		});
	}

	/** 显示最上面一张卡片的喜欢、好友状态 */
	private void showFirstCard() {
		// On an empty list the buttons keep the previous card's state.
		if (dataList.size() != 0) {
			// A xihuan of 0 means not liked; any other value shows the liked state.
			if (dataList.get(0).getXihuan() == 0) {
				ivXh.setImageResource(R.drawable.ic_xzyyr_nor_xh);
				tvXh.setText("喜欢");
			} else {
				ivXh.setImageResource(R.drawable.ic_xzyyr_sel_xh);
				tvXh.setText("已喜欢");
			}
			/** 判断是否是好友 如果是好友则显示已是好友如果不是则显示加好友 */
			String sns_key = dataList.get(0).getSns_key();
			String tel = dataList.get(0).getTel();
			String name = null;
			if (sns_key == null || sns_key.equals("")) {
				name = tel;
			} else {
				name = sns_key;
			}
			// Friend state is a key lookup in the application's cached contact map.
			if (MyApplication.getInstance().getContactList()
					.containsKey(name)) {
				// 添加按钮text为已是好友
				ivJhy.setImageResource(R.drawable.ic_xzyyr_sel_jhy);
				tvJhy.setText("已是好友");
			} else {
				// 添加按钮text为加好友
				ivJhy.setImageResource(R.drawable.ic_xzyyr_nor_jhy);
				tvJhy.setText("加好友");
			}
		}
	}

	 public void addContact(){
	        // Checks the local contact map again and shows a message activity instead of sending a
	        // request.
	        if(MyApplication.getInstance().getContactList().containsKey(addname)){
	            //提示已在好友列表中(在本地好友列表中查找)
	            startActivity(new Intent(getActivity(), com.bw.xzbuluo.friends.AlertDialog.class).putExtra("msg", "此用户已是你的好友"));
	            return;
	        }
	        
			//调用sdk的添加好友方法
			final Activity activity = getActivity();
			final ProgressDialog progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("正在发送请求...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// The SDK add call runs off the main thread. Both outcomes post back via
			// runOnUiThread, because the dialog and toast must be touched on the UI thread, and
			// both dismiss the progress dialog.
			new Thread(new Runnable() {
				public void run() {

					try {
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
	/**
	 * 获取数据
	 * 
	 * @param page
	 */
	private void getData(final int page) {
		// closeMyProgress runs on success, on an error reply and on network failure, so the
		// indicator is closed on every path.
		showMyProgress();
		final String url;

		String userId = DataManager.getUserId();

		url = "http://app.service.example/xingzuoapp202/findFate?user_login_id=" + userId + "&page=" + page;

		final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Success means the "error" field contains "1"; any other value shows the
						// server's "message" and leaves the list unchanged.
						boolean flag = JsonUtil.getJsonValueByKey(response,
								"error").contains("1");
						if (flag) {
							String content = JsonUtil.getJsonValueByKey(response,
									"content");
							// The field itself is reassigned, so the swipe and click handlers,
							// which read dataList, see the new page; the adapter is rebuilt around
							// the new list.
							dataList = gson.fromJson(
									content,
									new TypeToken<ArrayList<PhotoContent>>() {
									}.getType());
							Log.d("TAG", page + "--page");
							mDataAdapter = new MyCardAdapter(getActivity(), dataList);
							flingContainer.setAdapter(mDataAdapter);
							mDataAdapter.notifyDataSetChanged();
							showFirstCard();
						} else {
							MyToast.show(JsonUtil.getJsonValueByKey(response,
									"message"));

						}
						closeMyProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						closeMyProgress();
					}
				});
		// Turns off Volley's response cache so every page request goes to the network.
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(
				stringRequest);

	}

	/**
	 * 喜欢
	 * 
	 * @param user_login_id
	 * @param member_id
	 */
	private void setLove(String user_login_id, final String member_id) {
		String url = "http://app.service.example/xingzuoapp202/love?user_login_id=" + user_login_id + "&member_id="
				+ member_id;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Same success rule as getData. On success only the like button is
						// switched; the card's xihuan value is not updated.
						boolean flag = JsonUtil.getJsonValueByKey(response,
								"error").contains("1");
						if (flag) {
							ivXh.setImageResource(R.drawable.ic_xzyyr_sel_xh);
							tvXh.setText("已喜欢");
							// The member id and the code "20" are passed through unchanged to
							// XingBiFragment.taskAction.
							XingBiFragment.taskAction(getActivity(), member_id,
									"20");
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
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(
				stringRequest);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the filter button was registered with this
		// fragment as its listener.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btTitlebarRight: // 筛选条件按钮
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示筛选条件弹出框
	 */
	private void showDialog() {
		// The dialog is shown before its window is sized and filled.
		dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		dlg.setCancelable(true);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels; // 获取屏幕分辨率宽度
		int height = dm.heightPixels; // 获取屏幕分辨率高度
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		// Integer division first: a 1080 px wide screen gives (1080/20)*18 = 54*18 = 972 px. The
		// height is 400 dp converted to pixels.
		window.setLayout((width / 20) * 18,
				DisplayUtil.dip2Px(getActivity(), 400));
		// Replaces the AlertDialog's default content, so the filter views must be found through
		// this window, as initDialogView does.
		window.setContentView(R.layout.dialog_yyr_filter);
		initDialogView(window);
	}

	/**
	 * 筛选条件弹出框初始化控件
	 * 
	 * @param window
	 */
	private void initDialogView(Window window) {
		Button btnClose = (Button) window.findViewById(R.id.btn_filter_dialog_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Cancelling dismisses the dialog; the field is reassigned each time showDialog
				// runs.
				dlg.cancel();
			}
		});

		RadioGroup group = (RadioGroup) window.findViewById(R.id.rg_filter_sex);
		RadioButton manRadio = (RadioButton) window
				.findViewById(R.id.rb_filter_dialog_man);
		RadioButton womanRadio = (RadioButton) window
				.findViewById(R.id.rb_filter_dialog_woman);

		Spinner spinnerXingzuo = (Spinner) window
				.findViewById(R.id.spinner_filter_dialog_xingzuo);
		Spinner spinnerAge = (Spinner) window
				.findViewById(R.id.spinner_filter_dialog_age);

		Spinner provinceSpinner = (Spinner) window
				.findViewById(R.id.spinner_filter_dialog_province);
		Spinner citySpinner = (Spinner) window
				.findViewById(R.id.spinner_filter_dialog_city);
		Button beginFindButton = (Button) window.findViewById(R.id.btn_begin_find);

		// Only the constellation and age spinners are given adapters here, filled from xingzuos
		// and ages.
		ArrayAdapter<String> xingzuoAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, xingzuos);
		xingzuoAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerXingzuo.setPrompt("选择星座:");
		spinnerXingzuo.setAdapter(xingzuoAdapter);
		ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, ages);
		ageAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAge.setPrompt("选择年龄:");
		spinnerAge.setAdapter(ageAdapter);
	}

}
