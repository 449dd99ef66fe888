/*
 * Callback that receives the result code and message of an ad-complete notification.
 */
package com.skplanet.rwd;

public interface RWDAdCompleteListener
{
    public void onNotifyAdComplete(int errorCode, String errorMsg);
}
