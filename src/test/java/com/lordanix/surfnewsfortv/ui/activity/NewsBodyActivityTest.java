package com.lordanix.surfnewsfortv.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.AppTestSupport;
import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.ContentBean;
import com.lordanix.surfnewsfortv.beans.HtmlElementBean;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.common.helper.SyncContentLoader;
import com.lordanix.surfnewsfortv.common.network.HttpClientUtil;
import com.lordanix.surfnewsfortv.ui.views.NewsBodyHasPic;
import com.lordanix.surfnewsfortv.ui.views.NewsBodyNoPic;
import com.lordanix.surfnewsfortv.utils.FileUtil;
import com.lordanix.surfnewsfortv.utils.MD5;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reading an article: pages, the next and previous article, the ends of the list, a failed load. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class NewsBodyActivityTest {
	@After
	public void close() throws Exception {
		AppTestSupport.closeAll();
	}

	@Test
	public void okOnANewsCellOpensTheArticleAndRightTurnsPagesIntoTheNextOne() throws Exception {
		Intent intent = clickFirstCell(AppTestSupport.launch().get());
		ArrayList<NewsBean> list = intent.getBundleExtra("newsBundle").getParcelableArrayList("newsList");
		int index = intent.getBundleExtra("newsBundle").getInt("currentNewsIndex");
		NewsBodyActivity a = AppTestSupport.start(NewsBodyActivity.class, intent);
		waitLaidOut(a);
		assertEquals(list.get(index).getTitle(), title(a));
		assertEquals("1", pageText(a));
		String firstPage = bodyText(a);

		// RIGHT turns the article's pages, then moves into the next article at its first page
		int pages = 1;
		while (true) {
			key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
			waitLaidOut(a);
			// The counter going back to "1" is the only sign that RIGHT has left the last page and
			// opened the next article.
			if ("1".equals(pageText(a))) {
				break;
			}
			assertEquals(String.valueOf(++pages), pageText(a));
			assertNotEquals(firstPage, bodyText(a));
			// Caps the loop so that a page counter that never returns to "1" fails the test
			// instead of hanging it.
			assertTrue("pages " + pages, pages < 10);
		}
		assertTrue("the first article has several pages", pages > 1);
		// Index + 1 must exist, so the grid's first cell must not be the last article in the list
		// it sends.
		assertEquals(list.get(index + 1).getTitle(), title(a));

		// LEFT on a first page goes back to the previous article; BACK closes the reader
		key(a, KeyEvent.KEYCODE_DPAD_LEFT);
		waitLaidOut(a);
		assertEquals(list.get(index).getTitle(), title(a));
		// The previous article reopens at its first page, not at its last.
		assertEquals(firstPage, bodyText(a));
		key(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	@Test
	public void theEndsOfTheListShowTheFirstAndLastPageToasts() throws Exception {
		// 1010002 has pictures and several pages; it is the last article of this list
		NewsBodyActivity a = openActivity(1, 1010001L, 1010002L);
		waitLaidOut(a);
		assertTrue(shown(a) instanceof NewsBodyHasPic);
		int pages = 1;
		while (true) {
			key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
			waitLaidOut(a);
			// The last-page toast, not the page counter, ends the loop here, because there is no
			// next article to reset the counter to "1".
			if (toast(R.string.news_last_page)) {
				break;
			}
			assertEquals(String.valueOf(++pages), pageText(a));
			assertTrue("pages " + pages, pages < 10);
		}
		assertTrue("the last article's later pages are reached", pages > 1);

		// Clears the last-page toast so that the loop below stops only on a first-page toast.
		ShadowToast.reset();
		for (int left = 0; !toast(R.string.news_first_page); left++) {
			// Leaving the last article's pages takes at most `pages` presses, plus one more for
			// the first article's single page.
			assertTrue("lefts " + left, left <= pages);
			key(a, KeyEvent.KEYCODE_DPAD_LEFT);
			waitLaidOut(a);
		}
		assertEquals("Article 1010001", title(a));
		assertEquals("1", pageText(a));
	}

	@Test
	public void aBodyWithoutPicturesIsLaidOutAsTextPages() throws Exception {
		NewsBodyActivity a = openActivity(0, 1010003L);
		waitLaidOut(a);
		View page = shown(a);
		assertTrue(page instanceof NewsBodyNoPic);
		assertEquals("Article 1010003", title(a));
		// the title page: the title covers the left column, the text fills the other two
		assertEquals(View.INVISIBLE, page.findViewById(R.id.textViewLeft).getVisibility());
		String mid = text(page, R.id.textViewCenter), right = text(page, R.id.textViewRight);
		assertTrue(mid.trim().startsWith("Shop owners are invited"));
		assertFalse(right.isEmpty());
		assertEquals(View.GONE, a.findViewById(R.id.next_news_arrow).getVisibility());

		key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		waitLaidOut(a);
		page = shown(a);
		assertEquals("2", pageText(a));
		assertEquals(View.GONE, page.findViewById(R.id.text_title_linearlayout).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.textViewLeft).getVisibility());
		String left2 = text(page, R.id.textViewLeft);
		assertFalse(left2.isEmpty());
		// page 2 goes on where page 1 stopped
		String body = clean(SyncContentLoader.getContentCache("1011010003").getContent().replaceAll("<[^>]*>", ""));
		// The three columns, read in order, form one continuous piece of the body, so no text is
		// lost or repeated at the page break.
		assertTrue(body.contains(clean(mid + right + left2)));
	}

	@Test
	public void aBodyThatFailsToLoadShowsTheFailureView() throws Exception {
		NewsBodyActivity a = openActivity(0, 1019999L); // no such article on the server
		assertTrue(AppTestSupport.idleUntil(
				() -> a.findViewById(R.id.rl_loading_layout).getVisibility() == View.GONE, 20000));
		assertEquals(View.VISIBLE, a.findViewById(R.id.myViewFlipper).getVisibility());
		// A failed load leaves the flipper shown but empty and the page counter blank; the blank
		// counter is what later tests look for.
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.myViewFlipper)).getChildCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.pageCount).getVisibility());
		assertEquals("", pageText(a));
	}

	@Test
	public void bodiesStillComeFromTheServerAfterAnArticleWasAskedForTwiceAtOnce() throws Exception {
		// as when the grid's prefetch and the reader ask for one body: both requests wait in the
		// queue, and the later answer finds the body stored already. Two such answers are as many
		// as the connections the client keeps per host.
		List<ActivityController<NewsBodyActivity>> readers = new ArrayList<ActivityController<NewsBodyActivity>>();
		// 1010005 and 1010007 are each asked for twice, making the two duplicate answers.
		for (long id : new long[] { 1010004L, 1010005L, 1010005L, 1010007L, 1010007L }) {
			readers.add(created(0, id));
		}
		for (ActivityController<NewsBodyActivity> c : readers) {
			// All five readers are created before any of them starts, so their requests are in the
			// queue together.
			waitLaidOut(c.start().postCreate(null).resume().visible().get());
		}
		// This article can load only if the duplicate answers left the client's connections free
		// for further requests.
		NewsBodyActivity a = openActivity(0, 1010008L);
		waitLaidOut(a);
		assertEquals("Article 1010008", title(a));
	}

	/** OK on the first news cell of the main screen, once shown; the intent it sends. */
	static Intent clickFirstCell(final Activity main) throws Exception {
		assertTrue(AppTestSupport.idleUntil(() -> {
			View c = main.findViewById(R.id.news_item_1_content);
			// A null check comes first, because the cell may not be inflated yet while the grid is
			// still loading.
			return c != null && c.isShown();
		}, 30000));
		View cell = main.findViewById(R.id.news_item_1_content);
		cell.requestFocus();
		cell.performClick();
		// Null if the click started nothing, and callers then fail when they read the intent.
		return shadowOf(main).getNextStartedActivity();
	}

	static NewsBodyActivity openActivity(int index, long... ids) throws Exception {
		return created(index, ids).start().postCreate(null).resume().visible().get();
	}

	/** Created from the intent NewsFragment.onClick sends, for the articles with these ids. */
	private static ActivityController<NewsBodyActivity> created(int index, long... ids) throws Exception {
		return AppTestSupport.build(NewsBodyActivity.class, readerIntent(NewsBodyActivity.class, index, ids))
				.create();
	}

	/** The intent NewsFragment.onClick sends, to this reader class, for the articles with these ids. */
	static Intent readerIntent(Class<? extends Activity> cls, int index, long... ids) {
		ArrayList<NewsBean> list = new ArrayList<NewsBean>();
		for (long id : ids) {
			NewsBean b = new NewsBean();
			b.setNewsId(id);
			// Channel id is the news id divided by 10000, e.g. 1010003 → 101; cache keys and file
			// names in this class are built from it.
			b.setChannelId(id / 10000);
			b.setTitle("Article " + id);
			list.add(b);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("currentNewsIndex", index);
		// Must be the id at `index`, matching what the grid sends.
		bundle.putLong("currentNewsId", ids[index]);
		bundle.putParcelableArrayList("newsList", list);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.putExtra("newsBundle", bundle);
		return intent;
	}

	static void waitLaidOut(final Activity a) throws Exception {
		assertTrue("page laid out", AppTestSupport.idleUntil(
				() -> a.findViewById(R.id.rl_loading_layout).getVisibility() == View.GONE
						&& ((ViewGroup) a.findViewById(R.id.myViewFlipper)).getChildCount() > 0, 20000));
		// The condition is never true, so this only runs the looper for 500 ms to let pending
		// layout steps finish; its false result is ignored on purpose.
		AppTestSupport.idleUntil(() -> false, 500);
	}

	static void key(Activity a, int code) {
		// Both DOWN and UP are sent, as one full key press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	static View shown(Activity a) {
		ViewGroup flipper = a.findViewById(R.id.myViewFlipper);
		// Child 0 is treated as the page shown; it is null while the flipper is empty.
		return flipper.getChildAt(0);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static String title(Activity a) {
		View page = shown(a);
		return text(page, page instanceof NewsBodyNoPic ? R.id.textTitleId : R.id.contentTitleId);
	}

	private static String bodyText(Activity a) {
		View page = shown(a);
		return page instanceof NewsBodyNoPic
				? text(page, R.id.textViewLeft) + text(page, R.id.textViewCenter) + text(page, R.id.textViewRight)
				: text(page, R.id.textImgLeft) + text(page, R.id.textImgRight);
	}

	static String pageText(Activity a) {
		return ((TextView) a.findViewById(R.id.pageCount)).getText().toString();
	}

	private static String clean(String s) {
		return s.replaceAll("\\s", "");
	}

	/** Whether the latest toast shows this string. */
	private static boolean toast(int id) {
		// The null check is needed because no toast may have been shown yet in this test.
		return ShadowToast.getLatestToast() != null && RuntimeEnvironment.getApplication().getString(id)
				.equals(text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
	}

	/** A body file left empty on disk (the app stopped while writing it) is fetched again. */
	@Test
	public void anEmptyBodyFileOnDiskIsLoadedFromTheServer() throws Exception {
		File dir = new File(FileUtil.getFilePath(RuntimeEnvironment.getApplication(),
				FileUtil.NEWS_FILE_CONTENT));
		dir.mkdirs();
		// The file is created empty under the body directory, named "n_" plus the digest of the
		// same cache key (channel 101, article 1010004). createNewFile fails if the file already
		// exists.
		assertTrue(new File(dir, "n_" + MD5.digest2Str("1011010004")).createNewFile());
		NewsBodyActivity a = openActivity(0, 1010004L);
		waitLaidOut(a);
		assertEquals("Article 1010004", title(a));
	}

	/** The body cache holds a sixteenth of the memory: bodies beyond that push out the oldest. */
	@Test
	public void theBodyCacheKeepsToASixteenthOfTheMemory() throws Exception {
		// Constructed before the static cache calls below are used.
		new SyncContentLoader(RuntimeEnvironment.getApplication());
		char[] mb = new char[1 << 20];
		Arrays.fill(mb, 'a');
		// Each body is a string of 1,048,576 chars. n is a sixteenth of maxMemory in such bodies,
		// plus two to pass the limit. For example, 512 MiB gives 32 + 2 = 34 bodies, so body0 must
		// already have been pushed out.
		long n = Runtime.getRuntime().maxMemory() / 16 / mb.length + 2;
		for (int i = 0; i < n; i++) {
			ContentBean b = new ContentBean();
			b.setContent(new String(mb));
			SyncContentLoader.addCacheUrl("body" + i, b);
		}
		assertTrue(SyncContentLoader.getContentCache("body0") == null);
		assertTrue(SyncContentLoader.getContentCache("body" + (n - 1)) != null);
	}

	/** A picture sent without a length (chunked) is kept, by the picture and splash downloads. */
	@Test
	public void aPictureSentWithoutALengthIsKept() throws Exception {
		final byte[] png = "a picture".getBytes("UTF-8");
		// Binds to loopback on port 0, so the system picks a free port; the URL reads it back from
		// getAddress.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0); // no length: the body goes chunked
			try (OutputStream out = ex.getResponseBody()) {
				out.write(png);
			}
		});
		s.start();
		try {
			Context app = RuntimeEnvironment.getApplication();
			String url = "http://localhost:" + s.getAddress().getPort() + "/p.png";
			// Each download gets its own target file, so the second check cannot pass on the first
			// download's bytes.
			File f = HttpClientUtil.downloadImageFile(app, url, new File(app.getCacheDir(), "p1"));
			assertArrayEquals(png, Files.readAllBytes(f.toPath()));
			f = HttpClientUtil.downloadSplashImageFile(app, url, new File(app.getCacheDir(), "p2"));
			assertArrayEquals(png, Files.readAllBytes(f.toPath()));
		} finally {
			// stop(0) closes the server at once, even if an assertion failed.
			s.stop(0);
		}
	}

	@Test
	public void closingTheReaderWhileAPageIsLaidOutEndsQuietly() throws Exception {
		for (long id : new long[] { 1010003L, 1010002L }) { // text only; with pictures
			ActivityController<NewsBodyActivity> c = created(0, id);
			NewsBodyActivity a = c.start().postCreate(null).resume().visible().get();
			waitLaidOut(a);
			// RIGHT starts laying out page 2; the reader closes before its steps have run
			key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
			// Nothing is asserted: the test fails only if the step left over after close throws
			// while the looper runs for the next second.
			c.close();
			AppTestSupport.idleUntil(() -> false, 1000);
		}
	}

	@Test
	public void afterTheNextArticleFailsToLoadLeftStillTurnsBackIntoTheArticleRead() throws Exception {
		NewsBodyActivity a = openActivity(0, 1010003L, 1019999L); // no such article on the server
		waitLaidOut(a);
		String last = null;
		// A blank counter means RIGHT has gone past the last page into the article that failed to
		// load.
		while (!"".equals(pageText(a))) {
			last = pageText(a);
			// Caps the loop in case the failure view never shows.
			assertTrue("pages " + last, Integer.parseInt(last) < 10);
			key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
			// Waits only for loading to end, because the failure view leaves the flipper empty,
			// which waitLaidOut would reject.
			assertTrue(AppTestSupport.idleUntil(
					() -> a.findViewById(R.id.rl_loading_layout).getVisibility() == View.GONE, 20000));
		}
		assertTrue("the article has several pages", Integer.parseInt(last) > 1);
		key(a, KeyEvent.KEYCODE_DPAD_LEFT);
		waitLaidOut(a);
		// The page expected is one before the last page counted, e.g. last "4" → "3".
		assertEquals(String.valueOf(Integer.parseInt(last) - 1), pageText(a));
	}

	@Test
	public void aBodyWhoseOnlyPictureIsASmallIconIsLaidOutAsTextPages() throws Exception {
		// the body as stored after its answer: text and one 48x48 <img>
		ContentBean body = new ContentBean();
		body.setContent("<p>A short note on the weather.</p>");
		HtmlElementBean icon = new HtmlElementBean();
		icon.setImgSrc("http://content.example/img/1010001_1.png?id=1");
		icon.setWidth(48);
		icon.setHeight(48);
		body.setElments(new ArrayList<>(List.of(icon)));
		// Seeding the cache under channel 101 followed by 1010001 means this body is used instead
		// of one from the server.
		SyncContentLoader.addCacheUrl("1011010001", body);
		NewsBodyActivity a = openActivity(0, 1010001L);
		waitLaidOut(a);
		// The 48x48 picture does not count as a picture for layout, so the text-only view is
		// chosen.
		assertTrue(shown(a) instanceof NewsBodyNoPic);
	}
}
