/*
 * Shows the detail page for one pairing of a Western zodiac sign and a Chinese zodiac animal. It
 * reads a serialized content object and two indices from the fragment arguments, then fills
 * images, names and HTML text from them. Two server loads run beside that content: avatars of
 * users who tested, and a paged comment list. Users can post comments as members or as guests,
 * like comments, share the page, or navigate away. The inflated layout is cached, and the shared
 * page counter moves forward with "load more" and back when a load fails.
 */
package com.bw.xzbuluo.tools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.find.FindFragment;
import com.bw.xzbuluo.find.XingBiFragment;
import com.bw.xzbuluo.find.xingwen.XingwenDetail;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.my.UserZone;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Data_whotest_list;
import com.bw.xzbuluo.request.Data_xingzuoshengxiao;
import com.bw.xzbuluo.request.Request_commentgood;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_whotest;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_whotest;
import com.bw.xzbuluo.square.Square_new;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.FilletImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.InputTools;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*星座生肖详情页面*/
public class XZshengxiao_detail extends BaseFragment {

	/**
	 * Inflated once and kept, so returning to this fragment reuses the same view tree and does not
	 * reload data.
	 */
	private View layout;
	private Data_xingzuoshengxiao data_xingzuoshengxiao;
	private Button pushCom;
	private EditText comment;
	private String id;
	private ArrayList<Data_comment> comlist;
	/**
	 * Indexed by nvIndex; XX is indexed by nanIndex.
	 */
	private String[] YY = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡",
			"狗", "猪" };
	private String[] XX = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
			"天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	private String[] xx = { "baiyangzuo", "jinniuzuo", "shuangzizuo",
			"juxiezuo", "shizizuo", "chunvzuo", "tianchengzuo", "tianxiezuo",
			"sheshouzuo", "mojiezuo", "shuipingzuo", "shuangyuzuo" };
	/**
	 * Same order as XX and indexed by nanIndex, while Img2 follows YY and is indexed by nvIndex;
	 * any index outside 0..11 throws in adjustView.
	 */
	private int[] Img = { R.drawable.ic_com_baiyang1, R.drawable.ic_com_jinniu2,
			R.drawable.ic_com_shuangzi3, R.drawable.ic_com_juxie4,
			R.drawable.ic_com_sizi5, R.drawable.ic_com_chunv6,
			R.drawable.ic_com_tiancheng7, R.drawable.ic_com_tianxie8,
			R.drawable.ic_com_sheshou9, R.drawable.ic_com_mojie10,
			R.drawable.ic_com_shuiping11, R.drawable.ic_com_shuangyu12 };

	private int[] Img2 = { R.drawable.ic_com_sshu1, R.drawable.ic_com_sniu2,
			R.drawable.ic_com_shu3, R.drawable.ic_com_stu4,
			R.drawable.ic_com_slong5, R.drawable.ic_com_sshe6,
			R.drawable.ic_com_sma7, R.drawable.ic_com_syang8,
			R.drawable.ic_com_shou9, R.drawable.ic_com_sji10,
			R.drawable.ic_com_sgou11, R.drawable.ic_com_szhu12 };
	private ImageButton img1, img2;
	/**
	 * Read from the "nan_index" and "nv_index" arguments, which default to 0 when absent.
	 */
	private int nanIndex, nvIndex;
	private TextView tx_name1, tx_name2, desc;
	private TextView pdZhishu;
	private TextView vs;
	private ListView listView1;
	private static final String TAG = "星座生肖";
	private MyAdapter1 mAdapter;
	private View footView;
	private Handler handler;
	private Button loadMore;
	private LinearLayout ly_add;
	/**
	 * Sent as "types" by the who-tested load, the comment list and comment posts; it is never
	 * reassigned here.
	 */
	private String type = "xzsx";
	/**
	 * One-based comment page last requested; load-more raises it, a first-page success resets it
	 * to 1, and failed loads roll it back.
	 */
	private int page = 1;
	private TextView count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so the cached layout is detached before being returned
		// again; otherwise adding it would throw IllegalStateException.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater
					.inflate(R.layout.layout_xzsx_xzxx_detail, null);
			layout.findViewById(R.id.ibTitlebarBack)
					.setOnClickListener(this);
			TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitlebarTitle);
			layout.findViewById(R.id.ib1).setVisibility(View.GONE);
			tvTitle.setText("星座生肖");
			ly_add = (LinearLayout) layout.findViewById(R.id.hs_lin_who_test);
			count = (TextView) layout.findViewById(R.id.tx_count);
			footView = inflater.inflate(R.layout.comment_buttom_footview, null);
			handler = new Handler();
			comlist = new ArrayList<Data_comment>();
			loadMore = (Button) footView.findViewById(R.id.load);
			loadMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore.setText("数据加载中");
					// 延迟发送一个runnable,让程序行间停顿
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 请求服务器加载下一页数据
							page++;
							downLoadComments(page, 1);
						}
					}, 1);
				}
			});
			// Order matters: getContent fills the content and indices, init binds the views, and
			// only then can adjustView use both.
			getContent();
			init(layout);
			adjustView();
			setListener(layout);
			downLoadWhotest();
			downLoadComments(page, 1);
			// When nobody is logged in, the route is recorded with a null user id.
			SetUserRoute.setUserRoute(this,
					DataManager.isLogin() ? DataManager.getUserId() : null,
					null, "xzsx", "view");
			XingBiFragment.taskAction(getActivity(), DataManager.getUserId(),
					"28");
		}
		return layout;
	}

	/**
	 * For example, nanIndex 0 and nvIndex 2 show "白羊座" with "虎", and desc becomes "白羊座虎的人".
	 */
	private void adjustView() {
		img1.setImageResource(Img[nanIndex]);
		img2.setImageResource(Img2[nvIndex]);
		tx_name1.setText(XX[nanIndex]);
		tx_name2.setText(YY[nvIndex]);
		vs.setText("解开星座和\n生肖的秘密");
		// 以富文本方式显示内容
		Spanned content = Html.fromHtml(data_xingzuoshengxiao.content);
		pdZhishu.setText(content);
		desc.setText(XX[nanIndex] + YY[nvIndex] + "的人");

	}

	// 下载谁来测试过的names
	private void downLoadWhotest() {
		Request_whotest request_whotest = new Request_whotest() {

			@Override
			public void onRespond(Respone_whotest respone) {
				// Only error == 1 is treated as success; any other response leaves the avatar row
				// unchanged.
				if (respone.error == 1) {
					setWhoTestView(respone.content.list, respone.content.count);
				}
			}
		};

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("types", type);
		// With type fixed to "xzsx", none of these branches match, so no id is sent from this
		// page.
		if (type.equals("zgjm") || type.equals("ceshi")
				|| type.equals("xingxun")
				|| type.equals("xuyuan")
				|| type.equals("liaoliao")) {
			map.put("id", id);
		}
		request_whotest.execute(map, this);
	}

	private void setWhoTestView(final ArrayList<Data_whotest_list> mlist,
			int testcount) {
		// A null list leaves both the avatar row and the count text untouched.
		if (mlist != null) {
			ly_add.removeAllViews();

			for (int i = 0; i < mlist.size(); ++i) {
				final int index = i;
				FilletImageView image = new FilletImageView(getActivity());
				// Each avatar is 100×100 px with a 20 px right margin.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 100);
				layoutParams.setMargins(0, 0, 20, 0);
				// Picture paths containing "images" are loaded from assets under "www/"; all other
				// paths go through loadImage.
				if(mlist.get(i).user_pic.contains("images")){
					image.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www"+File.separator+mlist.get(i).user_pic));
				}else{
					loadImage(mlist.get(i).user_pic, image);
				}
				ly_add.addView(image, layoutParams);
			    // The click opens that user's zone; "isself" is true only for a logged-in user
			    // whose id matches the avatar's id.
			    image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					UserZone frag2 = new UserZone();
					final Bundle bundle = new Bundle();
					bundle.putString("id", mlist.get(index).id);
					if (DataManager.isLogin()) {
						if (DataManager.getUserId().equals(
								mlist.get(index).id)) {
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
			// This sits inside the loop, so the count label is rebuilt once per avatar and stays
			// unchanged for an empty list.
			SpannableString spannableString;
			if (type.equals("xingxun")) {
				spannableString = new SpannableString("等" + testcount
						+ "人看过");
			}else{
				spannableString = new SpannableString("等" + testcount
						+ "人测试过");
			}
			// The span colours the digits. For testcount 25 the text is "等25人测试过", and the span
			// covers indices 1 to 3, which is "25".
			spannableString.setSpan(new ForegroundColorSpan(getResources()
					.getColor(R.color.my_red)), 1,
					String.valueOf(testcount).length() + 1,
					0);
			count.setText(spannableString);
			}
		}
	}

	// 下载评论
	private void downLoadComments(final int page, final int flag) {
		// Each request names the page and the "types" value; the response is JSON with "error",
		// "content" and "message" keys.
		String url = "http://app.horoscope.example/xingzuoapp202/commentlist" + "?page=" + page + "&types=" + this.type;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Success is detected by the "error" value containing "1".
						if (JsonUtil.getJsonValueByKey(response, "error")
								.contains("1")) {
							String content = JsonUtil.getJsonValueByKey(
									response, "content");
							// A first-page result replaces the list and resets the shared counter,
							// which matters when a post refreshes page 1 after several load-more
							// clicks.
							if (page == 1) {
								comlist.clear();
								XZshengxiao_detail.this.page = 1;
							}
							ArrayList<String> arrJsonStr = (ArrayList<String>) JsonUtil
									.toJsonStrList(content);
							// A comment missing any of these keys throws JSONException; that entry
							// is skipped and the rest are kept.
							for (String json : arrJsonStr) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(json);
									Data_comment comments = new Data_comment();
									comments.id = (jsonObject.getString("id"));
									comments.types = (jsonObject
											.getString("types"));
									comments.user_id = (jsonObject
											.getString("user_id"));
									comments.content = (jsonObject
											.getString("content"));
									comments.user_nick = (jsonObject
											.getString("user_nick"));
									comments.user_pic = (jsonObject
											.getString("user_pic"));
									comments.good = (jsonObject
											.getString("good"));
									comments.format_time = (jsonObject
											.getString("format_time"));
									comments.huifushu = (jsonObject
											.getString("huifushu"));
									comments.sex = (jsonObject.getString("sex"));
									comlist.add(comments);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// 添加底部的按钮
							if (comlist.size() >= 10 && page == 1 && flag == 1) {

								listView1.addFooterView(footView);
							}
							// Page 1 gets a fresh adapter; later pages reuse it and only notify it
							// of the appended items.
							if (page == 1) {
								mAdapter = new MyAdapter1();
								listView1.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							// 更新按钮显示
							loadMore.setText("点击加载更多");
						} else {
							String msg = JsonUtil.getJsonValueByKey(response,
									"message");
							// The counter is rolled back so the next click asks for the same page
							// again. For example, a failed page 3 leaves page at 2, and the next
							// click requests 3 again.
							if (page > 1) {
								XZshengxiao_detail.this.page = page - 1;
							}
							loadMore.setText("点击加载更多");
							MyToast.show("暂" + msg);
							// A message containing "无" is taken to mean no more pages, so the
							// load-more footer is removed.
							if (msg.contains("无")) {
								listView1.removeFooterView(footView);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						// Network errors roll back the counter the same way as a server-reported
						// failure.
						if (page > 1) {
							XZshengxiao_detail.this.page = page - 1;
						}
						loadMore.setText("点击加载更多");
					}
				});
		// Caching is off so each page and each post-refresh reads current comments.
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(
				stringRequest);
	}

	/**
	 * Wires the two back buttons and the square button to onClick.
	 */
	private void setListener(View layout) {
		listView1 = (ListView) layout.findViewById(R.id.listView1);
		layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		layout.findViewById(R.id.button1).setOnClickListener(this);
		layout.findViewById(R.id.button2).setOnClickListener(this);
	}

	private void getContent() {
		// A missing "content" argument leads to a NullPointerException when id is read on the next
		// line.
		data_xingzuoshengxiao = (Data_xingzuoshengxiao) getArguments()
				.getSerializable("content");
		id = data_xingzuoshengxiao.id;
		nanIndex = getArguments().getInt("nan_index");
		nvIndex = getArguments().getInt("nv_index");
	}

	private void init(View laout) {
		listView1 = (ListView) laout.findViewById(R.id.listView1);
		img1 = (ImageButton) laout.findViewById(R.id.imageButton1);
		img2 = (ImageButton) laout.findViewById(R.id.imageButton2);
		vs = (TextView) laout.findViewById(R.id.textView2);
		tx_name1 = (TextView) laout.findViewById(R.id.TextView01);
		tx_name2 = (TextView) laout.findViewById(R.id.TextView02);
		pdZhishu = (TextView) laout.findViewById(R.id.content);// 详细内容
		desc = (TextView) laout.findViewById(R.id.descriptionId);
		comment = (EditText) laout.findViewById(R.id.et_comcontent);
		pushCom = (Button) laout.findViewById(R.id.btn_publish);
		ImageButton favor = (ImageButton) laout.findViewById(R.id.ib1);
		ImageButton add = (ImageButton) laout.findViewById(R.id.ib2);

		favor.setOnClickListener(this);
		add.setOnClickListener(this);
		pushCom.setOnClickListener(this);
		// The field stays unfocusable until tapped, so the keyboard does not open with the page;
		// the first tap enables focus.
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
	 * Guests post under "nm_" plus the device IMEI, and the adapter later shows the guest avatar
	 * for ids containing "nm_".
	 */
	private void postGuestersComments(String type) {
		Request_commentpost request_commentpost = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				// After any response, page 1 of the comments and the who-tested row are reloaded;
				// the input is cleared only when error is non-zero.
				downLoadComments(1, 2);
				downLoadWhotest();
				MyToast.show(respone.message);
				if (respone.error != 0) {
					comment.setText("");
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		// Blank or whitespace-only input is rejected with a toast and no request is made.
		if (!comment.getText().toString().trim().isEmpty()) {
			params.put("content", comment.getText().toString());
			params.put("user_login_id",
					"nm_" + MyApplication.getInstance().getIMEI());
			request_commentpost.execute(params, this);
		} else {
			MyToast.show("请输入评论内容！");
		}
	}

	// 发送评论
	private void postComments(String type) {
		// The button stays disabled until the server answers, or until blank input is rejected, to
		// block repeat submissions.
		pushCom.setClickable(false);
		Request_commentpost request_commentpost = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				downLoadComments(1, 2);
				downLoadWhotest();
				MyToast.show(respone.message);
				if (respone.error != 0) {
					comment.setText("");
				}
				pushCom.setClickable(true);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		if (!comment.getText().toString().trim().isEmpty()) {
			params.put("content", comment.getText().toString());
			// Members post with their stored id, username and password.
			params.put("user_login_id", DataManager.getUserId());
			params.put("user_login_name", DataManager.getcontent().username);
			params.put("user_login_password", DataManager.getcontent().password);
			request_commentpost.execute(params, this);
		} else {
			MyToast.show("请输入评论内容！");
			pushCom.setClickable(true);
		}
	}

	/**
	 * 发送点赞
	 * 
	 * @param id
	 */
	private void postSupports(String id) {
		// Sends a like for the given comment id with the stored credentials and shows the server's
		// message.
		Request_commentgood request_commentgood = new Request_commentgood() {
			@Override
			public void onRespond(Respone_com respone) {
				MyToast.show(respone.message);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request_commentgood.execute(params, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The keyboard is hidden before any click is handled.
		InputTools.HideKeyboard(layout);
		switch (v.getId()) {
		// 返回
		case R.id.button1:
			BackManager.popFragment();
			break;
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.button2:
			// Square_new.tag toggles. When it is not 1, the whole back stack is popped,
			// FindFragment is shown and tag becomes 1. Otherwise the tab host switches to tab 2
			// and tag becomes 0.
			if (Square_new.tag != 1) {

				int cnt = getFragmentManager().getBackStackEntryCount();
				for (int i = 0; i < cnt; i++) {
					getFragmentManager().popBackStack();
				}
				BackManager.replaceFragment(new FindFragment());
				Square_new.tag = 1;
			} else {
				MainActivity.sActivity.mTabHost.setCurrentTab(2);
				Square_new.tag = 0;
			}
			MainActivity.tabWidget.setVisibility(View.VISIBLE);
			MainActivity.ivTabLine.setVisibility(View.VISIBLE);
			break;

		case R.id.btn_publish:
			// Quick repeat taps are ignored; logged-in users post with credentials, and others
			// post as guests.
			if (DataManager.isLogin()) {
				if (!CommonUtils.isFastDoubleClick()) {
					postComments(type);
				}
			} else {
				if (!CommonUtils.isFastDoubleClick()) {
					postGuestersComments(type);
				}
			}
			break;
		// 分享
		case R.id.ib2:
			// Shares the rendered content text, with desc as its title and the site URL as its
			// link.
			setShareContent(pdZhishu.getText().toString(), null, desc
					.getText().toString(), "http://www.horoscope.example", "0");
			break;

		default:
			break;
		}
	}

	/**
	 * Renders comlist rows; its count follows comlist, so changes to that list need
	 * notifyDataSetChanged or a new adapter.
	 */
	private class MyAdapter1 extends MyBaseAdapter {

		@Override
		public int getCount() {
			return comlist.size();

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			UniversalViewHolder viewHolder;
			// Recycled rows keep their holder in the view tag, so the child views are looked up
			// only when a row is first inflated.
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();

				convertView = LayoutInflater.from(
						getActivity().getApplicationContext()).inflate(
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
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			viewHolder.tv3.setText(comlist.get(position).content);
			viewHolder.tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					UserZone frag2 = new UserZone();
					final Bundle bundle = new Bundle();
					bundle.putString("id", comlist.get(position).user_id);
					if (DataManager.isLogin()) {

						if (DataManager.getUserId().equals(
								comlist.get(position).user_id)) {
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
			viewHolder.filletImg = (FilletImageView) convertView
					.findViewById(R.id.imageView1);
			// The avatar view is tagged with this row's picture path, and that tag is compared to
			// the path before the image is loaded.
			viewHolder.filletImg.setTag(comlist.get(position).user_pic);
			viewHolder.tv1.setText(comlist.get(position).user_nick);
			viewHolder.tv2.setText(CalTimeUtil.getInterval(comlist
					.get(position).format_time));
			viewHolder.tv4.setText(comlist.get(position).good);
			final TextView support = viewHolder.tv4;
			// Logged-in users send the like with the currently shown count; others get a toast and
			// the login screen.
			viewHolder.tv4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DataManager.isLogin()) {
						String num = support.getText().toString().trim();
						XingwenDetail.postSupports(comlist.get(position).id,
								support, num, getActivity());
					} else {
						MyToast.show("请先登录");
						startActivity(new Intent(getActivity(),
								MainLoginActivity.class));
					}
				}
			});
			viewHolder.tv5.setText(comlist.get(position).huifushu);
			if(comlist.get(position).user_pic.contains("images")){
				if(viewHolder.filletImg.getTag().equals(comlist.get(position).user_pic)){
					viewHolder.filletImg.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www"+File.separator+comlist.get(position).user_pic));
				}
			}else{
				if(viewHolder.filletImg.getTag().equals(comlist.get(position).user_pic)){
					loadImage(comlist.get(position).user_pic,
							viewHolder.filletImg);
				}
			}
			// Guest comments always show the guest avatar, replacing any image loaded above.
			if (comlist.get(position).user_id.contains("nm_")) {
				viewHolder.filletImg
						.setImageResource(R.drawable.ic_touxiang_youke);
			}
			return convertView;
		}
	}
}
