/*
 * Lets the user pick one of nine screen positions for an SMS popup and stores the chosen index
 * under the preference key "SmsPopup_Location". Clicking that preference opens dialog
 * SMS_POPUP_LOCATION. Android calls onCreateDialog once, which inflates the button layout and
 * fills rbSMSLocation through initLocationBtn. It then calls onPrepareDialog on every show, which
 * checks the button matching the saved index. Tapping a button previews the position with a toast,
 * and the positive button writes the checked index back to the default shared preferences.
 */
package com.skt.sptagentgl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

public class SPTSettingSmsPopup extends PreferenceActivity {
	/**
	 * Dialog ids; only SMS_POPUP_LOCATION has its own case in onCreateDialog and onPrepareDialog,
	 * and any other id falls through to the default branches.
	 */
	protected final int DISABLE_DEFAULT_HOME = 1;

	protected final int CLEAR_CACHE = 2;
	protected final int KEEP_IN_MEMORY = 3;
	protected final int RESTART = 4;
	protected final int EXIT = 5;
	protected final int INITIALIZE_ICON_FILE = 6;
	protected final int INITIALIZE_ICON_NAME = 7;
	protected final int SMS_POPUP_LOCATION = 8;
	protected final int RESET_COMMONMAP_APPLICATION = 9;
	protected final int DISABLE_DEFAULT_HOME_OTHER = 10;

	private final int REQUEST_CHECK_PATTERN = 9000;
	
	/**
	 * Filled by initLocationBtn when the dialog is created; slot i holds the button for
	 * LocationMap[i], and i is the value saved to preferences.
	 */
	private RadioButton[] rbSMSLocation = new RadioButton[9];
	
	/**
	 * Array order defines the stored index: judging by printToastMsg, index 0 (sms_location_1) is
	 * top-left, index 2 is top-right and index 8 is bottom-right, row by row.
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
	
	View.OnClickListener rbClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Single selection is enforced by hand: all nine buttons are cleared before the tapped
			// one is checked.
			for(int i=0; i<9; i++){
				rbSMSLocation[i].setChecked(false);
			}
			
			((RadioButton)v).setChecked(true);
			// The toast is placed at the screen position the tapped button stands for, as a
			// preview.
			printToastMsg(v.getId());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.preference_settings_smspopup);
		
		PreferenceScreen prefScreen = this.getPreferenceScreen();

		Preference prefSmsPopup = prefScreen.findPreference("SmsPopup_Location");
		prefSmsPopup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// showDialog builds the dialog once through onCreateDialog and then runs
				// onPrepareDialog before each display.
				showDialog(SMS_POPUP_LOCATION);
				return true;
			}
		});
	}

	public void onDestroy() {
		super.onDestroy();

		System.gc();
	};

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		SharedPreferences mPref = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		
		// Falls back to 0 (top-left) when no value has been saved yet.
		int index = mPref.getInt("SmsPopup_Location", 0);
		switch (id) {
		case SMS_POPUP_LOCATION:
			// Resyncs the buttons with the saved value on every show, so a selection closed with
			// the negative button is discarded.
			setCheckedLoation(index);
			break;
		default:
			break;
		}
		
		super.onPrepareDialog(id, dialog);
	}

	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case SMS_POPUP_LOCATION:
			LayoutInflater inflater = (LayoutInflater) 
				this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.custom_radiogrup, null);
			// Must run before setCheckedLoation, which indexes rbSMSLocation.
			initLocationBtn(v);
			
			dialog = new CustomDialogStyle3.Builder(SPTSettingSmsPopup.this)
					.setTitle(getString(R.string.setting_advanced_smsPopup_location_setting))
					
					.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Yields 0 to 8, or -1 when no button is checked.
							int location = getCheckedLoation();

							SharedPreferences mPref = PreferenceManager.
								getDefaultSharedPreferences(getBaseContext());

							SharedPreferences.Editor editor = mPref.edit();
							editor.putInt("SmsPopup_Location", location);
							editor.commit();
						}
					}).setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						// Closes without saving; the next show restores the saved choice in
						// onPrepareDialog.
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		                // Returning true consumes the Menu key while the dialog is
		                // open.
		                if (keyCode == KeyEvent.KEYCODE_MENU) {
		                	return true;
		                }
						return false;
		            }
		        })
					.setContentView(v).create();
			
			break;
			
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
	
	
	/**
	 * Maps a button id to a toast gravity, e.g. sms_location_6 gives RIGHT|CENTER_VERTICAL, the
	 * middle of the right edge; an unmatched id leaves the toast at its default position.
	 */
	public void printToastMsg(int buttonId){
		String msg1 = "Hello~";
		Toast toast = Toast.makeText(this, msg1, Toast.LENGTH_SHORT);
		switch(buttonId){
		case R.id.sms_location_1:
			toast.setGravity(Gravity.LEFT | Gravity.TOP, 0, 0);
			break;
		case R.id.sms_location_2:
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
			break;
		case R.id.sms_location_3:
			toast.setGravity(Gravity.RIGHT | Gravity.TOP, 0, 0);
			break;
		case R.id.sms_location_4:
			toast.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
			break;
		case R.id.sms_location_5:
			toast.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL, 0, 0);
			break;
		case R.id.sms_location_6:
			toast.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
			break;
		case R.id.sms_location_7:
			toast.setGravity(Gravity.LEFT | Gravity.BOTTOM, 0, 0);
			break;
		case R.id.sms_location_8:
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
			break;
		case R.id.sms_location_9:
			toast.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
			break;
		}
		toast.show();  
		
	}
	
	
	public int getCheckedLoation(){
		
		for(int i=0; i<9; i++){
			if(rbSMSLocation[i].isChecked()){
				return i;
			}
		}
		return -1;
	}
	
	public void setCheckedLoation(int index){
		for(int i=0; i<9; i++){
			rbSMSLocation[i].setChecked(false);
		}
		
		// index must lie in 0..8, or array access throws ArrayIndexOutOfBoundsException.
		rbSMSLocation[index].setChecked(true);
	}
	
	public void initLocationBtn(View v){
		for(int i=0; i<9; i++){
			rbSMSLocation[i] = (RadioButton) v
					.findViewById(LocationMap[i]);
			rbSMSLocation[i].setOnClickListener(rbClickListener);
		}
	}
	
	
	
	
	
}
