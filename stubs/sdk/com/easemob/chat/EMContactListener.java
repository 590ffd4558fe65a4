// Stand-in for the chat SDK (easemob): told when users become contacts.
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {
	void onContactAdded(List<String> usernameList);
}
