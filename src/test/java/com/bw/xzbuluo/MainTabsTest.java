/*
 * Checks the start screen and the five tabs against what the server returns. The home tab's
 * horoscope and a second sign picked from the popup are compared with the server's own answer. A
 * mood posted straight to the server must then show in the second tab's feed.
 */
package com.bw.xzbuluo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bw.xzbuluo.find.FindFragment;
import com.bw.xzbuluo.liaoliao.LiaoliaoList_new;
import com.bw.xzbuluo.my.UserCenter;
import com.bw.xzbuluo.square.Square_new;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.xuyuan.XuyuanFrag_new;

/** The start: the five tabs and what each first screen loads from the server. */
public class MainTabsTest extends AppTest {

	/**
	 * The content field of the answer is itself JSON; the tests read its description key from it.
	 */
	static String horoscope(String sign) throws Exception {
		return JsonUtil.getJsonValueByKey(server("xingzuoyunshiview", "type", "today", "xingzuo", sign), "content");
	}

	@Test
	public void homeShowsTheHoroscopeOfTheChosenSignAndAnotherOnPick() throws Exception {
		MainActivity activity = startMain();
		final TextView info = (TextView) activity.findViewById(R.id.tx_info);
		// The horoscope arrives asynchronously, so the text stays empty until the looper delivers
		// the answer.
		waitFor(() -> info.getText().length() > 0);
		assertTrue(top(activity) instanceof Square_new);
		// With no pick made, the first screen shows the sign baiyangzuo.
		assertEquals(JsonUtil.getJsonValueByKey(horoscope("baiyangzuo"), "description"), info.getText().toString());

		activity.findViewById(R.id.btn_change).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView signs = (GridView) pop.getContentView().findViewById(R.id.gridView1);
		// Grid position 1 is the sign jinniuzuo, whose name the title view then shows.
		signs.performItemClick(signs.getAdapter().getView(1, null, signs), 1, 1);
		final String taurus = JsonUtil.getJsonValueByKey(horoscope("jinniuzuo"), "description");
		waitFor(() -> info.getText().toString().equals(taurus));
		assertEquals("金牛座", ((TextView) activity.findViewById(R.id.tx_xz)).getText().toString());
	}

	@Test
	public void eachTabShowsItsRootWithWhatTheServerHolds() throws Exception {
		login("发帖人");
		// The nanoTime suffix keeps the text unique, so an earlier run's post cannot satisfy the
		// check.
		final String mood = "今天心情不错 " + System.nanoTime();
		server("liaoliaopost", "content", mood, "user_login_id", com.bw.xzbuluo.base.DataManager.getUserId());
		final MainActivity activity = startMain();
		Class<?>[] roots = { Square_new.class, LiaoliaoList_new.class, FindFragment.class, XuyuanFrag_new.class,
				UserCenter.class };
		// Starts at 1 because tab 0 is already shown. mLastTabId is one-based and a string: tab
		// index 2 gives "3".
		for (int i = 1; i < roots.length; i++) {
			activity.mTabHost.setCurrentTab(i);
			waitFor(() -> top(activity) != null && top(activity).getView() != null);
			assertTrue(roots[i].getSimpleName(), roots[i].isInstance(top(activity)));
			assertEquals(String.valueOf(i + 1), MainActivity.mLastTabId);
			// Only the second tab's feed is checked for the posted mood.
			if (i == 1) {
				final View feed = top(activity).getView();
				waitFor(() -> texts(feed).contains(mood));
			}
		}
	}
}
