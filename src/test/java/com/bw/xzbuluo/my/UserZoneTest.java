/*
 * Tests another user's page reached from the feed, and the user's own page. openOthersPage creates
 * a second user whose post carries two photos. It then logs in a new user in the app and in chat,
 * and opens the poster's page by clicking their nickname in the feed. ChatActivityTest reuses it
 * and reads the two static users it leaves behind. The tests check the page's contents, a friend
 * request sent twice, a gift paid in coins, a report, and on the own page the hidden actions and a
 * post deleted by long press.
 */
package com.bw.xzbuluo.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.MyResponse;
import com.bw.xzbuluo.friends.AlertDialog;
import com.bw.xzbuluo.request.Data_login;
import com.bw.xzbuluo.request.MyFormPostRequest;
import com.bw.xzbuluo.request.Respone_login;
import com.bw.xzbuluo.utils.LoginInHuanxin;
import com.easemob.chat.EMChatManager;
import com.firexun.gstg.yzhUtils.FormFile;
import com.google.gson.Gson;
import com.jalmebex.base.BaseResponse;

/** A user's page opened from their post, and what it offers: a friend, a gift, a report. */
public class UserZoneTest extends AppTest {
	/**
	 * Set by each openOthersPage call: other is the poster whose page is opened, and me is the
	 * logged-in viewer.
	 */
	public static Data_login other, me;
	/**
	 * Holds the answer to the photo post. It is reset to null before sending, so the wait sees
	 * this call's answer.
	 */
	private static Object posted;

	/** Another user posts two photos; a new user logs in (app and chat) and opens their page from the post in the feed. */
	public static ActivityController<MainActivity> openOthersPage() throws Exception {
		// The nickname ends with the nanosecond clock modulo 100000, which keeps it distinct
		// enough to find by text in the feed.
		other = login("对方" + System.nanoTime() % 100000);
		byte[] png;
		// Both photos are the same image bytes, fetched from the server named by app.server.
		try (InputStream in = new URL(System.getProperty("app.server") + "/img_photo.png").openStream()) {
			png = in.readAllBytes();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", "看我的照片");
		params.put("user_login_id", other.id);
		posted = null;
		// The post with files goes directly through the app's form request, with the two images
		// sent as the pic1 and pic2 fields; onDispatchMessage stores the answer.
		new MyFormPostRequest() {
			public String getUrl() {
				return "http://app.example/xingzuoapp202/liaoliaopost";
			}

			public Class<? extends BaseResponse> getResponseClass() {
				return MyResponse.class;
			}

			public void onDispatchMessage(Object response) {
				posted = response;
			}
		}.execute(params, new FormFile[] { new FormFile("a.png", null, "pic1", null, png),
				new FormFile("b.png", null, "pic2", null, png) }, null);
		waitFor(() -> posted != null);
		// The viewer logs in last, so the app session is theirs.
		me = login("我" + System.nanoTime() % 100000);
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		new LoginInHuanxin().logInHuanxin(me.tel, "123456", me.id, main.get(), null);
		main.get().mTabHost.setCurrentTab(1);
		// Index 1 is the feed tab; the wait ends once the poster's nickname is on screen.
		waitFor(() -> top(main.get()).getView() != null && texts(top(main.get()).getView()).contains(other.nickname));
		ArrayList<View> name = new ArrayList<View>();
		top(main.get()).getView().findViewsWithText(name, other.nickname, View.FIND_VIEWS_WITH_TEXT);
		// The first view showing the nickname is clicked, and the opened page is ready once the
		// post text shows.
		name.get(0).performClick();
		waitFor(() -> texts(top(main.get()).getView()).contains("看我的照片"));
		return main;
	}

	@Test
	public void othersPageShowsTheirProfilePostsAndPhotos() throws Exception {
		final View zone = top(openOthersPage().get()).getView();
		// The gift section's text 还没有人送礼哦! is the last thing awaited before the page is read.
		waitFor(() -> texts(zone).contains("还没有人送礼哦!"));
		ArrayList<String> shown = texts(zone);
		assertTrue(shown.contains("TA的主页"));
		assertTrue(shown.contains("昵称: " + other.nickname));
		assertTrue(shown.contains("LV1"));
		// Both uploaded photos must appear in the photo grid.
		assertEquals(2, ((GridView) zone.findViewById(R.id.gv_user_zone_photo)).getAdapter().getCount());
	}

	@Test
	public void addingAFriendTwiceSaysAlreadyAFriend() throws Exception {
		MainActivity main = openOthersPage().get();
		View add = top(main).getView().findViewById(R.id.btn_user_zone_add_friend);
		add.performClick();
		waitFor(() -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		// The first request is accepted and the poster's tel is among the chat contacts. The
		// second click then starts the app's AlertDialog activity with the already-a-friend text.
		assertTrue(EMChatManager.getInstance().getContactUserNames().contains(other.tel));
		add.performClick();
		AlertDialog alert = Robolectric.buildActivity(AlertDialog.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertEquals("此用户已是你的好友", ((TextView) alert.findViewById(R.id.tv_alert_msg)).getText().toString());
	}

	@Test
	public void aGivenGiftShowsOnTheReceiversPageAndCostsItsPriceButNotWithoutCoins() throws Exception {
		final ActivityController<MainActivity> main = openOthersPage();
		top(main.get()).getView().findViewById(R.id.rel_user_zone_grzy_slp).performClick();
		// The page is paused while the gift store runs and resumed afterwards, so it reloads the
		// gifts received.
		main.pause();
		GiftStoreActivity store = Robolectric.buildActivity(GiftStoreActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		final GridView gifts = (GridView) store.findViewById(R.id.gv_gift_store);
		waitFor(() -> gifts.getAdapter() != null);
		assertEquals("赠送成功", choose(gifts, 0));
		assertEquals("90", new Gson().fromJson(server("profile", "user_login_id", me.id), Respone_login.class).content.xingbi);
		// With 90 coins left after gift 0, gift 4 is refused and the toast names the exact
		// shortfall. Only one rose then shows on the page.
		assertEquals("星币不足，还差410星币", choose(gifts, 4));
		main.resume();
		waitFor(() -> texts(top(main.get()).getView()).contains("玫瑰x1"));
	}

	/** Picks a gift, confirms, and answers the toast the server's answer brings. */
	private static String choose(GridView gifts, int i) throws Exception {
		// Clearing the toasts first makes the wait below end on this gift's toast rather than an
		// earlier one.
		ShadowToast.reset();
		// A new item view from the adapter stands in for the clicked cell, and both position and
		// id are i.
		gifts.performItemClick(gifts.getAdapter().getView(i, null, gifts), i, i);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aReportIsAccepted() throws Exception {
		MainActivity main = openOthersPage().get();
		top(main).getView().findViewById(R.id.rel_user_zone_grzy_more).performClick();
		// The more button opens a popup, whose first child starts the report screen carrying the
		// poster's id as member_id.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.getChildAt(0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(other.id, intent.getStringExtra("member_id"));
		final Publish_feedback report = Robolectric.buildActivity(Publish_feedback.class, intent).setup().get();
		assertEquals("举报", ((TextView) report.findViewById(R.id.tvTitlebarTitle)).getText().toString());
		((EditText) report.findViewById(R.id.et_content)).setText("发广告");
		report.findViewById(R.id.btTitlebarRight).performClick();
		waitFor(() -> report.isFinishing());
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownPageOffersNoFriendGiftOrChatAndALongPressDeletesAPost() throws Exception {
		// One user both posts and views, so the page opened below is their own.
		Data_login self = login("自己" + System.nanoTime() % 100000);
		server("liaoliaopost", "content", "要删的心情", "user_login_id", self.id);
		final MainActivity main = startMain();
		main.mTabHost.setCurrentTab(4);
		waitFor(() -> top(main) != null && top(main).getView() != null);
		// rel_zone on the centre tab opens the user's own page.
		top(main).getView().findViewById(R.id.rel_zone).performClick();
		waitFor(() -> texts(top(main).getView()).contains("要删的心情"));
		View zone = top(main).getView();
		assertTrue(texts(zone).contains("我的主页"));
		// The own page hides the add-friend button and the footer.
		assertEquals(View.GONE, zone.findViewById(R.id.btn_user_zone_add_friend).getVisibility());
		assertEquals(View.GONE, zone.findViewById(R.id.lin_user_zone_foot).getVisibility());
		ListView posts = (ListView) zone.findViewById(R.id.listViewForScrollView1);
		// A view that the adapter builds for post 0 is long-pressed, and the dialog's 确定 confirms
		// the delete.
		posts.getAdapter().getView(0, null, posts).performLongClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ArrayList<View> ok = new ArrayList<View>();
		sheet.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		waitFor(() -> !texts(top(main).getView()).contains("要删的心情"));
		// The server's space listing for the user must no longer contain the post.
		assertFalse(server("space", "user_login_id", self.id).contains("要删的心情"));
	}
}
