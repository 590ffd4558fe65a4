/*
 * Shows the signed-in user's favourites in a SlideCutListView, loads them from the server page by
 * page, and deletes a row when it is swiped away. onCreateView requests page mPage, then wires up
 * the title bar, footer, empty view and list. Each list response either fills the shared content
 * list and binds ItemAdapter, or shows the empty view on page 1. onScrollStateChanged asks for the
 * next page once the list has stopped twice at the same spot at its end. removeItem sends a delete
 * request and drops the row on success, and tapping a row opens a test or article detail fragment
 * through BackManager.
 */
package com.bw.xzbuluo.my;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.find.xingwen.Ceshi_progress1;
import com.bw.xzbuluo.find.xingwen.XingwenDetail;
import com.bw.xzbuluo.request.Data_favlist;
import com.bw.xzbuluo.request.Request_delfav;
import com.bw.xzbuluo.request.Request_favlist;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_favlist;
import com.bw.xzbuluo.utils.CollectionUtls;
import com.bw.xzbuluo.utils.SlideCutListView;
import com.jalmebex.activity.adapter.MyPullToRefreshAdapter;
import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.IRequestAgent;
import com.jalmebex.custom.MyToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @describle  我喜欢的
 * */
public class MineFavor extends BaseFragment implements SlideCutListView.RemoveListener,AbsListView.OnScrollListener{

	private SlideCutListView slideCutListView;
	private ItemAdapter adapter;
	private View emptyView;
	private int mPage = 1;//分页数，从1开始
	/**
	 * The one list behind ItemAdapter. setData keeps this same reference, so rows added here while
	 * paging, or removed in removeItem, show up once notifyDataSetChanged is called.
	 */
	private ArrayList<Data_favlist> content = new ArrayList<Data_favlist>();
	private LvAdapter mAdapter;
	private static final String TAG = "我喜欢的";
	/**
	 * Last visible position and the on-screen y of the last child, recorded at the previous idle
	 * stop at the list end; 0 and 0 mean nothing is recorded yet.
	 */
	private int getLastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;
	/**
	 * Loading footer, shown while a next page is fetched and hidden again by every list response.
	 */
	private View footview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_minefavor, null);
		TextView tv1 = (TextView) view.findViewById(R.id.tvTitlebarTitle);
		tv1.setText("我喜欢的");

		// The request starts before init and initPulllistview run. Its response handler uses
		// footview, emptyView and adapter, which those two calls assign.
		downLoadData(mPage);
		init(view);
		initPulllistview(view);
		return view;
	}

	/**
	 * Sends one favourites-list request and merges the answer into content. The page sent is read
	 * from mPage rather than from the argument, and both callers pass mPage. The login id, name
	 * and password from DataManager go with every request.
	 */
	private void downLoadData(int page) {
		Request_favlist request_favlist = new Request_favlist(){
			public void onRespond(Respone_favlist respone_good) {
				// Every response first hides the loading footer and the empty view, so only the
				// branch below decides what becomes visible.
				footview.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				// error 0, or no content, counts as no data. On page 1 the empty view is shown; on
				// later pages the server message is toasted and the rows already loaded stay.
				if (respone_good.error == 0 || respone_good.content == null) {
									if (mPage == 1) {
										
										emptyView.setVisibility(View.VISIBLE);
										
									}else{
										MyToast.show(respone_good.message);
									}
								} else {
									// Page 1 replaces the list and hands the adapter to the list
									// view; later pages append and only notify. Example: page 1
									// brings 20 rows, so content holds 20 and is bound; page 2
									// brings 20 more, content grows to 40 and the adapter is
									// refreshed.
									if (mPage == 1) {
										content.clear();
									}
									content.addAll(respone_good.content);
									if (mPage > 1) {
										adapter.notifyDataSetChanged();
									}else{
										adapter.setData(content);
										slideCutListView.setAdapter(adapter);	
									}

						}
			}
			};

			request_favlist.setRequestType(3);
			HashMap<String, String> parames = new HashMap<String, String>();
			// The page goes out as a decimal string, for example "2".
			String mPage1 = "" + mPage;
			parames.put("page", mPage1);
			parames.put("user_login_id", DataManager.getUserId());

			parames.put("user_login_name", DataManager.getcontent().username);		
			parames.put("user_login_password", DataManager.getcontent().password);
			// The fragment itself is passed as the request agent that runs the call.
			request_favlist.execute(parames, this);
	}
	
	/**
	 * Looks up the footer and empty view that list responses toggle. Taps on the title bar's back
	 * and right buttons are routed to onClick.
	 */
	private void init(View view) {
		footview = view.findViewById(R.id.include_foot);
		emptyView = view.findViewById(R.id.ly_empty);
		view.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		view.findViewById(R.id.btTitlebarRight).setOnClickListener(this);
		
	}

	/**
	 * Creates ItemAdapter and makes it the item click handler now, but the list only receives it
	 * as its adapter after the first successful page, in downLoadData. The fragment also listens
	 * here for swipe removals and scroll state.
	 */
	private void initPulllistview(View view) {
		slideCutListView = (SlideCutListView) view.findViewById(R.id.slideCutListView);
		footview.setVisibility(View.GONE);
		slideCutListView.setRemoveListener(this);
		slideCutListView.setOnScrollListener(this);
		adapter = new ItemAdapter(getActivity());
		slideCutListView.setOnItemClickListener(adapter);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back button is handled here, by popping this fragment. Other ids, such as the
		// right button, get only the base class handling from super.onClick.
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();

			break;
		default:
			break;
		}
	}

	// 删除的逻辑

	@Override
	public void removeItem(final int position) {
		// position is the swiped row's index into content. The response handler captures it and
		// uses it again once the server answers.
		Request_delfav request_good = new Request_delfav() {

			public void onRespond(Respone_com respone_good) {
				// error 1 means the delete went through. The favourite mark for the target is then
				// cleared in CollectionUtls, the static slide flag is reset, and the coating on
				// the swiped item view is shown again.
				if (respone_good.error == 1) {
					
					CollectionUtls.setcollection(content.get(position).target_id,false);
					SlideCutListView.isSlide = false;
					((SlideCutListView.itemView).findViewById(R.id.tv_coating)).setVisibility(View.VISIBLE);
					// Removing from content also removes the row from the adapter, because both
					// hold the same list.
					content.remove(position);
					adapter.notifyDataSetChanged();
				}
					// The server message is shown whether or not the delete succeeded.
					MyToast.show(respone_good.message);
				

			}
		};
		HashMap<String, String> parames1 = new HashMap<String, String>();
		// The delete names the favourite record by its id, while the mark cleared above uses
		// target_id.
		parames1.put("id", content.get(position).id);
		parames1.put("user_login_id", DataManager.getUserId());
		parames1.put("user_login_name", DataManager.getcontent().username);		
		parames1.put("user_login_password", DataManager.getcontent().password);
		request_good.execute(parames1, this);

	}

	// 滑动监听的逻辑
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Paging trigger. When scrolling stops with the final row visible and the list holds at least
	 * 20 rows, the first stop only records the spot; a second stop at the same spot loads the next
	 * page.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Log.d("TAG", "view.getLastVisiblePosition()=" + view.getLastVisiblePosition());
			
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// With fewer than 20 rows, the end of the list is treated as the end of the data
				// and only a toast is shown.
				if (slideCutListView.getCount() >= 20) {
					
					// The screen y of the last child tells whether the list came to rest at
					// exactly the same place as at the recorded stop.
					View v = view.getChildAt(view.getChildCount()-1);
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					int y = location[1];
					Log.e("x"+location[0], "y"+location[1]);
					// 第一次停在底部只记录位置，再次停在同一位置时才加载下一页
					if (view.getLastVisiblePosition() != getLastVisiblePosition && lastVisiblePositionY != y) {
						getLastVisiblePosition = view.getLastVisiblePosition();
						lastVisiblePositionY = y;
						return;
					}
					// Example: the first stop at the end gives position 19 and y 1700, which
					// differ from 0 and 0, so they are recorded and the method returns. The next
					// stop at 19 and 1700 matches, so the footer shows, mPage becomes 2 and page 2
					// is requested.
					if (view.getLastVisiblePosition() == getLastVisiblePosition && lastVisiblePositionY == y) {
						
						footview.setVisibility(View.VISIBLE);
						mPage++;
						downLoadData(mPage);
					}
				}
				else {
					MyToast.show("没有更多!");

				}
			}
			
			// Reached after a load, or when the stop matches neither rule. A record only survives
			// through the return above, so any other idle stop clears it and the next stop at the
			// end must be recorded again.
			getLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}

	
	
	
	// 新的适配器
	public class ItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

			/**
			 * Adapter for the favourite rows. It reads the list given to setData and also opens
			 * the detail screen when a row is tapped.
			 */
			private LayoutInflater inflater;
			private ArrayList<Data_favlist> datas;

			/**
			 * Keeps the caller's list itself, not a copy, so later changes to content are seen on
			 * the next notifyDataSetChanged.
			 */
			public void setData(ArrayList<Data_favlist> content) {
				this.datas = content;
			}

			public ItemAdapter(Context context) {
				this.inflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				// datas is null until setData runs. downLoadData calls setData before the adapter
				// is set on the list, so the list does not ask for a count before that.
				return datas.size();
			}

			@Override
			public Object getItem(int position) {
				return datas.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The row id is simply its position.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the holder stored in a recycled row's tag, so the child views are looked
				// up once per row view.
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.listview_item, null);
					holder.textView = (TextView) convertView
							.findViewById(R.id.tv_item);
					holder.coating = (TextView) convertView
							.findViewById(R.id.tv_coating);
					holder.functions = (TextView) convertView
							.findViewById(R.id.tv_functions);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.textView.setText(datas.get(position).title);
				// The coating is made visible on every bind, so a recycled row shows it again
				// whatever state it was left in.
				holder.coating.setVisibility(View.VISIBLE);
				holder.functions.setClickable(false);
				return convertView;
			}

			public final class ViewHolder {
				public TextView textView;
				public TextView coating;
				public TextView functions;

			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Data_favlist item = (Data_favlist) getItem(position);
				// Rows whose types is "ceshi" open Ceshi_progress1 with the target id and the
				// type. Any other type opens XingwenDetail with the title, content and target id,
				// and with an empty website and author.
				if (item.types.equals("ceshi")) {
					Ceshi_progress1 ceshi_progress1 = new Ceshi_progress1();
					Bundle bundle = new Bundle();
					bundle.putString("id", item.target_id);
					bundle.putString("types", item.types);
					ceshi_progress1.setArguments(bundle);
					BackManager.replaceFragment(ceshi_progress1);
				} else {
					XingwenDetail xingwenDetail = new XingwenDetail();
					Bundle bundle = new Bundle();
					bundle.putString("title", item.title);
					bundle.putString("content", item.content);
					bundle.putString("website", "");
					bundle.putString("author", "");
					bundle.putString("id", item.target_id);
					xingwenDetail.setArguments(bundle);
					BackManager.replaceFragment(xingwenDetail);

				}
			}
		}

	// 滑动删除的接口
	public interface RemoveListener {
		public void removeItem(int position);
	}

	private class LvAdapter extends MyPullToRefreshAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(
						MineFavor.this.getActivity()
								.getApplicationContext()).inflate(
						R.layout.adapter_tab2_lv, null);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			Data_favlist item = (Data_favlist) getItem(position);
			viewHolder.tv1.setText(item.title);
			viewHolder.tv2.setText(item.views + "人");
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Data_favlist item = (Data_favlist) getItem(position - 1);
			if (item.types.equals("ceshi")) {
				Ceshi_progress1 ceshi_progress1 = new Ceshi_progress1();
				Bundle bundle = new Bundle();
				bundle.putString("id", item.target_id);
				bundle.putString("types", item.types);
				ceshi_progress1.setArguments(bundle);
				BackManager.replaceFragment(ceshi_progress1);
			} else {
				XingwenDetail xingwenDetail = new XingwenDetail();
				Bundle bundle = new Bundle();
				bundle.putString("title", item.title);
				bundle.putString("content", item.content);
				bundle.putString("website", "");
				bundle.putString("author", "");
				bundle.putString("id", item.target_id);
				xingwenDetail.setArguments(bundle);
				BackManager.replaceFragment(xingwenDetail);

			}

		}

		@Override
		public IRequestAgent onGetRequestManager() {

			return MineFavor.this;
		}

		@Override
		public void onSetRequestParams(HashMap<String, String> paramsMap,
				int page) {
			mPage = page;
			String mPage1 = "" + page;
			paramsMap.put("page", mPage1);
			paramsMap.put("user_login_id", DataManager.getUserId());
			paramsMap.put("user_login_name", DataManager.getcontent().username);		
			paramsMap.put("user_login_password", DataManager.getcontent().password);

		}

		@Override
		public BaseRequest onGetRequest() {
			Request_favlist request_favlist = new Request_favlist() {
				public void onRespond(Respone_favlist respone_good) {

					if (respone_good.error == 0 || respone_good.content == null) {
						if (mPage == 1) {
				 MyToast.show("还未收藏哦!");
						}else{
							MyToast.show(respone_good.message);
						}
					} else {
				 LvAdapter.this.refreshData(respone_good.content, mPage);
				
					}

				}

			};
			request_favlist.setRequestType(3);
			return request_favlist;
		}
	}


}
