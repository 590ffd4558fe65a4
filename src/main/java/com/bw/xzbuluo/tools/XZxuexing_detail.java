/*
 * Shows the detail page for one pairing of zodiac sign and blood type. Under it sit a row of
 * avatars for users who viewed the page and a paged comment list loaded over HTTP with Volley. The
 * pairing content and two array indexes come from the fragment arguments, and the icons, names and
 * HTML text are filled in once when the layout is first inflated. The page field is shared by the
 * load-more button, downLoadComments and both post callbacks: a post resets it to 1 and reloads
 * the comments and the avatar row. onClick routes the back, publish (logged-in or guest), home and
 * share buttons.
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
import com.bw.xzbuluo.request.Data_xingzuoxuexing;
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

public class XZxuexing_detail extends BaseFragment{
	private View layout,footView;
	private static final String TAG = "星座血型";
	private String id;

	private TextView pdZhishu,desc,tx_name1,tx_name2,vs,count;
	private EditText comment;
	/**
	 * Sent as the "types" value with the avatar request, the comment list URL and every comment
	 * post; nothing in this class reassigns it.
	 */
	private static String type="xzxx";
	private LinearLayout ly_add;
	private Data_xingzuoxuexing data_xingzuoxuexing;
	private ListView listView1;
	/**
	 * Indexed by nvIndex in parallel with Img2, so both arrays must keep the same length and
	 * order.
	 */
	private String[] YY = { "A型", "B型", "O型", "AB型" };
	private int[] Img2 = { R.drawable.ic_com_a, R.drawable.ic_com_b,R.drawable.ic_com_o ,R.drawable.ic_com_ab};
	private Button loadMore,pushCom;
	private ImageButton img1,img2;
	private int nanIndex,nvIndex;
	/**
	 * Indexed by nanIndex in parallel with Img; the name at each position must match the icon at
	 * the same position.
	 */
	private String[] XX = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
			"天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	private String[] xx = { "baiyangzuo", "jinniuzuo", "shuangzizuo",
			"juxiezuo", "shizizuo", "chunvzuo", "tianchengzuo", "tianxiezuo",
			"sheshouzuo", "mojiezuo", "shuipingzuo", "shuangyuzuo" };
	private int[] Img = { R.drawable.ic_com_baiyang1, R.drawable.ic_com_jinniu2,
			R.drawable.ic_com_shuangzi3, R.drawable.ic_com_juxie4,
			R.drawable.ic_com_sizi5, R.drawable.ic_com_chunv6,
			R.drawable.ic_com_tiancheng7, R.drawable.ic_com_tianxie8,
			R.drawable.ic_com_sheshou9, R.drawable.ic_com_mojie10,
			R.drawable.ic_com_shuiping11, R.drawable.ic_com_shuangyu12 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated layout is kept in a field and reused when the fragment comes back from the
		// back stack. A View can have only one parent, so it is detached from the old container
		// first, or adding it again would throw IllegalStateException.
		if(layout != null)
		{
			ViewGroup p = (ViewGroup)layout.getParent();
			if(p != null)
			{
				p.removeView(layout);
			}
		}else{
			/***********************(1).获取布局*********************************/
			layout = inflater.inflate(R.layout.layout_xzsx_xzxx_detail, null);
			/***********************(2).获取控件*********************************/
/**********标题**************************/
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitlebarTitle);
			layout.findViewById(R.id.ib1).setVisibility(View.GONE);
			tvTitle.setText("星座血型");

			ly_add=(LinearLayout) layout.findViewById(R.id.hs_lin_who_test);
			count = (TextView) layout.findViewById(R.id.tx_count);
			footView = inflater.inflate(R.layout.comment_buttom_footview, null);
			// The handler and comlist must exist before the first downLoadComments call below,
			// because the response callback writes into comlist.
			handler = new Handler();
			comlist = new ArrayList<Data_comment>();
			
 
			loadMore = (Button) footView.findViewById(R.id.load);
			loadMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label changes at once. The page number is only incremented inside the
					// posted runnable, and the response callbacks roll it back if that page fails.
					loadMore.setText("数据加载中");
					handler.postDelayed(new Runnable() {
						public void run() {
							page += 1;
							downLoadComments(page, 1);
						}
					}, 1);
				}
			});
			// getContent must run before adjustView because it sets data_xingzuoxuexing and the
			// two indexes. init must also run before it, because it assigns the views adjustView
			// writes to.
			getContent();
			init(layout);
			adjustView();
			setListener(layout);
			downLoadWhotest();//获取测评列表
			
			// flag 1 marks the first load, the only case in which the footer with the load-more
			// button may be added.
			downLoadComments(page, 1);
			
			// 记录用户浏览行为
			boolean isDown=DataManager.isLogin();
			// A logged-out user is recorded with a null user id.
			SetUserRoute.setUserRoute(this, isDown?DataManager.getUserId():null, null, "xzxx", "view");

			
			XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "28"); 
		}
		return layout;
	}
/***********************页面布局*********************************/
	private void adjustView() {
		// 设置星座和血型图标
		img1.setImageResource(Img[nanIndex]);
		img2.setImageResource(Img2[nvIndex]);
		tx_name1.setText(XX[nanIndex]);
		tx_name2.setText(YY[nvIndex]);
		vs.setText("解开星座和\n血型的秘密");

		// The pairing content is rendered as HTML markup rather than plain text.
		Spanned con = Html.fromHtml(data_xingzuoxuexing.content);
		pdZhishu.setText(con);
		desc.setText(XX[nanIndex] + YY[nvIndex] + "的人");
	}
	/**********************获取用户测评数据状态*********************************/
	private void downLoadWhotest() {
		// Only a response with error 1 rebuilds the avatar row; any other value leaves it as it
		// was.
		Request_whotest r = new Request_whotest() {
				@Override
				public void onRespond(Respone_whotest r) {
					if (r.error == 1) {
						setWhoTestView(r.content.list, r.content.count);
					}
				}
			};
			HashMap<String, String> h = new HashMap<String, String>();
			h.put("types", type);		
			// An id is added only for the listed types. With type fixed at "xzxx", the request
			// carries only "types".
			if(type.equals("zgjm")||type.equals("ceshi")||type.equals("xingxun")||type.equals("xuyuan")||type.equals("liaoliao"))
			{
				h.put("id", id);
			}
			r.execute(h, this);
		}
		private void setWhoTestView(ArrayList<Data_whotest_list> mlist,final int testcount) {
			if (mlist != null) {
				// 重新加载时先移除旧头像
				ly_add.removeAllViews();
				
				for (int i = 0; i < mlist.size(); i++) {
					// The loop index is copied into a final local so each click listener opens the
					// profile of its own entry.
					final int index = i;
					FilletImageView imgv = new FilletImageView(getActivity());
					/** 重设View的宽高 */
					LinearLayout.LayoutParams params;
					// Each avatar is 100 by 100 pixels with a 20 pixel gap to its right.
					params = new LinearLayout.LayoutParams(100, 100);
					params.setMargins(0, 0, 20, 0); // 距头像之间的间距
					// Avatar paths containing "images" are read from the bundled assets under
					// "www/"; any other path goes through loadImage.
					if (mlist.get(i).user_pic.contains("images")) {
						imgv.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(
								getActivity(), "www" + File.separator
										+ mlist.get(i).user_pic));
					} else {
						loadImage(mlist.get(i).user_pic, imgv);
					}
					ly_add.addView(imgv, params);

					imgv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UserZone frag2 = new UserZone();
							Bundle bundle = new Bundle();
							bundle.putString("id", mlist.get(index).id);
							// isself is true only when a user is logged in and their id equals the
							// avatar owner's id.
							if(DataManager.isLogin()){
								if(DataManager.getUserId().equals(mlist.get(index).id)){
									bundle.putBoolean("isself", true);
								}else{
									bundle.putBoolean("isself",false);
								}
							}else{
								bundle.putBoolean("isself",false);
							}
							frag2.setArguments(bundle);
							BackManager.replaceFragment(frag2);
						}
					});
					SpannableString string;
					if(type.equals("xingxun")){ string = new SpannableString( "等"+ testcount+ "人看过");}else{
						string = new SpannableString( "等"+ testcount+ "人测试过");}
					// The span starts after the one-character prefix and covers exactly the
					// digits. For example, testcount 125 gives "等125人测试过", with indexes 1 to 4
					// ("125") colored red.
					string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_red)), 1, String.valueOf(testcount).length()+1,0); 
					count.setText(string);
				}
			}
		}
/**********************获取评论数据*********************************/
	private int page = 1;
	private Handler handler;
	private ArrayList<Data_comment> comlist;
	private void downLoadComments(final int page,final int flag) {
		// The page number and type go into the query string, so each call fetches a single page.
		String url = "http://app.starsign.example/xingzuoapp202/commentlist?page=" + page
				+ "&types="+type;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The error value is checked by substring, so any value containing "1"
						// counts as success.
						String error = JsonUtil.getJsonValueByKey(response,"error");
						if (error.contains("1")) {
							 String content = JsonUtil.getJsonValueByKey(
									response, "content");
							// Page 1 clears the list, so a refresh after posting replaces the
							// comments instead of appending duplicates.
							if (page == 1) {
								comlist.clear();
							}
							ArrayList<String> strlist = (ArrayList<String>) JsonUtil
									.toJsonStrList(content);
							for (String json : strlist) {
								// If a field is missing, getString throws JSONException before add
								// is reached. That entry is dropped and the remaining entries are
								// still parsed.
								try {
									JSONObject jb = new JSONObject(json);
									Data_comment d = new Data_comment();									

									/**
									 * 这里动态添加数据
									 */
									d.id = jb.getString("id");
									d.types = jb.getString("types");
									d.user_id = jb.getString("user_id");
									d.content = jb.getString("content");
									d.user_nick = jb.getString("user_nick");
									d.user_pic = jb.getString("user_pic");
									d.good = jb.getString("good");
									d.format_time = jb.getString("format_time");
									d.huifushu = jb.getString("huifushu");
									d.sex = jb.getString("sex");
									
									comlist.add(d);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// 为ListView添加尾部布局
							if (comlist.size() >= 10 && page == 1&&flag==1) {
								listView1.addFooterView(footView);
							}
							// A new adapter is created only for page 1. Later pages are already
							// appended to comlist, so a change notification is enough.
							if (page == 1) {
								mAdapter = new MyAdapter1();
								listView1.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							loadMore.setText("点击加载更多");
						}
						else{
							/**
							 * 显示错误信息，没有更多数据时移除尾部布局
							 */
							String msg = JsonUtil.getJsonValueByKey(
									response, "message");
							// The parameter shadows the field, so the field is reached through the
							// outer instance. Rolling back means the next tap retries the same
							// page: for example, a failed page 3 leaves the field at 2, and the
							// next tap requests 3 again.
							if (page > 1) {
								XZxuexing_detail.this.page = page - 1;
							}
							loadMore.setText("点击加载更多");
							MyToast.show("暂"+msg);
							
							// A message containing "无" (none) means there are no more pages, so
							// the footer and its button are removed.
							if(msg.contains("无")){
								listView1.removeFooterView(footView);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						// The network error path rolls page back in the same way, so a failed
						// load-more can be retried.
						if (page > 1) {
							XZxuexing_detail.this.page = page - 1;
						}
						loadMore.setText("点击加载更多");
					}
				});
		// Caching is off so every request for a page returns current data.
		stringRequest.setShouldCache(false);// 不缓存
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
	}
/**********************评论列表*********************************/
	private MyAdapter1 mAdapter;

	/**
	 * The adapter reads comlist directly, so appending to that list and calling
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private class MyAdapter1 extends MyBaseAdapter {

		@Override
		public int getCount() {
			return comlist.size();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			UniversalViewHolder holder;
			final TextView support;
			// Row views are recycled: a new row is inflated only when convertView is null, and its
			// child views are cached in the holder tag.
			if (convertView == null) {
				holder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
						R.layout.adapter_tab1_lv, null);
				holder.tv1  = (TextView) convertView.findViewById(R.id.textView1);
				holder.tv2= (TextView) convertView.findViewById(R.id.textView2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.textView3);
				holder.tv4 = (TextView) convertView.findViewById(R.id.tx_support);
				holder.tv5 = (TextView) convertView.findViewById(R.id.tx_rpNum);
				
				holder.tv6 = (TextView) convertView.findViewById(R.id.textView4);
				
				convertView.setTag(holder); // convertView作为缓存
			} else {
				holder = (UniversalViewHolder) convertView.getTag();
			}
			
			
			holder.tv3.setText(comlist.get(position).content);
			/************************跳转到个人主页***************************************/
			holder.tv1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UserZone frag2 = new UserZone();
					Bundle bundle = new Bundle();
					bundle.putString("id", comlist.get(position).user_id);
					if(DataManager.isLogin()){
						if(DataManager.getUserId().equals(comlist.get(position).user_id)){
							bundle.putBoolean("isself", true);
						}else{
							bundle.putBoolean("isself",false);
						}
					}else{
						bundle.putBoolean("isself",false);
					}
					frag2.setArguments(bundle);
					BackManager.replaceFragment(frag2);
				}
			});
			holder.filletImg = (FilletImageView) convertView.findViewById(R.id.imageView1);
			// The image view is tagged with this row's picture path. The checks below compare
			// against it before setting a bitmap.
			holder.filletImg.setTag(comlist.get(position).user_pic);
			
			/************************文本加载***************************************/
			holder.tv1.setText(comlist.get(position).user_nick);
			holder.tv2.setText(CalTimeUtil.getInterval(comlist.get(position).format_time));
			holder.tv4.setText(comlist.get(position).good);
			// The count view is captured in a final local so the click listener can read the
			// number shown and hand it on.
			support = holder.tv4;
			holder.tv4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isDown=DataManager.isLogin();
					if(isDown){
						
						// The visible like count is passed along with the comment id, the view and
						// the activity to XingwenDetail.postSupports.
						String num=support.getText().toString().trim();
						XingwenDetail.postSupports(comlist.get(position).id, support, num, getActivity());
						
					}else{
						 MyToast.show("请先登录");
						 startActivity(new Intent(getActivity(),
							MainLoginActivity.class));
					}
				}
			});
			holder.tv5.setText(comlist.get(position).huifushu);
			
			if (comlist.get(position).user_pic.contains("images")) {
				if (holder.filletImg.getTag().equals(
						comlist.get(position).user_pic)) {
					holder.filletImg
							.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(
									getActivity(), "www"
											+ File.separator
											+ comlist.get(position).user_pic));
				}
			} else {
				if (holder.filletImg.getTag().equals(
						comlist.get(position).user_pic))
					loadImage(comlist.get(position).user_pic, holder.filletImg);
			}
			 
			// Ids containing "nm_" mark guest comments (see postGuestersComments). These always
			// show the default guest avatar, which overrides any picture loaded above.
			if(comlist.get(position).user_id.contains("nm_"))
			{
				holder.filletImg.setImageResource(R.drawable.ic_touxiang_youke);
			}
			return convertView;
		}
	}

	private void setListener(View layout) {
		 // Looks up the same list view that init already assigned.
		 listView1=(ListView) layout.findViewById(R.id.listView1);
		layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		layout.findViewById(R.id.button1).setOnClickListener(this);
		layout.findViewById(R.id.button2).setOnClickListener(this);
	}
/**********************初始化数据*********************************/
	private void getContent() {
		// The arguments must hold a Serializable "content" and the ints "nan_index" and
		// "nv_index". A missing int is read as 0 by Bundle.getInt.
		data_xingzuoxuexing=(Data_xingzuoxuexing) getArguments().getSerializable("content");
		id=data_xingzuoxuexing.id;
		nanIndex=getArguments().getInt("nan_index");
		nvIndex=getArguments().getInt("nv_index");
	}

	private void init(View layout) {
		 listView1=(ListView) layout.findViewById(R.id.listView1);
		
		
		img1 = (ImageButton) layout.findViewById(R.id.imageButton1);
		img2 = (ImageButton) layout.findViewById(R.id.imageButton2);
		vs = (TextView) layout.findViewById(R.id.textView2);
		tx_name1 = (TextView) layout.findViewById(R.id.TextView01);
		tx_name2 = (TextView) layout.findViewById(R.id.TextView02);
		pdZhishu = (TextView) layout.findViewById(R.id.content);
		desc = (TextView) layout.findViewById(R.id.descriptionId);
		comment=(EditText) layout.findViewById(R.id.et_comcontent);
		pushCom=(Button) layout.findViewById(R.id.btn_publish);
		ImageButton ib1=(ImageButton) layout.findViewById(R.id.ib1);
		ImageButton ib2=(ImageButton) layout.findViewById(R.id.ib2);
		ib1.setOnClickListener(this);
		ib2.setOnClickListener(this);
		
		pushCom.setOnClickListener(this);
		// The comment box starts unfocusable so the keyboard does not open on arrival; the first
		// tap makes it focusable and requests focus.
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
	 * 发布游客评论信息
	 * 
	 * @param types
	 */
	private void postGuestersComments(String types) {
		// After any reply, the page counter is reset, the first page is reloaded with flag 2 and
		// the avatar row is refreshed. The input is cleared only when error is non-zero.
		Request_commentpost r = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				page = 1;
				downLoadComments(1, 2);
				downLoadWhotest();
				MyToast.show(respone.message);
				if (respone.error != 0) {// 0.表示没有得到服务器数据，评论失败，
					comment.setText("");
				}
			}
		};
		HashMap<String, String> h = new HashMap<String, String>();
		h.put("types", types);
		// Blank or whitespace-only input is not sent. Content that is not blank is sent as typed,
		// without trimming.
		if (!comment.getText().toString().trim().isEmpty()) {
			h.put("content", comment.getText().toString());
			// Guests post under "nm_" followed by the device IMEI, which is the prefix the adapter
			// uses to show the guest avatar.
			h.put("user_login_id",
					"nm_" + MyApplication.getInstance().getIMEI());
			r.execute(h, this);
		} else {
			MyToast.show("请输入评论内容！");
		}
	}
	/**************处理评论信息*****************************/
	private void postComments(String types) 
	{
		// Clicks are disabled while the post is in flight. Both the reply callback and the
		// empty-input branch turn them back on.
		pushCom.setClickable(false);
		Request_commentpost r = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				
				/**************刷新评论列表*****************************/
				page = 1;
				downLoadComments(1, 2);
				downLoadWhotest();
				MyToast.show(respone.message);
				if (respone.error != 0) {
					comment.setText("");// 清空评论
				}
				pushCom.setClickable(true);
			}
		};
		HashMap<String, String> h = new HashMap<String, String>();
		h.put("types", types);
		if ( !comment.getText().toString().trim().isEmpty()) {
			h.put("content", comment.getText().toString());
			// A logged-in post sends the stored user id, username and password with the comment.
			h.put("user_login_id", DataManager.getUserId());
			h.put("user_login_name", DataManager.getcontent().username);
			h.put("user_login_password", DataManager.getcontent().password);
			r.execute(h, this);
		} else {
			MyToast.show( "请输入评论内容！");
			pushCom.setClickable(true);
		}
	}

	private void postSupports(String fid) {
		Request_commentgood r = new Request_commentgood() {
			@Override
			public void onRespond(Respone_com respone) {
				MyToast.show(respone.message);
			}
		};
		HashMap<String, String> h = new HashMap<String, String>();
		h.put("id", fid);
		h.put("user_login_id", DataManager.getUserId());
		h.put("user_login_name", DataManager.getcontent().username);
		h.put("user_login_password", DataManager.getcontent().password);
		r.execute(h, this);
	}

	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The keyboard is hidden for every click routed here, before the switch.
		InputTools.HideKeyboard(layout);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.btn_publish:
			if(DataManager.isLogin()){
				// isFastDoubleClick filters repeated taps so one press sends only one comment, for
				// guests and logged-in users alike.
				if(!CommonUtils.isFastDoubleClick()){
					postComments(type);
				}
			}else{
				if(!CommonUtils.isFastDoubleClick()){
					postGuestersComments(type);
				}
			}
			break;
		case R.id.button1:
			BackManager.popFragment();
			break;
		case R.id.button2:
			// Square_new.tag toggles between two routes. If it is not 1, every back-stack entry is
			// popped, FindFragment replaces the content and the tag becomes 1. Otherwise the tab
			// host switches to tab index 2 and the tag becomes 0.
			if (Square_new.tag != 1) {
				int stackSize = getFragmentManager().getBackStackEntryCount();
				for (int i = 0; i < stackSize; i++) {
					getFragmentManager().popBackStack();
				}
				FindFragment frag = new FindFragment();
				BackManager.replaceFragment(frag);
				Square_new.tag = 1;
			} else {
				MainActivity.sActivity.mTabHost.setCurrentTab(2);
				Square_new.tag = 0;
			}
			// Either route leaves the bottom tab bar and its line visible.
			MainActivity.tabWidget.setVisibility(View.VISIBLE);
			MainActivity.ivTabLine.setVisibility(View.VISIBLE);
			break;
		case R.id.ib2:
			// Shares the rendered pairing text and the description line.
			setShareContent(pdZhishu.getText().toString(), null, desc.getText().toString(), "http://www.starsign.example", "0");
			break;
		}
		
	}
	

}
