package com.lordanix.surfnewsfortv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordanix.surfnewsfortv.AppTestSupport;
import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.ui.fragment.AboutFragment;
import com.lordanix.surfnewsfortv.ui.fragment.FeedbackFragment;
import com.lordanix.surfnewsfortv.ui.fragment.NewsSetFragment;
import com.lordanix.surfnewsfortv.ui.views.FeedbackDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Settings (tabs, About) and the feedback form, reached from the main screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@After
	public void close() throws Exception {
		AppTestSupport.closeAll();
	}

	/** Launches the app, clicks the settings button and starts the activity it asked for. */
	private SettingActivity openSettings() throws Exception {
		Activity home = AppTestSupport.launch().get();
		home.findViewById(R.id.setting_btn).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		SettingActivity settings = AppTestSupport.start(SettingActivity.class, intent);
		// Runs tasks posted during start so that the first tab's fragment is attached.
		idle(0);
		return settings;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Object shown(SettingActivity s) {
		return s.getSupportFragmentManager().findFragmentById(R.id.container_layout);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsTabsAndAbout() throws Exception {
		SettingActivity s = openSettings();
		LinearLayout tabs = (LinearLayout) s.findViewById(R.id.setting_tabs);
		String[] titles = s.getResources().getStringArray(R.array.setting_tabs_array);
		assertEquals(3, tabs.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.setting_tabtxt))
					.getText().toString());
		}
		// About on entry: the version and the site text
		assertTrue(shown(s) instanceof AboutFragment);
		// The version follows the label with a space on each side.
		assertEquals(s.getString(R.string.version_text) + " 1.0 ", text(s, R.id.version_text));
		assertEquals(s.getString(R.string.about_site_text) + s.getString(R.string.about_site_url),
				text(s, R.id.about_site_text));
		// the check button takes the colour black on focus, not its id
		TextView check = (TextView) s.findViewById(R.id.check_update_btn);
		// Calls the listener directly, so the colour does not depend on real focus moving.
		check.getOnFocusChangeListener().onFocusChange(check, true);
		assertEquals(s.getResources().getColor(R.color.black), check.getCurrentTextColor());

		// D-pad: focus moves to Feedback; the page follows after a second
		assertTrue(tabs.getChildAt(0).hasFocus());
		AppTestSupport.press(s, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(tabs.getChildAt(1).hasFocus());
		// At 900 ms About is still shown, and by 1100 ms Feedback is, so the tab switches about a
		// second after focus moves.
		idle(900);
		assertTrue(shown(s) instanceof AboutFragment);
		idle(200);
		assertTrue(shown(s) instanceof FeedbackFragment);
		// OK on a tab switches at once
		AppTestSupport.press(s, KeyEvent.KEYCODE_DPAD_RIGHT);
		// OK on the focused tab switches without the one-second delay.
		AppTestSupport.press(s, KeyEvent.KEYCODE_DPAD_CENTER);
		idle(0);
		assertTrue(shown(s) instanceof NewsSetFragment);
	}

	/** Opens the Feedback tab by OK on it. */
	private SettingActivity openFeedback() throws Exception {
		SettingActivity s = openSettings();
		((LinearLayout) s.findViewById(R.id.setting_tabs)).getChildAt(1).performClick();
		idle(0);
		assertTrue(shown(s) instanceof FeedbackFragment);
		return s;
	}

	/** Fills the form, presses submit and returns the dialog's message (closing the dialog). */
	private static String submit(SettingActivity s, String text, String phone, long waitMs)
			throws Exception {
		// A new dialog is detected by identity against this instance, so the message cannot come
		// from an earlier dialog.
		FeedbackDialog old = FeedbackDialog.getIntance();
		((EditText) s.findViewById(R.id.feed_edit)).setText(text);
		((EditText) s.findViewById(R.id.phone_edit)).setText(phone);
		s.findViewById(R.id.submit_btn).performClick();
		// Null means no new dialog appeared within waitMs.
		if (!AppTestSupport.idleUntil(() -> FeedbackDialog.getIntance() != old, waitMs)) {
			return null;
		}
		FeedbackDialog dialog = FeedbackDialog.getIntance();
		String msg = ((TextView) dialog.findViewById(R.id.feeddialog_msg_text)).getText().toString();
		dialog.findViewById(R.id.feeddialog_quit_btn).performClick();
		return msg;
	}

	private static JsonObject lastSent() throws Exception {
		List<JsonObject> sent = AppTestSupport.server().getFeedback();
		// Throws if the server has received nothing yet.
		return sent.get(sent.size() - 1);
	}

	@Test
	public void sendFeedback() throws Exception {
		SettingActivity s = openFeedback();
		int before = AppTestSupport.server().getFeedback().size();
		assertEquals(s.getString(R.string.feedback_success_notice),
				submit(s, "Nice app, 很好", "13912345678", 30000));
		assertEquals(before + 1, AppTestSupport.server().getFeedback().size());
		JsonObject sent = lastSent();
		assertEquals("Nice app, 很好", sent.get("cont").getAsString());
		assertEquals("13912345678", sent.get("mobile").getAsString());
		assertEquals("2", sent.get("type").getAsString());
		// a sent form is cleared
		assertEquals("", text(s, R.id.feed_edit));
	}

	@Test
	public void feedbackFormRules() throws Exception {
		SettingActivity s = openFeedback();
		int before = AppTestSupport.server().getFeedback().size();
		// 300 letters and 150 hanzi; each form below adds one more character to pass the limit.
		String letters = "abcdefghij".repeat(30), hanzi = "新闻".repeat(75);
		// refused forms: each shows its message and sends nothing
		assertEquals(s.getString(R.string.feed_empty), submit(s, "", "", 1000));
		assertEquals(s.getString(R.string.feed_max_size), submit(s, letters + "x", "", 1000));
		assertEquals(s.getString(R.string.feed_max_size), submit(s, hanzi + "新", "", 1000));
		// Ten digits are refused; the accepted forms below use eleven.
		assertEquals(s.getString(R.string.feedback_need_correct_phone_num),
				submit(s, "Good", "1391234567", 1000));
		// forms at the size limit, with and without a phone number, are sent one after another
		// (each answer must free its connection to the host)
		String[][] good = {{letters, ""}, {hanzi, "13912345678"}, {"Third", ""}};
		for (String[] form : good) {
			assertEquals(s.getString(R.string.feedback_success_notice),
					submit(s, form[0], form[1], 40000));
			assertEquals(form[0], lastSent().get("cont").getAsString());
			assertEquals(form[1], lastSent().get("mobile").getAsString());
		}
		// Exactly three new entries: the three accepted forms, and none of the four refused ones.
		assertEquals(before + 3, AppTestSupport.server().getFeedback().size()); // none refused went
		// without the server the dialog says the form did not go through, and the text stays
		AppTestSupport.server().stop();
		try {
			assertEquals(s.getString(R.string.feedback_fail_notice), submit(s, "Lost", "", 40000));
			assertEquals("Lost", text(s, R.id.feed_edit));
		} finally {
			// Restarted in finally, so later tests still find the server even if an assertion
			// failed.
			AppTestSupport.server().start();
		}
	}

	@Test
	public void anAnswerAfterTheSettingsClosedShowsNoDialog() throws Exception {
		SettingActivity s = openFeedback();
		final int before = AppTestSupport.server().getFeedback().size();
		FeedbackDialog old = FeedbackDialog.getIntance();
		((EditText) s.findViewById(R.id.feed_edit)).setText("Bye");
		s.findViewById(R.id.submit_btn).performClick();
		// BACK leaves the settings before the server answers
		AppTestSupport.press(s, KeyEvent.KEYCODE_BACK);
		assertTrue(s.isFinishing());
		assertTrue(AppTestSupport.idleUntil(
				() -> AppTestSupport.server().getFeedback().size() > before, 30000));
		// Leaves time after the server received the form for the answer to reach the closed
		// screen.
		AppTestSupport.idleUntil(() -> false, 2000);
		// The same instance means no new feedback dialog was created after the screen closed.
		assertSame(old, FeedbackDialog.getIntance());
	}
}
