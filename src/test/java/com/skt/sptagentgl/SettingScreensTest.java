/*
 * Robolectric tests for the SmartHome settings screens, each reached the way the app reaches it:
 * the launcher's settings command opens SPTSetting, the CUKI home menu's settings button opens
 * SPTSettingMain, and the screens below them come from the intents those screens start. The static
 * helpers are shared with SettingLockTest. next, nextClass and nextForResult take the intent an
 * activity has just started and build or name its target. click, choose and yes drive preferences
 * and dialogs and then idle the main looper. option reads a stored value from SPT_Database.
 * Options written when a screen is left are checked in the database, together with the signal
 * number TestApps recorded.
 */
package com.skt.sptagentgl;

import static com.skt.sptagentgl.TestApps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

/** The settings menus, home-screen and dock bar options, default home, application, quick-app, SMS popup and icon settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
	/**
	 * THEME exists so that SPTSettingMain can be opened; ICON_THEME is the theme whose icon folder
	 * the icon tests fill.
	 */
	static final String THEME = "S5SETTHEME", ICON_THEME = "S5ICONTHEME";
	/**
	 * The icon theme's image folder inside the app's data directory; tearDown clears its parent.
	 */
	static final File ICON_DIR = new File("/data/data/com.skt.sptagentgl/smarthome/.packages/" + ICON_THEME + "/icons");
	/**
	 * Set only by startLauncher, so it stays null in tests that never start the launcher.
	 */
	private ActivityController<SPTAgentGL> launcher;

	@After
	public void tearDown() {
		TestApps.finish(launcher);
		SPT_Util.clearFolder(ICON_DIR.getParent());
	}

	/** Builds the screen the activity just started, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is loaded from the intent's component, so the started intent must be explicit.
		// getNextStartedActivity also removes the intent, so a second call sees the one after it.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	static String nextClass(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// For a class in the app's own package, the short class name begins with a dot, which is
		// dropped here; for example ".SPTSettingLock" becomes "SPTSettingLock". Null means nothing
		// was started.
		return intent == null ? null : intent.getComponent().getShortClassName().substring(1);
	}

	/** The request the activity just started for a result (also taken off its plain started list). */
	static IntentForResult nextForResult(Activity from) {
		IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		// Robolectric also records a started-for-result intent in the plain started list; clearing
		// that list stops a later nextClass from seeing the same request again.
		shadowOf(from).clearNextStartedActivities();
		return request;
	}

	static Preference click(PreferenceActivity screen, String key) {
		Preference preference = screen.findPreference(key);
		// The idle runs whatever the click posted, such as a dialog or a started intent, before
		// the caller checks the result.
		preference.performClick(screen.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
		return preference;
	}

	/** Presses the positive button of the latest dialog (a custom one or an AlertDialog). */
	static void yes() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// AlertDialogs use their own positive button, while the app's custom dialogs carry
		// positiveButton in their layout.
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		} else {
			dialog.findViewById(R.id.positiveButton).performClick();
		}
		ShadowLooper.idleMainLooper();
	}

	/** Picks a value in a list preference's dialog. */
	static void choose(PreferenceActivity screen, String key, String value) {
		ListPreference list = (ListPreference) click(screen, key);
		// The position is looked up from the value, so the test does not depend on the order of
		// the entries.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, list.findIndexOfValue(value), 0);
		ShadowLooper.idleMainLooper();
	}


	static String option(String key) {
		return SPT_Database.getInstance(RuntimeEnvironment.getApplication()).getOptionValue(key);
	}

	SPTAgentGL startLauncher() {
		launcher = TestApps.startLauncher();
		return launcher.get();
	}

	/** The launcher's "edit" command: the SmartHome settings menu. */
	SPTSetting openSettingMenu() {
		SPTAgentGL agent = startLauncher();
		agent.startSmartHomeSettings();
		// The settings command starts SPTSetting for a result, and the menu is built from that
		// request's intent.
		return Robolectric.buildActivity(SPTSetting.class, nextForResult(agent).intent).setup().get();
	}

	/** SPTSettingMain as the CUKI menu's settings button opens it, which needs a stored theme. */
	static SPTSettingMain openSettingMain() throws Exception {
		stubserver.ThemeServer.start();
		// The CUKI settings button needs a stored theme, so one is added first; it stays in the
		// database for the rest of the test.
		SPT_Database.getInstance(RuntimeEnvironment.getApplication()).addTheme(THEME, "3", "1", "Settings test", THEME,
				"2024-01-01 00:00:00", 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
		SPTCukiHomeMain cuki = Robolectric.buildActivity(SPTCukiHomeMain.class).setup().get();
		cuki.findViewById(R.id.cuki_main_setting).performClick();
		IntentForResult request = nextForResult(cuki);
		// The CUKI menu opens the settings with request code 7000.
		assertEquals(7000, request.requestCode);
		return Robolectric.buildActivity(SPTSettingMain.class, request.intent).setup().get();
	}

	@Test
	public void settingMenuRowsOpenTheirScreensAndAdvancedResultTwoClosesIt() throws Exception {
		SPTSetting menu = openSettingMenu();
		String[] screens = { "SPTSettingBG", "SPTSettingIcon", "SPTSettingWidgetApply", "SPTSettingDrawerApply",
				"SPTSettingMultiScreen", "SPTSettingDockBar" };
		for (int i = 0; i < screens.length; i++) {
			// Rows 0 to 5 each start their screen with a plain startActivity, in the order of the
			// array.
			menu.m_lv.performItemClick(null, i, i);
			assertEquals(screens[i], nextClass(menu));
		}
		menu.m_lv.performItemClick(null, SPTSetting.ADVANCED, SPTSetting.ADVANCED);
		IntentForResult request = nextForResult(menu);
		assertEquals(SPTSettingAdvanced.class.getName(), request.intent.getComponent().getClassName());
		// RESULT_OK from the advanced screen leaves the menu open; only result 2 closes it, and
		// the menu passes 2 on as its own result.
		shadowOf(menu).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertFalse(menu.isFinishing());
		shadowOf(menu).receiveResult(request.intent, 2, null);
		assertEquals(2, shadowOf(menu).getResultCode());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void multiScreenShowsDbOptionsWritesChangesAndSignalsOnLeaving() throws Exception {
		SPTSetting menu = openSettingMenu();
		menu.m_lv.performItemClick(null, SPTSetting.MULTISCREEN, SPTSetting.MULTISCREEN);
		ActivityController<SPTSettingMultiScreen> controller = Robolectric.buildActivity(SPTSettingMultiScreen.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		SPTSettingMultiScreen screen = controller.get();
		// The screen opens with the database values: 3 screens, default screen 2, Cube.Horz
		// transition.
		assertEquals("3", ((ListPreference) screen.findPreference(SPTSetting.OPTION_DESK_COUNT)).getValue());
		assertEquals("2", ((ListPreference) screen.findPreference(SPTSetting.OPTION_DEFAULT_DESK)).getValue());
		assertEquals("Cube.Horz", ((ListPreference) screen.findPreference(SPTSetting.OPTION_DESK_TRANSITION)).getValue());
		assertFalse(((CheckBoxPreference) screen.findPreference(SPTSetting.OPTION_USE_TEXT_HOME)).isChecked());

		choose(screen, SPTSetting.OPTION_DESK_COUNT, "5");
		choose(screen, SPTSetting.OPTION_DEFAULT_DESK, "4");
		// Fewer screens bring the default screen down to the last one.
		choose(screen, SPTSetting.OPTION_DESK_COUNT, "3");
		choose(screen, SPTSetting.OPTION_SCREEN_INDICATOR, "0");
		choose(screen, SPTSetting.OPTION_DESK_TRANSITION, "Slide.Horz");
		click(screen, SPTSetting.OPTION_DESK_GYROSENSOR);
		click(screen, SPTSetting.OPTION_USE_TEXT_HOME);
		// The screen writes its options and raises its signal when it is paused, so the asserts
		// come after pause.
		controller.pause();

		assertEquals("3", option(SPTSetting.OPTION_DESK_COUNT));
		// The default screen was 4 and the count fell to 3, so the stored default became 3.
		assertEquals("3", option(SPTSetting.OPTION_DEFAULT_DESK));
		assertEquals("0", option(SPTSetting.OPTION_SCREEN_INDICATOR));
		assertEquals("Slide.Horz", option(SPTSetting.OPTION_DESK_TRANSITION));
		// The gyro option was clicked from its default to false, while the untouched animation
		// option is still stored as true.
		assertEquals("false", option(SPTSetting.OPTION_DESK_GYROSENSOR));
		assertEquals("true", option(SPTSetting.OPTION_DESK_ANIMATION));
		assertEquals("true", option(SPTSetting.OPTION_USE_TEXT_HOME));
		assertTrue(TestApps.signalled(SPT_AppConst.SIGNAL_SETTING_SCREEN_CONFIG));
	}

	@Test
	public void dockBarShowsDbOptionsWritesChangesAndSignalsOnLeaving() throws Exception {
		SPTSetting menu = openSettingMenu();
		menu.m_lv.performItemClick(null, SPTSetting.DOCKBAR, SPTSetting.DOCKBAR);
		ActivityController<SPTSettingDockBar> controller = Robolectric.buildActivity(SPTSettingDockBar.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		SPTSettingDockBar screen = controller.get();
		assertTrue(((CheckBoxPreference) screen.findPreference("DockbarUse")).isChecked());
		assertEquals("0", ((ListPreference) screen.findPreference("DockbarPosition")).getValue());

		click(screen, "DockbarUse");
		choose(screen, "DockbarPosition", "1");
		choose(screen, "DockbarHandlePosition", "2");
		controller.pause();
		assertEquals("false", option(SPTSetting.OPTION_DOCKBAR));
		assertEquals("1", option(SPTSetting.OPTION_DOCKBAR_POSITION));
		assertEquals("2", option(SPTSetting.OPTION_DOCKBAR_HANDLE_POSITION));
		// Leaving the dock bar screen raises signal 46.
		assertTrue(TestApps.signalled(46));
	}

	/** The rows SPTSettingMain and SPTSettingAdvanced share, and what each opens. */
	static void checkRows(SPTSettingMain screen) {
		// Each pair is a row key and the screen it must start; the key is also used as the
		// assertion message.
		String[][] rows = { { "HomeScreenSetting", "SPTSettingMultiScreen" }, { "DockbarSetting", "SPTSettingDockBar" },
				{ "SmsPopupSetting", "SPTSettingSmsPopup" }, { "ThemeIcon", "SPTSettingIconLink" }, { "LockPattern", "SPTSettingLock" } };
		for (String[] row : rows) {
			click(screen, row[0]);
			assertEquals(row[0], row[1], nextClass(screen));
		}
		click(screen, "ApplicationSetting");
		IntentForResult request = nextForResult(screen);
		assertEquals(SPTSettingApplication.class.getName(), request.intent.getComponent().getClassName());
		// Application settings open for a result with 7000, so their result 2 can come back to
		// this screen.
		assertEquals(7000, request.requestCode);
	}

	@Test
	public void settingMainRowsOpenTheirScreensClearCacheAndExitWithResultTwo() throws Exception {
		SPTSettingMain main = openSettingMain();
		checkRows(main);

		// The file goes in a subfolder of the cache, so clearing the cache has to remove nested
		// files too.
		File cached = new File(SPT_AppConst.CACHE_PATH + "S5SettingsTest/preview.png");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		click(main, "ClearCache");
		yes();
		assertFalse(cached.exists());
		assertEquals(main.getString(R.string.toast_cache_deleted), ShadowToast.getTextOfLatestToast());

		click(main, "Exit");
		yes();
		// Exit, once confirmed, finishes the screen with result 2.
		assertEquals(2, shadowOf(main).getResultCode());
		assertTrue(main.isFinishing());
	}

	@Test
	public void advancedSettingsAreTheMainRowsAndPassResultTwoBack() throws Exception {
		SPTSetting menu = openSettingMenu();
		menu.m_lv.performItemClick(null, SPTSetting.ADVANCED, SPTSetting.ADVANCED);
		SPTSettingAdvanced advanced = next(menu);
		checkRows(advanced);
		click(advanced, "KeepInMemory");
		yes();
		// Confirming KeepInMemory also ends the advanced screen with result 2.
		assertEquals(2, shadowOf(advanced).getResultCode());
		assertTrue(advanced.isFinishing());
	}

	/**
	 * The filter a home app declares: MAIN together with the HOME and DEFAULT categories.
	 */
	static IntentFilter homeFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		return filter;
	}

	/** Presses the button at the end of a default-home screen. */
	static void pressButton(Activity screen) {
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The default-home layouts end in their button, so the layout's last child is the one
		// clicked.
		layout.getChildAt(layout.getChildCount() - 1).performClick();
	}

	@SuppressWarnings("deprecation")
	@Test
	public void defaultHomeScreenDependsOnWhoHoldsHome() throws Exception {
		SPTSettingMain main = openSettingMain();
		PackageManager pm = main.getPackageManager();
		ComponentName other = new ComponentName("com.example.s5home", "com.example.s5home.Home");
		// Another home activity is registered, so that there is a choice of home apps.
		shadowOf(pm).addActivityIfNotPresent(other);
		shadowOf(pm).addIntentFilterForActivity(other, homeFilter());
		click(main, "EnableDefault");
		// While no home app is preferred, the first default-home screen opens.
		assertEquals("SPT_DefaultHomeSetting1", nextClass(main));

		// Once the other app holds home, the second screen opens, and its button leads to that
		// app's details screen.
		pm.addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null, other);
		click(main, "EnableDefault");
		SPT_DefaultHomeSetting2 two = next(main);
		pressButton(two);
		Intent details = shadowOf(two).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.example.s5home", details.getDataString());
		// "Reset the other home" opens the same details after its confirm.
		click(main, "DisableDefaultOther");
		yes();
		assertEquals("package:com.example.s5home", shadowOf(main).getNextStartedActivity().getDataString());

		// With this app holding home, the third screen's button clears this app's preferred
		// activities, so none remain.
		pm.clearPackagePreferredActivities("com.example.s5home");
		pm.addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null, new ComponentName(main, SPTAgentGL.class));
		click(main, "EnableDefault");
		pressButton(next(main));
		assertEquals(0, pm.getPreferredActivities(new ArrayList<IntentFilter>(), new ArrayList<ComponentName>(), main.getPackageName()));
		assertEquals(main.getString(R.string.setting_advanced_enableDefault3_toast1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resettingTheOtherHomeWhereNoDetailsScreenExistsKeepsTheScreen() throws Exception {
		SPTSettingMain main = openSettingMain();
		ComponentName other = new ComponentName("com.example.s5home", "com.example.s5home.Home");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(other, homeFilter());
		main.getPackageManager().addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null, other);
		// checkActivities(true) makes startActivity throw when nothing can handle the intent, as
		// with a details screen that does not exist; the screen must still stay open.
		shadowOf(main.getApplication()).checkActivities(true);
		click(main, "DisableDefaultOther");
		yes();
		assertFalse(main.isFinishing());
	}

	@Test
	public void applicationSettingsResetIconsThenNamesWithResultTwo() throws Exception {
		TestApps.installLauncherApp("com.example.s5notes", "Notes");
		SPTAgentGL agent = startLauncher();
		String key = TestApps.waitForCatalogue(agent, "com.example.s5notes");
		SPT_Database db = SPT_Database.getInstance(agent);
		// A custom name and a custom icon are both set, so that each reset can be seen to clear
		// only its own field.
		db.setAppName(key, "My notes");
		db.setAppIcon(key, "/sdcard/mine.png");
		SPTSettingMain main = openSettingMain();
		click(main, "ApplicationSetting");
		IntentForResult request = nextForResult(main);
		SPTSettingApplication application = Robolectric.buildActivity(SPTSettingApplication.class, request.intent).setup().get();

		click(application, "InitializeIconFile");
		yes();
		// The icon reset writes an empty path and leaves the name alone; it also raises signal 41.
		assertEquals("", db.getAppIcon(key));
		assertEquals("My notes", db.getAppName(key));
		assertEquals(main.getString(R.string.toast_icon_reset), ShadowToast.getTextOfLatestToast());
		assertTrue(TestApps.signalled(41));

		click(application, "InitializeIconName");
		yes();
		assertEquals("", db.getAppName(key));
		assertEquals(2, shadowOf(application).getResultCode());
		assertTrue(application.isFinishing());
		// The settings main screen passes the application screen's result 2 on and finishes.
		shadowOf(main).receiveResult(request.intent, 2, null);
		assertEquals(2, shadowOf(main).getResultCode());
		assertTrue(main.isFinishing());
	}

	static void pick(SPTSettingCommonAppMap map, String slot, ComponentName app) {
		click(map, slot);
		IntentForResult request = nextForResult(map);
		assertEquals(Intent.ACTION_PICK_ACTIVITY, request.intent.getAction());
		// The picked app is returned as the result intent's component.
		shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setComponent(app));
	}

	@Test
	public void commonAppIsPickedIntoOneSlotAndResetBringsAllBack() throws Exception {
		ComponentName memo = TestApps.installLauncherApp("com.example.s5memo", "Memo");
		SPTSettingMain main = openSettingMain();
		click(main, "ThemeIcon");
		SPTSettingIconLink link = next(main);
		click(link, "CommonApp_Register");
		SPTSettingCommonAppMap map = next(link);
		pick(map, "CommonApp_Music", memo);
		// Picking the same app for Email takes it out of Music: an app holds one slot at a time.
		pick(map, "CommonApp_Email", memo);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(map);
		SPT_Database db = SPT_Database.getInstance(map);
		String hash = IA_Hash.md5(memo.getClassName(), memo.getPackageName());
		assertEquals(hash, prefs.getString("CommonApp_Email", null));
		assertEquals(memo.getClassName(), map.findPreference("CommonApp_Email").getSummary());
		// commonAppMap is keyed by the slot's default package, for example com.android.email for
		// the Email slot.
		assertEquals(hash, db.commonAppMap.get("com.android.email").appKey);
		assertEquals("none", prefs.getString("CommonApp_Music", null));
		assertEquals(null, db.commonAppMap.get("com.android.music"));

		// Reset from the link screen also clears the slots stored by the map screen.
		click(link, "CommonApp_Reset");
		yes();
		assertEquals("none", prefs.getString("CommonApp_Email", null));
		assertEquals(null, db.commonAppMap.get("com.android.email"));
		assertEquals(map.getString(R.string.toast_commonapp_reset), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commonAppPickedAfterTheScreenIsRecreatedGoesToTheClickedSlot() throws Exception {
		ComponentName memo = TestApps.installLauncherApp("com.example.s5memo", "Memo");
		stubserver.ThemeServer.start();
		ActivityController<SPTSettingCommonAppMap> controller = Robolectric.buildActivity(SPTSettingCommonAppMap.class).setup();
		click(controller.get(), "CommonApp_Email");
		IntentForResult request = nextForResult(controller.get());
		// The screen is recreated between the request and the result, so the clicked slot has to
		// survive recreation.
		controller.recreate();
		shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setComponent(memo));
		String hash = IA_Hash.md5(memo.getClassName(), memo.getPackageName());
		assertEquals(hash, PreferenceManager.getDefaultSharedPreferences(controller.get()).getString("CommonApp_Email", null));
		assertEquals(hash, SPT_Database.getInstance(controller.get()).commonAppMap.get("com.android.email").appKey);
	}

	@Test
	public void smsPopupPreviewsEachOfNinePositionsAndStoresTheChosenOne() throws Exception {
		SPTSettingMain main = openSettingMain();
		click(main, "SmsPopupSetting");
		SPTSettingSmsPopup popup = next(main);
		click(popup, "SmsPopup_Location");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The nine gravities run row by row, so index i is row * 3 + column; index 6 is
		// bottom-left.
		int[] gravities = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
				Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER, Gravity.CENTER_VERTICAL | Gravity.RIGHT,
				Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT };
		for (int i = 0; i < 9; i++) {
			dialog.findViewById(popup.LocationMap[i]).performClick();
			assertEquals("Hello~", ShadowToast.getTextOfLatestToast());
			assertEquals(gravities[i], ShadowToast.getLatestToast().getGravity());
		}
		// Picking position 6 and confirming stores the index 6, not a gravity value.
		dialog.findViewById(popup.LocationMap[6]).performClick();
		yes();
		assertEquals(6, PreferenceManager.getDefaultSharedPreferences(popup).getInt("SmsPopup_Location", -1));
	}

	static ActivityController<SPTSettingIconSetting> openIconSetting(int type, String key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SPTSettingIconSetting.class);
		// The IconType and AppKey extras choose what is edited. In these tests, 3 goes with an app
		// key, 2 and 1 with shortcut ids, and 4 with a folder id.
		return Robolectric.buildActivity(SPTSettingIconSetting.class, intent.putExtra("IconType", type).putExtra("AppKey", key)).setup();
	}

	static String name(Activity iconSetting) {
		return ((EditText) iconSetting.findViewById(R.id.icon_edit_name)).getText().toString();
	}

	static void apply(SPTSettingIconSetting setting) throws InterruptedException {
		setting.findViewById(R.id.applyButton).performClick();
		// The apply finishes the screen later rather than in the click, so the test polls
		// isFinishing.
		waitFor(setting::isFinishing);
		assertEquals(setting.getString(R.string.toast_apply_success), ShadowToast.getTextOfLatestToast());
		assertTrue(TestApps.signalled(41));
	}

	@Test
	public void iconSettingTakesAPickedImageAndATypedNameForAnApp() throws Exception {
		TestApps.installLauncherApp("com.example.s5camera", "Camera");
		String key = TestApps.waitForCatalogue(startLauncher(), "com.example.s5camera");
		// A single 8x8 PNG in the icon theme folder gives the picker grid its first item.
		ICON_DIR.mkdirs();
		File icon = new File(ICON_DIR, "camera.png");
		try (FileOutputStream out = new FileOutputStream(icon)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SPT_Database db = SPT_Database.getInstance(RuntimeEnvironment.getApplication());
		db.addTheme(ICON_THEME, "3", "1", "Icons", ICON_THEME, "2024-01-01 00:00:00", 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);

		ActivityController<SPTSettingIconSetting> controller = openIconSetting(3, key);
		SPTSettingIconSetting setting = controller.get();
		assertEquals("Camera", name(setting));
		((EditText) setting.findViewById(R.id.icon_edit_name)).setText("Snap");
		setting.findViewById(R.id.icon_change).performClick();
		IntentForResult request = nextForResult(setting);
		// The screen is paused while the picker runs and resumed after the result, as the system
		// would do; the typed name has to survive that.
		controller.pause();
		SPTSettingIconSelect select = Robolectric.buildActivity(SPTSettingIconSelect.class, request.intent).setup().get();
		((GridView) select.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		// The picker returns the chosen file's path in SelectedImgPath.
		assertEquals(icon.getPath(), shadowOf(select).getResultIntent().getStringExtra("SelectedImgPath"));
		shadowOf(setting).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		controller.resume();
		assertEquals("Snap", name(setting));
		// Without a pattern, the pattern button opens the lock settings; the typed name stays.
		setting.findViewById(R.id.pattern_check).performClick();
		assertEquals("SPTSettingLock", nextClass(setting));
		controller.pause().resume();
		assertEquals("Snap", name(setting));

		apply(setting);
		assertEquals("Snap", db.getAppName(key));
		assertEquals(icon.getPath(), db.getAppIcon(key));
	}

	@Test
	public void restoreDefaultGivesAnAppItsLabelAndLeavesAFolderOrShortcutName() throws Exception {
		ComponentName camera = TestApps.installLauncherApp("com.example.s5camera", "Camera");
		// The package's application label is set as well, so that restoring can read the app's own
		// label.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.example.s5camera")
				.applicationInfo.nonLocalizedLabel = "Camera";
		String key = TestApps.waitForCatalogue(startLauncher(), "com.example.s5camera");
		SPT_Database db = SPT_Database.getInstance(RuntimeEnvironment.getApplication());
		db.setAppName(key, "Snap");
		db.setAppIcon(key, "/sdcard/snap.png");
		// Shortcut 5501 starts the camera and carries the app's key; 5502 is a dial shortcut with
		// no app key; 5503 is a folder.
		db.addShortcut("5501", "Snap", "", new Intent(Intent.ACTION_MAIN).setComponent(camera).toUri(0), key);
		db.addShortcut("5502", "Call home", "", new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0101")).toUri(0), "");
		db.addFolder("5503", "Games", "");

		// Each row is the type, the id and the name expected after restoring: the app shortcut
		// gets the label Camera, while the plain shortcut and the folder keep their own names.
		String[][] items = { { "2", "5501", "Camera" }, { "1", "5502", "Call home" }, { "4", "5503", "Games" } };
		for (String[] item : items) {
			SPTSettingIconSetting setting = openIconSetting(Integer.parseInt(item[0]), item[1]).get();
			setting.findViewById(R.id.icon_init).performClick();
			yes();
			assertEquals(item[1], item[2], name(setting));
			apply(setting);
		}
		// Restoring the app shortcut reset the app's stored name to its label and cleared its icon
		// path.
		assertEquals("Camera", db.getAppName(key));
		assertEquals("", db.getAppIcon(key));
		assertEquals("Call home", db.getShortcutName("5502"));
		assertEquals("Games", db.getFolderName("5503"));
	}

	@Test
	public void aboutAndTestScreensOpen() {
		// The about screen must show its adLayout, and the test screen must have a preference
		// screen.
		assertTrue(Robolectric.buildActivity(SPTAboutUs.class).setup().get().findViewById(R.id.adLayout).isShown());
		assertTrue(Robolectric.buildActivity(SPTTestGlobal.class).setup().get().getPreferenceScreen() != null);
	}
}
