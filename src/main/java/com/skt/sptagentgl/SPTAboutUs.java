/*
 * Shows the about layout and, only when the protocol reports mcc "450", attaches an InMobi ad to
 * adLayout; any failure is swallowed, so the screen still shows.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

public class SPTAboutUs extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {    	    
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		
		try {
			SPT_Protocol sptProtocol = SPT_Protocol.getInstance(this);
			if (sptProtocol != null) {
				String mcc = sptProtocol.getMcc();
				
				if (mcc.equals("450")) {
					LinearLayout ll = (LinearLayout) this.findViewById(R.id.adLayout);
					InmobiAdvertise inmobi = new InmobiAdvertise(this);
					inmobi.attach(ll);
				}
			}
		}catch(Throwable tr) {
			
		}
	}
}
