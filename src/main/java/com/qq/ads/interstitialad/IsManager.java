/*
 * Manages one interstitial ad slot as a process-wide singleton: init reads the slot id and volume
 * from the app manifest and wraps them in an IsInstance, whose callbacks arrive through the
 * listener field. Those callbacks move mCurrentInterStatus from its start value 1 through request
 * (2), loaded (3), load failed (4), shown (5) and closed (6), and TimeoutRunnable sets timed out
 * (7). Each event is forwarded to the optional state listener, to AdsCallbackCenter and to the
 * analytics manager. showInterstitial either shows a ready ad and returns 1 or turns the current
 * status into a numeric reason code, reloading for some states.
 */
package com.qq.ads.interstitialad;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.ads.AdsCallbackCenter;
import com.qq.ads.AdsManager;
import com.qq.ads.constant.AdLastStatus;
import com.qq.ads.utils.AdsUtils;
import com.qq.ads.utils.HandlerUtil;
import com.qq.analytics.ThinkingManager;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.models.AdInfo;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class IsManager {
    /**
     * Set by init; picks between the auto and manual branches for statuses 1 and 6 in
     * showInterstitial, and is passed on to IsInstance.
     */
    private boolean mAdAutoLoaded;
    private AdsManager.AdsStateChangeListener mAdsStateChangeListener;
    /**
     * Created in init on the main looper, so the show timeout runs on the main thread; null until
     * init runs.
     */
    private HandlerUtil.HandlerHolder mHandler;
    /**
     * Only ever set to true, in init; while still false, status 1 yields code 3203.
     */
    private boolean mInitSigMobAdStates;
    private String mIsAdId1;
    private IsInstance mIsInstance1;
    private String mScenes;
    /**
     * At most one pending timeout: posted on show, and cleared on close, on play failure or by the
     * next show.
     */
    private TimeoutRunnable mTimeoutRunnable;
    /**
     * Stays 1 until the first callback; the listener callbacks and TimeoutRunnable overwrite it,
     * and showInterstitial reads it only when no ad is ready.
     */
    private int mCurrentInterStatus = 1;
    /**
     * Stays LAST_DEFAULT until the first load success or failure, which lets status 2 tell a first
     * request (3210) from a later one (3213).
     */
    private AdLastStatus mAdLastInterStatus = AdLastStatus.LAST_DEFAULT;
    /**
     * Callback sink handed to IsInstance; most handlers update the state fields, notify the state
     * listener if one is set, broadcast the event name through AdsCallbackCenter and record an
     * analytics event.
     */
    IsManagerListener listener = new IsManagerListener() {
        public void onInterstitialLoaded(String placement) {
            IsManager.this.log(placement + "插屏加载成功...");
            // Status 3 only records that a fill was reported; showInterstitial still checks hasIs
            // before showing.
            IsManager.this.mCurrentInterStatus = 3;
            IsManager.this.mAdLastInterStatus = AdLastStatus.LAST_LOADED;
            if (IsManager.this.mAdsStateChangeListener != null) {
                IsManager.this.mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_LOADED", "");
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_LOADED");
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "result", true, IsManager.this.thinkingTaskParams("", "1"));
        }

        public void onInterstitialLoadedFailed(String placement, int code, String msg) {
            IsManager.this.log(placement + "插屏加载失败...msg ==" + msg);
            IsManager.this.mCurrentInterStatus = 4;
            IsManager.this.mAdLastInterStatus = AdLastStatus.LAST_NO_FILL;
            // Joined without separators, so code 5 with msg "no fill" gives "code:5msg:no fill".
            String errorCode = "code:" + code + "msg:" + msg;
            if (IsManager.this.mAdsStateChangeListener != null) {
                IsManager.this.mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_FAILED", errorCode);
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_FAILED");
            JSONArray parentJsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("ad_type", "inter");
                object.put("tech", "1");
                object.put("code", code);
                object.put("msg", msg);
                object.put("duration", 0);
                parentJsonArray.put(object);
            } catch (Exception e) {
            }
            // If building the object threw, the array was never filled and "[]" is logged.
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "result", false, parentJsonArray.toString());
        }

        public void onInterstitialClose(String placement) {
            IsManager.this.log(placement + "插屏关闭..当前状态: AdLoadStatus.AD_CLOSE");
            IsManager.this.removeTimeout();
            // The timer is cancelled first so the next showInterstitial sees status 6 rather than
            // a later 7.
            IsManager.this.mCurrentInterStatus = 6;
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "adclose", true, IsManager.this.thinkingTaskParams("", ""));
            if (IsManager.this.mAdsStateChangeListener != null) {
                IsManager.this.mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLOSE", "");
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_CLOSE");
        }

        public void onInterstitialClick(String placement) {
            IsManager.this.log(placement + "插屏点击..");
            ThinkingManager.instance().logClickEventWithPage("ad", "content", "adclick", IsManager.this.thinkingTaskParams("", ""));
            if (IsManager.this.mAdsStateChangeListener != null) {
                IsManager.this.mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLICK", "");
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_CLICK");
        }

        public void onInterstitialShow(String placement, AdInfo adInfo) {
            String isBid = "1";
            IsManager.this.log("插屏有效曝光");
            IsManager.this.mCurrentInterStatus = 5;
            if (IsManager.this.mAdsStateChangeListener != null) {
                IsManager.this.mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_OPEN", "");
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_OPEN");
            // Cancel any earlier timer so only one TimeoutRunnable is pending; unless close or
            // play failure removes it within 30000 ms, status becomes 7.
            if (IsManager.this.mTimeoutRunnable != null) {
                IsManager.this.mHandler.removeCallbacks(IsManager.this.mTimeoutRunnable);
            }
            IsManager.this.mTimeoutRunnable = new TimeoutRunnable();
            IsManager.this.mHandler.postDelayed(IsManager.this.mTimeoutRunnable, 30000);
            JSONArray parentJsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                String adNetworkName = "other";
                // Maps known network ids to short labels; any other id keeps "other", and ids 13
                // and 22 share one label.
                switch (adInfo.getNetworkId()) {
                    case 9:
                        adNetworkName = "sigmob";
                        break;
                    case 13:
                    case 22:
                        adNetworkName = "pangle";
                        break;
                    case 16:
                        adNetworkName = "gdt";
                        break;
                    case 19:
                        adNetworkName = "ks";
                        break;
                    case 21:
                        adNetworkName = "baidu";
                        break;
                }
                object.put("network", adNetworkName);
                object.put("ad_type", "inter");
                object.put("tech", "1");
                // isBid is "1" for header-bidding fills and "0" otherwise.
                if (!adInfo.isHeaderBidding()) {
                    isBid = "0";
                }
                object.put("isBid", isBid);
                object.put("network_id", adInfo.getNetworkId());
                // The eCPM string is parsed and divided by 100 before CommonUtils.div, so "250"
                // becomes 2.5; a parse failure is caught below and leaves the fields already put,
                // without ecpm.
                object.put("ecpm", CommonUtils.div(BigDecimal.valueOf(Double.parseDouble(adInfo.geteCPM())).doubleValue() / 100.0d));
            } catch (Exception e) {
                IsManager.this.log("插屏展示ecpm异常 msg = " + e.getMessage());
            }
            // Added outside the try so the impression is still logged when the eCPM step failed.
            parentJsonArray.put(object);
            ThinkingManager.instance().logShowEventWithPage("ad", "content", "impression", parentJsonArray.toString());
        }

        public void onInterstitialPlayFailed(String placement, String msg) {
            IsManager.this.log(placement + "插屏show失败,移除超时任务...msg = " + msg);
            // Cancels the show timer so it cannot later flip status to 7; the status itself is
            // left as it was.
            IsManager.this.removeTimeout();
            JSONArray parentJsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("ad_type", "inter");
                object.put("tech", "1");
                object.put("again", "0");
                object.put("errorcode", msg);
                object.put("msg", msg);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            parentJsonArray.put(object);
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "error", false, parentJsonArray.toString());
        }

        public void onInterstitialRequest() {
            IsManager.this.log("插屏请求");
            // While status is 2, showInterstitial reports 3210 or 3213.
            IsManager.this.mCurrentInterStatus = 2;
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "request", true, IsManager.this.thinkingTaskParams("", "1"));
        }
    };

    /**
     * Posted by onInterstitialShow; if it runs before being removed, status becomes 7 and the next
     * showInterstitial starts a new load.
     */
    private class TimeoutRunnable implements Runnable {
        private TimeoutRunnable() {
        }

        public void run() {
            IsManager.this.log("TimeoutRunnable 60秒超时结束..当前状态： AdLoadStatus.AD_TIMEOUT");
            IsManager.this.mCurrentInterStatus = 7;
        }
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization runs that once.
     */
    private static final class OmHolder {
        private static final IsManager INSTANCE = new IsManager();

        OmHolder() {
        }
    }

    public static IsManager getInstance() {
        return OmHolder.INSTANCE;
    }

    /**
     * Must run before loading or showing; with an empty tt_interstitial_id1 manifest value no
     * IsInstance is created, so loadInterstitial does nothing and showInterstitial falls through
     * to a status code.
     */
    public void init(Activity activity, AdsManager.AdsStateChangeListener adsStateChangeListener, boolean adAutoLoaded) {
        this.mAdsStateChangeListener = adsStateChangeListener;
        this.mAdAutoLoaded = adAutoLoaded;
        this.mInitSigMobAdStates = true;
        this.mHandler = new HandlerUtil.HandlerHolder(null, Looper.getMainLooper());
        this.mIsAdId1 = AdsUtils.readValueFromManifestString(activity, "tt_interstitial_id1");
        float volumeValue = AdsUtils.readValueFromManifestFloat(activity, "tt_volume_value");
        if (!TextUtils.isEmpty(this.mIsAdId1)) {
            this.mIsInstance1 = new IsInstance(this.mIsAdId1, adAutoLoaded, volumeValue);
            this.mIsInstance1.setIsManagerListener(this.listener);
        }
    }

    /**
     * Does nothing until init has created an instance.
     */
    public void loadInterstitial(Activity activity) {
        if (this.mIsInstance1 != null) {
            this.mIsInstance1.loadIs(activity);
        }
    }

    /**
     * Shows the interstitial if one is ready and returns 1; otherwise returns a
     * status code describing why no ad could be shown.
     */
    public int showInterstitial(Activity activity, String scenes) {
        this.mScenes = scenes;
        // Each call logs a trigger event before readiness is checked.
        ThinkingManager.instance().logTaskEventWithPage("ad", "content", "trigger", true, thinkingTaskParams("", "1"));
        if (this.mIsInstance1 != null && this.mIsInstance1.hasIs(activity)) {
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "ready", true, thinkingTaskParams("", ""));
            this.mIsInstance1.showIs(activity);
            return 1;
        }
        int code;
        // No ad is ready, so the last recorded status becomes a reason code; statuses 3, 4 and 7
        // also start a new load so a later call may succeed.
        switch (this.mCurrentInterStatus) {
            case 1:
                if (this.mAdAutoLoaded) {
                    code = 3201;
                    log("自动模式下，聚合尚未初始化完成");
                    break;
                }
                // init is the only writer and sets this true, so reaching 3203 means init has not
                // run.
                if (this.mInitSigMobAdStates) {
                    code = 3202;
                    log("非自动模式下，插屏没有调用手动请求");
                    break;
                }
                code = 3203;
                log("非自动模式下，聚合尚未初始化完成");
                break;
            case 2:
                if (this.mAdLastInterStatus == AdLastStatus.LAST_DEFAULT) {
                    code = 3210;
                    log("首次插屏广告请求中");
                    break;
                }
                code = 3213;
                break;
            case 3:
                code = 3240;
                log("聚合广告加载成功，实际isReady是false");
                loadInterstitial(activity);
                break;
            case 4:
                code = 3250;
                log("聚合广告刚加载失败，状态请求广告之前过早调用has接口");
                loadInterstitial(activity);
                break;
            case 5:
                code = 3220;
                log("插屏广告正在播放中");
                break;
            case 6:
                // After a close the code separates auto-load mode (3230) from manual mode (3231).
                if (this.mAdAutoLoaded) {
                    code = 3230;
                    log("请求过于频繁，插屏广告间隔小于延迟时间");
                    break;
                }
                code = 3231;
                log("非自动请求广告模式下，插屏没有请求下一个广告");
                break;
            case 7:
                code = 3260;
                log("广告超时");
                loadInterstitial(activity);
                break;
            // Any status outside 1 to 7 maps to 3290.
            default:
                code = 3290;
                break;
        }
        // Logs a failed ready event carrying the reason code; the code is returned even if
        // building the payload throws.
        JSONArray parentJsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("ad_type", "inter");
            object.put("tech", "1");
            object.put("code", code);
            parentJsonArray.put(object);
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "ready", false, parentJsonArray.toString());
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * Builds the analytics payload as a one-element JSON array string; empty or null arguments are
     * left out, so ("", "1") gives an object with only tech "1" and ad_type "inter".
     */
    private String thinkingTaskParams(String errorCode, String tech) {
        JSONArray parentJsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(errorCode)) {
                object.put("errorcode", errorCode);
            }
            if (!TextUtils.isEmpty(tech)) {
                object.put("tech", tech);
            }
            object.put("ad_type", "inter");
        } catch (Exception e) {
            log("ThinkingTaskArgs == " + "扩展参数异常");
        }
        parentJsonArray.put(object);
        return parentJsonArray.toString();
    }

    private void log(Object object) {
        Loggers.LogE(object.toString());
    }

    /**
     * Cancels a pending show timeout and drops the reference so the next show posts a fresh one;
     * it also works before init, when mHandler is still null.
     */
    protected void removeTimeout() {
        if (!(this.mHandler == null || this.mTimeoutRunnable == null)) {
            this.mHandler.removeCallbacks(this.mTimeoutRunnable);
        }
        this.mTimeoutRunnable = null;
    }
}
