// Stand-in for the uni-app runtime that loads this plugin.
package io.dcloud.weex;

public interface AppHookProxy {
    void onCreate(android.app.Application application);
}
