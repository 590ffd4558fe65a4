/*
 * Drives the tools that read input: the fortune-stick shake pages, the dream search, and the name,
 * past-life, character, name-pairing and birth-chart pages. Every page is reached through open,
 * which waits until the fragment on top of the activity has the expected class and is resumed.
 * tile and find start a fresh main activity and store it in the activity field, which open, shake
 * and the intent checks then read. Each reading is compared with the server's answer to the same
 * query, rendered from HTML as the page shows it. A shake is simulated by one accelerometer event.
 */
package com.bw.xzbuluo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.find.FindFragment;
import com.bw.xzbuluo.square.Square_new;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.wheelview.WheelView;

/** The fortune stick, the dream dictionary and the tools that read what is typed, from home and from Find. */
public class ToolsTest extends AppTest {
	private MainActivity activity;

	/** The page on top once it is a c and shown. */
	private View open(final Class<?> c) throws Exception {
		// Requiring isResumed as well as the class keeps the lookup from returning a page that is
		// still being added.
		waitFor(() -> c.isInstance(top(activity)) && top(activity).isResumed());
		// The first child of the page's root view is returned. Callers look up ids inside it, and
		// clicks on it reach the page's own layout.
		return ((ViewGroup) top(activity).getView()).getChildAt(0);
	}

	/** Taps tile i of the home grid (8 a page). */
	private View tile(int i, Class<?> c) throws Exception {
		activity = startMain();
		// The home grid lives in the Square_new page, so that page must be shown first.
		ViewPager pager = (ViewPager) open(Square_new.class).findViewById(R.id.pager);
		pager.setCurrentItem(i / 8);
		// Here the grid is taken as the pager child at index i / 8, and the item at i % 8; for
		// example, tile 13 is item 5 of child 1.
		GridView grid = (GridView) pager.getChildAt(i / 8);
		grid.performItemClick(grid.getAdapter().getView(i % 8, null, grid), i % 8, i % 8);
		return open(c);
	}

	/** Taps an entry of the Find tab. */
	private View find(int id, Class<?> c) throws Exception {
		activity = startMain();
		activity.mTabHost.setCurrentTab(2);
		open(FindFragment.class).findViewById(id).performClick();
		return open(c);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void type(View v, int id, String s) {
		((TextView) v.findViewById(id)).setText(s);
	}

	/** The field key of the server's content for the input, as shown. */
	private static String reading(String key, String endpoint, String... params) throws Exception {
		// The content field of the reply is itself JSON. The named key is read from it and
		// rendered from HTML.
		return Html.fromHtml(JsonUtil.getJsonValueByKey(JsonUtil.getJsonValueByKey(server(endpoint, params), "content"),
				key)).toString();
	}

	private void shake() {
		// One event carrying 25 on the x axis is sent to every registered accelerometer listener,
		// and the pages are expected to count it as a shake.
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(SensorEventBuilder
				.newBuilder().setValues(new float[] { 25, 0, 0 })
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).build());
	}

	@Test
	public void shakesDrawASlipAndThreeHolyCupsShowItsText() throws Exception {
		tile(7, GYlingqian.class).performClick();
		// Each pass draws a new slip, so the test ends only on a draw whose button then shows the
		// interpretation label.
		while (true) {
			final View yy = open(GYyaoyao.class);
			shake();
			waitFor(() -> yy.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);
			// Only the digits of the shown slip are kept, and they are sent as the id in the
			// server query below.
			String slip = text(yy, R.id.textView1).replaceAll("\\D", "");
			yy.performClick();
			final View zb = open(GYzhibei.class);
			final TextView button = (TextView) zb.findViewById(R.id.btn_datetime_sure);
			// Each cast is one shake. The wait ends when the cup text changes or the button
			// appears, so casts repeat until the button is visible.
			while (button.getVisibility() != View.VISIBLE) {
				final String before = text(zb, R.id.textView1);
				shake();
				waitFor(() -> !text(zb, R.id.textView1).equals(before) || button.getVisibility() == View.VISIBLE);
			}
			button.performClick();
			// a cup that is not holy: 重新求签 goes back to shake for a new slip
			if (button.getText().toString().equals("解签")) {
				assertEquals(reading("content", "lingqianview", "id", slip), text(zb, R.id.textView2));
				return;
			}
		}
	}

	@Test
	public void backWhileTheSlipOrTheCupsStillFallLeavesQuietly() throws Exception {
		tile(7, GYlingqian.class).performClick();
		View back = open(GYyaoyao.class).findViewById(R.id.ibTitlebarBack);
		shake();
		back.performClick();
		// Two seconds of main-looper idle let any pending shake work run after leaving. The
		// previous page must still be on top afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(top(activity) instanceof GYlingqian);

		open(GYlingqian.class).performClick();
		final View yy = open(GYyaoyao.class);
		shake();
		waitFor(() -> yy.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);
		yy.performClick();
		back = open(GYzhibei.class).findViewById(R.id.ibTitlebarBack);
		shake();
		back.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(top(activity) instanceof GYyaoyao);
	}

	@Test
	public void aDreamSearchListsMatchesAndOpensAReading() throws Exception {
		View v = find(R.id.textView9, ZGjiemeng.class);
		type(v, R.id.editText1, "一条蛇追着鱼");
		v.findViewById(R.id.button1).performClick();
		View d = open(ZGjiemengDetail.class);
		final ListView list = (ListView) d.findViewById(R.id.listView1);
		// The adapter is set later than the page, so it is awaited before the two matches for the
		// typed sentence are counted.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("鱼", text(list.getAdapter().getView(1, null, list), R.id.textView1));
		// Clicking match 1 shows its reading on the same detail page.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("梦见鱼", text(d, R.id.textView1));
		assertEquals(reading("content", "jiemengview", "word", "鱼"), text(d, R.id.textView2));
		d.findViewById(R.id.ib2).performClick();
		// The share button only has to start a chooser intent.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void nameTestReadsTheName() throws Exception {
		View v = tile(9, XMceshi.class);
		type(v, R.id.et_name, "李白");
		v.findViewById(R.id.button1).performClick();
		assertEquals(reading("html", "name_test", "name", "李白"), text(open(XMceshi_detail.class), R.id.textView4));
	}

	@Test
	public void pastLifeReadsNameBirthdayAndSex() throws Exception {
		View v = find(R.id.textView13, QSjinsheng.class);
		type(v, R.id.et_name, "王维");
		((WheelView) v.findViewById(R.id.year)).setCurrentItem(30);
		((WheelView) v.findViewById(R.id.month)).setCurrentItem(2);
		((WheelView) v.findViewById(R.id.day)).setCurrentItem(9);
		((Spinner) v.findViewById(R.id.sp_sex)).setSelection(1);
		v.findViewById(R.id.btn_datetime_sure).performClick();
		// Year index 30 is expected to mean thirty years before the current calendar year. Month
		// index 2 and day index 9 go out as 3 and 10, and sex selection 1 goes out as 2.
		String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 30);
		assertEquals(reading("html", "qianshi", "name", "王维", "nian", year, "yue", "3", "ri", "10", "sex", "2"),
				text(open(QSjinshen_detail.class), R.id.textView3));
	}

	@Test
	public void threeCharactersAreRead() throws Exception {
		View v = tile(13, ZGshensuan.class);
		type(v, R.id.et_name1, "春");
		type(v, R.id.et_name2, "夏");
		type(v, R.id.et_name3, "秋");
		v.findViewById(R.id.button1).performClick();
		assertEquals(reading("html", "cezi", "string1", "春", "string2", "夏", "string3", "秋"),
				text(open(ZGshensuan_detail.class), R.id.textView5));
	}

	@Test
	public void twoNamesArePaired() throws Exception {
		View v = find(R.id.textView15, XMpeidui.class);
		type(v, R.id.et_hz1, "梁山伯");
		type(v, R.id.et_hz2, "祝英台");
		v.findViewById(R.id.button1).performClick();
		View d = open(XMpeidui_detail.class);
		assertEquals("祝英台", text(d, R.id.tx_name2));
		assertEquals(reading("html", "name_Peidui", "name1", "梁山伯", "name2", "祝英台"), text(d, R.id.content));
	}

	@Test
	public void eightCharactersOfALunarBirthAndHour() throws Exception {
		View v = tile(10, BZsuanming.class);
		v.findViewById(R.id.et_birthdayId).performClick();
		// The date dialog is walked by child index: the wheel at child 1, child 0 switches to
		// lunar, and child 1 of child 2 confirms.
		ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
				.getChildAt(0);
		((WheelView) ((ViewGroup) dialog.getChildAt(1)).getChildAt(0)).setCurrentItem(1); // 农历
		((ViewGroup) dialog.getChildAt(2)).getChildAt(1).performClick();
		((Spinner) v.findViewById(R.id.sp_hour)).setSelection(5);
		v.findViewById(R.id.btn_datetime_sure).performClick();
		View d = open(BZsuanmingDetail.class);
		// The date is parsed from the field after the dialog fills it. The text must start with a
		// non-digit, which leaves date[0] empty and puts the year, month and day in date[1] to
		// date[3].
		String[] date = text(v, R.id.et_birthdayId).split("\\D+");
		assertEquals("您的测算的星辰：农历" + date[1] + "年" + date[2] + "月" + date[3] + "日巳时出生", text(d, R.id.textView1));
		// Hour selection 5 must give the same hour character in both the header and the query. Sex
		// 1 and isrun 0 are what the page is expected to send for this input.
		assertEquals(reading("html", "chenggu", "nian", date[1], "yue", date[2], "ri", date[3], "shi", "巳", "sex", "1",
				"isrun", "0"), text(d, R.id.textView4));
	}

	@Test
	public void anEmptyNameOrAMissingCharacterIsRefused() throws Exception {
		tile(9, XMceshi.class).findViewById(R.id.button1).performClick();
		// Idling the main looper lets the toast be shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入您的大名", ShadowToast.getTextOfLatestToast());
		View v = tile(13, ZGshensuan.class);
		type(v, R.id.et_name1, "春");
		type(v, R.id.et_name3, "秋");
		v.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入三个字", ShadowToast.getTextOfLatestToast());
		// With the middle character missing, the input page stays on top.
		assertTrue(top(activity) instanceof ZGshensuan);
	}
}
