package com.lordanix.surfnewsfortv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.common.db.SurfDBHelper;
import com.lordanix.surfnewsfortv.common.helper.SyncContentLoader;
import com.lordanix.surfnewsfortv.stubserver.NewsServer;
import com.lordanix.surfnewsfortv.utils.SendRequestUtil;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app as the launcher and the system do, against the stand-in server; closeAll() (from
 * each test's @After) ends the test as the app's process would end.
 */
public final class AppTestSupport {
	private static NewsServer server;
	/**
	 * Every controller built here, in creation order. closeAll closes them in reverse.
	 */
	private static final List<ActivityController<?>> activities = new ArrayList<>();

	private AppTestSupport() {
	}

	/** The stand-in server of this test, started at the first call. */
	public static synchronized NewsServer server() throws Exception {
		if (server == null) {
			// Started lazily. build() calls server(), so every activity started here has it
			// running.
			server = new NewsServer().start();
		}
		return server;
	}

	/** Builds the activity of the manifest's launcher intent, as the home screen starts it. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch() throws Exception {
		// The first native decode initialises the graphics library; done here, on this thread,
		// so the image loader's threads don't all race into it at the same moment.
		File warmUp = File.createTempFile("warm-up", ".png");
		try (FileOutputStream out = new FileOutputStream(warmUp)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG,
					100, out);
		}
		SurfNewsUtil.getBitmapFromFile(warmUp);
		warmUp.delete();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() runs the lifecycle from create through resume to visible.
		return build((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup();
	}

	/** The controller of an activity started with this intent, kept for closeAll(). */
	public static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent)
			throws Exception {
		server();
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		activities.add(c);
		return c;
	}

	/** The activity started with this intent, as the system brings it up (create to visible). */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		return build(cls, intent).setup().get();
	}

	/** From the launcher: OK on the second tab (Photos); then the main screen. */
	public static Activity openPhotoTab() throws Exception {
		final NewsServer server = server();
		// Counted before launch, so only requests made by this launch satisfy the wait below.
		final int asked = server.getRequests("getImgListColumn").size();
		Activity main = launch().get();
		// the channels from the server replace those of the database and the shown channel's page
		assertTrue(idleUntil(() -> server.getRequests("getImgListColumn").size() > asked, 30000));
		// The condition is never true: this only lets pending work run for 2 more seconds.
		idleUntil(() -> false, 2000);
		final ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.scrolling_tabs))
				.getChildAt(0);
		// The tab strip fills in later. The test expects four tabs, with Photos at index 1.
		assertTrue(idleUntil(() -> tabs.getChildCount() == 4, 20000));
		assertEquals("Photos", ((TextView) tabs.getChildAt(1).findViewById(R.id.m_tabtxt))
				.getText().toString());
		tabs.getChildAt(1).requestFocus();
		press(main, KeyEvent.KEYCODE_DPAD_CENTER);
		return main;
	}

	/** A TV driven by its D-pad: no touch mode, until closeAll(). */
	public static void remoteControl() {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()
				.setInTouchMode(false);
	}

	/** A remote-control key; an arrow that no view uses moves the focus as the window does. */
	public static void press(Activity a, int keyCode) {
		boolean used = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// Only the four arrows map to a direction. Other keys such as DPAD_CENTER get no focus
		// fallback.
		int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
				: keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
				: keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
				: keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
		View focused = a.getWindow().getCurrentFocus();
		if (!used && direction != 0 && focused != null && focused.focusSearch(direction) != null) {
			focused.focusSearch(direction).requestFocus(direction);
		}
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// Runs whatever the key posted to the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Closes every activity built here, newest first (so they and their fragments leave the event
	 * bus), ends the D-pad mode, stops the server, and drops the process-wide state a new process
	 * would not have: the database helper (bound to this test's app), the request queue and its
	 * dispatcher, the article cache.
	 */
	public static synchronized void closeAll() throws Exception {
		RuntimeException failed = null;
		for (int i = activities.size() - 1; i >= 0; i--) {
			try {
				// A failing close is recorded and the loop goes on, so every activity still
				// closes. The first failure is rethrown only after the rest of the cleanup.
				activities.get(i).close();
			} catch (RuntimeException e) {
				failed = failed == null ? e : failed;
			}
		}
		activities.clear();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()
				.setInTouchMode(true);
		if (server != null) {
			server.stop();
			server = null;
		}
		SendRequestUtil.stopNet();
		SyncContentLoader.clearCache();
		// Looked up by field name. Renaming the static field in SurfDBHelper or SendRequestUtil
		// makes this throw NoSuchFieldException.
		SurfDBHelper db = (SurfDBHelper) clear(SurfDBHelper.class, "instance");
		if (db != null) {
			// Closed after the field is cleared, so the next getter builds a helper for the next
			// test's app.
			db.close();
		}
		clear(SendRequestUtil.class, "loadHelper");
		if (failed != null) {
			throw failed;
		}
	}

	/** Sets a static field to null, returning what it held. */
	private static Object clear(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, null);
		return old;
	}

	/** Runs the main looper, 100 ms of its clock at a time, until the condition holds. */
	public static boolean idleUntil(Callable<Boolean> condition, long timeoutMillis)
			throws Exception {
		// The timeout is wall-clock time, while each step advances the looper clock by 100 ms.
		// Example: 30000 ms with at least a 50 ms sleep per step is at most 600 steps, up to 60 s
		// of looper time.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			// A real sleep gives worker threads, such as network and image loading, time to
			// deliver results.
			Thread.sleep(50);
		}
		return false;
	}
}
