/*
 * Drives SDK start-up from the configuration that ConfigurationList loads: init or initAnalytics
 * loads it and starts the analytics service, initAttribution reads the attribution entries, and
 * initAds hands off to QQSDKAds. init and initAnalytics share the static isInit flag, so only the
 * first of them to load the configuration runs its setup. Purchase results flow the other way:
 * purchaseVerification checks a receipt, tells the optional listener, and then sends the outcome
 * as JSON through AdsCallbackCenter.
 */
package com.qq.control;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qq.ads.AdsCallbackCenter;
import com.qq.billing.BillingVerifier;
import com.qq.control.bean.AttributionList;
import com.qq.tools.Loggers;
import com.qq.tools.ToolsUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * sdk初始化控制类
 */
public class QQSDKInit {
    private static final String TAG = "InitControl";
    /**
     * Static, so init and initAnalytics share it for the life of the process; once set to true it
     * is never cleared here.
     */
    private static boolean isInit = false;
    //添加回调
    private PurchaseVerificationListener purchaseVerificationListener;
    private static QQSDKInit QQSDKInitInstance;

    public static QQSDKInit instance() {
        if (QQSDKInitInstance == null) {
            QQSDKInitInstance = new QQSDKInit();
        }
        return QQSDKInitInstance;
    }

    public void init(Activity activity) {
        // The configuration must load before anything else runs; a failed load, or any call after
        // isInit is already true, logs an error and returns without touching analytics.
        if (ConfigurationList.readConfigJsonAssets()) {
            if (!isInit) {
                isInit = true;
            } else {
                Loggers.LogE(TAG, "配置文件为空，请检查重新配置再初始化。");
                return;
            }
        } else {
            Loggers.LogE(TAG, "配置文件为空，请检查重新配置再初始化。");
            return;
        }

        // Analytics starts only when the thinking section exists, is enabled, and has a non-empty
        // app id, app name and url; TextUtils.isEmpty treats null and "" alike, so a missing key
        // counts as empty. The application object is passed on, not the activity.
        if (ConfigurationList.getJsonRootBean().getThinking() != null && ConfigurationList.getJsonRootBean().getThinking().getIsEnable()) {
            if (TextUtils.isEmpty(ConfigurationList.getJsonRootBean().getThinking().getAppId())
                    || TextUtils.isEmpty(ConfigurationList.getJsonRootBean().getThinking().getAppName())
                    || TextUtils.isEmpty(ConfigurationList.getJsonRootBean().getThinking().getUrl())) {
                Loggers.LogE(TAG, "数仓配置参数不正确，请检查重新配置再初始化。");
            } else {
                QQSDKAnalytics.instance().initThinkingData(ToolsUtil.getApplication(),
                        ConfigurationList.getJsonRootBean().getThinking().getAppName(),
                        ConfigurationList.getJsonRootBean().getThinking().getAppId(),
                        ConfigurationList.getJsonRootBean().getThinking().getUrl()
                );
            }
        } else {
            Loggers.LogE(TAG, "数仓配置不接入，不进行初始化。");
        }

    }

    public void initAds(Activity activity) {
        QQSDKAds.instance().init(activity);
    }

    public void initAds(Activity activity, boolean adAutoLoaded) {
        QQSDKAds.instance().init(activity, adAutoLoaded);
    }

    public void setWXOpenId(String openId) {
        QQSDKAds.instance().setWXOpenId(openId);
    }

    public void initAnalytics() {
        // Same guard and same shared flag as init, so calling init and then initAnalytics makes
        // the second call log and return early.
        if (ConfigurationList.readConfigJsonAssets()) {
            if (!isInit) {
                isInit = true;
            } else {
                Loggers.LogE(TAG, "配置文件为空，请检查重新配置再初始化。");
                return;
            }
        } else {
            Loggers.LogE(TAG, "配置文件为空，请检查重新配置再初始化。");
            return;
        }
        if (ConfigurationList.getJsonRootBean().getThinking() != null && ConfigurationList.getJsonRootBean().getThinking().getIsEnable()) {
            if (TextUtils.isEmpty(ConfigurationList.getJsonRootBean().getThinking().getAppId())
                    || TextUtils.isEmpty(ConfigurationList.getJsonRootBean().getThinking().getAppName())
                    || TextUtils.isEmpty(ConfigurationList.getJsonRootBean().getThinking().getUrl())) {
                Loggers.LogE(TAG, "数仓配置参数不正确，请检查重新配置再初始化。");
            } else {
                QQSDKAnalytics.instance().initThinkingData(ToolsUtil.getApplication(),
                        ConfigurationList.getJsonRootBean().getThinking().getAppName(),
                        ConfigurationList.getJsonRootBean().getThinking().getAppId(),
                        ConfigurationList.getJsonRootBean().getThinking().getUrl()
                );
            }
        } else {
            Loggers.LogE(TAG, "数仓配置不接入，不进行初始化。");
        }
    }

    /**
     * Does not load the configuration itself, so it reads whatever ConfigurationList currently
     * holds and expects the attribution list to hold at least one entry with a type.
     */
    public void initAttribution() {
        if (ConfigurationList.getJsonRootBean().getAttribution() != null && ConfigurationList.getJsonRootBean().getAttribution().getIsEnable()) {
            // Lower-casing with Locale.ROOT lets "AF" or "Af" match "af" the same way on any
            // device locale.
            if (ConfigurationList.getJsonRootBean().getAttribution().getList().get(0).getType().toLowerCase(Locale.ROOT).equals("af")) {
                if (TextUtils.isEmpty(ConfigurationList.getJsonRootBean().getAttribution().getList().get(0).getAppKey())) {
                    Loggers.LogE(TAG, "AF配置参数不正确，请检查重新配置再初始化。");
                } else {
                    QQSDKAttribution.instance().initAppsFlyer(ToolsUtil.getApplication(), ConfigurationList.getJsonRootBean().getAttribution().getList().get(0).getAppKey());
                }
            } else {
                Loggers.LogE(TAG, "AF配置为空，不进行初始化。");
            }

            // A second entry is examined only when the list holds two or more items; with a single
            // entry this takes the else branch and logs.
            if (ConfigurationList.getJsonRootBean().getAttribution().getList().size() > 1 && ConfigurationList.getJsonRootBean().getAttribution().getList().get(1).getType().toLowerCase(Locale.ROOT).equals("reyun")) {
                if (TextUtils.isEmpty(ConfigurationList.getJsonRootBean().getAttribution().getList().get(1).getAppKey())) {
                    Loggers.LogE(TAG, "热云配置参数不正确，请检查重新配置再初始化。");
                } else {
                    if (ConfigurationList.getJsonRootBean().getAttribution().getList().get(1).getChannelId() != null) {
                        String channelId = ConfigurationList.getJsonRootBean().getAttribution().getList().get(1).getChannelId();

                    }
                }
            } else {
                Loggers.LogE(TAG, "热云配置为空，不进行初始化。");
            }
        } else {
            Loggers.LogE(TAG, "归因配置不接入，不进行初始化。");
        }
    }

    public void setUnityLogLevel(int priority)
    {
        // The priority is sent as its decimal string, so 3 becomes "3".
        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.SetLogLevel.toString(), String.valueOf(priority));
    }

        //定义回调函数
    public interface PurchaseVerificationListener {
        /**
         * result is the value from BillingVerifier.verify, and errorMsg is "unpaid" when that
         * value equals BillingVerifier.UNPAID, otherwise an empty string.
         */
        void onPurchaseVerificationResult(String productId, int result, String errorMsg);
    }
    //设置回调
    public void setPurchaseVerificationListener(PurchaseVerificationListener listener) { purchaseVerificationListener = listener; }

    /**
     * State is sent as a string, so orderState 2 becomes "2"; the map is a HashMap, so key order
     * in the JSON is not fixed, and Gson by default leaves out a null message.
     */
    public static void sendPayResultMessage(String productId, int orderState, String errorMsg) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("platform", "android");
        eventMap.put("product_id", productId);
        eventMap.put("state", String.valueOf(orderState));
        eventMap.put("message", errorMsg);

        String json = new Gson().toJson(eventMap);
        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.IapCallback.toString(), json);
    }

    public void purchaseVerification(String productId, String receipt, int category) {
        // The listener, if one is set, hears the result first; the message to AdsCallbackCenter is
        // sent whether or not a listener exists.
        int result = BillingVerifier.verify(productId, receipt, category);
        String errorMsg = result == BillingVerifier.UNPAID ? "unpaid" : "";
        if (purchaseVerificationListener != null) {
            purchaseVerificationListener.onPurchaseVerificationResult(productId, result, errorMsg);
        }
        sendPayResultMessage(productId, result, errorMsg);
    }
}
