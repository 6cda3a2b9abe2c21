/*
 * Obtains the device's OAID advertising identifier and picks a source by device type. Huawei
 * devices running HarmonyOS read it through the HMS AdvertisingIdClient. Other Huawei devices, and
 * any device whose MSA SDK classes load, go through MsaClient.fetchMsa; the rest only get a status
 * callback. fetch() is synchronous and blocks up to the configured timeout, so it belongs off the
 * main thread. On the HMS path the identifier is also pushed to AppsFlyer, ThinkingManager and
 * AnalyticsUtils and an af_oaid event is logged, while outcomes reach the optional
 * MsaCallBackListener as numeric status codes and failures yield null rather than exceptions.
 */
package com.qq.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.qq.analytics.AnalyticsUtils;
import com.qq.analytics.ThinkingManager;
import com.qq.tools.DeviceUtils;
import com.qq.tools.Loggers;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsaClientHelp {
    private final Context context;
    private final long timeout;
    private final TimeUnit unit;
    /**
     * Logger.getLogger returns one shared logger per name, so the constructor's Level.OFF silences
     * "ads" for MsaClient.fetchMsa as well until setLogging(true) is called.
     */
    private final Logger logger = Logger.getLogger("ads");
    /**
     * Stays null with the three-argument constructor; fetchHuawei checks it before every callback.
     */
    private MsaCallBackListener mMsaCallBackListener;

    public MsaClientHelp(Context context, long timeout, TimeUnit unit) {
        this.context = context;
        this.timeout = timeout;
        this.unit = unit;
        logger.setLevel(Level.OFF);
    }

    public MsaClientHelp(Context context, MsaCallBackListener msaCallBackListener) {
        // Defaults the HMS and MSA lookups to a two-second limit.
        this(context, 2, TimeUnit.SECONDS);
        this.mMsaCallBackListener = msaCallBackListener;
    }

    /**
     * 检查是否为华为设备
     */
    private static boolean isHuawei() {
        try {
            // Short-circuits on the brand; otherwise it reads the EMUI SDK level by reflection,
            // and a missing class or field counts as not Huawei.
            return Build.BRAND.equalsIgnoreCase("huawei")
                    || ((Integer) Class.forName("com.huawei.android.os.BuildEx$VERSION")
                    .getDeclaredField("EMUI_SDK_INT").get(null)) > 0;
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ignore) {
            return false;
        }
    }

    /**
     * 检查MSA OAID是否可用
     */
    private static boolean isMsaAvailableAtRuntime() {
        try {
            // Using the class literal forces the class to load, so NoClassDefFoundError here means
            // the MSA SDK is not on the classpath.
            IIdentifierListener.class.getName();
            return true;
        } catch (NoClassDefFoundError er) {
            return false;
        }
    }

    /**
     * 同步获取OAID信息(建议在异步线程提取).
     */
    public Info fetch() {
        // Below API 21 it returns null without notifying the listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        try {
            Info info = null;
            long start = System.currentTimeMillis();
            // Huawei detection runs first, so a Huawei device on plain Android uses MSA even
            // though the HMS client is available.
            if (isHuawei()) {
                if (DeviceUtils.isHarmonyOs()) {
                    Loggers.LogE("当前设备是鸿蒙系统...");
                    info = fetchHuawei();
                } else {
                    Loggers.LogE("当前设备是android系统...");
                    info = MsaClient.fetchMsa(context, logger, timeout, unit, mMsaCallBackListener);
                }
            } else if (isMsaAvailableAtRuntime()) {
                info = MsaClient.fetchMsa(context, logger, timeout, unit, mMsaCallBackListener);
            } else {
                mMsaCallBackListener.onOaIdStatus(888, "设备不支持oaid");
            }
            logger.info("Fetch " + (System.currentTimeMillis() - start) + " ms");
            return info;
        } catch (Throwable t) {
            logger.info(t.getMessage());
            return null;
        }
    }

    /**
     * 华为设备获取广告id,事件采集
     */
    private Info fetchHuawei() {
        try {
            // The callable captures this, so the reported duration covers the HMS call plus all
            // the reporting that follows it.
            double start = System.currentTimeMillis();
            FutureTask<Info> futureTask = new FutureTask<>(new Callable<Info>() {
                @Override
                public Info call() {
                    // If this returns null, the next line throws, the catch reports status 988,
                    // and the callable returns null at the end.
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    try {
                        boolean limited = idInfo.isLimitAdTrackingEnabled();
                        AnalyticsUtils.setOaIdLimited(limited);
                        String id = idInfo.getId();
                        JSONArray array = new JSONArray();
                        JSONObject object = new JSONObject();
                        JSONObject userObj = new JSONObject();
                        if (!TextUtils.isEmpty(id)) {
                            // IDs containing "00000" still reach ThinkingManager and
                            // AnalyticsUtils but are not handed to AppsFlyer.
                            if (!id.contains("00000")) {
                                AppsFlyerLib.getInstance().setOaidData(id);
                            }
                            ThinkingManager.instance().setOaId(id);
                            AnalyticsUtils.setUserOaId(id);
                        }
                        object.put("oaid", id);
                        userObj.put("oaid", id);
                        double scanTime = System.currentTimeMillis() - start;
                        // Converts milliseconds to seconds: a 1500 ms lookup is recorded as 1.5.
                        object.put("duration", scanTime / 1000);
                        array.put(object);
                        ThinkingManager.instance().logThinkingDataEventArgs("af_oaid", array.toString());
                        ThinkingManager.instance().setUserProperty(userObj, false);
                        ThinkingManager.instance().onFlush();

                        if (null != mMsaCallBackListener) {
                            mMsaCallBackListener.onOaIdStatus(10086, "设备是否限制追踪" + limited);
                        }
                    } catch (Throwable t) {
                        if (null != mMsaCallBackListener) {
                            mMsaCallBackListener.onOaIdStatus(988, t.getMessage());
                        }
                        logger.info(t.getMessage());
                    }
                    // Reads the id and flag from idInfo again, so the returned Info reflects what
                    // HMS gave even if reporting failed above.
                    return idInfo == null ? null : new Info(idInfo.getId(), idInfo.isLimitAdTrackingEnabled());
                }
            });
            // Each call starts a new thread. On timeout, get throws, status 989 is reported and
            // null returned, but the worker keeps running and may still send the event later.
            new Thread(futureTask).start();
            return futureTask.get(timeout, unit);
        } catch (Throwable t) {
            if (null != mMsaCallBackListener) {
                mMsaCallBackListener.onOaIdStatus(989, t.getMessage());
            }
            logger.info(t.getMessage());
            return null;
        }
    }

    /**
     * 调试日志
     */
    public void setLogging(boolean enabled) {
        // Null lets the logger inherit its parent's level instead of forcing one.
        logger.setLevel(enabled ? null : Level.OFF);
    }

    public interface MsaCallBackListener {
        /**
         * 状态码
         */
        void onOaIdStatus(int status, String msg);
    }

    /**
     * Immutable pair of the identifier and the limit-ad-tracking flag, built here from HMS
     * results.
     */
    public static class Info {
        private final String id;
        private final Boolean lat;

        public Info(String id, Boolean lat) {
            this.id = id;
            this.lat = lat;
        }

        public String getId() {
            return this.id;
        }

        public Boolean getLat() {
            return this.lat;
        }
    }
}
