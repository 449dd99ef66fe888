/*
 * Integer result codes; 0 means success, 1 is reported for a blank ad id, and 99 is the status
 * RWDBaseRequest records when no HTTP status was received.
 */
package com.skplanet.rwd;

public class RWDError
{
    public final static int NO_ERROR = 0;
    public final static int INVALID_PARAMETER = 1;
    public static final int VERIFIER_NOT_MATCH = 2;
    public static final int APPLICATION_ID_NOT_FONUD = 3;
    public static final int MOBILE_USER_NOT_EXIST = 4;
    public static final int HTTP_METHOD_NOT_SUPPORTED = 5;
    public static final int NO_MORE_ADS = 6;
    public static final int AD_APP_IS_NOT_CALLABLE_THIS_API = 12;
    public static final int UNKNWON_NETWORK_ERROR = 99;
    public static final int COMPANY_NOT_FOUND = 10;
    public static final int INITIALIZE_ERROR = 1000;
}
