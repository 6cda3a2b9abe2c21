/*
 * Sets up AppsFlyer attribution, forwards its results to ThinkingManager and other listeners, logs
 * AppsFlyer events and keeps a few attribution values in SharedPreferences. initAppsFlyer posts to
 * the main looper and either starts AF at once when an OAID is already known, or fetches one
 * through MsaClientHelp while a 10-second TimeoutRunnable races the fetch. mTimeoutRunnable is the
 * shared flag of that race: whichever side finds it non-null and clears it first is the one that
 * calls initAF. The first successful conversion result is then handed to onThinkingNewData on a
 * new thread, which derives network and campaign values and publishes them. getValue turns
 * map-style strings into nested maps for logAppFlyerEvent.
 */
package com.qq.attribution;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.gson.Gson;
import com.qq.ads.utils.HandlerUtil;
import com.qq.analytics.AnalyticsUtils;
import com.qq.analytics.ThinkingManager;
import com.qq.ads.AdsCallbackCenter;
import com.qq.oaid.MsaClientHelp;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.FileUtils;
import com.qq.tools.Loggers;
import com.qq.tools.ToolsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采集数据
 */
public class Analytics {
    /**
     * Receives the JSON built in onThinkingNewData, with keys att_network, att_campaign,
     * att_adgroup, att_creative and att_tracker; it is called on that method's background thread,
     * not the main thread.
     */
    public interface AFNetworkListener{
        void onAFResult(String json);
    }

    /**
     * Private preferences file shared by the user properties and the spread URL, so a user
     * property named RE_YUN_SPREAD_URL would overwrite that URL.
     */
    private static final String USER_PROPERTY_FILE = "attribution_user_property";
    /**
     * Created on the first call to instance() and reused afterwards; the field is public and can
     * also be read directly.
     */
    public static Analytics instance;
    /**
     * Context and key are kept so TimeoutRunnable can call initAF later without arguments.
     */
    private Context mContext;
    private final String TAG = "Analytics";
    /**
     * Loaded from AttributionUtils at each initAF; once true, conversion callbacks are ignored,
     * and the value is persisted so this holds across launches.
     */
    private boolean mIsAfDataStatus;
    private String mAfKey;
    private AFNetworkListener mAFNetworkListener;

    /** AF开始初始化的时间 */
    private double starAFInitAdsTime;

    /**
     * Preference key under USER_PROPERTY_FILE for the spread URL.
     */
    private static final String RE_YUN_SPREAD_URL = "RE_YUN_SPREAD_URL";
    // 添加到Handler的Runnable对象
    private TimeoutRunnable mTimeoutRunnable;
    // Handler持有者
    private HandlerUtil.HandlerHolder mHandler;

    public static Analytics instance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * Returns null until ToolsUtil has an application; every caller below checks for null before
     * use and fetches the preferences again for the actual read or write.
     */
    public static SharedPreferences getSharedPreferences() {
        if (ToolsUtil.getApplication() == null) {
            return null;
        }
        return ToolsUtil.getApplication().getSharedPreferences(USER_PROPERTY_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Calls UnityPlayer.UnitySendMessage through reflection, so there is no compile-time
     * dependency on Unity; it does nothing when either name is empty, and any failure, such as the
     * class being absent, is only logged.
     */
    private void sendUnityMsg(String gameObj, String functionName, String msg) {
        if (gameObj.length() != 0 && functionName.length() != 0) {
            try {
                Class.forName("com.unity3d.player.UnityPlayer")
                        .getMethod("UnitySendMessage", new Class[]{String.class, String.class, String.class})
                        .invoke(null, new Object[]{gameObj, functionName, msg});
            } catch (Exception e) {
                Log.e("Analytics", "sendUnityMessage: 异常");
            }
        }
    }



    /**
     * Returns null for null, empty, the literal text "null" or text that does not parse as a JSON
     * object; a parse failure is printed and not thrown.
     */
    public JSONObject convertJsonStringToJsonObject(String json) {
        if (json == null || TextUtils.isEmpty(json) || json.equals("null")) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonObject;
        }
    }



    /**
     * The value is dropped without notice when no application is available yet.
     */
    public static void setReYunSpreadUrl(String spreadUrl){
        if(getSharedPreferences() != null){
            getSharedPreferences().edit().putString(RE_YUN_SPREAD_URL,spreadUrl).apply();
        }
    }
    /**
     * Returns "" both when nothing was stored and when preferences are unavailable, so callers
     * cannot tell the two apart.
     */
    public static String getReYunSpreadUrl(){
        if(getSharedPreferences() != null){
            return getSharedPreferences().getString(RE_YUN_SPREAD_URL,"");
        }else{
            return "";
        }
    }

    /**
     * Written asynchronously with apply(); a read made straight afterwards in this process still
     * sees the new value.
     */
    public static void saveUserProperty(String userPropertyKey, String userPropertyValue) {
        if(getSharedPreferences() != null){
            getSharedPreferences().edit().putString(userPropertyKey, userPropertyValue).apply();
        }
    }
    public static String getUserProperty(String userPropertyKey) {
        if(getSharedPreferences() != null){
            return getSharedPreferences().getString(userPropertyKey, "");
        }else {
            return "";
        }
    }

    /**
     * Only one listener is kept and a later call replaces it; it must be set before conversion
     * data arrives to be notified.
     */
    public void setAFNetworkListener(AFNetworkListener listener){
        mAFNetworkListener = listener;
    }

    public void initAppsFlyer(final Context context, final String afKey) {

        mContext = context;
        mAfKey = afKey;
        // Read on the caller's thread before posting, so a value saved by an earlier run skips the
        // OAID fetch and its timeout.
        final String oaId = AnalyticsUtils.getUserOaId();
        // Runs on the main looper so the timeout handler, the fetch start and initAF all begin on
        // the same thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // 首先开启oaid自己的判断 如果本地或者RE获得了 尽快上报 无需延时更长时间了
                try {
                    // An OAID is known, so AF starts at once with no timeout armed.
                    if (!TextUtils.isEmpty(oaId)) {
                        ThinkingManager.instance().setOaId(oaId);
                        initAF(context, afKey);
                    } else {
                        // The handler is created once and reused, so removeCallbacks can cancel a
                        // timeout posted by an earlier call.
                        if (mHandler == null) {
                            mHandler = new HandlerUtil.HandlerHolder(null, Looper.getMainLooper());
                        }
                        // Cancels a timeout left by a previous call so only the newest timeout can
                        // start AF.
                        if (mTimeoutRunnable != null) {
                            mHandler.removeCallbacks(mTimeoutRunnable);
                        }
                        mTimeoutRunnable = new TimeoutRunnable();
                        // 设置超时的时间，超过这个时间没人回复就当做失败
                        mHandler.postDelayed(mTimeoutRunnable, 10000);

                        new MsaClientHelp(context, new MsaClientHelp.MsaCallBackListener() {
                            public void onOaIdStatus(int status, String msg) {
                                AnalyticsUtils.setUserOaIdError(msg);
                                boolean waiting = mTimeoutRunnable != null; // else the timeout or an earlier answer started AF
                                // Clears mTimeoutRunnable so a timeout that has not fired yet can
                                // no longer start AF a second time.
                                removeTimeout();
                                log("初始化oaid状态 code = " + status + " msg = " + msg);
                                oaIdResultEvent(status, msg);
                                if (waiting) {
                                    initAF(context, afKey);
                                }
                            }

                        }).fetch();
                    }

                } catch (Exception e) {

                }
            }
        });


    }
    /**
     * Sends an oaid_result event whose argument is a one-element array [{code, msg}];
     * TimeoutRunnable uses code 900 with "Timeout". Any exception is swallowed.
     */
    private static void oaIdResultEvent(int code, String oaIdStatusMsg) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("msg", oaIdStatusMsg);
            jsonArray.put(jsonObject);
            ThinkingManager.instance().logThinkingDataEventArgs("oaid_result", jsonArray.toString());
        } catch (Exception e) {
            //线上保护
        }
    }

    protected void initAF(Context context, String afKey) {
        log(  " 初始化AF...oaid = " + ThinkingManager.instance().getOaId());
        // The stored flag is reloaded each time, so an install that already handled conversion
        // data ignores new conversion results.
        mIsAfDataStatus = AttributionUtils.getAfDataStatus();
        // Start of the afresult duration; onThinkingNewData times INIT_AF_RESULT from
        // startTimeStamp below, which is taken a few steps later.
        starAFInitAdsTime = System.currentTimeMillis();

        ThinkingManager.instance().setAttributionType("af");

        ThinkingManager.instance().logThinkingDataEventArgs("INIT_AF","");
        ThinkingManager.instance().logTaskEventWithPage("af","content","afstart",true,"");

        // Verbose AppsFlyer logging is turned on only when the manifest flag DEBUG_MODEL is true.
        boolean debugModel = FileUtils.readValueFromManifestForBool(context, "DEBUG_MODEL");
        if(debugModel){
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        final long startTimeStamp = System.currentTimeMillis();
        // A stored value of 0 means no first-install time has been saved yet, so it is written
        // only on the first AF initialisation.
        if(AttributionUtils.getFirstInstallDate()==0){
            //  第一次安装APP时存时间戳到本地
            long currentTimeMillis = System.currentTimeMillis();
            log("首次安装保存时间戳到本地...time = "+currentTimeMillis);
            AttributionUtils.saveFirstInstallDate(currentTimeMillis);
        }

        AppsFlyerLib.getInstance().setCollectIMEI(true);
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().setMinTimeBetweenSessions(2);
        // The conversion listener is registered in init, before start, so the first conversion
        // result is delivered to it.
        AppsFlyerLib.getInstance().init(afKey, new AppsFlyerConversionListener() {
            public void onConversionDataSuccess(final Map<String, Object> conversionData) {
                // Only the first success is handled; later successes in this process or later
                // launches are skipped through the persisted flag.
                if (!mIsAfDataStatus) {
                    mIsAfDataStatus = true;
                    AttributionUtils.saveAfDataStatus(true);
                    log("af转换数据成功... === " + conversionData.toString());
                    // Milliseconds since initAF began; dividing by 1000 gives seconds, e.g. 2500
                    // ms is reported as 2.5.
                    double afTime = System.currentTimeMillis() - starAFInitAdsTime;
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("duration", afTime/1000);
                        jsonObject.put("tech", "1");
                        jsonObject.put("result", conversionData.toString());
                    } catch (Exception e) {

                    }
                    jsonArray.put(jsonObject);
                    ThinkingManager.instance().logTaskEventWithPage("af", "content", "afresult", true, jsonArray.toString());

                    onThinkingNewData(context, startTimeStamp, conversionData);
                }
            }

            // A failure is reported with a false result but leaves mIsAfDataStatus unset, so a
            // later success is still processed.
            public void onConversionDataFail(String errorMessage) {
                log("af转换数据失败... === " + errorMessage);
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "onConversionDataFail" + errorMessage);
                } catch (Exception e) {

                }
                jsonArray.put(jsonObject);
                ThinkingManager.instance().logTaskEventWithPage("af", "content", "afresult", false, jsonArray.toString());
            }

            public void onAppOpenAttribution(Map<String, String> map) {
                Loggers.LogE("AF onAppOpenAttribution========" + map.toString());
            }

            public void onAttributionFailure(String errorMessage) {
                Loggers.LogE("AF onAttributionFailure ========" + errorMessage);
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "onAttributionFailure" + errorMessage);
                } catch (Exception e) {

                }
                jsonArray.put(jsonObject);
                ThinkingManager.instance().logTaskEventWithPage("af", "content", "afresult", false, jsonArray.toString());
            }
        }, context);
        // The start request's outcome is logged as a separate request_result event, independent of
        // the conversion callbacks.
        AppsFlyerLib.getInstance().start(context, afKey, new AppsFlyerRequestListener() {
            public void onSuccess() {
                Loggers.LogE("af request onSuccess...");
                ThinkingManager.instance().logTaskEventWithPage("af", "content", "request_result", true, thinkingTaskParams("", "1"));
            }

            public void onError(int errorCode, String errorDesc) {
                log("af request error ... === " + errorDesc);
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("tech", "1");
                    jsonObject.put("error_code", errorCode);
                    jsonObject.put("msg", errorDesc);
                } catch (Exception e) {
                    log("thinkingTaskParams == 扩展参数异常");
                }
                jsonArray.put(jsonObject);
                ThinkingManager.instance().logTaskEventWithPage("af", "content", "request_result", false, jsonArray.toString());
            }
        });
        // The AF UID is read right after start and stored as the af_id user property;
        // onThinkingNewData stores it again once conversion data arrives.
        final JSONObject jsonObject = new JSONObject();
        try {
            String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
            ThinkingManager.instance().setAfId(appsFlyerUID);
            jsonObject.put("af_id", appsFlyerUID);
        } catch (JSONException e) {
        }
        ThinkingManager.instance().setUserProperty(jsonObject,false);
        if (debugModel) {
            Log.e("Analytics", "initAppsFlyer:用户id" + AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        }
    }

    /**logAppFlyerEvent 需要考虑handler有没有延时
     *
     * @param eventName
     * @param eventValue
     */
    public void logAppFlyerEvent(String eventName, final String  eventValue) {
        try {
            // Parses a map-style string with getValue; any exception, including a null eventValue,
            // is logged and the event is not sent.
            Map<String, Object> eventMap = getValue(eventValue);
            AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName,eventMap);
        }catch (Exception e){
            Log.e("ads", "logAppFlyerEvent.....异常"+e.getMessage());
        }

    }

    /**logAppFlyerEvent 需要考虑handler有没有延时
     *
     * @param eventName
     * @param eventValue
     */
    public void logAppFlyerEvent(String eventName, final Map<String, Object> eventValue) {

        // The map is passed to AppsFlyer as given, with no parsing.
        AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName,eventValue);

    }
    public void logAppFlyerEvent(String eventName) {

        // Sends the event with no values.
        AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName,null);

    }

    /**
     * orderId fills both af_content_id and af_order_id.
     */
    public void logAppFlyerRevenue(String eventName,String orderId,double revenue, String currency){
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("af_content_id", orderId);
        eventMap.put("af_revenue", revenue);
        eventMap.put("af_order_id", orderId);
        eventMap.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName,eventMap);
    }

    /**
     * Builds a one-element JSON array and leaves out empty arguments, e.g. ("", "1") gives
     * [{"tech":"1"}] and ("", "") gives [{}].
     */
    public String thinkingTaskParams(String errorMsg,String tech) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        try {
            if(!TextUtils.isEmpty(errorMsg)){
                jsonObject.put("errorcode", errorMsg);
            }
            if(!TextUtils.isEmpty(tech)) {
                jsonObject.put("tech", tech);
            }
        } catch (Exception e) {
            log("thinkingTaskParams == 扩展参数异常");
        }
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }
    private void log(Object log){
        Loggers.LogE(TAG,log.toString());
    }

    // 赋值别的平台使用
    private void onThinkingNewData(final Context context, final long startTimeStamp, final Map<String, Object> conversionData) {
        // A new thread is started for each processed conversion result; every step sits inside one
        // try, so an exception ends the rest of the reports without any log.
        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                    // An empty UID is read once more and an af_id_result failure is reported; the
                    // retried value is used even if it is still empty.
                    if(TextUtils.isEmpty(appsFlyerUID)) {
                        appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                        ThinkingManager.instance().logTaskEventWithPage("af", "content", "af_id_result", false, thinkingTaskParams("af conversionData取值为空", "1"));
                    }
                    jsonObject.put("af_id", appsFlyerUID);
                    ThinkingManager.instance().setAfId(appsFlyerUID);
                    ThinkingManager.instance().setUserProperty(jsonObject,false);

                    // Milliseconds since startTimeStamp in initAF, turned into seconds when added
                    // to properties.
                    final float duration = (float) (System.currentTimeMillis() - startTimeStamp);
                    String campaign = "";
                    // Organic is the default; it is kept when af_status is missing or is anything
                    // other than "Non-organic".
                    String media_source = "organic";
                    String af_ad_set_result = "";
                    String af_ad_result = "";
                    String af_sub1_result = "";
                    // For non-organic installs each value is "name(id)", e.g. campaign "Spring"
                    // with campaign_id "123" gives "Spring(123)", and a missing id gives
                    // "Spring()"; an empty name leaves the value "". The values are cast to
                    // String.
                    if (conversionData.containsKey("af_status")) {
                        if (((String) conversionData.get("af_status")).equals("Non-organic")) {
                            media_source = conversionData.containsKey("media_source") ? (String) conversionData.get("media_source") : "";
                            String campaign_record = conversionData.containsKey("campaign") ? (String) conversionData.get("campaign") : "";
                            String af_campaign_id = conversionData.containsKey("campaign_id") ? (String) conversionData.get("campaign_id") : "";
                            String af_ad_set = conversionData.containsKey("af_adset") ? (String) conversionData.get("af_adset") : "";
                            String af_ad_set_id = conversionData.containsKey("af_adset_id") ? (String) conversionData.get("af_adset_id") : "";
                            String af_ad = conversionData.containsKey("af_ad") ? (String) conversionData.get("af_ad") : "";
                            String af_ad_id = conversionData.containsKey("af_ad_id") ? (String) conversionData.get("af_ad_id") : "";
                            String af_sub1 = conversionData.containsKey("af_sub1") ? (String) conversionData.get("af_sub1") : "";
                            if(!TextUtils.isEmpty(campaign_record)) {
                                campaign = campaign_record + "(" + af_campaign_id + ")";
                            }
                            if(!TextUtils.isEmpty(af_ad_set)) {
                                af_ad_set_result = af_ad_set + "(" + af_ad_set_id + ")";
                            }
                            if(!TextUtils.isEmpty(af_ad)) {
                                af_ad_result = af_ad + "(" + af_ad_id + ")";
                            }
                            af_sub1_result = af_sub1;
                        } else {
                            media_source = "organic";
                        }
                        // The full conversion map is stored as Gson JSON whenever af_status is
                        // present, and cleared to "" otherwise.
                        AttributionUtils.saveAfConversionData(new Gson().toJson(conversionData));
                    } else {
                        media_source = "organic";
                        AttributionUtils.saveAfConversionData("");
                    }
                    ThinkingManager.instance().updateTrackerNetwork(media_source, campaign, af_ad_set_result, af_ad_result, af_sub1_result);
                    // The same five values go to the listener and to AdsCallbackCenter, so both
                    // get identical JSON.
                    JSONObject conversionDataJson = new JSONObject();
                    conversionDataJson.put("att_network", media_source);
                    conversionDataJson.put("att_campaign", campaign);
                    conversionDataJson.put("att_adgroup", af_ad_set_result);
                    conversionDataJson.put("att_creative", af_ad_result);
                    conversionDataJson.put("att_tracker", af_sub1_result);
                    if(mAFNetworkListener != null){
                        mAFNetworkListener.onAFResult(conversionDataJson.toString());
                    }
                    AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.AttributionObject.toString(), conversionDataJson.toString());
                    JSONArray jsonArray = new JSONArray();
                    // Only keys present in the conversion data are copied, so a missing key is
                    // absent rather than null.
                    JSONObject properties = new JSONObject();
                    properties.put("duration", duration / 1000);
                    if (conversionData.containsKey("is_first_launch")) {
                        properties.put("is_first_launch", conversionData.get("is_first_launch"));
                    }
                    if (conversionData.containsKey("af_status")) {
                        properties.put("af_status", conversionData.get("af_status"));
                    }
                    if (conversionData.containsKey("af_message")) {
                        properties.put("af_message", conversionData.get("af_message"));
                    }
                    if (conversionData.containsKey("campaign")) {
                        properties.put("campaign", conversionData.get("campaign"));
                    }
                    if (conversionData.containsKey("campaign_id")) {
                        properties.put("campaign_id", conversionData.get("campaign_id"));
                    }
                    if (conversionData.containsKey("adgroup")) {
                        properties.put("adgroup", conversionData.get("adgroup"));
                    }
                    if (conversionData.containsKey("adgroup_id")) {
                        properties.put("adgroup_id", conversionData.get("adgroup_id"));
                    }
                    if (conversionData.containsKey("adset")) {
                        properties.put("adset", conversionData.get("adset"));
                    }
                    if (conversionData.containsKey("adset_id")) {
                        properties.put("adset_id", conversionData.get("adset_id"));
                    }
                    if (conversionData.containsKey("af_cpi")) {
                        properties.put("af_cpi", conversionData.get("af_cpi"));
                    }
                    if (conversionData.containsKey("match_type")) {
                        properties.put("match_type", conversionData.get("match_type"));
                    }
                    if (conversionData.containsKey("advertising_id")) {
                        properties.put("advertising_id", conversionData.get("advertising_id"));
                    }
                    if (conversionData.containsKey("media_source")) {
                        properties.put("media_source", conversionData.get("media_source"));
                    }

                    log("INIT_AF_RESULT ===" + properties.toString());
                    jsonArray.put(properties);
                    ThinkingManager.instance().logThinkingDataEventArgs("INIT_AF_RESULT", jsonArray.toString());
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Uses the CommPrefersUtils preferences under af_conversion_data, not USER_PROPERTY_FILE;
     * getAfConversionData reads the same key.
     */
    private void saveAfConversionData(String af_conversion_data) {
        if(CommPrefersUtils.getSharedPreferences() != null){
            CommPrefersUtils.getSharedPreferences().edit().putString("af_conversion_data", af_conversion_data).apply();
        }
    }
    /**
     * Returns "" when the key is unset or the preferences are unavailable.
     */
    public String getAfConversionData() {
        if(CommPrefersUtils.getSharedPreferences() != null){
            return CommPrefersUtils.getSharedPreferences().getString("af_conversion_data", "");
        }else{
            return "";
        }
    }

    /**
     * Parses the toString form of a map. For "{a=1, b={c=2}, d=3}": the first '{' is skipped, a
     * maps to "1" at ',', the '{' after b= calls getValue on the rest and stores {c=2} under b,
     * and '}' stores d as "3" and returns. Every value that is not a map is a String.
     */
    public static Map<String, Object> getValue(String eventValue) {
        Map<String, Object> result = new HashMap<>();

        StringBuffer buffer = new StringBuffer();

        // Holds the key read before the latest '=', and is reused until the next '='.
        String key = "";

        // True after '=' until ','; a '{' nested map is parsed only in that state.
        boolean isStart = false;

        // 上一个值或嵌套解析出的Map，遇到'}'且当前无内容时使用
        Object lastValue = "";

        char[] chars = eventValue.toCharArray();

        for (int i = 0; i < chars.length; i++) {

            if (chars[i] == '{') {

                if (isStart) {

                    // The recursive call stops at the first '}' that closes the inner map, so only
                    // that map's pairs go into lastValue.
                    lastValue = getValue(eventValue.substring(i, eventValue.length()));

                    // depth counts open braces, and each '}' lowers it in the loop condition, so
                    // for "{c={e=1}}" the loop stops at the final '}', not the inner one.
                    for (int depth = 0; chars[i] != '}' || --depth > 0; i++) { // to the '}' that closes this map
                        if (chars[i] == '{') {
                            depth++;
                        }
                    }

                    if (i + 1 < chars.length && chars[i + 1] == ',') { // skip the ',' after it; a '}' after it ends this map too
                        i++;
                    }

                    // The nested map is stored under the key read before its '='; isStart stays
                    // true and the buffer stays empty.
                    result.put(key, lastValue);

                }

                continue;

            }

            // Text before '=' becomes the key, and the buffer restarts for the value.
            if (chars[i] == '=') {

                key = buffer.toString();

                buffer = new StringBuffer();

                isStart = true;

                continue;

            }

            // Values are stored as text, e.g. "1" stays the String "1".
            if (chars[i] == ',') {

                result.put(key, buffer.toString());

                lastValue = buffer.toString();

                buffer = new StringBuffer();

                isStart = false;

                continue;

            }
            if (chars[i] == '}') {

                // An empty buffer uses lastValue, so "{a={b=1}}" keeps the map under a at the
                // outer '}', and "{a=}" stores "".
                result.put(key, buffer.length() == 0 ? lastValue : buffer.toString());

                return result;

            }

            // Spaces are dropped everywhere, so "x = 1" becomes key "x" and value "1", and "a b=1"
            // gives key "ab".
            if (chars[i] != ' ') {

                buffer.append(chars[i]);
            }
        }

        return result;
    }
    /** 移除超时Runnable */
    protected void removeTimeout() {
        // Cancels the pending timeout if there is one and always nulls the field, which the OAID
        // callback and TimeoutRunnable read as the sign that AF is already starting.
        if (mHandler != null && mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        mTimeoutRunnable = null;
    }
    /**
     * Runs on the main looper 10 seconds after the OAID fetch begins if no answer came. It nulls
     * mTimeoutRunnable first, so a late OAID callback sees waiting as false and does not start AF
     * again, then reports code 900 and starts AF with the saved context and key.
     */
    private class TimeoutRunnable implements Runnable {
        @Override
        public void run() {
            log("TimeoutRunnable 10秒超时结束..初始化AF key = " + mAfKey);
            mTimeoutRunnable = null;
            oaIdResultEvent(900, "Timeout");
            initAF(mContext, mAfKey);
        }
    }
}
