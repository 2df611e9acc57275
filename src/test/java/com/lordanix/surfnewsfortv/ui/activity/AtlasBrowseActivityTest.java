/*
 * Drives the photo gallery browser with the D-pad, opening it the way a user does: the Photos tab
 * on the main screen, the arrow keys to a tile of the first grid page, then OK. openGallery stores
 * the started AtlasBrowseActivity in browse, and every other helper reads the shown page or its
 * text from it. Tests make loads fail by marking a photo missing on the server or by stopping the
 * server, then check the fail dialog, the reload and which gallery the next landing loads. Waits
 * poll with idleUntil, because photos and gallery data arrive asynchronously.
 */
package com.lordanix.surfnewsfortv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.AppTestSupport;
import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.common.adapter.AtlasListPagerAdapter;
import com.lordanix.surfnewsfortv.stubserver.NewsServer;
import com.lordanix.surfnewsfortv.ui.views.AtlasFailDialog;
import com.lordanix.surfnewsfortv.ui.views.VerticalScrollTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class AtlasBrowseActivityTest {
	/**
	 * Set by openGallery; current, photoShown, text and press all read it, so each test must open
	 * a gallery first.
	 */
	private Activity browse;

	@Before
	public void remoteControlNoTouchScreen() {
		AppTestSupport.remoteControl();
	}

	@After
	public void close() throws Exception {
		AppTestSupport.closeAll();
	}

	@Test
	public void okOnATileShowsItsPhotosWithCounterArrowsAndDescription() throws Exception {
		// Tile 1 is the second tile of the top row: one right press, no second down.
		openGallery(1); // City lights after dark: 5 photos, galleries before and after it
		// The counter is 1-based, and the first photo of this gallery is 600 by 800 pixels.
		assertTrue(AppTestSupport.idleUntil(() -> "1".equals(text(R.id.atlas_num_text))
				&& photoShown(600, 800), 20000));
		assertEquals("5", text(R.id.atlas_total_text));
		assertEquals("City lights after dark", text(R.id.atlas_title_text));
		assertEquals("Photo Desk", text(R.id.atlas_source_text));
		assertEquals("The harbour at dusk", text(R.id.atlas_detail_text));
		// resId compares the arrows by the resource they were made from; both arrows show their
		// "has" form because galleries lie on both sides.
		assertEquals(R.drawable.atlas_has_left, resId(((ImageView) browse
				.findViewById(R.id.atlas_left_arrow)).getDrawable()));
		assertEquals(R.drawable.atlas_has_right, resId(((ImageView) browse
				.findViewById(R.id.atlas_right_arrow)).getDrawable()));

		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(AppTestSupport.idleUntil(() -> photoShown(800, 600), 20000));
		assertEquals("2", text(R.id.atlas_num_text));
		assertEquals("Tram lines in the rain", text(R.id.atlas_detail_text));

		View panel = browse.findViewById(R.id.atlas_describe_layout);
		// Down hides the description panel and up brings it back.
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(View.GONE, panel.getVisibility());
		press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(View.VISIBLE, panel.getVisibility());

		VerticalScrollTextView detail = (VerticalScrollTextView) browse
				.findViewById(R.id.atlas_detail_text);
		// OK toggles the detail text between rolling and still.
		assertFalse(detail.isNoRollText());
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(detail.isNoRollText());
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(detail.isNoRollText());
	}

	@Test
	public void pastTheLastPhotoTheNextCoverLeadsIntoTheNextGalleryAndBackToThePrevious()
			throws Exception {
		openGallery(2); // Spring parade: 4 photos; next Harvest festival: 3
		assertTrue(AppTestSupport.idleUntil(() -> "1".equals(text(R.id.atlas_num_text)), 20000));
		assertEquals("4", text(R.id.atlas_total_text));
		// From photo 1 of 4, three presses reach photo 4 and the fourth moves onto the page after
		// it.
		for (int i = 0; i < 4; i++) {
			press(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		// the page after the last photo: the next gallery's title and cover, no description
		final View cover = current();
		assertEquals("Harvest festival",
				((TextView) cover.findViewById(R.id.next_news_title)).getText().toString());
		// The cover image loads asynchronously, so it is polled until a bitmap is set.
		assertTrue(AppTestSupport.idleUntil(() -> ((ImageView) cover
				.findViewById(R.id.next_news_cover)).getDrawable() instanceof BitmapDrawable, 20000));
		assertEquals(View.GONE, browse.findViewById(R.id.atlas_describe_layout).getVisibility());

		// Right on the cover opens the next gallery at its first photo.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(AppTestSupport.idleUntil(() -> "Harvest festival".equals(
				text(R.id.atlas_title_text)) && "3".equals(text(R.id.atlas_total_text)), 20000));
		assertEquals("1", text(R.id.atlas_num_text));
		assertEquals("Baskets of apples", text(R.id.atlas_detail_text));

		// Left from photo 1 goes back to the previous gallery, again at photo 1.
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(AppTestSupport.idleUntil(() -> "Spring parade".equals(
				text(R.id.atlas_title_text)), 20000));
		assertEquals("1", text(R.id.atlas_num_text));
		assertEquals("4", text(R.id.atlas_total_text));
	}

	@Test
	public void aPhotoThatFailsOffersTheDialogWhoseConfirmLoadsItAgain() throws Exception {
		// Makes one photo answer 404 until it is unset below.
		AppTestSupport.server().setPhotoMissing(20105, 1, true);
		openGallery(4); // Rooftop gardens; its first photo answers 404
		assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog()
				instanceof AtlasFailDialog && ShadowDialog.getLatestDialog().isShowing(), 20000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView photo = (ImageView) current().findViewById(R.id.touch_image);
		// The failed page shows the load-fail picture in place of the photo.
		assertEquals(R.drawable.album_load_fail, resId(photo.getDrawable()));
		View cancel = dialog.findViewById(R.id.atlas_cancel_btn);
		// The cancel button's right edge must lie inside the dialog window, so the button is not
		// cut off.
		int[] at = new int[2];
		cancel.getLocationInWindow(at);
		assertTrue(at[0] + cancel.getWidth() <= dialog.getWindow().getDecorView().getWidth());

		// The photo is restored before confirming, so the reload triggered by confirm succeeds.
		AppTestSupport.server().setPhotoMissing(20105, 1, false);
		dialog.findViewById(R.id.atlas_quit_btn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(AppTestSupport.idleUntil(() -> photoShown(600, 800), 20000));
		assertEquals(View.GONE, current().findViewById(R.id.album_loading).getVisibility());
	}

	/**
	 * From the launcher: OK on the Photos tab, the D-pad to tile n (0-5) of the first grid page,
	 * OK; then the started screen.
	 */
	private void openGallery(int tile) throws Exception {
		final NewsServer server = AppTestSupport.server();
		// Taken before opening, so the wait below needs two new cover requests, not ones left from
		// earlier.
		final int covers = server.getRequests("getImgListCoverByCoid").size();
		final Activity main = AppTestSupport.openPhotoTab();
		assertTrue(AppTestSupport.idleUntil(() -> {
			ViewPager grid = (ViewPager) main.findViewById(R.id.atlas_viewpager);
			AtlasListPagerAdapter a = grid == null ? null : (AtlasListPagerAdapter) grid.getAdapter();
			// Ready when two more cover requests were made and the sixth cell of the first grid
			// page holds exactly one child.
			return server.getRequests("getImgListCoverByCoid").size() >= covers + 2
					&& a != null && a.getCurrentFragment(0) != null
					&& a.getCurrentFragment(0).getView() != null && ((ViewGroup) a
					.getCurrentFragment(0).getView().findViewById(R.id.atlas_item_6_content))
					.getChildCount() == 1;
		}, 30000));
		// The first down enters the grid; tile % 3 right presses pick the column and tile >= 3
		// adds a down to the second row. For tile 4: down, right, down, OK.
		AppTestSupport.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		for (int i = 0; i < tile % 3; i++) {
			AppTestSupport.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		if (tile >= 3) {
			AppTestSupport.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		AppTestSupport.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(AtlasBrowseActivity.class.getName(), started.getComponent().getClassName());
		browse = AppTestSupport.start(AtlasBrowseActivity.class, started);
	}

	private View current() {
		ViewPager pager = (ViewPager) browse.findViewById(R.id.atlas_view_pager);
		// Pages are tagged with their position, so the tag equal to the current item finds the
		// page shown.
		return pager.findViewWithTag(pager.getCurrentItem());
	}

	/** The current page shows a downloaded photo of that size. */
	private boolean photoShown(int width, int height) {
		View page = current();
		// No page yet counts as no photo shown.
		Drawable d = page == null ? null
				: ((ImageView) page.findViewById(R.id.touch_image)).getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width
				&& ((BitmapDrawable) d).getBitmap().getHeight() == height;
	}

	private String text(int id) {
		return ((TextView) browse.findViewById(id)).getText().toString();
	}

	private static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private void press(int keyCode) {
		AppTestSupport.press(browse, keyCode);
	}

	@Test
	public void aGalleryThatFailedToLoadIsTheOneLoadedOnTheNextLandingBeforeOrAfter()
			throws Exception {
		openGallery(1); // City lights after dark (5 photos); before it Old railway station restored
		assertTrue(AppTestSupport.idleUntil(() -> photoShown(600, 800), 20000));
		// The condition never holds, so 2 s pass and pending loads settle before the server stops.
		AppTestSupport.idleUntil(() -> false, 2000);
		// Left from photo 1 lands on the previous gallery while the server is down; right and left
		// again then lead into that gallery, which now loads.
		failOnePageLoad(KeyEvent.KEYCODE_DPAD_LEFT);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(AppTestSupport.idleUntil(() -> "Old railway station restored".equals(
				text(R.id.atlas_title_text)) && "6".equals(text(R.id.atlas_total_text)), 20000));

		// on through its 6 photos to City lights after dark (shown before), past its 5 to the
		// cover of Spring parade, not yet loaded
		for (int i = 0; i < 7; i++) {
			press(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		assertTrue(AppTestSupport.idleUntil(() -> "City lights after dark".equals(
				text(R.id.atlas_title_text)), 20000));
		// From photo 1 of 5, four presses reach photo 5 and the fifth the cover of Spring parade.
		for (int i = 0; i < 5; i++) {
			press(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		final View cover = current();
		assertTrue(AppTestSupport.idleUntil(() -> ((ImageView) cover
				.findViewById(R.id.next_news_cover)).getDrawable() instanceof BitmapDrawable, 20000));
		AppTestSupport.idleUntil(() -> false, 2000);
		// The load fails again on the way forward; left then right lands once more and must load
		// Spring parade.
		failOnePageLoad(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(AppTestSupport.idleUntil(() -> "Spring parade".equals(
				text(R.id.atlas_title_text)) && "4".equals(text(R.id.atlas_total_text)), 20000));
	}

	/** This key onto the page that loads another gallery, while the server is down. */
	private void failOnePageLoad(int keyCode) throws Exception {
		// The server stays down until the loading indicator has hidden, so this one load fails and
		// the next one can succeed.
		AppTestSupport.server().stop();
		press(keyCode);
		assertTrue(AppTestSupport.idleUntil(() -> browse.findViewById(R.id.rl_loading)
				.getVisibility() == View.GONE, 20000));
		AppTestSupport.server().start();
	}
}
