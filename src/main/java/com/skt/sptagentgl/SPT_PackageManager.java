package com.skt.sptagentgl;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 패키지 매니저<br>
 * 패키지(Shortcut, App 등)의 실행과 정보를 관리한다.
 */
public class SPT_PackageManager extends ContextWrapper
{
	private final String TAG = "SPT_PackageManager";
	
	private SPT_Database mDatabase;
	private static SPT_PackageManager sSingleton;
	
	private Intent mainIntent;
	private PackageManager mPackageManager;
	
	private static final int REQUEST_AGENT_FINISH = 7000;
	
	/** 암호 설정 Check Request 값 */	
	public static final int REQUEST_CHECK_PATTERN = 9000;
	
	/** 
	 * Application 실행 방식<br>
	 * Security에 따라 암호 화면을 거칠것인지 묻는다.
	 */	
	public static final int MODE_EXECUTE_CHECK = 0;
	/** 
	 * Application 실행 방식<br>
	 * 암호 화면을 거치지 않는다.
	 */	
	public static final int MODE_EXECUTE_NOCHECK = 1;
	
	private static final int MODE_LAUNCHER_SORT_BY_NAME = 1;
	private static final int MODE_LAUNCHER_SORT_BY_POSITION = 2;
	
	/**	Package Manager 싱글톤 인스턴스 반환 */
	static SPT_PackageManager getInstance(Context context) {
		if (sSingleton == null) {
			sSingleton = new SPT_PackageManager(context);
		}
		return sSingleton;
	}
	
	/**
	 * Application의 실행, 정보 확인, 삭제, 패턴 설정 여부 결정 및 Icon Path 반환 등의 일을 수행하는 SPT_PackageManager 생성자
	 * 
	 * @param	context		The application context.
	 */
	public SPT_PackageManager(Context context) {
		super(context);
		mDatabase = SPT_Database.getInstance(this);
		mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mPackageManager = getPackageManager();
		
		// Field initializers, including the text bitmap, canvas and paints, have already run at
		// this point, so native code set up here can reach them.
		native_init();
	}
		
	
	/**
	 * 소멸자.
	 */
	public void deinit()
	{
		// Recycles the text bitmap, so text drawing on this instance must not follow.
		if (sSingleton != null)
		{
			mTextBitmap.recycle();
			sSingleton = null;
		}
	}

	/**
	 * 등록된 Application 갯수를 반환하는 메소드.
	 * 
	 * @return	저장된 Application 갯수
	 * 
	 */			
	public int getPackageCount()
	{
		int ret;
		
		IA_AppInfoDB appInfoDB = IA_AppInfoDB.getInstance(this);
		
		ret = appInfoDB.mAppInfoTable.size();
		
		return ret;
	}
	
	/**
	 * Application List 반환.
	 * 
	 * @return	Package List
	 * 			<ul>
	 *				<li>(int)package_count</li>
     *				<li>(String)package_id</li>
     *				<li>(String)package_name</li>
     *				<li>...</li>
     *				<li>(String)package_id</li>
     *				<li>(String)package_name</li>
     *			</ul>
	 */
	public String getPackageList()
	{
		StringBuffer ret;

		ret = new StringBuffer("");

		IA_AppInfoDB appInfoDB = IA_AppInfoDB.getInstance(this);

		if (appInfoDB != null)
		{
			Collection<IA_AppInfo> appCollection = appInfoDB.mAppInfoTable.values();
			Iterator<IA_AppInfo> appIter = appCollection.iterator();
			List<AppInfoSort> appInfoSortList = new ArrayList<AppInfoSort>();
			// The sort mode is fixed to name, so the position branch is not taken.
			int launcher_sort_mode = MODE_LAUNCHER_SORT_BY_NAME;

			switch (launcher_sort_mode)
			{
				case MODE_LAUNCHER_SORT_BY_NAME:
					while (appIter.hasNext())
					{
						IA_AppInfo appInfo = appIter.next();
						appInfoSortList.add(new AppInfoSort(appInfo.appKey, appInfo.appName));
					}
					Collections.sort(appInfoSortList, AppInfoComparatorByName);
				break;
				
				case MODE_LAUNCHER_SORT_BY_POSITION:
					while (appIter.hasNext())
					{
						IA_AppInfo appInfo = appIter.next();
						int position = mDatabase.getLauncherItemIndex(appInfo.appKey);
						appInfoSortList.add(new AppInfoSort(appInfo.appKey, position));
					}
					Collections.sort(appInfoSortList, AppInfoComparatorByPosition);
				break;
			}

			// With no apps the result is an empty string. Otherwise it is the count followed by
			// key and name pairs, each ending in a tab.
			if (appInfoSortList.size() > 0)
			{
				ret.append(getPackageCount() + "\t");
				
				for (int i=0; i<appInfoSortList.size(); i++)
				{
					IA_AppInfo appInfo = appInfoDB.mAppInfoTable.get(appInfoSortList.get(i).mAppKey);
					
					ret.append(appInfo.appKey + "\t" + appInfo.appName + "\t");
				}
			}
		}
		
		return ret.toString();
	}

	/**
	 * Application Class명을 지정하여 실행하는 메소드
	 * 
	 * @param fromIntent	Application Class를 구별해내는 Instance
	 */
	public void executePackageForIntent(Intent fromIntent)
	{
		OLog.i("ifsunsee","executePackageForIntent");
		
		List<ResolveInfo> appsList = mPackageManager.queryIntentActivities(fromIntent, 0);
		
		if (appsList != null)
		{
			if (appsList.size() > 0)
			{
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				
				try
				{
					// Only the component of the first match is used. The launch is rebuilt as
					// MAIN/LAUNCHER, so the original action and data are not passed on.
					intent.setComponent(new ComponentName(appsList.get(0).activityInfo.packageName, appsList.get(0).activityInfo.name));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				catch (Exception e)
				{
					SPTAgentGL agentgl = SPTAgentGL.getInstance();
					if (agentgl != null) agentgl.RequestToast(5);	
				}
			}
		}
	}
	
	/** Security 설정에 따라 Application 을 실행 하라는 메소드
	 * 
	 * @param mode		패턴 설정 사용 여부 - @ref{MODE_EXECUTE_CHECK | MODE_EXECUTE_NOCHECK}
	 * @param appkey	실행할 Application Key
	 */
	public void executePackageForApp(int mode, String appkey)
	{
		OLog.i("ifsunsee","executePackageForApp");
		
		SPTAgentGL agentgl = SPTAgentGL.getInstance();

		if (mode == MODE_EXECUTE_CHECK)
		{
			// Check Password on security setting
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			
			// Check patter check option
			boolean lockActivated = pref.getBoolean("LockPattern_Check", false);
			
			// Get lock pattern
			String lockValue = pref.getString("LockPattern", "0");
			
			// The pattern screen is shown only when the check option is on and a pattern has been
			// stored.
			if (lockActivated && !lockValue.equals("0"))
			{
				// Check pattern is needed for this app
				if (mDatabase.getAppLock(appkey))
				{
					// Check password
					if (agentgl != null)
					{
						// Execute password dialog
						Intent intent = new Intent(this, SPTLockPatternAppCheck.class);
						intent.putExtra("AppKey", appkey);
						agentgl.startActivityForResult(intent, SPT_PackageManager.REQUEST_CHECK_PATTERN);
					}
					// Returns without launching. If agentgl is null, nothing runs at all.
					return;
				}
			}
		}
		
		IA_AppInfo appInfo = findOrAddAppInfo(appkey);
		
		if (appInfo != null)
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			
			// The agent's own package is opened as SPTCukiHomeMain through the agent, with a
			// result requested.
			if (appInfo.packageName.compareTo("com.skt.sptagentgl") == 0)
			{
				if (agentgl != null)
				{
					intent = new Intent(this, SPTCukiHomeMain.class);
					agentgl.startActivityForResult(intent, REQUEST_AGENT_FINISH);
				}
			}
			else
			{
				try
				{
					intent.setComponent(new ComponentName(appInfo.packageName, appInfo.activityName));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				catch (Exception e)
				{
					if (agentgl != null) agentgl.RequestToast(5);	
				}
			}
		}
		else
		{
			if (agentgl != null) agentgl.RequestToast(5);	
		}
	}

	/** 
	 * Application 및 Shortcut 실행 메소드
	 * Item에 따라 적절한 동작(Application 선택, Shortcut 선택, Add, Edit 등등) 수행
	 * 
	 * @param _id			실행할 object ID - 자용프로그램 이면 packagename, 공통 프로그램 이면 원하는 고유한 문자열 값
	 * @param sourceLeft	단축키 실행 시 선택된 Item의 Left Position
	 * @param sourceTop		단축키 실행 시 선택된 Item의 Top  Position
	 * @param sourceRight	단축키 실행 시 선택된 Item의 Right  Position
	 * @param sourceBottom	단축키 실행 시 선택된 Item의 Bottom Position
	 * 
	 * @see executePackageForApp
	 */
	public void executePackage(String _id, int sourceLeft, int sourceTop, int sourceRight, int sourceBottom)
	{
		OLog.i("ifsunsee","executePackage");
		
		SPTAgentGL agentgl = SPTAgentGL.getInstance();

		if (agentgl != null)
		{
			agentgl.playSystemSoundEffect();
		}

		if (_id.compareTo("com.smarthome.command.add") == 0)
		{
			if (agentgl != null)
			{
				agentgl.showContextMenu();
			}
		}
		else if (_id.compareTo("com.smarthome.command.wallpaper") == 0)
		{
			if (agentgl != null)
			{
				agentgl.startWallpaper();
			}
		}
		else if (_id.compareTo("com.smarthome.command.search") == 0)
		{
			if (agentgl != null)
			{
				agentgl.onSearchRequested();
			}
		}
		else if (_id.compareTo("com.smarthome.command.notification") == 0)
		{
			if (agentgl != null)
			{
				agentgl.showNotifications();
			}
		}
		else if (_id.compareTo("com.smarthome.command.edit") == 0)
		{
			if (agentgl != null)
			{
				agentgl.startSmartHomeSettings();
			}
		}
		else if (_id.compareTo("com.smarthome.command.settings") == 0)
		{
			if (agentgl != null)
			{
				agentgl.startSettings();
			}
		}
		else
		{
			// Common app check
			SPT_Database.CommonAppMapItem item = mDatabase.commonAppMap.get(_id);
			if (item != null)
			{
				executePackageForApp(SPT_PackageManager.MODE_EXECUTE_CHECK, item.appKey);
			}
			else
			{
				if (_id.compareTo("com.android.contacts.address") == 0)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(android.net.Uri.parse("content://contacts/people/"));
					
					executePackageForIntent(intent);
				}
				else if (_id.compareTo("com.android.contacts.caller") == 0)
				{
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				else if (_id.compareTo("com.android.mms") == 0)
				{
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setType("vnd.android-dir/mms-sms");
					executePackageForIntent(intent);
				}
				else
				{
					int isShortcut = 0;

					SQLiteDatabase db = mDatabase.getDatabase();
					
					// A Shortcuts row with this ID means the ID is a shortcut. Otherwise it is
					// treated as an app key.
					Cursor c = db.query("Shortcuts", new String[] {"COUNT(*)"}, "ID=?", new String[] {_id}, null, null, null);
					if ((c != null) && c.moveToNext()) isShortcut = c.getInt(0);
					if (c != null) c.close();
	
					if (isShortcut > 0)
					{
						String intentURI = "";
						
						c = db.query("Shortcuts", new String[] {"Intent"}, "ID=?", new String[] {_id}, null, null, null);
						if ((c != null) && c.moveToNext()) intentURI = c.getString(0);
						if (c != null) c.close();
						
						// Matches only when the agent's package appears after position 0 of the
						// URI. Such shortcuts open SPTCukiHomeMain.
						if (intentURI.indexOf("com.skt.sptagentgl") > 0)
						{
							if (agentgl != null)
							{
								Intent intent = new Intent(this, SPTCukiHomeMain.class);
								agentgl.startActivityForResult(intent, REQUEST_AGENT_FINISH);
							}
						}
						else
						{
							Intent intent = null;
							ActivityInfo activityInfo = null;

							ComponentName component;
							
							try
							{
								intent  = Intent.parseUri(intentURI, 0);
								component = intent.getComponent();
							}
							catch (URISyntaxException e)
							{
								component = null;
							}
							
							try
							{
								activityInfo = mPackageManager.getActivityInfo(component, 0);
							}
							catch (Exception e)
							{
								
							}
							
							// When the shortcut points to an installed launcher activity, it is
							// run through executePackageForApp so the lock check applies.
							if (activityInfo != null)
							{
								String szHash = IA_Hash.md5(activityInfo.name, activityInfo.packageName);
								ResolveInfo info = findAppResolveInfo(szHash);
								
								if (info != null)
								{
									executePackageForApp(SPT_PackageManager.MODE_EXECUTE_CHECK, szHash);
									return;
								}
							}
							
							try
							{
								// Parsed again because the first parse may have failed and left
								// intent null.
								intent  = Intent.parseUri(intentURI, 0);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Rect r = new Rect(sourceLeft, sourceTop, sourceRight, sourceBottom);
								intent.setSourceBounds(r);
								startActivity(intent);
							}
							catch (Exception e)
							{
								if (agentgl != null) agentgl.RequestToast(5);					
							}
						}
					}
					else
					{
						executePackageForApp(SPT_PackageManager.MODE_EXECUTE_CHECK, _id);
					}
				}
			}
		}
	}
	
	/**
	 * 애플리케이션을 실행하고, 설치되어 있지 않으면 마켓으로 연결하는 메소드
	 * 
	 * @param pkgName		Application name
	 * @param activityName	Application의 activity 명
	 */
	public void executeOrLinkForMarket(String pkgName, String activityName)
	{
		OLog.i("ifsunsee","executeOrLinkForMarket");
		
		ActivityInfo activityInfo = null;
		
		try
		{
			ComponentName cn = new ComponentName(pkgName, activityName);
			// Throws NameNotFoundException when the activity is not installed, which skips
			// startActivity and falls through to the market link.
			activityInfo = mPackageManager.getActivityInfo(cn, 0);
			
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(cn);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		catch (PackageManager.NameNotFoundException e)						
		{
			activityInfo = null;
		}

		if (activityInfo == null)
		{
			Uri uri = Uri.parse("market://details?id=" + pkgName);
			Intent androidMarket = new Intent(Intent.ACTION_VIEW, uri);
			androidMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(androidMarket);					
		}
	}
	
	/**
	 * ID에 매칭 되는 Application 의 pkg 명을 불러오는 메소드
	 * 
	 * @param id	확인 할 Application Object ID
	 * 
	 * @return	Application pkg이름
	 */
	public String getPackageName(String id)
	{
		String packageName = null;

		if (mDatabase.checkShortcutExists(id))
		{
			String intentURI = "";
			
			SQLiteDatabase db = mDatabase.getDatabase();
			
			Cursor c = db.query("Shortcuts", new String[] {"Intent"}, "ID=?", new String[] {id}, null, null, null);
			if ((c != null) && c.moveToNext()) intentURI = c.getString(0);
			if (c != null) c.close();
			
			Intent intent = null;
			ComponentName component = null;

			try
			{
				intent  = Intent.parseUri(intentURI, 0);
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				
			}
			
			if (intent != null)
			{
				component = intent.getComponent();
				if (component != null) packageName = component.getPackageName();
			}
		}
		else
		{
			IA_AppInfo appInfo = findOrAddAppInfo(id);
			if (appInfo != null)
			{
				packageName = appInfo.packageName;
			}
		}

		return packageName;
	}

	/**
	 * Application 삭제
	 * 
	 * @param id	삭제 할 Application Object ID
	 */
	public void uninstallPackage(String id)
	{
		String packageName = getPackageName(id);
		
		// Rejects null, empty and the literal string "null", which may be stored in place of a
		// missing name.
		if ((packageName != null) && !packageName.equals("") && !packageName.equals("null"))
		{
			Uri packageURI = Uri.fromParts("package", packageName, null);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			startActivity(uninstallIntent);
		}
	}
	
	/**
	 * 패키지(App)를 삭제
	 * 
	 * @param packageName 	삭제할 패키지 이름
	 * 
	 */
	public void uninstallPackageByName(String packageName)
	{
		if ((packageName != null) && !packageName.equals("") && !packageName.equals("null"))
		{
			Uri packageURI = Uri.fromParts("package", packageName, null);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			startActivity(uninstallIntent);
		}
	}
	
	/**
	 * Application 설치 검사
	 * 
	 * @param id	확인 할 Application Object ID
	 * 
	 * @return	True 결과 반환
	 */
	public boolean isInstalledPackage(String id)
	{
		String packageName = getPackageName(id);
		return (packageName != null);
	}

	/**
	 * 삭제 가능 여부 검사
	 * 
	 * @param id	확인 할 Application Object ID
	 * 
	 * @return	True 결과 반환
	 */
	public boolean isUninstallablePackage(String id)
	{
		boolean ret = false;
		
		String packageName = getPackageName(id);		
		
		if (packageName != null)
		{
			ApplicationInfo info = null;
			try
			{
				info = mPackageManager.getApplicationInfo(packageName, 0);
			}
			catch (android.content.pm.PackageManager.NameNotFoundException e)
			{
				info = null;
			}
			
			// Uninstallable when the package info is missing, the app is not a system app, or it
			// is an updated system app.
			if ((info == null) || ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) || ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0))
			{
				ret = true;
			}
		}
		
		return ret;
	}

	/**
	 * 패지키(App)는 설명
	 * 
	 * @param id	설명할 Application Object ID
	 */
	public void detailPackage(String id)
	{
		String packageName = getPackageName(id);
		if(packageName == null)	return;

		// API 7 and API 8 use different extra keys for the package name. Later versions pass it as
		// a package: data URI. A device without the named settings screen shows nothing.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) // 7
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) // 8
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("pkg", packageName);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		else // 9~
		{
			Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
			intent.setData(Uri.parse("package:"+packageName));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 락 설정 된 application 인지 검사
	 * 
	 * @param id	확인할 Application Object ID
	 * 
	 * @return	True는 락 설정된 application
	 */
	public boolean isLockedApp(String id)
	{
		boolean ret = false;

		String appID = null;

		if (mDatabase.checkShortcutExists(id))
		{
			String shortcutID = id;
			appID = mDatabase.getShortcutAppID(shortcutID);
			// Shortcuts are resolved to their app ID so the lock setting follows the app. The
			// lookup also fills the app info cache on a miss.
			findOrAddAppInfo(appID);

			ret = mDatabase.getAppLock(appID);
		}
		else
		{
			appID = id;
			findOrAddAppInfo(appID);
			
			ret = mDatabase.getAppLock(appID);
		}

		return ret;
	}
	
	/**
	 * ID에 매칭되는 Application Icon의 Path를 반환하는 메소드
	 * 
	 * @param id	Icon path를 얻고자 하는 Item의 ID
	 * 
	 * @return	"path"를 특징으로 하는 문자열 반환
	 */
	public String getAppIcon(String id)
	{
		String ret = null;

		String appID = null;
		
		if (mDatabase.checkShortcutExists(id))
		{
			String shortcutID = id;
			appID = mDatabase.getShortcutAppID(shortcutID);
			findOrAddAppInfo(appID);
			
			ret = mDatabase.getAppIcon(appID);
			
			if ((ret == null) || ret.equals("") || ret.equals("null"))
			{
				appID = id;
				ret = mDatabase.getShortcutIcon(shortcutID);
			}
		}
		else
		{
			appID = id;
			findOrAddAppInfo(appID);

			ret = mDatabase.getAppIcon(appID);
		}
		
		// '*'로 시작하는 경로는 그대로 반환한다.
		if (ret.equals("") || ret.equals("null") || ret.charAt(0) != '*')
		{
			File f = new File(ret.replace(":", ""));
			
			if (!f.exists())
			{
				ret = "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/" + appID + ".png";
				File f1 = new File(ret);
				if (!f1.exists())
				{
					ret = "/sdcard/smarthome/.packages/deskicon/" + appID + ".png";
				}
			}

			File f1 = new File(ret.replace(":", ""));
			if (f1.exists())
			{
				// Prefixes ':' so LoadImage treats the path as a file rather than an asset.
				if (ret.charAt(0) != ':') ret = ":" + ret;
			}
			else
			{
				ret = "*/shared/widgets/android/images/ic_launcher_default.png";
			}
		}

		return ret;
	}
	
	/**
	 * 원본 Application Name 반환.<br>
	 * 
	 * @param id	확인 할 Application Object ID
	 * 
	 * @return	Application Name
	 */
	public String getOriginalAppName(String id){
				
		String appOriginName;
		
		try {
			appOriginName = mPackageManager.getApplicationLabel(mPackageManager.getApplicationInfo(getPackageName(id), 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appOriginName = null;
		}
		
		return appOriginName;
	}
	
	/**
	 * Application Name 반환
	 * 
	 * @param id	확인 할 Application Object ID
	 * 
	 * @return	Application Name
	 */
	public String getAppName(String id)
	{
		String ret = null;

		String appID = null;
				
		if (mDatabase.checkShortcutExists(id))
		{
			String shortcutID = id;
			appID = mDatabase.getShortcutAppID(id);
			findOrAddAppInfo(appID);

			ret = mDatabase.getAppName(appID);
			
			if ((ret == null) || ret.compareTo("") == 0 || ret.compareTo("null") == 0)
			{				
				ret = mDatabase.getShortcutName(shortcutID);
			}
		}
		else
		{
			appID = id;
			findOrAddAppInfo(appID);

			ret = mDatabase.getAppName(appID);
		}
		
		return ret;
	}
	
	/**
	 * Folder Icon의 Path를 반환하는 메소드
	 * 
	 * @param folderID		Icon Path를 얻을 Item의 Object ID
	 * @param openedState	Folder의 Open 상태(0 = Closed, 1 = Opened)
	 * 
	 * @return	"path"를 특징으로 하는 문자열 반환
	 */
	public String getFolderIcon(String folderID, int openedState)
	{
		String ret = "";

		if (openedState == 1)
		{
			ret = "*/shared/widgets/android/images/ic_launcher_folder_open.png";			
		}
		else
		{
			// folderID must parse as a long, and SPT_Database.mFolders must hold an entry for it.
			long id = Long.parseLong(folderID);

			FolderInfo folder = SPT_Database.mFolders.get(id);
			if (folder.itemType == 2)
			{
				ret = mDatabase.getFolderIcon(folderID);

				File f = new File(ret.replace(":", ""));
				if (!f.exists())
				{
					ret = "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/" + folderID + ".png";
					File f1 = new File(ret);
					if (!f1.exists())
					{
						ret = "/sdcard/smarthome/.packages/deskicon/" + folderID + ".png";
					}
					
					File f2 = new File(ret);
					if (!f2.exists())
					{
						// Returns the asset path directly, without the ':' file marker.
						return "*/shared/widgets/android/images/ic_launcher_folder.png";
					}
				}

				ret = ":" + ret;
			}
			else
			{
				SQLiteDatabase db = mDatabase.getDatabase();

				Cursor c = db.query("Folders", new String[] {"Icon"}, "ID=?", new String[] {folderID}, null, null, null);
				if ((c != null) && c.moveToNext()) ret = c.getString(0);
				if (c != null) c.close();
			
				ret = ":" + ret;
			}
		}

		return ret;
	}
	
	/**
	 * ID에 매칭되는 Application Resolve Info Instance를 반환하는 메소드
	 * 
	 * @param id	해당 Application의 Object ID
	 * 
	 * @return	Application 설치상태 및 실행 정보 등에 관한 Resolve Info Instance
	 */
	public ResolveInfo findAppResolveInfo(String id)
	{
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Which activities match this intent?
		List<ResolveInfo> appsList = mPackageManager.queryIntentActivities(mainIntent, 0);

		// A linear scan over every launcher activity on each call, comparing the hash of each
		// entry with id. Returns null when none matches.
		int count = appsList.size();
		for (int i = 0; i < count; i++)
		{
			ResolveInfo info = appsList.get(i);

			String szHash = IA_Hash.md5(info);

			if (szHash.equals(id))
			{
				return info;
			}
		}

		return null;
	}
	
	/**
	 * ID에 매칭되는 Application 정보 반환하는 메소드
	 * 
	 * @param id	해당 Application의 Object ID
	 * 
	 * @return	Application 정보를 저장한 App Info Instance 
	 */
	public IA_AppInfo findOrAddAppInfo(String id)
	{
		IA_AppInfoDB appInfoDB = IA_AppInfoDB.getInstance(this);

		IA_AppInfo appInfo = appInfoDB.mAppInfoTable.get(id);
		
		if (appInfo == null)
		{
			// On a cache miss the result of findAppResolveInfo, which may be null, is passed to
			// addAppInfo.
			ResolveInfo info = findAppResolveInfo(id);
			appInfo = appInfoDB.addAppInfo(info);
		}
		
		return appInfo;
	}

	public Rect mTextBound = new Rect();
	public Rect mTempBound = new Rect();
	
	public Paint mTextCalcPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	
	/**
	 * 지정한 Text bitmap의 크기를 반환하는 메소드
	 * 
	 * @param text			지정한 Text
	 * @param nFontSize		Text Font 크기
	 * @param fVspace		Text Vertical(세로) 간격
	 * @param nLimitWidth	Text의 최대 넓이
	 * @param bMultiLine	멀티라인 여부(Multiline 여부, true : Multi line Text)
	 * 
	 * @return	(Width << 16) | Height
	 * 
	 */
	public int GetTextSize(String text, int nFontSize, float fVspace, int nLimitWidth, boolean bMultiLine)
	{
		// To calculate textbounds only.
		mTextCalcPaint.setTextSize(nFontSize);
		
		if (bMultiLine == true)
		{
			int lineCount = 1;
			// Only the position right after the last '\n' forces a break here. Other newlines
			// affect the count only through measured width.
			int returnCharIdx = text.lastIndexOf('\n');
			
			int newlinedIdx = 0; 
			
			for (int i = 1; i <= text.length(); i++)
			{
				String testSubString = text.substring(newlinedIdx, i);
				
				// 다음 글자를 붙여보고 길이 측정 후 크기를 넘어가면 개행 후 재계산
				// 개행 코드가 있으면 역시 개행
				if (i == (returnCharIdx+1) && i != text.length()) // 줄바꿈코드가 나왔는데 마지막이 아니면 줄 바꿈 한다.
				{
					newlinedIdx = i;
					lineCount++;
				}
				else
				{
					mTextCalcPaint.getTextBounds(text, newlinedIdx, i, mTempBound);
					int width = mTempBound.right - mTempBound.left;
					
					if (width > nLimitWidth)
					{
						newlinedIdx = i;
						lineCount++;
					}
				}
			}			
			
			// Multi-line text is measured as at most two lines. Longer text still reports the
			// height of two.
			if (lineCount > 2) lineCount = 2; // 최대 두줄.

			mTextBound.left = 0;
			
			// With more than one line the width is the full limit. A single line uses the bounds
			// from the last measurement.
			if(lineCount > 1) mTextBound.right = nLimitWidth;
			else              mTextBound.right = mTempBound.right - mTempBound.left;
			
			mTextBound.top = 0;

			if (bMultiLine == true && lineCount > 1)
			{
				mTextBound.bottom = (nFontSize + (int)fVspace) * (lineCount);
			}	
			else
			{
				mTextBound.bottom = nFontSize;
			}			
		}
		else
		{
			// For calculating text-height 
			mTextCalcPaint.getTextBounds("^_", 0, 2, mTextBound);
			
			int top = mTextBound.top;
			int bottom = mTextBound.bottom;
			
			// Overwrites mTextBound, so the reported height is that of the actual text.
			mTextCalcPaint.getTextBounds(text, 0, text.length(), mTextBound);
	
			{
				// Clamp the width to the limit.
				if ((mTextBound.right - mTextBound.left) > nLimitWidth)
				{
					mTextBound.left = 0;
					mTextBound.right = nLimitWidth;
				}
			}			
		}

		// The width is taken from the right edge plus one, not right minus left, so any left
		// bearing of the glyphs is counted in it.
		int Width = mTextBound.right + 1;
		int Height = mTextBound.bottom - mTextBound.top;
		
		// Packs the width into the upper 16 bits and the height into the lower 16. For example,
		// width 120 and height 30 give (120<<16)|30 = 7864350. The height must stay within
		// 0..65535, or it spills into the width bits.
		int retValue = (Width << 16) | (Height);
		return retValue;
	}
	
	public int GetLanguage()
	{
		Locale systemLocale = mDatabase.getResources().getConfiguration().locale;

		if (systemLocale.getLanguage().compareTo("ko") == 0)
		{
			// Returns 1 for Korean and 0 for any other language.
			return 1;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Text를 bitmap에 그리는 메소드
	 * 
	 * @param text			지정한 Text
	 * @param x				Text의 X Position
	 * @param y				Text의 Y Position
	 * @param offsetX		Text의 X Offset Position
	 * @param vSpace		Text Vertical(세로) 간격
	 * @param width			Text Input Bitmap의 Limit 너비 
	 * @param height		Text Input Bitmap의 Height
	 * @param fontSize		Text Font 크기
	 * @param color			Text Color(Color값 : 0xAARRGGBB)
	 * @param hAlign		Text 좌우 정렬 (0=왼쪽, 1=가운데, 2=오른쪽)
	 * @param bMultiline	Text 멀티라인 여부 (false=지원하지 않음, true=지원함)
	 * @param nTextOption	특수 Text 설정값 (0=없음, 1= 공백을 고려하여 줄바꿈)
	 * 
	 */
	public void DrawText(String text, float x, float y, float offsetX, float vSpace, int width, int height, int fontSize, int color, int hAlign, boolean bMultiline, int nTextOption)
	{
		// Converts y into this bitmap's coordinates: it is negated and shifted by half the height.
		// For example, y=10 and height=40 give 10.
		y = -y + (height/2);
		
		if(width == 0 || height == 0) return;

		// Clear canvas
		mTextBitmap.eraseColor(Color.TRANSPARENT);
		// Rebinds the canvas on every draw because LockTextBitmap may have replaced mTextBitmap
		// with a new bitmap.
		mTextDrawCanvas.setBitmap(mTextBitmap);
		
		// Draw Text setting
		mTextDrawPaint.setTextSize(fontSize);
		mTextDrawPaint.setAntiAlias(true);
		mTextDrawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mTextDrawPaint.setColor(Color.WHITE);
		
		// Only bit 0 of nTextOption is read. When it is set, lines prefer to break at a space.
		boolean bSpaceMultiline = ((nTextOption & 0x01) > 0 ? true : false); // 스페이스 고려 할 것인지?
		
		switch (hAlign)
		{
			case 0: // ANCHOR_LEFT					
				mTextDrawPaint.setTextAlign(Paint.Align.LEFT);
				break;
			case 1: // ANCHOR_CENTER
				// Centered text ignores the given x and uses the bitmap's midpoint. Right-aligned
				// text measures x from the right edge, so width 200 and x 10 give 190.
				x = width / 2;
				mTextDrawPaint.setTextAlign(Paint.Align.CENTER);
				break;
			case 2: // ANCHOR_RIGHT
				x = width - x;
				mTextDrawPaint.setTextAlign(Paint.Align.RIGHT);
				break;
		}
		
		float[] text_widths = new float[text.length()];
    	int width_sum = 0;
    	String tempStr = "";

    	if(bMultiline == false)
    	{    		
    	    // 한 문장으로 처리하고 문장이 박스사이즈를 넘어가면 잘라낸다.
    		// 멀티라인이 아닐 때는 text안의 /n은 " "로 대치 시킨다.
    		text = text.replaceAll("\n", " ");

    		for (int i=1; i<=text.length(); i++)
    		{    	    
                
    	    	// 글자수 카운트를 한다.(\n 고려 안한다.)
    	    	tempStr = text.substring(0, i);

    	    	mTextDrawPaint.getTextBounds(tempStr, 0, i, mTempBound);

    	    	width_sum = (mTempBound.right - mTempBound.left);
    	    	
    	    	// 한줄에 얼마나 들어가나 여부 체크한다.
    	    	// 한줄에 들어가면 위에 i를 하나만 올려서 체크해보고 한줄에 들어가는지... 그래서 들어가면 한줄로 처리한다.
    	    	if( width_sum > (width - (int)(offsetX*2f)) )
    	    	{
	    	    	//한줄로 처리
	    	    	tempStr = text.substring(0, i-1);
	    	    	break;
	    	    }         
    		}
                    
    	    mTextCalcPaint.setTextSize(fontSize);
    	    mTextCalcPaint.getTextBounds(text,  0, text.length(),mTempBound);
            
            //일단 한줄이니 위에서 한줄 길이 체크한 값으로 처리한다.
            mTextDrawCanvas.drawText(tempStr, x, y + (mTempBound.height() - mTempBound.bottom), mTextDrawPaint);
    	}
    	else
    	{
		    // 멀티라인 사용할 때     	    
		    boolean bNewlined = false;
		    int startIdx = 0;
		    int nLineIndex = 1;
		    // Only the first newline matters for the first line. Later newlines are found again
		    // from startIdx in the second loop.
		    int returnCharIdx = text.indexOf('\n');
		    int spaceIdx = text.indexOf(' ');
		    
		    for(int i=0; i <= text.length(); i++)
		    {
				// 글자를 붙여가면서 만들고, 길이를 체크한다.
				tempStr = text.substring(startIdx, i);
				
				// 다음 글자를 붙여보고 길이 측정 후 크기를 넘어가면 줄을 바꾼다.
				// 개행 코드가 있으면 역시 개행
				if (i == (returnCharIdx) && i != text.length()) // 줄바꿈코드가 나왔는데 마지막이 아니면 줄 바꿈 한다.
				{
					tempStr = text.substring(startIdx, returnCharIdx);
					bNewlined = true;
					startIdx = returnCharIdx + 1; // 줄바꿈 처리 했으니 그 다음 글자부터 시작한다.
					break;
				}				
				
				mTextDrawPaint.getTextWidths(tempStr, 0, i, text_widths);
				width_sum = 0;
				for (int z=0; z<i; z++)	width_sum += (int)text_widths[z];

				// 한줄에 얼마나 들어가나 여부 체크한다.
				// 한줄에 들어가면 위에 i를 하나만 올려서 체크해보고 한줄에 들어가는지... 그래서 들어가면 한줄로 처리한다.
				if (width_sum > (width - (int)(offsetX*2f)) )
				{
					//한줄로 처리 할 글자까지만 자르는걸로 택한다.
					tempStr = text.substring(startIdx, i-1);
					
					if (bSpaceMultiline == true) 
					{
						// 스페이스 고려하는 경우 스페이스 위치를 찾는다.
						spaceIdx = startIdx + tempStr.lastIndexOf(' '); // 텍스트 안에서 스페이스를 검색하는 것이기 대문에 startIdx도 더해주어야 한다.						
						
						if(spaceIdx > 0	&& spaceIdx <= i)
						{
							tempStr = text.substring(startIdx, spaceIdx);
							startIdx = spaceIdx + 1;							
						}
						else
						{
							startIdx = i - 1; // i-1을 해준 이유는 현재 글자는 제외시키기 위함이다.
						}
					}
					else
					{							
						startIdx = i - 1; // i-1을 해준 이유는 현재 글자는 제외시키기 위함이다.
						
						bNewlined = true;
						break;
					}
					
					bNewlined = true;
					break;
				}
		    }

		    if(bNewlined == false)
			{
			    //한줄에 글자 다 들어갔으니 여기서 처리
			    mTextDrawCanvas.drawText(tempStr, x, y + fontSize, mTextDrawPaint);
			}
		    else
		    {    	    		    	
		    	///////////////////////////////////////////////////////
		    	// 멀티라인으로 여러줄 처리할 때 
		    	///////////////////////////////////////////////////////
		    	mTextDrawCanvas.drawText(tempStr, x, y + fontSize, mTextDrawPaint);
		    	
		    	nLineIndex = 2;
		    		    	
		    	for(int i=startIdx; i <= text.length(); i++)
		    	{
		    		// 글자를 붙여가면서 만들고, 길이를 체크한다.
		    		tempStr = text.substring(startIdx, i);
		    		
		    		// 개행 코드 처리.
		    		returnCharIdx = text.indexOf('\n', startIdx);
		    		if (i == (returnCharIdx) && i != text.length()) // 줄바꿈코드가 나왔는데 마지막이 아니면 줄 바꿈 한다.
		    		{
		    			tempStr = text.substring(startIdx, returnCharIdx);
		    			startIdx = returnCharIdx + 1; // 줄바꿈 처리 했으니 그 다음 글자부터 시작한다.
		    			
		    			mTextDrawCanvas.drawText(tempStr, x, y + (fontSize*nLineIndex) + ((int)(vSpace)*(nLineIndex-1)), mTextDrawPaint);
		    			nLineIndex++;		    			
		    		}
		    		else
		    		{
		    			mTextDrawPaint.getTextWidths(tempStr, text_widths);
		    			width_sum = 0;
                        
		    			for (int z=0; z<(i-startIdx); z++) width_sum += (int)text_widths[z]; // 다음줄 처리를 위한 width 체크
                        
		    			if (width_sum > (width - (int)(offsetX*2f)) ) // 다음줄로 넘어 갔을때.
		    			{
		    				spaceIdx = (bSpaceMultiline == true) ? tempStr.lastIndexOf(' ') : -1;
		    				
		    				if (spaceIdx > 0 && spaceIdx <= i)
		    				{
		    					// Converts the space position from tempStr-relative to an index
		    					// into text.
		    					spaceIdx += startIdx;
		    					tempStr = text.substring(startIdx, spaceIdx);
		    					startIdx = spaceIdx + 1;		    					
		    				}
		    				else
		    				{		    					
		    					tempStr = text.substring(startIdx, i-1);
		    					startIdx = i - 1;
		    				}
		    				
		    				mTextDrawCanvas.drawText(tempStr, x, y + (fontSize*nLineIndex) + ((int)(vSpace)*(nLineIndex-1)), mTextDrawPaint);
                            
		    				nLineIndex++;
		    			}                        

		    			// Draws whatever remains after the last break as the final line.
		    			if(i >= text.length())
		    			{
		    				tempStr = text.substring(startIdx, i);
		    				mTextDrawCanvas.drawText(tempStr, x, y + (fontSize*nLineIndex) + ((int)(vSpace)*(nLineIndex-1)), mTextDrawPaint);
		    			}
		    		}
		    	}
		    }
    	}
	}

	/**
	 * Sized for 1280*300 pixels at 4 bytes each, 1,536,000 bytes, the same as the initial 480x800
	 * ARGB_8888 text bitmap. Any size set through LockTextBitmap must keep width*height at or
	 * below 384,000, or copyPixelsToBuffer cannot fit the pixels.
	 */
	public static ByteBuffer mTextBitmapBuffer = ByteBuffer.allocate(1280*300*4);
	public Bitmap mTextBitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
	
	public Canvas mTextDrawCanvas = new Canvas(mTextBitmap);
	public Paint mTextDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * Replaces the text bitmap only when the requested size differs. The old bitmap is recycled
	 * first, so any reference to it taken earlier is no longer usable. Returns the bitmap width,
	 * or 0 if creation failed.
	 */
	public int LockTextBitmap(int width, int height)
	{
		Bitmap bitmap = mTextBitmap;
		
		if ((bitmap==null) || (bitmap.getWidth() != width) || (bitmap.getHeight() != height) )
		{
			if(bitmap != null)
			{
				bitmap.recycle();
			}
			
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if (bitmap == null)
			{
				Log.e(TAG, "LockTextBuffer()! Bitmap creation failed!");
				return 0;
			}
			
			mTextBitmap = bitmap;
		}

		return mTextBitmap.getWidth();
	}
	
	public byte[] GetTextBitmapBuffer()
	{
		byte nbuffer[] = null;
		ByteBuffer buffer = mTextBitmapBuffer;
		
		if(mTextBitmap != null)
		{
			// The position is reset before the copy so pixels are written from the start, and
			// after it so the buffer reads from the start. The returned array is always the whole
			// backing array, and bytes past the current bitmap's size keep whatever an earlier
			// copy left there.
			buffer.position(0);
			mTextBitmap.copyPixelsToBuffer(buffer);
			buffer.position(0);
			nbuffer = buffer.array();
		}

		return nbuffer;
	}
	
	// GMF 캐시 만들기 관련
	public Bitmap mImageBitmap = null;
	public ByteBuffer mImageBuffer;
		
	public int mImageWidth = 0;
	public int mImageHeight = 0;
	public int mImageBPP = 0;
	
	public int[] mImagePixels;
	
	public int GetImageWidth()
	{
		return mImageWidth;
	}
	
	public int GetImageHeight()
	{
		return mImageHeight;
	}
	
	public int GetImageBPP()
	{
		return mImageBPP;
	}
	
	public boolean LoadImage(String filename)	// 이미지 로딩
	{
		// bitmap 정리
		if( mImageBitmap != null )
		{
			OLog.d("ifsunsee", "LoadImage => " + mImageBitmap + " w=%d h=%d", mImageBitmap.getWidth(), mImageBitmap.getHeight());       
			mImageBitmap.recycle();
			mImageBitmap = null;
		}
		
		// 대상 이미지 로딩
		if( filename.startsWith(":") == true )		// cache
		{
			String newFileName = filename.substring(1);
			File	fileCheck = new File( newFileName );

			if( fileCheck.exists() == false )
			{
				Log.e("GMF", "LoadImage FAIL => File Not Found");
				return false;
			}
			
			try
			{
				mImageBitmap = BitmapFactory.decodeFile( newFileName );
			}
			catch( Exception e )
			{
				mImageBitmap = null;
			}
			
			if( mImageBitmap == null )
			{
				Log.e("GMF", "LoadImage FAIL => decodeFile");
				return false;
			}
		}
		else	// asset file
		{
			if( filename.startsWith("/") == true )
			{
				filename = filename.substring(1);
			}
			
			AssetManager am = getAssets();
			InputStream  is;
			
			try
			{
				is = am.open(filename);
				mImageBitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		
		
		mImageWidth = mImageBitmap.getWidth();
		mImageHeight = mImageBitmap.getHeight();
		// Bytes per pixel is derived from the row stride. For example, ARGB_8888 at width 64 has
		// 256 row bytes, giving 4.
		mImageBPP = mImageBitmap.getRowBytes()/mImageWidth;
		Log.e(TAG, "Bitmap config: "+mImageBitmap.getConfig());
		
		return true;
	}
 
	public static native void native_cache_image(Boolean add, String filename, int width, int height, int bpp, byte[] buf);
	private native void native_icon_image_info(int width, int height, int bpp, byte[] buf);
	private native void native_init();
	
	/**
	 * Only one of mAppName or mPosition is set, depending on the constructor, and it matches the
	 * comparator in use.
	 */
	class AppInfoSort
	{
		String mAppKey;
		String mAppName;
		int mPosition;

		AppInfoSort(String appkey, String name)
		{
			mAppKey = appkey;
			mAppName = name;
		}

		AppInfoSort(String appkey, int position)
		{
			mAppKey = appkey;
			mPosition = position;
		}
	}
	
	public static final Comparator<AppInfoSort> AppInfoComparatorByName = new Comparator<AppInfoSort>()
	{
		// Collator follows the default locale, so name order depends on the device language.
		private final Collator collator = Collator.getInstance();
		
		public int compare(AppInfoSort object1, AppInfoSort object2)
		{
			return collator.compare(object1.mAppName, object2.mAppName);	
		}
	};
	
	public static final Comparator<AppInfoSort> AppInfoComparatorByPosition = new Comparator<AppInfoSort>()
	{
		public int compare(AppInfoSort object1, AppInfoSort object2)
		{
			// Compares with explicit tests rather than subtraction, so large positions cannot
			// overflow.
			return (object1.mPosition < object2.mPosition) ? -1 : ((object1.mPosition == object2.mPosition) ? 0 : 1);
		}
	};
}
