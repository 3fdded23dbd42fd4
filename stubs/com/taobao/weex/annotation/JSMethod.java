// Stand-in for the uni-app runtime that loads this plugin.
package com.taobao.weex.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface JSMethod {
    boolean uiThread() default true;
}
