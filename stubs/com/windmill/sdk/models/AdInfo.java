// Stand-in for the WindMill/ToBid ad SDK (not served): info about a shown ad, built from its request.
package com.windmill.sdk.models;

import com.windmill.sdk.WMAdRequest;

import java.util.HashMap;
import java.util.Map;

public class AdInfo {

    private static volatile String sECPM = "0";

    private final String placementId;
    private final Map<String, Object> options;
    private final String eCPM;

    public AdInfo(WMAdRequest request) {
        this.placementId = request.getPlacementId();
        this.options = request.getOptions() != null ? request.getOptions() : new HashMap<String, Object>();
        this.eCPM = sECPM;
    }

    // Test hook: eCPM reported by every AdInfo created afterwards.
    public static void setECPM(String eCPM) {
        sECPM = eCPM;
    }

    public String getPlacementId() {
        return placementId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public int getNetworkId() {
        return 9;
    }

    public String getNetworkName() {
        return "sigmob";
    }

    public String getNetWorkOptions() {
        return "";
    }

    public boolean isHeaderBidding() {
        return false;
    }

    public String getScene() {
        return "";
    }

    public String geteCPM() {
        return eCPM;
    }

    @Override
    public String toString() {
        return "AdInfo{placementId=" + placementId + ", networkId=9, networkName=sigmob, eCPM=" + eCPM
                + ", options=" + options + "}";
    }
}
