/*
 * Forwards native SDK events to a Unity game through UnityPlayer.UnitySendMessage, but only after
 * setUnity(true). Until then each sender just logs and drops its message. sendMessageComm wraps a
 * method name and a payload in a JSON envelope for the SDKManager object. The other senders pass
 * their raw string to a fixed method on the AdsManager object. Exceptions thrown by the bridge are
 * caught, so the caller never learns that a send failed.
 */
package com.qq.control;

import com.google.gson.Gson;
import com.qq.tools.Loggers;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class AdsCallbackCenter {

    private static final String TAG = "AdsCallbackCenter";

    public enum MethodName {
        Callback,//广告回调
        ImpressionCallback,//广告收益
        ReyunAttributionCallback,//热云归因结果回调
        ReyunIdCallback,//热云id回调
        GetIDCallback,//获取Google play id
        RewardSecretKeyCallback,//广告秘钥Base64编码
        AttributionObject,//归因解析后的对象
        SetLogLevel,//设置log 等级
        IapCallback,//设置Iap 回调
    }

    //是否调用Unity 消息发送
    private static boolean isUnity = false;

    public static boolean isUnity() {
        return isUnity;
    }

    /**
     * The flag starts false, so every sender here is a no-op until this is called with true.
     */
    public static void setUnity(boolean unity) {
        isUnity = unity;
    }

    /**
     * Unity 反射调用 unity 方法
     *
     * @param methodName qq common 回调method
     * @param msg        String 方法
     */
    public static void sendMessageComm(String methodName, String msg) {
        try {
            if (isUnity()) {
                // Example: methodName "IapCallback" and msg "ok" produce a JSON object with m =
                // "IapCallback" and d = "ok", delivered to SDKManager.CommCallback.
                Gson gson = new Gson();
                Map<String, Object> map = new HashMap<>();
                map.put("m", methodName);
                map.put("d", msg);
                UnityPlayer.UnitySendMessage("SDKManager", "CommCallback", gson.toJson(map));
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception e) {
            Loggers.LogE("ads", " msg ===== " + e.getMessage());
        }
    }

    /**
     * Unity 反射调用 unity 方法
     *
     * @param methodName qq common 回调method
     * @param msg        map 方法
     */
    public static void sendMessageComm(String methodName, Map<String, Object> msg) {
        // The map is serialized before it is wrapped, so the Unity side receives it inside "d" as
        // an escaped JSON string, not as a nested object.
        String message = new Gson().toJson(msg);
        sendMessageComm(methodName, message);
    }

    /**
     * Unity 反射调用 unity 广告回调方法。
     *
     * @param msg String 方法
     */
    public static void sendMessageToEngine(final String msg) {
        try {
            if (isUnity()) {
                // The message goes verbatim to AdsManager.Callback. There is no envelope, and an
                // exception is dropped without a log entry.
                UnityPlayer.UnitySendMessage("AdsManager", "Callback", msg);
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception ignored) {
        }
    }

    //Unity 反射调用 unity 广告收益回调方法。
    public static void sendAdImpressionData(String data) {
        try {
            if (isUnity()) {
                UnityPlayer.UnitySendMessage("AdsManager", "ImpressionCallback", data);
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception ignored) {
        }
    }

    //发送热云归因结果回调字符串
    public static void sendReYunResultData(String data) {
        try {
            if (isUnity()) {
                // This sender and its neighbours differ only in the AdsManager method they target.
                // Each one hands the data string over unchanged.
                UnityPlayer.UnitySendMessage("AdsManager", "ReyunAttributionCallback", data);
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception ignored) {
        }
    }

    //发送热云id
    public static void sendReYunId(String data) {
        try {
            if (isUnity()) {
                UnityPlayer.UnitySendMessage("AdsManager", "ReyunIdCallback", data);
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception ignored) {
        }
    }

    //发送Google Id
    public static void sendGoogleId(String data) {
        try {
            if (isUnity()) {
                UnityPlayer.UnitySendMessage("AdsManager", "GetIDCallback", data);
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception ignored) {
        }
    }

    //发送广告秘钥 Base64
    public static void sendRewardSecretBase64(String data) {
        try {
            if (isUnity()) {
                UnityPlayer.UnitySendMessage("AdsManager", "RewardSecretKeyCallback", data);
            } else {
                Loggers.LogE(TAG, "不是unity项目，不发送消息。");
            }
        } catch (Exception ignored) {
        }
    }

}
