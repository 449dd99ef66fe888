package com.skt.sptagentgl;

/**
 * Represents a folder.
 */
class FolderInfo extends ItemInfo {

    /**
     * Whether this folder has been opened
     */
    boolean opened;

    /**
     * The folder's title, held as a CharSequence so it may carry styled text.
     */
    CharSequence title;
}
