package com.skplanet.rwd;

import android.content.Context;

/**
 * 
 *   광고 컨트롤 및 설정을 위한 인터페이스를 제공한다.
 * 
 */
public class RWD
{
    /**
     * 광고 관리를 위한 사용 환경 설정을 한다.
     * 
     * @param applicationContext
     *        Context
     * @param appId
     *        Adisk에 등록한 App ID
     * @param secretKey
     *        Adisk가 발행한 App 인증 Key
     */
    public static void initialize(final Context applicationContext, final String appId, final String secretKey) {
        // Returns before the session is established; that request runs on a background thread.
        RWDConnection.getInstance().requestConnection(applicationContext, appId, secretKey);
    }

    /**
     * 서버에게 광고의 호출 및 ClickHandler를 통한 광고 네트워크 에러를 수신 후 사용자에게 보상해 주도록 정보를 전달한다.
     * 
     * @param adId
     *        광고에서 수신 받은 광고 아이디 String
     * @param listener
     *        RWDAdCompleteListener 결과를 수신 받는 Listener 인스턴스
     */
    public static void notifyAdComplete(String adId, RWDAdCompleteListener listener) {
        // The result arrives asynchronously, except that a blank adId is reported immediately with
        // code 1.
        RWDConnection.getInstance().notifyAdComplete(adId, listener);
    }
}
