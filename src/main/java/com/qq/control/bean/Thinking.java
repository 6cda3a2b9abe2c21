/*
 * Holds the analytics settings: app id, app name, url and an enable switch. QQSDKInit starts
 * analytics only when isEnable is true and all three strings are non-empty, and passes app name
 * first, then app id, then url.
 */
package com.qq.control.bean;

public class Thinking {
    private String appId;
    private String appName;
    private String url;
    /**
     * Primitive, so it is false when never set, and QQSDKInit then skips analytics setup.
     */
    private boolean isEnable;
    
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getAppId() {
        return appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
    public String getAppName() {
        return appName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public String getUrl() {
        return url;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
    public boolean getIsEnable() {
        return isEnable;
    }

    @Override
    public String toString() {
        return "Thinking{" +
                "appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", url='" + url + '\'' +
                ", isEnable=" + isEnable +
                '}';
    }
}
