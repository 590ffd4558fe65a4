/*
 * Shows this week's horoscope for the sign held in Xzyunshi_activity, followed by a paged comment
 * list, in one ListView. getservciesData fetches the horoscope first, and only on success does
 * downLoadComments fetch a page of comments, parse them into comlist and bind both to MyAdapter.
 * The adapter shows six fixed horoscope rows, then one row per comment. The page counter, comlist,
 * the reply target parentId and the count label are shared by the request callbacks, the adapter's
 * click handlers and postComments, which posts a new comment and reloads page one.
 */
package com.bw.xzbuluo.tools.yunshi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.liaoliao.YunshiclickableSpan;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Data_whotest_list;
import com.bw.xzbuluo.request.Data_xingzuoyunshiview;
import com.bw.xzbuluo.request.Request_commentgood;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_whotest;
import com.bw.xzbuluo.request.Request_xingzuoyunshiview;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_whotest;
import com.bw.xzbuluo.request.Respone_xingzuoyunshiview;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.CollectionUtls;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.FilletImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.JsonUtil;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThisweekYS extends BaseFragment {
	/**
	 * Backing list for every row after the sixth; it is cleared only when a page-one response
	 * succeeds, and later pages are appended to it.
	 */
	private ArrayList<Data_comment> comlist = new ArrayList<Data_comment>();
	private TextView count;
	private Button pushCom, loadMore;
	private EditText comment;
	/**
	 * Id of the comment being replied to; set by a row's reply area, sent as parent_id by
	 * postComments, and reset to null after a successful post or an item click.
	 */
	private String parentId;
	private Handler handler;
	/**
	 * Indexed by the comment's sex value minus one, so "1" selects the first drawable and "2" the
	 * second.
	 */
	private int[] sexImgs = { R.drawable.ic_gc_touxiang_men,
			R.drawable.ic_gc_touxiang_women };
	private MyAdapter myAdapter;
	private View footView;
	private ListView mListview;
	/**
	 * Sign captured when the fragment is created; getdata compares it with the current sign to
	 * decide whether to reload.
	 */
	private String xzType = Xzyunshi_activity.mXingzuo;
	/**
	 * Last comment page requested; the load-more button increments it before the request, and
	 * failure callbacks roll it back.
	 */
	private int page = 1;
	private boolean init;

	/**
	 * Static reference to the most recently created view of this fragment, set in onCreateView.
	 */
	public static ThisweekYS instance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init = true;
		instance = this;
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_xzyunshi_tab, container, false);
		mListview = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// Inflated without a parent; it is attached to the list only when the first load returns
		// at least ten comments.
		footView = inflater.inflate(R.layout.comment_buttom_footview, null);
		handler = new Handler();
		loadMore = (Button) footView.findViewById(R.id.load);
		loadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore.setText("数据加载中");
				// Shows the loading label first, then increments page and requests the next page
				// one message-loop turn later, with flag 1 and tag 4.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						page++;
						getservciesData(page, 1, 4);
					}
				}, 1);
			}
		});
		initCommentView(view);
		// Initial load: the only call that passes flag 1 with tag 3, the combination that lets
		// downLoadComments attach the load-more footer.
		getservciesData(1, 1, 3);

		return view;
	}

	/**
	 * Replaces the list reference; the adapter reads the comlist field through the outer instance,
	 * so the notify call binds the new list.
	 */
	public void refreshCommentlist(ArrayList<Data_comment> comlist) {
		this.comlist = comlist;
		if (myAdapter != null)
			myAdapter.notifyDataSetChanged();
	}

	public void refreshData(){

	
		// Reloads page one with flag 2, which keeps the footer from being attached again.
		getservciesData(1, 2, 3);
	}

	/**
	 * page selects the comment page; flag and tag are passed through to downLoadComments, where
	 * flag 1 with tag 3 permits adding the footer, and tag is handed to the adapter.
	 */
	private void getservciesData(final int page, final int flag, final int tag) {
		Request_xingzuoyunshiview request = new Request_xingzuoyunshiview() {

			@Override
			public void onRespond(Respone_xingzuoyunshiview respone) {
				// An error code of 0 or a missing content object aborts before comments are
				// requested; for a page above one the counter rolls back, e.g. a failed page 3
				// leaves page at 2 so the next click retries page 3.
				if (respone.error == 0 || respone.content == null) {
					MyToast.show(respone.message);
					if (page > 1) {
						ThisweekYS.this.page = page - 1;
						loadMore.setText("点击加载更多");
					}
				} else {
					downLoadComments(page, flag, respone.content, tag);
				}
			}

		};
		HashMap<String, String> params = new HashMap<String, String>();
		// Always asks for the weekly reading of the currently selected sign.
		params.put("type", "week");
		params.put("xingzuo", Xzyunshi_activity.mXingzuo);
		request.execute(params, this);
	}

	/**
	 * 下载评论列表
	 */
	private void downLoadComments(final int page, final int flag,
			final Data_xingzuoyunshiview dataContent, final int tag) {
		// The comment list is keyed by page number and by Xzyunshi_activity.type, not by sign.
		String url = "http://app.horoscope.example/xingzuoapp202/"
				+ "commentlist?page=" + page + "&types=" + Xzyunshi_activity.type;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// Success is detected by the error value containing "1"; anything else
						// goes to the message branch below.
						if ((JsonUtil
								.getJsonValueByKey(response, "error")
								.contains("1"))) {
							String content = JsonUtil.getJsonValueByKey(
									response, "content");
							// A page-one response replaces the existing comments instead of
							// appending, and it resets the counter to 1.
							if (page == 1) {
								comlist.clear();
								ThisweekYS.this.page = 1;
							}

							ArrayList<String> arrJsonStr = (ArrayList<String>) JsonUtil
									.toJsonStrList(content);
							// The try sits inside the loop and the add comes after every field has
							// been read, so an entry missing any field is skipped while the rest
							// of the page is kept.
							for (String json : arrJsonStr) {
								try {
									JSONObject jsonObject = new JSONObject(json);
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
									comments.parent_user_id = jsonObject.getString("parent_user_id");
									comments.parent_user_nick = jsonObject.getString("parent_user_nick");
									comments.parent_sex = jsonObject.getString("parent_sex");

									comlist.add(comments);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Example: an initial load returning 12 comments attaches the footer,
							// while a refresh (flag 2) or a page-one load with 12 comments and tag
							// 4 does not.
							if (comlist.size() >= 10 && page == 1 && flag == 1
									&& tag == 3) {

								mListview.addFooterView(footView);
							}
							// Page one builds a new adapter around the freshly fetched horoscope;
							// later pages reuse the adapter and only notify it, because comlist
							// has grown in place.
							if (page == 1) {
								myAdapter = new MyAdapter(dataContent, tag);

								mListview.setAdapter(myAdapter);
							} else {

								myAdapter.notifyDataSetChanged();
							}
							loadMore.setText("点击加载更多");
						} else {
							String msg = JsonUtil.getJsonValueByKey(response,
									"message");
							MyToast.show("暂" + msg);
							// A message containing 无 removes the footer so no further pages can be
							// requested; any other failure on a later page rolls the counter back
							// instead.
							if (msg.contains("无")) {

								mListview.removeFooterView(footView);
							} else if (page > 1) {
								ThisweekYS.this.page = page - 1;
								loadMore.setText("点击加载更多");
							}

						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						// Network failures also undo the increment made by the load-more click, so
						// the same page is requested again on the next click.
						if (page > 1) {
							ThisweekYS.this.page = page - 1;
						}
						loadMore.setText("点击加载更多");
					}
				});
		// Disables Volley's response cache so each page request goes to the network.
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity())
				.addToRequestQueue(stringRequest);
	}

	/**
	 * Reloads page one on its first call, and afterwards only when the selected sign differs from
	 * the one captured in xzType.
	 */
	private void getdata() {
		if (init) {
			init = false;
			getservciesData(1, 2, 4);
		} else if (!xzType.equals(Xzyunshi_activity.mXingzuo)) {
			getservciesData(1, 2, 4);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isComment is set to 1 by a successful post, so each visibility change after that reloads
		// page one.
		if (Xzyunshi_activity.isComment == 1) {
			getservciesData(1, 2, 3);
		}
	}

	private void initCommentView(View layout) {
		comment = (EditText) layout.findViewById(R.id.et_comcontent);
		pushCom = (Button) layout.findViewById(R.id.btn_publish);
		// The two image buttons in the shared layout are hidden here; only the text field and the
		// publish button are used.
		layout.findViewById(R.id.ib1).setVisibility(View.GONE);
		layout.findViewById(R.id.ib2).setVisibility(View.GONE);
		// Clicks on the publish button go to this fragment's onClick override.
		pushCom.setOnClickListener(this);
	}

	private class MyAdapter extends MyBaseAdapter implements
			AdapterView.OnItemClickListener {
		/**
		 * Two row types: horoscope rows and comment rows, so convertView recycling never mixes the
		 * two layouts.
		 */
		private final int TYPE_1 = 0;
		private final int TYPE_2 = 1;
		private final int VIEW_TYPE = 2;
		private int tag;

		public MyAdapter(Data_xingzuoyunshiview data, int tag) {
			this.data = data;
			this.tag = tag;
		}

		private String[] item = { "综合", "爱情", "财运", "工作", "学习", "健康", "指南" };
		private int[] imgitem = { R.drawable.ic_zonghe, R.drawable.ic_aiqing,
				R.drawable.ic_caifu, R.drawable.ic_gongzuo,
				R.drawable.ic_xuexi, R.drawable.ic_jiankang, R.drawable.ic_zhinan };
		private Data_xingzuoyunshiview data;

		@Override
		public int getItemViewType(int position) {

			// Positions 0 to 5 are the six horoscope rows; everything from 6 on is a comment.
			if (position <= 5) {
				return TYPE_1;
			} else {
				return TYPE_2;
			}
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		@Override
		public int getCount() {
			// Six fixed rows plus one per comment, e.g. 10 comments give 16 rows; with no comments
			// the six horoscope rows still show.
			return comlist.size() + 6;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder holder1 = null, holder2 = null;
			int type = getItemViewType(position);
			// A new view stores its holder as the view tag; a recycled view of the same type
			// returns that holder, so only one of holder1 and holder2 is non-null for a given row.
			if (convertView == null) {

				switch (type) {

				case TYPE_1:
					holder1 = new UniversalViewHolder();
					convertView = LayoutInflater.from(
							getActivity().getApplicationContext()).inflate(
							R.layout.adapter_xzyunshi_tab2_lv, null);
					holder1.iv1 = (ImageView) convertView
							.findViewById(R.id.tx_item_title);
					holder1.tv2 = (TextView) convertView
							.findViewById(R.id.tx_item_content);
					holder1.ly1 = (LinearLayout) convertView
							.findViewById(R.id.ly_1);
					holder1.ly2 = (LinearLayout) convertView
							.findViewById(R.id.lin_who_test);
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					holder2 = new UniversalViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.adapter_xzyunshi_commlist_lv, null);

					holder2.iv1 = (ImageView) convertView
							.findViewById(R.id.img_xb);

					holder2.tv1 = (TextView) convertView
							.findViewById(R.id.tx_content);

					holder2.tv2 = (TextView) convertView
							.findViewById(R.id.tx_time);

					holder2.tv4 = (TextView) convertView
							.findViewById(R.id.tx_support);

					holder2.tv5 = (TextView) convertView
							.findViewById(R.id.tx_rpNum);

					holder2.tv6 = (TextView) convertView
							.findViewById(R.id.textView4);

					holder2.ly1 = (LinearLayout) convertView
							.findViewById(R.id.ly_support);
					holder2.ly2 = (LinearLayout) convertView
							.findViewById(R.id.ly_huifu);

					convertView.setTag(holder2);
				}
			} else {

				switch (type) {
				case TYPE_1:
					holder1 = (UniversalViewHolder) convertView.getTag();
					break;

				case TYPE_2:
					holder2 = (UniversalViewHolder) convertView.getTag();
					break;
				}
			}

			switch (type) {
			case TYPE_1:
				// Positions 0 to 5 map to indexes 1 to 6, so row 0 shows imgitem[1] with the love
				// text and row 5 shows imgitem[6] with the luckey text.
				int tem = position + 1;
				holder1.iv1.setImageResource(imgitem[tem]);
				switch (tem) {
				case 0:
					holder1.tv2.setText(data.general);
					break;
				case 1:
					holder1.tv2.setText(data.love);
					break;
				case 2:
					holder1.tv2.setText(data.money);
					break;
				case 3:
					holder1.tv2.setText(data.work);
					break;
				case 4:
					// Falls back to the job field when the horoscope has no study text.
					if (data.study == null) {
						holder1.tv2.setText(data.job);
					}else{
						holder1.tv2.setText(data.study);
					}
					break;
				case 5:
					holder1.tv2.setText(data.health);
					break;
				case 6:
					holder1.tv2.setText(data.luckey);
					break;
				}
			
				break;
			case TYPE_2:
				// Offsets past the six horoscope rows, e.g. position 6 reads comlist[0].
				final Data_comment data_comment = comlist.get(position - 6);
				holder2.c1 = (CircleImageView) convertView
						.findViewById(R.id.img_head);
				holder2.c1.setTag(data_comment.user_pic);

				// The border color uses contains("2") while the name color below uses equals("2");
				// both give red for "2" and blue for "1".
				if (data_comment.sex.contains("2")) {
					holder2.c1.setBorderColor(getResources().getColor(
							R.color.my_red_circleimg));
				} else {
					holder2.c1.setBorderColor(getResources().getColor(
							R.color.my_blue_circleimg));
				}
				SpannableString ss_name1 = new SpannableString(
						data_comment.user_nick);
				int color = data_comment.sex.equals("2") ? getResources()
						.getColor(R.color.my_red_circleimg) : getResources()
						.getColor(R.color.my_blue_circleimg);

				// The nickname becomes a clickable span carrying the commenter's id and color; the
				// reply target and the comment body are appended after it.
				YunshiclickableSpan span1 = new YunshiclickableSpan(
						data_comment.user_nick, data_comment.user_id, color,
						getActivity());
				ss_name1.setSpan(span1, 0, ss_name1.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder2.tv1.setText(ss_name1);

				// A reply shows "commenter 回复 parent" before the text; a parent id of "0" or null
				// means a top-level comment.
				if (data_comment.parent_user_id != null
						&& (!data_comment.parent_user_id.equals("0"))) {
					SpannableString ss_name2 = new SpannableString(
							data_comment.parent_user_nick);
					int color2 = data_comment.parent_sex.equals("2") ? getResources()
							.getColor(R.color.my_red_circleimg) : getResources()
							.getColor(R.color.my_blue_circleimg);
					YunshiclickableSpan span2 = new YunshiclickableSpan(
							data_comment.parent_user_nick,
							data_comment.parent_user_id, color2, getActivity());
					ss_name2.setSpan(span2, 0, ss_name2.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					holder2.tv1.append("回复");
					holder2.tv1.append(ss_name2);

				}
				holder2.tv1.append(":" + data_comment.content);

				// Without a link movement method the clickable spans in this TextView would not
				// receive taps.
				holder2.tv1.setMovementMethod(LinkMovementMethod.getInstance());

				holder2.c1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears the static profile id before opening MainActivity, which receives
						// the target user through the id extra.
						MainActivity.userzone_id = "";
						Intent myIntent = new Intent(getActivity(),
								MainActivity.class);

						myIntent.putExtra("id", data_comment.user_id);
						myIntent.putExtra("flag", "yunshi");

						// isself is true only when a user is logged in and their id equals the
						// commenter's id.
						if (DataManager.isLogin()) {

							if (DataManager.getUserId().equals(
									data_comment.user_id)) {
								myIntent.putExtra("isself", true);
							} else {

								myIntent.putExtra("isself", false);
							}
						} else {
							myIntent.putExtra("isself", false);
						}
						startActivity(myIntent);
					}
				});

				final TextView support = holder2.tv4;
				holder2.c1.setBorderWidth(6);
				// Paths containing "images" are read from the app's assets under www; other paths
				// go through loadImage.
				if (data_comment.user_pic.contains("images")) {
					if (((String) holder2.c1.getTag())
							.equals(data_comment.user_pic)) {
						holder2.c1.setImageBitmap(GetAssetsImg
								.getImageFromAssetsFile(getActivity(), "www"
										+ File.separator
										+ data_comment.user_pic));
					}
				} else {
					if (((String) holder2.c1.getTag())
							.equals(data_comment.user_pic)) {
						loadImage(data_comment.user_pic, holder2.c1);
					}
				}

				// Expects sex to parse to 1 or 2 to index the two-element sexImgs array.
				holder2.iv1.setImageResource(sexImgs[Integer
						.parseInt(data_comment.sex) - 1]);
				holder2.ly1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (DataManager.isLogin()) {
							// A comment already recorded by CollectionUtls shows a notice instead
							// of sending another support request.
							if (CollectionUtls.getcollection(data_comment.id)) {
								MyToast.show("您已支持过！");

							} else {
								// Passes the count as it was when the row was bound, so the label
								// is updated from that value.
								postSupports(data_comment.id, support,
										data_comment.good);
							}

						} else {
							MyToast.show("请先登录");
							startActivity(new Intent(getActivity(),
									MainLoginActivity.class));
						}

					}
				});
				holder2.ly2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Marks this comment as the reply target; the next publish sends its id as
						// parent_id.
						comment.setHint("@" + data_comment.user_nick);
						parentId = data_comment.id;
					}
				});
				holder2.tv2
						.setText(CalTimeUtil
								.getInterval(data_comment.format_time));

				holder2.tv4.setText(data_comment.good);
				holder2.tv5.setText(data_comment.huifushu);
				break;
			}

			switch (type) {
			case TYPE_1:
				// Only the last horoscope row shows the who-tested strip; it also captures the
				// count label that setWhoTestView writes, so that row must be bound before the
				// response arrives.
				if (position == 5) {
					count = (TextView) convertView.findViewById(R.id.tx_count);
					holder1.ly1.setVisibility(View.VISIBLE);
					holder1.ly2.setVisibility(View.VISIBLE);
					downLoadWhotest((LinearLayout) holder1.ly2
							.findViewById(R.id.hs_lin_who_test));
				} else {
					holder1.ly1.setVisibility(View.GONE);
					holder1.ly2.setVisibility(View.GONE);
				}

				break;
			case TYPE_2:

				break;
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Tapping a row cancels any pending reply target and clears the "@" hint.
			comment.setHint("");
			parentId = null;
			notifyDataSetChanged();
		}
	}

	/**
	 * 下载测试过的人
	 */
	private void downLoadWhotest(final LinearLayout linearLayout) {
		Request_whotest whotest = new Request_whotest() {

			@Override
			public void onRespond(Respone_whotest respone) {
				// Any error code other than 1 leaves the strip and count label unchanged.
				if (respone.error != 1) {
					return;
				}
				setWhoTestView(respone.content.list, respone.content.count,
						linearLayout);
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("types", Xzyunshi_activity.type);
		whotest.execute(map, this);
	}

	/**
	 * 设置测试过的人 view
	 */
	private void setWhoTestView(final ArrayList<Data_whotest_list> mlist,
			int testcount, LinearLayout ly_add) {

		// A null list leaves both the strip and the count label untouched.
		if (mlist == null) {
			return;
		}
		// Clears avatars from an earlier bind, so rebinding row 5 does not duplicate them.
		ly_add.removeAllViews();
		for (int i = 0; i < mlist.size(); i++) {
			final int index = i;
			FilletImageView imageView = new FilletImageView(getActivity());
			// Fixed 100 by 100 pixel avatars with a 20 pixel gap on the right.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
			params.setMargins(0, 0, 20, 0);
			if (mlist.get(i).user_pic.contains("images")) {
				imageView.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(
						getActivity(), "www" + File.separator
								+ mlist.get(i).user_pic));
			} else {

				loadImage(mlist.get(i).user_pic, imageView);

			}

			ly_add.addView(imageView, params);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					MainActivity.userzone_id = "";
					Intent myIntent = new Intent(getActivity(),
							MainActivity.class);

					myIntent.putExtra("id", mlist.get(index).id);
					myIntent.putExtra("flag", "yunshi");
					if (DataManager.isLogin()) {

						if (DataManager.getUserId().equals(
								mlist.get(index).id)) {
							myIntent.putExtra("isself", true);
						} else {

							myIntent.putExtra("isself", false);
						}
					} else {

						myIntent.putExtra("isself", false);
					}

					startActivity(myIntent);
				}
			});
			SpannableString string;
			if (Xzyunshi_activity.type.equals("xingxun")) {
				string = new SpannableString("等" + testcount + "人看过");
			} else {
				string = new SpannableString("等" + testcount + "人测试过");

			}
			// Colors just the number, e.g. testcount 23 gives "等23人…" with span [1, 3) covering
			// "23".
			string.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.my_red)), 1,
					String.valueOf(testcount).length() + 1, 0);
			// Runs inside the loop, so the label is written only when the list has at least one
			// entry.
			count.setText(string);
		}
	}

	private void postSupports(String id, final TextView textView,
			final String num) {
		Request_commentgood request = new Request_commentgood() {
			@Override
			public void onRespond(Respone_com respone) {
				if (respone.error == 1) {
					// Shows the bound count plus one, e.g. "7" becomes "8"; the string must parse
					// as an integer.
					textView.setText(String.valueOf(Integer.parseInt(num) + 1));
				}
				MyToast.show(respone.message);
			}

		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request.execute(params, this);
	}

	private void postComments(final String type, String parentId) {
		// Blocks repeat submissions until a response arrives or the empty-input check returns
		// below.
		pushCom.setClickable(false);
		Request_commentpost commentpost = new Request_commentpost() {

			@Override
			public void onRespond(Respone_com respone) {
				if (respone.error == 1) {
					getservciesData(1, 2, 3);
					comment.setText("");
					comment.setHint("");
					// Clears the field, not the parameter, so later replies start with no target.
					ThisweekYS.this.parentId = null;
					// Signals setUserVisibleHint to reload the list when visibility changes.
					Xzyunshi_activity.isComment = 1;
				} else {
					Xzyunshi_activity.isComment = 0;
				}
				MyToast.show(respone.message);
				pushCom.setClickable(true);

			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		// Empty input sends nothing; parent_id is added only when a reply target is set.
		if (!comment.getText().toString().isEmpty()) {
			params.put("content", comment.getText().toString());
			if (parentId != null) {
				params.put("parent_id", parentId);
			}
		} else {
			MyToast.show("请输入评论内容！");
			pushCom.setClickable(true);
			return;
		}

		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		commentpost.execute(params, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_publish:
			if (DataManager.isLogin()) {

				// Requires a logged-in user and ignores rapid repeated taps before posting under
				// the type "xzys".
				if (!CommonUtils.isFastDoubleClick()) {

					postComments("xzys", parentId);
				}
			} else {
				// Without a login the publish button opens the login screen instead of posting.
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
			break;

		}
	}
}
