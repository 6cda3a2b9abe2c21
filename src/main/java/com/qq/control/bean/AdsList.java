/*
 * Plain data holder for one ad platform entry in the ads list: a platform type, its app key, one
 * placement id for each ad format, and a region. Setters store values as given and getters return
 * null for anything never set, with no checks in between.
 */
package com.qq.control.bean;

public class AdsList {
    private String type; //聚合平台类型
    private String appKey; //聚合平台appKey
    private String bannerId; //Banner广告ID
    private String splashId; //开屏广告ID
    private String interId; //插屏广告ID
    private String rewardId; //激励广告ID
    private String nativeId; //原生广告ID
    private String region; //地区

    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    public String getAppKey() {
        return appKey;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }
    public String getBannerId() {
        return bannerId;
    }

    public void setSplashId(String splashId) {
        this.splashId = splashId;
    }
    public String getSplashId() {
        return splashId;
    }

    public void setInterId(String interId) { this.interId = interId; }
    public String getInterId() {
        return interId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }
    public String getRewardId() {
        return rewardId;
    }

    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }
    public String getNativeId() {
        return nativeId;
    }

    public String getRegion() {
        return region;
    }
    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so an unset id prints as bannerId='null' and
        // can be told apart from an empty one, which prints as bannerId=''.
        return "AdsList{" +
                "type='" + type + '\'' +
                ", appKey='" + appKey + '\'' +
                ", bannerId='" + bannerId + '\'' +
                ", splashId='" + splashId + '\''+
                ", interId='" + interId + '\'' +
                ", rewardId='" + rewardId + '\''+
                ", nativeId='" + nativeId + '\''+
                ", region='" + region + '\'' +
                '}';
    }
}
