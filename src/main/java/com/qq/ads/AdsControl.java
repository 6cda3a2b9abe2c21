package com.qq.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Facade over AdsManager that turns its string state events into calls on one typed listener per
 * ad kind.
 */
public class AdsControl implements AdsManager.AdsStateChangeListener {

    private SplashListener splashListener;
    private BannerStateListener bannerStateListener;
    private InterstitialStateListener interstitialStateListener;
    private RewardVideoStateStateListener rewardVideoStateStateListener;
    /**
     * Public, so it can also be assigned directly without going through setNativeListener.
     */
    public NativeListener nativeListener;
    private AdInitListener mAdInitListener;
    private AdImpressionListener mAdImpressionListener;
    private static AdsControl instance;

    /**
     * Created lazily on first call and shared afterwards. All control calls below delegate to the
     * AdsManager singleton.
     */
    public static AdsControl instance() {
        if (instance == null) {
            instance = new AdsControl();
        }
        return instance;
    }

    /**
     * Each setter replaces the previous listener, so only one listener per ad kind receives
     * events. Passing null silences that kind.
     */
    public void setSplashListener(SplashListener splashListener) {
        this.splashListener = splashListener;
    }

    public void setBannerStateListener(BannerStateListener bannerStateListener) {
        this.bannerStateListener = bannerStateListener;
    }

    public void setAdImpressionListener(AdImpressionListener adImpressionListener) {
        this.mAdImpressionListener = adImpressionListener;
    }

    public void setInterstitialStateListener(InterstitialStateListener interstitialStateListener) {
        this.interstitialStateListener = interstitialStateListener;
    }

    public void setRewardVideoStateStateListener(RewardVideoStateStateListener rewardVideoStateStateListener) {
        this.rewardVideoStateStateListener = rewardVideoStateStateListener;
    }

    public void setNativeListener(NativeListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    public void initAd(Activity activity) {
        // Registers this object before initializing, so state events raised during initAds already
        // reach onAdsStateChange.
        AdsManager.instance().setAdsStateChangeListener(this);
        AdsManager.instance().initAds(activity);
    }

    /**
     * Leaves mAdInitListener untouched, so a listener stored by an earlier initAd call still
     * receives the init result.
     */
    public void initAd(Activity activity, boolean adAutoLoaded) {
        AdsManager.instance().setAdsStateChangeListener(this);
        AdsManager.instance().initAds(activity, adAutoLoaded);
    }

    public void initAd(Activity activity, AdInitListener adInitListener) {
        // Stored before delegating, so INIT_SUCCEED or INIT_FAIL find it when they are dispatched.
        this.mAdInitListener = adInitListener;
        initAd(activity);
    }


    public void loadSplash(Activity activity, boolean isImmersive) {
        AdsManager.instance().loadSplash(activity, isImmersive);
    }

    public void loadSplash(Activity activity, ViewGroup adContainer) {
        AdsManager.instance().loadSplash(activity, adContainer);
    }

    public void showSplash(Activity activity) {
        AdsManager.instance().showSplash(activity);
    }

    public void showBanner(Activity activity, ViewGroup adContainer) {
        AdsManager.instance().showBanner(activity, adContainer);
    }

    public void showBanner(Activity activity, boolean isTop) {
        AdsManager.instance().showBanner(activity, isTop);
    }

    public void hideBanner() {
        AdsManager.instance().hideBanner();
    }

    public void loadInterstitial(Activity activity) {
        AdsManager.instance().loadInterstitial(activity);
    }

    public int showInterstitial(Activity activity, String id) {
        return AdsManager.instance().showInterstitial(activity, id);
    }

    public void loadRewardVideo(Activity activity) {
        AdsManager.instance().loadRewardVideo(activity);
    }

    public int showRewardVideo(Activity activity, String pointId) {
        return AdsManager.instance().showRewardVideo(activity, pointId);
    }

    public void loadNativeAd(Activity activity, double originX, double originY) {
        AdsManager.instance().loadNativeAd(activity, originX, originY);
    }

    public void loadNativeAd(Activity activity, ViewGroup adContainer, double originX, double originY) {
        AdsManager.instance().loadNativeAd(activity, adContainer, originX, originY);
    }

    public void hideNative() {
        AdsManager.instance().hideNative();
    }

    public void onDestroy(Activity activity) {
        AdsManager.instance().onDestroy(activity);
    }

    @Override
    public void onAdsStateChange(String type, String msg) {
        // type is matched exactly and case-sensitively, and unknown values fall to default and are
        // ignored. A null type makes the string switch throw NullPointerException.
        switch (type) {
            // Every branch checks its listener for null, so an event arriving before the matching
            // setter is dropped, not queued. msg is passed on only for failure, completion and LTV
            // events. Other events discard it.
            case "INIT_SUCCEED":
                if (mAdInitListener != null) {
                    mAdInitListener.onInitSucceed();
                }
                break;
            case "INIT_FAIL":
                if (mAdInitListener != null) {
                    mAdInitListener.onFailed(msg);
                }
                break;
            case "SPLASH_LOADED":
                if (splashListener != null) {
                    splashListener.onAdLoad();
                }
                break;
            case "SPLASH_FAILED":
                if (splashListener != null) {
                    splashListener.onFailed(msg);
                }
                break;
            case "SPLASH_IMPRESSION":
                if (splashListener != null) {
                    splashListener.onSplashImpression();
                }
                break;
            case "BANNER_LOADED":
                if (bannerStateListener != null) {
                    bannerStateListener.onLoaded();
                }
                break;
            case "BANNER_FAILED":
                if (bannerStateListener != null) {
                    bannerStateListener.onFailed(msg);
                }
                break;
            case "BANNER_CLICK":
                if (bannerStateListener != null) {
                    bannerStateListener.onClick();
                }
                break;
            case "BANNER_IMPRESSION":
                if (bannerStateListener != null) {
                    bannerStateListener.onImpression();
                }
                break;
            case "INTERSTITIAL_LOADED":
                if (interstitialStateListener != null) {
                    interstitialStateListener.onLoaded();
                }
                break;
            case "INTERSTITIAL_FAILED":
                if (interstitialStateListener != null) {
                    interstitialStateListener.onFailed(msg);
                }
                break;
            case "INTERSTITIAL_OPEN":
                if (interstitialStateListener != null) {
                    interstitialStateListener.onOpen();
                }
                break;
            case "INTERSTITIAL_CLOSE":
                if (interstitialStateListener != null) {
                    interstitialStateListener.onClose();
                }
                break;
            case "INTERSTITIAL_CLICK":
                if (interstitialStateListener != null) {
                    interstitialStateListener.onClick();
                }
                break;
            case "REWARD_LOADED":
                if (rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onLoaded();
                }
                break;
            // Load failure and play failure go to separate callbacks. The _AGAIN types map to the
            // Again variants.
            case "REWARD_FAILED":
                if (rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onLoadFailed(msg);
                }
                break;
            case "REWARD_PLAY_ERROR":
                if (rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onPlayFailed(msg);
                }
                break;
            case "REWARD_PLAY_ERROR_AGAIN":
                if (rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onPlayFailedAgain(msg);
                }
                break;
            case "REWARD_INTERRUPT":
                if (rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onRewardInterrupt();
                }
                break;
            case "REWARD_INTERRUPT_AGAIN":
                if (rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onRewardInterruptAgain();
                }
                break;
            case "REWARD_CLOSE":
                if (rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onClose();
                }
                break;
            case "REWARD_OPEN":
                if (rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onOpen();
                }
                break;
            case "REWARD_CLICK":
                if (rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onClick();
                }
                break;
            // For completion events, msg is forwarded as the transaction id.
            case "REWARD_COMPLETE":
                if (rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onComplete(msg);
                }
                break;
            case "REWARD_AGAIN_COMPLETE":
                if (rewardVideoStateStateListener != null) {
                    rewardVideoStateStateListener.onAgainComplete(msg);
                }
                break;
            case "NATIVE_LOADED":
                if (nativeListener != null) {
                    nativeListener.onNativeLoaded();
                }
                break;
            case "NATIVE_OPEN":
                if (nativeListener != null) {
                    nativeListener.onNativeOpen();
                }
                break;
            case "NATIVE_FAILED":
                if (nativeListener != null) {
                    nativeListener.onNativeFailed(msg);
                }
                break;
            case "NATIVE_CLOSE":
                if (nativeListener != null) {
                    nativeListener.onNativeClose();
                }
                break;
            // A native play error is reported as a render failure.
            case "NATIVE_PLAY_ERROR":
                if (nativeListener != null) {
                    nativeListener.onRenderFail(msg);
                }
                break;
            case "NATIVE_CLICK":
                if (nativeListener != null) {
                    nativeListener.onNativeClick();
                }
                break;
            // LTV impression data goes to the impression listener, not to a per-kind listener.
            case "LTV_IMPRESSION_DATA":
                if (mAdImpressionListener != null) {
                    mAdImpressionListener.onAdLtvData(msg);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Receives the SPLASH_* events.
     */
    public interface SplashListener {
        void onAdLoad();

        void onSplashImpression();

        void onFailed(String error);
    }

    /**
     * Receives the BANNER_* events.
     */
    public interface BannerStateListener {
        void onLoaded();

        void onImpression();

        void onFailed(String error);

        void onClick();
    }

    /**
     * Receives the INTERSTITIAL_* events.
     */
    public interface InterstitialStateListener {
        void onLoaded();

        void onFailed(String error);

        void onOpen();

        void onClose();

        void onClick();
    }

    public interface AdImpressionListener {
        void onAdLtvData(String data);
    }


    /**
     * Receives all REWARD_* events. onComplete and onAgainComplete get the msg of REWARD_COMPLETE
     * and REWARD_AGAIN_COMPLETE.
     */
    public interface RewardVideoStateStateListener {
        void onLoaded();

        void onAgainComplete(String transactionId);

        void onLoadFailed(String error);

        void onPlayFailed(String error);

        void onPlayFailedAgain(String error);

        void onClick();

        void onOpen();

        void onComplete(String transactionId);

        void onClose();

        void onRewardInterrupt();

        void onRewardInterruptAgain();
    }

    /**
     * Receives the NATIVE_* events, with NATIVE_PLAY_ERROR arriving as onRenderFail.
     */
    public interface NativeListener {
        void onNativeLoaded();

        void onNativeOpen();

        void onNativeFailed(String error);

        void onNativeClose();

        void onRenderFail(String error);

        void onNativeClick();
    }

    /**
     * Set only through initAd(Activity, AdInitListener). It receives INIT_SUCCEED and INIT_FAIL.
     */
    public interface AdInitListener {
        void onInitSucceed();

        void onFailed(String error);
    }
}
