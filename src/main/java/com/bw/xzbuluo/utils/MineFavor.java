/*
 * Shows the logged-in user's favourites as a list in which a row can be slid away to delete it,
 * and loads further pages when the list settles at its bottom. onCreateView sends the page-1
 * request, finds the footer and empty views, then sets up the list with an ItemAdapter that is
 * only attached once the first page arrives. Every page is appended to the shared content list,
 * which the adapter reads directly. removeItem sends a delete request for a slid row and removes
 * it from content once the server answers with error 1. onScrollStateChanged tracks two idle stops
 * at the bottom and uses mPage to request the next page.
 */
package com.bw.xzbuluo.utils;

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
import com.bw.xzbuluo.request.Data_favlist;
import com.bw.xzbuluo.request.Request_delfav;
import com.bw.xzbuluo.request.Request_favlist;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_favlist;
import com.bw.xzbuluo.xingwen.Ceshi_progress1;
import com.bw.xzbuluo.xingwen.XingwenDetail;
import com.jalmebex.activity.adapter.MyPullToRefreshAdapter;
import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.IRequestAgent;
import com.jalmebex.custom.MyToast;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 我的喜欢
 */
public class MineFavor extends BaseFragment implements SlideCutListView.RemoveListener,
		AbsListView.OnScrollListener {
	private static final String TAG = "我的喜欢";
	private View emptyView;
	/**
	 * mPage is the page last requested; the two others remember where the list last came to rest
	 * at its bottom, with 0 meaning no stop is pending.
	 */
	private int mPage = 1, getLastVisiblePosition = 0, lastVisiblePositionY = 0;
	private SlideCutListView slideCutListView;
	private ItemAdapter adapter;
	/**
	 * The same list object is handed to ItemAdapter, so every addAll and remove here changes what
	 * the adapter shows once it is notified.
	 */
	private ArrayList<Data_favlist> content = new ArrayList<Data_favlist>();
	private LvAdapter mAdapter;
	private View footview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.layout_minefavor, null);
		((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText(TAG);
		// The request goes out before init and initPulllistview run, yet its response handler uses
		// footview, emptyView and adapter, which those two calls assign.
		downLoadData(mPage);
		init(layout);
		initPulllistview(inflater, layout);
		return layout;
	}

	/**
	 * The page sent is read from mPage rather than from the argument, so callers bump mPage first:
	 * downLoadData(++mPage) with mPage at 1 sends page 2.
	 */
	private void downLoadData(int page) {
		Request_favlist request_favlist = new Request_favlist() {
			@Override
			public void onRespond(Respone_favlist respone) {
				// The loading footer and the empty view are hidden on every response, whether it
				// succeeds or fails.
				footview.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				// On page 1 the list is cleared and replaced by the new rows; on later pages the
				// rows are appended to what is already shown.
				if (respone.error != 0 && respone.content != null) {
					if (mPage == 1) {
						content.clear();
					}
					content.addAll(respone.content);
					if (mPage > 1) {
						adapter.notifyDataSetChanged();
					} else {
						// The adapter is only attached here, when the first page arrives, which
						// keeps its getCount from reading a list it has not been given yet.
						adapter.setData(content);
						slideCutListView.setAdapter(adapter);
					}
				} else {
					// A failed first page shows the empty view; a failed later page only shows the
					// server's message and keeps the rows already loaded.
					if (mPage == 1) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						MyToast.show(respone.message);
					}
				}
			}
		};
		request_favlist.setRequestType(3);
		HashMap<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(mPage));
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request_favlist.execute(params, this);
	}

	private void init(View layout) {
		footview = layout.findViewById(R.id.include_foot);
		emptyView = layout.findViewById(R.id.ly_empty);
		layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		layout.findViewById(R.id.btTitlebarRight).setOnClickListener(this);
	}

	/**
	 * Draws each favourite as a slidable row and opens the matching detail screen on a tap, using
	 * the list position directly as the index into datas.
	 */
	public class ItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private LayoutInflater inflater;
		private ArrayList<Data_favlist> datas;

		public ItemAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Keeps the reference, not a copy, so rows that downLoadData and removeItem add to or
		 * remove from content appear after notifyDataSetChanged.
		 */
		public void setData(ArrayList<Data_favlist> content) {
			this.datas = content;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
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
			// Each bind resets the coating to visible and functions to not clickable, whatever
			// state a recycled row had.
			holder.coating.setVisibility(View.VISIBLE);
			holder.functions.setClickable(false);
			return convertView;
		}

		public final class ViewHolder {
			public TextView textView;
			public TextView coating;
			public TextView functions;
		}

		/**
		 * Rows whose types is "ceshi" open Ceshi_progress1 with id and types; every other type
		 * opens XingwenDetail with the title, the content and target_id.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Data_favlist item = (Data_favlist) getItem(position);
			if (item.types.equals("ceshi")) {
				Ceshi_progress1 detail = new Ceshi_progress1();
				Bundle bundle = new Bundle();
				bundle.putString("id", item.target_id);
				bundle.putString("types", item.types);
				detail.setArguments(bundle);
				BackManager.replaceFragment(detail);
			} else {
				XingwenDetail frag = new XingwenDetail();
				Bundle bundle = new Bundle();
				bundle.putString("title", item.title);
				bundle.putString("content", item.content);
				// Website and author are sent as empty strings because a favourite row has no such
				// data.
				bundle.putString("website", "");
				bundle.putString("author", "");
				bundle.putString("id", item.target_id);
				frag.setArguments(bundle);
				BackManager.replaceFragment(frag);
			}
		}
	}

	/**
	 * The item click listener is set now, but the adapter is only attached to the list by the
	 * first successful response in downLoadData.
	 */
	private void initPulllistview(LayoutInflater inflater, View layout) {
		slideCutListView = (SlideCutListView) layout
				.findViewById(R.id.slideCutListView);
		footview.setVisibility(View.GONE);
		slideCutListView.setRemoveListener(this);
		slideCutListView.setOnScrollListener(this);
		adapter = new ItemAdapter(getActivity());
		slideCutListView.setOnItemClickListener(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		default:
			break;
		}
	}

	/**
	 * Deletes the favourite at the slid position on the server, and on success updates the local
	 * collection flag, the slide state and the list.
	 */
	@Override
	public void removeItem(final int position) {
		Request_delfav request_good = new Request_delfav() {
			@Override
			public void onRespond(Respone_com respone) {
				// Deletion counts as done only when error is exactly 1; on any other value the row
				// stays, and the server's message is shown either way.
				if (respone.error == 1) {
					// target_id is read before content.remove, because after the remove the same
					// position refers to the next row.
					CollectionUtls
							.setcollection(content.get(position).target_id, false);
					SlideCutListView.isSlide = false;
					SlideCutListView.itemView.findViewById(R.id.tv_coating).setVisibility(View.VISIBLE);
					content.remove(position);
					adapter.notifyDataSetChanged();
				}
				MyToast.show(respone.message);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// The delete request sends the favourite record's own id, while the local collection flag
		// is keyed by target_id.
		params.put("id", content.get(position).id);
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request_good.execute(params, this);
	}

	/**
	 * Pull-to-refresh adapter that pages through the favourite list; its response handler gives
	 * each page to refreshData together with mPage.
	 */
	private class LvAdapter extends MyPullToRefreshAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (null == convertView) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater
						.from(getActivity().getApplicationContext()).inflate(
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
			viewHolder.tv2.setText(new StringBuilder().append(item.views)
					.append("人").toString());

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			// One is subtracted from the list position to get the data index, so list position 1
			// opens the first favourite.
			Data_favlist item = (Data_favlist) getItem(position - 1);
			if (item.types.equals("ceshi")) {
				Ceshi_progress1 detail = new Ceshi_progress1();
				Bundle bundle = new Bundle();
				bundle.putString("id", item.target_id);
				bundle.putString("types", item.types);
				detail.setArguments(bundle);
				BackManager.replaceFragment(detail);
			} else {
				XingwenDetail frag = new XingwenDetail();
				Bundle bundle = new Bundle();
				bundle.putString("title", item.title);
				bundle.putString("content", item.content);
				bundle.putString("website", "");
				bundle.putString("author", "");
				bundle.putString("id", item.target_id);
				frag.setArguments(bundle);
				BackManager.replaceFragment(frag);
			}
		}

		@Override
		public IRequestAgent onGetRequestManager() {

			return MineFavor.this;
		}

		/**
		 * Storing page in mPage lets the response handler, which receives no page number, tell a
		 * first page from a later one.
		 */
		@Override
		public void onSetRequestParams(HashMap<String, String> paramsMap,
				int page) {
			mPage = page;
			paramsMap.put("page", String.valueOf(page));
			paramsMap.put("user_login_id", DataManager.getUserId());
			paramsMap.put("user_login_name", DataManager.getcontent().username);
			paramsMap.put("user_login_password",
					DataManager.getcontent().password);
		}

		@Override
		public BaseRequest onGetRequest() {
			Request_favlist request_favlist = new Request_favlist() {
				@Override
				public void onRespond(Respone_favlist respone) {
					if (respone.error != 0 && respone.content != null) {
						refreshData(respone.content, mPage);
					} else {
						if (mPage == 1) {
							MyToast.show("还未收藏哦!");
						} else {
							MyToast.show(respone.message);
						}
					}
				}
			};
			request_favlist.setRequestType(3);
			return request_favlist;
		}
	}

	/**
	 * Declares a callback with the same removeItem(int) shape that this fragment implements
	 * through SlideCutListView.RemoveListener.
	 */
	public interface RemoveListener {
		public void removeItem(int position);
	}

	/**
	 * Loads the next page only after two idle stops in a row at the same bottom row and the same
	 * screen y. Example with 20 rows: the first stop at row 19 with y 1500 stores 19 and 1500 and
	 * returns. A second stop with no movement matches both values, so the footer is shown, mPage
	 * goes from 1 to 2 and the stored values are reset.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Log.d("TAG", "view.getLastVisiblePosition()="
					+ view.getLastVisiblePosition());
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// Fewer than 20 rows is taken to mean the whole list has already arrived, so the
				// user only sees "no more".
				if (view.getCount() >= 20) {
					View v = view.getChildAt(view.getChildCount() - 1);
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					int y = location[1];
					Log.e("x" + location[0], "y" + location[1]);
					// Both values must differ to record a first stop; if only one of them differs,
					// the code skips both branches and the stored values are reset below.
					if (view.getLastVisiblePosition() != getLastVisiblePosition
							&& lastVisiblePositionY != y) {
						// first stop at the bottom: remember the position and wait for a second one
						getLastVisiblePosition = view.getLastVisiblePosition();
						lastVisiblePositionY = y;
						return;
					} else if (view.getLastVisiblePosition() == getLastVisiblePosition
							&& lastVisiblePositionY == y) {
						//加载更多功能的代码
						footview.setVisibility(View.VISIBLE);
						downLoadData(++mPage);
					}
				} else {
					MyToast.show("没有更多!");
				}
			}
			// Any idle stop that does not return above clears the stored stop, so stopping above
			// the bottom starts the two-stop count over.
			getLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
