// Stand-in for the uni-app runtime that loads this plugin.
package com.taobao.weex.common;

public class WXModule {
    public com.taobao.weex.WXSDKInstance mWXSDKInstance;
}
