/*
 * Shows one wish in detail and lets the viewer react to it. A header is built from Intent extras
 * and the serialized Data_xuyuan, and below it sits a paged comment list that downloadData fetches
 * with Volley into comlist and MyAdapter1 renders. onClick handles three actions: publishing a
 * comment through postComments, which reloads page 1 on success; lighting a candle through
 * Request_xuyuanlazhu, which updates the counts locally; and adding the author as a friend in
 * addContact. Per-comment likes go through postSupports, which records liked ids in
 * CollectionUtls. mPage is shared by the load-more button, downloadData and its error handler.
 */
package com.bw.xzbuluo.tools.xuyuan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.find.XingBiFragment;
import com.bw.xzbuluo.friends.AlertDialog;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Data_xuyuan;
import com.bw.xzbuluo.request.Request_commentgood;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_xuyuanlazhu;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CollectionUtls;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.FilletImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.GetXingzuoImg;
import com.bw.xzbuluo.utils.JsonUtil;
import com.easemob.chat.EMContactManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 许愿详情页接口:详情,评论列表,点赞,评论,添加好友
 * 1.详情数据
 * 2.评论列表，评论点赞，评论
 * 3.添加好友
 *
 * */
public class YuanWangDetailActivity extends BaseActivity {
	private static final String TAG = "在线许愿";
	private TextView desire, supportscount;
	private ListView listView;
	private Handler handler;
	private MyAdapter1 mAdapter1;
	private EditText comment;
	private Button pushCom,loadMore;
	/**
	 * Wish record from the "data" extra. Its user_id, id, height, lz, sns_key and tel are read by
	 * the header click listeners, the candle request and addContact, so it must be present.
	 */
	private Data_xuyuan data_xuyuan;
	private ProgressDialog progressDialog;
	/**
	 * Not assigned anywhere in this class, so postComments receives null here and sends no
	 * parent_id.
	 */
	private String parentId;
	private LinearLayout linAddFriends;
	private TextView tvAddFriends;
	/**
	 * Last comment page requested. Load-more increments it, a successful comment resets it to 1,
	 * and a failed later page rolls it back.
	 */
	private int mPage = 1;
	private Gson gson;
	/**
	 * Wish id from the "id" extra, sent as "id" with posted comments; downloadData reads the extra
	 * itself.
	 */
	private String id;
	private View headview,footView;
	/**
	 * Every loaded comment in page order. Page 1 clears it and later pages append to it, and
	 * MyAdapter1 reads it directly at bind time.
	 */
	private ArrayList<Data_comment> comlist = new ArrayList<Data_comment>();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_yuanwang_detai);
		id = getIntent().getStringExtra("id");
		findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitlebarTitle);
		tvTitle.setText(getIntent().getStringExtra("nickname") + "的愿望");
		// Read before init() because the header click listeners created there dereference
		// data_xuyuan.
		data_xuyuan = (Data_xuyuan) getIntent().getSerializableExtra("data");
		init();

	}

	/**
	 * Fills the header from the Intent extras, wires every listener and starts the page-1 comment
	 * download.
	 */
	private void init() {
		gson=new Gson();
		comment = (EditText) findViewById(R.id.et_comcontent);
		pushCom = (Button) findViewById(R.id.btn_publish);
		ImageButton favor = (ImageButton) findViewById(R.id.ib1);
		ImageButton add = (ImageButton) findViewById(R.id.ib2);
		add.setVisibility(View.GONE);
		favor.setVisibility(View.GONE);
		add.setOnClickListener(this);
		pushCom.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listViewLoadMore1);
		headview = LayoutInflater.from(this).inflate(R.layout.include_xuyuan_detail_header, null);
		linAddFriends = (LinearLayout) headview.findViewById(R.id.addfriends);
		tvAddFriends = (TextView) headview.findViewById(R.id.tv_add_friends);
		ImageView img_sex = (ImageView) headview.findViewById(R.id.imageView5);
		ImageView img_xingzuo = (ImageView) headview.findViewById(R.id.ImageView01);
		TextView time=(TextView)headview.findViewById(R.id.textView5);

		time.setText(getIntent().getStringExtra("time"));

		if (getIntent().getStringExtra("sex") != null) {
			// Any value containing the digit 1, such as "1" or "11", gets the male icon and every
			// other non-null value the female one; a missing extra keeps the layout's default
			// image.
			if (getIntent().getStringExtra("sex").contains("1")) {//这使用contains(),不要使用equals()
				img_sex.setImageResource(R.drawable.ic_com_hui_nan);
			} else {
				img_sex.setImageResource(R.drawable.ic_com_hui_nv);
			}

		}
		if (getIntent().getStringExtra("xingzuo") != null) {
			img_xingzuo.setImageResource(GetXingzuoImg.getXZimg(getIntent().getStringExtra("xingzuo")));
		}

		// The header is added before setAdapter is first called further down, the order older
		// ListView versions require.
		listView.addHeaderView(headview);

		// The footer is only inflated here; downloadData attaches it once the list holds enough
		// comments.
		footView = LayoutInflater.from(this).inflate(R.layout.comment_buttom_footview, null);
		handler = new Handler();
		// 加载更多
		loadMore = (Button)footView.findViewById(R.id.load);
		loadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadMore.setText("数据加载中");
				// The page bump and request run in a task posted one millisecond after the click,
				// so starting from page 1 a click requests page 2.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPage = mPage + 1;
						downloadData(mPage);
					}
				}, 1);
			}
		});
		FilletImageView circleImageView = (FilletImageView) headview.findViewById(R.id.uerhead);
		String headpath = getIntent().getStringExtra("headimg");
		// Paths containing "images" are bundled assets read from under "www", so "images/a.png"
		// becomes "www/images/a.png" on a slash separator. Any other path goes to loadImage.
		if (headpath.contains("images")) {
			circleImageView.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(this, "www" + File.separator + headpath));
		} else {
			loadImage(headpath, circleImageView);
		}
		circleImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears MainActivity.userzone_id, then opens the author's zone. "isself" is true
				// only when logged in and the login id equals the author's user_id. This activity
				// then finishes, so back does not return here.
				MainActivity.userzone_id="";
				Intent intent=new Intent(YuanWangDetailActivity.this, MainActivity.class);
				intent.putExtra("id", data_xuyuan.user_id);
				intent.putExtra("flag", "xuyuan");
				if (DataManager.isLogin()) {
					if (DataManager.getUserId().equals(data_xuyuan.user_id)) {
						intent.putExtra("isself", true);
					} else {
						intent.putExtra("isself", false);
					}
				} else {
					intent.putExtra("isself", false);
				}
				startActivity(intent);
				YuanWangDetailActivity.this.finish();
			}
		});
		headview.findViewById(R.id.supports).setOnClickListener(this);
		linAddFriends = (LinearLayout) headview.findViewById(R.id.addfriends);
		// A flag extra containing "isOneself" greys the add-friend text. The addfriends branch of
		// onClick separately checks the "isself" extra before adding.
		if (getIntent().getStringExtra("flag").contains("isOneself")) {
			linAddFriends.setClickable(false);
			tvAddFriends.setTextColor(Color.parseColor("#D6D6D6"));
		}else {
			linAddFriends.setClickable(true);
			tvAddFriends.setTextColor(Color.parseColor("#535353"));
		}
		linAddFriends.setOnClickListener(this);
		supportscount = (TextView) headview.findViewById(R.id.tx_supportscount);
		TextView nickname = (TextView) headview.findViewById(R.id.textView3);
		nickname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainActivity.userzone_id="";
				Intent intent=new Intent(YuanWangDetailActivity.this, MainActivity.class);
				intent.putExtra("id", data_xuyuan.user_id);
				intent.putExtra("flag", "xuyuan");
				if (DataManager.isLogin()) {
					if (DataManager.getUserId().equals(data_xuyuan.user_id)) {
						intent.putExtra("isself", true);
					} else {
						intent.putExtra("isself", false);
					}
				} else {
					intent.putExtra("isself", false);
				}
				startActivity(intent);
				YuanWangDetailActivity.this.finish();
			}
		});
		nickname.setText(getIntent().getStringExtra("nickname"));

		desire = (TextView) headview.findViewById(R.id.textView4);
		desire.setText(getIntent().getStringExtra("geyan"));
		// The "lazu" extra is the candle count shown in parentheses, e.g. "12" is displayed as
		// "(12)".
		supportscount.setText("(" + getIntent().getStringExtra("lazu") + ")");
		mAdapter1 = new MyAdapter1();
		// The download is asynchronous, so this adapter starts empty; the page-1 response replaces
		// it with a fresh adapter over the filled comlist.
		downloadData(1);
		listView.setAdapter(mAdapter1);
	}
	/**
	 * 加载评论列表
	 */

		private void downloadData(final int page) {

			// Requests one page of comments for the wish whose id is in the Intent, with
			// types=xuyuan. The response is treated as successful when its "error" field contains
			// "1", and its "content" array is parsed with Gson into Data_comment items.
			String url = "http://api.example/xingzuoapp202/commentlist?id="+getIntent().getStringExtra("id")+"&page="+page+"&types=xuyuan";
			StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {

					if(JsonUtil.getJsonValueByKey(response,"error").contains("1")){
						String content=JsonUtil.getJsonValueByKey(response,"content");
						// Clearing only on page 1 makes a reload after posting replace the list
						// instead of duplicating it.
						if(page==1) {
							comlist.clear();
						}
						ArrayList temlist=new ArrayList<Data_comment>();
						temlist=gson.fromJson(content,new TypeToken<List<Data_comment>>(){}.getType());
						for(int i=0;i<temlist.size();i++){
							Data_comment data_comment =((Data_comment) temlist.get(i));
							comlist.add(data_comment);
						}
						// The footer is attached once, when page 1 alone brings the list to ten or
						// more comments and no footer exists yet. For example, 10 comments on page
						// 1 show the load-more button, while 7 do not.
						if(comlist.size()>=10){
							if (mPage==1 && listView.getFooterViewsCount()==0){
								listView.addFooterView(footView);
							}
						}
						// Page 1 installs a new adapter and later pages only notify the existing
						// one, which keeps the scroll position when appending.
						if(page==1){
							mAdapter1 = new MyAdapter1();
							listView.setAdapter(mAdapter1);
						}else{
							mAdapter1.notifyDataSetChanged();
						}
						loadMore.setText("点击加载更多");
					}else{
						// On a non-success response the server message is toasted with "暂"
						// prefixed. A message containing "无" removes the footer, which ends
						// further loading.
						String msg=JsonUtil.getJsonValueByKey(response,"message");
						MyToast.show("暂"+msg);
						if(msg.contains("无")){
							listView.removeFooterView(footView);
						}

					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("TAG", error.getMessage(), error);
					// A failed later page rolls mPage back only while it still equals that page,
					// so the next click retries it. For example, if page 3 fails, mPage becomes 2
					// and the next click asks for 3 again.
					if (page > 1 && mPage == page) {
						mPage = page - 1;
					}
					loadMore.setText("点击加载更多");
				}
			});
			// Caching is disabled so every page request reaches the server and a reload after
			// posting sees the new comment.
			stringRequest.setShouldCache(false);
			RequestQueueSingleton.getInstance(this).addToRequestQueue(stringRequest);
		}
		/**
		 * Binds each comlist entry to an adapter_tab1_lv row. It looks up the row views once,
		 * keeps them in a UniversalViewHolder stored as the view tag, and reuses them for recycled
		 * rows.
		 */
		private class MyAdapter1 extends MyBaseAdapter {
			@Override
			public int getCount() {
				return comlist.size();
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				UniversalViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new UniversalViewHolder();
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_tab1_lv, null);
					viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
					viewHolder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
					viewHolder.tv2 = (TextView) convertView.findViewById(R.id.textView4);
					viewHolder.tv3 = (TextView) convertView.findViewById(R.id.textView2);
					viewHolder.tv4 = (TextView) convertView.findViewById(R.id.textView3);
					viewHolder.tv5 = (TextView) convertView.findViewById(R.id.tx_support);
					viewHolder.tv6 = (TextView) convertView.findViewById(R.id.tx_rpNum);
					viewHolder.ly1 = (LinearLayout) convertView.findViewById(R.id.ly_support);
					viewHolder.ly2 = (LinearLayout) convertView.findViewById(R.id.ly_huifu);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (UniversalViewHolder) convertView.getTag();
				}

				// 头像
				if (comlist.get(position).user_pic.contains("images")) {
					// Same asset-versus-network rule as the header avatar, applied to the
					// commenter's picture.
					viewHolder.iv1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(YuanWangDetailActivity.this, "www" + File.separator + comlist.get(position).user_pic));
				} else {
					loadImage(comlist.get(position).user_pic, viewHolder.iv1);
				}



				// /评论点赞
				final TextView support = viewHolder.tv5;
				// Passes the current good count string so postSupports can show count plus one
				// without reloading.
				viewHolder.ly1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						postSupports(position, comlist.get(position).id, support, comlist.get(position).good);
					}
				});
				// The comment is captured so the name and avatar clicks below open this
				// commenter's zone, with the same isself rule as the header.
				final Data_comment data_comment=comlist.get(position);
				viewHolder.tv1.setText(data_comment.user_nick);
				viewHolder.tv3.setText((CalTimeUtil.getInterval(data_comment.format_time)));
				// Non-empty content fills tv4 and hides tv2 with INVISIBLE, which keeps its space.
				// Empty content shows tv2 instead.
				if (!comlist.get(position).content.equals("")) {
					viewHolder.tv4.setText(data_comment.content);

					viewHolder.tv2.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.tv2.setVisibility(View.VISIBLE);
				}
				viewHolder.tv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.userzone_id="";
						Intent intent=new Intent(YuanWangDetailActivity.this, MainActivity.class);
						intent.putExtra("id",data_comment.user_id);
						intent.putExtra("flag", "xuyuan");
						if (DataManager.isLogin()) {
							if (DataManager.getUserId().equals(data_comment.user_id)) {
								intent.putExtra("isself", true);
							} else {
								intent.putExtra("isself", false);
							}
						} else {
							intent.putExtra("isself", false);
						}
						startActivity(intent);
						YuanWangDetailActivity.this.finish();
					}
				});
				viewHolder.iv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.userzone_id="";
						Intent intent=new Intent(YuanWangDetailActivity.this, MainActivity.class);
						intent.putExtra("id",data_comment.user_id);
						intent.putExtra("flag", "xuyuan");
						if (DataManager.isLogin()) {
							if (DataManager.getUserId().equals(data_comment.user_id)) {
								intent.putExtra("isself", true);
							} else {
								intent.putExtra("isself", false);
							}
						} else {
							intent.putExtra("isself", false);
						}
						startActivity(intent);
						YuanWangDetailActivity.this.finish();
					}
				});
				// good and huifushu are strings from the server and are set as the like count and
				// reply count.
				viewHolder.tv5.setText(data_comment.good);
				viewHolder.tv6.setText(data_comment.huifushu);
				return convertView;
			}
		}

		/**
		 * Measures every adapter row with unspecified size, sums the heights and adds one divider
		 * between each pair. For example, three 100 px rows with 2 px dividers give 304. The
		 * layout params must be MarginLayoutParams for the cast that sets the 10 px margins.
		 */
		public void setListViewHeightBasedOnChildren(ListView listView) {
			// 获取ListView对应的Adapter
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			listView.setLayoutParams(params);
		}

		/**
		 * Requires login. Ids already recorded in CollectionUtls are refused locally. On error==1
		 * the id is recorded and the count rises by one in both comlist and the row, e.g. "4"
		 * becomes "5", so num must parse as an integer. The server message is toasted either way.
		 */
		private void postSupports(final int position, final String id, final TextView textView, final String num) {
			if (DataManager.isLogin()) {
				if (CollectionUtls.getcollection(id)) {
					MyToast.show("您已赞过！");
				} else {
					Request_commentgood request_commentgood = new Request_commentgood() {
						@Override
						public void onRespond(Respone_com respone) {
							if (respone.error==1) {
								CollectionUtls.setcollection(id, true);
								comlist.get(position).good = String.valueOf(Integer.parseInt(num) + 1);
								textView.setText(String.valueOf((Integer.parseInt(num) + 1)));
							}
							MyToast.show(respone.message);
						}
					};
					HashMap<String, String> params = new HashMap<>();
					params.put("id", id);
					params.put("user_login_id", DataManager.getUserId());
					params.put("user_login_name", DataManager.getcontent().username);
					params.put("user_login_password", DataManager.getcontent().password);
					request_commentgood.execute(params,this);

				}
			} else {
				MyToast.show("请先登录！");
			}
		}

		/**
		 * The publish button stays unclickable from here until a response arrives or blank input
		 * is rejected. Input that is only whitespace is refused, but non-blank text is sent
		 * untrimmed.
		 */
		private void postComments(final String type, final String parentId) {
			pushCom.setClickable(false);
			Request_commentpost request_commentpost = new Request_commentpost() {
				@Override
				public void onRespond(Respone_com respon) {
					if (respon.error==1) {
						mPage = 1;
						downloadData(1);
						// This redraws the current list immediately; the refreshed comments appear
						// when the page-1 response installs a new adapter.
						mAdapter1.notifyDataSetChanged();
						comment.setText("");
					}
					pushCom.setClickable(true);
					MyToast.show(respon.message);
				}
			};
			HashMap<String, String> params = new HashMap<>();
			params.put("types", type);
			if (!comment.getText().toString().trim().isEmpty()) {
				params.put("content", comment.getText().toString());
				if (parentId != null) {
					params.put("parent_id", parentId);
				}
				if (id !=null) {
					params.put("id", id);
				}
				params.put("user_login_id", DataManager.getUserId());
				params.put("user_login_name", DataManager.getcontent().username);
				params.put("user_login_password", DataManager.getcontent().password);
				request_commentpost.execute(params,this);
			} else {
				MyToast.show("请输入评论内容！");
				pushCom.setClickable(true);
			}
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.ibTitlebarBack:
					finish();
					break;
				case R.id.btn_publish:
					if (DataManager.isLogin()) {
						if (!CommonUtils.isFastDoubleClick()) {
							postComments("xuyuan", parentId);
						}
					} else {
						startActivity(new Intent(this, MainLoginActivity.class));
					}
					break;
				case R.id.supports:

					if (DataManager.isLogin()) {
						if (getIntent().getBooleanExtra("isself", false)) {
							MyToast.show("不能支持自己哦！");
						} else {
							// A candle balance of exactly "0" stops the request; any other value
							// lets it through and the server decides.
							if (DataManager.getcontent().lz_number.equals("0")) {
								MyToast.show("亲，您的蜡烛已用完，请明天再来吧");
							} else {
								Request_xuyuanlazhu request_xuyuanlazhu=new Request_xuyuanlazhu() {
									@Override
									public void onRespond(Respone_com respone) {
										MyToast.show(respone.message);
										if (respone.error==1){
											// On success the wish grows by 50 in height and one
											// candle, e.g. lz "12" becomes "13" and shows "(13)".
											// The viewer's lz_number drops by one, and task "7" is
											// reported through XingBiFragment.taskAction.
											data_xuyuan.height=String.valueOf(Integer.parseInt(data_xuyuan.height)+50);
											data_xuyuan.lz=String.valueOf(Integer.parseInt(data_xuyuan.lz)+1);
											DataManager.getcontent().lz_number=String.valueOf(Integer.parseInt(DataManager.getcontent().lz_number)-1);
											mAdapter1.notifyDataSetChanged();
											supportscount.setText("(" + data_xuyuan.lz + ")");
											XingBiFragment.taskAction(YuanWangDetailActivity.this, DataManager.getUserId(), "7");
										}
									}
								};
								HashMap<String, String> params = new HashMap<>();
								params.put("id", data_xuyuan.id);
								params.put("user_login_id", DataManager.getUserId());
								params.put("user_login_name", DataManager.getcontent().username);
								params.put("user_login_password", DataManager.getcontent().password);
								request_xuyuanlazhu.execute(params,this);
							}

						}
					} else {
						MyToast.show("请先登录！");
						startActivity(new Intent(this, MainLoginActivity.class));
					}

					break;
				case R.id.addfriends:

					if (DataManager.isLogin()) {
						// Self-add is blocked by the "isself" extra, which defaults to false;
						// addContact adds its own username check.
						if (getIntent().getBooleanExtra("isself", false)) {
							MyToast.show("不能添加自己哦！");
						} else {
							addContact();
						}
					} else {
						MyToast.show("请先登录！");
						startActivity(new Intent(this, MainLoginActivity.class));
					}
					break;
			}
		}

		/**
		 * Target chat username, set by addContact and read by its background thread.
		 */
		String addname = null;

		/**
		 * 添加contact
		 */
		public void addContact() {
			// Uses sns_key as the chat username, falling back to tel when sns_key is empty. It
			// stops with an AlertDialog message if that name is the logged-in user's or already in
			// the contact list. Otherwise EMContactManager.addContact runs on a new thread, and
			// both outcomes return to the UI thread to dismiss the dialog and toast.
			if (data_xuyuan.sns_key.equals("")) {
				addname = data_xuyuan.tel;
			} else {
				addname = data_xuyuan.sns_key;
			}
			if (MyApplication.getInstance().getUserName().equals(addname)) {
				startActivity(new Intent(this, AlertDialog.class).putExtra("msg", "不能添加自己"));
				return;
			}

			if (MyApplication.getInstance().getContactList().containsKey(addname)) {
				// 提示已在好友列表中，无需添加
				startActivity(new Intent(this, AlertDialog.class).putExtra("msg", "此用户已是你的好友"));
				return;
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在发送请求...");
			// The dialog cannot be dismissed by an outside touch; only the success or failure task
			// closes it.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			new Thread(new Runnable() {
				public void run() {
					try {
						String s = "加个好友呗";
						EMContactManager.getInstance().addContact(addname, s);
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
							}
						});
					} catch (final Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		}
	}
