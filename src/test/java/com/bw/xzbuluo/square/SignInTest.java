/*
 * Drives the home tab's sign-in popup for a logged-in user and checks its day counter, its
 * calendar check marks, the make-up step and the record the server keeps. A second test checks
 * that a logged-out tap on the sign-in icon starts the login screen.
 */
package com.bw.xzbuluo.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.my.MainLoginActivity;

/** The daily sign-in popup of the home tab. */
public class SignInTest extends AppTest {

	/** Whether the calendar shows the day checked. */
	static boolean marked(GridView days, int day) {
		// Each cell is rebuilt from the adapter with no recycled view, so the check does not
		// depend on which grid rows are laid out. The first cell whose label equals the day number
		// decides the answer.
		for (int i = 0; i < days.getAdapter().getCount(); i++) {
			View cell = days.getAdapter().getView(i, null, days);
			if (((TextView) cell.findViewById(R.id.textView1)).getText().toString().equals(String.valueOf(day)))
				return cell.findViewById(R.id.imageView1).getVisibility() == View.VISIBLE;
		}
		// Failing here, rather than returning false, keeps a missing day from passing the !marked
		// assertion.
		throw new AssertionError("no day " + day);
	}

	@Test
	public void signingInMarksTodayAndAMakeUpTheFirstMissedDay() throws Exception {
		login("签到者");
		startMain();
		// A one-element array lets the lambda store the popup it finds, because a lambda can only
		// capture effectively final locals.
		final PopupWindow[] pop = new PopupWindow[1];
		waitFor(() -> (pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& pop[0].isShowing());
		View view = pop[0].getContentView();
		final GridView days = (GridView) view.findViewById(R.id.gridView1);
		final TextView count = (TextView) view.findViewById(R.id.tx_date_persent);
		// Both values come from the device clock, so the expected counter follows the month the
		// test runs in; for example, it is 0/30 in a 30-day month.
		final int today = LocalDate.now().getDayOfMonth(), all = LocalDate.now().lengthOfMonth();
		assertEquals("0/" + all, count.getText().toString());
		assertTrue(!marked(days, today));

		view.findViewById(R.id.button2).performClick();
		waitFor(() -> count.getText().toString().equals("1/" + all));
		assertTrue(marked(days, today));
		assertEquals("补签", ((TextView) view.findViewById(R.id.button2)).getText().toString());

		// The second click makes up a missed day. On the first of the month there is no earlier
		// day, so only the toast can follow.
		view.findViewById(R.id.button2).performClick();
		if (today == 1) {
			waitFor(() -> "您已全部签到了哦！".equals(ShadowToast.getTextOfLatestToast()));
			return;
		}
		waitFor(() -> count.getText().toString().equals("2/" + all));
		assertTrue(marked(days, 1));
		assertEquals("本月剩余2次补签机会，每天只能补签一次",
				((TextView) view.findViewById(R.id.tx_leftcount)).getText().toString());
		// The server's record is checked directly: today as the signed-in day and a make-up count
		// of 1.
		String info = server("qiandao", "user_login_id", DataManager.getUserId(), "types", "info");
		assertTrue(info, info.contains("\"qian\":\"" + today + "\"") && info.contains("\"bu_qian\":\"1\""));
	}

	@Test
	public void loggedOutSignInOpensTheLoginScreen() throws Exception {
		MainActivity activity = startMain();
		activity.findViewById(R.id.iv_signin).performClick();
		assertEquals(MainLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
