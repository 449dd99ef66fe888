/*
 * Drives the two main menus, SPTCukiHomeMain and SPTSmartHomeMain, against the ThemeServer started
 * before every test. The tests cover button routing with and without a stored theme, the results
 * the menus pass back to their callers, usage uploads and the update check. Most tests set
 * SPT_AppConst.SPT_Version to the server's app version so the update dialog stays away; the update
 * test leaves it alone and swaps in a protocol reporting market 't'. Helpers at the end wrap the
 * timing needs: idling the looper after clicks, waiting out SmartHome's button bounce, and polling
 * for the update dialog.
 */
package com.skt.sptagentgl;

import static com.skt.sptagentgl.TestApps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.skt.sptagentgl.shop.ShopFragmentActivity;
import com.sktelecom.UVService.UVServiceFactory;

import stubserver.ThemeServer;

/** The CUKI main menu and the update check of both main menus, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * Set only by the test that opens the menu from the launcher; tearDown passes it to
	 * TestApps.finish.
	 */
	private ActivityController<SPTAgentGL> launcher;
	/**
	 * Holds whichever menu activity the test built; it is reassigned when the update test moves
	 * from CUKI to SmartHome after destroying the first.
	 */
	private ActivityController<? extends Activity> controller;

	@Before
	public void setUp() throws Exception {
		ThemeServer.start();
	}

	@After
	public void tearDown() {
		// Tests that start no menu leave this null.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		TestApps.finish(launcher);
	}

	@Test
	public void cukiOpensFromTheLaunchersOwnItemAndStartReturnsToIt() throws Exception {
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setSimOperator("45005");
		// The UV call count and the log length are taken before the launcher starts, so the wait
		// below counts only traffic from this test.
		final int uvCalls = UVServiceFactory.sCallCount;
		final File received = new File(System.getProperty("basedir", "."), "target/stubserver/received.log");
		final long receivedBefore = received.length();

		launcher = TestApps.startLauncher();
		SPTAgentGL agent = launcher.get();
		String key = TestApps.waitForCatalogue(agent, agent.getPackageName());
		// Matching the server's version keeps the update dialog from covering the no-theme dialog
		// checked below.
		SPT_AppConst.SPT_Version = ThemeServer.appVersion();
		// The catalogue key of the launcher's own package opens CUKI for a result, without the
		// pattern check.
		SPT_PackageManager.getInstance(agent).executePackageForApp(SPT_PackageManager.MODE_EXECUTE_NOCHECK, key);
		ShadowActivity.IntentForResult request = shadowOf(agent).getNextStartedActivityForResult();
		assertEquals(SPTAgentGL.REQUEST_CUKI_MAIN, request.requestCode);
		// Pops the launcher's plain start queue so later lookups on the agent see only new starts.
		shadowOf(agent).getNextStartedActivity();
		controller = Robolectric.buildActivity(SPTCukiHomeMain.class, request.intent).setup();
		SPTCukiHomeMain cuki = (SPTCukiHomeMain) controller.get();

		// no stored theme: the dialog, whose OK opens the shop
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cuki.getString(R.string.adialog_msg_shopping), shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(ShopFragmentActivity.class.getName(), shadowOf(cuki).getNextStartedActivity().getComponent().getClassName());

		// MCC 450: the ad slot is attached and stays hidden, as the stand-in serves no ad
		ViewGroup adLayout = (ViewGroup) cuki.findViewById(R.id.adLayout);
		assertEquals(1, adLayout.getChildCount());
		assertEquals(View.GONE, adLayout.getChildAt(0).getVisibility());

		// the usage record of the launcher's session is uploaded; the usage visit is sent
		waitFor(() -> UVServiceFactory.sCallCount > uvCalls && received.length() > receivedBefore
				&& read(received).substring((int) receivedBefore).contains("gtheme.getUsedInfo?"));
		assertEquals("UV_APP_ID_PLACEHOLDER", UVServiceFactory.sLastArgs[2]);
		// After the upload, no monitor data is left stored.
		assertFalse(SPT_MonInfo.existMonData());

		// start: result 2 (no theme), on which the launcher exits
		cuki.findViewById(R.id.cukiStartButton).performClick();
		assertTrue(cuki.isFinishing());
		assertEquals(2, shadowOf(cuki).getResultCode());
		// Passing CUKI's result 2 to the launcher is what makes the launcher finish.
		shadowOf(agent).receiveResult(request.intent, shadowOf(cuki).getResultCode(), null);
		assertTrue(agent.isFinishing());
	}

	@Test
	public void cukiButtonsOpenTheirScreensOnlyWithAStoredTheme() throws Exception {
		SPT_AppConst.SPT_Version = ThemeServer.appVersion();
		controller = Robolectric.buildActivity(SPTCukiHomeMain.class).setup();
		SPTCukiHomeMain cuki = (SPTCukiHomeMain) controller.get();
		int[] buttons = { R.id.cukiPackageButton, R.id.cukiBgButton, R.id.cukiSlideButton, R.id.cukiIconButton, R.id.cukiWidgetButton,
				R.id.cuki_main_setting };
		for (int id : buttons) {
			// The first pass closes the no-theme dialog shown at startup. Each later pass closes
			// the previous button's dialog, so isShowing reflects only the newest one.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			cuki.findViewById(id).performClick();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertNull(shadowOf(cuki).getNextStartedActivity());
		}
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		SPT_Database.getInstance(cuki).addTheme("M8THEME", "1", "2", "Menu test", "", "", 1, 1, 1, 1, 1, 1, 1, 0, 0, 0);
		// PreviewMode for the package, background, slide and icon buttons, in the order of the
		// buttons array.
		int[] modes = { 1, 2, 4, 3 };
		for (int i = 0; i < modes.length; i++) {
			cuki.findViewById(buttons[i]).performClick();
			Intent storage = shadowOf(cuki).getNextStartedActivity();
			assertEquals(SPTThemeStorage.class.getName(), storage.getComponent().getClassName());
			assertEquals(modes[i], storage.getIntExtra("PreviewMode", 0));
		}
		// The widget button opens its own settings screen rather than storage, and shows no
		// dialog.
		cuki.findViewById(R.id.cukiWidgetButton).performClick();
		assertEquals(SPTSettingWidget.class.getName(), shadowOf(cuki).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// with a theme the result is 0, set on resume; settings passes its result 2 back
		controller.pause().resume();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cuki).getResultCode());
		cuki.findViewById(R.id.cuki_main_setting).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(cuki).getNextStartedActivityForResult();
		assertEquals(SPTSettingMain.class.getName(), settings.intent.getComponent().getClassName());
		shadowOf(cuki).receiveResult(settings.intent, 2, null);
		assertTrue(cuki.isFinishing());
		assertEquals(2, shadowOf(cuki).getResultCode());
	}

	@Test
	public void cukiListsThePromotionsForALineNumberWithSpaces() throws Exception {
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(phone).setLine1Number("010 1234 5678");
		SPT_AppConst.SPT_Version = ThemeServer.appVersion();
		controller = Robolectric.buildActivity(SPTCukiHomeMain.class).setup();
		SPTCukiHomeMain cuki = (SPTCukiHomeMain) controller.get();
		// Passes once the promotion list has a row, even though the line number contains spaces.
		waitFor(() -> cuki.mShopListRow.getCount() > 0);
	}

	@Test
	public void updateDialogOffersTheStoreAppOrItsWebPage() throws Exception {
		// Unlike the other tests, SPT_Version is left as is, so the update dialog appears.
		tStoreBuild();
		controller = Robolectric.buildActivity(SPTCukiHomeMain.class).setup();
		SPTCukiHomeMain cuki = (SPTCukiHomeMain) controller.get();
		click(waitForUpdateDialog(cuki), DialogInterface.BUTTON_POSITIVE);
		AlertDialog markets = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cuki.getString(R.string.title_select_market), shadowOf(markets).getTitle());
		// The market chooser lists one entry, the carrier store.
		assertEquals(1, markets.getListView().getAdapter().getCount());
		shadowOf(markets).clickOnItem(0);
		assertEquals(cuki.getString(R.string.toast_gomarket), ShadowToast.getTextOfLatestToast());
		Intent page = shadowOf(cuki).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://m.tstore.co.kr", page.getDataString());

		// with the store app: its own intent for this app's product; checked on every resume
		TestApps.installLauncherApp("com.skt.skaf.A000Z00040", "T store");
		// Pausing and resuming runs the update check again, now with the store app installed.
		controller.pause().resume();
		click(waitForUpdateDialog(cuki), DialogInterface.BUTTON_POSITIVE);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent store = shadowOf(cuki).getNextStartedActivity();
		assertEquals("COLLAB_ACTION", store.getAction());
		assertEquals("com.skt.skaf.A000Z00040.A000Z00040", store.getComponent().getClassName());
		// The extra carries the product path as bytes, not as a string.
		assertEquals("PRODUCT_VIEW/0000100001/1", new String(store.getByteArrayExtra("com.skt.skaf.COL.URI")));
		controller.pause().stop().destroy();

		// SmartHome: the update bar in place of the logo; its button opens the same chooser
		controller = Robolectric.buildActivity(SPTSmartHomeMain.class).setup();
		final SPTSmartHomeMain home = (SPTSmartHomeMain) controller.get();
		waitFor(() -> home.findViewById(R.id.layout_update).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.cuki_logo).getVisibility());
		assertEquals(home.getString(R.string.toast_update_notify), ShadowToast.getTextOfLatestToast());
		// The update button starts nothing itself; it opens the same market chooser.
		assertNull(tap(home, R.id.update_button));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("COLLAB_ACTION", shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void smartHomeOpensShopStorageSettingsAndStorePage() throws Exception {
		SPT_AppConst.SPT_Version = ThemeServer.appVersion();
		controller = Robolectric.buildActivity(SPTSmartHomeMain.class).setup();
		SPTSmartHomeMain home = (SPTSmartHomeMain) controller.get();
		Intent shop = tap(home, R.id.shopping_button);
		assertEquals(SPTShop.class.getName(), shop.getComponent().getClassName());
		// ShopMode 0 opens the shop, and the storage button below uses 1 once a theme exists.
		assertEquals(0, shop.getIntExtra("ShopMode", -1));
		// Without a stored theme, storage starts nothing and shows the shopping dialog instead.
		assertNull(tap(home, R.id.storage_button));
		assertEquals(home.getString(R.string.adialog_msg_shopping), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Intent play = tap(home, R.id.cuki_logo);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("play.google.com", play.getData().getHost());

		SPT_Database.getInstance(home).addTheme("M8THEME", "1", "2", "Menu test", "", "", 1, 1, 1, 1, 1, 1, 1, 0, 0, 0);
		Intent storage = tap(home, R.id.storage_button);
		assertEquals(SPTShop.class.getName(), storage.getComponent().getClassName());
		assertEquals(1, storage.getIntExtra("ShopMode", -1));
		tap(home, R.id.setting_button);
		ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(SPTSetting.class.getName(), settings.intent.getComponent().getClassName());
		shadowOf(home).receiveResult(settings.intent, 2, null);
		assertTrue(home.isFinishing());
		assertEquals(2, shadowOf(home).getResultCode());
	}

	@Test
	public void noUpdateDialogOrBarWhenTheVersionIsCurrent() throws Exception {
		SPT_AppConst.SPT_Version = ThemeServer.appVersion();
		final int uvCalls = UVServiceFactory.sCallCount;
		controller = Robolectric.buildActivity(SPTCukiHomeMain.class).setup();
		ActivityController<SPTSmartHomeMain> smartHome = Robolectric.buildActivity(SPTSmartHomeMain.class).setup();
		// Two UV calls, one from each menu, show both have run their startup requests.
		waitFor(() -> UVServiceFactory.sCallCount >= uvCalls + 2);
		ShadowLooper.idleMainLooper();
		// The sleep lets background work post to the main looper, and the second idle runs what it
		// posted. This way a late update dialog or bar would still be caught.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Every shown dialog is cast to AlertDialog, so another kind of dialog would fail the
			// test with a ClassCastException.
			assertFalse(controller.get().getString(R.string.dialog_update_title).equals(shadowOf((AlertDialog) dialog).getTitle()));
		}
		assertEquals(View.GONE, smartHome.get().findViewById(R.id.layout_update).getVisibility());
		smartHome.pause().stop().destroy();
	}

	/** A T store build (market 't'; this build's market_code is 'a'): its chooser lists the carrier store. */
	static void tStoreBuild() throws Exception {
		// The private static singleton is replaced through reflection, so later SPT_Protocol
		// lookups in this process see market 't'.
		Field singleton = SPT_Protocol.class.getDeclaredField("sSingleton");
		singleton.setAccessible(true);
		singleton.set(null, new SPT_Protocol(RuntimeEnvironment.getApplication()) {
			@Override
			public char getMarketChar() {
				return 't';
			}
		});
	}

	static AlertDialog waitForUpdateDialog(final Activity activity) throws Exception {
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Waits for the update dialog to be both showing and titled as the update dialog,
			// since other dialogs may be the latest first.
			return dialog != null && dialog.isShowing() && activity.getString(R.string.dialog_update_title).equals(shadowOf(dialog).getTitle());
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** SmartHome's buttons act when their 500 ms bounce ends. */
	static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling one second covers the 500 ms bounce. Returns null when the tap starts no
		// activity.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A dialog button's listener runs from the main looper. */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Without idling, the listener would not run before the caller's next assertion.
		ShadowLooper.idleMainLooper();
	}

	static String read(File file) {
		try {
			// The IOException is rethrown unchecked, so callers such as the waitFor condition need
			// no throws clause.
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
