/*
 * Reads application meta-data declared in the manifest, with one method per value type. Each
 * method asks PackageManager for the app's own ApplicationInfo with GET_META_DATA and reads one
 * key from its Bundle. Any exception is swallowed and replaced by a fixed fallback: "0" for int,
 * "" for string, 0f for float and true for boolean. For a missing key, the Bundle default decides
 * the result instead: 0, "", 0.5f and true respectively.
 */
package com.qq.ads.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AdsUtils {


    public static String readValueFromManifestInt(Context context, String key) {
        /*
         * getPackageManager()类,调用其提供的各种方法,可从AndroidManifest中将属性全部取出
         */
        PackageManager pm = context.getPackageManager();
        /*
         * 注意此处的getApplicationInfo()方法的第二个参数为PackageManager.GET_META_DATA
         * ,并且getApplicationInfo()方法的第一个参数为包名称
         */
        try {
            // If the app declares no meta-data at all, info.metaData is null and the lookup
            // throws, ending in "0". A missing key gives the Bundle default 0, which also becomes
            // "0" through string concatenation.
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            //从Bundle中按照key将value值取出
            return info.metaData.getInt(key, 0) + "";
        } catch (Exception e) {
        }
        return "0";
    }

    public static String readValueFromManifestString(Context context, String key) {
        /*
         * getPackageManager()类,调用其提供的各种方法,可从AndroidManifest中将属性全部取出
         */
        PackageManager pm = context.getPackageManager();
        /*
         * 注意此处的getApplicationInfo()方法的第二个参数为PackageManager.GET_META_DATA
         * ,并且getApplicationInfo()方法的第一个参数为包名称
         */
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key yields the default "", so the dk stripping below still works on a
            // non-null string.
            String name = info.metaData.getString(key, "");
            // Every occurrence of "dk" is removed, so "dk12dk3" becomes "123"; when there is none,
            // the string is returned unchanged.
            if(name.contains("dk")){
                name = name.replace("dk", "");
            }
            //从Bundle中按照key将value值取出
            return name;
        } catch (Exception e) {
        }
        return "";
    }

    public static float readValueFromManifestFloat(Context context, String key) {
        /*
         * getPackageManager()类,调用其提供的各种方法,可从AndroidManifest中将属性全部取出
         */
        PackageManager pm = context.getPackageManager();
        /*
         * 注意此处的getApplicationInfo()方法的第二个参数为PackageManager.GET_META_DATA
         * ,并且getApplicationInfo()方法的第一个参数为包名称
         */
        try {
            // A missing key returns 0.5f from the Bundle default, while any exception falls
            // through to 0f below.
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            //从Bundle中按照key将value值取出
            return info.metaData.getFloat(key, 0.5f);
        } catch (Exception e) {
        }
        return 0f;
    }


    public static boolean readValueFromManifestBoolean(Context context, String key) {
        /*
         * getPackageManager()类,调用其提供的各种方法,可从AndroidManifest中将属性全部取出
         */
        PackageManager pm = context.getPackageManager();
        /*
         * 注意此处的getApplicationInfo()方法的第二个参数为PackageManager.GET_META_DATA
         * ,并且getApplicationInfo()方法的第一个参数为包名称
         */
        try {
            // Both a missing key and any failure give true, so a false result needs an explicit
            // false in the manifest.
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            //从Bundle中按照key将value值取出
            return info.metaData.getBoolean(key, true);
        } catch (Exception e) {
        }
        return true;
    }
}
