package com.qq.ads.rewarded;

import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardInfo;

public interface RvManagerListener {
    void onRewardVideoRequest();

    void onRewardVideoLoaded(String placement);

    void onRewardVideoLoadedFailed(String placement, int code, String msg);

    void onRewardVideoShow(String placement, AdInfo adInfo);

    void onRewardVideoPlayFailed(String placement, String msg);

    void onRewardVideoAdVerify(String placement, AdInfo adInfo, WMRewardInfo rewardInfo, String openId);

    void onRewardVideoClick(String placementId);

    void onRewardVideoClose(String placementId);
}
