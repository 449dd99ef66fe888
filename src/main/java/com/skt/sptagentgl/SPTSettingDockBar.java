/*
 * Edits dock bar options that are stored as database options and mirrored in shared preferences
 * for the preference widgets. The first time, while DockbarPosition is still "none", the three
 * database values are copied into shared preferences with defaults before the XML is loaded. Each
 * change listener then writes the new value back to the database. onPause commits the database and
 * signals the running agent to reload the dock bar settings.
 */
package com.skt.sptagentgl;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class SPTSettingDockBar extends PreferenceActivity{
    private SPT_Database sptDatabase;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sptDatabase = SPT_Database.getInstance(this);
        
        // "none" marks preferences that have never been seeded; once seeded, this copy is skipped
        // and the preferences supply what the widgets show.
        if(PreferenceManager.getDefaultSharedPreferences(this).getString("DockbarPosition", "none").equals("none")){
            
            SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(this).edit();
            String dbvalue = sptDatabase.getOptionValue("common:UseDockBar");
            // null, an empty string or the literal "null" count as unset, so an option returning
            // "null" gives DockbarUse true.
            if(dbvalue == null || dbvalue.equals("") || dbvalue.equals("null"))
                dbvalue = "true";
            // parseBoolean gives true only for "true" in any case; any other stored text becomes
            // false.
            pref.putBoolean("DockbarUse", Boolean.parseBoolean(dbvalue));
                        
            dbvalue = sptDatabase.getOptionValue("common:DockbarDockPosition");
            if(dbvalue == null || dbvalue.equals("") || dbvalue.equals("null"))
                dbvalue = "0";
            pref.putString("DockbarPosition", dbvalue);
            
            dbvalue = sptDatabase.getOptionValue("common:DockbarHandlePosition");
            if(dbvalue == null || dbvalue.equals("") || dbvalue.equals("null"))
                dbvalue = "0";
            pref.putString("DockbarHandlePosition", dbvalue);
            
            pref.commit();
        }

        // Loaded after seeding, so the preferences read the copied values instead of the XML
        // defaults.
        addPreferencesFromResource(R.xml.preference_settings_dockbar);
        
        getPreferenceScreen().findPreference("DockbarUse").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true also lets the preference save newValue, which keeps shared
                // preferences and the database equal.
                sptDatabase.setOptionValue("common:UseDockBar", newValue.toString());
                return true;
            }
            
        });
        
        getPreferenceScreen().findPreference("DockbarPosition").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                sptDatabase.setOptionValue("common:DockbarDockPosition", newValue.toString());
                return true;
            }
            
        });
        
        getPreferenceScreen().findPreference("DockbarHandlePosition").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                sptDatabase.setOptionValue("common:DockbarHandlePosition", newValue.toString());
                return true;
            }
            
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        sptDatabase.Begin();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The signal is sent after Commit, so the agent is notified only once the changes are
        // committed.
        sptDatabase.Commit();
        
        /* Notify */
        SPTAgentGL agentGl = SPTAgentGL.getInstance();
        if(null != agentGl)
            agentGl.appendSignal(SPT_AppConst.SIGNAL_SETTING_DOCKBAR_CONFIG);
    }
}
