/*
 * Shows a paged list of wish entries from the server, with a footer button that fetches further
 * pages. onCreateView builds the list and requests page 1. The footer click raises the page field
 * and requests the next page, and refreshData requests page 1 again. Each response is parsed with
 * Gson and appended to mDataList, which is cleared first for page 1. setDataAdapter builds a new
 * adapter for page 1 and only notifies the existing one for later pages, so page 1 has to load
 * before any later page. Tapping a row opens YuanWangDetailActivity, and tapping an avatar or
 * nickname opens MainActivity for the poster.
 */
package com.bw.xzbuluo.tools.xuyuan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.request.Data_xuyuan;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.CommonAdapter;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.GetXingzuoImg;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.utils.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YuanWangFragment extends BaseFragment{
	private ListView mListView;
	private CommonAdapter<Data_xuyuan> mAdapter;
	private ArrayList<Data_xuyuan> mDataList;
	private Gson gson;
	private View footView;
	private Button loadMore;
	private Handler handler;
	/**
	 * Next page to request. Only the footer button increments it; a usable page 1 response sets it
	 * back to 1, and a failed load-more request restores it.
	 */
	private int page=1;
	/**
	 * Set each time onCreateView runs, so it holds the fragment whose view was created most
	 * recently.
	 */
	public static  YuanWangFragment instance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance=this;
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_yuanwang, container, false);
		mListView = (ListView) view
				.findViewById(R.id.id_stickynavlayout_innerscrollview);
		mDataList = new ArrayList<Data_xuyuan>();
		gson = new Gson();
		// Inflated with no parent and not attached here; getData adds it to the list only after
		// the initial load.
		footView = inflater.inflate(R.layout.comment_buttom_footview, null);
		handler = new Handler();
		loadMore = (Button) footView.findViewById(R.id.load);
		loadMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMore.setText("数据加载中");
				// The increment and the request run in a separate message one millisecond later,
				// after this click handler has returned and the new button text is set.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The field is raised before the request and lowered again if the request
						// fails. For example, page 1 becomes 2 and page 2 is requested; on failure
						// the field returns to 1.
						page = page + 1;
						getData(page,2);
					}
				}, 1);

			}
		});
		// Tag 1 marks the initial load, and only that load can add the footer, so later page-1
		// reloads through refreshData (tag 2) never add it a second time.
		getData(1,1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						YuanWangDetailActivity.class);
				// Position is used directly as an index into mDataList, because the footer sits
				// after every data row.
				intent.putExtra("id", mDataList.get(position).id);
				intent.putExtra("lazu", mDataList.get(position).lz);
				intent.putExtra("nickname", mDataList.get(position).user_nick);
				intent.putExtra("headimg", mDataList.get(position).user_pic);
				intent.putExtra("geyan", mDataList.get(position).content);
				intent.putExtra("sex", mDataList.get(position).sex);
				intent.putExtra("time", CalTimeUtil.getInterval(mDataList.get(position).format_time));
				intent.putExtra("xingzuo", mDataList.get(position).xingzuo);
				intent.putExtra("isself",false);
				intent.putExtra("data", (Serializable) mDataList.get(position));
				intent.putExtra("flag", "noOneself");
				startActivity(intent);
			}
		});
		return view;
	}
	
	/**
	 * Reloads page 1, which clears the list and rebuilds the adapter but leaves the footer as it
	 * is.
	 */
	public void refreshData(){
		getData(1, 2);
	}

	// 获取数据
	private void getData(final int page,final int tag) {
		// The page parameter shadows the field; the callbacks below use the requested page and
		// write the field only through YuanWangFragment.this.
		showMyProgress();
		String url="http://api.example/xingzuoapp202/xuyuan?page="+page;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						String result = JsonUtil.getJsonValueByKey(response,
								"error");
						// Any "error" value containing the digit 1 is treated as success.
						if (result.contains("1")) {
							String content = JsonUtil.getJsonValueByKey(
									response, "content");
							if(page==1){
								//把集合中的数据先清除
								mDataList.clear();
								// A page-1 load restarts paging. After reaching page 3, a refresh
								// sets this to 1, so the next footer click requests page 2.
								YuanWangFragment.this.page = 1;
							}
							ArrayList<Data_xuyuan> mData = new ArrayList<Data_xuyuan>();
							mData = gson
									.fromJson(
											content,
											new TypeToken<List<Data_xuyuan>>() {
											}.getType());
							// New rows are appended after the ones already shown.
							for (int i = 0; i < mData.size(); i++) {
								mDataList.add(mData.get(i));
							}
							// The footer appears only if the initial page brought at least 20
							// rows. With 15 rows it is never added, and no further page can be
							// requested.
							if(mDataList.size()>=20&&page==1&&tag==1){
								mListView.addFooterView(footView);
							}
							// Passes the requested page, not the field, to choose between building
							// a new adapter and notifying the existing one.
							setDataAdapter(page);
							loadMore.setText("点击加载更多");
						} else {
							MyToast.show(JsonUtil.getJsonValueByKey(response, "message"));
							// Only a load-more request gives its page back. A failed request for
							// page 3 leaves the field at 2, so the next click asks for page 3
							// again.
							if (page > 1) {
								YuanWangFragment.this.page = page - 1;
								loadMore.setText("点击加载更多");
							}
						}

						closeMyProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The progress indicator is closed on both outcomes, because
						// showMyProgress ran before every request.
						closeMyProgress();
						if (page > 1) {
							YuanWangFragment.this.page = page - 1;
							loadMore.setText("点击加载更多");
						}
						Log.e("TAG", error.getMessage(), error);
					}
				});

		// Caching is turned off so every call fetches fresh data.
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(
				stringRequest);
	}

	/**
	 * Later pages reuse the adapter built for page 1. It reads the same mDataList instance, so
	 * notifyDataSetChanged is enough to show the appended rows.
	 */
	private void setDataAdapter(int page) {
		if (page == 1) {
			mListView
					.setAdapter(mAdapter = new CommonAdapter<Data_xuyuan>(
							getActivity(), mDataList,
							R.layout.adapter_list_xuyuan) {

						@Override
						public void convert(ViewHolder helper,
								final Data_xuyuan item) {
							CircleImageView filletImg = (CircleImageView) helper
									.getView(R.id.circleImageView1);
							ImageView ivSex = (ImageView) helper
									.getView(R.id.imageView5);
							// Any sex value containing "1" shows ic_com_hui_nan; every other value
							// shows ic_com_hui_nv.
							if (item.sex.contains("1")) {
								ivSex.setImageResource(R.drawable.ic_com_hui_nan);
							} else {
								ivSex.setImageResource(R.drawable.ic_com_hui_nv);
							}
							ImageView ivXingzuo = (ImageView) helper
									.getView(R.id.ImageView01);
							if (item.xingzuo != null) {
								ivXingzuo.setImageResource(GetXingzuoImg
										.getXZimg(item.xingzuo));
							}
							
							// The placeholder is shown first. A picture path containing "images"
							// is read from assets under "www/", so "images/a.png" becomes
							// "www/images/a.png". Any other non-null path goes to loadImage.
							filletImg.setTag(item.user_pic);
							filletImg.setImageResource(R.drawable.ic_jiazai);
							if (filletImg.getTag() != null
									&& ((String) filletImg.getTag())
											.contains("images")) {
								filletImg.setImageBitmap(GetAssetsImg
										.getImageFromAssetsFile(getActivity(),
												"www" + File.separator
														+ filletImg.getTag()));
							} else {
								if (filletImg.getTag() != null) {
									loadImage((String) filletImg.getTag(),
											filletImg);
								}
							}
							helper.setText(R.id.textView6, item.height+"m");
							helper.setText(R.id.textView1, item.content);
							
							final TextView tvName = (TextView)helper.getView(R.id.textView3);
							helper.setText(R.id.textView3, item.user_nick);
							
							// Clears MainActivity.userzone_id and passes the poster's id. isself
							// is true only when a user is logged in and their id equals
							// item.user_id.
							filletImg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MainActivity.userzone_id="";
									 Intent intent=new Intent(getActivity(), MainActivity.class);
									 intent.putExtra("id", item.user_id);
									 intent.putExtra("flag", "xuyuan");
									 if(DataManager.isLogin()){
										 if(DataManager.getUserId().equals(item.user_id)){
											 intent.putExtra("isself",true);
										 }else{
											 intent.putExtra("isself",false); 
										 }
									 }else {
										 intent.putExtra("isself", false); 
									}
									 startActivity(intent);
								}
							});
							
							// Same navigation as the avatar, so either view opens the poster's
							// zone.
							tvName.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {         
									MainActivity.userzone_id="";
									 Intent intent=new Intent(getActivity(), MainActivity.class);
									 intent.putExtra("id", item.user_id);
									 intent.putExtra("flag", "xuyuan");
									 if(DataManager.isLogin()){
										 if(DataManager.getUserId().equals(item.user_id)){
											 intent.putExtra("isself",true);
										 }else{
											 intent.putExtra("isself",false); 
										 }
									 }else {
										 intent.putExtra("isself", false); 
									}
									 startActivity(intent);
								}
							});
							

							// format_time is shown as an interval through CalTimeUtil, the same
							// value that is passed to the detail screen.
							helper.setText(R.id.textView4, CalTimeUtil.getInterval(item.format_time));
							helper.setText(R.id.textView5, item.comment_count);
						}
					});

		} else {
			mAdapter.notifyDataSetChanged();
		}

	}
}
