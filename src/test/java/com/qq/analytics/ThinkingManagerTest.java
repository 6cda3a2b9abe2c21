package com.qq.analytics;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.control.QQSDKAnalytics;
import com.qq.tools.CommonUtils;
import com.sun.net.httpserver.HttpServer;
import com.tortezo.hlhht.one.UnityPlayerActivity;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThinkingManagerTest {
    /**
     * Static and shared by every test in the class, so a test counting posts clears it first.
     */
    private static final BlockingQueue<String> posted = new LinkedBlockingQueue<>();
    private static String collector;

    /** A fresh analytics start, as the app's, sending to a collector on 127.0.0.1; what it queues is logged. */
    public static void startAnalytics() throws Exception {
        // One collector per test class load. Port 0 lets the system pick a free port.
        if (collector == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                posted.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
                // -1 means the response has no body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            server.start();
            collector = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        ThinkingAnalyticsSDK.enableTrackLog(true);
        // Clearing the instance forces a full init, so launch and install are handled again.
        ThinkingManager.instance = null;
        QQSDKAnalytics.instance().initThinkingData(RuntimeEnvironment.getApplication(), "hlhht", "test", collector);
        // Runs the main-thread work the init posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The queued items whose key holds that value, oldest first. */
    public static List<JSONObject> queued(String key, String value) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("ThinkingAnalytics")) {
            // Only lines starting "queued: " (8 characters) hold an event's JSON.
            JSONObject item = log.msg.startsWith("queued: ") ? new JSONObject(log.msg.substring(8)) : null;
            if (item != null && value.equals(item.optString(key))) items.add(item);
        }
        return items;
    }

    public static JSONObject last(String key, String value) throws JSONException {
        List<JSONObject> items = queued(key, value);
        // Takes the newest match. With no match, get(-1) throws.
        return items.get(items.size() - 1).getJSONObject("properties");
    }

    public static JSONObject props(String eventName) throws JSONException {
        return last("#event_name", eventName);
    }

    @Test
    public void startLogsLaunchWithSessionArgsInstallOnceAndFlushesToCollector() throws Exception {
        posted.clear();
        startAnalytics();

        assertEquals("new", props("hlhht_launch").getString("is_newsession"));
        assertEquals(CommonUtils.getSessionId(), props("hlhht_launch").getString("session_id"));
        List<String> sent = new ArrayList<>();
        // Each poll waits up to 10 s. The loop ends when install is seen or a poll times out.
        for (String body; !sent.contains("hlhht_install") && (body = posted.poll(10, TimeUnit.SECONDS)) != null; ) {
            JSONArray batch = new JSONArray(body);
            for (int i = 0; i < batch.length(); i++) sent.add(batch.getJSONObject(i).optString("#event_name"));
        }
        assertTrue(sent.contains("hlhht_install"));

        // Install is queued once per device, launch on every start.
        startAnalytics(); // the next start on this device
        assertEquals(1, queued("#event_name", "hlhht_install").size());
        assertEquals(2, queued("#event_name", "hlhht_launch").size());
    }

    @Test
    public void eventsCarryTheirNamesAndArgs() throws Exception {
        startAnalytics();
        QQSDKAnalytics analytics = QQSDKAnalytics.instance();
        analytics.logTaskEvent("Level_Win", "Lv3");
        analytics.logShowEvent("Shop", null);
        analytics.logClickEvent("Buy", "Gem");
        analytics.logPageViewBeginEvent("Bag", "[{\"access_type\":\"push\"}]");
        analytics.logPageViewBeginEvent("Map", "x");
        analytics.logPageViewEndEvent("Map", "x");

        // Names and params are lowercased: "Level_Win" with "Lv3" becomes task_level_win with
        // params lv3.
        assertEquals("level_win", props("task_level_win").getString("action"));
        assertEquals("lv3", props("task_level_win").getString("params"));
        assertEquals("show", props("show_shop").getString("event_type"));
        assertEquals("gem", props("click_buy").getString("params"));
        // A begin queues nothing. Only the end is queued, carrying #duration.
        assertTrue(queued("#event_name", "pvbegin_bag").isEmpty());
        assertTrue(props("pvend_map").has("#duration"));
    }

    @Test
    public void userPropertiesAreSetOnceAddedAndCarryStoredAttribution() throws Exception {
        startAnalytics();
        QQSDKAnalytics analytics = QQSDKAnalytics.instance();
        analytics.setUserProperty("{\"network\":\"fb\",\"campaign\":\"c1\"}", false);
        analytics.setUserProperty("{\"level\":3}", false);
        analytics.setUserProperty(new JSONObject().put("vip", 1), true);
        analytics.addUserProperty("coins"); // not JSON: nothing to add, no crash
        analytics.addUserProperty("{\"coins\":5}");

        JSONObject set = last("#type", "user_set");
        // getString converts, so the int 3 reads as "3".
        assertEquals("3", set.getString("level"));
        assertEquals("fb", set.getString("network"));
        assertEquals("c1", set.getString("campaign"));
        // Each user_set also carries network and campaign from the earlier call, and the distinct
        // id.
        assertEquals(analytics.getDistinctId(), set.getString("distinct_id"));
        assertEquals(1, last("#type", "user_setOnce").getInt("vip"));
        assertEquals(5, last("#type", "user_add").getInt("coins"));
    }

    @Test
    public void sessionRenewsOnlyAfterMoreThanSixtySecondsInBackground() throws Exception {
        startAnalytics();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        String session = CommonUtils.getSessionId();
        game.pause().stop();
        assertEquals("background", props("hlhht_end").getString("e_type"));
        game.restart().resume();
        assertEquals("resume", props("hlhht_launch").getString("e_type"));
        // An immediate return keeps the session.
        assertEquals(session, props("hlhht_launch").getString("session_id"));

        game.pause().stop();
        Field left = ThinkingManager.class.getDeclaredField("mStartAppTime");
        left.setAccessible(true);
        // 61 s in the background is past the 60-second limit, so the next launch opens a new
        // session.
        left.set(ThinkingManager.instance(), System.currentTimeMillis() - 61_000);
        game.restart().resume();
        assertEquals("new", props("hlhht_launch").getString("is_newsession"));
        assertNotEquals(session, props("hlhht_launch").getString("session_id"));
    }

    @Test
    public void uncaughtExceptionBecomesCrashEventCutAtUtf8LimitThenPassesOn() throws Exception {
        startAnalytics();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        // "a" plus 6000 × "中" is 18001 UTF-8 bytes, well over the 16384-byte cap.
        RuntimeException crash = new RuntimeException("a" + "中".repeat(6000));
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
        } finally {
            // Restored in finally, so a failing assert does not leave the recording handler
            // installed.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        // After logging, the crash goes on to the handler that was the default before init.
        assertEquals(List.of(crash), passedOn);
        String reason = new JSONArray(props("task_crash").getString("params")).getJSONObject(0).getString("reason");
        assertTrue(reason.startsWith("java.lang.runtimeexception: a中中"));
        // "中" takes 3 bytes, so a cut on a character boundary lands within 3 bytes of 16384.
        assertTrue(reason.getBytes(UTF_8).length > 16380);
        assertTrue(reason.getBytes(UTF_8).length <= 16384); // no character split: a split one would decode to U+FFFD
    }
}
