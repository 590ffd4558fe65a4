/*
 * Shows one news article: its title, site, author and HTML body come from the fragment arguments,
 * and the body is rendered in a WebView. On first creation it also starts three loads: the avatars
 * and count of users who viewed the item, a short recommendation list, and the first page of
 * comments. The inflated layout is kept in a field, so a later onCreateView returns the same
 * hierarchy without reloading anything. The comments live in comlist and are paged through the
 * shared page counter, which the load-more button raises and failed responses lower again. Clicks
 * on the like, share, publish, refresh and back controls are all dispatched through onClick.
 */
package com.bw.xzbuluo.find.xingwen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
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
import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.my.UserZone;
import com.bw.xzbuluo.request.Data_cainixihuan;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Data_whotest_list;
import com.bw.xzbuluo.request.Request_cainixihuan;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_whotest;
import com.bw.xzbuluo.request.Request_xingwengood;
import com.bw.xzbuluo.request.Respone_cainixihuan;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_whotest;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CollectionUtls;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.FilletImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.JsonUtil;
import com.google.gson.Gson;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XingwenDetail extends BaseFragment{
	private static final String TAG = "详情";
	private ListView listView2;
	private ListView listView1;
	private MyAdapter2 myAdapter2;
	/**
	 * Created eagerly, but it reads favorList, which stays null until the recommendation response
	 * arrives; getCount returns 0 in that case.
	 */
	private MyAdapter1 myAdapter1 = new MyAdapter1();
	private EditText comment;
	private Button pushCom;
	private ArrayList<Data_comment> comlist;
	private Gson gson;
	private ArrayList<Data_cainixihuan> favorList;
	/**
	 * Sent as "types" with the viewer, comment-list and comment-post requests; it is never
	 * reassigned here, so the id branch in downLoadWhotest is always taken and the count reads
	 * "看过".
	 */
	private String type = "xingxun";
	private WebView mWebView;
	private TextView title;
	private TextView website;
	private TextView author;
	private TextView count;
	private ImageButton favor;
	/**
	 * Filled by getData from the fragment arguments; they stay null when there are no arguments.
	 */
	private String mTitle, mWebsite, mAuthor, mContent;
	private String id;
	private View layout;
	private View footView;
	private Button loadMore;
	private Handler handler;
	/**
	 * One-based comment page; raised before each load-more request and restored when that request
	 * fails.
	 */
	private int page = 1;
	private LinearLayout ly_add;
	/**
	 * Blocks repeated like requests for the lifetime of this fragment instance; it is reset only
	 * when the server rejects a like.
	 */
	boolean hasZan = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached layout is detached from its old parent so it can be attached again; the data
		// loads below are skipped on this path.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_xingwen_detail, null);
			TextView tvTitle=(TextView) layout.findViewById(R.id.tvTitlebarTitle);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			tvTitle.setText("详情");
			ly_add = (LinearLayout) layout.findViewById(R.id.hs_lin_who_test);
			count = (TextView) layout.findViewById(R.id.tx_count);
			footView = inflater
					.inflate(R.layout.comment_buttom_footview, null);
			handler = new Handler();
			loadMore = (Button) footView.findViewById(R.id.load);
			loadMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadMore.setText("数据加载中");
					// The page increment and request run on the main thread through the handler,
					// after the label has been changed to the loading text.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// The incremented value is passed as the request's page, so the
							// response handler can roll the field back to page - 1 on failure.
							page++;
							downLoadComments(page, 1);
						}
					}, 1);
				}
			});
			// adjustView must come after init2listView, which assigns the text views and WebView,
			// and after getData, which fills the strings; the three downloads also need id from
			// getData.
			init(layout);
			init2listView(layout);
			getData();
			downLoadWhotest();
			downLoadFavorList();
			downLoadComments(page, 1);
			adjustView(layout);
		}
		return layout;
	}

	private void downLoadFavorList() {
		Request_cainixihuan request_cainixihuandetail = new Request_cainixihuan() {

			@Override
			public void onRespond(Respone_cainixihuan respone) {
				// An error value of 1 means success; only then is the adapter attached, so a
				// refresh through tx_change re-renders the list with the new content.
				if ((1 == respone.error) && (respone.content != null)) {
					favorList = respone.content;
					listView1.setAdapter(myAdapter1);
					listView1.setOnItemClickListener(myAdapter1);
				} else
					MyToast.show(respone.message);
			}
		};
		request_cainixihuandetail.execute(null, this);
	}

	private void adjustView(View layout) {
		title.setText(mTitle);
		website.setText(mWebsite);
		author.setText(mAuthor);
		Log.d("TAG", "content= " + mContent);
		// SINGLE_COLUMN fits the article HTML to the screen width; loading with a null base URL
		// renders mContent as an inline document.
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setDefaultTextEncodingName("UTF -8");
		mWebView.loadDataWithBaseURL(null, mContent, "text/html", "UTF-8", null);
	}

	private void downLoadWhotest() {
		Request_whotest request_whotest = new Request_whotest() {

			@Override
			public void onRespond(Respone_whotest respone) {
				if (respone.error == 1) {
					setWhoTestView(respone.content.list, respone.content.count);
				}
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("types", type);
		// Only the listed types send the item id along with the type.
		if (type.equals("zgjm") || type.equals("ceshi")
				|| type.equals("xingxun") || type.equals("xuyuan")
				|| type.equals("liaoliao")) {
			map.put("id", id);
		}
		request_whotest.execute(map, this);
	}

	/**
	 * Builds a row of 100×100 avatars, each with a 20-pixel right margin, plus the viewer count; a
	 * null list leaves the previous avatars and count in place.
	 */
	private void setWhoTestView(final ArrayList<Data_whotest_list> mlist,
			int testcount) {
		if (mlist != null) {
			ly_add.removeAllViews();
			for (int i = 0; i < mlist.size(); i++) {
				final int index = i;
				FilletImageView imageView = new FilletImageView((getActivity()));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						100, 100);
				params.setMargins(0, 0, 20, 0);
				// Paths containing "images" are read from the app assets under "www/"; any other
				// path goes through loadImage.
				if (mlist.get(i).user_pic.contains("images")) {
					imageView
							.setImageBitmap(GetAssetsImg
									.getImageFromAssetsFile(getActivity(), "www"
											+ File.separator
											+ mlist.get(i).user_pic));
				} else {
					loadImage(mlist.get(i).user_pic, imageView);
				}
				ly_add.addView(imageView, params);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserZone frag2=new UserZone();
						Bundle bundle=new Bundle();
						bundle.putString("id", mlist.get(index).id);
						if(DataManager.isLogin()){
							// isself is true only when the logged-in user's id equals the tapped
							// avatar's id.
							if(DataManager.getUserId().equals(mlist.get(index).id)){
								bundle.putBoolean("isself", true);
							}else
								bundle.putBoolean("isself", false);
						}else{
							bundle.putBoolean("isself", false);
						}
						frag2.setArguments(bundle);
						BackManager.replaceFragment(frag2);
					}
				});
				// The count text is rebuilt on every pass of the loop with the same result.
				// Example: testcount 25 gives "等25人看过", and the red span covers indices 1 to 3,
				// which is the digits "25".
				SpannableString string;
				if (type.equals("xingxun")) {
					string = new SpannableString("等" + testcount + "人看过");
				} else {
					string = new SpannableString("等" + testcount + "人测试过");
				}
				string.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.my_red)),
						1,
						String.valueOf(testcount).length() + 1,
						0);
				count.setText(string);
			}
		}
	}

	/**
	 * flag is 1 for the first load and for load-more, and 2 for the reload after posting; only
	 * flag 1 can add the footer, so a reload does not add it.
	 */
	private void downLoadComments(final int page, final int flag) {
		String url = "http://app.starsign.example/xingzuoapp202/commentlist?id=" + id + "&page=" + page
				+ "&types=" + type;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Success is detected by the error value containing "1", not by an exact
						// match.
						if (JsonUtil.getJsonValueByKey(response, "error")
								.contains("1")) {
							String content = JsonUtil.getJsonValueByKey(
									response, "content");
							// A first-page load clears the list, so a reload replaces the comments
							// instead of appending to them.
							if (page == 1) {
								comlist.clear();
							}
							ArrayList<String> arrJsonStr = (ArrayList<String>) JsonUtil
									.toJsonStrList(content);
							for (String string : arrJsonStr) {
								try {
									// Every listed key must be present; a JSONException skips only
									// that one comment, and the rest are still added.
									JSONObject jsonObject = new JSONObject(
											string);
									Data_comment comments = new Data_comment();
									comments.id = jsonObject.getString("id");
									comments.types = jsonObject
											.getString("types");
									comments.user_id = jsonObject
											.getString("user_id");
									comments.content = jsonObject
											.getString("content");
									comments.user_nick = jsonObject
											.getString("user_nick");
									comments.user_pic = jsonObject
											.getString("user_pic");
									comments.good = jsonObject
											.getString("good");
									comments.format_time = jsonObject
											.getString("format_time");
									comments.huifushu = jsonObject
											.getString("huifushu");
									comments.sex = jsonObject
											.getString("sex");
									comlist.add(comments);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// The load-more footer appears only when the first page returns at
							// least 10 comments. For example, 10 comments on page 1 add the footer
							// and 9 do not.
							if (comlist.size() >= 10 && page == 1 && flag == 1) {
								listView2.addFooterView(footView);
							}
							// Page 1 binds a fresh adapter; later pages only notify the existing
							// one, which must therefore already exist.
							if (page == 1) {
								myAdapter2 = new MyAdapter2();
								listView2.setAdapter(myAdapter2);
							} else {
								myAdapter2.notifyDataSetChanged();
							}
							loadMore.setText("点击加载更多");
						} else if (JsonUtil.getJsonValueByKey(response,
								"message").contains("无")) {
							// A message containing "无" is taken to mean there are no more
							// comments, so the footer is removed.
							listView2.removeFooterView(footView);
						} else {
							// The parameter shadows the field, so the field is written through
							// XingwenDetail.this. Example: a failed page 3 sets the field back to
							// 2, and the next tap asks for 3 again.
							if (page > 1) {
								XingwenDetail.this.page = page - 1;
							}
							loadMore.setText("点击加载更多");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						if (page > 1) {
							XingwenDetail.this.page = page - 1;
						}
						loadMore.setText("点击加载更多");
					}
				});
		// Caching is disabled so each page is fetched fresh, which lets a reload after posting
		// show the new comment.
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(
				stringRequest);
	}

	private void getData() {
		// Without arguments every text field and id stays null.
		if (getArguments() != null) {
			mTitle = getArguments().getString("title");
			mWebsite = getArguments().getString("website");
			mAuthor = getArguments().getString("author");
			mContent = getArguments().getString("content");
			id = getArguments().getString("id");
		}
	}

	private void init(View layout) {
		layout.findViewById(R.id.tx_change).setOnClickListener(this);
	}

	private void init2listView(View layout) {
		listView1 = (ListView) layout.findViewById(R.id.listView1);
		listView2 = (ListView) layout.findViewById(R.id.listView2);
		comlist = new ArrayList<Data_comment>();
		gson = new Gson();
		mWebView = (WebView) layout.findViewById(R.id.textView4);
		title = (TextView) layout.findViewById(R.id.textView1);
		website = (TextView) layout.findViewById(R.id.textView2);
		author = (TextView) layout.findViewById(R.id.textView3);
		comment = (EditText) layout.findViewById(R.id.et_comcontent);
		pushCom = (Button) layout.findViewById(R.id.btn_publish);
		favor = (ImageButton) layout.findViewById(R.id.ib1);
		ImageButton add = (ImageButton) layout.findViewById(R.id.ib2);
		if(DataManager.isLogin()){
			// The like icon comes from the locally stored record for this id; a logged-out user
			// always sees the unselected icon.
			if (CollectionUtls.getcollection(id)) {
				favor.setImageResource(R.drawable.btn_com_sel_zhan);
			}else{
				favor.setImageResource(R.drawable.btn_com_zhan);
			}
		}else{
			favor.setImageResource(R.drawable.btn_com_zhan);
		}
		favor.setOnClickListener(this);
		add.setOnClickListener(this);
		pushCom.setOnClickListener(this);
	}
	
	/**
	 * Serves as both the adapter and the item-click listener for the recommendation list.
	 */
	private class MyAdapter1 extends MyBaseAdapter implements AdapterView.OnItemClickListener{

		@Override
		public int getCount() {
			// at most five entries are shown
			return favorList == null ? 0 : Math.min(5, favorList.size());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(
						getActivity().getApplicationContext()).inflate(
						R.layout.adapter_tab2_lv, null);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			viewHolder.tv1.setText(favorList.get(position).title);
			viewHolder.tv2.setText("");
			return convertView;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// "xingwen" items open another XingwenDetail with an empty website and author, and
			// "dati" items open Ceshi_progress1; any other leixing value does nothing.
			if (favorList.get(position).leixing.equals("xingwen")) {
				XingwenDetail frag2=new XingwenDetail();
				Bundle bundle=new Bundle();
				bundle.putString("title", favorList.get(position).title);
				bundle.putString("content", favorList.get(position).content);
				bundle.putString("website", "");
				bundle.putString("author", "");
				bundle.putString("id", favorList.get(position).id);
				frag2.setArguments(bundle);
				BackManager.replaceFragment(frag2);	
			}else if(favorList.get(position).leixing.equals("dati")){
				Ceshi_progress1 frag2=new Ceshi_progress1();
				Bundle bundle=new Bundle();
				bundle.putString("id", favorList.get(position).id);
				bundle.putString("types", favorList.get(position).types);
				frag2.setArguments(bundle);
				BackManager.replaceFragment(frag2);				
			}
		}
	}

	/**
	 * Binds comlist to the comment list; the rows show avatar, nickname, relative time, text, like
	 * count and reply count.
	 */
	private class MyAdapter2 extends MyBaseAdapter {

		@Override
		public int getCount() {
			return comlist.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			UniversalViewHolder viewHolder;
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
			// Tapping the nickname opens that commenter's UserZone, with isself set the same way
			// as for viewer avatars.
			viewHolder.tv1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserZone frag2=new UserZone();
					Bundle bundle=new Bundle();
					bundle.putString("id", comlist.get(position).user_id);
					if(DataManager.isLogin()){
						if(DataManager.getUserId().equals(comlist.get(position).user_id)){
							bundle.putBoolean("isself", true);
						}else
							bundle.putBoolean("isself", false);
					}else{
						bundle.putBoolean("isself", false);
					}
					frag2.setArguments(bundle);
					BackManager.replaceFragment(frag2);
				}
			});
			viewHolder.filletImg = (FilletImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.filletImg.setTag(comlist.get(position).user_pic);
			viewHolder.tv1.setText(comlist.get(position).user_nick);
			viewHolder.tv2.setText(CalTimeUtil.getInterval(comlist
					.get(position).format_time));
			viewHolder.tv4.setText(comlist.get(position).good);
			// The row's count view is captured so postSupports can show the incremented number in
			// place after a successful like.
			final TextView support = viewHolder.tv4;
			viewHolder.tv4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DataManager.isLogin()) {
						// The displayed count is passed as text; postSupports parses it and adds
						// one.
						String num = support.getText().toString().trim();
						postSupports(comlist.get(position).id, support, num, getActivity());
					} else {
						MyToast.show("请先登录");
						startActivity(new Intent(getActivity(), MainLoginActivity.class));
					}
				}
			});
			viewHolder.tv5.setText(comlist.get(position).huifushu);
			// Avatar paths containing "images" come from assets under "www/"; other paths go
			// through loadImage.
			if (comlist.get(position).user_pic.contains("images")) {
				if (viewHolder.filletImg.getTag().equals(
						comlist.get(position).user_pic)) {
					viewHolder.filletImg.setImageBitmap(GetAssetsImg
							.getImageFromAssetsFile(
									getActivity(),
									"www" + File.separator
											+ comlist.get(position).user_pic));
				}
			} else {
				if (viewHolder.filletImg.getTag().equals(
						comlist.get(position).user_pic)) {
					loadImage(comlist.get(position).user_pic,
							viewHolder.filletImg);
				}
			}
			// Ids containing "nm_" belong to guest posts, which postGuestersComments creates with
			// an "nm_" prefix, so those rows get the guest avatar whatever user_pic holds.
			if(comlist.get(position).user_id.contains("nm_")){
				viewHolder.filletImg.setImageResource(R.drawable.ic_touxiang_youke);	
			}
			return convertView;
		}
	}

	/**
	 * 点赞数加１
	 **/
	public static void postSupports(String id, final TextView textView,
			final String num, Activity activity) {
		// It is static, so it takes the Activity for the request queue and the TextView to update.
		String url = "http://app.starsign.example/xingzuoapp202/commentgood?id=" + id + "&user_login_id="
				+ DataManager.getUserId();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (JsonUtil.getJsonValueByKey(response, "error")
								.contains("1")) {
							// num must parse as an integer, or parseInt throws. Example: "7"
							// becomes "8". The server message is shown whether or not the like
							// succeeded.
							textView.setText(String.valueOf(Integer
									.parseInt(num) + 1));
						}
						MyToast.show(JsonUtil.getJsonValueByKey(response,
								"message"));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(activity).addToRequestQueue(
				stringRequest);
	}
	
	/**
	 * Posts as a guest: the user id is "nm_" followed by the device IMEI, and no credentials are
	 * sent.
	 */
	private void postGuestersComments(String type) {
		Request_commentpost request_comment = new Request_commentpost() {

			@Override
			public void onRespond(Respone_com respone) {
				// After any response the comments are reloaded from page 1 with flag 2 and the
				// viewer row is refreshed; the input is cleared when error is non-zero.
				page = 1;
				downLoadComments(1,2);
				downLoadWhotest();
				MyToast.show(respone.message);
				if (respone.error != 0) {
					comment.setText("");
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		// Whitespace-only input is rejected, but accepted input is sent untrimmed.
		if (!comment.getText().toString().trim().isEmpty()) {
			params.put("content", comment.getText().toString());
			params.put("id", id);
			params.put("user_login_id", "nm_"+MyApplication.getInstance().getIMEI());
			request_comment.execute(params, this);
		} else {
			MyToast.show("请输入评论内容！");
		}
	}

	private void postComments(String type) {
		// The button stays disabled until the response arrives, and the empty-input branch
		// re-enables it at once, so only one post is in flight at a time.
		pushCom.setClickable(false);
		Request_commentpost request_comment = new Request_commentpost() {

			@Override
			public void onRespond(Respone_com respone) {
				page = 1;
				downLoadComments(1,2);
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
			params.put("user_login_id", DataManager.getUserId());
			params.put("id", id);
			// A logged-in post sends the stored username and password along with the user id.
			params.put("user_login_name", DataManager.getcontent().username);
			params.put("user_login_password", DataManager.getcontent().password);
			request_comment.execute(params, this);
		} else {
			MyToast.show("请输入评论内容！");
			pushCom.setClickable(true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tx_change: 
			downLoadFavorList();
			break;
		case R.id.ib1:
			if (DataManager.isLogin()) {
				// hasZan is set before the request, so a repeat tap while the request is in flight
				// shows "您已赞过!" instead of sending again.
				if (!hasZan) {
					hasZan = true;
					// An item already recorded as liked only shows the message, and hasZan stays
					// true.
					if (CollectionUtls.getcollection(id)) {
						MyToast.show("您已赞过!");
					} else {
						if(DataManager.isLogin()){
							Request_xingwengood request_good = new Request_xingwengood() {
								@Override
								public void onRespond(Respone_com respone) {
									if (respone.error == 1) {
										favor.setImageResource(R.drawable.btn_com_sel_zhan);
										// The like is stored locally so that init2listView shows
										// the selected icon next time.
										CollectionUtls.setcollection(id, true);
									}else{
										hasZan = false;
									}
									MyToast.show(respone.message);
								}
							};
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("id", id);
							params.put("user_login_id", DataManager.getUserId());
							params.put("user_login_name", DataManager.getcontent().username);
							params.put("user_login_password", DataManager.getcontent().password);		
							request_good.execute(params, this);
						}
					}
				} else {
					MyToast.show("您已赞过!");
				}
			} else {
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
			break;
		case R.id.ib2:
			// The share text is the article with its HTML stripped, cut to at most 120 characters.
			// Example: a 300-character text shares its first 120, and a 50-character text is
			// shared whole.
			int contentLgh = Html.fromHtml(mContent).toString().length();
			String s = Html.fromHtml(mContent).toString();
			if (contentLgh > 120) {
				contentLgh = 120;
			}
			setShareContent(s.substring(0, contentLgh), null, title.getText()
					.toString(), "http://www.starsign.example", "1");
			break;
		case R.id.btn_publish:
			if (DataManager.isLogin()) {
				// isFastDoubleClick filters rapid repeat taps before choosing between a logged-in
				// post and a guest post.
				if (!(CommonUtils.isFastDoubleClick())) {
					postComments(type);
				}
			} else {
				if (!(CommonUtils.isFastDoubleClick())) {
					postGuestersComments(type);
				}
			}
			break;
         case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		default:
			break;
		}
	}
}
