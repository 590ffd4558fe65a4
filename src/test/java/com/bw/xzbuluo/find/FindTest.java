/*
 * Covers the find tab's ranking, star coin tasks and fated-people deck, and offers navigation
 * helpers other tests reuse. find and open start the app and reach a page; next runs an action and
 * waits for the pushed page. shown draws a frame before looking inside a pager, because the pager
 * only settles its scroll while drawing. Users are set up on the server first, then the app's
 * lists are compared with them.
 */
package com.bw.xzbuluo.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.model.Paihang;
import com.bw.xzbuluo.model.PhotoContent;
import com.bw.xzbuluo.utils.JsonUtil;

/** The find tab's ranking, star coins and fated people. */
public class FindTest extends AppTest {

	/** Starts the app on the find tab; its page. */
	public static Fragment find() throws Exception {
		final MainActivity activity = startMain();
		// The find tab is tab index 2.
		activity.mTabHost.setCurrentTab(2);
		waitFor(() -> top(activity) != null && top(activity).getView() != null);
		return top(activity);
	}

	/** Starts the app on the find tab and taps the entry with the id; the page it opens. */
	public static Fragment open(int id) throws Exception {
		Fragment find = find();
		final View entry = find.getView().findViewById(id);
		return next(find, () -> entry.performClick());
	}

	/** Runs the action on a page and waits for the page it pushes. */
	public static Fragment next(final Fragment page, Runnable action) throws Exception {
		final MainActivity activity = (MainActivity) page.getActivity();
		action.run();
		// Waits until a different page is on top and its view exists, since the push completes on
		// the looper.
		waitFor(() -> top(activity) != page && top(activity).getView() != null);
		return top(activity);
	}

	/** The view with the id in the page that a pager shows, after drawing a frame (a pager scrolls as it draws). */
	public static View shown(View screen, int pager, int id) {
		View root = screen.getRootView();
		// The pager scrolls as it draws, so a frame is drawn first to settle scrollX.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		ViewGroup pages = (ViewGroup) screen.findViewById(pager);
		for (int i = 0; i < pages.getChildCount(); i++)
			if (pages.getChildAt(i).getLeft() == pages.getScrollX())
				return pages.getChildAt(i).findViewById(id);
		return null;
	}

	static String id(String nickname) throws Exception {
		// The suffix keeps nicknames distinct across runs; login also makes that user the app's
		// session, so the last id made is the one logged in.
		return login(nickname + System.nanoTime() % 100000).id;
	}

	/** The ids of the users that a ranking list holds. */
	static ArrayList<String> ids(ListView list) {
		ArrayList<String> ids = new ArrayList<String>();
		// Empty while the list has no adapter; each item is expected to be a Paihang.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			ids.add(((Paihang) list.getAdapter().getItem(i)).id);
		return ids;
	}

	/** Swipes the top card of the deck off to the right. */
	static void swipe(View deck) {
		long t = SystemClock.uptimeMillis();
		float y = deck.getHeight() / 2f;
		// A 190-pixel drag to the right at mid-height, spread over 100 ms.
		deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
		deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, y, 0));
	}

	@Test
	public void rankingOrdersByCharm() throws Exception {
		String less = id("魅力少"), more = id("魅力多"), fan = id("粉丝");
		// The fan becomes sex 2, so the fan appears on the first list, which the test names women.
		server("changeprofile", "user_login_id", fan, "sex", "2");
		server("love", "user_login_id", fan, "member_id", less);
		server("love", "user_login_id", fan, "member_id", more);
		// A second fan also loves more, giving more two loves to less's one, so more must rank
		// above less on the second list.
		server("love", "user_login_id", id("粉丝"), "member_id", more);
		final View ranking = open(R.id.rel_xz_paihang).getView();
		final ListView women = (ListView) shown(ranking, R.id.paihang_view_pager, R.id.lv_paihang_view);
		waitFor(() -> ids(women).contains(fan));
		ArrayList<String> listed = ids(women);
		ranking.findViewById(R.id.tv_panghang_2).performClick();
		waitFor(() -> ids((ListView) shown(ranking, R.id.paihang_view_pager, R.id.lv_paihang_view)).contains(less));
		ArrayList<String> men = ids((ListView) shown(ranking, R.id.paihang_view_pager, R.id.lv_paihang_view));
		assertTrue(men.indexOf(more) < men.indexOf(less));
		// Switching to the second list must leave the first list's rows as they were.
		assertEquals(listed, ids(women));
	}

	@Test
	public void claimingAFinishedTaskAddsItsCoins() throws Exception {
		String me = id("星币");
		final ListView tasks = (ListView) open(R.id.rel_xz_xingbi).getView().findViewById(R.id.lv_xingbi_list);
		// Waits for at least two rows: the first is a task ready to claim, the second one whose
		// claim button is hidden.
		waitFor(() -> tasks.getChildCount() > 1);
		final TextView claim = (TextView) tasks.getChildAt(0).findViewById(R.id.btn_task_xingbi_get);
		assertEquals("领取奖励", claim.getText().toString());
		assertEquals(View.GONE, tasks.getChildAt(1).findViewById(R.id.btn_task_xingbi_get).getVisibility());
		claim.performClick();
		waitFor(() -> claim.getText().toString().equals("已领取"));
		// After the claim the server reports 120 star coins for the user.
		assertEquals("120", JsonUtil.getJsonValueByKey(JsonUtil.getJsonValueByKey(server("getinfo", "user_login_id", me),
				"content"), "xingbi"));
	}

	@Test
	public void likingAFatedPersonMarksThem() throws Exception {
		id("有缘人");
		// Two fated users are made; the second has its birth year cleared.
		String noYear = id("有缘人");
		server("changeprofile", "user_login_id", noYear, "nian", "");
		String me = id("寻缘");
		final View page = open(R.id.rel_xz_youyuanren).getView();
		final SwipeFlingAdapterView deck = (SwipeFlingAdapterView) page.findViewById(R.id.fling_container);
		final TextView like = (TextView) page.findViewById(R.id.tv_xzyyr_xh);
		for (int n = 0; n < 2; n++) {
			// Each round waits for a new top card with the like label reset.
			waitFor(() -> deck.getChildCount() > 0 && like.getText().toString().equals("喜欢"));
			String liked = ((PhotoContent) deck.getAdapter().getItem(0)).getId();
			page.findViewById(R.id.rel_xzyyr_xh).performClick();
			waitFor(() -> like.getText().toString().equals("已喜欢"));
			// The server saying the user was already liked proves the app's tap reached it.
			assertEquals("已经喜欢过TA了", JsonUtil.getJsonValueByKey(server("love", "user_login_id", me, "member_id", liked),
					"message"));
			swipe(deck);
		}
		// the deck comes round to the user without a birth year
		waitFor(() -> {
			if (deck.getSelectedView() == null)
				return false;
			if (noYear.equals(((PhotoContent) deck.getAdapter().getItem(0)).getId()))
				return true;
			// Swipes on until the user without a birth year is on top; false keeps waitFor
			// polling.
			swipe(deck);
			return false;
		});
		// With no birth year the card shows age 0.
		assertTrue(((TextView) deck.getSelectedView().findViewById(R.id.tv_yyr_info)).getText().toString()
				.endsWith("年龄:0岁"));
	}
}
