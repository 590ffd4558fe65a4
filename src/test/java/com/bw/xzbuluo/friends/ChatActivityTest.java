/*
 * Drives a private chat between two accounts from end to end. UserZoneTest.openOthersPage supplies
 * a logged-in user who is viewing another user's page. Clicking the chat button there starts
 * ChatActivity, which the test builds from the started intent. An empty send must leave the list
 * empty, and a typed message must become its only row. After the other account logs into chat, a
 * ChatActivity opened with the sender's tel and nickname must show that one message.
 */
package com.bw.xzbuluo.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.my.UserZoneTest;
import com.bw.xzbuluo.utils.LoginInHuanxin;

/** Chat with the user whose page is open, and the message on the receiver's side. */
public class ChatActivityTest extends AppTest {

	@Test
	public void aSentMessageReachesTheReceiverAndAnEmptyOneIsNotSent() throws Exception {
		MainActivity main = UserZoneTest.openOthersPage().get();
		top(main).getView().findViewById(R.id.btn_user_zone_siliao).performClick();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertTrue(texts(chat.getWindow().getDecorView()).contains(UserZoneTest.other.nickname));
		final ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		chat.findViewById(R.id.btn_chat_send).performClick();
		// Sending before any text is typed is the empty case, so the adapter count stays at 0.
		assertEquals(0, list.getAdapter().getCount());
		((EditText) chat.findViewById(R.id.et_chat_content)).setText("你好，交个朋友吧");
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitFor(() -> texts(list).contains("你好，交个朋友吧"));
		assertEquals(1, list.getAdapter().getCount());

		// the other account logs in and finds it received, in its chat with the sender
		new LoginInHuanxin().logInHuanxin(UserZoneTest.other.tel, "123456", UserZoneTest.other.id, main, null);
		// The sender is addressed by tel, the same value each account passes to logInHuanxin as
		// its chat user name.
		ChatActivity received = Robolectric.buildActivity(ChatActivity.class, new Intent(main, ChatActivity.class)
				.putExtra("userId", UserZoneTest.me.tel).putExtra("nickname", UserZoneTest.me.nickname)).setup().get();
		ListView other = (ListView) received.findViewById(R.id.lv_chat);
		assertEquals(1, other.getAdapter().getCount());
		assertEquals(0, other.getAdapter().getItemViewType(0));
		assertTrue(texts(other).contains("你好，交个朋友吧"));
	}
}
