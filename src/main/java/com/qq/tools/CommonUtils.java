package com.qq.tools;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.TimeZone;
import java.util.UUID;

public class CommonUtils {

    /**
     * Set when the class loads, so a session id exists before setSessionId is ever called.
     */
    private static String sSessionId = generateUid();

    /**
     * 保留两位小数，四舍五入（分转元后使用）
     */
    public static double div(double value) {
        // BigDecimal.valueOf works from the double's shortest text, so 12.345 gives 12.35 and
        // 1.005 gives 1.01.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static String getSessionId() {
        return sSessionId;
    }

    /**
     * 生成新的会话id
     */
    public static void setSessionId() {
        sSessionId = generateUid();
    }

    public static String generateUid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 两个毫秒时间戳相差的秒数
     */
    public static long getTimeExpend(long startTime, long endTime) {
        // Integer division truncates toward zero, so 1999 ms gives 0 and -1500 ms gives -1.
        return (endTime - startTime) / 1000;
    }

    /**
     * 当前时区相对 UTC 的小时数
     */
    public static double getTimeZoneOffset() {
        // Counts daylight saving in effect right now; a +5:30 zone gives 5.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000d;
    }

    public static void sendUnityMessage(String gameObject, String method, String msg) {
        UnityPlayer.UnitySendMessage(gameObject, method, msg);
    }

    public static JSONObject stringToJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            // Malformed input gives null rather than an exception, so callers must check for null.
            return null;
        }
    }

    public static JSONArray stringToJsonArray(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return null;
        }
    }
}
