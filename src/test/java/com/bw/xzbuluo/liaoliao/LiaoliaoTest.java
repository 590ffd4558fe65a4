/*
 * Exercises the second tab (index 1) against the live server: publishing with photos, a post's
 * detail with a reply, the replies-to-me list with its thread and swipe delete, and the one-time
 * reward in the notification centre. Fixtures are made on the server through AppTest's server and
 * login calls. The test then starts MainActivity, switches tabs and waits on the fragment shown on
 * top. The static helpers find rows and views by their shown text and feed fake album results back
 * to the activity. Post texts carry System.nanoTime so that a run finds its own row in a shared
 * feed.
 */
package com.bw.xzbuluo.liaoliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.photoUtils.localAlbum.bean.PhotoInfo;
import com.bw.xzbuluo.request.Respone_liaoliao;
import com.bw.xzbuluo.utils.JsonUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Tab 2: publishing, a post's detail, replies to me and the notification centre. */
public class LiaoliaoTest extends AppTest {

	/** Waits until the tab's top page is of the class and has its view. */
	static View page(final MainActivity activity, final Class<?> type) throws Exception {
		// Both parts of the condition are checked because a page of the right type may not have a
		// view yet.
		waitFor(() -> type.isInstance(top(activity)) && top(activity).getView() != null);
		return top(activity).getView();
	}

	/** Clicks the shown view below root whose text is the given one. */
	static boolean click(View root, String text) {
		// Searches depth first. A matching TextView (buttons included, since Button extends
		// TextView) is clicked and its performClick result is returned. If that result is false,
		// the search goes on through the remaining siblings.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root.performClick();
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (click(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}

	/** A PNG of w x h pixels, picked as an album photo. */
	static PhotoInfo photo(int w, int h) throws Exception {
		// The file name holds the size, so photo(7, 5) writes photo7x5.png in the cache directory,
		// and a second call with the same size overwrites it.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + w + "x" + h + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank ARGB_8888 bitmap is enough, because only its width and height are checked
			// later through shows.
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PhotoInfo info = new PhotoInfo();
		info.setPath_absolute(file.getAbsolutePath());
		return info;
	}

	/** The shown row of the list that has the text. */
	static View row(ListView list, String text) {
		// Only the list's current child views are searched, so a row scrolled out of sight gives
		// null just as a missing row does.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		return null;
	}

	/**
	 * True only when the image view holds a BitmapDrawable of exactly w by h pixels. The distinct
	 * sizes given to photo let a test tell which picture landed in which slot.
	 */
	static boolean shows(ImageView iv, int w, int h) {
		return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == w
				&& ((BitmapDrawable) iv.getDrawable()).getBitmap().getHeight() == h;
	}

	/** Posts as the user on the server; answers the new post's id. */
	static String post(String userId, String content) throws Exception {
		server("liaoliaopost", "content", content, "user_login_id", userId);
		// The id is taken from the first entry of feed page 1, so it relies on the new post being
		// listed first with no other post arriving in between.
		return new Gson().fromJson(server("liaoliao", "page", "1"), Respone_liaoliao.class).content.get(0).id;
	}

	/**
	 * Adds a comment of type liaoliao to the post as the given user, directly through the server.
	 */
	static void comment(String userId, String postId, String content) throws Exception {
		server("commentpost", "types", "liaoliao", "id", postId, "content", content, "user_login_id", userId);
	}

	/** The app on tab 2 with the feed shown. */
	static MainActivity feed() throws Exception {
		MainActivity activity = startMain();
		// Index 1 is the second tab; page then waits for the feed fragment to be on top with its
		// view.
		activity.mTabHost.setCurrentTab(1);
		page(activity, LiaoliaoList_new.class);
		return activity;
	}

	/** The list of the feed shown on top. */
	static ListView list(MainActivity activity) throws Exception {
		// The pull-to-refresh widget wraps the real ListView, which getRefreshableView returns.
		return ((PullToRefreshListView) page(activity, LiaoliaoList_new.class).findViewById(R.id.pullToRefreshListView))
				.getRefreshableView();
	}

	static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0, and x and y are in v's own coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void aPostWithTwoPhotosHeadsTheFeedWithBoth() throws Exception {
		// A post made before the test's own one; the feed must already show it before publishing
		// starts.
		post(login("晒图的人").id, "先说一句");
		final MainActivity activity = feed();
		final ListView before = list(activity);
		waitFor(() -> row(before, "先说一句") != null);
		top(activity).getView().findViewById(R.id.ib_add).performClick();
		View publish = page(activity, Publish_Liaoliao.class);
		String mood = "两张照片 " + System.nanoTime();
		((EditText) publish.findViewById(R.id.et_content)).setText(mood);
		((ViewGroup) publish.findViewById(R.id.layLinearAddImgs)).getChildAt(0).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选取");
		// The first grid cell opened a chooser dialog, and its album option started the album
		// activity. That intent is answered below with two photos under RESULT_PHOTOS_LIST, as the
		// album itself would answer.
		Intent album = shadowOf(activity).getNextStartedActivity();
		ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		photos.add(photo(7, 5));
		photos.add(photo(5, 7));
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("RESULT_PHOTOS_LIST", photos));
		publish.findViewById(R.id.btTitlebarRight).performClick();
		final ListView feed = list(activity);
		waitFor(() -> row(feed, mood) != null);
		final View row = row(feed, mood);
		assertEquals(1, feed.getPositionForView(row));
		// Images load asynchronously, so the test waits. 7x5 must fill the first slot and 5x7 the
		// second, in the order they were picked.
		waitFor(() -> shows((ImageView) row.findViewById(R.id.imageView1), 7, 5)
				&& shows((ImageView) row.findViewById(R.id.imageView2), 5, 7));
		// With two photos the third slot is INVISIBLE, so it keeps its space instead of collapsing
		// as GONE would.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.imageView3).getVisibility());
	}

	@Test
	public void theDetailShowsItsCommentsAndMyReply() throws Exception {
		// The commenter logs in first and the author last, so the app session belongs to the
		// author, who replies below.
		String other = login("评论者").id;
		String mood = "想听听大家的意见 " + System.nanoTime();
		String id = post(login("楼主").id, mood);
		comment(other, id, "沙发");
		final MainActivity activity = feed();
		final ListView feed = list(activity);
		waitFor(() -> row(feed, mood) != null);
		feed.performItemClick(row(feed, mood), feed.getPositionForView(row(feed, mood)), 0);
		final View detail = page(activity, LiaoliaoDetail.class);
		final ListView list = (ListView) detail.findViewById(R.id.listView1);
		waitFor(() -> texts(detail).contains(mood) && texts(list).contains("评论者:沙发"));
		// Child 1 of the detail list is the comment's row. Its reply control aims the reply at the
		// comment's author, as the expected text 楼主回复评论者:谢谢 shows.
		list.getChildAt(1).findViewById(R.id.tx_reply).performClick();
		((EditText) detail.findViewById(R.id.et_comcontent)).setText("谢谢");
		detail.findViewById(R.id.btn_publish).performClick();
		waitFor(() -> texts(list).contains("楼主回复评论者:谢谢"));
	}

	@Test
	public void aReplyByAnotherUserShowsUnderRepliesToMe() throws Exception {
		String other = login("路人").id;
		String mood = "今天下雨了 " + System.nanoTime();
		String me = login("心情主").id;
		String id = post(me, mood);
		comment(other, id, "记得带伞");
		final MainActivity activity = feed();
		// On the feed page, the right title button opens the replies-to-me list.
		top(activity).getView().findViewById(R.id.btTitlebarRight).performClick();
		final ListView list = (ListView) page(activity, Relate_Liaoliao.class).findViewById(R.id.slideCutListView);
		waitFor(() -> list.getChildCount() > 0);
		assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList("路人", "记得带伞")));
		list.performItemClick(list.getChildAt(0), 0, 0);
		View thread = page(activity, Relate_Liaoliao_detail.class);
		final ListView chat = (ListView) thread.findViewById(R.id.mlist);
		// The thread opens with the post's text quoted after 回复我的聊聊:.
		waitFor(() -> texts(chat).contains("回复我的聊聊: " + mood));
		// Sending while the box is still empty must add no footer to the thread.
		thread.findViewById(R.id.btn_send).performClick();
		assertEquals(0, chat.getFooterViewsCount());
		((EditText) thread.findViewById(R.id.et_sendmessage)).setText("带了");
		thread.findViewById(R.id.btn_send).performClick();
		// The reply is checked in the server's comment list for the post, not on screen.
		waitFor(() -> server("commentlist", "types", "liaoliao", "id", id).contains("带了"));

		// The back key returns to the replies list, which is read again through page.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		final ListView again = (ListView) page(activity, Relate_Liaoliao.class).findViewById(R.id.slideCutListView);
		waitFor(() -> again.getChildCount() > 0);
		View row = again.getChildAt(0);
		// A swipe from x 300 to x 100 at the row's vertical middle drags 200 pixels to the left.
		float y = row.getTop() + row.getHeight() / 2;
		touch(again, MotionEvent.ACTION_DOWN, 300, y);
		touch(again, MotionEvent.ACTION_MOVE, 100, y);
		touch(again, MotionEvent.ACTION_UP, 100, y);
		// A 10 by 10 rect at 0,0, offset into the list's coordinates, gives the top-left corner of
		// tv_functions there. A tap at that point hits the delete action.
		Rect delete = new Rect(0, 0, 10, 10);
		again.offsetDescendantRectToMyCoords(row.findViewById(R.id.tv_functions), delete);
		touch(again, MotionEvent.ACTION_DOWN, delete.left, delete.top);
		touch(again, MotionEvent.ACTION_UP, delete.left, delete.top);
		waitFor(() -> again.getAdapter().getCount() == 0);
		// The server must then report no related messages for the poster.
		assertTrue(server("getxiangguan", "uid", me, "page", "1").contains("暂无相关消息"));
	}

	@Test
	public void aNoticesRewardIsClaimedOnce() throws Exception {
		// A new user starts with the welcome notice in the message centre.
		String me = login("新来的").id;
		final MainActivity activity = feed();
		top(activity).getView().findViewById(R.id.tx_msgcenter).performClick();
		final View center = page(activity, Liaoliao_MsgCenter.class);
		waitFor(() -> texts(center).contains("欢迎加入:注册成功，领取新手礼包：星币+20 经验+20 魅力+5"));
		center.findViewById(R.id.ly_sysManager).performClick();
		final ListView list = (ListView) page(activity, Liaoliao_MsgManager.class).findViewById(R.id.listView1);
		waitFor(() -> list.getChildCount() > 0);
		final TextView claim = (TextView) list.getChildAt(0).findViewById(R.id.btn_recieve);
		assertEquals("点击领取", claim.getText().toString());
		claim.performClick();
		waitFor(() -> "已领取".equals(claim.getText().toString()));
		// A second click must be refused with a toast, and the getinfo balance below must still be
		// 120, so the reward was not granted twice.
		claim.performClick();
		waitFor(() -> "已经领取过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("120", JsonUtil.getJsonValueByKey(JsonUtil.getJsonValueByKey(server("getinfo", "user_login_id", me),
				"content"), "xingbi"));
	}

	@Test
	public void guestsAreSentToLoginAndAnEmptyPostOrTenPhotosAreRefused() throws Exception {
		// Clearing the session makes the app treat the user as a guest.
		DataManager.setSession(null);
		MainActivity activity = feed();
		// Publish, replies-to-me and the message centre must each start the login screen.
		// getNextStartedActivity consumes the intent, so each pass checks its own click.
		for (int id : new int[] { R.id.ib_add, R.id.btTitlebarRight, R.id.tx_msgcenter }) {
			top(activity).getView().findViewById(id).performClick();
			assertEquals(MainLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
					.getClassName());
		}
		login("沉默的人");
		String before = server("liaoliao", "page", "1");
		top(activity).getView().findViewById(R.id.ib_add).performClick();
		View publish = page(activity, Publish_Liaoliao.class);
		((EditText) publish.findViewById(R.id.et_content)).setText("   ");
		// Content made only of spaces counts as empty. The result is a toast, the publish page
		// stays on top, and feed page 1 on the server is unchanged.
		publish.findViewById(R.id.btTitlebarRight).performClick();
		waitFor(() -> "发布内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(top(activity) instanceof Publish_Liaoliao);
		assertEquals(before, server("liaoliao", "page", "1"));

		ViewGroup grid = (ViewGroup) publish.findViewById(R.id.layLinearAddImgs);
		grid.getChildAt(0).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选取");
		ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		// Ten photos with widths from 1 to 10 pixels exceed the limit of nine.
		for (int i = 1; i <= 10; i++)
			photos.add(photo(i, 1));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("RESULT_PHOTOS_LIST", photos));
		waitFor(() -> "最多允许上传9张".equals(ShadowToast.getTextOfLatestToast()));
		// The grid keeps its single cell, the one clicked above, so none of the ten photos was
		// added.
		assertEquals(1, grid.getChildCount());
	}
}
