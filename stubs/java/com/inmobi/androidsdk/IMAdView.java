/*
 * Stand-in of the InMobi ad SDK for this build: only what the app calls. Ad services are not
 * rebuilt here; no ad is ever served and nothing goes to the network.
 */
package com.inmobi.androidsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An empty ad slot, inflated from a layout. Every load fails at once with NO_FILL.
 */
public class IMAdView extends FrameLayout {
	private IMAdRequest mAdRequest;
	private IMAdListener mAdListener;
	private int mAdSlot;
	private int mRefreshInterval;

	public IMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIMAdRequest(IMAdRequest request) {
		mAdRequest = request;
	}

	public void setIMAdListener(IMAdListener listener) {
		mAdListener = listener;
	}

	public void setAdSlot(int adSlot) {
		mAdSlot = adSlot;
	}

	public void setRefreshInterval(int seconds) {
		// Only stored: no refresh timer runs, unlike the InMobi SDK, which reloads the ad at this
		// interval.
		mRefreshInterval = seconds;
	}

	/**
	 * Tells the listener, on the calling thread, that the request failed.
	 */
	public void loadNewAd() {
		if (mAdListener != null) {
			mAdListener.onAdRequestFailed(this, IMAdRequest.ErrorCode.NO_FILL);
		}
	}
}
