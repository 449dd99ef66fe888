/*
 * Checks, in Robolectric, the launcher rules that other jobs depend on. These are the pattern gate
 * before a locked app starts, the line breaking of SPT_PackageManager.DrawText, and the failure
 * path of the theme file conversion in SPT_DataEncryption. They also cover how two-finger touches
 * reach the engine view and how SPT_Database keeps folder items apart. Each test that needs the
 * launcher starts it through TestApps, and the controller field hands it to tearDown so it is
 * always finished.
 */
package com.skt.sptagentgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

/** The rules the launcher's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LauncherRulesTest {
	/**
	 * JUnit makes a new instance for each test, so in the theme conversion test, which starts no
	 * launcher, this is still null when tearDown runs.
	 */
	private ActivityController<SPTAgentGL> controller;

	@After
	public void tearDown() {
		TestApps.finish(controller);
	}

	@Test
	public void lockedAppAsksForThePatternOnlyWhenCheckPatternAndLockAreAllSet() throws Exception {
		TestApps.installLauncherApp("com.example.l4bank", "Bank");
		controller = TestApps.startLauncher();
		SPTAgentGL agent = controller.get();
		String key = TestApps.waitForCatalogue(agent, "com.example.l4bank");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(agent);
		// {check on, pattern stored, app locked}: one missing and the app starts at once
		for (boolean[] gate : new boolean[][] { { false, true, true }, { true, false, true }, { true, true, false } }) {
			// The preferences and the lock flag are rewritten on every pass, so each case has
			// exactly one of the three conditions off. The string "0" is the value written when
			// the case needs no stored pattern.
			prefs.edit().putBoolean("LockPattern_Check", gate[0]).putString("LockPattern", gate[1] ? "[0, 1, 2]" : "0").commit();
			SPT_Database.getInstance(agent).setAppLock(key, gate[2]);
			// In every case the app's own activity must be the next plain start, with no request
			// for the pattern screen.
			agent.sptPackageManager.executePackage(key, 0, 0, 0, 0);
			assertEquals("com.example.l4bank.Main", shadowOf(agent).getNextStartedActivity().getComponent().getClassName());
		}

		// This relies on the last loop case, {true, true, false}, leaving the check on and the
		// pattern "[0, 1, 2]" stored, so locking the app now sets all three conditions.
		SPT_Database.getInstance(agent).setAppLock(key, true);
		agent.sptPackageManager.executePackage(key, 0, 0, 0, 0);
		ShadowActivity.IntentForResult request = shadowOf(agent).getNextStartedActivityForResult();
		assertEquals(9000, request.requestCode);
		// The request is cleared so that the assertNull further down proves the app stays
		// unstarted until the result comes back.
		shadowOf(agent).clearNextStartedActivities();
		SPTLockPatternAppCheck check = Robolectric.buildActivity(SPTLockPatternAppCheck.class, request.intent).setup().get();
		View pattern = check.findViewById(R.id.lockPattern);
		// 0, 4, 8 is the diagonal and does not match the stored 0, 1, 2, so the check screen must
		// stay open.
		draw(pattern, 0, 4, 8);
		assertFalse(check.isFinishing());
		draw(pattern, 0, 1, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		assertNull(shadowOf(agent).getNextStartedActivity());
		// Handing the check screen's OK result to the launcher is what makes it start the app.
		shadowOf(agent).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(check).getResultIntent());
		assertEquals("com.example.l4bank.Main", shadowOf(agent).getNextStartedActivity().getComponent().getClassName());
	}

	/** Draws a pattern through the cells' centres (cells 0..8, row by row). */
	static void draw(View view, int... cells) {
		// The square grid takes the shorter side and is centred in the view. For a 300 by 480
		// view: size is 100, x starts at 0 and y at 90. Cell 8 (column 2, row 2) then lands at x
		// 250, y 340.
		float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
		for (int i = 0; i < cells.length; i++) {
			float x = (view.getWidth() - size * 3) / 2 + size * (cells[i] % 3 + 0.5f);
			float y = (view.getHeight() - size * 3) / 2 + size * (cells[i] / 3 + 0.5f);
			// The first cell is pressed and the last released, with moves in between. A single
			// cell gives only a down, because the first test wins.
			int action = (i == 0) ? MotionEvent.ACTION_DOWN : (i == cells.length - 1) ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		// Runs the work the pattern view posted, such as finishing the check activity, before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void drawTextBreaksAtTheWidthAtSpacesAndAtNewlines() throws Exception {
		controller = TestApps.startLauncher();
		SPT_PackageManager packages = controller.get().sptPackageManager;
		final List<String> lines = new ArrayList<String>();
		packages.mTextDrawCanvas = new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				lines.add(text);
			}
		};
		packages.mTextDrawPaint.setTextSize(20);
		// The limit is the width of the seven characters "aaaa aa" under the same paint, with each
		// character's width cut to an int before summing.
		float[] widths = new float[7];
		packages.mTextDrawPaint.getTextWidths("aaaa aa", widths);
		int width = 0;
		for (float w : widths) {
			width += (int) w;
		}
		String text = "aaaa aaaa aaaa aaaa";

		// With the wrap flag false, only the first line is drawn: the text is cut where "aaaa aa"
		// ends.
		packages.DrawText(text, 0, 0, 0, 2, width, 100, 20, -1, 0, false, 0);
		assertEquals("[aaaa aa]", lines.toString());
		lines.clear();
		// With wrapping on and the last argument 0, lines break by width alone. So the third piece
		// keeps the leading space, " aaaa".
		packages.DrawText(text, 0, 0, 0, 2, width, 100, 20, -1, 0, true, 0);
		assertEquals("[aaaa aa, aa aaaa,  aaaa]", lines.toString());
		lines.clear();
		// The last argument 1 makes breaks fall at the spaces, giving one word per line.
		packages.DrawText(text, 0, 0, 0, 2, width, 100, 20, -1, 0, true, 1);
		assertEquals("[aaaa, aaaa, aaaa, aaaa]", lines.toString());
		lines.clear();
		// Newlines end lines even when the text would fit within the width.
		packages.DrawText("ab\ncd\nef", 0, 0, 0, 2, width, 100, 20, -1, 0, true, 0);
		assertEquals("[ab, cd, ef]", lines.toString());
	}

	@Test
	public void themeFileConversionNeedsALineNumberAndKeepsTheSourceWhenItFails() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File dir = Files.createTempDirectory("l4themes").toFile();
		File source = new File(dir, "screen.mfx");
		Files.write(source.toPath(), "scene".getBytes());
		// With no line number set on the phone, conversion refuses with -1.
		assertEquals(-1, new SPT_DataEncryption(app).Encryption(1, dir.getPath()));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		File converted = new File(dir, "screen.mfe");
		// A directory with the converted file's name makes writing it fail.
		converted.mkdir(); // the converted file cannot be written
		// The failure still returns -1, and the source file must survive it.
		assertEquals(-1, new SPT_DataEncryption(app).Encryption(1, dir.getPath()));
		assertTrue(source.isFile());
		converted.delete();
		assertEquals(1, new SPT_DataEncryption(app).Encryption(1, dir.getPath()));
		// After the conversion and the second mode, the source again holds its original text.
		assertEquals(1, new SPT_DataEncryption(app).Encryption(2, dir.getPath()));
		assertEquals("scene", new String(Files.readAllBytes(source.toPath())));
	}

	@Test
	public void twoFingerTouchesMapToTheEnginesPointerActions() throws Exception {
		controller = TestApps.startLauncher();
		SPTAgentGL agent = controller.get();
		LauncherJobsTest.EngineView engine = new LauncherJobsTest.EngineView(agent);
		// Shifts pointer index 1 into the action's index bits, 1 << 8 = 256. So POINTER_DOWN (5)
		// becomes 261 and POINTER_UP (6) becomes 262, which is how they appear in the expected
		// calls.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int[][] touches = { { MotionEvent.ACTION_DOWN, 1 }, { MotionEvent.ACTION_POINTER_DOWN | second, 2 }, { MotionEvent.ACTION_MOVE, 2 },
				{ MotionEvent.ACTION_POINTER_UP | second, 2 }, { MotionEvent.ACTION_MOVE, 1 }, { MotionEvent.ACTION_UP, 1 },
				{ MotionEvent.ACTION_CANCEL, 1 } };
		for (int[] touch : touches) {
			MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[touch[1]];
			MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[touch[1]];
			for (int i = 0; i < touch[1]; i++) {
				ids[i] = new MotionEvent.PointerProperties();
				ids[i].id = i;
				at[i] = new MotionEvent.PointerCoords();
				// The pointers sit at x 10 and 110 on the same row, ids 0 and 1.
				at[i].x = 10 + 100 * i;
				at[i].y = 50;
			}
			engine.onTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// The engine's recorded calls are read only after the renderer has drawn one frame.
		agent.mRenderer.onDrawFrame(null);
		// Down, move and up pass through as touch 0, 2 and 1. Pointer actions with two fingers go
		// to multi, keeping the index bits on the pointer down and up. The single-pointer move
		// after lifting goes back to touch, and the cancel is recorded as touch 1, like an up.
		assertEquals("[touch 0, multi 261, multi 2, multi 262, touch 2, touch 1, touch 1]", engine.calls.toString());
		assertTrue(TestApps.signalled(SPT_AppConst.SIGNAL_RESUME_ANIMATION));
	}

	@Test
	public void folderItemListHoldsOnlyThatFoldersItems() throws Exception {
		controller = TestApps.startLauncher();
		SPT_Database db = SPT_Database.getInstance(controller.get());
		db.addFolder("4101", "Games", "");
		db.addFolder("4102", "Tools", "");
		// addFolderItem returns the new item's ID, which the list lookups below compare against.
		String game = db.addFolderItem("4101", 0, "l4chess");
		String tool = db.addFolderItem("4102", 0, "l4ruler");
		SPT_Database.JniFolderItem[] games = db.JniDatabaseGetFolderItemList("4101");
		assertEquals(1, games.length);
		assertEquals(game, games[0].mID);
		assertEquals(tool, db.JniDatabaseGetFolderItemList("4102")[0].mID);
		// A folder ID with no items gives null, not an empty array.
		assertNull(db.JniDatabaseGetFolderItemList("4103"));
	}
}
