/*
 * Stand-in of the usage-visit (UV) service library for this build: only what the app calls.
 * Nothing is sent anywhere; each call is counted, its arguments kept and a log line written.
 */
package com.sktelecom.UVService;

import android.content.Context;
import android.util.Log;

public class UVServiceFactory {
	private static final String TAG = "UVServiceFactory";

	/** Number of serviceForApp calls so far. */
	public static volatile int sCallCount = 0;
	/** Arguments of the last call after the context: { type, subscriberId, appId }. */
	public static volatile String[] sLastArgs = null;

	public static void serviceForApp(Context context, String type, String subscriberId, String appId) {
		synchronized (UVServiceFactory.class) {
			sLastArgs = new String[] { type, subscriberId, appId };
			sCallCount++;
		}
		Log.i(TAG, "serviceForApp type=" + type + " appId=" + appId + " (not sent)");
	}
}
