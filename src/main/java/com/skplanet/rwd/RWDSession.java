/*
 * Keeps one session id from the initialize API, together with the local time it was received.
 * isValiedSession accepts the id for a day after that time. init posts the mandatory parameters
 * through RWDBaseRequest and checks the HTTP status and the JSON error code. On success it stores
 * the id and the time, then starts RWDLog.uploadCustomLog.
 */
package com.skplanet.rwd;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************
 * 초기화 API 호출시 기존에 session id 가 없거나 
 * session id의 유효기간 (하루) 가 지난 세션일 경우에
 * 초기화 API를 통해, session id를 획득한다. 
 */
class RWDSession {
	private static final String TAG = RWDSession.class.getName();
	/**
	 * Created on the first getInstance call. The constructor is public, so separately built
	 * instances do not share this state.
	 */
	private static RWDSession mInstance = null;				
	
	private String mSession = null;						
	/**
	 * A value of 0 means no session was ever received, and isValiedSession rejects it.
	 */
	private long mSessionTimestamp = 0;	
	
    public RWDSession() {
    	mSession = null;
    	mSessionTimestamp = 0;
    }

    public static RWDSession getInstance() {
    	if (mInstance == null) {
    		mInstance = new RWDSession();
    	}
    	
    	return mInstance;
    }
    
    public String getValue() {
    	return mSession;
    }
    
    public long getTimestamp() {
    	return mSessionTimestamp;
    }
    
    public boolean isValiedSession() {
    	boolean result = false;
    	if (mSession != null && mSessionTimestamp != 0) {
    		long curTimestamp = System.currentTimeMillis();
    		RWDLog.d("RWDSession", "timestamp diff:" + (curTimestamp - mSessionTimestamp));
    		// Integer division truncates to whole seconds. For example, a 90,000,000 ms gap gives
    		// 90,000 s and fails the check, while 3,600,000 ms gives 3,600 s and passes.
    		long elasedTime = (curTimestamp - mSessionTimestamp) / 1000L;
    		
    		// 세션 유효기간: 하루 (86400초)
    		if (elasedTime < 86400L) {
    			result = true;
    		}
    	}
    	
    	return result;
    }
    
    public boolean init() {
    	boolean result = false;
    	
    	JSONObject initParam = RWDInternalCore.getInstance().getMandatoryParam();
    	JSONObject param = new JSONObject();
    	
    	try {
    		param.put("url", "/api/initialize");
    		param.put("method", "POST");
    		param.put("argument", initParam);
    	} catch (JSONException e) {
    		RWDLog.e(TAG, "initial request param setting failed! " + e.getMessage());
    		return result;
    	}
    	
    	RWDLog.e(TAG, param.toString());
    	
    	// The request object carries only url, method and argument; its result is read from the
    	// returned ResponseObject.
    	RWDBaseRequest br = new RWDBaseRequest(param);
    	RWDBaseRequest.ResponseObject response = br.excute();
    	if (response == null) {
    		RWDLog.e(TAG, "initialize response object is null!");
    		
    	} else if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
    		RWDLog.e(TAG, "http error code:" + response.getResponseCode());
    		
    	} else {
    		try {
    			JSONObject jResponse = new JSONObject(response.getResponseBody());
    			int errorCode = -1;
				String errorMsg = null;
				// The body must be JSON with an error object holding code and msg. A missing key
				// or a non-JSON body throws, is caught below, and leaves the result false.
				JSONObject errObject = jResponse.getJSONObject("error");
				errorCode = errObject.getInt("code");
				errorMsg = errObject.getString("msg");
				    			
    			if (errorCode == RWDError.NO_ERROR) {
    				// The id and time are replaced only on NO_ERROR.
    				mSession = jResponse.getString("session_id");
    				mSessionTimestamp = System.currentTimeMillis();
    				
    				RWDLog.i(TAG, "sessionId received");
    				RWDLog.i(TAG, "timeStample: " + mSessionTimestamp);
    				
    				// Custom logs are uploaded only after the new session is stored.
    				RWDLog.uploadCustomLog();
    				
    				result = true;
    			} else {
    				String errMsg = "initialzie failed!!\nerrorCode: " + errorCode + "  errorMessage: " + errorMsg; 
    				RWDLog.e(TAG, errMsg);
    				result = false;
    			}
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}

    	return result;
    }
}
