/*
 * One-to-one chat screen over the Easemob conversation named by the "userId" extra. refresh
 * reloads the whole conversation into messages and scrolls to the end. Sending adds a text message
 * and refreshes again on success. When an "id" extra is present, the title-bar button hands that
 * id to MainActivity so it opens the other user's page, and this screen closes.
 */
package com.bw.xzbuluo.friends;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.jalmebex.custom.MyToast;

/**
 * 单聊：userId为对方的聊天账号，nickname为标题，id为对方的用户id（可打开其主页）
 */
public class ChatActivity extends BaseActivity {
	private String userId;
	private String id;
	private ListView lvChat;
	private EditText etContent;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private ChatAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_chat);
		userId = getIntent().getStringExtra("userId");
		id = getIntent().getStringExtra("id");
		setMyTitle(getIntent().getStringExtra("nickname"));
		// Without an id, the profile button stays hidden.
		if (id != null) {
			Button btTitlebarRight = (Button) findViewById(R.id.btTitlebarRight);
			btTitlebarRight.setVisibility(View.VISIBLE);
			btTitlebarRight.setOnClickListener(this);
		}
		lvChat = (ListView) findViewById(R.id.lv_chat);
		etContent = (EditText) findViewById(R.id.et_chat_content);
		findViewById(R.id.btn_chat_send).setOnClickListener(this);
		adapter = new ChatAdapter();
		lvChat.setAdapter(adapter);
		refresh();
	}

	private void refresh() {
		messages = EMChatManager.getInstance().getConversation(userId)
				.getAllMessages();
		adapter.notifyDataSetChanged();
		// Scrolls to the last message; an empty list gives -1.
		lvChat.setSelection(messages.size() - 1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_chat_send:
			String content = etContent.getText().toString().trim();
			// Blank or whitespace-only input sends nothing.
			if (content.length() == 0) {
				return;
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(content));
			message.setReceipt(userId);
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
					// refresh touches views, so it is run on the UI thread whatever thread calls
					// onSuccess.
					runOnUiThread(new Runnable() {
						public void run() {
							refresh();
						}
					});
				}

				@Override
				public void onError(int code, String message) {
					MyToast.show("发送失败");
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
			// Cleared at once, before the send result arrives.
			etContent.setText("");
			break;
		case R.id.btTitlebarRight:// 对方主页
			// MainActivity.onResume reads these extras and opens the user page with "chat" as its
			// source.
			startActivity(new Intent(this, MainActivity.class).putExtra("id", id)
					.putExtra("flag", "chat").putExtra("isself", false));
			finish();
			break;
		}
	}

	/** 对方的消息在左，自己的在右 */
	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Messages whose sender is userId are type 0 and laid out on the left; the rest are
			// type 1. userId must be non-null here.
			return userId.equals(messages.get(position).getFrom()) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated only when no view is being recycled; having two view types means a
				// recycled view's layout always matches its side.
				convertView = getLayoutInflater().inflate(
						getItemViewType(position) == 0 ? R.layout.adapter_friends_chat_left
								: R.layout.adapter_friends_chat_right, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_chat_msg))
					.setText(messages.get(position).getBody().getMessage());
			return convertView;
		}
	}
}
