/*
 * Activity that only shows the setting_default_home1 layout, with no logic of its own.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.os.Bundle;

public class SPT_DefaultHomeSetting1 extends Activity {
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.setting_default_home1);
	}
}
