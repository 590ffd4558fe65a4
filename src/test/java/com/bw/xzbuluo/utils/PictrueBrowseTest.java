/*
 * Opens another user's page, taps the second photo in its strip, and checks that the browser it
 * starts holds both photos and opens on the tapped one. Saving the first photo writes exactly one
 * file into the XZbuluo folder on external storage. Saving it a second time only shows a toast
 * saying the picture already exists.
 */
package com.bw.xzbuluo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.my.UserZoneTest;

/** The photo browser from the photo strip of a user's page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictrueBrowseTest extends AppTest {

	@Test
	public void theBrowserPagesThroughAPostsPhotosAndSavesOne() throws Exception {
		// Marks external storage as mounted, because the save writes there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = UserZoneTest.openOthersPage().get();
		GridView photos = (GridView) top(main).getView().findViewById(R.id.gv_user_zone_photo);
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		PictrueBrowse browser = Robolectric.buildActivity(PictrueBrowse.class, intent).setup().get();
		ViewPager pager = (ViewPager) browser.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		browser.findViewById(R.id.btn_save_img).performClick();
		waitFor(() -> "图片已保存至XZbuluo文件夹".equals(ShadowToast.getTextOfLatestToast()));
		String[] saved = new File(Environment.getExternalStorageDirectory(), "XZbuluo").list();
		assertEquals(1, saved.length);
		// Page 0 shows the first entry of the data extra, so that entry must end with the saved
		// file's name.
		assertTrue(intent.getStringArrayExtra("data")[0].endsWith(saved[0]));
		browser.findViewById(R.id.btn_save_img).performClick();
		// No wait is needed here, because the duplicate check shows its toast right away.
		assertEquals("图片已存在", ShadowToast.getTextOfLatestToast());
	}
}
