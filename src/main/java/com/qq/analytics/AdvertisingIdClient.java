package com.qq.analytics;

import android.content.Context;

public class AdvertisingIdClient {

    /**
     * Google 广告 id，没有 Google Play 服务时抛出异常
     */
    public static String getGoogleAdId(Context context) throws Exception {
        return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
