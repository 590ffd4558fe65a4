package com.bw.xzbuluo.liaoliao;

import android.content.Intent;
import android.os.Bundle;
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
import com.bw.xzbuluo.find.XingBiFragment;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.my.NoScrollGridView;
import com.bw.xzbuluo.my.UserZone;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Data_liaoliao;
import com.bw.xzbuluo.request.Data_whotest_list;
import com.bw.xzbuluo.request.Request_commentlist;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_liaoliaogood;
import com.bw.xzbuluo.request.Request_liaoliaoview;
import com.bw.xzbuluo.request.Request_whotest;
import com.bw.xzbuluo.request.Request_zanlist;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_commentlist;
import com.bw.xzbuluo.request.Respone_liaoliaoview;
import com.bw.xzbuluo.request.Respone_whotest;
import com.bw.xzbuluo.request.Respone_zanlist;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.CollectionUtls;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.FilletImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.GetXingzuoImg;
import com.bw.xzbuluo.utils.InputTools;
import com.bw.xzbuluo.utils.PictrueBrowse;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 聊聊详情: 内容、图片、赞、看过的人、评论和回复
 */
public class LiaoliaoDetail extends BaseFragment {
	private static final String TAG = "聊聊详情";
	private static String type = "liaoliao";
	private View layout;
	private View headView;
	private ListView mListview;
	private EditText comment;
	private Button pushCom;
	private View footView;
	private Button loadMore;
	private String id;
	private String parentId;
	private Data_liaoliao data;
	private int page = 1;
	private ArrayList<Data_comment> comlist = new ArrayList<Data_comment>();
	private MyAdapter myAdapter = new MyAdapter();
	private int[] sexImgs = { R.drawable.ic_com_hui_nan, R.drawable.ic_com_hui_nv };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			id = getArguments().getString("id");
			layout = inflater.inflate(R.layout.layout_comments_list, null);
			((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText(TAG);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			comment = (EditText) layout.findViewById(R.id.et_comcontent);
			pushCom = (Button) layout.findViewById(R.id.btn_publish);
			pushCom.setOnClickListener(this);
			mListview = (ListView) layout.findViewById(R.id.listView1);
			headView = inflater.inflate(R.layout.include_liaoliao_detail_head, null);
			headView.findViewById(R.id.ly_zan).setOnClickListener(this);
			footView = inflater.inflate(R.layout.comment_buttom_footview, null);
			loadMore = (Button) footView.findViewById(R.id.load);
			loadMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadMore.setText("数据加载中");
					downLoadComments(page + 1);
				}
			});
			mListview.addHeaderView(headView, null, false);
			mListview.addFooterView(footView);
			mListview.setAdapter(myAdapter);
			mListview.setOnItemClickListener(myAdapter);
			downLoadData();
			downLoadZanlist();
			downLoadWhotest();
			downLoadComments(1);
		}
		return layout;
	}

	/** 聊聊内容 */
	private void downLoadData() {
		Request_liaoliaoview request = new Request_liaoliaoview() {

			@Override
			public void onRespond(Respone_liaoliaoview respone) {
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
		CircleImageView head = (CircleImageView) headView.findViewById(R.id.img_head);
		TextView name = (TextView) headView.findViewById(R.id.tx_name);
		View.OnClickListener toZone = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserZone userZone = new UserZone();
				Bundle bundle = new Bundle();
				bundle.putString("id", data.user_id);
				bundle.putBoolean("isself", DataManager.isLogin() && DataManager.getUserId().equals(data.user_id));
				userZone.setArguments(bundle);
				BackManager.replaceFragment(userZone);
			}
		};
		name.setText(data.user_nick);
		name.setOnClickListener(toZone);
		head.setOnClickListener(toZone);
		if (data.sex.equals("2")) {
			name.setTextColor(getResources().getColor(R.color.my_red_circleimg));
			head.setBorderColor(getResources().getColor(R.color.my_red_circleimg));
		} else {
			name.setTextColor(getResources().getColor(R.color.my_blue_circleimg));
			head.setBorderColor(getResources().getColor(R.color.my_blue_circleimg));
		}
		if (data.user_pic.contains("images")) {
			head.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator
					+ data.user_pic));
		} else {
			loadImage(data.user_pic, head);
		}
		((ImageView) headView.findViewById(R.id.img_xb)).setImageResource(sexImgs[Integer.parseInt(data.sex) - 1]);
		if (data.xingzuo != null) {
			((ImageView) headView.findViewById(R.id.img_xz)).setImageResource(GetXingzuoImg.getXZimg(data.xingzuo));
		}
		((TextView) headView.findViewById(R.id.tx_time)).setText(CalTimeUtil.getInterval(data.format_time));
		((TextView) headView.findViewById(R.id.textView1)).setText(data.content.split("<")[0]);
		((TextView) headView.findViewById(R.id.tx_zan)).setText(data.good);
		((TextView) headView.findViewById(R.id.tx_pinglun)).setText(data.comment_count);

		NoScrollGridView gridView = (NoScrollGridView) headView.findViewById(R.id.gv_imgs);
		if (data.img_list == null || data.img_list.size() == 0) {
			gridView.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			gridView.setNumColumns(data.img_list.size() == 1 ? 1 : data.img_list.size() == 2
					|| data.img_list.size() == 4 ? 2 : 3);
			gridView.setAdapter(new ImgGridViewAdapter(getActivity(), data.img_list));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Intent intent = new Intent(getActivity(), PictrueBrowse.class);
					intent.putExtra("index", position);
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
	private void addHead(LinearLayout ly, final String userId, String pic) {
		FilletImageView imageView = new FilletImageView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
		params.setMargins(0, 0, 16, 0);
		if (pic.contains("images")) {
			imageView.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator + pic));
		} else {
			loadImage(pic, imageView);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserZone userZone = new UserZone();
				Bundle bundle = new Bundle();
				bundle.putString("id", userId);
				bundle.putBoolean("isself", DataManager.isLogin() && DataManager.getUserId().equals(userId));
				userZone.setArguments(bundle);
				BackManager.replaceFragment(userZone);
			}
		});
		ly.addView(imageView, params);
	}

	private void downLoadComments(final int mPage) {
		Request_commentlist request_commentlist = new Request_commentlist() {

			@Override
			public void onRespond(Respone_commentlist respone) {
				if (respone.error == 1 && respone.content != null) {
					page = mPage;
					if (page == 1) {
						comlist.clear();
					}
					comlist.addAll(respone.content);
					if (respone.content.size() < 10) {
						mListview.removeFooterView(footView);
					} else if (mListview.getFooterViewsCount() == 0) {
						mListview.addFooterView(footView);
					}
					myAdapter.notifyDataSetChanged();
				} else if (respone.message != null && respone.message.contains("无")) {
					mListview.removeFooterView(footView);
				}
				loadMore.setText("点击加载更多");
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(mPage));
		params.put("types", type);
		params.put("id", id);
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
			if (convertView == null) {
				holder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_liaoliao_detail_comment, null);
				holder.c1 = (CircleImageView) convertView.findViewById(R.id.img_head);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tx_content);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tx_time);
				holder.tv3 = (TextView) convertView.findViewById(R.id.tx_reply);
				convertView.setTag(holder);
			} else {
				holder = (UniversalViewHolder) convertView.getTag();
			}
			final Data_comment data_comment = comlist.get(position);
			holder.c1.setBorderColor(nameColor(data_comment.sex));
			if (data_comment.user_pic.contains("images")) {
				holder.c1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator
						+ data_comment.user_pic));
			} else {
				loadImage(data_comment.user_pic, holder.c1);
			}
			holder.tv1.setText(nameSpan(data_comment.user_nick, data_comment.user_id, nameColor(data_comment.sex)));
			if (data_comment.parent_user_id != null && !data_comment.parent_user_id.equals("0")) {
				holder.tv1.append("回复");
				holder.tv1.append(nameSpan(data_comment.parent_user_nick, data_comment.parent_user_id,
						nameColor(data_comment.parent_sex)));
			}
			holder.tv1.append(":" + data_comment.content);
			holder.tv1.setMovementMethod(LinkMovementMethod.getInstance());
			holder.tv2.setText(CalTimeUtil.getInterval(data_comment.format_time));
			holder.tv3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					comment.setHint("@" + data_comment.user_nick);
					parentId = data_comment.id;
				}
			});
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
		return "2".equals(sex) ? getResources().getColor(R.color.my_red_circleimg) : getResources().getColor(
				R.color.my_blue_circleimg);
	}

	/** 点名字进入个人空间 */
	private SpannableString nameSpan(String nick, String userId, int color) {
		SpannableString ss = new SpannableString(nick);
		ss.setSpan(new MyclickableSpan(nick, userId, color), 0, ss.length(), 17);
		return ss;
	}

	/** 赞 */
	private void postliaoliaogood() {
		Request_liaoliaogood request = new Request_liaoliaogood() {
			@Override
			public void onRespond(Respone_com respone) {
				if (respone.error == 1) {
					CollectionUtls.setcollection(id, true);
					downLoadData();
					downLoadZanlist();
					XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "17"); // 点赞任务任务动作
					XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "18"); // 点赞任务任务动作
					XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "19"); // 点赞任务任务动作
				}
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

	private void postComments() {
		if (comment.getText().toString().trim().isEmpty()) {
			MyToast.show("请输入评论内容！");
			return;
		}
		pushCom.setClickable(false);
		Request_commentpost request_commentpost = new Request_commentpost() {

			@Override
			public void onRespond(Respone_com respone) {
				if (respone.error == 1) {
					comment.setText("");
					comment.setHint("");
					parentId = null;
					downLoadData();
					downLoadWhotest();
					downLoadComments(1);
				}
				MyToast.show(respone.message);
				pushCom.setClickable(true);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		params.put("id", id);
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
		case R.id.ly_zan:
			if (DataManager.isLogin()) {
				if (CollectionUtls.getcollection(id)) {
					MyToast.show("您已赞过!");
				} else {
					postliaoliaogood();
				}
			} else {
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
			break;
		case R.id.btn_publish:
			if (DataManager.isLogin()) {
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
