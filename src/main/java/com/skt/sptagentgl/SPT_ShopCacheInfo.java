/*
 * Keeps a total count and a list of loaded SPT_ShopCacheItem entries. The two are independent:
 * setTotalCount sets the total, while getCacheCount is the list size. init resets both.
 */
package com.skt.sptagentgl;

import java.util.ArrayList;
import java.util.List;

public class SPT_ShopCacheInfo {
	private int mTotalCount;
	private ArrayList<SPT_ShopCacheItem> mItemList;
	
	SPT_ShopCacheInfo() {
		mTotalCount = 0;
		mItemList = new ArrayList<SPT_ShopCacheItem>();
	}
	
	/**
	 * Stores the given list reference itself, so the caller and this object share one list.
	 */
	SPT_ShopCacheInfo(int totalCount, ArrayList<SPT_ShopCacheItem> itemList) {
		mTotalCount = totalCount;
		mItemList = itemList;
	}
	
	public void init() {
		mTotalCount = 0;
		mItemList.clear();
	}
	
	public void setTotalCount(int totalCount) {
		mTotalCount = totalCount;
	}
	
	/**
	 * Null is rejected with false and the list is left unchanged.
	 */
	public boolean addCacheItem(SPT_ShopCacheItem itm) {
		if (itm == null)	return false;
			
		mItemList.add(itm);
		
		return true;
	}
	
	public boolean addCacheItemAll(List<SPT_ShopCacheItem> lst) {
		if (lst == null)	return false;
		
		mItemList.addAll(lst);
		
		return true;
	}

	public int getTotalCount() {
		return mTotalCount;
	}
	
	public int getCacheCount() {
		return mItemList.size();
	}
	
	/**
	 * Returns the live list; changes made through it change this object.
	 */
	public ArrayList<SPT_ShopCacheItem> getCacheItemList() {
		return mItemList;
	}
	
	/**
	 * Returns a new array sized to the current list, which later list changes do not affect.
	 */
	public SPT_ShopCacheItem[] getCacheItemArray() {
		return mItemList.toArray(new SPT_ShopCacheItem[mItemList.size()]);
	}
}
