/*
 * Static helpers for AES-CBC and HMAC-SHA256 hex output, per-action daily date tracking, URL query
 * encoding of a JSONObject and an external storage check. The AES path hashes its key and IV
 * strings through hashDigest, and both crypto paths end in byteArrayToHex. The two date methods
 * share the dailyAdInfo object held by RWDInternalCore: isChangedLogDate only reads it, while
 * updateChangedLogDate moves an action's stored time to now and writes the whole object to the log
 * file. Failures are caught inside each method and come back as null or false.
 */
package com.skplanet.rwd;

import android.os.Environment;

import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class RWDUtil {

	private static final String HASH_ALGORITHM_MD5 = "MD5";
	private static final String HASH_ALGORITHM_SHA256 = "SHA-256";
	private static final String AES_ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String ENCODE_TYPE = "UTF-8";

	private static final String HMAC_ALGORITHM = "HmacSHA256";

	/**
	 * SHA-256 of secretKey gives a 32-byte AES-256 key, and MD5 of iv gives the 16 bytes CBC needs
	 * as IV. With PKCS5 padding, a 5-byte UTF-8 input becomes one 16-byte block, which is 32 hex
	 * characters. Returns null if hashing, cipher setup or encoding throws.
	 */
	static public String encryptByAES(String secretKey, String iv, String contents) {
		String encryptContents = null;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(hashDigest(HASH_ALGORITHM_SHA256, secretKey), AES_ALGORITHM);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			IvParameterSpec ivParameterSpec = new IvParameterSpec(hashDigest(HASH_ALGORITHM_MD5, iv));
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
			byte[] cryptBytes = cipher.doFinal(contents.getBytes(ENCODE_TYPE));
			encryptContents = byteArrayToHex(cryptBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptContents;
	}

	/**
	 * AppKey,Secret key와 timestamp값을 이용하여 HMAC 값을 생성한다. 
	 */
	public static String encryptByHMAC(String appKey, String secretKey){
		try {
			// Get an hmac_sha256 Mac instance and initialize with the signing key
			Mac mac = Mac.getInstance(HMAC_ALGORITHM);
			
			SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes(ENCODE_TYPE), mac.getAlgorithm());
			mac.init(signingKey);

			// Compute the hmac on input data bytes
			mac.update(appKey.getBytes(ENCODE_TYPE));// AppKey
			// Two update calls sign the appKey bytes and then the decimal timestamp, which is the
			// same as signing their concatenation; the 32-byte result becomes 64 hex characters.
			mac.update(String.valueOf( RWDInternalCore.getInstance().getTimeStamp()).getBytes(ENCODE_TYPE));// timestamp

			byte rawHmac[] = mac.doFinal();
			return byteArrayToHex(rawHmac); //raw bytes to hex
		} catch (Exception e) {
			RWDLog.e("RWDUtil", "Failed to generate HMAC : " + e.getMessage());
		}
		return null;
	}

	/**
	 * 저장된 기준 시간과 현재 시간의 날짜(day)가 달라졌는지 확인한다.
	 */
	public static boolean isChangedLogDate(String action) {
		boolean isChanged = false;

		JSONObject dailyAdInfo = RWDInternalCore.getInstance().getDailyAdInfo();
		if(dailyAdInfo == null) {
			isChanged = false;
		}
		else {
			long storedTime = 0;
			try {
				// A missing key makes getLong throw, so an action that was never recorded, or was
				// stored as 0, counts as unchanged.
				storedTime = dailyAdInfo.getLong(action);
				if(storedTime == 0) {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}

			// The Date getters use the default time zone, and only equality is tested, so the 1900
			// year offset and the +1 month do not matter: 23:59 and 00:01 the next day count as
			// changed.
			Date date = new Date(storedTime);
			int l_year = date.getYear();
			int l_month = date.getMonth() + 1;
			int l_day = date.getDate();
	
			int t_year;
			int t_month;
			int t_day;
	
			Date today = Calendar.getInstance().getTime();
	
			t_year = today.getYear();
			t_month = today.getMonth() + 1;
			t_day = today.getDate();
	
			if (l_year == t_year && l_month == t_month && l_day == t_day) {
				isChanged = false;
			}
			else
				isChanged = true;
			
			RWDLog.i( "log", action + " isChagned:" +isChanged);
		}
		return isChanged;
	}

	/**
	 * 저장된 기준 시간과 현재 시간의 날짜(day)가 다를 경우 기준 시간을 현재 시간으로 갱신하고 파일에 저장한다.
	 */
	public static boolean updateChangedLogDate(String action) {

		if (action == null) {
			return false;
		}

		JSONObject dailyAdInfo = RWDInternalCore.getInstance().getDailyAdInfo();
		
		if(dailyAdInfo == null)
			return false;
			
		
		Date date = null;
		
		try {
			// Only banner, featured and icon are accepted. Any other action, or a key missing from
			// the object, returns false without writing.
			if (action.equals("banner")) {
				date = new Date(dailyAdInfo.getLong("banner"));
			} else if (action.equals("featured")) {
				date = new Date(dailyAdInfo.getLong("featured"));
			} else if (action.equals("icon")) {
				date = new Date(dailyAdInfo.getLong("icon"));
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// 저장된 기준 시간 추출
		int l_year = date.getYear();
		int l_month = date.getMonth();
		int l_day = date.getDate();

		// 현재 시간 추출
		int t_year;
		int t_month;
		int t_day;

		Date today = Calendar.getInstance().getTime();

		t_year = today.getYear();
		t_month = today.getMonth();
		t_day = today.getDate();
		
		// The stored time moves to now only on a new calendar day, so repeated calls within one
		// day keep that day's first time.
		if(l_year != t_year || l_month != t_month || l_day != t_day) {
			try {
				dailyAdInfo.put(action, today.getTime());
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		// The whole object is written even when nothing changed, and true follows the write call.
		String filePath = RWDStorage.getLogFilePath();
		
		RWDStorage.writeFile(filePath, dailyAdInfo.toString(), false);
		

		return true;
	}

	static public byte[] hashDigest(String hashAlgorithm, String password) {
		MessageDigest md = null;
		byte[] byteData = null;

		try {
			// Returns the raw digest of the UTF-8 bytes, 32 bytes for SHA-256 and 16 for MD5, or
			// null on any exception; the ByteBuffer only copies the bytes.
			md = MessageDigest.getInstance(hashAlgorithm);
			byte[] passwordBytes = password.getBytes(ENCODE_TYPE);
			ByteBuffer byteKye = ByteBuffer.allocate(passwordBytes.length);
			byteKye.put(passwordBytes);
			md.update(byteKye.array());

			byteData = md.digest();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return byteData;
	}

	public static String byteArrayToHex(byte[] byteArray) {
		if (null == byteArray || 0 == byteArray.length) {
			return null;
		}
		StringBuffer sb = new StringBuffer(byteArray.length * 2);
		String hexNumber;
		for (int x = 0; x < byteArray.length; x++) {
			// Prefixing 0 and keeping the last two characters pads each byte: 5 gives "05", 0x1a
			// gives "01a" then "1a", and -1 masked to 255 gives "ff". Null or empty input returns
			// null.
			hexNumber = "0" + Integer.toHexString(0xff & byteArray[x]);
			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}
		return sb.toString();
	}


	public static String escapeUrlString(JSONObject jObject){
		
		// Pairs are joined by & with key and value URL-encoded as UTF-8 form data, so {"a":"x y"}
		// gives "a=x+y". A null or empty object yields null because the builder is created only at
		// the first key.
		StringBuilder urlStb=null;
        char separator = '&';

		if(null != jObject) {
			Iterator<String> keys = jObject.keys();
			while(keys.hasNext()){
				
				if(urlStb==null){
					urlStb = new StringBuilder();
				}
				else {
					urlStb.append(separator);
				}
					
				String key = keys.next();
				try{
					urlStb.append(URLEncoder.encode(key, "UTF-8"));
					urlStb.append('=');
					if(jObject.getString(key)!=null){
	    				urlStb.append(URLEncoder.encode(jObject.getString(key), "UTF-8"));
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return (urlStb!=null)?urlStb.toString():null;
    }
	
	
	public static boolean isAvailableSdcard() {
		// Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		else {
			return false;
		}
	}
}
