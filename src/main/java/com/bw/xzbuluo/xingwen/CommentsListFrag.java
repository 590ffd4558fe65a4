/*
 * Shows a paged list of comments fetched for the type and id in the arguments, with a text box to
 * post a new comment or a reply. downLoadComments loads a page into comlist: page 1 replaces the
 * list, later pages append to it, and a page of fewer than 10 items removes the load-more footer.
 * Tapping a row's reply view sets parentId, so the next post is a reply; tapping the row itself
 * clears it. Likes and posts send the logged-in user's credentials, and a successful post reloads
 * page 1 through refresh.
 */
package com.bw.xzbuluo.xingwen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.liaoliao.MyclickableSpan;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Request_commentgood;
import com.bw.xzbuluo.request.Request_commentlist;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_commentlist;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.CollectionUtls;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.InputTools;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全部评论(聊聊详情也用它: 带列表头和自己的评论行)
 */
public class CommentsListFrag extends BaseFragment {
	private View layout;
	private ListView mListview;// 评论列表
	protected View headView;// 列表头,子类在创建前设置
	private EditText comment;// 即将发表的评论
	private Button pushCom;// 发表评论button
	private View footView;// 显示更多footview
	private Button loadMore;// 加载更多button
	private int page = 1;
	private ArrayList<Data_comment> comlist = new ArrayList<Data_comment>();
	private int[] sexImgs = { R.drawable.ic_gc_touxiang_men, R.drawable.ic_gc_touxiang_women };
	private MyAdapter myAdapter = new MyAdapter();
	protected String type;
	protected String id;
	private String parentId;
	/** 评论行的布局和其中点击回复的view */
	protected int rowLayout = R.layout.adapter_xzyunshi_commlist_lv, replyId = R.id.ly_huifu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and kept. On a later call it is detached from its old parent so
		// it can be returned again, and the list keeps its data without a reload.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			type = getArguments().getString("type");
			id = getArguments().getString("id");
			layout = inflater.inflate(R.layout.layout_comments_list, null);
			((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText(getArguments().getString("title"));
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			comment = (EditText) layout.findViewById(R.id.et_comcontent);
			pushCom = (Button) layout.findViewById(R.id.btn_publish);
			pushCom.setOnClickListener(this);
			mListview = (ListView) layout.findViewById(R.id.listView1);
			if (headView != null) {
				// The header is added before setAdapter, as older ListView versions require, and
				// is passed as not selectable.
				mListview.addHeaderView(headView, null, false);
			}
			footView = inflater.inflate(R.layout.comment_buttom_footview, null);
			loadMore = (Button) footView.findViewById(R.id.load);
			loadMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button is disabled until the answer arrives, so repeated taps do not ask
					// for the same page twice; onRespond turns it back on.
					loadMore.setClickable(false);
					loadMore.setText("数据加载中");
					// Asks for the page after the last one loaded; page itself only advances when
					// the answer is good.
					downLoadComments(page + 1);
				}
			});
			mListview.addFooterView(footView);
			mListview.setAdapter(myAdapter);
			mListview.setOnItemClickListener(myAdapter);
			refresh();
		}
		return layout;
	}

	/** 打开时和发表后加载 */
	protected void refresh() {
		downLoadComments(1);
	}

	private void downLoadComments(final int mPage) {
		Request_commentlist request_commentlist = new Request_commentlist() {

			@Override
			public void onRespond(Respone_commentlist respone) {
				if (respone.error == 1 && respone.content != null) {
					// page is updated only here, so after a failed request the next load-more asks
					// for the same page again.
					page = mPage;
					if (page == 1) {
						comlist.clear();
					}
					comlist.addAll(respone.content);
					// Fewer than 10 items is taken as the last page: with 3 items the footer is
					// removed, and on a full page it is put back if an earlier short page removed
					// it.
					if (respone.content.size() < 10) {
						mListview.removeFooterView(footView);
					} else if (mListview.getFooterViewsCount() == 0) {
						mListview.addFooterView(footView);
					}
					myAdapter.notifyDataSetChanged();
				} else {
					if (headView == null) {// 有列表头(聊聊详情)时不提示
						MyToast.show("暂" + respone.message);
					}
					// A failure message containing 无 also ends paging by removing the footer.
					if (respone.message != null && respone.message.contains("无")) {
						mListview.removeFooterView(footView);
					}
				}
				// Reset in every case, including after a page-1 load, where the button was never
				// disabled.
				loadMore.setText("点击加载更多");
				loadMore.setClickable(true);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(mPage));
		params.put("types", type);
		if (id != null) {
			params.put("id", id);
		}
		// Type 3 is not 1, so BaseRequest shows no progress dialog for this request.
		request_commentlist.setRequestType(3);
		request_commentlist.execute(params, this);
	}

	private class MyAdapter extends MyBaseAdapter implements AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			return comlist.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder holder;
			// The views are looked up once per inflated row and kept in the tag, and a recycled
			// row reuses them. replyId lets a different row layout choose its own reply view.
			if (convertView == null) {
				holder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(rowLayout, null);
				holder.c1 = (CircleImageView) convertView.findViewById(R.id.img_head);
				holder.iv1 = (ImageView) convertView.findViewById(R.id.img_xb);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tx_content);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tx_time);
				holder.tv4 = (TextView) convertView.findViewById(R.id.tx_support);
				holder.tv5 = (TextView) convertView.findViewById(R.id.tx_rpNum);
				holder.ly1 = (LinearLayout) convertView.findViewById(R.id.ly_support);
				holder.view1 = convertView.findViewById(replyId);
				convertView.setTag(holder);
			} else {
				holder = (UniversalViewHolder) convertView.getTag();
			}
			final Data_comment data_comment = comlist.get(position);
			holder.c1.setBorderColor(nameColor(data_comment.sex));
			holder.tv1.setText(nameSpan(data_comment.user_nick, data_comment.user_id, data_comment.sex));
			// A parent_user_id that is neither null nor "0" makes the row read as "nick 回复 parent
			// nick:content", with both names clickable.
			if (data_comment.parent_user_id != null && !data_comment.parent_user_id.equals("0")) {
				holder.tv1.append("回复");
				holder.tv1.append(nameSpan(data_comment.parent_user_nick, data_comment.parent_user_id,
						data_comment.parent_sex));
			}
			holder.tv1.append(":" + data_comment.content);
			// Needed for the name spans to react to taps inside the TextView.
			holder.tv1.setMovementMethod(LinkMovementMethod.getInstance());
			if (data_comment.user_id.contains("nm_")) {
				holder.c1.setImageResource(R.drawable.ic_touxiang_youke);
			} else if (data_comment.user_pic.contains("images")) {
				holder.c1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator
						+ data_comment.user_pic));
			} else {
				loadImage(data_comment.user_pic, holder.c1);
			}
			holder.tv2.setText(CalTimeUtil.getInterval(data_comment.format_time));
			holder.view1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					comment.setHint("@" + data_comment.user_nick);
					// Remembers the comment being answered; postComments sends it as parent_id and
					// clears it after a successful post.
					parentId = data_comment.id;
				}
			});
			// Rows without ly_support stop here, so the border width, sex icon, like button and
			// counts are only set on the full row layout.
			if (holder.ly1 == null) {// 聊聊详情的评论行没有性别、赞和回复数
				return convertView;
			}
			holder.c1.setBorderWidth(6);
			// A sex of 1 picks index 0 (the men icon) and a sex of 2 picks index 1 (the women
			// icon).
			holder.iv1.setImageResource(sexImgs[Integer.parseInt(data_comment.sex) - 1]);
			final TextView support = holder.tv4;
			holder.ly1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (DataManager.isLogin()) {
						// A comment id already stored through CollectionUtls counts as liked, so
						// the like is not sent again.
						if (CollectionUtls.getcollection(data_comment.id)) {
							MyToast.show("您已支持过！");
						} else {
							postSupports(data_comment, support);// 评论点赞
						}
					} else {
						MyToast.show("请先登录");
						startActivity(new Intent(getActivity(), MainLoginActivity.class));
					}
				}
			});
			holder.tv4.setText(data_comment.good);
			holder.tv5.setText(data_comment.huifushu);
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 点别处取消回复
			comment.setHint("");
			parentId = null;
		}
	}

	private int nameColor(String sex) {
		// A sex of 2 gets the red color; any other value, null included, gets the blue one.
		return getResources().getColor("2".equals(sex) ? R.color.my_red_circleimg : R.color.my_blue_circleimg);
	}

	/** 点名字进入个人空间 */
	private SpannableString nameSpan(String nick, String userId, String sex) {
		SpannableString ss = new SpannableString(nick);
		// The span covers the whole nick, and MyclickableSpan gets that user's id and color.
		ss.setSpan(new MyclickableSpan(nick, userId, nameColor(sex)), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}

	private void postSupports(final Data_comment data_comment, final TextView textView) {
		Request_commentgood request_commentgood = new Request_commentgood() {

			@Override
			public void onRespond(Respone_com respone) {
				if (respone.error == 1) {
					// Records the like locally and raises the count by one, in the data as well as
					// in the row's TextView, so a redrawn row also shows the new count.
					CollectionUtls.setcollection(data_comment.id, true);
					data_comment.good = String.valueOf(Integer.parseInt(data_comment.good) + 1);
					textView.setText(data_comment.good);
				}
				MyToast.show(respone.message);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", data_comment.id);
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request_commentgood.execute(params, this);
	}

	private void postComments() {
		// Whitespace-only text is refused before the button is disabled.
		if (comment.getText().toString().trim().isEmpty()) {
			MyToast.show("请输入评论内容！");
			return;
		}
		// The button stays blocked until onRespond turns it back on, whatever the error value.
		pushCom.setClickable(false);
		Request_commentpost request_commentpost = new Request_commentpost() {

			@Override
			public void onRespond(Respone_com respone) {
				if (respone.error == 1) {
					comment.setText("");
					comment.setHint("");
					parentId = null;
					refresh();// 发表后刷新第一页
				}
				MyToast.show(respone.message);
				pushCom.setClickable(true);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		if (id != null) {
			params.put("id", id);
		}
		// The raw text is sent, without trimming.
		params.put("content", comment.getText().toString());
		if (parentId != null) {
			params.put("parent_id", parentId);
		}
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request_commentpost.execute(params, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			InputTools.HideKeyboard(layout);
			BackManager.popFragment();
			break;
		case R.id.btn_publish:
			if (DataManager.isLogin()) {
				// Quick repeated taps are ignored, so a single tap posts only once.
				if (!CommonUtils.isFastDoubleClick()) {
					postComments();
				}
			} else {
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
			break;
		default:
			break;
		}
	}
}
