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
    private boolean mAdAutoLoaded;
    private AdsManager.AdsStateChangeListener mAdsStateChangeListener;
    private HandlerUtil.HandlerHolder mHandler;
    private boolean mInitSigMobAdStates;
    private String mIsAdId1;
    private IsInstance mIsInstance1;
    private String mScenes;
    private TimeoutRunnable mTimeoutRunnable;
    private int mCurrentInterStatus = 1;
    private AdLastStatus mAdLastInterStatus = AdLastStatus.LAST_DEFAULT;
    IsManagerListener listener = new IsManagerListener() {
        public void onInterstitialLoaded(String str) {
            IsManager.this.log(str + "插屏加载成功...");
            IsManager.this.mCurrentInterStatus = 3;
            IsManager.this.mAdLastInterStatus = AdLastStatus.LAST_LOADED;
            if (IsManager.this.mAdsStateChangeListener != null) {
                IsManager.this.mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_LOADED", "");
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_LOADED");
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "result", true, IsManager.this.thinkingTaskParams("", "1"));
        }

        public void onInterstitialLoadedFailed(String str, int i, String str2) {
            IsManager.this.log(str + "插屏加载失败...msg ==" + str2);
            IsManager.this.mCurrentInterStatus = 4;
            IsManager.this.mAdLastInterStatus = AdLastStatus.LAST_NO_FILL;
            String str3 = "code:" + i + "msg:" + str2;
            if (IsManager.this.mAdsStateChangeListener != null) {
                IsManager.this.mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_FAILED", str3);
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_FAILED");
            JSONArray jSONArray = new JSONArray();
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("ad_type", "inter");
                jSONObject.put("tech", "1");
                jSONObject.put("code", i);
                jSONObject.put("msg", str2);
                jSONObject.put("duration", 0);
                jSONArray.put(jSONObject);
            } catch (Exception unused) {
            }
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "result", false, jSONArray.toString());
        }

        public void onInterstitialClose(String str) {
            IsManager.this.log(str + "插屏关闭..当前状态: AdLoadStatus.AD_CLOSE");
            IsManager.this.removeTimeout();
            IsManager.this.mCurrentInterStatus = 6;
            ThinkingManager instance = ThinkingManager.instance();
            instance.logTaskEventWithPage("ad", "content", "adclose", true, IsManager.this.thinkingTaskParams("", ""));
            if (IsManager.this.mAdsStateChangeListener != null) {
                IsManager.this.mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLOSE", "");
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_CLOSE");
        }

        public void onInterstitialClick(String str) {
            IsManager.this.log(str + "插屏点击..");
            ThinkingManager.instance().logClickEventWithPage("ad", "content", "adclick", IsManager.this.thinkingTaskParams("", ""));
            if (IsManager.this.mAdsStateChangeListener != null) {
                IsManager.this.mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLICK", "");
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_CLICK");
        }

        public void onInterstitialShow(String str, AdInfo adInfo) {
            String str2 = "1";
            IsManager.this.log("插屏有效曝光");
            IsManager.this.mCurrentInterStatus = 5;
            if (IsManager.this.mAdsStateChangeListener != null) {
                IsManager.this.mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_OPEN", "");
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_OPEN");
            if (IsManager.this.mTimeoutRunnable != null) {
                IsManager.this.mHandler.removeCallbacks(IsManager.this.mTimeoutRunnable);
            }
            IsManager isManager = IsManager.this;
            isManager.mTimeoutRunnable = new TimeoutRunnable();
            IsManager.this.mHandler.postDelayed(IsManager.this.mTimeoutRunnable, 30000);
            JSONArray jSONArray = new JSONArray();
            JSONObject jSONObject = new JSONObject();
            try {
                String str3 = "other";
                switch (adInfo.getNetworkId()) {
                    case 9:
                        str3 = "sigmob";
                        break;
                    case 13:
                    case 22:
                        str3 = "pangle";
                        break;
                    case 16:
                        str3 = "gdt";
                        break;
                    case 19:
                        str3 = "ks";
                        break;
                    case 21:
                        str3 = "baidu";
                        break;
                }
                jSONObject.put("network", str3);
                jSONObject.put("ad_type", "inter");
                jSONObject.put("tech", "1");
                if (!adInfo.isHeaderBidding()) {
                    str2 = "0";
                }
                jSONObject.put("isBid", str2);
                jSONObject.put("network_id", adInfo.getNetworkId());
                jSONObject.put("ecpm", CommonUtils.div(BigDecimal.valueOf(Double.parseDouble(adInfo.geteCPM())).doubleValue() / 100.0d));
            } catch (Exception e) {
                IsManager.this.log("插屏展示ecpm异常 msg = " + e.getMessage());
            }
            jSONArray.put(jSONObject);
            ThinkingManager.instance().logShowEventWithPage("ad", "content", "impression", jSONArray.toString());
        }

        public void onInterstitialPlayFailed(String str, String str2) {
            IsManager.this.log(str + "插屏show失败,移除超时任务...msg = " + str2);
            IsManager.this.removeTimeout();
            JSONArray jSONArray = new JSONArray();
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("ad_type", "inter");
                jSONObject.put("tech", "1");
                jSONObject.put("again", "0");
                jSONObject.put("errorcode", str2);
                jSONObject.put("msg", str2);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            jSONArray.put(jSONObject);
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "error", false, jSONArray.toString());
        }

        public void onInterstitialRequest() {
            IsManager.this.log("插屏请求");
            IsManager.this.mCurrentInterStatus = 2;
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "request", true, IsManager.this.thinkingTaskParams("", "1"));
        }
    };

    private class TimeoutRunnable implements Runnable {
        private TimeoutRunnable() {
        }

        public void run() {
            IsManager.this.log("TimeoutRunnable 60秒超时结束..当前状态： AdLoadStatus.AD_TIMEOUT");
            IsManager.this.mCurrentInterStatus = 7;
        }
    }

    private static final class OmHolder {
        private static final IsManager INSTANCE = new IsManager();

        OmHolder() {
        }
    }

    public static IsManager getInstance() {
        return OmHolder.INSTANCE;
    }

    public void init(Activity activity, AdsManager.AdsStateChangeListener adsStateChangeListener, boolean z) {
        this.mAdsStateChangeListener = adsStateChangeListener;
        this.mAdAutoLoaded = z;
        this.mInitSigMobAdStates = true;
        this.mHandler = new HandlerUtil.HandlerHolder(null, Looper.getMainLooper());
        this.mIsAdId1 = AdsUtils.readValueFromManifestString(activity, "tt_interstitial_id1");
        float readValueFromManifestFloat = AdsUtils.readValueFromManifestFloat(activity, "tt_volume_value");
        if (!TextUtils.isEmpty(this.mIsAdId1)) {
            this.mIsInstance1 = new IsInstance(this.mIsAdId1, z, readValueFromManifestFloat);
            this.mIsInstance1.setIsManagerListener(this.listener);
        }
    }

    public void loadInterstitial(Activity activity) {
        IsInstance isInstance = this.mIsInstance1;
        if (isInstance != null) {
            isInstance.loadIs(activity);
        }
    }

    /**
     * Shows the interstitial if one is ready and returns 1; otherwise returns a
     * status code describing why no ad could be shown.
     */
    public int showInterstitial(Activity activity, String str) {
        this.mScenes = str;
        ThinkingManager.instance().logTaskEventWithPage("ad", "content", "trigger", true, thinkingTaskParams("", "1"));
        IsInstance isInstance = this.mIsInstance1;
        if (isInstance != null && isInstance.hasIs(activity)) {
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "ready", true, thinkingTaskParams("", ""));
            this.mIsInstance1.showIs(activity);
            return 1;
        }
        int i;
        switch (this.mCurrentInterStatus) {
            case 1:
                if (this.mAdAutoLoaded) {
                    i = 3201;
                    log("自动模式下，聚合尚未初始化完成");
                    break;
                }
                if (this.mInitSigMobAdStates) {
                    i = 3202;
                    log("非自动模式下，插屏没有调用手动请求");
                    break;
                }
                i = 3203;
                log("非自动模式下，聚合尚未初始化完成");
                break;
            case 2:
                if (this.mAdLastInterStatus == AdLastStatus.LAST_DEFAULT) {
                    i = 3210;
                    log("首次插屏广告请求中");
                    break;
                }
                i = 3213;
                break;
            case 3:
                i = 3240;
                log("聚合广告加载成功，实际isReady是false");
                loadInterstitial(activity);
                break;
            case 4:
                i = 3250;
                log("聚合广告刚加载失败，状态请求广告之前过早调用has接口");
                loadInterstitial(activity);
                break;
            case 5:
                i = 3220;
                log("插屏广告正在播放中");
                break;
            case 6:
                if (this.mAdAutoLoaded) {
                    i = 3230;
                    log("请求过于频繁，插屏广告间隔小于延迟时间");
                    break;
                }
                i = 3231;
                log("非自动请求广告模式下，插屏没有请求下一个广告");
                break;
            case 7:
                i = 3260;
                log("广告超时");
                loadInterstitial(activity);
                break;
            default:
                i = 3290;
                break;
        }
        JSONArray jSONArray = new JSONArray();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("ad_type", "inter");
            jSONObject.put("tech", "1");
            jSONObject.put("code", i);
            jSONArray.put(jSONObject);
            ThinkingManager.instance().logTaskEventWithPage("ad", "content", "ready", false, jSONArray.toString());
        } catch (Exception unused) {
        }
        return i;
    }

    private String thinkingTaskParams(String str, String str2) {
        JSONArray jSONArray = new JSONArray();
        JSONObject jSONObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(str)) {
                jSONObject.put("errorcode", str);
            }
            if (!TextUtils.isEmpty(str2)) {
                jSONObject.put("tech", str2);
            }
            jSONObject.put("ad_type", "inter");
        } catch (Exception unused) {
            log("ThinkingTaskArgs == " + "扩展参数异常");
        }
        jSONArray.put(jSONObject);
        return jSONArray.toString();
    }

    private void log(Object obj) {
        Loggers.LogE(obj.toString());
    }

    protected void removeTimeout() {
        HandlerUtil.HandlerHolder handlerHolder = this.mHandler;
        if (!(handlerHolder == null || this.mTimeoutRunnable == null)) {
            handlerHolder.removeCallbacks(this.mTimeoutRunnable);
        }
        this.mTimeoutRunnable = null;
    }
}
