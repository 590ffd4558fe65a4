/*
 * Shows the logged-in user's own wishes in a pull-to-refresh list and opens a wish's detail screen
 * when a row is tapped. The fragment lays out the title bar and empty view, then gives the list to
 * an LvAdapter. That adapter uses the fragment as the request agent, fills the page and login
 * parameters, and supplies a wish-list request. The request's response passes each page to
 * refreshData and uses the mPage that onSetRequestParams recorded to decide whether a failure
 * means the list is empty.
 */
package com.bw.xzbuluo.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.request.Data_xuyuan;
import com.bw.xzbuluo.request.Request_yuanwanglist;
import com.bw.xzbuluo.request.Respone_xuyuanlist;
import com.bw.xzbuluo.tools.xuyuan.YuanWangDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmebex.activity.adapter.MyPullToRefreshAdapter;
import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.IRequestAgent;

import java.util.HashMap;

/*
 * 我的愿望
 */
public class MineWish extends BaseFragment {
	private static final String TAG = "我的愿望";
	private View emptyView;
	private PullToRefreshListView pullListView;
	private LvAdapter mAdapter;
	/**
	 * The page last requested, written by onSetRequestParams and read by the response handler.
	 */
	private int mPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.layout_mywish, null);
		((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText(TAG);
		init(layout);
		initPulllistview(inflater, layout);
		return layout;
	}

	private void init(View layout) {
		emptyView = layout.findViewById(R.id.ly_empty);
		layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		layout.findViewById(R.id.btTitlebarRight).setOnClickListener(this);
	}

	private void initPulllistview(LayoutInflater inflater, View layout) {
		pullListView = (PullToRefreshListView) layout
				.findViewById(R.id.pullToRefreshListView);
		// The adapter is created only once, so when the view is recreated the existing adapter is
		// bound to the new list view.
		if (null == mAdapter) {
			mAdapter = new LvAdapter();
		}
		mAdapter.initListView(pullListView);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.btTitlebarRight:
			// The title bar's right button starts a refresh just as pulling the list down does.
			pullListView.setRefreshing();
			break;
		}
	}

	private class LvAdapter extends MyPullToRefreshAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (null == convertView) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater
						.from(getActivity().getApplicationContext()).inflate(
								R.layout.adapter_xuyuan_mine_new_lv, null);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.textView1);
				viewHolder.tv2 = (TextView) convertView
						.findViewById(R.id.textView2);
				viewHolder.tv3 = (TextView) convertView
						.findViewById(R.id.textView3);
				viewHolder.tv4 = (TextView) convertView
						.findViewById(R.id.textView4);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}

			Data_xuyuan data = (Data_xuyuan) getItem(position);
			viewHolder.tv1.setText(data.title);
			// The stored time is shown as an interval computed by CalTimeUtil rather than as the
			// raw value.
			viewHolder.tv2.setText(CalTimeUtil.getInterval(data.format_time));
			viewHolder.tv3.setText(data.height);
			viewHolder.tv4.setText(data.comment_count);

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			// One is subtracted from the list position to get the data index, so position 1 opens
			// the first wish.
			Data_xuyuan data = (Data_xuyuan) getItem(position - 1);

			Bundle bundle = new Bundle();
			bundle.putString("id", data.id);
			bundle.putString("lazu", data.lz);
			bundle.putString("nickname", data.user_nick);
			bundle.putString("headimg", data.user_pic);
			bundle.putString("geyan", data.content);
			// Sex comes from the logged-in user's profile, not from the row, since the list is
			// requested with that user's login.
			bundle.putString("sex", DataManager.getcontent().sex);
			bundle.putString("time", CalTimeUtil.getInterval(data.format_time));
			bundle.putString("xingzuo", data.xingzuo);
			bundle.putBoolean("isself", true);
			bundle.putString("flag", "isOneself");
			bundle.putSerializable("data", data);
			startActivity(new Intent(getActivity(), YuanWangDetailActivity.class).putExtras(bundle));
		}

		@Override
		public IRequestAgent onGetRequestManager() {

			return MineWish.this;
		}

		@Override
		public void onSetRequestParams(HashMap<String, String> paramsMap,
				int page) {
			mPage = page;
			paramsMap.put("page", String.valueOf(mPage));
			paramsMap.put("user_login_id", DataManager.getUserId());
			paramsMap.put("user_login_name", DataManager.getcontent().username);
			paramsMap.put("user_login_password",
					DataManager.getcontent().password);
		}

		@Override
		public BaseRequest onGetRequest() {
			Request_yuanwanglist request_yuanwanglist = new Request_yuanwanglist() {
				@Override
				public void onRespond(Respone_xuyuanlist respone) {
					// The empty view is hidden first and shown again only when page 1 fails, so a
					// failed later page leaves the loaded rows in view.
					emptyView.setVisibility(View.GONE);
					// A page counts only when error is exactly 1 and content is present.
					if (1 == respone.error && null!=respone.content) {
						refreshData(respone.content, mPage);
					} else if (1 == mPage) {
						emptyView.setVisibility(View.VISIBLE);
					}
					// The refresh indicator is stopped after every response, whether it succeeds
					// or fails.
					pullListView.onRefreshComplete();
				}
			};
			request_yuanwanglist.setRequestType(3);
			return request_yuanwanglist;
		}
	}
}
