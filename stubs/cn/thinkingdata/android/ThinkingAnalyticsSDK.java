// A small working replacement for ThinkingData's analytics SDK (not served here), written from its
// callers: events and user operations are queued, and kept in the app's SharedPreferences until
// flush() has POSTed them as a JSON array.
package cn.thinkingdata.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_CRASH }

    private static final String TAG = "ThinkingAnalytics";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static volatile boolean trackLog;

    private final Context context;
    private final String serverUrl;
    private final SharedPreferences prefs;
    private final List<JSONObject> queue = new ArrayList<>();
    private final Map<String, Long> timers = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ThinkingAnalytics-flush");
        t.setDaemon(true);
        return t;
    });
    private boolean lifecycleRegistered, crashHandlerInstalled;
    private volatile boolean trackStart, trackEnd;
    private int startedActivities; // lifecycle callbacks run on the main thread only

    private ThinkingAnalyticsSDK(Context context, String appId, String serverUrl) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.serverUrl = serverUrl;
        this.prefs = this.context.getSharedPreferences("ThinkingAnalyticsSDK_" + appId, Context.MODE_PRIVATE);
        try {
            JSONArray saved = new JSONArray(prefs.getString("queue", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                queue.add(saved.getJSONObject(i));
            }
        } catch (JSONException ignored) { // only save() writes it
        }
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        return instances.computeIfAbsent(appId, id -> new ThinkingAnalyticsSDK(context, id, serverUrl));
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public synchronized String getDistinctId() {
        String id = prefs.getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", id).commit();
        }
        return id;
    }

    public void timeEvent(String name) {
        timers.put(name, System.nanoTime());
    }

    public void track(String name) {
        track(name, null);
    }

    public void track(String name, JSONObject properties) {
        JSONObject props = copy(properties);
        Long start = timers.remove(name);
        try {
            if (start != null) {
                props.put("#duration", (System.nanoTime() - start) / 1e9);
            }
            enqueue(header("track").put("#event_name", name).put("properties", props));
        } catch (JSONException ignored) { // only for non-finite numbers, never put here
        }
    }

    public void user_set(JSONObject properties) {
        userOperation("user_set", properties);
    }

    public void user_setOnce(JSONObject properties) {
        userOperation("user_setOnce", properties);
    }

    public void user_add(JSONObject properties) {
        userOperation("user_add", properties);
    }

    public void flush() {
        executor.execute(() -> {
            List<JSONObject> batch;
            synchronized (queue) {
                batch = new ArrayList<>(queue);
            }
            if (batch.isEmpty()) {
                return;
            }
            HttpURLConnection conn = null;
            try {
                byte[] body = new JSONArray(batch).toString().getBytes(StandardCharsets.UTF_8);
                conn = (HttpURLConnection) new URL(serverUrl).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                int code = conn.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code);
                }
                synchronized (queue) { // only this thread removes, so the sent items are still first
                    queue.subList(0, batch.size()).clear();
                    save();
                }
            } catch (Exception e) {
                if (trackLog) {
                    Log.w(TAG, "flush failed, " + batch.size() + " items kept: " + e);
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> types) {
        if (types.contains(AutoTrackEventType.APP_INSTALL) && !prefs.getBoolean("installed", false)) {
            prefs.edit().putBoolean("installed", true).commit();
            track("ta_app_install");
        }
        trackStart |= types.contains(AutoTrackEventType.APP_START);
        trackEnd |= types.contains(AutoTrackEventType.APP_END);
        if ((trackStart || trackEnd) && !lifecycleRegistered && context instanceof Application) {
            lifecycleRegistered = true;
            ((Application) context).registerActivityLifecycleCallbacks(new Lifecycle());
        }
        if (types.contains(AutoTrackEventType.APP_CRASH) && !crashHandlerInstalled) {
            crashHandlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                try {
                    StringWriter trace = new StringWriter();
                    error.printStackTrace(new PrintWriter(trace, true));
                    track("ta_app_crash", new JSONObject().put("#app_crashed_reason", trace.toString()));
                } catch (Throwable ignored) { // never let reporting hide the original crash
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                } else {
                    error.printStackTrace();
                }
            });
        }
    }

    private void userOperation(String type, JSONObject properties) {
        try {
            enqueue(header(type).put("properties", copy(properties)));
        } catch (JSONException ignored) { // not reachable: only strings and longs are put
        }
    }

    private JSONObject header(String type) throws JSONException {
        return new JSONObject().put("#type", type).put("#time", System.currentTimeMillis())
                .put("#distinct_id", getDistinctId());
    }

    private void enqueue(JSONObject item) {
        synchronized (queue) {
            queue.add(item);
            save();
        }
        if (trackLog) {
            Log.i(TAG, "queued: " + item);
        }
    }

    private void save() { // called holding the queue's lock; commit, as a crash may end the process next
        prefs.edit().putString("queue", new JSONArray(queue).toString()).commit();
    }

    private static JSONObject copy(JSONObject source) {
        JSONObject copy = new JSONObject();
        if (source != null) {
            try {
                for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    copy.put(key, source.opt(key));
                }
            } catch (JSONException ignored) { // keys and values come from a JSONObject
            }
        }
        return copy;
    }

    private class Lifecycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0 && trackStart) {
                track("ta_app_start");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // an activity started before registration may stop here: never go below zero
            if (startedActivities > 0 && --startedActivities == 0 && trackEnd) {
                track("ta_app_end");
            }
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
