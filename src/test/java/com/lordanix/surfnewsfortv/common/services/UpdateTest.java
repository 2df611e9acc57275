/*
 * Exercises the software update flow in Robolectric, from the check the main screen runs at start
 * or the Settings button triggers, through the download that SurfNewsService performs, to the
 * install intent that ends it. Each test sets the server's newest version and whether it offers a
 * patch before launching, because the check reads them. It then follows the activities the app
 * starts with open() and started(), and hands each download request to the service with
 * download(). Those helpers drain Robolectric's queues of started activities and services, so
 * intents they skip are gone for later calls. The service controller is shared within a test and
 * destroyed in tearDown.
 */
package com.lordanix.surfnewsfortv.common.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.AppTestSupport;
import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.Software;
import com.lordanix.surfnewsfortv.stubserver.NewsServer;
import com.lordanix.surfnewsfortv.ui.activity.SettingActivity;
import com.lordanix.surfnewsfortv.ui.activity.UpdateSubmitDialog;
import com.lordanix.surfnewsfortv.ui.views.CheckUpdateDialog;
import com.lordanix.surfnewsfortv.utils.FileUtil;
import com.lordanix.surfnewsfortv.utils.PatchUtil;
import com.lordanix.surfnewsfortv.utils.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/** Software update: the check at start and by hand, the download in the service, boot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class UpdateTest {
	/**
	 * Action that download() looks for among started services; any other service start, such as
	 * the one at launch, is passed over.
	 */
	private static final String DOWNLOAD = "com.lordanix.surfdeskfortv.MainActivity.downloadApk";
	/**
	 * Built by the first download() in a test and reused with withIntent by later ones, so a
	 * second download reaches the same service instance; null when no download was made.
	 */
	private ServiceController<SurfNewsService> service;
	private NewsServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		// Tests that never call download() leave this null.
		if (service != null) {
			service.destroy();
		}
		AppTestSupport.closeAll();
	}

	/** A newer version at start is offered; its download ends at the installer. */
	@Test
	public void startOffersNewerVersionAndDownloadsItThroughAbout() throws Exception {
		// Without a patch the service fetches the whole package, and version 2 makes the check at
		// start find a newer one.
		server.setPatchOffered(false);
		server.setNewestVersion(2);
		start();
		UpdateSubmitDialog offer = open(UpdateSubmitDialog.class);
		assertEquals("V1.1.0 is available", text(offer, R.id.update_title_text));
		assertEquals("Faster channel loading and a clearer reader.", text(offer, R.id.update_msg_text));
		// The check also posts a notification whose title names the offered version.
		Notification note = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("V1.1.0", shadowOf(note).getContentTitle().toString());

		// The quit button closes the offer and, as the next lines require, leads to
		// SettingActivity, which sends the download request.
		offer.findViewById(R.id.update_quit_btn).performClick();
		assertTrue(offer.isFinishing());
		SettingActivity settings = open(SettingActivity.class);
		download();
		Intent install = started(Intent.ACTION_VIEW);
		Software sw = Utility.getSoftUpdate(app);
		// The installed file must equal, byte for byte, what the server serves at the update URL.
		assertArrayEquals(get(sw.getUpdateUrl()), installed(install));
		assertEquals("Install", text(settings, R.id.continue_btn));
		assertEquals("New version V1.1.0 is available", text(settings, R.id.down_pro_text));
	}

	/** Settings > About checks by hand: latest version, an offer, a failed check. */
	@Test
	public void aboutChecksForUpdatesByHand() throws Exception {
		SettingActivity settings = openSettings(start());
		View check = settings.findViewById(R.id.check_update_btn);
		assertEquals(View.VISIBLE, check.getVisibility());
		check.performClick();
		// getIntance returns the dialog while it is open and null once it has closed, which the
		// asserts below rely on.
		final CheckUpdateDialog dialog = CheckUpdateDialog.getIntance();
		assertEquals("Checking for updates...", msg(dialog));
		// The check answers asynchronously, so the message is polled until the server's reply
		// replaces the first text, for up to 20 s.
		assertTrue(AppTestSupport.idleUntil(() -> "You have the latest version".equals(msg(dialog)),
				20000));
		dialog.findViewById(R.id.dialog_quit_btn).performClick();
		assertNull(CheckUpdateDialog.getIntance());

		// With a newer version the manual check closes its dialog and goes straight to the offer.
		server.setNewestVersion(2);
		check.performClick();
		assertEquals("V1.1.0 is available", text(open(UpdateSubmitDialog.class), R.id.update_title_text));
		assertNull(CheckUpdateDialog.getIntance());

		// A stopped server makes the check fail; restarting it in finally keeps it running for the
		// following code even when an assertion throws.
		server.stop();
		try {
			check.performClick();
			assertTrue(AppTestSupport.idleUntil(() -> CheckUpdateDialog.getIntance() == null, 20000));
			assertTrue(ShadowToast.showedCustomToast("Update check failed, please try again later",
					R.id.toast_text));
		} finally {
			server.start();
		}
	}

	/** A resumed download, installed at the end: About continues a part-done download. */
	@Test
	public void aboutContinuesPartDownloadAndInstalls() throws Exception {
		server.setPatchOffered(false);
		server.setNewestVersion(2);
		Activity main = start();
		// Leaves half of the package on disk and the downloading flag set, the state Settings
		// reads below.
		byte[] apk = declineOfferAfterHalfADownload();

		SettingActivity settings = openSettings(main);
		// A part-done download changes Settings: the button offers to continue, the check button
		// hides, and the bar shows 50 because half the bytes are present.
		assertEquals("Continue download", text(settings, R.id.continue_btn));
		assertEquals(View.GONE, settings.findViewById(R.id.check_update_btn).getVisibility());
		assertEquals(50, ((android.widget.ProgressBar) settings.findViewById(R.id.downCountPro))
				.getProgress());
		settings.findViewById(R.id.continue_btn).performClick();
		download();
		assertArrayEquals(apk, installed(started(Intent.ACTION_VIEW)));
		assertEquals("Install", text(settings, R.id.continue_btn));

		// A second press on "Install" installs the same file again without a new download.
		settings.findViewById(R.id.continue_btn).performClick();
		assertArrayEquals(apk, installed(started(Intent.ACTION_VIEW)));
	}

	/** BOOT_COMPLETED reaches BootReceiver, which starts the service. */
	@Test
	public void bootStartsTheService() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The condition holds at once; the call only gives the main looper a turn to deliver the
		// broadcast.
		AppTestSupport.idleUntil(() -> true, 1000);
		Intent next = shadowOf(app).getNextStartedService();
		assertEquals(SurfNewsService.class.getName(), next.getComponent().getClassName());
	}

	/** An offer with a patch: the patch is downloaded, checked and merged into the APK. */
	@Test
	public void patchIsMergedWithInstalledApk() throws Exception {
		server.setNewestVersion(2);
		start();
		open(UpdateSubmitDialog.class).findViewById(R.id.update_quit_btn).performClick();
		open(SettingActivity.class);
		Software sw = Utility.getSoftUpdate(app);
		// The patch URL names the installed and the offered version, 1 and 2.
		assertTrue(sw.getPatchUrl().endsWith("/apk/patch-1-2.patch"));
		download();
		// The APK built from the patch must equal the whole package on the server, so the merge
		// result is compared with it, not with the patch.
		assertArrayEquals(get(sw.getUpdateUrl()), installed(started(Intent.ACTION_VIEW)));
		assertArrayEquals(get(sw.getPatchUrl()), Files.readAllBytes(PatchUtil.getPatchFile(app)
				.toPath()));
		// After a good merge the synthetic status is false; the next test shows it set to true
		// after a failed one.
		assertFalse(Utility.getSyntheticStatus(app));
	}

	/** A failed merge: the download fails, and the next one takes the whole APK. */
	@Test
	public void failedMergeIsFollowedByWholeApk() throws Exception {
		server.setNewestVersion(2);
		start();
		// Points the installed APK path at a file that does not exist, so the merge has no base to
		// work from and fails.
		app.getApplicationInfo().sourceDir = new File(app.getCacheDir(), "gone.apk").getPath();
		open(UpdateSubmitDialog.class).findViewById(R.id.update_quit_btn).performClick();
		SettingActivity settings = open(SettingActivity.class);
		download();
		assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.showedCustomToast(
				"Download failed, please try again later", R.id.toast_text), 30000));
		// The failure leaves the synthetic status set and no APK on disk.
		assertTrue(Utility.getSyntheticStatus(app));
		assertFalse(FileUtil.getApkFile(app).exists());

		// After the failure the continue button leads to the offer again, and this time no patch
		// is used.
		settings.findViewById(R.id.continue_btn).performClick();
		open(UpdateSubmitDialog.class).findViewById(R.id.update_quit_btn).performClick();
		download();
		Software sw = Utility.getSoftUpdate(app);
		assertArrayEquals(get(sw.getUpdateUrl()), installed(started(Intent.ACTION_VIEW)));
		// No patch file is left, which shows the whole package was taken.
		assertFalse(PatchUtil.getPatchFile(app).exists());
	}

	/** Newer, same and older versions at start: only a newer one is stored and offered. */
	@Test
	public void onlyNewerVersionIsOfferedAtStart() throws Exception {
		// Pairs of installed and newest version: {1, 1} is the same version and {3, 2} an older
		// one; neither may start an activity or store a version.
		for (int[] installedAndNewest : new int[][] { { 1, 1 }, { 3, 2 } }) {
			installedVersion(installedAndNewest[0]);
			server.setNewestVersion(installedAndNewest[1]);
			start();
			// The condition never holds, so the full 8 s pass.
			AppTestSupport.idleUntil(() -> false, 8000); // the check at start has answered
			assertNull(shadowOf(app).getNextStartedActivity());
			// An empty version means no update was stored.
			assertEquals("", Utility.getSoftUpdate(app).getVersion());
		}
		installedVersion(1);
		server.setNewestVersion(3);
		start();
		UpdateSubmitDialog offer = open(UpdateSubmitDialog.class);
		assertEquals("3", Utility.getSoftUpdate(app).getVersion());
		// Cancel only finishes the offer; unlike quit, it starts no other activity.
		offer.findViewById(R.id.update_cancel_btn).performClick();
		assertTrue(offer.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private Activity start() throws Exception {
		return AppTestSupport.launch().get();
	}

	private void installedVersion(int code) {
		// The version code set here is the installed version that the check at start compares with
		// the server's.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.versionCode = code;
	}

	private SettingActivity openSettings(Activity main) throws Exception {
		main.findViewById(R.id.setting_btn).performClick();
		return open(SettingActivity.class);
	}

	/** Builds the next activity of this class the app started, as the system would. */
	private <T extends Activity> T open(Class<T> cls) throws Exception {
		return AppTestSupport.start(cls, started(cls.getName()));
	}

	/** The next started activity whose class or action is `what`, skipping others. */
	private Intent started(String what) throws Exception {
		// A one-element array lets the lambda store its result, since it may only capture
		// effectively final locals.
		final Intent[] found = new Intent[1];
		AppTestSupport.idleUntil(() -> {
			Intent i;
			// Every intent read here is removed from the queue, matching or not, so activities
			// started before the one sought cannot be opened later.
			while (found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null) {
				// && binds tighter than ||: a match is either the action or the class name, and
				// the null check covers intents without a component, such as ACTION_VIEW.
				if (what.equals(i.getAction()) || i.getComponent() != null
						&& what.equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		}, 30000);
		assertTrue("not started: " + what, found[0] != null);
		return found[0];
	}

	/** Hands the app's download request to the service, as the system delivers startService. */
	private void download() throws Exception {
		final Intent[] found = new Intent[1];
		assertTrue(AppTestSupport.idleUntil(() -> {
			Intent next;
			while (found[0] == null && (next = shadowOf(app).getNextStartedService()) != null) {
				// A non-matching intent leaves found null, so the loop reads the next one.
				found[0] = DOWNLOAD.equals(next.getAction()) ? next : null;
			}
			return found[0] != null;
		}, 10000));
		Intent i = found[0];
		service = service == null ? Robolectric.buildService(SurfNewsService.class, i).create()
				: service.withIntent(i);
		// Delivers onStartCommand with flags 0 and start id 1, as the system would for the first
		// start.
		service.startCommand(0, 1);
	}

	private static byte[] installed(Intent install) throws Exception {
		// The install intent must carry the APK MIME type and a file URI, whose path is read to
		// compare the bytes.
		assertEquals("application/vnd.android.package-archive", install.getType());
		Uri uri = install.getData();
		assertEquals("file", uri.getScheme());
		return Files.readAllBytes(new File(uri.getPath()).toPath());
	}

	private static byte[] get(String url) throws Exception {
		// Fetches the expected bytes straight from the server.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** "Later" on the offer at start, with an earlier download of the offered package stopped half-way. */
	private byte[] declineOfferAfterHalfADownload() throws Exception {
		open(UpdateSubmitDialog.class).findViewById(R.id.update_cancel_btn).performClick();
		byte[] apk = get(Utility.getSoftUpdate(app).getUpdateUrl());
		// Keeps the first half: a 1000-byte package leaves 500 bytes on disk.
		Files.write(FileUtil.getApkFile(app).toPath(), Arrays.copyOf(apk, apk.length / 2));
		// With this flag set, Settings treats the file as a download to continue.
		Utility.setIsDownloading(app, true);
		return apk;
	}

	private static String msg(CheckUpdateDialog d) {
		return ((TextView) d.findViewById(R.id.dialog_msg_text)).getText().toString();
	}

	/** Continuing a part download: a 404 fails with nothing installed; a file already whole installs. */
	@Test
	public void continuedDownloadFailsOnAnErrorAnswerAndInstallsAWholeFile() throws Exception {
		server.setPatchOffered(false);
		server.setNewestVersion(4);
		Activity main = start();
		byte[] apk = declineOfferAfterHalfADownload();
		server.setNewestVersion(1); // version 4 is withdrawn: its package answers 404
		SettingActivity settings = openSettings(main);
		settings.findViewById(R.id.continue_btn).performClick();
		download();
		assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.showedCustomToast(
				"Download failed, please try again later", R.id.toast_text), 30000));
		// Drains every started activity; none of them may be an install.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
		}

		// the whole file is there already (its download ended away from About): the server
		// answers the range from its end with 416, and the file is installed
		server.setNewestVersion(4);
		Files.write(FileUtil.getApkFile(app).toPath(), apk);
		settings.findViewById(R.id.continue_btn).performClick();
		download();
		assertArrayEquals(apk, installed(started(Intent.ACTION_VIEW)));
	}
}
