/*
 * Lists the native actions the web bridge can request; AndroidInterface calls each of these
 * methods on the main thread with the page's arguments unchanged.
 */
package com.solletor.wangzhuan.common;

public interface JsCallBackInterface {
    /**
     * The argument order matches callAndroidVideo, so implementations must keep it.
     */
    void onBack(String code,String transId,String adId,int count,String userId);

    void showDialog(String json);

    void wLogin();

    void startItegralSdk();

    void smDeviceId();

    void openXianWan();

    void openActivity();

    void closeActivity();

    void openCpl();

    void share(String icon, String code, String adMoney, String intro);

    void openGame();

    void openXiaozhuo();

    void closeAd(boolean isCloseAd);

    void wzShare(String shard);

    void interactiveAd(String url);

    void loadExpressAd(String codeId, int aWidth, int aHeight);

    void advertisingWheel(String rewardTime);

    void taScreen();

    void taNativePanel();

    void fullScreenVideo();
}
