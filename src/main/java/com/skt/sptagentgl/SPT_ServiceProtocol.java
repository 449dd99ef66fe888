/*
 * Fetches a URL on a new background thread for each request and delivers the body to native code
 * on the GL thread. Each request is tagged with a random UUID, which is returned at once so the
 * native callback can be matched to its request. A single shared instance comes from getInstance,
 * and deinit drops it so the next call creates a new one.
 */
package com.skt.sptagentgl;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class SPT_ServiceProtocol
{
	private Context mContext;
    private static SPT_ServiceProtocol sSingleton;
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private int REQUEST_TIMEOUT = 3000;
    
    SPT_ServiceProtocol(Context context)  {
        mContext = context;
    }

    public void deinit() {
        if (sSingleton != null) {
            sSingleton = null;
        }
    }
    
    /**
     * The first caller's context is kept; contexts passed on later calls are ignored until deinit.
     */
    static SPT_ServiceProtocol getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new SPT_ServiceProtocol(context);
        }
        return sSingleton;
    }
    
    /**
     * Returns before the fetch finishes; an empty id means the thread could not start.
     */
    public String requestHttpService(String url) {    	    	
		String requestId = "";
		try {
			requestId = UUID.randomUUID().toString();

			ServiceXmlThread xmlThread = new ServiceXmlThread(requestId, url);
			xmlThread.start();
		}catch(Exception e) {
			requestId = "";
		}
		return requestId;
    }
    
    private class ServiceXmlThread extends Thread {
		public	String sXmlId = "";
		public	String sXmlUrl = "";
		/**
		 * True only when the server reported a positive content length and no exception occurred,
		 * so a body of unknown length that reads fine is still reported false.
		 */
		public 	boolean isXmlStatus = false;
		
		public ServiceXmlThread(String xmlId, String xmlUrl) {
			sXmlId = xmlId;
			sXmlUrl = xmlUrl;
		}
		
		/**
		 * Runs the native callback on the GL thread through queueEvent and then asks for a redraw;
		 * with no GL view the result is dropped.
		 */
		protected void responseResult(final String result, final boolean responseStatus) {
			if(SPTAgentGL.mGLView != null) {
				SPTAgentGL.mGLView.queueEvent(
			    		new Runnable() {
							@Override
							public void run() {
								SPTAgentGL.native_OnServiceXml(sXmlId, result, responseStatus);
								SPTAgentGL.mGLView.requestRender();
							}
						}    		
				);
			}				
		}
		
	    public void run() {
			InputStream input = null;
			try {
				URL url = new URL(sXmlUrl);
				
				URLConnection http = url.openConnection();
				http.setConnectTimeout(REQUEST_TIMEOUT);
				http.setReadTimeout(REQUEST_TIMEOUT);
				
				int contentLength = http.getContentLength();	 
				
				if(contentLength > 0) {
					isXmlStatus = true;
				}
					
				input = new BufferedInputStream(http.getInputStream());
				ByteArrayOutputStream builder = new ByteArrayOutputStream();					
				
				int bufSize = 1024*4;
				byte[] buffer = new byte[bufSize];
				
				while(true){
					int readCount = input.read(buffer);
					if( readCount <= 0 ) break;
					// The bytes are decoded once, whole, with the platform default charset, so no
					// character is split at a chunk boundary.
					builder.write(buffer,0,readCount);
				}
			
				responseResult(builder.toString(),isXmlStatus);
			} catch(Exception e) {
				isXmlStatus = false;
				responseResult("",isXmlStatus);
			} finally {
				try {
					if (input != null) input.close();
				} catch (IOException e) {
				}
			}
		}

    };
}
