/*
 * Shows the detailed result of a zodiac lookup, with a strip of avatars of users who ran the same
 * lookup and a paged comment list that users can add to. onCreateView builds the view once. It
 * reads the Data_xzchaxun and birthday from the arguments, finds the sign index from the pinyin
 * field, and fills the icon, name and attribute text. It then starts the who-tested request and
 * the first comment page. The fields page, comlist, mAdapter and footView hold the paging state
 * shared by the load-more button, downLoadComments and the two posting methods. Every network
 * reply runs a callback that rebuilds the affected views.
 */
package com.bw.xzbuluo.tools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bw.xzbuluo.request.Data_xzchaxun;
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

/**
 * Fragment that shows one zodiac lookup result. Its clicks go through BaseFragment's onClick,
 * which is why the layout's buttons register this fragment as their listener.
 */
public class XzchaxunDetail extends BaseFragment {
	/**
	 * Category key sent as the "types" parameter of the who-tested request, the comment-list URL
	 * and the comment post. Being "xzcx", it also selects the "tested" wording in setWhoTestView.
	 */
	private static String type = "xzcx";
	private View layout, footView;
	/**
	 * Sign icons indexed by xingzuoIndex (0–11). Their order must match xingzuoName and the branch
	 * order in adjustView.
	 */
	private int[] xingzuo = { R.drawable.ic_com_baiyang1,
			R.drawable.ic_com_jinniu2, R.drawable.ic_com_shuangzi3,
			R.drawable.ic_com_juxie4, R.drawable.ic_com_sizi5,
			R.drawable.ic_com_chunv6, R.drawable.ic_com_tiancheng7,
			R.drawable.ic_com_tianxie8, R.drawable.ic_com_sheshou9,
			R.drawable.ic_com_mojie10, R.drawable.ic_com_shuiping11,
			R.drawable.ic_com_shuangyu12 };
	/**
	 * Sign names in the same index order as the xingzuo icons.
	 */
	private String[] xingzuoName = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	private int[] shengxiao = { R.drawable.ic_com_sshu1,
			R.drawable.ic_com_sniu2, R.drawable.ic_com_shu3,
			R.drawable.ic_com_stu4, R.drawable.ic_com_slong5,
			R.drawable.ic_com_sshe6, R.drawable.ic_com_sma7,
			R.drawable.ic_com_syang8, R.drawable.ic_com_shou9,
			R.drawable.ic_com_sji10, R.drawable.ic_com_sgou11,
			R.drawable.ic_com_szhu12 };
	
	private TextView tx_birthday,tx_xingzuo,tx_tezheng_title,tx_tezheng_content,
	tx_jieshao_title,tx_jieshao_content,count;
	private Data_xzchaxun data_xzchaxun;
	private ImageButton img1;
	/**
	 * Stays 0 when no pinyin substring matches, so the first sign is shown in that case.
	 */
	private int xingzuoIndex;
	private String birthday;
	private ListView listView1;
	private EditText comment;
	private Button pushCom;
	private MyAdapter1 mAdapter;
	private Button loadMore;
	private Handler handler;
	/**
	 * Highest comment page loaded so far. It starts at 1, the load-more button increments it, a
	 * failed request rolls it back, and a page-1 reply resets it.
	 */
	private int page = 1;
	/**
	 * Backing list for MyAdapter1. Page 1 replaces its contents and later pages append to it.
	 */
	private ArrayList<Data_comment> comlist;
	private LinearLayout ly_add;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On recreation the inflated layout is reused. It must first be detached from its old
		// parent, because a view with a parent cannot be added to another container.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		}else {
			// Everything in this branch runs only on first creation, so the network loads, the
			// route record and the task action each happen once per fragment instance.
			layout = inflater.inflate(R.layout.layout_xzchaxun_detail, null);
			TextView title = (TextView) layout.findViewById(R.id.tvTitlebarTitle);
			layout.findViewById(R.id.ib1).setVisibility(View.GONE);
			title.setText("星座查询");
			ly_add = (LinearLayout) layout.findViewById(R.id.hs_lin_who_test);
			count = (TextView) layout.findViewById(R.id.tx_count);
			
			// Footer holding the load-more button. downLoadComments attaches it only when the
			// first page returns at least 10 comments.
			footView = inflater.inflate(R.layout.comment_buttom_footview, null);
			handler = new Handler();
			comlist = new ArrayList<Data_comment>();
			loadMore = (Button) footView.findViewById(R.id.load);
			// The label changes at once, then the page increment and request run on a 1 ms delayed
			// post. A failure rolls page back, so a retry asks for the same page again.
			loadMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore.setText("数据加载中");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							page++;
							downLoadComments(page, 1);
						}
					}, 1);
				}
			});
			// Order matters: getContent sets data_xzchaxun, initView finds the views, and
			// adjustView needs both. setListener assigns listView1, which the comment reply later
			// uses.
			getContent();
			initView(layout);
			adjustView(layout);
			setListener(layout);

			downLoadWhotest();
			// A flag of 1 marks an initial or load-more fetch, the only kind allowed to attach the
			// footer.
			downLoadComments(page, 1);

			/* 记录用户足迹 */
			SetUserRoute.setUserRoute(
					this,
					DataManager.isLogin() ? DataManager.getUserId() : null,
					null, "xzcx", "view");
			/* 完成星币任务 */
			XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "28");
		}

		// The same layout instance is returned on every call.
		return layout;
	}

	 /**
	  * 获取测试过的用户
	  */
	private void downLoadWhotest() {
		// Only a reply with error == 1 updates the row; any other reply leaves the previous
		// avatars in place.
		Request_whotest request_whotest = new Request_whotest() {
			@Override
			public void onRespond(Respone_whotest respone) {
				if (respone.error == 1) {
					setWhoTestView(respone.content.list,respone.content.count);
				}
			}
		};
		HashMap<String, String> map = new HashMap<>();
		map.put("types", type);
		request_whotest.execute(map, this);
	}
	
	/**
	 * Replaces the avatar strip with one 100×100 image per entry, spaced 20 px apart. Paths
	 * containing "images" are read from assets under "www/", and all others go through loadImage.
	 * A null list leaves both the strip and the count untouched.
	 */
	private void setWhoTestView(final ArrayList<Data_whotest_list> mlist, int testcount) {
		if (mlist!=null) {
			ly_add.removeAllViews();
			for (int i = 0; i < mlist.size(); i++) {
				final int index = i;
				FilletImageView imageView = new FilletImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
				params.setMargins(0, 0, 20, 0);
				if (mlist.get(i).user_pic.contains("images")) {
					imageView.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator + mlist.get(i).user_pic));
				} else {
					loadImage(mlist.get(i).user_pic, imageView);
				}
				ly_add.addView(imageView, params);
				// Opens that user's zone. isself is true only when someone is logged in and their
				// id equals the entry's id.
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UserZone frag2 = new UserZone();
						Bundle bundle = new Bundle();
						bundle.putString("id", mlist.get(index).id);
						if (DataManager.isLogin()) {
							if (DataManager.getUserId().equals(mlist.get(index).id)) {
								bundle.putBoolean("isself", true);
							}else {
								bundle.putBoolean("isself", false);
							}
						}else {
							bundle.putBoolean("isself", false);
						}
						frag2.setArguments(bundle);
						BackManager.replaceFragment(frag2);
					}
				});
				// The label depends only on testcount, so each loop pass writes the same text and
				// an empty list never sets it.
				SpannableString string;
				if (type.equals("xingxun")) {
					string = new SpannableString("等"+testcount+"人看过");
				}else {
					string = new SpannableString("等"+testcount+"人测试过");
				}
				// The span starts after the one leading character and covers the count's digits.
				// For testcount 25 the text is "等25人测试过", and the span 1..3 colours "25".
				string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_red)), 1, String.valueOf(testcount).length()+1, 0);
				count.setText(string);
			}
		}
	}
	
	/**
	 * page is the page to request, shadowing the field. flag is 1 for initial or load-more fetches
	 * and 2 for the refresh after posting.
	 */
	private void downLoadComments(final int page, final int flag) {
		String url = "http://app.stars.example/xingzuoapp202/commentlist?page=" + page
				+ "&types=" + type;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The reply counts as success when its "error" value contains "1".
						if (JsonUtil.getJsonValueByKey(response, "error")
								.contains("1")) {
							String content = JsonUtil.getJsonValueByKey(
									response, "content");
							// Page 1 discards the old comments and resets the field. A
							// post-refresh therefore starts paging over from the first page.
							if (page == 1) {
								comlist.clear();
								XzchaxunDetail.this.page = 1;
							}
							// Each array element is parsed on its own. A missing key throws
							// JSONException and drops only that comment.
							ArrayList<String> arrJsonStr = (ArrayList<String>) JsonUtil.toJsonStrList(content);
							for (String json : arrJsonStr) {
								try {
									JSONObject jsonObject = new JSONObject(json);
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
							// The footer is attached only on a first-page fetch with flag 1 and at
							// least 10 comments. The post-refresh (flag 2) never attaches it a
							// second time.
							if (comlist.size() >= 10 && page == 1 && flag == 1)
								listView1.addFooterView(footView);

							// Page 1 installs a fresh adapter, and later pages only notify the
							// existing one. For that reason a later page must not arrive before
							// the first.
							if (page == 1) {
								mAdapter = new MyAdapter1();
								listView1.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							loadMore.setText("点击加载更多");
						} else {
							// On a server-reported failure the page counter is rolled back. For
							// example, if page 3 fails the field returns to 2, and the next click
							// asks for 3 again.
							String msg = JsonUtil.getJsonValueByKey(response,
									"message");
							loadMore.setText("点击加载更多");
							if (page > 1)
								XzchaxunDetail.this.page = page - 1;
							MyToast.show("暂" + msg);
							// A message containing "无" ends paging by removing the footer.
							if (msg.contains("无")) {
								listView1.removeFooterView(footView);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						loadMore.setText("点击加载更多");
						if (page > 1)
							XzchaxunDetail.this.page = page - 1;
					}
				});
		// Caching is off, so a refresh after posting always fetches fresh data.
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(
				stringRequest);
	}

	/**
	 * Assigns listView1 and routes the back, button1 and button2 clicks to onClick.
	 */
	private void setListener(View layout) {
		listView1 = (ListView) layout.findViewById(R.id.listView1);
		layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		layout.findViewById(R.id.button1).setOnClickListener(this);
		layout.findViewById(R.id.button2).setOnClickListener(this);
	}

	/**
	 * The fields are set only when a "data" entry exists. Otherwise data_xzchaxun stays null,
	 * which adjustView does not allow for.
	 */
	private void getContent() {
		Bundle bundle = getArguments();
		if (bundle.getSerializable("data") != null) {
			data_xzchaxun = (Data_xzchaxun) bundle.getSerializable("data");
			birthday = bundle.getString("birthday");
		}
	}

	/**
	 * Finds the result views and the comment box. It sends the favourite, share and publish
	 * buttons to onClick.
	 */
	private void initView(View layout) {
		img1 = (ImageButton) layout.findViewById(R.id.imageButton1);
		tx_birthday = (TextView) layout.findViewById(R.id.textView1);
		tx_xingzuo = (TextView) layout.findViewById(R.id.textView2);
		tx_tezheng_title = (TextView) layout.findViewById(R.id.textView3);
		tx_tezheng_content = (TextView) layout.findViewById(R.id.textView4);
		tx_jieshao_title = (TextView) layout.findViewById(R.id.textView5);
		tx_jieshao_content = (TextView) layout.findViewById(R.id.textView6);
		
		comment = (EditText) layout.findViewById(R.id.et_comcontent);
		pushCom = (Button) layout.findViewById(R.id.btn_publish);
		
		ImageButton favor = (ImageButton) layout.findViewById(R.id.ib1);
		ImageButton add = (ImageButton) layout.findViewById(R.id.ib2);
		favor.setOnClickListener(this);
		add.setOnClickListener(this);
		pushCom.setOnClickListener(this);
		
		// The comment box starts unfocusable, so the keyboard does not open with the fragment. The
		// first tap turns focus on and requests it.
		comment.setFocusable(false);
		comment.setOnClickListener(new OnClickListener(){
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
	 * Maps the pinyin field to an index by substring checks in sign order, and the first match
	 * wins. For example, "shuangyu" skips the "shuangzi" test and lands on 11.
	 */
	private void adjustView(View layout) {

		if (data_xzchaxun.pinyin.contains("baiyang")) {
			xingzuoIndex = 0;
		} else if (data_xzchaxun.pinyin.contains("jinniu")) {
			xingzuoIndex = 1;
		} else if (data_xzchaxun.pinyin.contains("shuangzi")) {
			xingzuoIndex = 2;
		} else if (data_xzchaxun.pinyin.contains("juxie")) {
			xingzuoIndex = 3;
		} else if (data_xzchaxun.pinyin.contains("shizi")) {
			xingzuoIndex = 4;
		} else if (data_xzchaxun.pinyin.contains("chunv")) {
			xingzuoIndex = 5;
		} else if (data_xzchaxun.pinyin.contains("tiancheng")) {
			xingzuoIndex = 6;
		} else if (data_xzchaxun.pinyin.contains("tianxie")) {
			xingzuoIndex = 7;
		} else if (data_xzchaxun.pinyin.contains("sheshou")) {
			xingzuoIndex = 8;
		} else if (data_xzchaxun.pinyin.contains("mojie")) {
			xingzuoIndex = 9;
		} else if (data_xzchaxun.pinyin.contains("shuiping")) {
			xingzuoIndex = 10;
		} else if (data_xzchaxun.pinyin.contains("shuangyu")) {
			xingzuoIndex = 11;
		}
		
		img1.setImageResource(xingzuo[xingzuoIndex]);
		tx_birthday.setText("查询生日:  "+birthday);
		tx_xingzuo.setText("您的星座:  "+xingzuoName[xingzuoIndex]);
		
		// The tab runs pad each pair of attributes into two columns, and each "\n" starts the next
		// row.
		StringBuffer buffer = new StringBuffer();
		buffer.append("关键词 : " + data_xzchaxun.guanjianzi);
		buffer.append("\t\t\t\t\t\t\t\t");
		buffer.append("象征 : "+data_xzchaxun.xiangzheng);
		buffer.append("\n");
		buffer.append("四象性 : "+data_xzchaxun.sixiangxing);
		buffer.append("\t\t\t\t\t\t\t\t\t\t");
		buffer.append("三方官 : "+data_xzchaxun.sanfangguan);
		buffer.append("\n");
		buffer.append("掌管官 : "+data_xzchaxun.zhangguangongwei);
		buffer.append("\t\t\t\t\t\t\t");
		buffer.append("特征 : "+data_xzchaxun.zuidatezheng);
		buffer.append("\n");
		buffer.append("阴阳性 : "+data_xzchaxun.yinyangxing);
		buffer.append("\t\t\t\t\t\t\t\t");
		buffer.append("金属 : "+data_xzchaxun.jinshu);
		buffer.append("\n");
		buffer.append("主管星 : "+data_xzchaxun.zhuguanxing);
		buffer.append("\t\t\t\t\t\t\t\t");
		buffer.append("幸运号 : "+data_xzchaxun.xinyunhaoma);
		buffer.append("\n");
		buffer.append("珠宝 : "+data_xzchaxun.zhubao);
		buffer.append("\n");
		buffer.append("掌管 : "+data_xzchaxun.zhangguanshenti);
		buffer.append("\n");
		buffer.append("幸运色 : "+data_xzchaxun.yanse);
		buffer.append("\n");
		buffer.append("金句 : "+data_xzchaxun.jinju);
		
		tx_tezheng_title.setText(xingzuoName[xingzuoIndex]+"特征");
		tx_tezheng_content.setText(buffer);
		tx_jieshao_title.setText(xingzuoName[xingzuoIndex]+"介绍");
		tx_jieshao_content.setText("综合: "+data_xzchaxun.content);
	}
	
	/**
	 * Guest posting. The login id is "nm_" plus the device IMEI, the same prefix MyAdapter1 checks
	 * to show the guest avatar.
	 */
	private void postGuestersComments(final String type) {
		
		Request_commentpost request_commentpost = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				// Whatever the result, the reply reloads comment page 1 with flag 2 and refreshes
				// the avatar strip.
				downLoadComments(1, 2);
				
				downLoadWhotest();
				
				MyToast.show(respone.message);
				if (respone.error != 0)
					comment.setText("");
			}
		};
		HashMap<String, String> params = new HashMap<>();
		params.put("types", type);
		// Whitespace-only input is rejected before any request, but the untrimmed text is the one
		// sent.
		if (!comment.getText().toString().trim().isEmpty()) {
			params.put("content", comment.getText().toString());
		}else {
			MyToast.show("请输入评论内容！");
			return;
		}
		params.put("user_login_id", "nm_"+MyApplication.getInstance().getIMEI());
		request_commentpost.execute(params, this);
	}

	/**
	 * Logged-in posting sends the stored user id, name and password. The publish button stays
	 * unclickable until a reply arrives or the input is rejected.
	 */
	private void postComments(final String type) {
		pushCom.setClickable(false);// 不可点击
		Request_commentpost request_commentpost = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				downLoadComments(1, 2);
				
				downLoadWhotest();
				
				MyToast.show(respone.message);
				if (respone.error != 0)
					comment.setText("");
				pushCom.setClickable(true);// 可点击
			}
		};
		HashMap<String, String> params = new HashMap<>();
		params.put("types", type);
		if (!comment.getText().toString().trim().isEmpty()) {
			params.put("content", comment.getText().toString());
		} else {
			MyToast.show("请输入评论内容！");
			pushCom.setClickable(true);// 可点击
			return;
		}
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password",
				DataManager.getcontent().password);

		request_commentpost.execute(params, this);

	}

	private void postSupports(String id) {

		Request_commentgood request_commentgood = new Request_commentgood() {
			@Override
			public void onRespond(Respone_com respone) {
				MyToast.show(respone.message);
			}
		};
		HashMap<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password",
				DataManager.getcontent().password);

		request_commentgood.execute(params, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		InputTools.HideKeyboard(layout);
		switch (v.getId()) {
		
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
			
		case R.id.button1:
			BackManager.popFragment();
			break;
			
		case R.id.button2:
			// Square_new.tag alternates between two behaviours. When it is not 1, this clears
			// every back-stack entry, shows FindFragment and sets it to 1. Otherwise it switches
			// to tab 2 and sets it to 0. Both paths show the tab bar again.
			if (Square_new.tag != 1) {
				int backStackCount = getFragmentManager()
						.getBackStackEntryCount();
				for (int i = 0; i < backStackCount; i++) {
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
	
		case R.id.ib2:
			/* 分享 */
			setShareContent(tx_tezheng_content.getText().toString(), null, tx_tezheng_title.getText().toString(), "http://www.stars.example", "0");
			break;
		case R.id.btn_publish:
			// Login state picks the posting path, and isFastDoubleClick drops repeated taps.
			if (DataManager.isLogin()) {
				if (!CommonUtils.isFastDoubleClick()) {
					postComments(type);
				}
			}else {
				if (!CommonUtils.isFastDoubleClick()) {
					postGuestersComments(type);
				}
			}
			break;
			
		default:
			break;
		}

	}
	
	/**
	 * Binds comlist rows to recycled views through UniversalViewHolder.
	 */
	private class MyAdapter1 extends MyBaseAdapter {
		@Override
		public int getCount() {
			return comlist.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final UniversalViewHolder viewHolder;
			// Rows are inflated and their views looked up only when there is no recycled view.
			// Recycled rows reuse the holder stored in the tag.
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
			// Tapping the nickname opens that commenter's zone, with isself set as in the avatar
			// strip.
			viewHolder.tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserZone frag2 = new UserZone();
					Bundle bundle = new Bundle();
					bundle.putString("id", comlist.get(position).user_id);
					if (DataManager.isLogin()) {
						if (DataManager.getUserId().equals(comlist.get(position).user_id)) {
							bundle.putBoolean("isself", true);
						}else {
							bundle.putBoolean("isself", false);
						}
					}else {
						bundle.putBoolean("isself", false);
					}
					frag2.setArguments(bundle);
					BackManager.replaceFragment(frag2);
				}
			});
			viewHolder.filletImg = (FilletImageView) convertView
					.findViewById(R.id.imageView1);
			// The image is tagged with its picture path, which the later checks compare against
			// before loading.
			viewHolder.filletImg.setTag(comlist.get(position).user_pic);
			viewHolder.tv1.setText(comlist.get(position).user_nick);
			viewHolder.tv2.setText(CalTimeUtil.getInterval(comlist
					.get(position).format_time));
			viewHolder.tv4.setText(comlist.get(position).good);

			// Captured as final so the click listener can read the like count currently shown.
			final TextView support = viewHolder.tv4;

			viewHolder.tv4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 支持
					if (DataManager.isLogin()) {
						String num = support.getText().toString().trim();
						// Passes the comment id, the count view and its current text to
						// XingwenDetail.postSupports.
						XingwenDetail.postSupports(comlist.get(position).id,support,num,getActivity());
					}else {
						// Guests get a toast and the login screen instead of a like.
						MyToast.show("请先登录");
						XzchaxunDetail.this.startActivity(new Intent(getActivity(), MainLoginActivity.class));
					}
				}
			});

			viewHolder.tv5.setText(comlist.get(position).huifushu);
			// Paths containing "images" come from assets under "www/", and others go through
			// loadImage.
			if (comlist.get(position).user_pic.contains("images")) {
				if (((String) viewHolder.filletImg.getTag())
						.equals(comlist.get(position).user_pic)) {
					viewHolder.filletImg.setImageBitmap(GetAssetsImg
							.getImageFromAssetsFile(getActivity(), "www"
									+ File.separator
									+ comlist.get(position).user_pic));
				}
			} else {
				if (((String) viewHolder.filletImg.getTag())
						.equals(comlist.get(position).user_pic)) {
					loadImage(comlist.get(position).user_pic,
							viewHolder.filletImg);
				}
			}
			// Guest commenters, whose ids contain "nm_", get the default guest avatar, which
			// replaces any image loaded above.
			if (comlist.get(position).user_id.contains("nm_")) {
				viewHolder.filletImg.setImageResource(R.drawable.ic_touxiang_youke);
			}
			return convertView;
		}
	}
}
