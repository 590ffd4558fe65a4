/*
 * Walks the horoscope screen from start to finish against the answers the server gives for
 * jinniuzuo. It opens the full horoscope from the home card, picks the second sign in the popup
 * grid, and checks that each period page shows that sign's texts and star ratings. It then posts a
 * comment, a reply and a blank comment on the today page. Last, it opens the tool grid's horoscope
 * page and taps two week tabs one after the other. The helpers read rows straight from list
 * adapters, and every check on loaded data goes through waitFor, because the pages fill in later.
 */
package com.bw.xzbuluo.tools.yunshi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.tools.Main_XZyunshi;
import com.bw.xzbuluo.tools.Xzyunshi;
import com.bw.xzbuluo.utils.JsonUtil;

/** The full horoscope opened from the home card: five periods of the picked sign, and its comments. */
public class XzyunshiActivityTest extends AppTest {

	/**
	 * The scrolling list inside a period page; it needs the page's view to exist, so call it only
	 * after the page has been created.
	 */
	static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
	}

	/** The texts of the first rows of a page's list. */
	static ArrayList<String> rows(Fragment page, int n) {
		ArrayList<String> out = new ArrayList<String>();
		ListView list = list(page);
		// Stops at n rows, at a list that has no adapter yet, or at the adapter's last row, so a
		// page that is still loading gives a short or empty list and waitFor can poll it again.
		for (int i = 0; i < n && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		return out;
	}

	/**
	 * Reads one field from the content object of the server's answer for jinniuzuo, the sign
	 * picked in the test, so expectations follow that sign; for example yunshi("today", "love") is
	 * the love field of today's answer.
	 */
	static String yunshi(String type, String key) throws Exception {
		return JsonUtil.getJsonValueByKey(JsonUtil.getJsonValueByKey(
				server("xingzuoyunshiview", "type", type, "xingzuo", "jinniuzuo"), "content"), key);
	}

	static void publish(Fragment page, String text) {
		// Advances the main looper by one second first, which runs anything posted with a delay of
		// up to that second, then types the text and presses publish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((TextView) page.getView().findViewById(R.id.et_comcontent)).setText(text);
		page.getView().findViewById(R.id.btn_publish).performClick();
	}

	@Test
	public void pagesShowThePickedSignAndAPostedCommentJoinsTheList() throws Exception {
		login("运势迷");
		MainActivity main = startMain();
		main.findViewById(R.id.ry_yunshi).performClick();
		// The card only fires an intent, so the horoscope activity is built here from the intent
		// the main activity started.
		Xzyunshi_activity activity = Robolectric.buildActivity(Xzyunshi_activity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		activity.findViewById(R.id.btn_change).performClick();
		GridView signs = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gridView1);
		// Position 1 is the second sign in the grid, which the next line expects to be 金牛座, the
		// sign that yunshi asks the server about.
		signs.performItemClick(signs.getAdapter().getView(1, null, signs), 1, 1);
		assertEquals("金牛座", ((TextView) activity.findViewById(R.id.tx_xingzuo)).getText().toString());

		final String today = "综合：" + yunshi("today", "description");
		waitFor(() -> rows(TodayYS.instance, 1).contains(today));
		View head = list(TodayYS.instance).getAdapter().getView(0, null, null);
		// Server scores are divided by 20 to get stars, so a score of 80 should show a rating of
		// 4, within 0.1.
		assertEquals(Float.parseFloat(yunshi("today", "general")) / 20,
				((RatingBar) head.findViewById(R.id.progressBar1)).getRating(), 0.1f);
		assertEquals(Float.parseFloat(yunshi("today", "love")) / 20,
				((RatingBar) head.findViewById(R.id.progressBar2)).getRating(), 0.1f);
		final String tomorrow = "综合：" + yunshi("tomorrow", "description");
		waitFor(() -> rows(TomorrowYS.instance, 1).contains(tomorrow));
		Fragment[] periods = { ThisweekYS.instance, NextweekYS.instance, ThismonthYS.instance };
		String[] types = { "week", "nextweek", "month" };
		// For the week, next week and month pages, the love and luckey texts must both turn up
		// among the first seven rows.
		for (int i = 0; i < 3; i++) {
			final Fragment page = periods[i];
			final String love = yunshi(types[i], "love"), luck = yunshi(types[i], "luckey");
			waitFor(() -> rows(page, 7).contains(love) && rows(page, 7).contains(luck));
		}

		// nanoTime makes the text unique, so a comment left by an earlier run cannot satisfy the
		// wait.
		final String mine = "今天运气真好 " + System.nanoTime();
		publish(TodayYS.instance, mine);
		// Row 0 is the horoscope head read above, so among the first two rows the new comment must
		// appear right after it, prefixed with the poster's name and a colon.
		waitFor(() -> rows(TodayYS.instance, 2).contains("运势迷:" + mine));

		ListView list = list(TodayYS.instance);
		// Tapping reply on row 1, the comment just posted, sets the input's hint to @ and its
		// author, and the next publish then goes out as a reply to that author.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ly_huifu).performClick();
		assertEquals("@运势迷", ((TextView) TodayYS.instance.getView().findViewById(R.id.et_comcontent)).getHint().toString());
		publish(TodayYS.instance, "回复自己");
		waitFor(() -> rows(TodayYS.instance, 2).contains("运势迷回复运势迷:回复自己"));

		// Text of only spaces counts as empty, so the page answers with a toast asking for
		// content.
		publish(TodayYS.instance, "  ");
		waitFor(() -> "请输入评论内容！".equals(ShadowToast.getTextOfLatestToast()));

		// the tool grid's page shows the sign picked on the home page
		main.findViewById(R.id.btn_change).performClick();
		// Pressing the home page's button opens a new popup, so its grid has to be looked up
		// again.
		signs = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gridView1);
		signs.performItemClick(signs.getAdapter().getView(1, null, signs), 1, 1);
		GridView grid = (GridView) ((ViewPager) main.findViewById(R.id.pager)).getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Waits until the top fragment is the horoscope tool page, has a view, and its pager has
		// an adapter, because the tabs and lists below live in that view.
		waitFor(() -> top(main) instanceof Main_XZyunshi && top(main).getView() != null
				&& ((ViewPager) top(main).getView().findViewById(R.id.vPager)).getAdapter() != null);
		// this week, then next week at once: each page gets its own answer
		top(main).getView().findViewById(R.id.text3).performClick();
		top(main).getView().findViewById(R.id.text4).performClick();
		final String love = yunshi("week", "love"), nextLove = yunshi("nextweek", "love");
		ViewPager pages = (ViewPager) top(main).getView().findViewById(R.id.vPager);
		// The pager's views at index 2 and 3 are checked against the week and the next week
		// answers.
		final ListView week = (ListView) ((Xzyunshi.MyPagerAdapter) pages.getAdapter()).mListViews.get(2)
				.findViewById(R.id.listview2);
		final ListView nextWeek = (ListView) ((Xzyunshi.MyPagerAdapter) pages.getAdapter()).mListViews.get(3)
				.findViewById(R.id.listview2);
		waitFor(() -> week.getAdapter() != null && texts(week.getAdapter().getView(0, null, week)).contains(love)
				&& nextWeek.getAdapter() != null
				&& texts(nextWeek.getAdapter().getView(0, null, nextWeek)).contains(nextLove));
	}
}
