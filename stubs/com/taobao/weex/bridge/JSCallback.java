// Stand-in for the uni-app runtime that loads this plugin.
package com.taobao.weex.bridge;

/**
 * Only invoke is declared here; Weex's JSCallback also has invokeAndKeepAlive for callbacks that
 * fire more than once.
 */
public interface JSCallback {
    void invoke(Object data);
}
