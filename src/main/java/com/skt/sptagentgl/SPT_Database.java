/*
 * Keeps a home-screen launcher's state in one SQLite file. That state covers the app drawer
 * (order, icons, names, locks), desk and dockbar placements, folders, shortcuts, downloaded themes
 * and their widgets, the current theme's component files, options and extension items. getInstance
 * hands out one shared object. Building it loads folder records from the launcher provider, builds
 * commonAppMap from preferences or the package manager, and then opens, upgrades or seeds
 * theme.db, in that order. Accessors run short queries or updates while holding the static mLock,
 * return plain strings with lists tab-joined, and many fold empty, NULL or the text "null" into an
 * empty string. The Jni* methods flatten tables into holder arrays for native code.
 */
package com.skt.sptagentgl;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Extends ContextWrapper so it can call openOrCreateDatabase, getPackageManager,
 * getContentResolver and the default shared preferences on the context passed to the constructor.
 */
public class SPT_Database extends ContextWrapper
{
	private static final String LOG_TAG = "SPT_Database";
	
	/**
	 * Shared instance handed out by getInstance. deinit sets it back to null, so the next
	 * getInstance builds a fresh object, which reloads folders and the app map and reopens the
	 * database.
	 */
	private static SPT_Database sSingleton = null;
	
	private static final String DATABASE_THEME = "theme.db";
	/**
	 * Target schema version. createDatabase raises an older file one version at a time until it
	 * reaches this number, and stamps a newly created file with it directly.
	 */
	private static final int DATABASE_THEME_VERSION = 8;
	
	/**
	 * Handle to theme.db, set only by createDatabase. Every read and write in this class goes
	 * through it. closeDatabase closes it but leaves the field pointing at the closed handle.
	 */
	private SQLiteDatabase mTheme;
	/**
	 * Public static monitor held around uses of mTheme in this class; cursors are mostly read and
	 * closed inside the same hold. Because it is public and static, other code can synchronize on
	 * the same object.
	 */
	public static Object mLock = new Object();
	
	/**
	 * Supplies the MCC that chooses the default layout in createDatabase, and the display name
	 * that addTheme stores for a new theme.
	 */
	public SPT_Protocol mProtocol;
	/**
	 * Values of the Type column in DeskItems. JniDatabaseGetDeskItemList picks how to fill name
	 * and icon from them, and isFolderItemGabageCollection selects folder rows with the user and
	 * live folder values.
	 */
	private static final int DESKITEMS_APP_TYPE = 0;
	private static final int DESKITEMS_APPWIDGET_TYPE = 1;
	private static final int DESKITEMS_THEMEWIDGET_TYPE = 2;
	private static final int DESKITEMS_USERFOLDER_TYPE = 4;
	private static final int DESKITEMS_LIVEFOLDER_TYPE = 5;
	private static final int DESKITEMS_SHORTCUT_TYPE = 6;
	
	/**
	 * Clears the singleton before closing, so a new getInstance call cannot receive this closing
	 * object. A second call finds sSingleton null and does not close again.
	 */
	public void deinit()
	{
		if (sSingleton != null)
		{
			sSingleton = null;
			closeDatabase();
		}
	}

	/**
	 * Builds the instance on the first call with the given context. Later calls ignore their
	 * argument and return the same object.
	 */
	public static SPT_Database getInstance(Context context) {
		if (sSingleton == null) {
			sSingleton = new SPT_Database(context);
		}
		return sSingleton;
	}
	
	/**
	 * Returns the open handle, or null when createDatabase has not yet assigned one.
	 */
	public SQLiteDatabase getDatabase()
	{
		if (mTheme != null) {
			return mTheme;
		}
		return null;
	}
	
	/**
	 * The order of these calls matters. The folder map and commonAppMap must exist before
	 * createDatabase: seeding a new file looks up app keys with GetKeyOfCommonApp, and the
	 * version-2 upgrade step reads mFolders through updateFolderIcon. mProtocol is also needed by
	 * the MCC test in the seeding block.
	 */
	public SPT_Database(Context context) {
		super(context);
		loadFolderInfo();
		setupCommonAppMapFromPreference();
		mProtocol = SPT_Protocol.getInstance(context);
		createDatabase(DATABASE_THEME);
	}
	
	/**
	 * Closes while holding mLock, so no other locked block is in the middle of a query on the
	 * handle.
	 */
	public void closeDatabase() {
		synchronized (mLock) {
			mTheme.close();
		}
	}
	
	/**
	 * Opens theme.db and brings it to DATABASE_THEME_VERSION. An existing file is upgraded step by
	 * step; a new file, or one whose upgrade threw, has every table created and default rows
	 * inserted. The database argument is used only for the existence check; the open itself always
	 * uses the DATABASE_THEME name.
	 */
	public void createDatabase(String database) {
		boolean isCreate = false;
		
		// Existence is tested before opening because openOrCreateDatabase creates the file. After
		// the open, a brand-new database and an old one would otherwise look alike.
		if (!new File("/data/data/com.skt.sptagentgl/databases/" + database).exists()) {
			isCreate = true;
		} 
		
		mTheme = this.openOrCreateDatabase(DATABASE_THEME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
		// Sets SQLite's synchronous mode to ON, so commits are synced to storage at SQLite's
		// critical points.
		mTheme.execSQL("PRAGMA synchronous = ON");
		
		// Only a file that existed before the open and is below the target is upgraded. A
		// brand-new file also reports version 0 but has no tables, so it goes straight to the
		// create block.
		if (!isCreate && mTheme.getVersion() < DATABASE_THEME_VERSION) {
			int version = mTheme.getVersion();
			// The upgrade runs inside one transaction opened with plain SQL statements, separate
			// from the platform beginTransaction API used by BeginTransaction.
			mTheme.execSQL("BEGIN Transaction;");
	    	try {
	    		// Each pass applies the step for the current version, then stores version + 1.
	    		// Example: a file at version 5 runs steps 5, 6 and 7 and finishes at 8.
	    		while (version < DATABASE_THEME_VERSION) {
	    			switch (version) {
	    				case 0:
	    					mTheme.execSQL("ALTER TABLE 'Shortcuts' ADD COLUMN 'AppID' TEXT;");
	    					break;
	    				case 1:
	    					mTheme.execSQL("ALTER TABLE 'Folders' ADD COLUMN 'Icon' TEXT;");
	    					break;
	    				case 2:
	    					// Step 2 to 3 fills Folders.Icon from the folder records that
	    					// loadFolderInfo put in mFolders.
	    					isDBUpdateToIconData();
	    					break;
	    				case 3:
	    					// The column is added only when missing, since ALTER TABLE fails on an
	    					// existing column. The new Position values are then numbered 0, 1, 2
	    					// in row order by isDBUpdateToAddPositionColumn.
	    					if (!checkPositionColumn()) {
	    						mTheme.execSQL("ALTER TABLE 'Applications' ADD COLUMN 'Position' INTEGER;");
	    						isDBUpdateToAddPositionColumn();
	    					}
	    					// Rewrites shortcut icons and app keys, then copies icon resources
	    					// from CurrentThemeResources into Applications. This must happen here,
	    					// because step 5 drops that table.
	    					isDBUpdateToShourtcutData();
	    					isDBUpdateToApplicationsData();
	    					break;
	    				case 4:
	    					// The existence guard lets this step run against a table that already
	    					// has the Lock column without failing.
	    					if (!checkLockColumn()) {
	    						mTheme.execSQL("ALTER TABLE 'Applications' ADD COLUMN 'Lock' INTEGER;");
	    					}
	    					break;
	    				case 5:
	    					// Drops tables that no code in this class reads after step 3.
	    					// CurrentThemeResources has already been copied from by then.
	    					mTheme.execSQL("DROP TABLE IF EXISTS CurrentThemeResources");
	    	    	    	mTheme.execSQL("DROP TABLE IF EXISTS Options");
	    					mTheme.execSQL("DROP TABLE IF EXISTS Resources");
	    					break;
	    				case 6:
	    					// Deletes every folder that no folder-type desk item names, together
	    					// with its items and icon file.
	    					isFolderItemGabageCollection();
	    					break;
	    				case 7:
	    					// Adds the table behind the ExtItems accessors (getExtItems,
	    					// addExtItem and the others) for files created before version 8.
	    					mTheme.execSQL("CREATE TABLE 'ExtItems' ('ID' TEXT PRIMARY KEY, 'Type' INTEGER, 'Name' TEXT, 'RefID' TEXT, 'ItemIndex' INTEGER, 'Container' TEXT, 'Tag' TEXT);");
	    					break;
	    			}
	    			// The version is written after each step, so the stored number always names
	    			// the last step applied inside the transaction that the finally block commits.
	    			version++;
	    			mTheme.setVersion(version);	
	    		}
	    	} catch (Exception e) {
	    		// 전체 DB drop후에 재생성한다.
	    		mTheme.execSQL("DROP TABLE IF EXISTS Applications");
		    	mTheme.execSQL("DROP TABLE IF EXISTS CurrentTheme");
		    	mTheme.execSQL("DROP TABLE IF EXISTS CurrentThemeOptions");
		    	mTheme.execSQL("DROP TABLE IF EXISTS CurrentThemeResources");
		    	mTheme.execSQL("DROP TABLE IF EXISTS DeskItems");
		    	mTheme.execSQL("DROP TABLE IF EXISTS DockbarItems");
		    	mTheme.execSQL("DROP TABLE IF EXISTS FolderItems");
		    	mTheme.execSQL("DROP TABLE IF EXISTS Folders");
		    	mTheme.execSQL("DROP TABLE IF EXISTS Options");
				mTheme.execSQL("DROP TABLE IF EXISTS Resources");
	    		mTheme.execSQL("DROP TABLE IF EXISTS Shortcuts");
	    		mTheme.execSQL("DROP TABLE IF EXISTS Themes");
	    		mTheme.execSQL("DROP TABLE IF EXISTS Widgets");
	    		// Resetting the version and setting isCreate hands control to the create block
	    		// below, which builds the schema again and seeds defaults after the finally
	    		// block's COMMIT.
	    		mTheme.setVersion(0);
	    		isCreate = true;
			} finally {
				// Runs on both paths, committing either all upgrade steps or all the drops as one
				// unit.
				mTheme.execSQL("COMMIT;");
			}
		}
    	
    	// Creates the full version-8 schema directly, so a new file never runs the upgrade steps.
    	// A column added by an upgrade step must also appear in these CREATE statements, or new
    	// and upgraded files will differ.
    	if (isCreate) {
    		mTheme.execSQL("BEGIN Transaction;");
    	
	    	mTheme.execSQL("CREATE TABLE 'Applications' ('ID' TEXT PRIMARY KEY, 'Position' INTEGER, 'Name' TEXT, 'Icon' TEXT, 'Lock' INTEGER);");
	    	mTheme.execSQL("CREATE TABLE 'CurrentTheme' ('ID' TEXT PRIMARY KEY, 'Screen_mfx' TEXT, 'Drawer_mfx' TEXT, 'Wallpaper_mfx' TEXT, 'Dockbar_mfx' TEXT, 'Clock_mfx' TEXT, 'Search_mfx' TEXT, 'Menu_mfx' TEXT, Folder_mfx TEXT);");
	    	mTheme.execSQL("CREATE TABLE 'CurrentThemeOptions' ('ID' TEXT PRIMARY KEY, 'Name' TEXT, 'Type' INTEGER, 'Value' TEXT, 'DefaultValue' TEXT, 'Constraints' TEXT, 'IsCommonOption' INTEGER);");
	    	mTheme.execSQL("CREATE TABLE 'DeskItems' ('ID' TEXT PRIMARY KEY, 'Screen' INTEGER, 'XPos' INTEGER, 'YPos' INTEGER, 'Type' INTEGER, 'AppID' TEXT);");
	    	mTheme.execSQL("CREATE TABLE 'DockbarItems' ('ID' TEXT PRIMARY KEY, 'Position' INTEGER, 'Type' INTEGER, 'AppID' TEXT);");
	    	mTheme.execSQL("CREATE TABLE 'FolderItems' ('ID' TEXT PRIMARY KEY, 'FolderID' TEXT, 'Type' INTEGER, 'AppID' TEXT);");
	    	mTheme.execSQL("CREATE TABLE 'Folders' ('ID' TEXT PRIMARY KEY, 'Name' TEXT, 'Icon' TEXT);");
	    	mTheme.execSQL("CREATE TABLE 'Shortcuts' ('ID' TEXT PRIMARY KEY, 'Name' TEXT, 'Icon' TEXT, 'Intent' TEXT, 'AppID' TEXT);");
	    	mTheme.execSQL("CREATE TABLE 'Themes' ('ID' TEXT PRIMARY KEY, 'Mcat' INTEGER, 'Scat' INTEGER, 'BID' TEXT, 'Name' TEXT, 'Folder' TEXT, 'DownloadDate' DATETIME, 'ScreenExists' INTEGER, 'DrawerExists' INTEGER, 'WallpaperExists' INTEGER, 'DockbarExists' INTEGER, 'ClockExists' INTEGER, 'SearchExists' INTEGER, 'MenuExists' INTEGER, 'FontsExists' INTEGER, 'SoundsExists' INTEGER, 'IconsExists' INTEGER);");
	    	mTheme.execSQL("CREATE TABLE 'Widgets' ('ThemeID' TEXT, 'ID' TEXT, 'Name' TEXT, 'File' TEXT, 'Icon' TEXT, PRIMARY KEY('ThemeID', 'ID'));");
    		mTheme.execSQL("CREATE TABLE 'ExtItems' ('ID' TEXT PRIMARY KEY, 'Type' INTEGER, 'Name' TEXT, 'RefID' TEXT, 'ItemIndex' INTEGER, 'Container' TEXT, 'Tag' TEXT);");
	    	
	    	// Set common options
	    	mTheme.execSQL("INSERT INTO CurrentThemeOptions (ID, Name, Type, Value, DefaultValue, Constraints, IsCommonOption) VALUES ('common:DeskCount', '홈 스크린 개수', 2, 3, null, null, 1)");
	    	// Each common option row has IsCommonOption 1 and a fixed ID. getOptionValue and
	    	// setOptionValue read and write these rows by ID like any other option.
	    	mTheme.execSQL("INSERT INTO CurrentThemeOptions (ID, Name, Type, Value, DefaultValue, Constraints, IsCommonOption) VALUES ('common:DefaultDesk', '기본 스크린', 2, 2, null, null, 1)");
	    	mTheme.execSQL("INSERT INTO CurrentThemeOptions (ID, Name, Type, Value, DefaultValue, Constraints, IsCommonOption) VALUES ('common:ScreenIndicator', '스크린 인디케이터', 2, 1, null, null, 1)");
	    	mTheme.execSQL("INSERT INTO CurrentThemeOptions (ID, Name, Type, Value, DefaultValue, Constraints, IsCommonOption) VALUES ('common:DeskTransition', '화면 전환효과', 2, 'Cube.Horz', null, null, 1)");
	    	mTheme.execSQL("INSERT INTO CurrentThemeOptions (ID, Name, Type, Value, DefaultValue, Constraints, IsCommonOption) VALUES ('common:UseDockBar', 'Dockbar 사용수', 1, 'true', null, null, 1)");
	    	mTheme.execSQL("INSERT INTO CurrentThemeOptions (ID, Name, Type, Value, DefaultValue, Constraints, IsCommonOption) VALUES ('common:UseAnimation', '애니메이션 사용 여부', 9, 'true', null, null, 1)");
	    	mTheme.execSQL("INSERT INTO CurrentThemeOptions (ID, Name, Type, Value, DefaultValue, Constraints, IsCommonOption) VALUES ('common:UseAccelSensor', '가속도센서 사용 여부', 1, 'true', null, null, 1)");
	    	mTheme.execSQL("INSERT INTO CurrentThemeOptions (ID, Name, Type, Value, DefaultValue, Constraints, IsCommonOption) VALUES ('common:UseGyroSensor', '자이로센서 사용 여부', 1, 'true', null, null, 1)");
	    	
	    	// Set default desk item
	    	mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_1_1', 1, 2, 1, 2, 'com.smarthome.clock')");
	    	mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_2_1', 2, 1, 1, 2, 'com.smarthome.search')");
	    	
			Log.d(LOG_TAG, "######### mProtocol.getMcc():"+mProtocol.getMcc());	
			
			// Both branches look up each app's key with GetKeyOfCommonApp and insert a row only
			// when it is non-null, so an app that is not installed leaves its cell or dock slot
			// unused. The else branch places a subset of the same rows, with the same IDs and
			// cells.
			if("450".equals(mProtocol.getMcc())){
				// MCC 450: default layout including the carrier apps
		        if (GetKeyOfCommonApp("com.android.contacts.caller") != null) {
	    	    	// App rows use Type 0 and store in AppID the app key from commonAppMap (a
	    	    	// hash), not the lookup name.
	    	    	mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_1_2', 1, 1, 4, 0, '" + GetKeyOfCommonApp("com.android.contacts.caller") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.android.contacts.address") != null) {
	    	    	mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_1_3', 1, 2, 4, 0, '" + GetKeyOfCommonApp("com.android.contacts.address") + "')");
		        }				
		        
		        if (GetKeyOfCommonApp("com.android.mms") != null) {
	    	    	mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_1_4', 1, 3, 4, 0, '" + GetKeyOfCommonApp("com.android.mms") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.android.browser") != null) {
	   	    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_1_5', 1, 4, 4, 0, '" + GetKeyOfCommonApp("com.android.browser") + "')");
		        }	
		        
		        if (GetKeyOfCommonApp("com.skt.nate") != null) {
		    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_1_6', 1, 1, 3, 0, '" + GetKeyOfCommonApp("com.skt.nate") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.skt.tstore") != null) {
		        	mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_1_7', 1, 4, 3, 0, '" + GetKeyOfCommonApp("com.skt.tstore") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.android.gallery") != null) {
		    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_2_2', 2, 1, 4, 0, '" + GetKeyOfCommonApp("com.android.gallery") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.android.camera") != null) {
		    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_2_3', 2, 2, 4, 0, '" + GetKeyOfCommonApp("com.android.camera") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.android.music") != null) {
		    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_2_4', 2, 3, 4, 0, '" + GetKeyOfCommonApp("com.android.music") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.android.settings") != null) {
		    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_2_5', 2, 4, 4, 0, '" + GetKeyOfCommonApp("com.android.settings") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.skt.tmap") != null) {
		    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_2_6', 2, 1, 3, 0, '" + GetKeyOfCommonApp("com.skt.tmap") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.skt.melon") != null) {
		    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_2_7', 2, 4, 3, 0, '" + GetKeyOfCommonApp("com.skt.melon") + "')");
		        }

		        if (GetKeyOfCommonApp("com.skt.hoppin") != null) {
		    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_2_8', 2, 2, 3, 0, '" + GetKeyOfCommonApp("com.skt.hoppin") + "')");
		        }				
		        
				// index numbers dockbar positions from 1 with no gaps: each inserted row takes the
				// next slot while its ID stays fixed. Example: when the contacts address key is
				// missing, dockbaritem_3 gets position 2 rather than 3.
				int index = 1;
		        if (GetKeyOfCommonApp("com.android.contacts.caller") != null) {
		        	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_1', " + index + ", 0, '" + GetKeyOfCommonApp("com.android.contacts.caller") + "')");
		        	index++;
		        }
		        
		        if (GetKeyOfCommonApp("com.android.contacts.address") != null) {
		        	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_2', " + index + ", 0, '" + GetKeyOfCommonApp("com.android.contacts.address") + "')");
		        	index++;
		        }
		        
		        if (GetKeyOfCommonApp("com.android.mms") != null) {
		        	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_3', " + index + ", 0, '" + GetKeyOfCommonApp("com.android.mms") + "')");
		        	index++;
		        }
		        
		        if (GetKeyOfCommonApp("com.android.browser") != null) {
			    	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_4', " + index + ", 0, '" + GetKeyOfCommonApp("com.android.browser") + "')");
		        	index++;
		        }
		        
		        if (GetKeyOfCommonApp("com.skt.tstore") != null) {
		        	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_5', " + index + ", 0, '" + GetKeyOfCommonApp("com.skt.tstore") + "')");
		        	index++;
		        }
		        
		        if (GetKeyOfCommonApp("com.skt.nate") != null) {
		        	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_6', " + index + ", 0, '" + GetKeyOfCommonApp("com.skt.nate") + "')");
		        	index++;
		        }

		        if (GetKeyOfCommonApp("com.skt.tmap") != null) {
		        	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_7', " + index + ", 0, '" + GetKeyOfCommonApp("com.skt.tmap") + "')");
		        	index++;
		        }
		        
		        if (GetKeyOfCommonApp("com.skt.melon") != null) {
		        	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_8', " + index + ", 0, '" + GetKeyOfCommonApp("com.skt.melon") + "')");
		        	index++;
		        }
		        
		        if (GetKeyOfCommonApp("com.skt.hoppin") != null) {
		        	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_9', " + index + ", 0, '" + GetKeyOfCommonApp("com.skt.hoppin") + "')");
		        	index++;
		        }				
			}
			else {
		        if (GetKeyOfCommonApp("com.android.contacts.caller") != null) {
	    	    	mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_1_2', 1, 1, 4, 0, '" + GetKeyOfCommonApp("com.android.contacts.caller") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.android.contacts.address") != null) {
	    	    	mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_1_3', 1, 2, 4, 0, '" + GetKeyOfCommonApp("com.android.contacts.address") + "')");
		        }				
		        
		        if (GetKeyOfCommonApp("com.android.mms") != null) {
	    	    	mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_1_4', 1, 3, 4, 0, '" + GetKeyOfCommonApp("com.android.mms") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.android.browser") != null) {
	   	    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_1_5', 1, 4, 4, 0, '" + GetKeyOfCommonApp("com.android.browser") + "')");
		        }	

		        if (GetKeyOfCommonApp("com.android.gallery") != null) {
		    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_2_2', 2, 1, 4, 0, '" + GetKeyOfCommonApp("com.android.gallery") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.android.camera") != null) {
		    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_2_3', 2, 2, 4, 0, '" + GetKeyOfCommonApp("com.android.camera") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.android.music") != null) {
		    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_2_4', 2, 3, 4, 0, '" + GetKeyOfCommonApp("com.android.music") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.android.settings") != null) {
		    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_2_5', 2, 4, 4, 0, '" + GetKeyOfCommonApp("com.android.settings") + "')");
		        }
		        
		        if (GetKeyOfCommonApp("com.skt.hoppin") != null) {
		    		mTheme.execSQL("INSERT INTO DeskItems (ID, Screen, XPos, YPos, Type, AppID) VALUES ('deskitem_2_8', 2, 2, 3, 0, '" + GetKeyOfCommonApp("com.skt.hoppin") + "')");
		        }				
		        
				// Same gap-free numbering over the shorter list. Example: with all five keys
				// present, dockbaritem_9 ends up at position 5.
				int index = 1;
		        if (GetKeyOfCommonApp("com.android.contacts.caller") != null) {
		        	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_1', " + index + ", 0, '" + GetKeyOfCommonApp("com.android.contacts.caller") + "')");
		        	index++;
		        }
		        
		        if (GetKeyOfCommonApp("com.android.contacts.address") != null) {
		        	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_2', " + index + ", 0, '" + GetKeyOfCommonApp("com.android.contacts.address") + "')");
		        	index++;
		        }
		        
		        if (GetKeyOfCommonApp("com.android.mms") != null) {
		        	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_3', " + index + ", 0, '" + GetKeyOfCommonApp("com.android.mms") + "')");
		        	index++;
		        }
		        
		        if (GetKeyOfCommonApp("com.android.browser") != null) {
			    	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_4', " + index + ", 0, '" + GetKeyOfCommonApp("com.android.browser") + "')");
		        	index++;
		        }
		        
		        if (GetKeyOfCommonApp("com.skt.hoppin") != null) {
		        	mTheme.execSQL("INSERT INTO DockbarItems (ID, Position, Type, AppID) VALUES ('dockbaritem_9', " + index + ", 0, '" + GetKeyOfCommonApp("com.skt.hoppin") + "')");
		        	index++;
		        }				
			}
			
	    	// Closes the seeding transaction. The version is then set to 8 in a separate
	    	// statement.
	    	mTheme.execSQL("COMMIT;");
			mTheme.setVersion(DATABASE_THEME_VERSION);	
    	}
	}
	
	/**
	 * Uses the platform transaction API, which is independent of Begin/Commit.
	 */
	public void BeginTransaction(int app) {
		synchronized(mLock)
		{
			// With the platform API, the transaction commits on endTransaction only if
			// setTransactionSuccessful was called on the same thread in between; otherwise it
			// rolls back. The transaction stays tied to the calling thread until EndTransaction.
			mTheme.beginTransaction();
		}
	}
	
	public void EndTransaction(int app) {
		synchronized(mLock)
		{
			// Must be called on the thread that called BeginTransaction. It releases the
			// transaction begun there while holding mLock.
			mTheme.endTransaction();
		}
	}
	
	/**
	 * Begin and Commit open no transaction: each statement commits by itself. A transaction
	 * belongs to the thread that began it and holds the connection, so a screen's Begin in
	 * onResume would make every worker that writes wait until the screen pauses.
	 */
	public void Begin() {
	}
	
	public void Commit() {
	}
	
	/**
	 * Upgrade step that points each shortcut's Icon and AppID at a desk icon and app key. A row is
	 * skipped when its AppID is set and its Icon already equals the desk icon path built from that
	 * AppID. Non-launcher shortcuts get an icon named after their own ID and an empty AppID.
	 * Launcher shortcuts get the md5 of their activity's class and package as both AppID and icon
	 * file name.
	 */
	void isDBUpdateToShourtcutData() {
		Cursor c = mTheme.rawQuery("SELECT ID, AppID, Icon FROM Shortcuts", null);
    	if ( c != null ) {
    		for (c.moveToFirst() ; c.isAfterLast() == false ; c.moveToNext()) {
    			String shortcutID = c.getString(0);
    			String appID = c.getString(1);
    			String icon = c.getString(2);
    			String intentStr = "";
    			String iconDest = "/sdcard/smarthome/.packages/deskicon/" + appID + ".png";
    			
    			// Example: AppID "abc" with Icon ".../deskicon/abc.png" is left as is. The same
    			// AppID with any other Icon, or an AppID that is NULL, empty or "null", is
    			// rewritten.
    			if ((appID == null) || appID.equals("") || appID.equals("null") || !(iconDest.equals(icon))) {
    				// Reads the Intent column with a second query by ID, because the outer cursor
    				// selects only ID, AppID and Icon.
    				Cursor c2 = mTheme.query("Shortcuts", new String[] { "Intent" }, "ID=?", new String[] { shortcutID }, null, null, null);    
    		        if ( c2 != null ) {
    					if (c2.moveToNext()) {
    						intentStr = c2.getString(0);    						
    					}  
    					c2.close();
    				}
    		        
    		        // Shortcuts that are not launcher intents keep their own icon
					if( intentStr != null && intentStr.indexOf("android.intent.category.LAUNCHER") < 0 ) {
						ContentValues values = new ContentValues();
						values.put("Icon", "/sdcard/smarthome/.packages/deskicon/" + shortcutID + ".png");
						values.put("AppID", "");
						mTheme.update("Shortcuts", values, "ID=?", new String[] { shortcutID });
					}
					else {
						Intent intent = null;
						ComponentName componentName = null;
						// A NULL or unparsable intent names no activity, so componentName stays null.
						try {
							intent = Intent.parseUri(intentStr, 0);
							componentName = intent.getComponent();
						} catch (Exception e) {
							e.printStackTrace();
						}
							
						String szHashValue = "";
						ActivityInfo ai = null;
						try {
							PackageManager packageManager = getPackageManager();
							// getActivityInfo throws NameNotFoundException for a component that is
							// not installed. The empty catch leaves ai null, which skips the
							// update.
							if (componentName != null) ai = packageManager.getActivityInfo(componentName, 0);
						} catch (PackageManager.NameNotFoundException e) {
						} finally {

						}
			         
						// If no activity is named or it no longer exists, the row is left as it was.
						if (ai != null)
						{
							// This two-argument hash of class and package is the same form that
							// setupCommonAppMap stores as app keys, so the shortcut ends up keyed
							// like an app of that activity.
							szHashValue = IA_Hash.md5(ai.name, ai.packageName);

							ContentValues values = new ContentValues();
							values.put("Icon", "/sdcard/smarthome/.packages/deskicon/" + szHashValue + ".png");
							values.put("AppID", szHashValue);
							mTheme.update("Shortcuts", values, "ID=?", new String[] { shortcutID });
						}
					}
				}
    		}
    		c.close();
    	}
	}
	
	/**
	 * Upgrade step that copies icon resources into Applications.Icon. For each
	 * CurrentThemeResources row of type 0, it strips an "app:" marker from the ID and swaps an
	 * activity name for its app key when commonAppMap has one. It removes every ":" from the value
	 * and passes both to setAppIcon, which inserts or updates the app row.
	 */
	void isDBUpdateToApplicationsData() {
						
		// The common-app lookup names, used in array order to find map entries during the scan
		// below.
		String szActivityName[] = SPT_AppConst.commonAppList_ActivityName;
		
		Cursor c = mTheme.rawQuery("SELECT ID, Type, Value FROM CurrentThemeResources", null);
    	if ( c != null ) {    		
    		for (c.moveToFirst() ; c.isAfterLast() == false ; c.moveToNext()) {
    			String resourceID = c.getString(0);
    			int resourceType = c.getInt(1);
    			String resourceValue= c.getString(2);
    			int i;
    			String szActivityName_Modify ="";
    			
    			//리소스가 Icon인 경우에만 Applications 테이블을 Icon값개라 업데이트 함.
    			if ( resourceType == 0 ){

    				String szActivityName_temp=resourceID;
    				// Example: "app:com.x.Main" becomes "com.x.Main". An ID without the marker is
    				// used unchanged. Only the first occurrence is cut.
    				int strindex = szActivityName_temp.indexOf("app:");
    				
					if ( strindex > -1 ) {  						
    					String beforePrefix = szActivityName_temp.substring(0, strindex);
    					String afterPrefix = szActivityName_temp.substring(strindex+4, szActivityName_temp.length());
    					szActivityName_Modify = beforePrefix+afterPrefix;
					}
					else {
	    				szActivityName_Modify = szActivityName_temp;
	    			}

					// The first map entry whose activity name equals the stripped ID replaces it
					// with that entry's app key. An ID with no match is stored under itself.
					for ( i=0; i< szActivityName.length; i++) {
						CommonAppMapItem item = commonAppMap.get(szActivityName[i]);
		        		if ( item != null ){
		        			if ( item.activityName.equals(szActivityName_Modify) ) {
		        	           	szActivityName_Modify = item.appKey;
		        	           	break;
		        			}
		        		}	
					}
					
					if (resourceValue != null) {
						// Every colon is removed, not only a leading one, so the stored icon path
						// has no ":" anywhere.
						resourceValue = resourceValue.replace(":","");
					}
					setAppIcon(szActivityName_Modify, resourceValue);
    			}
    		}
    		c.close();
    	}
	}
	
	/**
	 * Gathers all folder IDs into one tab-joined string and closes the cursor, then calls
	 * updateFolderIcon for each ID, so no Folders cursor is open while those updates run.
	 */
	void isDBUpdateToIconData() {
		String folders = "";
		Cursor c = mTheme.query("Folders", new String[] { "ID" }, null, null, null, null, null);
		
		while ( c != null ) {
			if (c.moveToNext()) {
				folders = folders.concat(c.getString(0) + "\t");
			} else {
				break;
			}
		}
		if ( c != null ) {
			c.close();
		}
		
		// StringTokenizer skips empty tokens, and nextToken never returns null. The loop ends when
		// nextToken throws NoSuchElementException after the last ID, and the empty catch absorbs
		// it. No folders means the first call throws.
		StringTokenizer st = new StringTokenizer(folders, "\t");
		try {
			while (true) {
				String FolderID = st.nextToken();
				if (FolderID == null) {
					break;
				}
				
				// Any other exception, for example one caused by an ID missing from mFolders, is
				// not caught here. It propagates to the catch in createDatabase, which drops and
				// recreates the tables.
				updateFolderIcon(FolderID);
			}	
		} catch (NoSuchElementException ex) {
		} finally {		
		}
	}
	
	/**
	 * Numbers every existing Applications row 0, 1, 2 and so on, in the order the query returns
	 * them, filling the newly added Position column. Example: three apps get 0, 1 and 2, so
	 * getLauncherItemMaxIndex returns 2 and the next new app gets 3.
	 */
	void isDBUpdateToAddPositionColumn() {
		String applications = "";
		Cursor c = mTheme.query("Applications", new String[] { "ID" }, null, null, null, null, null);
		
		while ( c != null ) {
			if (c.moveToNext()) {
				applications = applications.concat(c.getString(0) + "\t");
			} else {
				break;
			}
		}
		if ( c != null ) {
			c.close();
		}
		
		int index = 0;
		StringTokenizer st = new StringTokenizer(applications, "\t");
		try {
			while (true) {
				String appID = st.nextToken();
				if (appID == null) {
					break;
				}
				
				ContentValues values = new ContentValues();
				values.put("Position", index);
				mTheme.update("Applications", values, "ID=?", new String[] { appID });
	
				index++;
			}	
		} catch (NoSuchElementException ex) {
		} finally {		
		}
	}
	
	/**
	 * Detects the column from the column names of a SELECT * cursor. Rows are not needed, so an
	 * empty table still reports its columns. Guards the version-3 ALTER TABLE.
	 */
	boolean checkPositionColumn() {
		boolean result = false;
		Cursor c;
		synchronized(mLock)
		{
			c = mTheme.rawQuery("SELECT * FROM 'Applications'", null);
		}
		if ( c != null) {
			int i;
			for ( i = 0; i < c.getColumnCount(); i++) {
				if (c.getColumnName(i).equals("Position"))
				{
					result = true;
					break;
				}
			}
			c.close();
		}
		return result;
	}
	
	/**
	 * Same column-name test as checkPositionColumn, for Lock. It lets the version-4 step add the
	 * column only when it is missing.
	 */
	boolean checkLockColumn() {
		boolean result = false;
		Cursor c;
		synchronized(mLock)
		{
			c = mTheme.rawQuery("SELECT * FROM 'Applications'", null);
		} 
		if ( c != null) {
			int i;
			for ( i = 0; i < c.getColumnCount(); i++) {
				if (c.getColumnName(i).equals("Lock"))
				{
					result = true;
					break;
				}
				
			}
			c.close();
		}
		return result;
	}
	
	/*
	FID Garbage Collection
	*/
	public boolean isFolderItemGabageCollection(){
	
		// Collects the AppID of every user or live folder desk item and every folder ID, then
		// removes each folder that no such desk item names, through deleteFolder. Only DeskItems
		// is consulted, so a folder ID that appears only in DockbarItems or FolderItems counts as
		// unreferenced.
		List<String> deskItemForFID = new ArrayList<String>();
		List<String> foldersForFID = new ArrayList<String>();
		
		// The filter is built from the type constants. Folder desk items store the folder ID in
		// AppID, so these values can be compared with Folders.ID.
		Cursor c = mTheme.query("DeskItems", new String[] { "AppID" }, "Type=" + DESKITEMS_USERFOLDER_TYPE + " OR Type=" + DESKITEMS_LIVEFOLDER_TYPE, null, null, null, null);
		while ( c != null ) {
			if (c.moveToNext()) {
				deskItemForFID.add(c.getString(0));
			} else {
				break;
			}
		}
		if ( c != null ) {
			c.close();
		}
		
		c = mTheme.query("Folders", new String[] { "ID" }, null, null, null, null, null);
		while ( c != null ) {
			if (c.moveToNext()) {
				foldersForFID.add(c.getString(0));
			} else {
				break;
			}
		}
		if ( c != null ) {
			c.close();
		}
		
		// Runs after both cursors are closed. deleteFolder takes mLock for each of its own
		// deletes.
		for ( String userFolderID : foldersForFID )
		{
			if ( !(deskItemForFID.contains(userFolderID)) )
				deleteFolder(userFolderID);
		}
		
		return true;
	}
	
	/**
	 * Blanks the Icon column of every app row in one update. getAppIcon then returns an empty
	 * string for each, the same as for an unknown app.
	 */
	public boolean initApplicationIcon() {
		ContentValues values = new ContentValues();
		values.put("Icon", "");
		synchronized(mLock)
		{
			mTheme.update("Applications", values, null, null);
		}
		return true;
	}
	
	/**
	 * Blanks every Name in one update. Names written through IA_AppInfoDB by setAppName are not
	 * touched here.
	 */
	public boolean initApplicationNames() {
		ContentValues values = new ContentValues();
		values.put("Name", "");
		synchronized(mLock)
		{
			mTheme.update("Applications", values, null, null);
		}
		return true;
	}
	
	/**
	 * Sets Lock to 0 for every app. getAppLock reads 0 as unlocked.
	 */
	public boolean initApplicationLocks() {
		ContentValues values = new ContentValues();
		values.put("Lock", 0);
		synchronized(mLock)
		{
			mTheme.update("Applications", values, null, null);
		}
		return true;
	}
	
	/**
	 * Looks only in the internal package folder, under a file named after the app ID. The result
	 * is true when the file existed before the delete call.
	 */
	public boolean deleteApplicationIconFile(String appID)
	{
		boolean result = false;
		String szIconPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/"+appID+".png";
		
		File file = new File(szIconPath);
		if ( file.exists() )
		{
			file.delete();
			result = true;
		}
		return result;
	}
	
	/**
	 * The icon file goes first and then the row. The result is true whether or not either existed.
	 */
	public boolean deleteApplicationByAppID(String appID)
	{
		deleteApplicationIconFile(appID);
		synchronized(mLock)
		{
			mTheme.delete("Applications", "ID=?", new String[] { appID });
		}
	    return true;
	}
	
	/**
	 * Inserts or updates the app row. A missing ID is inserted with Position one past the current
	 * maximum, so new apps go to the end of the drawer. An existing row has its name updated. The
	 * name is then also written through IA_AppInfoDB. The return value is 0 in every case.
	 */
	public int setAppName(String id, String name) {
		int result = 0;
		String appKey = "";
		ContentValues values = new ContentValues();
		values.put("ID", id);
		values.put("Name", name);
		
		//DB에서 App ID를 이용해서 데이타 값을 얻어온다.
		synchronized(SPT_Database.mLock)
		{
			// Selecting the ID of an exact match only tests whether the row exists. A found row
			// yields its own ID back into appKey.
			Cursor c = mTheme.query("Applications", new String[] { "ID" }, "ID=?", new String[] { id }, null, null, null);
			if ( c!=null && c.moveToNext() )
			{
				appKey = c.getString(0);
			}
			if ( c != null)
			{
				c.close();
			}
		}
		if ( appKey == null || appKey.equals("") || appKey.equals("null") ) {
			// Example: with positions 0 to 9 the new row gets 10. On an empty table
			// getLauncherItemMaxIndex returns 0, so the first app inserted gets 1.
			values.put("Position", getLauncherItemMaxIndex() + 1);
	    	synchronized(SPT_Database.mLock)
			{
	    		mTheme.insert("Applications", null, values);
			}
		}
		else {
			synchronized(SPT_Database.mLock)
			{
				mTheme.update("Applications", values, "ID=?", new String[] { id });
			}
		}
		
		//IA_AppInfoDB로 저장
		IA_AppInfoDB appDB = IA_AppInfoDB.getInstance(this);
		appDB.setAppName(id, name);
		
		return result;
	}

	/**
	 * A missing row, a NULL Name and the text "null" all come back as an empty string.
	 */
	public String getAppName(String id) {
		String result = "";
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Applications", new String[] { "Name" }, "ID=?", new String[] { id }, null, null, null);
			if ( c!= null)
			{	
				if (c.moveToNext()) 
				{
					result = c.getString(0);
				}
				c.close();
			}
		}
		
		if ( result==null || result.equals("") || result.equals("null")) 
		{
			result = "";
		}
		return result;
	}
	
	/**
	 * Same insert-or-update pattern as setAppName. A new row carries only ID, Icon and the next
	 * Position, so Name and Lock stay NULL until set. The return value is 0 in every case.
	 */
	public int setAppIcon(String id, String icon) {
		int result = 0;
		String appID = "";
		synchronized(SPT_Database.mLock)
		{
			Cursor c = mTheme.query("Applications", new String[] { "ID" }, "ID=?", new String[] { id }, null, null, null);
			if ( c!=null && c.moveToNext())
			{
				appID = c.getString(0);
			}
			if ( c!= null)
			{
				c.close();
			}
		}
		if ( appID == null || appID.equals("") || appID.equals("null") ) {
			int maxPosition = getLauncherItemMaxIndex() + 1;
			ContentValues values = new ContentValues();
			values.put("ID", id);
			values.put("Icon", icon);
			values.put("Position", maxPosition);
	    	synchronized(SPT_Database.mLock)
			{
	    		mTheme.insert("Applications", null, values);
			}
		}
		else {
			ContentValues values = new ContentValues();
			values.put("Icon", icon);
			synchronized(SPT_Database.mLock)
			{
			mTheme.update("Applications", values, "ID=?", new String[] { id });
			}
		}
		return result;
	}

	/**
	 * Returns the stored path as is, or an empty string for a missing row, NULL or "null".
	 */
	public String getAppIcon(String id) {
		String result = "";
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Applications", new String[] { "Icon" }, "ID=?", new String[] { id }, null, null, null);
			if ( c != null)
			{
				if (c.moveToNext()) 
				{
					result = c.getString(0);
				}
				c.close();
			}
		}

		if (result == null || result.equals("") || result.equals("null")) 
		{
			result = "";
		}
		return result;
	}
	
	/**
	 * Stores true as 1 and false as 0. A new row gets the next Position like the other setters.
	 * The return value is 0 in every case.
	 */
	public int setAppLock(String id, boolean lock) {
		int result = 0;
		String appID = "";
		int lockValue;
		
		if (lock)
			lockValue = 1;
		else
			lockValue = 0;
		synchronized(SPT_Database.mLock)
		{
			Cursor c = mTheme.query("Applications", new String[] { "ID" }, "ID=?", new String[] { id }, null, null, null);
			if ( c!=null && c.moveToNext() )
			{
				appID = c.getString(0);
			}
			if ( c != null)
			{
				c.close();
			}
		}
		if ( appID == null || appID.equals("") || appID.equals("null") ) {
			int maxPosition = getLauncherItemMaxIndex() + 1;
			ContentValues values = new ContentValues();
			values.put("ID", id);
			values.put("Lock", lockValue);
			values.put("Position", maxPosition);
	    	synchronized(SPT_Database.mLock)
			{
	    		mTheme.insert("Applications", null, values);
			}
		}
		else {
			ContentValues values = new ContentValues();
			values.put("Lock", lockValue);
			synchronized(SPT_Database.mLock)
			{
				mTheme.update("Applications", values, "ID=?", new String[] { id });
			}
		}
		return result;
	}

	/**
	 * Reads Lock as text. Only "1" means locked; a missing row, NULL, "null" or any other value
	 * means unlocked.
	 */
	public boolean getAppLock(String id) {
		String result = "";
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Applications", new String[] { "Lock" }, "ID=?", new String[] { id }, null, null, null);
			if (c != null)
			{
				if (c.moveToNext()) 
				{
					result = c.getString(0);
				}
				c.close();
			}
		}
		if ((result == null) || result.equals("") || result.equals("null")) 
		{
			return false;
		}
		else
		{
			return result.equals("1");
		}
	}
	
	/**
	 * COUNT always yields one row. A failed cursor maps to 0 through the empty-string test.
	 */
	public int getLauncherItemCount() {
		String result = "";
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Applications", new String[] { "COUNT(*)" }, null, null, null, null, null);
			if ( c!=null && c.moveToNext())
			{
				result = c.getString(0);
			}
			if ( c != null )
			{
				c.close();
			}
		}
		if ( result == null || result.equals("") || result.equals("null") )
 			return 0;
		return Integer.parseInt(result);
	}
	
	/**
	 * MAX over an empty table, or over a table whose Position values are all NULL, gives NULL,
	 * which maps to 0. So 0 means both "no apps" and "highest position is 0".
	 */
	public int getLauncherItemMaxIndex() {
		String result = "";
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Applications", new String[] { "MAX(Position)" }, null, null, null, null, null);
			if ( c!=null && c.moveToNext())
			{
				result = c.getString(0);
			}
			if ( c != null )
			{
				c.close();
			}
		}
		if ( result == null || result.equals("") || result.equals("null") )
 			return 0;
		return Integer.parseInt(result);
	}
	
	/**
	 * An unknown ID, or one with a NULL Position, returns 0, the same as an app really at slot 0.
	 */
	public int getLauncherItemIndex(String appID) {
		String result = "";
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Applications", new String[] { "Position" }, "ID=?", new String[] { appID }, null, null, null);
			if ( c!=null && c.moveToNext())
			{
				result = c.getString(0);
			}
			if ( c != null )
			{
				c.close();
			}
		}
		if ( result == null || result.equals("") || result.equals("null") )
 			return 0;
		return Integer.parseInt(result);
	}
	
	/**
	 * The Position value is used only to confirm the row exists. An app whose Position is NULL is
	 * treated as absent and not updated, and the method then returns false.
	 */
	public boolean updateLauncherItemIndex(String appID, int newItemIndex) {
		boolean result = false;
		String appKey = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Applications", new String[] { "Position" }, "ID=?", new String[] { appID }, null, null, null);
			if (c!= null && c.moveToNext()) 
			{
				appKey = c.getString(0);
			}
			if ( c!=null )
			{
				c.close();
			}
		}
		if ( appKey == null || appKey.equals("") || appKey.equals("null") ) {
		}
		else {
			ContentValues values = new ContentValues();
			values.put("Position", newItemIndex);
			synchronized(mLock)
			{
				mTheme.update("Applications", values, "ID=?", new String[] { appID });
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Moves one app to a drawer slot and shifts the others. The app is first parked at -1 so its
	 * old slot reads as empty. The search then finds the first empty slot at or after index. A
	 * forward move within one 16-slot page shifts the apps in between down by one; any other move
	 * shifts the run from index up to that empty slot up by one. Last, the app is written at
	 * index.
	 */
	public boolean moveLauncherItem(String appID, int index) {
		int maxPosition = getLauncherItemMaxIndex() + 1;
		int position = getLauncherItemIndex(appID);
		int nullPosition;
		
		ContentValues initValues = new ContentValues();
		initValues.put("Position", -1);
		synchronized(mLock)
		{
			mTheme.update("Applications", initValues, "ID=?", new String[] { appID });
		}
		
		// Stops at the first position that no app holds. If every slot from index to the end is
		// taken, nullPosition ends at maxPosition, one past the last used slot.
		for ( nullPosition = index; nullPosition < maxPosition; nullPosition++ ) {
			String result = "";
			
			synchronized(mLock)
			{
				Cursor c = mTheme.query("Applications", new String[] { "ID" }, "Position=" + nullPosition, null, null, null, null);
				if ( c!=null && c.moveToNext())
				{
					result = c.getString(0);
				}
				if ( c != null )
				{
					c.close();
				}
			}
			
			if ( result == null || result.equals("") || result.equals("null") )
	 			break;
		}
		
		// Example: an app at 3 moved to 6, both on page 0 (3/16 = 6/16 = 0): rows 4, 5 and 6
		// become 3, 4 and 5, and the app takes 6. A forward move across pages takes the else
		// branch, and the old slot stays empty.
		if ( ((position / 16) == (index / 16)) && (position < index) ) 
		{
			// Ascending order lets each row move into the slot freed just below it, so no two rows
			// share a position while the updates run.
			for ( int i = position + 1; i <= index; ) {
				ContentValues values = new ContentValues();
				values.put("Position", i - 1);
				synchronized(mLock)
				{
					mTheme.update("Applications", values, "Position=" + i, null);
					i++;
				}
			}
		}
		else {
			// Example: moving from 6 to 3 finds slot 6 empty (the parked app), so 5, 4 and 3
			// become 6, 5 and 4. Descending order keeps each target slot free before it is filled.
			for ( int i = nullPosition - 1; i >= index; ) {
				ContentValues values = new ContentValues();
				values.put("Position", i + 1);			
				synchronized(mLock)
				{
					mTheme.update("Applications", values, "Position=" + i, null);
					i--;
				}
			}
		}


		ContentValues updateValues = new ContentValues();
		updateValues.put("Position", index);
		synchronized(mLock)
		{
			mTheme.update("Applications", updateValues, "ID=?", new String[] { appID });
		}
		return true;
	}
	
	/**
	 * Nothing in the database changes here. When an SPTAgentGL instance exists and reports the
	 * package as uninstallable, it is asked to show its remove-icon dialog. The result is true in
	 * every case.
	 */
	public boolean uninstallLauncherItem(String appID) {
		SPTAgentGL agentgl = SPTAgentGL.getInstance();
		if (agentgl != null && agentgl.sptPackageManager.isUninstallablePackage(appID))
        {
			agentgl.showRemoveIconDialog(appID);
        }
		return true;
	}
	
	/**
	 * Shifts every item at index or above one place to the right, starting from the end so no two
	 * rows share a slot, then inserts the new row at index. Example: with items at 1 to 4, adding
	 * at 2 moves 4→5, 3→4 and 2→3. The loop starts from the item count, so it covers the highest
	 * position only while positions run 1 to count with no gaps.
	 */
	public String addDockbarItem(int index, int type, String appID) {
		int dockbarItemCount = getDockbarItemCount();
		// 기존 아이템 index 밀기
		for ( int i = dockbarItemCount; i >= index; ) {
			ContentValues values = new ContentValues();
			values.put("Position", i + 1);
			synchronized(mLock)
			{
				mTheme.update("DockbarItems", values, "Position=" + i, null);
				i--;
			}
		}
		// A random UUID becomes the row ID and is returned, so callers refer to dockbar rows by
		// this value rather than by position.
		String ID = UUID.randomUUID().toString();
		ContentValues values = new ContentValues();
		values.put("ID", ID);
		values.put("Position", index);
		values.put("Type", type);
		values.put("AppID", appID);
		synchronized(mLock)
		{
			mTheme.insert("DockbarItems", null, values);
		}
		return ID;
	}
	
	/**
	 * Removes the row through _deleteDockbarItem and returns its result, which is true in every
	 * case.
	 */
	public boolean deleteDockbarItem(String dockbarID, boolean removeLaunchItem) {
		boolean result;
		getDockbarItemAppID(dockbarID);
		
		result = _deleteDockbarItem(dockbarID);
		return result;
	}
	
	/**
	 * Moves every item after the removed one a place to the left, in ascending order, then deletes
	 * the row by ID. Example: removing position 2 of 4 moves 3→2 and 4→3. The removed row shares
	 * position 2 until the delete, which is why the delete goes by ID. An unknown ID reads as
	 * position 0, so items 1 to count shift to 0 to count-1.
	 */
	public boolean _deleteDockbarItem(String dockbarID) {
		int dockbarItemCount = getDockbarItemCount();
		int index = getDockbarItemIndex(dockbarID);
		
		// 기존 아이템 index 당기기
		for ( int i = index + 1; i <= dockbarItemCount; ) {
			ContentValues values = new ContentValues();
			values.put("Position", i - 1);
			synchronized(mLock)
			{
				mTheme.update("DockbarItems", values, "Position=" + i, null);
				i++;
			}
		}
		synchronized(mLock)
		{
			mTheme.delete("DockbarItems", "ID=?", new String[] { dockbarID });
		}
		return true;	
	}
	
	/**
	 * May remove several rows, and does not renumber what is left, so positions can have gaps
	 * afterwards.
	 */
	public boolean deleteDockbarItemByAppID(String appID)
	{
		synchronized(mLock)
		{
			mTheme.delete("DockbarItems", "AppID=?", new String[] { appID });
		}
	    return true;
	}
	
	/**
	 * Returns the IDs ordered by Position, each followed by a tab, for example "a\tb\t". An empty
	 * dockbar gives an empty string.
	 */
	public String getDockbarItems() {
		StringBuffer result = new StringBuffer("");
	
		synchronized(mLock)
		{
			Cursor c = mTheme.query("DockbarItems", new String[] { "ID" }, null, null, null, null, "Position");
			while ( c != null ) {
				if (c.moveToNext()) {
					String values = c.getString(0);

					if (values == null || values.equals("") || values.equals("null")) {
						values = "";
					}
					result.append(values + "\t");
				} else {
					break;
				}
			}
			if ( c!= null ) {
				c.close();
			}
		}
		return result.toString();
	}
	
	/**
	 * COUNT(*) of all dockbar rows. addDockbarItem and _deleteDockbarItem use it as the highest
	 * position.
	 */
	public int getDockbarItemCount() {
		int result = 0;
		synchronized(mLock)
		{
			Cursor c = mTheme.query("DockbarItems", new String[] { "COUNT(*)" }, null, null, null, null, null);
			if ( c!= null && c.moveToNext()) 
			{
				result = c.getInt(0);
			}
			if ( c !=null ) 
			{
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * An unknown ID returns 0, below the first position used by the seeded rows.
	 */
	public int getDockbarItemIndex(String dockbarID) {
		int result = 0;
		synchronized(mLock)
		{
			Cursor c = mTheme.query("DockbarItems", new String[] { "Position" }, "ID=?", new String[] { dockbarID }, null, null, null);
			if ( c!= null && c.moveToNext()) 
			{
				result = c.getInt(0);
			}
			if ( c != null) 
			{
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * A missing row gives an empty string, and the text "null" is folded to empty as well.
	 */
	public String getDockbarItemAppID(String dockbarID) {
		String result = "";
		synchronized(mLock)
		{
			Cursor c = mTheme.query("DockbarItems", new String[] { "AppID" }, "ID=?", new String[] { dockbarID }, null, null, null);
			if ( c!= null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c!= null ) 
			{
				c.close();
			}
		}
		if (result.equals("") || result.equals("null")) {
			result = "";
		}
		return result;
	}
	/**
	 * An unknown ID returns 0, which is also the Type value of an app entry.
	 */
	public int getDockbarItemType(String dockbarID) {
		int result = 0;
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("DockbarItems", new String[] { "Type" }, "ID=?", new String[] { dockbarID }, null, null, null);
			if ( c!= null && c.moveToNext()) 
			{
				result = c.getInt(0);
			}
			if ( c!= null ) 
			{
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Parses the COUNT result from text. Any positive count means at least one downloaded theme is
	 * recorded.
	 */
	public boolean checkThemeExists() {
		String count = "";
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Themes", new String[] { "COUNT(*)" }, null, null, null, null, null);
			if ( c!=null && c.moveToNext()) 
			{
				count = c.getString(0);
			}
			if ( c!=null ) 
			{
				c.close();
			}
		}
		if ( !count.equals("") && !count.equals("null") ) {
			int themeCnt = Integer.parseInt(count);
			return (themeCnt > 0) ? true : false;
		} 
		else 
		{
			return false;
		}
	}
	
	/**
	 * Exact ID match. A row whose ID is empty or "null" is reported as absent.
	 */
	public boolean checkThemeExists(String themeID) {
		String result = "";
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Themes", new String[] { "ID" }, "ID=?", new String[] { themeID }, null, null, null);
			if ( c!=null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c!=null ) 
			{
				c.close();
			}
		}
		return !(result == null || result.equals("") || result.equals("null"));
	}
	
	/**
	 * Checks the theme's folder in internal storage first and then on the SD card. The result is
	 * true if either path is a directory.
	 */
	public boolean checkThemeFileExists(String themeID) {
		File file = new File("/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID + "/");
		if (!file.isDirectory())
		{
			file = new File("/sdcard/smarthome/.packages/" + themeID + "/");
			if (!file.isDirectory())
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * True only when the folder is in internal storage. A theme kept only on the SD card gives
	 * false.
	 */
	public boolean checkThemeStorage(String themeID) {
		File file = new File("/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID + "/");
		if (!file.isDirectory()) return false;		
		return true;
	}
	
	/**
	 * Records a downloaded theme. The display name comes from requestThemeGlobalInfo when that
	 * returns non-empty text, otherwise from name. Exists flags are stored as the text of each int
	 * and BID is always empty. A duplicate ID breaks the primary key, so insert returns -1 and
	 * nothing is written.
	 */
	public void addTheme(String themeID, String mcat, String scat, String name, String folder, String date, int screenExists, int drawerExists, int wallpaperExists, int dockbarExists, int clockExists, int searchExists, int menuExists, int fontsExists, int soundsExists, int iconsExists) {
		String result = mProtocol.requestThemeGlobalInfo(themeID);
	
		Log.d("", "########## requestThemeGlobalInfo:" + result);
		
		if (result == null || result.length() <= 0)
		{
			result = name;
		}

		ContentValues values = new ContentValues();
		values.put("ID", themeID);
		values.put("Mcat", mcat);
		values.put("Scat", scat);
		values.put("BID", "");
		values.put("Name", result);
		values.put("Folder", folder);
		values.put("DownloadDate", date);
		values.put("ScreenExists", String.valueOf(screenExists));
		values.put("DrawerExists", String.valueOf(drawerExists));
		values.put("WallpaperExists", String.valueOf(wallpaperExists));
		values.put("DockbarExists", String.valueOf(dockbarExists));
		values.put("ClockExists", String.valueOf(clockExists));
		values.put("SearchExists", String.valueOf(searchExists));
		values.put("MenuExists", String.valueOf(menuExists));
		values.put("FontsExists", String.valueOf(fontsExists));
		values.put("SoundsExists", String.valueOf(soundsExists));
		values.put("IconsExists", String.valueOf(iconsExists));
		synchronized(mLock)
		{	
			mTheme.insert("Themes", null, values);
		}
	}
	
	/**
	 * Updates the name in place. ID is included in the values but set to the same value it is
	 * matched on.
	 */
	public void updateThemeName(String themeID, String name) {
		ContentValues values = new ContentValues();
		values.put("ID", themeID);
		values.put("Name", name);
		synchronized(mLock)
		{
			mTheme.update("Themes", values, "ID=?", new String[]{ themeID });
		}
	}
	
	/**
	 * Removes only the Themes row. deleteTheme also clears icon references and widgets, and
	 * deleteThemeFiles removes the files.
	 */
	public boolean deleteThemeByThemeID(String themeID)
	{
		synchronized(mLock)
		{
			mTheme.delete("Themes", "ID=?", new String[] { themeID });
		}
		return true;
	}
	
	/**
	 * Total number of recorded themes, with an empty or "null" result read as 0.
	 */
	public int getThemeCount() {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Themes", new String[] { "COUNT(*)" }, null, null, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();			
			}
		}

		return !(result == null || result.equals("") || result.equals("null")) ? Integer.parseInt(result) : 0;
	}
	
	/**
	 * Mcat is bound as text. SQLite converts it for comparison with the INTEGER column, so "1"
	 * matches a stored 1.
	 */
	public int getThemeCount(int mcat) {
		String result = "";
		String szMcat = String.valueOf(mcat);
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Themes", new String[] { "COUNT(*)" }, "Mcat=?", new String[] { szMcat }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();			
			}
		}

		return !(result.equals("") || result.equals("null")) ? Integer.parseInt(result) : 0;
	}
	
	/**
	 * Every theme ID, each followed by a tab, in whatever order the query returns.
	 */
	public String getThemeList() {
		StringBuffer result = new StringBuffer("");
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Themes", new String[] { "ID" }, null, null, null, null, null);
			while ( c != null ) {
				if (c.moveToNext()) {
					String values = c.getString(0);
				
					if (values == null || values.equals("") || values.equals("null")) 
					{
						values = "";
					}
					result.append(values + "\t");
	    	    } else {
	    	    	break;
	    	    }
	    	}
	    	if ( c!=null ) 
	    	{
	    		c.close();			
	    	}
	    }
		
	    return result.toString();
	}
	
	/**
	 * Same tab-joined format as getThemeList, limited to one Mcat value.
	 */
	public String getThemeList(int mcat) {
		StringBuffer result = new StringBuffer("");
		String szMcat = String.valueOf(mcat);
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Themes", new String[] { "ID" }, "Mcat=?", new String[] { szMcat }, null, null, null);
			while ( c != null ) {
				if (c.moveToNext()) {
					String values = c.getString(0);
	    	    
					if (values == null || values.equals("") || values.equals("null")) 
					{
						values = "";
					}
	    	    	result.append(values + "\t");
	    	    } else {
	    	    	break;
	    	    }
	    	}
	    	if ( c != null ) 
	    	{
	    		c.close();
	    	}
	    }
	    return result.toString();
	}
	
	/**
	 * A missing theme or NULL name comes back as an empty string.
	 */
	public String getThemeName(String themeID) {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Themes", new String[] { "Name" }, "ID=?", new String[] { themeID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		if ( result == null || result.equals("") || result.equals("null") ) {
			result = "";
		}
		return result;
	}
	
	/**
	 * An unknown theme returns 0, which matches none of the Mcat cases handled by setTheme.
	 */
	public int getThemeMcat(String themeID) {
		int result = 0;
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Themes", new String[] { "Mcat" }, "ID=?", new String[] { themeID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getInt(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Appends the component file name to the stored Folder. An unrecognised kind returns the
	 * folder itself, and a missing theme returns an empty string. Names here are capitalised, such
	 * as "Screen.mfx", while setTheme builds lowercase names such as "screen.mfx".
	 */
	public String getThemeFile(String themeID, String kind) {
		String folder = "";
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Themes", new String[] { "Folder" }, "ID=?", new String[] { themeID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				folder = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		if (folder == null || folder.equals("") || folder.equals("null")) {
			folder = "";
		} else {
			if (kind.compareTo("Wallpaper") == 0) {
				folder += "/Wallpaper.mfx";
			} else if (kind.compareTo("Screen") == 0) {
				folder += "/Screen.mfx";
			} else if (kind.compareTo("Clock") == 0) {
				folder += "/Clock.mfx";
			} else if (kind.compareTo("Search") == 0) {
				folder += "/Search.mfx";
			} else if (kind.compareTo("DockBar") == 0) {
				folder += "/DockBar.mfx";
			} else if (kind.compareTo("HardkeyMenu") == 0) {
				folder += "/HardkeyMenu.mfx";
			} else if (kind.compareTo("Drawer") == 0) {
				folder += "/Drawer.mfx";
			} else if (kind.compareTo("Menu") == 0) {
				folder += "/Menu.mfx";
	        }	
		}
		return folder;
	}
	
	/**
	 * Returns DownloadDate as the text stored by addTheme, or an empty string.
	 */
	public String getThemeDate(String themeID) {
		String result = "";
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Themes", new String[] { "DownloadDate" }, "ID=?", new String[] { themeID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		if ( result == null || result.equals("") || result.equals("null") ) {
			result = "";
		}
		return result;
	}
	
	/**
	 * Internal storage is preferred. The SD-card path is returned only when the internal folder is
	 * not a directory, and an empty string when neither is.
	 */
	public String getThemePath(String themeID) {
		String result = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID;
		File file = new File(result);
		if (!file.isDirectory())
		{
			result = "/sdcard/smarthome/.packages/" + themeID;
			file = new File(result);
			if (!file.isDirectory())
			{
				result = "";
			}
		}
		return result;
	}
	
	/**
	 * Lists theme IDs whose column + "Exists" flag is 1, building the WHERE text from column.
	 * Example: "Clock" gives "ClockExists=1 AND mcat=1". For Wallpaper and Icons the clause also
	 * has an OR term on mcat 2 or 3. column goes straight into the SQL, so it must be one of the
	 * flag prefixes in Themes.
	 */
	public String getSearchThemeList(String column) {
		StringBuffer result = new StringBuffer("");
		
		String szThemeExists = column + "Exists";
		String szWhereClause;

		if (column.compareTo("Wallpaper") == 0) {
			szWhereClause = szThemeExists + "=" + 1 + " AND " + "mcat=" + 1 + " OR " + "mcat=" + 2;
		} else if (column.compareTo("Icons") == 0) {
			szWhereClause = szThemeExists + "=" + 1 + " AND " + "mcat=" + 1 + " OR " + "mcat=" + 3;
		} else {
			szWhereClause = szThemeExists + "=" + 1 + " AND " + "mcat=" + 1;
		}
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Themes", new String[] { "ID" }, szWhereClause, null, null, null, null);
			while ( c != null ) {
				if (c.moveToNext()) {
					String values = c.getString(0);
	    	    
					if (values == null || values.equals("") || values.equals("null")) {
						values = "";
					}
					result.append(values + "\t");
				} else {
					break;
				}
			}
			if ( c != null ) {
				c.close();
			}
		}
		return result.toString();
	}

	/**
	 * Blanks each component of the current theme whose path contains themeID. The match is by
	 * substring, so it also hits IDs that contain themeID.
	 */
	public boolean deleteCurrentThemePartial(String themeID) {
		// Begin and Commit do nothing, so the read below and the update are separate statements.
		Begin();
		String result_s = "";
		String result_d = "";
		String result_w = "";
		String result_b = "";
		String result_c = "";
		String result_sr = "";
		String result_m = "";
		
		synchronized(mLock)
		{
			// Reads the first CurrentTheme row. With no row, every result stays an empty string
			// and no column matches.
			Cursor c = mTheme.query("CurrentTheme", new String[] { "Screen_mfx", "Drawer_mfx", "Wallpaper_mfx", "Dockbar_mfx", "Clock_mfx", "Search_mfx", "Menu_mfx" }, null, null, null, null, null);
			if ( c != null && c.moveToNext()) {
				result_s = c.getString(0);
				result_d = c.getString(1);
				result_w = c.getString(2);
				result_b = c.getString(3);
				result_c = c.getString(4);
				result_sr = c.getString(5);
				result_m = c.getString(6);
			}
			if (c!=null)
			{
				c.close();
			}
		}
		ContentValues values = new ContentValues();
		// Each column is blanked independently, so a theme that supplied only some components
		// loses only those.
		if ( result_s.indexOf(themeID) != -1 ) { 
			values.put("Screen_mfx", "");
		}
		if ( result_d.indexOf(themeID) != -1 ) {
			values.put("Drawer_mfx", "");
		}
		if ( result_w.indexOf(themeID) != -1 ) {
			values.put("Wallpaper_mfx", "");
		}
		if ( result_b.indexOf(themeID) != -1 ) {
			values.put("Dockbar_mfx", "");
		}
		if ( result_c.indexOf(themeID) != -1 ) {
			values.put("Clock_mfx", "");
		}
		if ( result_sr.indexOf(themeID) != -1 ) {
			values.put("Search_mfx", "");
		}
		if ( result_m.indexOf(themeID) != -1 ) {
			values.put("Menu_mfx", "");
		}
		synchronized(mLock)
		{
			// The update has no WHERE clause, so it applies to every CurrentTheme row. It is
			// skipped when no column matched.
			if ( values.size() > 0 )
			{	
				mTheme.update("CurrentTheme", values, null, null);
			}
		}
		Commit();
		Begin();
		return true;
	}
	
	/**
	 * Empties CurrentTheme. setTheme inserts a blank row again the next time it finds no current
	 * ID.
	 */
	public boolean deleteCurrentTheme() {
		synchronized(mLock)
		{
			mTheme.delete("CurrentTheme", null, null);
		}
		return true;
	}
	
	/**
	 * ID of the first CurrentTheme row. A blank row inserted by setTheme reads as an empty string
	 * here.
	 */
	public String getCurrentThemeID() {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("CurrentTheme", new String[] { "ID" }, null, null, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		if ( result == null || result.equals("") || result.equals("null") ) {
			result = "";
		}
		return result;
	}
	
	/**
	 * Recovers the theme ID from the stored file path by removing "/<column>.mfx", every colon and
	 * either storage prefix. Example: ":/sdcard/smarthome/.packages/T1/Screen.mfx" with column
	 * "Screen" gives "T1".
	 */
	public String getCurrentFileThemeID(String column) {
		String result = "";
		String path = getCurrentThemeFile(column);
		result = path.replace("/" + column + ".mfx", "");
		result = result.replace(":", "");
		result = result.replace("/data/data/com.skt.sptagentgl/smarthome/.packages/", "");
		result = result.replace("/sdcard/smarthome/.packages/", "");
		return result;
	}
	
	/**
	 * column is joined into the column name "<column>_mfx", so it must be one of the seven
	 * component names. A non-empty result always starts with ":", and a stored value that already
	 * has one keeps a single colon.
	 */
	public String getCurrentThemeFile(String column) {
		String result = "";
		String mfxColumn = column + "_mfx";
		synchronized(mLock)
		{
			Cursor c = mTheme.query("CurrentTheme", new String[] { mfxColumn }, null, null, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c!= null ) 
			{
				c.close();
			}
		}
		
		if ( result == null || result.equals("") || result.equals("null") ) {
			result = "";
		} else {
			if (result.charAt(0) != ':') result = ":" + result;
		}
    	
		return result;
	}

	/**
	 * Writes the path as given, without adding a colon, to every CurrentTheme row. column forms
	 * the column name, as in getCurrentThemeFile.
	 */
	public void setCurrentThemeFile(String column, String filePath) {
		
		String mfxColumn = column + "_mfx";
		
		ContentValues values = new ContentValues();
		values.put(mfxColumn, filePath);
		
		synchronized(mLock)
		{
			mTheme.update("CurrentTheme", values, null, null);
		}
	}
	
	/**
	 * Returns the same value as getCurrentThemeID, using the same query.
	 */
	public String getApplyTheme() {
		String result = "";
				
		synchronized(mLock)
		{
			Cursor c = mTheme.query("CurrentTheme", new String[] { "ID" }, null, null, null, null, null);

			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}

	    	if ( c != null) 
	    	{
	    		c.close();
	    	}
		}
		
		if ( result == null || result.equals("") || result.equals("null") ) {
			result = "";
		}
		
		return result;

	}
	
	/**
	 * Every option ID, common ones included, each followed by a tab.
	 */
	public String getOptionIDList() {
		StringBuffer result = new StringBuffer("");
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("CurrentThemeOptions", new String[] { "ID" }, null, null, null, null, null);
			while ( c != null ) {
    		if (c.moveToNext()) {
				String values = c.getString(0);
    	    
				if (values == null || values.equals("") || values.equals("null")) {
					values = "";
				}
	    	
				result.append(values + "\t");
	    	} else {
    	    	break;
    	    }
    	}
    	if ( c != null ) {
    		c.close();
    	}
		}
		return result.toString();
	}
	
	/**
	 * ID is the primary key, so the count is 0 or 1. Callers use it as an existence test.
	 */
	public int getOptionCount(String key) {
		int result = 0;
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("CurrentThemeOptions", new String[] { "COUNT(*)" }, "ID=?", new String[] { key }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getInt(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * The existence check comes first. Both a missing option and an option whose value is NULL or
	 * "null" return an empty string.
	 */
	public String getOptionValue(String key) {
		String result = "";
		
		if (getOptionCount(key) > 0) 
		{
			synchronized(mLock)
			{
				Cursor c = mTheme.query("CurrentThemeOptions", new String[] { "Value" }, "ID=?", new String[] { key }, null, null, null);
				if ( c != null && c.moveToNext()) 
				{
					result = c.getString(0);
				}
				if ( c != null ) 
				{
					c.close();
				}
			}
			if ( result == null || result.equals("") || result.equals("null")) {
				result = "";
			}
		}
		return result;
	}
	
	/**
	 * Updates an existing option, or inserts a row holding only ID and Value, with Name, Type and
	 * the rest NULL. The result is -1 only when the update throws SQLiteException, otherwise 0.
	 */
	public int setOptionValue(String key, String value) {
		int result = 0;
		if (getOptionCount(key) > 0) {
			try {
				ContentValues values = new ContentValues();
				values.put("Value", value);
				synchronized(mLock)
				{
					mTheme.update("CurrentThemeOptions", values, "ID=?", new String[] { key });
				}
			} catch (SQLiteException ex) {
				result = -1;
			} finally {
			}
		} else {
			ContentValues values = new ContentValues();
			values.put("ID", key);
			values.put("Value", value);
			synchronized(mLock)
			{
				mTheme.insert("CurrentThemeOptions", null, values);
			}
		}
		return result;
	}
	
	/**
	 * Widgets is keyed by ThemeID and ID together, so the same widget ID can exist once per theme.
	 * A repeated pair makes insert return -1.
	 */
	public void addWidget(String themeID, String id, String name_res, String file, String icon) {
		ContentValues values = new ContentValues();
		values.put("ThemeID", themeID);
		values.put("ID", id);
		values.put("Name", name_res);
		values.put("File", file);
		values.put("Icon", icon);
		synchronized(mLock)
		{
			mTheme.insert("Widgets", null, values);
		}
	}
	
	/**
	 * Counts the theme's widgets, removes the desk items placed from them through
	 * deleteDeskWidgetItem, then deletes the widget rows. With no widgets, nothing is touched.
	 */
	public void deleteWidgetByThemeID(String themeID) {
		String result = "";
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Widgets", new String[] { "COUNT(*)" }, "ThemeID=?", new String[] { themeID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		if ( result != null && !result.equals("") && !result.equals("null") ) {
			int widgetCnt = Integer.parseInt(result);
			if (widgetCnt > 0) {
				// The ID list and the count come from two separate queries. deleteDeskWidgetItem
				// expects exactly count comma-separated IDs.
				deleteDeskWidgetItem(getThemeWidgetSelectID(themeID), widgetCnt);
				synchronized(mLock)
				{
					mTheme.delete("Widgets", "ThemeID=?", new String[] { themeID });
				}
			}
		}
	}
	
	/**
	 * Matches a widget ID across all themes. A hit in any theme returns true.
	 */
	public boolean checkWidgetExists(String idName) {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Widgets", new String[] { "ID" }, "ID=?", new String[] { idName }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		return !(result == null || result.equals("") || result.equals("null"));
	}
	
	/**
	 * Comma-joined with a trailing comma, for example "w1,w2,". A theme with no widgets gives an
	 * empty string.
	 */
	public String getThemeWidgetSelectID(String szThemeID)
	{
		String strResult = "";
		String szQuery = "SELECT ID FROM Widgets WHERE ThemeID=?;";
		
		synchronized(mLock)
		{
			Cursor res = mTheme.rawQuery(szQuery, new String[] { String.valueOf(szThemeID) });
			if ( res != null ) {
				res.moveToFirst();
				
				while ( res.isAfterLast() == false ) {
					String tmpStr = res.getString(0);
					strResult = strResult + tmpStr + ",";
					res.moveToNext();
				}
				res.close();
			}
		}
		return strResult;
	}
	
	/**
	 * Same colon-prefix rule as getCurrentThemeFile. Missing or NULL values give an empty string.
	 */
	public String getWidgetFile(String idName) {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Widgets", new String[] { "File" }, "ID=?", new String[] { idName }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}

		if ( result == null || result.equals("") || result.equals("null") ) {
			result = "";
		} else {
			if (result.charAt(0) != ':') {
				result = ":" + result;
			}
		}
		return result;
	}
	
	/**
	 * Splits appID on commas into arrayCnt slots and builds a WHERE clause of AppID='x' OR
	 * AppID='y'. It notifies native code once per ID, then deletes the matching desk items in one
	 * statement. Example: "w1,w2," with count 2 gives AppID='w1' OR AppID='w2'. More tokens than
	 * arrayCnt throw ArrayIndexOutOfBoundsException.
	 */
	public boolean deleteDeskWidgetItem(String appID, int arrayCnt)	{
		String szWhereClause = "";
		String aToks[] = new String[arrayCnt];
		
		int i = 0;
		int j;
		StringTokenizer st = new StringTokenizer(appID, ",");
		try {
			while (true) {
				aToks[i] = st.nextToken();
				if (aToks[i] == null) break;
				i++;
			}
		} catch (NoSuchElementException ex) {
		} finally {
		}
		
		// A count of 0 leaves the clause empty, and delete with an empty clause removes every
		// DeskItems row. Callers must pass a positive count.
		for ( j = 0; j < arrayCnt; j++ )
		{
			if ( j == (arrayCnt-1) )
				szWhereClause = szWhereClause + "AppID='" + aToks[j] + "'";
			else
				szWhereClause = szWhereClause + "AppID='" + aToks[j] + "' OR ";
			// The native callback runs for each ID before the delete, while the rows still exist.
			native_SPT_OnDeskItemDeletedByAgent(aToks[j]);
		}

		synchronized(mLock)
		{
			mTheme.delete("DeskItems", szWhereClause, null);
		}
	
		return true;
	}
	
	/**
	 * Implemented in a native library loaded elsewhere. deleteDeskWidgetItem calls it once per
	 * widget ID it removes.
	 */
	private native void native_SPT_OnDeskItemDeletedByAgent(String appID);
	
	/**
	 * IDs of every item on one screen, tab-joined, in query order.
	 */
	public String getDeskItems(int index) {
		StringBuffer result = new StringBuffer("");
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("DeskItems", new String[] { "ID" }, "Screen=" + index, null, null, null, null);
			while ( c != null ) {
    		if (c.moveToNext()) {
    	    	String values = c.getString(0);
    	    
    	    	if (values == null || values.equals("") || values.equals("null")) {
    	    		values = "";
    	    	}
    	    	result.append(values + "\t");
    	    } else {
    	    	break;
    	    }
    	}
    	if ( c!=null ) {
    		c.close();
    	}
		}
    	return result.toString();
	}
	
	/**
	 * Counts items on all screens together.
	 */
	public int getDeskItemCount() {
		int result = 0;
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("DeskItems", new String[] { "COUNT(*)" }, null, null, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getInt(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Inserts under a fresh UUID without checking that the cell is free or in range. moveDeskItem
	 * is the method that enforces the 0 to 4 grid.
	 */
	public String addDeskItem( int index, int x, int y, int type, String appID) {
		String ID = UUID.randomUUID().toString();
		ContentValues values = new ContentValues();
		values.put("ID", ID);
		values.put("Screen", index);
		values.put("XPos", x);
		values.put("YPos", y);
		values.put("Type", type);
		values.put("AppID", appID);
		synchronized(mLock)
		{
			mTheme.insert("DeskItems", null, values);
		}
		return ID;
	}
	
	/**
	 * Deletes the single row by its ID. The result is true in every case.
	 */
	public boolean deleteDeskItem(String ID, boolean remove) {
		getDeskItemAppID(ID);
		synchronized(mLock)
		{
			mTheme.delete("DeskItems", "ID=?", new String[] { ID });
		}
	    return true;
	}
	
	/**
	 * Removes every desk row whose AppID matches, on any screen. Folder desk items are matched by
	 * their folder ID.
	 */
	public boolean deleteDeskItemByAppID(String appID)
	{
		synchronized(mLock)
		{
			mTheme.delete("DeskItems", "AppID=?", new String[] { appID });
		}
	    return true;
	}
	
	/**
	 * Rejects coordinates outside 0 to 4 on either axis and returns false without writing. desk is
	 * not range-checked. Example: (4, 4) is accepted and (5, 0) is not.
	 */
	public boolean moveDeskItem(String ID, int desk, int x, int y) {
		boolean result = true;
		
		if(x<0 || x>4 || y<0 || y>4) {
			result = false;
		}else{				
			ContentValues values = new ContentValues();
			values.put("Screen", desk);
			values.put("XPos", x);
			values.put("YPos", y);
			synchronized(mLock)
			{
				mTheme.update("DeskItems", values, "ID=?", new String[] { ID });
			}
		}
		
		return result;
	}
	
	/**
	 * With a zero span on either axis, returns the ID at the single cell (cellX, cellY), or an
	 * empty string. Otherwise it scans every cell of the span row by row and returns the IDs
	 * found, each followed by a tab. Example: cell (1, 1) with span 2×1 checks (1, 1) and (2, 1).
	 * Only the first row per cell is taken.
	 */
	public String getDeskItemFromPosition(int deskIndex, int cellX, int cellY, int cellSpanX, int cellSpanY) {
		
		if(cellSpanX == 0 || cellSpanY == 0){
			String result = "";
			
			synchronized(mLock)
			{
				Cursor c = mTheme.query("DeskItems", new String[] { "ID" }, "Screen=" + deskIndex + " AND XPos =" + cellX+ " AND YPos=" + cellY, null, null, null, null);
				if ( c != null && c.moveToNext()) 
				{
					result = c.getString(0);
				}
				if ( c != null ) 
				{
					c.close();
				}
			}
			
			if ( result == null || result.equals("") || result.equals("null") ) 
			{
				result = "";
			}
			
			return result;
		}
		
		StringBuffer result = new StringBuffer("");

		
		// The outer loop walks rows (y) and the inner loop columns (x), so the IDs come back row
		// by row.
		for(int i=cellY ; i< (cellY+cellSpanY) ; i++ ){
			for(int j=cellX; j<(cellX+cellSpanX) ; j++ ){
				synchronized(mLock)
				{
					Cursor c = mTheme.query("DeskItems", new String[] { "ID" }, "Screen=" + deskIndex + " AND XPos =" + j+ " AND YPos=" + i, null, null, null, null);
					if ( c != null) 
					{
						if(c.moveToNext()){
							String temp = c.getString(0);
							result.append(temp  + "\t");
						}
					}
					if ( c != null ) 
					{
						c.close();
					}
				}
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Returns the screen number as text, or an empty string for an unknown ID.
	 */
	public String getDeskItemScreen(String ID) {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("DeskItems", new String[] { "Screen" }, "ID=?", new String[] { ID }, null, null, null);
			if ( c!=null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c!=null ) 
			{
				c.close();
			}
		}
		if ( result == null || result.equals("") || result.equals("null") ) 
		{
			result = "";
		}
		return result;
	}
	
	/**
	 * An unknown ID returns 0, which is also a valid column.
	 */
	public int getDeskItemXPos(String ID) {
		int result = 0;
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("DeskItems", new String[] { "XPos" }, "ID=?", new String[] { ID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getInt(0);
			}
			if ( c !=null ) 
			{
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * An unknown ID returns 0, which is also a valid row.
	 */
	public int getDeskItemYPos(String ID) {
		int result = 0;
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("DeskItems", new String[] { "YPos" }, "ID=?", new String[] { ID }, null, null, null);
			if ( c !=null && c.moveToNext()) 
			{
				result = c.getInt(0);
			}
			if ( c != null) 
			{
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * An unknown ID returns 0, the app type.
	 */
	public int getDeskItemType(String ID) {
		int result = 0;
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("DeskItems", new String[] { "Type" }, "ID=?", new String[] { ID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getInt(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Returns the AppID, which holds an app key, a shortcut ID or a folder ID depending on Type.
	 */
	public String getDeskItemAppID(String ID) {
		String result = "";
		
		synchronized (mLock)
		{
			Cursor c = mTheme.query("DeskItems", new String[] { "AppID" }, "ID=?", new String[] { ID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		if ( result == null || result.equals("") || result.equals("null") ) {
			result = "";
		}
		return result;
	}
	
	/**
	 * Inserts the folder row and also registers a UserFolderInfo in mFolders. folderID must parse
	 * as a long; otherwise parseLong throws after the row has already been inserted.
	 */
	public boolean addFolder(String folderID, String name, String image) {
		ContentValues values = new ContentValues();

		values.put("ID", folderID);
		values.put("Name", name);
		values.put("Icon", image);
		synchronized(mLock)
		{
			mTheme.insert("Folders", null, values);
		}
		UserFolderInfo folder = new UserFolderInfo();
		folder.id = Long.parseLong(folderID);
		folder.title = name;
		addFolder(folder);
	
		return true;
	}
	
	/**
	 * The same update as setFolderName. String.valueOf leaves the String argument unchanged.
	 */
	public boolean renameFolder(String folderID, String name) {
		ContentValues values = new ContentValues();

		values.put("Name", name);
		synchronized(mLock)
		{
			mTheme.update("Folders", values, "ID=?", new String[] { String.valueOf(folderID) });
		}
		return true;
	}
	
	/**
	 * A missing folder or NULL name gives an empty string.
	 */
	public String getFolderName(String folderID) {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Folders", new String[] { "Name" }, "ID=?", new String[] { folderID }, null, null, null);
			if ( c != null && c.moveToNext())
			{
				result = c.getString(0);
			}
			if ( c!= null )
			{
				c.close();
			}
		}
		
		if ( result == null || result.equals("") || result.equals("null") ) {
			result = "";
		}
		return result;
	}
	
	/**
	 * The same update as renameFolder. An unknown ID updates no row and still returns true.
	 */
	public boolean setFolderName(String folderID, String name) {
		ContentValues values = new ContentValues();
		
		values.put("Name", name);
		synchronized(mLock)
		{
			mTheme.update("Folders", values, "ID=?", new String[] { String.valueOf(folderID) });
		}
		return true;
	}
	
	/**
	 * The returned path is what updateFolderIcon or setFolderIcon stored. It may be empty for user
	 * folders.
	 */
	public String getFolderIcon(String folderID) {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Folders", new String[] { "Icon" }, "ID=?", new String[] { folderID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if( c != null ) 
			{
				c.close();
			}
		}
		if ( result == null || result.equals("") || result.equals("null") ) {
			result = "";
		}
		return result;
	}
	
	/**
	 * Stores the path as given. updateFolderIcon can later overwrite it from the mFolders record.
	 */
	public boolean setFolderIcon(String folderID, String icon) {
		ContentValues values = new ContentValues();
			values.put("Icon", icon);
			synchronized(mLock)
			{
				mTheme.update("Folders", values, "ID=?", new String[] { folderID });
			}
		return true;
	}
	
	/**
	 * Derives the icon path from the folder's record in mFolders. A user folder (item type 2) gets
	 * an empty icon. Any other record is treated as a LiveFolderInfo, whose icon resource is
	 * hashed into a desk icon file name. The folder's ID is used as the file name when the hashed
	 * file is absent. folderID must be in mFolders; otherwise folder is null and reading itemType
	 * throws.
	 */
	public void updateFolderIcon(String folderID) {
		String image = "";
		
		long id = Long.parseLong(folderID);
        FolderInfo folder = mFolders.get(id);
        
        // item type 2: user folder, otherwise live folder
        if (folder.itemType == 2) {
			image = "";
		} else if (((LiveFolderInfo) folder).iconResource != null) {
			// Example: a resource hashing to h gives ".../deskicon/h.png". If that file is missing
			// the path becomes ".../deskicon/<folderID>.png", which is not checked. A live folder
			// with no icon resource keeps an empty image.
			image = "/sdcard/smarthome/.packages/deskicon/" + IA_Hash.md5(((LiveFolderInfo) folder).iconResource.toString()) + ".png";
			File file = new File(image);
			if (!file.exists()) {
				image = "/sdcard/smarthome/.packages/deskicon/" + folderID + ".png";
			}
		}
        ContentValues values = new ContentValues();
		values.put("Icon", image);
		synchronized(mLock)
		{
			mTheme.update("Folders", values, "ID=?", new String[] { folderID });
		}
	}
	
	/**
	 * Removes the icon file, then every item in the folder, then the folder row. The record in
	 * mFolders is left in place.
	 */
	public boolean deleteFolder(String folderID) {
		deleteFolderIconFile(folderID);
		deleteFolderItemAll(folderID);
		synchronized(mLock)
		{
			mTheme.delete("Folders", "ID=?", new String[] { folderID });
		}
		return true;
	}
	
	/**
	 * Looks only in the internal package folder. Returns true when the file existed before the
	 * delete call.
	 */
	public boolean deleteFolderIconFile(String folderID)
	{
		boolean result = false;
		String szIconPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/"+folderID+".png";
		
		File file = new File(szIconPath);
		if ( file.exists() )
		{
			file.delete();
			result = true;
		}
		return result;
	}
	
	/**
	 * Deletes one folder entry by its row ID. The result is true in every case.
	 */
	public boolean deleteFolderItem(String ID, boolean remove) {
		getFolderItemAppID(ID);
		synchronized(mLock)
		{
			mTheme.delete("FolderItems", "ID=?", new String[] { ID });	
		}
		return true;
	}
	
	/**
	 * Removes the app from every folder at once.
	 */
	public boolean deleteFolderItemByAppID(String appID)
	{
		synchronized(mLock)
		{	
			mTheme.delete("FolderItems", "AppID=?", new String[] { appID });	
		}
		return true;
	}
	
	/**
	 * Item IDs of one folder, tab-joined, in query order.
	 */
	public String getFolderItems(String folderID) {
		StringBuffer result = new StringBuffer("");
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("FolderItems", new String[] { "ID" }, "FolderID=?", new String[] { folderID }, null, null, null);
			while ( c != null ) {
    		if (c.moveToNext()) {
				String values = c.getString(0);
    	    
				if (values == null || values.equals("") || values.equals("null")) {
					values = "";
				}
				result.append(values + "\t");
			} else {
    	    	break;
    	    }
    	}
    	if ( c != null ) {
    		c.close();
    	}
		}
	    return result.toString();
	}
	
	/**
	 * Returns the app key or shortcut ID stored for the entry, or an empty string.
	 */
	public String getFolderItemAppID(String ID) {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("FolderItems", new String[] { "AppID" }, "ID=?", new String[] { ID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		if ( result == null || result.equals("") || result.equals("null") ) {
			result = "";
		}
		return result;
	}
	
	/**
	 * An unknown ID returns 0.
	 */
	public int getFolderItemType(String ID) {
		int result = 0;
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("FolderItems", new String[] { "Type" }, "ID=?", new String[] { ID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getInt(0);
			}
			if ( c != null) 
			{
				c.close();
			}
		}	
		return result;
	}
	
	/**
	 * A fresh UUID becomes the row ID. The folder is not checked to exist.
	 */
	public String addFolderItem(String folderID, int type, String appID) {
		String ID = UUID.randomUUID().toString();
		ContentValues values = new ContentValues();
		
		values.put("ID", ID);
		values.put("FolderID", folderID);
		values.put("Type", type);
		values.put("AppID", appID);
		synchronized(mLock)
		{
			mTheme.insert("FolderItems", null, values);
		}
		return ID;
	}
	
	/**
	 * Clears a folder's contents without touching the folder row. deleteFolder calls it before
	 * deleting that row.
	 */
	public boolean deleteFolderItemAll(String folderID) {
		synchronized(mLock)
		{
			mTheme.delete("FolderItems", "FolderID=?", new String[] { folderID });
		}
		return true;
	}
	
	/**
	 * The shortcut ID is the primary key, so adding an existing ID makes insert return -1 and
	 * leaves the old row.
	 */
	public boolean addShortcut(String shortcutID, String sname, String icon, String intent, String appID) {
		ContentValues values = new ContentValues();
		values.put("ID", shortcutID);
		values.put("Name", sname);
		values.put("Icon", icon);
		values.put("Intent", intent);
		values.put("AppID", appID);
		synchronized(mLock)
		{
			mTheme.insert("Shortcuts", null, values);
		}
		return true;
	}
	
	/**
	 * The internal icon file goes first and then the row.
	 */
	public boolean deleteShortcut(String ShortcutID) {
		
		deleteShortcutIconFile(ShortcutID);
		synchronized(mLock)
		{
			mTheme.delete("Shortcuts", "ID=?", new String[] {ShortcutID});
		}
		return true;
	}
	
	/**
	 * Collects the matching IDs and closes the cursor first, then deletes each through
	 * deleteShortcut so its icon file goes too. deleteShortcut takes mLock again for each delete.
	 */
	public boolean deleteShortcutByAppID(String appID)
	{
		StringBuffer result = new StringBuffer("");
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Shortcuts", new String[] { "ID" }, "AppID=?", new String[] { appID }, null, null, null);
			while ( c != null ) {
    		if (c.moveToNext()) {
    	    	result.append(c.getString(0)+"\t");
    	    } else {
    	    	break;
    	    }
    	}
    	if ( c != null ) {
    		c.close();
    	}
		}
		
		StringTokenizer st = new StringTokenizer(result.toString(), "\t");
		try {
			while (true) {
				String szShortcutID = st.nextToken();
				if (szShortcutID == null){
					break;
				}
				deleteShortcut(szShortcutID);
			}
		} catch (NoSuchElementException ex) {
			
		} finally {
			
		}	
		return true;
	}
	
	/**
	 * An ID stored as empty or "null" is reported as absent.
	 */
	public boolean checkShortcutExists(String ShortcutID) {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Shortcuts", new String[] { "ID" }, "ID=?", new String[] { ShortcutID }, null, null, null);
			if ( c != null && c.moveToNext())
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		return !(result == null || result.equals("") || result.equals("null"));
	}
	
	/**
	 * IDs of every shortcut made for one app, tab-joined. deleteAllItems uses this list to remove
	 * their placements.
	 */
	public String getShortcutListByAppID(String appID) {
		StringBuffer result = new StringBuffer("");
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Shortcuts", new String[] { "ID" }, "AppID=?", new String[] { appID }, null, null, null);
			while ( c != null ) {
    		if (c.moveToNext()) {
    	    	String values = c.getString(0);
    	    
    	    	if (values == null || values.equals("") || values.equals("null")) {
    	    		values = "";
    	    	}
    	    	result.append(values + "\t");
    	    } else {
    	    	break;
    	    }
    	}
    	if ( c != null ) {
    		c.close();
    	}
		}
	    return result.toString();
	}
	
	/**
	 * Returns the name, or an empty string for a missing row, NULL or "null".
	 */
	public String getShortcutName(String ShortcutID) {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Shortcuts", new String[] { "Name" }, "ID=?", new String[] { ShortcutID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		
		if ( result == null || result.equals("") || result.equals("null") ) 
		{
			result = "";
		}
		return result;
	}
	
	/**
	 * String.valueOf leaves the String argument unchanged. An unknown ID updates no row and still
	 * returns true.
	 */
	public boolean setShortcutName(String ShortcutID, String ShortcutName) {
		ContentValues values = new ContentValues();
		
		values.put("Name", ShortcutName);
		synchronized(mLock)
		{
			mTheme.update("Shortcuts", values, "ID=?", new String[] { String.valueOf(ShortcutID) });
		}
		return true;
	}
	
	/**
	 * Returns the icon path as stored. Upgrade step 3 and updateShortcutIcon rewrite it.
	 */
	public String getShortcutIcon(String ShortcutID) {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Shortcuts", new String[] { "Icon" }, "ID=?", new String[] { ShortcutID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		if ( result == null || result.equals("") || result.equals("null") ) 
		{
			result = "";
		}
		return result;
	}
	
	/**
	 * Stores the given path with no check that the file exists.
	 */
	public boolean setShortcutIcon(String ShortcutID, String ShortcutIcon) {
		ContentValues values = new ContentValues();
		
		values.put("Icon", ShortcutIcon);
		synchronized(mLock)
		{
			mTheme.update("Shortcuts", values, "ID=?", new String[] { ShortcutID });
		}
		return true;
	}
	
	/**
	 * An empty result covers both a missing row and a non-launcher shortcut whose AppID was
	 * cleared by the upgrade.
	 */
	public String getShortcutAppID(String ShortcutID) {
		String result = "";
			
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Shortcuts", new String[] { "AppID" }, "ID=?", new String[] { ShortcutID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		if ( result == null || result.equals("") || result.equals("null") ) {
			result = "";
		}
		return result;
	}

	/**
	 * Counts shortcuts made for one app key.
	 */
	public int getShortcutCount(String appID) {
		int result = 0;
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("Shortcuts", new String[] { "COUNT(*)" }, "AppID=?", new String[] { appID }, null, null, null);
			if ( c != null && c.moveToNext()) {
				result = c.getInt(0);
			}
			if ( c != null ) {
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Looks only in the internal package folder. Returns true when the file existed before the
	 * delete call.
	 */
	public boolean deleteShortcutIconFile(String ShortcutID)
	{
		boolean result = false;
		String szIconPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/"+ShortcutID+".png";
		
		File file = new File(szIconPath);
		if ( file.exists() )
		{
			file.delete();
			result = true;
		}
		return result;
	}
	
	/**
	 * Points the shortcut at an SD-card desk icon named after its own ID. The file itself is not
	 * checked.
	 */
	public void updateShortcutIcon(String ShortcutID) {
		String icon = "/sdcard/smarthome/.packages/deskicon/" + ShortcutID + ".png";
		ContentValues values = new ContentValues();
		
		values.put("Icon", icon);
		
		synchronized(mLock)
		{
			mTheme.update("Shortcuts", values, "ID=?", new String[] { ShortcutID });
		}
	}
	
	/**
	 * Three query shapes. An empty container selects by type across all containers. A non-empty
	 * container with type -1 selects every type inside it. Otherwise container and type must both
	 * match. Results are ordered by ItemIndex and tab-joined.
	 */
	public String getExtItems(String container, int type) {
		StringBuffer result = new StringBuffer("");

		synchronized(mLock)
		{
			Cursor c = null;
			
			if (container.equals(""))
			{
				c = mTheme.query("ExtItems", new String[] { "ID" }, "Type=?", new String[] { String.valueOf(type) }, null, null, "ItemIndex");
			}
			else
			{
				if (type == -1)
				{
					c = mTheme.query("ExtItems", new String[] { "ID" }, "Container=?", new String[] { container }, null, null, "ItemIndex");
				}
				else
				{
					c = mTheme.query("ExtItems", new String[] { "ID" }, "Container=? AND Type=?", new String[] { container, String.valueOf(type) }, null, null, "ItemIndex");
				}
			}
			while ( c != null && c.moveToNext()) 
			{
				result.append(c.getString(0) + "\t");
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
	    return result.toString();
	}
	
	/**
	 * Unlike most getters here, a NULL Name is returned as null rather than an empty string. A
	 * missing item gives an empty string.
	 */
	public String getExtItemName(String itemID) {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("ExtItems", new String[] { "Name" }, "ID=?", new String[] { itemID }, null, null, null);
			if ( c != null && c.moveToNext()) {
				result = c.getString(0);
			}
			if ( c != null ) {
				c.close();
			}
		}
		return result;		
	}
	
	/**
	 * -1 marks a missing item, so it cannot be confused with a stored type 0.
	 */
	public int getExtItemType(String itemID) {
		int result = -1;
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("ExtItems", new String[] { "Type" }, "ID=?", new String[] { itemID }, null, null, null);
			if ( c != null && c.moveToNext()) {
				result = c.getInt(0);
			}
			if ( c != null ) {
				c.close();
			}
		}
		return result;		
	}
	
	/**
	 * Returns null for a NULL RefID and an empty string for a missing item.
	 */
	public String getExtItemRefID(String itemID) {
		String result = "";
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("ExtItems", new String[] { "RefID" }, "ID=?", new String[] { itemID }, null, null, null);
			if ( c != null && c.moveToNext()) 
			{
				result = c.getString(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		
		return result;		
	}
	
	/**
	 * Stores the given index as is. The other overload computes the next free one.
	 */
	public String addExtItem(String container, int type, String name, String refID, int index, String tag)
	{
		String itemID = java.util.UUID.randomUUID().toString();
		
		ContentValues row = new ContentValues();
		row.put("ID", itemID);
		row.put("Container", container);
		row.put("Type", type);
		row.put("Name", name);
		row.put("RefID", refID);
		row.put("ItemIndex", index);
		row.put("Tag", tag);
		
		synchronized(mLock)
		{
			mTheme.insert("ExtItems", null, row);
		}
		
		return itemID;
	}
	
	/**
	 * Appends after the highest ItemIndex among items with the same container and type. Example:
	 * existing indexes 0, 1 and 4 give 5. With none, MAX is NULL, getMaxItemIndex reads it as 0,
	 * and the first item gets 1.
	 */
	public String addExtItem(String container, int type, String name, String refID, String tag)
	{
		String itemID = java.util.UUID.randomUUID().toString();
		
		ContentValues row = new ContentValues();
		row.put("ID", itemID);
		row.put("Container", container);
		row.put("Type", type);
		row.put("Name", name);
		row.put("RefID", refID);
		row.put("ItemIndex", getMaxItemIndex(container, type) + 1);
		row.put("Tag", tag);
		
		synchronized(mLock)
		{
			mTheme.insert("ExtItems", null, row);
		}
		
		return itemID;
	}
	
	/**
	 * Deletes the item's direct children (rows whose Container is this ID) and then the item
	 * itself. Grandchildren are not followed.
	 */
	public void deleteExtItem(String itemID) {
		synchronized(mLock)
		{
			mTheme.delete("ExtItems", "Container=?", new String[] { itemID });
			mTheme.delete("ExtItems", "ID=?", new String[] { itemID });
		}
	}
	
	/**
	 * Gathers the matching IDs with a separate query first. Each item and its direct children are
	 * then deleted under a single hold of mLock.
	 */
	public void deleteExtItemByRefID(String refID) {
		ArrayList<String> items = getItemsByRefID(refID);
		
		synchronized(mLock)
		{
			Iterator<String> i = items.iterator();
			
			while (i.hasNext())
			{
				String itemID = i.next();
				
				mTheme.delete("ExtItems", "Container=?", new String[] { itemID });
				mTheme.delete("ExtItems", "ID=?", new String[] { itemID });
			}
		}
	}
	
	/**
	 * An unknown ID returns 0.
	 */
	public int getExtItemIndex( String ID ){	
		int result = 0;
		synchronized(mLock)
		{
			Cursor c = mTheme.query("ExtItems", new String[] { "ItemIndex" }, "ID=?", new String[] { ID }, null, null, null);
			if ( c != null && c.moveToNext())
			{
				result = c.getInt(0);
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		return result;
	}	
	
	/**
	 * Overwrites one item's index. Other items are not shifted, so indexes may repeat.
	 */
	public void updateExtItemIndex( String itemID, int index )
	{
		ContentValues row = new ContentValues();
		row.put("ItemIndex", index);

		synchronized(mLock)
		{
			mTheme.update("ExtItems", row, "ID=?", new String[] { itemID });
		}	
	}
	
	/**
	 * Renames one item by ID. An unknown ID updates no row.
	 */
	public void updateExtItemName( String itemID, String name )
	{
		ContentValues row = new ContentValues();
		row.put("Name", name);

		synchronized(mLock)
		{
			mTheme.update("ExtItems", row, "ID=?", new String[] { itemID });
		}	
	}
	
	/**
	 * Read-only view of one Widgets row (ID, name, icon) returned by getExtWidgetList. As a
	 * non-static inner class, each instance also holds a reference to this database object.
	 */
	public class ExtWidgetInfo
	{
		public final String widgetID;
		public final String widgetName;
		public final String widgetIcon;
		
		public ExtWidgetInfo(String widgetID, String widgetName, String widgetIcon)
		{
			this.widgetID = widgetID;
			this.widgetName = widgetName;
			this.widgetIcon = widgetIcon;
		}
	};
	
	/**
	 * Uses MAX within one container and type. A NULL MAX is read as 0 by getInt.
	 */
	private int getMaxItemIndex(String container, int type) {
		int result = 0;
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("ExtItems", new String[] { "MAX(ItemIndex)" }, "Container=? AND Type=?", new String[] { container, String.valueOf(type) }, null, null, null);
			if ( c != null && c.moveToNext()) {
				result = c.getInt(0);
			}
			if ( c != null) {
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * IDs of every ext item pointing at refID, read under mLock and returned as a new list.
	 */
	private ArrayList<String> getItemsByRefID(String refID)
	{
		ArrayList<String> result = new ArrayList<String>();
		
		synchronized(mLock)
		{
			Cursor c = mTheme.query("ExtItems", new String[] { "ID" }, "RefID=?", new String[] { refID }, null, null, null);
			while ( c != null && c.moveToNext())
			{
				result.add(c.getString(0));
			}
			if ( c != null ) 
			{
				c.close();	
			}
		}
		
		return result;
	}
	
	/**
	 * Lists widgets of every theme. The same widget ID from two themes appears twice.
	 */
	public ArrayList<ExtWidgetInfo> getExtWidgetList()
	{
		ArrayList<ExtWidgetInfo> widgetList = new ArrayList<ExtWidgetInfo>();
		
		synchronized(mLock)
		{
			String szQuery = "SELECT ID, Name, Icon FROM Widgets";
			Cursor res = mTheme.rawQuery(szQuery, null);
			
			if (res != null)
			{
				res.moveToFirst();
				
				while (res.isAfterLast() == false)
				{
					String widgetID = res.getString(0);
					String widgetName = res.getString(1);
					String widgetIcon = res.getString(2);
					
					widgetList.add(new ExtWidgetInfo(widgetID, widgetName, widgetIcon));
					
					res.moveToNext();
				}

				res.close();
			}
		}
		
		return widgetList;
	}

	/**
	 * Applies a theme by writing its component paths into CurrentTheme. The exists flags and Mcat
	 * are read as one tab-joined row and parsed by position. Each component with flag 1 gets an
	 * internal path, or the SD-card path when the internal file is missing. Mcat 1 replaces the
	 * row, Mcat 2 updates only the wallpaper path, and Mcat 1 or 3 also loads per-app icons. The
	 * result is 1 in every case.
	 */
	public int setTheme(String themeID) {
		int result = 1;
		
		Begin();
		
		// 테마정보 가져오기 
		StringBuffer current = new StringBuffer("");
		
		synchronized(SPT_Database.mLock)
		{
			// The column order here fixes the token order that the switch below relies on.
			Cursor c = mTheme.query("Themes", new String[] { "ScreenExists", "DrawerExists", "WallpaperExists", "DockbarExists", "ClockExists", "SearchExists", "MenuExists", "Mcat" }, "ID=?", new String[] { themeID }, null, null, null);
			if ( c != null && c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					current.append(c.getString(i) + "\t");
				}
			}
			if ( c != null ) {
				c.close();
			}
		}
		
		// 테마정보 검사
		boolean isScreen = false;
		boolean isDrawer = false;
		boolean isWallpaper = false;
		boolean isDockBar = false;
		boolean isClock = false;
		boolean isSearch = false;
		boolean isMenu = false;
		int mcat = 0;
		
		int index = 0;
		// StringTokenizer merges adjacent tabs, so matching by index relies on no field being
		// empty. An unknown themeID leaves every flag false and mcat at 0.
		StringTokenizer st = new StringTokenizer(current.toString(), "\t");
		try {
			while (true) {
				String ret = st.nextToken();
				// nextToken throws instead of returning null, so the NoSuchElementException catch
				// ends the loop. A NULL flag is appended as the text "null", which parseInt
				// rejects with a NumberFormatException that is not caught here.
				if (ret == null) break;
				switch (index) {
					case 0:  // Screen		
						isScreen = (Integer.parseInt(ret) == 1);
						break;
					case 1:  // Drawer
						isDrawer = (Integer.parseInt(ret) == 1);
						break;
					case 2:  // Wallpaper
						isWallpaper = (Integer.parseInt(ret) == 1);
						break;
					case 3:  // DockBar
						isDockBar = (Integer.parseInt(ret) == 1);
						break;
					case 4:  // Clock
						isClock = (Integer.parseInt(ret) == 1);
						break;
					case 5:  // Search
						isSearch = (Integer.parseInt(ret) == 1);
						break;
					case 6:  // Menu
						isMenu = (Integer.parseInt(ret) == 1);
						break;
					case 7:  // Mcat
						mcat = (Integer.parseInt(ret));
						index = -1; // 초기화
						break;
				}
				index++;
			}
		} catch (NoSuchElementException ex) {
		} finally {		
		}
		
		// apply theme 저장
		String screen = "";
		String drawer = "";
		String wallpaper = "";
		String dockbar = "";
		String clock = "";
		String search = "";
		String menu = "";
		
		// Example: theme T with ScreenExists 1 and no internal screen.mfx gets the SD-card path.
		// The SD-card file itself is not checked.
		if (isScreen == true) {
			screen = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID + "/screen.mfx";
			File file = new File(screen);
			if (!file.exists())
			{
				screen = "/sdcard/smarthome/.packages/" + themeID + "/screen.mfx";
			}
		}
		
		if (isDrawer == true) {
			drawer = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID + "/drawer.mfx";
			File file = new File(drawer);
			if (!file.exists())
			{
				drawer = "/sdcard/smarthome/.packages/" + themeID + "/drawer.mfx";
			}
		}
		
		if (isWallpaper == true) {	
			wallpaper = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID + "/wallpaper.mfx";
			File file = new File(wallpaper);
			if (!file.exists())
			{
				wallpaper = "/sdcard/smarthome/.packages/" + themeID + "/wallpaper.mfx";
			}
		}
		
		if (isDockBar == true) {
			dockbar = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID + "/dockbar.mfx";
			File file = new File(dockbar);
			if (!file.exists())
			{
				dockbar = "/sdcard/smarthome/.packages/" + themeID + "/dockbar.mfx";
			}
		}
		
		if (isClock == true) {
			clock = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID + "/clock.mfx";
			File file = new File(clock);
			if (!file.exists())
			{
				clock = "/sdcard/smarthome/.packages/" + themeID + "/clock.mfx";
			}
		}
		
		if (isSearch == true) {
			search = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID + "/search.mfx";
			File file = new File(search);
			if (!file.exists())
			{
				search = "/sdcard/smarthome/.packages/" + themeID + "/search.mfx";
			}
		}
		
		if (isMenu == true) {
			menu = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID + "/menu.mfx";
			File file = new File(menu);
			if (!file.exists())
			{
				menu = "/sdcard/smarthome/.packages/" + themeID + "/menu.mfx";
			}
		}


		
		// 초기화
		String currentThemeID = getCurrentThemeID();
		// With no current ID, a blank row is inserted so the Mcat 2 update below has a row to
		// change. If a blank row with ID "" already exists, the primary key rejects the insert,
		// insert returns -1, and the existing row is kept.
		if (currentThemeID.equals("null") || currentThemeID.equals("")) {
			ContentValues values = new ContentValues();
			values.put("ID", "");
			values.put("Screen_mfx", "");
			values.put("Drawer_mfx", "");
			values.put("Wallpaper_mfx", "");
			values.put("Dockbar_mfx", "");
			values.put("Clock_mfx", "");
			values.put("Search_mfx", "");
			values.put("Menu_mfx", "");
			
			synchronized(SPT_Database.mLock)
			{
				mTheme.insert("CurrentTheme", null, values);
			}
		}
		
		// Mcat 1 deletes every current row and inserts a full one, so components the theme lacks
		// become empty paths. Mcat 2 keeps the other components and replaces only the wallpaper
		// path, which is empty when WallpaperExists is not 1. Any other value changes no paths.
		switch (mcat){
			case 1: {
				synchronized(SPT_Database.mLock)
				{
					mTheme.delete("CurrentTheme", null, null);
				}
				
				ContentValues packageValues = new ContentValues();
				packageValues.put("ID", themeID);
				packageValues.put("Screen_mfx", screen);
				packageValues.put("Drawer_mfx", drawer);	
				packageValues.put("Wallpaper_mfx", wallpaper);
				packageValues.put("Dockbar_mfx", dockbar);	
				packageValues.put("Clock_mfx", clock);	
				packageValues.put("Search_mfx", search);	
				packageValues.put("Menu_mfx", menu);
				
				synchronized(SPT_Database.mLock)
				{
					mTheme.insert("CurrentTheme", null, packageValues);
				}
			}
			break;
			
			case 2: {
				ContentValues wallpaperValues = new ContentValues();
				wallpaperValues.put("Wallpaper_mfx", wallpaper);
				
				synchronized(SPT_Database.mLock)
				{
					mTheme.update("CurrentTheme", wallpaperValues, null, null);
				}
			}
			break;
		}
		
		// SmartHome icon image
		if (mcat == 1 || mcat == 3) {
			setThemeIcon(themeID);
		}
		
		Commit();
		Begin();
		
		return result;
	}
	
	/**
	 * Reads resources.xml from the theme folder, internal first and then the SD card, and returns
	 * 0 when neither exists. For each resource element whose type is "icon", it maps the id
	 * through commonAppMap to an app key and stores the icon path with setAppIcon. An id not in
	 * the map is skipped. Any parse or I/O error is swallowed and 1 is returned.
	 */
	public int setThemeIcon(String themeID) {
		String filePath = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID;
		File files = new File(filePath, "resources.xml");
		if (!files.exists())
		{
			filePath = "/sdcard/smarthome/.packages/" + themeID;
			files = new File(filePath, "resources.xml");
			if (!files.exists())
			{
				return 0;
			}
		}
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities in downloaded theme files
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			Document doc = db.parse(files);
			
			NodeList resources = doc.getElementsByTagName("resources");
			// Only the direct children of the first resources element are scanned. A file without
			// that element makes item(0) null, and the exception ends the scan through the outer
			// catch.
			NodeList resourceNodes = resources.item(0).getChildNodes();
			
			String key = "";
			String value = "";
			boolean isIcon = false;
			
			// key and value are not reset between elements, so an element missing one of those
			// attributes keeps the one from the element before. Only isIcon is cleared after each
			// element.
			for (int i = 0, len = resourceNodes.getLength(); i < len; i++) {
				if ("resource".equals(resourceNodes.item(i).getNodeName()))
		        {
			    	NamedNodeMap attrs = resourceNodes.item(i).getAttributes();
			    	 		    	
			    	for (int j = 0, len2 = attrs.getLength(); j < len2; j++) {
			    		if ("id".equals(attrs.item(j).getNodeName()))
				    	{   	
			    			key = attrs.item(j).getNodeValue();
			    			// Drops an "app:" prefix so the id matches the lookup names used as
			    			// commonAppMap keys.
			    			if (key.startsWith("app:"))
			    			{
			    				key = key.substring(4);
			    			}
				    	}
			    		
			    		if ("type".equals(attrs.item(j).getNodeName()))
				    	{   	
			    			String temp = attrs.item(j).getNodeValue();
			    			if (temp.equals("icon"))
			    			{
			    				isIcon = true;
			    			}
				    	}
			    		
			 
				    	if ("value".equals(attrs.item(j).getNodeName()))
				    	{
				    		value = attrs.item(j).getNodeValue();
				    	}
			    		
			    	}
			    	
			    	if ((value != null) && isIcon)
					{
						CommonAppMapItem item = commonAppMap.get(key);
						if (item != null)
		        		{
							key = item.appKey;
							// Example: value "icons/a.png" in theme T gives the internal
							// ".../T/icons/a.png", or the SD-card path when that file is absent.
							// deleteTheme later matches "/T/icons/" to clear these paths.
							String iconMap= "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID + "/" + value;
							File file = new File(iconMap);
							if (!file.exists())
							{							
								iconMap = "/sdcard/smarthome/.packages/"+ themeID + "/"+ value;								
							}							
							setAppIcon(key, iconMap);
		        		}
					}
			    	isIcon = false;
		        }
			}
		} catch (Exception ex) {
		} finally {
		}
		return 1;
	}

	/**
	 * Blanks every Applications, Folders and Shortcuts icon whose path contains
	 * "/<themeID>/icons/". It then removes the theme row, its widgets and the desk items placed
	 * from them. Files on disk remain, for deleteThemeFiles. LIKE is case-insensitive for ASCII
	 * letters and treats "_" or "%" in the ID as wildcards.
	 */
	public int deleteTheme(String themeID) {
		Begin();
		
		ContentValues values = new ContentValues();
		values.put("Icon", "");
		synchronized(SPT_Database.mLock)
		{
			mTheme.update("Applications", values, "Icon LIKE ?", new String[] { "%/" + themeID + "/icons/%" });
			mTheme.update("Folders", values, "Icon LIKE ?", new String[] { "%/" + themeID + "/icons/%" });
			mTheme.update("Shortcuts", values, "Icon LIKE ?", new String[] { "%/" + themeID + "/icons/%" });
		}
		
		// Delete theme information
		deleteThemeByThemeID(themeID);
		
		// Delete widget information
		deleteWidgetByThemeID(themeID);
		
		Commit();
		Begin();
		
		return 1;
	}
	
	/**
	 * Clears both storage locations whether or not the theme was found in either. The result is 1
	 * in every case.
	 */
	public int deleteThemeFiles(String themeID) {
		String filePath = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID;
		SPT_Util.clearFolder(filePath);
		filePath = "/sdcard/smarthome/.packages/" + themeID;
		SPT_Util.clearFolder(filePath);
		return 1;
	}
	
	/**
	 * Reports whether the theme is in use by the kind chosen with type: 0 checks icons and all
	 * seven component paths, 1 to 7 check one path each (Screen through Menu), and 8 checks icons
	 * only. Colons are stripped, and the match is a substring test, so an ID contained in a longer
	 * ID also counts.
	 */
	public boolean checkThemeUsing(String themeID, int type) {
		StringBuffer current = new StringBuffer("");
		String screen = "";
		String drawer = "";
		String wallpaper = "";
		String dockbar = "";
		String clock = "";
		String search = "";
		String menu = "";
		switch (type) {
			case 0:
				if (checkThemeIconUsing(themeID)) return true;
			
				synchronized(SPT_Database.mLock)
				{
					// A NULL column is appended as the text "null", and the tokenizer drops empty
					// columns, so fields after an empty one shift to earlier names. The result is
					// unaffected, because every field goes through the same contains test below.
					Cursor c = mTheme.query("CurrentTheme", new String[] { "Screen_mfx", "Drawer_mfx", "Wallpaper_mfx", "Dockbar_mfx", "Clock_mfx", "Search_mfx", "Menu_mfx" }, null, null, null, null, null);
					if ( c != null && c.moveToNext()) {
						for (int i = 0; i < c.getColumnCount(); i++) {
							current.append(c.getString(i) + "\t");
						}
					}
					if ( c != null ) {
						c.close();
					}
				}
				
				int index = 0;
				StringTokenizer st = new StringTokenizer(current.toString(), "\t");
				try {
					while (true) {
						String ret = st.nextToken();
						if (ret == null) break;
						switch (index) {
							case 0:
								screen = ret;
								break;
							case 1:
								drawer = ret;
								break;
							case 2:
								wallpaper = ret;
								break;
							case 3:
								dockbar = ret;
								break;
							case 4:
								clock = ret;
								break;
							case 5:
								search = ret;
								break;
							case 6:
								menu = ret;
								index = -1;
								break;
						}
						index++;
					}
				} catch (NoSuchElementException ex) {
				}
				break;
			case 1: // Screen
				synchronized(SPT_Database.mLock)
				{
					Cursor c = mTheme.query("CurrentTheme", new String[] { "Screen_mfx" }, null, null, null, null, null);
					if ( c != null && c.moveToNext()) 
					{
						screen = c.getString(0);
					}
					if ( c != null ) 
					{
						c.close();
					}
				}
				break;
			case 2: // Drawer
				synchronized(SPT_Database.mLock)
				{
					Cursor c = mTheme.query("CurrentTheme", new String[] { "Drawer_mfx" }, null, null, null, null, null);
					if ( c != null && c.moveToNext()) 
					{
						drawer = c.getString(0);
					}
					if ( c != null ) 
					{
						c.close();
					}
				}
				break;
			case 3: // Wallpaper
				synchronized(SPT_Database.mLock)
				{
					Cursor c = mTheme.query("CurrentTheme", new String[] { "Wallpaper_mfx" }, null, null, null, null, null);
					if ( c != null && c.moveToNext()) 
					{
						wallpaper = c.getString(0);
					}
					if ( c != null ) 
					{
						c.close();
					}
				}
				break;
			case 4: // Dockbar
				synchronized(SPT_Database.mLock)
				{
					Cursor c = mTheme.query("CurrentTheme", new String[] { "Dockbar_mfx" }, null, null, null, null, null);
					if ( c != null && c.moveToNext()) 
					{
						dockbar = c.getString(0);
					}
					if ( c != null ) 
					{
						c.close();
					}
				}
				break;
			case 5: // Clock
				synchronized(SPT_Database.mLock)
				{
					Cursor c = mTheme.query("CurrentTheme", new String[] { "Clock_mfx" }, null, null, null, null, null);
					if ( c != null && c.moveToNext()) 
					{
						clock = c.getString(0);
					}
					if ( c != null ) 
					{
						c.close();
					}
				}
				break;
			case 6: // Search
				synchronized(SPT_Database.mLock)
				{
					Cursor c = mTheme.query("CurrentTheme", new String[] { "Search_mfx" }, null, null, null, null, null);
					if ( c != null && c.moveToNext()) 
					{
						search = c.getString(0);
					}
					if ( c != null ) 
					{
						c.close();
					}
				}
				break;
			case 7: // Menu
				synchronized(SPT_Database.mLock)
				{
					Cursor c = mTheme.query("CurrentTheme", new String[] { "Menu_mfx" }, null, null, null, null, null);
					if ( c != null && c.moveToNext()) 
					{
						menu = c.getString(0);
					}
					if ( c != null ) 
					{
						c.close();
					}
				}
				break;
			case 8: // Icons
				if (checkThemeIconUsing(themeID)) return true;
				break;
		}
		
		// Stored paths may or may not carry the ":" prefix. Removing colons makes both forms
		// compare the same.
		screen = screen.replace(":", "");
		drawer = drawer.replace(":", "");
		wallpaper = wallpaper.replace(":", "");
		dockbar = dockbar.replace(":", "");
		clock = clock.replace(":", "");
		search = search.replace(":", "");
		menu = menu.replace(":", "");
		
		if (screen.contains(themeID)) return true;
		if (drawer.contains(themeID)) return true;
		if (wallpaper.contains(themeID)) return true;
		if (dockbar.contains(themeID)) return true;
		if (clock.contains(themeID)) return true;
		if (search.contains(themeID)) return true;
		if (menu.contains(themeID)) return true;
		
		return false;
	}
	
	/**
	 * Scans the Icon column of Applications, Folders and Shortcuts in turn and stops at the first
	 * value containing themeID, closing that cursor before it returns. The substring match is the
	 * same as in checkThemeUsing.
	 */
	public boolean checkThemeIconUsing(String themeID) {
		synchronized(SPT_Database.mLock)
		{
			Cursor c = mTheme.query("Applications", new String[] { "Icon" }, null, null, null, null, null);
			while ( c != null && c.moveToNext()) {
				String value = c.getString(0);
				if ( value!=null && value.contains(themeID))
				{	
					if ( c != null) 
					{
						c.close();
					}
					return true;
				}
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		
		synchronized(SPT_Database.mLock)
		{
			Cursor c = mTheme.query("Folders", new String[] { "Icon" }, null, null, null, null, null);
			while ( c != null && c.moveToNext()) {
				String value = c.getString(0);
				if ( value!=null && value.contains(themeID))
				{	
					if ( c != null) 
					{
						c.close();
					}
					return true;
				}
			}
			if ( c != null ) 
			{
				c.close();
			}
		}

		synchronized(SPT_Database.mLock)
		{
			Cursor c = mTheme.query("Shortcuts", new String[] { "Icon" }, null, null, null, null, null);
			while ( c != null && c.moveToNext()) {
				String value = c.getString(0);
				if ( value!=null && value.contains(themeID))
				{	
					if ( c != null) 
					{
						c.close();
					}
					return true;
				}
			}
			if ( c != null ) 
			{
				c.close();
			}
		}
		return false;
	}
	
	
	/**
	 * Pairs a launcher activity's class name with its app key, the md5 hash that the desk, dockbar
	 * and Applications rows store as AppID. As a non-static inner class, each instance keeps a
	 * reference to this database object.
	 */
	public class CommonAppMapItem {
		public final String activityName;
		public final String appKey;
		
		public CommonAppMapItem(String activityName, String appKey) {
			this.activityName = activityName;
			this.appKey = appKey;
		}
	}
	/**
	 * Keyed by fixed lookup names, such as "com.android.mms", or by icon types from SPT_IconMap.
	 * Filled by setupCommonAppMap or setupCommonAppMapFromPreference, and read by the
	 * createDatabase seeding, the upgrade steps, setThemeIcon and the launcher badge logic.
	 */
	public HashMap<String, CommonAppMapItem> commonAppMap = new HashMap<String, CommonAppMapItem>();
	
	/**
	 * Returns null for an absent name. The seeding block in createDatabase relies on that to skip
	 * apps that are not installed.
	 */
	private String GetKeyOfCommonApp( String activityname ) {
		CommonAppMapItem item;
		item = commonAppMap.get(activityname);
		if ( item != null ){
			return item.appKey;
		}
		
		return null;
	}	
	
	/**
	 * Static, so every instance shares one map. loadFolderInfo replaces it with a new map each
	 * time an instance is built.
	 */
	public static HashMap<Long, FolderInfo> mFolders;
	/**
	 * Stores or replaces the record under its id. Called by addFolder(String, ...) after the row
	 * insert.
	 */
	void addFolder(FolderInfo info) {
        mFolders.put(info.id, info);
    }
	
    /**
     * Returns null for an id that loadFolderInfo or addFolder never registered.
     */
    FolderInfo findFolderById(long id) {
        return mFolders.get(id);
    }

	/**
	 * Reuses a UserFolderInfo already stored under the id. A missing record, or one of another
	 * kind, is replaced by a new UserFolderInfo.
	 */
	private UserFolderInfo findOrMakeUserFolder(HashMap<Long, FolderInfo> folders, long id) {
        // See if a placeholder was created for us already
        FolderInfo folderInfo = folders.get(id);
        if (folderInfo == null || !(folderInfo instanceof UserFolderInfo)) {
            // No placeholder -- create a new instance
            folderInfo = new UserFolderInfo();
            folders.put(id, folderInfo);
        }
        return (UserFolderInfo) folderInfo;
    }

    /**
     * Same rule as findOrMakeUserFolder, for LiveFolderInfo.
     */
    private LiveFolderInfo findOrMakeLiveFolder(HashMap<Long, FolderInfo> folders, long id) {
        // See if a placeholder was created for us already
        FolderInfo folderInfo = folders.get(id);
        if (folderInfo == null || !(folderInfo instanceof LiveFolderInfo)) {
            // No placeholder -- create a new instance
            folderInfo = new LiveFolderInfo();
            folders.put(id, folderInfo);
        }
        return (LiveFolderInfo) folderInfo;
    }
	
	/**
	 * Rebuilds mFolders from the launcher favorites provider. Rows of item type 2 become
	 * UserFolderInfo records with a title; type 3 rows become LiveFolderInfo records with title,
	 * URI, base intent, display mode and icon resource names. Other types are ignored. A row that
	 * throws while being read is skipped by the per-row catch. A missing column throws out of the
	 * method after the cursor is closed.
	 */
	public void loadFolderInfo() {
		// Contents of the folder.
        ContentResolver contentResolver = this.getContentResolver();
        // The map is created before the query, so a null cursor leaves it empty rather than null.
        mFolders = new HashMap<Long, FolderInfo>();
        
		final Cursor c = contentResolver.query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null);

		if ( c != null ) {
			try {
				final int idIndex = c.getColumnIndexOrThrow("id");
				final int intentIndex = c.getColumnIndexOrThrow("intent");
				final int titleIndex = c.getColumnIndexOrThrow("title");
				final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
				final int uriIndex = c.getColumnIndexOrThrow("uri");
				final int displayModeIndex = c.getColumnIndexOrThrow("displayMode");
				final int iconResourcePackageName = c.getColumnIndexOrThrow("iconPackage");
				final int iconResourceResourceName = c.getColumnIndexOrThrow("iconResource");

				long id;
				Intent intent;
				HashMap<Long, FolderInfo> folders = mFolders;
				
				// Each row is read inside its own try, so one bad row does not stop the rest from
				// loading.
				while (c.moveToNext()) {
					try {
						int itemType = c.getInt(itemTypeIndex);

						switch (itemType) {
							case 2: { // user folder
								id = c.getLong(idIndex);
								UserFolderInfo folderInfo = findOrMakeUserFolder(folders, id);

								folderInfo.title = c.getString(titleIndex);
								folderInfo.id = id;
								break;
							}
							case 3: { // live folder
								id = c.getLong(idIndex);
								LiveFolderInfo liveFolderInfo = findOrMakeLiveFolder(folders, id);

								intent = null;
								String intentDescription = c.getString(intentIndex);
								
								if (intentDescription != null) {
									try {
										// An intent string that does not parse leaves intent null,
										// and the record is still stored with a null base intent.
										intent = Intent.parseUri(intentDescription, 0);
									} catch (java.net.URISyntaxException e) {
										// Ignore, a live folder might not have a base intent
									}
								}

								liveFolderInfo.title = c.getString(titleIndex);
								liveFolderInfo.id = id;
								liveFolderInfo.uri = Uri.parse(c.getString(uriIndex));
								liveFolderInfo.baseIntent = intent;
								liveFolderInfo.displayMode = c.getInt(displayModeIndex);
								liveFolderInfo.iconResource.packageName = c.getString(iconResourcePackageName);
								liveFolderInfo.iconResource.resourceName = c.getString(iconResourceResourceName);
								break;
							}
							default:
								break;
						}
					} catch (Exception e) {
					}
				}
			} finally {
				if ( c != null ) {
					c.close();
				}
			}
		}
	}
	
	/**
	 * Removes every trace of an app: its Applications row and icon file, its dockbar, desk and
	 * folder entries, then the same three kinds of entry for each of its shortcuts (placed under
	 * the shortcut ID), and last the shortcut rows with their icon files. Shortcut IDs are listed
	 * before the shortcut rows go, because afterwards the list would be empty.
	 */
	public void deleteAllItems(String appID){
		//application table
		deleteApplicationByAppID(appID);
		
		//dockbar table
		deleteDockbarItemByAppID(appID);
		
		//deskitem
		deleteDeskItemByAppID(appID);
		
		//folder items
		deleteFolderItemByAppID(appID);
		String szShortcutMsg="";
		szShortcutMsg = getShortcutListByAppID(appID);
        StringTokenizer st2 = new StringTokenizer(szShortcutMsg, "\t");
		try {
			while (true) {
				String szShortcutID = st2.nextToken();
				if (szShortcutID == null){
					break;
				}
				deleteDockbarItemByAppID(szShortcutID);
				deleteDeskItemByAppID(szShortcutID);
				deleteFolderItemByAppID(szShortcutID);
			}
		} catch (NoSuchElementException ex) {
		} finally {		
		}
		
		//shortcut table
		deleteShortcutByAppID(appID);
	}
	
	/**
	 * Writes each given position by app ID, one update per entry while holding mLock. IDs with no
	 * row change nothing, and positions are stored as given without a uniqueness check. The result
	 * is true in every case.
	 */
	public boolean JniDatabaseSetLauncherList( JniLauncherItemIndex[] launcherItemIndexes )
	{
		for ( JniLauncherItemIndex index : launcherItemIndexes )
		{
			ContentValues values = new ContentValues();
			values.put("Position", index.mIndex);
			synchronized(mLock)
			{
				mTheme.update("Applications", values, "ID=?", new String[] { index.mAppID });
			}
		}
		return true;
	}
	
	/**
	 * Position and app ID pair passed in from native code to JniDatabaseSetLauncherList.
	 */
	class JniLauncherItemIndex {
        public int mIndex;
        public String mAppID;
        
        public JniLauncherItemIndex(int index, String appID) {
            mIndex = index;
            mAppID = appID;
        }
    }

	/**
	 * Builds one JniLauncherItem per Applications row, in query order, taking name, icon and the
	 * uninstallable flag from SPT_PackageManager rather than from stored columns. The badge type
	 * is 1, 2 or 3 when the ID matches the activity name or app key of the mms, caller or email
	 * entries, or those literal names. A later check overrides an earlier one. An empty table
	 * returns null, not an empty array.
	 */
	public JniLauncherItem[] JniDatabaseGetLauncherList() {
		SPT_PackageManager sptPackageManager = SPT_PackageManager.getInstance(this);
		
		List<JniLauncherItem> launcherList = new ArrayList<JniLauncherItem>();
		
		Cursor c;
        synchronized(mLock)
		{
        	// The cursor is opened while holding mLock but read and closed after the lock is
        	// released.
        	c = mTheme.query("Applications", new String[] { "ID", "Position" }, null, null, null, null, null);
		}
        
        CommonAppMapItem mmsItem = commonAppMap.get("com.android.mms");
        CommonAppMapItem callItem = commonAppMap.get("com.android.contacts.caller");
        CommonAppMapItem emailItem = commonAppMap.get("com.android.email");
        
        while ( c != null && c.moveToNext() ) {
    		if ( c != null ) {
    			String appID = c.getString(0);
	    		String appName = sptPackageManager.getAppName(appID);
	    		int badgeType = 0;

	    		String appIcon = sptPackageManager.getAppIcon(appID);
	    		int launcherPosition = c.getInt(1);
	    		
	    		//mms, call, e-mail
				if (mmsItem != null && (mmsItem.activityName.equals(appID) || mmsItem.appKey.equals(appID) || appID.equals("com.android.mms")))
				{
					badgeType = 1;
				}
				if (callItem != null && (callItem.activityName.equals(appID) || callItem.appKey.equals(appID) || appID.equals("com.android.contacts.caller")))
				{
					badgeType = 2;
				}
				if (emailItem != null && (emailItem.activityName.equals(appID) || emailItem.appKey.equals(appID) || appID.equals("com.android.email")))
				{
					badgeType = 3;
				}

		    	
		    	launcherList.add(new JniLauncherItem(launcherPosition, appID, appName, appIcon, sptPackageManager.isUninstallablePackage(appID), badgeType));
    		}
    	}
		if ( c != null )
		{
			c.close();
		}
		
		// Callers must handle null when no rows exist.
		if (launcherList.size() > 0) {
			JniLauncherItem[] rawJniLauncherItem = new JniLauncherItem[launcherList.size()];
			return launcherList.toArray(rawJniLauncherItem);
		} else {
			return null;
		}
	}	
	
	/**
	 * Flat launcher row for native code: position, key, resolved name and icon, uninstallable flag
	 * and badge type 0 to 3.
	 */
	class JniLauncherItem {
        public int mIndex;
        public String mAppID;
        public String mAppName;
        public String mAppIcon;
        public boolean mAppUninstallable;
        public int mAppBadgeType;
        
        public JniLauncherItem(int index, String appID, String appName, String appIcon, boolean uninstallable, int badgeType) {
            mIndex = index;
            mAppID = appID;
            mAppName = appName;
            mAppIcon = appIcon;
            mAppUninstallable = uninstallable;
            mAppBadgeType = badgeType;
        }
    }

	/**
	 * Builds one JniDeskItem per desk row. Folder items (types 4 and 5) take their name from
	 * Folders and their icon from the package manager. App and shortcut items (types 0 and 6) take
	 * both from the package manager by AppID. Other types, including the type-2 rows seeded in
	 * createDatabase, get an empty name and icon. An empty table returns null.
	 */
	public JniDeskItem[] JniDatabaseGetDeskItemList() {
		SPT_PackageManager sptPackageManager = SPT_PackageManager.getInstance(this);
		
		List<JniDeskItem> deskItemList = new ArrayList<JniDeskItem>();
		Cursor c;
        synchronized(mLock)
		{
        	c = mTheme.query("DeskItems", new String[] { "ID", "Screen", "Type", "AppID", "XPos", "YPos" }, null, null, null, null, null);
		}
    	while ( c != null && c.moveToNext() ) {
    		String deskID = c.getString(0);
    		String appID = c.getString(3);
    		String appName = "";
    		String appIcon = "";
    		int desk = c.getInt(1);
    		int type = c.getInt(2);
    		int x = c.getInt(4);
    		int y = c.getInt(5);
    		
    		switch (type) {
	    		case DESKITEMS_USERFOLDER_TYPE:
	    		case DESKITEMS_LIVEFOLDER_TYPE:
					appName = getFolderName(appID);
	    			appIcon = sptPackageManager.getFolderIcon(appID, 0);
	    			break;
	    		case DESKITEMS_SHORTCUT_TYPE:
	    		case DESKITEMS_APP_TYPE:
	    			appName = sptPackageManager.getAppName(appID);
	    			appIcon = sptPackageManager.getAppIcon(appID);
	    			break;
	    		default:
	    			break;
			}
    		deskItemList.add(new JniDeskItem(deskID, desk, type, x, y, appID, appName, appIcon));
    	}
    	if ( c != null ) {
    		c.close();
    	}
		
		if (deskItemList.size() > 0) {
			JniDeskItem[] rawJniDeskItem = new JniDeskItem[deskItemList.size()];
			return deskItemList.toArray(rawJniDeskItem);
		} else {
			return null;
		}
	}	
	
	/**
	 * Flat desk row for native code: row ID, screen, type, cell, AppID, and the name and icon
	 * resolved for it.
	 */
	class JniDeskItem {
        public String mID;
        public int mDesk;
        public int mType;
        public int mCellX;
        public int mCellY;
        public String mAppID;
        public String mAppName;
        public String mAppIcon;
        
        public JniDeskItem(String id, int desk, int type, int x, int y, String appID, String appName, String appIcon) {
            mID = id;
            mDesk = desk;
            mType = type;
            mCellX = x;
            mCellY = y;
            mAppID = appID;
            mAppName = appName;
            mAppIcon = appIcon;
        }
    }
	
	/**
	 * Rows come back in query order, not sorted by Position. mIndex carries the position for the
	 * receiver to order by. An empty dockbar returns null.
	 */
	public JniDockbarItem[] JniDatabaseGetDockbarItemList() {
		SPT_PackageManager sptPackageManager = SPT_PackageManager.getInstance(this);
		
		List<JniDockbarItem> dockbarItemList = new ArrayList<JniDockbarItem>();
		Cursor c;
        synchronized(mLock)
		{
        	c = mTheme.query("DockbarItems", new String[] { "ID", "Position", "Type", "AppID" }, null, null, null, null, null);
		}
        
    	while ( c != null && c.moveToNext() ) {
    		String dockbarID = c.getString(0);
    		String appID = c.getString(3);
    		String appName = sptPackageManager.getAppName(appID);
    		String appIcon = sptPackageManager.getAppIcon(appID);
    		
    		int index = c.getInt(1);
    		int type = c.getInt(2);
    		
    		dockbarItemList.add(new JniDockbarItem(dockbarID, index, type, appID, appName, appIcon));
    	}
    	if ( c != null ) 
    	{
    		c.close();
    	}
		
		if (dockbarItemList.size() > 0) {
			JniDockbarItem[] rawJniDockbarItem = new JniDockbarItem[dockbarItemList.size()];
			return dockbarItemList.toArray(rawJniDockbarItem);
		} else {
			return null;
		}
	}
	
	/**
	 * Flat dockbar row for native code, with name and icon resolved through the package manager.
	 */
	class JniDockbarItem {
        public String mID;
        public int mIndex;
        public int mType;
        public String mAppID;
        public String mAppName;
        public String mAppIcon;
        
        public JniDockbarItem(String id, int index, int type, String appID, String appName, String appIcon) {
            mID = id;
            mIndex = index;
            mType = type;
            mAppID = appID;
            mAppName = appName;
            mAppIcon = appIcon;
        }
    }
	
	/**
	 * Items of one folder, with name and icon resolved by AppID. An empty or unknown folder
	 * returns null.
	 */
	public JniFolderItem[] JniDatabaseGetFolderItemList(String folderID) {
		SPT_PackageManager sptPackageManager = SPT_PackageManager.getInstance(this);
		
		List<JniFolderItem> folderItemList = new ArrayList<JniFolderItem>();
		Cursor c;
        synchronized(mLock)
		{
        	c = mTheme.query("FolderItems", new String[] { "ID", "Type", "AppID" }, "FolderID=?", new String[] { folderID }, null, null, null);
		}
    	while ( c != null && c.moveToNext() ) {
    		String folderItemID = c.getString(0);
    		String appID = c.getString(2);
    		String appName = sptPackageManager.getAppName(appID);
    		String appIcon = sptPackageManager.getAppIcon(appID);
    		
    		int type = c.getInt(1);
    		
    		folderItemList.add(new JniFolderItem(folderItemID, type, appID, appName, appIcon));
    	}
    	if ( c != null ) 
    	{
    		c.close();
    	}
		
		if (folderItemList.size() > 0) {
			JniFolderItem[] rawJniFolderItem = new JniFolderItem[folderItemList.size()];
			return folderItemList.toArray(rawJniFolderItem);
		} else {
			return null;
		}
	}
	
	/**
	 * Flat folder entry for native code: row ID, type, AppID, and the resolved name and icon.
	 */
	class JniFolderItem {
        public String mID;
        public int mType;
        public String mAppID;
        public String mAppName;
        public String mAppIcon;
        
        public JniFolderItem(String id, int type, String appID, String appName, String appIcon) {
            mID = id;
            mType = type;
            mAppID = appID;
            mAppName = appName;
            mAppIcon = appIcon;
        }
    }
	
	/**
	 * On the first run (CommonApp_Flag unset), builds the map from the package manager, saves each
	 * app key found under its preference key and sets the flag. Later runs rebuild the map from
	 * the saved keys, matching each against the hash of every installed launcher activity, and
	 * reset a key that no longer matches to "none". The map then pairs the saved key with the
	 * activity name found now.
	 */
	public void setupCommonAppMapFromPreference() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		String szHash = "";
								
		if (pref.getBoolean("CommonApp_Flag", false) == false)
		{
			setupCommonAppMap();
			
    		// Only names that setupCommonAppMap found get a saved key. Others stay unset and read
    		// back as "none" on later runs.
    		for (int i = 0; i < SPT_AppConst.commonAppList_PreferenceKey.length; i++) {
				CommonAppMapItem item = commonAppMap.get(SPT_AppConst.commonAppList_ActivityName[i]);
				if (item != null)
				{
					szHash = item.appKey;
					editor.putString(SPT_AppConst.commonAppList_PreferenceKey[i], szHash);
				}
	    	}
			editor.putBoolean("CommonApp_Flag", true);
			editor.commit();
			return;
		}
		if (pref.getBoolean("CommonApp_Flag", false) == true)
		{
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        PackageManager pm = getPackageManager();
	        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
	        
	        for (int i = 0; i < SPT_AppConst.commonAppList_PreferenceKey.length; i++) {
	        	// "none" marks a key that was never found or has since been removed, and such
	        	// entries are left out of the map.
	        	szHash = pref.getString(SPT_AppConst.commonAppList_PreferenceKey[i], "none");
	        	if (!(szHash.equals("none")))
				{
	        		// findAppResolveInfo hashes every launcher activity for each saved key, so the
	        		// work is the number of keys times the number of installed launcher
	        		// activities.
	        		ResolveInfo resolveInfo = findAppResolveInfo(apps, szHash);
	    			if (resolveInfo != null)
	    			{
	    				commonAppMap.put (SPT_AppConst.commonAppList_ActivityName[i], new CommonAppMapItem(resolveInfo.activityInfo.name, szHash));
	    			}
	    			else {
	    				editor.putString(SPT_AppConst.commonAppList_PreferenceKey[i], "none");
	    				editor.commit();
	    			}
				}
			}
		}
	}
	
	/**
	 * Clears the map and fills it in two passes. First, fixed package and class pairs are probed
	 * with getActivityInfo; each installed one maps its lookup name to its class name and the md5
	 * of class and package. Second, each launcher activity matching an SPT_IconMap entry by
	 * package and class is added under that entry's icon type, with a key from IA_Hash.md5 of its
	 * ResolveInfo.
	 */
	public void setupCommonAppMap() {
		commonAppMap.clear();
		String activityName = null;
		String packageName = null;
		String className = null;
		String szHash = null;
		PackageManager packageManager = getPackageManager();
		ActivityInfo ai = null;
		
		try {
			activityName = "com.skt.tmap";
			packageName = "com.skt.skaf.l001mtm091";
			className = "com.skt.skaf.l001mtm091.l001mtm091";
			szHash = IA_Hash.md5(className, packageName);
			
		    ComponentName cn = new ComponentName(packageName, className);
			ai = packageManager.getActivityInfo(cn, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		} finally {
		}
		// Some lookup names have two candidate pairs. When both are installed, the later probe
		// overwrites the earlier entry, so the second pair wins.
		if (ai != null)
		{
			commonAppMap.put(activityName,  new CommonAppMapItem(className, szHash));
		}
		
		ai = null;
		try {
			activityName = "com.skt.tmap";
			packageName = "com.skt.skaf.l001mtm091";
			className = "com.skt.skaf.l001mtm091.IntroActivity";
			szHash = IA_Hash.md5(className, packageName);
			
		    ComponentName cn = new ComponentName(packageName, className);
			ai = packageManager.getActivityInfo(cn, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		} finally {
		}
		if (ai != null)
		{
			commonAppMap.put(activityName,  new CommonAppMapItem(className, szHash));
		}
		
		ai = null;
		try {
			activityName = "com.skt.nate";
			packageName = "com.skt.skaf.l000400002";
			className = "com.skt.skaf.l000400002.l000400002";
			szHash = IA_Hash.md5(className, packageName);
			
		    ComponentName cn = new ComponentName(packageName, className);
			ai = packageManager.getActivityInfo(cn, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		} finally {
		}
		if (ai != null)
		{
			commonAppMap.put(activityName,  new CommonAppMapItem(className, szHash));
		}
		
		ai = null;
		try {
			activityName = "com.skt.nate";
			packageName = "com.skt.nate.l000400002";
			className = "com.skt.nate.l000400002.WapBrowserActivity";
			szHash = IA_Hash.md5(className, packageName);
			
		    ComponentName cn = new ComponentName(packageName, className);
			ai = packageManager.getActivityInfo(cn, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		} finally {
		}
		if (ai != null)
		{
			commonAppMap.put(activityName,  new CommonAppMapItem(className, szHash));
		}
		
		ai = null;
		try {
			activityName = "com.skt.tstore";
			packageName = "com.skt.skaf.A000Z00040";
			className = "com.skt.skaf.A000Z00040.A000Z00040";
			szHash = IA_Hash.md5(className, packageName);
			
		    ComponentName cn = new ComponentName(packageName, className);
			ai = packageManager.getActivityInfo(cn, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		} finally {
		}
		if (ai != null)
		{
			commonAppMap.put(activityName,  new CommonAppMapItem(className, szHash));
		}
		
		ai = null;
		try {
			activityName = "com.skt.tstore";
			packageName = "com.qiip.store";
			className = "com.qiip.store.StoreApp";
			szHash = IA_Hash.md5(className, packageName);
			
		    ComponentName cn = new ComponentName(packageName, className);
			ai = packageManager.getActivityInfo(cn, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		} finally {
		}
		if (ai != null)
		{
			commonAppMap.put(activityName,  new CommonAppMapItem(className, szHash));
		}
		
		ai = null;
		try {
			activityName = "com.skt.melon";
			packageName = "com.iloen.melon";
			className = "com.iloen.melon.MusicBrowserActivity";
			szHash = IA_Hash.md5(className, packageName);
			
		    ComponentName cn = new ComponentName(packageName, className);
			ai = packageManager.getActivityInfo(cn, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		} finally {
		}
		if (ai != null)
		{
			commonAppMap.put(activityName,  new CommonAppMapItem(className, szHash));
		}
		
		ai = null;
		try {
			activityName = "com.skt.hoppin";
			packageName = "com.sktelecom.hoppin.mobile";
			className = "com.sktelecom.pmdevice.home.PMDHome";
			szHash = IA_Hash.md5(className, packageName);
			
		    ComponentName cn = new ComponentName(packageName, className);
			ai = packageManager.getActivityInfo(cn, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		} finally {
		}
		if (ai != null)
		{
			commonAppMap.put(activityName,  new CommonAppMapItem(className, szHash));
		}
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> appsList = packageManager.queryIntentActivities(mainIntent, 0);
        // The inner loop stops at the first icon map entry matching both package and class. An
        // activity matching no entry is not added.
        SPT_IconMap[] iconPackages = SPT_IconMap.getIconMap();
		for (ResolveInfo info : appsList) {
		    for (int i = 0; i < iconPackages.length; i++) {
				if(info.activityInfo.packageName.equals(iconPackages[i].mPackageName))
				{
					if(info.activityInfo.name.equals(iconPackages[i].mClassName)){
						String activityString = info.activityInfo.name;
						String hash = IA_Hash.md5(info);
						String iconType = iconPackages[i].mIconType;
						commonAppMap.put(iconType,  new CommonAppMapItem(activityString, hash));
						break;
					}		
				}
		    }
		}
	}
	
	/**
	 * Linear search that returns the first launcher activity whose IA_Hash.md5 equals key, or null
	 * when none does.
	 */
	public ResolveInfo findAppResolveInfo(List<ResolveInfo> appsList, String key) {
		int i;
		int count = appsList.size();
		
		ResolveInfo info;
		
		String szHash = "";
		for (i = 0; i < count; i++)
	    {
			info = appsList.get(i);
			szHash = IA_Hash.md5(info);
			if (szHash.equals(key)) return info;
	    }
		return null;
	}
}
