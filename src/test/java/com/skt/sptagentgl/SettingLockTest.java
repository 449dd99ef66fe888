/*
 * Tests for the lock settings screen, the pattern-setting screen and the pattern check, using the
 * helpers from SettingScreensTest and real touch events sent by draw(). The stored pattern is kept
 * in the default SharedPreferences under "LockPattern" as list text such as "[0, 1, 2, 5]", and
 * "0" means no pattern. The first test sets a pattern through the UI, turns the check on, locks an
 * app in SPT_Database and then resets everything. The second covers the drawing rules. The third
 * checks a stored pattern before the lock settings open.
 */
package com.skt.sptagentgl;

import static com.skt.sptagentgl.SettingScreensTest.click;
import static com.skt.sptagentgl.SettingScreensTest.next;
import static com.skt.sptagentgl.SettingScreensTest.nextForResult;
import static com.skt.sptagentgl.SettingScreensTest.openSettingMain;
import static com.skt.sptagentgl.SettingScreensTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/** The lock settings, setting a pattern and checking it. */
@RunWith(RobolectricTestRunner.class)
public class SettingLockTest {
	@After
	public void tearDown() {
		// No launcher controller is kept here, so finish gets null.
		TestApps.finish(null);
	}

	/** Draws through the given cells (0..8, row by row) with one finger, as a user does. */
	static void draw(Activity screen, int... cells) {
		SPT_LockPatternView view = (SPT_LockPatternView) screen.findViewById(R.id.lockPattern);
		// Each cell is a third of the view's shorter side, and the 3x3 grid is centred in the
		// view.
		float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
		assertTrue(size > 0);
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			// Each point is the centre of a cell. For example, on a 300x300 view the size is 100,
			// so cell 5 (column 2, row 1) is at x = 250, y = 150.
			float x = (view.getWidth() - size * 3) / 2 + size * (cells[i] % 3 + 0.5f);
			float y = (view.getHeight() - size * 3) / 2 + size * (cells[i] / 3 + 0.5f);
			// The first cell presses and the rest move, so the cells form one continuous stroke;
			// the UP at the last cell ends that stroke.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down, action, x, y, 0));
			if (i == cells.length - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// Running the posted work updates the guide text before the caller reads it.
		ShadowLooper.idleMainLooper();
	}

	static String guide(Activity screen) {
		return ((TextView) screen.findViewById(R.id.guide)).getText().toString();
	}

	static String pattern(Activity screen) {
		// The default "0" matches the value that a reset writes back, so "no pattern" reads the
		// same either way.
		return PreferenceManager.getDefaultSharedPreferences(screen).getString("LockPattern", "0");
	}

	@Test
	public void lockSettingsSetPatternTurnCheckOnLockAnAppAndResetAll() throws Exception {
		ComponentName bank = TestApps.installLauncherApp("com.example.s5bank", "Bank");
		SPTSettingMain main = openSettingMain();
		click(main, "LockPattern");
		ActivityController<SPTSettingLock> controller = Robolectric.buildActivity(SPTSettingLock.class,
				shadowOf(main).getNextStartedActivity()).setup();
		SPTSettingLock lock = controller.get();
		CheckBoxPreference check = (CheckBoxPreference) lock.findPreference("LockPattern_Check");
		// The check stays disabled while no pattern is stored.
		assertFalse(check.isEnabled());

		click(lock, "LockPattern_Setting");
		SPTLockPatternSetting setting = next(lock);
		// A pattern is taken in two steps: draw it, press OK, then draw it again to confirm.
		draw(setting, 0, 1, 2, 5);
		setting.findViewById(R.id.ok).performClick();
		draw(setting, 0, 1, 2, 5);
		assertEquals(setting.getString(R.string.LockCorrect), guide(setting));
		// Two seconds of looper time let the delayed finish that follows "correct" run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(setting.isFinishing());
		assertEquals("[0, 1, 2, 5]", pattern(lock));

		// Pausing and resuming makes the lock screen read the stored pattern again, which is what
		// enables the check.
		controller.pause().resume();
		assertTrue(check.isEnabled());
		assertFalse(lock.findPreference("LockPattern_Application_Register").isEnabled());
		click(lock, "LockPattern_Check");
		assertTrue(check.isChecked());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(lock).getBoolean("LockPattern_Check", false));
		assertTrue(lock.findPreference("LockPattern_Application_Register").isEnabled());

		click(lock, "LockPattern_Application_Register");
		// Registering opens a list dialog whose items are the launcher apps' ResolveInfo entries.
		ListView apps = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			if (((ResolveInfo) apps.getAdapter().getItem(i)).activityInfo.packageName.equals(bank.getPackageName())) {
				// The row view is built and clicked, the same way a tap on the bank row would be.
				apps.getAdapter().getView(i, null, apps).performClick();
			}
		}
		SPT_Database db = SPT_Database.getInstance(lock);
		// The lock key is the md5 of the class and package names, the same key SPT_Database stores
		// the app under.
		String key = IA_Hash.md5(bank.getClassName(), bank.getPackageName());
		assertTrue(db.getAppLock(key));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		click(lock, "LockPattern_Reset");
		// Reset acts only after its confirmation dialog, and it clears the app locks, the pattern
		// and the check together.
		yes();
		assertFalse(db.getAppLock(key));
		assertEquals("0", pattern(lock));
		assertFalse(check.isChecked());
		assertFalse(check.isEnabled());
		assertEquals(lock.getString(R.string.toast_lock_reset), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void patternNeedsFourDotsAndTheSameSecondDrawing() throws Exception {
		SPTLockPatternSetting setting = Robolectric.buildActivity(SPTLockPatternSetting.class).setup().get();
		assertEquals(setting.getString(R.string.LockInput), guide(setting));
		draw(setting, 0, 1, 2);
		assertEquals(setting.getString(R.string.LockConnection), guide(setting));
		assertFalse(setting.findViewById(R.id.ok).isEnabled());
		// A cell crossed twice counts once.
		draw(setting, 0, 1, 0, 2);
		assertEquals(setting.getString(R.string.LockConnection), guide(setting));

		// Four distinct cells are enough: the guide asks for the drawing to be saved, and OK
		// becomes enabled.
		draw(setting, 6, 7, 8, 4);
		assertEquals(setting.getString(R.string.LockWrite), guide(setting));
		assertTrue(setting.findViewById(R.id.ok).isEnabled());
		// The view is off until a button is pressed: this drawing is not taken.
		draw(setting, 0, 1, 2, 5);
		setting.findViewById(R.id.ok).performClick();
		assertEquals(setting.getString(R.string.LockConfirm), guide(setting));
		draw(setting, 0, 1, 2, 5);
		// A confirming drawing that differs is rejected: the screen stays open and nothing is
		// stored.
		assertEquals(setting.getString(R.string.LockWrong), guide(setting));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(setting.isFinishing());
		assertEquals("0", pattern(setting));

		draw(setting, 6, 7, 8, 4);
		assertEquals(setting.getString(R.string.LockCorrect), guide(setting));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("[6, 7, 8, 4]", pattern(setting));
		assertTrue(setting.isFinishing());
	}

	@Test
	public void patternCheckPassesOnlyTheStoredPattern() throws Exception {
		SPTSettingMain main = openSettingMain();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// The pattern is stored directly, in the same list text that the setting screen writes.
		prefs.edit().putString("LockPattern", "[4, 5, 8, 7]").commit();
		click(main, "LockPattern");
		ShadowActivity.IntentForResult request = nextForResult(main);
		// The settings button first asks for the pattern check, with request code 9000.
		assertEquals(9000, request.requestCode);
		SPTLockPatternMenuCheck check = Robolectric.buildActivity(SPTLockPatternMenuCheck.class, request.intent).setup().get();
		assertEquals(check.getString(R.string.LockStore), guide(check));

		// This drawing differs from the stored pattern only in its last cell, and that is enough
		// to fail.
		draw(check, 4, 5, 8, 6);
		assertEquals(check.getString(R.string.LockWrong), guide(check));
		assertFalse(check.isFinishing());
		draw(check, 4, 5, 8, 7);
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		assertTrue(check.isFinishing());
		// Once the OK result comes back, the settings screen opens the lock settings.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(SPTSettingLock.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
