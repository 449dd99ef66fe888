/*
 * Static helpers that create folders, delete folders recursively, read free space on internal or
 * external storage, and print byte counts with a unit.
 */
package com.skt.sptagentgl;

import java.io.File;

import android.os.Environment;
import android.os.StatFs;

/**
 * File and storage helpers.
 */
public class SPT_Util {
	public static void makeDir(String path) {
		new File(path).mkdirs();
	}

	/** Deletes the folder with everything in it. */
	public static void clearFolder(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, so the recursion stops there
		// and only the delete below runs.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getAvailableInternalMemorySize() {
		return getAvailableSize(Environment.getDataDirectory());
	}

	public static long getAvailableExternalMemorySize() {
		if (!externalMemoryAvailable()) {
			// -1 means external storage is not mounted, since a real free size is zero or more.
			return -1;
		}
		return getAvailableSize(Environment.getExternalStorageDirectory());
	}

	private static long getAvailableSize(File path) {
		StatFs stat = new StatFs(path.getPath());
		// The cast to long comes before the multiply, so a large block count times the block size
		// does not overflow int.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	public static String formatSize(long size) {
		String suffix = "B";
		if (size >= 1024) {
			suffix = "KB";
			// Division truncates: 1536 prints as 1KB, and 5000000 becomes 4882 and then 4MB.
			// Nothing goes above MB.
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
			}
		}
		return size + suffix;
	}
}
