package com.skplanet.rwd;

import android.util.Log;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그 출력용
 */
public class RWDLog {
	private static final String LOG_SPLITE_STR = ",";
	private static final String DOUBLE_QUTATION = "\"\"";
	private static final String TAG = RWDLog.class.getName();
	/** debug를 위한 sdk내의 Log 출력 여부 */
    private static boolean mEnableLogging = true;
    
    /**
     * 로그 출력 여부 설정
     * @param enableLogging 로그 출력 여부
     */
    public static void setEnableLogging(boolean enableLogging){
    	mEnableLogging = enableLogging;
    }
    
    /**
     * 로그 메시지 출력  
     * @param tag Log tag
     * @param log Log message
     */
    public static void i(String tag, String log){
    	// A null message is dropped silently, and a null tag is replaced by this class's name. The
    	// same rules hold for d, w and e.
    	if(log == null){
    		return;
    	}
    	
    	if(tag ==null){
    		tag = TAG;
    	}
    	
    	// Logging is one static switch for the whole process, on by default.
    	if(mEnableLogging){
    		Log.i(tag, log);
    	}
    }
    
    public static void d(String tag, String log){
    	if(log == null){
    		return;
    	}

    	if(tag ==null){
    		tag = TAG;
    	}
    	
    	if(mEnableLogging){
    		Log.d(tag, log);
    	}
    }
        
    /**
     * Warning 메시지 출력 
     * @param tag Log tag
     * @param log Warning 메시지 
     */
    public static void w(String tag, String log){
    	if(log == null){
    		return;
    	}
    	
    	if(tag ==null){
    		tag = TAG;
    	}
    	
    	if(mEnableLogging){
    		Log.w(tag, log);
    	}
    }
        
    /**
     * 에러 메세지 출력 
     * @param tag Log tag
     * @param log 에러 메시지 
     */
    public static void e(String tag, String log){
    	if(log == null){
    		return;
    	}
    	
    	if(tag ==null){
    		tag = TAG;
    	}
    	
    	if(mEnableLogging){
    		Log.e(tag, log);
    	}
    }

    /**
     * watching용 customLog file을 생성하는 메소드
     * 일반적으로 key는 `Tag1:$tag1,Tag2:$tag2,Tag3:$tag3,LogId:$logId,LogVar:$logVariable` 형태임.
     * 
     * @return 각 로그의 항목과 "AppId", "count"를 담은 JSON 배열 문자열, JSON 구성 실패 시 null
     */
    private static String makeCustomLogFile(HashMap<String, Integer> customLog){
    	// Each map key is one record built by makeLog, and its value is how often it occurred. A
    	// key such as "Tag1:shop,LogId:buy" with count 3 becomes
    	// {"Tag1":"shop","LogId":"buy","AppId":...,"count":3}.
    	JSONArray jArray = new JSONArray();
    	
		for(Map.Entry<String, Integer> entry : customLog.entrySet()){
			String key = entry.getKey();
			int value = entry.getValue().intValue();
			
			try{
	    		JSONObject logObj = new JSONObject();
	    		

	    		String[] keys = key.split(LOG_SPLITE_STR);
	    		
	    		for(int i = 0; i < keys.length; i++){
	    			String[] vals = keys[i].split(":");
		    		// Only pieces with exactly one ':' are kept. "a:b:c" splits into three and is
		    		// dropped, which is why makeLog rewrites ':' beforehand.
		    		if(vals.length == 2){
		    			RWDLog.i("log", "key:" + vals[0] + "   val:" + vals[1]);
		    			logObj.put(vals[0], vals[1]);
		    		}	
	    		}
					    		
	    		//File 용 jsonObj 는 계약 아이디 변수가 포함되어야 함.
	    		logObj.put("AppId", RWDInternalCore.getInstance().getAppId());
	    		logObj.put("count", value);
	    		
	    		jArray.put(logObj);
			}catch(JSONException e){
				e.printStackTrace();
				// One bad entry discards the whole batch, and the caller then uploads nothing.
				return null;
			}

		}
		
		return jArray.toString();
    }
    
    /**
     * Does nothing, without a message for the last two cases, when no sdcard is mounted, no logs
     * are stored, or the JSON cannot be built.
     */
    static void uploadCustomLog(){
    	//sdcard 상태 체크
    	if(!RWDUtil.isAvailableSdcard()){
    		RWDLog.i(TAG, "sdcard not mounted");
    		return;
    	}
    	
    	// Only the files read here are deleted after the upload; a log stored meanwhile stays.
    	final File logFolder = new File(RWDStorage.getGameLogFolderPath());
    	final File[] loadedFiles = logFolder.listFiles();
    	//저장된 로그가 없는 경우  
    	HashMap<String, Integer> customLog = RWDStorage.loadGameLogFile();
    	if(customLog == null || customLog.size() < 1){
    		return;
    	}

    	//로그 파일 구성 
    	final String customLog_json = makeCustomLogFile(customLog);
    	
    	//로그 파일 구성 실패 시 
    	if(customLog_json == null){
    		return;
    	}
    	
    	// 로그 업로드 
    	new Thread(new Runnable(){
    		// The request runs off the caller's thread, since Android does not allow network calls
    		// on the main thread.
    		public void run(){
    	     	// api호출을 위한 필수 파라미터 구성
    			JSONObject initParamenters = RWDInternalCore.getInstance().getMandatoryParam();
    			
    			// api호출을 위한 파라미터 설정
    			JSONObject jRequest = new JSONObject();
    			try{
    				jRequest.put("url","/gameLog");
    				jRequest.put("method", "POST");
    				jRequest.put("argument", initParamenters);    				
					// The log array goes in as a JSON string, not as a nested array.
					jRequest.put("logContent", customLog_json);
    			}catch(Exception e){
    				e.printStackTrace();
    				return;
    			}
    			
    			RWDBaseRequest logRequest = new RWDLogRequest(jRequest);
    			//리스폰스 받을 객체 생성
    			RWDBaseRequest.ResponseObject responseObj = logRequest.excute();
    			if(responseObj == null){
    				RWDLog.e(TAG, "initialize response object is null!");
    				return;
    			}
    			
    			if(responseObj.getResponseCode() == HttpURLConnection.HTTP_OK){
    				try {
						JSONObject jResponse = new JSONObject(responseObj.getResponseBody());
						RWDLog.i("log", jResponse.toString());
						int error = jResponse.getInt("error");
						boolean result = jResponse.getBoolean("result");
						// Stored logs are removed only on HTTP 200 with error 0 and result true.
						// Any other reply, or a missing key that makes getInt or getBoolean throw,
						// keeps them for the next upload.
						if(error == RWDError.NO_ERROR && result){
							//삭제가 제대로 됐는지 검증 처리 빠져있음 
							for(File loadedFile : loadedFiles){
								RWDStorage.deleteFile(loadedFile.getAbsolutePath());
							}
							// The folder itself goes only once it is empty.
							logFolder.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
    				
    			}else{
    				//http 응답코드 오류 처리 
    				RWDLog.e(TAG, "http error code:" + responseObj.getResponseCode());
    			}
    		}
    	}).start();
    	
    }
    
    /**
	 * 개별 로그를 구성하는 메소드. 
	 * 
	 * 일반적으로 `Tag1:$tag1,Tag2:$tag2,Tag3:$tag3,LogId:$logId,LogVar:$logVariable` 형태임.
	 * 
	 * ':'나 ','가 포함될 경우 각각 '->', '\''로 치환 처리됨. 
	 * @return 구성된 로그 문자열, tag1이나 logId가 비어 있으면 null
	 */
	private static String makeLog(RWDCustomLog gameLog){    	
		String logId = gameLog.getLogId();
		String logVariable = gameLog.getLogVariable();
		//필수 값 설정
		String tag1 = gameLog.getTag1();
		//옵션 값 설정 
		String tag2 = gameLog.getTag2();
		String tag3 = gameLog.getTag3();
			
		// Required values are checked before character replacement, so a tag1 or logId made only
		// of whitespace is rejected.
		if(tag1 == null || logId == null || tag1.trim().equals("") || logId.trim().equals("")){
			RWDLog.e(TAG, "tag1 & logId are essential value."+"  tag1:" + tag1 + " logId:" + logId);
			return null;
		}
		
		StringBuilder strBuilder = new StringBuilder();
	
		//특수 문자 처리
		logId = replaceSafeChar(logId);
		logVariable = replaceSafeChar(logVariable);
		tag1 = replaceSafeChar(tag1);
		tag2 = replaceSafeChar(tag2);
		tag3 = replaceSafeChar(tag3);
		
		//로그 문자 조합 
		strBuilder.append("Tag1:").append(tag1).append(LOG_SPLITE_STR);
		
		// A null tag becomes two double-quote characters. An empty one is written as "Tag2:",
		// which makeCustomLogFile drops because it splits into one piece.
		if (tag2 != null) {
			strBuilder.append("Tag2:").append(tag2).append(LOG_SPLITE_STR);	
		} else {
			strBuilder.append("Tag2:").append(DOUBLE_QUTATION).append(LOG_SPLITE_STR);
		}
		
		if (tag3 != null) {
			strBuilder.append("Tag3:").append(tag3).append(LOG_SPLITE_STR);
		} else {
			strBuilder.append("Tag3:").append(DOUBLE_QUTATION).append(LOG_SPLITE_STR);
		}
		
		strBuilder.append("LogId:").append(logId).append(LOG_SPLITE_STR);

		if(logVariable == null || logVariable.trim().equals("")){
			logVariable = DOUBLE_QUTATION;
		}
		// "\r\n" ends each record.
		strBuilder.append("LogVar:").append(logVariable).append("\r\n");
		
		return strBuilder.toString();
	}
	
	/**
	 * ':'는 '->'로, ','는 '\''로 치환한다.
	 * @param orgStr 원본 문자열
	 * @return 치환된 문자열, 원본이 null이면 null
	 */
	private static String replaceSafeChar(String orgStr){
		// Neither ':' nor ',' is special in a regex, and "->" holds no '$' or '\', so replaceAll
		// works literally here. For example, "a:b,c" becomes "a->b'c".
		if(orgStr != null){
			if(orgStr.contains(":")){
				orgStr = orgStr.replaceAll(":", "->");				
			}
			if(orgStr.contains(",")){
				orgStr = orgStr.replaceAll(",", "'");				
			}
		}		
		return orgStr;
	}
	
}
