// Stand-in for the uni-app runtime that loads this plugin.
package io.dcloud.feature.uniapp.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface UniJSMethod {
    boolean uiThread() default true;
}
