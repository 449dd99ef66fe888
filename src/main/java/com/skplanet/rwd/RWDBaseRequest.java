/*
 * Runs one JSON-described HTTP call over HTTPS and returns its status and body. A caller builds a
 * JSONObject holding a path, a method and an argument object, and init turns these into mUrl,
 * mMethod and mParam. excute checks SDK and session state, then calls request up to mRetryCount +
 * 1 times. Each attempt opens a connection through makeHttpsConnection, sends the escaped
 * arguments in the query string or the body, and reads the reply. The reply is stored in
 * mResponseObject after convertErrorCode has rewritten large error codes, so the instance fields
 * hold only the latest attempt.
 */
package com.skplanet.rwd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

class RWDBaseRequest {

    private static final String TAG = RWDBaseRequest.class.getName();
    private static final String RWD_INIT_FULL_URL = "https://api.example/api/initialize";

    public static final String RWD_HTTP_URL_PREFIX = "http://api.example:8000";
    public static final String RWD_HTTPS_URL_PREFIX = "https://api.example";

    private static final String SERVER_HTTP_PORT = "8000";
    protected static final String SERVER_HOST = "api.example";
    protected static final String SERVER_HTTP_PROTOCOL = "http://";
    private static final String SERVER_HTTPS_PROTOCOL = "https://";
    
    /**
     * Applied in init to both the connect timeout and the read timeout, 5000 ms each.
     */
    protected static final int DEFAULT_TIMEOUT = 5 * 1000;
    /**
     * Counts retries after the first attempt, so the default allows up to three attempts.
     */
    protected static final int DEFAULT_RETRY_COUNT = 2;
    protected static String DEFAULT_ENCODING = "UTF-8";
    
    protected String mUrl;
    protected String mMethod;
    protected JSONObject mParam;
    protected ResponseObject mResponseObject;
    private int mTimeOut ;
    private int mRetryCount = DEFAULT_RETRY_COUNT;

/**
 * Status code and body of one attempt; the body is null when the reply could not be read, for
 * example on an HTTP error status.
 */
public class ResponseObject {
        private int mResponseCode;
        private String mResponseBody;

        public ResponseObject(int responseCode, String responseBody) {
            mResponseCode = responseCode;
            mResponseBody = responseBody;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public String getResponseBody() {
            return mResponseBody;
        }

    }

    public RWDBaseRequest(JSONObject param) {
        init(param);
    }

    /**
     * A negative retryCount is clamped to 0, which means exactly one attempt.
     */
    public RWDBaseRequest(JSONObject param, int retryCount) {
        mRetryCount = retryCount;
        if(mRetryCount < 0)
            mRetryCount = 0;
        init(param);
    }

    protected void init(JSONObject param) {
        if (param == null) {
            RWDLog.e(TAG, "================================");
            RWDLog.e(TAG, "request JsonObject param is null");
            RWDLog.e(TAG, "================================");
            return;
        } 

            try {
                mParam = param.getJSONObject(RWDConstant.Request.RWD_REQUEST_ARGUMENT);
                mMethod = param.getString(RWDConstant.Request.RWD_REQUEST_METHOD);
                mUrl = RWD_HTTPS_URL_PREFIX + param.getString(RWDConstant.Request.RWD_REQEUST_URL);
            } catch (JSONException je) {
                    RWDLog.e(TAG, "================================");
                    RWDLog.e(TAG, "parameter parsing exception: " + je.getMessage());
                    RWDLog.e(TAG, "================================");
            }

            RWDLog.i(TAG, RWDConstant.Request.RWD_REQUEST_ARGUMENT +":" + mParam.toString());
            RWDLog.i(TAG, RWDConstant.Request.RWD_REQUEST_METHOD +":" + mMethod);
            RWDLog.i(TAG, "base url:" + mUrl);

        mTimeOut = DEFAULT_TIMEOUT;
    }

    /**
     * Returns null when the SDK is not initialized or the method is missing. Otherwise it returns
     * the ResponseObject of the first attempt that got HTTP 200, or of the last attempt, which is
     * still null if no attempt reached a connection. Requests to the full initialize URL skip both
     * the initialization check and the session check.
     */
    public ResponseObject excute() {

        if (!(RWDBaseRequest.RWD_INIT_FULL_URL.equals(mUrl)) && (!RWDInternalCore.getInstance().isInitialized())) {
                RWDLog.e(TAG, "======================================");
                RWDLog.e(TAG, "Error - sdk is not initialized.  call RWD.initialize() ");
                RWDLog.e(TAG, "======================================");

                return null;
        } else if (!(RWDSession.getInstance().isValiedSession()) && (!RWDBaseRequest.RWD_INIT_FULL_URL.equals(mUrl))  ) {
                // An invalid session is renewed synchronously on the calling thread before the
                // request is sent.
                RWDSession.getInstance().init();
        }

        if (mMethod != null) {
                int retry = 0;
                // With mRetryCount 2, retry takes the values 0, 1 and 2, giving at most three
                // calls to request.
                while (retry < mRetryCount + 1) {
                    boolean isSuccess = request();
                    if (isSuccess)
                        return mResponseObject;
                    ++retry;
                }
                return mResponseObject;
        } else {
                RWDLog.e(TAG, "=========================");
                RWDLog.e(TAG, "Error - method param is null");
                RWDLog.e(TAG, "=========================");
            }
        
        return null;
    }

    protected boolean request() {
    	HttpsURLConnection conn = null;
        // Stays 99 unless the connection reports a status, so a failure before connecting counts
        // as a network error.
        int responseCode = RWDError.UNKNWON_NETWORK_ERROR;
        String response = null;

        String encodedParam = RWDUtil.escapeUrlString(mParam);
        if (encodedParam != null) {
            RWDLog.i(TAG, "encoded arguments : " + encodedParam);
        }

        // Sets a JVM-wide system property, so it affects every later URL connection in the
        // process, not just this one.
        System.setProperty("http.keepAlive", "false");

        try {
            URL url = null;
           
            // GET and DELETE carry the arguments in the query string; POST and PUT write them as a
            // form-encoded body. Method names match case-insensitively and are sent upper-cased.
            if (mMethod.equalsIgnoreCase(RWDConstant.Request.RWD_REQUEST_METHOD_GET)
                    || mMethod.equalsIgnoreCase("DELETE")) {
                StringBuilder sb = new StringBuilder(mUrl);
                if (encodedParam != null)
                    sb.append("?").append(encodedParam);

                url = new URL(sb.toString());
                conn = makeHttpsConnection(url);

                if (conn == null)
                    throw new Exception("connction is null");

                conn.setRequestMethod(mMethod.toUpperCase());
                conn.setRequestProperty("Content-Type", "application/json; charset=" + DEFAULT_ENCODING);
               
                
            } else if (mMethod.equalsIgnoreCase(RWDConstant.Request.RWD_REQUEST_METHOD_POST)
                    || mMethod.equalsIgnoreCase("PUT")) {
                url = new URL(mUrl);
                conn = makeHttpsConnection(url);

                if (conn == null)
                    throw new Exception("connection is null");

                conn.setRequestMethod(mMethod.toUpperCase());

                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + DEFAULT_ENCODING);
                conn.setDoOutput(true);

                // With no encoded arguments the body is left empty.
                if (encodedParam != null) {
                    OutputStream opstrm = conn.getOutputStream();
                    opstrm.write(encodedParam.getBytes(DEFAULT_ENCODING));
                    opstrm.flush();
                    opstrm.close();
                }

            } else {
                // Returns false without touching mResponseObject, because conn is still null when
                // the finally block runs.
                RWDLog.e(TAG, "method param is not exist!");
                return false;
            }

            StringBuilder dataRead = new StringBuilder();
            // Line breaks are dropped while reading, so the body is the lines joined together. For
            // an HTTP error status getInputStream throws, and the body stays null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), DEFAULT_ENCODING));
            String readLine;

            while (true) {
                readLine = reader.readLine();
                if (readLine == null)
                    break;
                dataRead.append(readLine);
            }
            reader.close();

            response = dataRead.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    // getResponseCode returns -1 for a reply that is not valid HTTP, which is
                    // mapped to 99; if it throws, responseCode keeps its earlier value.
                    responseCode = conn.getResponseCode();
                    if (responseCode <= 0)
                        responseCode = RWDError.UNKNWON_NETWORK_ERROR;
                    response = convertErrorCode(response);
                    mResponseObject = new ResponseObject(responseCode, response);
                } catch (IOException e) {
                    RWDLog.e(TAG, e.getMessage());
                    mResponseObject = new ResponseObject(responseCode, response);
                }
                conn.disconnect();
            }
        }
        // Only HTTP 200 counts as success; any other code makes excute try again while retries
        // remain.
        return responseCode == HttpsURLConnection.HTTP_OK;
    }

    /**
     * Parses the body as JSON and, if it has error.code of at least 100, multiplies that code by
     * ten: {"error":{"code":100}} becomes code 1000, while code 6 is kept. A body that is not
     * JSON, or that lacks these keys, is returned unchanged.
     */
    protected String convertErrorCode(String response) {
        if (response == null)
            return null;

        String convertedResponse = response;
        JSONObject jResponse;
        try {
            jResponse = new JSONObject(response);
            
            if (jResponse.has(RWDConstant.Response.ERROR)) {
                JSONObject errObject = jResponse.getJSONObject(RWDConstant.Response.ERROR);

                if (errObject.has(RWDConstant.Response.CODE)) {
                    int errorCode = errObject.getInt(RWDConstant.Response.CODE);
                    if (errorCode >= 100) {
                        errObject.put(RWDConstant.Response.CODE, errorCode * 10);
                    }
                    convertedResponse = jResponse.toString();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertedResponse;
    }

    /**
     * Captured when this class loads; later changes to the default verifier do not affect it.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Delegates every hostname check to the verifier captured above.
     */
    static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
    	   public boolean verify(String hostname, SSLSession session) {
    	    return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
    	   }
    	}; 
    /**
     * Returns null only for a null URL; the cast matches because init always builds mUrl on the
     * https prefix.
     */
    private HttpsURLConnection makeHttpsConnection(URL url) throws IOException {
        HttpsURLConnection conn = null;

        if (url != null) {
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(mTimeOut);
            conn.setReadTimeout(mTimeOut);
            
            conn.setRequestProperty("Charset", DEFAULT_ENCODING);
            conn.setDoInput(true);
            conn.setUseCaches(false);
        } 
        return conn;
    }

    /**
     * Replaces the default socket factory used by every HttpsURLConnection opened afterwards in
     * the process. The null key and trust manager arguments let SSLContext pick the platform
     * defaults. On failure the error is printed and the previous factory stays.
     */
    protected void trustAllHosts() {
       try {
            // Install a TLS context backed by the platform's default trust managers
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
