/*
 * Robolectric shadow for ActivityManager that answers memory queries with one MemoryInfo per pid,
 * in the same order, so code that reads process memory gets values a test can predict.
 */
package com.skt.sptagentgl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import android.app.ActivityManager;
import android.os.Debug;

/**
 * Test host only: Robolectric answers ActivityManager.getProcessMemoryInfo with null. Here a
 * process uses as many MB as its pid has hundreds (pid 200: 2 MB).
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			// otherPss is in KB, and integer division truncates: pid 250 gives 2 * 1024 = 2048,
			// and any pid below 100 gives 0.
			infos[i].otherPss = pids[i] / 100 * 1024;
		}
		return infos;
	}
}
