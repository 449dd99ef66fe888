/*
 * Stand-in of the InMobi ad SDK for this build: only what the app calls. Ad services are not
 * rebuilt here; no ad is ever served.
 */
package com.inmobi.androidsdk;

/**
 * Callbacks of an ad view.
 */
public interface IMAdListener {
	void onAdRequestCompleted(IMAdView adView);

	void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode);

	void onDismissAdScreen(IMAdView adView);

	void onLeaveApplication(IMAdView adView);

	void onShowAdScreen(IMAdView adView);
}
