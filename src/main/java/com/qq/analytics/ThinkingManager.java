/*
 * Wraps one ThinkingAnalyticsSDK instance in a shared singleton that turns app, page, click, show,
 * task and ad calls into tracked events and user-property updates. initThinkingData must run
 * first: it posts work to the main looper that creates the SDK, caches device and attribution
 * fields, sends user properties, starts a session and logs a launch event. Until that posted work
 * has run, the tracking and property methods send nothing and only log an error. Each event method
 * increments sessionStep, takes a fresh getArgs() map, adds its own keys and hands the map to
 * logThinkingDataEvent. Activity resume and stop callbacks, or direct calls, close and reopen the
 * open page and may start a new session after a long absence.
 */
package com.qq.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.qq.tools.CommonUtils;
import com.qq.tools.DensityUtil;
import com.qq.tools.FileUtils;
import com.qq.tools.Loggers;
import com.qq.tools.ToolsUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingManager {
    /**
     * Shared instance, created on the first call to instance(). It is public, so other code can
     * also read it directly.
     */
    public static ThinkingManager instance;
    /**
     * Sent as ab_group in every getArgs() map. It stays empty until updateUserType is called, and
     * only events built after that call carry the new group.
     */
    String mAbGroup = "";
    /**
     * Advertising id written by the background task in initThinkingData. It is null until that
     * task finishes, so events logged earlier carry a null adid, which org.json leaves out of the
     * sent object.
     */
    String mGAdId;
    /**
     * Page opened through logPageViewBeginEventWithPage and not yet closed by
     * logPageViewEndEventWithPage. The background and foreground handlers use it to close the page
     * and reopen it.
     */
    String mPageName;
    /**
     * Parameters replayed when the current page is reopened on resume. Both page-begin methods set
     * it and the page-end methods clear it; the Back variant leaves it in place.
     */
    String mPageArgs;
    private ThinkingAnalyticsSDK mThinkingAnalyticsSDK;
    /**
     * mAppId always holds the "tb_" prefixed id built in initThinkingData. mUserId starts empty,
     * so initArgs can restore the stored id.
     */
    private String mAppName, mAppId, mUserId = "";
    /**
     * Session id read from CommonUtils. resetSession replaces it and getArgs sends it as
     * session_id.
     */
    private String userSession;
    /**
     * sessionStep counts events in the current session and is sent as session_step. newSession
     * counts launch events since the last reset; while it is 0, the next launch is marked "new".
     */
    private int sessionStep, newSession;//新会话 判断
    /**
     * The device fields here and on the next lines are filled by initArgs only while empty. A
     * value set earlier, for example through setOaId, is kept.
     */
    private String mPackageName, mDeviceId, mImei, mOaId, mCarrier,mUuId;
    private String mScreenWidth, mScreenHeight, mScreenDensity;
    private String mCurrentBattery, mIsPowerSave, mAvailTotalSpace, mDiskSpace;
    private String mTotalMemory, mAvailMemory, mLanguage, mCountryCode;
    /**
     * Sent as tbsdk_version in events and user properties. setSdkVersion can replace this default.
     */
    private String mCpu64bits, mCpuCount, mCpuType, mAppVersion, mSdkVersion = "2.0.3.7";
    /**
     * Attribution values loaded from stored tb_ user properties in initArgs and replaced by
     * updateTrackerNetwork. Each is sent as an attr_ key in getArgs.
     */
    private String mAttrNetwork, mAttrCampaign, mAttrAdgroup, mAttrCreative, mAttrTracker;
    /**
     * mAttributionType is sent as attribution_type in events. setProperty compares it to "af" and
     * "reyun", and calling equals on it there means it must not be null.
     */
    private String mNetworkType, mUserAgent, mAttributionType = "af";
    String mAfId = "";
    /**
     * Milliseconds since the epoch of the first launch that ran initialisation. It is 0 until
     * initThinkingData sets or loads it.
     */
    private long mInstallTime;
    /**
     * Chooses the launch reason in initThinkingData: 1 gives "user", 2 "remote", 3 "local", 4
     * "url", and any other value falls back to "user".
     */
    private int mReasonFlag = 1;
    /**
     * Time the app went to the background. applicationDidBecomeActive compares it with the current
     * time to decide whether to reset the session.
     */
    private long mStartAppTime;
    /**
     * Accumulator behind getUserAttribute. It is created on first use and reused afterwards.
     */
    private JSONObject mUserAttribute;
    /**
     * Cleared by closeRegisterLifeCycle. It is only read at the start of initThinkingData, so
     * clearing it later has no effect.
     */
    private boolean isEnableRegister = true;
    /**
     * True from applicationDidEnterBackground until the next applicationDidBecomeActive. Only a
     * resume that follows a stop therefore logs a "resume" launch.
     */
    boolean isBegin = false;
    private ThinkingUserEventListener mThinkingUserEventListener;

    /**
     * Also persists the id through AnalyticsUtils, so initArgs can restore it on a later start
     * when no id has been set in memory.
     */
    public void setUserId(final String UserId) {
        mUserId = UserId;
        AnalyticsUtils.setThinkUserId(UserId);
    }

    /**
     * Called before initialisation, this value survives, because initArgs only loads the stored
     * oaid when the field is empty.
     */
    public void setOaId(final String oaId) {
        mOaId = oaId;
    }

    public String getOaId() {
        return mOaId;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    /**
     * Returns 0 both before an install time is known and for any non-positive stored value.
     */
    public long getFirstInstallDate() {
        if (mInstallTime <= 0) {
            return 0L;
        }
        return mInstallTime;
    }

    public void setSdkVersion(String sdkVersion) {
        mSdkVersion = sdkVersion;
    }

    public void setThinkingUserEventListener(
            ThinkingUserEventListener listener) {
        this.mThinkingUserEventListener = listener;
    }

    /**
     * Affects attribution_type in later events and decides which fixed attribution_type
     * setProperty adds to user properties.
     */
    public void setAttributionType(final String attributionType) {
        mAttributionType = attributionType;
    }

    public String getAfId() {
        return mAfId;
    }

    public void setAfId(String afId) {
        this.mAfId = afId;
    }

    /**
     * Takes effect only if called before the runnable posted by initThinkingData runs, because
     * that is the only place the flag is read.
     */
    public void setReasonFlag(int reasonFlag) {
        mReasonFlag = reasonFlag;
    }

    public int getReasonFlag() {
        return mReasonFlag;
    }

    /**
     * Called from the background executor thread started in initThinkingData, as well as by
     * callers.
     */
    public void setGAdId(final String gId) {
        mGAdId = gId;
    }

    public String getGAdId(){
        return mGAdId;
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ThinkingManager instance() {
        if (instance == null) {
            instance = new ThinkingManager();
        }
        return instance;
    }

    /**
     * Must be called before initThinkingData to stop the lifecycle callbacks being registered.
     * After that, applicationDidEnterBackground and applicationDidBecomeActive have to be called
     * directly to get end, resume and page events.
     */
    public void closeRegisterLifeCycle() {
        isEnableRegister = false;
    }

    /**
     * Registers the lifecycle callbacks right away, then defers SDK setup to the main looper and
     * fetches the advertising id on a separate thread. Calling it again does not recreate the SDK,
     * but it registers another set of callbacks while registration is enabled.
     */
    public void initThinkingData(final Context context, final String appName, final String appId, final String url) {
        if (isEnableRegister)
            registerLifeCycle();
        // Posting defers setup even when the caller is already on the main thread. Events logged
        // before this runnable runs reach the "not initialised" branches and are dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The DEBUG_MODEL manifest flag selects the test collector and ignores the url
                // argument.
                boolean IsDebug = FileUtils.readValueFromManifestForBool(context, "DEBUG_MODEL");
                mAppName = appName;
                mAppId = "tb_" + appId;
                // Once the SDK exists, or when appId is empty, the whole setup is skipped,
                // including the install and launch events.
                if (mThinkingAnalyticsSDK == null && !TextUtils.isEmpty(appId)) {
                    if (IsDebug) {
                        mThinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(context, mAppId, "http://test-collector.example/");
                    } else {
                        // An empty url selects the default collector. url must not be null,
                        // because equals is called on it.
                        if (url.equals("")) {
                            mThinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(context, mAppId, "https://collector.example/");
                        } else {
                            mThinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(context, mAppId, url);
                        }
                    }
                    Loggers.LogE("数仓初始化完成...");
                    // Order matters here. initArgs fills mPackageName and mUserAgent before
                    // updateUserProperty sends them. resetSession runs before the launch event so
                    // that the event is "new" with session_step 1.
                    initArgs(context);
                    setThinkingDataAutoTrack(mThinkingAnalyticsSDK);
                    updateUserProperty();
                    resetSession();
                    // The first launch stores the install time, marks install as saved and logs
                    // the install event. Later launches load the time in initArgs instead.
                    if (AnalyticsUtils.getFirstInstall()) {
                        mInstallTime = System.currentTimeMillis();
                        AnalyticsUtils.setFirstInstallDate("tb_installTime", mInstallTime);
                        AnalyticsUtils.saveFirstInstall();
                        logInstallEvent();
                    }
                    // Maps mReasonFlag to the reason string. For example, a flag of 3 sends reason
                    // "local", and a flag of 0 keeps "user".
                    String reason = "user";
                    if (mReasonFlag == 1) {
                        reason = "user";
                    } else if (mReasonFlag == 2) {
                        reason = "remote";
                    } else if (mReasonFlag == 3) {
                        reason = "local";
                    } else if (mReasonFlag == 4) {
                        reason = "url";
                    }
                    logLaunchEventWithType("launch", reason, null);
                } else {
                    Loggers.LogE("请先初始化数数");
                }
            }
        });

        // Fetches the advertising id off the main thread. shutdown lets the submitted task finish
        // and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the fetch returns nothing, the id stored earlier is used. A fresh
                    // non-empty id is stored so later failures can fall back to it. Any exception
                    // leaves mGAdId unchanged.
                    String adId = AdvertisingIdClient.getGoogleAdId(context);
                    if(TextUtils.isEmpty(adId)){
                        adId = AnalyticsUtils.getGpsAdId();
                    }else{
                        AnalyticsUtils.setGpsAdId(adId);
                    }
                    setGAdId(adId);
                    Loggers.LogE("GoogleAdId ===========" + adId);
                } catch (Exception e) {
                    Loggers.LogE("GoogleAdId 异常=========== msg = " + e.getMessage());
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Asks the SDK to record its own install, start, end and crash events alongside the custom
     * events this class builds.
     */
    private void setThinkingDataAutoTrack(final ThinkingAnalyticsSDK thinkingAnalyticsSDK) {
        if (thinkingAnalyticsSDK != null) {
            List<ThinkingAnalyticsSDK.AutoTrackEventType> event = new ArrayList<>();
            event.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
            event.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
            event.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
            event.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
            thinkingAnalyticsSDK.enableAutoTrack(event);
        } else {
            Loggers.LogE("请先初始化数数");
        }
    }

    /**
     * Only resume and stop are handled. The other callbacks are left empty.
     */
    private void registerLifeCycle() {
        Application app = ToolsUtil.getApplication();
        if (app == null) {
            Loggers.LogE("registerLifeCycle app Context 不能为空");
            return;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The match is on the fully qualified class name containing the text, so any
                // activity whose name includes it drives foreground events and all others are
                // ignored.
                if (activity.getClass().getName().contains("UnityPlayerActivity")) {
                    Loggers.LogE("registerLifeCycle Resumed 事件...");
                    applicationDidBecomeActive();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Stopping a matching activity counts as the app entering the background.
                if (activity.getClass().getName().contains("UnityPlayerActivity")) {
                    Loggers.LogE("registerLifeCycle Stopped 事件...");
                    applicationDidEnterBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Does nothing before the SDK has been created.
     */
    public void setThinkingDataDebugLog() {
        if (mThinkingAnalyticsSDK != null) {
            ThinkingAnalyticsSDK.enableTrackLog(true);
        }
    }

    /**
     * Runs on the main looper inside the posted setup. Each field is read once per process,
     * because it is only filled while empty.
     */
    private void initArgs(final Context context) {
        if (TextUtils.isEmpty(userSession)) {
            userSession = CommonUtils.getSessionId();
        }
        if (TextUtils.isEmpty(mPackageName)) {
            mPackageName = ToolsUtil.getPackageName();
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = ToolsUtil.getDeviceId();
        }
        if (TextUtils.isEmpty(mOaId)) {
            mOaId = AnalyticsUtils.getUserOaId();
        }
        if (TextUtils.isEmpty(mCarrier)) {
            mCarrier = ToolsUtil.getNetworkOperatorName();
        }
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = AnalyticsUtils.getThinkUserId();
        }
        // The WebView is built here on the main thread. An exception in this outer step skips
        // every field below. An exception in the inner block leaves the fields after the failing
        // one empty.
        try {
            if (TextUtils.isEmpty(mUserAgent))
                mUserAgent = new WebView(context).getSettings().getUserAgentString();
            try {
                if(TextUtils.isEmpty(mUserAgent))
                    mUserAgent = new WebView(context).getSettings().getUserAgentString();
                if (TextUtils.isEmpty(mScreenWidth)) {
                    mScreenWidth = DensityUtil.getScreenWidth(context) + "";
                }
                if (TextUtils.isEmpty(mScreenHeight)) {
                    mScreenHeight = DensityUtil.getScreenHeight(context) + "";
                }
                if (TextUtils.isEmpty(mScreenDensity)) {
                    mScreenDensity = DensityUtil.getScreenDensity(context) + "";
                }
                if (TextUtils.isEmpty(mCurrentBattery)) {
                    mCurrentBattery = ToolsUtil.getBatteryLevel();
                }
                if (TextUtils.isEmpty(mImei)) {
                    mImei = ToolsUtil.getIMEI();
                }
                if (TextUtils.isEmpty(mUuId)) {
                    mUuId = CommonUtils.generateUid();
                }
                if (TextUtils.isEmpty(mNetworkType)) {
                    mNetworkType = ToolsUtil.getAPNType();
                }
                if (TextUtils.isEmpty(mIsPowerSave)) {
                    mIsPowerSave = ToolsUtil.isPowerSave() ? "1" : "0";
                }
                if (TextUtils.isEmpty(mAvailTotalSpace)) {
                    mAvailTotalSpace = ToolsUtil.getAvailTotalSpace();
                }
                if (TextUtils.isEmpty(mDiskSpace)) {
                    mDiskSpace = ToolsUtil.getAvailSpace();
                }
                if (TextUtils.isEmpty(mTotalMemory)) {
                    mTotalMemory = ToolsUtil.getTotalMemory();
                }
                if (TextUtils.isEmpty(mAvailMemory)) {
                    mAvailMemory = ToolsUtil.getAvailMemory();
                }
                if (TextUtils.isEmpty(mLanguage)) {
                    mLanguage = ToolsUtil.getSystemLanguage();
                }
                if (TextUtils.isEmpty(mAppVersion)) {
                    mAppVersion = ToolsUtil.getVersionName();
                }
                if (TextUtils.isEmpty(mCpu64bits)) {
                    mCpu64bits = ToolsUtil.is64bit() ? "1" : "0";
                }
                if (TextUtils.isEmpty(mCpuCount)) {
                    mCpuCount = ToolsUtil.getNumberOfCPUCores() + "";
                }
                if (TextUtils.isEmpty(mCpuType)) {
                    mCpuType = ToolsUtil.getCpuType();
                }
                if (TextUtils.isEmpty(mCountryCode)) {
                    mCountryCode = ToolsUtil.getSystemCountry();
                }
                // An install time of 0 means the first-install branch has not set it yet in this
                // process, so it is loaded from storage.
                if (mInstallTime == 0) {
                    mInstallTime = AnalyticsUtils.getFirstInstallDate("tb_installTime");
                }
                // These attribution values come from the tb_ keys that setProperty persists, so
                // values sent by updateTrackerNetwork come back on the next start.
                if (TextUtils.isEmpty(mAttrNetwork))
                    mAttrNetwork = AnalyticsUtils.getUserProperty("tb_network");
                if (TextUtils.isEmpty(mAttrCampaign))
                    mAttrCampaign = AnalyticsUtils.getUserProperty("tb_campaign");
                if (TextUtils.isEmpty(mAttrAdgroup))
                    mAttrAdgroup = AnalyticsUtils.getUserProperty("tb_adgroup");
                if (TextUtils.isEmpty(mAttrCreative))
                    mAttrCreative = AnalyticsUtils.getUserProperty("tb_creative");
                if (TextUtils.isEmpty(mAttrTracker))
                    mAttrTracker = AnalyticsUtils.getUserProperty("tb_tracker");
            } catch (Exception e) {
                Loggers.LogE("initArgs 异常");
            }
        } catch (Exception e) {
            Loggers.LogE("initArgs 异常");
        }

    }

    /**
     * Copies the map into a JSONObject and sends it. If a put fails, or properties is null, the
     * entries copied so far are still sent. Entries with null values are dropped, because
     * org.json's put with null removes the key.
     */
    public void logThinkingDataEvent(String EventName, Map<String, Object> properties) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Loggers.LogE("打点异常 EventName = " + EventName);
        }
        logThinkingDataEvent(EventName, json);
    }

    /**
     * Starts the SDK's timer for the named event, so the next track of that name carries a
     * duration. Empty names are ignored.
     */
    public void logThinkingDataEventTime(String EventName) {
        if (mThinkingAnalyticsSDK != null) {
            if (!TextUtils.isEmpty(EventName)) {
                mThinkingAnalyticsSDK.timeEvent(EventName);
            }
        } else {
            Loggers.LogE("请先初始化数数");
        }
    }
    /**
     * Does not increment sessionStep. It sends the common arguments with event_type "install"
     * under mAppName + "_install".
     */
    public void logInstallEvent() {
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "install");
        logThinkingDataEvent(mAppName + "_install", argsMap);
    }

    /**
     * Counts one step and marks the launch "new" when no launch has been logged since the last
     * resetSession. A new launch also flushes queued events. Then it starts the timer for the
     * matching end event. For example, after resetSession the first launch sends is_newsession
     * "new" with session_step 1, and the next one sends "old".
     */
    public void logLaunchEventWithType(String eType, String reason, String params) {
        Loggers.LogE("logLaunchEventWithType reason = " + reason);
        sessionStep++;
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "launch");
        argsMap.put("e_type", eType);
        argsMap.put("reason", reason);
        if (newSession == 0) {
            argsMap.put("is_newsession", "new");
            if (mThinkingAnalyticsSDK != null) {
                mThinkingAnalyticsSDK.flush();
            }
        } else {
            argsMap.put("is_newsession", "old");
        }
        argsMap.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(params)) {
            argsMap.put("params", params);
        }
        logThinkingDataEvent(mAppName + "_launch", argsMap);
        logThinkingDataEventTime(mAppName + "_end");
        // Incremented after the event is built, so only the first launch after a reset sees 0.
        newSession++;
    }

    public void onFlush() {
        if (mThinkingAnalyticsSDK != null) {
            mThinkingAnalyticsSDK.flush();
        }
    }

    /**
     * Logged under mAppName + "_end", the name whose timer each launch starts, so the SDK can
     * attach the foreground duration.
     */
    public void logEndEventWithArgs(String params) {
        sessionStep++;
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "end");
        argsMap.put("e_type", "background");
        argsMap.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(params)) {
            argsMap.put("params", params);
        }
        logThinkingDataEvent(mAppName + "_end", argsMap);
    }

    /**
     * param is parsed as a JSON array. At the first element that has access_type, the value is
     * rewritten to "other", the rewritten array is kept in mPageArgs, and no event is logged. For
     * example, a param whose second element carries access_type stores the array with "other" and
     * returns. An empty array leaves mPageArgs unchanged. action must not be null.
     */
    public void logPageViewBeginEvent(String action, String param) {
        JSONArray jsonArray = CommonUtils.stringToJsonArray(param);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    if (json.has("access_type")) {
                        json.put("access_type", "other");
                        mPageArgs = jsonArray.toString();
                        // 含 access_type 时只保存改写后的参数，不上报事件
                        return;
                    } else {
                        mPageArgs = param;
                    }
                } catch (Exception e) {
                    mPageArgs = param;
                }
            }
        } else {
            mPageArgs = param;
        }
        // The action is lowercased both in the event name and in the action property. params is
        // lowercased too.
        sessionStep++;
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "pvbegin");
        argsMap.put("action", action.toLowerCase());
        argsMap.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(param)) {
            argsMap.put("params", param.toLowerCase());
        }
        logThinkingDataEvent("pvbegin_" + action.toLowerCase(), argsMap);
        // Starts the timer for the matching "pvend_" event logged by logPageViewEndEvent.
        logThinkingDataEventTime("pvend_" + action.toLowerCase());
    }

    /**
     * Same access_type rule as logPageViewBeginEvent, but mPageName is stored even when the method
     * returns early. page and param keep their case. The names carry mAppName, for example
     * mAppName + "_pvbegin_" + page.
     */
    public void logPageViewBeginEventWithPage(String page, String param) {
        mPageName = page;
        JSONArray jsonArray = CommonUtils.stringToJsonArray(param);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    if (json.has("access_type")) {
                        json.put("access_type", "other");
                        mPageArgs = jsonArray.toString();
                        // 含 access_type 时只保存改写后的参数，不上报事件
                        return;
                    } else {
                        mPageArgs = param;
                    }
                } catch (Exception e) {
                    mPageArgs = param;
                }
            }
        } else {
            mPageArgs = param;
        }
        sessionStep++;
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "pvbegin");
        argsMap.put("page", page);
        argsMap.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(param)) {
            argsMap.put("params", param);
        }
        logThinkingDataEvent(mAppName + "_pvbegin_" + page, argsMap);
        // Times the matching mAppName + "_pvend_" + page event sent by either page-end method.
        logThinkingDataEventTime(mAppName + "_pvend_" + page);
    }

    /**
     * Clears mPageArgs but leaves mPageName, so a later background still closes that page.
     */
    public void logPageViewEndEvent(String action, String param) {
        mPageArgs = null;
        sessionStep++;
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "pvend");
        argsMap.put("action", action.toLowerCase());
        argsMap.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(param)) {
            argsMap.put("params", param.toLowerCase());
        }
        logThinkingDataEvent("pvend_" + action.toLowerCase(), argsMap);
    }

    /**
     * Clears both the page name and its arguments, so backgrounding afterwards logs no page end
     * and resuming reopens no page.
     */
    public void logPageViewEndEventWithPage(String page, String param) {
        mPageName = null;
        mPageArgs = null;
        sessionStep++;
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "pvend");
        argsMap.put("page", page);
        argsMap.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(param)) {
            argsMap.put("params", param);
        }
        logThinkingDataEvent(mAppName + "_pvend_" + page, argsMap);
    }

    /**
     * Unlike logPageViewEndEventWithPage, it keeps mPageName and mPageArgs, so
     * applicationDidBecomeActive can reopen the same page.
     */
    public void logPageViewEndEventWithPageBack(String page, String param) {
        sessionStep++;
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "pvend");
        argsMap.put("page", page);
        argsMap.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(param)) {
            argsMap.put("params", param);
        }
        logThinkingDataEvent(mAppName + "_pvend_" + page, argsMap);
    }

    /**
     * Closes the open page first, then logs the end event, and finally records the time that the
     * resume check measures from.
     */
    public void applicationDidEnterBackground() {
        isBegin = true;
        if (!TextUtils.isEmpty(mPageName)) {
            logPageViewEndEventWithPageBack(mPageName, null);
        }
        Loggers.LogE("applicationDidEnterBackground isBegin = " + isBegin);
        logEndEventWithArgs(null);
        mStartAppTime = System.currentTimeMillis();
    }

    /**
     * Reopens the stored page on every resume, including the first one after init. When the stored
     * arguments contain access_type, the reopen returns early and logs no page event.
     */
    public void applicationDidBecomeActive() {
        if (!TextUtils.isEmpty(mPageName)) {
            logPageViewBeginEventWithPage(mPageName, mPageArgs);
        }
        Loggers.LogE("applicationDidBecomeActive isBegin = " + isBegin);
        // Only a resume that follows applicationDidEnterBackground logs a "resume" launch. The
        // launch from initialisation is not repeated.
        if (isBegin) {
            isBegin = false;
            // When CommonUtils.getTimeExpend reports more than 60 between the stored background
            // time and now, the session is reset and the resume launch is marked "new". Otherwise
            // it stays in the session and is marked "old".
            if (CommonUtils.getTimeExpend(mStartAppTime, System.currentTimeMillis()) > 60) {
                resetSession();
            }
            logLaunchEventWithType("resume", "user", null);
        }
    }

    /**
     * action and param are lowercased. The event is named "click_" plus the lowercased action,
     * without the app name.
     */
    public void logClickEvent(String action, String param) {
        sessionStep++;
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "click");
        argsMap.put("action", action.toLowerCase());
        argsMap.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(param)) {
            argsMap.put("params", param.toLowerCase());
        }
        logThinkingDataEvent("click_" + action.toLowerCase(), argsMap);
    }

    /**
     * The action property joins category and action with two underscores. For example, page
     * "home", category "btn" and action "play" send action "btn__play" under mAppName +
     * "_click_home_btn__play". No values are lowercased.
     */
    public void logClickEventWithPage(String page, String category, String action, String param) {
        sessionStep++;
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "click");
        argsMap.put("page", page);
        argsMap.put("action", category + "__" + action);
        argsMap.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(param)) {
            argsMap.put("params", param);
        }
        logThinkingDataEvent(mAppName + "_click_" + page + "_" + category + "__" + action, argsMap);
    }

    /**
     * Same shape as logClickEvent with event_type "show" and the "show_" prefix.
     */
    public void logShowEvent(String action, String param) {
        sessionStep++;
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "show");
        argsMap.put("action", action.toLowerCase());
        argsMap.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(param)) {
            argsMap.put("params", param.toLowerCase());
        }
        logThinkingDataEvent("show_" + action.toLowerCase(), argsMap);
    }

    /**
     * page is lowercased in the page property but used as given in the event name.
     */
    public void logShowEventWithPage(String page, String category, String action, String param) {
        sessionStep++;
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "show");
        argsMap.put("page", page.toLowerCase());
        argsMap.put("action", category + "__" + action);
        argsMap.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(param)) {
            argsMap.put("params", param);
        }
        logThinkingDataEvent(mAppName + "_show_" + page + "_" + category + "__" + action, argsMap);
    }

    /**
     * action and param are lowercased. The event is named "task_" plus the action.
     */
    public void logTaskEvent(String action, String param) {
        sessionStep++;
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "task");
        argsMap.put("action", action.toLowerCase());
        argsMap.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(param)) {
            argsMap.put("params", param.toLowerCase());
        }
        logThinkingDataEvent("task_" + action.toLowerCase(), argsMap);
    }

    /**
     * Delegates unchanged to logTaskEvent.
     */
    public void logThinkingDataEventArgs(String action, String param) {
        logTaskEvent(action, param);
    }

    /**
     * status is "1" when isSuccess is true and "-1" otherwise. The event name follows the same
     * page, category and action pattern as the click and show variants.
     */
    public void logTaskEventWithPage(String page, String category, String action,
                                     boolean isSuccess, String param) {
        sessionStep++;
        Map<String, Object> argsMap = getArgs();
        argsMap.put("event_type", "task");
        argsMap.put("page", page);
        argsMap.put("action", category + "__" + action);
        argsMap.put("status", isSuccess ? "1" : "-1");
        argsMap.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(param)) {
            argsMap.put("params", param);
        }
        logThinkingDataEvent(mAppName + "_task_" + page + "_" + category + "__" + action, argsMap);
    }

    /**
     * An empty string sends nothing. Otherwise the string is parsed by CommonUtils, and if that
     * yields null the overload below tracks the name with no properties.
     */
    public void logThinkingDataEvent(String EventName, String json) {
        Loggers.LogE("jsonObject === " + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject jsonObject = CommonUtils.stringToJsonObject(json);
        logThinkingDataEvent(EventName, jsonObject);
    }

    /**
     * A null object sends the event name alone instead of dropping the event.
     */
    public void logThinkingDataEvent(String EventName, JSONObject jsonObject) {
        if (mThinkingAnalyticsSDK != null) {
            if (jsonObject != null) {
                mThinkingAnalyticsSDK.track(EventName, jsonObject);
            } else {
                mThinkingAnalyticsSDK.track(EventName);
            }
        } else {
            Loggers.LogE("请先初始化数数");
        }
    }

    public void logThinkingDataEvent(String EventName) {
        if (mThinkingAnalyticsSDK != null) {
            mThinkingAnalyticsSDK.track(EventName);
        } else {
            Loggers.LogE("请先初始化数数");
        }
    }

    /**
     * On the very first run the current time is stored as the first-open time. Later runs send the
     * stored value as first_open_timestamp and the current time as last_open_timestamp. A stored
     * value that does not parse as a long skips the remaining keys, but the properties gathered so
     * far are still sent through setProperty.
     */
    public void updateUserProperty() {
        JSONObject json = new JSONObject();
        String firstOpen = AnalyticsUtils.getUserProperty("FIRST_OPEN_APP_TIME_PROPERTY");
        try {
            if (TextUtils.isEmpty(firstOpen)) {
                firstOpen = String.valueOf(System.currentTimeMillis());
                json.put("first_open_timestamp", System.currentTimeMillis());
                AnalyticsUtils.saveUserProperty("FIRST_OPEN_APP_TIME_PROPERTY", firstOpen);
                json.put("last_open_timestamp", System.currentTimeMillis());
            } else {
                json.put("first_open_timestamp", Long.parseLong(firstOpen));
                json.put("last_open_timestamp", System.currentTimeMillis());
            }
            json.put("zone_offset", CommonUtils.getTimeZoneOffset());
            json.put("appid", mAppId);
            json.put("app_name", mAppName);
            json.put("package", mPackageName);
            json.put("useragent", mUserAgent);
        } catch (Exception e) {
            Loggers.LogE("打点异常 updateUserProperty Exception = " + e.getMessage());
        }
        setUserProperty(json, false);
    }

    /**
     * Sends the four status strings together with identity fields through setProperty, so stored
     * attribution values are merged in as well.
     */
    public void setCheatUserProperty(String adbStatus, String hookStatus, String rootStatus, String emulatorStatus) {
        JSONObject json = new JSONObject();
        try {
            json.put("app_name", mAppName);
            json.put("package", mPackageName);
            json.put("useragent", mUserAgent);
            json.put("adbStatus", adbStatus);
            json.put("hookStatus", hookStatus);
            json.put("rootStatus", rootStatus);
            json.put("emulatorStatus", emulatorStatus);
        } catch (Exception e) {
        }
        setUserProperty(json, false);
    }

    /**
     * CommonUtils creates and stores the new id before it is read back. Zeroing both counters
     * makes the next launch "new" with session_step 1.
     */
    public void resetSession() {
        CommonUtils.setSessionId();
        userSession = CommonUtils.getSessionId();
        sessionStep = 0;
        newSession = 0;
    }

    /**
     * Sends an increment of 1 through addUserProperty, which also attaches package and
     * app_version. The increase methods below differ only in the key.
     */
    public void increaseRewardShowCount() {
        JSONObject json = new JSONObject();
        try {
            json.put("ad_reward_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(json);
    }

    public void increaseInterstitialShowCount() {
        JSONObject json = new JSONObject();
        try {
            json.put("ad_inters_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(json);
    }

    public void increaseNativeShowCount() {
        JSONObject json = new JSONObject();
        try {
            json.put("ad_native_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(json);
    }

    public void increaseBannerShowCount() {
        JSONObject json = new JSONObject();
        try {
            json.put("ad_banner_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(json);
    }

    public void increaseSplashShowCount() {
        JSONObject json = new JSONObject();
        try {
            json.put("ad_splash_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(json);
    }

    /**
     * Same increment as the fixed-key methods, but the caller chooses the property name.
     */
    public void sdkAdShowCount(String jsonName) {
        JSONObject json = new JSONObject();
        try {
            json.put(jsonName, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(json);
    }

    /**
     * Only non-empty values are sent and cached. setProperty then persists them under tb_ keys for
     * initArgs and later property updates. The flush sends them without waiting for the SDK's own
     * schedule. Empty arguments keep the previous values.
     */
    public void updateTrackerNetwork(String network, String campaign, String adgroup, String creative, String tracker) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(network)) {
                json.put("network", network);
                mAttrNetwork = network;
            }
            if (!TextUtils.isEmpty(campaign)) {
                json.put("campaign", campaign);
                mAttrCampaign = campaign;
            }
            if (!TextUtils.isEmpty(adgroup)) {
                json.put("adgroup", adgroup);
                mAttrAdgroup = adgroup;
            }
            if (!TextUtils.isEmpty(creative)) {
                json.put("creative", creative);
                mAttrCreative = creative;
            }
            if (!TextUtils.isEmpty(tracker)) {
                json.put("tracker", tracker);
                mAttrTracker = tracker;
            }
            setUserProperty(json, false);
            if (mThinkingAnalyticsSDK != null) {
                mThinkingAnalyticsSDK.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new map on every call, so callers can add keys freely. event_timestamp is the
     * client time in milliseconds at build time. caid and attribution_id are always empty strings,
     * and sdk_source is always 0.
     */
    public Map<String, Object> getArgs() {
        Map<String, Object> argsMap = new HashMap<String, Object>();
        argsMap.put("user_id", mUserId);//用户id
        argsMap.put("appid", mAppId);//appid 即 tb_xxx
        argsMap.put("app_name", mAppName);//游戏英文名称
        argsMap.put("package", mPackageName);//应用包名
        argsMap.put("session_id", userSession);//当前会话id
        argsMap.put("event_timestamp", String.valueOf(System.currentTimeMillis()));//客户端毫秒时间戳
        argsMap.put("device_id", mDeviceId);
        argsMap.put("imei", mImei);
        argsMap.put("oaid", mOaId);
        argsMap.put("caid", "");//预留
        argsMap.put("os", "android");
        argsMap.put("os_version", Build.VERSION.RELEASE + "");
        argsMap.put("manufacturer", Build.BRAND);//厂商
        argsMap.put("model", Build.MODEL);//型号
        argsMap.put("device_model", mUuId);
        argsMap.put("carrier", mCarrier);
        argsMap.put("network_type", mNetworkType);
        argsMap.put("screen_height", mScreenHeight);
        argsMap.put("screen_width", mScreenWidth);
        argsMap.put("screen_scale", mScreenDensity);//屏幕密度
        argsMap.put("battery", mCurrentBattery);
        argsMap.put("is_powersave", mIsPowerSave);
        argsMap.put("tdisk_space", mAvailTotalSpace);
        argsMap.put("disk_space", mDiskSpace);
        argsMap.put("t_memory", mTotalMemory);//总内存
        argsMap.put("memory", mAvailMemory);//可用内存
        argsMap.put("cpu_64bits", mCpu64bits);
        argsMap.put("cpu_count", mCpuCount);
        argsMap.put("cpu_type", mCpuType);
        argsMap.put("language_code", mLanguage);
        argsMap.put("language_name", mLanguage);
        argsMap.put("country_code", mCountryCode);
        argsMap.put("tbsdk_version", mSdkVersion);
        argsMap.put("af_id", mAfId);
        argsMap.put("ab_group", mAbGroup);
        argsMap.put("attribution_type", mAttributionType);
        argsMap.put("adid", mGAdId);
        argsMap.put("attribution_id", "");
        // Sent as a number, unlike the string-valued device fields.
        argsMap.put("install_time", mInstallTime);
        argsMap.put("attr_network", mAttrNetwork);
        argsMap.put("attr_campaign", mAttrCampaign);
        argsMap.put("attr_adgroup", mAttrAdgroup);
        argsMap.put("attr_creative", mAttrCreative);
        argsMap.put("attr_tracker", mAttrTracker);
        argsMap.put("sdk_source", 0);
        return argsMap;
    }

    /**
     * Callback type for user data events, registered through setThinkingUserEventListener.
     */
    public interface ThinkingUserEventListener {
        void onUserDataEvent(String eventName, String eventData, Map<String, Object> properties);
    }

    /**
     * Merges each value of jsonObject into the cached object as a string and returns that same
     * cached object, so later calls see earlier keys. A null argument returns the cached object
     * unchanged. If reading a value fails, the keys merged before it remain.
     */
    public JSONObject getUserAttribute(final JSONObject jsonObject) {
        if (mUserAttribute == null) {
            mUserAttribute = new JSONObject();
        }
        if (jsonObject == null) {
            return mUserAttribute;
        }
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                mUserAttribute.put(key, value);
            }
        } catch (Exception e) {
            Log.e("ads", "getUserAttribute 异常");
        }
        return mUserAttribute;
    }

    /**
     * An empty string sends nothing. Otherwise the parsed object goes to the JSONObject overload
     * with the same isOnly flag.
     */
    public void setUserProperty(String json, boolean isOnly) {
        Loggers.LogE("jsonObject === " + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject jsonObject = CommonUtils.stringToJsonObject(json);
        setUserProperty(jsonObject, isOnly);
    }

    /**
     * With isOnly, package and app_version are added to the caller's object and it is sent as a
     * set-once update. Without isOnly, setProperty builds the merged property set. Before
     * initialisation nothing is sent.
     */
    public void setUserProperty(JSONObject userAttributeJson, boolean isOnly) {
        if (mThinkingAnalyticsSDK != null) {
            if (isOnly) {
                if (userAttributeJson != null) {
                    try {
                        userAttributeJson.put("package", mPackageName);
                        userAttributeJson.put("app_version", mAppVersion);
                    } catch (JSONException e) {
                    }
                }
                mThinkingAnalyticsSDK.user_setOnce(userAttributeJson);
            } else {
                setProperty(userAttributeJson);
            }
        } else {
            Loggers.LogE("请先初始化数数");
        }
    }

    /**
     * Only reached after the SDK is known to exist. Caller values are copied as strings, then
     * distinct_id and identity fields are added. For each listed key, a value the caller supplies
     * is persisted under "tb_" plus the key, and a value the caller omits is filled from that
     * stored copy.
     */
    private void setProperty(final JSONObject userAttributeJson) {
        JSONObject json = new JSONObject();
        if (userAttributeJson == null) {
            return;
        }
        try {
            Iterator<String> keys = userAttributeJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = userAttributeJson.getString(key);
                json.put(key, value);
            }
            // distinct_id is included only when the SDK returns a non-empty one.
            if (!TextUtils.isEmpty(mThinkingAnalyticsSDK.getDistinctId())) {
                json.put("distinct_id", mThinkingAnalyticsSDK.getDistinctId());
            }
            json.put("appid", mAppId);
            json.put("app_name", mAppName);
            json.put("package", mPackageName);
            json.put("user_id", mUserId);
            json.put("app_version", mAppVersion);
            json.put("tbsdk_version", mSdkVersion);
            // Stored timestamps are sent back as numbers, while caller-supplied ones were copied
            // as strings above. For example, a call without first_open_timestamp re-sends the
            // stored tb_first_open_timestamp value as a long.
            if (userAttributeJson.has("first_open_timestamp")) {
                AnalyticsUtils.saveUserProperty("tb_first_open_timestamp", userAttributeJson.optString("first_open_timestamp"));
            } else {
                String value = AnalyticsUtils.getUserProperty("tb_first_open_timestamp");
                if (!TextUtils.isEmpty(value)){
                    json.put("first_open_timestamp", Long.parseLong(value));
                }
            }
            if (userAttributeJson.has("last_open_timestamp")) {
                AnalyticsUtils.saveUserProperty("tb_last_open_timestamp", userAttributeJson.optString("last_open_timestamp"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_last_open_timestamp");
                if (!TextUtils.isEmpty(value)){
                    json.put("last_open_timestamp", Long.parseLong(value));
                }
            }
            // For example, after updateTrackerNetwork stores tb_network, a later
            // updateUserProperty call without network still sends the stored network.
            if (userAttributeJson.has("network")) {
                AnalyticsUtils.saveUserProperty("tb_network", userAttributeJson.optString("network"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_network");
                if (!TextUtils.isEmpty(value)){
                    json.put("network", value);
                }
            }
            if (userAttributeJson.has("tracker")) {
                AnalyticsUtils.saveUserProperty("tb_tracker", userAttributeJson.optString("tracker"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_tracker");
                if (!TextUtils.isEmpty(value)){
                    json.put("tracker", value);
                }
            }
            if (userAttributeJson.has("campaign")) {
                AnalyticsUtils.saveUserProperty("tb_campaign", userAttributeJson.optString("campaign"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_campaign");
                if (!TextUtils.isEmpty(value)){
                    json.put("campaign", value);
                }
            }
            if (userAttributeJson.has("adgroup")) {
                AnalyticsUtils.saveUserProperty("tb_adgroup", userAttributeJson.optString("adgroup"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_adgroup");
                if (!TextUtils.isEmpty(value)){
                    json.put("adgroup", value);
                }
            }
            if (userAttributeJson.has("creative")) {
                AnalyticsUtils.saveUserProperty("tb_creative", userAttributeJson.optString("creative"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_creative");
                if (!TextUtils.isEmpty(value)){
                    json.put("creative", value);
                }
            }
            if (userAttributeJson.has("pushtoken")) {
                AnalyticsUtils.saveUserProperty("tb_pushtoken", userAttributeJson.optString("pushtoken"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_pushtoken");
                if (!TextUtils.isEmpty(value)){
                    json.put("pushtoken", value);
                }
            }
            if (userAttributeJson.has("attribution_id")) {
                AnalyticsUtils.saveUserProperty("tb_attribution_id", userAttributeJson.optString("attribution_id"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_attribution_id");
                if (!TextUtils.isEmpty(value)){
                    json.put("attribution_id", value);
                }
            }
            // For "reyun" and "af" only, attribution_type is added. Any other type leaves the key
            // out of user properties.
            if (mAttributionType.equals("reyun")) {
                json.put("attribution_type", "reyun");
            }
            if (userAttributeJson.has("oaid")) {
                AnalyticsUtils.saveUserProperty("tb_oaid", userAttributeJson.optString("oaid"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_oaid");
                if (!TextUtils.isEmpty(value)){
                    json.put("oaid", value);
                }
            }
            if (mAttributionType.equals("af")) {
                json.put("attribution_type", "af");
            }
            if (userAttributeJson.has("af_id")) {
                AnalyticsUtils.saveUserProperty("tb_af_id", userAttributeJson.optString("af_id"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_af_id");
                if (!TextUtils.isEmpty(value)){
                    json.put("af_id", value);
                }
            }
            if (userAttributeJson.has("notify_status")) {
                AnalyticsUtils.saveUserProperty("tb_notify_status", userAttributeJson.optString("notify_status"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_notify_status");
                if (!TextUtils.isEmpty(value)){
                    json.put("notify_status", value);
                }
            }
            if (userAttributeJson.has("network_new")) {
                AnalyticsUtils.saveUserProperty("tb_network_new", userAttributeJson.optString("network_new"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_network_new");
                if (!TextUtils.isEmpty(value)){
                    json.put("network_new", value);
                }
            }
            if (userAttributeJson.has("mediation_id")) {
                AnalyticsUtils.saveUserProperty("tb_mediation_id", userAttributeJson.optString("mediation_id"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_mediation_id");
                if (!TextUtils.isEmpty(value)){
                    json.put("mediation_id", value);
                }
            }
            if (userAttributeJson.has("channel")) {
                AnalyticsUtils.saveUserProperty("tb_channel", userAttributeJson.optString("channel"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_channel");
                if (!TextUtils.isEmpty(value)){
                    json.put("channel", value);
                }
            }
            if (userAttributeJson.has("attribution_channel")) {
                AnalyticsUtils.saveUserProperty("tb_attribution_channel", userAttributeJson.optString("attribution_channel"));
            }else{
                String value = AnalyticsUtils.getUserProperty("tb_attribution_channel");
                if (!TextUtils.isEmpty(value)){
                    json.put("attribution_channel", value);
                }
            }
            // A single user_set carries the caller's values, the identity fields and every
            // restored value. Any exception above skips this call entirely, so no partial update
            // is sent.
            mThinkingAnalyticsSDK.user_set(json);
            Loggers.LogE("setProperty  Attribute = " + json.toString());
        } catch (Exception e) {
            Loggers.LogE("setProperty  mThinkingAnalyticsSDK 异常");
        }
    }

    /**
     * Only events built after this call carry the new group. User properties are not updated.
     */
    public void updateUserType(String abGroup) {
        Loggers.LogE("ab_group = " + abGroup);
        mAbGroup = abGroup;
    }

    /**
     * Returns an empty string before the SDK exists.
     */
    public String getDistinctId() {
        String id = "";
        if (mThinkingAnalyticsSDK != null) {
            id = mThinkingAnalyticsSDK.getDistinctId();
        }
        return id;
    }

    /**
     * Adds package and app_version to the caller's object itself before sending the increment.
     */
    public void addUserProperty(JSONObject userAttributeJson) {
        if (mThinkingAnalyticsSDK != null) {
            if (userAttributeJson != null) {
                try {
                    userAttributeJson.put("package", mPackageName);
                    userAttributeJson.put("app_version", mAppVersion);
                } catch (JSONException e) {
                }
            }
            mThinkingAnalyticsSDK.user_add(userAttributeJson);
        } else {
            Loggers.LogE("收仓请先初始化数数");
        }
    }

    /**
     * Parses the string with CommonUtils and, when the result is not null, adds package and
     * app_version before sending the increment.
     */
    public void addUserProperty(String json) {
        JSONObject jsonObject = CommonUtils.stringToJsonObject(json);
        if (mThinkingAnalyticsSDK != null) {
            if (jsonObject != null) {
                try {
                    jsonObject.put("package", mPackageName);
                    jsonObject.put("app_version", mAppVersion);
                } catch (JSONException e) {
                }
            }
            mThinkingAnalyticsSDK.user_add(jsonObject);
        } else {
            Loggers.LogE("收仓请先初始化数数");
        }
    }

    /**
     * Wraps the purchase fields in a one-element JSON array string and logs it as a successful
     * "store" task under category "content" and action "subscribe".
     */
    public void subscribeAppContent(String subiapid, String subtime, double subprice,
                                    String currency, String iappagesrc) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("sub_iap_id", subiapid);
            json.put("sub_time", subtime);
            json.put("sub_price", subprice);
            json.put("sub_currency", currency);
            json.put("sub_page_source", iappagesrc);
            jsonArray.put(json);
            logTaskEventWithPage("store", "content", "subscribe",
                    true, jsonArray.toString());
        } catch (Exception e) {
            Loggers.LogE("数仓订阅上报异常 msg = " + e.getMessage());
        }
    }

    /**
     * Same as subscribeAppContent, but the task action is "iap" and the fields use the store_ and
     * iap_ names.
     */
    public void purchaseAppContent(String iapId, double comiapprice,
                                   String iapcurrency, String iappagesrc) {
        try {
            JSONArray array = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("store_iap_id", iapId);
            json.put("com_iap_price", comiapprice);
            json.put("iap_currency", iapcurrency);
            json.put("iap_page_source", iappagesrc);
            array.put(json);
            logTaskEventWithPage("store", "content", "iap",
                    true, array.toString());
        } catch (Exception e) {
            Loggers.LogE("数仓内购上报异常 msg = " + e.getMessage());
        }
    }

    /**
     * revenue and ecpm must be numeric strings. A null or unparsable value throws, and the
     * exception is caught, so no event is sent. The event goes through the shared instance, as an
     * "ad" task under category "content" and action "imuserdata".
     */
    public void ThinkingTaskEvent(String ad_network_name, String instance_id, String instance_name,
                                  String ad_type, String placement_id, String revenue, String ecpm) {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("ad_network_name", ad_network_name);
            json.put("instance_id", instance_id);
            json.put("instance_name", instance_name);
            json.put("ad_type", ad_type);
            json.put("placement_id", placement_id);
            double revenueDouble = Double.parseDouble(revenue);
            double ecpmDouble = Double.parseDouble(ecpm);
            json.put("revenue", BigDecimal.valueOf(revenueDouble).doubleValue());
            json.put("ecpm", BigDecimal.valueOf(ecpmDouble).doubleValue());
            json.put("tech", "1");
            array.put(json);
            instance().logTaskEventWithPage("ad", "content", "imuserdata", true, array.toString());
            Loggers.LogD(" ThinkingTaskEvent  ad  data = " + array.toString());
        } catch (Exception e) {
            Loggers.LogE(" ThinkingTaskEvent Exception = " + e.getMessage());
        }
    }

    /**
     * Calls user_set directly instead of setProperty, so no identity or stored fields are added.
     * Before initialisation nothing is sent and nothing is logged.
     */
    public void setUserRealName(String fcmrealname) {
        JSONObject json = new JSONObject();
        try {
            json.put("is_fcm_realname", fcmrealname);
            if (mThinkingAnalyticsSDK != null) {
                mThinkingAnalyticsSDK.user_set(json);
            }
        } catch (Exception e) {
            Loggers.LogE("数仓上报异常 msg = " + e.getMessage());
        }
    }

    /**
     * Same direct user_set pattern, with level_count as a number.
     */
    public void setUserLevelCount(int level_count) {
        JSONObject json = new JSONObject();
        try {
            json.put("level_count", level_count);
            if (mThinkingAnalyticsSDK != null) {
                mThinkingAnalyticsSDK.user_set(json);
            }
        } catch (Exception e) {
            Loggers.LogE("数仓上报异常 msg = " + e.getMessage());
        }
    }

    /**
     * Same direct user_set pattern, with task_count as a number.
     */
    public void setUserTaskCount(int task_count) {
        JSONObject json = new JSONObject();
        try {
            json.put("task_count", task_count);
            if (mThinkingAnalyticsSDK != null) {
                mThinkingAnalyticsSDK.user_set(json);
            }
        } catch (Exception e) {
            Loggers.LogE("数仓上报异常 msg = " + e.getMessage());
        }
    }

    /**
     * The parameter is sent under the key works_count, with the same direct user_set pattern.
     */
    public void setUserWorkCount(int work_count) {
        JSONObject json = new JSONObject();
        try {
            json.put("works_count", work_count);
            if (mThinkingAnalyticsSDK != null) {
                mThinkingAnalyticsSDK.user_set(json);
            }
        } catch (Exception e) {
            Loggers.LogE("数仓上报异常 msg = " + e.getMessage());
        }
    }
}
