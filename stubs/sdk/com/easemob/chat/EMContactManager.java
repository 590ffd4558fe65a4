// Stand-in for the chat SDK (easemob): the contact list, kept in memory. A user added with
// addContact becomes a contact at once (there is no other side here to accept the request).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final List<String> contacts = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized void addContact(String username, String reason) {
		if (!contacts.contains(username)) {
			contacts.add(username);
		}
	}

	synchronized List<String> getContactUserNames() {
		return new ArrayList<String>(contacts);
	}
}
