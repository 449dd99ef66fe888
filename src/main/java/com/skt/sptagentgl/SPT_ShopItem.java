/*
 * Holds one shop listing entry as public fields that list adapters such as SPT_ShopRow read and
 * write directly. Each constructor fills a different subset: the short ones set identity, the
 * category numbers, and the market and version, while the long ones add price, popularity, URLs
 * and the Amcd, Cmcd and Lmcd codes. One constructor copies everything from an SPT_ShopCacheItem.
 * Fields a constructor does not set keep the Java defaults (null, 0, false) or the inline defaults
 * given for mMarket and mThemeVersion.
 */
package com.skt.sptagentgl;

import android.graphics.Bitmap;

public class SPT_ShopItem {

	// Members
	public boolean mMoreView;										// 더보기 아이템 여부
	public Bitmap mThumbnailImage = null;
	public boolean mbRequestThumbnail = false;						// 썸네일 요청 상태
	public boolean mbThumbnailLoaded = false;						// 썸네일 로드 상태
	public String mID;
	public String mName;
	public String mPrice;
	public int mPopularity;
	public String mThumbnailURL;
	public String mPreviewURL;
	public String mThemeURL;
	public int mMCat;
	public int mSCat;
	/**
	 * These defaults of 0 and "0" are replaced only by the six-argument constructor; the other
	 * constructors keep them.
	 */
	public int mMarket = 0;
	public String mThemeVersion = "0";
	public String mDownloadDate;
	public String mSize;			// 테마 용량
	public String mInfo;			// 부가 정보
	public String mAmcd;
	public String mCmcd;
	public String mLmcd1;
	public String mLmcd2;
	public String mLmcd3;
	public String mLmcd4;
	/**
	 * Set only by the twenty-argument constructor and the cache constructor; otherwise it stays 0
	 * and mPromotionRinkURL stays null.
	 */
	public int mPromotionRinkCheck;
	public String mPromotionRinkURL;
	
	public SPT_ShopItem(String id, String name, int MCat)
	{
		mMoreView = false;
		// new String(id) throws NullPointerException for a null id, so id and name are required by
		// every constructor except the cache one.
		mID = new String(id);
		mName = new String(name);
		mMCat = MCat;		
	}
	
	public SPT_ShopItem(String id, String name, int MCat, int SCat, int Market, String ThemeVersion)
	{
		mMoreView = false;
		mID = new String(id);
		mName = new String(name);
		mMCat = MCat;
		mSCat = SCat;
		mMarket = Market;
		mThemeVersion = ThemeVersion;
	}
	
	
	/**
	 * popularity arrives as text and is parsed with Integer.parseInt, so values such as "4.5" or
	 * "" throw NumberFormatException out of the constructor.
	 */
	public SPT_ShopItem(String id, String name, String price, String popularity)
	{
		mMoreView = false;
		mID = new String(id);
		mName = new String(name);
		mPrice = new String(price);
		mPopularity = Integer.parseInt(popularity);
	}
	
	public SPT_ShopItem(String id, String name, String price, String popularity, String thumbnailURL, String previewURL, String themeURL, 
		int MCat, int SCat, String downloadDate, String size, String Info, String Amcd, String Cmcd, String Lmcd1, String Lmcd2, String Lmcd3, String Lmcd4)
	{
		mMoreView = false;
		mID = new String(id);
		mName = new String(name);
		mPrice = new String(price);
		mPopularity = Integer.parseInt(popularity);
		mThumbnailURL = thumbnailURL;
		mPreviewURL = previewURL;
		mThemeURL = themeURL;
		mMCat = MCat;
		mSCat = SCat;
		mDownloadDate = downloadDate;
		mSize = size;
		mInfo = Info;
		mAmcd = Amcd;
		mCmcd = Cmcd;
		mLmcd1 = Lmcd1;
		mLmcd2 = Lmcd2;
		mLmcd3 = Lmcd3;
		mLmcd4 = Lmcd4;
	}
	
	/**
	 * Same as the eighteen-argument constructor, plus the two promotion link fields.
	 */
	public SPT_ShopItem(String id, String name, String price, String popularity, String thumbnailURL, String previewURL, String themeURL, 
		int MCat, int SCat, String downloadDate, String size, String Info, String Amcd, String Cmcd, String Lmcd1, String Lmcd2, String Lmcd3, String Lmcd4,
		int promotionRinkCheck, String promotionRinkURL)
	{
		mMoreView = false;
		mID = new String(id);
		mName = new String(name);
		mPrice = new String(price);
		mPopularity = Integer.parseInt(popularity);
		mThumbnailURL = thumbnailURL;
		mPreviewURL = previewURL;
		mThemeURL = themeURL;
		mMCat = MCat;
		mSCat = SCat;
		mDownloadDate = downloadDate;
		mSize = size;
		mInfo = Info;
		mAmcd = Amcd;
		mCmcd = Cmcd;
		mLmcd1 = Lmcd1;
		mLmcd2 = Lmcd2;
		mLmcd3 = Lmcd3;
		mLmcd4 = Lmcd4;
		mPromotionRinkCheck = promotionRinkCheck;
		mPromotionRinkURL = promotionRinkURL;
	}
	
	
	/**
	 * Unlike the other constructors, this one assigns the cache item's string references directly
	 * instead of copying them, so a null theme ID or title is stored as null without throwing.
	 */
	public SPT_ShopItem(SPT_ShopCacheItem CacheItem)
	{
		mMoreView = false;
		mID = CacheItem.mThemeID;
		mName = CacheItem.mThemeTitle;
		mPrice = CacheItem.mCost;
		// The cache value is formatted as decimal text and parsed back to an int, e.g. 3 becomes
		// "3" and then 3.
		mPopularity = Integer.parseInt( String.format("%d", CacheItem.mPopularity ) );
		mThumbnailURL = CacheItem.mThumbnailURL;
		mPreviewURL = CacheItem.mPreviewURL;
		mThemeURL = CacheItem.mThemeURL;
		mMCat = CacheItem.mMCat;
		mSCat = CacheItem.mSCat;
		// The download date is set to an empty string rather than left null.
		mDownloadDate = "";
		mSize = CacheItem.mSize;
		mInfo = CacheItem.mInfo;
		mAmcd = CacheItem.mAmcd;
		mCmcd = CacheItem.mCmcd;
		mLmcd1 = CacheItem.mLmcd1;
		mLmcd2 = CacheItem.mLmcd2;
		mLmcd3 = CacheItem.mLmcd3;
		mLmcd4 = CacheItem.mLmcd4;
		mPromotionRinkCheck = CacheItem.mPromotionRinkCheck;
		mPromotionRinkURL = CacheItem.mPromotionRinkURL;
	}
}
