package com.lordanix.surfnewsfortv;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric with the stand-in server, from the manifest's launcher
 * intent, and saves a picture of the main screen to target/main-screen.png.
 * Run with: mvn -B -ntp test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		final Activity activity = AppTestSupport.launch().get();
		// channels, the first channel's news page and its pictures arrive over the network
		AppTestSupport.idleUntil(() -> false, Long.getLong("launcher.seconds", 25) * 1000);
		View root = activity.getWindow().getDecorView();
		// The screen comes from @Config: 960x540 dp at xhdpi (density 2) is 1920x1080 px.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		// Drawing produces real pixels only under the NATIVE graphics mode set on the class.
		root.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
		// Checks only that an image was written, not what it shows.
		assertTrue(png.length() > 0);
	}
}
