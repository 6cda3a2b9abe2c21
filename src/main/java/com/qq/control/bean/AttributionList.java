package com.qq.control.bean;

public class AttributionList {
    private String type; //归因平台类型
    private String appKey; //归因平台appKey
    private String channelId; //渠道id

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

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    public String getChannelId() {
        return channelId;
    }

    @Override
    public String toString() {
        return "AttributionList{" +
                "type='" + type + '\'' +
                ", appKey='" + appKey + '\'' +
                ", channelId='" + channelId + '\'' +
                '}';
    }
}
