/*
 * Starts the local theme server, initializes the SDK, requests one ad completion, then polls until
 * the listener has written its result or about ten seconds have passed.
 */
package com.skplanet.rwd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * An app using the reward-ad SDK: it sets the SDK up, reports a finished ad and prints what its
 * listener got, against the ad-service stand-in (stubs/server). Not a test: run it with
 * mvn -B test -Dtest=RWDExample
 */
@RunWith(RobolectricTestRunner.class)
public class RWDExample {
	@Test
	public void run() throws Exception {
		stubserver.ThemeServer.start();
		RWD.initialize(RuntimeEnvironment.getApplication(), "example-app", "example-secret");
		// A one-element array lets the anonymous listener store a value that the test method can
		// read.
		final String[] got = new String[1];
		RWD.notifyAdComplete("example-ad", new RWDAdCompleteListener() {
			public void onNotifyAdComplete(int errorCode, String errorMsg) {
				got[0] = "code " + errorCode + ", message \"" + errorMsg + "\"";
			}
		});
		// Up to 100 rounds of 100 ms. Each round runs the main looper, where RWDJobsTest shows the
		// listener being called. If no answer comes, the printout shows null.
		for (int i = 0; i < 100 && got[0] == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		System.out.println("RWD.notifyAdComplete(\"example-ad\"): the listener got " + got[0]);
	}
}
