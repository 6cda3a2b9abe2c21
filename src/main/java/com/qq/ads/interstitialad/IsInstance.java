/*
 * Manages one interstitial placement through the WindMill SDK and forwards its events to an
 * IsManagerListener, tagged with mFlag. loadIs creates and loads an ad on the main looper; only a
 * successful load stores it in mIsAds under the placement id, where hasIs checks readiness and
 * showIs shows it. A load error, a close or a play error clears the map. With auto loading on, a
 * close or a play error starts a new load through loadInter, which reuses the activity last passed
 * to loadIs or hasIs.
 */
package com.qq.ads.interstitialad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.ads.AdsManager;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

public class IsInstance {

    private String mInterstitialId;
    private IsManagerListener mListener;
    /**
     * Holds at most one ad, keyed by mInterstitialId; an entry means a load succeeded and the ad
     * has not yet closed or failed to play.
     */
    private ConcurrentMap<String, WMInterstitialAd> mIsAds;
    /**
     * Tag passed to every listener callback and log call; setFlag replaces the default.
     */
    private String mFlag = "234";
    /**
     * When true, a close or a play error triggers a new load.
     */
    private boolean mIsAutoLoaded;
    private float mVolumeValue;

   /**
    * Last activity given to loadIs or hasIs, held weakly; loadInter and the ad creation in loadIs
    * read it.
    */
   private WeakReference<Activity> mRefAct;



    public IsInstance(String id, boolean autoLoaded,float volumeValue) {
        mInterstitialId = id;
        mIsAds = new ConcurrentHashMap<>();
        mIsAutoLoaded = autoLoaded;
        mVolumeValue = volumeValue;
    }


    void setFlag(String flag) {
        mFlag = flag;
    }

    void setIsManagerListener(IsManagerListener listener) {
        mListener = listener;
    }

    void loadIs(final Activity activity) {
        // Stored before the id check so a later loadInter can reuse this activity.
        mRefAct = new WeakReference<>(activity);

        if (TextUtils.isEmpty(mInterstitialId)) {
            log("插屏广告id不能为空....");
            return;
        } else {

            log("插屏广告id = " + mInterstitialId);
            // mListener is called here and in every callback without a null check, so
            // setIsManagerListener must be called before loading.
            mListener.onInterstitialRequest();
        }
        // Ad creation and loading are posted to the main looper, so loadIs can be called from any
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                final WMInterstitialAd interAd = new WMInterstitialAd(mRefAct.get(), new WMInterstitialAdRequest(mInterstitialId, null, null));
                interAd.setInterstitialAdListener(new WMInterstitialAdListener() {
                    @Override
                    public void onInterstitialAdLoadSuccess(String placementId) {
                        // The ad becomes visible to hasIs and showIs only here; a newer success
                        // replaces the older entry.
                        mIsAds.put(mInterstitialId, interAd);
                        mListener.onInterstitialLoaded(mFlag);
                    }

                    @Override
                    public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                        mListener.onInterstitialLoadedFailed(mFlag, windMillError.getErrorCode(), windMillError.getMessage());
                        // Clearing also drops an ad stored by an earlier success, so hasIs returns
                        // false after a failed reload.
                        onInterStatusClear();
                    }

                    @Override
                    public void onInterstitialAdPlayStart(AdInfo adInfo) {
                        mListener.onInterstitialShow(mFlag,adInfo);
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
                                        // For network id 22, the source comes from adnNetworkRitId
                                        // in the options JSON; a missing key throws and the
                                        // revenue event is skipped.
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
                                // Null or non-numeric eCPM text throws here and skips the event.
                                // For example, "250" gives priceFen 250.0 and passes 2.5 to
                                // CommonUtils.div.
                                double priceFen = BigDecimal.valueOf(Double.parseDouble(adInfo.geteCPM())).doubleValue();
                                double price = CommonUtils.div(priceFen / 100d);
                                // Revenue for one impression is the price divided by 1000, so a
                                // price of 2.5 gives 0.0025.
                                double revenue = price / 1000;

                                AdsManager.instance().ThinkingTaskEvent(name, adSource, mInterstitialId, "inter",
                                        adInfo.getPlacementId(), revenue, "", price);
                                log("inter广告价值 networkName = " + name + "原生ecpm = " + priceFen + "ecpm = " + price + " revenue = " + revenue +
                                        "adInfo getNetworkName() = " + adInfo.getNetworkName());
                            }
                        } catch (Exception e) {
                            log("inter广告价值异常 msg = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onInterstitialAdClicked(AdInfo adInfo) {
                        mListener.onInterstitialClick(mFlag);
                    }

                    @Override
                    public void onInterstitialAdClosed(AdInfo adInfo) {
                        mListener.onInterstitialClose(mFlag);
                        // The ad is removed after closing so showIs cannot show it again; with
                        // auto loading, a fresh ad is requested next.
                        onInterStatusClear();
                        if (mIsAutoLoaded){
                            loadInter();
                        }
                    }

                    @Override
                    public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
                        mListener.onInterstitialPlayFailed(mFlag,windMillError.toString());
                        onInterStatusClear();
                        if (mIsAutoLoaded){
                            loadInter();
                        }
                    }

                    @Override
                    public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                    }
                });
                interAd.loadAd();
            }
        });
    }

    private void onInterStatusClear() {
        mIsAds.clear();
    }

    /**
     * Returns true only when a stored ad exists and the SDK reports it ready; it also records the
     * activity for later auto reloads.
     */
    boolean hasIs(Activity activity) {
        if (mIsAds == null) {
            return false;
        }
        mRefAct = new WeakReference<>(activity);
        WMInterstitialAd interAd = mIsAds.get(mInterstitialId);
        if (interAd == null) {
            return false;
        } else {
            if (interAd.isReady()) {
                return interAd.isReady();
            }
        }
        return false;
    }

    void showIs(final Activity activity) {
        if (mIsAds == null) {
            return;
        }

        // The show runs on the activity's UI thread and does nothing when no ad is stored. The
        // entry stays until the ad closes or fails to play.
        activity.runOnUiThread(() -> {
            WMInterstitialAd interAd = mIsAds.get(mInterstitialId);
            if (null != interAd) {
                interAd.show(activity, null);

            }
        });

    }

    void loadInter() {
        log("插屏广告加载...");
        // new Handler() binds to the calling thread's looper, so that thread needs a looper;
        // loadIs then posts the actual load to the main looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Reuses the activity saved by the last loadIs or hasIs call.
                loadIs(mRefAct.get());
            }
        });

    }

    private void log(Object s) {
        Loggers.LogE(mFlag,s.toString());
    }
}
