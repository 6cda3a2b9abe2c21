package com.tortezo.hlhht.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.qq.control.QQSDKAnalytics;
import com.tencent.bugly.crashreport.CrashReport;
import com.tortezo.hlhht.one.wxapi.WXEntryActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /**
     * Records each lifecycle and input call instead of running the engine. Both injectEvent
     * overrides return true, so the activity's return value reflects the player's.
     */
    static class RecordingPlayer extends UnityPlayer {
        final List<String> calls = new ArrayList<>();
        RecordingPlayer(Context context) { super(context, null); }
        @Override public void resume() { calls.add("resume"); }
        @Override public void pause() { calls.add("pause"); }
        @Override public void windowFocusChanged(boolean hasFocus) { calls.add("focus " + hasFocus); }
        @Override public void configurationChanged(Configuration configuration) { calls.add("configuration"); }
        @Override public void lowMemory() { calls.add("lowMemory"); }
        @Override public boolean injectEvent(KeyEvent event) { calls.add("key"); return true; }
        @Override public boolean injectEvent(MotionEvent event) { calls.add("touch"); return true; }
        @Override public void destroy() { calls.add("destroy"); }
    }

    private final ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class);

    private UnityPlayerActivity game() {
        return controller.setup().get();
    }

    @Test
    public void unityPlayerIsTheScreenAndHearsTheLifecycle() {
        // Only created, so the recorder can replace the player before start and resume reach it.
        UnityPlayerActivity game = controller.create().get();
        assertSame(game.mUnityPlayer, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("hlhhtBuglyId", CrashReport.getAppID());
        RecordingPlayer player = new RecordingPlayer(game);
        game.mUnityPlayer = player;

        controller.start().resume();
        game.onWindowFocusChanged(true);
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertSame(game, controller.get()); // the player takes the change; the activity is not recreated
        // UI_HIDDEN must not reach the player. Only RUNNING_CRITICAL gives the single lowMemory
        // call.
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        controller.pause().stop().destroy();

        // stop forwards nothing, so pause is followed directly by destroy.
        assertEquals(Arrays.asList("resume", "focus true", "configuration", "lowMemory", "key", "touch", "pause", "destroy"),
                player.calls);
    }

    @Test
    public void homeDeepLinkIsReturnedOnceOtherHostsIgnored() {
        Intent home = new Intent(Intent.ACTION_VIEW, Uri.parse("hlhht://home?level=3"));
        assertEquals(UnityPlayerActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(home, 0).activityInfo.name);
        UnityPlayerActivity game = game();

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hlhht://shop?item=1")));
        // Links to other hosts are dropped, so the data stays empty.
        assertEquals("", game.getWebLinkData());

        controller.newIntent(home);
        assertEquals("hlhht://home?level=3", game.getWebLinkData());
        // Reading the link clears it, so a second read is empty.
        assertEquals("", game.getWebLinkData());

        UnityPlayerActivity cold = Robolectric.buildActivity(UnityPlayerActivity.class, home).setup().get();
        // A link in the starting intent is kept the same way as one delivered by newIntent.
        assertEquals("hlhht://home?level=3", cold.getWebLinkData());
    }

    @Test
    public void wechatLoginSendsAnAuthRequestToWeChat() {
        UnityPlayerActivity game = game();
        assertEquals(0, game.checkWXInstall());

        game.WechatLogin();

        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The request goes to the WeChat package with this app's id and the snsapi_userinfo scope.
        assertEquals("weixin://sendreq?appid=" + WXEntryActivity.APP_ID, sent.getStringExtra("_mmessage_content"));
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));
    }

    @Test
    public void permissionDialogsShowAskAndReportEachAnswer() throws JSONException {
        // storage is still asked while one of its two permissions is missing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only READ is granted, so the storage dialog must still appear.
        UnityPlayerActivity game = startAnalyticsAndGame();

        game.showAgreeDialog();
        answer(game, "agree", "设备权限申请说明 用于识别设备,进行信息推送和安全保障等功能使用", PackageManager.PERMISSION_GRANTED);
        game.showLocationDialog();
        // Storage asks two permissions: READ is granted and WRITE is denied.
        answer(game, "agreeStorage", "存储权限使用说明 用于存储游戏、风控相关数据",
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);

        // each answer pairs the permission asked with its own result
        assertEquals(Arrays.asList("1 android.permission.read_phone_state", "1 android.permission.read_external_storage",
                "0 android.permission.write_external_storage"), permissionResults());
    }

    @Test
    public void nothingIsShownWhenAlreadyGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UnityPlayerActivity game = game();

        game.showAgreeDialog();
        game.showLocationDialog();
        // Idles past the one-second delay after which a request would be made. Still no dialog and
        // no request must appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(game.getSupportFragmentManager().getFragments().isEmpty());
        assertNull(shadowOf(game).getLastRequestedPermission());
    }

    private UnityPlayerActivity startAnalyticsAndGame() {
        // Sends to a local address. Track logging puts each event in the log, where
        // permissionResults reads them.
        QQSDKAnalytics.instance().initThinkingData(RuntimeEnvironment.getApplication(), "hlhht", "hlhht", "http://127.0.0.1:1/");
        ThinkingAnalyticsSDK.enableTrackLog(true);
        return game();
    }

    /** Checks the dialog's title and message, waits for the request a second later, answers it. */
    private static void answer(UnityPlayerActivity game, String tag, String titleAndMessage, int... results) {
        PermissionsRequest before = shadowOf(game).getLastRequestedPermission();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) game.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
        assertEquals(titleAndMessage, ((TextView) dialog.findViewById(com.qq.ads.R.id.title)).getText() + " "
                + ((TextView) dialog.findViewById(com.qq.ads.R.id.message)).getText());
        // The permission request is not yet made while the dialog is showing.
        assertSame(before, shadowOf(game).getLastRequestedPermission());

        // The request follows the dialog one second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        // Answering dismisses the dialog.
        assertNull(game.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private static List<String> permissionResults() throws JSONException {
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThinkingAnalytics")) {
            if (item.msg.contains("\"task_permission_result\"")) {
                JSONObject event = new JSONObject(item.msg.substring(item.msg.indexOf('{')));
                // params is a JSON array in string form, and its first element holds the fields.
                // status is 1 for granted and 0 for denied. result is the lowercase permission
                // name.
                JSONObject args = new JSONArray(event.getJSONObject("properties").getString("params")).getJSONObject(0);
                results.add(args.getString("status") + " " + args.getString("result"));
            }
        }
        return results;
    }
}
