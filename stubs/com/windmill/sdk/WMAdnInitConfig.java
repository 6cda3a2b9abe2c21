// Stand-in for the WindMill/ToBid ad SDK (not served): init config of one ad network.
package com.windmill.sdk;

public class WMAdnInitConfig {

    private final int networkId;
    private final String appId;

    public WMAdnInitConfig(int networkId, String appId) {
        this.networkId = networkId;
        this.appId = appId;
    }
}
