/*
 * Exercises the SDK's start-up, ad completion, device id, session age and error-code mapping.
 * Before every test, setUp starts the theme server and clears the SDK's three singletons by
 * reflection, so each test begins with no core, session or connection. Asynchronous steps are
 * awaited with waitFor on a condition rather than fixed sleeps. Answers arrive through Result,
 * which also records the thread that called it.
 */
package com.skplanet.rwd;

import static com.skt.sptagentgl.TestApps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import stubserver.ThemeServer;

/** The reward-ad SDK against the ad-service stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class RWDJobsTest {
	/**
	 * One day in milliseconds, the session age the tests probe on either side of.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;

	/** Records the one callback a listener gets. */
	static class Result implements RWDAdCompleteListener {
		/**
		 * Boxed, so null means the callback has not arrived yet; the waitFor conditions test
		 * exactly that.
		 */
		Integer code;
		String message;
		Thread thread;

		public void onNotifyAdComplete(int errorCode, String errorMsg) {
			code = errorCode;
			message = errorMsg;
			// Kept so a test can check that the callback ran on the main looper's thread.
			thread = Thread.currentThread();
		}
	}

	@Before
	public void setUp() throws Exception {
		ThemeServer.start();
		// the SDK's singletons outlive a test
		set(RWDInternalCore.class, null, "mInstance", null);
		set(RWDSession.class, null, "mInstance", null);
		set(RWDConnection.class, null, "mInstance", null);
	}

	@Test
	public void initializeOpensASessionThenUploadsTheStoredLogs() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The log is stored before initialize, so the upload started by initialize has a file to
		// send and then remove.
		RWDStorage.writeFile(RWDStorage.getGameLogFolderPath() + "/log1.txt", "Tag1:shop,Tag2:\"\",Tag3:\"\",LogId:buy,LogVar:\"\"\r\n", false);
		// Taken before initialize, so the new session's timestamp can be checked as not older than
		// the call.
		long before = System.currentTimeMillis();
		RWD.initialize(RuntimeEnvironment.getApplication(), "rwd-test-app", "rwd-test-secret");

		JSONObject param = RWDInternalCore.getInstance().getMandatoryParam();
		assertEquals("rwd-test-app", param.getString("app_id"));
		assertTrue(param.getString("device_id").length() > 0);
		// 64 lowercase hex digits, the same shape as the encryptByHMAC value checked in
		// verifierSessionAgeAndServerCodes.
		assertTrue(param.getString("verifier").matches("[0-9a-f]{64}"));
		File logs = new File(RWDStorage.getSdkRootPath() + RWDStorage.GAME_LOG_FOLDER);
		// Both the session and the removal of the log folder happen off the test thread, so the
		// wait ends only when both are done.
		waitFor(() -> RWDSession.getInstance().getValue() != null && !logs.exists());
		// 36 characters of hex digits and dashes: the session value has a UUID-like shape.
		assertTrue(RWDSession.getInstance().getValue().matches("[0-9a-f-]{36}"));
		assertTrue(RWDSession.getInstance().getTimestamp() >= before);
		assertFalse(logs.exists());
	}

	@Test
	public void aLogStoredDuringTheUploadIsKeptForTheNextOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// later is in the same folder as first, under the name log2.txt.
		File first = new File(RWDStorage.getGameLogFolderPath(), "log1.txt"), later = new File(first.getParent(), "log2.txt");
		RWDStorage.writeFile(first.getPath(), "Tag1:shop,LogId:buy\r\n", false);
		PrintStream log = ShadowLog.stream;
		// the new log is stored once the upload has read the others
		ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
			public void println(String line) {
				if (line.contains("override mUrl:"))
					RWDStorage.writeFile(later.getPath(), "Tag1:shop,LogId:sell\r\n", false);
			}
		};
		try {
			RWD.initialize(RuntimeEnvironment.getApplication(), "rwd-test-app", "rwd-test-secret");
			// Once log1.txt is gone, the upload has deleted what it read. log2.txt must still
			// exist, because it was written after that read.
			waitFor(() -> !first.exists());
			assertTrue(later.exists());
		} finally {
			// Restored in finally, so a failed assertion does not leave the hooked stream in place
			// for later tests.
			ShadowLog.stream = log;
			later.delete();
		}
	}

	@Test
	public void withoutPhoneStatePermissionTheStoredRandomIdIsTheDeviceId() throws Exception {
		// Denies the phone-state permission in the TelephonyManager shadow, so the device id must
		// come from the path that does not use it.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		RWDInternalCore core = RWDInternalCore.getInstance();
		core.init(RuntimeEnvironment.getApplication(), "rwd-test-app", "rwd-test-secret");
		String id = core.getDeviceId();
		assertTrue(id.startsWith("emulator"));
		// A second init must give the same id, which shows the id is stored rather than made anew
		// on each call.
		core.init(RuntimeEnvironment.getApplication(), "rwd-test-app", "rwd-test-secret");
		assertEquals(id, core.getDeviceId());
	}

	@Test
	public void twoAdCompletesInFlightEachAnswerTheirOwnListener() throws Exception {
		RWD.initialize(RuntimeEnvironment.getApplication(), "rwd-test-app", "rwd-test-secret");
		waitFor(() -> RWDSession.getInstance().getValue() != null);
		Result first = new Result(), second = new Result();
		// Both requests are issued before either answers, so each reply must be matched to its own
		// listener.
		RWD.notifyAdComplete("ad-1", first);
		RWD.notifyAdComplete("ad-2", second);
		waitFor(() -> first.code != null && second.code != null);
		assertEquals(0, (int) first.code);
		assertEquals(0, (int) second.code);
	}

	@Test
	public void notifyAdCompleteReportsTheServersCodeOnTheMainThread() throws Exception {
		Result blank = new Result();
		// Before initialize, a blank ad id is answered at once with code 1; the assertion runs
		// with no wait.
		RWD.notifyAdComplete(" ", blank);
		assertEquals(1, (int) blank.code);

		RWD.initialize(RuntimeEnvironment.getApplication(), "rwd-test-app", "rwd-test-secret");
		waitFor(() -> RWDSession.getInstance().getValue() != null);
		// Kept so the renewal can be seen after the timestamp is pushed one second past a day old.
		String oldSession = RWDSession.getInstance().getValue();
		set(RWDSession.class, RWDSession.getInstance(), "mSessionTimestamp", System.currentTimeMillis() - DAY - 1000);

		Result result = new Result();
		RWD.notifyAdComplete("ad-1", result);
		waitFor(() -> result.code != null);
		assertEquals(0, (int) result.code);
		assertEquals("ok", result.message);
		// The listener must be invoked on the main looper's thread.
		assertEquals(Looper.getMainLooper().getThread(), result.thread);
		// the day-old session was renewed first
		assertNotEquals(oldSession, RWDSession.getInstance().getValue());
		assertTrue(RWDSession.getInstance().isValiedSession());
	}

	@Test
	public void verifierSessionAgeAndServerCodes() throws Exception {
		set(RWDInternalCore.class, RWDInternalCore.getInstance(), "mTimeStamp", 1700000000000L);
		// A fixed expected value pins the HMAC of "app id:device id" under the secret, so any
		// change in how it is computed fails here.
		assertEquals("fccbad9523ca4b43078328eda1d0b852758ab80beecda4f77db63ae114feadf6",
				RWDUtil.encryptByHMAC("rwd-test-app:device-1", "rwd-test-secret"));

		RWDSession session = RWDSession.getInstance();
		// A fresh session that has no value is not valid.
		assertFalse(session.isValiedSession());
		set(RWDSession.class, session, "mSession", "s");
		set(RWDSession.class, session, "mSessionTimestamp", System.currentTimeMillis() - DAY + 60000);
		assertTrue(session.isValiedSession());
		set(RWDSession.class, session, "mSessionTimestamp", System.currentTimeMillis() - DAY);
		// A session one minute under a day old is valid, and one a full day old is not, so a
		// session lasts strictly less than DAY.
		assertFalse(session.isValiedSession());

		RWDBaseRequest request = new RWDBaseRequest(null);
		// convertErrorCode turns server code 100 into 1000, leaves 99 as it is, and returns
		// non-JSON text and null unchanged.
		assertEquals(1000, new JSONObject(request.convertErrorCode("{\"error\":{\"code\":100,\"msg\":\"m\"}}")).getJSONObject("error").getInt("code"));
		assertEquals(99, new JSONObject(request.convertErrorCode("{\"error\":{\"code\":99,\"msg\":\"m\"}}")).getJSONObject("error").getInt("code"));
		assertEquals("not json", request.convertErrorCode("not json"));
		assertNull(request.convertErrorCode(null));
	}

	/**
	 * Sets a field of any access level by reflection. A null target sets a static field, as setUp
	 * does for the singletons.
	 */
	static void set(Class<?> c, Object target, String name, Object value) throws Exception {
		Field field = c.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
