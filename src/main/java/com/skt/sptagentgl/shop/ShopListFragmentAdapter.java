/*
 * Supplies the shop pager's three category pages and keeps a map from each position to the
 * ShopListFragment shown there, so hideAllHandler and showAllHandler can reach every page.
 * categoryVisible holds the current tab-bar state, which each page reads when it builds its view.
 * Those two methods flip that state along with the activity's mCategoryHandler view. The handler
 * view is made visible when the tab bars are hidden and hidden when they are shown.
 */
package com.skt.sptagentgl.shop;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.skt.sptagentgl.R;
import com.skt.sptagentgl.shop.util.TitleProvider;

import java.util.HashMap;

public class ShopListFragmentAdapter extends FragmentStatePagerAdapter
        implements TitleProvider {
	
    /**
     * Page order of the pager. Each entry is handed to ShopListFragment.newInstance, which maps it
     * to a category code.
     */
    protected static final int[] CONTENT = new int[] { R.string.shop_wallpaper_name, R.string.cuki_main_package, R.string.shop_icon_name,};
    
    private int mCount = CONTENT.length;
    public int categoryVisible = View.GONE;
    private ShopFragmentActivity mShopFragmentActivity;
    
    HashMap<Integer, ShopListFragment> pagerMap = new HashMap<Integer, ShopListFragment>();
    
    public ShopListFragmentAdapter(FragmentManager fm, ShopFragmentActivity shopFragmentActivity) {
        super(fm);
        this.mShopFragmentActivity = shopFragmentActivity;
    }
    
    @Override
    public String getTitle(int position) {
        return this.mShopFragmentActivity.getString(CONTENT[position]);
    }

    @Override
    public Fragment getItem(int position) {
    	ShopListFragment f = null;
    	// Reuses the cached fragment for a position and creates one only on the first request.
    	if (( f = pagerMap.get(position)) == null) {
    	    f = ShopListFragment.newInstance(CONTENT[position]);
    		pagerMap.put(position, f);
    	}
    	return f;
    }

    /**
     * Records the page the pager shows, also one it restored from saved state without getItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	Object f = super.instantiateItem(container, position);
    	pagerMap.put(position, (ShopListFragment) f);
    	return f;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        // Counts outside 1 to 10 are ignored and leave the pager unchanged.
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }
    
    private Fragment getFragment(int id) {
    	Fragment f = null;
    	try {
        	f = pagerMap.get(id);    		
    	} catch (IndexOutOfBoundsException e) {}
    	
    	return f;
    }
    
    public void hideAllHandler(){
    	// Positions with no cached fragment are skipped. Those pages pick up categoryVisible when
    	// their view is created.
    	for(int i = 0;i<getCount();i++) {
    		ShopListFragment targetFragment = (ShopListFragment) this.getFragment(i);
    		if(targetFragment!=null) targetFragment.hideCategory();
    		categoryVisible = View.GONE;
    		mShopFragmentActivity.mCategoryHandler.setVisibility(View.VISIBLE);
    	}
    }
    
    public void showAllHandler(){
    	for(int i = 0;i<getCount();i++) {
    		ShopListFragment targetFragment = (ShopListFragment) this.getFragment(i);
    		if(targetFragment!=null) targetFragment.showCategory();
    		categoryVisible = View.VISIBLE;
    		mShopFragmentActivity.mCategoryHandler.setVisibility(View.GONE);
    	}
    }
}
