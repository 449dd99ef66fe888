/*
 * Builds a two-tab screen, search first and clock second, where both tabs run
 * SPTSettingWidgetGridView and differ only in the "widgetType" extra. Each tab indicator is its
 * own inflation of widget_tab_item with its own label. An InMobi ad banner is attached to adLayout
 * only under the MCC check.
 */
package com.skt.sptagentgl;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

public class SPTSettingWidget extends TabActivity {
	private TabHost mTabHost;

	private TextView mClockName, mSearchName;

	private LinearLayout mClockLayout, mSearchLayout;

	private LayoutInflater inflater;

	private Intent clockIntent, searchIntent;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_widget_main);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 탭 Layout inflate
		mSearchLayout = (LinearLayout) inflater.inflate(R.layout.widget_tab_item, null);
		// Inflated twice because each tab indicator needs its own view instance.
		mClockLayout = (LinearLayout) inflater.inflate(R.layout.widget_tab_item, null);

		// 각 탭에 텍스트 설정
		mSearchName = (TextView) mSearchLayout.findViewById(R.id.tab_name);
		mClockName = (TextView) mClockLayout.findViewById(R.id.tab_name);
		mSearchName.setText(getString(R.string.add_search));
		mClockName.setText(getString(R.string.add_clock));

		mTabHost = getTabHost();

		searchIntent = new Intent(this, SPTSettingWidgetGridView.class);
		// Same target class; the extra below is what tells the two tab contents apart.
		clockIntent = new Intent(this, SPTSettingWidgetGridView.class);

		searchIntent.putExtra("widgetType", SPT_AppConst.THEME_SEARCH_TYPE);
		clockIntent.putExtra("widgetType", SPT_AppConst.THEME_CLOCK_TYPE);

		mTabHost.addTab(mTabHost.newTabSpec("search").setIndicator(mSearchLayout).setContent(searchIntent));
		mTabHost.addTab(mTabHost.newTabSpec("clock").setIndicator(mClockLayout).setContent(clockIntent));
		// Opens on the search tab.
		mTabHost.setCurrentTab(0);
		// Any Throwable from the MCC lookup or ad attachment is swallowed, so the settings tabs
		// still open without the banner.
		try {
			// Ads are only shown for the Korean MCC
			if (SPT_Protocol.getInstance(this).getMcc().equals("450")) {
				InmobiAdvertise advertise = new InmobiAdvertise(this);
				advertise.attach((ViewGroup) findViewById(R.id.adLayout));
			}
		} catch (Throwable t) {

		}

	};
}
