/*
 * Builds its screen in code: onCreate adds four list and four checkbox preferences, each through
 * setup, which keys it by a DB option id and writes changes straight to SPT_Database. The
 * screen-count list has its own listener, which also trims the default-screen list. Writes made
 * between onResume and onPause fall inside the database's Begin and Commit, and onPause tells the
 * running launcher to reread the screen settings.
 */
package com.skt.sptagentgl;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * 홈 스크린 설정. Each preference shows one DB option (its key is the option id) and writes every
 * change back with setOptionValue. The preferences do not persist, so they always show the DB.
 */
public class SPTSettingMultiScreen extends PreferenceActivity {
    /** Largest number of home screens offered. */
    private static final int MAX_DESK_COUNT = 7;

    /**
     * Its Begin in onResume and Commit in onPause bracket every setOptionValue this screen makes.
     */
    private SPT_Database sptDatabase;
    /**
     * Kept in a field so the screen-count listener can rebuild its entries.
     */
    private ListPreference mDefaultDesk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sptDatabase = SPT_Database.getInstance(this);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);

        ListPreference deskCount = addList(screen, SPTSetting.OPTION_DESK_COUNT,
                R.string.setting_multi_screencount, R.string.setting_multi_screencount_summary);
        setDeskEntries(deskCount, MAX_DESK_COUNT);
        // Set before the default-screen list is built, because that list's entries come from this
        // value.
        deskCount.setValue(getOption(SPTSetting.OPTION_DESK_COUNT, "3"));

        mDefaultDesk = addList(screen, SPTSetting.OPTION_DEFAULT_DESK,
                R.string.setting_multi_screendefault, R.string.setting_multi_screendefault_summary);
        // The count is parsed from the stored option, so a non-numeric value there throws here.
        setDeskEntries(mDefaultDesk, Integer.parseInt(deskCount.getValue()));
        mDefaultDesk.setValue(getOption(SPTSetting.OPTION_DEFAULT_DESK, "2"));

        ListPreference indicator = addList(screen, SPTSetting.OPTION_SCREEN_INDICATOR,
                R.string.setting_multi_indicator, R.string.setting_multi_indicator_summary);
        indicator.setEntries(R.array.multiscreen_indicator_item);
        indicator.setEntryValues(R.array.multiscreen_indicator_item_value);
        indicator.setValue(getOption(SPTSetting.OPTION_SCREEN_INDICATOR, "1"));

        ListPreference transition = addList(screen, SPTSetting.OPTION_DESK_TRANSITION,
                R.string.setting_multi_switch, R.string.setting_multi_switch_summary);
        transition.setEntries(R.array.multiscreen_switch_item);
        transition.setEntryValues(R.array.multiscreen_switch_item_value);
        transition.setValue(getOption(SPTSetting.OPTION_DESK_TRANSITION, "Cube.Horz"));

        addCheckBox(screen, SPTSetting.OPTION_DESK_ANIMATION, "true",
                R.string.setting_multi_animation, R.string.setting_multi_animation_summary);
        addCheckBox(screen, SPTSetting.OPTION_DESK_ACCELSENSOR, "true",
                R.string.setting_multi_accelsensor, R.string.setting_multi_accelsensor_summary);
        addCheckBox(screen, SPTSetting.OPTION_DESK_GYROSENSOR, "true",
                R.string.setting_multi_gyrosensor, R.string.setting_multi_gyrosensor_summary);
        addCheckBox(screen, SPTSetting.OPTION_USE_TEXT_HOME, "false",
                R.string.setting_multi_texthome, R.string.setting_multi_texthome_summary);

        // A smaller screen count limits the default screen to the screens left.
        deskCount.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // This listener replaces the one setup gave, so it writes the count to the DB
                // itself.
                int count = Integer.parseInt(newValue.toString());
                sptDatabase.setOptionValue(preference.getKey(), newValue.toString());
                // Rebuilds the default-screen list with entries "1" to "count".
                setDeskEntries(mDefaultDesk, count);
                // For example, reducing the count from 5 to 3 with default 4 makes the default
                // "3". setValue does not fire the change listener, so the DB is written
                // explicitly.
                if (Integer.parseInt(mDefaultDesk.getValue()) > count) {
                    mDefaultDesk.setValue(String.valueOf(count));
                    sptDatabase.setOptionValue(SPTSetting.OPTION_DEFAULT_DESK, String.valueOf(count));
                }
                // Returning true lets the list take the new value.
                return true;
            }
            
        });
    }

    /**
     * The option's value, or fallback when it is missing or empty.
     */
    private String getOption(String key, String fallback) {
        String dbvalue = sptDatabase.getOptionValue(key);
        // The literal text "null" also counts as missing.
        if(dbvalue == null || dbvalue.equals("") || dbvalue.equals("null"))
            dbvalue = fallback;
        return dbvalue;
    }

    /**
     * Entries "1".."count" labelled with setting_multi_template.
     */
    private void setDeskEntries(ListPreference list, int count) {
        // For example, count 3 gives the values "1", "2" and "3", each labelled by
        // setting_multi_template with that number; a count of 0 leaves the list empty.
        String[] entries = new String[count];
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.valueOf(i + 1);
            entries[i] = getString(R.string.setting_multi_template, i + 1);
        }
        list.setEntries(entries);
        list.setEntryValues(values);
    }

    private ListPreference addList(PreferenceScreen screen, String key, int title, int summary) {
        ListPreference list = new ListPreference(this);
        setup(screen, list, key, title, summary);
        // The dialog title reuses the preference title.
        list.setDialogTitle(title);
        return list;
    }

    private void addCheckBox(PreferenceScreen screen, String key, String fallback, int title, int summary) {
        CheckBoxPreference check = new CheckBoxPreference(this);
        setup(screen, check, key, title, summary);
        // Checked only when the option text is "true" in any letter case; any other value unchecks
        // it.
        check.setChecked(Boolean.parseBoolean(getOption(key, fallback)));
    }

    /**
     * Adds a non-persisting preference whose changes are written to the DB option of its key.
     */
    private void setup(PreferenceScreen screen, Preference preference, String key, int title, int summary) {
        preference.setKey(key);
        // Not persistent, so nothing goes to the shared preferences; the DB is the only store, and
        // onCreate reads it each time.
        preference.setPersistent(false);
        preference.setTitle(title);
        preference.setSummary(summary);
        screen.addPreference(preference);
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                sptDatabase.setOptionValue(preference.getKey(), newValue.toString());
                // Returning true lets the preference show the new value.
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
        // Pairs with Commit in onPause.
        sptDatabase.Begin();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Committed before the launcher is signalled, so the engine reads the saved values.
        sptDatabase.Commit();
        
        /* Notify */
        SPTAgentGL agentGl = SPTAgentGL.getInstance();
        // The launcher may not be running; then no signal is sent.
        if(null != agentGl)
            agentGl.appendSignal(SPT_AppConst.SIGNAL_SETTING_SCREEN_CONFIG);
    }
}
