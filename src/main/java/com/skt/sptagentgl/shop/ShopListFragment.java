/*
 * Shows one page of the shop pager, a TabHost whose tabs each run SPTShopThemeListView as an
 * embedded activity for one main category and one sub-category. newInstance turns a category
 * string resource id into a main-category code and stores it in the arguments, and onCreate reads
 * it back. onCreate also creates a LocalActivityManager, and each lifecycle callback forwards to
 * it, so the tab activities are resumed, paused, saved and destroyed along with the fragment. One
 * tab is a "handler" tab that asks the adapter to hide the tab bars of all pages. hideCategory and
 * showCategory toggle this page's tab bar and return to the last tab recorded by onTabChanged.
 */
package com.skt.sptagentgl.shop;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.skt.sptagentgl.R;
import com.skt.sptagentgl.SPT_AppConst;
import com.skt.sptagentgl.SPTShopThemeListView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ShopListFragment extends Fragment implements TabHost.OnTabChangeListener{

    private TabHost mTabHost;
    private View mRoot;
    private LocalActivityManager mLocalActivityManager;
    /**
     * Index of the last non-handler tab selected. It starts at 0, matching the tab that setupTabs
     * selects.
     */
    private int prevTabIndex;

    public int mMcat;
    public int mScat;
	int mNum;

    /**
     * Create a new instance of ShopListFragment, providing "num"
     * as an argument.
     */
    public static ShopListFragment newInstance(int num) {
    	ShopListFragment f = new ShopListFragment();

        // The value stored under "num" is the mapped category code, not the resource id passed in.
        int mCatFromCategoryResourceId = getMCatFromCategoryResourceId(num);
        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", mCatFromCategoryResourceId);
        f.setArguments(args);

        return f;
    }
    
    public static int getMCatFromCategoryResourceId (int resId){
        // Resource ids not listed in the switch fall back to 1.
        int mCatFromCategoryResourceId = 1;
        
        switch (resId) {
        case R.string.shop_wallpaper_name : mCatFromCategoryResourceId = SPT_AppConst.SHOP_THEME_WALLPAPER; break;
        case R.string.shop_icon_name : mCatFromCategoryResourceId = SPT_AppConst.SHOP_THEME_ICON; break;
        case R.string.cuki_main_package : mCatFromCategoryResourceId = SPT_AppConst.SHOP_THEME_PACKAGE; break;
        }
        return mCatFromCategoryResourceId;
    }

    /**
     * When creating, retrieve this instance's mCat from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the page uses 1, the same default as getMCatFromCategoryResourceId.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        
        Intent intent = getActivity().getIntent();
       
        mMcat = mNum;
        // The sub-category comes from the hosting activity's intent, defaulting to 2. The tabs
        // built in setupTabs pass their own ScatType values instead.
        mScat = intent.getIntExtra("ScatType", 2);
        
        Log.i("MIN", "mCat = "+mMcat+ "  sCat = "+mScat);
        // Restores the embedded activities' state saved by onSaveInstanceState under the same key.
        // On first creation this is null.
        Bundle bundle = null;
        if( savedInstanceState != null ){
           bundle = savedInstanceState.getBundle("localActivityManagerState");
        }
        mLocalActivityManager = new LocalActivityManager(getActivity(), true);
        mLocalActivityManager.dispatchCreate(bundle);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.shop_theme, container,false);
        mRoot = v;
        mTabHost = (TabHost)mRoot.findViewById(android.R.id.tabhost);

        setupTabs();
        // Reads the adapter's shared categoryVisible so that a page created later shows or hides
        // its tab bar like the pages that already exist.
        mTabHost.getTabWidget().setVisibility(((ShopFragmentActivity) getActivity()).mAdapter.categoryVisible);
        // The listener is attached after setupTabs has selected tab 0, so that initial selection
        // does not pass through onTabChanged.
        mTabHost.setOnTabChangedListener(this);
        return v;
    	
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }
    

    @Override
	public void onResume(){
        super.onResume();
        mLocalActivityManager.dispatchResume();
        mTabHost.getTabContentView().refreshDrawableState();
    }
    
    @Override
    public void onPause(){
        super.onPause();
        // Passes whether the activity is finishing so the manager can treat the child activities
        // accordingly.
        mLocalActivityManager.dispatchPause(getActivity().isFinishing());
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putBundle("localActivityManagerState", mLocalActivityManager.saveInstanceState());
    }
    
    @Override
    public void onDestroyView(){
    	super.onDestroyView();
    	setHasOptionsMenu(false);
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        mLocalActivityManager.dispatchDestroy(getActivity().isFinishing());
    }
    
    private void setupTabs(){
        // setup with the manager must come before addTab, because each tab's content is an intent
        // launched as an activity inside this manager.
        mTabHost.setup(mLocalActivityManager);
        mTabHost.addTab(newTab("1",R.string.shop_theme_new, new Intent(getActivity(),SPTShopThemeListView.class).putExtra("McatType", mMcat).putExtra("ScatType", SPT_AppConst.SHOP_CATEGORY_NEW)));
        mTabHost.addTab(newTab("2",R.string.shop_theme_hot, new Intent(getActivity(), SPTShopThemeListView.class).putExtra("McatType", mMcat).putExtra("ScatType", SPT_AppConst.SHOP_CATEGORY_FAVORITE)));
        
        // The handler tab sits at index 2 with its own indicator layout. Selecting it calls
        // hideAllHandler through onTabChanged.
        View handlerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.tab_text2, null);
        mTabHost.addTab(mTabHost.newTabSpec("handler")
        				.setIndicator(handlerView)
                        .setContent(new Intent(getActivity(),
                        SPTShopThemeListView.class).putExtra("McatType", mMcat).putExtra("ScatType", SPT_AppConst.SHOP_CATEGORY_FAVORITE)));
        mTabHost.addTab(newTab("3",R.string.shop_theme_paid,new Intent(getActivity(), SPTShopThemeListView.class).putExtra("McatType", mMcat).putExtra("ScatType", SPT_AppConst.SHOP_CATEGORY_PREMIUM)));
        mTabHost.addTab(newTab("4",R.string.shop_theme_choice,new Intent(getActivity(), SPTShopThemeListView.class).putExtra("McatType", mMcat).putExtra("ScatType", SPT_AppConst.SHOP_CATEGORY_RECOMMEND)));//choiced
        
        // Gives every tab indicator, including the handler tab, the same background.
        for(int i=0;i<mTabHost.getTabWidget().getChildCount();i++) {
	           mTabHost.getTabWidget().getChildAt(i)
	                  .setBackgroundResource(R.drawable.touch_detail_download_bg2); //선택되지 않은 tab
        }
        mTabHost.setCurrentTab(0);
    }
    
	private TabHost.TabSpec newTab(String tag, int labelId, final Intent tabIntent) {

        View indicator = LayoutInflater.from(getActivity())
               .inflate(R.layout.tab_text, null);
        ((TextView)indicator.findViewById(R.id.tabname)).setText(getString(labelId));

        try {
         // The color state list sets the label color for each tab state. If the resource cannot be
         // read, the stack trace is printed and the label keeps its default color.
         XmlResourceParser xpp = getResources().getXml(R.drawable.touch_tab_item);
              ColorStateList csl = ColorStateList.createFromXml(getResources(), xpp);
              ((TextView)indicator.findViewById(R.id.tabname)).setTextColor(csl);
        } catch (Resources.NotFoundException e) {
              e.printStackTrace();
        } catch (XmlPullParserException e) {
              e.printStackTrace();
        } catch (IOException e) {
              e.printStackTrace();
        }
        
        
        TabHost.TabSpec tabSpec = null;
        tabSpec = mTabHost.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        tabSpec.setContent(tabIntent);
        return tabSpec;
    }
    
    public void hideCategory(){
    	if(mTabHost.getTabWidget()!=null){
        	// Reselecting prevTabIndex moves the page off the handler tab before the bar is
        	// hidden. If the widget is null, only a log line is written.
        	mTabHost.setCurrentTab(prevTabIndex);
        	mTabHost.getTabWidget().setVisibility(View.GONE);
        } else {
        	Log.i("MIN", "hideCategory Failed. because Null");
        }
    }
    
    public void showCategory(){
        if(mTabHost.getTabWidget()!=null){
        	
        	// The same reselection happens before showing the bar, so the page reopens on its last
        	// real tab.
        	mTabHost.setCurrentTab(prevTabIndex);
        	mTabHost.getTabWidget().setVisibility(View.VISIBLE);
        } else {
        	Log.i("MIN", "hideCategory Failed. because Null");
        }
    }

	@Override
	public void onTabChanged(String tabId) {
		// A handler selection is not stored in prevTabIndex. This keeps the last real tab
		// available for hideCategory and showCategory.
		if(tabId == "handler") {
			((ShopFragmentActivity) getActivity()).mAdapter.hideAllHandler();
		} else {
			prevTabIndex = mTabHost.getCurrentTab();
		}
	}
    
}
