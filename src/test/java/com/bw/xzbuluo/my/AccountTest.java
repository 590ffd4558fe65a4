/*
 * Covers the account flows reached from the fifth tab and from settings, against the live server:
 * registering, logging in, changing the password, editing the profile, a favourite, feedback, the
 * update check, logging out and refusals of bad input. Helpers build each screen from the intent
 * the previous screen started, type into fields, click views found by their text and read the
 * latest toast. Expected values such as the login error message, the level or a news title are
 * read from the server, so the tests follow the server's data. The DataManager session decides
 * whether a screen acts as logged in, and setSession(null) logs the test out.
 */
package com.bw.xzbuluo.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.photoUtils.localAlbum.bean.PhotoInfo;
import com.bw.xzbuluo.request.Data_login;
import com.bw.xzbuluo.utils.JsonUtil;
import com.easemob.chat.EMChatManager;

/** The account from the user centre (tab 5): log in, register, passwords, profile, likes, settings, log out. */
public class AccountTest extends AppTest {

	static ActivityController<MainActivity> centre() throws Exception {
		// Index 4 is the fifth tab, the user centre. Waiting for circleImageView1 makes sure its
		// view exists before any click. The controller is returned so tests can pause and resume
		// the activity.
		final ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().mTabHost.setCurrentTab(4);
		waitFor(() -> c.get().findViewById(R.id.circleImageView1) != null);
		return c;
	}

	/** The activity that the given one started last, running. */
	static Activity open(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, so each started screen is opened only once.
		// The class to build comes from the intent's component name.
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	static <T extends Activity> T build(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() throws Exception {
		waitFor(() -> true);
		// Returns null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The view below v that shows this text. */
	static View find(View v, String text) {
		// Searches depth first and returns the first TextView (buttons included) whose whole text
		// equals the given one. It returns null when nothing matches, and the loop stops as soon
		// as a child finds the view.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		View found = null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = find(((ViewGroup) v).getChildAt(i), text);
		return found;
	}

	static void ok(android.app.Dialog d) {
		// Throws a NullPointerException if the dialog has no view with the text 确定.
		find(d.getWindow().getDecorView(), "确定").performClick();
	}

	static String tel() {
		// Builds eleven digits: 138 plus the nanosecond clock modulo 100000000, padded to eight
		// digits. For example, a remainder of 4321 gives 13800004321.
		return "138" + String.format("%08d", System.nanoTime() % 100000000);
	}

	static void logIn(Activity login, String name, String password) {
		type(login, R.id.et_nameId, name);
		type(login, R.id.et_pwdId, password);
		login.findViewById(R.id.button1).performClick();
	}

	@Test
	public void registerThenLogInShowsTheNameAndLevelInTheCentre() throws Exception {
		ActivityController<MainActivity> main = centre();
		main.get().findViewById(R.id.circleImageView1).performClick();
		Activity login = open(main.get());
		login.findViewById(R.id.tx_regist).performClick();
		final Activity reg = open(login);
		// The name ends with the last five digits of a new number, so 13800004321 gives 新人04321.
		// The phone typed below comes from another call, so the two need not match.
		String name = "新人" + tel().substring(6);
		type(reg, R.id.et_nameId, name);
		type(reg, R.id.et_phoneId, tel());
		type(reg, R.id.et_pwdId, "123456");
		type(reg, R.id.et_pwdsId, "123456");
		// The birthday field opens a picker dialog, which is confirmed with its preset date.
		reg.findViewById(R.id.et_birthdayId).performClick();
		ok(ShadowDialog.getLatestDialog());
		reg.findViewById(R.id.button1).performClick();
		// Registering finishes this screen and starts the recommended-friends screen, which is
		// opened from it next.
		waitFor(reg::isFinishing);
		open(reg).findViewById(R.id.btTitlebarRight).performClick(); // 跳过 the recommended friends
		// Pausing and resuming runs the centre's resume path again, so it shows the new session.
		main.pause().resume();
		final Activity a = main.get();
		waitFor(() -> a.findViewById(R.id.tv_lv).getVisibility() == View.VISIBLE);
		// The expected level is the profile's dengji value from the server, shown with an LV
		// prefix.
		String profile = JsonUtil.getJsonValueByKey(server("profile", "user_login_id", DataManager.getUserId()), "content");
		assertEquals(name, text(a, R.id.textView1));
		assertEquals("LV" + JsonUtil.getJsonValueByKey(profile, "dengji"), text(a, R.id.tv_lv));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		Data_login me = login("记性差");
		DataManager.setSession(null);
		Activity login = build(MainLoginActivity.class);
		logIn(login, me.tel, "654321");
		// Sending the same bad login straight to the server gives the message the app is expected
		// to toast.
		String message = JsonUtil.getJsonValueByKey(server("login", "username", me.tel, "password", "654321"), "message");
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		// Neither may the login screen close nor may a session be set.
		assertFalse(login.isFinishing() || DataManager.isLogin());
	}

	@Test
	public void aChangedPasswordLogsInAndTheOldOneDoesNot() throws Exception {
		Data_login me = login("改密码");
		Activity settings = build(SettingActivity.class);
		settings.findViewById(R.id.rly_2).performClick();
		Activity change = open(settings);
		type(change, R.id.et_pwdId, "123456");
		type(change, R.id.et_newpwdId, "abcdef");
		type(change, R.id.et_renewpwdId, "abcdef");
		change.findViewById(R.id.button1).performClick();
		waitFor(change::isFinishing);
		DataManager.setSession(null);
		Activity login = build(MainLoginActivity.class);
		// The old password must now fail with the wrong-credentials text, and the new one must log
		// in as the same user id.
		logIn(login, me.tel, "123456");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, me.tel, "abcdef");
		waitFor(login::isFinishing);
		assertEquals(me.id, DataManager.getUserId());
	}

	@Test
	public void aSavedProfileShowsItsNewCityAndInterests() throws Exception {
		login("资料");
		ActivityController<MainActivity> main = centre();
		// ry1 opens the profile editor, whose interest grid fills asynchronously.
		main.get().findViewById(R.id.ry1).performClick();
		final Activity edit = open(main.get());
		final ViewGroup all = (ViewGroup) edit.findViewById(R.id.gv_interest_select);
		waitFor(() -> all.getChildCount() > 0);
		// Confirming the city dialog without a change saves its preset, which the check below
		// expects to be 北京 东城区.
		edit.findViewById(R.id.ly_addr).performClick();
		ok(ShadowDialog.getLatestDialog());
		find(all, "画画").performClick();
		find(all, "跑步").performClick();
		edit.findViewById(R.id.btTitlebarRight).performClick();
		waitFor(edit::isFinishing);
		main.get().findViewById(R.id.ry1).performClick();
		final Activity again = open(main.get());
		// The editor reopened from the centre loads the saved profile; a non-empty city means the
		// load has arrived.
		waitFor(() -> text(again, R.id.sp_addr).length() > 0);
		assertEquals("北京 东城区", text(again, R.id.sp_addr));
		// The chosen interests must appear in the order 画画, 跑步 in the separate gv_interest view.
		assertEquals(Arrays.asList("画画", "跑步"), texts(again.findViewById(R.id.gv_interest)));
	}

	@Test
	public void aProfileThatDidNotLoadIsNotSavedWithoutItsBirthdayAndCity() throws Exception {
		login("断网");
		// app.server holds the server address. Pointing it at port 1 on the loopback makes the
		// profile load fail, and the finally block restores it even when the wait throws.
		String server = System.getProperty("app.server");
		System.setProperty("app.server", "http://127.0.0.1:1"); // nothing answers there
		Activity edit;
		try {
			edit = build(UserDataActivity.class);
			// A log line under the tag TAG is taken as the sign that the failed request has
			// returned.
			waitFor(() -> !ShadowLog.getLogsForTag("TAG").isEmpty());
		} finally {
			System.setProperty("app.server", server);
		}
		// Saving a profile whose birthday and city never loaded must be refused with the network
		// toast, and the editor must stay open.
		edit.findViewById(R.id.btTitlebarRight).performClick();
		assertEquals("网络连接失败,请稍后再试", toast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void aFavouriteIsListedAndDeleted() throws Exception {
		Data_login me = login("收藏");
		// Marks news item 102 as liked on the server, so the favourites list has one row.
		server("xingxungood", "id", "102", "user_login_id", me.id);
		ActivityController<MainActivity> main = centre();
		final Activity a = main.get();
		a.findViewById(R.id.rel_my_like).performClick();
		waitFor(() -> a.findViewById(R.id.slideCutListView) != null
				&& ((ListView) a.findViewById(R.id.slideCutListView)).getChildCount() > 0);
		final ListView list = (ListView) a.findViewById(R.id.slideCutListView);
		String title = JsonUtil.getJsonValueByKey(JsonUtil.getJsonValueByKey(server("xingxunview", "id", "102"), "content"), "title");
		// The row's texts are the news title, read from the server's view of item 102, and its 删除
		// label.
		assertEquals(Arrays.asList(title, "删除"), texts(list));
		View functions = list.getChildAt(0).findViewById(R.id.tv_functions);
		float y = functions.getHeight() / 2, x = functions.getLeft() + functions.getWidth() / 2;
		long t = SystemClock.uptimeMillis();
		// Action codes 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP. The sequence drags
		// 200 pixels to the left and lifts, then taps at x on the revealed delete.
		for (float[] e : new float[][] { { 0, x }, { 2, x - 200 }, { 1, x - 200 }, { 0, x }, { 1, x } })
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0)); // swipe, then 删除
		waitFor(() -> list.getChildCount() == 0);
		// The server's favourites list for the user must then answer with error 0.
		assertTrue(server("favlist", "user_login_id", me.id, "page", "1").contains("\"error\":0"));
	}

	@Test
	public void feedbackWithAPhotoIsAccepted() throws Exception {
		login("反馈");
		Activity settings = build(SettingActivity.class);
		settings.findViewById(R.id.rly_1).performClick();
		final Activity feedback = open(settings);
		((ViewGroup) feedback.findViewById(R.id.layLinearAddImgs)).getChildAt(0).performClick();
		// The first grid cell opens the chooser, whose album option starts an activity for result.
		// That result is answered below with one photo.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选取").performClick();
		// The photo is a three-byte file in the cache directory; only its path is handed over.
		File shot = new File(feedback.getCacheDir(), "shot.jpg");
		Files.write(shot.toPath(), new byte[] { 1, 2, 3 });
		PhotoInfo photo = new PhotoInfo();
		photo.setPath_absolute(shot.getPath());
		shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("RESULT_PHOTOS_LIST", new ArrayList<PhotoInfo>(Arrays.asList(photo))));
		type(feedback, R.id.et_content, "希望多一些测试题");
		feedback.findViewById(R.id.btTitlebarRight).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("反馈成功", toast());
	}

	@Test
	public void theUpdateCheckReportsTheServersVersion() throws Exception {
		// The flag is static, so it is reset before the centre runs its update check, and the test
		// then waits for it to be set.
		MainActivity.hasVersionNew = false;
		ActivityController<MainActivity> main = centre();
		waitFor(() -> MainActivity.hasVersionNew);
		main.get().findViewById(R.id.rel_setting).performClick();
		Activity settings = open(main.get());
		// Once a newer version is known, settings shows the state_version marker.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.state_version).getVisibility());
		settings.findViewById(R.id.rly_update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The dialog text must name the version name the server reports.
		String version = JsonUtil.getJsonValueByKey(JsonUtil.getJsonValueByKey(server("getversion"), "content"), "versionname");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("新版本:" + version));
	}

	@Test
	public void logOutEmptiesTheCentre() throws Exception {
		login("退出");
		ActivityController<MainActivity> main = centre();
		final Activity a = main.get();
		// Waiting for the level and the stored md5 means the centre's login has answered.
		waitFor(() -> a.findViewById(R.id.tv_lv).getVisibility() == View.VISIBLE && DataManager.getUsermd5() != null);
		// register, login() and the centre's two logins (onCreateView, onResume): all answered before logging out
		final String id = DataManager.getUserId();
		waitFor(() -> JsonUtil.getJsonValueByKey(server("profile", "user_login_id", id), "content").contains("\"login_count\":\"4\""));
		// Half a second more, measured with the nanosecond clock, passes before logging out.
		final long t = System.nanoTime();
		waitFor(() -> System.nanoTime() - t > 500000000L);
		a.findViewById(R.id.rel_setting).performClick();
		Activity settings = open(a);
		settings.findViewById(R.id.rly_3).performClick();
		// rly_3 asks to log out, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(settings::isFinishing);
		// Resuming redraws the centre as a guest: sign-up prompts, no chat user, and the zone
		// entry refused with a toast and the login screen.
		main.pause().resume();
		assertEquals("注册/登录", text(a, R.id.textView1));
		assertEquals("现在注册送星币得经验", text(a, R.id.tx_info));
		assertNull(EMChatManager.getInstance().getCurrentUser());
		a.findViewById(R.id.rel_zone).performClick();
		assertEquals("请先登录！", toast());
		assertEquals(MainLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aShortPasswordMismatchedPasswordsAndAnEmptyFieldAreRefused() throws Exception {
		Data_login me = login("拒绝");
		Activity change = build(NotifyPwdActivity.class);
		// Each row holds the old, new and repeated password and the toast expected. The cases are
		// an empty old password, a five-character new one below the 6 to 15 range, and repeats
		// that differ in the last letter.
		String[][] cases = { { "", "abcdef", "abcdef", "原密码不能为空" }, { "123456", "abc12", "abc12", "请输入6-15位密码" },
				{ "123456", "abcdef", "abcdeg", "密码输入不一致" } };
		for (String[] c : cases) {
			type(change, R.id.et_pwdId, c[0]);
			type(change, R.id.et_newpwdId, c[1]);
			type(change, R.id.et_renewpwdId, c[2]);
			change.findViewById(R.id.button1).performClick();
			assertEquals(c[3], toast());
		}
		// None of the refused attempts reached the server, since 123456 still logs in.
		assertTrue(server("login", "username", me.tel, "password", "123456").contains("登录成功"));

		DataManager.setSession(null);
		Activity reg = build(RegistActivity.class);
		type(reg, R.id.et_phoneId, tel());
		type(reg, R.id.et_pwdId, "12345");
		type(reg, R.id.et_pwdsId, "123456");
		// As soon as they are typed, a five-character password marks img_hint2 wrong and a
		// differing repeat marks img_hint3 wrong.
		for (int hint : new int[] { R.id.img_hint2, R.id.img_hint3 })
			assertEquals(R.drawable.ic_com_wrong,
					shadowOf(((ImageView) reg.findViewById(hint)).getDrawable()).getCreatedFromResId());
		// With an empty nickname, the button is refused before anything is sent.
		reg.findViewById(R.id.button1).performClick();
		assertEquals("昵称不能为空", toast());
		type(reg, R.id.et_pwdId, "123456");
		type(reg, R.id.et_pwdsId, "123456");
		// Editing the first password after the two matched makes the repeat hint wrong again, so
		// that hint follows edits to either field.
		type(reg, R.id.et_pwdId, "1234567");
		assertEquals(R.drawable.ic_com_wrong,
				shadowOf(((ImageView) reg.findViewById(R.id.img_hint3)).getDrawable()).getCreatedFromResId());
	}
}
