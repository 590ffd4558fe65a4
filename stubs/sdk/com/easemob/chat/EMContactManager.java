// Stand-in for the chat SDK (easemob): the contact list, kept in memory. A user added with
// addContact becomes a contact at once (there is no other side here to accept the request), and
// the contact listener is told so.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final List<String> contacts = new ArrayList<String>();
	private EMContactListener listener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized void setContactListener(EMContactListener listener) {
		this.listener = listener;
	}

	public synchronized void addContact(String username, String reason) {
		if (!contacts.contains(username)) {
			contacts.add(username);
			if (listener != null)
				listener.onContactAdded(Collections.singletonList(username));
		}
	}

	synchronized List<String> getContactUserNames() {
		return new ArrayList<String>(contacts);
	}
}
