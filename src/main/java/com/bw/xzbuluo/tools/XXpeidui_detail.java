/*
 * Shows one blood-type pairing: the two chosen types with icons, four rating bars, an HTML
 * description, and a comment list with a row of avatars of users who have taken the test.
 * onCreateView reads the pairing object and the two type indices from the fragment arguments,
 * binds the views, fills them, then starts three loads: the avatar row, the first page of
 * comments, and two calls that record the visit. The page field is shared by the load-more button,
 * downLoadComments and the two posting methods. Posting a comment resets it to 1 and reloads both
 * lists.
 */
package com.bw.xzbuluo.tools;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.RatingBar;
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
import com.bw.xzbuluo.request.Data_shengxiaopeidui;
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

/**血型配对*/
public class XXpeidui_detail extends BaseFragment{
	
	/**
	 * Pairing record from the "content" argument. Its rating strings and HTML content feed
	 * adjustView, and its id is kept in the id field.
	 */
	private Data_shengxiaopeidui data_shengxiaopeidui;
	private String id;
	private RatingBar ratingBar1,ratingBar2,ratingBar3,ratingBar4;
	private TextView tx_name1,tx_name2;
	/**
	 * Indices into XX and Img for the two sides. They must be 0 to 3, or adjustView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int nanIndex,nvIndex;
	private ListView listView1;
	private ImageButton img1,img2;
	private View layout;
	private TextView vs,pdZhishu,desc,count;
	private String[] SX = new String[]{"鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"};
	private String[] sx= new String[]{"shu","niu","hu","tu","long","she","ma","yang","hou","ji","gou","zhu"};
	private String[] XX = new String[]{"A型","B型","O型","AB型"};
	private String[] xx = new String[]{"A","B","O","AB"};
	private int[] Img = new int[]{R.drawable.ic_com_a,R.drawable.ic_com_b,R.drawable.ic_com_o,R.drawable.ic_com_ab};
	private Button loadMore;
	private ArrayList<Data_comment> comlist;
	private View footView;
	private Handler handler;
	private EditText comment;
	private Button pushCom;
	private LinearLayout ly_add;
	private static final String TAG = "血型配对";
	private MyAdapter1 mAdapter = new MyAdapter1();
	/**
	 * Sent as "types" to the avatar, comment-list and comment-post requests. Nothing shown
	 * reassigns it, so downLoadWhotest never takes its id branch.
	 */
	private String type ="xxpd";//默认评论接口类型
	/**
	 * Comment page last requested, starting at 1. Load-more increments it before fetching, and a
	 * failed fetch rolls it back.
	 */
	private int page = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls. On a later call it is detached from its old
		// parent so it can be attached again, and all setup and downloads are skipped.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_sxpd_detail, null);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.button1).setOnClickListener(this);
			TextView tvTitle = ((TextView)layout.findViewById(R.id.tvTitlebarTitle));
			layout.findViewById(R.id.ib1).setVisibility(View.GONE);
			tvTitle.setText("血型配对");
			ly_add = (LinearLayout)layout.findViewById(R.id.hs_lin_who_test);
			count = (TextView)layout.findViewById(R.id.tx_count);
			footView = inflater.inflate(R.layout.comment_buttom_footview, null);
			// Main-thread handler. The load-more click posts the page increment and fetch through
			// it after a 1 ms delay, so the "loading" label is set first.
			handler= new Handler();
			comlist = new ArrayList<Data_comment>();
			loadMore = (Button)footView.findViewById(R.id.load);
			loadMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadMore.setText("数据加载中");
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							page++;
							downLoadComments(page,1);
						}
					}, 1);
				}
			});
			// Order matters: getContent fills the data and indices that adjustView reads, and init
			// finds the views that adjustView writes to.
			getContent();
			init(layout);
			adjustView();
			setListener(layout);
			downLoadWhotest();
			downLoadComments(page,1);
			// Records a "view" of "xxpd", passing the user id only when logged in.
			SetUserRoute.setUserRoute(this,DataManager.isLogin() ? DataManager.getUserId() : null,null,"xxpd","view");
			XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "28");
		}
		return layout;
	}
	
	/**
	 * Fills the header from the indices and the pairing record. A rating string that is not a
	 * number makes Float.valueOf throw NumberFormatException.
	 */
	private void adjustView() {
		img1.setImageResource(Img[nanIndex]);
		img2.setImageResource(Img[nvIndex]);
		tx_name1.setText(XX[nanIndex]);
		tx_name2.setText(XX[nvIndex]);
		Drawable drawable1 = getResources().getDrawable(R.drawable.ic_com_nan);
		// setCompoundDrawables draws with the drawable's current bounds, so each icon gets its
		// minimum size here or it would not show.
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
		Drawable drawable2 = getResources().getDrawable(R.drawable.ic_com_nv);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),drawable2.getMinimumHeight());
		// The male icon sits to the right of the first name and the female icon to the left of the
		// second, facing each other.
		tx_name1.setCompoundDrawables(null,null,drawable1, null);
		tx_name2.setCompoundDrawables(drawable2,null,null, null);
		ratingBar1.setRating(Float.valueOf(data_shengxiaopeidui.youqing));
		ratingBar2.setRating(Float.valueOf(data_shengxiaopeidui.aiqing));
		ratingBar3.setRating(Float.valueOf(data_shengxiaopeidui.hunyin));
		ratingBar4.setRating(Float.valueOf(data_shengxiaopeidui.qinqing));
		Spanned content = Html.fromHtml(data_shengxiaopeidui.content);
		pdZhishu.setText(content);
		desc.setText(data_shengxiaopeidui.description);
	}

	
	/**
	 * Fetches the avatars and total count of users who took the test. setWhoTestView runs only
	 * when the response's error field is 1.
	 */
	private void downLoadWhotest() {//查看用户头像接口
		Request_whotest request_whotest = new Request_whotest(){
			@Override
			public void onRespond(final Respone_whotest respone) {
				if (respone.error == 1) {
					setWhoTestView(respone.content.list,respone.content.count);
				}
			}
		};
		HashMap<String,String> map = new HashMap<>();
		map.put("types",type);
		if (type.equals("zgjm") || type.equals("ceshi") || type.equals("xingxun") 
				|| type.equals("xuyuan") || type.equals("liaoliao")) {
			map.put("id", id);
		}
		request_whotest.execute(map, this);;
	}
	
	/**
	 * Does nothing for a null list. Otherwise it rebuilds the avatar row as 100x100 px images with
	 * a 20 px right margin, each opening that user's zone when tapped.
	 */
	private void setWhoTestView(final ArrayList<Data_whotest_list> mlist,int testcount) {
		if (mlist != null) {
			ly_add.removeAllViews();
			for (int i = 0; i < mlist.size(); i++) {
				final int index = i;
				final FilletImageView imageView = new FilletImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
				params.setMargins(0, 0, 20, 0);
				// Paths containing "images" are read from the app assets under "www/". Any other
				// path goes to loadImage.
				if (mlist.get(i).user_pic.contains("images")) {
					imageView.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), 
							"www"+ File.separator+mlist.get(i).user_pic));
				}else {
					loadImage(mlist.get(i).user_pic,imageView);
				}
				ly_add.addView(imageView,params);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserZone frag2 = new UserZone();
						Bundle bundle = new Bundle();
						bundle.putString("id", mlist.get(index).id);
						// "isself" is true only when a logged-in user taps their own avatar.
						if (DataManager.isLogin()) {
							if (DataManager.getUserId().equals(mlist.get(index).id)) {
								bundle.putBoolean("isself", true);
							}else{
								bundle.putBoolean("isself", false);
							}
						}else {
							bundle.putBoolean("isself", false);
						}
						frag2.setArguments(bundle);
						BackManager.replaceFragment(frag2);
					}
				});
				// The count label is rebuilt on every pass with the same value. With an empty list
				// it is never set.
				SpannableString ss;
				if (type.equals("xingxun")) {
					ss = new SpannableString("等"+testcount+"人看过");
				}else {
					ss = new SpannableString("等"+testcount+"人测试过");
				}
				// Colours only the digits: for testcount 35 the text is "等35人测试过" and the span
				// covers 1 to 3, which is "35".
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_red)), 
						1,String.valueOf(testcount).length()+1, 0);
				count.setText(ss);
			}
		}
	}

	/**
	 * Parameter page shadows the field, so rollbacks below use XXpeidui_detail.this.page. Flag 1
	 * is the initial or load-more fetch; flag 2 is the refresh after posting.
	 */
	private void downLoadComments(final int page,final int flag) {
		String url ="http://app.example/xingzuoapp202/commentlist?page="+page+"&types="+type;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
		        new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		            	// The error value is matched by substring: any value containing "1" counts
		            	// as success.
		            	if (JsonUtil.getJsonValueByKey(response, "error").contains("1")) {
		            		String content = JsonUtil.getJsonValueByKey(response, "content");
		            		// Page 1 replaces the list, and later pages append to it.
		            		if (page == 1) {
		            			comlist.clear();
							}
		            		ArrayList<String> arrJsonStr = (ArrayList<String>) JsonUtil.toJsonStrList(content);
		            		for (String json : arrJsonStr) {
		            			// If an item lacks any of these keys, getString throws
		            			// JSONException. That item is skipped and the rest are still
		            			// added.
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
		            		// The footer is added only on the first-page fetch with flag 1 and at
		            		// least 10 comments. Refreshes after posting use flag 2, so they do
		            		// not add the footer a second time.
		            		if (comlist.size() >= 10 && page == 1 && flag == 1) {
		            			listView1.addFooterView(footView);
							}
		            		// Page 1 installs a new adapter, which also resets the scroll. Later
		            		// pages only notify the existing adapter.
		            		if (page == 1) {
		            			mAdapter = new MyAdapter1();
		            			listView1.setAdapter(mAdapter);
							}else {
								mAdapter.notifyDataSetChanged();
							}
		            		loadMore.setText("点击加载更多");
		            	}else {
		            		String msg = JsonUtil.getJsonValueByKey(response, "message");
		            		// Undoes the increment from load-more, so the next tap asks for the
		            		// same page again.
		            		if (page > 1) {
		            			XXpeidui_detail.this.page--;
		            		}
		            		loadMore.setText("点击加载更多");
		            		MyToast.show("暂"+ msg);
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
		                if (page > 1) {
		                	XXpeidui_detail.this.page--;
		                }
		                loadMore.setText("点击加载更多");
		            }
		        });
		// Caching is off, so each page and each refresh after posting is fetched fresh.
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).
		addToRequestQueue(stringRequest);
	}


	/**
	 * Looks up listView1 again and re-registers this fragment on the back and close buttons, plus
	 * button2.
	 */
	private void setListener(View layout ) {
		listView1 = (ListView) layout.findViewById(R.id.listView1);
		layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		layout.findViewById(R.id.button1).setOnClickListener(this);
		layout.findViewById(R.id.button2).setOnClickListener(this);
	}
	
	/**获取传递过来的配对数据对象*/
	private void getContent() {
		// Requires arguments holding a Data_shengxiaopeidui under "content". Missing arguments or
		// a missing key throw a NullPointerException here.
		data_shengxiaopeidui = (Data_shengxiaopeidui) getArguments().getSerializable("content");
		id = data_shengxiaopeidui.id;
		nanIndex = getArguments().getInt("nan_index");
		nvIndex = getArguments().getInt("nv_index");
	}

	private void init(View layout) {
		listView1 = (ListView)layout.findViewById(R.id.listView1);
		img1 = (ImageButton)layout.findViewById(R.id.imageButton1);
		img2 = (ImageButton)layout.findViewById(R.id.imageButton2);
		vs = (TextView)layout.findViewById(R.id.textView2);
		tx_name1 = (TextView)layout.findViewById(R.id.TextView01);
		tx_name2 = (TextView)layout.findViewById(R.id.TextView02);
		ratingBar1 = (RatingBar)layout.findViewById(R.id.ratingBar1);
		ratingBar2 = (RatingBar)layout.findViewById(R.id.ratingBar2);
		ratingBar3 = (RatingBar)layout.findViewById(R.id.ratingBar3);
		ratingBar4 = (RatingBar)layout.findViewById(R.id.ratingBar4);
		pdZhishu = (TextView)layout.findViewById(R.id.content);
		desc = (TextView)layout.findViewById(R.id.descriptionId);
		comment = (EditText)layout.findViewById(R.id.et_comcontent);
		pushCom = (Button)layout.findViewById(R.id.btn_publish);
		ImageButton favor = (ImageButton)layout.findViewById(R.id.ib1);
		ImageButton add = (ImageButton)layout.findViewById(R.id.ib2);
		favor.setOnClickListener(this);
		add.setOnClickListener(this);
		pushCom.setOnClickListener(this);
		// The field cannot take focus, so the keyboard stays down until the user taps it. The tap
		// listener then makes it focusable and requests focus.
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
	 * Guest post: the login id is "nm_" plus the device IMEI. The adapter later matches that
	 * prefix to show the guest avatar.
	 */
	private void postGuestersComments(final String type)  {
		final Request_commentpost request_commentpost = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				// On any response it resets paging and reloads page 1 with flag 2, then refreshes
				// the avatar row.
				page = 1;
				downLoadComments(1, 2);//提交评论只显示最新数据
				downLoadWhotest();
				MyToast.show(respone.message);
				// The input is cleared only when the response's error is non-zero, so the text
				// stays for a retry otherwise.
				if (respone.error != 0) {
					comment.setText("");
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		// Blank or whitespace-only text is rejected. Accepted text is sent untrimmed.
		if (!comment.getText().toString().trim().isEmpty()) {
			params.put("content", comment.getText().toString());
			params.put("user_login_id", "nm_"+ MyApplication.getInstance().getIMEI());
			request_commentpost.execute(params, this);
		}else {
			MyToast.show("请输入评论内容！");
		}
	}

	/**
	 * Logged-in post with the stored username and password. The button is disabled until the
	 * response arrives or validation fails, blocking duplicate posts.
	 */
	private void postComments(final String type) {
		pushCom.setClickable(false);
		final Request_commentpost request_commentpost = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				page = 1;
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
			params.put("user_login_password", DataManager.getcontent().password);
			request_commentpost.execute(params, this);	
		}else {
			MyToast.show("请输入评论内容！");
			pushCom.setClickable(true);
		}
	}
	@Override
	public void onClick(View v) {
		// The base handler runs first and the keyboard is hidden before any action.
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
			// Square_new.tag is a static flag shared with other screens. When it is not 1, every
			// back-stack entry is popped (count read once), FindFragment replaces the content, and
			// the flag is set to 1. Otherwise the tab host switches to tab 2 and the flag is reset
			// to 0.
			if (Square_new.tag != 1) {
				int backStackCount = getFragmentManager().getBackStackEntryCount();
		        for (int i = 0; i < backStackCount; i++) {//退回到最初
		        	getFragmentManager().popBackStack();
		        }
				BackManager.replaceFragment(new FindFragment());
				Square_new.tag = 1;
			}else {
				MainActivity.sActivity.mTabHost.setCurrentTab(2);	
				Square_new.tag = 0;//回到发现页后需要重新设为0
			}
			MainActivity.tabWidget.setVisibility(View.VISIBLE);
			MainActivity.ivTabLine.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_publish:
			if (DataManager.isLogin()) {
				// isFastDoubleClick guards both branches, so a quick second tap sends nothing.
				if (!CommonUtils.isFastDoubleClick()) {
					postComments(type);//登陆用户提交评论
				}
			} else {
				if (!CommonUtils.isFastDoubleClick()) {
					postGuestersComments(type);//游客提交评论
				}
			}
			break;
		case R.id.ib2:
			// Shares the rendered description text and the summary shown on screen.
			setShareContent(pdZhishu.getText().toString(), null, desc.getText().toString(), "http://www.app.example","0");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rows for comlist, with one item per comment and no separate data copy. Each row reuses a
	 * UniversalViewHolder through the view tag.
	 */
	private class MyAdapter1 extends MyBaseAdapter{

		@Override
		public int getCount() {
			return comlist.size();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
						R.layout.adapter_tab1_lv, null);
				viewHolder.tv1 = (TextView)convertView.findViewById(R.id.textView1);
				viewHolder.tv2 = (TextView)convertView.findViewById(R.id.textView2);
				viewHolder.tv3 = (TextView)convertView.findViewById(R.id.textView3);
				viewHolder.tv4 = (TextView)convertView.findViewById(R.id.tx_support);
				viewHolder.tv5 = (TextView)convertView.findViewById(R.id.tx_rpNum);
				viewHolder.tv6 = (TextView)convertView.findViewById(R.id.textView4);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			viewHolder.tv3.setText(comlist.get(position).content);
			// A new listener is set on every bind, so a recycled row always opens the user at its
			// current position.
			viewHolder.tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserZone frag2 = new UserZone();
					Bundle bundle = new Bundle();
					bundle.putString("id", comlist.get(position).user_id);
					if (DataManager.isLogin()) {
						if (DataManager.getUserId().equals(comlist.get(position).user_id)) {
							bundle.putBoolean("isself", true);
						}else{
							bundle.putBoolean("isself", false);
						}
					}else {
						bundle.putBoolean("isself", false);
					}
					frag2.setArguments(bundle);
					BackManager.replaceFragment(frag2);
				}
			});
			// The avatar view is looked up on every bind, not stored at creation. Its tag is set
			// to this row's picture path before the image is chosen.
			viewHolder.filletImg = (FilletImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.filletImg.setTag(comlist.get(position).user_pic);
			viewHolder.tv1.setText(comlist.get(position).user_nick);//昵称
			viewHolder.tv2.setText(CalTimeUtil.getInterval(comlist.get(position).format_time));//时间
			viewHolder.tv4.setText(comlist.get(position).good);//赞数
			final TextView support = viewHolder.tv4;
			viewHolder.tv4.setOnClickListener(new View.OnClickListener() {//赞
				
				@Override
				public void onClick(View v) {
					// Logged-in users send the like with the count currently shown, via
					// XingwenDetail.postSupports. Others get a prompt and the login screen.
					if (DataManager.isLogin()) {//检测用户是否登陆，若登陆直接提交赞
						String num = support.getText().toString().trim();
						XingwenDetail.postSupports(comlist.get(position).id,support,num,getActivity());
					}else {
						MyToast.show("请先登录");
						startActivity(new Intent(getActivity(), MainLoginActivity.class));
					}
				}
			});
			viewHolder.tv5.setText(comlist.get(position).huifushu);
			// Asset paths containing "images" load from "www/". Other paths go through loadImage.
			if (comlist.get(position).user_pic.contains("images")) {//是否来自本地asset
				if (viewHolder.filletImg.getTag().equals(comlist.get(position).user_pic)) {
					viewHolder.filletImg.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), 
							"www"+ File.separator+comlist.get(position).user_pic));
				}
			}else {
				if (viewHolder.filletImg.getTag().equals(comlist.get(position).user_pic)) {
					loadImage(comlist.get(position).user_pic,viewHolder.filletImg);
				}
			}
			// Guest authors, whose user_id contains "nm_", always get the fixed guest icon,
			// replacing any image set just above.
			if (comlist.get(position).user_id.contains("nm_")) {//是否是游客
				viewHolder.filletImg.setImageResource(R.drawable.ic_touxiang_youke);
			}
			return convertView;
		}
	}
}
