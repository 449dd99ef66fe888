/*
 * Launches the app under Robolectric the way Android would, starting from the manifest's LAUNCHER
 * intent or from the activity named in a system property. Each started activity is built and
 * idled, then the next intent it started is followed, up to five screens. The last screen's decor
 * view is drawn into a bitmap and written as a PNG under target, so the front screen can be
 * inspected by eye.
 */
package com.skt.sptagentgl;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: the manifest's LAUNCHER activity, or the one named by
 * -Dactivity=<class> (with the int extras of -Dextras=<name>=<value>,...), then each activity it
 * starts in turn; prints them and saves the front window as target/<activity>.png. Not a test:
 * run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		stubserver.ThemeServer.start();
		Application app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity");
		Intent intent = (name == null) ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name);
		// Each comma-separated name=value entry becomes an int extra; an entry without an equals
		// sign is skipped, and a value that is not a number throws NumberFormatException.
		for (String extra : System.getProperty("extras", "").split(",")) {
			if (extra.contains("="))
				intent.putExtra(extra.split("=")[0], Integer.parseInt(extra.split("=")[1]));
		}
		Activity front = null;
		// At most five screens are followed, so an app whose screens keep starting others still
		// ends the run.
		for (int i = 0; i < 5 && intent != null && intent.getComponent() != null; i++) {
			System.out.println("Started: " + intent.getComponent().getClassName());
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			front = Robolectric.buildActivity(cls, intent).setup().get();
			// Runs posted main-looper work for up to three seconds before reading the next started
			// intent.
			ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
			intent = shadowOf(front).getNextStartedActivity();
		}
		View root = front.getWindow().getDecorView().getRootView();
		// Each side is at least 1 pixel, because createBitmap rejects a zero width or height, as a
		// view not yet laid out has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/" + front.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Front window saved: " + png.getAbsolutePath());
	}
}
