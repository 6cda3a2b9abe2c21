/*
 * Holds string keys shared by the analytics code: event field names, preference keys, and nested
 * groups for event arguments, attribution platforms and ad-show counters. Every field of an
 * interface is implicitly public static final, so these act as compile-time constants.
 * AnalyticsUtils uses THINK_EVENT_INSTALL_APP as the preference key for its first-install flag.
 */
package com.qq.analytics;

public interface ThinkingConstants {


    String e_type = "e_type";
    String duration = "duration";
    String status = "status";
    String params = "params";
    String action = "action";

    String args = "args";
    String eventType = "event_type";
    String page = "page";
    String reason = "reason";

    String isNewSession = "is_newsession";
    String eventName = "event_name";

    /**
     * The preference entry under this key reads true until AnalyticsUtils.saveFirstInstall stores
     * false.
     */
    String THINK_EVENT_INSTALL_APP = "THINK_EVENT_INSTALL_APP";

    String THINK_FIRST_INSTALL_DATE = "THINK_FIRST_INSTALL_DATE";

    String FIRST_OPEN_APP_TIME_Property = "FIRST_OPEN_APP_TIME_PROPERTY";


    /**
     * Fields of nested interfaces are also implicitly public static final, so they are reached as
     * ThinkingConstants.Args.caid and so on.
     */
    interface Args {
        String caid = "caid";
        String attributionType = "attribution_type";
        String attrNetwork = "attr_network";
        String attrCampaign = "attr_campaign";
        String attrAdgroup = "attr_adgroup";
        String attrCreative = "attr_creative";
        String AFId = "af_id";

        String installCount = "install_count";

        String diskSpace = "disk_space";
        String tdiskSpace = "tdisk_space";
        String memory = "memory";
        String tMemory = "t_memory";

        String battery = "battery";
        String isPowersave = "is_powersave";
        String cpu64bits = "cpu_64bits";
        String cpuType = "cpu_type";
        String cpuCount = "cpu_count";

        String languageCode = "language_code";
        String languageName = "language_name";
        String ip = "ip";
        String zoneOffset = "zone_offset";
        String country_code = "country_code";

        String imei = "imei";
        String appId = "appid";
        String appName = "app_name";
        String screenWidth = "screen_width";
        String screenHeight = "screen_height";
        String screenScale = "screen_scale";
        String os = "os";
        String osVersion = "os_version";

        String carrier = "carrier";
        String packageName = "package";
        String deviceModel = "device_model";
        String appVersion = "app_version";
        String manufacturer = "manufacturer";
        String adId = "adid";
        String gpsAdId = "gps_adid";
        String model = "model";
        String attrTracker = "attr_tracker";
        /**
         * The field name AdjustAdId carries the value "attribution_id", so a search by value won't
         * find the field name.
         */
        String AdjustAdId = "attribution_id";
        String networkType = "network_type";
        String time = "time";
        String sdkSource = "sdk_source";
        /**
         * The field sdk_version holds "tbsdk_version"; field name and value differ.
         */
        String sdk_version = "tbsdk_version";
        String sessionId = "session_id";
        String serverTimestamp = "server_timestamp";

        String distinctId = "distinct_id";
        String deviceId = "device_id";
        String userId = "user_id";
        String abGroup = "ab_group";
        String eventTimestamp = "event_timestamp";
        String sessionStep = "session_step";
        String installTime = "install_time";
        /**
         * installTime and new_installTime are separate keys, "install_time" and "tb_install_time",
         * and are not interchangeable.
         */
        String new_installTime = "tb_install_time";
        String eventCode = "event_code";
        String oaid = "oaid";
    }

    /**
     *  平台枚举
     *
     */
    interface Enumeration {
        String Adjust = "adjust";
        String AF = "af";
        String ReYun = "reyun";
    }

    /**
     * Ads keys use the ad_ prefix, while SdkAds below uses kkad_, so the two sets never collide.
     */
    interface Ads {
        String SPLASH_SHOW_COUNT = "ad_splash_show";
        String INTERSPAGE_SHOW_COUNT = "ad_interspage_show";
        String BANNER_SHOW_COUNT = "ad_banner_show";
        String INTER_SHOW_COUNT = "ad_inters_show";
        String NATIVE_SHOW_COUNT = "ad_native_show";
        String REWARD_SHOW_COUNT = "ad_reward_show";
    }

    interface SdkAds {
        String KK_SPLASH_SHOW = "kkad_splash_show";
        String KK_BANNER_SHOW = "kkad_banner_show";
        String KK_INTERS_SHOW = "kkad_inters_show";
        /**
         * This value is spelled interpage, whereas the matching Ads key uses interspage.
         */
        String KK_INTERPAGE_SHOW = "kkad_interpage_show";
        String KK_NATIVE_SHOW = "kkad_native_show";
        String KK_REWARD_SHOW = "kkad_reward_show";
    }


}
