/*
 * Shows one detail entry passed in through the fragment arguments, rendered from HTML, together
 * with a row of avatars of users who took this test and a paged comment list with a posting box.
 * onCreateView builds everything once and caches the root view. It then starts three server calls:
 * the avatar row, page 1 of the comments and, for logged-in users, a comment post with empty
 * content. The comments list and the page counter are shared between the paging footer, the post
 * handlers and the comment download, which rebuilds or extends the adapter depending on the page.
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
import com.bw.xzbuluo.request.Data_name_test;
import com.bw.xzbuluo.request.Data_whotest_list;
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

public class ZGshensuan_detail extends BaseFragment {
	private View layout;
	private ListView listView1;
	private TextView mContent;
	/**
	 * Backing list for MyAdapter1; cleared whenever page 1 is downloaded and appended to for later
	 * pages.
	 */
	private ArrayList<Data_comment> comlist;
	private MyAdapter1 mAdapter;
	private Data_name_test mData;
	private LinearLayout ly_add;
	private static final String TAG = "诸葛神算";
	/**
	 * Sent as "types" in every request this fragment makes; it is never reassigned here.
	 */
	private static String type = "zgss";
	private Button loadMore, pushCom;
	private Handler handler;
	private View footView;
	/**
	 * Last comment page requested (1-based); bumped by the footer button and rolled back when a
	 * later page fails.
	 */
	private int page = 1;
	private EditText comment;
	private String id;
	private TextView count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is cached across onCreateView calls; it must be detached from its old
		// parent before being returned, since a View cannot be added to a second parent.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_zgss_detail, null);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitlebarTitle);
			
			layout.findViewById(R.id.ib1).setVisibility(View.GONE);
			tvTitle.setText("诸葛神算");
			ly_add = (LinearLayout) layout.findViewById(R.id.hs_lin_who_test);
			count = (TextView) layout.findViewById(R.id.tx_count);
			// 加载脚布局
			footView = inflater.inflate(R.layout.comment_buttom_footview, null);
			handler = new Handler();
			comlist = new ArrayList<Data_comment>();
			loadMore = (Button) footView.findViewById(R.id.load);
			loadMore.setOnClickListener(new ListViewLoadListener());
			// Must run before init, because init calls refreshUI, which reads mData.
			getContent();
			// 测试的人的列表
			downLoadWhotest();
			// The download is asynchronous and its callback runs after init has assigned
			// listView1. Flag 1 marks the initial load, which is allowed to attach the paging
			// footer.
			downLoadComments(page, 1);
			init(layout);
			if (DataManager.isLogin()) {
				signComments(type);
			}
			SetUserRoute.setUserRoute(this,
					DataManager.isLogin() ? DataManager.getUserId() : null,
					null, "zgss", "view");
			//增加测算行为
			XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "28");
		}
		return layout;
	}

	private void refreshUI() {
		// mData.html is interpreted as HTML, so tags become styled text rather than literal
		// characters.
		Spanned content = Html.fromHtml(mData.html);
		mContent.setText(content);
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
		// Only these types send an id; with type fixed at "zgss" the request carries just "types".
		if (type.equals("zgjm") || type.equals("ceshi") 
				|| type.equals("xingxun")
				|| type.equals("xuyuan")
				|| type.equals("liaoliao")){
			map.put("id", id);
		}
		request_whotest.execute(map, this);
	}

	/**
	 * Rebuilds the avatar row from scratch; a null list leaves both the row and the count text
	 * untouched.
	 */
	private void setWhoTestView(final ArrayList<Data_whotest_list> mlist,
			int testcount) {
		if (mlist != null) {
			ly_add.removeAllViews();
			for (int i =0;i<mlist.size();i++) {
				FilletImageView imageView = new FilletImageView(getActivity());
				// Each avatar is fixed at 100x100 pixels with a 20-pixel gap to its right.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
				params.setMargins(0, 0, 20, 0);
				// Paths containing "images" are read from the bundled assets under "www/";
				// anything else is fetched through loadImage.
				if (mlist.get(i).user_pic.contains("images")) {
					imageView.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator + mlist.get(i).user_pic));
				} else {
					loadImage(mlist.get(i).user_pic, imageView);
				}
				
				ly_add.addView(imageView, params);
				// Copied to a final local so the click listener can read this avatar's entry.
				final int index =i;
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UserZone frag2 = new UserZone();
						Bundle bundle = new Bundle();
						bundle.putString("id", mlist.get(index).id);
						if (DataManager.isLogin()) {
							if (DataManager.getUserId().equals(mlist.get(index).id)) {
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
				SpannableString string = null;
				if (type.equals("xingxun")) {
					string = new SpannableString("等"+ testcount + "人看过");
				} else {
					string = new SpannableString("等"+ testcount + "人测试过");
				}
				// The red span covers only the digits: for testcount 25 the text is "等25人测试过", and
				// the span runs from index 1 to 1 + 2 = 3, colouring "25". The count text is set
				// inside the loop, so an empty list leaves it unchanged.
				string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_red)), 1, String.valueOf(testcount).length() + 1,
				0);
				count.setText(string);
			}
		}

	}

	// 评论下载Http
	private void downLoadComments(final int page, final int flag) {
		String url = "http://app.starsign.example/xingzuoapp202/commentlist?page=" + page + "&types=" + type;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Success is detected by the "error" value containing "1"; any other value
						// takes the message branch below.
						if (JsonUtil.getJsonValueByKey(response, "error").contains("1")) {
							String content = JsonUtil.getJsonValueByKey(response, "content");
							if (page == 1) {
								comlist.clear();
								ZGshensuan_detail.this.page = 1;
							}
							// An item that fails to parse is logged and skipped, so a page can add
							// fewer entries than the server sent.
							ArrayList<String> arrJsonStr = (ArrayList<String>) JsonUtil.toJsonStrList(content);
							for (String string : arrJsonStr) {
								try {
									JSONObject jsonObject = new JSONObject(string);
									Data_comment comments = new Data_comment();
									comments.id = jsonObject.getString("id");
									comments.types = jsonObject.getString("types");
									comments.user_id = jsonObject.getString("user_id");
									comments.content = jsonObject.getString("content");
									comments.user_nick = jsonObject.getString("user_nick");
									comments.user_pic = jsonObject.getString("user_pic");
									comments.good = jsonObject.getString("good");
									comments.format_time = jsonObject.getString("format_time");
									comments.huifushu = jsonObject.getString("huifushu");
									comments.sex = jsonObject.getString("sex");
									comlist.add(comments);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// The footer is attached only on the first load, when page 1 returns
							// at least 10 comments; shorter first pages never show "load more". It
							// is added before setAdapter below, an order older ListView versions
							// require.
							if (comlist.size() >= 10 && page == 1 && flag == 1) {
								listView1.addFooterView(footView);
							}
							// Page 1 gets a fresh adapter; later pages only notify the existing
							// one about the appended rows.
							if (page == 1) {
								mAdapter = new MyAdapter1();
								listView1.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							loadMore.setText("点击加载更多");
						} else {
							String msg = JsonUtil.getJsonValueByKey(response,
									"message");
							// Undoes the increment from ListViewLoadListener so the next tap
							// requests the same page again.
							if (page > 1) {
								ZGshensuan_detail.this.page = page - 1;
							}
							loadMore.setText("点击加载更多");
							MyToast.show("暂" + msg);
							// When the server message contains this marker, the footer is removed
							// and no further pages can be requested.
							if (msg.contains("无")) {
								listView1.removeFooterView(footView);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						// Network failures roll back the page counter in the same way.
						if (page > 1) {
							ZGshensuan_detail.this.page = page - 1;
						}
						loadMore.setText("点击加载更多");
					}
				});
		// Caching is off, so the reload after posting a comment returns the current list.
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(
				stringRequest);
	}

	/**
	 * Posts a comment with empty content under the logged-in user's credentials; the response is
	 * ignored.
	 */
	private void signComments(String type) {
		Request_commentpost request_commentpost = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				@SuppressWarnings("unused")
				int error = respone.error;
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		params.put("content", "");
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request_commentpost.execute(params,this);

	}

	private void getContent() {
		// Requires the arguments to hold a Data_name_test under "content"; with no arguments the
		// call throws a NullPointerException.
		mData = (Data_name_test) getArguments().getSerializable("content");
	}

	private void init(View layout) {
		listView1 = (ListView) layout.findViewById(R.id.listView1);
		mContent = (TextView) layout.findViewById(R.id.textView5);
		comment = (EditText) layout.findViewById(R.id.et_comcontent);
		pushCom = (Button) layout.findViewById(R.id.btn_publish);
		ImageButton favor = (ImageButton) layout.findViewById(R.id.ib1);
		ImageButton add = (ImageButton) layout.findViewById(R.id.ib2);
		layout.findViewById(R.id.button1).setOnClickListener(this);
		layout.findViewById(R.id.button2).setOnClickListener(this);
		favor.setOnClickListener(this);
		add.setOnClickListener(this);
		pushCom.setOnClickListener(this);

		// The input starts non-focusable so the keyboard does not open on entry; the first tap
		// makes it focusable and moves focus into it.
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
		refreshUI();
	}
	
	//发表游客评论
	private void postGuestersComments(final String type) {
		Request_commentpost request_commentpost = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				// Any response reloads page 1 of the comments (flag 2) and the avatar row, so a
				// new comment shows up at the top.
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
		// Whitespace-only input is rejected, but non-empty text is sent untrimmed.
		if (!comment.getText().toString().trim().isEmpty()) {
			params.put("content", comment.getText().toString());
			params.put("user_login_id", "nm_" + MyApplication.getInstance().getIMEI());
			request_commentpost.execute(params,this);
		} else {
			MyToast.show("请输入评论内容！");
		}
	}

	// 发表评论
	private void postComments(final String type) {
		// Publishing stays disabled until the server responds or the input is rejected, so the
		// same text cannot be sent twice while a request is in flight.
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
			params.put("user_login_id", DataManager.getUserId());
			params.put("user_login_name", DataManager.getcontent().username);
			params.put("user_login_password",
					DataManager.getcontent().password);
			request_commentpost.execute(params,this);
		} else {
			MyToast.show("请输入评论内容！");
			pushCom.setClickable(true);
		}
	}

	/**
	 * Advances the page counter and requests the next page; the label changes straight away and
	 * the download is posted to the handler with a 1 ms delay.
	 */
	private class ListViewLoadListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			loadMore.setText("数据加载中");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					page = page + 1;
					downLoadComments(page, 1);
				}
			}, 1);
		}
	}

	private class MyAdapter1 extends MyBaseAdapter {
		@Override
		public int getCount() {
			return comlist.size();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled; the holder stored in the view tag avoids repeated findViewById
			// calls for the text fields.
			UniversalViewHolder viewHolder;
			if (null == convertView) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.adapter_tab1_lv, null);
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.id.textView2);
				viewHolder.tv3 = (TextView) convertView.findViewById(R.id.textView3);
				viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tx_support);
				viewHolder.tv5 = (TextView) convertView.findViewById(R.id.tx_rpNum);
				viewHolder.tv6 = (TextView) convertView.findViewById(R.id.textView4);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			viewHolder.tv3.setText(comlist.get(position).content);
			viewHolder.tv1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserZone frag2 = new UserZone();
					Bundle bundle = new Bundle();
					bundle.putString("id", comlist.get(position).user_id);
					if (DataManager.isLogin()) {
						if (DataManager.getUserId().equals(comlist.get(position).user_id)) {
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
			viewHolder.filletImg = (FilletImageView) convertView.findViewById(R.id.imageView1);
			// The avatar view is tagged with the path it should show; the tag is compared against
			// the entry's path before an image is set.
			viewHolder.filletImg.setTag(comlist.get(position).user_pic);
			viewHolder.tv1.setText(comlist.get(position).user_nick);
			viewHolder.tv2.setText(CalTimeUtil.getInterval(comlist.get(position).format_time));
			viewHolder.tv4.setText(comlist.get(position).good);
			// Captured so the click handler can read and update the count shown in this row.
			final TextView support = viewHolder.tv4;
			viewHolder.tv4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DataManager.isLogin()) {
						String num = support.getText().toString().trim();
						// Sends the comment id and its current count text;
						// XingwenDetail.postSupports is given the TextView so it can change the
						// shown number.
						XingwenDetail.postSupports(comlist.get(position).id, support, num, getActivity());
					} else {
						MyToast.show("请先登录");
						startActivity(new Intent(getActivity(), MainLoginActivity.class));
					}
				}
			});
			viewHolder.tv5.setText(comlist.get(position).huifushu);
			if (comlist.get(position).user_pic.contains("images")) {
				if (((String) viewHolder.filletImg.getTag()).equals(comlist.get(position).user_pic)) {
					viewHolder.filletImg.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator + comlist.get(position).user_pic));
				}
			} else {
				if (((String) viewHolder.filletImg.getTag()).equals(comlist.get(position).user_pic)) {
					loadImage(comlist.get(position).user_pic, viewHolder.filletImg);
				}
			}
			// Guest authors, whose ids contain "nm_", always end up with the fixed guest icon,
			// replacing any image set above.
			if (comlist.get(position).user_id.contains("nm_")) {
				viewHolder.filletImg.setImageResource(R.drawable.ic_touxiang_youke);
			}
			return convertView;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The keyboard is hidden before any button action, including navigation away.
		InputTools.HideKeyboard(layout);
		
		switch (v.getId()) {
		case R.id.ib2:// 点击分享内容
			setShareContent(mContent.getText().toString(), null, "诸葛神算", "http://www.starsign.example", "0");
			break;
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.button1:
			BackManager.popFragment();
			break;
		case R.id.button2:// 转找星座
			// Square_new.tag toggles between the two branches. When it is not 1, every back-stack
			// entry is popped and FindFragment is shown, then the tag becomes 1. When it is 1, the
			// main tab host switches to tab index 2 and the tag is reset to 0.
			if (Square_new.tag != 1) {
				int backStackCount = getFragmentManager().getBackStackEntryCount();
				for (int i = 0; i < backStackCount; i++) {
					getFragmentManager().popBackStack();
				}
				
				BackManager.replaceFragment(new FindFragment());
				Square_new.tag = 1;
			} else {
				MainActivity.sActivity.mTabHost.setCurrentTab(2);
				Square_new.tag = 0;
			}
			// Both branches show the bottom tab bar and its line again.
			MainActivity.tabWidget.setVisibility(View.VISIBLE);
			MainActivity.ivTabLine.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_publish:
			// Logged-in users post with their credentials and guests post by device id; in both
			// cases a fast double tap is ignored.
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
		default:
			break;
		}
	}
}
