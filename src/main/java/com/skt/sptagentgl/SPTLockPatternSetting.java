package com.skt.sptagentgl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 잠금패턴을 설정하는 화면입니다. 두 번 반복적으로 입력해서 일치하는지 체크합니다.
 * 
 */
public class SPTLockPatternSetting extends Activity implements View.OnClickListener {

	Button ok;
	Button cancel;
	TextView guide;
	LinearLayout titleLayout;

	SPT_LockPatternView lockView;

	String pattern;
	// 잠금패턴을 확인위한
	String tLockCheck;
	String mLockCheck;

	// 메시지 화면을 등록단계에 따라 구분하기 위한 코드
	private final int MODE_CANCEL_AND_CONTINUE = 0; // 취소 및 계속 버튼, 첫 패턴 입력 단계
	/**
	 * checkMode drives both the handler and initText. A valid first drawing moves 0 to 1. OK in 1
	 * moves to 2, and Cancel in 1 goes back to 0.
	 */
	private final int MODE_RETRY_AND_CONTINUE = 1; // 다시입력 및 계속 버튼, 첫 패턴 입력 완료 단계
	private final int MODE_CANCEL_AND_CONFIRM = 2; // 취소 및 확인 버튼, 패턴 확인 단계
	private int checkMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_lock_pattern);

		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		guide = (TextView) findViewById(R.id.guide);
		titleLayout = (LinearLayout) findViewById(R.id.guideTextBg);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);

		lockView = (SPT_LockPatternView) findViewById(R.id.lockPattern);
		lockView.setHandler(sLockHandler);

		// 첫 실행때는 반드시 패턴을 입력하게끔 한다.
		checkMode = MODE_CANCEL_AND_CONTINUE;
		initText();
	}

	Handler sLockHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 등록을 정상적으로 마치려면 두 번 패턴입력하는 과정에서 각각 동일한 패턴을 체크해야한다.
				// 패턴이 4개이상 일 것.
				// 1. 처음 잠금패턴을 입력하는 단계라면 패턴이 4개 이상이어야 통과시킨다.
				// 2. 확인 단계에서는 입력한 패턴이 처음과 동일해야한다.
				case 1:
					pattern = msg.obj.toString();
					// arg1 is the number of points drawn. Fewer than 4 is rejected before any
					// stage logic runs.
					int patternSize = msg.arg1;

					if ((patternSize >= 4) & !"[]".equals(pattern)) {
						// Drawing stays disabled until a button or a failed confirmation enables
						// it again.
						lockView.setEnabled(false);
						switch (checkMode) {
							case MODE_CANCEL_AND_CONTINUE:
							case MODE_RETRY_AND_CONTINUE:
								// Both entry stages store the drawing as the first pattern, so a
								// redraw replaces it.
								tLockCheck = pattern;
								titleLayout.setBackgroundResource(R.drawable.title_g_bg);

								// 정상적으로 첫 패턴입력을 통과했다.
								checkMode = MODE_RETRY_AND_CONTINUE;
								initText();
								break;
							case MODE_CANCEL_AND_CONFIRM:
								mLockCheck = pattern;
								if (isSamePattern(tLockCheck, mLockCheck)) {
									// 잠금패턴 등록 성공
									titleLayout.setBackgroundResource(R.drawable.title_g_bg);
									guide.setText(getString(R.string.LockCorrect));
									// Runs 1500 ms in total, and the 1000 ms ticks do nothing. The
									// success text stays visible before the pattern is saved and
									// the screen closes.
									CountDownTimer time = new CountDownTimer(1500,1000) {

										@Override
										public void onTick(long millisUntilFinished) {
										}

										@Override
										public void onFinish() {
											// 정상적으로 잠금패턴이 등록
											lockView.correctPattern();

											SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
											SharedPreferences.Editor editor = pref.edit();
											// This is the same key SPTLockPatternMenuCheck reads
											// back.
											editor.putString("LockPattern", mLockCheck);
											// commit writes synchronously, so the pattern is
											// stored before finish.
											editor.commit();
											
											finish();
										}
									};
									time.start();
								} else {
									// 잠금패턴 등록 실패
									titleLayout.setBackgroundResource(R.drawable.title_red_bg);
									lockView.wrongPattern();
									// checkMode stays at CANCEL_AND_CONFIRM, so the next drawing
									// is compared with the same first pattern.
									lockView.setEnabled(true);
									guide.setText(getString(R.string.LockWrong));

									cancel.setEnabled(true);
									cancel.setText(getString(android.R.string.cancel));
									ok.setEnabled(false);
									ok.setText(getString(android.R.string.ok));
								}
								break;
						}
					} else {
						// 패턴이 오류기만 했을 경우
						titleLayout.setBackgroundResource(R.drawable.title_red_bg);
						lockView.wrongPattern();
						
						// A short or empty pattern never changes checkMode. Only the texts and
						// buttons are reset.
						switch (checkMode) {
							case MODE_CANCEL_AND_CONTINUE:
								// 첫 번째 패턴입력을 실패했을 때
								initText();
								guide.setText(getString(R.string.LockConnection));
								break;
							case MODE_RETRY_AND_CONTINUE:
								// 첫 패턴 입력 후 다시 입력한 패턴이 잘못되었을 때
								guide.setText(getString(R.string.LockConnection));

								cancel.setEnabled(true);
								cancel.setText(getString(R.string.LockRetry));
								ok.setEnabled(false);
								ok.setText(getString(R.string.LockContinue));
								break;
							case MODE_CANCEL_AND_CONFIRM:
								// 확인 패턴입력을 실패했을 때
								guide.setText(getString(R.string.LockWrong));

								cancel.setEnabled(true);
								cancel.setText(getString(android.R.string.cancel));
								ok.setEnabled(false);
								ok.setText(getString(android.R.string.ok));
								break;
						}
					}
					break;
				// Sent while a pattern is being drawn. Both buttons stay disabled until the
				// drawing ends.
				case 2:
					pattern = msg.obj.toString();
					if (!"[]".equals(pattern)) {
						lockView.setEnabled(true);
						// 패턴을 그리는 도중에 상태 메시지를 변경한다.
						guide.setText(getString(R.string.LockMove));
						cancel.setEnabled(false);
						ok.setEnabled(false);
					}
					break;
			}
		}
	};

	/*
	 * 버튼 입력에 따라 등록 단계를 바꾼다.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok:
				switch (checkMode) {
					// OK acts only in RETRY_AND_CONTINUE, the only mode in which initText enables
					// it.
					case MODE_RETRY_AND_CONTINUE:
						// 처음 패턴을 정상적으로 그렸을 때만 활성화가 된다.
						lockView.correctPattern();

						// 시작할 때의 패턴입력과정과 동일하게 작용한다.
						lockView.setEnabled(true);

						checkMode = MODE_CANCEL_AND_CONFIRM;
						initText();
						break;
				}
				break;
			case R.id.cancel:
				switch (checkMode) {
					case MODE_CANCEL_AND_CONTINUE:
						finish();
						break;
					case MODE_RETRY_AND_CONTINUE:
						lockView.correctPattern();

						// 시작할 때의 패턴입력과정과 동일하게 작용한다.
						lockView.setEnabled(true);

						checkMode = MODE_CANCEL_AND_CONTINUE;
						initText();
						break;
					case MODE_CANCEL_AND_CONFIRM:
						finish();
						break;
				}
				break;
		}
	}

	/**
	 * 설정된 패턴이 등록된 패턴과 일치하는지 체크한다.
	 */
	public boolean isSamePattern(String sPattern, String tPattern) {
		if ((sPattern == null) && (tPattern == null)) {
			return false;
		}

		if (sPattern.equals(tPattern)) {
			return true;
		}

		return false;
	}

	/**
	 * Sets the guide text and both buttons for the current checkMode. Call it after every change
	 * of checkMode.
	 */
	private void initText() {
		switch (checkMode) {
			case MODE_CANCEL_AND_CONTINUE:
				guide.setText(getString(R.string.LockInput));

				cancel.setEnabled(true);
				cancel.setText(getString(android.R.string.cancel));
				ok.setEnabled(false);
				ok.setText(getString(R.string.LockContinue));
				break;
			case MODE_RETRY_AND_CONTINUE:
				guide.setText(getString(R.string.LockWrite));

				cancel.setEnabled(true);
				cancel.setText(getString(R.string.LockRetry));
				ok.setEnabled(true);
				ok.setText(getString(R.string.LockContinue));
				break;
			case MODE_CANCEL_AND_CONFIRM:
				guide.setText(getString(R.string.LockConfirm));

				cancel.setEnabled(true);
				cancel.setText(getString(android.R.string.cancel));
				ok.setEnabled(false);
				ok.setText(getString(android.R.string.ok));
				break;
		}
	}
}
