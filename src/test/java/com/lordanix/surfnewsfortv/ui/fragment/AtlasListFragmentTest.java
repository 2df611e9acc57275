/*
 * Robolectric tests of the Photos tab's cover grid, driven with D-pad keys as from a remote
 * control. The grid is a ViewPager whose pages are AtlasItemFragments of six cells each. The
 * helpers read tile titles, downloaded covers and page dots straight from the view tree.
 * pagesAsked lists the page number of each cover request the stub server logged. openPhotoTab must
 * run first in each test, since it sets main, which every other helper reads.
 */
package com.lordanix.surfnewsfortv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordanix.surfnewsfortv.AppTestSupport;
import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.common.adapter.AtlasListPagerAdapter;
import com.lordanix.surfnewsfortv.stubserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class AtlasListFragmentTest {
	/**
	 * Cell index i of cell(page, i) is position i here; the moves in the first test (DOWN from 1
	 * lands on 4) show three cells to a row, two rows.
	 */
	private static final int[] CELLS = { R.id.atlas_item_1_content, R.id.atlas_item_2_content,
			R.id.atlas_item_3_content, R.id.atlas_item_4_content, R.id.atlas_item_5_content,
			R.id.atlas_item_6_content };
	/**
	 * Expected on grid page 1 both with the server's default cover page and with cover pages of 8
	 * then 4, so the grid ends the same either way.
	 */
	private static final List<String> SECOND_PAGE = Arrays.asList("Lantern night",
			"Winter in the old town", "Bridges of the river city", "Marathon day",
			"Classic cars on parade", "Night market portraits");

	/**
	 * Set by openPhotoTab; null until then, so grid, dots and press fail if called earlier.
	 */
	private Activity main;

	@Before
	public void remoteControlNoTouchScreen() {
		AppTestSupport.remoteControl();
	}

	@After
	public void close() throws Exception {
		AppTestSupport.closeAll();
	}

	@Test
	public void photoTabShowsCoversSixToAPageAndDpadMovesBetweenTiles() throws Exception {
		// The server's request log is read as a whole, so counts are taken relative to this value.
		final int before = pagesAsked().size();
		openPhotoTab();
		// the covers of the database, then those of the server's page 1 (page 2 brings none)
		assertTrue(AppTestSupport.idleUntil(() -> pagesAsked().size() >= before + 2
				&& coversShown(0) && coversShown(1), 30000));
		assertEquals(Arrays.asList("Old railway station restored", "City lights after dark",
				"Spring parade", "Harvest festival", "Rooftop gardens", "Street food market"),
				titles(0));
		assertEquals(SECOND_PAGE, titles(1));
		// Two dots are shown and the first, for grid page 0, is the selected one.
		assertEquals(Arrays.asList(true, false), dots());

		// DOWN enters the grid at cell 0, RIGHT goes to 1, DOWN to 4 and RIGHT to 5.
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(cell(0, 0).isFocused());
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(cell(0, 1).isFocused());
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(cell(0, 4).isFocused());
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(cell(0, 5).isFocused());
		// RIGHT from cell 5, the last cell of the page, turns the pager to page 1 and focuses its
		// cell 0, and the selected dot moves with it.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, grid().getCurrentItem());
		assertTrue(cell(1, 0).isFocused());
		assertEquals(Arrays.asList(false, true), dots());
		// near the end of the list the server is asked for more
		assertTrue(AppTestSupport.idleUntil(() -> pagesAsked().size() >= before + 3, 10000));
	}

	@Test
	public void laterCoverPagesFillThePartialGridPageAndPagesWithNothingNewMoveOn()
			throws Exception {
		NewsServer server = AppTestSupport.server();
		// With a size above 0 the server replaces the request's newsCount with 8. With the 12
		// covers the comment below implies, page 1 is covers 1-8, page 2 is covers 9-12, and page
		// 3 starts at (3-1)*8 = 16 and is empty.
		server.setCoverPageSize(8);
		final int first = pagesAsked().size();
		openPhotoTab();
		// page 1: 8 covers (6 + 2 on the grid); page 2: the other 4 complete grid page 2; page 3: none
		assertTrue(AppTestSupport.idleUntil(() -> pagesAsked().size() == first + 3
				&& titles(1).size() == 6, 30000));
		// The three requests ask for pages 1, 2 and 3, in that order.
		assertEquals(Arrays.asList(1, 2, 3), pagesAsked().subList(first, first + 3));
		// 12 covers fill exactly two grid pages, so no third page is added.
		assertEquals(2, grid().getAdapter().getCount());
		assertEquals(SECOND_PAGE, titles(1));

		// page 3 now answers 4 covers that are all shown already; the next page asked is 4
		server.setCoverPageSize(4);
		final int before = pagesAsked().size();
		// DOWN, then RIGHT to cells 1 and 2; the third RIGHT, from the end of the top row, turns
		// to page 1.
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, grid().getCurrentItem());
		// Turning to page 1 brings one request, for page 3.
		assertTrue(AppTestSupport.idleUntil(() -> pagesAsked().size() == before + 1, 10000));
		// The condition is never true, so this only idles the full 2000 and its result is ignored,
		// giving the page 3 answer that long before LEFT.
		AppTestSupport.idleUntil(() -> false, 2000);
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, grid().getCurrentItem());
		// Going back to page 0 asks again, for page 4, because page 3 brought nothing new.
		assertTrue(AppTestSupport.idleUntil(() -> pagesAsked().size() == before + 2, 10000));
		assertEquals(Arrays.asList(3, 4), pagesAsked().subList(before, before + 2));
		// Neither request changed the grid: still two pages, same titles.
		assertEquals(2, grid().getAdapter().getCount());
		assertEquals(SECOND_PAGE, titles(1));
	}

	/** From the launcher: OK on the second tab (Photos), until its grid shows two pages. */
	private void openPhotoTab() throws Exception {
		main = AppTestSupport.openPhotoTab();
		// page(1) != null waits until the adapter has built the fragment and view for grid page 1,
		// so cell(1, i) can be read. The limit is 30000.
		assertTrue(AppTestSupport.idleUntil(() -> grid() != null && grid().getAdapter() != null
				&& grid().getAdapter().getCount() == 2 && page(1) != null, 30000));
	}

	private ViewPager grid() {
		// Can be null before the tab's layout is in place, which openPhotoTab checks for.
		return (ViewPager) main.findViewById(R.id.atlas_viewpager);
	}

	private View page(int index) {
		// Null until the adapter has a fragment for that index; the fragment's view may also still
		// be null.
		AtlasItemFragment f = ((AtlasListPagerAdapter) grid().getAdapter())
				.getCurrentFragment(index);
		return f == null ? null : f.getView();
	}

	private View cell(int page, int index) {
		// Throws if page(page) is null, so callers run only after openPhotoTab has seen both
		// pages.
		return page(page).findViewById(CELLS[index]);
	}

	/** Titles of the shown tiles of a grid page, in cell order. */
	private List<String> titles(int page) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < CELLS.length; i++) {
			ViewGroup c = (ViewGroup) cell(page, i);
			// A cell is counted only when its parent is visible and it holds one tile, so a partly
			// filled page gives fewer than six titles. The title is the first child of the tile's
			// second child.
			if (((View) c.getParent()).getVisibility() == View.VISIBLE && c.getChildCount() == 1) {
				ViewGroup strip = (ViewGroup) ((ViewGroup) c.getChildAt(0)).getChildAt(1);
				titles.add(((TextView) strip.getChildAt(0)).getText().toString());
			}
		}
		return titles;
	}

	/** Six tiles, each with its downloaded cover (400 x 300) rather than the placeholder. */
	private boolean coversShown(int page) {
		for (int i = 0; i < CELLS.length; i++) {
			ViewGroup c = (ViewGroup) cell(page, i);
			// An empty cell means the tile is not built yet.
			if (c.getChildCount() != 1) {
				return false;
			}
			ImageView iv = (ImageView) ((ViewGroup) c.getChildAt(0)).getChildAt(0);
			// The placeholder fails this check; a BitmapDrawable 400 wide matches the 400 x 300
			// cover size that NewsData.coverSize gives for a known gallery.
			if (!(iv.getDrawable() instanceof BitmapDrawable)
					|| ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() != 400) {
				return false;
			}
		}
		return true;
	}

	/** The shown page dots, true for the selected one. */
	private List<Boolean> dots() {
		List<Boolean> dots = new ArrayList<Boolean>();
		ViewGroup l = (ViewGroup) main.findViewById(R.id.atlas_index_layout);
		for (int i = 0; i < l.getChildCount(); i++) {
			ImageView dot = (ImageView) l.getChildAt(i);
			if (dot.getVisibility() == View.VISIBLE) {
				// The shadow tells which drawable resource the dot was created from; only
				// news_index_select counts as selected.
				dots.add(shadowOf(dot.getDrawable()).getCreatedFromResId()
						== R.drawable.news_index_select);
			}
		}
		return dots;
	}

	/** The page of each request for gallery covers the server saw. */
	private static List<Integer> pagesAsked() throws Exception {
		List<Integer> pages = new ArrayList<Integer>();
		// The order is that of getRequests, which the tests compare against 1, 2, 3 and 3, 4.
		for (JsonObject r : AppTestSupport.server().getRequests("getImgListCoverByCoid")) {
			pages.add(r.get("page").getAsInt());
		}
		return pages;
	}

	private void press(int keyCode) {
		AppTestSupport.press(main, keyCode);
	}

	@Test
	public void theItemFragmentInstanceIsTheShownGridPage() throws Exception {
		openPhotoTab();
		// the neighbour page is built after the shown one
		AtlasListPagerAdapter adapter = (AtlasListPagerAdapter) grid().getAdapter();
		// Right after opening, the instance is the fragment of grid page 0, even though page 1 was
		// also built.
		assertSame(adapter.getCurrentFragment(0), AtlasItemFragment.getInstance());
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(cell(0, 0).isFocused());
		// With cell 0 focused, isFirstLeft(0) must report true.
		assertTrue(AtlasItemFragment.getInstance().isFirstLeft(0));
		grid().setCurrentItem(1);
		// Turning the pager to page 1 makes its fragment the instance.
		assertSame(adapter.getCurrentFragment(1), AtlasItemFragment.getInstance());
	}
}
