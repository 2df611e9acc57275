/*
 * Tests the main screen the launcher starts, driven by the D-pad: stored channel tabs followed by
 * the server's channels, paging through a channel's news grid and fetching its next page, tab
 * focus and OK, the exit dialog, and a page refresh with fewer entries. The helpers read the live
 * view and fragment tree. tab and tabs walk the tab bar, shown and shownChannel take the fragment
 * in container_layout and its "Channel" argument, and news and page find the news list and one of
 * its pager pages. key sends a key press down and up, and idle advances the main looper's clock by
 * a set time.
 */
package com.lordanix.surfnewsfortv.ui.activity;

import static com.lordanix.surfnewsfortv.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.AppTestSupport;
import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.Channel;
import com.lordanix.surfnewsfortv.beans.NewSingleBean;
import com.lordanix.surfnewsfortv.beans.NewsPageBean;
import com.lordanix.surfnewsfortv.beans.events.NewsPagerEvent;
import com.lordanix.surfnewsfortv.common.db.ChannelDBDao;
import com.lordanix.surfnewsfortv.common.helper.SyncImageLoader;
import com.lordanix.surfnewsfortv.common.provider.BusProvider;
import com.lordanix.surfnewsfortv.common.services.SurfNewsService;
import com.lordanix.surfnewsfortv.ui.fragment.AtlasListFragment;
import com.lordanix.surfnewsfortv.ui.fragment.NewsFragment;
import com.lordanix.surfnewsfortv.ui.fragment.NewsListFragment;
import com.lordanix.surfnewsfortv.utils.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The main screen as the launcher starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class MainActivityTest {

	/** A TV driven by its D-pad (no touch mode). */
	@Before
	public void tv() throws Exception {
		// Puts the app out of touch mode, as on a TV, before each test.
		AppTestSupport.remoteControl();
	}

	@After
	public void close() throws Exception {
		AppTestSupport.closeAll();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void startShowsStoredTabsThenServerChannelsInStoredOrder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Channels are stored before launch in a mixed order (news 103, 101, 102; photos 202,
		// 201), so the tabs can be checked against the stored order.
		ChannelDBDao dao = new ChannelDBDao(app);
		dao.addNewsChannelList(Arrays.asList(channel(103, "Sport"), channel(101, "Headlines"),
				channel(102, "Technology")));
		dao.addAtlasChannelList(Arrays.asList(channel(202, "Nature"), channel(201, "Photos")));

		// the launcher's start, in steps to see the stored tabs come first
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Only create() runs at first, so the stored tabs can be seen before the server's channels
		// replace them.
		ActivityController<FragmentActivity> start = AppTestSupport.build(
				(Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName()),
				intent).create();
		final FragmentActivity activity = start.get();
		// the first tabs shown are the stored ones
		long end = System.currentTimeMillis() + 5000;
		while (tabs(activity).isEmpty() && System.currentTimeMillis() < end) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// Stored news channels keep their order, with the first stored photo channel placed
		// second.
		assertEquals(Arrays.asList("Sport", "Nature", "Headlines", "Technology"), tabs(activity));
		start.start().resume().visible();
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// getDm holds the screen as "width*height" in pixels; at w960dp by h540dp and xhdpi
		// (density 2) that is 1920*1080.
		assertEquals(dm.widthPixels + "*" + dm.heightPixels, Utility.getDm(app));
		assertEquals(SurfNewsService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// the server's channels (names, first photo channel second), in the stored order
		assertTrue(idleUntil(() -> tabs(activity).equals(
				Arrays.asList("Sports", "Photos", "Headlines", "Technology")), 20000));
		// The news channels are stored with is_album set to 1.
		assertEquals(Arrays.asList("Sports", "Headlines", "Technology"),
				dao.getChannelList("is_album= ?", new String[] {"1"}).stream()
						.map(Channel::getName).collect(Collectors.toList()));
		// The first tab's channel is shown and its tab selected.
		assertTrue(idleUntil(() -> "Sports".equals(shownChannel(activity)), 3000));
		assertTrue(tab(activity, 0).isSelected());
	}

	@Test
	public void channelShowsPagesAndAsksNextPageWhenPagingRight() throws Exception {
		final FragmentActivity activity = (FragmentActivity) AppTestSupport.launch().get();
		assertTrue(idleUntil(() -> page(activity, 0) != null
				&& news(activity).getPageList().get(0).isDownAll(), 30000));
		assertEquals("Headlines", shownChannel(activity));
		final NewsListFragment list = news(activity);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.news_viewpager);
		final int pages = pager.getAdapter().getCount();
		// One server page holds 20 entries; the second page brings the list to 40.
		assertEquals(20, list.getNewsList().size());
		assertTrue(pages >= 3);
		assertTrue(texts(page(activity, 0))
				.contains("Northfield hospital unveils new emergency wing"));
		// The page index shows one dot per page, at most 5.
		assertEquals(Math.min(5, pages),
				visibleChildren(activity.findViewById(R.id.news_index_layout)));
		// the first cell shows its article's first picture, fetched ahead with the body
		NewSingleBean first = list.getPageList().get(0).getSingleList().get(0);
		final ImageView picture = firstImage(
				page(activity, 0).findViewById(R.id.news_item_1_content));
		// Compared by identity, so the cell must show the very bitmap held in the image cache.
		assertTrue(idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap()
						== SyncImageLoader.getCache(first.getElment().getImgSrc()), 10000));

		assertTrue(page(activity, 0).findViewById(R.id.news_item_1_content).requestFocus());
		// At most 30 presses, with 200 ms of looper time after each for the pager to settle; it
		// stops at the second page from the end.
		for (int i = 0; i < 30 && pager.getCurrentItem() < pages - 2; i++) {
			key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
			idle(200);
		}
		assertEquals(pages - 2, pager.getCurrentItem());
		// paging near the end asks the server for its second page of the channel
		assertTrue(idleUntil(() -> list.getNewsList().size() == 40
				&& pager.getAdapter().getCount() > pages, 15000));
	}

	@Test
	public void tabFocusSwitchesAfterASecondAndOkAtOnce() throws Exception {
		final FragmentActivity activity = (FragmentActivity) AppTestSupport.launch().get();
		assertTrue(idleUntil(() -> tabs(activity).size() == 4 && page(activity, 0) != null, 20000));
		View settings = activity.findViewById(R.id.setting_btn);

		// focus in the grid: the settings button leaves the focus order, the grid stops at its edge
		View cell = page(activity, 0).findViewById(R.id.news_item_1_content);
		// With focus in the grid the settings button is not focusable, and left at the grid's edge
		// is handled with focus kept on the cell.
		assertTrue(cell.requestFocus());
		assertFalse(settings.isFocusable());
		assertTrue(key(activity, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(cell.isFocused());

		// back on the tabs: the settings button is focusable again; the channel follows in 1 s
		assertTrue(tab(activity, 2).requestFocus());
		assertTrue(settings.isFocusable());
		idle(500);
		assertEquals("Headlines", shownChannel(activity));
		idle(600);
		assertEquals("Technology", shownChannel(activity));
		assertTrue(tab(activity, 2).isSelected());
		assertFalse(tab(activity, 0).isSelected());

		// OK on a tab switches at once
		assertTrue(tab(activity, 1).requestFocus());
		// OK switches within 100 ms; tab 1 is a photo channel and shows AtlasListFragment.
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		idle(100);
		assertTrue(shown(activity) instanceof AtlasListFragment);
		assertEquals("Photos", shownChannel(activity));
		assertTrue(tab(activity, 1).isSelected());
	}

	@Test
	public void backOpensExitDialogWhoseQuitFinishesEveryActivity() throws Exception {
		Activity activity = AppTestSupport.launch().get();
		// Settings is opened so the quit can be seen to finish it as well.
		activity.findViewById(R.id.setting_btn).performClick();
		Activity settings = AppTestSupport.start(SettingActivity.class,
				shadowOf(activity).getNextStartedActivity());

		key(activity, KeyEvent.KEYCODE_BACK);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.exit_cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		key(activity, KeyEvent.KEYCODE_BACK);
		// The second back shows the same dialog instance again.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.exit_quit_btn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
		assertTrue(settings.isFinishing());
	}

	private static Channel channel(long id, String name) {
		Channel channel = new Channel();
		channel.setChannelId(id);
		channel.setName(name);
		return channel;
	}

	private static View tab(Activity activity, int index) {
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.scrolling_tabs);
		// The tabs sit in the bar's first child; getChildAt past the last tab gives null, which
		// ends the loop in tabs.
		return ((ViewGroup) bar.getChildAt(0)).getChildAt(index);
	}

	private static List<String> tabs(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; tab(activity, i) != null; i++) {
			names.add(((TextView) tab(activity, i).findViewById(R.id.m_tabtxt)).getText()
					.toString());
		}
		return names;
	}

	private static Fragment shown(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container_layout);
	}

	private static String shownChannel(FragmentActivity activity) {
		Fragment fragment = shown(activity);
		// The channel is read from the fragment's "Channel" argument.
		return fragment == null ? null
				: ((Channel) fragment.getArguments().getParcelable("Channel")).getName();
	}

	/** The news channel shown, and the view of one of its grid pages. */
	private static NewsListFragment news(FragmentActivity activity) {
		Fragment fragment = shown(activity);
		return fragment instanceof NewsListFragment ? (NewsListFragment) fragment : null;
	}

	private static View page(FragmentActivity activity, int index) {
		NewsListFragment list = news(activity);
		// FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id plus ":" plus
		// the position, so page index n is found by that tag.
		Fragment page = list == null ? null : list.getChildFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.news_viewpager + ":" + index);
		return page == null ? null : page.getView();
	}

	/**
	 * Collects the text of every TextView below the view, depth first.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * The first ImageView found depth first, or null when there is none.
	 */
	private static ImageView firstImage(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ImageView image = firstImage(((ViewGroup) view).getChildAt(i));
			if (image != null) {
				return image;
			}
		}
		return null;
	}

	private static int visibleChildren(View view) {
		int count = 0;
		// Counts only direct children that are VISIBLE; the view must be a ViewGroup.
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			count += ((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return count;
	}

	private static boolean key(Activity activity, int code) {
		// Both halves of the press are sent; the press counts as handled when either one was.
		boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		boolean up = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		return down || up;
	}

	private static void idle(long millis) {
		// Advances the main looper's clock, running the tasks that fall due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void thePageShownIsTheInstanceAndARefreshWithFewerEntriesHidesCellsPastThem()
			throws Exception {
		final FragmentActivity activity = (FragmentActivity) AppTestSupport.launch().get();
		assertTrue(idleUntil(() -> page(activity, 0) != null
				&& news(activity).getPageList().get(0).isDownAll(), 30000));
		// A second of looper time lets the neighbour page be built, which the next check needs.
		idle(1000);
		// the neighbour page is built after the shown one
		assertSame(page(activity, 0), NewsFragment.getInstance().getView());
		// With a full page the sixth cell is shown and focusable.
		final View last = page(activity, 0).findViewById(R.id.news_item_6_content);
		assertTrue(last.isShown() && last.isFocusable());
		// page 0 refreshed with its first two entries only
		NewsPageBean fewer = new NewsPageBean();
		fewer.setSingleList(new ArrayList<NewSingleBean>(
				news(activity).getPageList().get(0).getSingleList().subList(0, 2)));
		// The event addresses page 0 of the shown channel.
		NewsPagerEvent event = new NewsPagerEvent();
		event.setChannel((Channel) news(activity).getArguments().getParcelable("Channel"));
		event.setRefurImage(true);
		event.setCurrentTab(0);
		event.setPageBean(fewer);
		BusProvider.getEventBusInstance().post(event);
		// Cells past the two entries hide and leave the focus order, while the first cell stays
		// shown.
		assertTrue(idleUntil(() -> !last.isShown(), 5000));
		assertFalse(last.isFocusable());
		assertTrue(page(activity, 0).findViewById(R.id.news_item_1_content).isShown());
	}
}
