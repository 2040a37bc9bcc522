/*
 * JPush message receiver with no overrides, so the base class handles every event.
 */
package com.solletor.wangzhuan.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

public class MyReceiver extends JPushMessageReceiver {

}
