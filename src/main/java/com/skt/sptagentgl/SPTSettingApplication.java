/*
 * Preference screen with two reset actions, one for application icons and one for application
 * names, each behind a yes/no confirmation dialog. onCreate loads the preference XML and makes
 * each preference click call showDialog with its id, and onCreateDialog builds the matching
 * CustomDialogStyle2 dialog. The database work is bracketed by Begin in onResume and Commit in
 * onPause. Confirming the icon reset signals the running agent, while confirming the name reset
 * ends the activity with an exit result code for its caller.
 */
package com.skt.sptagentgl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.Toast;

public class SPTSettingApplication extends PreferenceActivity {
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; they must stay distinct from
	 * each other and from any id the base class handles.
	 */
	protected final int INITIALIZE_ICON_FILE = 6; 
	protected final int INITIALIZE_ICON_NAME = 7;
	
	private SPT_Database sptDatabase;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		/* Preference Load */
		addPreferencesFromResource(R.xml.preference_settings_application);

		sptDatabase = SPT_Database.getInstance(this);

		// The key must exist in preference_settings_application, because findPreference's result
		// is dereferenced without a null check.
		getPreferenceScreen().findPreference("InitializeIconFile").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// With showDialog, Android calls onCreateDialog only the first time an id is shown
				// and reuses that dialog on later clicks.
				showDialog(INITIALIZE_ICON_FILE);
				return true;
			}
		});

		getPreferenceScreen().findPreference("InitializeIconName").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				showDialog(INITIALIZE_ICON_NAME);
				return true;
			}
		});
	}
	
	/**
	 * This Commit pairs with the Begin in onResume, so the calls stay balanced across each period
	 * the screen is visible.
	 */
	protected void onPause() {
		super.onPause();
		sptDatabase.Commit();
	}
	
	protected void onResume() {
		super.onResume();
		sptDatabase.Begin();
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch(id) {
			case INITIALIZE_ICON_FILE :
				dlg = new CustomDialogStyle2.Builder(this)
				.setTitle(getString(R.string.setting_advanced_initicon))
				.setMessage(getString(R.string.setting_advanced_initicon_apply))
				.setMessage2(getString(R.string.setting_advanced_initicon_apply2))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// After the icons are reset, the agent is told so it can refresh;
								// getInstance may return null, and then only the toast appears.
								sptDatabase.initApplicationIcon();
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_icon_reset), Toast.LENGTH_SHORT).show();
								SPTAgentGL agentGL = SPTAgentGL.getInstance();
								if (agentGL != null) {
									agentGL.appendSignal(SPT_AppConst.SIGNAL_SETTING_ICON_CHANGED);
								}
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						// The menu key is consumed while the dialog is open, and all other keys
						// fall through to the default handling.
						if (keyCode == KeyEvent.KEYCODE_MENU)
						{
							return true;
						}
						return false;
					}
				})
				.create();
				break;
			case INITIALIZE_ICON_NAME :
				dlg = new CustomDialogStyle2.Builder(this)
				.setTitle(getString(R.string.setting_advanced_initname))
				.setMessage(getString(R.string.setting_advanced_initname_apply))
				.setMessage2(getString(R.string.setting_advanced_initname_apply2))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								sptDatabase.initApplicationNames();
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_name_reset), Toast.LENGTH_SHORT).show();
								// No signal is sent here; RESULT_AGENT_EXIT is delivered to the
								// caller's onActivityResult once finish closes this screen.
								setResult(SPT_AppConst.RESULT_AGENT_EXIT) ;
								finish() ;
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						if (keyCode == KeyEvent.KEYCODE_MENU)
						{
							return true;
						}
						return false;
					}
				})
				.create();
				break;
			default :
				// Ids other than the two reset dialogs are left to the base class.
				dlg = super.onCreateDialog(id);
				break;
		}
		
		return dlg;
	}
}
