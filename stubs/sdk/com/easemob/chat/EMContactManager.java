// Stand-in for the chat SDK (easemob): each account's contact list, kept in memory. A user added
// with addContact becomes a contact of the logged-in account at once (there is no other side here
// to accept the request), and the contact listener is told so.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final HashMap<String, List<String>> accounts = new HashMap<String, List<String>>();
	private EMContactListener listener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized void setContactListener(EMContactListener listener) {
		this.listener = listener;
	}

	/** The logged-in account's contacts. */
	private List<String> contacts() {
		String account = EMChatManager.getInstance().getCurrentUser();
		if (!accounts.containsKey(account))
			accounts.put(account, new ArrayList<String>());
		return accounts.get(account);
	}

	public synchronized void addContact(String username, String reason) {
		List<String> contacts = contacts();
		if (!contacts.contains(username)) {
			contacts.add(username);
			if (listener != null)
				listener.onContactAdded(Collections.singletonList(username));
		}
	}

	synchronized List<String> getContactUserNames() {
		return new ArrayList<String>(contacts());
	}
}
