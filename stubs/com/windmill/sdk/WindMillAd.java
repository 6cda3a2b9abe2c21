// Stand-in for the WindMill/ToBid ad SDK (not served): mediation entry point; only records init arguments.
package com.windmill.sdk;

import android.app.Activity;

import java.util.Map;

public class WindMillAd {

    private static WindMillAd sInstance;

    private boolean debugEnable;
    private Map<String, String> customMap;
    private WMNetworkConfig networkConfig;
    private Activity activity;
    private String appId;

    public static synchronized WindMillAd sharedAds() {
        if (sInstance == null) {
            sInstance = new WindMillAd();
        }
        return sInstance;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public void initCustomMap(Map<String, String> customMap) {
        this.customMap = customMap;
    }

    public void setInitNetworkConfig(WMNetworkConfig networkConfig) {
        this.networkConfig = networkConfig;
    }

    public void startWithAppId(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }
}
