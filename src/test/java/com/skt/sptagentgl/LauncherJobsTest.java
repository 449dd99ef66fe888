/*
 * Drives the launcher activity under Robolectric through its real entry points: the engine's calls
 * into the package manager, database, timers, assets and service protocol, and the user's taps,
 * results and package broadcasts. EngineView replaces the GL surface view. It records the engine
 * calls the launcher makes, keeps queued GL events without running them, and counts render
 * requests, so tests can check what reached the engine. Each test starts the launcher through
 * TestApps and waits for the app catalogue where it needs it. tearDown finishes the activity and
 * deletes the two theme folders one test creates.
 */
package com.skt.sptagentgl;

import static com.skt.sptagentgl.TestApps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannedString;
import android.view.MotionEvent;
import android.widget.CheckBox;

/** The launcher's jobs, run as the engine and the user start them, on the objects the launcher made. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {
	/**
	 * Folder where theme packages are kept. DESKICON holds the catalogue's icon files, each named
	 * after its app key.
	 */
	static final String THEMES = "/data/data/com.skt.sptagentgl/smarthome/.packages/";
	static final String DESKICON = THEMES + "deskicon/";
	private ActivityController<SPTAgentGL> controller;
	private SPTAgentGL agent;
	private EngineView engine;
	private Intent started;

	/** The engine's side of the GL view: records the launcher's calls into the engine and keeps the GL thread's events. */
	static class EngineView extends OGLSurfaceView {
		/**
		 * Copy-on-write lists and an atomic counter, because they are written from threads other
		 * than the test's while waitFor polls them.
		 */
		final List<String> calls = new CopyOnWriteArrayList<String>();
		final List<Runnable> events = new CopyOnWriteArrayList<Runnable>();
		final AtomicInteger frames = new AtomicInteger();

		EngineView(SPTAgentGL agent) {
			super(agent, agent.mRenderer);
			// Installs the view as the launcher's static GL view, so launcher code that reaches
			// the engine through mGLView lands on this recorder.
			SPTAgentGL.mGLView = this;
		}

		@Override
		public void native_onTouchEvent(Boolean lock, int action, float x, float y) {
			calls.add("touch " + action);
		}

		@Override
		public void native_onMultiTouchEvent(Boolean lock, int action, float x, float y, float x2, float y2) {
			calls.add("multi " + action);
		}

		@Override
		public void nativeOnUpdateWidget(Boolean lock, int desk, int id, String layerName) {
			calls.add("widget " + desk + " " + layerName);
		}

		@Override
		public void queueEvent(Runnable r) {
			// Events are kept rather than run, so a test can read the values they hold and run
			// them itself, as engineServicesAnswer does.
			events.add(r);
		}

		@Override
		public void requestRender() {
			// Counts render requests, so the timer checks can see whether frames keep being asked
			// for.
			frames.incrementAndGet();
		}
	}



	/**
	 * Locks the signal list while scanning it. Each entry holds the signal id at index 0 and its
	 * value at index 2. Returns the first match as text, or null if that signal is not queued.
	 */
	static String signalValue(int signal) {
		synchronized (SPTAgentGL.getInstance().mSignals) {
			for (Object[] queued : SPTAgentGL.getInstance().mSignals) {
				if (queued[0].equals(signal)) {
					return String.valueOf(queued[2]);
				}
			}
		}
		return null;
	}

	static void installActivity(String pkg, String cls, IntentFilter filter) {
		ComponentName component = new ComponentName(pkg, cls);
		// Adds the component first and then its filter, so the launcher's intent resolution can
		// find the activity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	static IntentFilter filter(String action, String category) {
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(category);
		return filter;
	}

	private void start() throws InterruptedException {
		controller = TestApps.startLauncher();
		agent = controller.get();
		// Made after the activity exists, because the constructor needs agent.mRenderer.
		engine = new EngineView(agent);
	}

	private Intent next() {
		// Takes the next activity the launcher started, or null when none is left.
		return shadowOf(agent).getNextStartedActivity();
	}

	@After
	public void tearDown() {
		TestApps.finish(controller);
		// Removes the theme folders created by packageChangesReachTheCatalogueAndTheEngine after
		// every test, so no test sees them.
		SPT_Util.clearFolder(THEMES + "L4TA");
		SPT_Util.clearFolder(THEMES + "L4TB");
	}

	@Test
	public void startAsksForAgreementThenBuildsTheLauncher() throws Exception {
		ActivityController<SPTAgentGL> first = Robolectric.buildActivity(SPTAgentGL.class).setup();
		// On a first start the launcher asks for agreement with a for-result start; that activity
		// is built from the captured intent.
		ShadowActivity.IntentForResult request = shadowOf(first.get()).getNextStartedActivityForResult();
		SPTAgreeInfo agree = Robolectric.buildActivity(SPTAgreeInfo.class, request.intent).setup().get();
		((CheckBox) agree.findViewById(R.id.CheckBox01)).setChecked(true);
		// One ticked box keeps the accept button disabled; both boxes are needed.
		assertFalse(agree.findViewById(R.id.InfoYes).isEnabled());
		((CheckBox) agree.findViewById(R.id.CheckBox02)).setChecked(true);
		assertTrue(agree.findViewById(R.id.InfoYes).isEnabled());
		// Declining, and handing the result back to the launcher, must make the launcher finish.
		agree.findViewById(R.id.InfoNo).performClick();
		shadowOf(first.get()).receiveResult(request.intent, shadowOf(agree).getResultCode(), null);
		assertTrue(first.get().isFinishing());
		TestApps.finish(first);

		// A launcher started after the agreement step builds the catalogue, writes the icons,
		// fills the desk and starts the widget host listening.
		TestApps.installLauncherApp("com.example.l4notes", "Notes");
		start();
		String key = TestApps.waitForCatalogue(agent, "com.example.l4notes");
		// The queued catalogue text contains the app's row as key, tab, name, tab.
		assertTrue(signalValue(20).contains(key + "\tNotes\t"));
		assertEquals("Notes", SPT_Database.getInstance(agent).getAppName(key));
		Bitmap icon = BitmapFactory.decodeFile(DESKICON + key + ".png");
		// Catalogue icons are saved at 72 by 72 pixels.
		assertEquals("72x72", icon.getWidth() + "x" + icon.getHeight());
		assertTrue(SPT_Database.getInstance(agent).getDeskItemCount() > 0);
		assertTrue(shadowOf(agent.GetWidgetPackageManager().GetWidgetHost()).isListening());
		assertTrue(agent.mRenderer != null && agent.Workspace().getParent() != null);
	}

	@Test
	public void appWithAStyledLabelJoinsTheCatalogue() throws Exception {
		ResolveInfo styled = new ResolveInfo();
		styled.activityInfo = new ActivityInfo();
		styled.activityInfo.packageName = "com.example.l4styled";
		styled.activityInfo.name = "com.example.l4styled.Main";
		styled.activityInfo.applicationInfo = new ApplicationInfo();
		styled.activityInfo.applicationInfo.packageName = "com.example.l4styled";
		// A SpannedString label checks that the catalogue takes the app's name from any
		// CharSequence label, not only from a String.
		styled.nonLocalizedLabel = new SpannedString("Styled");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), styled);
		start();
		assertEquals("Styled", SPT_Database.getInstance(agent).getAppName(TestApps.waitForCatalogue(agent, "com.example.l4styled")));
	}

	/** Launches a scene item as the engine does; returns what it started: the component's class, else the action. */
	private String launch(String id) {
		// The four numbers become the source bounds of the started intent, as the Rect(1, 2, 3, 4)
		// check shows.
		agent.sptPackageManager.executePackage(id, 1, 2, 3, 4);
		started = next();
		// Null when the launcher started nothing, as happens for commands handled inside the
		// launcher and for unknown ids.
		return (started == null) ? null : (started.getComponent() != null) ? started.getComponent().getClassName() : started.getAction();
	}

	@Test
	public void sceneItemsLaunchTheirTargets() throws Exception {
		// The browser, contacts and messaging ids are resolved by intent, so each needs an
		// installed activity whose filter matches.
		installActivity("com.android.browser", "com.android.browser.BrowserActivity", filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER));
		IntentFilter people = filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT);
		people.addDataScheme("content");
		installActivity("com.example.l4people", "com.example.l4people.People", people);
		IntentFilter messages = filter(Intent.ACTION_MAIN, Intent.CATEGORY_DEFAULT);
		messages.addDataType("vnd.android-dir/mms-sms");
		installActivity("com.example.l4sms", "com.example.l4sms.Inbox", messages);
		TestApps.installLauncherApp("com.example.l4mail", "Mail");
		start();
		String key = TestApps.waitForCatalogue(agent, "com.example.l4mail");
		// A shortcut whose stored intent is a plain http view, kept under its own id.
		SPT_Database.getInstance(agent).addShortcut("l4web", "Web", "", new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")).toUri(0), "");

		assertEquals("com.example.l4mail.Main", launch(key));
		assertEquals("com.android.browser.BrowserActivity", launch("com.android.browser"));
		// The contacts address id reaches whichever activity handles a content view, here the
		// contacts app installed above.
		assertEquals("com.example.l4people.People", launch("com.android.contacts.address"));
		assertEquals(Intent.ACTION_DIAL, launch("com.android.contacts.caller"));
		assertEquals("com.example.l4sms.Inbox", launch("com.android.mms"));
		assertEquals(Intent.ACTION_VIEW, launch("l4web"));
		assertEquals(new Rect(1, 2, 3, 4), started.getSourceBounds());
		// The wallpaper command wraps ACTION_SET_WALLPAPER in a chooser, checked on the next line.
		assertEquals(Intent.ACTION_CHOOSER, launch("com.smarthome.command.wallpaper"));
		assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertEquals(Settings.ACTION_SETTINGS, launch("com.smarthome.command.settings"));
		// Search, notification and add start no activity; add shows a dialog instead.
		assertNull(launch("com.smarthome.command.search"));
		assertNull(launch("com.smarthome.command.notification"));
		assertNull(launch("com.smarthome.command.add"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(SPTSetting.class.getName(), launch("com.smarthome.command.edit"));
		// The launcher's own key is the md5 of its class name and package, and it opens
		// SPTCukiHomeMain.
		assertEquals(SPTCukiHomeMain.class.getName(), launch(IA_Hash.md5(SPTAgentGL.class.getName(), agent.getPackageName())));
		assertEquals(7000, shadowOf(agent).getNextStartedActivityForResult().requestCode);
		assertEquals(7000, shadowOf(agent).getNextStartedActivityForResult().requestCode);
		// An unknown id starts nothing and shows the not-found toast.
		assertNull(launch("l4unknown"));
		assertEquals(agent.getString(R.string.toast_not_found_activity), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appTasksForTheScene() throws Exception {
		TestApps.installLauncherApp("com.example.l4maps", "Maps");
		start();
		String key = TestApps.waitForCatalogue(agent, "com.example.l4maps");
		SPT_PackageManager packages = agent.sptPackageManager;
		SPT_Database db = SPT_Database.getInstance(agent);
		// The shortcut points at the maps app and carries its key, so it shares that app's
		// installed, lock and uninstall state.
		db.addShortcut("l4near", "Near me", "", new Intent().setClassName("com.example.l4maps", "com.example.l4maps.Main").toUri(0), key);

		assertTrue(packages.isInstalledPackage(key) && packages.isInstalledPackage("l4near") && !packages.isInstalledPackage("l4unknown"));
		assertTrue(packages.isUninstallablePackage(key) && packages.isUninstallablePackage("l4near"));
		assertFalse(packages.isLockedApp("l4near"));
		db.setAppLock(key, true);
		// Locking the app also makes its shortcut report as locked.
		assertTrue(packages.isLockedApp(key) && packages.isLockedApp("l4near"));

		Intent delete = new Intent(Intent.ACTION_DELETE, Uri.parse("package:com.example.l4maps"));
		// Uninstalling the shortcut asks to delete the package behind it. filterEquals ignores
		// extras.
		packages.uninstallPackage("l4near");
		assertTrue(delete.filterEquals(next()));
		packages.uninstallPackageByName("com.example.l4maps");
		assertTrue(delete.filterEquals(next()));
		packages.detailPackage("l4near");
		assertEquals(Uri.parse("package:com.example.l4maps"), next().getData());
		packages.executeOrLinkForMarket("com.example.l4maps", "com.example.l4maps.Main");
		assertEquals("com.example.l4maps.Main", next().getComponent().getClassName());
		// A package without that activity is sent to its market details page instead.
		packages.executeOrLinkForMarket("com.example.l4absent", "com.example.l4absent.Main");
		assertEquals(Uri.parse("market://details?id=com.example.l4absent"), next().getData());
		// The call is repeated with checkActivities on, under which Robolectric throws when a
		// start cannot be resolved; the test passes only if no exception escapes detailPackage.
		shadowOf(agent.getApplication()).checkActivities(true);
		packages.detailPackage("l4near");
		shadowOf(agent.getApplication()).checkActivities(false);

		// Uninstalling a launcher item asks first. Nothing starts until the dialog's positive
		// button is clicked and the looper runs.
		db.uninstallLauncherItem(key);
		assertNull(next());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(delete.filterEquals(next()));
	}

	@Test
	public void textAndImagesForTheScene() throws Exception {
		TestApps.installLauncherApp("com.example.l4cam", "Camera");
		start();
		String key = TestApps.waitForCatalogue(agent, "com.example.l4cam");
		SPT_PackageManager packages = agent.sptPackageManager;

		// GetTextSize packs two measurements into one int: one in the high 16 bits, the other in
		// the low 16 bits, unpacked here with a shift and a mask.
		int oneLine = packages.GetTextSize("Camera", 20, 4f, 300, false);
		assertTrue((oneLine >> 16) > 20 && (oneLine >> 16) < 300 && (oneLine & 0xffff) > 10);
		// With the last flag true and a limit of 60, the result is pinned exactly: 61 in the high
		// half and 48 in the low half.
		assertEquals((61 << 16) | 48, packages.GetTextSize("Camera and photos", 20, 4f, 60, true));
		// The returned 64 and the height 32 give a buffer of 64 * 32 * 4 bytes, of which DrawText
		// must change some.
		assertEquals(64, packages.LockTextBitmap(64, 32));
		packages.DrawText("Camera", 0, 0, 0, 0, 64, 32, 20, 0xFFFFFFFF, 0, false, 0);
		assertFalse(Arrays.equals(new byte[64 * 32 * 4], Arrays.copyOf(packages.GetTextBitmapBuffer(), 64 * 32 * 4)));
		assertEquals(0, packages.GetLanguage());

		String icon = packages.getAppIcon(key);
		// An app's icon comes back as its icon file path with a ':' prefix; unknown ids and
		// folders get built-in paths prefixed with '*'.
		assertEquals(":" + DESKICON + key + ".png", icon);
		assertTrue(packages.LoadImage(icon));
		// The loaded icon keeps its 72x72 size and reports a BPP of 4.
		assertEquals("72x72x4", packages.GetImageWidth() + "x" + packages.GetImageHeight() + "x" + packages.GetImageBPP());
		assertEquals("*/shared/widgets/android/images/ic_launcher_default.png", packages.getAppIcon("l4unknown"));
		String folder = packages.getFolderIcon("1", 1);
		assertEquals("*/shared/widgets/android/images/ic_launcher_folder_open.png", folder);
		// The folder path loads once its leading '*' is removed.
		assertTrue(packages.LoadImage(folder.substring(1)));
		assertFalse(packages.LoadImage("/shared/none.png"));
		assertEquals("Camera", packages.getAppName(key));
		assertTrue(packages.getPackageList().contains(key + "\tCamera\t"));
	}

	@Test
	public void widgetAddedToTheSceneIsUpdatedTouchedAndDestroyed() throws Exception {
		start();
		AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
		clock.provider = new ComponentName("com.example.l4widgets", "com.example.l4widgets.Clock");
		clock.minWidth = 100;
		clock.minHeight = 100;
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(agent));
		widgets.addInstalledProvider(clock);

		// The add command opens a dialog. Item 0 leads to the system widget picker, whose intent
		// carries a newly allocated widget id.
		agent.sptPackageManager.executePackage("com.smarthome.command.add", 0, 0, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(agent).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
		int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// Binding the id and returning RESULT_OK with it does what the picker would do.
		widgets.bindAppWidgetId(id, clock.provider);
		shadowOf(agent).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));

		SPTWidgetPackageManager widgetManager = agent.GetWidgetPackageManager();
		// The new host view is placed in the workspace and tagged with the current desk.
		SPTAppWidgetHostView view = widgetManager.GetWidgetHost().FindHostView(id);
		assertSame(agent.Workspace(), view.getParent());
		assertEquals(agent.mCurrentDesk, view.GetDeskID());
		// Lets posted work run for 100 ms before the engine reports the widget as created.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		widgetManager.OnCreateCompleted(id);
		assertTrue(view.IsSizeChanged());
		// An update pass makes one engine call for the changed widget, on desk 1 with layer
		// Widget_<id>, then clears the size-changed flag and leaves a bitmap buffer.
		agent.mRenderer.doUpdateWidgetLayers();
		assertEquals("[widget 1 Widget_" + id + "]", engine.calls.toString());
		assertFalse(view.IsSizeChanged());
		assertNotNull(view.GetBitmapBuffer());

		final int[] touches = { 0 };
		view.setOnTouchListener((v, e) -> ++touches[0] > 0);
		// The two downs differ only in their meta state, 0 then 1, and the listener must see
		// exactly one of them.
		widgetManager.DispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0), id);
		widgetManager.DispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 1), id);
		assertEquals(1, touches[0]);

		// Destroying desk 1 takes effect on the next drawn frame, and removing the view then needs
		// a main-looper pass; hence the frame and the idle before the checks.
		widgetManager.DestroyDesk(1);
		agent.mRenderer.onDrawFrame(null);
		ShadowLooper.idleMainLooper();
		assertNull(view.getParent());
		assertNull(widgetManager.GetWidgetHost().FindHostView(id));
	}

	@Test
	public void touchesAndFramesReachTheEngine() throws Exception {
		start();
		// Touches are queued, not sent at once. The engine calls appear only after onDrawFrame, as
		// actions 0, 2 and 1 for down, move and up.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 15, 20, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 15, 20, 0));
		OGLRenderer renderer = agent.mRenderer;
		renderer.onSurfaceCreated(null, null);
		assertTrue(agent.mSignals.isEmpty());
		renderer.onDrawFrame(null);
		assertEquals("[touch 0, touch 2, touch 1]", engine.calls.toString());
		assertEquals(0, renderer.InputQueueSize());

		Field wallpaperType = SPTAgentGL.class.getDeclaredField("mWallpaperType");
		wallpaperType.setAccessible(true);
		// The field is private, so it is set to 1 by reflection before the capture.
		wallpaperType.setInt(agent, 1);
		// A 2x2 capture shows the image view. The next surface creation and frame, plus a looper
		// pass, hide it again.
		agent.SetCaptureLastScene(2, 2, new int[] { 0xFF0000FF, 0xFF0000FF, 0xFF0000FF, 0xFF0000FF });
		assertTrue(agent.isImageViewVisible());
		renderer.onSurfaceCreated(null, null);
		renderer.onDrawFrame(null);
		ShadowLooper.idleMainLooper();
		assertFalse(agent.isImageViewVisible());

		// Pausing asks the renderer for a capture, which the next frame performs and then clears.
		controller.pause();
		assertTrue(renderer.isCaptureLastScene());
		renderer.onDrawFrame(null);
		assertFalse(renderer.isCaptureLastScene());
	}

	@Test
	public void fullTouchQueueStillDrainsOnTheGlThread() throws Exception {
		start();
		OGLRenderer renderer = agent.mRenderer;
		ArrayBlockingQueue<InputObject> pool = new ArrayBlockingQueue<InputObject>(1);
		Thread touches = new Thread(() -> {
			// The feeding thread blocks once the queue is full. waitFor confirms it is waiting
			// before a frame is drawn on another thread, and both threads must end within five
			// seconds.
			for (int i = 0; i <= 4096; i++) {
				renderer.feedInput(new InputObject(pool)); // one more than the queue holds
			}
		});
		touches.start();
		waitFor(() -> touches.getState() == Thread.State.WAITING);
		Thread frame = new Thread(() -> renderer.onDrawFrame(null));
		frame.start();
		// The timed joins let the assertion report a hang instead of stalling the test.
		touches.join(5000);
		frame.join(5000);
		assertFalse(touches.isAlive() || frame.isAlive());
	}

	@Test
	public void engineServicesAnswer() throws Exception {
		stubserver.ThemeServer.start();
		start();
		SPT_TimerManager timers = SPT_TimerManager.getInstance();
		// Timer 7 makes the engine ask for frames. After onPause, no frame may follow for 100 ms;
		// after onResume, frames must start again.
		timers.addTimer(7, 20);
		waitFor(() -> engine.frames.get() >= 3);
		timers.onPause();
		int paused = engine.frames.get();
		Thread.sleep(100);
		assertEquals(paused, engine.frames.get());
		timers.onResume();
		waitFor(() -> engine.frames.get() > paused + 2);
		timers.killTimer(7);
		timers.addTimerOnce(8, 10);
		// After killTimer, a one-shot timer and removeAllTimer, no further frames may be
		// requested.
		timers.removeAllTimer();
		int stopped = engine.frames.get();
		Thread.sleep(100);
		assertEquals(stopped, engine.frames.get());

		SPT_SoundEffect sounds = SPT_SoundEffect.getInstance(agent);
		// A png given as a sound still yields an id other than -1; a missing file yields -1.
		int sound = sounds.loadSound("*/shared/widgets/android/images/ic_launcher_default.png");
		assertTrue(sound != -1);
		sounds.playSound(sound);
		sounds.releaseSound(sound);
		assertEquals(-1, sounds.loadSound("*/shared/none.ogg"));

		SPT_Asset assets = SPT_Asset.getInstance(agent);
		InputStream in = assets.ResFileOpen("shared/widgets/android/images/ic_launcher_folder.png");
		assertNotNull(BitmapFactory.decodeStream(in));
		assets.ResFileClose(in);
		assertNull(assets.ResFileOpen("shared/none.png"));
		assertNotNull(assets.ResFileOpenEx("shared/widgets/android/images/ic_launcher_folder.png", agent.getPackageName()));
		// isFileExists answers 1 or 0, and answers 1 for a directory such as DESKICON as well.
		assertEquals(1, assets.isFileExists("shared/widgets/android/images/ic_launcher_default.png"));
		assertEquals(1, assets.isFileExists(DESKICON));
		assertEquals(0, assets.isFileExists("shared/widgets/none.png"));

		// Both requests are answered asynchronously, each as a GL event. The events are read
		// through the fields they hold, because EngineView does not run them.
		String request = SPT_ServiceProtocol.getInstance(agent).requestHttpService("http://theme-server.example:8081/servlet/gtheme.getInfo?cid=T101");
		String failed = SPT_ServiceProtocol.getInstance(agent).requestHttpService("http://theme-server.example:8081/files/none");
		waitFor(() -> engine.events.size() == 2);
		for (Runnable answer : engine.events) {
			// An event answers the first request when its sXmlId equals the id requestHttpService
			// returned. Only that one may report success, with a result starting "0|".
			boolean ok = request.equals(captured(captured(answer, "this$1"), "sXmlId"));
			assertEquals(ok, captured(answer, "val$responseStatus"));
			assertEquals(ok, ((String) captured(answer, "val$result")).startsWith("0|") && !failed.equals(request));
			// Running each event afterwards delivers the answer to the engine side.
			answer.run();
		}
	}

	@Test
	public void serviceAnswerKeepsCharactersThatCrossAReadChunk() throws Exception {
		start();
		// In UTF-8, the 4095 'a's put the first Hangul character's three bytes at offsets 4095 to
		// 4097, across byte 4096.
		String body = new String(new char[4095]).replace('\0', 'a') + "\uD14C\uB9C8";
		File answer = File.createTempFile("l4answer", ".xml");
		Files.write(answer.toPath(), body.getBytes(Charset.defaultCharset()));
		// A file: URI is passed as the request, so the answer is read from the temporary file.
		SPT_ServiceProtocol.getInstance(agent).requestHttpService(answer.toURI().toString());
		waitFor(() -> engine.events.size() == 1);
		assertEquals(body, captured(engine.events.get(0), "val$result"));
	}

	/** A value a queued GL event holds. */
	static Object captured(Object holder, String name) throws ReflectiveOperationException {
		// getDeclaredField looks only at the holder's own class, so the field must be declared
		// there, not inherited.
		Field field = holder.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(holder);
	}

	@Test
	public void sceneDataIsKeptInTheDatabase() throws Exception {
		TestApps.installLauncherApp("com.example.l4clock", "Clock");
		start();
		String key = TestApps.waitForCatalogue(agent, "com.example.l4clock");
		SPT_Database db = SPT_Database.getInstance(agent);
		String icon = ":" + DESKICON + key + ".png";

		// The first argument is the desk: after the move to desk 3, the engine's list reports this
		// item on desk 3.
		String desk = db.addDeskItem(2, 1, 1, 0, key);
		assertTrue(db.moveDeskItem(desk, 3, 4, 0) && !db.moveDeskItem(desk, 3, 5, 0));
		assertEquals(desk + "\t", db.getDeskItems(3));
		String dock = db.addDockbarItem(0, 0, key);
		assertTrue(db.getDockbarItems().startsWith(dock + "\t"));
		db.addFolder("4001", "Tools", "");
		String inFolder = db.addFolderItem("4001", 0, key);
		db.addShortcut("l4alarm", "Alarm", "", new Intent().setClassName("com.example.l4clock", "com.example.l4clock.Main").toUri(0), key);
		String shortcutOnDesk = db.addDeskItem(1, 0, 4, 6, "l4alarm");
		// Moving the launcher item to index 0 shows up as index 0 in the launcher list below.
		assertTrue(db.moveLauncherItem(key, 0));

		// Builds one string from the rows the engine reads for the items made here, so a single
		// assertion checks the desk, dock, folder and launcher views. Each name comes from the
		// catalogue and each icon from the app's icon file.
		String seen = "";
		for (SPT_Database.JniDeskItem item : db.JniDatabaseGetDeskItemList()) {
			seen += item.mID.equals(desk) || item.mID.equals(shortcutOnDesk) ? item.mDesk + " " + item.mAppName + " " + item.mAppIcon + "; " : "";
		}
		for (SPT_Database.JniDockbarItem item : db.JniDatabaseGetDockbarItemList()) {
			seen += item.mID.equals(dock) ? item.mIndex + " " + item.mAppName + " " + item.mAppIcon + "; " : "";
		}
		SPT_Database.JniFolderItem inTools = db.JniDatabaseGetFolderItemList("4001")[0];
		seen += inTools.mID.equals(inFolder) ? inTools.mAppName + " " + inTools.mAppIcon + "; " : "";
		for (SPT_Database.JniLauncherItem item : db.JniDatabaseGetLauncherList()) {
			seen += item.mAppID.equals(key) ? item.mIndex + " " + item.mAppName + " " + item.mAppUninstallable : "";
		}
		assertEquals("3 Clock " + icon + "; 1 Clock " + icon + "; 0 Clock " + icon + "; Clock " + icon + "; 0 Clock true", seen);

		// A widget desk item is removed by widget id and desk, after which its app id reads as
		// empty.
		String widget = db.addDeskItem(1, 2, 2, 1, "l4widget");
		db.deleteDeskWidgetItem("l4widget", 1);
		assertEquals("", db.getDeskItemAppID(widget));

		// Deleting every item of the app also removes its shortcut and the shortcut's desk entry,
		// and the folder list comes back null.
		db.deleteAllItems(key);
		assertEquals("", db.getDeskItems(3));
		assertEquals("", db.getDeskItemAppID(shortcutOnDesk));
		assertFalse(db.getDockbarItems().contains(dock));
		assertNull(db.JniDatabaseGetFolderItemList("4001"));
		assertFalse(db.checkShortcutExists("l4alarm"));
	}

	@Test
	public void folderTheEngineAddsComesBackOnTheDesk() throws Exception {
		start();
		SPT_Database db = SPT_Database.getInstance(agent);
		db.addFolder("4002", "Games", "");
		String onDesk = db.addDeskItem(2, 0, 0, 4, "4002"); // type 4: a user folder
		String seen = "";
		for (SPT_Database.JniDeskItem item : db.JniDatabaseGetDeskItemList()) {
			seen += item.mID.equals(onDesk) ? item.mAppName + " " + item.mAppIcon : "";
		}
		// A folder on the desk gets its name from the folder row and the built-in folder icon
		// path.
		assertEquals("Games */shared/widgets/android/images/ic_launcher_folder.png", seen);
	}

	@Test
	public void upgradeFromVersion3KeepsTheLayoutWhenAShortcutHasNoIntent() throws Exception {
		// Builds a version 3 database by hand, with a shortcut row that has no Intent and a desk
		// item pointing at it, then checks that the upgrade keeps that desk item.
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("theme.db", 0, null);
		for (String table : new String[] { "Applications (ID TEXT PRIMARY KEY, Name TEXT, Icon TEXT)",
				"CurrentThemeResources (ID TEXT PRIMARY KEY, Type INTEGER, Value TEXT)", "Folders (ID TEXT PRIMARY KEY, Name TEXT, Icon TEXT)",
				"DeskItems (ID TEXT PRIMARY KEY, Screen INTEGER, XPos INTEGER, YPos INTEGER, Type INTEGER, AppID TEXT)",
				"Shortcuts (ID TEXT PRIMARY KEY, Name TEXT, Icon TEXT, Intent TEXT, AppID TEXT)" }) {
			old.execSQL("CREATE TABLE " + table);
		}
		old.execSQL("INSERT INTO Shortcuts (ID, Name) VALUES ('l4note', 'Note')");
		old.execSQL("INSERT INTO DeskItems VALUES ('l4desk', 1, 2, 3, 6, 'l4note')");
		old.setVersion(3);
		old.close();
		File existing = new File("/data/data/com.skt.sptagentgl/databases/theme.db"); // where the launcher looks for an old file
		existing.getParentFile().mkdirs();
		existing.createNewFile();
		try {
			assertEquals("l4note", SPT_Database.getInstance(RuntimeEnvironment.getApplication()).getDeskItemAppID("l4desk"));
		} finally {
			// Removed in finally, so later tests do not find the old file.
			existing.delete();
			existing.getParentFile().delete();
		}
	}

	@Test
	public void packageChangesReachTheCatalogueAndTheEngine() throws Exception {
		stubserver.ThemeServer.start();
		start();
		TestApps.installLauncherApp("com.example.l4game", "Game");
		// The catalogue key is the md5 of the main class name and the package, matching the key
		// the added broadcast reports.
		String key = IA_Hash.md5("com.example.l4game.Main", "com.example.l4game");
		// Added, changed and removed broadcasts each queue their own signal, which waitFor polls
		// through TestApps.signalled.
		agent.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.l4game")));
		waitFor(() -> TestApps.signalled(21));
		assertEquals(key + "\tGame\t", signalValue(21));
		assertTrue(new File(DESKICON + key + ".png").isFile());
		agent.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.l4game")));
		waitFor(() -> TestApps.signalled(23));

		SPT_Database db = SPT_Database.getInstance(agent);
		db.addDeskItem(1, 3, 3, 0, key);
		// The package leaves the package manager before the broadcast, so the removal sees it gone
		// and clears the desk item at desk 1, position 3, 3.
		shadowOf(agent.getPackageManager()).removePackage("com.example.l4game");
		agent.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.l4game")));
		waitFor(() -> TestApps.signalled(22));
		assertEquals(key + "\t", signalValue(22));
		assertNull(IA_AppInfoDB.getInstance(agent).mAppInfoTable.get(key));
		assertEquals("", db.getDeskItemFromPosition(1, 3, 3, 0, 0));

		// Two installed themes, each with a screen file, so removing the current one leaves
		// another to switch to.
		for (String theme : new String[] { "L4TA", "L4TB" }) {
			db.addTheme(theme, "1", "1", theme, theme, "20240101", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			new File(THEMES + theme).mkdirs();
			new File(THEMES + theme + "/screen.mfx").createNewFile();
		}
		db.setTheme("L4TA");
		// Robolectric registers manifest receivers without their <data>, so a package: broadcast misses it: deliver as Android does.
		new ThemeUninstallerBroadcast().onReceive(agent.getApplicationContext(),
				new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.phonedeco.themecontents.theme_L4TA")));
		// Removing the current theme's package deletes its folder and its row, and makes L4TB
		// current, with L4TB's screen file as the current Screen.
		waitFor(() -> TestApps.signalled(30) && !new File(THEMES + "L4TA").exists());
		assertEquals("L4TB", db.getCurrentThemeID());
		assertFalse(db.checkThemeExists("L4TA"));
		assertEquals(":" + THEMES + "L4TB/screen.mfx", db.getCurrentThemeFile("Screen"));
	}

	@Test
	public void usageRecordIsWrittenAndSent() throws Exception {
		stubserver.ThemeServer.start();
		// The server appends the requests it receives to this file; only the bytes after the
		// starting length belong to this test.
		File received = new File(System.getProperty("basedir", "."), "target/stubserver/received.log");
		long before = received.length();
		start();
		String startTime = SPTApplication.getInstance().getMonInfo().getStartTime();
		assertNotNull(startTime);

		// Opening the launcher's own entry starts SPTCukiHomeMain, after whose setup the usage
		// record reaches the server.
		agent.sptPackageManager.executePackage(IA_Hash.md5(SPTAgentGL.class.getName(), agent.getPackageName()), 0, 0, 0, 0);
		ShadowActivity.IntentForResult own = shadowOf(agent).getNextStartedActivityForResult();
		ActivityController<SPTCukiHomeMain> cuki = Robolectric.buildActivity(SPTCukiHomeMain.class, own.intent).setup();
		waitFor(() -> received.length() > before);
		byte[] log = Files.readAllBytes(received.toPath());
		// Only the newly appended part of the log is decoded, so earlier requests cannot match.
		String sent = URLDecoder.decode(new String(log, (int) before, log.length - (int) before, "UTF-8"), "UTF-8");
		assertTrue(sent, sent.startsWith("/servlet/gtheme.getUsedInfo?") && sent.contains("mon_info=" + startTime + ","));
		// Once sent, the usage data is no longer kept on the device.
		assertFalse(SPT_MonInfo.existMonData());

		cuki.get().findViewById(R.id.cukiStartButton).performClick();
		// The start button's result is handed back to the launcher, which must then finish.
		shadowOf(agent).receiveResult(own.intent, shadowOf(cuki.get()).getResultCode(), null);
		assertTrue(agent.isFinishing());
		cuki.pause().stop().destroy();
	}
}
