/*
 * Holds the category and pmd parameters of one shop listing, plus the SPT_ShopCacheInfo filled
 * with its items. The int constants fix field positions from 0 upward: HEADER_ and BODY_ for one
 * record layout, SL_HEADER_ and SL_BODY_ for another.
 */
package com.skt.sptagentgl;

public class SPT_ShopCache {
	
	/**
	 * Number of items per page.
	 */
	public static final int ITEM_PER_PAGE = 10;
	
	int mMCat;
	int mSCat;
	/**
	 * The constructor sets neither mMcc nor mMnc, so both start as null.
	 */
	String mMcc;
	String mMnc;
	String mPmd;

	/**
	 * Header positions 0 to 10, with the total count last.
	 */
	public static int HEADER_RESULT = 0;
	public static int HEADER_MDN = 1;
	public static int HEADER_MCAT = 2;
	public static int HEADER_SCAT = 3;
	public static int HEADER_PAGE = 4;
	public static int HEADER_CNTPERPAGE = 5;
	public static int HEADER_VERSION = 6;
	public static int HEADER_MCC = 7;
	public static int HEADER_MNC = 8;
	public static int HEADER_PMD = 9;
	public static int HEADER_TOTALCOUNT = 10;

	/**
	 * Body positions 0 to 16; the two promotion fields at 15 and 16 have no SL_BODY_ counterpart.
	 */
	public static int BODY_CID = 0;
	public static int BODY_TITLE = 1;
	public static int BODY_THUMBNAIL_URL = 2;
	public static int BODY_PREVIEW_URL = 3;
	public static int BODY_THEME_URL = 4;
	public static int BODY_COST = 5;
	public static int BODY_POPULARITY = 6;
	public static int BODY_CONTENTS_DATA = 7;
	public static int BODY_CONTENTS_INFO = 8;
	public static int BODY_AMCD = 9;
	public static int BODY_CMCD = 10;
	public static int BODY_LMCD1 = 11;
	public static int BODY_LMCD2 = 12;
	public static int BODY_LMCD3 = 13;
	public static int BODY_LMCD4 = 14;
	public static int BODY_PROMOTION_RINK_CHECK = 15;
	public static int BODY_PROMOTION_RINK_URL = 16;

	public SPT_ShopCacheInfo mShopCacheInfo;

	public SPT_ShopCache(int mcat, int scat, String pmd) {
		mMCat = mcat;
		mSCat = scat;
		mPmd = pmd;
		mShopCacheInfo = new SPT_ShopCacheInfo();
	}

	/**
	 * Clears only the cached items and total; the category and pmd parameters stay.
	 */
	public void init() {
		mShopCacheInfo.init();
	}

	/**
	 * This header puts the page at 2, the search type and word at 4 and 5, and moves mcat and scat
	 * to 6 and 7, giving 13 positions.
	 */
	public static int SL_HEADER_RESULT = 0;
	public static int SL_HEADER_MDN = 1;
	public static int SL_HEADER_PAGE = 2;
	public static int SL_HEADER_CNTPERPAGE = 3;
	public static int SL_HEADER_SEARCH_TYPE = 4;
	public static int SL_HEADER_SEARCH_WORD = 5;
	public static int SL_HEADER_MCAT = 6;
	public static int SL_HEADER_SCAT = 7;
	public static int SL_HEADER_VERSION = 8;
	public static int SL_HEADER_MCC = 9;
	public static int SL_HEADER_MNC = 10;
	public static int SL_HEADER_PMD = 11;
	public static int SL_HEADER_TOTALCOUNT = 12;

	/**
	 * Positions 0 to 14 match BODY_CID through BODY_LMCD4 one for one.
	 */
	public static int SL_BODY_CID = 0;
	public static int SL_BODY_TITLE = 1;
	public static int SL_BODY_THUMBNAIL_URL = 2;
	public static int SL_BODY_PREVIEW_URL = 3;
	public static int SL_BODY_THEME_URL = 4;
	public static int SL_BODY_COST = 5;
	public static int SL_BODY_POPULARITY = 6;
	public static int SL_BODY_CONTENTS_DATA = 7;
	public static int SL_BODY_CONTENTS_INFO = 8;
	public static int SL_BODY_AMCD = 9;
	public static int SL_BODY_CMCD = 10;
	public static int SL_BODY_LMCD1 = 11;
	public static int SL_BODY_LMCD2 = 12;
	public static int SL_BODY_LMCD3 = 13;
	public static int SL_BODY_LMCD4 = 14;
}
