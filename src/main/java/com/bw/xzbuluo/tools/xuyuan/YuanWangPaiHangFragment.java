/*
 * Shows a ranking of wish entries ordered by height, fetched once with no paging. onCreateView
 * sends a single request. Its success callback replaces mDataList with the parsed list and builds
 * a new adapter, and each row shows a rank taken from its list position. Tapping a row opens
 * YuanWangDetailActivity with that entry, and tapping a nickname opens MainActivity for the
 * poster.
 */
package com.bw.xzbuluo.tools.xuyuan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.bw.xzbuluo.utils.CommonAdapter;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.utils.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmebex.custom.MyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YuanWangPaiHangFragment extends BaseFragment{
	private ListView mListView;
	private CommonAdapter<Data_xuyuan> mAdapter;
	private ArrayList<Data_xuyuan> mDataList;
	private Gson gson;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_yuanwang_paihang, container, false);
		mListView = (ListView) view
				.findViewById(R.id.id_stickynavlayout_innerscrollview);
		mDataList = new ArrayList<Data_xuyuan>();
		gson = new Gson();
		// One request is sent each time the view is created, and nothing here reloads it
		// afterwards.
		getData();
		// The listener reads the mDataList field when a row is clicked. Because onResponse
		// replaces that field with a new list, clicks see the loaded data and not the empty list
		// created above.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						YuanWangDetailActivity.class);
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

	// 获取数据
	private void getData() {
		// The URL has no page parameter, so the ranking holds only the rows the server returns for
		// this single request.
		String url="http://api.example/xingzuoapp202/xuyuan?order_field=height";
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						String result = JsonUtil.getJsonValueByKey(response,
								"error");
						// As in the paged list, any "error" value containing the digit 1 counts as
						// success.
						if (result.contains("1")) {
							String content = JsonUtil.getJsonValueByKey(
									response, "content");
							// The list is replaced, not appended to, so rows are never duplicated.
							mDataList = gson
									.fromJson(
											content,
											new TypeToken<List<Data_xuyuan>>() {
											}.getType());
							setDataAdapter();
						} else {
							// On failure the server's message is shown and the current list is
							// kept.
							MyToast.show(JsonUtil.getJsonValueByKey(response, "message"));
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged; the user sees nothing.
						Log.e("TAG", error.getMessage(), error);
					}
				});

		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(
				stringRequest);
	}

	private void setDataAdapter() {
		// A new adapter is created on each successful load, bound to the list that was just
		// parsed.
		mListView.setAdapter(mAdapter = new CommonAdapter<Data_xuyuan>(getActivity(), mDataList,
				R.layout.adapter_xuyuan_paihang_lv) {

			@Override
			public void convert(final ViewHolder helper, final Data_xuyuan item) {

				TextView tv1 = (TextView) helper.getView(R.id.textView5);
				TextView tv2 = (TextView) helper.getView(R.id.textView1);
				TextView tv3 = (TextView) helper.getView(R.id.textView3);
				TextView tv4 = (TextView) helper.getView(R.id.textView2);
				TextView tv5 = (TextView) helper.getView(R.id.textView4);
				tv5.setText(item.height+"m");
				// The rank is position plus one, so positions 0 to 2 (ranks 1 to 3) get my_tool_bg
				// and all others get black_deep. Setting the color in both branches means it never
				// depends on what the row view showed before.
				tv1.setText(String.valueOf(helper.getPosition() + 1));
				if (helper.getPosition() <= 2) {
					tv1.setTextColor(getResources().getColor(
							R.color.my_tool_bg));
				} else {
					tv1.setTextColor(getResources().getColor(
							R.color.black_deep));
				}
				tv2.setText(item.content);
				tv3.setText(item.user_nick);
				// Clears MainActivity.userzone_id and sets isself to true only when the logged-in
				// user's id equals item.user_id.
				tv3.setOnClickListener(new View.OnClickListener() {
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
				// Shows format_time as an interval produced by CalTimeUtil.
				tv4.setText(CalTimeUtil.getInterval(item.format_time));
			}
		});
	}
}
