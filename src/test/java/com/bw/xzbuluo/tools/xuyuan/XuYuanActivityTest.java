/*
 * Covers the wish screen's three lists (latest, ranking and mine) and the detail page: making a
 * wish, raising its rank with a candle, commenting, opening one's own zone and deleting, along
 * with the logged-out and refusal paths. Wishes are seeded through the server with a numeric
 * suffix, and rows are found by their text among each list's laid-out children. Each follow-on
 * activity is built with Robolectric from the intent the previous screen started, so it receives
 * the extras the app put there.
 */
package com.bw.xzbuluo.tools.xuyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.request.Data_xuyuan;
import com.bw.xzbuluo.utils.JsonUtil;
import com.google.gson.Gson;

/** Wishes: the wish screen's three lists, making, candles, comments and deleting. */
public class XuYuanActivityTest extends AppTest {

	static XuYuanActivity open() {
		return Robolectric.buildActivity(XuYuanActivity.class).setup().get();
	}

	static String wish(String text) throws Exception {
		// The suffix is nanoTime modulo one million, at most six digits, which keeps texts short
		// and distinct between runs.
		text += System.nanoTime() % 1000000;
		server("xuyuanpost", "user_login_id", DataManager.getUserId(), "content", text);
		return text;
	}

	static ListView list(XuYuanActivity a, Class<?> page) {
		// Each list sits in a fragment of its own class. This returns null if no fragment of that
		// class is present, and row treats that as no match.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (page.isInstance(f))
				return (ListView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
		return null;
	}

	/** The shown row of a list that holds the text, or null. */
	static View row(View list, String text) {
		// Only laid-out children are searched, so a row outside the visible part counts as absent.
		for (int i = 0; list != null && i < ((ViewGroup) list).getChildCount(); i++)
			if (texts(((ViewGroup) list).getChildAt(i)).contains(text))
				return ((ViewGroup) list).getChildAt(i);
		return null;
	}

	static int rank(ListView list, String text) {
		// The rank is the number shown in the row. It throws if the row is not shown.
		return Integer.parseInt(((TextView) row(list, text).findViewById(R.id.textView5)).getText().toString());
	}

	static YuanWangDetailActivity detail(Activity from, ListView list, String text) {
		View r = row(list, text);
		// The click starts an intent, and the detail activity is built from that intent. The row
		// id passed is 0.
		list.performItemClick(r, list.getPositionForView(r), 0);
		return Robolectric.buildActivity(YuanWangDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup()
				.get();
	}

	static String toast() {
		// The main looper is idled so a pending toast is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static Dialog wishDialog(XuYuanActivity a, String text) {
		a.findViewById(R.id.btn_xuyuan).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit)).setText(text);
		d.findViewById(R.id.btn_xy).performClick();
		return d;
	}

	@Test
	public void aWishMadeFromTheHomeGridHeadsTheLatestAndShowsUnderMine() throws Exception {
		login("许愿人");
		final MainActivity main = startMain();
		waitFor(() -> main.findViewById(R.id.pager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The tapped item is 7, on the pager switched to page 1, with the grid taken as child 0.
		pager.setCurrentItem(1);
		GridView grid = (GridView) pager.getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
		XuYuanActivity a = Robolectric.buildActivity(XuYuanActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		final String w = "考上大学" + System.nanoTime() % 1000000;
		wishDialog(a, w);
		final ListView latest = list(a, YuanWangFragment.class), mine = list(a, MyYuanWangFragment.class);
		// The new wish must be the first shown row of the latest list and must also appear in
		// mine.
		waitFor(() -> row(latest, w) != null && row(latest, w) == latest.getChildAt(0) && row(mine, w) != null);
	}

	@Test
	public void aCandleRaisesTheWishAboveTheOther() throws Exception {
		login("点蜡烛");
		final String a = wish("愿望甲"), b = wish("愿望乙");
		XuYuanActivity x = open();
		final ListView before = list(x, YuanWangPaiHangFragment.class);
		waitFor(() -> row(before, a) != null && row(before, b) != null);
		// Before any candle, b, posted later, ranks ahead of a with the smaller number. One candle
		// on a must reverse that.
		assertTrue(rank(before, b) < rank(before, a));
		YuanWangDetailActivity d = detail(x, before, a);
		d.findViewById(R.id.supports).performClick();
		final TextView lz = (TextView) d.findViewById(R.id.tx_supportscount);
		waitFor(() -> lz.getText().toString().equals("(1)"));
		final ListView after = list(open(), YuanWangPaiHangFragment.class);
		waitFor(() -> row(after, a) != null && row(after, b) != null);
		assertTrue(rank(after, a) < rank(after, b));
		// After the candle, a's ranked row is also expected to show 50m.
		assertTrue(texts(row(after, a)).contains("50m"));
	}

	@Test
	public void aCommentShowsOnTheDetailOpenedFromTab4() throws Exception {
		login("评论人");
		final String w = wish("愿望丙");
		// The first wish on page 1 of the server's list is taken as the one just posted. Its ten
		// comments give the detail's comment list a load-more footer.
		String id = JsonUtil.getJsonValueByKey(
				JsonUtil.toJsonStrList(JsonUtil.getJsonValueByKey(server("xuyuan", "page", "1"), "content")).get(0), "id");
		for (int i = 0; i < 10; i++)
			server("commentpost", "types", "xuyuan", "id", id, "content", "祝福" + i, "user_login_id",
					DataManager.getUserId());
		final MainActivity main = startMain();
		main.mTabHost.setCurrentTab(3);
		// Tab 3 shows a wish list in listViewLoadMore1, and the detail is opened from there.
		waitFor(() -> row(main.findViewById(R.id.listViewLoadMore1), w) != null);
		YuanWangDetailActivity d = detail(main, (ListView) main.findViewById(R.id.listViewLoadMore1), w);
		final ListView comments = (ListView) d.findViewById(R.id.listViewLoadMore1);
		waitFor(() -> comments.getFooterViewsCount() == 1);
		((EditText) d.findViewById(R.id.et_comcontent)).setText("一定会实现");
		d.findViewById(R.id.btn_publish).performClick();
		waitFor(() -> row(comments, "一定会实现") != null);
		// Posting must leave exactly one footer on the comment list.
		assertEquals(1, comments.getFooterViewsCount());
	}

	@Test
	public void theAvatarOnOnesOwnWishLeadsToOnesOwnZone() throws Exception {
		login("我的愿望");
		wish("愿望己");
		Data_xuyuan mine = new Gson().fromJson(
				JsonUtil.toJsonStrList(JsonUtil.getJsonValueByKey(server("xuyuan", "page", "1"), "content")).get(0),
				Data_xuyuan.class);
		Intent own = new Intent().putExtra("id", mine.id).putExtra("nickname", mine.user_nick)
				.putExtra("headimg", mine.user_pic).putExtra("isself", true).putExtra("flag", "isOneself")
				.putExtra("data", mine); // as the user centre's list of one's own wishes opens it
		YuanWangDetailActivity d = Robolectric.buildActivity(YuanWangDetailActivity.class, own).setup().get();
		d.findViewById(R.id.uerhead).performClick();
		// Tapping one's own head must start the zone with the current user's id and isself set to
		// true.
		Intent zone = shadowOf(d).getNextStartedActivity();
		assertEquals(DataManager.getUserId(), zone.getStringExtra("id"));
		assertTrue(zone.getBooleanExtra("isself", false));
	}

	@Test
	public void aDeletedWishLeavesMine() throws Exception {
		login("删愿望");
		final String w = wish("愿望丁");
		final ListView mine = list(open(), MyYuanWangFragment.class);
		waitFor(() -> row(mine, w) != null);
		row(mine, w).performLongClick();
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The confirm row is found by its text twice: first the child of the sheet's content that
		// holds it, then the row inside that child.
		row(row(((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0), "确定"), "确定").performClick();
		waitFor(() -> row(mine, w) == null);
		// The text must also be gone from the server's first page.
		assertFalse(server("xuyuan", "page", "1").contains(w));
	}

	@Test
	public void loggedOutGoesToLoginWhileBlankWishesAndSpentCandlesAreRefused() throws Exception {
		XuYuanActivity a = open();
		a.findViewById(R.id.btn_xuyuan).performClick();
		assertEquals(MainLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// While logged out, the wish button starts the login screen and finishes the wish screen.
		assertTrue(a.isFinishing());
		final MainActivity main = startMain();
		main.mTabHost.setCurrentTab(3);
		waitFor(() -> main.findViewById(R.id.topView) != null);
		main.findViewById(R.id.topView).findViewById(R.id.button1).performClick();
		assertEquals(MainLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		login("空愿望");
		final String w = wish("愿望戊");
		a = open();
		// A wish of two spaces is refused with a toast, and the dialog stays open.
		assertTrue(wishDialog(a, "  ").isShowing());
		assertEquals("请许下愿望！", toast());
		final ListView latest = list(a, YuanWangFragment.class);
		waitFor(() -> row(latest, w) != null);
		YuanWangDetailActivity d = detail(a, latest, w);
		final TextView lz = (TextView) d.findViewById(R.id.tx_supportscount);
		// Four candles are tried. The count stops at (3), and the fourth brings the out-of-candles
		// toast, so this test expects a limit of three.
		for (int n = 1; n <= 4; n++) {
			d.findViewById(R.id.supports).performClick();
			final String shown = "(" + Math.min(n, 3) + ")";
			waitFor(() -> lz.getText().toString().equals(shown));
		}
		assertEquals("亲，您的蜡烛已用完，请明天再来吧", toast());
	}
}
