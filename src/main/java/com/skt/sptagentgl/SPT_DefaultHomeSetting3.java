/*
 * Shows the setting_default_home3 screen and lets a button clear this app's preferred-activity
 * defaults, then confirms with a short toast.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class SPT_DefaultHomeSetting3 extends Activity {
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.setting_default_home3);
	}

    /**
     * Removes every preferred-activity default held by this package, so the system stops choosing
     * this app on its own for intents it was default for.
     */
    public void buttonClick(View view) {
    	getPackageManager().clearPackagePreferredActivities(getPackageName());
    	Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.setting_advanced_enableDefault3_toast1), Toast.LENGTH_SHORT).show();   	
    }
}
