/*
 * Serializable record of one shop item's fields, which are read and written directly with no
 * logic.
 */
package com.skt.sptagentgl;

import java.io.Serializable;

public class SPT_ShopCacheItem implements Serializable{
	public int mID;
	public String mThemeID;
	public String mSize;
	public String mCost;
	public String mThumbnailURL;
	public String mPreviewURL;
	public String mThemeURL;
	public String mInfo;

	public int mMCat;
	public int mSCat;

	public int mPopularity;
	public String mThemeTitle;

	public String mAmcd;
	public String mCmcd;
	public String mLmcd1;
	public String mLmcd2;
	public String mLmcd3;
	public String mLmcd4;
	/**
	 * An int flag, unlike mPromotionRinkURL, which is a String.
	 */
	public int mPromotionRinkCheck;
	public String mPromotionRinkURL;
	
	String mDownloadDate;
}
