/*
 * Shows next week's horoscope for the sign in Xzyunshi_activity.mXingzuo, with a paged comment
 * list below it in the same ListView. Each load first fetches the horoscope (getservciesData) and,
 * only if that succeeds, fetches a page of comments (downLoadComments), which fills the shared
 * comlist and either installs a new MyAdapter on page 1 or refreshes the existing one. MyAdapter
 * draws six fixed horoscope rows, then one row per comment, and starts the "who tested" avatar
 * download when it binds the sixth row. Posting a comment or a like goes through request objects
 * whose callbacks reload page 1 or update the like count in place.
 */
package com.bw.xzbuluo.tools.yunshi;

import android.annotation.SuppressLint;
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

/**
 * 星座运势的下周运势 页面
 */
public class NextweekYS extends BaseFragment {
	private ListView mListview;
	private MyAdapter myAdapter;
	private EditText comment;
	private Button pushCom;
	/**
	 * Comments for every page loaded so far; page 1 clears it and later pages append, and
	 * MyAdapter reads this field directly, so replacing the reference is enough before notifying.
	 */
	private ArrayList<Data_comment> comlist = new ArrayList<Data_comment>();
	/**
	 * Indexed by the numeric sex value minus one: "1" gives the male avatar and "2" the female
	 * one.
	 */
	private int[] sexImgs = { R.drawable.ic_gc_touxiang_men,
			R.drawable.ic_gc_touxiang_women };
	private View footView;
	private Button loadMore;
	private Handler handler;
	// 进来不能让初始化两次
	private boolean init;
	/**
	 * Points at the fragment whose onCreateView ran most recently.
	 */
	public static NextweekYS instance;
	/**
	 * Captured once when the fragment is constructed, so getdata can tell whether the selected
	 * sign has changed since then.
	 */
	private String xzType = Xzyunshi_activity.mXingzuo;
	/**
	 * Last comment page requested; it is bumped before a load-more request and rolled back to the
	 * previous page when that request fails.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Marks the first getdata call after the view is built, so that call always loads.
		init = true;
		instance = this;
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_xzyunshi_tab, container, false);
		mListview = (ListView) view
				.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// The "load more" footer is created here but added to the list only after the first load
		// returns at least 10 comments.
		footView = inflater.inflate(R.layout.comment_buttom_footview, null);
		handler = new Handler();
		loadMore = (Button) footView.findViewById(R.id.load);
		// 初始化控件
		loadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMore.setText("数据加载中");
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Advances the page before the request; every failure path in the
						// callbacks sets it back to page - 1 and restores the button text.
						page++;
						// Flag 1 with tag 4 means the footer is never added again, and page > 1
						// makes the response append and notify rather than build a new adapter.
						getservciesData(page, 1, 4);
					}
				}, 1);
			}
		});
		initCommentView(view);

		// The initial load is the only call that passes flag 1, tag 3 and page 1 together, which
		// is the one combination that adds the footer.
		getservciesData(1, 1, 3);

		return view;
	}

	/** 刷新评论数据 */
	public void refreshCommentlist(ArrayList<Data_comment> comlist) {
		// Swaps the list reference; the adapter picks it up on the next notify because it reads
		// the outer field.
		this.comlist = comlist;
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}

	/** 刷新数据 */
	public void refreshData() {
		// Flag 2 reloads page 1 without adding the footer, and the adapter is rebuilt with fresh
		// horoscope data.
		getservciesData(1, 2, 3);
	}

	/** 获取运势数据，成功后再下载评论 */
	private void getservciesData(final int page, final int flag, final int tag) {

		Request_xingzuoyunshiview request_xingzuoyunshiview = new Request_xingzuoyunshiview() {

			@Override
			public void onRespond(Respone_xingzuoyunshiview respone) {

				// A zero error code or a missing content block both count as failure; comments are
				// then not requested at all, so the list keeps whatever it showed before.
				if (respone.error == 0 || respone.content == null) {
					MyToast.show(respone.message);
					if (page > 1) {
						NextweekYS.this.page = page - 1;
						loadMore.setText("点击加载更多");
					}
				} else {
					// The horoscope content is passed along so the page-1 branch of the comment
					// callback can give it to the new adapter.
					downLoadComments(page, flag, respone.content, tag);
				}
			}

		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "nextweek");
		params.put("xingzuo", Xzyunshi_activity.mXingzuo);

		request_xingzuoyunshiview.execute(params, this);
	}

	/** 下载评论数据 */
	private void downLoadComments(final int page, final int flag,
			final Data_xingzuoyunshiview dataContent, final int tag) {
		// The comment page and the category from Xzyunshi_activity.type are both sent as query
		// parameters.
		String url = "http://app.xingzuo.example/xingzuoapp202/commentlist?page="
				+ page + "&types=" + Xzyunshi_activity.type;
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
				url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						String error = JsonUtil.getJsonValueByKey(response,
								"error");
						// The error value is read as a string and treated as success when it
						// contains "1".
						if (error.contains("1")) {
							String content = JsonUtil.getJsonValueByKey(
									response, "content");

							// A fresh page 1 resets the field and drops old comments, so a refresh
							// never duplicates entries.
							if (page == 1) {
								NextweekYS.this.page = 1;
								comlist.clear();
							}

							ArrayList<String> arrJsonStr = (ArrayList<String>) JsonUtil
									.toJsonStrList(content);
							for (String json : arrJsonStr) {
								// Each entry is parsed on its own: if any listed key is missing,
								// getString throws and only that comment is skipped.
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
									comments.sex = jsonObject.getString("sex");
									comments.parent_user_id = jsonObject.getString("parent_user_id");
									comments.parent_user_nick = jsonObject.getString("parent_user_nick");
									comments.parent_sex = jsonObject.getString("parent_sex");
									comlist.add(comments);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// With 10 or more comments on the first load the footer is shown; for
							// example, 8 comments leave the list without a load-more button.
							if (comlist.size() >= 10 && page == 1 && flag == 1
									&& tag == 3) {
								mListview.addFooterView(footView);
							}

							// Page 1 builds a new adapter around the horoscope data just fetched;
							// later pages keep the existing adapter and only notify it of the
							// appended rows.
							if (page == 1) {
								myAdapter = new MyAdapter(dataContent, tag);
								mListview.setAdapter(myAdapter);
							} else
								myAdapter.notifyDataSetChanged();
							loadMore.setText("点击加载更多");
						} else {
							String msg = JsonUtil.getJsonValueByKey(response,
									"message");
							MyToast.show("暂" + msg);
							// A server message containing "无" is taken to mean there are no more
							// comments, so the footer is removed rather than the page rolled back.
							if (msg.contains("无")) {
								mListview.removeFooterView(footView);
							} else if (page > 1) {
								NextweekYS.this.page = page - 1;
								loadMore.setText("点击加载更多");
							}

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or HTTP error only a load-more request needs undoing; a
						// failed page-1 load leaves the current list as it is.
						Log.e("TAG", error.getMessage(), error);
						if (page > 1) {
							NextweekYS.this.page = page - 1;
							loadMore.setText("点击加载更多");
						}
					}
				});
		// Caching is turned off so every page request goes to the server.
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(
				stringRequest);
	}

	/** 获取网络数据的值 */
	private void getdata() {
		// The first call after onCreateView always reloads; later calls reload only if the
		// selected sign no longer matches xzType.
		if (init) {
			init = false;
			getservciesData(1, 2, 4);
		} else {
			if (!xzType.equals(Xzyunshi_activity.mXingzuo)) {
				getservciesData(1, 2, 4);
			}
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Xzyunshi_activity.isComment is set to 1 after a successful post, so a visibility change
		// then reloads page 1 to show the new comment.
		if (Xzyunshi_activity.isComment == 1) {
			getservciesData(1, 2, 3);
		}
	}

	/** 初始化界面 */
	private void initCommentView(View layout) {
		comment = (EditText) layout.findViewById(R.id.et_comcontent);
		pushCom = (Button) layout.findViewById(R.id.btn_publish);
		layout.findViewById(R.id.ib1).setVisibility(View.GONE);
		layout.findViewById(R.id.ib2).setVisibility(View.GONE);
		// The publish button is routed to this fragment's onClick, which checks login before
		// posting.
		pushCom.setOnClickListener(this);

	}

	/**
	 * The count label inside the sixth horoscope row; getView assigns it before it starts the
	 * download that setWhoTestView uses to fill it.
	 */
	private TextView count;

	/** 下载 都在测试 */
	private void downLoadWhotest(final LinearLayout linearLayout) {

		Request_whotest request_whotest = new Request_whotest() {

			@Override
			public void onRespond(Respone_whotest respone) {
				// The avatar strip is filled only on error code 1; otherwise it is left as it was.
				if (respone.error == 1) {
					setWhoTestView(respone.content.list,
							respone.content.count, linearLayout);
				}

			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("types", Xzyunshi_activity.type);
		request_whotest.execute(map, this);
	}

	/** 都在测试设置默认头像 */
	private void setWhoTestView(final ArrayList<Data_whotest_list> mlist,
			int testcount, LinearLayout ly_add) {

		if (mlist != null) {
			// Clearing first stops avatars from stacking up when the sixth row is bound again and
			// the download repeats.
			ly_add.removeAllViews();
			for (int i = 0; i < mlist.size(); i++) {

				final int index = i;
				FilletImageView imageView = new FilletImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						100, 100);
				params.setMargins(0, 0, 20, 0);
				// Pictures whose path contains "images" are read from the app's assets under
				// "www/"; any other path is loaded remotely through loadImage.
				if (mlist.get(i).user_pic.contains("images")) {
					imageView
							.setImageBitmap(GetAssetsImg
									.getImageFromAssetsFile(
											getActivity(),
											"www" + File.separator
													+ mlist.get(i).user_pic));
				} else {
					loadImage(mlist.get(i).user_pic, imageView);
				}

				ly_add.addView(imageView, params);

				// Tapping an avatar opens that user's space in MainActivity; "isself" is true only
				// when the logged-in user's id equals the entry's id.
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MainActivity.userzone_id = "";
						Intent intent = new Intent(getActivity(),
								MainActivity.class);
						intent.putExtra("id", mlist.get(index).id);
						intent.putExtra("flag", "yunshi");
						if (DataManager.isLogin()) {
							if (DataManager.getUserId().equals(
									mlist.get(index).id)) {
								intent.putExtra("isself", true);
							} else {
								intent.putExtra("isself", false);
							}
						} else {
							intent.putExtra("isself", false);
						}
						startActivity(intent);

					}
				});
				SpannableString string = null;
				// The wording depends on the category: "xingxun" reads as viewed, anything else as
				// tested.
				if (Xzyunshi_activity.type.equals("xingxun")) {
					string = new SpannableString("等" + testcount + "人看过");
				} else {
					string = new SpannableString("等" + testcount + "人测试过");
				}
				// 只给人数着色
				string.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.my_red)), 1, String
						.valueOf(testcount).length() + 1, 0);

				count.setText(string);

			}
		}
	}

	/** 支持话题 */
	private void postSupports(String id, final TextView textView,
			final String num) {
		Request_commentgood request_commentgood = new Request_commentgood() {

			@Override
			public void onRespond(Respone_com respone) {
				// On success the shown count is raised locally by one (for example "5" becomes
				// "6") instead of reloading the list.
				if (respone.error == 1) {
					textView.setText(String.valueOf(Integer.parseInt(num) + 1));
				}
				MyToast.show(respone.message);

			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("user_login_id", DataManager.getUserId());
		// Login name and password from DataManager are sent with the user id on each like request.
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request_commentgood.execute(params, this);
	}

	/**
	 * Id of the comment being replied to; it is set by a row's reply area and cleared after a
	 * successful post or an item click, and null means a top-level comment.
	 */
	private String parentId;

	/** 提交评论数据 */
	private void postComments(String type, String parent_id) {
		// The button stays disabled until the request answers or the input turns out to be empty,
		// so one tap sends at most one post.
		pushCom.setClickable(false);
		Request_commentpost request_commentpost = new Request_commentpost() {

			@Override
			public void onRespond(Respone_com respone) {

				if (respone.error == 1) {
					// Reloads page 1 so the new comment appears, then clears the input and the
					// reply target.
					getservciesData(1, 2, 3);
					comment.setText("");
					comment.setHint("");
					parentId = null;
					// Setting this makes setUserVisibleHint reload comments the next time
					// visibility changes.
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
		if (!comment.getText().toString().isEmpty()) {
			params.put("content", comment.getText().toString());
			// parent_id is sent only for replies; without it the post is a top-level comment.
			if (parent_id != null) {
				params.put("parent_id", parent_id);
			}
			params.put("user_login_id", DataManager.getUserId());
			params.put("user_login_name", DataManager.getcontent().username);
			params.put("user_login_password",
					DataManager.getcontent().password);
			request_commentpost.execute(params, this);

		} else {
			MyToast.show("请输入评论内容！");
			pushCom.setClickable(true);
		}
	}

	@SuppressLint("InflateParams")
	private class MyAdapter extends MyBaseAdapter implements
			AdapterView.OnItemClickListener {

		/**
		 * Rows 0 to 5 use TYPE_1 (horoscope) and every later row uses TYPE_2 (comment); VIEW_TYPE
		 * tells the ListView to keep separate recycle pools for the two.
		 */
		private final int TYPE_1 = 0;
		private final int TYPE_2 = 1;
		private final int VIEW_TYPE = 2;
		private int tag;
		// adapter 的2种类型

		private Data_xingzuoyunshiview data;

		public MyAdapter(Data_xingzuoyunshiview data, int tag) {
			this.data = data;
			this.tag = tag;
		}

		private String[] item = { "综合", "爱情", "财运", "工作", "学习", "健康", "指南" };
		private int[] imgitem = { R.drawable.ic_zonghe, R.drawable.ic_aiqing,
				R.drawable.ic_caifu, R.drawable.ic_gongzuo,
				R.drawable.ic_xuexi, R.drawable.ic_jiankang,
				R.drawable.ic_zhinan };

		@Override
		public int getItemViewType(int position) {

			// 前6行是运势内容，其后是评论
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

			// Six fixed horoscope rows come before the comments, so an empty comment list still
			// shows six rows.
			return comlist.size() + 6;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			UniversalViewHolder holder1 = null;
			UniversalViewHolder holder2 = null;
			int type = getItemViewType(position);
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
					break;
				default:
					break;
				}
			} else {

				switch (type) {
				case TYPE_1:
					holder1 = (UniversalViewHolder) convertView.getTag();
					break;
				case TYPE_2:
					holder2 = (UniversalViewHolder) convertView.getTag();
					break;
				default:
					break;
				}

			}

			switch (type) {
			case TYPE_1:

				// Row indices are shifted by one into the icon array and the switch: position 0
				// gives posi 1, the love icon and data.love; position 5 gives posi 6, the guide
				// icon and data.luckey.
				int posi = position + 1;
				holder1.iv1.setImageResource(imgitem[posi]);
				switch (posi) {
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
					// When the study text is null, the job text is shown in this row instead.
					if (data.study == null) {
						holder1.tv2.setText(data.job);
					} else
						holder1.tv2.setText(data.study);
					break;
				case 5:
					holder1.tv2.setText(data.health);
					break;
				case 6:
					holder1.tv2.setText(data.luckey);
					break;
				default:
					break;
				}
				break;
			case TYPE_2:
				// Comment rows start after the six horoscope rows, so position 6 shows
				// comlist.get(0).
				final Data_comment data = comlist.get(position - 6);
				holder2.c1 = (CircleImageView) convertView
						.findViewById(R.id.img_head);
				holder2.c1.setTag(data.user_pic);
				// A sex value containing "2" gives a red avatar border, and any other value gives
				// blue; the name colours below use the same red/blue choice.
				if (data.sex.contains("2")) {
					holder2.c1.setBorderColor(getResources().getColor(
							R.color.my_red_circleimg));
				} else {
					holder2.c1.setBorderColor(getResources().getColor(
							R.color.my_blue_circleimg));
				}
				SpannableString ss_name1 = new SpannableString(data.user_nick);
				YunshiclickableSpan span1 = new YunshiclickableSpan(
						data.user_nick, data.user_id,
						data.sex.equals("2") ? getResources().getColor(
								R.color.my_red_circleimg) : getResources()
								.getColor(R.color.my_blue_circleimg),
						getActivity());
				ss_name1.setSpan(span1, 0, ss_name1.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder2.tv1.setText(ss_name1);
				// A parent id of "0" or null marks a top-level comment; otherwise "回复" and the
				// parent's clickable name are added between the author and the text.
				if (data.parent_user_id != null
						&& !data.parent_user_id.equals("0")) {
					SpannableString ss_name2 = new SpannableString(
							data.parent_user_nick);
					YunshiclickableSpan span2 = new YunshiclickableSpan(
							data.parent_user_nick,
							data.parent_user_id,
							data.parent_sex.equals("2") ? getResources()
									.getColor(R.color.my_red_circleimg)
									: getResources().getColor(
											R.color.my_blue_circleimg),
							getActivity());
					ss_name2.setSpan(span2, 0, ss_name2.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					holder2.tv1.append("回复");
					holder2.tv1.append(ss_name2);
				}
				holder2.tv1.append(":" + data.content);

				// LinkMovementMethod is needed for the clickable name spans to respond to taps
				// inside the TextView.
				holder2.tv1.setMovementMethod(LinkMovementMethod.getInstance());
				holder2.c1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						/** 跳转到个人空间 */
						MainActivity.userzone_id = "";
						Intent intent = new Intent(getActivity(),
								MainActivity.class);
						intent.putExtra("id", data.user_id);
						intent.putExtra("flag", "yunshi");
						if (DataManager.isLogin()) {
							if (DataManager.getUserId().equals(data.user_id)) {
								intent.putExtra("isself", true);
							} else {
								intent.putExtra("isself", false);
							}
						} else {
							intent.putExtra("isself", false);
						}

						startActivity(intent);
					}
				});
				final TextView support = holder2.tv4;
				holder2.c1.setBorderWidth(6);

				// The tag holds the picture path set for this view, and the image is set only when
				// it still matches the row's path; asset and remote paths follow the same rule as
				// the avatar strip.
				if (data.user_pic.contains("images")) {
					if (((String) holder2.c1.getTag()).equals(data.user_pic))

						holder2.c1.setImageBitmap(GetAssetsImg
								.getImageFromAssetsFile(
										getActivity(),
										"www" + File.separator
												+ data.user_pic));
				} else {
					if (((String) holder2.c1.getTag()).equals(data.user_pic))
						loadImage(data.user_pic, holder2.c1);

				}

				// Assumes sex is "1" or "2"; any other number falls outside the two-entry icon
				// array.
				holder2.iv1.setImageResource(sexImgs[Integer
						.parseInt(data.sex) - 1]);
				holder2.ly1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (DataManager.isLogin()) {
							// A comment already recorded by CollectionUtls is not liked again;
							// logged-out users are sent to the login screen instead.
							if (CollectionUtls.getcollection(data.id)) {
								MyToast.show("您已支持过！");
							} else {
								postSupports(data.id, support, data.good);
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

						// Tapping the reply area only marks the target; the reply itself is sent
						// when the publish button is pressed.
						comment.setHint("@" + data.user_nick);
						parentId = data.id;
					}
				});
				holder2.tv2.setText(CalTimeUtil.getInterval(data.format_time));
				holder2.tv4.setText(data.good);
				holder2.tv5.setText(data.huifushu);
				break;

			default:
				break;
			}

			switch (type) {
			case TYPE_1:
				// Only the sixth fixed row shows the "who tested" area and starts its download,
				// each time that row is bound; the other rows hide it, since a recycled view may
				// still have it visible.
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
			default:
				break;
			}

			return convertView;

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clears any reply target so the next post is a top-level comment.
			comment.setHint("");
			parentId = null;
			notifyDataSetChanged();

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_publish:
			if (DataManager.isLogin()) {
				// isFastDoubleClick filters out rapid repeat taps before the request is built.
				if (!CommonUtils.isFastDoubleClick()) {

					postComments( "xzys", parentId);
				}
			} else {
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
			break;
		}
	}
}
