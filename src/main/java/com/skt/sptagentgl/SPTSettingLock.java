/*
 * Shows the lock settings screen built from a preference XML and keeps its lock controls enabled
 * only while a pattern is stored under the "LockPattern" shared-preference key, meaning a value
 * other than "0". The setting entry starts SPTLockPatternSetting, while the register and reset
 * entries open managed dialogs through showDialog and onCreateDialog. The register dialog lists
 * launcher activities through AppListAdapter, whose LoaderTask fills in labels and icons in the
 * background while each row toggles a per-app lock flag in the database. Database calls made while
 * the screen is visible fall between a Begin in onResume and a Commit in onPause.
 */
package com.skt.sptagentgl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class SPTSettingLock extends PreferenceActivity {

	Preference lockPatternAppRegister;
	CheckBoxPreference lockPatternCheck;
	Preference lockPatternReset;
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog, so the two values must stay
	 * distinct.
	 */
	protected final int LOCK_PATTERN_RESET = 1;
	protected final int LOCK_PATTERN_APPLICATION_REGISTER = 2;
	
	/**
	 * Placeholder icon and label that each AppInfo starts with until LoaderTask replaces them with
	 * the real values.
	 */
	protected Drawable mLoadingIcon;
	protected String mLoadingText;
	
	private SPT_Database sptDatabase;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set before any adapter exists because the AppInfo constructor reads these fields.
        mLoadingIcon = getApplicationContext().getResources().getDrawable(R.drawable.ic_launcher_application);
        mLoadingText = "Loading...";
        
        sptDatabase = SPT_Database.getInstance(this);
        
        // The findPreference lookups below rely on keys defined in this XML, and a missing key
        // returns null, which fails as soon as its listener is attached.
        addPreferencesFromResource(R.xml.preference_settings_lock);

        lockPatternAppRegister = getPreferenceScreen().findPreference("LockPattern_Application_Register");
        lockPatternReset = getPreferenceScreen().findPreference("LockPattern_Reset");

        lockPatternCheck = (CheckBoxPreference)getPreferenceScreen().findPreference("LockPattern_Check");

        getPreferenceScreen().findPreference("LockPattern_Setting").setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent settingPattern = new Intent(SPTSettingLock.this, SPTLockPatternSetting.class);
				startActivity(settingPattern);					
				return true;
			}
		});
        
        // Runs before the new check value is stored, and returning true lets it be saved. All
        // three controls are disabled first and re-enabled only if a pattern is stored, with
        // register and reset following the new value. For example, unchecking while a pattern
        // exists leaves only the check box enabled.
        lockPatternCheck.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				lockPatternCheck.setEnabled(false);
				lockPatternAppRegister.setEnabled(false);
				lockPatternReset.setEnabled(false);
				
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				if (!pref.getString("LockPattern", "0").equals("0")) {
					lockPatternCheck.setEnabled(true);
					
					if ((Boolean)newValue) {
						lockPatternAppRegister.setEnabled(true);
						lockPatternReset.setEnabled(true);
					}
				}		
				
				return true;
			}
		});        
        
        getPreferenceScreen().findPreference("LockPattern_Application_Register").setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDialog(LOCK_PATTERN_APPLICATION_REGISTER);
				return true;
			}
		});        
        
        getPreferenceScreen().findPreference("LockPattern_Reset").setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDialog(LOCK_PATTERN_RESET);
				return true;
			}
		});        
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only requests a garbage collection after teardown, and the runtime may ignore it.
		System.gc();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the Begin issued in onResume, so each visible period of the screen ends with
		// one Commit.
		sptDatabase.Commit();
	}
	
	@Override
	protected void onResume() {
		// The stored pattern is re-read on every resume, including the return from the
		// pattern-setting screen, rather than relying on the enable state set in onCreate.
		sptDatabase.Begin();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (!pref.getString("LockPattern", "0").equals("0")) {
			lockPatternCheck.setEnabled(true);
			
			if (lockPatternCheck.isChecked()) {
				lockPatternReset.setEnabled(true);
				lockPatternAppRegister.setEnabled(true);
				lockPatternReset.setEnabled(true);
			} else {
				lockPatternReset.setEnabled(false);
				lockPatternAppRegister.setEnabled(false);
				lockPatternReset.setEnabled(false);
			}			
		} else {
			lockPatternCheck.setEnabled(false);
			lockPatternAppRegister.setEnabled(false);
			lockPatternReset.setEnabled(false);
		}
		
		super.onResume();
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are built once per id and then reused by showDialog, so the app list and
        // its adapter are created the first time the register dialog opens.
        switch (id) {
        case LOCK_PATTERN_RESET:
    		return new AlertDialog.Builder(this)
    		.setMessage(getString(R.string.setting_advanced_lockPattern_reset_apply))
    		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton){
    				// Yes clears the app locks in the database, sets the stored pattern back to
    				// "0", and unchecks and disables every lock control, which is the same state
    				// onResume computes when no pattern exists.
    				sptDatabase.initApplicationLocks();
    				
    				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    				SharedPreferences.Editor editor = pref.edit();
    				editor.putString("LockPattern", "0");
    				// commit writes synchronously, so the "0" is in place before onResume next
    				// reads it.
    				editor.commit();
    				
    				lockPatternCheck.setChecked(false);
    				lockPatternCheck.setEnabled(false);
    				lockPatternAppRegister.setEnabled(false);
    				lockPatternReset.setEnabled(false);
    	        	
    	        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_lock_reset), Toast.LENGTH_SHORT).show();
    			}
    		})
    		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton){
    			}
    		})
    		.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					switch (keyCode) {
					// 옵션버튼이 눌러졌을때 다른 동작을 하지 않아렴
					case KeyEvent.KEYCODE_MENU :									
						return true;
					}
					
					return false;
				}
			})    		
    		.create();        	
    	case LOCK_PATTERN_APPLICATION_REGISTER:
    		return new AlertDialog.Builder(this)
			.setTitle(getString(R.string.setting_advanced_lockPattern_application_register))
			.setAdapter(new AppListAdapter(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
    		.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					switch (keyCode) {
					// 옵션버튼이 눌러졌을때 다른 동작을 하지 않아렴
					case KeyEvent.KEYCODE_MENU :									
						return true;
					}
					
					return false;
				}
			})
				
			.create();        		
    	}
        return super.onCreateDialog(id);
    }
    
	/**
	 * Lists every activity that answers ACTION_MAIN with CATEGORY_LAUNCHER. A position indexes
	 * both mResolveList and mAppList, and the two always have the same length.
	 */
	private class AppListAdapter extends BaseAdapter implements View.OnClickListener {
		private final LayoutInflater mInflater;
		private List<ResolveInfo> mResolveList;
		private AppInfo[] mAppList;
		
		public AppListAdapter() {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	
			mInflater = (LayoutInflater)SPTSettingLock.this.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResolveList = getPackageManager().queryIntentActivities(mainIntent, 0);
			mAppList = new AppInfo[mResolveList.size()];
			// Each slot gets a placeholder, so getView can draw rows before LoaderTask reaches
			// them.
			for(int i = 0; i < mResolveList.size(); i++) {
				mAppList[i] = new AppInfo();
			}
			
			// Starts loading labels and icons off the UI thread as soon as the adapter is built.
			LoaderTask loaderTask = new LoaderTask();
			loaderTask.execute();
		}
		
		@Override
		public int getCount() {
			return mResolveList.size();
		}

		@Override
		public Object getItem(int position) {
			return mResolveList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.setting_lock_app_register, parent, false);
			}
			// The adapter handles row clicks itself, and the row's ResolveInfo is stored as the
			// view tag so onClick can read it back.
			convertView.setOnClickListener(this);
			
			final ResolveInfo info = mResolveList.get(position);
			if (info != null) {
				ImageView iv = (ImageView)convertView.findViewById(R.id.icon);
				iv.setImageDrawable(mAppList[position].icon);
								
				TextView tv = (TextView)convertView.findViewById(R.id.title);
				tv.setText(mAppList[position].name);
				
				CheckBox cb = (CheckBox)convertView.findViewById(R.id.check);
				// The check state is read from the database each time a row is drawn, keyed by
				// IA_Hash.md5 of the ResolveInfo, so a recycled view never keeps another row's
				// value.
				cb.setChecked(sptDatabase.getAppLock(IA_Hash.md5(info)));				
			}
			
			convertView.setTag(info);
			
			return convertView;
		}

		/**
		 * Flips the stored lock flag, so false becomes true and true becomes false. The checkbox
		 * in the tapped row is updated directly rather than by redrawing the list.
		 */
		@Override
		public void onClick(View v) {
			ResolveInfo info = (ResolveInfo)v.getTag();
			
			String appKey = IA_Hash.md5(info);
			
			boolean check = false;
			if (sptDatabase.getAppLock(appKey) == false) {
				check  = true;
			}
			
			sptDatabase.setAppLock(appKey, check);
			
			CheckBox cb = (CheckBox)v.findViewById(R.id.check);
			cb.setChecked(check);
		}

		public class LoaderTask extends AsyncTask<Void, Integer, Boolean> {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Each loaded entry publishes its index. onProgressUpdate ignores the index and
				// redraws the whole list, so rows switch from the placeholder to their real label
				// and icon one by one.
				for(int i = 0; i < getCount(); i++) {
					ResolveInfo resolveInfo = mResolveList.get(i);
					if (resolveInfo != null) {
						mAppList[i].name = resolveInfo.activityInfo.loadLabel(getPackageManager()).toString();
						mAppList[i].icon = resolveInfo.activityInfo.loadIcon(getPackageManager());
						publishProgress(i);					
					}
				}
				return true;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				notifyDataSetChanged();
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				// One last refresh after the loop ends, so rows drawn since the final progress
				// update also show their loaded values.
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Holds the label and icon shown for one list position and starts with the activity's loading
	 * placeholder.
	 */
	private class AppInfo {
		Drawable icon;
		String name;
		
		public AppInfo() {
			icon = mLoadingIcon;
			name = mLoadingText;
		}
	}
}
