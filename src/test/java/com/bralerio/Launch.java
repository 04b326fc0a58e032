package com.bralerio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bralerio.activities.WelocomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StandInServer;

/**
 * Starts the app in its host: the stand-in server, then the launcher activity under Robolectric,
 * following each screen it opens; prints each screen's class and saves a screenshot under target/screens.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		// The URL goes into a system property before the first activity is built, so it is already
		// set when the launcher screen starts.
		StandInServer server = StandInServer.start();
		System.setProperty("stubs.server", server.url());
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity screen = Robolectric.buildActivity(WelocomeActivity.class).setup().get();
		for (int n = 1; screen != null; n++) {
			System.out.println("screen " + n + ": " + screen.getClass().getName());
			Intent next = null;
			// Polls for up to 3000 ms in 20 ms steps. Each pass idles the main looper so posted or
			// delayed work can run and start the next screen. The loop stops at the first started
			// intent.
			for (long end = System.currentTimeMillis() + 3000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(screen).getNextStartedActivity();
			}
			View root = screen.getWindow().getDecorView();
			// An unlaid-out decor view can report a size of 0, which createBitmap rejects, so each
			// side is at least 1 px.
			Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			// Names the file from the step number and class, for example "1-WelocomeActivity.png"
			// for the first screen.
			try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png"))) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// The next activity is built from the started intent's component class and given that
			// intent, so its extras reach it. A null intent ends the loop.
			screen = next == null ? null : (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		server.stop();
	}
}
