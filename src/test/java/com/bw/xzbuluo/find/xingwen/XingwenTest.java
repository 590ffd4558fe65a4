/*
 * Checks the news screen's paging lists and an article page against the server. list and rows read
 * the list on the pager's current page, skipping header and footer rows. row taps an entry by
 * title and returns the page it opens. Paging is driven by simulated finger drags until the footer
 * shows that no more rows remain.
 */
package com.bw.xzbuluo.find.xingwen;

import static com.bw.xzbuluo.find.FindTest.next;
import static com.bw.xzbuluo.find.FindTest.open;
import static com.bw.xzbuluo.find.FindTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.find.FindTest;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.request.Data_xingxun;
import com.bw.xzbuluo.request.Respone_news;
import com.bw.xzbuluo.request.Respone_whotest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Star news and tests (Xingwen_new) and an article (XingwenDetail). */
public class XingwenTest extends AppTest {

	/** The list of the page that the news screen shows. */
	static ListView list(Fragment news) {
		// The pull-to-refresh widget wraps the real ListView.
		return ((PullToRefreshListView) shown(news.getView(), R.id.vPager, R.id.pullToRefreshListView))
				.getRefreshableView();
	}

	static ArrayList<Data_xingxun> rows(ListView list) {
		ArrayList<Data_xingxun> rows = new ArrayList<Data_xingxun>();
		// Only Data_xingxun items count, so header and footer rows are skipped.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof Data_xingxun)
				rows.add((Data_xingxun) list.getItemAtPosition(i));
		return rows;
	}

	static ArrayList<String> titles(ArrayList<Data_xingxun> rows) {
		ArrayList<String> titles = new ArrayList<String>();
		for (Data_xingxun row : rows)
			titles.add(row.title);
		return titles;
	}

	/** Taps the list row of the entry with the title; the page it opens. */
	static Fragment row(final Fragment news, final String title) throws Exception {
		waitFor(() -> titles(rows(list(news))).contains(title));
		final ListView list = list(news);
		// Positions count the header rows: a title at index 2 with one header is position 3.
		final int at = titles(rows(list)).indexOf(title) + list.getHeaderViewsCount();
		return next(news, () -> list.performItemClick(null, at, at));
	}

	/** Drags the list up as a finger would. */
	static void scroll(View list) {
		long t = SystemClock.uptimeMillis();
		// With a height of 600, y is 480; ten moves of 32 pixels reach 160, which is y/3, where
		// the finger lifts.
		float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * y / 15, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y / 3, 0));
	}

	/**
	 * Collects the titles of pages 1 to pages of that news type, straight from the server.
	 */
	static ArrayList<String> server(String type, int pages) throws Exception {
		ArrayList<String> titles = new ArrayList<String>();
		for (int page = 1; page <= pages; page++)
			titles.addAll(titles(new Gson().fromJson(server("news", "type", type, "page", "" + page), Respone_news.class).content));
		return titles;
	}

	/** How many readers of the article the server lists. */
	static int whoRead(String id) throws Exception {
		return new Gson().fromJson(server("whotest", "types", "xingxun", "id", id), Respone_whotest.class).content.list.size();
	}

	@Test
	public void newsListPagesAndShowsTests() throws Exception {
		final Fragment news = open(R.id.rel_xz_zixun);
		// The first page holds 10 rows.
		waitFor(() -> rows(list(news)).size() == 10);
		final TextView footer = (TextView) news.getView().findViewById(R.id.tvFooter);
		// Each round scrolls until more rows appear; the footer text marks the end.
		while (!footer.getText().toString().equals("没有更多")) {
			final int shown = rows(list(news)).size();
			waitFor(() -> {
				scroll(list(news));
				return rows(list(news)).size() > shown;
			});
		}
		// The full list must be the first three pages of the hot type, in order.
		assertEquals(server("hot", 3), titles(rows(list(news))));

		news.getView().findViewById(R.id.text4).performClick();
		waitFor(() -> rows(list(news)).size() == 10);
		// The tests tab shows page 1 of the test type.
		assertEquals(server("test", 1), titles(rows(list(news))));
	}

	@Test
	public void likingAnArticleAddsItToFavourites() throws Exception {
		String reader = login("先读者" + System.nanoTime() % 100000).id;
		// The second login is the app's session, so the like and comment act as me.
		String me = login("读者" + System.nanoTime() % 100000).id;
		Fragment news = open(R.id.rel_xz_zixun);
		news.getView().findViewById(R.id.text3).performClick();
		Data_xingxun item = new Gson().fromJson(server("news", "type", "xingwen", "page", "1"), Respone_news.class).content.get(1);
		// The first reader's comment gives the article at least one reader before it opens.
		server("commentpost", "types", "xingxun", "id", item.id, "content", "看过了", "user_login_id", reader);
		String title = item.title;
		View article = row(news, title).getView();
		assertEquals(title, ((TextView) article.findViewById(R.id.textView1)).getText().toString());
		article.findViewById(R.id.ib1).performClick();
		// The like is checked on the server's favourites list, not on screen.
		waitFor(() -> server("favlist", "user_login_id", me).contains(title));

		final ViewGroup readers = (ViewGroup) article.findViewById(R.id.hs_lin_who_test);
		final int before = whoRead(item.id);
		// Waits for the readers row to show the server's current count before commenting.
		waitFor(() -> readers.getChildCount() == before);
		((EditText) article.findViewById(R.id.et_comcontent)).setText("写得真好");
		article.findViewById(R.id.btn_publish).performClick();
		// Publishing a comment changes the readers row, which must then match the server again.
		waitFor(() -> readers.getChildCount() != before);
		assertEquals(whoRead(item.id), readers.getChildCount());
	}

	@Test
	public void loggedOutLikesOpenTheLoginScreen() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Fragment news = open(R.id.rel_xz_zixun);
		news.getView().findViewById(R.id.text3).performClick();
		// With no login in this test, the like button opens the login screen instead.
		row(news, server("xingwen", 1).get(0)).getView().findViewById(R.id.ib1).performClick();
		// getNextStartedActivity consumes each intent, so each check sees only the latest start.
		assertEquals(MainLoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

		// A test result's textView4 tap also needs a login.
		CeshiTest.take("测你的隐藏天赋", 0).findViewById(R.id.textView4).performClick();
		assertEquals(MainLoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

		FindTest.find().getView().findViewById(R.id.rel_xz_youyuanren).performClick();
		assertEquals(MainLoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}
}
