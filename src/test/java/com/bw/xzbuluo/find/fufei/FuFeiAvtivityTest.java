/*
 * Opens a paid reading from the find tab and tries to buy it. The purchase is refused with a toast
 * and the content is left unchanged.
 */
package com.bw.xzbuluo.find.fufei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.find.FindTest;

/** A paid reading from the find tab. */
public class FuFeiAvtivityTest extends AppTest {

	@Test
	public void aPaidItemStaysLocked() throws Exception {
		FindTest.find().getView().findViewById(R.id.tv_fufei03).performClick();
		// Robolectric only records the started activity, so it is built by hand from that intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity item = Robolectric.buildActivity(FuFeiAvtivity.class, intent).setup().get();
		assertEquals("付费测算三", ((TextView) item.findViewById(R.id.tvTitlebarTitle)).getText().toString());
		TextView content = (TextView) item.findViewById(R.id.tv_fufei_content);
		String locked = content.getText().toString();
		item.findViewById(R.id.btn_fufei_buy).performClick();
		// The refusal arrives as a toast once the server answers.
		waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(locked, content.getText().toString());
	}
}
