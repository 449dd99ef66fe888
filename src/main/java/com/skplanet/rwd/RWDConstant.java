/*
 * Holds the string keys, paths and numbers shared across the SDK, grouped into nested classes by
 * where they are used.
 */
package com.skplanet.rwd;

public class RWDConstant
{
    public final static long RWD_EMPTY_VIRTUAL_CURRENCY = -9876l;
    
    public final static String LOG_BANNER = "banner";
    public final static String LOG_FEATURED = "featured";
    public final static String LOG_ICON = "icon";
    
    public static class Common
    {
        public final static String ADS_ID = "ads_id";
        public final static String STORE_TYPE = "store_type";
        public final static String APP_SOTRE_URL = "app_store_url";
        public final static String VIDEO_URL = "video_url";
        public final static String VIRTUAL_CURRENTY = "vc";
        public final static String ICON_CLICK = "icon_click";
    }
    
    public static class RequestParam
    {
        public static final String AWARD_VERIFIER = "award_verifier";
        public static final String GUID = "guid";
        public static final String RWD_LIST_START = "start";
        public static final String RWD_LIST_LIMIT = "limit";
        public static final int RWD_LISTUP_COUNT = 10;
    }

    public static class Response
    {
        public final static String VIRTUAL_CURRENCY_NAME = "name";
        public final static String ICON_URL = "icon_url";
        /**
         * The error object with code and msg is read from ad_complete responses by RWDConnection
         * and rewritten by RWDBaseRequest.convertErrorCode.
         */
        public static final String ERROR = "error";
        public static final String CODE = "code";
        public static final String MESSAGE = "msg";
    }

    public static class Error
    {
        /**
         * Has the same value, 0, as RWDError.NO_ERROR, which is the constant the response handling
         * compares against.
         */
        public final static int NO_ERROR = 0;
    }

    public static class Preference
    {
        public final static String RWD_PREFERENCE = "RWD_Preference";
        public final static String RWD_VIRTUAL_CURRENCY = "RWD_VirtualCurrency";
        public final static String RWD_FAILED_REQUEST = "RWD_Request";
    }

    public static class Request
    {
        public final static String RWD_DAILY_FIRST_AD = "daily_first";
        /**
         * The url, method and argument keys form the request description that RWDBaseRequest.init
         * reads.
         */
        public final static String RWD_REQEUST_URL = "url";
        public final static String RWD_REQUEST_METHOD = "method";
        public final static String RWD_REQUEST_ARGUMENT = "argument";
        public final static String RWD_REQUEST_LOG_CONTENT = "logContent";
        
        /**
         * RWDBaseRequest.request compares methods case-insensitively.
         */
        public final static String RWD_REQUEST_METHOD_GET = "GET";
        public final static String RWD_REQUEST_METHOD_POST = "POST";
    }

    public static class Api
    {
        /**
         * Each path is appended to RWDBaseRequest.RWD_HTTPS_URL_PREFIX; INIT_URL joined this way
         * equals RWD_INIT_FULL_URL, which excute lets through before initialization.
         */
        public static final String INIT_URL = "/api/initialize";
        public static final String LOG_URL = "/gameLog";
        public static final String AD_COMPLEATE = "/api/ad_complete";
    }
    
    public static final String HTTP_ERROR_CODE = "http error code:";
    public static final String HTTP_REQUEST_ERROR = "http request error";
}
