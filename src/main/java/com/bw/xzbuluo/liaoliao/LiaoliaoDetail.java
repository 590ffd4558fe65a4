/*
 * Shows one chat post in detail on top of the comment list that the superclass manages. A header
 * view holds the post body, its pictures, and the avatars of users who liked it and of users who
 * viewed it. The header is built once and kept in headView, and later view creations reuse it.
 * refresh reloads the post and the viewers before the superclass refresh. A like posts to the
 * server, records it locally, and reloads the post and the like list. Every request is keyed on
 * the inherited id.
 */
package com.bw.xzbuluo.liaoliao;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.find.XingBiFragment;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.my.NoScrollGridView;
import com.bw.xzbuluo.request.Data_liaoliao;
import com.bw.xzbuluo.request.Data_whotest_list;
import com.bw.xzbuluo.request.Request_liaoliaogood;
import com.bw.xzbuluo.request.Request_liaoliaoview;
import com.bw.xzbuluo.request.Request_whotest;
import com.bw.xzbuluo.request.Request_zanlist;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_liaoliaoview;
import com.bw.xzbuluo.request.Respone_whotest;
import com.bw.xzbuluo.request.Respone_zanlist;
import com.bw.xzbuluo.utils.CollectionUtls;
import com.bw.xzbuluo.utils.FilletImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.PictrueBrowse;
import com.bw.xzbuluo.xingwen.CommentsListFrag;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.HashMap;

/**
 * 聊聊详情: 内容、图片、赞、看过的人; 评论和回复由CommentsListFrag
 */
public class LiaoliaoDetail extends CommentsListFrag {
	private static final String TAG = "聊聊详情";
	private Data_liaoliao data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// headView stays non-null after the first creation, so when the view is built again the
		// header is reused and the like list is not fetched again.
		if (headView == null) {
			// The type and title go into the fragment arguments, and the row layout, reply id and
			// header are assigned, all before the superclass builds its view.
			getArguments().putString("type", "liaoliao");
			getArguments().putString("title", TAG);
			rowLayout = R.layout.adapter_liaoliao_detail_comment;
			replyId = R.id.tx_reply;
			headView = inflater.inflate(R.layout.include_liaoliao_detail_head, null);
			headView.findViewById(R.id.ly_zan).setOnClickListener(this);
			View layout = super.onCreateView(inflater, container, savedInstanceState);// 也加载内容、看过的人和评论
			// The like list is fetched only here and after a successful like, never on refresh.
			downLoadZanlist();
			return layout;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void refresh() {
		// The post content and the viewer list are reloaded on every refresh, ahead of the
		// superclass's own refresh work.
		downLoadData();
		downLoadWhotest();
		super.refresh();
	}

	/** 聊聊内容 */
	private void downLoadData() {
		Request_liaoliaoview request = new Request_liaoliaoview() {

			@Override
			public void onRespond(Respone_liaoliaoview respone) {
				// Only error 1 with content counts as success; data is the post that the header
				// and the picture taps read.
				if (respone.error == 1 && respone.content != null) {
					data = respone.content;
					refreshHeadView();
				} else {
					MyToast.show(respone.message);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		request.execute(params, this);
	}

	private void refreshHeadView() {
		// The header reuses the list row's view lookup and filling, so its layout needs the same
		// view ids as a list row.
		LiaoliaoList_new.fillPost(this, LiaoliaoList_new.postViews(headView), data);
		NoScrollGridView gridView = (NoScrollGridView) headView.findViewById(R.id.gv_imgs);
		if (data.img_list == null || data.img_list.size() == 0) {
			gridView.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			// The column count follows the number of pictures. One picture gives 1 column; 2 or 4
			// give 2, so 4 form a 2x2 square. Any other count gives 3, so 5 pictures fill a row of
			// 3 and a row of 2.
			gridView.setNumColumns(data.img_list.size() == 1 ? 1 : data.img_list.size() == 2
					|| data.img_list.size() == 4 ? 2 : 3);
			gridView.setAdapter(new ImgGridViewAdapter(getActivity(), data.img_list));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Intent intent = new Intent(getActivity(), PictrueBrowse.class);
					intent.putExtra("index", position);
					// The browser gets every picture URL as an array plus the tapped index, so it
					// can open at that picture and page through the rest.
					intent.putExtra("data", data.img_list.toArray(new String[data.img_list.size()]));
					startActivity(intent);
				}
			});
		}
	}

	/** 赞过的人 */
	private void downLoadZanlist() {
		Request_zanlist request = new Request_zanlist() {

			@Override
			public void onRespond(Respone_zanlist respone) {
				LinearLayout ly = (LinearLayout) headView.findViewById(R.id.ly_zan_list);
				// The row is emptied before any check, so a failed reply leaves no like avatars
				// rather than stale ones.
				ly.removeAllViews();
				if (respone.error == 1 && respone.content != null) {
					for (Respone_zanlist.Data_zanlist zan : respone.content) {
						addHead(ly, zan.user_id, zan.pic);
					}
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		request.execute(params, this);
	}

	/** 看过的人 */
	private void downLoadWhotest() {
		Request_whotest request = new Request_whotest() {

			@Override
			public void onRespond(Respone_whotest respone) {
				// Unlike the like list, the viewer row is cleared only on success, so a failed
				// reply keeps what was already shown.
				if (respone.error == 1 && respone.content != null) {
					LinearLayout ly = (LinearLayout) headView.findViewById(R.id.hs_lin_who_test);
					ly.removeAllViews();
					if (respone.content.list != null) {
						for (Data_whotest_list who : respone.content.list) {
							addHead(ly, who.id, who.user_pic);
						}
					}
					((TextView) headView.findViewById(R.id.tx_count)).setText("等" + respone.content.count + "人看过");
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		params.put("id", id);
		request.execute(params, this);
	}

	/** 头像,点击进入个人空间 */
	private void addHead(LinearLayout ly, String userId, String pic) {
		FilletImageView imageView = new FilletImageView(getActivity());
		// Each avatar is 80 by 80 pixels, with a 16 pixel gap on its right.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
		params.setMargins(0, 0, 16, 0);
		// Paths containing "images" are read from the app assets under www/; all others go to the
		// inherited loadImage.
		if (pic.contains("images")) {
			imageView.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator + pic));
		} else {
			loadImage(pic, imageView);
		}
		imageView.setOnClickListener(LiaoliaoList_new.toZone(userId));
		ly.addView(imageView, params);
	}

	/** 赞 */
	private void postliaoliaogood() {
		Request_liaoliaogood request = new Request_liaoliaogood() {
			@Override
			public void onRespond(Respone_com respone) {
				if (respone.error == 1) {
					// Marks the post as liked in CollectionUtls, so the next tap is refused
					// locally without a request.
					CollectionUtls.setcollection(id, true);
					// The post and the like list are reloaded so the new like count and the new
					// avatar appear.
					downLoadData();
					downLoadZanlist();
					XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "17"); // 点赞任务任务动作
					XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "18"); // 点赞任务任务动作
					XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "19"); // 点赞任务任务动作
				}
				// The server message is shown whether the like succeeded or not.
				MyToast.show(respone.message);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request.execute(params, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ly_zan) {
			if (DataManager.isLogin()) {
				// Login is checked first, so a logged-out tap opens the login screen instead.
				if (CollectionUtls.getcollection(id)) {
					MyToast.show("您已赞过!");
				} else {
					postliaoliaogood();
				}
			} else {
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
		}
	}
}
