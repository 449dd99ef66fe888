/*
 * Consent screen with three checkboxes. OK works only while the first two are checked, and the
 * third is optional. Agreeing saves the choices, starts a background agreement request and
 * finishes with result 0. Declining, or leaving after a resume, reports 2.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class SPTAgreeInfo extends Activity implements View.OnClickListener {
	private SharedPreferences pref = null;
	Button ok;
	Button no;
	/**
	 * Static reference to the most recently created instance, kept after it finishes.
	 */
	public static Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agree_info);
        
            activity = this;
            
            check01 = (CheckBox)findViewById(R.id.CheckBox01);
            check01.setOnCheckedChangeListener( checkedchangelistener );
	    check01.setOnClickListener(new View.OnClickListener() {	 
					public void onClick(View v) {}
		});


	    check02 = (CheckBox)findViewById(R.id.CheckBox02);
	    check02.setOnCheckedChangeListener( checkedchangelistener );
	    check02.setOnClickListener(new View.OnClickListener() {	 
	    			public void onClick(View v) {}
		});
	    
	    check03 = (CheckBox)findViewById(R.id.CheckBox03);
	    check03.setOnCheckedChangeListener( checkedchangelistener );
	    check03.setOnClickListener(new View.OnClickListener() {	 
	    			public void onClick(View v) {}
		});
	    
            ok = (Button)findViewById(R.id.InfoYes);
	    no = (Button)findViewById(R.id.InfoNo);
	    ok.setOnClickListener(this);
	    no.setOnClickListener(this);
	    
	    pref = getSharedPreferences("Info.Agree", 0);
	}

	CheckBox check01, check02, check03;
	/**
	 * Shared by all three boxes; it always checks the two required ones, whichever box changed, so
	 * check03 never affects OK.
	 */
	CompoundButton.OnCheckedChangeListener checkedchangelistener = new CompoundButton.OnCheckedChangeListener() {	 	
    	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
    		if( check01.isChecked() && check02.isChecked() ) {
    			ok.setEnabled(true);
    		}
    		else {
    			ok.setEnabled(false);
    		}
	    }
    };
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Set on every resume, so leaving without pressing either button reports 2.
		setResult(2);
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.InfoYes) {
                    // If the required boxes are unchecked, nothing is saved, but the result is
                    // still 0.
                    if( check01.isChecked() && check02.isChecked() ) {
                    	SharedPreferences.Editor prefEditor = pref.edit();
						// Stored under "Info.Agree"; commit writes synchronously, before the
						// request thread starts.
						prefEditor.putString( "agree", "ok");
						prefEditor.putBoolean( "agree3", check03.isChecked());
						prefEditor.commit();
					
						final SPT_Protocol sptProtocol = SPT_Protocol.getInstance(this);
						// The request runs on its own thread, its exceptions are swallowed, and
						// finish does not wait for it.
						new Thread(new Runnable() {
							public void run() {
								try {
									if (sptProtocol != null) {
										sptProtocol.requestAgrees();
									}
								} catch (Exception ex) {
								}
							}
						}).start();
                    }
                    setResult(0);
                    finish();
	    }
		if (v.getId() == R.id.InfoNo) {
			setResult(2);
		    finish();
		}
	}
}
