/*
 * Tests stored themes from install to removal: listing them in the storage screen, previewing,
 * applying and deleting them. It also covers the settings screens that apply one part of a theme,
 * such as the wallpaper, icons, widgets or slide. install() zips a theme folder from the stub
 * server's data, unzips it into the packages folder as the shop does and passes it to
 * SPT_Installer, which records it in SPT_Database. Tests then drive the screens and check the
 * database, the package folders, toasts, alerts and the launcher's signal queue. Most tests start
 * the launcher first, so TestApps.signalled has a queue to read.
 */
package com.skt.sptagentgl;

import static com.skt.sptagentgl.TestApps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoredTest {
	/**
	 * Each installed theme gets a folder under here named by its id.
	 */
	static final String PKG = "/data/data/com.skt.sptagentgl/smarthome/.packages/";
	/** The catalogue keeps these ids for this test class only. */
	static final String[] IDS = { "S6P1", "S6P2", "S6W1", "S6I1" };
	/**
	 * Stays null in tests that never start the launcher; finish then only resets the singletons.
	 */
	private ActivityController<SPTAgentGL> launcher;
	private Context context;

	@Before
	public void setUp() throws Exception {
		stubserver.ThemeServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		TestApps.finish(launcher);
		// Removing each id's folder keeps themes installed by one test out of the next test's
		// lists.
		for (String id : IDS)
			SPT_Util.clearFolder(PKG + id);
	}

	/**
	 * Installs a theme as the shop does: its .thm (here zipped from the server's theme folder) is
	 * unzipped into the packages folder, then the installer adds it under the catalogue title.
	 */
	void install(String id, String folder, String title, int mcat) throws Exception {
		File thm = File.createTempFile(id, ".thm");
		Path root = Paths.get("stubs/server/data/themes", folder);
		// Both resources close at the end of the try block, which finishes the zip before unZip
		// reads it and releases the directory walk.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(thm)); Stream<Path> files = Files.walk(root)) {
			// The cast lets the for loop use the stream's iterator; only regular files become
			// entries, named relative to root, so the unzipped layout matches the theme folder.
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				zip.putNextEntry(new ZipEntry(root.relativize(p).toString()));
				zip.write(Files.readAllBytes(p));
			}
		}
		String dir = PKG + id + "/";
		SPT_Util.makeDir(dir);
		SPT_Comperss.unZip(thm.getPath(), dir);
		thm.delete();
		// Runs after unzipping, because the installer works on the package already in dir; the
		// title given here is the one the screens later show.
		new SPT_Installer(context, db(), SPT_Protocol.getInstance(context)).onThemeInstalled(dir, new SPT_ShopItem(id, title, mcat));
	}

	SPT_Database db() {
		return SPT_Database.getInstance(context);
	}


	/** Opens a screen with its window focused (some screens set their button listeners then). */
	static <T extends Activity> T open(Class<T> c, Intent intent) {
		// windowFocusChanged(true) follows setup, so screens that wire their buttons on focus have
		// live listeners before a test clicks.
		return Robolectric.buildActivity(c, intent).setup().windowFocusChanged(true).get();
	}

	static Intent next(Activity a) {
		// Each call takes the next started intent off the shadow's queue, so a later call returns
		// a later intent.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void storageListsNewestFirstAndRefreshesNamesOnFirstVisit() throws Exception {
		launcher = TestApps.startLauncher();
		install("S6P1", "T101", "Stored Blue", 1);
		install("S6P2", "T101", "Stored Night", 1);
		// Renaming S6P1 in the database gives the first-visit refresh something to restore; row 1
		// later shows "Stored Blue" again.
		db().updateThemeName("S6P1", "old name");

		// ShopMode 1 opens the shop's menu; a click on its first row starts the storage screen,
		// opened from that intent.
		SPTShop shop = open(SPTShop.class, new Intent(context, SPTShop.class).putExtra("ShopMode", 1));
		ListView rows = (ListView) shop.findViewById(R.id.list);
		shadowOf(rows).performItemClick(0);
		SPTThemeStorage storage = open(SPTThemeStorage.class, next(shop));
		ListView list = (ListView) storage.findViewById(R.id.list);
		// The adapter ends with 5 rows, the last a "more" row; the newest install, S6P2, comes
		// first.
		waitFor(() -> list.getAdapter().getCount() == 5);
		SPT_ShopItem first = (SPT_ShopItem) list.getAdapter().getItem(0);
		SPT_ShopItem second = (SPT_ShopItem) list.getAdapter().getItem(1);
		assertEquals("S6P2", first.mID);
		assertEquals("Stored Blue", second.mName);
		assertTrue(((SPT_ShopItem) list.getAdapter().getItem(4)).mMoreView);
		// The refresh has stored first_check as false, so later visits do not repeat it.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("first_check", true));

		shadowOf(list).performItemClick(1);
		Intent preview = next(storage);
		assertEquals(SPTThemePreView.class.getName(), preview.getComponent().getClassName());
		// A click on row 1 starts the preview with that row as ThemePosition and PreviewMode 1.
		assertEquals(1, preview.getIntExtra("ThemePosition", -1));
		assertEquals(1, preview.getIntExtra("PreviewMode", -1));
	}

	@Test
	public void storageReturnedToDuringTheNameRefreshListsEachThemeOnce() throws Exception {
		install("S6P1", "T101", "Stored Blue", 1);
		install("S6P2", "T101", "Stored Night", 1);
		// PausedExecutorService holds AsyncTask background work until runAll, so the pause and
		// resume happen while the name refresh is still waiting.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<SPTThemeStorage> storage = Robolectric.buildActivity(SPTThemeStorage.class,
				new Intent(context, SPTThemeStorage.class)).setup();
		storage.pause().resume();
		background.runAll();
		ShadowLooper.idleMainLooper();
		// After the held work runs, the list still has 5 rows, so no theme is listed twice.
		assertEquals(5, ((ListView) storage.get().findViewById(R.id.list)).getAdapter().getCount());
	}

	/** The storage screen of that mode, as the shop's storage menu opens it, names already refreshed; a tap on a row. */
	Intent fromStorage(int mode, int row) {
		// first_check false makes the storage screen open as on a later visit, with no name
		// refresh.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_check", false).commit();
		SPTThemeStorage storage = open(SPTThemeStorage.class, new Intent(context, SPTThemeStorage.class).putExtra("PreviewMode", mode));
		shadowOf((ListView) storage.findViewById(R.id.list)).performItemClick(row);
		return next(storage);
	}

	/** Clicks the positive button of the latest CustomDialogStyle2. */
	static void confirm() {
		// The latest dialog must contain a positiveButton, or findViewById returns null and the
		// click throws.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	/** The message of the alert on screen, which is then closed. */
	static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The alert must be showing; it is dismissed first and its message is then read from the
		// shadow.
		assertTrue(alert.isShowing());
		alert.dismiss();
		return shadowOf(alert).getMessage().toString();
	}

	@Test
	public void previewAppliesPackageThenCallsItCurrent() throws Exception {
		launcher = TestApps.startLauncher();
		install("S6P1", "T101", "Stored Blue", 1);
		SPTThemePreView preview = open(SPTThemePreView.class, fromStorage(1, 0));
		preview.findViewById(R.id.applyButton).performClick();
		// Apply asks for confirmation first, and confirm() clicks its positive button.
		confirm();
		waitFor(() -> preview.isFinishing());
		assertEquals("S6P1", db().getCurrentThemeID());
		// The current wallpaper file now lies in S6P1's own package folder.
		assertTrue(db().getCurrentThemeFile("Wallpaper").endsWith("S6P1/wallpaper.mfx"));
		assertTrue(TestApps.signalled(30));
		assertEquals(context.getString(R.string.toast_apply_success), ShadowToast.getTextOfLatestToast());
		// Applying also set a lock-screen wallpaper bitmap through WallpaperManager.
		assertNotNull(shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_LOCK));

		// The same theme opened again is now current, so apply shows the current-theme alert
		// instead of applying.
		SPTThemePreView again = open(SPTThemePreView.class, fromStorage(1, 0));
		again.findViewById(R.id.applyButton).performClick();
		assertEquals(context.getString(R.string.adialog_msg_currenttheme), alertMessage());
	}

	@Test
	public void widgetTabPreviewsASearchWidgetThatIsApplied() throws Exception {
		launcher = TestApps.startLauncher();
		install("S6P1", "T101", "Stored Blue", 1);
		install("S6P2", "T101", "Stored Night", 1);
		// S6P1 is made current, so applying the other theme's search widget can be told apart from
		// the clock widget that stays.
		db().setTheme("S6P1");
		SPTSettingWidget widgets = open(SPTSettingWidget.class, new Intent(context, SPTSettingWidget.class));
		Activity searchTab = ShopTest.tab(widgets, "search");
		GridView grid = (GridView) searchTab.findViewById(R.id.widget_grid_list);
		// One cell per stored theme; the assertions after apply show that cell 0 is S6P2.
		assertEquals(2, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(0);
		Intent intent = next(searchTab);
		assertEquals(5, intent.getIntExtra("PreviewMode", -1));
		SPTThemePreView preview = open(SPTThemePreView.class, intent);
		preview.findViewById(R.id.applyButton).performClick();
		waitFor(() -> preview.isFinishing());
		// Only the search widget moves to S6P2; the clock widget stays with S6P1.
		assertEquals("S6P2", db().getCurrentFileThemeID("search"));
		assertEquals("S6P1", db().getCurrentFileThemeID("clock"));
		assertTrue(TestApps.signalled(42));
	}

	@Test
	public void previewDeletesAThemeNotInUseRefusesTheCurrentAndChangeOpensTheParts() throws Exception {
		launcher = TestApps.startLauncher();
		install("S6P1", "T101", "Stored Blue", 1);
		install("S6P2", "T101", "Stored Night", 1);
		db().setTheme("S6P1");
		SPTThemePreView preview = open(SPTThemePreView.class, fromStorage(1, 0));
		// Row 0 is S6P2, not in use, so delete asks for confirmation, then removes it from the
		// list and from disk.
		preview.findViewById(R.id.deleteButton).performClick();
		confirm();
		waitFor(() -> preview.isFinishing());
		// The kind-1 theme list now holds only S6P1, followed by a tab.
		assertEquals("S6P1\t", db().getThemeList(1));
		assertFalse(new File(PKG + "S6P2").exists());
		assertTrue(TestApps.signalled(30));

		SPTThemePreView current = open(SPTThemePreView.class, fromStorage(1, 0));
		// Row 0 is now the current S6P1, so delete shows the disable-delete alert and the theme
		// count stays 1.
		current.findViewById(R.id.deleteButton).performClick();
		assertEquals(context.getString(R.string.adialog_msg_disabledelete), alertMessage());
		assertEquals(1, db().getThemeCount());

		// Change opens a dialog of parts; a click on row 2's view starts the storage screen in
		// PreviewMode 4, whose rows open SPTSettingDrawerApply.
		current.findViewById(R.id.changeButton).performClick();
		ListView parts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		parts.getAdapter().getView(2, null, parts).performClick();
		Intent slides = next(current);
		assertEquals(4, slides.getIntExtra("PreviewMode", -1));
		SPTThemeStorage storage = open(SPTThemeStorage.class, slides);
		shadowOf((ListView) storage.findViewById(R.id.list)).performItemClick(0);
		assertEquals(SPTSettingDrawerApply.class.getName(), next(storage).getComponent().getClassName());
	}

	/** Row n of the settings menu, opened. */
	<T extends Activity> T setting(int row, Class<T> c) {
		// Opens the settings menu, clicks row n and opens the screen that row started, with its
		// window focused.
		SPTSetting menu = open(SPTSetting.class, new Intent(context, SPTSetting.class));
		shadowOf((ListView) menu.findViewById(R.id.list)).performItemClick(row);
		return open(c, next(menu));
	}

	/** Browses with an arrow until the screen shows that theme's name. */
	static void browse(Activity a, int arrow, int label, String name) throws InterruptedException {
		a.findViewById(arrow).performClick();
		// A single arrow click; waitFor idles until the label shows the expected name, since the
		// change may be posted.
		waitFor(() -> name.equals(((TextView) a.findViewById(label)).getText().toString()));
	}

	/** Installs an app the icon map knows as the messages app, before the database reads the map. */
	void installMessagesApp() {
		// The launcher activity is added before the launcher starts, so it exists when the
		// database reads the icon map.
		ComponentName mms = new ComponentName("com.android.mms", "com.android.mms.ui.ConversationList");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(mms);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(mms, filter);
	}

	@Test
	public void wallpaperAndIconScreensApplyAnotherThemeAndCallTheCurrentApplied() throws Exception {
		installMessagesApp();
		launcher = TestApps.startLauncher();
		install("S6P1", "T101", "Stored Blue", 1);
		install("S6W1", "wallpaper", "Stored Sky", 2);
		install("S6I1", "I101", "Stored Red", 3);
		db().setTheme("S6P1");

		SPTSettingBG bg = setting(0, SPTSettingBG.class);
		bg.findViewById(R.id.apply_bg).performClick();
		// Wallpaper row 0 starts on the current theme, so apply shows the already-applied alert
		// and the screen stays open.
		assertEquals(context.getString(R.string.adialog_msg_alreadyapplied), alertMessage());
		browse(bg, R.id.arrow_right, R.id.theme_name, "Stored Sky");
		bg.findViewById(R.id.apply_bg).performClick();
		waitFor(() -> bg.isFinishing());
		// After browsing right to "Stored Sky", apply finishes the screen and the wallpaper part's
		// current id becomes S6W1.
		assertEquals("S6W1", db().getCurrentFileThemeID("wallpaper"));
		assertTrue(TestApps.signalled(40));

		SPTSettingIcon icon = setting(1, SPTSettingIcon.class);
		browse(icon, R.id.arrow_right, R.id.theme_name, "Stored Red");
		icon.findViewById(R.id.applyButton).performClick();
		waitFor(() -> icon.isFinishing());
		// Applying "Stored Red" from the icon screen makes S6I1's icons the ones in use, with
		// signal 32 queued.
		assertTrue(db().checkThemeIconUsing("S6I1"));
		assertTrue(TestApps.signalled(32));
	}

	@Test
	public void widgetAndSlideScreensApplyAnotherThemeAndCallTheCurrentApplied() throws Exception {
		launcher = TestApps.startLauncher();
		install("S6P1", "T101", "Stored Blue", 1);
		install("S6P2", "T101", "Stored Night", 1);
		db().setTheme("S6P1");

		SPTSettingWidgetApply widgets = setting(2, SPTSettingWidgetApply.class);
		widgets.findViewById(R.id.apply_bg).performClick();
		// The widget screen starts on the current theme too, so apply shows the same
		// already-applied alert.
		assertEquals(context.getString(R.string.adialog_msg_alreadyapplied), alertMessage());
		browse(widgets, R.id.search_arrow_right, R.id.search_theme, "Stored Night");
		widgets.findViewById(R.id.apply_bg).performClick();
		waitFor(() -> widgets.isFinishing());
		assertEquals("S6P2", db().getCurrentFileThemeID("search"));
		assertEquals("S6P1", db().getCurrentFileThemeID("clock"));
		assertTrue(TestApps.signalled(42));

		// The slide list is newest first: the current S6P1 is preselected at position 1.
		SPTSettingDrawerApply slide = setting(3, SPTSettingDrawerApply.class);
		// Apply on the preselected current package shows the already-applied alert; the left arrow
		// then reaches S6P2 at position 0.
		slide.findViewById(R.id.applyButton).performClick();
		assertEquals(context.getString(R.string.adialog_msg_alreadyapplied), alertMessage());
		browse(slide, R.id.arrow_left, R.id.theme_name, "Stored Night");
		slide.findViewById(R.id.applyButton).performClick();
		waitFor(() -> slide.isFinishing());
		assertEquals("S6P2", db().getCurrentFileThemeID("drawer"));
		assertTrue(TestApps.signalled(44));
	}

	@Test
	public void inUseIsPerPartAndAThemeInUseCannotBeDeleted() throws Exception {
		installMessagesApp();
		launcher = TestApps.startLauncher();
		install("S6P1", "T101", "Stored Blue", 1);
		install("S6P2", "T101", "Stored Night", 1);
		install("S6W1", "wallpaper", "Stored Sky", 2);
		install("S6I1", "I101", "Stored Red", 3);
		db().setTheme("S6P1");
		db().setTheme("S6W1");
		// Three setTheme calls, one per kind; the checks below show each part in use belongs only
		// to the theme applied for it.
		db().setTheme("S6I1");
		assertTrue(db().checkThemeUsing("S6P1", 0));
		assertFalse(db().checkThemeUsing("S6P1", 3));
		assertFalse(db().checkThemeUsing("S6P1", 8));
		assertTrue(db().checkThemeUsing("S6W1", 3));
		assertTrue(db().checkThemeUsing("S6I1", 8));
		assertFalse(db().checkThemeUsing("S6P2", 0));

		// In modes 2 and 3 row 0 is a theme in use, so delete is refused with the disable-delete
		// alert.
		open(SPTThemePreView.class, fromStorage(2, 0)).findViewById(R.id.deleteButton).performClick();
		assertEquals(context.getString(R.string.adialog_msg_disabledelete), alertMessage());
		open(SPTThemePreView.class, fromStorage(3, 0)).findViewById(R.id.deleteButton).performClick();
		assertEquals(context.getString(R.string.adialog_msg_disabledelete), alertMessage());

		// The slide screen refuses the current package, then deletes the other one.
		SPTSettingDrawerApply slide = setting(3, SPTSettingDrawerApply.class);
		slide.findViewById(R.id.deleteButton).performClick();
		assertEquals(context.getString(R.string.adialog_msg_disabledelete), alertMessage());
		browse(slide, R.id.arrow_left, R.id.theme_name, "Stored Night");
		slide.findViewById(R.id.deleteButton).performClick();
		confirm();
		// The slide screen finishes as soon as deletion is confirmed, so no waitFor is needed.
		assertTrue(slide.isFinishing());
		assertEquals("S6P1\t", db().getThemeList(1));
		assertFalse(new File(PKG + "S6P2").exists());
		assertTrue(TestApps.signalled(30));
	}

	@Test
	public void eachApplyScreenOpensWithNoThemeStored() throws Exception {
		// With nothing installed and no launcher started, each apply screen opens with its buttons
		// disabled and shows its own not-saved toast.
		SPTSettingBG bg = setting(0, SPTSettingBG.class);
		assertFalse(bg.findViewById(R.id.apply_bg).isEnabled());
		assertTrue(ShadowToast.showedToast(context.getString(R.string.toast_notsavebg)));
		assertFalse(setting(1, SPTSettingIcon.class).findViewById(R.id.applyButton).isEnabled());
		assertTrue(ShadowToast.showedToast(context.getString(R.string.toast_notsaveicon)));
		assertFalse(setting(2, SPTSettingWidgetApply.class).findViewById(R.id.apply_bg).isEnabled());
		assertTrue(ShadowToast.showedToast(context.getString(R.string.toast_notsaveclockwidget)));
		SPTSettingDrawerApply slide = setting(3, SPTSettingDrawerApply.class);
		assertFalse(slide.findViewById(R.id.applyButton).isEnabled());
		assertFalse(slide.findViewById(R.id.deleteButton).isEnabled());
		assertTrue(ShadowToast.showedToast(context.getString(R.string.toast_notsaveslide)));

		// A preview whose list has emptied closes (a finished screen never gets window focus).
		SPTThemePreView preview = Robolectric.buildActivity(SPTThemePreView.class,
				new Intent(context, SPTThemePreView.class).putExtra("PreviewMode", 5).putExtra("ThemePosition", 0)).setup().get();
		// With PreviewMode 5 and no stored theme, the preview finishes during setup and shows the
		// no-theme toast.
		assertTrue(preview.isFinishing());
		assertEquals(context.getString(R.string.toast_notthemestorage), ShadowToast.getTextOfLatestToast());
	}
}
