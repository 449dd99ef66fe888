/*
 * Shows the settings menu as a list of seven entries and opens the matching settings screen when
 * one is tapped. The advanced screen is started for a result, so that an exit code it returns can
 * be passed on to this activity's own caller before this activity finishes. An advertisement view
 * is attached only for one mobile country code, and any failure in that step is ignored. The
 * default result is RESULT_OK.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

import java.util.ArrayList;

public class SPTSetting extends Activity implements AdapterView.OnItemClickListener{
	
	/**
	 * These values follow the order in which onCreate adds the items and the positions that
	 * onItemClick switches on, 0 to 6.
	 */
	public static final int BGSCREEN = 0;
	public static final int ICON = 1;
	public static final int WIDGET = 2;
	public static final int BOTTOMSLIDE = 3;
	public static final int MULTISCREEN = 4;
	public static final int DOCKBAR = 5;
	public static final int ADVANCED = 6;
	
	ListView m_lv;
	/**
	 * Used only for the advanced screen, the one entry whose result is checked.
	 */
	private static final int REQUEST_FINISH = 7000;
	
	ArrayList<ThemeSettingItem> m_settingItems;
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Option Name
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static final String OPTION_DESK_TRANSITION        = "common:DeskTransition";
	public static final String OPTION_DESK_COUNT             = "common:DeskCount";
	public static final String OPTION_SCREEN_INDICATOR       = "common:ScreenIndicator";
	public static final String OPTION_DESK_ANIMATION         = "common:UseAnimation";
	public static final String OPTION_DESK_ACCELSENSOR       = "common:UseAccelSensor";
	public static final String OPTION_DESK_GYROSENSOR        = "common:UseGyroSensor";
	public static final String OPTION_DEFAULT_DESK           = "common:DefaultDesk";
	public static final String OPTION_DOCKBAR                = "common:UseDockBar";
	public static final String OPTION_DOCKBAR_POSITION       = "common:DockbarDockPosition";
	public static final String OPTION_DOCKBAR_HANDLE_POSITION= "common:DockbarHandlePosition";
	public static final String OPTION_USE_TEXT_HOME          = "common:useTextHome";
	
	/**
	 * Called when activity is created
	 */
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);
		
		/////////////////////////////////////////////
		// Initialize Inmobi Advertisement
		/////////////////////////////////////////////
		try{
			String mcc = SPT_Protocol.getInstance(this).getMcc();
			if (mcc.equals("450")){
				LinearLayout ll = (LinearLayout)findViewById(R.id.adLayout);
				InmobiAdvertise ad = new InmobiAdvertise(this);
				ad.attach(ll);
			}
		}catch(Throwable t){
		}


		/////////////////////////////////////////////
		// Initialize Contents and View
		/////////////////////////////////////////////
		
		m_settingItems = new ArrayList<ThemeSettingItem>();
		// The order of these additions sets each item's position, and onItemClick opens screens by
		// that position, so the two must be changed together.
		m_settingItems.add(new ThemeSettingItem(R.drawable.edit_list_icon_01, getString(R.string.app_setting_bg)));
		m_settingItems.add(new ThemeSettingItem(R.drawable.edit_list_icon_02, getString(R.string.app_setting_icon)));
		m_settingItems.add(new ThemeSettingItem(R.drawable.edit_list_icon_04, getString(R.string.app_setting_widget)));
		m_settingItems.add(new ThemeSettingItem(R.drawable.edit_list_icon_06, getString(R.string.app_setting_slide)));
		m_settingItems.add(new ThemeSettingItem(R.drawable.edit_list_icon_08, getString(R.string.app_setting_display)));
		m_settingItems.add(new ThemeSettingItem(R.drawable.edit_list_icon_09, getString(R.string.app_setting_dockbar)));
		m_settingItems.add(new ThemeSettingItem(R.drawable.edit_list_icon_12, getString(R.string.app_setting_advanced)));
		
		m_lv = (ListView) findViewById(R.id.list);
        m_lv.setAdapter(new ThemeSettingListAdapter(this, R.layout.shop_main_icontext, m_settingItems));
        m_lv.setOnItemClickListener(this);
        // The default result. onActivityResult replaces it with RESULT_AGENT_EXIT when the
        // advanced screen asks to exit.
        setResult(RESULT_OK);
	}

	public void onDestroy(){
		super.onDestroy();
		// Only asks the VM to collect garbage; it has no effect on what the activity does.
		System.gc();		
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the exit code from the advanced screen is acted on: it is passed on as this
		// activity's result and the activity finishes, so the exit spreads up the chain. Any other
		// result leaves this screen open.
		if (requestCode==REQUEST_FINISH){
			switch(resultCode){
			case SPT_AppConst.RESULT_AGENT_EXIT:
				setResult(SPT_AppConst.RESULT_AGENT_EXIT);
				finish();
				break;
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Guards against taps before the list is built or when it is empty.
		if(m_settingItems == null || m_settingItems.size() == 0)
			return;
		
		ThemeSettingItem item = m_settingItems.get(position);
		// Items with a zero icon id open nothing; every item added in onCreate has a drawable id.
		if(item.Icon != 0){
			switch(position){
			case 0: // Background
				startActivity(new Intent(this, SPTSettingBG.class));
				break;
			case 1: // Icon
				startActivity(new Intent(this, SPTSettingIcon.class));
				break;
			case 2: // Widget
				startActivity(new Intent(this, SPTSettingWidgetApply.class));
				break;
			case 3: // Bottom slide
				startActivity(new Intent(this, SPTSettingDrawerApply.class));
				break;
			case 4: // Multi screen
				startActivity(new Intent(this, SPTSettingMultiScreen.class));
				break;
			case 5: // Dock bar
				startActivity(new Intent(this, SPTSettingDockBar.class));
				break;
			case 6: // Advanced
				startActivityForResult(new Intent(this, SPTSettingAdvanced.class), REQUEST_FINISH);
				break;			
			}			
		}
	}
	
	/**
	 * Holds the icon resource id and the display name of one menu row.
	 */
	class ThemeSettingItem{
		int Icon;
		String Name;
		
		ThemeSettingItem(int aResIcon, String aName){
			Icon=aResIcon;
			Name=aName;
		}
	}
	
	/**
	 * getItem returns the row's name instead of the item, and getItemId returns the position.
	 */
	class ThemeSettingListAdapter extends BaseAdapter{
		Context maincon;
        LayoutInflater Inflater;
        ArrayList<ThemeSettingItem> arSrc;
        int layout;
    
        public ThemeSettingListAdapter(Context context, int alayout, ArrayList<ThemeSettingItem> aarSrc) {
        	maincon = context;
            Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arSrc = aarSrc;
            layout = alayout;
        }
    
        public int getCount() {
            return arSrc.size();
        }
    
        public long getItemId(int position) {
            return position;
        }
    
        public String getItem(int position) {
            return arSrc.get(position).Name ;
        }
    
        public View getView(int position, View convertView, ViewGroup parent) {
        	if(convertView == null){
      	      	// Passing the parent with attachToRoot false applies the list's layout params
      	      	// without adding the row to the list, which the ListView does itself.
      	      	convertView = Inflater.inflate(layout, parent, false);         
        	}

        	ImageView theme_icon = (ImageView) convertView.findViewById(R.id.icon);
        	theme_icon.setImageResource(arSrc.get(position).Icon);

        	TextView tv_name = (TextView) convertView.findViewById(R.id.title);

        	tv_name.setText(arSrc.get(position).Name);

        	return convertView;
        }
	}
	
}
