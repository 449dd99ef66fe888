/*
 * Tabbed screen for one shop category, taken from the "McatType" extra, which also sets the title.
 * It builds five tabs: four hosting SPTShopThemeListView with different ScatType values, and a
 * fifth hosting SPTShopThemeSearchView with the category and its title. Each tab gets its own
 * inflated indicator, kept in tabLayouts under tab IDs "1" to "5". A tab change makes any
 * remembered separator images visible again.
 */
package com.skt.sptagentgl;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

import java.util.HashMap;

public class SPTShopTheme extends TabActivity implements TabHost.OnTabChangeListener
{
	private TextView mTitleView;

	private TabHost tabHost;

	private HashMap<String, LinearLayout> tabLayouts;
	private ImageView beforeLeftSeperatorImageView;
	private ImageView beforeRightSeperatorImageView;
	private TextView  beforeTextView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_theme);
		try {
    		if (SPT_Protocol.getInstance(this).getMcc().equals("450"))
    		{
    			LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
    			new InmobiAdvertise(this).attach(adLayout);
    		}
		} catch (Throwable e) {
		}

		Intent intent = getIntent();
		// 0 is the default when the extra is missing, and getTitleName turns it into an empty
		// title.
		int mcat = intent.getIntExtra("McatType", 0);

		mTitleView = (TextView)findViewById(R.id.title);
		mTitleView.setText(this.getTitleName(mcat));

		tabHost = getTabHost();
		// Setup with the local activity manager is required for tabs whose content is an Intent
		// that launches an activity.
		tabHost.setup(getLocalActivityManager());

		Intent newIntent = new Intent(this, SPTShopThemeListView.class);
		newIntent.putExtra("McatType", mcat);
		newIntent.putExtra("ScatType", SPT_AppConst.SHOP_CATEGORY_NEW);
		Intent newIntent1 = new Intent(this, SPTShopThemeListView.class);
		newIntent1.putExtra("McatType", mcat);
		newIntent1.putExtra("ScatType", SPT_AppConst.SHOP_CATEGORY_PREMIUM);
		Intent newIntent2 = new Intent(this, SPTShopThemeListView.class);
		newIntent2.putExtra("McatType", mcat);
		newIntent2.putExtra("ScatType", SPT_AppConst.SHOP_CATEGORY_FAVORITE);
		Intent newIntent3 = new Intent(this, SPTShopThemeListView.class);
		newIntent3.putExtra("McatType", mcat);
		newIntent3.putExtra("ScatType", SPT_AppConst.SHOP_CATEGORY_RECOMMEND);

		Intent newIntent4 = new Intent(this, SPTShopThemeSearchView.class);
		newIntent4.putExtra("McatType", mcat);
		newIntent4.putExtra("title", this.getTitleName(mcat));

		LayoutInflater.from(this).inflate(R.layout.tab_text, tabHost.getTabContentView(), true);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout textView1 = (LinearLayout) inflater.inflate(R.layout.tab_text, null);
		LinearLayout textView2 = (LinearLayout) inflater.inflate(R.layout.tab_text, null);
		LinearLayout textView3 = (LinearLayout) inflater.inflate(R.layout.tab_text, null);
		LinearLayout textView4 = (LinearLayout) inflater.inflate(R.layout.tab_text, null);
		LinearLayout textView5 = (LinearLayout) inflater.inflate(R.layout.tab_text, null);

		// mTitleView is reused here as a scratch reference for each indicator label, so after
		// these lines it no longer refers to the screen title.
		mTitleView = (TextView)textView1.findViewById(R.id.tabname);
		mTitleView.setText(getString(R.string.shop_theme_new));
		mTitleView = (TextView)textView2.findViewById(R.id.tabname);
		mTitleView.setText(getString(R.string.shop_theme_paid));
		mTitleView = (TextView)textView3.findViewById(R.id.tabname);
		mTitleView.setText(getString(R.string.shop_theme_hot));
		mTitleView = (TextView)textView4.findViewById(R.id.tabname);
		mTitleView.setText(getString(R.string.shop_theme_choice));
		mTitleView = (TextView)textView5.findViewById(R.id.tabname);
		mTitleView.setText(getString(R.string.shop_theme_search));
		// The tab IDs "1" to "5" match the keys in tabLayouts and the ID passed to onTabChanged
		// below.
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator(textView1).setContent(newIntent));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator(textView2).setContent(newIntent1));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator(textView3).setContent(newIntent2));
		tabHost.addTab(tabHost.newTabSpec("4").setIndicator(textView4).setContent(newIntent3));
		tabHost.addTab(tabHost.newTabSpec("5").setIndicator(textView5).setContent(newIntent4));

		// Runs after all five tabs are added, so every indicator gets the same background.
		for (int i=0; i < tabHost.getTabWidget().getChildCount(); i++)
		{
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.main_tab1);
		}

		tabLayouts = new HashMap<String, LinearLayout>();
		tabLayouts.put("1", textView1);
		tabLayouts.put("2", textView2);
		tabLayouts.put("3", textView3);
		tabLayouts.put("4", textView4);
		tabLayouts.put("5", textView5);

		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(0);
		// Runs the tab-change handling once for the first tab during start-up.
		this.onTabChanged("1");
	}

	public String getTitleName(int mcat)
	{
		String title = "";

		// 1: package, 2: wallpaper, 3: icon
		switch (mcat)
		{
			case SPT_AppConst.SHOP_THEME_PACKAGE:
				title = this.getString(R.string.shop_package_name);
				break;
			case SPT_AppConst.SHOP_THEME_WALLPAPER:
				title = this.getString(R.string.shop_wallpaper_name);
				break;
			case SPT_AppConst.SHOP_THEME_ICON:
				title = this.getString(R.string.shop_icon_name);
				break;
			default: break;
		}
		return title;
	}

	@Override
	public void onTabChanged(String tabId)
	{
		// Both separator references stay null until they are assigned, and while null nothing is
		// changed; the tabId argument is not read.
		if (this.beforeRightSeperatorImageView != null)
		{
			this.beforeRightSeperatorImageView.setVisibility(View.VISIBLE);
		}

		if (this.beforeLeftSeperatorImageView != null)
		{
			this.beforeLeftSeperatorImageView.setVisibility(View.VISIBLE);
		}
	}
}
