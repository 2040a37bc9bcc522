/*
 * Callbacks that WmSdk invokes for request results and playback events; failed requests report
 * code -1.
 */
package com.solletor.wangzhuan.play;

public interface WmVideoAdListener {
    //视频广告请求成功
    public void success();

    //视频广告出错
    public void onError(int code, String msg);

    //视频广告展示
    public void onShow();

    //视频广告结束
    public void onVideoAdComplete();

    //视频广告关闭
    public void onClose();

    //视频广告点击
    public void onClick();

}
