/*
 * Stores and reads analytics identifiers and flags through CommPrefersUtils, each under its own
 * preference key. When nothing is stored, getters return an empty string, 0 or a fixed boolean
 * default. The values are a user id, an advertising id, a first-install flag, OAID data (value,
 * error text, limited flag and first-install time), plus generic string and long entries under
 * keys chosen by the caller. Setters and getters pair by key, so a getter sees only what its
 * matching setter wrote.
 */
package com.qq.analytics;

import android.text.TextUtils;

import com.qq.tools.CommPrefersUtils;

public class AnalyticsUtils {

    /**
     * think  id
     */
    private static final String THINK_USER_ID = "think_user_id";

    /**
     * gps_adId
     */
    private static final String GPS_ADID_NETWORK = "KK_GPS_ADID_NETWORK";


    /**
     * think id key
     *
     * @param userId
     */
    public static void setThinkUserId(String userId) {
        CommPrefersUtils.putString(THINK_USER_ID, userId);
    }

    public static String getThinkUserId() {
        return CommPrefersUtils.getString(THINK_USER_ID, "");
    }


    /**
     * gps ad id
     *
     * @param adId
     */
    public static void setGpsAdId(String adId) {
        // TextUtils.isEmpty also covers null, so a blank or missing id never overwrites one
        // already stored.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        CommPrefersUtils.putString(GPS_ADID_NETWORK, adId);
    }

    public static String getGpsAdId() {
        return CommPrefersUtils.getString(GPS_ADID_NETWORK, "");
    }

    public static void saveFirstInstall() {
        // The getter defaults to true, so the flag reads as a first install until this method
        // stores false.
        CommPrefersUtils.putBoolean(ThinkingConstants.THINK_EVENT_INSTALL_APP, false);
    }

    public static boolean getFirstInstall() {
        return CommPrefersUtils.getBoolean(ThinkingConstants.THINK_EVENT_INSTALL_APP, true);
    }

    /**
     * 记录oaid 首次安装时间
     *
     * @param time
     */
    public static void setOaIdFirstInstallTime(long time) {
        CommPrefersUtils.putLong("dk_oaid_first_install_time", time);
    }

    public static long getOaIdFirstInstallTime() {
        // A result of 0 means no OAID install time has been recorded.
        return CommPrefersUtils.getLong("dk_oaid_first_install_time", 0L);
    }


    /**
     * oaId 是否受限制
     */
    public static void setOaIdLimited(boolean isLimited) {
        CommPrefersUtils.putBoolean("dk_oaid_isLimited", isLimited);
    }


    public static boolean getOaIdLimited() {
        // This reads false until setOaIdLimited has stored a value.
        return CommPrefersUtils.getBoolean("dk_oaid_isLimited", false);
    }


    /**
     * 设备的oaid
     */

    public static void setUserOaId(String oaId) {
        CommPrefersUtils.putString("dk_user_oaid", oaId);
    }


    public static String getUserOaId() {
        return CommPrefersUtils.getString("dk_user_oaid", "");
    }


    /**
     * oaid 错误码
     */
    public static void setUserOaIdError(String error) {
        CommPrefersUtils.putString("dk_user_oaid_error", error);
    }

    public static String getUserOaIdError() {
        return CommPrefersUtils.getString("dk_user_oaid_error", "");
    }


    /**
     * 存储用户属性 事件属性
     */
    public static void saveUserProperty(String key, String value) {
        // The key goes straight to CommPrefersUtils just as in the fixed-key setters above, so a
        // caller key equal to one of those keys replaces that value.
        CommPrefersUtils.putString(key, value);
    }

    public static String getUserProperty(String key) {
        return CommPrefersUtils.getString(key, "");
    }

    public static long getFirstInstallDate(String key) {
        // Returns 0 when nothing has been stored under the key.
        return CommPrefersUtils.getLong(key, 0L);
    }

    public static void setFirstInstallDate(String key, long installDate) {
        CommPrefersUtils.putLong(key, installDate);
    }
}
