/*
 * Preference screen for the common application map. One entry opens SPTSettingCommonAppMap. The
 * other shows a confirm dialog; on yes it sets every key in
 * SPT_AppConst.commonAppList_PreferenceKey to "none", clears CommonApp_Flag, commits, and has the
 * database rebuild the map from preferences. Database Begin and Commit bracket onResume and
 * onPause.
 */
package com.skt.sptagentgl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Toast;

public class SPTSettingIconLink extends PreferenceActivity {
	
	private SPT_Database sptDatabase;
	/**
	 * Dialog ID passed to showDialog; onCreateDialog builds the reset dialog for it.
	 */
	protected final int RESET_COMMONMAP_APPLICATION = 9;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_settings_icon);
		sptDatabase = SPT_Database.getInstance(SPTSettingIconLink.this);
		
		//CommonApplicationList
		getPreferenceScreen().findPreference("CommonApp_Register").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(SPTSettingIconLink.this, SPTSettingCommonAppMap.class);
				startActivity(intent);
				return true;
			}
		});
		
		//CommonApplicationReset
		getPreferenceScreen().findPreference("CommonApp_Reset").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDialog(RESET_COMMONMAP_APPLICATION);
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		sptDatabase.Commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sptDatabase.Begin();
	}
	
	/**
	 * The framework calls this the first time showDialog gets an ID and reuses that dialog
	 * afterwards; unknown IDs go to the superclass.
	 */
	protected Dialog onCreateDialog(int id){
		
		Dialog dialog = null;
		
		switch(id){
		case RESET_COMMONMAP_APPLICATION:
			dialog = new CustomDialogStyle2.Builder(this)
				.setTitle(getString(R.string.setting_advanced_commonApp_reset))
				.setMessage(getString(R.string.setting_advanced_commonApp_reset_apply))
				.setMessage2(getString(R.string.setting_advanced_commonApp_reset_apply2))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = pref.edit();
						
						for(int i = 0; i < SPT_AppConst.commonAppList_PreferenceKey.length; i++)
							 editor.putString(SPT_AppConst.commonAppList_PreferenceKey[i], "none");
						
						editor.putBoolean("CommonApp_Flag", false);
						// commit writes synchronously, so the reset values are stored before
						// setupCommonAppMapFromPreference runs.
						editor.commit();
						sptDatabase.setupCommonAppMapFromPreference();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_commonapp_reset), Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Swallows the menu key while the dialog is open; other keys, including
						// back, act normally.
						if(keyCode == KeyEvent.KEYCODE_MENU) {
							return true;
						} else {
							return false;
						}
					}
				}).create();
			break;
		default :
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
}
