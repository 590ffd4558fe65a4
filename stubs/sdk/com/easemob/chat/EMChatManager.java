// Stand-in for the chat SDK (easemob): the chat client, kept in memory on this machine. Login and
// logout answer at once through the callback; a text message sent to a user is kept in that user's
// conversation. Nothing leaves the machine.
package com.easemob.chat;

import java.util.Hashtable;
import java.util.List;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private String currentUser;
	private String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		currentUserNick = null;
		if (callback != null)
			callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public boolean updateCurrentUserNick(String nick) {
		currentUserNick = nick;
		return true;
	}

	public List<String> getContactUserNames() {
		return EMContactManager.getInstance().getContactUserNames();
	}

	/** All conversations, keyed by the other user's name. */
	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** The conversation with a user, made empty on first use. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** Keeps the message in the conversation with its receiver and answers through the callback. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		message.from = currentUser;
		message.msgTime = System.currentTimeMillis();
		getConversation(message.getTo()).addMessage(message);
		callback.onSuccess();
	}
}
