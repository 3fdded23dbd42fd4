// Stand-in for the GN push SDK: only the members UniappPlugin calls.
package io.telbetro;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class GN {

    private static final String CHANNEL = "gn";
    private static final String EXTRA_DATA = "gn_data";
    private static int lastId;

    public static void register(Context context, TelbeTroListener listener) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onRegisterFailed(-1, "no network connection");
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.onRegisterSuccess(UUID.nameUUIDFromBytes((context.getPackageName() + "/" + device).getBytes()).toString());
    }

    public static void createLocalNotification(JSONObject data) {
        Application app = ActivityThread.currentApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "GN", NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).putExtra(EXTRA_DATA, data.toJSONString());
        int id = ++lastId;
        manager.notify(id, new Notification.Builder(app, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(data.getString("title"))
                .setContentText(data.getString("content"))
                .setContentIntent(PendingIntent.getActivity(app, id, open, PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    public static JSONObject getIntentData(Activity activity) {
        String data = activity.getIntent().getStringExtra(EXTRA_DATA);
        return data == null ? new JSONObject() : JSON.parseObject(data);
    }

    public static void a(String data) {
        MediaPlayer player = MediaPlayer.create(ActivityThread.currentApplication(), Uri.parse(data));
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
