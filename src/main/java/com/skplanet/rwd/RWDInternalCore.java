/*
 * Collects app, device, carrier, locale and screen details once and holds them in one shared
 * instance for the rest of the SDK. init must run first; until it finishes without an outer
 * exception, isInitialized stays false and most getters return null. init fills the fields, keeps
 * a stable device id in SharedPreferences when the phone's id is unusable, and derives a verifier
 * from the app id, device id and secret key. getMandatoryParam then packs those fields into the
 * JSON "argument" that RWDLog.uploadCustomLog sends with its log request.
 */
package com.skplanet.rwd;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RWDInternalCore {
	private static final String TAG = RWDInternalCore.class.getName();
	private static final String SDK_LIB_VERSION = "1.0";
	/**
	 * Created lazily by getInstance and shared by every caller afterwards, including RWDLog.
	 */
	private static RWDInternalCore mInstance = null;

	/**
	 * Serves both as the SharedPreferences file name and as the key of the stored device id inside
	 * that file.
	 */
	private static final String RWD_PREFERNCE_KEY = "rewardAdPreferenceKey";
	private static final String RWD_LANG = "lang";
	private static final String RWD_SCR_LAYOUT = "scr_layout";
	private static final String RWD_COUNTRY_CODE = "country_code";
	private static final String RWD_DEVICE_MODEL= "device_model";
	private static final String RWD_TIMESTAMP = "timestamp";
	private static final String RWD_APP_ID = "app_id";
	private static final String RWD_SCR_DENSITY = "scr_density";
	private static final String RWD_CARRIER_COUNTRY_CODE = "carrier_country_code";
	private static final String RWD_VERIFIER = "verifier";
	private static final String RWD_APP_VERSION = "app_ver";
	private static final String RWD_SDK_VERSION = "sdk_ver";
	private static final String RWD_DEVICE_TYPE = "device_type";
	private static final String RWD_MOBILE_COUNTRY_CODE = "mobile_country_code";
	private static final String RWD_CARRIER_NAME = "carrier_name";
	private static final String RWD_OS_VERSION = "os_ver";
	private static final String RWD_DEVICE_ID = "device_id";
	
	private Context mApplicationContext;
	private Handler mHandler;
	private String mAppId;
	private String mDeviceId;
	private String mSecretKey;
	private String mDeviceType;
	private String mOSVersion;
	private String mVerifier;
	private String mCarrierCountryCode;
	private String mDeviceModel;
	private String mAppVer;
	private String mSdkVer;
	private String mCarrierName;
	private String mScrDensity;
	private String mScrLayout;
	private String mMobileCountryCode;
	/**
	 * Set once in init, so every parameter object carries the init time, not the time of the
	 * request.
	 */
	private long mTimeStamp;
	private String mCountryCode;
	private String mLanguageCode;
	private JSONObject mDailyAdInfo = null;
	/**
	 * Turned true only as the last step of init.
	 */
	private boolean mIsInitialized = false;
	
	/**
	 * The first call creates the instance; later calls return that same object, so state set by
	 * init is visible to all callers.
	 */
	public static RWDInternalCore getInstance(){
		if(mInstance == null){
			mInstance = new RWDInternalCore();
		}
		return mInstance;
	}
	
	public boolean isInitialized(){
		return mIsInitialized;
	}
	
	/**
	 * Fails soft: inner try blocks keep device-id and screen errors local, while anything thrown
	 * outside them, such as from getPackageInfo, skips the rest and leaves the instance
	 * uninitialized.
	 */
	void init(Context applicationContext, String appId, String secretKey) {
		mApplicationContext = applicationContext.getApplicationContext();
		mAppId = appId;
		mSecretKey = secretKey;
		mHandler = new Handler();
		PackageManager pckgManager = mApplicationContext.getPackageManager();

		try {
			mTimeStamp = System.currentTimeMillis();
			PackageInfo pckgInfo = pckgManager.getPackageInfo(mApplicationContext.getPackageName(), 0);
			mAppVer = pckgInfo.versionName;
			mDeviceType = "1";
			mDeviceModel = Build.MODEL;
			mOSVersion = Build.VERSION.RELEASE;
			mCountryCode = Locale.getDefault().getCountry();
			mLanguageCode = Locale.getDefault().getLanguage();
			mSdkVer = SDK_LIB_VERSION;

			boolean isEmulator = false;
			final SharedPreferences settings = mApplicationContext.getSharedPreferences(RWD_PREFERNCE_KEY, Context.MODE_PRIVATE);
			//make device ID : if the device ID is invalid, generate a random one and keep it in the preferences.
			try{
				final TelephonyManager tm = (TelephonyManager) mApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null){
					try{
						mDeviceId = tm.getDeviceId();
					}catch(SecurityException e){
						// Without phone-state permission, or where the OS blocks it, the id is
						// unusable and the stored random id below is used.
						mDeviceId = null;
					}
					mCarrierName = tm.getNetworkOperatorName();
					mCarrierCountryCode = tm.getNetworkCountryIso();
					mMobileCountryCode = tm.getNetworkOperator();
				}
				  RWDLog.i(TAG, "deviceID: " + mDeviceId);
				  // A null id, an empty one, fifteen zeros or "0" all go the stored-random-id
				  // route; any other id is kept and lowercased.
				  if(mDeviceId==null){
						RWDLog.e(TAG, "Device id is null.");
						isEmulator = true;
					}else if(mDeviceId.length() == 0 || mDeviceId.equals("000000000000000") || mDeviceId.equals("0")){
						RWDLog.e(TAG, "Device id is empty or an emulator.");
						isEmulator = true;
					}else{
						mDeviceId = mDeviceId.toLowerCase();
					}
				  
				  RWDLog.i(TAG, "ANDROID SDK VERSION: " + Build.VERSION.SDK);
			
				// deviceID 비정상인 단말들 
				if (isEmulator) {
					StringBuffer buff = new StringBuffer();
					buff.append("EMULATOR");
					
					String storedDeviceId = settings.getString(RWD_PREFERNCE_KEY, null);
					// 저장된 기기 아이디가 없거나 빈문자일시 저장해준다. 
					if (storedDeviceId == null || storedDeviceId.equals("")) {
						// Each pick is a value from 0 to 99 taken modulo 30, so only the first 30
						// characters can appear; for example 57 gives index 27, which is 'r'.
						String constantChars = "1234567890abcdefghijklmnopqrstuvw";
						int randomInt = 0;
						for(int cnt = 0; cnt < 32; cnt++){
							randomInt = (int)(Math.random() * 100);
							buff.append(constantChars.charAt(randomInt % 30));
						}
						// The id is "emulator" followed by 32 random characters, 40 characters in
						// all, and is committed so later launches reuse it.
						mDeviceId = buff.toString().toLowerCase();
						
						// save to preference
						SharedPreferences.Editor edit = settings.edit();
						edit.putString(RWD_PREFERNCE_KEY, mDeviceId);
						edit.commit();
					} else {
						// Reusing the stored id keeps the device id, and the verifier derived from
						// it, the same across launches.
						mDeviceId = storedDeviceId;
					}
				}
			}
			catch(Exception e){
				RWDLog.e(TAG, "Error getting deviceID. e: " + e.toString());
				// Any other failure here leaves the id null. The verifier below then covers
				// "<appId>:null".
				mDeviceId = null;
			}
			
			//screen density, screen dimension, screen layout
			try{
				// Build.VERSION.SDK is a string; if parsing fails, the catch below leaves density
				// and layout null.
				int apiVersion = Integer.parseInt(Build.VERSION.SDK);
				
                if (apiVersion > 3) {
                	DisplayMetrics dm = new DisplayMetrics();
                	WindowManager manager = (WindowManager)mApplicationContext.getSystemService(Context.WINDOW_SERVICE);
                	Display disp = manager.getDefaultDisplay();
                	disp.getMetrics(dm);
                	mScrDensity = dm.densityDpi + "";
                	//Configuration.SCREENLAYOUT_SIZE_SMALL        => 1
                	//Configuration.SCREENLAYOUT_SIZE_NORMAL       => 2
                	//Configuration.SCREENLAYOUT_SIZE_LARGE        => 3 
                	mScrLayout = (mApplicationContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) + "";
                }
			}catch(Exception e){
				RWDLog.e(TAG, "Error getting screen density/dimensions/layout: " + e.toString());
			}
		
			// With app id "abc" and a failed lookup this becomes "abc:null", so a verifier is
			// still produced.
			String verifierInput = mAppId + ":" + mDeviceId;
			mVerifier = RWDUtil.encryptByHMAC(verifierInput, mSecretKey);
			
			RWDLog.i(TAG, "verifier: [" + mVerifier + "]");
			RWDLog.i(TAG, "APP_ID = [" + mAppId + "]");
			RWDLog.i(TAG, "APP_VERSIONS = [" + mAppVer + "]");
			RWDLog.i(TAG, "deviceID: [" + mDeviceId + "]");
			RWDLog.i(TAG, "deviceName: [" + mDeviceModel + "]");
			RWDLog.i(TAG, "deviceType: [" + mDeviceType + "]");
			RWDLog.i(TAG, "sdkVersion: [" + mSdkVer + "]");
			RWDLog.i(TAG, "deviceOSVersion: [" + mOSVersion + "]");
			RWDLog.i(TAG, "COUNTRY_CODE: [" + mCountryCode + "]");
			RWDLog.i(TAG, "LANGUAGE_CODE: [" + mLanguageCode + "]");
			RWDLog.i(TAG, "density: [" + mScrDensity + "]");
			RWDLog.i(TAG, "screen_layout: [" + mScrLayout + "]");
			RWDLog.i(TAG, "carrier_name: [" + mCarrierName + "]");
			RWDLog.i(TAG, "carrier_country_code: [" + mCarrierCountryCode + "]");
			RWDLog.i(TAG, "mobile_country_code: [" + mMobileCountryCode + "]");

			// May stay null; getDailyAdInfo then returns null.
			mDailyAdInfo = RWDStorage.loadDailyAdLog();
			if(mDailyAdInfo != null){
				RWDLog.i("log", "daily adinfo:" + mDailyAdInfo.toString());				
			}

			mIsInitialized = true;
		} catch (Exception e) {
			RWDLog.e(TAG, "Error initializing parameters:" + e.getMessage());
		}
	}
	
	JSONObject getDailyAdInfo(){
		return mDailyAdInfo;
	}
	
	/**
	 * Only the context reference is dropped; every other field and the initialized flag keep their
	 * values.
	 */
	void clear(){
		mApplicationContext = null;
	}
	
	public Context getApplicationContext(){
		return mApplicationContext;
	}
	
	public Handler getHandler(){
		return mHandler;
	}
	
	public String getAppId(){
		return mAppId;
	}
	
	public String getDeviceId(){
		return mDeviceId;
	}
	
	public String getSecretKey(){
		return mSecretKey;
	}
	
	public String getDeviceType(){
		return mDeviceType;
	}

	public String getOSVersion(){
		return mOSVersion;
	}

	public String getCarrierCountryCode(){
		return mCarrierCountryCode;
	}
	
	public String getDeviceModel(){
		return mDeviceModel;
	}
	
	public String getAppVersion(){
		return mAppVer;
	}
	
	public String getSdkVersion(){
		return mSdkVer;
	}
	
	public String getCarrierName(){
		return mCarrierName;
	}
	
	public String getScrDensity(){
		return mScrDensity;
	}
	
	public String getScrLayout(){
		return mScrLayout;
	}
	
	public String getMobileCountryCode(){
		return mMobileCountryCode;
	}
	
	public long getTimeStamp(){
		return mTimeStamp;
	}
	
	/**
	 * Builds a new object on each call from the values captured in init. Android's JSONObject.put
	 * removes the mapping for a null value, so fields init could not fill, such as carrier details
	 * when there is no TelephonyManager, are left out.
	 */
	JSONObject getMandatoryParam(){
		JSONObject mandatoryObj = new JSONObject();

		try {
			mandatoryObj.put(RWD_LANG, mLanguageCode);
			mandatoryObj.put(RWD_SCR_LAYOUT, mScrLayout);
			mandatoryObj.put(RWD_COUNTRY_CODE, mCountryCode);
			mandatoryObj.put(RWD_DEVICE_MODEL, mDeviceModel);
			mandatoryObj.put(RWD_TIMESTAMP, mTimeStamp);
			mandatoryObj.put(RWD_APP_ID, mAppId);
			mandatoryObj.put(RWD_SCR_DENSITY, mScrDensity);
			mandatoryObj.put(RWD_CARRIER_COUNTRY_CODE, mCarrierCountryCode);
			mandatoryObj.put(RWD_VERIFIER, mVerifier);
			mandatoryObj.put(RWD_APP_VERSION, mAppVer);
			mandatoryObj.put(RWD_SDK_VERSION, mSdkVer);
			mandatoryObj.put(RWD_DEVICE_TYPE, mDeviceType);
			mandatoryObj.put(RWD_MOBILE_COUNTRY_CODE, mMobileCountryCode);
			mandatoryObj.put(RWD_CARRIER_NAME, mCarrierName);
			mandatoryObj.put(RWD_OS_VERSION, mOSVersion);
			mandatoryObj.put(RWD_DEVICE_ID, mDeviceId);
		} catch (JSONException e) {
		}

		// If a JSONException is thrown, the object is returned holding only the keys put before
		// it.
		return mandatoryObj;
	}
}
