/*
 * Moves the public SDK calls onto background threads. requestConnection stores the context and
 * credentials in RWDInternalCore and then starts a session on a new thread. notifyAdComplete
 * builds an ad_complete POST and runs it through RWDBaseRequest, and results are delivered by a
 * Runnable posted to RWDInternalCore's handler. A single RWDConnection is created on first use.
 */
package com.skplanet.rwd;

import android.content.Context;

import java.net.HttpURLConnection;

import com.skplanet.rwd.RWDBaseRequest.ResponseObject;
import com.skplanet.rwd.RWDConstant.Common;
import com.skplanet.rwd.RWDConstant.Request;
import com.skplanet.rwd.RWDConstant.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RWDConnection
{
    private final static String TAG = RWDConnection.class.getName();

    private static RWDConnection mInstance = null;

    /**
     * Lazily creates the single instance on the first call.
     */
    public static RWDConnection getInstance()
    {
        if (mInstance == null)
            mInstance = new RWDConnection();
        
        return mInstance;
    }

    /**
     * Core setup finishes on the caller's thread before the session thread starts; session setup
     * then runs in the background and the method returns at once.
     */
    public void requestConnection(Context context, String applicationId, String applicationKey) {
        RWDInternalCore.getInstance().init(context, applicationId, applicationKey);
        new Thread(new Runnable() {
            public void run() {
                RWDSession.getInstance().init();
            }
        }).start();
    }

    void notifyAdComplete(String adId, RWDAdCompleteListener listener) {
        // Each request's response goes to the listener passed with that request.
        // A null, empty or whitespace-only id is rejected at once on the caller's thread with code
        // 1 (RWDError.INVALID_PARAMETER), and no request is sent.
        if (adId == null || "".equals(adId.trim())) {
            if (listener != null) {
                listener.onNotifyAdComplete(RWDError.INVALID_PARAMETER, "adId is invailed  value:" + adId);
            } else {
                RWDLog.e(TAG, "adId is invailed  value:" + adId);
            }
        } else {
            // Each valid call starts its own thread, which builds the request from the core's
            // mandatory parameters plus ads_id and blocks on excute.
            new Thread(new Runnable() {
                @Override
                public void run() {
                	
                    JSONObject initParam = RWDInternalCore.getInstance().getMandatoryParam();
                    JSONObject param = new JSONObject();
                    try {
                        initParam.put(Common.ADS_ID, adId);
                        param.put(Request.RWD_REQEUST_URL, RWDConstant.Api.AD_COMPLEATE);
                        param.put(Request.RWD_REQUEST_METHOD, Request.RWD_REQUEST_METHOD_POST);
                        param.put(Request.RWD_REQUEST_ARGUMENT, initParam);
                    } catch (JSONException e) {
                        RWDLog.e(TAG, "request param setting failed! " + e.getMessage());
                        // A JSON failure ends the thread without calling the listener.
                        return;
                    }
                    RWDBaseRequest br = new RWDBaseRequest(param);

                    ResponseObject response = br.excute();
                    handleAdCompleteResponse(response, listener);
                }
            }).start();
        }
    }

    /**
     * The listener is called only when the status is 200 and the body parses to an error object
     * with code and msg. A null response, any other status or a parse failure is only logged. The
     * code may already be scaled by convertErrorCode, so a server code of 100 arrives as 1000.
     */
    private void handleAdCompleteResponse(final ResponseObject response, final RWDAdCompleteListener listener) {

        if (response == null) {
            RWDLog.e(TAG, "notifyAdComplete response object is null!");

        } else if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
            RWDLog.e(TAG, RWDConstant.HTTP_ERROR_CODE + response.getResponseCode());

        } else {
            RWDInternalCore.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject errObject = new JSONObject(response.getResponseBody()).getJSONObject(Response.ERROR);
                        final int errorCode = errObject.getInt(Response.CODE);
                        final String errorMsg = errObject.getString(Response.MESSAGE);
                        // Both branches pass the same values to the listener; only non-zero codes
                        // are logged first.
                        if (errorCode == RWDError.NO_ERROR) {
                            if (listener != null) {
                                listener.onNotifyAdComplete(errorCode, errorMsg);
                            }

                        } else {
                            RWDLog.i(TAG, "errorCode:" + errorCode + "  errorMsg:" + errorMsg);
                            if (listener != null) {
                                listener.onNotifyAdComplete(errorCode, errorMsg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
