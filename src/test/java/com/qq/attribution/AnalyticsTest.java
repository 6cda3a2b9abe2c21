package com.qq.attribution;

import static com.qq.analytics.ThinkingManagerTest.last;
import static com.qq.analytics.ThinkingManagerTest.props;
import static com.qq.analytics.ThinkingManagerTest.queued;
import static com.qq.control.QQSDKInitTest.unityComm;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.qq.ads.AdsCallbackCenter;
import com.qq.analytics.ThinkingManagerTest;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.QQSDKAttribution;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** Starts analytics and AppsFlyer as the app does; returns the conversion listener Analytics gave AppsFlyer. */
    private static AppsFlyerConversionListener startAppsFlyer() throws Exception {
        ThinkingManagerTest.startAnalytics();
        AdsCallbackCenter.setUnity(true);
        QQSDKAttribution.instance().initAppsFlyer(RuntimeEnvironment.getApplication(), "afKey");
        shadowOf(Looper.getMainLooper()).idle();
        Object appsFlyer = AppsFlyerLib.getInstance();
        // The listener is found as a public field whose type is the conversion-listener interface.
        for (Field field : appsFlyer.getClass().getFields()) {
            if (field.getType() == AppsFlyerConversionListener.class) return (AppsFlyerConversionListener) field.get(appsFlyer);
        }
        throw new AssertionError("AppsFlyer holds no conversion listener");
    }

    private static String awaitAttributionObject() throws Exception {
        // Waits up to 100 × 50 ms, 5 s. Gives null if Unity never got the object.
        for (int i = 0; i < 100 && unityComm("AttributionObject") == null; i++) Thread.sleep(50);
        return unityComm("AttributionObject");
    }

    @Test
    public void initAppsFlyerReportsOaidStatusThenStartsAppsFlyerWithItsId() throws Exception {
        startAppsFlyer();

        List<String> events = queued("#type", "track").stream().map(item -> item.optString("#event_name")).collect(Collectors.toList());
        assertTrue(events.contains("task_oaid_result"));
        // The OAID result must be queued before AppsFlyer starts.
        assertTrue(events.indexOf("task_oaid_result") < events.indexOf("hlhht_task_af_content__afstart"));
        assertEquals(888, new JSONArray(props("task_oaid_result").getString("params")).getJSONObject(0).getInt("code"));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(RuntimeEnvironment.getApplication()),
                last("#type", "user_set").getString("af_id"));
    }

    @Test
    public void nonOrganicConversionIsKeptSentToUnityOnceAndCarriedInUserProperties() throws Exception {
        AppsFlyerConversionListener listener = startAppsFlyer();
        Map<String, Object> data = new HashMap<>(Map.of("af_status", "Non-organic", "media_source", "fb", "campaign", "spring",
                "campaign_id", "7", "af_adset", "set", "af_adset_id", "8", "af_ad", "ad", "af_ad_id", "9", "af_sub1", "sub"));
        listener.onConversionDataSuccess(data);

        // Each att_ value is a name with its id in parentheses: campaign "spring" with id "7"
        // gives "spring(7)". att_tracker comes from af_sub1.
        assertEquals("{\"att_network\":\"fb\",\"att_campaign\":\"spring(7)\",\"att_adgroup\":\"set(8)\","
                + "\"att_creative\":\"ad(9)\",\"att_tracker\":\"sub\"}", awaitAttributionObject());
        assertEquals(new Gson().toJson(data), QQSDKAttribution.instance().getAfConversionData());
        listener.onConversionDataSuccess(new HashMap<>(Map.of("af_status", "Organic")));
        // A second conversion result queues no second afresult event.
        assertEquals(1, queued("#event_name", "hlhht_task_af_content__afresult").size());

        QQSDKAnalytics.instance().setUserProperty("{\"level\":2}", false);
        // The stored attribution is merged into every later user_set.
        assertEquals("fb", last("#type", "user_set").getString("network"));
        assertEquals("set(8)", last("#type", "user_set").getString("adgroup"));
    }

    @Test
    public void organicConversionIsSentAsOrganic() throws Exception {
        startAppsFlyer().onConversionDataSuccess(new HashMap<>(Map.of("af_status", "Organic", "campaign", "spring")));

        // Organic installs send network "organic" and blank the other fields, even when a campaign
        // is given.
        assertEquals("{\"att_network\":\"organic\",\"att_campaign\":\"\",\"att_adgroup\":\"\",\"att_creative\":\"\","
                + "\"att_tracker\":\"\"}", awaitAttributionObject());
        assertTrue(QQSDKAttribution.instance().getAfConversionData().contains("\"Organic\""));
    }

    @Test
    public void getValueParsesMapText() {
        // Parses Map.toString-style text, with nested maps and every leaf value kept as a string.
        assertEquals(Map.of("revenue", "1.5", "extra", Map.of("level", "3", "mode", "hard"), "n", "2"),
                Analytics.getValue("{revenue=1.5, extra={level=3, mode=hard}, n=2}"));
    }
}
