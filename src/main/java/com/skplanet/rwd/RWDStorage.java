/*
 * Manages the SDK folders on external storage and the files kept in them. The path getters create
 * their folder on demand, so each call can touch the file system. The gameLog files are read into
 * a count of identical lines. The ad log file holds one JSON line of timestamps per type.
 * writeFile and deleteFile are general helpers that work on any path.
 */
package com.skplanet.rwd;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RWDStorage {
	private static final String TAG = RWDStorage.class.getName();

	//외장 메모리 RWD sdk root 디렉토리
	private static final String SDK_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RWD";
	public static final String GAME_LOG_FOLDER = "/gameLog";
	public static final String AD_LOG_FOLDER = "/adLog";
	public static final String AD_LOG_FILE_NAME = "adLog.dat";
	
	/**
	 * SDK_ROOT_PATH is built once and is never null, so the null checks in the folder getters
	 * always pass.
	 */
	public static final String getSdkRootPath() {
		if (!isExistFolder(SDK_ROOT_PATH)) {
			makeFolder(SDK_ROOT_PATH);
		}
		
		return SDK_ROOT_PATH;
	}
	
	/***
	 * RWD/gameLog 디렉토리, 만들어져 있지 않을경우 만든다.
	 */
	public static final String getGameLogFolderPath() {
		String gameLogPath = null;
		String sdkRootPath = getSdkRootPath();
		
		if (sdkRootPath != null) {
			gameLogPath = sdkRootPath + GAME_LOG_FOLDER;
			if (!isExistFolder(gameLogPath)) {
				makeFolder(gameLogPath);
			}
		}
		
		return gameLogPath;
	}
	
	/***
	 * RWD/adLog 디렉토리, 만들어져 있지 않을경우 만든다.
	 */
	public static final String getAdLogFolderPath() {
		String adLogPath = null;
		String sdkRootPath = getSdkRootPath();
		if (sdkRootPath != null) {
			adLogPath = sdkRootPath + AD_LOG_FOLDER;
			if (!isExistFolder(adLogPath)) {
				makeFolder(adLogPath);
			}
		}
		
		return adLogPath;
	}
	
	/**
	 * Returns false both when the folder already exists and when mkdirs fails, so the result
	 * cannot tell these apart. A plain file at the path also makes mkdirs fail.
	 */
	public static boolean makeFolder(String path) {		
		File dirFile = new File(path);
		if (dirFile.exists() && dirFile.isDirectory()) {
			return false;			
		} else {
			return dirFile.mkdirs();
		}
	}
	
	/**
	 * Also true for a plain file, and then the getters do not try to create the folder.
	 */
	public static boolean isExistFolder(String path) {
		File dirFile = new File(path);
		return dirFile.exists();	
	}
	
	/***
	 * adLog 를 저장할 로그 파일 경로를 리턴한다.
	 */
	public static String getLogFilePath() {
		String logFilePath = null;
		String adLogFolderPath = getAdLogFolderPath();

		// Yields the root plus "/adLog/adLog.dat", and creates the adLog folder as a side effect.
		logFilePath = adLogFolderPath + "/" + AD_LOG_FILE_NAME;
		
		return logFilePath;
	}
	
	/***
	 * 인자로 넘어온 파일/디렉토리를 삭제한다.
	 */
	public static boolean deleteFile(String filepath) {
		boolean isDeleted = false;
		
		if (filepath != null) {
			File afile = new File(filepath);
			if (afile.exists()) {
				if (afile.isDirectory()) {
					File[] files = afile.listFiles();
					if (files != null) {
						for (int i=0; i < files.length; i++) {
							if (files[i].isDirectory()) {
								deleteFile(files[i].getAbsolutePath());
							}
							files[i].delete();
						}
					}
				}
				
				isDeleted = afile.delete();
			}
		}
		
		return isDeleted;
	}
	
	/***
	 * path 파일에 content 를 쓴다. appendable 이면 이어 쓴다.
	 */
	public static boolean writeFile(String path, String content, boolean appendable) {
		BufferedWriter bw = null;
		
		try {
			File file = new File(path);
			
			// Writes when the file is absent, in which case FileWriter creates it, or when it is
			// writable. An existing read-only file returns false without an exception.
			if (!file.exists() || file.canWrite()) {
				bw = new BufferedWriter(new FileWriter(file, appendable));
				bw.write(content);
				bw.flush();
			} else {
				return false;
			}
		} catch (Exception e) {
			RWDLog.e(TAG, e.getMessage());
			return false;
			
		} finally {
			if (bw != null) {
				try {
					// A failure to close also returns false, even though the content may already
					// be written.
					bw.close();
				} catch (IOException e) {
					RWDLog.e(TAG, e.getMessage());
					return false;
				}
			}
		}
		
		return true;
	}

	
	/***
	 * gameLog 파일들을 열어서 로그 라인별 카운트를 리턴한다.
	 */
	static HashMap<String, Integer> loadGameLogFile() {
		HashMap<String, Integer> logCountMap = null;
		
		if (!RWDUtil.isAvailableSdcard()) {				//sdcard가 없는 경우 읽지 않는다
			return logCountMap;
		}
		
		File file = new File(getGameLogFolderPath());
		File[] files = file.listFiles();

		if (files == null) {
			RWDLog.i(TAG, "log file not found");
			return null;
		} else {
			logCountMap = new HashMap<String, Integer>();
		}

		for (int i=0; i<files.length; i++) {
			if (files[i].isDirectory()) {
				continue;
			}

			String filePath = files[i].getPath();

			BufferedReader br = null; 
			try {
			    try {
			        br = new BufferedReader(new FileReader(filePath));
			        for (;;) {
			            String line = br.readLine();
			            if (line == null) {
			            	break;
			            }
			            
			            if (logCountMap.containsKey(line)) {
			            	// The stored Integer is unboxed, incremented and put back under the
			            	// same line.
			            	int cnt = logCountMap.get(line);
			            	logCountMap.put(line, ++cnt);	//increase..
			            } else {
			            	logCountMap.put(line, 1);
			            }
			        }
			        
			        br.close();
			        br = null;
			        
			    } catch (Exception e) {
			    	e.printStackTrace();
			    	
			    } finally {
			    	if (br != null) {
			    		br.close();
			    	}
			    }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return logCountMap;
	}

	/***
	 * 저장된 광고 로그 파일에서 로그를 읽어와서 리턴한다.
	 */
	static final JSONObject loadDailyAdLog() {
		JSONObject log = null;
		File file = new File(getLogFilePath());
		String filePath = file.getPath();
		
		BufferedReader br = null; 

		try {
		    try {
		        br = new BufferedReader(new FileReader(filePath));
		        
		        String line = br.readLine();
		        if (line != null) {
		        	log = new JSONObject(line);
		        }

		        br.close();
		        br = null;
		        
		    } catch (Exception e) {
		    	e.printStackTrace();
		    	
		    } finally {
		    	if (br != null) {
		    		br.close();
		    	}
		    }
		} catch (IOException e) {
			e.printStackTrace();
		}

    	if (log == null) {						// 첫 호출시 처리.
    		log = new JSONObject();    			// 이럴 경우 timestamp은 어제로 잡는다.
    		
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, -1);
			// The same time of day one day back, in milliseconds. All three keys get it, and this
			// fallback is not written to the file here.
			long lastTimestamp = cal.getTime().getTime();
			
	    	try {
				log.put("banner", lastTimestamp);
				log.put("featured", lastTimestamp);
				log.put("icon", lastTimestamp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
		
		return log;
	}
}
