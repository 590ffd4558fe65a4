/*
 * Opens each fortune tool from a home-grid tile or a Find-page row, sets its spinners or wheels,
 * confirms, and compares the result page with the server's reply to the same query. Navigation
 * goes through top, the fragment held in the current tab's frame container. push runs an action
 * and waits until a different fragment with a view takes its place, and click, tile and row are
 * built on it. The activity field is set only by tile or row, so one of them must run before top
 * or any started-activity check. The last two tests cover paging, posting and liking comments, and
 * the guards for a logged-out user.
 */
package com.bw.xzbuluo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.find.FindFragment;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.wheelview.LunarCalendar;
import com.bw.xzbuluo.wheelview.WheelAdapter;
import com.bw.xzbuluo.wheelview.WheelView;

/** The fortune tools, opened from the home grid or the Find page, and the discussion on their results. */
public class FortuneToolsTest extends AppTest {
	/**
	 * Null until tile or row runs; top and the started-activity checks both read it.
	 */
	private MainActivity activity;

	private Fragment top() {
		// The tab's host fragment is looked up by the current tab tag, and the shown page is
		// whatever its child manager holds in the frame container.
		Fragment host = activity.getSupportFragmentManager().findFragmentByTag(activity.mTabHost.getCurrentTabTag());
		return host.getChildFragmentManager().findFragmentById(R.id.frame);
	}

	/** The view of the page that the action puts on top of the tab. */
	private View push(Runnable action) throws Exception {
		// The comparison is by identity, so a new instance of the same page class still counts as
		// pushed.
		final Fragment before = top();
		action.run();
		// The wait covers the view as well as the new fragment, so the caller never gets back a
		// page whose view is not yet created.
		waitFor(() -> top() != before && top().getView() != null);
		return top().getView();
	}

	private View click(final View page, final int id) throws Exception {
		return push(() -> page.findViewById(id).performClick());
	}

	/** Tile n of the home grid (8 a page). */
	private View tile(final int n) throws Exception {
		activity = startMain();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Tile n sits on page n / 8 at position n % 8. For example, tile 11 is position 3 on page
		// 1, with the jump made without scrolling.
		pager.setCurrentItem(n / 8, false);
		final GridView grid = (GridView) pager.getChildAt(0);
		// The click passes the rebuilt cell, its position within the page and the overall tile
		// index as the id.
		return push(() -> grid.performItemClick(grid.getAdapter().getView(n % 8, null, grid), n % 8, n));
	}

	/** A row of the Find page. */
	private View row(int id) throws Exception {
		activity = startMain();
		// The Find page is expected on tab index 2. The wait holds until a FindFragment with a
		// view is on top.
		activity.mTabHost.setCurrentTab(2);
		waitFor(() -> top() instanceof FindFragment && top().getView() != null);
		return click(top().getView(), id);
	}

	private static View pick(View page, int first, int second) {
		((Spinner) page.findViewById(R.id.spinner1)).setSelection(first);
		((Spinner) page.findViewById(R.id.spinner2)).setSelection(second);
		return page;
	}

	private static void wheel(View page, int id, int item) {
		((WheelView) page.findViewById(id)).setCurrentItem(item);
	}

	/** How many days the page's day wheel offers. */
	private static int days(View page) throws Exception {
		// The wheel keeps its adapter in a private field named adapter, read here by reflection.
		// This lets the day count be checked without scrolling the wheel, and renaming that field
		// breaks the helper.
		Field adapter = WheelView.class.getDeclaredField("adapter");
		adapter.setAccessible(true);
		return ((WheelAdapter) adapter.get(page.findViewById(R.id.day))).getItemsCount();
	}

	/** Publishes a comment a second after the double-click guard's last click on this test's clock. */
	private static void publish(View result, String comment) {
		((EditText) result.findViewById(R.id.et_comcontent)).setText(comment);
		// Calling the guard once records a click on the test clock. Advancing one second then
		// places the publish click a known interval after that click, instead of after whatever
		// click the guard saw last.
		CommonUtils.isFastDoubleClick();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		result.findViewById(R.id.btn_publish).performClick();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static String content(String endpoint, String... params) throws Exception {
		// Expected values come from the content field of the server's reply to the same endpoint
		// and parameters.
		return JsonUtil.getJsonValueByKey(server(endpoint, params), "content");
	}

	private static void assertPairing(View result, String pairing) {
		// The description and the rating are compared as sent. The content is passed through
		// Html.fromHtml first because the page shows it as rendered text. The rating must match
		// exactly, with a delta of 0.
		assertEquals(JsonUtil.getJsonValueByKey(pairing, "description"), text(result, R.id.descriptionId));
		assertEquals(Html.fromHtml(JsonUtil.getJsonValueByKey(pairing, "content")).toString(), text(result, R.id.content));
		assertEquals(Float.parseFloat(JsonUtil.getJsonValueByKey(pairing, "aiqing")),
				((RatingBar) result.findViewById(R.id.ratingBar2)).getRating(), 0);
	}

	@Test
	public void lunarBirthdayGivesItsSignAndTheLeapMonthItsOwn() throws Exception {
		View page = tile(1);
		// With the leap wheel on, month index 2 below is the leap second month, and the result
		// marks it as a leap month. In the second half, index 1 is the ordinary second month.
		wheel(page, R.id.isLeepId, 1);
		Calendar now = Calendar.getInstance();
		int lunarYear = new LunarCalendar().solarToLunar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH))[0];
		// Index 50 holds the current lunar year, and years rise with the index. The expression
		// therefore lands on 2023; for example, in lunar year 2025 it gives 50 - 2 = 48.
		wheel(page, R.id.year, 50 - (lunarYear - 2023));
		wheel(page, R.id.month, 2);
		// The day wheel must offer 29 days for the leap second month of 2023 and 30 for the
		// ordinary one.
		assertEquals(29, days(page));
		wheel(page, R.id.day, 0);
		View result = click(page, R.id.btn_datetime_sure);
		assertEquals("查询生日:  农历2023年 2 月1日  闰月", text(result, R.id.textView1));
		assertEquals("您的星座:  白羊座", text(result, R.id.textView2));

		// button1 returns to an input page where only the month is changed. The expected header
		// keeps the year and the day and drops the leap marker.
		page = click(result, R.id.button1);
		wheel(page, R.id.month, 1);
		assertEquals(30, days(page));
		result = click(page, R.id.btn_datetime_sure);
		assertEquals("查询生日:  农历2023年 2 月1日", text(result, R.id.textView1));
		assertEquals("您的星座:  双鱼座", text(result, R.id.textView2));
	}

	@Test
	public void twoSignsGiveTheirPairing() throws Exception {
		// Index 4 of the first spinner and index 0 of the second must match the keys nan=shizizuo
		// and nv=baiyangzuo used in the server query below.
		View result = click(pick(row(R.id.textView3), 4, 0), R.id.button1);
		assertEquals("狮子座", text(result, R.id.TextView01));
		assertPairing(result, content("xingzuopeiduiview", "nan", "shizizuo", "nv", "baiyangzuo"));
	}

	@Test
	public void signAndZodiacAnimalGiveTheirReading() throws Exception {
		View result = click(pick(tile(3), 1, 4), R.id.btn_datetime_sure);
		assertEquals("金牛座龙的人", text(result, R.id.descriptionId));
		assertEquals(Html.fromHtml(JsonUtil.getJsonValueByKey(content("xingzuoshengxiaoview", "xingzuo", "jinniuzuo",
				"shengxiao", "long"), "content")).toString(), text(result, R.id.content));
	}

	@Test
	public void signAndBloodTypeGiveTheirReading() throws Exception {
		View result = click(pick(row(R.id.textView5), 11, 3), R.id.btn_datetime_sure);
		assertEquals("双鱼座AB型的人", text(result, R.id.descriptionId));
		assertEquals(Html.fromHtml(JsonUtil.getJsonValueByKey(content("xingzuoxuexingview", "xingzuo", "shuangyuzuo",
				"xuexing", "AB"), "content")).toString(), text(result, R.id.content));
	}

	@Test
	public void birthdayGivesItsCode() throws Exception {
		View page = tile(5);
		// Wheel indices are zero-based, so month 1 and day 13 mean February 14, as the result
		// header shows.
		wheel(page, R.id.month, 1);
		wheel(page, R.id.day, 13);
		View result = click(page, R.id.btn_datetime_sure);
		assertEquals("您的生日:2月14日出生的人", text(result, R.id.textView1));
		assertEquals(JsonUtil.getJsonValueByKey(content("xingzuomimaview", "yue", "2", "ri", "14"), "name"),
				text(result, R.id.textView3));
	}

	@Test
	public void twoZodiacAnimalsGiveTheirPairing() throws Exception {
		View result = click(pick(row(R.id.textView7), 2, 6), R.id.button1);
		assertEquals("马", text(result, R.id.TextView02));
		assertPairing(result, content("shengxiaopeiduiview", "nan", "hu", "nv", "ma"));
	}

	@Test
	public void twoBloodTypesGiveTheirPairing() throws Exception {
		View result = click(pick(tile(11), 2, 3), R.id.button1);
		assertEquals("AB型", text(result, R.id.TextView02));
		assertPairing(result, content("xuexingpeiduiview", "nan", "O", "nv", "AB"));
	}

	@Test
	public void resultIsDiscussedPagedLikedAndLeadsToMoreTools() throws Exception {
		// Another user posts eleven comments, which pushes the oldest one off the first page; it
		// only appears after load more.
		login("配对达人");
		// nanoTime makes the text unique across runs against the same server.
		String oldest = "第一条 " + System.nanoTime();
		for (int i = 0; i < 11; i++)
			server("commentpost", "types", "xxpd", "content", i == 0 ? oldest : "评论" + i, "user_login_id",
					DataManager.getUserId());
		login("血型新人");
		// The count is read before this user opens the result, because opening it is expected to
		// raise the shown count by one.
		int testers = Integer.parseInt(JsonUtil.getJsonValueByKey(content("whotest", "types", "xxpd"), "count"));
		final View result = click(tile(11), R.id.button1);
		final ListView list = (ListView) result.findViewById(R.id.listView1);
		// One footer means the load-more row is attached. Together with the updated tester count,
		// this marks the first page as loaded.
		waitFor(() -> list.getFooterViewsCount() == 1
				&& text(result, R.id.tx_count).equals("等" + (testers + 1) + "人测试过"));
		assertFalse(texts(list).contains(oldest));
		assertEquals("点击加载更多", text(result, R.id.load));
		result.findViewById(R.id.load).performClick();
		waitFor(() -> texts(list).contains(oldest));

		final String mine = "我们很合拍 " + System.nanoTime();
		publish(result, mine);
		// The new comment is expected in the top row, under this user's nickname.
		waitFor(() -> texts(list.getChildAt(0)).contains(mine));
		assertEquals("血型新人", text(list.getChildAt(0), R.id.textView1));
		final TextView likes = (TextView) list.getChildAt(0).findViewById(R.id.tx_support);
		likes.performClick();
		waitFor(() -> likes.getText().toString().equals("1"));
		// after the post the pages start again: load more brings back the oldest comment
		final TextView load = (TextView) result.findViewById(R.id.load);
		load.performClick();
		// The wait ends once the footer leaves the loading label or is removed, so the check holds
		// whether or not more pages remain.
		waitFor(() -> !load.getText().toString().equals("数据加载中") || list.getFooterViewsCount() == 0);
		assertTrue(texts(list).contains(oldest));
		// The strip of tester avatars must hold one child for each entry in the server's whotest
		// list.
		assertEquals(JsonUtil.toJsonStrList(JsonUtil.getJsonValueByKey(content("whotest", "types", "xxpd"), "list")).size(),
				((ViewGroup) result.findViewById(R.id.hs_lin_who_test)).getChildCount());

		// button2 leads on to tab 2, with the Find page on top.
		result.findViewById(R.id.button2).performClick();
		waitFor(() -> activity.mTabHost.getCurrentTab() == 2 && top() instanceof FindFragment);
	}

	@Test
	public void loggedOutUserIsRefusedWrongInputAndLikingButCommentsAsGuest() throws Exception {
		// Posting this comment first makes sure the result's list has a row to like.
		server("commentpost", "types", "srmm", "content", "生日快乐", "user_login_id", "nm_1");
		View page = tile(5);
		wheel(page, R.id.month, 1);
		// Day index 29 in month index 1 is February 30. It is refused with a toast, and the input
		// page stays on top.
		wheel(page, R.id.day, 29);
		page.findViewById(R.id.btn_datetime_sure).performClick();
		waitFor(() -> "请选择正确的生日".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(top() instanceof SRmima);

		wheel(page, R.id.day, 27);
		final View result = click(page, R.id.btn_datetime_sure);
		final ListView list = (ListView) result.findViewById(R.id.listView1);
		waitFor(() -> list.getChildCount() > 0);
		// While logged out, an empty comment is refused with a toast, a like starts the login
		// screen, and a non-empty comment below still posts.
		publish(result, "");
		waitFor(() -> "请输入评论内容！".equals(ShadowToast.getTextOfLatestToast()));
		list.getChildAt(0).findViewById(R.id.tx_support).performClick();
		assertEquals(MainLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		final String said = "路过看看 " + System.nanoTime();
		publish(result, said);
		waitFor(() -> texts(list.getChildAt(0)).contains(said));
	}
}
