/*
 * Shows a preference screen whose entries come from the preference_test_global XML resource.
 */
package com.skt.sptagentgl;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SPTTestGlobal extends PreferenceActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preference_test_global);
	}
}
