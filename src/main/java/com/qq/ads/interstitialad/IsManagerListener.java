package com.qq.ads.interstitialad;

import com.windmill.sdk.models.AdInfo;

public interface IsManagerListener {
    void onInterstitialRequest();

    void onInterstitialLoaded(String flag);

    void onInterstitialLoadedFailed(String flag, int code, String msg);

    void onInterstitialShow(String flag, AdInfo adInfo);

    void onInterstitialPlayFailed(String flag, String msg);

    void onInterstitialClick(String flag);

    void onInterstitialClose(String flag);
}
