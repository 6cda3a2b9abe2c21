/*
 * Gives the app one shared entry point for attribution: each method passes its arguments unchanged
 * to the Analytics singleton and returns what that returns, with no checks or state of its own.
 * QQSDKInit.initAttribution calls initAppsFlyer with the application context and the key from the
 * first configured attribution entry.
 */
package com.qq.control;

import android.content.Context;

import com.qq.attribution.Analytics;

import java.util.Map;

public class QQSDKAttribution {

    private static QQSDKAttribution QQSDKAttributionInstance;
    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static QQSDKAttribution instance() {
        if (QQSDKAttributionInstance == null) {
            QQSDKAttributionInstance = new QQSDKAttribution();
        }
        return QQSDKAttributionInstance;
    }
   
    public void initAppsFlyer(Context context, String afKey) {
        Analytics.instance().initAppsFlyer(context, afKey);
    }

    public void logAppFlyerEvent(String eventName){
        Analytics.instance().logAppFlyerEvent(eventName);
    }

    public void logAppFlyerRevenue(String productName, String currencyAmount, double price, String currencyType) {
        Analytics.instance().logAppFlyerRevenue(productName, currencyAmount, price, currencyType);
    }

    public void logAppFlyerEvent(String eventName, Map<String, Object> eventValues) {
        Analytics.instance().logAppFlyerEvent(eventName, eventValues);
    }

    public String getAfConversionData() {
        return Analytics.instance().getAfConversionData();
    }
}
