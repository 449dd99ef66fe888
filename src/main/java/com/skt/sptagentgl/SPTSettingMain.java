/*
 * Serves as a settings hub built on the old preference framework. onCreate loads the preference
 * XML and gives each keyed entry a click listener that either starts another settings activity or
 * shows a managed dialog by one of the int ids below. onCreateDialog builds each dialog once, and
 * onPrepareDialog refreshes the SMS popup location dialog before each showing. The shared database
 * singleton is opened with Begin in onResume and closed with Commit in onPause. Several
 * confirmations, and a child launched with request code 7000, end by setting
 * SPT_AppConst.RESULT_AGENT_EXIT and finishing, so that result passes back to whoever started this
 * screen.
 */
package com.skt.sptagentgl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SPTSettingMain extends PreferenceActivity
{
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; onPrepareDialog only checks
	 * SMS_POPUP_LOCATION.
	 */
	protected final int CLEAR_CACHE 							= 2;
	protected final int KEEP_IN_MEMORY 							= 3;

	protected final int RESTART 								= 4;
	protected final int EXIT 									= 5;

	protected final int INITIALIZE_ICON_FILE 					= 6;
	protected final int INITIALIZE_ICON_NAME					= 7;
	protected final int SMS_POPUP_LOCATION						= 8;
	protected final int RESET_COMMONMAP_APPLICATION 			= 9;
	
	protected final int DISABLE_DEFAULT_HOME_OTHER				= 10;
	
	/**
	 * Request code for the pattern check screen; onActivityResult opens the lock settings only
	 * when this request returns RESULT_OK.
	 */
	private final int REQUEST_CHECK_PATTERN						= 9000;
	
	/**
	 * Set in onCreate and used by the lifecycle and dialog handlers, so it is non-null once
	 * onCreate has run.
	 */
	private SPT_Database sptDatabase;
	
	private Preference mEnableDefault;
	private Preference mDisableDefaultOther;

	//SMS POPUP 위치 정의를 위한 RadioButton 관련 변수
	private RadioButton[] rbSMSLocation = new RadioButton[9];
	/**
	 * Radio ids in grid order: the index of an id here is the location number saved under
	 * "SmsPopup_Location", so sms_location_5 is stored as 4. rbSMSLocation is filled in the same
	 * order by initLocationBtn.
	 */
	public int[] LocationMap = {
			R.id.sms_location_1,
			R.id.sms_location_2,
			R.id.sms_location_3,
			R.id.sms_location_4,
			R.id.sms_location_5,
			R.id.sms_location_6,
			R.id.sms_location_7,
			R.id.sms_location_8,
			R.id.sms_location_9
	};
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	  
		sptDatabase = SPT_Database.getInstance(this);
		
		addPreferencesFromResource(R.xml.preference_settings_main);
		mEnableDefault = getPreferenceScreen().findPreference("EnableDefault");
		mDisableDefaultOther = getPreferenceScreen().findPreference("DisableDefaultOther");
		
		//기본 홈으로 전환
		getPreferenceScreen().findPreference("EnableDefault").setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			
			public boolean onPreferenceClick(Preference preference)
			{
				// Picks one of three setup screens: null (no home has a preferred entry) opens
				// screen 1, this app's own package opens screen 3, and any other package opens
				// screen 2 with that package name as an extra.
				String packageName = getDefaultHome();
				if(packageName == null){
					startActivity(new Intent(SPTSettingMain.this, SPT_DefaultHomeSetting1.class));	
				}else if(packageName.equals("com.skt.sptagentgl")){
					startActivity(new Intent(SPTSettingMain.this, SPT_DefaultHomeSetting3.class));
				}else{
					startActivity(new Intent(SPTSettingMain.this, SPT_DefaultHomeSetting2.class).putExtra("packageName", packageName));
				}
				return true;
			}
		});
		
		//기존 홈 초기화
		getPreferenceScreen().findPreference("DisableDefaultOther").setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
					// The dialog's positive button looks up the current default home again and
					// opens its app details screen.
					showDialog(DISABLE_DEFAULT_HOME_OTHER);
				return true;
			}
		});
			
		//종료
		getPreferenceScreen().findPreference("Exit").setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				showDialog(EXIT);
				return true;
			}
		});
				
		//홈 스크린 설정
		getPreferenceScreen().findPreference("HomeScreenSetting").setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				startActivity(new Intent(SPTSettingMain.this, SPTSettingMultiScreen.class));
				return true;
			}
		});
		
		//독바 설정
		getPreferenceScreen().findPreference("DockbarSetting").setOnPreferenceClickListener(new OnPreferenceClickListener()
		{	
			public boolean onPreferenceClick(Preference preference)
			{
				startActivity(new Intent(SPTSettingMain.this, SPTSettingDockBar.class));
				return true;
			}
		});
	
		//암호 설정
		getPreferenceScreen().findPreference("LockPattern").setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				//read pattern style
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// "0" is the stored default and also means no pattern has been set, so the lock
				// settings open at once. Any other value sends the user through the pattern check
				// first, and onActivityResult continues to the lock settings only on success.
				String lockPattern = pref.getString("LockPattern", "0");
				if(lockPattern.equals("0")){
					Intent intent = new Intent(SPTSettingMain.this, SPTSettingLock.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(SPTSettingMain.this, SPTLockPatternMenuCheck.class);
					// The empty AppKey is the only extra this screen sends to the pattern check.
					intent.putExtra("AppKey", "");
					startActivityForResult(intent,REQUEST_CHECK_PATTERN);
				}
				return true;
			}
		});
		
		//SMS 팝업 설정
		getPreferenceScreen().findPreference("SmsPopupSetting").setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				startActivity(new Intent(SPTSettingMain.this, SPTSettingSmsPopup.class));
				return true;
			}
		});
		
		//애플리케이션 설정
		getPreferenceScreen().findPreference("ApplicationSetting").setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				// Request code 7000 is matched in onActivityResult, where an exit result from the
				// application settings screen closes this screen too.
				startActivityForResult (new Intent(SPTSettingMain.this, SPTSettingApplication.class), 7000);
				return true;
			}
		});
		
		
		//캐시 삭제
		getPreferenceScreen().findPreference("ClearCache").setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				showDialog(CLEAR_CACHE);
				return true;
			}
		});
		
		//메모리 상주
		getPreferenceScreen().findPreference("KeepInMemory").setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				showDialog(KEEP_IN_MEMORY);
				return true;
			}
		});
			
		//테마 아이콘 설정
		getPreferenceScreen().findPreference("ThemeIcon").setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				startActivity(new Intent(SPTSettingMain.this, SPTSettingIconLink.class));
				return true;
			}
		});
			
	}

    /**
	 * Called when the activity is destroyed.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		/* System.gc()를 호출하여 메모리를 정리한다. */
		System.gc();
	}

    @Override
    protected void onPause()
    {

        super.onPause();
        // Pairs with the Begin call in onResume, so the two calls bracket each stretch of time the
        // screen is in the foreground, including the dialog actions that use the database.
        sptDatabase.Commit();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        sptDatabase.Begin();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);
     switch(requestCode){
      case REQUEST_CHECK_PATTERN:
       // Only RESULT_OK opens the lock settings. A cancelled or failed check leaves the user on
       // this screen.
       switch(resultCode){
        case RESULT_OK:
            Intent intent = new Intent(SPTSettingMain.this, SPTSettingLock.class);
			startActivity(intent);
       }
      break;
      
      case 7000:
    	  // Passes the exit result up by setting it as this activity's own result and finishing,
    	  // so each screen in the chain can close in turn.
    	  if(resultCode == SPT_AppConst.RESULT_AGENT_EXIT){
    		  setResult(SPT_AppConst.RESULT_AGENT_EXIT);
    		  finish();
    	  }
       break;
      
      default:
       break;
     }
    }
    
    @Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
	  	
        int default_location;
        // Read on every call but used only for the location dialog. A missing key yields 0, which
        // selects the first (top-left) radio button.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        default_location = pref.getInt("SmsPopup_Location", 0);
        
		switch (id)
		{
			case SMS_POPUP_LOCATION:
				// onPrepareDialog runs before every showing, while onCreateDialog runs once per
				// id. Resetting the radios here drops clicks the user made in an earlier showing
				// without pressing the positive button. rbSMSLocation is already filled, because
				// onCreateDialog runs before the first prepare.
				setCheckedLoation(default_location);
				break;
	   }
	  super.onPrepareDialog(id, dialog);
	}
    
    	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
			
			//캐시 삭제
			case CLEAR_CACHE:
				// Clear-cache confirmation. The positive button empties the app's cache folder by
				// its fixed path and reports the result with a toast.
				dialog = new CustomDialogStyle2plus.Builder(SPTSettingMain.this)
						.setTitle(getString(R.string.setting_advanced_clearCache))
						.setMessage(getString(R.string.setting_advanced_clearCache_apply))
						.setMessage2(getString(R.string.setting_advanced_clearCache_apply2))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{	
								
							
									/* 캐시를 삭제한다. */
									SPT_Util.clearFolder("/data/data/com.skt.sptagentgl/cache/");

									Toast.makeText(getApplicationContext(), 
											getResources().getString(R.string.toast_cache_deleted), 
											Toast.LENGTH_SHORT).show();
								
							}
						})
						.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								/* 취소 */
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							
							public boolean onKey (DialogInterface arg0, int keyCode, KeyEvent event)
							{
								// Returning true consumes the key, so MENU is swallowed while the
								// dialog is up. BACK is not consumed and still dismisses the
								// dialog.
								return keyCode == KeyEvent.KEYCODE_MENU;
							}
						})
						.create();
				
				break;
			case KEEP_IN_MEMORY:
				dialog = new AlertDialog.Builder(this)
						.setMessage(getString(R.string.setting_advanced_keepinmemory_apply))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								
								    // Confirming leaves through the same exit path as EXIT: it
								    // sets the agent-exit result for the caller and finishes.
								    setResult(SPT_AppConst.RESULT_AGENT_EXIT);
				                    finish();
							}
						})
						.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								/* 취소 */
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							
							public boolean onKey (DialogInterface arg0, int keyCode, KeyEvent event)
							{
								return keyCode == KeyEvent.KEYCODE_MENU;
							}
						})
						.create();
				
				break;	
			case EXIT:
				dialog = new CustomDialogStyle2.Builder(this)
				.setTitle(getString(R.string.setting_advanced_exit))
				.setMessage(getString(R.string.setting_advanced_exit_apply))
				.setMessage2(getString(R.string.setting_advanced_exit_apply2))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						Log.d("","======= setPositiveButton");
			    		setResult(SPT_AppConst.RESULT_AGENT_EXIT);
	                    finish();
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						Log.d("","======= setNegativeButton");
						/* 취소 */
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					public boolean onKey (DialogInterface arg0, int keyCode, KeyEvent event)
					{
						// Unlike the other dialogs, this one also consumes BACK, so the user can
						// only close it with one of its two buttons.
						return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK;
					}
				})
				.create();
				break;
			case INITIALIZE_ICON_FILE:
				dialog = new CustomDialogStyle2.Builder(this).setTitle(getString(R.string.setting_advanced_initicon))
						.setMessage(getString(R.string.setting_advanced_initicon_apply))
						.setMessage2(getString(R.string.setting_advanced_initicon_apply2))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// Resets the stored icons, then tells the running agent through
								// appendSignal. If getInstance returns null, only the database and
								// the toast are affected.
								sptDatabase.initApplicationIcon();

								Toast toast = Toast.makeText(getApplicationContext(), 
										getResources().getString(R.string.toast_icon_reset), 
										Toast.LENGTH_SHORT);
								toast.show();
								
								SPTAgentGL agentgl = SPTAgentGL.getInstance();
								if(agentgl != null){
									agentgl.appendSignal(SPT_AppConst.SIGNAL_SETTING_ICON_CHANGED);
								}
							}

						})
						.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{	
								/* 취소 */
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							public boolean onKey (DialogInterface arg0, int keyCode, KeyEvent event)
							{
								return keyCode == KeyEvent.KEYCODE_MENU;
							}
						})
						.create();
				break;
			case INITIALIZE_ICON_NAME:
				dialog = new CustomDialogStyle2.Builder(this).setTitle(getString(R.string.setting_advanced_initname))
						.setMessage(getString(R.string.setting_advanced_initname_apply))
						.setMessage2(getString(R.string.setting_advanced_initname_apply2))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								sptDatabase.initApplicationNames();

								Toast toast = Toast.makeText(getApplicationContext(), 
										getResources().getString(R.string.toast_name_reset), 
										Toast.LENGTH_SHORT);
								toast.show();
								
								// After resetting the names, this screen leaves through the
								// agent-exit result rather than signalling the agent the way the
								// icon reset does.
								setResult(SPT_AppConst.RESULT_AGENT_EXIT);
				                finish();
							}

						})
						.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{	
								/* 취소 */
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							public boolean onKey (DialogInterface arg0, int keyCode, KeyEvent event)
							{
								return keyCode == KeyEvent.KEYCODE_MENU;
							}
						})
						.create();
				break;
			case SMS_POPUP_LOCATION:
				// The radio layout is inflated and bound before the builder runs, because
				// onPrepareDialog and the positive button read rbSMSLocation, which
				// initLocationBtn fills from this view.
				LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = li.inflate(R.layout.custom_radiogrup, null);
				initLocationBtn(v);
				
				dialog = new CustomDialogStyle3.Builder(this)
						.setTitle(getString(R.string.setting_advanced_smsPopup_location_setting))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
							    int location;
							    // The index of the checked radio (0 to 8) is saved as an int under
							    // "SmsPopup_Location", which onPrepareDialog reads back on the
							    // next showing.
							    location = getCheckedLoation();
				                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
							    SharedPreferences.Editor editor = pref.edit();
				                editor.putInt("SmsPopup_Location", location);
				                editor.commit();
							}
						})
						.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								//  취소
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							public boolean onKey (DialogInterface arg0, int keyCode, KeyEvent event)
							{
								return keyCode == KeyEvent.KEYCODE_MENU;
							}
						})
						.setContentView(v)
						.create();
				break;
			case RESET_COMMONMAP_APPLICATION:
				dialog = new CustomDialogStyle2.Builder(this)
						.setTitle(getString(R.string.setting_advanced_commonApp_reset))
						.setMessage(getString(R.string.setting_advanced_commonApp_reset_apply))
						.setMessage2(getString(R.string.setting_advanced_commonApp_reset_apply2))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								//간편메뉴 설정 키를 모두 none으로 초기화함.
								SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								SharedPreferences.Editor editor = pref.edit();
								
								
								// Every key listed in SPT_AppConst.commonAppList_PreferenceKey
								// gets the value "none", and the flag is cleared. commit() writes
								// these changes before setupCommonAppMapFromPreference reads the
								// preferences back into the database table.
								for(int i = 0; i < SPT_AppConst.commonAppList_PreferenceKey.length; i++){
									editor.putString(SPT_AppConst.commonAppList_PreferenceKey[i], "none");
								}
								editor.putBoolean("CommonApp_Flag",false);
								editor.commit();
								
								//Shared Preference를 읽어들여서 DB TABLE을 적용함.
								sptDatabase.setupCommonAppMapFromPreference();
								
								Toast toast = Toast.makeText(getApplicationContext(), 
										getResources().getString(R.string.toast_commonapp_reset), 
										Toast.LENGTH_SHORT);
								toast.show();
							}
						})
						.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{	
								/* 취소 */
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							public boolean onKey (DialogInterface arg0, int keyCode, KeyEvent event)
							{
								return keyCode == KeyEvent.KEYCODE_MENU;
							}
						})
						.create();
				break;
				
				case DISABLE_DEFAULT_HOME_OTHER:
					dialog = new CustomDialogStyle2.Builder(this).setTitle(getString(R.string.setting_advanced_disableDefaultOther))
							.setMessage(getString(R.string.setting_advanced_disableDefaultOther_apply))
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									// Looks up the default home again when the user confirms
									// rather than reusing an earlier value. A null result means no
									// home has a preferred entry, and nothing opens.
									String packageName = getDefaultHome();
									if(packageName != null){
										showInstalledAppDetails(packageName);
									}
								}
							})
							.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{	
									/* 취소 */
								}
							})
							.setOnKeyListener(new DialogInterface.OnKeyListener()
							{
								public boolean onKey (DialogInterface arg0, int keyCode, KeyEvent event)
								{
									return keyCode == KeyEvent.KEYCODE_MENU;
								}
							})
							.create();
					break;
				
			default:
				// Ids not handled here go to the framework, whose base implementation returns
				// null.
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}
	
	/**
	 * Previews a location by showing a toast placed at the matching cell of a 3x3 grid. Ids 1 to 3
	 * are the top row from left to right, 4 to 6 the middle row and 7 to 9 the bottom row. Any
	 * other id leaves the toast at its default position.
	 */
	public void printToastMsg(int buttonId) {
		Toast toast = Toast.makeText(SPTSettingMain.this, "Hello~", Toast.LENGTH_SHORT );

		switch (buttonId) {
			case R.id.sms_location_1:
				toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
				break;
			case R.id.sms_location_2:
				toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
				break;
			case R.id.sms_location_3:
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
				break;
			case R.id.sms_location_4:
				toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0);
				break;
			case R.id.sms_location_5:
				toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER, 0, 0);
				break;
			case R.id.sms_location_6:
				toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0);
				break;
			case R.id.sms_location_7:
				toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 0, 0);
				break;
			case R.id.sms_location_8:
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				break;
			case R.id.sms_location_9:
				toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
				break;
			
			default:
		}
	    toast.show();
	}
	
	/**
	 * Asks the package manager for every activity that handles MAIN with the HOME and DEFAULT
	 * categories. It then checks each one's package for preferred-activity entries and returns the
	 * first package that has any. intentList grows only on the call that ends the loop, so an
	 * earlier package can never leave entries behind. Any preferred entry registered for that
	 * package counts. The method returns null when the list of home activities is empty or no
	 * package has such an entry.
	 */
	public String getDefaultHome(){
		      List<IntentFilter> intentList = new ArrayList<IntentFilter>();
		      List<ComponentName> prefActList = new ArrayList<ComponentName>();
		      Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		      mainIntent.addCategory(Intent.CATEGORY_HOME);
		      mainIntent.addCategory(Intent.CATEGORY_DEFAULT);

		      List<ResolveInfo> list = getPackageManager().queryIntentActivities(mainIntent, 0);

		      for(ResolveInfo resolveInfo : list) {
		       getPackageManager().getPreferredActivities(intentList, prefActList, resolveInfo.activityInfo.packageName);
		       if(intentList.size() > 0){
		        return resolveInfo.activityInfo.packageName;  
		       }
		       
		      }
		      return null;
	}
	
	/**
	 * On SDK 8 and below, the legacy settings class with package-name extras is tried first, and
	 * the details action with a "package:" URI is the fallback. Newer versions try the two in the
	 * reverse order. When neither screen exists, or on any other exception, it is only printed.
	 */
	public void showInstalledAppDetails(String packageName) {
		//SDK 버전에 따라 앱 상세 설정 화면 호출 방식을 고르고, 실패하면 다른 방식으로 호출함.
		if(Build.VERSION.SDK_INT <= 8){
			try{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
				intent.putExtra("pkg", packageName);
				startActivity(intent);  
			}catch(ActivityNotFoundException e){
				Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	         	i.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
	         	i.setData(Uri.parse("package:"+packageName));
	         	try{
	         		startActivity(i);
	         	}catch(ActivityNotFoundException e2){
	         		e2.printStackTrace();
	         	}
			}catch(Exception e){
				e.printStackTrace();
			}
		} else {
			try{
				Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	         	i.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
	         	i.setData(Uri.parse("package:"+packageName));
	         	startActivity(i);
			}catch(ActivityNotFoundException e){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
				intent.putExtra("pkg", packageName);
				try{
					startActivity(intent);  
				}catch(ActivityNotFoundException e2){
					e2.printStackTrace();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the index (0 to 8) of the first checked button, or -1 when none is checked. It needs
	 * initLocationBtn to have filled the array first; until then every element is null.
	 */
	public int getCheckedLoation(){
		int i;
		for(i = 0 ; i < 9 ; i++){
			if(rbSMSLocation[i].isChecked())
				return i;
		}
		return -1;
	}
	/**
	 * Clears all nine buttons, then checks the one at index i, so i must be between 0 and 8.
	 */
	public void setCheckedLoation(int i){
		int j;
		for(j = 0; j < 9; j++)
		rbSMSLocation[j].setChecked(false);
		rbSMSLocation[i].setChecked(true);
	}
	
	/**
	 * Binds each slot of rbSMSLocation to the view with the same index in LocationMap inside the
	 * inflated layout, and attaches the shared click listener. It runs each time the location
	 * dialog is created.
	 */
	public void initLocationBtn(View v){
	   	  for(int i  = 0; i < 9; i++){
		      rbSMSLocation[i] = (RadioButton)v.findViewById(LocationMap[i]);
		      rbSMSLocation[i].setOnClickListener(rbClickListener);
	      }
	   }   
	   
	   /**
	    * Keeps exactly one button checked by clearing all nine and then checking the clicked one.
	    * It then previews the choice through printToastMsg, using the clicked view's id.
	    */
	   View.OnClickListener rbClickListener = new View.OnClickListener() {
	      public void onClick(View v) {
	        for(int i = 0; i < 9; i++)
	          rbSMSLocation[i].setChecked(false);
	        ((RadioButton) v).setChecked(true);
	        printToastMsg(v.getId());
	      }
	   };
}
