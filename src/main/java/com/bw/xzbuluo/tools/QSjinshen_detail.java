/*
 * Fragment that shows a name-test result from its arguments, a strip of avatars of users who took
 * the same test with a colored count, and a paged comment list where users can post comments and
 * like them. onCreateView builds the view once and caches it in layout, starting the avatar
 * request, the first comment page request and, for logged-in users, a sign-in post. Comment
 * responses fill comlist, which MyAdapter1 renders; load-more, posting and failure callbacks all
 * share the page field and comlist. getContent must run before init, because refreshUI reads mData
 * and mName.
 */
package com.bw.xzbuluo.tools;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.bw.xzbuluo.request.Data_comment_2;
import com.bw.xzbuluo.request.Data_name_test;
import com.bw.xzbuluo.request.Data_whotest_list;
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

public class QSjinshen_detail extends BaseFragment {
	private static final String TAG = "前世今生";
	private String mName;
	private Data_name_test mData;
	private TextView title, name, count;
	private EditText comment;
	private Button pushCom;
	/**
	 * 1-based index of the last comment page requested. Load-more raises it before the request,
	 * failure paths lower it back, and a posted comment resets it to 1.
	 */
	private int page = 1;
	/**
	 * Sent as "types" with every request. The id parameter is added only for the types listed in
	 * downLoadWhotest, and this value is not one of them, so id is never sent here.
	 */
	private String id,type="qsjs";
	private Handler handler;
	/**
	 * When non-null, it is sent as parent_id with a logged-in user's comment.
	 */
	private String parentId;
	private MyAdapter1 mAdapter;
	private ListView listView1;
	/**
	 * Backing list for MyAdapter1. A page-1 response clears it first, and each later page appends
	 * to it.
	 */
	private ArrayList<Data_comment> comlist;
	private View footView;
	private Button loadMore;
	private LinearLayout ly_add;
	/**
	 * Root view cached across onCreateView calls, so the requests and setup below run only on the
	 * first call.
	 */
	private View layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so the cached layout is detached from its old container
		// before the system adds it again. Adding it while it still has a parent would throw
		// IllegalStateException.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_qsjs_detail, null);
			// 标题按钮初始化
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			TextView tvTitle = (TextView) layout
					.findViewById(R.id.tvTitlebarTitle);
			// The favorite button is hidden here, even though init still attaches a click listener
			// to it.
			layout.findViewById(R.id.ib1).setVisibility(View.GONE);
			tvTitle.setText("前世今生");
			ly_add=(LinearLayout) layout.findViewById(R.id.hs_lin_who_test);
			count=(TextView) layout.findViewById(R.id.tx_count);
			footView = inflater.inflate(R.layout.comment_buttom_footview, null);
			handler = new Handler();
			comlist = new ArrayList<Data_comment>();
			loadMore = (Button) footView.findViewById(R.id.load);
			loadMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					loadMore.setText("数据加载中");
					// The increment and the request run in a later message-loop pass, after the
					// button text change has been posted.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// page is raised before the request. On failure the callbacks set it
							// back to page-1, so the next tap retries the same page.
							page = page + 1;
							downLoadComments(page,1);

						}
					}, 1);

				}
			});
			// The comment request can start before init assigns listView1, because Volley posts
			// its response to the main thread, which only runs after this method returns.
			getContent();
			downLoadWhotest();
			downLoadComments(page,1);
			init(layout);
			// Only logged-in users send the sign-in post, since it needs the stored user id, name
			// and password.
			if(DataManager.isLogin()){
				signComments(type);
			}
			//统计
    		SetUserRoute.setUserRoute(this,(DataManager.isLogin())?DataManager.getUserId():null,null,"qsjs", "view");
    		//星币任务
    		XingBiFragment.taskAction(getActivity(), DataManager.getUserId(),"28");
		}
		return layout;

	}

	private void downLoadWhotest() {
		Request_whotest request_whotest=new Request_whotest(){

			@Override
			public void onRespond(final Respone_whotest respone_whotest) {
				// Only error == 1 is handled. Any other value leaves the avatar strip and the
				// count text as they were.
				if(respone_whotest.error==1){
					setWhoTestView(respone_whotest.content.list, respone_whotest.content.count);
				}
			}
			
		};
		
		HashMap<String, String> map=new HashMap<>();
		map.put("types", type);
		if(type.equals("zgjm")||type.equals("ceshi")||type.equals("xingxun")||type.equals("xuyuan")||type.equals("liaoliao")){
			map.put("id", id);
		}
		request_whotest.execute(map, this);
	}

	private void setWhoTestView(final ArrayList<Data_whotest_list> mlist,int testcount) {
		// A null list changes nothing. An empty list clears nothing and also leaves the count text
		// unchanged, because the count is set inside the loop.
		if(mlist!=null){
		// 刷新时先清掉旧头像，避免重复添加
		ly_add.removeAllViews();
		for (int i = 0; i < mlist.size(); i++) {
			final int index=i;
			FilletImageView imageView=new FilletImageView(getActivity());
			// Sizes are raw pixels: 100×100 avatars with a 20-pixel gap on the right.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(100, 100);
			params.setMargins(0, 0, 20, 0);
			// Pictures whose path contains "images" are read from the bundled assets under "www/".
			// Any other path is passed to loadImage.
			if(mlist.get(i).user_pic.contains("images")){
				Bitmap bitmap=GetAssetsImg.getImageFromAssetsFile(getActivity(),"www"+File.separator+mlist.get(i).user_pic);
				imageView.setImageBitmap(bitmap);
			}else{
				loadImage(mlist.get(i).user_pic,imageView);
			}
			ly_add.addView(imageView, params);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//去个人空间
					UserZone frag2=new UserZone();
					Bundle bundle=new Bundle();
					// isself is true only when a user is logged in and that user's id equals the
					// tapped avatar's id.
					bundle.putString("id", mlist.get(index).id);
					if(DataManager.isLogin()){
						if(DataManager.getUserId().equals(mlist.get(index).id)){
							bundle.putBoolean("isself", true);
						}else{
							bundle.putBoolean("isself", false);
						}
					}else{
						bundle.putBoolean("isself", false);
					}
					frag2.setArguments(bundle);
					BackManager.replaceFragment(frag2);
				}
			});
			SpannableString string;
			if(type.equals("xingxun")){
				string=new SpannableString("等"+testcount+"人看过");
			}else{
				string=new SpannableString("等"+testcount+"人测试过");
			}
			// The span covers only the digits that follow the first character. For example, with
			// testcount 25 the text is "等25人测试过" and the span runs from 1 to length("25")+1 = 3,
			// coloring just "25".
			string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_red)), 1, String.valueOf(testcount).length()+1, 0);
			count.setText(string);
		}
		}
	}

	/**
	 * 网络获取评论列表
	 */
	private void downLoadComments(final int page,final int flag) {
		String url = "http://app.example/xingzuoapp202/commentlist?page=" + page + "&types="+type;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String str) {
						// A response counts as a success when the text of its error field contains
						// "1". In every other case the message branch below runs.
						if(JsonUtil.getJsonValueByKey(str,"error").contains("1")){
						String content = JsonUtil.
								getJsonValueByKey(str, "content");
						// The parameter page shadows the field here. Page 1 replaces the list, and
						// later pages append to it.
						if (page == 1) {
							comlist.clear();
						}

						ArrayList<String> arrJsonStr = (ArrayList<String>) JsonUtil
								.toJsonStrList(content); 
						// 自行解析
						for (final String json : arrJsonStr) {
							// getString throws JSONException when a key is missing. Only that
							// entry is skipped; the rest of the page is still added.
							try {
								JSONObject jsonObject = new JSONObject(json);
								Data_comment comments = new Data_comment();
								comments.id = jsonObject.getString("id");
								comments.types = jsonObject.getString("types");
								comments.user_id = jsonObject
										.getString("user_id");
								comments.content = jsonObject
										.getString("content");
								comments.user_nick = jsonObject
										.getString("user_nick");
								comments.user_pic = jsonObject
										.getString("user_pic");
								comments.good = jsonObject.getString("good");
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
						// The footer is added only for the initial load (flag 1), and only when
						// the first page holds at least 10 comments. Reloads after a post use flag
						// 2, so the footer is not added a second time.
						if(comlist.size()>=10&&page==1&&flag==1){
							listView1.addFooterView(footView);
						}
						// Page 1 installs a new adapter, which also resets the scroll position.
						// Later pages only notify the existing adapter, so mAdapter must already
						// be set by then.
						if(page==1){
							mAdapter = new MyAdapter1();
							listView1.setAdapter(mAdapter);
						}else{
							mAdapter.notifyDataSetChanged();
						}
						loadMore.setText("点击加载更多");

						}else{
							String msg=JsonUtil.getJsonValueByKey(str, "message");
							loadMore.setText("点击加载更多");
							// The field is never lowered below 1. Lowering it means the next
							// load-more requests the same page again.
							if(page>1)
								QSjinshen_detail.this.page = page-1;
							MyToast.show("暂"+msg);
							// A message containing "无" removes the footer, which stops any further
							// load-more taps.
							if(msg.contains("无")){
								listView1.removeFooterView(footView);
							}
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						loadMore.setText("点击加载更多");
						if(page>1)
							QSjinshen_detail.this.page = page-1;
						MyToast.show("加载失败");
						Log.e("TAG", error.getMessage(), error);
					}
				});
		// Caching is turned off so that each page fetch, including refreshes after a post, goes to
		// the network instead of reusing an earlier Volley response.
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(
				stringRequest);
	}

	/**
	 * 参加者签到
	 */
	private void signComments(String type){
		Request_commentpost request_commentpost=new Request_commentpost(){

			@Override
			public void onRespond(Respone_com respone_com) {
				int error=respone_com.error;
				
			}
			
		};
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("types", type);
		// The sign-in post sends an empty content with the login credentials. Its response is not
		// acted on.
		map.put("content", "");
		map.put("user_login_id", DataManager.getUserId());
		map.put("user_login_name", DataManager.getcontent().username);
		map.put("user_login_password", DataManager.getcontent().password);
		request_commentpost.execute(map, this);
	}

	/**
	 * 获取传递过来的参数
	 */
	private void getContent() {
		// Requires arguments containing a Data_name_test under "content". If it is absent, mData
		// stays null and refreshUI throws when it reads mData.html.
		mData = (Data_name_test) getArguments().getSerializable("content");
		mName = getArguments().getString("name");
	}

	// 初始化
	private void init(View layout) {
		listView1 = (ListView) layout.findViewById(R.id.listView1);
		name = (TextView) layout.findViewById(R.id.textView2);
		title = (TextView) layout.findViewById(R.id.textView3);
		// refreshUI, called at the end of init, overwrites this text with a prefixed version.
		name.setText(getArguments().getString("name"));
		comment = (EditText) layout.findViewById(R.id.et_comcontent);
		pushCom = (Button) layout.findViewById(R.id.btn_publish);
		ImageButton favor = (ImageButton) layout.findViewById(R.id.ib1);
		ImageButton add = (ImageButton) layout.findViewById(R.id.ib2);
		favor.setOnClickListener(this);
		add.setOnClickListener(this);
		pushCom.setOnClickListener(this);
		layout.findViewById(R.id.button1).setOnClickListener(this);
		layout.findViewById(R.id.button2).setOnClickListener(this);
		// The input starts unfocusable so that opening the page does not take focus. The first tap
		// makes it focusable and requests focus.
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

	/**
	 * Sizes a ListView to fit all its rows. Each row is measured with measure(0, 0), which is
	 * UNSPECIFIED in both directions, and the dividers between rows are added. For example, 3 rows
	 * of 80 px with a 2 px divider give 240 + 2×2 = 244. The cast requires the view's params to be
	 * MarginLayoutParams.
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

			listItem.measure(0, 0); // 计算子项View 的宽高
			final int measuredHeight = listItem.getMeasuredHeight();
			totalHeight += measuredHeight; // 统计全部子项的总高度

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		mlp.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	
	
	/**
	 * 发起点赞
	 */
	private void postSupports(String id, final TextView textView,final String num) {
		Request_commentgood commentgood = new Request_commentgood() {

			@Override
			public void onRespond(Respone_com respone) {

				if (respone.error == 1) {
					textView.setText(String.valueOf(Integer.parseInt(num) + 1));
				}
				MyToast.show(respone.message);
			}

		};

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("user_login_id", DataManager.getUserId());
		map.put("user_login_name", DataManager.getcontent().username);
		map.put("user_login_password", DataManager.getcontent().password);
		commentgood.execute(map, this);
	}

	/**
	 * 游客评论
	 */
	private void postGuestersComments(String type) {
		// A guest's response, success or not, reloads comment page 1 with flag 2 and the avatar
		// strip. The input is cleared whenever error is not 0.
		Request_commentpost request_commentpost=new Request_commentpost(){

			@Override
			public void onRespond(Respone_com respone_com) {
				page = 1;
				downLoadComments(1,2);
				downLoadWhotest();
				MyToast.show(respone_com.message);
				if(respone_com.error!=0){
					comment.setText("");
				}
			}
			
		};
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("types", type);
		// Blank or whitespace-only input only shows a toast, and no request is sent. A non-blank
		// text is sent untrimmed.
		if (comment.getText().toString().trim().isEmpty()) {
			MyToast.show("请输入评论内容！");
		} else {
			hashMap.put("content", comment.getText().toString());
			// Guests are identified by "nm_" followed by the device IMEI. MyAdapter1 recognizes
			// this prefix and shows the guest avatar for those comments.
			hashMap.put("user_login_id", "nm_"+MyApplication.getInstance().getIMEI());
			request_commentpost.execute(hashMap, QSjinshen_detail.this);
		}
	}

	/**
	 * 发布评论
	 */
	private void postComments(String type) {
		// The button is disabled until the response arrives, or until the blank-input path enables
		// it again, which blocks duplicate submissions.
		pushCom.setClickable(false);
		Request_commentpost request_commentpost = new Request_commentpost() {

			@Override
			public void onRespond(Respone_com respone_com) {
				// Only error == 1 clears the input and refreshes comments and avatars. The toast
				// and the button re-enable happen for any response.
				if (respone_com.error == 1) {
					comment.setText("");
					page = 1;
					downLoadComments(1,2);

					//更新
					downLoadWhotest();
				}
				MyToast.show(respone_com.message);
				pushCom.setClickable(true);
			}

		};

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("types", type);
		if (comment.getText().toString().trim().isEmpty()) {
			MyToast.show("请输入评论内容！");
			pushCom.setClickable(true);
		} else {
			map.put("content", comment.getText().toString());
			if (parentId != null) {
				map.put("parent_id", parentId);
			}
			map.put("user_login_id", DataManager.getUserId());
			map.put("user_login_name", DataManager.getcontent().username);
			map.put("user_login_password", DataManager.getcontent().password);
			request_commentpost.execute(map, QSjinshen_detail.this);
		}
	}

	// 设置数据
	private void refreshUI() {

		// The result text is rendered from HTML markup, so tags in mData.html show as styling
		// rather than as raw text.
		Spanned content = Html.fromHtml(mData.html);
		title.setText(content);
		name.setText("你输入的姓名：" + mName);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The keyboard is hidden for every click handled here, before the click is dispatched by
		// id.
		InputTools.HideKeyboard(layout);
		switch (v.getId()) {
		case R.id.btn_publish:
			if(DataManager.isLogin()){
				// isFastDoubleClick drops rapid repeat taps, so one tap sends at most one post.
				if(!CommonUtils.isFastDoubleClick())	
					postComments(type);
			}else{
				if(!CommonUtils.isFastDoubleClick())	
					postGuestersComments(type);
			}
			break;
		case R.id.button1:
			
			BackManager.popFragment();
			break;
		case R.id.button2:
			// Square_new.tag is a static toggle. When it is not 1, every back-stack entry is
			// popped (the count is read once, and each popBackStack call queues one pop),
			// FindFragment replaces the current fragment and the tag becomes 1. Otherwise the code
			// switches to tab 2 and resets the tag to 0.
			if(Square_new.tag!=1){
				for (int i = 0, j = getFragmentManager().getBackStackEntryCount(); i < j; i++) {
                    getFragmentManager().popBackStack();

                } 
				BackManager.replaceFragment(new FindFragment());
				Square_new.tag = 1;
			}else{
				MainActivity.sActivity.mTabHost.setCurrentTab(2);
				Square_new.tag=0;
			}
			
			MainActivity.tabWidget.setVisibility(View.VISIBLE);
			MainActivity.ivTabLine.setVisibility(View.VISIBLE);
			break;
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
			
		default:
			break;
		}
	}
	private class MyAdapter1 extends MyBaseAdapter {

		@Override
		public int getCount() {

			return comlist.size();
		}

		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final UniversalViewHolder holder;
			// Rows are recycled: a new row inflates the layout and stores its views in a holder,
			// and a recycled row reads them back from its tag.
			if (convertView == null) {
				holder = new UniversalViewHolder();
				LayoutInflater inflate = LayoutInflater.from(getActivity().getApplicationContext());
				convertView = inflate.inflate(R.layout.adapter_tab1_lv, null);
				holder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.textView2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.textView3);
				holder.tv4 = (TextView) convertView.findViewById(R.id.tx_support);
				holder.tv5 = (TextView) convertView.findViewById(R.id.tx_rpNum);
				holder.tv6 = (TextView) convertView.findViewById(R.id.textView4);
				convertView.setTag(holder);
			} else {
				holder = (UniversalViewHolder) convertView.getTag();
			}
			holder.tv3.setText(comlist.get(position).content);
			holder.tv1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//去个人空间
					UserZone frag2=new UserZone();
					Bundle bundle=new Bundle();
					bundle.putString("id", comlist.get(position).user_id);
					if(DataManager.isLogin()){
						if(DataManager.getUserId().equals(comlist.get(position).user_id)){
							bundle.putBoolean("isself", true);
						}else{
							bundle.putBoolean("isself", false);
						}
					}else{
						bundle.putBoolean("isself", false);
					}
					frag2.setArguments(bundle);
					BackManager.replaceFragment(frag2);
				}
			});
			holder.filletImg = (FilletImageView) convertView.findViewById(R.id.imageView1);
			// The avatar view is tagged with the current picture path before the image loads. The
			// checks below compare against this tag.
			holder.filletImg.setTag(comlist.get(position).user_pic);
			holder.tv1.setText(comlist.get(position).user_nick);
			holder.tv2.setText(CalTimeUtil.getInterval(comlist.get(position).format_time));
			holder.tv4.setText(comlist.get(position).good);
			final TextView support=holder.tv4;
			support.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(DataManager.isLogin()){
					//点赞
					String num=support.getText().toString().trim();
					// The like request receives the currently shown count text, trimmed, together
					// with the comment id.
					XingwenDetail.postSupports(comlist.get(position).id, support, num,getActivity());
					}else{
						// Visitors who are not logged in get a toast and are sent to the login
						// screen instead of liking.
						MyToast.show("请先登录");
						startActivity(new Intent(QSjinshen_detail.this.getActivity(),
								MainLoginActivity.class));
					}
				}
			});
			holder.tv5.setText(comlist.get(position).huifushu);
			if(comlist.get(position).user_pic.contains("images")){
				if(holder.filletImg.getTag().equals(comlist.get(position).user_pic)){
					Bitmap bitmap=GetAssetsImg.getImageFromAssetsFile(getActivity(),"www"+File.separator+comlist.get(position).user_pic);
					holder.filletImg.setImageBitmap(bitmap);
				}
				
			}else{
				if(holder.filletImg.getTag().equals(comlist.get(position).user_pic)){
					loadImage(comlist.get(position).user_pic,holder.filletImg);
				}
				
			}
			// Comments whose user id contains "nm_" come from guests. Their avatar is replaced
			// with the bundled guest icon after any load has been started above.
			if(comlist.get(position).user_id.contains("nm_")){
				holder.filletImg.setImageResource(R.drawable.ic_touxiang_youke);
			}
			return convertView;
		}
	}
	
	  class MyReAdapter extends BaseAdapter{
	    	ArrayList<Data_comment_2> tree;
	    	public MyReAdapter(ArrayList<Data_comment_2> tree){
	    		this.tree=tree;
	    	}

			@Override
			public int getCount() {
				// A null list is treated as empty, so the ListView shows no rows instead of
				// failing.
				return tree==null?0:tree.size();
			}

			@Override
			public Object getItem(int position) {
				return tree.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final UniversalViewHolder holder;
				if (convertView == null) {
					holder = new UniversalViewHolder();
					LayoutInflater inflate = LayoutInflater.from(getActivity().getApplicationContext());
					convertView = inflate.inflate(R.layout.adapter_tab1_lv_re, null);
					holder.iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
					holder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
					holder.tv2 = (TextView) convertView.findViewById(R.id.textView3);
					holder.tv3 = (TextView) convertView.findViewById(R.id.textView4);
					convertView.setTag(holder);
				} else {
					holder = (UniversalViewHolder) convertView.getTag();
				}
				holder.tv1.setText(tree.get(position).user_nick);
				holder.tv2.setText(CalTimeUtil.getInterval(tree.get(position).format_time));
				holder.tv3.setText(tree.get(position).content);
				return convertView;
			}
	    	
	    }

}
