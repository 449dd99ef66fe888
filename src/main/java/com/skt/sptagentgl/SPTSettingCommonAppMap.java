/*
 * Lets the user assign a launcher activity to each common-app slot listed in preferences. Clicking
 * a slot opens the system activity picker and records the slot key in mPrefKey, which is saved
 * across recreation. onActivityResult hashes the picked activity, clears every slot already
 * holding that hash, and then stores the hash in shared preferences and an item in
 * sptDatabase.commonAppMap. The static map, filled by initCommonAppPreference, turns a preference
 * key into the activity-name key that commonAppMap uses.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class SPTSettingCommonAppMap extends PreferenceActivity {
    private SPT_Database sptDatabase;
    
    /**
     * Request code checked in onActivityResult to recognise the picker's result.
     */
    protected final int REQUEST_PICK_APPLICATION = 1;
    /**
     * Key of the slot whose click opened the picker; onActivityResult writes the choice to it.
     */
    String mPrefKey = null; 
    /**
     * Preference key to activity-name key, built from the two parallel SPT_AppConst arrays.
     */
    static HashMap<String,String> map = new HashMap<String,String>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The clicked slot outlives a recreation while the picker is open.
        if (savedInstanceState != null)
            mPrefKey = savedInstanceState.getString("mPrefKey");

        sptDatabase = SPT_Database.getInstance(this);
        addPreferencesFromResource(R.xml.preference_settings_commonappmap);

        initCommonAppPreference();
        
        // commonAppList_PreferenceKey and commonAppList_ActivityName are read by the same index,
        // so both arrays must list slots in the same order.
        for (int i = 0 ; i < SPT_AppConst.commonAppList_PreferenceKey.length ; i ++) {
            Preference commonAppPref = getPreferenceScreen().findPreference(SPT_AppConst.commonAppList_PreferenceKey[i]);
            if(commonAppPref != null){
                commonAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                    public boolean onPreferenceClick(Preference preference){
                        // startActivityForResult returns at once, so mPrefKey is set before the
                        // picker's result arrives.
                        launcherApp();
                        mPrefKey = preference.getKey();
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mPrefKey", mPrefKey);
    }
    
    @Override
    protected void onPause(){
        super.onPause();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a completed pick for this request code is handled; cancellation changes nothing.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_APPLICATION){
            ComponentName componentName = data.getComponent();
            
            PackageManager pm = getPackageManager();
            ActivityInfo info = null;
            
            try {
                // If the component can't be found, info stays null and no slot changes.
                info = pm.getActivityInfo(componentName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            
            if(null != info){
                // The hash of class name and package identifies the app and is what each slot
                // stores in shared preferences.
                String szHash = IA_Hash.md5(info.name, info.packageName);
                if(null != info.loadLabel(pm))
                {
                    // Any slot already holding the same app is reset to "none" with the register
                    // summary and removed from commonAppMap, so one app fills at most one slot.
                    // This includes the clicked slot, which is filled again just below.
                    for(int i = 0 ; i < SPT_AppConst.commonAppList_PreferenceKey.length; i ++) {
                        SPT_Database.CommonAppMapItem appItem = sptDatabase.commonAppMap.get(SPT_AppConst.commonAppList_ActivityName[i]);
                        if(appItem != null && appItem.appKey.equals(szHash)){
                            Preference p = getPreferenceScreen().findPreference(SPT_AppConst.commonAppList_PreferenceKey[i]);
                            if(p != null)
                                p.setSummary(getString(R.string.setting_advanced_commonApp_register_setting));
                            
                            SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(this).edit();
                            pref.putString(SPT_AppConst.commonAppList_PreferenceKey[i], "none");
                            pref.commit();
                            sptDatabase.commonAppMap.remove(SPT_AppConst.commonAppList_ActivityName[i]);
                        }
                    }
                    
                    // The slot summary shows the picked activity's class name.
                    Preference commonAppPref = getPreferenceScreen().findPreference(mPrefKey);
                    if(commonAppPref != null)
                        commonAppPref.setSummary(info.name);
                    
                    SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    pref.putString(mPrefKey, szHash);
                    pref.commit();
                    // map.get turns the clicked preference key into the activity-name key that
                    // commonAppMap and initCommonAppPreference use.
                    sptDatabase.commonAppMap.put(map.get(mPrefKey), sptDatabase.new CommonAppMapItem(info.name, szHash));
                    
                }
            }
        }
    }
    
    public void launcherApp(){
        // ACTION_PICK_ACTIVITY wrapping a MAIN/LAUNCHER intent makes the system list the
        // launchable activities to choose from.
        Intent main = new Intent(android.content.Intent.ACTION_MAIN, null);
        main.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        
        Intent pick = new Intent(android.content.Intent.ACTION_PICK_ACTIVITY);    
        pick.putExtra(android.content.Intent.EXTRA_INTENT, main);    
        this.startActivityForResult(pick, REQUEST_PICK_APPLICATION);
    }
    
    public void initCommonAppPreference() {
        int i ;
        for(i = 0 ; i < SPT_AppConst.commonAppList_PreferenceKey.length; i ++) {
            map.put(SPT_AppConst.commonAppList_PreferenceKey[i], SPT_AppConst.commonAppList_ActivityName[i]);
        }
        
        // Slots with a stored item show its activity name, and the others keep the summary from
        // the XML.
        for(i = 0 ; i < SPT_AppConst.commonAppList_PreferenceKey.length; i ++) {
            SPT_Database.CommonAppMapItem appItem = sptDatabase.commonAppMap.get(SPT_AppConst.commonAppList_ActivityName[i]);
            if(appItem != null) {
                Preference p = getPreferenceScreen().findPreference(SPT_AppConst.commonAppList_PreferenceKey[i]);
                if(p != null)
                    p.setSummary(appItem.activityName);
            }
        }
    }
}
