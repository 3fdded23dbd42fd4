/*
 * Drives the plugin once under Robolectric in the order a uni-app host would, and prints each
 * result instead of asserting it. Registration goes through one instance's onCreate with the
 * application, and the module calls go through a second instance whose mWXSDKInstance wraps a
 * built activity. A posted notification is read back from the shadow NotificationManager, and its
 * content intent is used to launch a fresh activity, as a tap would. getIntentData then sees the
 * data that was attached.
 */
package io.telbetro.uniapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the plugin, doing the uni-app host's part: mvn test -Dtest=PluginStart */
@RunWith(RobolectricTestRunner.class)
public class PluginStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // onCreate runs on a separate instance from the module below, so anything the later calls
        // need from it must be kept outside that instance.
        new UniappPlugin().onCreate(app);
        UniappPlugin module = new UniappPlugin();
        // The host normally injects this public field, and the stub WXSDKInstance only holds the
        // context that is passed in.
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).get());
        module.regId(id -> System.out.println("regId: " + id), error -> System.out.println("regId failed: " + error));

        // fastjson accepts the single-quoted keys and values.
        module.createLocalNotification(JSONObject.parseObject("{'title':'Hello','content':'From GN','page':'/index'}"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // get(0) throws IndexOutOfBoundsException if nothing was posted.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        System.out.println("posted: " + posted.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent yields the intent the PendingIntent wraps, so building an activity with
        // it stands in for tapping the notification.
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class, shadowOf(posted.contentIntent).getSavedIntent()).get());
        module.getIntentData(data -> System.out.println("getIntentData: " + data));

        String sound = "file:///notify.mp3";
        // ShadowMediaPlayer rejects a data source with no registered MediaInfo; here the sound
        // lasts 500 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        // The listener fires when a player is constructed, so this line shows that one was made,
        // not that it started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> System.out.println("playSound: a player for " + sound));
        module.playSound(sound);

        System.out.println("v: " + module.v());
        module.clearAll();
        System.out.println("clearAll: notifications left: " + shadowOf(manager).getAllNotifications().size());
    }
}
