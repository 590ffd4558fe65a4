/*
 * Shows the paged, pull-to-refresh list of chat posts, plus the title bar actions that open
 * publishing, related posts and the notice center. LvAdapter supplies the rows and builds each
 * page request. A tapped row opens a LiaoliaoDetail with that post's fields as arguments. The
 * static postViews, fillPost and toZone are shared with LiaoliaoDetail, so its header renders a
 * post the same way a row does. The static isPublish flag and MainActivity.hasMessage are read
 * each time the page resumes or is shown again.
 */
package com.bw.xzbuluo.liaoliao;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.my.UserZone;
import com.bw.xzbuluo.request.Data_liaoliao;
import com.bw.xzbuluo.request.Request_liaoliao;
import com.bw.xzbuluo.request.Respone_liaoliao;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.GetXingzuoImg;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmebex.activity.adapter.MyPullToRefreshAdapter;
import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.IRequestAgent;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.HashMap;

/**
 * 聊聊(第二个tab的首页)
 */
public class LiaoliaoList_new extends BaseFragment {
	private static final String TAG = "聊聊";
	/** 发布成功后置为true,回到本页时刷新 */
	public static boolean isPublish = false;
	private PullToRefreshListView pullListView;
	private View unRead;
	/**
	 * Page number of the last request, written in onSetRequestParams and read when that request's
	 * reply arrives.
	 */
	private int mPage = 1;
	/**
	 * Indexed by sex minus one: "1" picks the first drawable and "2" the second.
	 */
	private static int[] sexImgs = { R.drawable.ic_com_hui_nan, R.drawable.ic_com_hui_nv };
	/**
	 * Kept across view recreation so loaded rows survive; initListView binds it to each new list
	 * view.
	 */
	private LvAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.layout_liaoliaolist_new, null);
		((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText(TAG);
		unRead = layout.findViewById(R.id.view_unread);
		layout.findViewById(R.id.ib_add).setOnClickListener(this);
		layout.findViewById(R.id.btTitlebarRight).setOnClickListener(this);
		layout.findViewById(R.id.tx_msgcenter).setOnClickListener(this);
		pullListView = (PullToRefreshListView) layout.findViewById(R.id.pullToRefreshListView);
		if (mAdapter == null) {
			mAdapter = new LvAdapter();
		}
		mAdapter.initListView(pullListView);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshState();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshState();
		}
	}

	/** 未读标记,发布后刷新 */
	private void refreshState() {
		if (MainActivity.hasMessage) {
			unRead.setVisibility(View.VISIBLE);
		} else {
			unRead.setVisibility(View.GONE);
		}
		if (isPublish) {
			// Cleared before setRefreshing, so the reload runs once per publish and not on every
			// resume.
			isPublish = false;
			// setRefreshing starts the pull-to-refresh reload as if the user had pulled down.
			pullListView.setRefreshing();
		}
	}

	private class LvAdapter extends MyPullToRefreshAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			// A new row has its views looked up once and stored as its tag; recycled rows reuse
			// that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_list_liaoliao_lv, null);
				viewHolder = postViews(convertView);
				viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.imageView2);
				viewHolder.iv3 = (ImageView) convertView.findViewById(R.id.imageView3);
				viewHolder.ly1 = (LinearLayout) convertView.findViewById(R.id.ly_imgs);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			Data_liaoliao data = (Data_liaoliao) getItem(position);
			fillPost(LiaoliaoList_new.this, viewHolder, data);
			// 最多显示3张图
			ImageView[] imgs = { viewHolder.iv1, viewHolder.iv2, viewHolder.iv3 };
			int count = data.img_list == null ? 0 : data.img_list.size();
			// With 2 pictures the first two views show and the third becomes INVISIBLE, which
			// keeps its space. With 0 pictures the whole picture strip is GONE.
			viewHolder.ly1.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
			for (int i = 0; i < imgs.length; i++) {
				if (i < count) {
					imgs[i].setVisibility(View.VISIBLE);
					loadImage(data.img_list.get(i), imgs[i]);
				} else {
					imgs[i].setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// 下拉刷新的头部占第0行
			Data_liaoliao data = (Data_liaoliao) getItem(position - 1);
			// The detail receives the post's fields as arguments; LiaoliaoDetail later adds type
			// and title to this same bundle.
			LiaoliaoDetail frag = new LiaoliaoDetail();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("imglist", data.img_list);
			bundle.putString("userpic", data.user_pic);
			bundle.putString("userid", data.user_id);
			bundle.putString("username", data.user_nick);
			bundle.putString("address", data.address);
			bundle.putString("sex", data.sex);
			bundle.putString("xingzuo", data.xingzuo);
			bundle.putString("addtime", data.format_time);
			bundle.putString("dengji", data.dengji);
			bundle.putString("content", data.content);
			bundle.putString("id", data.id);
			// comment_count must be a decimal string, since parseInt throws on anything else.
			bundle.putInt("comments", Integer.parseInt(data.comment_count));
			frag.setArguments(bundle);
			BackManager.replaceFragment(frag);
		}

		@Override
		public IRequestAgent onGetRequestManager() {
			// Requests run through this fragment as the request agent.
			return LiaoliaoList_new.this;
		}

		@Override
		public void onSetRequestParams(HashMap<String, String> paramsMap, int page) {
			// Remembers the requested page so the reply knows where its rows go.
			mPage = page;
			paramsMap.put("page", String.valueOf(mPage));
		}

		@Override
		public BaseRequest onGetRequest() {
			Request_liaoliao request_liaoliao = new Request_liaoliao() {
				@Override
				public void onRespond(Respone_liaoliao respone) {
					if (1 == respone.error && respone.content != null) {
						// refreshData gets the page the request was made for; a failed or empty
						// reply calls setMyFooter(false) instead.
						refreshData(respone.content, mPage);
					} else {
						setMyFooter(false);
					}
					// The refresh indicator is stopped in every case, success or not.
					pullListView.onRefreshComplete();
				}
			};
			request_liaoliao.setRequestType(3);
			return request_liaoliao;
		}
	}

	/** 一条聊聊的头像、名字、性别、星座、时间、内容、赞数和评论数(列表行和详情的头部) */
	static UniversalViewHolder postViews(View v) {
		// Only the common post views are looked up here; list rows add their picture views after
		// this call.
		UniversalViewHolder viewHolder = new UniversalViewHolder();
		viewHolder.c1 = (CircleImageView) v.findViewById(R.id.img_head);
		viewHolder.tv1 = (TextView) v.findViewById(R.id.tx_name);
		viewHolder.tv2 = (TextView) v.findViewById(R.id.tx_zan);
		viewHolder.tv3 = (TextView) v.findViewById(R.id.tx_pinglun);
		viewHolder.tv4 = (TextView) v.findViewById(R.id.tx_time);
		viewHolder.tv5 = (TextView) v.findViewById(R.id.textView1);
		viewHolder.iv5 = (ImageView) v.findViewById(R.id.img_xb);
		viewHolder.iv6 = (ImageView) v.findViewById(R.id.img_xz);
		return viewHolder;
	}

	static void fillPost(BaseFragment f, UniversalViewHolder viewHolder, Data_liaoliao data) {
		// One listener serves both the name and the avatar, and each opens the poster's zone.
		View.OnClickListener toZone = toZone(data.user_id);
		viewHolder.tv1.setText(data.user_nick);
		viewHolder.tv1.setOnClickListener(toZone);
		viewHolder.c1.setOnClickListener(toZone);
		// sex "2" gets the red color for the name text and the avatar border; any other value gets
		// the blue one.
		int color = f.getResources().getColor(data.sex.equals("2") ? R.color.my_red_circleimg : R.color.my_blue_circleimg);
		viewHolder.tv1.setTextColor(color);
		viewHolder.c1.setBorderColor(color);
		// Avatar paths containing "images" come from the app assets under www/; the rest go
		// through the fragment's loadImage.
		if (data.user_pic.contains("images")) {
			viewHolder.c1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(f.getActivity(), "www" + File.separator
					+ data.user_pic));
		} else {
			f.loadImage(data.user_pic, viewHolder.c1);
		}
		// sex must be "1" or "2"; any other value fails to parse or indexes outside sexImgs.
		viewHolder.iv5.setImageResource(sexImgs[Integer.parseInt(data.sex) - 1]);
		// Without an xingzuo value the icon is left as it was.
		if (data.xingzuo != null) {
			viewHolder.iv6.setImageResource(GetXingzuoImg.getXZimg(data.xingzuo));
		}
		viewHolder.tv2.setText(data.good);
		viewHolder.tv3.setText(data.comment_count);
		viewHolder.tv4.setText(CalTimeUtil.getInterval(data.format_time));
		// Only the text before the first "<" is shown, so "hi<img>" shows "hi"; content without
		// "<" is shown whole.
		viewHolder.tv5.setText(data.content.split("<")[0]);
	}

	/** 点击进入该用户的个人空间 */
	static View.OnClickListener toZone(final String userId) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserZone userZone = new UserZone();
				Bundle bundle = new Bundle();
				bundle.putString("id", userId);
				// isself is true only when the logged-in user opens their own zone.
				bundle.putBoolean("isself", DataManager.isLogin() && DataManager.getUserId().equals(userId));
				userZone.setArguments(bundle);
				BackManager.replaceFragment(userZone);
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// All three title bar actions need a login; without one, a toast appears and the login
		// screen opens.
		switch (v.getId()) {
		case R.id.ib_add:// 发布
			if (DataManager.isLogin()) {
				BackManager.replaceFragment(new Publish_Liaoliao());
			} else {
				MyToast.show("请先登录!");
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
			break;
		case R.id.btTitlebarRight:// 与我相关
			if (DataManager.isLogin()) {
				BackManager.replaceFragment(new Relate_Liaoliao());
			} else {
				MyToast.show("请先登录!");
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
			break;
		case R.id.tx_msgcenter:// 通知中心
			if (DataManager.isLogin()) {
				BackManager.replaceFragment(new Liaoliao_MsgCenter());
			} else {
				MyToast.show("请先登录!");
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
			break;
		default:
			break;
		}
	}
}
