/*
 * Gives the game one shared facade for ads. Initialisation, permission requests and the splash,
 * banner, interstitial and rewarded-video calls all go to the AdsManager singleton, and onDestroy
 * releases resources through AdsControl. instance() creates the object lazily on first use,
 * without synchronization. The native-ad and full-screen native methods have empty bodies and
 * hasNative returns false, so no native ad is served through this class.
 */
package com.qq.control;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.ads.AdsControl;
import com.qq.ads.AdsManager;

import java.util.Map;

/**
 * Ads  接口
 */
public class QQSDKAds {
    private static QQSDKAds QQSDKAdsInstance;

    public static QQSDKAds instance() {
        if (QQSDKAdsInstance == null) {
            QQSDKAdsInstance = new QQSDKAds();
        }
        return QQSDKAdsInstance;
    }

    /**
     * 广告初始化
     */
    public void init(Activity activity) {
        // This overload passes no auto-load flag, so AdsManager's single-argument initAds decides
        // that behaviour.
        AdsManager.instance().initAds(activity);
    }

    /**
     * 广告初始化
     */
    public void init(Activity activity, boolean adAutoLoaded) {
        // adAutoLoaded goes straight to AdsManager.initAds, so any choice to load ads right after
        // init is made there.
        AdsManager.instance().initAds(activity, adAutoLoaded);
    }

    /**
     * 设置微信登录后获取的 Openid
     */
    public void setWXOpenId(String openId) {
        // The id is handed to AdsManager unchanged; it is not stored in this class.
        AdsManager.instance().setWXOpenId(openId);
    }

    /**
     * 请求广告权限(储存空间和读取手机硬件信息 权限)
     */
    public void requestAdPermission(Activity activity) {
        AdsManager.instance().requestAdPermission(activity);
    }

    /**
     * 加载开屏
     *
     * @param contrainer 是否有父容器
     */
    public void loadSplash(Activity activity, boolean contrainer) {
        // The boolean form only says whether a parent container exists; the ViewGroup overload
        // below supplies the container itself.
        AdsManager.instance().loadSplash(activity, contrainer);
    }

    /**
     * 加载开屏
     */
    public void loadSplash(Activity activity, ViewGroup contrainer) {
        AdsManager.instance().loadSplash(activity, contrainer);
    }

    /**
     * 展示开屏
     *
     */
    public void showSplash(Activity activity) {
        AdsManager.instance().showSplash(activity);
    }

    /**
     * 展示banner广告
     *
     * @param bannerContrainer 父容器
     */
    public void showBanner(Activity activity, ViewGroup bannerContrainer) {
        // This overload places the banner in a caller-given container, while the boolean overload
        // lets AdsManager position it at the top or bottom.
        AdsManager.instance().showBanner(activity, bannerContrainer);
    }

    /**
     * 展示banner广告
     *
     * @param isTop 是否显示在顶部
     */
    public void showBanner(Activity activity, boolean isTop) {
        AdsManager.instance().showBanner(activity, isTop);
    }

    /**
     * 隐藏banner广告
     */
    public void hideBanner() {
        AdsManager.instance().hideBanner();
    }

    /**
     * 加载插屏
     */
    public void loadInterstitial(Activity activity) {
        AdsManager.instance().loadInterstitial(activity);
    }

    /**
     * 展示插屏
     *
     * @param posId ：代表插屏位置id
     */
    public int showInterstitial(Activity activity, String posId) {
        // Returns AdsManager's int result unchanged, so its codes are defined there;
        // showRewardVideo works the same way.
        return AdsManager.instance().showInterstitial(activity, posId);
    }

    /**
     * 加载激励视频广告
     */
    public void loadRewardVideo(Activity activity) {
        AdsManager.instance().loadRewardVideo(activity);
    }

    /**
     * 展示激励视频广告
     *
     * @param posId ：代表视频位置id
     */
    public int showRewardVideo(Activity activity, String posId) {
        return AdsManager.instance().showRewardVideo(activity, posId);
    }
    /**
     *  请求原生广告
     * Unity 不支持
     */
    public void requestNative(Activity activity, String pbId, Map<String, Integer> map) {
    }

    /**
     * 是否有原生广告
     * Unity 不支持
     * @return 始终为 false
     */
    public boolean hasNative() {
        return false;
    }
    //展示原生广告
    public void showNativeAd(Activity activity, String pbId, String msg) {
    }
    //移除原生广告
    public void hideNative() {
    }

    /**
     * 原生广告全屏页面广告
     * Unity 不支持
     */
    public void hasIntersPage(Activity activity) {
    }

    //加载原生全屏抽出页面
    public void loadNativeAd(Activity activity, String pbId, String msg) {
    }

    /**
     * 展示原生全屏广告
     * Unity 不支持
     * @param activity 当前上下文
     * @param posId    ：代表插屏位置id
     */
    public void showIntersPage(Activity activity, String posId) {
    }

    //activity onDestroy 方法调用释放广告资源
    public void onDestroy(Activity activity) {
        // Unlike the other methods, this one delegates to AdsControl rather than AdsManager.
        AdsControl.instance().onDestroy(activity);
    }

}
