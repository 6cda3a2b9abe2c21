/*
 * Loads, checks and shows rewarded video ads for one placement id through the WindMill SDK, and
 * passes each SDK event to a RvManagerListener tagged with mFlag. loadRv(Activity) builds the
 * request on the main thread. On success it stores the ad in mRvAds under the placement id, where
 * hasRv and showRV read it back. A close or a play error empties the map and, when auto-loading is
 * on, starts the next load through loadRv(). On play start the ad's network, placement and eCPM
 * become a revenue event sent to AdsManager.
 */
package com.qq.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.ads.AdsManager;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

public class RvInstance {

    /**
     * Passed as the first argument of every listener callback and used as the log tag; setFlag
     * replaces this default.
     */
    private String mFlag = "123";

    private String mRewardAdId =null;
    /**
     * Keyed only by mRewardAdId, so it holds at most one ad, and each successful load replaces the
     * previous one.
     */
    private ConcurrentMap<String, WMRewardAd> mRvAds;
    private RvManagerListener mListener;
    private boolean mIsAutoLoaded;
    /**
     * Weak, so a stored ad does not keep the Activity alive; hasRv and loadRv(Activity) refresh
     * it, and loadRv() reloads with whatever it still points to.
     */
    private WeakReference<Activity> mRefAct;

    private String mOpenId;

    public RvInstance(String rewardAdId ,boolean isAutoLoaded , String openId,float volume) {
        mRewardAdId = rewardAdId;
        mIsAutoLoaded = isAutoLoaded;
        mVolumeValue = volume;
        mRvAds = new ConcurrentHashMap<>();
        mOpenId = openId;
    }

    void setFlag(String flag) {
        mFlag = flag;
    }

    void setRvManagerListener(RvManagerListener listener) {
        mListener = listener;
    }

    /**
     * mListener is used without a null check, so setRvManagerListener must be called first. An
     * empty placement id returns before any listener call.
     */
    void loadRv(Activity act) {

        mRefAct = new WeakReference<>(act);

        if (TextUtils.isEmpty(mRewardAdId)) {
            log("激励广告id不能为空....");
            return;
        }
        log("激励广告id = "+mRewardAdId);
        mListener.onRewardVideoRequest();

        // The ad object is created and its load started on the main looper, whatever thread called
        // this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                Map<String, Object> options = new HashMap<>();
                // The token set here under "token" is the key read back from adInfo.getOptions()
                // when playback starts.
                options.put("token", SHAUtil.getRandomStr(mOpenId));
                WMRewardAdRequest rewardAdRequest = new WMRewardAdRequest(mRewardAdId, mOpenId, options);
                final WMRewardAd rewardAd = new WMRewardAd(mRefAct.get(),rewardAdRequest);

                rewardAd.setRewardedAdListener(new WMRewardAdListener() {
                    @Override
                    public void onVideoAdLoadSuccess(String placementId) {
                        // Only a loaded ad enters the map, so hasRv stays false until this
                        // callback runs.
                        mRvAds.put(mRewardAdId,rewardAd);
                        mListener.onRewardVideoLoaded(mFlag);
                    }

                    @Override
                    public void onVideoAdPlayStart(AdInfo adInfo) {
                        // The listener is told about the show before the revenue work, so a parse
                        // failure below cannot suppress this call.
                        mListener.onRewardVideoShow(mFlag,adInfo);

                        if (adInfo !=null){
                            try{
                                String placementId = adInfo.getNetworkPlacementId();
                                String unitId = adInfo.getPlacementId();
                                int networkFirmId  = adInfo.getNetworkId();
                                String networkName = "other";
                                String newPlacementId = placementId;

                                // map the WindMill network id to a channel name
                                switch (networkFirmId){
                                    // Ids not listed keep the name "other" and the SDK's network
                                    // placement id. Both 22 and 13 map to the same name.
                                    case 16:
                                    {networkName = "gdt";} break;
                                    case 19:
                                    {networkName = "ks";} break;
                                    case 21:
                                    {networkName = "baidu";}break;
                                    case 9:
                                    {networkName = "sigmob";}break;
                                    case 22:
                                    {networkName = "pangle";
                                        String placementOptions = adInfo.getNetWorkOptions();
                                        if (!TextUtils.isEmpty(placementOptions)){
                                            // For id 22, the placement id reported is taken from
                                            // the options JSON when that string is non-empty.
                                            // Otherwise it stays the network placement id.
                                            newPlacementId = new JSONObject(placementOptions).getString("adnNetworkRitId");
                                        }
                                    }
                                    break;
                                    case 13:
                                    {networkName = "pangle";
                                        newPlacementId = placementId;
                                    }
                                    break;
                                }

                                // A null or non-numeric eCPM string throws here and ends in the
                                // catch below, so no revenue event is sent.
                                BigDecimal maxPrice = BigDecimal.valueOf(Double.parseDouble(adInfo.geteCPM()));
                                double tmpPrice = maxPrice.doubleValue();
                                // Example: eCPM "1500" gives tmpPrice 1500.0, CommonUtils.div
                                // receives 15.0, and its result is divided by 1000 to give
                                // divPrice.
                                double divPrice = CommonUtils.div(tmpPrice/100);
                                divPrice = divPrice/1000;

                                Map<String,Object> mapMsg  = adInfo.getOptions();
                                String token = "";
                                // A null options map throws here and is caught below. A missing
                                // key leaves the token empty.
                                if (mapMsg.containsKey("token")){
                                    token = (String) mapMsg.get("token");
                                }

                                // Sends both the divided revenue and the undivided CommonUtils.div
                                // value, together with the channel, placement ids and token.
                                AdsManager.instance().ThinkingTaskEvent(networkName,newPlacementId,mRewardAdId, "reward",
                                        unitId,divPrice, token,
                                        CommonUtils.div(tmpPrice/100));

                                log("reward广告价值 newNetworkName ="+networkName+"原生ecpm = "+tmpPrice+"ecpm = networkId = "+networkFirmId+" ||"+ CommonUtils.div(tmpPrice/100) +" revenue = "+divPrice+ "adInfo getNetworkName() 取值 = "+adInfo.getNetworkName()+"| isbid = "+adInfo.isHeaderBidding());

                            }catch (Exception e){
                                Loggers.LogE("ads"," msg 712 ===== "+e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                        mListener.onRewardVideoLoadedFailed(mFlag, windMillError.getErrorCode(), windMillError.getMessage());
                    }

                    @Override
                    public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
                        mListener.onRewardVideoPlayFailed(mFlag,windMillError.toString());

                        // The failed ad is dropped so that hasRv no longer reports it before any
                        // reload.
                        onRewardStatusClear();

                        if (mIsAutoLoaded) {
                            loadRv();
                        }
                    }

                    @Override
                    public void onVideoAdPlayEnd(AdInfo adInfo) {

                    }

                    @Override
                    public void onVideoAdClicked(AdInfo adInfo) {
                        mListener.onRewardVideoClick(mFlag);
                    }

                    @Override
                    public void onVideoAdClosed(AdInfo adInfo) {
                        mListener.onRewardVideoClose(mFlag);
                        // A shown ad cannot be shown again, so the map is emptied before the
                        // optional reload refills it.
                        onRewardStatusClear();

                        if (mIsAutoLoaded) {
                            loadRv();
                        }
                    }

                    @Override
                    public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {

                        // The reward is forwarded only with ad info, together with the open id
                        // given at construction.
                        if (adInfo !=null){
                            mListener.onRewardVideoAdVerify(mFlag, adInfo,rewardInfo,mOpenId);
                        }

                    }
                });
                rewardAd.loadAd();
            }
        });

    }

    private float mVolumeValue;

    /**
     * Empties every stored ad. This is called on close and on play error.
     */
    private void onRewardStatusClear() {
        mRvAds.clear();
    }

    void loadRv() {
        log("激励广告加载...");
        // new Handler() binds to the calling thread's Looper, so this method needs a thread that
        // has one. It is called from SDK callbacks here.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadRv(mRefAct.get());
            }
        });
    }

    boolean hasRv(Activity act) {
        if (mRvAds == null) {
            return false;
        }
        // The stored Activity is refreshed on every check, so a later automatic reload uses the
        // most recently checked screen.
        mRefAct = new WeakReference<>(act);

        WMRewardAd rewardAd = mRvAds.get(mRewardAdId);
        if (rewardAd == null) {
            return false;
        }
        // Returns true only when an ad is stored and the SDK reports it ready. A stored but
        // unready ad yields false.
        if (rewardAd.isReady()){
            return rewardAd.isReady();
        }
        return false;
    }

    void showRV(Activity act) {
        if (mRvAds == null) {
            return;
        }
        // The lookup runs on the UI thread, so a map cleared by a close before the runnable runs
        // simply shows nothing.
        act.runOnUiThread(() -> {
            WMRewardAd rewardAd = mRvAds.get(mRewardAdId);
            if (rewardAd != null) {
                rewardAd.show(act,null);
            }
        });

    }

    private void log(Object msg) {
        // Every message is logged at error level under the current flag as tag.
        Loggers.LogE(mFlag, msg.toString());
    }

}
