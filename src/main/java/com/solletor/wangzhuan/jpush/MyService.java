/*
 * Subclass of the JPush common service with no overrides; it runs the base class's behavior
 * unchanged.
 */
package com.solletor.wangzhuan.jpush;

import cn.jpush.android.service.JCommonService;

public class MyService extends JCommonService {

}
