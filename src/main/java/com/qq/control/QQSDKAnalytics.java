/*
 * Gives the game one lazily created facade over the ThinkingManager singleton for analytics. It
 * covers initialisation, launch, task, show, click and page-view events, user properties, ids and
 * purchase tracking. Most methods forward their arguments as they are and return what
 * ThinkingManager returns. How the String parameters are parsed, and how events are named, is
 * therefore decided in ThinkingManager. Overloads accept either a JSONObject or a String for the
 * same operation.
 */
package com.qq.control;

import android.content.Context;

import com.qq.analytics.ThinkingManager;

import org.json.JSONObject;

/**
 * ThinkingData  Analytics 接口
 */
public class QQSDKAnalytics {
    private static QQSDKAnalytics QQSDKAnalyticsInstance;

    /**
     * Creates the single instance on the first call without synchronization and returns that same
     * object afterwards.
     */
    public static QQSDKAnalytics instance() {
        if (QQSDKAnalyticsInstance == null) {
            QQSDKAnalyticsInstance = new QQSDKAnalytics();
        }
        return QQSDKAnalyticsInstance;
    }
    //初始化Thinking Data
    public void initThinkingData(Context context, String appName, String appId, String url) {
        // The context, app name, app id and server url are passed through unchanged;
        // ThinkingManager does any checking.
        ThinkingManager.instance().initThinkingData(context, appName, appId, url);
    }
    //app 启动统计
    public void logLaunchEventWithType(String eType, String reason, String params) {
        // eType, reason and params are forwarded as plain strings; any JSON inside params is
        // interpreted by ThinkingManager.
        ThinkingManager.instance().logLaunchEventWithType(eType, reason, params);
    }

    //系统Task 事件统计
    public void logTaskEvent(String eventName, String result) {
        ThinkingManager.instance().logTaskEvent(eventName, result);
    }

    //系统Show 事件
    public void logShowEvent(String eventName, String params) {
        ThinkingManager.instance().logShowEvent(eventName, params);
    }

    //系统点击事件
    public void logClickEvent(String eventName, String params) {
        ThinkingManager.instance().logClickEvent(eventName, params);
    }

    //页面开始方法
    public void logPageViewBeginEvent(String page, String ext3) {
        ThinkingManager.instance().logPageViewBeginEvent(page, ext3);
    }

    //页面结束方法
    public void logPageViewEndEvent(String page, String ext3) {
        ThinkingManager.instance().logPageViewEndEvent(page, ext3);
    }

    /**
     * The WithPage variants call separate ThinkingManager methods from logPageViewBeginEvent and
     * logPageViewEndEvent, even though the parameters are identical.
     */
    public void logPageViewBeginEventWithPage(String page, String ext3) {
        ThinkingManager.instance().logPageViewBeginEventWithPage(page, ext3);
    }

    public void logPageViewEndEventWithPage(String page, String ext3) {
        ThinkingManager.instance().logPageViewEndEventWithPage(page, ext3);
    }

    /**
     * 获取第一次安装时间
     */
    public long getFirstInstallDate() {
        // The value comes from ThinkingManager, not from AttributionUtils.getFirstInstallDate, so
        // the two can differ.
        return ThinkingManager.instance().getFirstInstallDate();
    }

    //任务事件.
    public void logTaskEventWithPage(String page, String category, String action, boolean isSuccess, String param) {
        // isSuccess is forwarded as a boolean alongside page, category, action and the free-form
        // param string.
        ThinkingManager.instance().logTaskEventWithPage(page, category, action, isSuccess, param);
    }

    //统计广告展示数量
    public void sdkAdShowCount(String adType) {
        ThinkingManager.instance().sdkAdShowCount(adType);
    }

    //显示页面
    public void logShowEventWithPage(String adType, String adId, String rv, String activity) {
        ThinkingManager.instance().logShowEventWithPage(adType, adId, rv, activity);
    }

    //页面点击事件
    public void logClickEventWithPage(String adType, String adId, String ext1, String ext3) {
        ThinkingManager.instance().logClickEventWithPage(adType, adId, ext1, ext3);
    }

    /**
     * The JSONObject form passes structured properties, while the String overload below hands over
     * text for ThinkingManager to interpret.
     */
    public void logThinkingDataEvent(String eventName, JSONObject properties) {
        ThinkingManager.instance().logThinkingDataEvent(eventName, properties);
    }

    public void logThinkingDataEvent(String eventName, String properties) {
        ThinkingManager.instance().logThinkingDataEvent(eventName, properties);
    }
    //携带json数据
    public void logThinkingDataEventArgs(String eventName, String properties) {
        // A separate entry point from the String overload of logThinkingDataEvent, although both
        // take the same parameter types.
        ThinkingManager.instance().logThinkingDataEventArgs(eventName, properties);
    }

    /**
     * Logs the event with no properties.
     */
    public void logThinkingDataEvent(String eventName) {
        ThinkingManager.instance().logThinkingDataEvent(eventName);
    }

    /**
     * 设置用户属性
     */
    public void setUserProperty(JSONObject jsonObject, boolean isOnly) {
        // isOnly is passed through, and ThinkingManager decides what it selects. The String
        // overload below takes the same properties as JSON text.
        ThinkingManager.instance().setUserProperty(jsonObject, isOnly);
    }
    //扩展事件属性
    public void setUserProperty(String json, boolean isOnly) {
        ThinkingManager.instance().setUserProperty(json, isOnly);

    }
    //设置归因类型
    public void setAttributionType(String type) {
        ThinkingManager.instance().setAttributionType(type);
    }

    //获取账号唯一标识
    public String getDistinctId() {
        // Returns ThinkingManager's distinct id directly, with no caching in this class.
        return ThinkingManager.instance().getDistinctId();
    }

    /**
     * 设置 AF id
     */
    public void setAfId(String afId) {
        ThinkingManager.instance().setAfId(afId);
    }
    //追加用户属性
    public void addUserProperty(JSONObject jsonObject) {
        // addUserProperty accepts either a JSONObject of properties or a single String name.
        ThinkingManager.instance().addUserProperty(jsonObject);
    }
    public void addUserProperty(String name) {
        ThinkingManager.instance().addUserProperty(name);
    }
    public String getAfId() {
        return ThinkingManager.instance().getAfId();
    }

    /**
     * Returns the id ThinkingManager holds; getAfId works the same way for the id set through
     * setAfId.
     */
    public String getGAdId() {
        return ThinkingManager.instance().getGAdId();
    }
    //========================商品统计相关========================//

    /**
     * 商品订阅接口
     *
     * @param type：发现页（discover）, 搜索页（search）, 详情页（detail）， 下单页（order）
     * @param page          ：多商品类型：(游戏可以写商店)
     */
    public void subscribeAppContent(String type, String itemId, double price, String currencyType, String page) {
        // price stays a double and currencyType is forwarded as given, with no conversion here.
        ThinkingManager.instance().subscribeAppContent(type, itemId, price, currencyType, page);
    }

    /**
     * 应用内购买
     *
     * @param itemId      ：商品包名
     * @param inAppPrice  ：商品价格
     * @param currencyType : 货币类型
     * @param payWay      ：支付方式 例如 Google Play
     */
    public void purchaseAppContent(String itemId, double inAppPrice, String currencyType, String payWay) {
        // inAppPrice and payWay are forwarded unchanged together with the item and currency.
        ThinkingManager.instance().purchaseAppContent(itemId, inAppPrice, currencyType, payWay);
    }

    /**
     * 任务统计
     *
     * @param eventName
     * @param eventTypes
     * @param pageView
     * @param eventChannel
     * @param formerInf
     * @param formerType
     * @param firstEventValue
     * @param endEventVlaue
     * @param endAndFailVlaue
     */
    public void ThinkingTaskEvent(String eventName, String eventTypes, String pageView, String eventChannel, String formerInf, String formerType, String firstEventValue, String endEventVlaue, String endAndFailVlaue) {
        ThinkingManager.instance().ThinkingTaskEvent(eventName, eventTypes, pageView, eventChannel, formerInf, formerType, endEventVlaue);
    }
}
