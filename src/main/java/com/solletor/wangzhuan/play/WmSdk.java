/*
 * Collects app, ad-slot, device and user details into maps, posts them as JSON to an ad endpoint
 * with a stored bearer token, and on a zero return code opens WmPlayActivity with the parsed
 * WmInfo. One shared instance holds these maps and the listener from the latest RequestVideo call.
 * init must run before RequestVideo or any setter, because the maps are only created there. The
 * relay methods such as onVideoShow and onComplete pass playback events on to that stored
 * listener, so they need a RequestVideo call first.
 */
package com.solletor.wangzhuan.play;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.solletor.wangzhuan.BaseApplication;
import com.solletor.wangzhuan.bean.WmInfo;
import com.solletor.wangzhuan.utils.NetState;
import com.solletor.wangzhuan.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WmSdk {
    private static WmSdk wmSdk;
    private WmVideoAdListener wmVideoAdListener;
    private Map<String, Object> appMap;
    private Map<String, Object> addesMap;
    private List<Map<String, Object>> list;
    private Map<String, Object> deviceMap;
    private Map<String, Object> userMap;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static WmSdk getInstance() {
        if (wmSdk == null) {
            wmSdk = new WmSdk();
        }
        return wmSdk;
    }

    /**
     * 调用请求视频广告
     */
    public void RequestVideo(final Context context, final WmVideoAdListener wmVideoAdListener) {

        // Replaces any earlier listener, so events from an older request now reach this one.
        this.wmVideoAdListener = wmVideoAdListener;
        Map<String, Object> map = new HashMap<>();
        // The same map objects built by init are sent on every request, so values changed later by
        // the setters show up in later requests.
        map.put("app", appMap);
        map.put("addes", list);
        map.put("device", deviceMap);
        map.put("user", userMap);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        String url = "https://app.adservice.example/guaguale/weimi/ads";
        // The token is read from shared preferences under "token"; the empty default yields the
        // header "Bearer ".
        OkGo.<String>post(url)
                .headers("Authorization", "Bearer " + SharedPreferencesUtil.getData(BaseApplication.getInstance(), "token", ""))
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        WmInfo showInfo = gson.fromJson(response.body(), WmInfo.class);
                        // Retcode 0 means an ad is available; any other code goes to onError
                        // together with the server's message.
                        if (showInfo.getResult().getRetcode() == 0) {
                            Intent intent = new Intent(context, WmPlayActivity.class);
                            Bundle bundle = new Bundle();
                            // Stored under the key "wm" so the play screen can read the response
                            // back from its extras.
                            bundle.putSerializable("wm", showInfo);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            // Fires once the play screen has been started, before the ad is shown;
                            // actual display is reported later through onVideoShow.
                            WmSdk.this.wmVideoAdListener.success();
                        } else {
                            WmSdk.this.wmVideoAdListener.onError(showInfo.getResult().getRetcode(), showInfo.getResult().getMsg());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network and HTTP failures are all reported as code -1.
                        WmSdk.this.wmVideoAdListener.onError(-1, "请求失败");
                    }
                });
    }

    /**
     * 视频广告显示
     */
    public void onVideoShow() {
        // Requires an earlier RequestVideo call, which sets the listener.
        wmVideoAdListener.onShow();
    }

    /**
     * 展示完成
     */
    public void onComplete() {
        wmVideoAdListener.onVideoAdComplete();
    }

    /**
     * 退出广告
     */
    public void onCloseAd() {
        wmVideoAdListener.onClose();
    }

    /**
     * 广告点击
     */
    public void onClick() {
        wmVideoAdListener.onClick();
    }

    /**
     * 广告失败
     */
    public void onError(int retcode, String message) {
        wmVideoAdListener.onError(retcode, message);
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        appMap = new HashMap<String, Object>();
        appMap.put("app_version", BaseApplication.getVersionName());
        appMap.put("app_package", "com.solletor.wangzhuan");
        addesMap = new HashMap<String, Object>();
        list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        // Requests a single ad slot of 720 by 1080.
        map.put("ad_width",720);
        map.put("ad_height", 1080);
        list.add(map);
        // Screen size comes from the application context's display metrics, in pixels.
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        deviceMap = new HashMap<String, Object>();
        deviceMap.put("device_type", 2);
        deviceMap.put("os_type", 2);
        deviceMap.put("os_version", BaseApplication.getOsType());
        deviceMap.put("screen_width", dm.widthPixels);
        deviceMap.put("screen_height", dm.heightPixels);
        deviceMap.put("imei", BaseApplication.getDevicesId());
        // Starts empty until setOaidId replaces it.
        deviceMap.put("oaid", "");
        deviceMap.put("androidid", BaseApplication.getAndroidiId());
        deviceMap.put("mac", BaseApplication.getIpAddress());
        deviceMap.put("model", Build.MODEL);
        deviceMap.put("brand", Build.BRAND);
        deviceMap.put("manufacturer", Build.MANUFACTURER);

        userMap = new HashMap<String, Object>();
        userMap.put("imsi", BaseApplication.getIMSI());
        // The network type is concatenated with "" so it is stored as a string.
        userMap.put("networktype", NetState.getNetWorkConnectionType(context) + "");
        userMap.put("uid", BaseApplication.getUid());
    }

    /**
     * 设置oaid
     */
    public void setOaidId(String oaid){
        // Must follow init, since deviceMap is null before it runs.
        deviceMap.put("oaid", oaid);
    }

    /**
     * 设置地址
     */
    public void setLocation(String longitude,String latitude){
        // Stored as one string, so longitude "116.4" and latitude "39.9" become "116.4,39.9".
        deviceMap.put("geo",longitude + "," + latitude);
    }

    /**
     * 设置ua
     */
    public void setUA(String ua){
        // The "ua" key is only sent after this has been called.
        userMap.put("ua", ua);
    }
}
