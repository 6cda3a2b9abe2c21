// Stand-in for the WindMill/ToBid ad SDK (not served): common base of the ad request classes.
package com.windmill.sdk;

import java.util.Map;

public class WMAdRequest {

    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;

    public WMAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }
}
