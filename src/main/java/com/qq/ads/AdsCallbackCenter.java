package com.qq.ads;

import com.google.gson.Gson;
import com.qq.tools.Loggers;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一联运回调
 */
public class AdsCallbackCenter {
    private static final String TAG = "AdsCallbackCenter";

    /**
     * Starts false, so every send below only logs and drops the message until setUnity(true) is
     * called.
     */
    private static boolean isUnity = false;

    public static boolean isUnity() {
        return isUnity;
    }

    public static void setUnity(boolean unity) {
        isUnity = unity;
    }

    /**
     * 统一发送数据进行消息传递
     */
    public static void sendMessageComm(String method, String data) {
        // Any exception from serialization or from UnitySendMessage is swallowed, so a failed
        // delivery is silent to the caller.
        try {
            if (isUnity()) {
                // Wraps the call as {"m": method, "d": data} and delivers it to the CommCallback
                // method of the SDKManager object, which has to unpack both keys.
                Gson gson = new Gson();
                Map<String, String> map = new HashMap<String, String>();
                map.put("m", method);
                map.put("d", data);

                UnityPlayer.UnitySendMessage("SDKManager", "CommCallback", gson.toJson(map));
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 统一发送数据进行消息传递
     */
    public static void sendMessageComm(String method, Map<String, Object> objectMap) {
        // The map is serialized first and passed on as the d string, so it arrives double-encoded:
        // {"a":1} becomes {"m":"...","d":"{\"a\":1}"}.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(objectMap);
        sendMessageComm(method, jsonStr);
    }

    public enum MethodName {
        /**
         * 广告回调
         */
        Callback,
        /**
         * 广告收益回调
         */
        ImpressionCallback,
        TransIdCallback,
        /**
         * 热云归因回调
         */
        ReyunAttributionCallback,
        /**
         * 热云id回调
         */
        ReyunIdCallback,
        /**
         * 获取广告id回调
         */
        GetIDCallback,
        /**
         * 获取RewardSecretKey回调
         */
        RewardSecretKeyCallback,
        AttributionObject,
        /**
         * 设置日志级别
         */
        SetLogLevel,
        /**
         * 内购回调
         */
        IapCallback
    }

    /**
     * [EN] Broadcast callback
     * [CNS] 广播回调
     */
    public static void sendMessageToEngine(String message) {
        // Unlike sendMessageComm, this and the methods below send the message unwrapped to the
        // AdsManager object, one engine method per kind of data.
        try {
            if (isUnity()) {
                UnityPlayer.UnitySendMessage("AdsManager", "Callback", message);
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception e) {
        }
    }

    public static void sendAdImpressionData(String message) {
        try {
            if (isUnity()) {
                UnityPlayer.UnitySendMessage("AdsManager", "ImpressionCallback", message);
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception e) {
        }
    }

    public static void sendReYunResultData(String message) {
        try {
            if (isUnity()) {
                UnityPlayer.UnitySendMessage("AdsManager", "ReyunAttributionCallback", message);
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception e) {
        }
    }

    public static void sendReYunId(String message) {
        try {
            if (isUnity()) {
                UnityPlayer.UnitySendMessage("AdsManager", "ReyunIdCallback", message);
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception e) {
        }
    }

    public static void sendGoogleId(String message) {
        try {
            if (isUnity()) {
                UnityPlayer.UnitySendMessage("AdsManager", "GetIDCallback", message);
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception e) {
        }
    }

    public static void sendRewardSecretBase64(String message) {
        try {
            if (isUnity()) {
                UnityPlayer.UnitySendMessage("AdsManager", "RewardSecretKeyCallback", message);
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception e) {
        }
    }
}
