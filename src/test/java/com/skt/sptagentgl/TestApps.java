/*
 * Shared helpers for the Robolectric tests: they install launcher apps in the shadow package
 * manager, poll while idling the main looper, read the launcher's queued engine signals and reset
 * the app's singletons. waitFor is how tests wait for work done on background threads, and a test
 * must call finish at its end. Otherwise singletons built in one test would carry their state into
 * the next.
 */
package com.skt.sptagentgl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Test helpers: installed apps, the agreed launcher, the end of a screen. */
public class TestApps {
	/** Installs an app with one LAUNCHER activity, <package>.Main. */
	public static ComponentName installLauncherApp(String packageName, String label) {
		// Both the activity and a MAIN/LAUNCHER filter are registered, so launcher queries find
		// the app; the label is set on the activity's info.
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(component, filter);
		return component;
	}

	/** Waits until the app catalogue holds the package's activity; returns its key. */
	public static String waitForCatalogue(Context context, String packageName) throws InterruptedException {
		// Polls up to 200 times with 50 ms sleeps, about ten seconds, idling the main looper each
		// round so posted catalogue updates are applied; an AssertionError follows if the package
		// never appears.
		IA_AppInfoDB appInfoDB = IA_AppInfoDB.getInstance(context);
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			for (IA_AppInfo info : appInfoDB.mAppInfoTable.values()) {
				if (packageName.equals(info.packageName)) {
					return info.appKey;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("not in the catalogue: " + packageName);
	}

	/** Starts the launcher as after the user agreed; the engine's signals are in mSignals. */
	public static ActivityController<SPTAgentGL> startLauncher() {
		// The agreement flag is stored before the launcher is built, so it starts as it does once
		// the user has agreed.
		RuntimeEnvironment.getApplication().getSharedPreferences("Info.Agree", 0).edit().putString("agree", "ok").commit();
		ActivityController<SPTAgentGL> launcher = Robolectric.buildActivity(SPTAgentGL.class).setup();
		// once the app list has reached the engine, no loader thread outlives the test
		waitFor(() -> signalled(SPT_AppConst.SIGNAL_PACKAGE_LIST));
		return launcher;
	}

	/** Idles the main looper until done holds, at most 10 s. */
	public static void waitFor(BooleanSupplier done) {
		// done is tested before each round, so the loop returns at once when it already holds;
		// after 200 rounds the final assert fails the test.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/** True when the launcher has queued the signal for the engine. */
	public static boolean signalled(int signal) {
		// Locks the same list the launcher fills, so an add on another thread cannot disturb the
		// loop; the first element of each entry is the signal, compared with the boxed int.
		synchronized (SPTAgentGL.getInstance().mSignals) {
			for (Object[] queued : SPTAgentGL.getInstance().mSignals) {
				if (queued[0].equals(signal)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Ends a screen and the singletons it made, so the next test starts afresh. */
	public static void finish(ActivityController<? extends Activity> controller) {
		if (controller != null) {
			// The lifecycle is taken to destroy before the singletons are cleared, so the screen
			// lets go of what it holds first.
			controller.pause().stop().destroy();
		}
		try {
			for (Class<?> c : new Class<?>[] { SPT_Database.class, SPT_PackageManager.class, IA_AppInfoDB.class, SPT_Protocol.class,
					SPT_Asset.class, SPT_SoundEffect.class, SPT_ServiceProtocol.class, SPT_TimerManager.class }) {
				// Every listed class must declare a static sSingleton field, or the lookup throws
				// and the test fails.
				Field field = c.getDeclaredField("sSingleton");
				field.setAccessible(true);
				// The database singleton is closed before its field is set to null, so its
				// connection is not left open for the next test.
				if (field.get(null) instanceof SPT_Database) {
					((SPT_Database) field.get(null)).closeDatabase();
				}
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
