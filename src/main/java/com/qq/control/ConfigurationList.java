/*
 * Keeps the SDK ad configuration in two static slots: jsonRootBean, parsed from the bundled raw
 * sdk_config resource, and ads, parsed from an online-parameter JSON. readConfigJsonAssets has to
 * run first, because getOnLineConfig and checkDatas write into jsonRootBean's ad list. The merge
 * is keyed on the system country. An online entry whose region contains that country replaces slot
 * 0 of the local list outright, and other entries copy their non-empty fields onto slot 0. A
 * platform value of "unity", in any letter case, also turns on the Unity message flag.
 */
package com.qq.control;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qq.ads.R;
import com.qq.control.bean.Ads;
import com.qq.control.bean.AdsList;
import com.qq.control.bean.JsonRootBean;
import com.qq.tools.Loggers;
import com.qq.tools.ToolsUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class ConfigurationList {
    private static final String TAG = "ConfigurationList";

    /**
     * 存放json root节点数据
     **/
    public static JsonRootBean jsonRootBean = new JsonRootBean();

    public static JsonRootBean getJsonRootBean() {
        return jsonRootBean;
    }

    public static void setJsonRootBean(JsonRootBean jsonRootBean) {
        ConfigurationList.jsonRootBean = jsonRootBean;
    }

    /**
     * 读取 raw 下 sdk_config 数据
     */
    public static boolean readConfigJsonAssets() {
        InputStream inputStream = ToolsUtil.getApplication().getResources().openRawResource(R.raw.sdk_config);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        String resultString = "";
        try {
            // Lines are joined without separators, so the JSON must not rely on line breaks inside
            // string values.
            while ((line = bufferedReader.readLine()) != null)
                resultString += line;
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty resource returns false and leaves the previous jsonRootBean in place.
        if (TextUtils.isEmpty(resultString)) {
            return false;
        } else {
            Gson gson = new Gson();
            // The parsed config must carry a platform value, because that value is lower-cased
            // directly. Locale.ROOT keeps the comparison independent of the device language.
            setJsonRootBean(gson.fromJson(resultString, JsonRootBean.class));
            if (getJsonRootBean().getPlatform().toLowerCase(Locale.ROOT).equals("unity")) {
                com.qq.ads.AdsCallbackCenter.setUnity(true);
            }
            Loggers.LogE(TAG, jsonRootBean.toString());
            return true;
        }
    }

    /**
     * 在线参数 ads 对象
     */
    public static Ads ads = new Ads();

    /**
     * 读取在线参数 数据
     */
    public static Ads getAds() {
        return ads;
    }

    public static void setAds(Ads ads) {
        ConfigurationList.ads = ads;
    }

    /**
     * 获取在线参数 数据
     */
    private static void getOnLineConfig() {
        //在线参数
        String configJsonLine = "{\"ads\":{\"isEnable\":true,\"list\":[" +
                "{\"type\":\"Sigmob\",\"region\":\"\"}," +
                "{\"type\":\"Topon\",\"appKey\":\"312312\",\"bannerId\":\"3\",\"splashId\":\"5\",\"interId\":\"2\",\"rewardId\":\"1\",\"nativeId\":\"4\",\"region\":\"zh,tw,cn,us,jp\"}" +
                "]}}";
        //接受数据
        Gson gson = new Gson();
        setAds(gson.fromJson(configJsonLine, Ads.class));
        Loggers.LogE(TAG, ads.toString());
        //本地地区
        String region = ToolsUtil.getSystemCountry();
        // The online isEnable value replaces the local one every time, including when it is false.
        getJsonRootBean().getAds().setIsEnable(getAds().getIsEnable());
        // Trace with country "us": the first online entry has an empty region, so checkDatas
        // copies its non-empty fields onto slot 0. The second entry's region "zh,tw,cn,us,jp"
        // contains "us", so it replaces slot 0. Matching is a substring test on the region text.
        for (int i = 0; i < getAds().getList().size(); i++) {
            if (TextUtils.isEmpty(getAds().getList().get(i).getRegion())) {
                checkDatas(getAds().getList().get(i));
            } else {
                if (getAds().getList().get(i).getRegion().contains(region)) {
                    // Removing and then inserting at index 0 keeps the list length unchanged. The
                    // local list needs at least one entry, or remove(0) throws
                    // IndexOutOfBoundsException.
                    getJsonRootBean().getAds().getList().remove(0);
                    getJsonRootBean().getAds().getList().add(0, getAds().getList().get(i));
                } else {
                    // The local list must hold an entry at index i, or get(i) throws.
                    checkDatas(getJsonRootBean().getAds().getList().get(i));
                }
            }
        }
    }

    /**
     * 判断数据是否为空，空则使用本地数据。
     *
     * @param onlineEntry 在线参数
     */
    private static void checkDatas(AdsList onlineEntry) {
        // Only non-empty strings overwrite slot 0, so an entry that sets just a type changes only
        // the type and keeps the local ids. An empty region is also skipped, so slot 0 keeps its
        // local region.
        if (!TextUtils.isEmpty(onlineEntry.getType())) {
            getJsonRootBean().getAds().getList().get(0).setType(onlineEntry.getType());
        }
        if (!TextUtils.isEmpty(onlineEntry.getAppKey())) {
            getJsonRootBean().getAds().getList().get(0).setAppKey(onlineEntry.getAppKey());
        }
        if (!TextUtils.isEmpty(onlineEntry.getBannerId())) {
            getJsonRootBean().getAds().getList().get(0).setBannerId(onlineEntry.getBannerId());
        }
        if (!TextUtils.isEmpty(onlineEntry.getSplashId())) {
            getJsonRootBean().getAds().getList().get(0).setSplashId(onlineEntry.getSplashId());
        }
        if (!TextUtils.isEmpty(onlineEntry.getInterId())) {
            getJsonRootBean().getAds().getList().get(0).setInterId(onlineEntry.getInterId());
        }
        if (!TextUtils.isEmpty(onlineEntry.getRewardId())) {
            getJsonRootBean().getAds().getList().get(0).setRewardId(onlineEntry.getRewardId());
        }
        if (!TextUtils.isEmpty(onlineEntry.getNativeId())) {
            getJsonRootBean().getAds().getList().get(0).setNativeId(onlineEntry.getNativeId());
        }
        if (!TextUtils.isEmpty(onlineEntry.getRegion())) {
            getJsonRootBean().getAds().getList().get(0).setRegion(onlineEntry.getRegion());
        }
    }

}
