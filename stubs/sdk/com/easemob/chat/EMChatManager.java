// Stand-in for the chat SDK (easemob): the chat client, kept in memory on this machine. Login and
// logout answer at once through the callback; each account has its own conversations, and a text
// message sent is kept in the sender's conversation with the receiver and in the receiver's with the
// sender. Nothing leaves the machine.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final HashMap<String, Hashtable<String, EMConversation>> accounts = new HashMap<String, Hashtable<String, EMConversation>>();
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

	/** All conversations of the logged-in account, keyed by the other user's name. */
	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations(currentUser);
	}

	private synchronized Hashtable<String, EMConversation> conversations(String account) {
		Hashtable<String, EMConversation> conversations = accounts.get(account);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			accounts.put(account, conversations);
		}
		return conversations;
	}

	/** The logged-in account's conversation with a user, made empty on first use. */
	public EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	private synchronized EMConversation conversation(String account, String username) {
		Hashtable<String, EMConversation> conversations = conversations(account);
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** Keeps the message on both sides and answers through the callback. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		message.from = currentUser;
		message.msgTime = System.currentTimeMillis();
		conversation(currentUser, message.getTo()).addMessage(message);
		if (!message.getTo().equals(currentUser))
			conversation(message.getTo(), currentUser).addMessage(message);
		callback.onSuccess();
	}
}
