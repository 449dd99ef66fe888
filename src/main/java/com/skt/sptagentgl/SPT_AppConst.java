/*
 * Gathers the build switches, server domains, storage paths, message and signal codes, theme and
 * market codes, and model identifier strings that the rest of the agent reads through static
 * access. Most members are compile-time constants, so their values are copied into the classes
 * that read them, and changing one needs those classes recompiled too. The few non-final fields
 * (SPT_Version, the SHOP_CATEGORY_ codes and the two app arrays) can be reassigned at run time,
 * and every reader sees the change. The only method, getServerDomain, supplies the server host.
 * The code groups are plain ints with no enum to enforce them, so a new value must be kept clear
 * of those already in use.
 */
package com.skt.sptagentgl;

public class SPT_AppConst {
	
	/**
	 * Not final and given no initializer, so it reads as null until some code assigns it.
	 */
	public static String SPT_Version;
	public static final String KEY				= "REPLACE_WITH_KEY";
	
	/**
	 * These switches are fixed at build time; code that branches on them only changes behavior
	 * after being recompiled.
	 */
	public static final boolean TEST_GLOBAL = false;
	public static final boolean USE_LOG = false;
	public static final boolean USE_INMOBI = true;
	public static final boolean USE_POST_RESUME = true;
	/**
	 * The test domains and the two domain type codes are not read anywhere in this class.
	 */
	public static final String SERVER_DOMAIN_COMMERCIAL = "theme-server.example";
	public static final String SERVER_DOMAIN_TEST = "203.0.113.10";
	public static final String SERVER_DOMAIN_TEST2 = "203.0.113.20";
	public static final int SERVER_DOMAIN_TYPE_COMMERCIAL = 1;
	public static final int SERVER_DOMAIN_TYPE_TEST = 2;
	
	/**
	 * Always returns the commercial domain; neither TEST_GLOBAL nor the test domains or type codes
	 * are consulted, so pointing at another server means editing this return.
	 */
	public static String getServerDomain() 
	{
		return SERVER_DOMAIN_COMMERCIAL;
	}
	
	public static final boolean USE_BADGE = true;
	public static final boolean USE_ADMOB = false;
	public static final boolean USE_SEND_UV = true;
	public static final boolean USE_AGREEMENT = true;
	public static final boolean USE_SDCARD = false;
	
	/**
	 * These two message codes do not collide with any SIGNAL_ value in this class.
	 */
	public static final int MSG_GMF_FIRST_UPDATE		= 100;
	public static final int MSG_GMF_INTERUPT_UPDATE		= 101;	
		
	/**
	 * Signal codes are grouped by range: 10-16 for lifecycle names, 20-24 for packages, 30-32 and
	 * 90 for the agent, 40-46 for settings, 60-61 for animation, 71-72 for notifications, 80-81
	 * for storage, 200-201 for sensors and 1000 for running tasks. All are distinct, which a
	 * switch over them needs, since duplicate case labels do not compile.
	 */
	public static final int SIGNAL_SETTING_WALLPAPER_CHANGED	= 40;
	public static final int SIGNAL_SETTING_ICON_CHANGED			= 41;
	public static final int SIGNAL_SETTING_WIDGETS_CHANGED		= 42;	
	public static final int SIGNAL_SETTING_MENU_CHANGED			= 43;	
	public static final int SIGNAL_SETTING_DRAWER_CHANGED		= 44;	
	public static final int SIGNAL_SETTING_SCREEN_CONFIG		= 45;		
	public static final int SIGNAL_SETTING_DOCKBAR_CONFIG		= 46;	
	public static final int SIGNAL_PAUSE_ANIMATION  			= 60;
	public static final int SIGNAL_RESUME_ANIMATION 			= 61;	
	
	public static final int SIGNAL_SMS_MMS_NOTIFICATION			= 71;
	public static final int SIGNAL_CALL_NOTIFICATION 			= 72;
		
	public static final int SIGNAL_SDCARD_MOUNTED 				= 80;
	public static final int SIGNAL_SDCARD_UNMOUNTED				= 81;	
	
	/**
	 * The agent codes sit below the settings range, while the restart code is placed apart at 90.
	 */
	public static final int SIGNAL_AGENT_THEME_APPLIED			= 30;
	public static final int SIGNAL_AGENT_WALLPAPER_THEME_APPLIED= 31;
	public static final int SIGNAL_AGENT_ICON_THEME_APPLIED		= 32;
	public static final int SIGNAL_AGENT_RESTRATED				= 90;
	
	/**
	 * Directory constants here end with a slash, so a file name can be appended directly. Those
	 * outside /sdcard sit under the app's private data directory.
	 */
	public static final String PACKAGE_PATH = "/data/data/com.skt.sptagentgl/smarthome/.packages/";
	public static final String CACHE_PATH = "/data/data/com.skt.sptagentgl/cache/";	
	public static final String BLOG_URL			= "http://m.cafe.example/community";
	public static final String THUMBNAIL_CACHE_PATH = "/data/data/com.skt.sptagentgl/cache/thumbnail/";
	public static final String PREVIEW_CACHE_PATH = "/data/data/com.skt.sptagentgl/cache/preview/";	
	public static final String TREASURE_CACHE_PATH = "/data/data/com.skt.sptagentgl/cache/treasure/";
	public static final String THEMEINSTALL_PATH = "/data/data/com.skt.sptagentgl/cache/themefiles/";
	public static final String THEMEFILE_EXTENTION		= ".thm";
	public static final String SMARTHOME_PATH			= "/data/data/com.skt.sptagentgl/smarthome/";
	public static final String SMARTHOME_PATH_SDCARD	= "/sdcard/smarthome/";	
	public static final String PACKAGE_PATH_SDCARD		= "/sdcard/smarthome/.packages/";
	public static final String DESK_ICON_PATH_SDCARD	= "/sdcard/smarthome/.packages/deskicon/";
	/**
	 * A constant expression that evaluates to "/sdcard/smarthome/wallpaper.png".
	 */
	public static final String WALLPAPER_PATH			= SMARTHOME_PATH_SDCARD + "wallpaper.png";	
	public static final String DESK_ICON_PATH	= "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/";
	
	/**
	 * These four begin with a slash instead of ending with one. Joining one to a directory
	 * constant above therefore doubles the slash, e.g. SMARTHOME_PATH + PREVIEW_PATH gives
	 * ".../smarthome//settings/preview.png".
	 */
	public static final String PREVIEW_PATH	= "/settings/preview.png";
	public static final String CLOCK_PATH	= "/settings/clock.png";
	public static final String SEARCH_PATH	= "/settings/search.png";
	public static final String DRAWER_PATH	= "/settings/slidemenu.png";	
	
	/**
	 * Fields are split on a tab character, so a field value that itself holds a tab would be split
	 * into two.
	 */
	public static final String PARSE_DELIMETER = "\t";

	public static final int RESULT_AGENT_RESTART			= 1;
	public static final int RESULT_AGENT_EXIT				= 2;
	
	//theme apply	
	public static final int THEME_PACKAGE_TYPE	= 1;
	public static final int THEME_WALLPAPER_TYPE= 2;
	public static final int THEME_ICON_TYPE		= 3;
	public static final int THEME_SLIDE_TYPE	= 4;
	public static final int THEME_SEARCH_TYPE	= 5;	
	public static final int THEME_CLOCK_TYPE	= 6;
	public static final int THEME_ITEM_EMPTY	= 5;
	
	/**
	 * Codes 0-8, with 0 standing for all parts at once and 1-8 for a single part.
	 */
	public static final int MFX_ALL				= 0;
	public static final int MFX_SCREEN			= 1;
	public static final int MFX_DRAWER			= 2;
	public static final int MFX_WALLPAPER		= 3;
	public static final int MFX_DOCKBAR			= 4;
	public static final int MFX_CLOCK			= 5;
	public static final int MFX_SEARCH			= 6;
	public static final int MFX_MENU			= 7;	
	public static final int MFX_ICON			= 8;	
	
	//category
	public static final int SHOP_THEME_PACKAGE		= 1;
	/**
	 * The first three share both number and order with THEME_PACKAGE_TYPE, THEME_WALLPAPER_TYPE
	 * and THEME_ICON_TYPE.
	 */
	public static final int SHOP_THEME_WALLPAPER	= 2;
	public static final int SHOP_THEME_ICON			= 3;
	public static final int SHOP_THEME_SOUND		= 4;
	
	/**
	 * Unlike most codes here these are not final, so any code can change them at run time. Values
	 * 5 and 6 are not used in this set.
	 */
	public static int	SHOP_CATEGORY_ALL			= 1;
	public static int	SHOP_CATEGORY_NEW			= 2;
	public static int	SHOP_CATEGORY_FAVORITE		= 3;
	public static int	SHOP_CATEGORY_FREE			= 4;
	public static int	SHOP_CATEGORY_RECOMMEND		= 7;
	public static int	SHOP_CATEGORY_PREMIUM		= 8;	
	
	public static final String DEVELOPER_EMAIL_ADDRESS	= ("support@mail.example");

	public static final String MODEL_IS06 = "IS06";
	public static final String MODEL_GALAXY_TAB = "SHW-M180S";
	public static final String MODEL_GALAXY_A = "SHW-M100S";
	public static final String MODEL_GALAXY_S = "SHW-M110S";
	public static final String MODEL_MIRACH = "IM-A690S";

	public static final String MODEL_GALAXY_S_HOPPIN = "SHW-M190S";
	public static final String MODEL_GALAXY_S_2 = "SHW-M250S";
	public static final String MODEL_SHV_E110S = "SHV-E110S";
	public static final String MODEL_SHV_E120S = "SHV-E120S";
	public static final String MODEL_SHW_M340S = "SHW-M340S";
	

	public static final String MODEL_GALAXY_S_us = "SCH-I500"; 
	public static final String MODEL_GALAXY_S_tw = "GT-I9000"; 
	public static final String MODEL_GALAXY_U = "SHW-M130L"; 
	public static final String MODEL_OPTIMUS_3D = "LG-SU760";
	
			
	public static final String MODEL_VEGA_RACER = "IM-A760S"; 
	public static final String MODEL_VEGA_S = "IM-A730S"; 
	
	public static final String MODEL_IS03 = "IS03";	
	
	public static final String MODEL_DESIRE = "HTC Desire";
	public static final String MODEL_NEXUS_ONE = "Nexus One";
	public static final String MODEL_SIRIUS = "SKY IM-A600S";
	public static final String MODEL_VEGA = "SKY IM-A650S";
	public static final String MODEL_IM_A800S = "IM-A800S";
	public static final String MODEL_VICTOR = "LG-SU610";
	
	public static final String MODEL_NEXUS_S = "Nexus S";	
	public static final String MODEL_DESIRE_HD = "Desire HD";
	public static final String MODEL_DROIDX = "DROIDX";
	public static final String MODEL_THUNDERBOLT = "ADR6400L";
	public static final String MODEL_ATRIX = "MB860";
	public static final String MODEL_LG_SU640 = "LG-SU640";
	public static final String MODEL_OPTIMUS_2X = "LG-SU660";
	public static final String MODEL_LENOVO = "3GW100";
	

	public static final boolean PRINT_HEAP = false;// Heap debug

	public static final String JSTORE_URL = "http://m.qiip.jp";
	public static final String TSTORE_URL = "http://m.tstore.co.kr";
	public static final String WHOOPY_URL = "http://m.whoopy.tw";
	public static final String LENOVO_URL = "";
	
	/**
	 * The MARKET_ ints 1-7 and the MARKET_MK_ chars below are listed in the same order, so they
	 * pair one to one, e.g. MARKET_TSTORE (2) with 't'.
	 */
	public static final int MARKET_ANDROID	= 1;
	public static final int MARKET_TSTORE	= 2;
	public static final int MARKET_AU		= 3;
	public static final int MARKET_JSTORE	= 4;
	public static final int MARKET_WHOOPY	= 5;
	public static final int MARKET_LENOVO	= 6;
	public static final int MARKET_SAMSUNGAPPS	= 7;	
	
	public static final char MARKET_MK_ANDROID  = 'a';
	public static final char MARKET_MK_TSTORE	= 't';
	public static final char MARKET_MK_AU		= 'u';
	public static final char MARKET_MK_JSTORE	= 'j';
	public static final char MARKET_MK_WHOOPY	= 'w';
	public static final char MARKET_MK_LENOVO	= 'l';
	public static final char MARKET_MK_SAMSUNGAPPS	= 's';
	
	public static final int POPUP_LOCATION_1 = 51;
	public static final int POPUP_LOCATION_2 = 49;
	public static final int POPUP_LOCATION_3 = 53;
	public static final int POPUP_LOCATION_4 = 19;	
	public static final int POPUP_LOCATION_5 = 17;
	public static final int POPUP_LOCATION_6 = 21;	
	public static final int POPUP_LOCATION_7 = 83;
	public static final int POPUP_LOCATION_8 = 81;
	public static final int POPUP_LOCATION_9 = 85;		
	
	/**
	 * Parallel to commonAppList_ActivityName: both hold 17 entries, and index i of one pairs with
	 * index i of the other. Both arrays are non-final and mutable, so reordering or resizing one
	 * without the other breaks every pairing after that point.
	 */
	public static String[] commonAppList_PreferenceKey = {
		"CommonApp_Caller", 
		"CommonApp_Address", 
		"CommonApp_Mms", 
		"CommonApp_Browser", 
		"CommonApp_Gallery", 
		"CommonApp_Camera", 
		"CommonApp_Calculator", 
		"CommonApp_Music", 
		"CommonApp_Email", 
		"CommonApp_AlarmClock", 
		"CommonApp_Settings", 	
		"CommonApp_Dmb", 
		"CommonApp_Tstore", 
		"CommonApp_Nate", 
		"CommonApp_Tmap", 	
		"CommonApp_Melon",
		"CommonApp_Hoppin"	
	};	
	
	/**
	 * Same order as the preference keys, e.g. index 6 pairs "CommonApp_Calculator" with
	 * "com.android.calculator2".
	 */
	public static String[] commonAppList_ActivityName = {
		"com.android.contacts.caller", 
		"com.android.contacts.address", 
		"com.android.mms", 
		"com.android.browser", 
		"com.android.gallery", 
		"com.android.camera", 
		"com.android.calculator2", 
		"com.android.music", 
		"com.android.email", 
		"com.android.alarmclock", 
		"com.android.settings", 
		"com.android.dmb", 
		"com.skt.tstore", 
		"com.skt.nate", 
		"com.skt.tmap", 	
		"com.skt.melon",
		"com.skt.hoppin"	
	};
	
	public static final String MANUFACTURER_LGE = "LGE";
	
	//sensor
	public static final int SIGNAL_CHANGE_ORIENTATION				= 200;
	public static final int SIGNAL_CHANGE_ACCELEROMETER				= 201;

	public static final int SIGNAL_ONCREATE = 10;
	public static final int SIGNAL_ONSTART = 11;
	public static final int SIGNAL_ONRESTART = 12;
	public static final int SIGNAL_ONRESUME = 13;
	public static final int SIGNAL_ONSTOP = 14;
	public static final int SIGNAL_ONPAUSE = 15;
	public static final int SIGNAL_ONDESTROY = 16;
	
	//SignalOf Package
	public static final int SIGNAL_PACKAGE_LIST = 20; //페키지 리스트 반환	
	public static final int SIGNAL_PACKAGE_ADDED = 21; //페키지 추가
	public static final int SIGNAL_PACKAGE_REMOVED 	= 22;
	public static final int SIGNAL_PACKAGE_CHANGED = 23;
	public static final int SIGNAL_SHORTCUT_REMOVED = 24;
	/**
	 * Placed far outside the other signal ranges, so it cannot clash with them as they grow.
	 */
	public static final int SIGNAL_RUNNING_TASK_CHANGED	= 1000; 
	
	public static final boolean BUILD_OPTION_WITH_PLUGIN = false;	
}
