/*
 * Checks reading an article aloud in the reader under Robolectric, opening it either from the main
 * grid's first cell or from a built article list through helpers shared with NewsBodyActivityTest.
 * Each test starts speech by the play button or by the autoplay setting, then idles the main
 * looper until the page counter changes, and times the turn against the page's text length.
 * Whether speech runs is read from the button's background animation. The spoken length is rebuilt
 * from the page's text views.
 */
package com.lordanix.surfnewsfortv.ui.activity;

import static com.lordanix.surfnewsfortv.ui.activity.NewsBodyActivityTest.pageText;
import static com.lordanix.surfnewsfortv.ui.activity.NewsBodyActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lordanix.surfnewsfortv.AppTestSupport;
import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.ui.views.LoadingFrame;
import com.lordanix.surfnewsfortv.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading an article aloud, by the play button and by the autoplay setting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class ReadAloudTest {
	@After
	public void close() throws Exception {
		AppTestSupport.closeAll();
	}

	@Test
	public void thePlayButtonReadsThePageAloudThenTheArticleGoesOn() throws Exception {
		NewsBodyActivity a = openFromGrid(launch());
		View page = shown(a);
		// Ceiling division: a 23-character page gives (23 + 4) / 5 = 5 ticks, so 500 ms of speech.
		int ticks = (spokenText(page).length() + 4) / 5; // 5 characters per 100 ms
		long start = SystemClock.uptimeMillis();
		playButton(page).performClick();
		// The click first shows a LoadingFrame, and it must close within 5 s before the button's
		// animation is checked.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingFrame);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		assertTrue(playing(playButton(page)));
		assertTrue(AppTestSupport.idleUntil(() -> "2".equals(pageText(a)), 60000));
		long took = SystemClock.uptimeMillis() - start;
		// With 5 ticks the page must turn between 1500 and 4500 ms after the click: the speech
		// time plus at least one second and less than four.
		assertTrue("took " + took, took >= ticks * 100 + 1000 && took < ticks * 100 + 4000);
	}

	@Test
	public void withAutoplaySetEachPageSpeaksByItself() throws Exception {
		Activity main = launch();
		main.findViewById(R.id.setting_btn).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		final Activity set = AppTestSupport.start(SettingActivity.class, settings);
		((ViewGroup) set.findViewById(R.id.setting_tabs)).getChildAt(2).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> set.findViewById(R.id.news_play_btn) != null, 5000));
		View button = set.findViewById(R.id.news_play_btn);
		// The switch's state is read from the drawable resource its background came from: off
		// before the click, on after it, and stored in the setting.
		assertEquals(R.drawable.news_play_off, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		AppTestSupport.idleUntil(() -> false, 300);
		assertEquals(R.drawable.news_play_on, shadowOf(button.getBackground()).getCreatedFromResId());
		assertTrue(Utility.getAutoplayNews(set));

		NewsBodyActivity a = openFromGrid(main);
		// No click here: autoplay alone must start the animation on the first page.
		assertTrue(AppTestSupport.idleUntil(() -> playing(playButton(shown(a))), 5000));
		assertTrue(AppTestSupport.idleUntil(() -> "2".equals(pageText(a)), 60000));
		// The flipper can be empty while the page turns, hence the null check; the new page must
		// start playing by itself.
		assertTrue(AppTestSupport.idleUntil(() -> shown(a) != null && playing(playButton(shown(a))), 5000));
	}

	@Test
	public void theButtonPausesAndResumesAndTheEndOfThePageTurnsIt() throws Exception {
		NewsBodyActivity a = openActivity(1010003L); // text only
		View button = shown(a).findViewById(R.id.title_play_btn);
		// Measured on page 1, before anything has turned.
		int ticks = (spokenText(shown(a)).length() + 4) / 5;
		button.performClick();
		// Lets about six seconds of the page be spoken before the pause.
		long pauseAt = SystemClock.uptimeMillis() + 6000;
		AppTestSupport.idleUntil(() -> SystemClock.uptimeMillis() > pauseAt, 30000);
		assertTrue(playing(button));
		button.performClick();
		assertFalse(playing(button));
		// paused longer than the whole page takes to speak: the page stays
		long pausedUntil = SystemClock.uptimeMillis() + ticks * 100 + 2000;
		AppTestSupport.idleUntil(() -> SystemClock.uptimeMillis() > pausedUntil, 60000);
		assertEquals("1", pageText(a));
		long resumed = SystemClock.uptimeMillis();
		button.performClick();
		assertTrue(playing(button));
		assertTrue(AppTestSupport.idleUntil(() -> "2".equals(pageText(a)), 60000));
		// it went on where it stopped, about 6 s into the page, and did not start over
		long rest = SystemClock.uptimeMillis() - resumed;
		// For a 20 s page the turn must come less than 17 s after resuming; starting over would
		// take the whole 20 s.
		assertTrue("rest " + rest, rest < ticks * 100 - 3000);
	}

	@Test
	public void anErrorOfTheSynthesizerIsShownInAToast() throws Exception {
		NewsBodyActivity a = openActivity(1010003L);
		// The next speak call fails with error 20001, whose plain description the toast must show;
		// the loading dialog must be closed and the page must not turn.
		SpeechSynthesizer.setNextError(new SpeechError(20001, "No network"));
		shown(a).findViewById(R.id.title_play_btn).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000));
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		assertEquals(new SpeechError(20001, "No network").getPlainDescription(true), toast.getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppTestSupport.idleUntil(() -> false, 3000);
		assertEquals("1", pageText(a));
	}

	@Test
	public void withAutoplayAPicturePageWithoutTextMovesOnAfterItsDelay() throws Exception {
		// Set in the stored preferences before the reader opens, so the first page speaks without
		// a click.
		Utility.setAutoplayNews(RuntimeEnvironment.getApplication(), true);
		// 1030020 is only a summary and three pictures: its page 2 holds the third picture alone
		NewsBodyActivity a = openActivity(1030020L, 1030003L);
		assertTrue(AppTestSupport.idleUntil(() -> "2".equals(pageText(a)), 60000));
		assertTrue(AppTestSupport.idleUntil(() -> shown(a) != null
				&& a.findViewById(R.id.rl_loading_layout).getVisibility() == View.GONE, 10000));
		long shownAt = SystemClock.uptimeMillis();
		// A page with no text shows no play button; it turns on a delay alone, checked as 4.5 to 8
		// s.
		assertEquals(View.GONE, shown(a).findViewById(R.id.pic_play_btn).getVisibility());
		assertTrue(AppTestSupport.idleUntil(() -> !"2".equals(pageText(a)), 30000));
		long waited = SystemClock.uptimeMillis() - shownAt;
		assertTrue("waited " + waited, waited >= 4500 && waited < 8000);
		laidOut(a);
		// The next article has no pictures, so its title sits in the text page's title view.
		assertEquals("Article 1030003", ((TextView) shown(a).findViewById(R.id.textTitleId)).getText());
	}

	private Activity launch() throws Exception {
		return AppTestSupport.launch().get();
	}

	private NewsBodyActivity openFromGrid(final Activity main) throws Exception {
		Intent intent = NewsBodyActivityTest.clickFirstCell(main);
		return laidOut(AppTestSupport.start(NewsBodyActivity.class, intent));
	}

	/** The article list NewsFragment.onClick sends, opening the first. */
	private NewsBodyActivity openActivity(long... ids) throws Exception {
		return laidOut(NewsBodyActivityTest.openActivity(0, ids));
	}

	/**
	 * Waits until the flipper has a page and the loading layout is gone; unlike waitLaidOut it
	 * adds no extra half-second idle.
	 */
	private static NewsBodyActivity laidOut(final NewsBodyActivity a) throws Exception {
		assertTrue(AppTestSupport.idleUntil(() -> shown(a) != null
				&& a.findViewById(R.id.rl_loading_layout).getVisibility() == View.GONE, 20000));
		return a;
	}

	/** The page's play button: a text page shows one of its two, and both play together. */
	private static View playButton(View page) {
		View b = page.findViewById(R.id.pic_play_btn);
		// A text page has no pic_play_btn, so the lookup gives null and the title button is used.
		return b != null ? b : page.findViewById(R.id.title_play_btn);
	}

	private static boolean playing(View button) {
		// A stopped or paused button counts as not playing, whether its background is a still
		// drawable or an animation that is not running.
		return button.getBackground() instanceof AnimationDrawable
				&& ((AnimationDrawable) button.getBackground()).isRunning();
	}

	/** What the page gives the synthesizer: its title, source and time, and its text columns. */
	private static String spokenText(View page) {
		StringBuilder s = new StringBuilder();
		// Ids of both page layouts are listed; those missing from this page return null and add
		// nothing, so one loop serves picture and text pages.
		for (int id : new int[] { R.id.contentTitleId, R.id.contentTimeAndSource, R.id.textImgLeft,
				R.id.textImgRight, R.id.textTitleId, R.id.textTimeAndSource, R.id.textViewLeft,
				R.id.textViewCenter, R.id.textViewRight }) {
			View v = page.findViewById(id);
			s.append(v == null ? "" : ((TextView) v).getText());
		}
		return s.toString();
	}
}
