/*
 * Activity that asks the user to redraw the lock pattern and compares it with the one stored under
 * "LockPattern" in the default shared preferences. The pattern view reports to cLockHandler. A
 * message with what 1 carries the finished pattern as a string. A match returns RESULT_OK and
 * closes the screen, while a mismatch shows an error and lets the user draw again.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.TextView;

/**
 * 이전에 세팅해놓았던 잠금패턴을 확인하기 위한 화면입니다.
 * 
 */
public class SPTLockPatternMenuCheck extends Activity {

	SPT_LockPatternView lockView;
	TextView guide;

	String pattern;
	// 잠금 패턴 확인을 위한
	String tLockCheck;
	String mLockCheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_lock_menu_check);

		guide = (TextView) findViewById(R.id.guide);
		guide.setText(getString(R.string.LockStore));

		lockView = (SPT_LockPatternView) findViewById(R.id.lockPattern);
		// The view must have the handler before drawing starts, or finished patterns never reach
		// the check.
		lockView.setHandler(cLockHandler);
	}

	Handler cLockHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 입력한 패턴이 저장된 패턴과 동일해야 통과시킨다.
				case 1:
					pattern = msg.obj.toString();

					// 잠금패턴을 확인하기위해 저장된 잠금패턴을 가져온다.
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					String tLockCheck = pref.getString("LockPattern", "0");					

					// An empty drawing ("[]") is ignored with no feedback, and the view keeps its
					// state.
					if (!"[]".equals(pattern)) {
						mLockCheck = pattern;
						if (isSamePattern(tLockCheck, mLockCheck)) {
							guide.setBackgroundResource(R.drawable.title_g_bg);
							
							// 확인에 성공하면 결과를 돌려주고 종료한다.
					          Intent intent = new Intent();
					          // Only the result code matters to the caller; leaving by Back gives
					          // Android's default RESULT_CANCELED.
					          setResult(Activity.RESULT_OK, intent);
					          finish();
						} else {
							guide.setText(getString(R.string.LockWrong));
							guide.setBackgroundResource(R.drawable.title_red_bg);
							lockView.setEnabled(true);
							lockView.wrongPattern();
						}
					}
					break;
			}
		}
	};

	/**
	 * 설정된 패턴이 등록된 패턴과 일치하는지 체크한다.
	 */
	public boolean isSamePattern(String sPattern, String tPattern) {
		// Two nulls count as no match, so an absent pattern is never accepted as equal.
		if ((sPattern == null) && (tPattern == null)) {
			return false;
		}

		if (sPattern.equals(tPattern)) {
			return true;
		}

		return false;
	}
}
