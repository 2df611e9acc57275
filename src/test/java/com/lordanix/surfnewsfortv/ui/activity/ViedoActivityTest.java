package com.lordanix.surfnewsfortv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordanix.surfnewsfortv.AppTestSupport;
import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.ui.views.NewsBodyHasPic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The article pager that nothing starts yet (README): started with the reader's extras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class ViedoActivityTest {
	@After
	public void close() throws Exception {
		AppTestSupport.closeAll();
	}

	@Test
	public void theArticleIsShownAndRightTurnsThePagesOfTheListsLastArticle() throws Exception {
		// 1010002 has pictures and several pages; it is the last article of this list
		ViedoActivity a = open(1, 1010001L, 1010002L);
		waitLaidOut(a);
		assertTrue(NewsBodyActivityTest.shown(a) instanceof NewsBodyHasPic);
		assertEquals("1", NewsBodyActivityTest.pageText(a));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		waitLaidOut(a);
		assertEquals("2", NewsBodyActivityTest.pageText(a));
	}

	@Test
	public void aBodyThatFailsToLoadEndsTheLoadingView() throws Exception {
		ViedoActivity a = open(0, 1019999L); // no such article on the server
		assertTrue(AppTestSupport.idleUntil(
				() -> a.findViewById(R.id.rl_loading_layout).getVisibility() == View.GONE, 20000));
	}

	private static ViedoActivity open(int index, long... ids) throws Exception {
		ArrayList<NewsBean> list = new ArrayList<NewsBean>();
		for (long id : ids) {
			NewsBean b = new NewsBean();
			b.setNewsId(id);
			b.setChannelId(id / 10000);
			b.setTitle("Article " + id);
			list.add(b);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("currentNewsIndex", index);
		bundle.putParcelableArrayList("newsList", list);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViedoActivity.class);
		intent.putExtra("newsBundle", bundle);
		return AppTestSupport.start(ViedoActivity.class, intent);
	}

	private static void waitLaidOut(final ViedoActivity a) throws Exception {
		assertTrue("page laid out", AppTestSupport.idleUntil(
				() -> a.findViewById(R.id.rl_loading_layout).getVisibility() == View.GONE
						&& ((ViewGroup) a.findViewById(R.id.myViewFlipper)).getChildCount() > 0, 20000));
		AppTestSupport.idleUntil(() -> false, 500);
	}
}
