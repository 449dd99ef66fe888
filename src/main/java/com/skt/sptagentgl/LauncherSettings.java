/*
 * Holds the content URI of the launcher favorites provider, with notify=true in its query.
 */
package com.skt.sptagentgl;

import android.net.Uri;

/**
 * The system launcher's favorites provider, read for its folders.
 */
class LauncherSettings {
	static final class Favorites {
		static final Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
	}
}
