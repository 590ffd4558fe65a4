// Stand-in for the chat SDK (easemob): group chats. There are none on this machine, so fetching
// them does nothing.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void getGroupsFromServer() {
	}
}
