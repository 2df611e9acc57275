/*
 * Tests AtlasGroupUtil.dataToGroup, which splits a gallery list into NewsPageBean pages of six. A
 * second call with the list grown must top up the existing partial last page in place and add new
 * pages only for what is left. Each gallery must be placed once, in order.
 */
package com.lordanix.surfnewsfortv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.beans.NewsPageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AtlasGroupUtilTest {

	private static void addGalleries(List<NewsBean> atlasList, int count) {
		for (int i = 0; i < count; i++) {
			NewsBean bean = new NewsBean();
			// Ids are 9000 plus the list position, so they run on across calls: 9000-9007, then
			// 9008-9014.
			bean.setNewsId(9000 + atlasList.size());
			atlasList.add(bean);
		}
	}

	@Test
	public void sixToAPageAndPartialLastPageContinued() {
		List<NewsBean> atlasList = new ArrayList<NewsBean>();
		List<NewsPageBean> pages = new ArrayList<NewsPageBean>();
		addGalleries(atlasList, 8);
		// 8 galleries make one full page of 6 and a partial page of 2.
		AtlasGroupUtil.getIntance().dataToGroup(atlasList, pages);

		assertEquals(2, pages.size());
		assertEquals(6, pages.get(0).getSingleList().size());
		assertTrue(pages.get(0).isPageFull());
		NewsPageBean partial = pages.get(1);
		assertEquals(2, partial.getSingleList().size());
		assertFalse(partial.isPageFull());

		addGalleries(atlasList, 7);
		// 15 in all: 4 of the new ones fill the partial page to 6, and the other 3 start a third
		// page (6 + 6 + 3).
		AtlasGroupUtil.getIntance().dataToGroup(atlasList, pages);

		assertEquals(3, pages.size());
		// The partial page is the same object, filled up rather than replaced.
		assertSame(partial, pages.get(1));
		assertEquals(6, partial.getSingleList().size());
		assertEquals(3, pages.get(2).getSingleList().size());
		// every gallery placed once, in order, with no gaps
		int next = 0;
		for (NewsPageBean page : pages) {
			for (int i = 0; i < page.getSingleList().size(); i++) {
				// getFewData of each placed item must run 0, 1, 2 and so on across page
				// boundaries.
				assertEquals(next++, page.getSingleList().get(i).getFewData());
			}
		}
		assertEquals(15, next);
	}
}
