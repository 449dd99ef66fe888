/*
 * FolderInfo that also carries a live folder's base intent, data URI, display mode and icon
 * resource.
 */
package com.skt.sptagentgl;

import android.content.Intent;
import android.net.Uri;

/**
 * Represents a live folder.
 */
class LiveFolderInfo extends FolderInfo {
    Intent baseIntent;
    Uri uri;
    int displayMode;
    Intent.ShortcutIconResource iconResource;

    LiveFolderInfo() {
        // itemType 3 marks these items; the icon resource starts as an empty ShortcutIconResource
        // rather than null.
        itemType = 3;
        iconResource = new Intent.ShortcutIconResource();
    }
}
