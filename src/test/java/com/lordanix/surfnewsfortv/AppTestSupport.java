package com.lordanix.surfnewsfortv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lordanix.surfnewsfortv.stubserver.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the stand-in server once and runs the app as the launcher does. */
public final class AppTestSupport {
	private static NewsServer server;

	private AppTestSupport() {
	}

	public static synchronized NewsServer server() throws Exception {
		if (server == null) {
			server = new NewsServer().start();
		}
		return server;
	}

	/** Builds the activity of the manifest's launcher intent, as the home screen starts it. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch() throws Exception {
		server();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent
				.getComponent().getClassName());
		return Robolectric.buildActivity((Class<Activity>) cls, intent).setup();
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
