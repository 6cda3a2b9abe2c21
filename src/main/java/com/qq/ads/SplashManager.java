/*
 * Loads and shows a single splash ad through the WindMill SDK and reports its lifecycle to
 * analytics, the callback center and an optional state listener. init reads the placement id from
 * the manifest and must run first. Either loadSplash variant then picks a parent view, and
 * requestSplash stores that parent and a new WMSplashAd and only loads the ad. showSplash later
 * shows the stored ad in the stored parent. The singleton keeps the parent, the logo view and the
 * ad in fields, so each new request replaces the previous ones, and a close or a load failure
 * empties the parent and hides the logo.
 */
package com.qq.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.ads.utils.AdsUtils;
import com.qq.analytics.ThinkingManager;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashManager {

    /**
     * Parent view the ad is loaded into and shown in; requestSplash sets it, and a close or a load
     * failure empties it.
     */
    private FrameLayout splashContainer;
    /**
     * Logo view from the inflated layout; only loadSplash(Activity, boolean) sets it, and it is
     * hidden when the ad closes or fails to load.
     */
    private ImageView splashImage;
    private String mSplashId;
    /**
     * Ad from the latest request; showSplash does nothing until a request has set both this and
     * splashContainer.
     */
    private WMSplashAd mWMSplashAd;
    private AdsManager.AdsStateChangeListener mAdsStateChangeListener;

    /**
     * The holder class creates INSTANCE once, on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    public static SplashManager getInstance() {
        return OmHolder.INSTANCE;
    }

    private static final class OmHolder {
        private static final SplashManager INSTANCE = new SplashManager();
    }

    /**
     * Reads the placement id from the manifest entry tt_splash_id; if it is missing or empty,
     * loadSplash(Activity, boolean) stops early.
     */
    public void init(Activity context, AdsManager.AdsStateChangeListener adsStateChangeListener) {
        mSplashId = AdsUtils.readValueFromManifestString(context, "tt_splash_id");
        this.mAdsStateChangeListener = adsStateChangeListener;
    }

    public void loadSplash(Activity activity, boolean isSetLogo) {
        if (TextUtils.isEmpty(mSplashId)) {
            log("splash id 不能为空");
            return;
        }
        // Inflating and adding views must happen on the UI thread, so the whole block runs there,
        // and requestSplash runs there too.
        activity.runOnUiThread(() -> {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.open_mediation_splash,null,true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            FrameLayout adContainer = inflate.findViewById(R.id.sp_container);
            splashImage = inflate.findViewById(R.id.iv_logo);
            // Empties the parent from an earlier request before requestSplash replaces it with the
            // new one.
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
            // The logo is made visible only when isSetLogo is false; otherwise its visibility is
            // left unchanged.
            if (!isSetLogo) {
                splashImage.setVisibility(View.VISIBLE);
            }
            // The splash layout is added over the activity's content at full width and height.
            activity.addContentView(inflate, params);
            requestSplash(activity, adContainer);
        });
    }

    /**
     * Lets the caller supply its own parent; unlike the other variant, it does not check the
     * placement id, does not touch the logo and calls requestSplash on the calling thread.
     */
    protected void loadSplash(Activity activity, ViewGroup splashView) {
        if (splashView == null) {
            log("splashView 父view不能为空");
            return;
        }
        requestSplash(activity, splashView);
    }

    protected void showSplash() {
        if (splashContainer != null && mWMSplashAd != null) {
            // Showing is posted to the main looper, so showSplash can be called from any thread
            // and the show runs after the current main-thread work.
            new Handler(Looper.getMainLooper()).post(() -> {
                log("开屏展示 showSplash");
                mWMSplashAd.showAd(splashContainer);
            });

        } else {
            log("开屏 === showSplash  splashContainer || mWMSplashAd 不能为空");
        }
    }

    private void requestSplash(Activity activity, ViewGroup parent) {
        // A request event is logged before loading, with tech 1 and no error code.
        ThinkingManager.instance().logTaskEventWithPage("ad", "content",
                "request",true, thinkingTaskParams("","1"));
        try {
            // The cast requires a FrameLayout; any other ViewGroup throws ClassCastException, the
            // catch below logs it, and no ad is requested.
            splashContainer = (FrameLayout) parent;
            WMSplashAdRequest request = new WMSplashAdRequest(mSplashId, null, null);
            mWMSplashAd = new WMSplashAd(activity, request, new WMSplashAdListener() {
                @Override
                public void onSplashAdSuccessPresent(AdInfo adInfo) {
                    log("splash 展示...");
                    try {
                        if (null != adInfo) {
                            String adSource = adInfo.getNetworkPlacementId();
                            String name;
                            // map the mediation network id to the reported network name
                            switch (adInfo.getNetworkId()) {
                                case 9:
                                    name = "sigmob";
                                    break;
                                case 13:
                                    name = "pangle";
                                    break;
                                case 16:
                                    name = "gdt";
                                    break;
                                case 19:
                                    name = "ks";
                                    break;
                                case 21:
                                    name = "baidu";
                                    break;
                                case 22:
                                    // For network id 22, the reported source is taken from
                                    // adnNetworkRitId in the options JSON; if that key is missing,
                                    // getString throws and the catch skips the revenue event.
                                    String options = adInfo.getNetWorkOptions();
                                    if (!TextUtils.isEmpty(options)) {
                                        adSource = new JSONObject(options).getString("adnNetworkRitId");
                                    }
                                    name = "pangle";

                                    break;
                                default:
                                    name = "other";
                                    break;
                            }
                            // geteCPM returns a string; null or non-numeric text throws here and
                            // skips the event. Example: "250" gives priceFen 250.0, and 2.5 is
                            // passed to CommonUtils.div.
                            double priceFen = BigDecimal.valueOf(Double.parseDouble(adInfo.geteCPM())).doubleValue();
                            double price = CommonUtils.div(priceFen / 100d);
                            // Revenue for one impression is the per-thousand price divided by
                            // 1000, so a price of 2.5 gives 0.0025.
                            double revenue = price / 1000;
                            AdsManager.instance().ThinkingTaskEvent(name, adSource, "splash", "splash",
                                    adInfo.getPlacementId(), revenue, "", price);
                            log("splash广告价值 networkName = " + name +"原生ecpm = " + priceFen + "ecpm = " + price + " revenue = "+revenue);
                        }
                    } catch (Exception e) {
                        log("splash广告价值异常 msg = " + e.getMessage());
                    }


                }

                @Override
                public void onSplashAdSuccessLoad(String placementId) {
                    log("splash 加载成功...");
                    // A successful load is reported to analytics, the callback center and the
                    // listener; the ad is not shown until showSplash is called.
                    ThinkingManager.instance().logTaskEventWithPage("ad", "content",
                            "result",true, thinkingTaskParams("","1"));
                    AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "SPLASH_LOADED");
                    if (mAdsStateChangeListener != null) {
                        mAdsStateChangeListener.onAdsStateChange("SPLASH_LOADED","");
                    }
                }

                @Override
                public void onSplashAdFailToLoad(WindMillError windMillError, String placementId) {
                    log("开屏加载失败 msg = " +windMillError.getMessage());
                    // View changes are posted to the main looper, so they run on the UI thread
                    // whatever thread delivers this callback.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (splashImage != null) {
                            splashImage.setVisibility(View.GONE);
                        }
                        if (splashContainer != null) {
                            splashContainer.removeAllViews();
                        }
                    });
                    ThinkingManager.instance().logTaskEventWithPage("ad", "content",
                            "result",false, thinkingTaskParams(windMillError.toString(),"1"));
                    AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "SPLASH_FAILED");
                    if (mAdsStateChangeListener != null) {
                        mAdsStateChangeListener.onAdsStateChange("SPLASH_FAILED", windMillError.toString());
                    }
                }

                @Override
                public void onSplashAdClicked(AdInfo adInfo) {
                    log("开屏广告点击...");
                    AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "SPLASH_CLICK");
                    ThinkingManager.instance().logClickEventWithPage("ad", "content",
                            "adclick", thinkingTaskParams("",""));
                }

                @Override
                public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
                    log("开屏广告结束..");
                    // A close is reported as SPLASH_IMPRESSION, the same event name the listener
                    // receives below.
                    AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "SPLASH_IMPRESSION");
                    ThinkingManager.instance().logTaskEventWithPage("ad", "content",
                            "adclose", true, thinkingTaskParams("",""));
                    if (mAdsStateChangeListener != null) {
                        mAdsStateChangeListener.onAdsStateChange("SPLASH_IMPRESSION","");
                    }
                    // After a close, the logo is hidden and the parent emptied, which removes the
                    // ad view; the fields still refer to the old parent and ad.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (splashImage != null) {
                            splashImage.setVisibility(View.GONE);
                        }
                        if (splashContainer != null) {
                            splashContainer.removeAllViews();
                        }
                    });

                }
            });
            // loadAdOnly fetches the ad without displaying it; display waits for showSplash.
            mWMSplashAd.loadAdOnly();
        } catch (Exception e) {
            log("splash 加载异常...msg = "+e.getMessage());
        }


    }

    /**
     * Builds the analytics extension as a JSON array holding one object: errorcode and tech are
     * added only when non-empty, and ad_type is always splash. Example: ("", "1") yields
     * [{"tech":"1","ad_type":"splash"}].
     */
    private String thinkingTaskParams(String errorCode,String tech) {
        JSONArray params = new JSONArray();
        JSONObject extensionObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(errorCode)) {
                extensionObj.put("errorcode", errorCode);
            }
            if (!TextUtils.isEmpty(tech)) {
                extensionObj.put("tech", tech);
            }
            extensionObj.put("ad_type", "splash");
        } catch (Exception e) {
            // A failed put is only logged; the array still receives the object with whatever keys
            // were added before the failure.
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        params.put(extensionObj);
        return params.toString();
    }

    private void log(Object msg) {
        Loggers.LogE(msg.toString());
    }
}
