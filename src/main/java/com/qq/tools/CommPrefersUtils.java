/*
 * Static helpers over one private SharedPreferences file that stores user properties and
 * per-format ad unit IDs. Most methods reach it through getSharedPreferences(), which depends on
 * ToolsUtil.getApplication(). The typed put/get helpers tolerate a missing application by skipping
 * writes and returning the default, while the ad ID and key accessors have no such check.
 * setParam, getParam and clear take a Context instead but open the same file name, so all methods
 * share one store. Every write uses apply(), which updates memory at once and writes to disk in
 * the background.
 */
package com.qq.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class CommPrefersUtils {
    private static final String USER_PROPERTY_FILE = "Thinking_user_property";
    public static final String AD_BANNER_ID = "AD_BANNER_ID";
    public static final String AD_INTERSTITIAL_ID = "AD_INTERSTITIAL_ID";

    public static final String AD_REWARD_ID = "AD_REWARD_ID";
    public static final String AD_SPLASH_ID = "AD_SPLASH_ID";
    public static final String AD_NATIVE_ID = "AD_NATIVE_ID";


    //全局变量
    public static SharedPreferences getSharedPreferences() {
        // Returns null until ToolsUtil has an application, and looks the preferences up again on
        // every call.
        return ToolsUtil.getApplication() == null ? null : ToolsUtil.getApplication().getApplicationContext().getSharedPreferences(USER_PROPERTY_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据
     *
     * @param key
     * @param value
     */
    public static void putInt(String key, int value) {
        // The write is silently dropped when there is no application, so a later getInt returns
        // its default.
        if (getSharedPreferences() != null) {
            getSharedPreferences().edit().putInt(key, value).apply();
        }
    }

    /**
     * 获取数据
     * <p>
     * 参数分别为key，value
     *
     * @param key
     * @param defaultValue
     */
    public static int getInt(String key, int defaultValue) {
        return getSharedPreferences() != null ? getSharedPreferences().getInt(key, defaultValue) : defaultValue;
    }

    /**
     * 保存数据
     *
     * @param key
     * @param value
     */
    public static void putString(String key, String value) {
        if (getSharedPreferences() != null) {
            getSharedPreferences().edit().putString(key, value).apply();
        }
    }

    /**
     * 获取数据
     * <p>
     * 参数分别为key，value
     *
     * @param key
     * @param defaultValue
     */
    public static String getString(String key, String defaultValue) {
        return getSharedPreferences() != null ? getSharedPreferences().getString(key, defaultValue) : defaultValue;
    }


    /**
     * 保存数据
     *
     * @param key
     * @param value
     */
    public static void putBoolean(String key, boolean value) {
        if (getSharedPreferences() != null) {
            getSharedPreferences().edit().putBoolean(key, value).apply();
        }
    }

    /**
     * 获取数据
     * <p>
     * 参数分别为key，value
     *
     * @param key
     * @param defaultValue
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences() != null ? getSharedPreferences().getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * 保存数据
     *
     * @param key
     * @param value
     */
    public static void putLong(String key, Long value) {
        if (getSharedPreferences() != null) {
            // value is unboxed for putLong, so it must not be null.
            getSharedPreferences().edit().putLong(key, value).apply();
        }
    }

    /**
     * 获取数据
     * <p>
     * 参数分别为key，value
     *
     * @param key
     * @param defaultValue
     */
    public static Long getLong(String key, Long defaultValue) {
        // defaultValue is unboxed when preferences exist and must then be non-null; without
        // preferences it is returned as given, null included.
        return getSharedPreferences() != null ? getSharedPreferences().getLong(key, defaultValue) : defaultValue;
    }

    public static void setParam(Context context, String key, Object object) {
        // Dispatch goes by the runtime class's simple name, so object must be non-null; types
        // other than these five write nothing, though apply() still runs.
        String type = object.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_PROPERTY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (type) {
            case "String":
                editor.putString(key, (String) object);
                break;
            case "Integer":
                editor.putInt(key, (Integer) object);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean) object);
                break;
            case "Float":
                editor.putFloat(key, (Float) object);
                break;
            case "Long":
                editor.putLong(key, (Long) object);
                break;
            default:
                break;
        }
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default value's class selects the getter, so defaultObject must be non-null.
        String type = defaultObject.getClass().getSimpleName();
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_PROPERTY_FILE, Context.MODE_PRIVATE);
            // If the key holds another type, the getter throws ClassCastException and the catch
            // returns the default; for example, a stored String read with default 0 yields 0.
            switch (type) {
                case "String":
                    return sharedPreferences.getString(key, (String) defaultObject);
                case "Integer":
                    return sharedPreferences.getInt(key, (Integer) defaultObject);
                case "Boolean":
                    return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
                case "Float":
                    return sharedPreferences.getFloat(key, (Float) defaultObject);
                case "Long":
                    return sharedPreferences.getLong(key, (Long) defaultObject);
            }
        } catch (Exception e) {
            return defaultObject;
        }
        // Reached for unsupported default types such as Double, which come back unchanged.
        return defaultObject;
    }

    public static void clear(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_PROPERTY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in the file, including the ad unit IDs saved by the setters below.
        editor.clear().apply();
    }

    /**
     * 设置Ads Banner Id
     *
     * @param adId Ads Banner广告Id
     */
    public static void setAdBannerId(String adId) {
        // Unlike putString there is no null check, so this throws when no application is
        // registered.
        getSharedPreferences().edit().putString(AD_BANNER_ID, adId).apply();
    }

    /**
     * 获取AdId
     *
     * @return 获取 AdBanner广告Id
     */
    public static String getAdBannerId() {
        // An ID that was never set comes back as an empty string.
        return getSharedPreferences().getString(AD_BANNER_ID, "");
    }

    /**
     * 设置AdId
     *
     * @param adId Ads Interstitial广告Id
     */
    public static void setAdInterstitialId(String adId) {
        getSharedPreferences().edit().putString(AD_INTERSTITIAL_ID, adId).apply();
    }

    /**
     * 获取Ads Interstitial广告Id
     *
     * @return Ads Interstitial广告Id
     */
    public static String getAdInterstitialId() {
        return getSharedPreferences().getString(AD_INTERSTITIAL_ID, "");
    }

    /**
     * 设置Ads Reward Id
     *
     * @param adId Ads Reward广告Id
     */
    public static void setAdRewardId(String adId) {
        getSharedPreferences().edit().putString(AD_REWARD_ID, adId).apply();
    }

    /**
     * 获取AdReward广告ID
     *
     * @return 获取 获取AdReward广告ID
     */
    public static String getAdRewardId() {
        return getSharedPreferences().getString(AD_REWARD_ID, "");
    }

    /**
     * 设置AdSplash Id
     *
     * @param adId Ads Ads Splash广告Id
     */
    public static void setAdSplashId(String adId) {
        getSharedPreferences().edit().putString(AD_SPLASH_ID, adId).apply();
    }

    /**
     * 获取AdSplash Id广告
     *
     * @return 获取AdSplash广告Id
     */
    public static String getAdSplashId() {
        return getSharedPreferences().getString(AD_SPLASH_ID, "");
    }

    public static void setAdNativeId(String adId) {
        // Same store and same failure without an application as the other ad ID setters.
        getSharedPreferences().edit().putString(AD_NATIVE_ID, adId).apply();
    }

    /**
     * 获取AdNative Id广告
     *
     * @return 获取AdNative广告Id
     */
    public static String getAdNativeId() {
        return getSharedPreferences().getString(AD_NATIVE_ID, "");
    }


    /**
     * 获取key对应的value
     *
     * @param key key
     * @return key
     */
    public static String getStringByKey(String key) {
        // Shares the store with the named ad ID accessors, so setStringByKey(AD_BANNER_ID, x) is
        // what getAdBannerId() then returns.
        return getSharedPreferences().getString(key, "");
    }

    /**
     * 设置key键值对
     *
     * @param key   键
     * @param value 值
     */
    public static void setStringByKey(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

}
