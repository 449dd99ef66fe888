/*
 * Screen whose button opens the system app details page for the package named in the launching
 * intent's "packageName" extra.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

/**
 * Shown when another launcher is the default home. It explains how to clear that launcher's
 * default, and its button opens the app details screen of that launcher, whose package
 * SPTSettingMain passes as "packageName".
 */
public class SPT_DefaultHomeSetting2 extends Activity {
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.setting_default_home2);
	}

    public void buttonClick(View view) {
    	// Settings expects a uri with the package: scheme. The extra is read at click time from
    	// the intent that started this activity, not copied in onCreate.
    	Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getIntent().getStringExtra("packageName")));
    	startActivity(i);
    }
}
