package com.skt.sptagentgl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown when another launcher is the default home. It explains how to clear that launcher's
 * default, and its button opens that launcher's app details screen.
 */
public class SPT_DefaultHomeSetting2 extends Activity {
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.setting_default_home2);
	}

    public void buttonClick(View view) {
    	String packageName = getDefaultHome();
    	if (packageName != null) {
    		Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
    		startActivity(i);
    	}
    }

	/**
	 * The first home package that has a preferred activity, or null (as SPTSettingMain.getDefaultHome).
	 */
	private String getDefaultHome() {
		List<IntentFilter> intentList = new ArrayList<IntentFilter>();
		List<ComponentName> prefActList = new ArrayList<ComponentName>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_HOME);
		mainIntent.addCategory(Intent.CATEGORY_DEFAULT);

		for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(mainIntent, 0)) {
			getPackageManager().getPreferredActivities(intentList, prefActList, resolveInfo.activityInfo.packageName);
			if (intentList.size() > 0)
				return resolveInfo.activityInfo.packageName;
		}
		return null;
	}
}
