/*
 * Exposes registration and notification calls to the script side, as a module that also receives
 * the application's creation hook. regId and createLocalNotification need the Application. While
 * the shared static app field is still null, they queue an AppCreateListener. onCreate stores the
 * application and then runs the queued listeners in order. The remaining calls use the module
 * instance's context directly, and v reads the plugin version from the asset config.
 */
package io.telbetro.uniapp;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import app.plugin.config.UniPluginConfigReader;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.weex.AppHookProxy;
import io.telbetro.GN;
import io.telbetro.TelbeTroListener;

import java.util.ArrayList;
import java.util.List;

public class UniappPlugin extends WXModule implements AppHookProxy {

    private static final String TAG = "UniappPlugin";

    // Actions deferred until the application has been created.
    private static List<AppCreateListener> pendingCreateListeners = new ArrayList<>();

    /**
     * Null until onCreate runs; regId and createLocalNotification test it to choose between
     * queueing and acting at once.
     */
    private static Application app;

    /**
     * Needs app to be non-null: regId calls this directly only after onCreate, and queued calls
     * run inside onCreate after app is set.
     */
    private void registerTelbeTro(final JSCallback successCallback, final JSCallback failCallback) {

        GN.register(app.getApplicationContext(), new TelbeTroListener() {
            @Override
            public void onRegisterSuccess(String regId) {
                successCallback.invoke(regId);
            }

            @Override
            public void onRegisterFailed(int code, String error) {
                Log.e(TAG, "get regId failed, code:"+code+", error: "+error);
                // The failure reaches the script as an object whose data field holds code and
                // errorMsg.
                JSONObject errorMap = new JSONObject();
                JSONObject result = new JSONObject();
                try {
                    errorMap.put("code",code);
                    errorMap.put("errorMsg",error);
                    result.put("data", errorMap);
                    failCallback.invoke(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public interface AppCreateListener  {
        void onCreate(Application application);
    }

    @JSMethod(uiThread = true)
    public void regId(final JSCallback successCallback, final JSCallback failCallback) {
        // Before the application exists the request is deferred to onCreate.
        if (app == null) {
            pendingCreateListeners.add(new AppCreateListener() {
                @Override
                public void onCreate(Application application) {
                    // The listener keeps this module and both callbacks, so the result still
                    // reaches the original caller after the application is created.
                    invokeRegister(UniappPlugin.this,successCallback,failCallback);
                }
            });
        } else {
            registerTelbeTro(successCallback,failCallback);
        }
    }
    public static void invokeRegister(UniappPlugin module, JSCallback successCallback, JSCallback failCallback){
        module.registerTelbeTro(successCallback,failCallback);
    }

    @Override
    public void onCreate(Application application) {
        this.app = application;
        // Runs the actions deferred by regId or createLocalNotification.
        for(AppCreateListener listener : pendingCreateListeners){
            listener.onCreate(application);
        }
    }

    @JSMethod(uiThread = true)
    public void createLocalNotification(final JSONObject data){
        if(app == null){
            pendingCreateListeners.add(new AppCreateListener() {
                @Override
                public void onCreate(Application application) {
                    GN.createLocalNotification(data);
                }
            });
        }else{
            GN.createLocalNotification(data);
        }

    }

    @UniJSMethod(uiThread = true)
    public void getIntentData(JSCallback callback) {
        // Assumes the instance context is an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) super.mWXSDKInstance.getContext();
        callback.invoke(GN.getIntentData(activity));
    }

    @UniJSMethod(uiThread = true)
    public void clearAll() {
        // Cancels every notification this app has posted, not only those created through this
        // module.
        NotificationManager manager = (NotificationManager) super.mWXSDKInstance.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    @UniJSMethod(uiThread = true)
    public void playSound(String data){
        GN.a(data);
    }

    @UniJSMethod(uiThread = false)
    public String v(){
        Context context = super.mWXSDKInstance.getContext();

        return UniPluginConfigReader.getPluginVersion(context);
    }
}
