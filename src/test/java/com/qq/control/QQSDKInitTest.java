package com.qq.control;

import static com.qq.analytics.ThinkingManagerTest.props;
import static com.qq.analytics.ThinkingManagerTest.queued;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.google.gson.Gson;
import com.qq.ads.AdsCallbackCenter;
import com.qq.analytics.ThinkingManager;
import com.qq.attribution.Analytics;
import com.qq.control.bean.JsonRootBean;
import com.qq.tools.ToolsUtil;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQSDKInitTest {

    /** The data of the last SDKManager.CommCallback message with that method, or null. */
    public static String unityComm(String method) throws JSONException {
        String data = null;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Unity")) {
            // 25 is the length of the prefix "SDKManager.CommCallback: ", so the rest is the JSON
            // message with keys m and d. Unity logs without that prefix are skipped.
            JSONObject message = log.msg.startsWith("SDKManager.CommCallback: ") ? new JSONObject(log.msg.substring(25)) : null;
            // Later matches overwrite earlier ones, so the last message for the method wins.
            if (message != null && method.equals(message.getString("m"))) data = message.getString("d");
        }
        return data;
    }

    /**
     * Clears the static isInit flag and the ThinkingManager instance so initAnalytics runs its
     * whole path again. Unity is switched off first so the test sees whether the config turns it
     * back on.
     */
    private static void initAnalyticsAfresh() throws Exception {
        Field isInit = QQSDKInit.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        ThinkingManager.instance = null;
        AdsCallbackCenter.setUnity(false);
        QQSDKInit.instance().initAnalytics();
        // Runs the work initAnalytics posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The application, reading json as raw/sdk_config. */
    private static Application appWithConfig(String json) {
        Application app = RuntimeEnvironment.getApplication();
        Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                // The config is written with single quotes. They are swapped for double quotes to
                // make valid JSON. Every raw resource id returns this same config.
                return new ByteArrayInputStream(json.replace('\'', '"').getBytes());
            }
        };
        return new Application() {
            { attachBaseContext(app); }

            @Override
            public Resources getResources() {
                return res;
            }

            @Override
            public Context getApplicationContext() {
                // Returns this so code that asks for the application context still reads the
                // overridden resources.
                return this;
            }
        };
    }

    @Test
    public void startReadsConfigTurnsOnUnityStartsAnalyticsAndAttributionOnce() throws Exception {
        ThinkingAnalyticsSDK.enableTrackLog(true);
        initAnalyticsAfresh();
        QQSDKInit.instance().initAttribution();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdsCallbackCenter.isUnity());
        assertEquals("tb_hlhht", props("hlhht_launch").getString("appid"));
        // Exactly one afstart event shows attribution was started once.
        assertEquals(1, queued("#event_name", "hlhht_task_af_content__afstart").size());
        QQSDKInit.instance().setUnityLogLevel(3);
        assertEquals("3", unityComm("SetLogLevel"));

        ThinkingManager started = ThinkingManager.instance;
        ThinkingManager.instance = null;
        QQSDKInit.instance().initAnalytics();
        shadowOf(Looper.getMainLooper()).idle();
        // isInit is still true, so the second initAnalytics builds no SDK and the fresh
        // ThinkingManager has an empty distinct id.
        assertEquals("second init refused", "", ThinkingManager.instance().getDistinctId());
        // The first instance is put back so later tests keep the started SDK.
        ThinkingManager.instance = started;
    }

    @Test
    public void modulesStayOffWhenDisabledOrMissingSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThinkingManager started = ThinkingManager.instance;
        // Each case disables isEnable or drops one of appId, appName and url. Any one of these
        // must keep analytics off. With platform cocos, Unity must stay off too.
        for (String thinking : new String[] {"'isEnable':false,'appId':'a','appName':'n','url':'u'",
                "'isEnable':true,'appName':'n','url':'u'", "'isEnable':true,'appId':'a','url':'u'", "'isEnable':true,'appId':'a','appName':'n'"}) {
            ToolsUtil.init(appWithConfig("{'platform':'cocos','thinking':{" + thinking + "}}"));
            initAnalyticsAfresh();
            assertEquals(thinking, "", ThinkingManager.instance().getDistinctId());
            assertFalse(AdsCallbackCenter.isUnity());
        }
        // Puts the real application back for the other tests.
        ToolsUtil.init(app);

        ConfigurationList.setJsonRootBean(new Gson().fromJson(
                "{'attribution':{'isEnable':true,'list':[{'type':'af','appKey':''},{'type':'reyun','appKey':''}]}}", JsonRootBean.class));
        Analytics attribution = Analytics.instance; // AppsFlyer keeps the listener of its first init, bound to it
        Analytics.instance = null;
        QQSDKInit.instance().initAttribution();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means initAttribution created no Analytics instance.
        assertNull("AppsFlyer skipped", Analytics.instance);
        ConfigurationList.getJsonRootBean().getAttribution().getList().remove(1); // af alone: no reyun entry to read
        QQSDKInit.instance().initAttribution();
        assertNull("AppsFlyer skipped, list of one", Analytics.instance);
        // Reloads the real config so later tests do not see this one.
        ConfigurationList.readConfigJsonAssets();
        ThinkingManager.instance = started;
        Analytics.instance = attribution;
    }

    @Test
    public void purchaseVerificationTellsUnpaidToListenerAndUnity() throws Exception {
        AdsCallbackCenter.setUnity(true);
        List<String> heard = new ArrayList<>();
        QQSDKInit.instance().setPurchaseVerificationListener((id, result, msg) -> heard.add(id + "/" + result + "/" + msg));
        QQSDKInit.instance().purchaseVerification("gems_100", "receipt", 1);
        QQSDKInit.instance().setPurchaseVerificationListener(null);

        assertEquals(List.of("gems_100/0/unpaid"), heard);
        JSONObject iap = new JSONObject(unityComm("IapCallback"));
        assertEquals("gems_100", iap.getString("product_id"));
        assertEquals("0", iap.getString("state"));
        assertEquals("unpaid", iap.getString("message"));
    }
}
