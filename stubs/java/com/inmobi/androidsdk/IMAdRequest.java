/*
 * Stand-in of the InMobi ad SDK for this build: only what the app calls. Ad services are not
 * rebuilt here; no ad is ever served.
 */
package com.inmobi.androidsdk;

/**
 * An ad request. It carries nothing here.
 */
public class IMAdRequest {
	/**
	 * Why a request failed. NO_FILL: no ad was available, the only result of this stand-in.
	 */
	public enum ErrorCode {
		/**
		 * The InMobi SDK has further failure codes.
		 */
		NO_FILL
	}

	public IMAdRequest() {
	}
}
