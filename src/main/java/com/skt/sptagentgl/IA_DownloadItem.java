/*
 * Holds a download URL, its destination IA_StorePath and caller data, in two parallel m- and
 * t-prefixed sets.
 */
package com.skt.sptagentgl;

public class IA_DownloadItem
{
    String mDownloadURL;
    IA_StorePath    mStorePath;
    Object mUserData;

    String tDownloadURL;
    IA_StorePath    tStorePath;
    Object tUserData;

    /**
     * Every field starts as null.
     */
    IA_DownloadItem()
    {
        mDownloadURL = null;
        mStorePath = null;
        mUserData = null;

        tDownloadURL = null;
        tStorePath = null;
        tUserData = null;
    }
}
