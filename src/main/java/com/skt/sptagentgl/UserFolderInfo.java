package com.skt.sptagentgl;

import android.content.ContentValues;

/**
 * Represents a folder containing shortcuts or apps.
 */
class UserFolderInfo extends FolderInfo {
    
    UserFolderInfo() {
        itemType = 2;
    }

    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        // The title is stored alongside the fields written by the superclass.
        values.put("title", title.toString());
    }
}
