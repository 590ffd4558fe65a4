/*
 * Lists the Easemob conversations that have messages, the one with the newest last message first,
 * each labelled by the contact's nick when known. onResume rebuilds the list every time the page
 * shows, and a tap opens ChatActivity for that conversation's user name.
 */
package com.bw.xzbuluo.friends;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.utils.CommonAdapter;
import com.bw.xzbuluo.utils.ViewHolder;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

/**
 * 会话列表：每个会话显示对方昵称和最后一条消息，点击进入聊天
 */
public class ChatAllHistoryFragment extends BaseFragment {
	/**
	 * The adapter keeps this same list, so refresh fills it in place instead of assigning a new
	 * one.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private CommonAdapter<EMConversation> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_history, null);
		((TextView) view.findViewById(R.id.tvTitlebarTitle)).setText("消息");
		view.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		ListView listView = (ListView) view.findViewById(R.id.lv_chat_history);
		listView.setEmptyView(view.findViewById(R.id.tv_chat_history_empty));
		adapter = new CommonAdapter<EMConversation>(getActivity(),
				conversationList, R.layout.adapter_chat_history) {
			@Override
			public void convert(ViewHolder helper, EMConversation item) {
				helper.setText(R.id.tv_chat_history_name, getNick(item.getUserName()));
				// Relies on refresh having kept only conversations with at least one message.
				helper.setText(R.id.tv_chat_history_msg, item.getLastMessage()
						.getBody().getMessage());
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String userName = conversationList.get(position).getUserName();
				startActivity(new Intent(getActivity(), ChatActivity.class)
						.putExtra("userId", userName).putExtra("chatType", 1)
						.putExtra("nickname", getNick(userName)));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** 重新读取会话，新消息在前 */
	public void refresh() {
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance()
				.getAllConversations().values()) {
			// Skipping empty conversations is what lets the sort and the rows call getLastMessage.
			if (conversation.getMsgCount() > 0) {
				conversationList.add(conversation);
			}
		}
		// Descending by last message time: times 100 and 200 sort as 200, then 100.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				return Long.valueOf(b.getLastMessage().getMsgTime()).compareTo(
						a.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	/** 好友列表里有昵称就用昵称 */
	private String getNick(String userName) {
		User user = MyApplication.getInstance().getContactList().get(userName);
		// Falls back to the chat user name when there is no contact or the contact has no nick.
		return user != null && user.getNick() != null ? user.getNick() : userName;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		}
	}
}
