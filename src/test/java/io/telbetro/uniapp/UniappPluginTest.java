/*
 * Unit tests of UniappPlugin under Robolectric, run against the stubbed host and push SDK.
 * Callback values are collected in the success and fail lists, and the tests assert on those lists
 * and on Robolectric shadows. setUp resets two statics by reflection and gives the plugin a
 * WXSDKInstance built on a fresh activity. Most tests call onCreate first; one instead checks that
 * calls made before onCreate are held and then run once it arrives.
 */
package io.telbetro.uniapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class UniappPluginTest {

    /**
     * JUnit creates a new test object for each method, so these lists and the plugin start empty
     * in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final UniappPlugin plugin = new UniappPlugin();
    /**
     * Gets whatever a success callback passes, including the ShadowMediaPlayer in the sound test.
     */
    private final List<Object> success = new ArrayList<>();
    private final List<Object> fail = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Statics outlive a test in the sandbox.
        for (String name : new String[] {"app", "pendingCreateListeners"}) {
            // getDeclaredField throws NoSuchFieldException in setUp if either static is renamed,
            // which fails every test.
            java.lang.reflect.Field field = UniappPlugin.class.getDeclaredField(name);
            field.setAccessible(true);
            // Setting app to null makes the plugin look as if onCreate never ran. The replacement
            // list must fit the field's type, or set throws IllegalArgumentException.
            field.set(null, name.equals("app") ? null : new ArrayList<>());
        }
        plugin.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).get());
    }

    @Test
    public void regIdGivesAnId() {
        plugin.onCreate(app);
        plugin.regId(success::add, fail::add);
        assertTrue(((String) success.get(0)).length() > 0);
    }

    @Test
    public void regIdWithoutNetworkGivesCodeAndMessage() {
        // With no active network, the stub GN.register reports failure with code -1 instead of
        // calling onRegisterSuccess.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        plugin.onCreate(app);
        plugin.regId(success::add, fail::add);
        // The failure value must be a JSONObject whose "data" object carries both code and
        // errorMsg.
        JSONObject data = ((JSONObject) fail.get(0)).getJSONObject("data");
        assertTrue(data.containsKey("code") && data.containsKey("errorMsg") && success.isEmpty());
    }

    @Test
    public void callsBeforeOnCreateRunOnceOnCreateComes() {
        // app is null after setUp, so these two calls cannot finish yet.
        plugin.regId(success::add, fail::add);
        plugin.createLocalNotification(JSONObject.parseObject("{'title':'Early'}"));
        assertTrue(success.isEmpty());
        // Run on a different instance, this onCreate must still finish the calls made on plugin,
        // so the held calls have to live outside any one instance.
        new UniappPlugin().onCreate(app);
        assertEquals(1, success.size());
        // size() counts posted notifications; exactly one is expected, even though this
        // notification has only a title.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void notificationTapHandsItsDataOnAndClearAllRemovesIt() {
        plugin.onCreate(app);
        // 42 parses to an Integer both here and from the intent extra, so the equality check below
        // compares equal values.
        JSONObject data = JSONObject.parseObject("{'title':'Shipped','content':'Friday','id':42}");
        plugin.createLocalNotification(data);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Shipped", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Friday", posted.extras.getString(Notification.EXTRA_TEXT));

        // The new activity carries the notification's saved intent, as a tap would deliver it.
        plugin.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class, shadowOf(posted.contentIntent).getSavedIntent()).get());
        plugin.getIntentData(success::add);
        // JSONObject equality compares its map entries, so the whole payload must survive the
        // round trip through the intent.
        assertEquals(data, success.get(0));

        plugin.clearAll();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void playSoundStartsAPlayerOnTheUri() {
        plugin.onCreate(app);
        DataSource sound = DataSource.toDataSource("file:///ding.mp3");
        ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(500, 0));
        // Keeps the shadow of the created player so its data source and state can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> success.add(shadow));
        plugin.playSound("file:///ding.mp3");
        ShadowMediaPlayer player = (ShadowMediaPlayer) success.get(0);
        assertEquals(sound, player.getDataSource());
        // STARTED shows that start() was called after the player was created.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void vGivesTheAssetVersionOrNullAndLogsWhy() {
        // With the default test context, v reads a version from the assets and returns "1.0.0".
        assertEquals("1.0.0", plugin.v());
        // Swaps in the system AssetManager, which the test expects not to hold the file v reads. v
        // should then return null and log the reason.
        plugin.mWXSDKInstance = new WXSDKInstance(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        assertNull(plugin.v());
        // ShadowLog captures android.util.Log calls, so the tag shows that the failure was logged.
        assertFalse(ShadowLog.getLogsForTag("UniPluginJsonFileReader").isEmpty());
    }
}
