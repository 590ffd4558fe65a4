/*
 * Shows the result screen for one test. The test's type, chosen answer and id come from the
 * fragment arguments. The screen fetches the server's result, then fills the title, text, like and
 * dislike counts and a pie chart of answer shares. It also fetches the avatars and count of users
 * who took the test, and a paged comment list kept in comlist and shown by MyAdapter2. One click
 * handler routes back, retest, like, dislike, publish and share. getData must run before any
 * request because the requests send id and answer. setData and the comment callbacks use views
 * bound only by init and initlistView, so their responses must arrive after onCreateView finishes.
 */
package com.bw.xzbuluo.find.xingwen;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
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
import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.my.UserZone;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Data_news_result;
import com.bw.xzbuluo.request.Data_whotest_list;
import com.bw.xzbuluo.request.Request_ceshibad;
import com.bw.xzbuluo.request.Request_ceshigood;
import com.bw.xzbuluo.request.Request_ceshiviewanswer;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_whotest;
import com.bw.xzbuluo.request.Respone_ceshiviewanswer;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_whotest;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CollectionUtls;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.FilletImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.JsonUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CeshiDetail extends BaseFragment {
	private static final String TAG = "测试详情";
	/**
	 * Appended to the test id to make a separate local key for the dislike flag, so that it never
	 * collides with the like flag stored under the bare id; for example, id "7" gives key "71024".
	 */
	private static final String ExtraID_cai = "1024";
	private LinearLayout ly_add;
	private TextView count;
	private MyAdapter2 myAdapter2;
	/**
	 * 1-based comment page. Load-more raises it, and a failed or empty load lowers it again.
	 * Posting a comment resets it to 1.
	 */
	private int page = 1;
	private ListView listView2;
	private EditText comment;
	private Button loadMore;
	private Button pushCom;
	private View footView;
	/**
	 * Shared by downLoadComments, which fills it, and MyAdapter2, which reads it. A page-1
	 * response clears it, so later pages only append.
	 */
	private ArrayList<Data_comment> comlist;
	private Handler handler;
	private String type;
	private String answer;
	/**
	 * Letters "A" to "Z" by index, used as pie slice labels, so the chart can label at most 26
	 * slices.
	 */
	private String[] resultName;
	private float[] percentage = new float[] { 5, 15, 30, 25, 10, 15 };// 百分比
	private String id;
	/**
	 * In-memory guard set before the like request is sent, so repeat taps while it is pending are
	 * refused. The callback clears it only when the request fails.
	 */
	private boolean hasZan = false;//是否点过赞
	private boolean hasCai = false;//是否点过踩
	
	/**
	 * Filled only by a successful downLoadData response; setData and getPieData read it
	 * afterwards.
	 */
	private Data_news_result content;//从接口拿回来的数据
	// 转圈的
	private PieChart mChart;
	private TextView mTitle;
	private TextView mResult;
	private TextView mContent;
	private TextView mZhan;
	private TextView mCai;
	private Button mButton;
	private View layout;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept across onCreateView calls, for example when returning from
		// the back stack. It is detached from its old parent and returned as is, without running
		// the requests or view setup again.
		if(layout!=null){
            ViewGroup parent = (ViewGroup)layout.getParent();
            if(parent!=null){
                parent.removeView(layout);
            }
        }else{
		// Everything in this branch runs once per fragment instance: inflation, listeners and the
		// first round of requests.
		layout = inflater.inflate(R.layout.layout_ceshi_3, null);
		((TextView)layout.findViewById(R.id.tvTitlebarTitle)).setText("测试详情");
		
		ly_add = (LinearLayout) layout.findViewById(R.id.hs_lin_who_test);// 布局，头像及次数
		
		count = (TextView) layout.findViewById(R.id.tx_count);// 测试人数
		ImageButton back = (ImageButton) layout.findViewById(R.id.ibTitlebarBack);// 返回按钮
		back.setOnClickListener(this);
		ImageButton right = (ImageButton) layout.findViewById(R.id.ib1);// 收藏按钮
		// This button stays hidden; initlistView later gives it an image and a listener but never
		// changes its visibility.
		right.setVisibility(View.GONE);

		// The load-more footer is inflated here but attached to the list only when the first
		// comment page holds at least ten entries.
		footView = inflater.inflate(R.layout.comment_buttom_footview, null);

		handler = new Handler();
		comlist = new ArrayList<Data_comment>();

		loadMore = (Button) footView.findViewById(R.id.load);
		loadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMore.setText("数据加载中");
				// The page number is raised inside the posted runnable, on the main thread, so the
				// request always asks for the next page after the current one.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						page++;
						downLoadComments(page, 1);
					}
				}, 1);
			}
		});
		// Order matters: getData sets id, answer and type, which the three downloads and the later
		// callbacks all read.
		getData();//从参数中取数据
		downLoadWhotest();
		downLoadData();
		downLoadComments(page, 1);
		init(layout);// 初始化测试结果界面
		initlistView(layout);//初始化列表
	}
	return layout;
	}

	private void downLoadData() {
		showMyProgress();
		Request_ceshiviewanswer request_ceshiviewanswer = new Request_ceshiviewanswer() {

			@Override
			public void onRespond(Respone_ceshiviewanswer respone) {
				closeMyProgress();
				// A null content or an error code of 0 counts as failure; only the server message
				// is shown and the screen keeps its layout text.
				if (respone.content == null || respone.error == 0) {
					MyToast.show(respone.message);
				} else {
					content = respone.content;// 将得到的内容赋值给content
					setData();
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("answer", answer);
		// The server works out the result from the test id plus the answer passed in the
		// arguments.
		request_ceshiviewanswer.execute(params, this);
	}

	
	// 从参数中取数据
	private void getData() {
		Bundle bundle;
		// Without arguments, type, answer and id stay null. setData and getPieData call
		// type.equals, so the arguments must carry a type.
		if (getArguments() != null) {
			bundle = getArguments();
			type = bundle.getString("type");
			answer = bundle.getString("answer");
			id = bundle.getString("id");
		}
		resultName = new String[26];// 结果
		int temp = 0;
		// Fills indexes 0 to 25 with "A" to "Z"; for example, index 2 holds "C".
		for (char i = 'A'; i <= 'Z'; i++) {
			resultName[temp] = String.valueOf(i);
			temp++;
		}
	}

	private void setData() {
		// The selected icons appear only for a logged-in user whose like or dislike was recorded
		// locally by an earlier successful request.
		if(DataManager.isLogin()){
		/*----------------------进行判断是否显示点赞状态-----------------------*/
			if(CollectionUtls.getcollection(id)){//判断站与否
				Drawable drawable = getResources().getDrawable(R.drawable.ic_cs_sel_zhan);  
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
				mZhan.setCompoundDrawables(drawable, null, null, null);
			}
			if(CollectionUtls.getcollection(id+ExtraID_cai)){//判断踩与否
				Drawable drawable = getResources().getDrawable(R.drawable.ic_cs_sel_cai);  
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
				mCai.setCompoundDrawables(drawable, null, null, null);
			}
		}
		
		mTitle.setText(content.title);
		mContent.setText(content.content);
		// Counts are shown as server text; the like and dislike handlers later parse this text as
		// an integer to add one.
		mZhan.setText(content.good);
		mCai.setText(content.bad);
		// "dan" and "duo" both show the chosen answer, and "jifen" shows it as a score. Any other
		// type leaves the result view unchanged.
		if(type.equals("dan")){
			mResult.setText("你选择的答案是: "+content.answer);
		}else if(type.equals("duo")){
			mResult.setText("你选择的答案是: "+content.answer);
		}else if(type.equals("jifen")){
			mResult.setText("你的得分是: "+content.answer);
		}
		// Builds one slice per entry of content.html.
		PieData mPieData = getPieData(content.html.size(), 100);
		showChart(mChart, mPieData);
	}

	

	/**
	 * All three views send clicks to this fragment's onClick, which tells them apart by view id.
	 */
	private void init(View layout) {
		mChart = (PieChart) layout.findViewById(R.id.spread_pie_chart);
		mTitle = (TextView) layout.findViewById(R.id.textView1);
		mResult = (TextView) layout.findViewById(R.id.textView2);
		mContent = (TextView) layout.findViewById(R.id.textView3);
		mZhan = (TextView) layout.findViewById(R.id.textView4);
		mCai = (TextView) layout.findViewById(R.id.textView5);
		mButton = (Button) layout.findViewById(R.id.button1);
		mZhan.setOnClickListener(this);
		mCai.setOnClickListener(this);
		mButton.setOnClickListener(this);
	}

	/***********************************初始化列表************************************/
	private void initlistView(View layout) {
		// 列表
		listView2 = (ListView)layout.findViewById(R.id.listView2);
		comment = (EditText) layout.findViewById(R.id.et_comcontent);// 评论框
		pushCom = (Button) layout.findViewById(R.id.btn_publish);// 发布按钮
		ImageButton right = (ImageButton) layout.findViewById(R.id.ib1);// 收藏按钮
		ImageButton share = (ImageButton) layout.findViewById(R.id.ib2);// 分享按钮
		// The top-bar icon reflects the same local flag, stored under the bare id, that setData
		// uses for the like state.
		if(DataManager.isLogin()){
			if(CollectionUtls.getcollection(id)){
				right.setImageResource(R.drawable.btn_com_sel_zhan);
			}else{
				right.setImageResource(R.drawable.btn_com_zhan);
			}
		}else{
			right.setImageResource(R.drawable.btn_com_zhan);
		}
		right.setOnClickListener(this);
		share.setOnClickListener(this);
		pushCom.setOnClickListener(this);
	}

	// 画转圈的
	private void showChart(PieChart pieChart, PieData pieData) {
		// A hole radius of 0 draws a solid pie. With percent values on, each slice shows its share
		// of the total rather than its raw number.
		pieChart.setHoleColorTransparent(true);
		pieChart.setTransparentCircleRadius(1f);
		pieChart.setHoleRadius(0);
		pieChart.setDescription("");
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(90);
		pieChart.setRotationEnabled(true);
		pieChart.setUsePercentValues(true);
		pieChart.setData(pieData);
		Legend mLegend = pieChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);
		pieChart.animateXY(1000, 1000);
	}

	/**
	 * pieChart的数据
	 * 
	 * @param count
	 * @param range
	 * @return
	 */
	private PieData getPieData(int count, float range) {
		ArrayList<String> xValues = new ArrayList<String>(); // xVals用来表示每个饼块上的内容
		// Single and multiple choice label slices with letters only. "jifen" adds the entry key,
		// giving labels like "B(key)". An unknown type leaves xValues empty while yValues is still
		// filled.
		if(type.equals("dan")){
			for (int i = 0; i < count; i++) {
				xValues.add(resultName[i]);
			}
		}else if(type.equals("duo")){
			for (int i = 0; i < count; i++) {
				xValues.add(resultName[i]);
			}
		}else if(type.equals("jifen")){
			for (int i = 0; i < count; i++) {
				xValues.add(resultName[i]+"("+content.html.get(i).key+")");
			}
		}
		ArrayList<Entry> yValues = new ArrayList<Entry>(); // yVals用来表示封装每个饼块的实际数据
		// 饼块上显示成Y,是用 数据 除以 总数 * 100 表示
		for (int i = 0; i < count; i++) {
			// Each slice value is the entry's baifenbi text parsed as a float, so that text must
			// be numeric or Float.valueOf throws NumberFormatException.
			yValues.add(new Entry(Float
					.valueOf(content.html.get(i).baifenbi), i));
		}

		// y轴的集合
		PieDataSet pieDataSet = new PieDataSet(yValues, "百分比");
		pieDataSet.setSliceSpace(0f); // 设置个饼状图之间的距离
		// Six fixed colors, applied to the slices in order.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// 饼图颜色
		colors.add(Color.rgb(205, 55, 205));
		colors.add(Color.rgb(114, 188, 223));
		colors.add(Color.rgb(255, 123, 124));
		colors.add(Color.rgb(57, 135, 200));
		colors.add(Color.rgb(120, 55, 110));
		colors.add(Color.rgb(160, 211, 80));
		pieDataSet.setColors(colors);

		// 选中态多出的长度
		float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
		pieDataSet.setSelectionShift(px);

		PieData pieData = new PieData(xValues, pieDataSet);
		return pieData;
	}

	/**
	 * 发布评论
	 */
	private void postComments(String type) {
		// The button stays disabled until the server answers or the input is found empty, so only
		// one post is in flight.
		pushCom.setClickable(false);
		Request_commentpost request_commentpost = new Request_commentpost() {

			@Override
			public void onRespond(Respone_com respone) {
				// Reloads page 1 with mlv 2, which keeps the load-more footer from being attached
				// a second time. The who-tested strip is refreshed as well.
				page = 1;
				downLoadComments(1, 2);
				downLoadWhotest();
				//清空输入框
				if (respone.error != 0)
					comment.setText("");
				pushCom.setClickable(true);
				MyToast.show(respone.message);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		// 内容不为空时
		if (!comment.getText().toString().trim().isEmpty()) {
			params.put("content", comment.getText().toString());
			// A logged-in post sends the stored user id, name and password along with the comment.
			params.put("user_login_id", DataManager.getUserId());
			params.put("id", id);
			params.put("user_login_name", DataManager.getcontent().username);
			params.put("user_login_password", DataManager.getcontent().password);
			request_commentpost.execute(params, this);
		} else {
			MyToast.show("请输入评论内容！");
			pushCom.setClickable(true);// 解锁按钮
		}
	}
	
	//游客评论
		private void postGuestersComments(String type){
			// Unlike postComments, the button is not disabled here; only the fast-double-click
			// check in onClick limits repeat posts.
			Request_commentpost request_commentpost = new Request_commentpost() {
				
				@Override
				public void onRespond(Respone_com respone) {
					page = 1;
					downLoadComments(1,2);
					downLoadWhotest();
					MyToast.show(respone.message);
					if(respone.error!=0){
						comment.setText("");
					}
				}
			};
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("types", type);
			if(!comment.getText().toString().trim().isEmpty()){
				params.put("content", comment.getText().toString());
				params.put("id", id);
				// Guest posts use "nm_" plus the device IMEI as the user id. The adapter shows the
				// guest avatar for any user id containing "nm_".
				params.put("user_login_id", "nm_"+MyApplication.getInstance().getIMEI());
				request_commentpost.execute(params, this);
			}else{
				MyToast.show("请输入评论内容！");
			}
		}
		
		/**
		 * 下载看过测试的用户头像及人数
		 */
		private void downLoadWhotest(){
			String types = "ceshi";
			Request_whotest request_whotest=new Request_whotest() {
				
				@Override
				public void onRespond(Respone_whotest respone) {
					// Only error code 1 updates the avatar strip; other responses leave the strip
					// and the count unchanged.
					if(respone.error==1){
						setWhoTestView(respone.content.list, respone.content.count);
					}
				}
			};
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("types", types);
			// types is fixed to "ceshi", so this test always passes and the id is always sent.
			if(types.equals("zgjm") || types.equals("ceshi") || types.equals("xingxun") || types.equals("xuyuan") || types.equals("liaoliao")){
				map.put("id", id);
			}
			request_whotest.execute(map,this);
		}
		
		/**
		 * 用户头像显示以及显示看过/测试过
		 * @param mlist
		 * @param testcount
		 */
		private void setWhoTestView(ArrayList<Data_whotest_list> mlist,int testcount){
			// A null list leaves the old avatars in place. Clearing before adding keeps refreshes
			// after a post from stacking duplicate avatars.
			if(mlist!=null){
				// 清除旧头像，避免重复添加
				ly_add.removeAllViews();
				for (int i = 0; i < mlist.size(); i++) {
					final int index = i;
					FilletImageView imageView=new FilletImageView(getActivity());
					android.widget.LinearLayout.LayoutParams params =
							   new LinearLayout.LayoutParams(100, 100);
						params.setMargins(0, 0, 20, 0);
					// Pictures whose path contains "images" are loaded from bundled assets under
					// "www/"; other paths go through loadImage.
					if(mlist.get(index).user_pic.contains("images")){
						imageView.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www"+File.separator+mlist.get(index).user_pic));
					}else{
						loadImage(mlist.get(index).user_pic, imageView);
					}
					ly_add.addView(imageView, params);
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens the user's page and marks it as the viewer's own only when
							// logged in and the ids match.
							UserZone userZone = new UserZone();
							Bundle bundle = new Bundle();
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
							userZone.setArguments(bundle);
							BackManager.replaceFragment(userZone);
						}
					});
					SpannableString string;
					// This depends on the type field; here "xingxun" gets the "viewed" wording and
					// every other type gets the "tested" wording.
					if(type.equals("xingxun")){
						string = new SpannableString("等"+testcount+"人看过");
					}else{
						string = new SpannableString("等"+testcount+"人测试过");
					}
					//设置颜色
					string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_red)), 1, String.valueOf(testcount).length()+1, 0);
					count.setText(string);
				}
			}
		}
		
		/**
		 * 下载评论列表
		 * 
		 * @param page
		 *            第几页
		 */
		private void downLoadComments(final int page, int mlv) {
			// The test id and page are put directly into the query, and the content type is fixed
			// to "ceshi".
			String url = "http://app.site.example/xingzuoapp202/commentlist?id="
					+ id + "&page=" + page + "&types=ceshi";
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Success is detected by the error value containing "1", not by an
							// exact match.
							if (JsonUtil.getJsonValueByKey(response, "error")
									.contains("1")) {
								String contents = JsonUtil.getJsonValueByKey(
										response, "content");
								// The captured page decides whether to clear; the page field may
								// already have moved on.
								if (page == 1) {
									comlist.clear();
								}
								ArrayList<String> list=(ArrayList<String>) JsonUtil.toJsonStrList(contents);
								for(String json:list){
									try {
										// Each comment is parsed separately, so one malformed
										// entry is logged and skipped while the rest are still
										// added.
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
								// The footer is attached only by an initial load with mlv 1 and a
								// full first page of at least ten comments.
								if (comlist.size() >= 10 && page == 1&&mlv==1) {
									listView2.addFooterView(footView);
								}
								// The first page gets a new adapter; later pages only refresh the
								// existing one, which must already exist from an earlier page-1
								// load.
								if (page == 1) {
									myAdapter2 = new MyAdapter2();
									listView2.setAdapter(myAdapter2);
								} else {
									myAdapter2.notifyDataSetChanged();
								}
								loadMore.setText("点击加载更多");
							} else if(JsonUtil.getJsonValueByKey(response, "message").contains("无")){
								listView2.removeFooterView(footView);
							} else {
								// Rolls the shared page back so the next tap asks for the same
								// page again. For example, if the field was raised to 3 and page 3
								// fails, it returns to 2, and the next tap requests 3.
								if (page > 1) {
									CeshiDetail.this.page = page - 1;
								}
								loadMore.setText("点击加载更多");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network failures get the same page rollback as server errors.
							Log.e("TAG", error.getMessage(), error);
							if (page > 1) {
								CeshiDetail.this.page = page - 1;
							}
							loadMore.setText("点击加载更多");
						}
					});
			// Caching is off so every load, including the reload after posting, reflects the
			// server's current list.
			stringRequest.setShouldCache(false);
			RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(
					stringRequest);
		}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Returns to the previous fragment, so the user can answer the test again.
		case R.id.button1://再测一次
			BackManager.popFragment();
			break;
		case R.id.textView4://站一下
			if(DataManager.isLogin()){
				// Set before any check, so a stored like flag keeps it true for the rest of this
				// screen's life.
				if(!hasZan){
					hasZan = true;
					if(CollectionUtls.getcollection(id)){
						MyToast.show("您已赞过!");
					}else{
						Request_ceshigood request_ceshigood = new Request_ceshigood() {
							
							@Override
							public void onRespond(Respone_com respone) {
								if(respone.error==1){
									CollectionUtls.setcollection(id, true);
									// Adds one to the shown count by parsing the view text; this
									// relies on setData having put a numeric count there.
									mZhan.setText(""+(Integer.parseInt(mZhan.getText().toString())+1));
								}else{
									hasZan = false;
								}
								MyToast.show(respone.message);
							}
						};
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("id", id);
						params.put("user_login_id", DataManager.getUserId());
						params.put("user_login_name", DataManager.getcontent().username);//用户名
						params.put("user_login_password", DataManager.getcontent().password);//密码
						request_ceshigood.execute(params, this);
					}
				}else{
					MyToast.show("您已赞过!");
				}
			}else{
				startActivity(new Intent(getActivity(),MainLoginActivity.class));
			}
			break;
		case R.id.textView5://踩一下
			if(DataManager.isLogin()){
				if(!hasCai){
					hasCai = true;
					// The dislike flag uses the suffixed key from ExtraID_cai, so liking and
					// disliking are tracked independently.
					if(CollectionUtls.getcollection(id+ExtraID_cai)){//说明已踩过
						MyToast.show("您已踩过!");
					}else{
						Request_ceshibad request_ceshibad = new Request_ceshibad() {
							
							@Override
							public void onRespond(Respone_com respone) {
								if(respone.error==1){
									CollectionUtls.setcollection(id+ExtraID_cai, true);
									mCai.setText(""+(Integer.parseInt(mCai.getText().toString())+1));
								}else{
									hasCai = false;
								}
								MyToast.show(respone.message);
							}
						};
						HashMap<String, String>params=new HashMap<String, String>();
						params.put("id", id);
						params.put("user_login_id", DataManager.getUserId());
						params.put("user_login_name", DataManager.getcontent().username);
						params.put("user_login_password", DataManager.getcontent().password);
						request_ceshibad.execute(params, this);
					}
				}else{
					MyToast.show("您已踩过!");
				}
			}else{
				startActivity(new Intent(getActivity(),MainLoginActivity.class));
			}
			break;
		case R.id.ibTitlebarBack://返回按钮
			BackManager.popFragment();
			break;
		case R.id.btn_publish://发布评论
			// Logged-in users post with credentials, guests with the IMEI-based id. Rapid repeat
			// taps are ignored in both cases.
			if(DataManager.isLogin()){
				if(!CommonUtils.isFastDoubleClick())
					postComments("ceshi");
			}else{
				if(!CommonUtils.isFastDoubleClick())
					postGuestersComments("ceshi");
			}
			break;
		case R.id.ib2://分享
			 // Shares the result text and title as currently shown.
			 setShareContent(mContent.getText().toString(), null, mTitle.getText().toString(), "http://www.site.example", "0");
			break;
		}
	}

	/************************* 列表的适配器 *************************/
	private class MyAdapter2 extends MyBaseAdapter {

		@Override
		public int getCount() {
			return comlist.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			UniversalViewHolder viewHolder;
			// Reuses a recycled row's holder from its tag when one exists, so findViewById runs
			// only for newly inflated rows.
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(
						getActivity().getApplicationContext()).inflate(
						R.layout.adapter_tab1_lv, null);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.textView1);// 用户名
				viewHolder.tv2 = (TextView) convertView
						.findViewById(R.id.textView2);// 时间
				viewHolder.tv3 = (TextView) convertView
						.findViewById(R.id.textView3);// 评论
				viewHolder.tv4 = (TextView) convertView
						.findViewById(R.id.tx_support);// 支持
				viewHolder.tv5 = (TextView) convertView
						.findViewById(R.id.tx_rpNum);// 回复
				viewHolder.tv6 = (TextView) convertView
						.findViewById(R.id.textView4);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}

			viewHolder.tv3.setText(comlist.get(position).content);
			// The listener is set again on every bind so a recycled row opens the profile of the
			// comment it now shows.
			viewHolder.tv1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserZone userZone = new UserZone();
					Bundle bundle = new Bundle();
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
					userZone.setArguments(bundle);
					BackManager.replaceFragment(userZone);
				}
			});
			viewHolder.filletImg = (FilletImageView) convertView
					.findViewById(R.id.imageView1);// 头像
			viewHolder.filletImg.setTag(comlist.get(position).user_pic);
			viewHolder.tv1.setText(comlist.get(position).user_nick);
			viewHolder.tv2.setText(CalTimeUtil
					.getInterval(comlist.get(position).format_time));
			viewHolder.tv4.setText(comlist.get(position).good);
			final TextView support = viewHolder.tv4;
			viewHolder.tv4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(DataManager.isLogin()){
						String num = support.getText().toString().trim();
						// Support counting is delegated to XingwenDetail.postSupports, given the
						// comment id, the count view and its current text.
						XingwenDetail.postSupports(comlist.get(position).id,support,num
								,getActivity());
					}else{
						MyToast.show("请先登录");
						startActivity(new Intent(getActivity(),MainLoginActivity.class));
					}
				}
			});
			viewHolder.tv5.setText(comlist.get(position).huifushu);
			// Avatar paths containing "images" come from bundled assets under "www/", and the rest
			// load through loadImage.
			if (comlist.get(position).user_pic.contains("images")) {
				if(((String) viewHolder.filletImg.getTag()).equals(comlist.get(position).user_pic)){
				viewHolder.filletImg.setImageBitmap(GetAssetsImg
						.getImageFromAssetsFile(getActivity(), "www"
								+ File.separator
								+ comlist.get(position).user_pic));}
			} else {
				if(((String) viewHolder.filletImg.getTag()).equals(comlist.get(position).user_pic)){
				loadImage(comlist.get(position).user_pic,
						viewHolder.filletImg);}
			}
			// Any guest comment, marked by "nm_" in its user id, gets the fixed guest avatar,
			// which replaces whatever was just loaded.
			if (comlist.get(position).user_id.contains("nm_")) {
				viewHolder.filletImg
						.setImageResource(R.drawable.ic_touxiang_youke);
			}
			return convertView;
		}

	}

}
