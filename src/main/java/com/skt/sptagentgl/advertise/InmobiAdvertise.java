/*
 * Builds an InMobi banner inside an inflated layout and sizes it to fit the device. The
 * constructor inflates the layout, gives the view a request and registers this object as its
 * listener, then runs fitAdvertiseToScreen before loading the first ad. Callers add the banner to
 * their screen with attach. fitAdvertiseToScreen asks the inner InmobiScreens table for the widest
 * ad slot that fits the display width and converts that slot's dp size to pixels. The listener
 * callbacks show the layout once an ad arrives and set how often the view refreshes.
 */
package com.skt.sptagentgl.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.skt.sptagentgl.R;

public class InmobiAdvertise implements IMAdListener{
	private View mAdLayout = null;
	private Context mContext;
	private InmobiScreens mScreenInfo;
	private IMAdView mAdView;
	private static int mBestScreenUnit = 0;
	public InmobiAdvertise (Activity currentActivity) throws Throwable{
		mAdLayout = currentActivity.getLayoutInflater().inflate(R.layout.inmobi_layout, null);
		mContext = currentActivity;
		mScreenInfo = new InmobiScreens();
				
		if(currentActivity != null && mAdLayout != null) {
			mAdView = (IMAdView) mAdLayout.findViewById(R.id.imAdview);
			IMAdRequest request = new IMAdRequest();
			mAdView.setIMAdRequest(request);
			mAdView.setIMAdListener(this);
			
			// adview layout의 크기를 단말의 해상도에 따라 맞춤
			fitAdvertiseToScreen(); // Caution: all exception is passed without any processing 
			
			// The slot and layout size are set before this call, so the first ad is requested at
			// the fitted size.
			mAdView.loadNewAd();
		}
	}
	
	/**
	 * Returns this so a caller can construct and attach in one expression.
	 */
	public InmobiAdvertise attach(ViewGroup attachLayout ) {	
		attachLayout.addView(mAdLayout);
		return this;		
	}
	
	public void fitAdvertiseToScreen() throws Throwable{
		if( mBestScreenUnit == 0 )
		{
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int currentScreenWidth = display.getWidth();
			int currentScreenHeight = display.getHeight();
			
			//choose the best adview type depending upon the current screen resolution
			int[] bestScreenInfo = mScreenInfo.findBestAdType(currentScreenWidth, currentScreenHeight/*not used*/);
			
			if( bestScreenInfo != null)
			{
				// set adview slot
				mAdView.setAdSlot(bestScreenInfo[0]);
				
				// set adview layout size
				android.view.ViewGroup.LayoutParams params = mAdView.getLayoutParams();
				// Converts dp to px with rounding: at density 2.0 a 320 by 50 slot becomes
				// (int)(640.0 + 0.5) = 640 px wide and 100 px high.
				params.width = (int) (bestScreenInfo[1] * mScreenInfo.scale + 0.5f);
				params.height = (int) (bestScreenInfo[2] * mScreenInfo.scale + 0.5f);
				mAdView.setLayoutParams(params);		
			}
		}
	}
	
	private class InmobiScreens{
		
		/**
		 * Display density, the factor that converts the table's dp sizes to pixels.
		 */
		final float scale;
		
		private static final int COLUMN_SCREEN_KIND = 0;
		private static final int COLUMN_SCREEN_WIDTH = 1;
		private static final int COLUMN_SCREEN_HEIGHT = 2;
		
		InmobiScreens(){
			Resources r = mContext.getResources();			
			scale = r.getDisplayMetrics().density;
		}		
		
		// the order should be sorted by using the width to help find the best screen resolution 
		private final int[][] Screens = {
			{ 13, 120, 600 },
			{ 10, 300, 250 },
			{ 9, 320, 48 },
			{ 15, 320, 50 },
			{ 12, 468, 60 },
			{ 11, 728, 90 }
		}; 
		
		/**
		 * Scans from the widest row down and returns the first row whose pixel width fits. For
		 * example, at 720 px and density 2.0, the 728 row needs 1456 px and the 468 row needs 936
		 * px, so both are skipped. The {15, 320, 50} row needs 640 px and is chosen. Rows 9 and 15
		 * share width 320, so the later row always wins. A width of zero or less throws.
		 */
		public int[] findBestAdType(int currentScreenWidth, int currentScreenHeight/*not used*/) throws Throwable{
			int[] bestAdType = {};
			if( currentScreenWidth <= 0 )
				throw new Throwable();	
			
			for(int i = Screens.length - 1; i >= 0; i--)
			{
				int[] screen = Screens[i];
				if( currentScreenWidth >= (int) (screen[COLUMN_SCREEN_WIDTH] * scale + 0.5f) )
				{
					bestAdType = screen;
					break;
				}
			}
			
			return bestAdType;
		}
	}

	@Override
	public void onAdRequestCompleted(IMAdView adView) {
		// The layout is made visible only after a request completes, and the ad then refreshes
		// every 60 seconds.
		mAdLayout.setVisibility(View.VISIBLE);
		//set refresh interval
		adView.setRefreshInterval(60);	//60 second
	}

	@Override
	public void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode) {
		Log.i("InMobiAndroidSDK_3.5.4", "InMobiAdActivity-> onAdRequestFailed, adView: " + adView + " ,errorCode: " + errorCode);
		// After a failure the view retries much sooner, every 5 seconds.
		adView.setRefreshInterval(5); //5 second
	}

	@Override
	public void onDismissAdScreen(IMAdView adView) {
		Log.i("InMobiAndroidSDK_3.5.4", "InMobiAdActivity-> onDismissAdScreen, adView: " + adView);
		
	}

	@Override
	public void onLeaveApplication(IMAdView adView) {
		Log.i("InMobiAndroidSDK_3.5.4", "InMobiAdActivity-> onLeaveApplication, adView: " + adView);
	}

	@Override
	public void onShowAdScreen(IMAdView adView) {
		Log.i("InMobiAndroidSDK_3.5.4", "InMobiAdActivity-> onShowAdScreen, adView: " + adView);
	}
}
