/*
 * Reuses all of SPTSettingMain and only swaps the XML it loads.
 */
package com.skt.sptagentgl;

/**
 * 고급 설정: the screen of SPTSettingMain on preference_settings_advanced. Every preference,
 * dialog and result (2 for Exit, KeepInMemory and a 2 from the application settings) is
 * SPTSettingMain's, so the advanced XML must hold every key SPTSettingMain.onCreate looks up.
 */
public class SPTSettingAdvanced extends SPTSettingMain
{
	/**
	 * SPTSettingMain.onCreate loads its preferences through this call; the advanced screen loads
	 * its own XML in their place.
	 */
	@Override
	public void addPreferencesFromResource(int preferencesResId)
	{
		// The id passed in is ignored, so every call loads the advanced XML.
		super.addPreferencesFromResource(R.xml.preference_settings_advanced);
	}
}
