/*
 * Asks for the saved lock pattern before an app is let through. The "AppKey" extra selects the app
 * whose name and icon path SPT_Database supplies, and SPT_LockPatternView reports each entered
 * pattern to cLockHandler. A pattern equal to the "LockPattern" preference finishes the activity
 * with RESULT_OK and the same AppKey. A mismatch shows the wrong-pattern guide and resets the view
 * for another try.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

public class SPTLockPatternAppCheck extends Activity {

	SPT_LockPatternView lockView;
	TextView guide;
	private SPT_Database sptDatabase;
	String mLockCheck;
	String pattern;
	String tLockCheck;
	
	public String mAppName;
	public String mAppIconPath;
	String mAppKey;
	
	TextView appName;
	ImageView icon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_lock_app_check);
		
		sptDatabase = SPT_Database.getInstance(this);
		
		Intent intent = getIntent(); //엑티비티 호출한 인텐트 
		mAppKey = intent.getStringExtra("AppKey");
	
		mAppIconPath = sptDatabase.getAppIcon(mAppKey);
		mAppName = sptDatabase.getAppName(mAppKey);
		
		guide = (TextView)findViewById(R.id.guide);
		guide.setText(getString(R.string.LockStart));
		
		appName = (TextView)findViewById(R.id.lock_icon_text);
		appName.setText(mAppName);
		
		icon = (ImageView)findViewById(R.id.lock_icon);
		// decodeFile() returns null for a missing or unreadable file, which leaves the image view
		// empty.
		icon.setImageBitmap(BitmapFactory.decodeFile(mAppIconPath));
		
		lockView = (SPT_LockPatternView)findViewById(R.id.lockPattern);
		lockView.setHandler(cLockHandler);
	}
	
	Handler cLockHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what) {
				// pattern entered
				case 1:
					pattern = msg.obj.toString();
					// With no saved pattern, the preference reads "0".
					String tLockCheck = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("LockPattern", "0");
					// An empty pattern "[]" is ignored and leaves the guide unchanged.
					if(!"[]".equals(pattern)){
						
						mLockCheck = pattern;
						if(isSamePattern(tLockCheck, mLockCheck)){
							
							Intent intent = new Intent();
							intent.putExtra("AppKey", mAppKey);
							setResult(RESULT_OK, intent);
							
							SPTLockPatternAppCheck.this.finish();
						}
						else{
							guide.setText(getString(R.string.LockWrong));	
							guide.setBackgroundResource(R.drawable.title_red_bg);
							lockView.setEnabled(true);
							lockView.wrongPattern();
						}
					}
					break;
				default:
					break;
			}
		}

	};
	
	/**
	 * Two nulls count as a mismatch, so an absent pattern never unlocks; otherwise the strings
	 * must match exactly.
	 */
	public boolean isSamePattern(String pattern1, String pattern2)
	{
	    if( (pattern1 == null) && (pattern2 == null) )
	        return false;

	    return pattern1.equals(pattern2);
	}
	
}
