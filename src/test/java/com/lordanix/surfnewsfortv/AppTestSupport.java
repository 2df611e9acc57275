package com.lordanix.surfnewsfortv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lordanix.surfnewsfortv.common.db.SurfDBHelper;
import com.lordanix.surfnewsfortv.common.helper.SyncContentLoader;
import com.lordanix.surfnewsfortv.stubserver.NewsServer;
import com.lordanix.surfnewsfortv.utils.SendRequestUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
	private static final List<ActivityController<?>> activities = new ArrayList<>();

	private AppTestSupport() {
	}

	/** The stand-in server of this test, started at the first call. */
	public static synchronized NewsServer server() throws Exception {
		if (server == null) {
			server = new NewsServer().start();
		}
		return server;
	}

	/** Builds the activity of the manifest's launcher intent, as the home screen starts it. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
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

	/**
	 * Closes every activity built here, newest first (so they and their fragments leave the event
	 * bus), stops the server, and drops the process-wide state a new process would not have: the
	 * database helper (bound to this test's app), the request queue and its dispatcher, the
	 * article cache.
	 */
	public static synchronized void closeAll() throws Exception {
		RuntimeException failed = null;
		for (int i = activities.size() - 1; i >= 0; i--) {
			try {
				activities.get(i).close();
			} catch (RuntimeException e) {
				failed = failed == null ? e : failed;
			}
		}
		activities.clear();
		if (server != null) {
			server.stop();
			server = null;
		}
		SendRequestUtil.stopNet();
		SyncContentLoader.clearCache();
		SurfDBHelper db = (SurfDBHelper) clear(SurfDBHelper.class, "instance");
		if (db != null) {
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
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
