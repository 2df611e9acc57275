/*
 * Robolectric tests of ViedoActivity opened with the same intent extras as the reader. They check
 * that it shows a picture article, turns its pages with the D-pad, and hides its loading view when
 * a body cannot be loaded. The open helper builds the intent with
 * NewsBodyActivityTest.readerIntent and starts it through AppTestSupport. Views are read through
 * the helpers of NewsBodyActivityTest.
 */
package com.lordanix.surfnewsfortv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.lordanix.surfnewsfortv.AppTestSupport;
import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.ui.views.NewsBodyHasPic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The article pager that nothing starts yet (README): started with the reader's extras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class ViedoActivityTest {
	/**
	 * Runs after every test, even one whose assertion failed, so AppTestSupport.closeAll runs
	 * before the next test starts.
	 */
	@After
	public void close() throws Exception {
		AppTestSupport.closeAll();
	}

	@Test
	public void theArticleIsShownAndRightTurnsThePagesOfTheListsLastArticle() throws Exception {
		// 1010002 has pictures and several pages; it is the last article of this list
		ViedoActivity a = open(1, 1010001L, 1010002L);
		NewsBodyActivityTest.waitLaidOut(a);
		assertTrue(NewsBodyActivityTest.shown(a) instanceof NewsBodyHasPic);
		// The page text reads "1" on arrival; after one DPAD_RIGHT and another waitLaidOut it must
		// read "2".
		assertEquals("1", NewsBodyActivityTest.pageText(a));
		NewsBodyActivityTest.key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		NewsBodyActivityTest.waitLaidOut(a);
		assertEquals("2", NewsBodyActivityTest.pageText(a));
	}

	@Test
	public void aBodyThatFailsToLoadEndsTheLoadingView() throws Exception {
		// Index 0 of a one-id list, so 1019999 is the article asked for.
		ViedoActivity a = open(0, 1019999L); // no such article on the server
		assertTrue(AppTestSupport.idleUntil(
				() -> a.findViewById(R.id.rl_loading_layout).getVisibility() == View.GONE, 20000));
	}

	/**
	 * index picks which of ids is opened first: open(1, 1010001L, 1010002L) opens 1010002, the
	 * last of the two.
	 */
	private static ViedoActivity open(int index, long... ids) throws Exception {
		return AppTestSupport.start(ViedoActivity.class,
				NewsBodyActivityTest.readerIntent(ViedoActivity.class, index, ids));
	}
}
