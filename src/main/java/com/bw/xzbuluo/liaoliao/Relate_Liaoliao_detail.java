/*
 * Shows a chat-style thread of replies for one item passed in the fragment arguments, and lets the
 * logged-in user post a reply or send a friend request. onCreateView reads the arguments, binds
 * the header, input and list views, then downloads the thread. The response replaces info,
 * mChatlist and mAdapter and sets the header texts and parentId. Sending a reply inflates a
 * right-side row as a list footer and posts the typed text. The friend button passes info.tel to
 * the chat SDK's contact manager on a background thread.
 */
package com.bw.xzbuluo.liaoliao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.friends.AlertDialog;
import com.bw.xzbuluo.request.Data_getxiangguan;
import com.bw.xzbuluo.request.Data_liaoliao_relate_info;
import com.bw.xzbuluo.request.Data_liaoliao_relate_list;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_liaoliao_relate;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_liaoliao_relate;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.easemob.chat.EMContactManager;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Relate_Liaoliao_detail extends BaseFragment {

	private static final String TAG = "聊聊";
	private Button  btn_send;
	private EditText  et_sendmessage;
	/**
	 * Set by getData from the "data" argument; initPulllistview and downloaaData dereference it,
	 * so the fragment needs that argument.
	 */
	private Data_getxiangguan data_getxiangguan;//从上个界面获得的数据
	/**
	 * Id of the last downloaded reply whose user_id differs from the logged-in user; stays null if
	 * every reply is the user's own, and then no parent_id is posted.
	 */
	private String parentId;//评论id
	/**
	 * Static, so shared by every instance; sent as the "types" field of each posted comment.
	 */
	private static String type = "liaoliao";
	private TextView tx_content, tx_recieve;

	/**
	 * Starts with no list; downloaaData swaps in an adapter bound to the fetched replies.
	 */
	private LvAdapter mAdapter = new LvAdapter();
	private ArrayList<Data_liaoliao_relate_list> mChatlist = new ArrayList<Data_liaoliao_relate_list>();
	private ListView pullListView;
	private View headView;
	/**
	 * Default instance so the friend button can read user_id and tel before any response has
	 * arrived.
	 */
	private Data_liaoliao_relate_info info = new Data_liaoliao_relate_info();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.layout_liaoliao_chatlist, null);
		headView = inflater.inflate(R.layout.adapter_liaoliao_chatlist_headview, null);
		layout.findViewById(R.id.button1).setOnClickListener(this);
		// Inflating with a null parent gives the header no layout params, so ListView-compatible
		// ones are set here.
		headView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		initHeadView(headView);
		// Arguments must be read before initPulllistview, which titles the screen with
		// data_getxiangguan.user_nick.
		getData();
		init(layout);
		initPulllistview(inflater, layout);
		setData();
		return layout;
	}

	private void initHeadView(View layout) {
		tx_recieve = (TextView) layout.findViewById(R.id.textView2);
		tx_content = (TextView) layout.findViewById(R.id.textView3);
	}

	private void getData() {
		if (getArguments() != null) {
			if (getArguments().getSerializable("data") != null) {
				data_getxiangguan = (Data_getxiangguan) getArguments().getSerializable("data");
			}
		}

	}

	private void setData() {
		// A newly inflated ListView has no child views yet, so on a fresh view this falls through
		// to the download.
		if (pullListView.getChildCount() != 0) {
			pullListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {// 请求数据
			downloaaData();

		}
	}

	private void downloaaData() {
		Request_liaoliao_relate request = new Request_liaoliao_relate() {
			private String str_recieve;

			@Override
			public void onRespond(Respone_liaoliao_relate respone) {
				// Only error 1 with content counts as success; anything else shows the server's
				// message.
				if (1 == respone.error && respone.content != null) {
					info = respone.content.info;
					mChatlist = respone.content.list;
					mAdapter = new LvAdapter(mChatlist);
                    tx_content.setText("回复我的聊聊: "+respone.content.info.content);
					// Each reply not written by the current user overwrites str_recieve and
					// parentId, so after the loop both hold the last such reply. For replies by A,
					// B, A with A logged in, B's reply is picked. The header text is reset on
					// every pass.
					for (int i = 0; i < respone.content.list.size(); i++) {
						if (!DataManager.getUserId().equals(respone.content.list.get(i).user_id)) {
						   str_recieve=respone.content.list.get(i).content;
						   parentId = respone.content.list.get(i).id;// 获取评论id
						}
						tx_recieve.setText(str_recieve);
					}
					// The header is added before setAdapter, which ListView required on older
					// platform versions.
					pullListView.addHeaderView(headView);
					pullListView.setAdapter(mAdapter);
	                pullListView.setSelection(mChatlist.size()-1);
				} else {
					MyToast.show(respone.message);
				}
			}

		};
		// The request names the logged-in user plus the target and author ids from the argument
		// object.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_login_id", DataManager.getUserId());
		map.put("tid", data_getxiangguan.target_id);
		map.put("uid", data_getxiangguan.user_id);
		request.setRequestType(3);
		request.execute(map, this);
	}

	private void init(View layout) {
		layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		et_sendmessage = (EditText) layout.findViewById(R.id.et_sendmessage);
		btn_send = (Button) layout.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
	}

	private void initPulllistview(LayoutInflater inflater, View layout) {
		pullListView = (ListView) layout.findViewById(R.id.mlist);
		TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitlebarTitle);
		tvTitle.setText(data_getxiangguan.user_nick);
	}

	/**
	 * Chooses between two row layouts per item by comparing its user_id with the logged-in id;
	 * mList is set only by the one-argument constructor.
	 */
	private class LvAdapter extends MyBaseAdapter {
		private final int TYPE_1 = 0;// 自己的消息，右侧布局
		private final int TYPE_2 = 1;// 对方的消息，左侧布局
		LayoutInflater inflater;
		private ArrayList<Data_liaoliao_relate_list> mList;

		public LvAdapter() {
			super();
		}

		public LvAdapter(ArrayList<Data_liaoliao_relate_list> list) {
			super();
			mList = list;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns TYPE_1 for the current user's own replies and TYPE_2 otherwise; ListView
			// recycles views only within the range 0 to getViewTypeCount() minus one, so both
			// values must stay in it.
			int i = 0;
			Data_liaoliao_relate_list data = mList.get(position);
			if (data.user_id.equals(DataManager.getUserId())) {// 自己发出的信息
				i = TYPE_1;
			} else {// 对方发出的信息
				i = TYPE_2;
			}
			return i;
		}

		@Override
		public int getViewTypeCount() {

			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder holder1 = null;
			UniversalViewHolder holder2 = null;
			int type = getItemViewType(position);

			// ListView only hands back a convertView of the same view type, so the holder read
			// from its tag in the else branch matches the layout.
			if (convertView == null) {
				inflater = LayoutInflater.from(getActivity());
				switch (type) {
				case TYPE_1:
					convertView = inflater.inflate(R.layout.adapter_liaoliao_chatlist_right, null);
					holder1 = new UniversalViewHolder();
					holder1.c1 = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
					// The avatar path is stored as a tag only when the row is first inflated; the
					// image code below compares against it.
					holder1.c1.setTag(mList.get(position).user_pic);
					holder1.iv1 = (ImageView) convertView.findViewById(R.id.msg_status);
					holder1.tv1 = (TextView) convertView.findViewById(R.id.tv_chatcontent);
					holder1.pb1 = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					convertView = inflater.inflate(R.layout.adapter_liaoliao_chatlist_left, null);
					holder2 = new UniversalViewHolder();
					holder2.c1 = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
					holder2.c1.setTag(mList.get(position).user_pic);
					holder2.tv1 = (TextView) convertView.findViewById(R.id.tv_chatcontent);
					convertView.setTag(holder2);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					holder1 = (UniversalViewHolder) convertView.getTag();
					break;
				case TYPE_2:
					holder2 = (UniversalViewHolder) convertView.getTag();
					break;
				}
			}
			// Both row layouts are expected to contain a timestamp view, showing the item's time
			// as an interval from CalTimeUtil.
			TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			timestamp.setText(CalTimeUtil.getInterval(mList.get(position).format_time));
			switch (type) {
			case TYPE_1:
				// Paths containing "images" are read from the app's assets under "www/"; any other
				// path goes through loadImage.
				if (mList.get(position).user_pic.contains("images")) {
					// The picture is set only when the tag stored at inflation equals this item's
					// user_pic.
					if (((String) holder1.c1.getTag()).equals(mList.get(position).user_pic)) {
						holder1.c1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator + mList.get(position).user_pic));
					}
				} else {
					if (((String) holder1.c1.getTag()).equals(mList.get(position).user_pic))
						loadImage(mList.get(position).user_pic, holder1.c1);
				}
				holder1.tv1.setText(mList.get(position).content);
				break;
			case TYPE_2:
				if (mList.get(position).user_pic.contains("images")) {
					if (((String) holder2.c1.getTag()).equals(mList.get(position).user_pic)) {
						holder2.c1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator + mList.get(position).user_pic));
					}
				} else {
					if (((String) holder2.c1.getTag()).equals(mList.get(position).user_pic))
						loadImage(mList.get(position).user_pic, holder2.c1);
				}
				holder2.tv1.setText(mList.get(position).content);
				break;
			}

			return convertView;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

	}

	/**
	 * Fills the footer row with the typed text and the user's own avatar, shows the spinner, then
	 * posts the comment. The error icon's listener calls this method again with the same row, so a
	 * retry reuses that row and rereads the input field.
	 */
	private void postComments(final String type, final String parentId, final View lastView) {
		final ProgressBar pb_sending = (ProgressBar) lastView.findViewById(R.id.pb_sending);
		final ImageView iv_error = (ImageView) lastView.findViewById(R.id.msg_status);
		TextView content = (TextView) lastView.findViewById(R.id.tv_chatcontent);
		CircleImageView headView = (CircleImageView) lastView.findViewById(R.id.iv_userhead);
		// The pending row has no server time yet, so its timestamp is hidden.
		lastView.findViewById(R.id.timestamp).setVisibility(View.GONE);
		content.setText(et_sendmessage.getText().toString());
		String headpath = DataManager.getcontent().pic;
		if (headpath.contains("images")) {
			headView.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator + headpath));
		} else {
			loadImage(headpath, headView);
		}
		pb_sending.setVisibility(View.VISIBLE);
		iv_error.setVisibility(View.GONE);
		iv_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postComments(type, parentId, lastView);
			}
		});

		Request_commentpost request_commentpost = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				// On success the input is cleared, the list scrolls to the new row and the error
				// icon stays hidden; on failure the icon appears so a tap retries.
				pb_sending.setVisibility(View.GONE);
				if (respone.error == 1) {
					et_sendmessage.setText("");
					pullListView.setSelection(pullListView.getCount() - 1);
					iv_error.setVisibility(View.GONE);
				} else {
					iv_error.setVisibility(View.VISIBLE);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		// Empty input posts nothing, though the footer row was already filled and its spinner
		// shown.
		if (!et_sendmessage.getText().toString().isEmpty()) {
			params.put("content", et_sendmessage.getText().toString());
			if (parentId != null)
				params.put("parent_id", parentId);
			// Without any downloaded reply there is no target id to send, so the row is marked
			// failed and no request is made.
			if (mChatlist.isEmpty()) {
				pb_sending.setVisibility(View.GONE);
				iv_error.setVisibility(View.VISIBLE);
				return;
			}
			// The comment target is taken from the first reply of the thread.
			params.put("id", mChatlist.get(0).target_id);
			params.put("user_login_id", DataManager.getUserId());
			params.put("user_login_name", DataManager.getcontent().username);
			params.put("user_login_password", DataManager.getcontent().password);
			request_commentpost.execute(params, this);
		} else {
			MyToast.show("请输入评论内容！");
		}
	}

	    /**
	     * Refuses the user's own id and any phone number already in the contact map, then sends
	     * the request off the main thread. The activity is captured first because getActivity can
	     * return null once the fragment detaches. The dialog is dismissed and a toast shown on the
	     * UI thread in both outcomes.
	     */
	    public void addContact(String id, final String tel){
	        if(MyApplication.getInstance().getUserName().equals(id)){
	            startActivity(new Intent(getActivity(), AlertDialog.class).putExtra("msg", "不能添加自己"));
	        	return;
	        }
	        if(MyApplication.getInstance().getContactList().containsKey(tel)){
	            //已在好友列表中，无需添加
	        	startActivity(new Intent(getActivity(), AlertDialog.class).putExtra("msg", "此用户已是你的好友"));
	            return;
	        }
	        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
	        progressDialog.setMessage("正在发送请求...");
	        progressDialog.setCanceledOnTouchOutside(false);
	        progressDialog.show();
	        final Activity activity = getActivity();
	        new Thread(new Runnable() {
	            public void run() {
	                try {
	                    EMContactManager.getInstance().addContact(tel, "加个好友呗");
	                    activity.runOnUiThread(new Runnable() {
	                        public void run() {
	                            progressDialog.dismiss();
	                            MyToast.show("发送请求成功,等待对方验证");
	                        }
	                    });
	                } catch (final Exception e) {
	                	activity.runOnUiThread(new Runnable() {
	                        public void run() {
	                            progressDialog.dismiss();
	                            MyToast.show("请求添加好友失败:" + e.getMessage());
	                        }
	                    });

	                }
	            }
	        }).start();
	    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.button1:// 加为好友

			// Guests are sent to the login screen instead of adding a friend.
			if (DataManager.isLogin()) {
				addContact(info.user_id, info.tel);
			} else {
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
			break;
		case R.id.btn_send:
			if (DataManager.isLogin()) {
				if (et_sendmessage.getText().toString().isEmpty()) {
					MyToast.show("请输入评论内容！");
				} else if (!CommonUtils.isFastDoubleClick()) {
					View lastView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_liaoliao_chatlist_right, null);
					lastView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					// Each send adds a new footer row that stays in the list, whether the post
					// succeeds or fails.
					pullListView.addFooterView(lastView);
					postComments(type, parentId, lastView);
				}
			} else {
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}

		}
	}
}
