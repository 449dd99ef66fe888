/*
 * Builds HTTP GET requests to a theme server whose domain comes from
 * SPT_AppConst.getServerDomain(), and sends them. Each request identifies the device by a user id,
 * the MCC, the MNC and the URL-encoded model, read from TelephonyManager and Build. Replies are
 * '|'-separated text. checkResult reduces the leading numeric code to 1 or -1 for the request*
 * wrappers, getUpgrade copies fixed fields into the mUpdate* strings, and the theme info methods
 * pick field 10 or 12. The older calls use URLConnection with a fixed timeout; the newer ones use
 * a fresh DefaultHttpClient per call plus readFully, shutting the client down after each read. A
 * single shared instance lives in a static field and is created lazily from the first Context
 * passed in.
 */
package com.skt.sptagentgl;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Extends ContextWrapper so that getSystemService and getString resolve against the Context given
 * at construction; every telephony and resource lookup below depends on that wrapped Context.
 */
public class SPT_Protocol extends ContextWrapper{

    /**
     * Milliseconds, applied to both the connect and the read timeout and only on the URLConnection
     * paths (getAuth, getUpgrade, getAgrees); the DefaultHttpClient requests keep that client's
     * own defaults.
     */
    private final int REQUEST_TIMEOUT = 3000;
    /**
     * Network codes are compared with getMnc() and country codes with getMcc() in getOtherMarket.
     * They are kept as strings so they match the substrings cut from the operator value exactly,
     * leading zeros included, as in "06".
     */
    static final String CARRIER_LGT = "06";
    static final String CARRIER_SKT = "05";
    static final String CARRIER_KT[] = {"02","04","08"};
    static final String CHINA = "460";
    static final String TAIWAN = "466";
    static final String JAPAN = "440";
    static final String US = "310";
    
    static final String CARRIER_KDDI[] = {"07","08","50","51","52","53","54","55","56","70","71","72","73","74","75","76","77","79","88","89"};    
    /**
     * Set by getUpgrade from fields 6 to 11 of the upgrade reply. Each call first resets them to
     * "0", so they read "0" whenever the last call failed before parsing.
     */
    String mUpdateAmcd;
    String mUpdateCmcd;
    String mUpdateLmcd1;
    String mUpdateLmcd2;
    String mUpdateLmcd3;
    String mUpdateLmcd4;
    SPT_Protocol(Context base) {
        super(base);

    }
    public static final String KOREA = "450";
    private static SPT_Protocol sSingleton;
    /**
     * Zero-based positions of the mUpdate* values in the '|'-split upgrade reply. The reply needs
     * at least 12 fields; otherwise parseList.get throws and getUpgrade's catch stops the copy.
     */
    private static int UPGRADE_AMCD = 6;
    private static int UPGRADE_CMCD = 7;
    private static int UPGRADE_LMCD1 = 8;
    private static int UPGRADE_LMCD2 = 9;
    private static int UPGRADE_LMCD3 = 10;
    private static int UPGRADE_LMCD4 = 11;
    public int thumbCount = 0;

    /**
     * Clears only the static reference. The next getInstance call builds a new object around
     * whatever Context it receives, while callers still holding the old instance keep using it.
     */
    public void deinit() {
        if (sSingleton != null) {
            sSingleton = null;
        }
    }

    /**
     * The Context argument is used only on the first call after start-up or after deinit; later
     * arguments are ignored and the existing instance is returned.
     */
    public static SPT_Protocol getInstance(Context base) {
        if (sSingleton == null) {
            sSingleton = new SPT_Protocol(base);
        }
        return sSingleton;
    }

    /**
     * Prefers the line number as the id. Only when that is empty does it fall back to the device
     * id run through IA_Hash.md5. If both are empty the result is "", which callers still encode
     * and send as mdn.
     */
    public String getUserId_2() {
        String szID = "";
        szID = getPhoneNumber();
        if(szID.equals("")) {
            szID = getDeviceId_2();
            if(!szID.equals("")) {
                szID = IA_Hash.md5(szID);
            }
        }
        return szID;
    }


    public String getPhoneNumber()
    {
        String szPhoneNumber = "";
        if(szPhoneNumber.equals("") )
        {
            try{
                TelephonyManager teleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if(teleMgr != null) {
                    // Removes dashes and rewrites the +82 prefix as a leading 0: "+82-10-1234"
                    // becomes "+82101234" and then "0101234". Any exception, such as a missing
                    // permission, is swallowed and the empty string is returned.
                    szPhoneNumber = teleMgr.getLine1Number().replace("-", "").replace("+82", "0");
                    if(szPhoneNumber==null) szPhoneNumber = "";
                }
            }catch(Exception e)
            {

            }
        }
        return szPhoneNumber;
    }
    
    /**
     * Returns "" when the telephony service is absent, when it reports no subscriber id, or when
     * the lookup throws, so callers never receive null.
     */
    public String getSubscriberId()
    {
    	String szSubscriberId = "";
        try{
            TelephonyManager teleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if(teleMgr != null) {
                szSubscriberId = teleMgr.getSubscriberId();
                if(szSubscriberId == null) szSubscriberId = "";            	

            }
        }catch(Exception e)
        {

        }
    	return szSubscriberId;
    }

    /**
     * Follows the same fallback rules as getSubscriberId. Its value is used only when getUserId_2
     * finds no line number.
     */
    public String getDeviceId_2()
    {
        String szDeviceId = "";
        try{
            TelephonyManager teleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if(teleMgr != null) {
                szDeviceId = teleMgr.getDeviceId();
                if(szDeviceId == null) szDeviceId = "";            	

            }
        }catch(Exception e)
        {

        }
        return szDeviceId;
    }

    /**
     * Takes the first three characters of the operator string, from the SIM when it is ready and
     * from the registered network otherwise, so "45005" gives "450". An operator string shorter
     * than three characters makes substring throw; that is caught and yields "".
     */
    public String getMcc() {
        String mcc = "";
        if(mcc.equals("")) {
            try {
            	TelephonyManager teleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            	if(teleMgr != null) {
            	    boolean isSimState = (teleMgr.getSimState() == TelephonyManager.SIM_STATE_READY);
            	    if (isSimState) {
            	        mcc = teleMgr.getSimOperator().substring(0, 3);            	        
            	    }else{
            	        mcc = teleMgr.getNetworkOperator().substring(0, 3);
            	    }
            	}
            }catch(Exception e) { }
        }
        return mcc;
    }
	/**
	 * Keeps everything after the first three characters, so "45005" gives "05", a six-digit
	 * operator gives a three-digit code, and "450" gives "". An empty operator string throws and
	 * yields "", as in getMcc.
	 */
	public String getMnc() {
		String mnc = "";
		if (mnc.equals("")) {
			try {
				TelephonyManager teleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				if (teleMgr != null) {
				    boolean isSimState = (teleMgr.getSimState() == TelephonyManager.SIM_STATE_READY);
	                if (isSimState) {
	                	mnc = teleMgr.getSimOperator().substring(3);
	                }else{
	            	    mnc = teleMgr.getNetworkOperator().substring(3);
	                }
				}
			} catch (Exception e) {
			}
		}
		return mnc;
	}    

    private char marketChar = ' ';
    /**
     * Reads the market_code string resource on every call and keeps only its last character, so a
     * code ending in 't' selects 't'. An empty or unreadable resource falls back to 'a'. The
     * marketChar field only stores the latest result.
     */
    public char getMarketChar()
    {
        try {
            String code = getString(R.string.market_code);
            if(code != null && code.length() > 0)
                marketChar = code.charAt(code.length()-1);
            else
                marketChar = 'a';
        }
        catch(Exception e) {
            marketChar = 'a';
        }
        return marketChar;
    }


    /**
     * Any character without a case, including the initial ' ' of marketChar, maps to 1, the same
     * ID that 'a' gets.
     */
    public int getMarket(char mk)
    {
        //1 - google store (a)
        //2 - t-store (t)
        //3 - au (u)
        //4 - jstore (j)
        //5 - whoopy (w)
        //6 - lenovo (l)
        //7 - samsung apps (s)
        int iMarketID = 1;
        switch(mk) {
            case 'a': 
                iMarketID = 1;
                break;
            case 's': 
                iMarketID = 7;
                break;
            case 't': 
                iMarketID = 2;
                break;
            case 'u': 
                iMarketID = 3;
                break;
            case 'j': 
                iMarketID = 4;
                break;
            case 'w':
                iMarketID = 5;
                break;
            case 'l':
                iMarketID = 6;
                break;
            default: 
                iMarketID = 1;
                break;
        }
        return iMarketID;
    }
    /**
     * 마켓프로파일용 
     */
    public String getMarketName()
    {
		//a - google store
		//s - samsung apps
		//t - t-store
		//u - au
		//j - jstore
		//w - whoopy
		//l - lenovo
    	String strMarketName = "";
        // Resolves names through SPTAgentGL.getInstance() instead of this wrapper's Context, so
        // that instance must already exist. A character with no case returns the empty string.
        switch(getMarketChar()) {
            case 'a': 
            	strMarketName = SPTAgentGL.getInstance().getString(R.string.market_google);
                break;
            case 's': 
            	strMarketName = SPTAgentGL.getInstance().getString(R.string.market_samsungapps);
                break;
            case 't': 
            	strMarketName = SPTAgentGL.getInstance().getString(R.string.market_tstore);
                break;
            case 'u': 
            	strMarketName = SPTAgentGL.getInstance().getString(R.string.market_au);
                break;
            case 'j': 
            	strMarketName = SPTAgentGL.getInstance().getString(R.string.market_jstore);
                break;
            case 'w':
            	strMarketName = SPTAgentGL.getInstance().getString(R.string.market_whoopy);
                break;
            case 'l':
            	strMarketName = SPTAgentGL.getInstance().getString(R.string.market_lenovo);
                break;
            default: 
                break;
        	
        }
    	return strMarketName;
    }

    /**
     * 버전 체크을 위한 필드 
     */
    public int getOtherMarket()
    {
    	// The starting 2 is always overwritten, so the result depends only on MCC and MNC. KOREA
    	// with an MNC in CARRIER_KT or equal to CARRIER_LGT gives 2, JAPAN gives 4, TAIWAN gives
    	// 5, and CHINA or anything else gives 1. For example, MCC "450" with MNC "05"
    	// (CARRIER_SKT) matches no Korean branch and yields 1.
    	int iMarketID = 2;
        String szMcc = getMcc();
        String szMnc = getMnc();
        // Arrays.asList(...).contains compares with equals, so MNC "04" matches CARRIER_KT but a
        // value without the leading zero would not.
        if(KOREA.equals(szMcc)&&( Arrays.asList(CARRIER_KT).contains(szMnc)||CARRIER_LGT.equals(szMnc))) {
        	iMarketID = 2;
        }else if( JAPAN.equals(szMcc)){
        	iMarketID = 4;
        }else if( CHINA.equals(szMcc)) {
        	iMarketID = 1;
        }else if( TAIWAN.equals(szMcc)) {
        	iMarketID = 5;
        }else{
        	iMarketID = 1;
        }
        
        return iMarketID;
    }

    /**
     * 사용자 Device Model Name을 URL 인코딩하여 리턴한다.
     */
    public static String getModel() {
        // URLEncoder turns spaces and reserved characters in Build.MODEL into '+' or %XX escapes,
        // so the result can go straight into a query string.
        return encodeUTF(Build.MODEL);
    }

    /**
     * Null input gives "". An exception from the encoder is swallowed, and in that case the method
     * returns null.
     */
    public static String encodeUTF(String param)
    {
        String out = null;
        try
        {
            if(param != null)
                out = URLEncoder.encode( param, "UTF-8" );
            else
                out = "";
        } catch (Exception e) {
        }
        return out;
    }

    /**
     * A malformed escape such as a lone '%' makes URLDecoder throw IllegalArgumentException. That
     * is swallowed, so the method returns null then, and "" for null input.
     */
    public static String decodeUTF(String param)
    {
        String out = null;
        try
        {
            if(param != null)
                out = URLDecoder.decode(param, "UTF-8" );
            else
                out = "";
        } catch (Exception e) {
        }
        return out;
    }
    
    /**
     * Collapses checkResult's answer to 1 or -1. A failed connection returns the text "Connection
     * Failed", whose first token does not parse as an integer, so the result is -1.
     */
    public int requestAuth(String cid, int mCat, int sCat, int iMarket, String szThemeVersion) throws java.io.UnsupportedEncodingException
    {
        byte[] bRet = getAuth(cid,mCat,sCat,iMarket, szThemeVersion);
        int iRet = -1;
        iRet = checkResult(bRet)==1?1:-1;
        return iRet;
    }

    public byte[] getAuth(String cid, int mcat, int scat, int ma, String tve) {
		String mdn;
		String mcc;
		String mnc;
		String pmd;
		byte[] bError;

		mdn = encodeUTF(getUserId_2());
    	mcc = getMcc();
		mnc = getMnc();
		pmd = getModel();

		try {

			String domain = SPT_AppConst.getServerDomain();
			// Only mdn and pmd are URL-encoded here. cid and tve go into the query as given, so
			// they must already be URL-safe.
			URL text = new URL("http://"+domain+"/cgi-bin/gtheme_get_reg.fcgi"
					+"?mdn="+mdn
					+"&cid="+cid
					+"&mcat="+mcat
					+"&scat="+scat
					+"&ve="+SPT_AppConst.SPT_Version
					+"&mcc="+mcc
					+"&mnc="+mnc
					+"&pmd="+pmd
					+"&ma="+ma
					+"&tve="+tve);
			URLConnection http = text.openConnection();
			http.setConnectTimeout(REQUEST_TIMEOUT);
			http.setReadTimeout(REQUEST_TIMEOUT);
			InputStream isText = http.getInputStream();
			// The reply is read into a fixed 4096-byte array. A longer reply is cut at 4096 bytes,
			// a shorter one leaves the rest zero, and the whole array is what gets returned to
			// checkResult.
			bError = new byte[4096];
			int offset = 0;

			// read may deliver fewer bytes than asked, so the loop keeps filling from offset until
			// the buffer is full or read returns -1.
			for (offset = 0; offset < bError.length;) {
				int read = isText.read(bError, offset, bError.length - offset);
				if (read == -1)
					break;
				offset += read;
			}
			isText.close();
		} catch (java.io.IOException ex) {
			// Any IOException, including a malformed URL or a timeout, replaces the reply with
			// fixed text that checkResult maps to -1.
			String error = "Connection Failed";
			bError = error.getBytes();
		}
		return bError;
	}
    
    public int requestUpgrade() throws java.io.IOException
    {
        // Sends the current SPT_AppConst.SPT_Version as ve. Running this also refreshes the
        // mUpdate* fields as a side effect of getUpgrade.
        byte[] bRet = getUpgrade(SPT_AppConst.SPT_Version);
        int iRet = -1;
        iRet = checkResult(bRet)==1?1:-1;
        return iRet;
    }

    public byte[] getUpgrade(String ver) {
        String mdn;
        String mcc;
        String mnc;
        String pmd;
        
        byte[] bError;
        byte[] bText;

        // bError starts as the failure text and is replaced by the reply only after all six fields
        // are copied, so any exception below returns the failure text.
        String error = "Connection Failed";
        bError = error.getBytes();
        // The reset happens before any network work, so a failed call leaves all six fields at "0"
        // rather than at values from an earlier call.
        mUpdateAmcd = "0";
        mUpdateCmcd = "0";
    	mUpdateLmcd1 = "0";
    	mUpdateLmcd2 = "0";
    	mUpdateLmcd3 = "0";
    	mUpdateLmcd4 = "0";

    	mdn = encodeUTF(getUserId_2());
    	mcc = getMcc();
        mnc = getMnc();
        pmd = getModel();

        try {
        	
            String domain = SPT_AppConst.getServerDomain();
            URLConnection http = new URL( "http://"+domain+":8081/servlet/gtheme.getUpgrade?mdn="+mdn+"&ve="+ver+"&mcc="+mcc+"&mnc="+mnc+"&pmd="+pmd+"&mk="+getMarketChar() ).openConnection();
            http.setConnectTimeout(REQUEST_TIMEOUT);
            http.setReadTimeout(REQUEST_TIMEOUT);
            // Without a Content-Length header this is -1. The reply is then closed unread and the
            // failure text is returned, even if a body exists.
            int contentLength = http.getContentLength();
            InputStream isText = http.getInputStream();

            if( contentLength >= 0 )
            {
                bText = readFully(isText, contentLength);
                isText.close();
                String szRet = new String(bText, "UTF-8");
                // Fields are positional. If the reply has fewer than 12 fields, the copy stops at
                // the first missing index; the fields assigned before it keep their new values,
                // and the exception is swallowed below.
                List<String> parseList = parseMessage(szRet, "\\|");
                mUpdateAmcd = parseList.get(UPGRADE_AMCD);
                mUpdateCmcd = parseList.get(UPGRADE_CMCD);
                mUpdateLmcd1 = parseList.get(UPGRADE_LMCD1);
                mUpdateLmcd2 = parseList.get(UPGRADE_LMCD2);
                mUpdateLmcd3 = parseList.get(UPGRADE_LMCD3);
                mUpdateLmcd4 = parseList.get(UPGRADE_LMCD4);
                bError = bText;

            }
            else
                isText.close();

        } catch(Exception ex) {
        }

        return bError;
    }

    /**
     * Reads in chunks of at most 4096 bytes until length bytes arrive or the stream ends. For
     * length 10000 the reads ask for 4096, 4096 and then 1808. An early end returns fewer bytes,
     * and callers compare the size themselves.
     */
    private static byte[] readFully(InputStream in, long length) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // A length below zero (no Content-Length) reads to the end of the stream.
        long remaining = length < 0 ? Long.MAX_VALUE : length;
        while (remaining > 0) {
            int read = in.read(chunk, 0, (int) Math.min(chunk.length, remaining));
            if (read == -1) break;
            buffer.write(chunk, 0, read);
            remaining -= read;
        }
        return buffer.toByteArray();
    }

    /**
     * The delimiter is a regular expression, hence "\\|" for a literal bar. String.split drops
     * trailing empty fields, so "0|a||" gives ["0", "a"] and index lookups must allow for a
     * shorter list.
     */
    public List<String> parseMessage(String msg, String delimeter) {
		List<String> parseList = new ArrayList<String>();
		String[] arrayMessage = msg.split(delimeter);
		for (int i = 0; i < arrayMessage.length; i++)
			parseList.add(arrayMessage[i]);
		return parseList;

	}

    public int requestAgrees() throws java.io.IOException
    {
        byte[] bRet = getAgrees(SPT_AppConst.SPT_Version);
        int iRet = -1;
        iRet = checkResult(bRet)==1?1:-1;
        return iRet;
    }

    /**
     * Unlike getUpgrade, a missing Content-Length (-1) makes readFully read to the end of the
     * stream instead of discarding the reply.
     */
    public byte[] getAgrees(String ver) {
        String mdn;
        byte[] bError;

        mdn = encodeUTF(getUserId_2());
        String domain;
        try {
            domain = SPT_AppConst.getServerDomain();
            URL text = new URL( "http://"+domain+":8081/servlet/gtheme.getAgrees?mdn="+mdn+"&ve="+ver );
            URLConnection http = text.openConnection();
            http.setConnectTimeout(REQUEST_TIMEOUT);
            http.setReadTimeout(REQUEST_TIMEOUT);
            int contentLength = http.getContentLength();
            InputStream isText = http.getInputStream();

            bError = readFully(isText, contentLength);
            isText.close();
        }
        catch(java.io.IOException ex) {
            String error = "Connection Failed";
            bError = error.getBytes();
        }

        return bError;
    }

    /**
     * Only the first '|' token counts, and it must parse as an integer. Codes 0 to 9 give 1 and
     * any other value gives -1. An empty stream leaves iCode at 0 and so also gives 1. "3|x"
     * returns 1, "12|x" returns -1, and for "Connection Failed" parseInt throws and -1 is returned
     * at once.
     */
    public int checkResult(byte[] stream) throws java.io.UnsupportedEncodingException
    {
        int iRet = -1;
        int iCode = 0;
        String ret = new String(stream,"UTF-8");
        if(ret.compareTo("")!=0) {
            int index = 0;
            StringTokenizer st = new StringTokenizer(ret,"|");
            try {
                // The loop ends when nextToken throws NoSuchElementException after the last token,
                // and the surrounding catch absorbs it.
                while(true) {
                    Object objRet = st.nextToken();
                    if(objRet==null) break;
                    switch(index) {
                        case 0:
                            try {
                                iCode = Integer.parseInt((String)objRet);
                            }
                            catch (NumberFormatException e) {
                                return iRet;
                            }
                            break;
                        default:
                            break;
                    }
                    index=index+1;
                }
            }
            catch(NoSuchElementException e) {

            }
        }
        switch(iCode) {
            case 0:
                iRet = 1;
                break;
            case 1:
                iRet = 1;
                break;
            case 2:
                iRet = 1;
                break;
            case 3:
                iRet = 1;
                break;
            case 4:
                iRet = 1;
                break;
            case 5:
                iRet = 1;
                break;
            case 6:
                iRet = 1;
                break;
            case 7:
                iRet = 1;
                break;
            case 8:
                iRet = 1;
                break;
            case 9:
                iRet = 1;
                break;
        }
        return iRet;
    }

    /**
     * Get Theme Global Info from server
     */
    public String requestThemeGlobalInfo(String themeId){
        String DownloadURL;
        String mcc = getMcc();
        String mnc = getMnc();
        String szResult="";

        String domain = SPT_AppConst.getServerDomain();
        // mcat and scat are always sent as 1. Only mdn and pmd are encoded, and here mdn is
        // trimmed before encoding.
        DownloadURL = "http://"+domain+":8081/servlet/gtheme.getInfo"
                +"?mdn="+encodeUTF(getUserId_2().trim())
                +"&cid="+themeId
                +"&mcat="+1
                +"&scat="+1
                +"&ve="+SPT_AppConst.SPT_Version
                +"&mcc="+mcc
                +"&mnc="+mnc
                +"&pmd="+getModel();

        try {
            // A new client is built for each call. Its connection manager is shut down in the
            // finally block once the body has been read or reading has failed.
            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpGet HttpRequest = new HttpGet(DownloadURL);

            HttpResponse response = httpClient.execute(HttpRequest);

            // Content 길이를 읽음
            long contentsLength = response.getEntity().getContentLength();
            int totalRead = 0;

            //버퍼 생성
            byte[] data = null;
            try {
                //stream 시작
                InputStream in = response.getEntity().getContent();
                // With a known length, readFully stops at that many bytes. The following check
                // raises IOException if the stream ended early, for example after 500 of 800
                // bytes.
                data = readFully(in, contentsLength);
                totalRead = data.length;
                in.close();
                System.gc();
            } catch( IOException eIO ) {
                throw new IOException(eIO.getMessage());
            }
            catch( IndexOutOfBoundsException eOOB ) {
                throw eOOB;
            }
            finally {
                httpClient.getConnectionManager().shutdown();
            }

            // 지정된 Contents 길이만큼 stream을 읽었는지 확인
            if(contentsLength >= 0 && totalRead != contentsLength)
                throw new IOException("Only read "+totalRead+" bytes; Expected "+contentsLength+" bytes");

            szResult = new String(data,"UTF-8");
        }catch( IllegalArgumentException e ){
            // A bad URL surfaces from HttpGet as IllegalArgumentException and is rethrown with the
            // full request URL, so it reaches the caller. Protocol and I/O errors are only printed
            // and leave szResult empty.
            throw new IllegalArgumentException("Invalid URL : "+DownloadURL);
        }catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("", "########## receive data:"+szResult);
        // Parsing happens only when a reply was received; otherwise null is returned.
        if(szResult != "" && szResult != null){

            try {
                List<String> parseList = parseMessage(szResult, "\\|");
                int nReturnCode = -1;
                try {
                    // The status sits at index SPT_ShopCache.HEADER_RESULT. A non-numeric value
                    // leaves -1 in place, which leads to a null result.
                    nReturnCode = Integer.parseInt(parseList.get(SPT_ShopCache.HEADER_RESULT));
                }
                catch (NumberFormatException e) {
                }

                // Codes 0 and 2 both count as success and return field 10. A reply with fewer than
                // 11 fields throws inside get, and the outer catch turns that into null.
                if (nReturnCode == 0 || nReturnCode == 2) {
                    szResult = parseList.get(10);
                }else{
                    szResult = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                szResult = null;
            }
        }else{
            szResult = null;
        }

        return szResult;
    }


    /**
     * Get Theme Image Url from server
     */
    public String requestThemeImageUrl(String themeId){
        String DownloadURL;
        String mcc = getMcc();
        String mnc = getMnc();
        String szResult="";

        String domain = SPT_AppConst.getServerDomain();
        DownloadURL = "http://"+domain+":8081/servlet/gtheme.getInfo"
                +"?mdn="+encodeUTF(getUserId_2())
                +"&cid="+themeId
                +"&mcat="+1
                +"&scat="+1
                +"&ve="+SPT_AppConst.SPT_Version
                +"&mcc="+mcc
                +"&mnc="+mnc
                +"&pmd="+getModel();
        // Logs the complete request URL, including the encoded user id, at error level under the
        // tag DEV.
        Log.e("DEV", "URL = "+DownloadURL);

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpGet HttpRequest = new HttpGet(DownloadURL);

            HttpResponse response = httpClient.execute(HttpRequest);

            // Content 길이를 읽음
            long contentsLength = response.getEntity().getContentLength();
            int totalRead = 0;

            //버퍼 생성
            byte[] data = null;
            try {
                //stream 시작
                InputStream in = response.getEntity().getContent();
                data = readFully(in, contentsLength);
                totalRead = data.length;
                in.close();
                System.gc();
            } catch( IOException eIO ) {
                throw new IOException(eIO.getMessage());
            }
            catch( IndexOutOfBoundsException eOOB ) {
                throw eOOB;
            }
            finally {
                httpClient.getConnectionManager().shutdown();
            }

            // 지정된 Contents 길이만큼 stream을 읽었는지 확인
            if(contentsLength >= 0 && totalRead != contentsLength)
                throw new IOException("Only read "+totalRead+" bytes; Expected "+contentsLength+" bytes");

            szResult = new String(data,"UTF-8");
        }catch( IllegalArgumentException e ){
            throw new IllegalArgumentException("Invalid URL : "+DownloadURL);
        }catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("", "########## receive data:"+szResult);
        if(szResult != "" && szResult != null){

            try {
                List<String> parseList = parseMessage(szResult, "\\|");
                Log.d("", "########## receive data msgList.size:"+parseList.size());
                int nReturnCode = -1;
                try {
                    nReturnCode = Integer.parseInt(parseList.get(SPT_ShopCache.HEADER_RESULT));
                    Log.d("", "########## receive data nReturnCode:"+nReturnCode);
                }
                catch (NumberFormatException e) {
                }

                if (nReturnCode == 0 || nReturnCode == 2) {
                    for(int i=0; i<parseList.size(); i++){
                        Log.d("", "########## receive data msgList["+i+"]:"+parseList.get(i));
                    }
                    // The parsing is the same as in requestThemeGlobalInfo, but this returns field
                    // 12, which requestThemeGlobalInfoAndImageDownload uses as the thumbnail URL.
                    szResult = parseList.get(12);
                }else{
                    szResult = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                szResult = null;
            }
        }else{
            szResult = null;
        }

        return szResult;
    }

    /**
     * Sends whatever SPT_MonInfo.readMonData returns as the mon_info parameter and only logs the
     * reply. Null or empty data skips the request, and protocol and I/O errors are printed, not
     * returned.
     */
    public void sendMonInfo()
    {
        String sendMonData = SPT_MonInfo.readMonData();
        if(sendMonData != null && sendMonData.length() != 0){

            Log.d("", "########## sendMonInfo send readMonData1:"+sendMonData);
            try {
                // Encoding here is what makes the payload fit inside the query. If the encoder
                // threw, the raw text would be sent unchanged.
                sendMonData = URLEncoder.encode(sendMonData, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            Log.d("", "########## sendMonInfo send readMonData2:"+sendMonData);

            String DownloadURL;
            String mcc = getMcc();
            String mnc = getMnc();
            String szResult="";

            String domain = SPT_AppConst.getServerDomain();
            DownloadURL = "http://"+domain+":8081/servlet/gtheme.getUsedInfo"
                    +"?mdn="+encodeUTF(getUserId_2())
                    +"&ve="+SPT_AppConst.SPT_Version
                    +"&mcc="+mcc
                    +"&mnc="+mnc
                    +"&pmd="+getModel()
                    +"&mon_info="+sendMonData;

            Log.d("", "########## sendMonInfo sendUrl:"+DownloadURL);
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();

                HttpGet HttpRequest = new HttpGet(DownloadURL);

                HttpResponse response = httpClient.execute(HttpRequest);

                // Content 길이를 읽음
                long contentsLength = response.getEntity().getContentLength();
                int totalRead = 0;

                //버퍼 생성
                byte[] data = null;
                try {
                    //stream 시작
                    InputStream in = response.getEntity().getContent();
                    data = readFully(in, contentsLength);
                    totalRead = data.length;
                    in.close();
                    System.gc();
                } catch( IOException eIO ) {
                    throw new IOException(eIO.getMessage());
                }
                catch( IndexOutOfBoundsException eOOB ) {
                    throw eOOB;
                }
                finally {
                    httpClient.getConnectionManager().shutdown();
                }

                // 지정된 Contents 길이만큼 stream을 읽었는지 확인
                if(contentsLength >= 0 && totalRead != contentsLength)
                    throw new IOException("Only read "+totalRead+" bytes; Expected "+contentsLength+" bytes");

                szResult = new String(data,"UTF-8");
            }catch( IllegalArgumentException e ){
                throw new IllegalArgumentException("Invalid URL : "+DownloadURL);
            }catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d("", "########## sendMonInfo receive data:"+szResult);
        }
    }


    /**
     * Get Theme Global Info from server and download its thumbnail
     */
    public String requestThemeGlobalInfoAndImageDownload(String themeId){

        String DownloadURL;
        String mcc = getMcc();
        String mnc = getMnc();
        String szResult="";

        String domain = SPT_AppConst.getServerDomain();
        DownloadURL = "http://"+domain+":8081/servlet/gtheme.getInfo"
                +"?mdn="+encodeUTF(getUserId_2())
                +"&cid="+themeId
                +"&mcat="+1
                +"&scat="+1
                +"&ve="+SPT_AppConst.SPT_Version
                +"&mcc="+mcc
                +"&mnc="+mnc
                +"&pmd="+getModel();

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpGet HttpRequest = new HttpGet(DownloadURL);

            HttpResponse response = httpClient.execute(HttpRequest);

            // Content 길이를 읽음
            long contentsLength = response.getEntity().getContentLength();
            int totalRead = 0;

            //버퍼 생성
            byte[] data = null;
            try {
                //stream 시작
                InputStream in = response.getEntity().getContent();
                data = readFully(in, contentsLength);
                totalRead = data.length;
                in.close();
                System.gc();
            } catch( IOException eIO ) {
                throw new IOException(eIO.getMessage());
            }
            catch( IndexOutOfBoundsException eOOB ) {
                throw eOOB;
            }
            finally {
                httpClient.getConnectionManager().shutdown();
            }

            // 지정된 Contents 길이만큼 stream을 읽었는지 확인
            if(contentsLength >= 0 && totalRead != contentsLength)
                throw new IOException("Only read "+totalRead+" bytes; Expected "+contentsLength+" bytes");

            szResult = new String(data,"UTF-8");
        }catch( IllegalArgumentException e ){
            throw new IllegalArgumentException("Invalid URL : "+DownloadURL);
        }catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("", "########## receive data:"+szResult);
        if(szResult != "" && szResult != null){

            try {
                List<String> parseList = parseMessage(szResult, "\\|");
                int nReturnCode = -1;
                try {
                    nReturnCode = Integer.parseInt(parseList.get(SPT_ShopCache.HEADER_RESULT));
                }
                catch (NumberFormatException e) {
                }

                if (nReturnCode == 0 || nReturnCode == 2) {
                    // szResult is assigned before the download. If downloadThumbnail throws, the
                    // outer catch resets it to null even though the info field was read.
                    szResult = parseList.get(10);

                    String imageUrl = parseList.get(12);
                    downloadThumbnail(imageUrl,themeId);
                }else{
                    szResult = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                szResult = null;
            }
        }else{
            szResult = null;
        }

        return szResult;
    }

    /**
     * Loads the whole image body into memory and then writes it as the theme's thumb.png. Failures
     * are thrown to the caller rather than returned, so every normal return is true.
     */
    private boolean downloadThumbnail(String imageUrl, String themeId) throws java.io.IOException, IllegalArgumentException, IndexOutOfBoundsException, java.io.FileNotFoundException {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpGet HttpRequest = new HttpGet(imageUrl);
            HttpResponse response = httpClient.execute(HttpRequest);

            // Content 길이를 읽음
            long lenghtOfFile = response.getEntity().getContentLength();
            int totalRead = 0;

            //버퍼 생성
            byte[] data = null;
            try {
                //stream 시작
                InputStream in = response.getEntity().getContent();
                data = readFully(in, lenghtOfFile);
                totalRead = data.length;
                in.close();
                System.gc();
            } catch( IOException eIO ) {
                throw new IOException(eIO.getMessage());
            }
            catch( IndexOutOfBoundsException eOOB ) {
                throw eOOB;
            }
            finally {
                httpClient.getConnectionManager().shutdown();
            }

            // 지정된 Contents 길이만큼 stream을 읽었어야 한다.. 그렇지 않을경우 에러 처리
            if(lenghtOfFile >= 0 && totalRead != lenghtOfFile)
                throw new IOException("Only read "+totalRead+" bytes; Expected "+lenghtOfFile+" bytes");
            try {
                // 내부 저장소에 썸네일이 없으면 sdcard 경로를 사용
                String themeThumbnailsDir = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeId + "/settings/thumb.png";
                // The internal path is used only when a thumb.png already exists there. Otherwise
                // the same relative path under /sdcard is written, and FileOutputStream fails if
                // that settings directory does not exist.
                if(!new File(themeThumbnailsDir).exists()){
                    themeThumbnailsDir = "/sdcard/smarthome/.packages/" + themeId + "/settings/thumb.png";
                }
                File themeThumbFile = new File(themeThumbnailsDir);
                // The old file is deleted before the new data is written. If writing then fails,
                // no thumbnail remains at that path.
                themeThumbFile.delete();
                FileOutputStream out = new FileOutputStream(themeThumbnailsDir);
                out.write(data);
                out.flush();
                out.close();
            } catch (java.io.FileNotFoundException e) {
                // Rethrown without the original message, so the caller cannot see which path
                // failed.
                throw new java.io.FileNotFoundException();
            }
        }catch( IllegalArgumentException e ){
            // Unlike the request methods, this message does not include the URL that failed.
            throw new IllegalArgumentException("Invalid URL : ");
        }

        return true;
    }
}
