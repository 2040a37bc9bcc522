/*
 * Returns the ad manager that TTAdSdk provides on each call, with no caching or setup of its own.
 */
package com.solletor.wangzhuan.config;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
