/*
 * Uploads a text log to a fixed log server as a multipart/form-data POST. init reads the content
 * and the request path from the JSON parameter, and request sends them. The body has two form
 * parts: a plain field that holds a generated file name, and a file part that carries the content.
 * Whatever the outcome, the finally block reads the response code and stores a ResponseObject in
 * the inherited mResponseObject. The boolean result only says whether the body was sent and the
 * reply was read in full.
 */
package com.skplanet.rwd;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RWDLogRequest extends RWDBaseRequest {
	private static final String TAG = RWDLogRequest.class.getName();
	
	private static final int HTTP_CONTENTS_PORT = 8180;	
	/**
	 * Each part opens with "--" plus this value, and the body closes with the same value followed
	 * by "--". It must match the boundary named in ContentType.
	 */
	private static final String BOUNDARY = "----------ThIs_Is_tHe_bouNdaRY_$";
	protected static final int DEFAULT_RETRY_COUNT = 0;		//업로드 실패해도 재시도 하지 않는다..
	protected static final String ContentType = "multipart/form-data;boundary=" + BOUNDARY;
	
	/**
	 * Holds the text sent as the file part. It stays null when logContent is absent, and then
	 * request returns false without opening a connection.
	 */
	private String mContentToUpload;

	public RWDLogRequest(JSONObject param, int retryCount) {
		super(param, retryCount);
	}
	
	public RWDLogRequest(JSONObject param) {
		super(param);
	}

	@Override
	protected void init(JSONObject param) {
		super.init(param);
		
		if (param != null) {
			// If logContent is missing, getString throws before url is read, so mUrl keeps its
			// earlier value and mContentToUpload stays null.
			try {
				mContentToUpload = param.getString("logContent");
				mUrl = param.getString("url");
			} catch (JSONException je) {
				RWDLog.e(TAG, "================================");
				RWDLog.e(TAG, "parameter parsing exception: " + je.getMessage());
				RWDLog.e(TAG, "================================");
			}
			
			RWDLog.i(TAG, "filePath:" + mContentToUpload);
			RWDLog.i(TAG, "override mUrl:" + mUrl);

		}
	}
	
	@Override
	protected boolean request() {
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		ByteArrayInputStream fileInputStream = null;
		BufferedReader reader = null;
		int responseCode = RWDError.UNKNWON_NETWORK_ERROR;
		String responseContent = null;
				
		try {
			if (mContentToUpload == null) {
				RWDLog.e(TAG, "content to upload is null");
				return false;
			}
			
			// Host and port are fixed; only the path comes from the url parameter.
			URL url = new URL("http", "log-upload.example", HTTP_CONTENTS_PORT, mUrl);
			
			conn = (HttpURLConnection)url.openConnection();
			if (conn == null) {
				RWDLog.e(TAG, "HttpConnection object is null!");
				return false;
			}

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", ContentType);		//>>form-data...
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(DEFAULT_TIMEOUT);
			conn.setReadTimeout(DEFAULT_TIMEOUT);
		
			// getBytes uses the platform default charset, so non-ASCII text is encoded by the
			// device setting.
			fileInputStream = new ByteArrayInputStream(mContentToUpload.getBytes());
			dos = new DataOutputStream(conn.getOutputStream());
		
			// For a ByteArrayInputStream, available() is the count of unread bytes, and it drives
			// the chunk size. For example, 2500 bytes are sent in chunks of 1024, 1024 and 452;
			// the next read asks for 0 bytes, returns 0 and ends the loop. Empty content writes no
			// data at all.
			int bytesAvailable = fileInputStream.available();
        	
        	int maxBufferSize = 1024;
        	int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        	byte[] buffer = new byte[bufferSize];

        	// The millisecond suffix gives each upload its own name within this part and the next.
        	String fileName = "gameLogFile" + System.currentTimeMillis() + ".txt";     	
 
        	// First part: a field named body whose value is the file name itself.
        	dos.writeBytes("--" + BOUNDARY + "\r\n");
        	dos.writeBytes("Content-Disposition: form-data; name=\"body\"" + "\r\n\r\n" + fileName);
        	dos.writeBytes("\r\n");
        	
            // Second part: the file part, with no Content-Type header; the blank line that follows
            // ends its headers.
            dos.writeBytes("--" + BOUNDARY + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"filename1\";filename=\""+ fileName +"\"" + "\r\n");
            dos.writeBytes("\r\n");

            int bytesRead = fileInputStream.read(buffer,0,bufferSize);

            while (bytesRead > 0) {
            	dos.write(buffer,0, bufferSize);
            	bytesAvailable = fileInputStream.available();
            	bufferSize = Math.min(bytesAvailable, maxBufferSize);
            	bytesRead = fileInputStream.read(buffer,0,bufferSize);
	        }

            // A CRLF must end the file data before the closing boundary.
            dos.writeBytes("\r\n");
            dos.writeBytes("--" + BOUNDARY + "--\r\n");
            
		    fileInputStream.close();
		    fileInputStream = null;
		    
		    dos.flush();
		    
		    StringBuilder sb = new StringBuilder();
			// getInputStream completes the request and throws for HTTP error statuses. That lands
			// in the catch and returns false, while the finally still records the status code.
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), DEFAULT_ENCODING));
			
			for (;;) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				
				// Lines are joined without separators, so line breaks in the reply are lost.
				sb.append(line);
			}
			
			reader.close();
			reader = null;
			
			dos.close();
			dos = null;
			
			responseContent = sb.toString();
			return true;
			
        } catch (Exception e) { 
        	e.printStackTrace();
        	return false;
            
        } finally {
        	// This block runs on every exit after the connection is opened. If getResponseCode
        	// fails, the ResponseObject is still built, with UNKNWON_NETWORK_ERROR and whatever
        	// body was read.
        	if (conn != null) {
        		try {
					responseCode = conn.getResponseCode();
					// getResponseCode returns -1 when the reply is not valid HTTP; that case is
					// mapped to the SDK error code.
					if (responseCode <= 0) {
						responseCode = RWDError.UNKNWON_NETWORK_ERROR;
					}
					
					responseContent = convertErrorCode(responseContent);
					
					mResponseObject = new ResponseObject(responseCode, responseContent);
					
				} catch (IOException e) {
					e.printStackTrace();
					mResponseObject = new ResponseObject(responseCode, responseContent);
				}	
        		
        		conn.disconnect();
        		conn = null;
        	}
        	
        	// The streams are still non-null here only if an exception skipped the explicit closes
        	// above, since those set them to null.
        	if (fileInputStream != null) {
        		try {
        			fileInputStream.close();
        		} catch (IOException e) {
        		}
        		
        		fileInputStream = null;
        	}
        	
        	if (dos != null) {
        		try {
        			dos.close();
        		} catch (IOException e) {
        		}
        		
        		dos = null;
        	}
        	
        	if (reader != null) {
        		try {
        			reader.close();
        		} catch (IOException e) {
        		}
        		
        		reader = null;
        	}
        }
	}
}
