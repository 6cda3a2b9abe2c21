/*
 * Root of the configuration returned by ConfigurationList.getJsonRootBean: three top-level strings
 * plus one object per section for analytics, attribution, ads, tools and module selection. Each
 * section getter returns null when that section was never set, so callers check before use, as
 * QQSDKInit does for the thinking and attribution sections it reads.
 */
package com.qq.control.bean;

public class JsonRootBean {
    private String country;
    private String platform;
    private String sdkVersion;
    private Thinking thinking;
    private Attribution attribution;
    private Ads ads;
    private Tools tools;
    private SelectModule selectModule;

    public void setCountry(String country) {
        this.country = country;
    }
    public String getCountry() {
        return country;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
    public String getPlatform() {
        return platform;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setThinking(Thinking thinking) {
        this.thinking = thinking;
    }
    public Thinking getThinking() {
        return thinking;
    }

    public void setAttribution(Attribution attribution) {
        this.attribution = attribution;
    }
    public Attribution getAttribution() {
        return attribution;
    }

    public void setAds(Ads ads) {
        this.ads = ads;
    }
    public Ads getAds() {
        return ads;
    }

    public void setTools(Tools tools) {
        this.tools = tools;
    }
    public Tools getTools() { return tools; }

    public void setSelectModule(SelectModule selectModule) {
        this.selectModule = selectModule;
    }
    public SelectModule getSelectModule() {
        return selectModule;
    }

    @Override
    public String toString() {
        // Nested sections print through their own toString, so the output shows the whole tree; a
        // missing section prints as null instead of throwing.
        return "JsonRootBean{" +
                "country='" + country + '\'' +
                ", platform='" + platform + '\''+
                ", sdkVersion='" + sdkVersion + '\'' +
                ", thinking=" + thinking +
                ", attribution=" + attribution +
                ", ads=" + ads +
                ", tools=" + tools +
                ", selectModule=" + selectModule +
                '}';
    }
}
