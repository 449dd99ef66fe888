/*
 * Keeps one append-only file of monitoring records. addMonInfo stamps a record with whether this
 * package is the preferred home app, and writeMonData appends it as startTime,endTime,homeYn
 * followed by "^". readMonData returns all the text collected so far and then deletes the file, so
 * each record is handed out once. existMonData lets a caller check for pending data before
 * reading.
 */
package com.skt.sptagentgl;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SPT_MonInfo {
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static String filePath = "/data/data/com.skt.sptagentgl/smarthome/mon_data.dat";
	private static final String FIELD_DELIMITER = ",";
	private static final String RECORD_DELIMITER = "^";
	
	public static void addMonInfo(MonInfo monInfo) {

		// HomeYn is stored as the text "true" or "false", decided when the record is logged.
		monInfo.setHomeYn(isDefaultHome()? "true":"false");
		writeMonData(monInfo);
	}
	
	public static void writeMonData(MonInfo monInfo) {
		StringBuffer sb = new StringBuffer();
		
		sb.append(monInfo.getStartTime());
		sb.append(FIELD_DELIMITER);
		sb.append(monInfo.getEndTime());
		sb.append(FIELD_DELIMITER);
		sb.append(monInfo.getHomeYn());
		// If the getters return 10, 20 and "true", the text appended is "10,20,true^"; records
		// follow each other with no line break.
		sb.append(RECORD_DELIMITER);
		
		
		try {
			// Bytes use the platform default charset; a write failure is only printed, so that
			// record is not kept.
			write(sb.toString().getBytes());
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static String readMonData() {
		String content = null;
		
		byte[] data = readFile();
		if(data != null) {
			content = new String(data);
		}
		
		// The file is deleted whether or not the read succeeded, so the next record starts a fresh
		// log; null is returned when no file existed.
		delete();
		
		return content;
		
	}
	
	/**
	 * Check Default Home
	 */
	public static boolean isDefaultHome() {

		PackageManager pm;
		List<IntentFilter> intentList = new ArrayList<IntentFilter>();
		List<ComponentName> prefActList = new ArrayList<ComponentName>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_HOME);
		mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
		String strDefaltHomeName = null;
		String strSPTHomeName = "com.skt.sptagentgl";

		pm = SPTApplication.getInstance().getApplicationContext().getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
		
		
		// Walks every activity answering the home intent and stops at the first package that has
		// any preferred activity registered; the result is true only when that package is
		// com.skt.sptagentgl.
		for(ResolveInfo res:list){
			pm = SPTApplication.getInstance().getApplicationContext().getPackageManager();
			pm.getPreferredActivities(intentList, prefActList, res.activityInfo.packageName);
			
			if(intentList.size() > 0) {
				strDefaltHomeName = res.activityInfo.packageName;
				break;
			}
		}

		
		if(strDefaltHomeName != null && strDefaltHomeName.equals(strSPTHomeName)) {
			return true;

		}
		
		return false;
	}
	
	public static void write(byte[] buffer) throws Exception {
		
        
		File file = new File(filePath);

		// Append mode creates the file if missing and adds each record to its end instead of
		// replacing earlier ones.
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file, true));

        
        try {
        	out.write(buffer);
        } finally {
        	out.close();
        }
		// After each append the whole file is read back for the log line.
		OLog.i("agentdev", "AgentGL write.. total readData:"+ new String(readFile()));
	}
	
	public static byte[] readFile() {
		byte[] storedData = null;
		FileInputStream fi = null;
		try {
			File file = new File(filePath);

			fi = new FileInputStream(file);

			// The array is sized to the file length and filled with a single read; a missing file
			// yields null, while any other I/O error yields an empty array.
			storedData = new byte[(int) file.length()];

			fi.read(storedData, 0, storedData.length);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			storedData = null;
		} catch (IOException e) {
			storedData = new byte[0];
		} finally {
			if (fi != null) {
				try {
					fi.close();
				} catch (Exception e) {

				}
			}
		}
		return storedData;
	}

	public static void delete() {
		try {
			File f = new File(filePath);
			f.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean existMonData() {
		boolean exist = false;
		try {
			File f = new File(filePath);
			exist = f.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return exist;
	}
	
	public static String getTimeString(long timeInMillis) {
		return dateTimeFormat.format(new Date(timeInMillis));
	}
	
}
