/*
 * Shared string keys used to build event and user property payloads for reporting, grouped by
 * topic into nested interfaces. Interface fields are implicitly public static final and nested
 * interfaces implicitly static, so callers write CommonConstants.Args.oaid without any instance. A
 * class may also implement CommonConstants to use the top-level names unqualified. The values are
 * the names sent or stored, so editing one changes what is reported.
 */
package com.qq.tools;

public interface CommonConstants {
    /**
     * 服务器接口公用字段名称
     */
    String status = "status";
    String reason = "reason";
    String page = "page";
    String isNewSession = "is_newsession";
    String action = "action";
    String params = "params";
    String args = "args";
    String duration = "duration";
    String eventType = "event_type";
    /**
     * eventType and e_type are two separate keys with different names on the wire.
     */
    String e_type = "e_type";
    String eventName = "event_name";
    /**
     * Its value equals the constant's own name, unlike the lowercase field keys above, which
     * suggests it names a stored setting rather than a payload field.
     */
    String ADS_APP_KEY = "ADS_APP_KEY";
    String THINK_EVENT_INSTALL_APP = "THINK_EVENT_INSTALL_APP";

    /**
     * 广告来源
     */
    interface Enumeration {
        /**
         * Lowercase tags identifying which attribution source supplied the data.
         */
        String AF = "af";
        String Adjust = "adjust";
        String ReYun = "reyun";
    }

    /**
     * 玩家来源属性
     */
    interface Args {
        // 华为Oaid
        String oaid = "oaid";
        // Adjust归因Id
        String AdjustAdId = "attribution_id";
        // 广告后台id
        String adId = "adid";
        // AF归因返回广告id
        String AFId = "af_id";
        //  Google Play服务中心返回广告Id
        String gpsAdId = "gps_adid";
        // Adjust 归因类型
        String attributionType = "attribution_type";
        String sdk_version = "tbsdk_version";//上报的参数名为 tbsdk_version
        String installTime = "tb_install_time";//上报的参数名为 tb_install_time
        /**
         * Separate from installTime: this key is reported as install_time, without the tb_ prefix.
         */
        String new_installTime = "install_time";

        String deviceModel = "device_model";
        /**
         * deviceModel and model are distinct keys, so a payload can carry both.
         */
        String model = "model";
        String appVersion = "app_version";
        String networkType = "network_type";
        String ip = "ip";
        String carrier = "carrier";
        String country_code = "country_code";
        String languageCode = "language_code";
        String appName = "app_name";//上报的参数名为 app_name
        String memory = "memory";
        String diskSpace = "disk_space";
        String screenHeight = "screen_height";//屏幕分辨率
        String screenWidth = "screen_width";//屏幕分辨率
        String cpuType = "cpu_type";
        String battery = "battery";
        String os = "os";
        String osVersion = "os_version";
        String time = "time";
        String zoneOffset = "zone_offset";
        String packageName = "package";//上报的参数名为 package
        String distinctId = "distinct_id";
        String tMemory = "t_memory";
        String tdiskSpace = "tdisk_space";
        String abGroup = "ab_group";
        String userId = "user_id";
        String appId = "appid";
        String deviceId = "device_id";
        String serverTimestamp = "server_timestamp";
        String eventTimestamp = "event_timestamp";
        String sessionId = "session_id";
        String sessionStep = "session_step";
        String isPowersave = "is_powersave";
        String isAdLocalTime = "is_adlocaltime";
        String eventCode = "event_code";

        //广告归因参数
        String attrNetwork = "attr_network";
        String attrCampaign = "attr_campaign";
        String attrAdgroup = "attr_adgroup";
        String attrCreative = "attr_creative";
        String reYunId = "ry_id";
        String caid = "caid";

        String screenScale = "screen_scale";//缩放分辨率
        String imei = "imei";
        String cpuCount = "cpu_count";
        String cpu64bits = "cpu_64bits";
        String manufacturer = "manufacturer";
        //上报的参数名为 sdk_source
        String sdkSource = "sdk_source";
        //安装次数
        String installCount = "install_count";
        //语言名称
        String languageName = "language_name";

    }
    //广告展示次数
    interface Ads {
        /**
         * Per-format show counters with the ad_ prefix; SdkAds uses kkad_ for the same formats,
         * but the page keys are spelled ad_interspage_show and kkad_interpage_show, so one cannot
         * be built from the other by swapping the prefix.
         */
        String INTER_SHOW_COUNT = "ad_inters_show";
        String BANNER_SHOW_COUNT = "ad_banner_show";
        String REWARD_SHOW_COUNT = "ad_reward_show";
        String SPLASH_SHOW_COUNT = "ad_splash_show";
        String NATIVE_SHOW_COUNT = "ad_native_show";
        String INTERSPAGE_SHOW_COUNT = "ad_interspage_show";
    }


    //广告展示次数
    interface SdkAds {
        /**
         * Counterpart counters to Ads, one per format, with the kkad_ prefix.
         */
        String KK_INTERS_SHOW = "kkad_inters_show";
        String KK_BANNER_SHOW = "kkad_banner_show";
        String KK_REWARD_SHOW = "kkad_reward_show";
        String KK_SPLASH_SHOW = "kkad_splash_show";
        String KK_NATIVE_SHOW = "kkad_native_show";
        String KK_INTERPAGE_SHOW = "kkad_interpage_show";
    }

    /**
     * The stored value is all upper case with PROPERTY, while the constant's name ends in
     * mixed-case Property.
     */
    String FIRST_OPEN_APP_TIME_Property = "FIRST_OPEN_APP_TIME_PROPERTY";
}
